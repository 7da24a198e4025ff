/*
 * Converts each service section between its public fields and a flat map of workspace properties.
 * getAsProperties writes each setting under a fixed key. setFromProperties parses the stored
 * strings back and, for writer lists, reconciles them with the writers the workspace currently has
 * through readWriters. The enabled flags never enter either map, so they must be read and written
 * separately.
 */
package COM.elrolix.webservices.fmerest.v3.resources.repositories.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The services a workspace is registered with, one section per service, with the settings each
 * keeps as workspace properties. A null section means the service is left as it is (or, when
 * read, that the caller may not see it).
 */
@Marshal(name = "services")
public class DetailedServices {

    @ApiModelProperty("Data Download service.")
    public DataDownload dataDownload;

    @ApiModelProperty("Data Streaming service.")
    public DataStreaming dataStreaming;

    @ApiModelProperty("Job Submitter service.")
    public JobSubmitter jobSubmitter;

    @ApiModelProperty("KML Network Link service.")
    public KmlNetworkLink kmlNetworkLink;

    /**
     * Property holding the writers a section offers, separated by commas.
     */
    static final String WRITERS = "WRITERS";

    /**
     * Keeps the stored writers that the workspace still has, in stored order. Without a stored
     * list, every writer of the workspace is offered.
     */
    static List<String> readWriters(final String stored, final List<String> allWriters) {
        // With no stored value, the service was never narrowed to certain writers. The result is a
        // new list holding all of them, so changing it leaves the argument untouched.
        if (stored == null)
            return new ArrayList<>(allWriters);
        final List<String> writers = new ArrayList<>();
        // Example: stored " A, B,A,X" with workspace writers [A, B] gives [A, B]. Each entry is
        // trimmed, X is dropped because the workspace lacks it, and the second A is dropped as a
        // duplicate.
        for (String writer : stored.split(",")) {
            writer = writer.trim();
            // The contains checks are linear, which is fine for the short writer lists a workspace
            // has, but the cost grows with the square of the entry count.
            if (allWriters.contains(writer) && !writers.contains(writer))
                writers.add(writer);
        }
        return writers;
    }

    static String joinWriters(final List<String> writers) {
        // A null list stays null, so the property is stored as null instead of a joined string;
        // readWriters then treats it as all writers.
        return writers == null ? null : String.join(",", writers);
    }

    /**
     * A section that offers a list of the workspace's writers.
     */
    public abstract static class WritersSection {

        @ApiModelProperty(value = "Whether the workspace is registered with the service.", required = true)
        public boolean enabled;

        @ApiModelProperty("Writers whose output the service uses.")
        public List<String> writers;

        /**
         * Only the writer list goes into the map; the enabled flag is handled outside these
         * conversions.
         */
        public Map<String, Object> getAsProperties() {
            final Map<String, Object> props = new LinkedHashMap<>();
            props.put(WRITERS, joinWriters(writers));
            return props;
        }

        public void setFromProperties(final Map<String, String> props, final List<String> allWriters) {
            // A missing WRITERS key reads as null, which readWriters turns into every writer of
            // the workspace.
            writers = readWriters(props.get(WRITERS), allWriters);
        }

    }

    /**
     * Data Download: the writers whose output goes into the download.
     */
    @Marshal(name = "dataDownload")
    public static class DataDownload extends WritersSection {
    }

    /**
     * Data Streaming: the one writer whose output is streamed back.
     */
    @Marshal(name = "dataStreaming")
    public static class DataStreaming {

        /**
         * The key for the single streamed writer, kept apart from the WRITERS list key used by the
         * list-based sections.
         */
        static final String WRITER = "WRITER";

        @ApiModelProperty(value = "Whether the workspace is registered with the service.", required = true)
        public boolean enabled;

        @ApiModelProperty("Writer whose output is streamed.")
        public String writer;

        public Map<String, Object> getAsProperties() {
            final Map<String, Object> props = new LinkedHashMap<>();
            props.put(WRITER, writer);
            return props;
        }

        /**
         * A stored writer the workspace no longer has falls back to the first writer.
         */
        public void setFromProperties(final Map<String, String> props, final List<String> allWriters) {
            // readWriters is reused on the single stored value, so it is trimmed and checked
            // against the workspace's writers; a comma in the stored value splits it into several
            // candidates.
            final List<String> writers = readWriters(props.get(WRITER), allWriters);
            // Example: with writers [A, B], stored "B" gives B, stored "X" gives A, and a missing
            // key also gives A. With no writers at all, the result is null.
            writer = !writers.isEmpty() ? writers.get(0) : allWriters.isEmpty() ? null : allWriters.get(0);
        }

    }

    /**
     * Job Submitter: whether the job runs in the background.
     */
    @Marshal(name = "jobSubmitter")
    public static class JobSubmitter {

        static final String ASYNC = "ASYNC";

        @ApiModelProperty(value = "Whether the workspace is registered with the service.", required = true)
        public boolean enabled;

        @ApiModelProperty("Whether jobs are submitted without waiting for their result.")
        public boolean async;

        public Map<String, Object> getAsProperties() {
            final Map<String, Object> props = new LinkedHashMap<>();
            // Stored as a Boolean object, while setFromProperties reads it back as a string.
            props.put(ASYNC, async);
            return props;
        }

        public void setFromProperties(final Map<String, String> props) {
            // parseBoolean is true only for "true" in any letter case; a missing key or any other
            // text reads as false.
            async = Boolean.parseBoolean(props.get(ASYNC));
        }

    }

    /**
     * KML Network Link: the writers whose output the link serves.
     */
    @Marshal(name = "kmlNetworkLink")
    public static class KmlNetworkLink extends WritersSection {
    }

}
