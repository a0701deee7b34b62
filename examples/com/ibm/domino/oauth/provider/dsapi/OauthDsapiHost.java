/*
 * Stand-in for the web server whose filter interface loads OauthDsapi; the server itself is not
 * rebuilt. It calls the filter's entry points as that server does, for requests on the loopback
 * address.
 */
package com.ibm.domino.oauth.provider.dsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Usage: OauthDsapiHost PORT DATAPATH
 */
public class OauthDsapiHost {

	@SuppressWarnings("nls")
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		if (!OauthDsapi.initialize(args[1])) {
			System.err.println("The filter did not initialize");
			System.exit(1);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", OauthDsapiHost::handle);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			server.stop(0);
			OauthDsapi.terminate();
		}));
		server.start();
		System.out.println("Listening on http://127.0.0.1:" + port + "/");
	}

	@SuppressWarnings("nls")
	static void handle(HttpExchange exchange) throws IOException {
		long reqID = OauthDsapi.startRequest();
		try {
			StringBuilder headers = new StringBuilder();
			for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
				for (String value : header.getValue()) {
					headers.append(headers.length() > 0 ? "\r\n" : "").append(header.getKey()).append(": ").append(value);
				}
			}
			URI uri = exchange.getRequestURI();
			OauthDsapiRawRequestResponse rawReq = new OauthDsapiRawRequestResponse(uri.getPath(), uri.getRawQuery(), headers.toString());
			OauthDsapi.rawRequest(reqID, rawReq);
			if (rawReq.getReturnStatus() == 401) {
				for (String line : rawReq.getResponseHeaders().split("\r\n")) {
					int colon = line.indexOf(": ");
					exchange.getResponseHeaders().add(line.substring(0, colon), line.substring(colon + 2));
				}
				exchange.sendResponseHeaders(401, -1);
			} else {
				String user = OauthDsapi.authenticate(reqID);
				byte[] body = ((user != null ? user : "Anonymous request") + "\n").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
		} finally {
			exchange.close();
			OauthDsapi.endRequest(reqID);
		}
	}
}
