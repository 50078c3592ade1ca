package host;

/**
 * Debug switches of the reader host. When silentLogs is set, the EPUB loader stops quietly on a
 * table-of-contents parse error instead of printing its stack trace.
 */
public class DebugConfig {

    public static boolean silentLogs = false;
}
