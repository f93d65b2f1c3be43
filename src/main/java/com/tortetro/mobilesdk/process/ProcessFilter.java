/*
 * Each check reads ProcessScanner.processNames at the moment it is called, so results change once
 * the scanner fills or replaces that collection. Names are compared exactly and case-sensitively.
 */
package com.tortetro.mobilesdk.process;

/**
 * Decides whether a running process must be left alone: the system process, and every process
 * that ProcessScanner.collectProcessNames found behind the launcher, home, call, SMS and the other
 * protected actions.
 */
public final class ProcessFilter {

    private static final String SYSTEM_PROCESS = "system";

    /**
     * True for an empty name, the system process and the names in ProcessScanner.processNames.
     * Before collectProcessNames has run, only the first two count.
     */
    public static boolean isImportantProcess(String processName) {
        // For example, null, "" and "system" all return true without consulting the scanner.
        if (processName == null || processName.length() == 0 || SYSTEM_PROCESS.equals(processName)) {
            return true;
        }
        return ProcessScanner.processNames != null && ProcessScanner.processNames.contains(processName);
    }
}
