// Stand-in for the Countly SDK's CrashDetails (ly.count.android.api, not served here): the device's
// total memory.
package ly.count.android.api;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashDetails {

    /** Total RAM in MB from /proc/meminfo; 0 when it can't be read. */
    public static long getRamTotal() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String kb = line.substring("MemTotal:".length()).replace("kB", "").trim();
                    return Long.parseLong(kb) / 1024;
                }
            }
        } catch (IOException | NumberFormatException ignored) {
            // unknown
        }
        return 0;
    }
}
