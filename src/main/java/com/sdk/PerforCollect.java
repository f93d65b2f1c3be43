/*
 * Both public methods build an ordered field map and call upload, which queues the work on one
 * daemon thread, so callers return at once and uploads run one after another in call order. The
 * worker turns the path into files (the file itself, or the plain files directly inside a folder),
 * and postFile reads each file's tail, builds the query string and POSTs the raw bytes. A file
 * that fails is logged and the next one is still tried.
 */
package com.sdk;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Uploads log files on a background thread. Each file goes in its own POST: the body is the
 * file's bytes (at most its last maxFileSize KB), and the query string names the file and carries
 * the extra fields. Failures are logged, never thrown.
 */
public class PerforCollect {

	private static final Logger LOGGER = LoggerFactory.getLogger(PerforCollect.class);

	/**
	 * One thread means uploads never overlap; as a daemon it does not keep the runtime alive, so
	 * queued uploads can be lost when it exits.
	 */
	private static final ExecutorService UPLOADER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread tThread = new Thread(r, "PerforCollect");
			tThread.setDaemon(true);
			return tThread;
		}
	});

	/**
	 * Uploads the game's log file, or every file of the folder filePath, to fileUrl (to server when
	 * fileUrl is empty).
	 *
	 * @param type        log type, sent as "type"
	 * @param maxFileSize largest upload per file in KB
	 * @param extend      extra data from the game, sent as "extend"
	 */
	public static void uploadPackageSysLog(String type, int maxFileSize, String filePath, String server, String extend,
			String fileUrl) {
		Map<String, String> tFields = new LinkedHashMap<String, String>();
		tFields.put("type", type);
		tFields.put("extend", extend);
		// A null or empty fileUrl falls back to server, for example fileUrl "" uses server; if
		// both are empty the worker skips the upload.
		upload(fileUrl == null || fileUrl.isEmpty() ? server : fileUrl, maxFileSize, filePath, tFields);
	}

	/**
	 * Uploads the game log written at a native crash (a file, or every file of a folder) to url.
	 *
	 * @param logID id of the crash report the log belongs to, sent as "logID"
	 */
	public static void uploadGoogleDumpLog(int maxFileSize, String filePath, String url, String logID) {
		Map<String, String> tFields = new LinkedHashMap<String, String>();
		tFields.put("logID", logID);
		upload(url, maxFileSize, filePath, tFields);
	}

	private static void upload(final String url, final int maxFileSize, final String filePath,
			final Map<String, String> fields) {
		UPLOADER.execute(new Runnable() {
			@Override
			public void run() {
				// The check runs on the worker, so even a skipped call returns immediately and
				// leaves only a debug log.
				if (url == null || url.isEmpty() || filePath == null || filePath.isEmpty()) {
					LOGGER.debug("log upload skipped: url", url, "file", filePath);
					return;
				}
				// listFiles gives no defined order, and sub-folders are not entered.
				for (File tFile : logFiles(new File(filePath))) {
					try {
						// Each file has its own try, so one failed upload does not stop the rest.
						postFile(url, maxFileSize, tFile, fields);
					} catch (Exception e) {
						LOGGER.error(e, "log upload failed:", tFile.getPath(), "to", url);
					}
				}
			}
		});
	}

	private static ArrayList<File> logFiles(File path) {
		ArrayList<File> tFiles = new ArrayList<File>();
		if (path.isFile()) {
			tFiles.add(path);
		} else if (path.isDirectory()) {
			File[] tChildren = path.listFiles();
			// listFiles returns null when the folder cannot be read, which yields no files.
			if (tChildren != null) {
				for (File tChild : tChildren) {
					if (tChild.isFile()) {
						tFiles.add(tChild);
					}
				}
			}
		} else {
			LOGGER.debug("log file not found:", path.getPath());
		}
		return tFiles;
	}

	private static void postFile(String url, int maxFileSize, File file, Map<String, String> fields) throws Exception {
		byte[] tData;
		RandomAccessFile tIn = new RandomAccessFile(file, "r");
		try {
			// The limit is in bytes and a negative size counts as 0; with 1024 KB the limit is
			// 1,048,576 bytes, so a 1,500,000-byte file starts at byte 451,424 and sends only its
			// last 1,048,576 bytes.
			long tLimit = Math.max(0, (long) maxFileSize) * 1024;
			long tLength = tIn.length();
			long tStart = tLength > tLimit ? tLength - tLimit : 0;
			// The array length is the smaller of the file length and the limit, so a limit of 0
			// sends an empty body.
			tData = new byte[(int) (tLength - tStart)];
			tIn.seek(tStart);
			tIn.readFully(tData);
		} finally {
			tIn.close();
		}

		// fileName comes first, then the fields in insertion order, each URL-encoded and nulls
		// dropped, for example "fileName=game.log&type=1&extend=x".
		StringBuilder tQuery = new StringBuilder("fileName=").append(URLEncoder.encode(file.getName(), "UTF-8"));
		for (Map.Entry<String, String> tField : fields.entrySet()) {
			if (tField.getValue() != null) {
				tQuery.append('&').append(URLEncoder.encode(tField.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(tField.getValue(), "UTF-8"));
			}
		}
		// A URL that already has a query gets "&" instead of a second "?".
		URL tUrl = new URL(url + (url.indexOf('?') < 0 ? "?" : "&") + tQuery);
		HttpURLConnection tConn = (HttpURLConnection) tUrl.openConnection();
		try {
			tConn.setConnectTimeout(10000);
			tConn.setReadTimeout(30000);
			tConn.setRequestMethod("POST");
			tConn.setDoOutput(true);
			// The exact body length is declared, so the connection streams the body with a
			// matching Content-Length.
			tConn.setFixedLengthStreamingMode(tData.length);
			tConn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream tOut = tConn.getOutputStream();
			tOut.write(tData);
			tOut.close();
			int tCode = tConn.getResponseCode();
			// A non-2xx status is only logged at debug level and not thrown, so the caller logs no
			// error for it.
			if (tCode / 100 != 2) {
				LOGGER.debug("log upload of", file.getName(), "answered HTTP " + tCode);
			} else {
				InputStream tReply = tConn.getInputStream();
				// The reply is read to its end and closed so the connection can be reused.
				while (tReply.read() != -1) {
				}
				tReply.close();
			}
		} finally {
			tConn.disconnect();
		}
	}
}
