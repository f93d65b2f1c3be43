/*
 * Reads memory and CPU figures straight from the /proc text files. Every reader is closed in a
 * finally block, and parse failures are logged and turned into 0 rather than thrown. Only
 * getCpuUsage is an instance method; the others are static.
 */
package com.tortetro.mobilesdk.process;

import com.tortetro.sdkcore.util.Logger2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory and CPU figures read from /proc. A figure that cannot be read is 0.
 */
public final class SystemStats {
    private static final String TAG = SystemStats.class.getCanonicalName();

    /**
     * Resident memory of the process in kB (VmRSS in /proc/[pid]/status).
     */
    public static long getProcessMemory(int pid) {
        return readKb("/proc/" + pid + "/status", "VmRSS:");
    }

    /**
     * Total memory in kB (MemTotal in /proc/meminfo).
     */
    public static long getTotalMemoryKb() {
        return readKb("/proc/meminfo", "MemTotal:");
    }

    /**
     * The process's share of all CPU time since boot, in hundredths of a percent: its user and
     * system jiffies (/proc/[pid]/stat) over the sum of the cpu line of /proc/stat. For example,
     * 150 of 60000 jiffies gives 25, that is 0.25 %.
     */
    public long getCpuUsage(int pid) {
        String stat = readFirstLine("/proc/" + pid + "/stat");
        String cpu = readFirstLine("/proc/stat");
        // A missing ")" means the stat line is not in the expected format, so 0 is returned before
        // any parsing.
        if (stat == null || cpu == null || stat.lastIndexOf(')') < 0) {
            return 0;
        }
        try {
            // After the command name: state, ppid, ... utime is field 14 and stime field 15.
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split("\\s+");
            long used = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            long total = 0;
            String[] parts = cpu.trim().split("\\s+");
            // Index 0 holds the "cpu" label, so summing starts at 1 and adds every time column on
            // that line.
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            // Multiplying by 10000 before dividing keeps two decimal places of the percentage in
            // integer arithmetic.
            return total > 0 ? used * 10000 / total : 0;
        } catch (RuntimeException e) {
            Logger2.w(TAG, e);
            return 0;
        }
    }

    /**
     * Returns the first number after the first line that starts with key, or 0 when the file, the
     * key or a valid number is missing.
     */
    private static long readKb(String path, String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    // For example "MemTotal:        2000000 kB".
                    return Long.parseLong(line.substring(key.length()).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException e) {
            Logger2.w(TAG, e);
        } catch (NumberFormatException e) {
            Logger2.w(TAG, e);
        } finally {
            close(reader);
        }
        return 0;
    }

    /**
     * Returns null both for an unreadable file and for an empty one.
     */
    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException e) {
            Logger2.w(TAG, e);
            return null;
        } finally {
            close(reader);
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
