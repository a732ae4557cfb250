/* Stand-in for the remote servers the code reads (news, remote selector config, Bead ads, Adfurikun ad info):
   one static file server on 127.0.0.1:443 (HTTPS, with the key the build makes; the tests' JVM trusts it) that
   answers a GET with the file stubs/www/<path>, whatever the host (stubs/hosts maps the code's host names here). */
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

public class StubServer {
	private static final File ROOT = new File("stubs/www");

	public static void start() throws Exception {
		HttpsServer server;
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException e) {
			return; // already serving
		}
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			File file = new File(ROOT, exchange.getRequestURI().getPath());
			boolean found = file.isFile();
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
