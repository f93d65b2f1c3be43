/*
 * Keeps a bounded, encrypted log in one file inside a given directory, shared through a single
 * static instance. open loads the existing lines into memory, decrypting each one, or starts a
 * fresh file if the old one cannot be read. addOneLog appends one encrypted line per entry and
 * also keeps every entry in the in-memory list. When the list reaches 100 entries it is trimmed,
 * and the whole file is rebuilt from memory through a temp file. close drops the writer and the
 * shared instance, so the next open reloads from disk.
 */
package com.tortetro.sdkcore.util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志的存储类
 *
 */
public final class LogFileStore implements Closeable {

    private static String LOG_FILE_NAME = "sdklogfile";
    private static String TMP_FILE_NAME = "sdklogfile.tmp";

    private static final int BUFFER_SIZE = 8192;

    /**
     * While this is set, open returns it and ignores any different directory passed later.
     */
    private static LogFileStore instance;

    private final File dir;
    private final File logFile;
    private final File tempFile;

    /**
     * Plain-text copy of every line in the file; rewriteFile rebuilds the file from this list.
     */
    private List<String> logs = new ArrayList<String>();

    private Writer writer;

    private LogFileStore(File dir) {
        this.dir = dir;
        this.logFile = new File(dir, LOG_FILE_NAME);
        this.tempFile = new File(dir, TMP_FILE_NAME);
    }

    /**
     * Opens the log file in {@code dir}. Creates a new log file if necessary.
     */
    @SuppressWarnings("resource")
    public static LogFileStore open(File dir) throws IOException {
        if (instance == null) {
            instance = new LogFileStore(dir);
            // if there's a file, try to load log 
            if (instance.logFile.exists()) {
                // Loaded lines are kept and the writer appends, so earlier entries survive a
                // restart.
                try {
                    instance.loadFromFile();
                    instance.writer = new BufferedWriter(new FileWriter(instance.logFile, true)
                            , BUFFER_SIZE);
                    return instance;
                } catch (IOException e) {
                    LogFileStore broken = instance;
                    // Explicitly close; close() may also clear the instance.
                    broken.close();
                    // The log is corrupt; start over.
                    deleteContents(broken.dir);
                }
            }

            // create a new file, including the parent folder if necessary
            dir.mkdirs();
            // Reached on first use with no file, or after a failed load; the store starts with an
            // empty list and an empty file.
            instance = new LogFileStore(dir);
            instance.rewriteFile();
        }

        return instance;
    }

    private void delete() throws IOException {
        close();
        deleteContents(dir);
    }

    /**
     * Deletes the contents of {@code dir}. Throws an IOException if any file
     * could not be deleted, or if {@code dir} is not a readable directory.
     */
    private static void deleteContents(File dir) throws IOException {
        // listFiles returns null when dir is not a readable directory, and this is reported as
        // IllegalArgumentException rather than IOException.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("not a directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first, because a directory must be empty before its
                // delete can succeed.
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    /**
     * Writes all logs to a temp file, renames it to the log file and reopens
     * the log file for appending.
     */
    private synchronized void rewriteFile() throws IOException {
        // The append writer is closed before the file is replaced, and a new one is opened at the
        // end.
        if (writer != null) {
            writer.close();
        }

        // Each entry is encrypted with KEY and written as one line ending in '\n'.
        Writer tmpWriter = new BufferedWriter(new FileWriter(tempFile), BUFFER_SIZE);
        if (logs != null && logs.size() > 0) {
            for(String l : logs) {
                tmpWriter.write(AesHexCipher.aesEncryptHex(l, KEY) + '\n');
            }
        }

        tmpWriter.close();

        tempFile.renameTo(logFile);
        writer = new BufferedWriter(new FileWriter(logFile, true), BUFFER_SIZE);
    }

    private void loadFromFile() throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(logFile)
                , BUFFER_SIZE);
        try {
            // Reading stops when readAsciiLine throws EOFException, which is the normal exit. A
            // last line with no trailing newline is dropped, because the EOF check fires before
            // that line is returned.
            while (true) {
                String line = readAsciiLine(in);
                String enLog = AesHexCipher.aesDecryptHex(line, KEY);
                logs.add(enLog);
            }
        } catch (EOFException e) {
        } catch (Exception e) {
            // Any other failure, such as a line that will not decrypt, rewrites the file from the
            // lines loaded so far, dropping that line and everything after it.
            rewriteFile();
        } finally {
            closeQuietly(in);
        }
    }

    private static String readAsciiLine(InputStream in) throws IOException {
        StringBuilder result = new StringBuilder(80);
        while (true) {
            // Each byte becomes one char, so only single-byte text round-trips.
            int c = in.read();
            if (c == -1) {
                throw new EOFException();
            } else if (c == '\n') {
                break;
            }

            result.append((char) c);
        }
        int length = result.length();
        // Handles CRLF endings: "abc\r\n" yields "abc".
        if (length > 0 && result.charAt(length - 1) == '\r') {
            result.setLength(length - 1);
        }
        return result.toString();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Closes this store and clears the shared instance. Stored logs will
     * remain on the filesystem.
     */
    @Override
    public final void close() throws IOException {
        // Only a store with an open writer clears the shared instance, so a second close does
        // nothing.
        if (writer != null) {
            writer.close();
            writer = null;
            instance = null;
        }
    }

    /**
     * add a single line of log to log file. if count of log reach 100, keep
     * the last 50 lines and rewrite the log file.
     */
    public final void addOneLog(String log) throws IOException {
        // After close the writer is null, and new entries are silently dropped.
        if (writer == null) {
            return;
        }

        logs.add(log);
        // With 99 stored entries, adding one makes 100; subList(50, 100) keeps the newest 50, and
        // the file is rewritten with those 50 lines.
        if (logs.size() >= 100) {
            logs = new ArrayList<String>(logs.subList(logs.size() - 50, logs.size()));
            rewriteFile();
        } else {
            try {
                writer.write(AesHexCipher.aesEncryptHex(log, KEY) + '\n');
                writer.flush();
            } catch (IOException e) {
                // If appending fails, the entry is still in the list, so rewriting from memory
                // puts it into the file.
                e.printStackTrace();
                rewriteFile();
            }
        }

    }

    /**
     * Used both to write and to read lines, so it must match the key the existing file was written
     * with.
     */
    private final static String KEY = "YOUR_AES_KEY_16B";
}
