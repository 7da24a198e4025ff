/*
 * Builds and caches, per database format family, the connection parameters described by files
 * ending in "connection.fmi" (any case) in the named-connection format-family directories. The
 * three public lookups all lock the shared static map, and each may trigger a directory scan that
 * fills it; that scan is reached only from inside the lock. Each matching file is read line by
 * line: default values, sensitive names, the family name and GUI lines are gathered, and at end of
 * file they are turned into parameters stored under the family.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.utility.FMEParsableTextUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class that handle reading the connection.fmi files
 * from the format family directories and extracting the
 * information contained within them describing the various
 * named connection parameters.
 */
class FMEDatabaseFileReader {
    /**
     * @return the list of fields for a specific named connection family
     */
    public static List<IFMEConnectionParameter> getParametersForFamily(String family) {
        // A fresh list is returned, so callers can change it without touching the cached list; the
        // parameter objects themselves stay shared.
        ArrayList<IFMEConnectionParameter> retVal = new ArrayList<IFMEConnectionParameter>();
        synchronized (parametersPerFamily_) {
            List<IFMEConnectionParameter> val = parametersPerFamily_.get(family);
            // The scan runs at most once through this path, so an unknown family after
            // initialization just yields an empty list.
            if (val == null && !isInitialized_) {
                readDirectories(); // making sure all directories have been loaded
                val = parametersPerFamily_.get(family);
            }
            if (val != null)
                retVal.addAll(val);
        }

        return retVal;
    }

    /**
     * @return true if the given service is associated to a database named connection
     */
    public static boolean isDatabaseService(String serviceName) {
        synchronized (parametersPerFamily_) {
            if (!isInitialized_) {
                readDirectories(); // making sure all directories have been loaded
            }
            // True only for names that became keys, i.e. files that declared a family and had at
            // least one GUI line.
            if (parametersPerFamily_.containsKey(serviceName))
                return true;
        }
        return false;
    }

    /**
     * @return all detected database families found in the disk
     */
    public static List<String> getFormatFamilies() {
        synchronized (parametersPerFamily_) {
            // The trigger here is an empty map rather than the flag, so while no family has been
            // found, every call scans the directories again.
            if (parametersPerFamily_.size() == 0) {
                readDirectories(); // making sure all directories have been loaded    
            }

            return new ArrayList<String>(parametersPerFamily_.keySet());
        }
    }

    /**
     * Reads all the connection.fmi directories and stores the retrieved fields
     */
    private static void readDirectories()  {
        Collection<String> dirs = FMENamedConnectionEnv.getNamedConnectionEnv().formatFamilyDirectories();
        // The flag is set before any file is read, so files that fail to read are not retried by
        // the lookups that test it.
        isInitialized_ = true;
        for (String dirName:dirs) {
            File dir = new File(dirName);
            File[] files = dir.listFiles();
            // listFiles gives null when the path is not a readable directory; such entries are
            // skipped.
            if (files == null) continue;
            for (File file : files) {
                if (file.getName().toLowerCase().endsWith("connection.fmi")) {
                    /**
                     * We don't do a full parsing of the .fmi file, only look for specific information that
                     * helps us compose a named connection
                     */
                    try (BufferedReader r = new BufferedReader(new FileReader(file.getAbsolutePath()))) {
                        // Per-file state; nothing carries over between files except the shared
                        // map.
                        String family = null;
                        Set<String> sensitiveParms = new HashSet<String>();
                        List<String> guiLines = new ArrayList<String>();
                        HashMap<String, String> defVals = new HashMap<String, String>();
                        for (; ; ) {
                            String line = r.readLine();
                            if (line == null) {
                                // we finished reading the file, now is time to put the information
                                // together
                                if (family != null && guiLines.size() > 0) {
                                    List<IFMEConnectionParameter> params = new ArrayList<IFMEConnectionParameter>();
                                    for (String guiLine : guiLines) {
                                        // LOOKUP lines attach to a parameter already created from
                                        // an earlier GUI line of the same key, so a LOOKUP that
                                        // comes before its parameter is dropped.
                                        if (guiLine.contains(" LOOKUP ")) {
                                            String[] parts = guiLine.split(" ");
                                            // Needs the key at index 2 and the value list at index
                                            // 3 of the space-split line.
                                            if (parts.length < 4)
                                                continue;
                                            String key = parts[2];
                                            FMEConnectionParameter p = null;
                                            for (IFMEConnectionParameter p1 : params) {
                                                if (p1.getKeyName().equals(key)) {
                                                    // The cast holds because params only receives
                                                    // FMEConnectionParameter objects built just below.
                                                    p = (FMEConnectionParameter) p1;
                                                    break;
                                                }
                                            }
                                            if (p != null) {
                                                String[] keyVals = parts[3].split(",");
                                                // Pairs slide by one: "a,b,c" adds (a,b) then (b,c);
                                                // a single value adds nothing.
                                                for (int i = 0; i < keyVals.length - 1; i++) {
                                                    p.addLookup(keyVals[i], keyVals[i + 1]);
                                                }
                                            }
                                        } else {
                                            FMEConnectionParameter p = new FMEConnectionParameter();
                                            params.add(p);
                                            p.setGuiLine(guiLine);
                                            p.setDefaultValue("");
                                            // The key name is read after setGuiLine, so
                                            // sensitivity and the default both depend on what that
                                            // call extracts.
                                            p.setSensitive(sensitiveParms.contains(p.getKeyName()));
                                            if (defVals.containsKey(p.getKeyName()))
                                                p.setDefaultValue(defVals.get(p.getKeyName()).trim());
                                        }
                                    }
                                    // Parameters keep the order of their GUI lines in the file.
                                    parametersPerFamily_.put(family, params);
                                }
                                break;
                            }
                            line = line.trim();
                            if (line.startsWith("#"))
                                continue;
                            // Both spellings are handled here because the leading '-' is stripped
                            // only further down.
                            if (line.startsWith("-DEFAULT_VALUE") || line.startsWith("DEFAULT_VALUE")) {
                                String[] pieces = line.split(" ");
                                StringBuilder defVal = new StringBuilder();
                                // From index 2 on, the tokens are joined with single spaces:
                                // "DEFAULT_VALUE PORT  5432" splits into an empty token that is
                                // skipped, giving "5432 ", which is trimmed when applied; with
                                // fewer than three tokens val stays empty and pieces[1] is never
                                // read.
                                for (int i = 2; i < pieces.length; i++) {
                                    pieces[i] = pieces[i].trim();
                                    if (pieces[i].length() == 0) continue;
                                    defVal.append(pieces[i]);
                                    defVal.append(" ");
                                }
                                String val = defVal.toString();
                                // Values holding "$(" are not stored, so such parameters keep the
                                // empty default.
                                if (val.length() > 0 && !val.contains("$(")) {
                                    defVals.put(pieces[1], val);
                                }
                                continue;
                            }
                            if (line.startsWith("-"))
                                line = line.substring(1);
                            // These lines are ignored; GUI lines alone define the parameters.
                            if (line.contains("NAMED_CONNECTION_PARAMETERS"))
                                continue;
                            if (line.contains("NAMED_CONNECTION_SENSITIVE_DATA")) {
                                String[] pieces = line.split(" ");
                                if (pieces.length > 2) {
                                    // The third space-separated token lists names joined by '%':
                                    // "X Y PASS%TOKEN" marks PASS and TOKEN.
                                    pieces = pieces[2].split("%");
                                    for (int i = 0; i < pieces.length; i++) {
                                        sensitiveParms.add(pieces[i]);
                                    }
                                }
                                continue;
                            }
                            if (line.contains("NAMED_DB_CONNECTION")) {
                                String[] pieces = line.split(" ");
                                for (int idx = 0; idx < pieces.length; idx++) {
                                    if (pieces[idx].startsWith("FAMILY:")) {
                                        pieces[idx] = FMEParsableTextUtil.FMEParsableTextDecode(pieces[idx]);
                                        // The text after the first seven characters of the decoded
                                        // token becomes the family.
                                        family = pieces[idx].substring(7);
                                        // A family already cached from an earlier file wins;
                                        // clearing it makes this whole file contribute nothing.
                                        if (parametersPerFamily_.containsKey(family)) {
                                            family = null;
                                            break;
                                        }
                                    }
                                }
                                continue;
                            }
                            // Checked after the '-' strip, so "-GUI ..." lines are collected too.
                            if (line.startsWith("GUI")) {
                                guiLines.add(line);
                                continue;
                            }
                        } // for to get the lines
                    } catch (IOException e) {
                        // A read error logs a warning and drops the rest of this file; other files
                        // are still scanned.
                        FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929026, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Guarded by the lock on parametersPerFamily_, which every caller of readDirectories holds.
     */
    private static boolean isInitialized_ = false;
    /**
     * Also serves as the lock object for all reads and fills of the cache.
     */
    private static final HashMap<String, List<IFMEConnectionParameter>> parametersPerFamily_ = new HashMap<String, List<IFMEConnectionParameter>>();
}
