// Stand-in for the app's server, which cannot be had here. GET /time answers this machine's
// current time as yyyy-MM-dd HH:mm:ss; GET /config answers the content of the config file that it
// was given (key=value lines, UTF-8), read again on each request.
// Run: java stubs/server/AppServer.java PORT FILE (the app's setting app_server expects port 8181).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppServer {
	public static HttpServer start(int port, Path config) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/time",
				exchange -> answer(exchange, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		server.createContext("/config",
				exchange -> answer(exchange, new String(Files.readAllBytes(config), StandardCharsets.UTF_8)));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("AppServer on 127.0.0.1:" + args[0]);
	}
}
