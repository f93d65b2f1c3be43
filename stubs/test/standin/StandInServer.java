// Stand-in for the platform servers the code calls (outside code, not in this project): one HTTP
// server on 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443 (key from the build's keystore,
// the file javax.net.ssl.trustStore names). The code's host names reach it through the hosts file
// (-Djdk.net.hosts.file=stubs/hosts). Routes are "host/path" or "path"; every other request gets
// a 404. start() installs every standin.*Endpoints class (its static install()).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public final class StandInServer {

	// The servers are JVM-wide: kept under one system property, which every Robolectric sandbox
	// shares, as {http server, https server, handler in use}. Each sandbox loads its own copy of
	// this class (routes and kept state); start() points the servers at the caller's copy.
	private static final String GLOBAL_KEY = "standin.server";

	private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<String, Endpoint>();
	private static final HttpHandler HANDLER = StandInServer::serve;
	private static boolean installed;
	private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

	private StandInServer() {
	}

	public static void start() {
		synchronized (StandInServer.class) {
			if (!installed) {
				installed = true;
				installEndpoints();
			}
		}
		Properties global = System.getProperties();
		synchronized (global) {
			Object[] servers = (Object[]) global.get(GLOBAL_KEY);
			if (servers == null) {
				servers = new Object[] { open(false), open(true), null };
				global.put(GLOBAL_KEY, servers);
			}
			if (servers[2] != HANDLER) {
				for (int i = 0; i < 2; i++) {
					if (servers[i] != null) {
						HttpServer s = (HttpServer) servers[i];
						if (servers[2] != null) {
							s.removeContext("/");
						}
						s.createContext("/", HANDLER);
					}
				}
				servers[2] = HANDLER;
			}
		}
	}

	/** Whether a request is being answered now (runs wait for the reply to reach the code). */
	public static boolean busy() {
		return IN_FLIGHT.get() > 0;
	}

	/** Adds or replaces a route: "path" (any host) or "host/path". */
	public static void route(String hostAndPath, Endpoint endpoint) {
		ROUTES.put(hostAndPath, endpoint);
	}

	/** The address stubs/hosts gives the code's host names (127.0.0.1 unless a build copy changed it). */
	private static String address() {
		try {
			return java.net.InetAddress.getByName("api.platform.example").getHostAddress();
		} catch (Exception e) {
			return "127.0.0.1";
		}
	}

	private static HttpServer open(boolean https) {
		int port = https ? 443 : 80;
		try {
			HttpServer server;
			if (https) {
				SSLContext ssl = sslContext();
				if (ssl == null) {
					return null;
				}
				HttpsServer s = HttpsServer.create(new InetSocketAddress(address(), port), 0);
				s.setHttpsConfigurator(new HttpsConfigurator(ssl));
				server = s;
			} else {
				server = HttpServer.create(new InetSocketAddress(address(), port), 0);
			}
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-" + port);
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(pool);
			server.start();
			System.out.println("[standin] listening on " + address() + ":" + port);
			return server;
		} catch (BindException e) {
			System.out.println("[standin] port " + port + " is taken (" + e.getMessage() + "); going on without it");
		} catch (Exception e) {
			System.out.println("[standin] can't listen on port " + port + ": " + e);
		}
		return null;
	}

	private static SSLContext sslContext() throws Exception {
		String file = System.getProperty("javax.net.ssl.trustStore", "target/standin.jks");
		String password = System.getProperty("javax.net.ssl.trustStorePassword", "standin");
		if (!new File(file).isFile()) {
			System.out.println("[standin] no keystore at " + file + "; https is off");
			return null;
		}
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	private static void installEndpoints() {
		for (String name : new File(StandInServer.class.getResource("StandInServer.class").getPath()).getParentFile().list()) {
			if (!name.endsWith("Endpoints.class")) {
				continue;
			}
			String cls = "standin." + name.substring(0, name.length() - ".class".length());
			try {
				Method install = Class.forName(cls, true, StandInServer.class.getClassLoader())
						.getDeclaredMethod("install");
				install.setAccessible(true);
				install.invoke(null);
			} catch (Exception e) {
				System.out.println("[standin] can't install " + cls + ": " + e);
			}
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		IN_FLIGHT.incrementAndGet();
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			String path = ex.getRequestURI().getPath();
			Request r = new Request(ex.getRequestMethod(), host, path, ex.getRequestURI().getRawQuery(),
					ex.getRequestHeaders(), readAll(ex.getRequestBody()), ex instanceof HttpsExchange);
			System.out.println("[standin] " + r.method + " " + host + path + " " + r.params);

			Endpoint endpoint = ROUTES.get(host + path);
			if (endpoint == null) {
				endpoint = ROUTES.get(path);
			}
			int status = 200;
			String type;
			byte[] out;
			if (endpoint == null) {
				status = 404;
				type = "text/plain; charset=utf-8";
				out = ("no route for " + host + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object reply;
				try {
					reply = endpoint.handle(r);
				} catch (Exception e) {
					e.printStackTrace(System.out);
					reply = null;
					status = 500;
				}
				if (reply instanceof byte[]) {
					type = "application/octet-stream";
					out = (byte[]) reply;
				} else {
					String text = reply == null ? "" : reply.toString();
					String t = text.trim();
					type = t.startsWith("{") || t.startsWith("[") ? "application/json; charset=utf-8"
							: "text/plain; charset=utf-8";
					out = text.getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			for (Map.Entry<String, String> h : r.replyHeaders.entrySet()) {
				ex.getResponseHeaders().set(h.getKey(), h.getValue());
			}
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			if (out.length > 0) {
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out);
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		} finally {
			ex.close();
			IN_FLIGHT.decrementAndGet();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
