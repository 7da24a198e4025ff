/*
  Named connection store for PostgreSQL, schema version 4.
  Statements are separated by blank lines; the version row is written when the schema is set up.
*/

CREATE TABLE fme_nc_namedconnections (
	ncid SERIAL PRIMARY KEY,
	connectionname VARCHAR(512) NOT NULL,
	connectiontype INTEGER NOT NULL,
	servicename VARCHAR(512),
	username VARCHAR(512),
	UNIQUE (connectionname, username)
);

CREATE UNIQUE INDEX fme_nc_namedconnections_name ON fme_nc_namedconnections (connectionname, COALESCE(username, ''));

CREATE TABLE fme_nc_keyvalues (
	field VARCHAR(512) NOT NULL,
	value TEXT,
	ncid INTEGER NOT NULL REFERENCES fme_nc_namedconnections (ncid) ON DELETE CASCADE
);

CREATE TABLE fme_nc_webservices (
	servicename VARCHAR(512) PRIMARY KEY,
	sourceservicename VARCHAR(512),
	servicexml TEXT
);

CREATE TABLE fme_nc_version (
	versionnum INTEGER NOT NULL
);

