// Stand-in for the promo host www.promo-host.example, which can't be had here: a plain HTTP file
// server on 127.0.0.1 that serves the files of a folder by the request's path (404 when absent).
// The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so the
// URLs in main.java stay as written and only their path is used here.
// Start: java stubs/promo-host/promohost/PromoHost.java <port> [folder, default stubs/promo-host/files]
package promohost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class PromoHost {
	public static HttpServer start(int port, Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = folder.resolve(path.substring(1));
			if (Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			System.out.println(exchange.getRequestMethod() + " " + path + " " + exchange.getResponseCode());
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Path folder = Path.of(args.length > 1 ? args[1] : "stubs/promo-host/files").toAbsolutePath();
		HttpServer server = start(Integer.parseInt(args[0]), folder);
		System.out.println("Promo host stand-in: " + folder + " on 127.0.0.1:" + server.getAddress().getPort());
	}
}
