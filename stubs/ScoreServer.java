/*
 * Stand-in for the game's high-score server, which is not part of this project. It keeps the top
 * 10 scores in memory and answers the two requests TaskRunner makes on /scores: GET lists one
 * "INITIALS SCORE LEVEL" line per entry, best first; POST takes such a line, ranks it and answers
 * the 0-based rank (-1 when it did not make the list) on the first line, then the list.
 * Run: java stubs/ScoreServer.java [port]   (default 8642, the port in score_server)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ScoreServer {
  public final HttpServer server;
  public final List<String[]> entries = new ArrayList<>();

  public ScoreServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/scores", this::handle);
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    StringBuilder body = new StringBuilder();
    if ("POST".equals(exchange.getRequestMethod())) {
      String[] entry = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim().split(" ");
      int rank = 0;
      while (rank < entries.size() && Integer.parseInt(entries.get(rank)[1]) >= Integer.parseInt(entry[1])) {
        rank++;
      }
      entries.add(rank, entry);
      if (entries.size() > 10) {
        entries.remove(10);
      }
      body.append(rank < 10 ? rank : -1).append('\n');
    }
    for (String[] entry : entries) {
      body.append(String.join(" ", entry)).append('\n');
    }
    byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  public static void main(String[] args) throws IOException {
    int port = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8642).port();
    System.out.println("High-score stand-in listening on http://127.0.0.1:" + port + "/scores");
  }
}
