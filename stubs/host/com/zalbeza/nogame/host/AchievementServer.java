/*
 * Stand-in for the game's achievements server, which can't be had here: a small HTTP server on this machine, at the
 * address BuildConfig.ACHIEVEMENTS_URL names, serving achievements.json beside this file.
 */
package com.zalbeza.nogame.host;

import com.sun.net.httpserver.HttpServer;
import com.zalbeza.nogame.BuildConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

public class AchievementServer {
    private static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        URL url = new URL(BuildConfig.ACHIEVEMENTS_URL);
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            try (InputStream in = AchievementServer.class.getResourceAsStream("achievements.json")) {
                byte[] body = in.readAllBytes();
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }
}
