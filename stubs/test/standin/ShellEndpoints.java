// Stand-in for the shell's servers (outside code, not in this project): data collection, the log
// upload servers and the update check. It keeps what it received; tests read it.
package standin;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShellEndpoints {

	private static final String[] UPLOAD_PATHS = { "/crashlog/api/net/upload", "/crashlog/api/net",
			"/crashlog/api/file/uploadFile", "/crashlog/api/file/uploadLog", "/crashlog/api/app/file",
			"/crashlog/api/app" };

	private static final List<Request> EVENTS = new CopyOnWriteArrayList<Request>();
	private static final List<Request> UPLOADS = new CopyOnWriteArrayList<Request>();
	private static final List<Request> CHECKS = new CopyOnWriteArrayList<Request>();
	private static volatile String version = "1.0.0";

	private ShellEndpoints() {
	}

	static void install() {
		StandInServer.route("/actionimp.json", r -> {
			if (r.params.isEmpty() && r.body.length == 0) {
				return "{\"code\":0}";
			}
			EVENTS.add(r);
			return "{\"code\":1}";
		});
		for (String path : UPLOAD_PATHS) {
			StandInServer.route(path, r -> {
				if (r.params.isEmpty() && r.body.length == 0) {
					return "{\"code\":0,\"size\":0}";
				}
				UPLOADS.add(r);
				System.out.println("[standin] uploaded " + r.fileName() + " (" + r.body.length + " bytes)");
				return "{\"code\":1,\"size\":" + r.body.length + "}";
			});
		}
		StandInServer.route("/update/check", r -> {
			CHECKS.add(r);
			String client = r.param("version");
			boolean update = client != null && compare(version, client) > 0;
			return "{\"code\":1,\"version\":\"" + version + "\",\"update\":" + update + "}";
		});
	}

	/** Data-collection requests received, oldest first. */
	public static List<Request> events() {
		return Collections.unmodifiableList(EVENTS);
	}

	/** Log uploads received (r.path says which server, r.body.length how many bytes). */
	public static List<Request> uploads() {
		return Collections.unmodifiableList(UPLOADS);
	}

	/** Update checks received. */
	public static List<Request> checks() {
		return Collections.unmodifiableList(CHECKS);
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
