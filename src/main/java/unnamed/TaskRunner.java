/*
 * Background work for the high scores: the executor the tasks run on, the main-thread handler
 * their results go to, and the two requests to the high-score server at the address in server
 * (the string resource score_server). GET /scores answers one "INITIALS SCORE LEVEL" line per
 * entry, best first; POST /scores with such a line answers the new 0-based rank (-1 when the score
 * did not make the list) on the first line, then the list.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class TaskRunner {
  public final Executor executor;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final String server;

  public TaskRunner(Executor executor, String server) {
    this.executor = executor;
    this.server = server;
  }

  public final ArrayList loadScores() throws IOException {
    HttpURLConnection connection = open();
    try (BufferedReader reader = read(connection)) {
      return readEntries(reader);
    }
  }

  public final Submission upload(String name, int score, int level) throws IOException {
    HttpURLConnection connection = open();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    try (OutputStream out = connection.getOutputStream()) {
      out.write((name + " " + score + " " + level).getBytes(StandardCharsets.UTF_8));
    }
    try (BufferedReader reader = read(connection)) {
      int rank = Integer.parseInt(reader.readLine().trim());
      return new Submission(rank, readEntries(reader));
    }
  }

  private HttpURLConnection open() throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(server + "/scores").openConnection();
    connection.setConnectTimeout(3000);
    connection.setReadTimeout(3000);
    return connection;
  }

  private static BufferedReader read(HttpURLConnection connection) throws IOException {
    if (connection.getResponseCode() != 200) {
      throw new IOException("HTTP " + connection.getResponseCode());
    }
    return new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
  }

  private static ArrayList readEntries(BufferedReader reader) throws IOException {
    ArrayList entries = new ArrayList();
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      String[] parts = line.trim().split(" ");
      if (parts.length == 3) {
        entries.add(new ScoreEntry(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
      }
    }
    return entries;
  }
}
