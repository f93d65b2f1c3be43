/*
 * Holds six path and address strings behind plain getters and setters, all null until set, and a
 * size limit that no setter can change. Values are stored exactly as given, null or empty
 * included.
 */
package com.sdk.define;

/**
 * Upload addresses for crash dumps and game logs (set from assets config.ini) and the size limit
 * of an uploaded log.
 */
public class LogConfig {

	/** Largest log upload in KB; a bigger file is sent from its last maxFileSize KB. */
	private static final int MAX_FILE_SIZE_KB = 1024;

	/**
	 * Nothing here checks the values; PerforCollect skips an upload whose path or URL is null or
	 * empty.
	 */
	private String _androidNativeDumpFile;
	private String _androidNativeDumpServer;
	private String _gameLogFile;
	private String _gameLogServer;
	private String _googleDumpFile;
	private String _googleDumpLog;

	/**
	 * Always 1024; passed as a maxFileSize in KB, it means the last 1,048,576 bytes of a file.
	 */
	public int getMaxFileSize() {
		return MAX_FILE_SIZE_KB;
	}

	public String getAndroidNativeDumpFile() {
		return _androidNativeDumpFile;
	}

	public void setAndroidNativeDumpFile(String value) {
		_androidNativeDumpFile = value;
	}

	public String getAndroidNativeDumpServer() {
		return _androidNativeDumpServer;
	}

	public void setAndroidNativeDumpServer(String value) {
		_androidNativeDumpServer = value;
	}

	public String getGameLogFile() {
		return _gameLogFile;
	}

	public void setGameLogFile(String value) {
		_gameLogFile = value;
	}

	public String getGameLogServer() {
		return _gameLogServer;
	}

	public void setGameLogServer(String value) {
		_gameLogServer = value;
	}

	public String getGoogleDumpFile() {
		return _googleDumpFile;
	}

	public void setGoogleDumpFile(String value) {
		_googleDumpFile = value;
	}

	public String getGoogleDumpLog() {
		return _googleDumpLog;
	}

	public void setGoogleDumpLog(String value) {
		_googleDumpLog = value;
	}
}
