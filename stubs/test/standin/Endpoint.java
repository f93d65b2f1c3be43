// Stand-in for the platform servers (outside code, not in this project): one route's handler.
package standin;

/** Computes a reply from the request: a String (sent as UTF-8 text/JSON) or a byte[]. */
public interface Endpoint {
	Object handle(Request r) throws Exception;
}
