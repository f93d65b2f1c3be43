// Stand-in for the shell's servers (outside code, not in this project): data collection, the log
// upload servers and the update check. It keeps what it received; tests read it.
package standin;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShellEndpoints {

	private static final List<Request> EVENTS = new CopyOnWriteArrayList<Request>();
	private static final List<Request> UPLOADS = new CopyOnWriteArrayList<Request>();
	private static final List<Request> CHECKS = new CopyOnWriteArrayList<Request>();

	private ShellEndpoints() {
	}

	static void install() {
		StandInServer.route("/actionimp.json", r -> {
			EVENTS.add(r);
			return "{\"code\":1}";
		});
		for (String path : new String[] { "/crashlog/api/net/upload", "/crashlog/api/file/uploadLog" }) {
			StandInServer.route(path, r -> {
				UPLOADS.add(r);
				System.out.println("[standin] uploaded " + r.fileName() + " (" + r.body.length + " bytes)");
				return "{\"code\":1}";
			});
		}
		StandInServer.route("/update/check", r -> {
			CHECKS.add(r);
			return "{\"code\":1}";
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
}
