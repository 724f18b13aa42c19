// Stand-in for the vendor's version server (Help > Check for new version), written for this
// program; see the class comment below.
package versionserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the vendor's download server, which the program asks for its version file
 * (WCCheckVersion, Help > Check for new version). Written for this program: it listens on this
 * machine's loopback address and answers every request, whatever its address, with the file
 * given to it, read anew for each request. The program reaches it through
 * Program Options > Connection > HTTP proxy (this machine's address and the port below).
 *
 * Usage: java -cp wc-1.0.jar versionserver.VersionServer PORT FILE
 */
public class VersionServer {

	/**
	 * Starts the server; port 0 takes a free port (see getAddress().getPort()).
	 */
	public static HttpServer start(int nPort, String strFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			byte[] data;
			try {
				data = Files.readAllBytes(Paths.get(strFile));
			} catch (IOException e) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: VersionServer PORT FILE");
			System.exit(2);
		}
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Version server on " + server.getAddress() + ", answering with " + args[1]);
	}
}
