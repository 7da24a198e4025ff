/*
 * Builds a download response for one file under a resource folder. The relative path is resolved
 * against the folder, and anything that is not an existing regular file fails with a not-found
 * server exception. Otherwise the caller gets a builder for an octet-stream attachment, which it
 * still has to build.
 */
package COM.elrolix.webservices.fmerest.v3.resources.mounts;

import COM.elrolix.fmeserver.api.FMEServerException;

import java.io.File;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Serves files that lie beneath the server's resource folders.
 */
public class FileSystemManager
{
    /**
     * A response that downloads one file as an attachment.
     *
     * @param resource the folder the file lies under
     * @param path the file's path relative to that folder
     * @param name the file name offered to the downloader
     * @param size the file's size in bytes
     */
    public static Response.ResponseBuilder download(final String resource, final String path, final String name, final long size)
            throws FMEServerException
    {
        File file = new File(resource, path);
        // Directories and missing paths both fail isFile, so either case gives NOT_FOUND instead
        // of an empty or wrong body.
        if (!file.isFile())
            throw new FMEServerException(FMEServerException.FMEServerExceptionType.NOT_FOUND, "The file \"" + path + "\" does not exist");
        // Content-Length comes from the caller's size argument rather than from the file, so the
        // two must agree or clients will cut or stall the download.
        return Response.ok(file, MediaType.APPLICATION_OCTET_STREAM_TYPE)
            .header(HttpHeaders.CONTENT_LENGTH, size)
            .header("Content-Disposition", "attachment; filename=\"" + name + "\"");
    }
}
