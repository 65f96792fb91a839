package com.elvazo.processmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes as the kernel shows them under /proc, for the Android versions
 * whose ActivityManager lists only the caller's own processes.
 */
public class ProcessManager {

    /**
     * Apps run under uids from this one on; lower uids belong to the system.
     */
    private static final int FIRST_APPLICATION_UID = 10000;

    public static List<Process> getRunningApps() {
        List<Process> processes = new ArrayList<>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return processes;
        }
        for (File dir : dirs) {
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            try {
                Process process = new Process(Integer.parseInt(dir.getName()));
                // App processes are named after their package, such as com.example or
                // com.example:remote.
                if (process.uid >= FIRST_APPLICATION_UID && process.name.contains(".")) {
                    processes.add(process);
                }
            } catch (IOException | RuntimeException e) {
                // The process ended while it was read, or its files are not readable.
            }
        }
        return processes;
    }

    private static String readFirstLine(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line = reader.readLine();
            return line == null ? "" : line;
        } finally {
            reader.close();
        }
    }

    public static class Process {
        public final int pid;
        public final int uid;
        private final String name;

        Process(int pid) throws IOException {
            this.pid = pid;
            File dir = new File("/proc", String.valueOf(pid));
            // cmdline holds the process name, ended by a NUL character.
            name = readFirstLine(new File(dir, "cmdline")).split("\0")[0].trim();
            int owner = -1;
            BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "status")));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // "Uid:" is followed by the real, effective, saved and file system uids.
                    if (line.startsWith("Uid:")) {
                        owner = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                        break;
                    }
                }
            } finally {
                reader.close();
            }
            uid = owner;
        }

        /**
         * The package is the process name up to its first colon.
         */
        public ApplicationInfo getApplicationInfo(Context context, int flags)
                throws PackageManager.NameNotFoundException {
            return context.getPackageManager().getApplicationInfo(name.split(":")[0], flags);
        }
    }
}
