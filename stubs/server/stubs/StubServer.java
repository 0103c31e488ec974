// Stand-in for the servers the app talks to, which cannot be had here: the update and push
// server (update.example, update.store.example), the ad server (adserver.example, api.example),
// the safety report server (safe.example) and the file hosts (files.example,
// down.market.example). One HTTP server answers for all of them, from the data files in
// stubs/data and the files in stubs/files; stubs/hosts points the names at this machine.
//
// Run by hand: mvn -q test-compile exec:java -Dexec.mainClass=stubs.StubServer
//   -Dexec.classpathScope=test (as root, for port 80). Tests call StubServer.start().
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

  private static final int PAGE_SIZE = 10;
  private static final int BANNERS = 5;

  private final File dir;
  private final JSONArray statistics = new JSONArray();
  private final Map<Integer, Integer> downloadIds = new HashMap<>(); // did -> appid
  private final Set<Integer> installed = new HashSet<>(); // appids reported installed, each rewarded then

  StubServer(File dir) {
    this.dir = dir;
  }

  /** Starts the server on port 80 once per JVM (a Robolectric sandbox may load this class again). */
  public static synchronized void start() throws IOException {
    if (System.getProperty("stubs.running") != null) {
      return;
    }
    try {
      serve(new File(System.getProperty("stubs.dir", "stubs")), 80);
    } catch (BindException e) {
      throw new IOException("port 80 is taken or needs root: " + e.getMessage(), e);
    }
    System.setProperty("stubs.running", "true");
  }

  public static void main(String[] args) throws IOException {
    serve(new File(args.length > 0 ? args[0] : "stubs"), args.length > 1 ? Integer.parseInt(args[1]) : 80);
  }

  static void serve(File dir, int port) throws IOException {
    StubServer stub = new StubServer(dir);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
    server.createContext("/", exchange -> {
      try {
        stub.handle(exchange);
      } catch (Exception e) {
        e.printStackTrace();
        send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
      } finally {
        exchange.close();
      }
    });
    server.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread thread = new Thread(r, "stub-server");
      thread.setDaemon(true);
      return thread;
    }));
    server.start();
  }

  private void handle(HttpExchange exchange) throws IOException, JSONException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
    Map<String, String> body = "POST".equals(exchange.getRequestMethod())
        ? form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)) : new HashMap<>();
    if (path.equals("/update/index/jsonmap")) {
      json(exchange, update(request(body)));
    } else if (path.equals("/update/push/jsonmap")) {
      json(exchange, push(request(body)));
    } else if (path.equals("/update/index/statistics/jsonmap")) {
      json(exchange, statistics(request(body)));
    } else if (path.equals("/update/index/statistics")) {
      json(exchange, statistics(null));
    } else if (path.equals("/v1/adrecommend.php")) {
      json(exchange, recommend(Integer.parseInt(query.getOrDefault("page", "0"))));
    } else if (path.equals("/v1/adinteractive.php")) {
      json(exchange, banners(Integer.parseInt(query.getOrDefault("offset", "0"))));
    } else if (path.equals("/v1/down.php")) {
      json(exchange, down(Integer.parseInt(query.getOrDefault("appid", "0"))));
    } else if (path.equals("/v1/success.php")) {
      json(exchange, success(Integer.parseInt(query.getOrDefault("did", "0"))));
    } else if (path.equals("/v1/report.php")) {
      json(exchange, report(body));
    } else {
      file(exchange, exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "") + path);
    }
  }

  /** The "androidlistalldata" object of a jsonmap form, or an empty one. */
  private static JSONObject request(Map<String, String> body) throws JSONException {
    String jsonmap = body.get("jsonmap");
    return jsonmap == null ? new JSONObject() : new JSONObject(jsonmap).optJSONObject("androidlistalldata");
  }

  /** An update when the catalogue holds a newer version for this package and channel; else nothing. */
  private String update(JSONObject request) throws IOException, JSONException {
    JSONObject entry = data("catalogue.json").getJSONObject("update")
        .optJSONObject(request.optString("packagename"));
    entry = entry == null ? null : entry.optJSONObject(request.optString("channel"));
    if (entry == null || entry.getInt("versioncode") <= request.optInt("versioncode")) {
      return "";
    }
    return entry.toString();
  }

  /** The package's push; open 1 while the device has not had this push id yet. */
  private String push(JSONObject request) throws IOException, JSONException {
    JSONObject entry = data("catalogue.json").getJSONObject("push").optJSONObject(request.optString("packagename"));
    if (entry == null) {
      return "";
    }
    return new JSONObject(entry.toString()).put("open", entry.getInt("pushid") == request.optInt("pushid") ? 0 : 1)
        .toString();
  }

  private JSONObject app(int appId) throws IOException, JSONException {
    JSONArray apps = ads().getJSONArray("apps");
    for (int i = 0; i < apps.length(); i++) {
      if (apps.getJSONObject(i).getInt("appid") == appId) {
        return apps.getJSONObject(i);
      }
    }
    return null;
  }

  /** Records the device statistics posted, acknowledged; with null, lists those recorded. */
  private synchronized String statistics(JSONObject posted) throws JSONException {
    if (posted == null) {
      return statistics.toString();
    }
    statistics.put(posted);
    return "{\"status\":1}";
  }

  /** Ad pages hold their apps under "1", "2", ...; a page past the end has status 0. */
  private synchronized String recommend(int page) throws IOException, JSONException {
    JSONArray apps = ads().getJSONArray("apps");
    JSONObject items = new JSONObject();
    for (int i = page * PAGE_SIZE; i < Math.min(apps.length(), (page + 1) * PAGE_SIZE); i++) {
      JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
      if (installed.contains(app.getInt("appid"))) {
        app.put("install", 1);
      }
      items.put(String.valueOf(items.length() + 1), app);
    }
    return items.length() == 0 ? "{\"status\":0}" : new JSONObject().put("status", 1).put("data", items).toString();
  }

  /** The banner rotation, starting at offset. */
  private String banners(int offset) throws IOException, JSONException {
    JSONArray banners = ads().getJSONArray("banners");
    JSONObject items = new JSONObject();
    for (int i = 0; i < Math.min(BANNERS, banners.length()); i++) {
      JSONObject banner = banners.getJSONObject((offset + i) % banners.length());
      JSONObject app = app(banner.getInt("appid"));
      items.put(String.valueOf(i + 1), new JSONObject(banner.toString()).put("title", app.getString("title"))
          .put("recommend", app.getString("recommend")).put("logo", app.getString("logo"))
          .put("download", app.getString("download")).put("packagename", app.getString("packagename")));
    }
    return items.length() == 0 ? "{\"status\":0}" : new JSONObject().put("status", 1).put("data", items).toString();
  }

  /** A new download id; status 1 to download, 0 when the app is installed already (launch it). */
  private synchronized String down(int appId) throws IOException, JSONException {
    JSONObject app = app(appId);
    if (app == null) {
      return new JSONObject().put("status", 0).put("did", 0).put("message", "No such app").toString();
    }
    int did = 9000 + downloadIds.size() + 1;
    downloadIds.put(did, appId);
    boolean isInstalled = app.getInt("install") == 1 || installed.contains(appId);
    return new JSONObject().put("status", isInstalled ? 0 : 1).put("did", did)
        .put("message", isInstalled ? "Already installed" : "Download started").toString();
  }

  /** The reward of an app's install, once for the device, whichever download id claims it. */
  private synchronized String success(int did) throws IOException, JSONException {
    Integer appId = downloadIds.get(did);
    if (appId == null || !installed.add(appId)) {
      return new JSONObject().put("status", 0).put("message", "No reward for this download").toString();
    }
    return new JSONObject().put("status", 1).put("egg", app(appId).getInt("egg")).toString();
  }

  /** The listed verdict of the address; else a failed address (type 1) is invalid, others clean. */
  private String report(Map<String, String> form) throws IOException, JSONException {
    JSONObject entry = data("reports.json").optJSONObject(form.getOrDefault("url", ""));
    if (entry != null) {
      return entry.toString();
    }
    return "1".equals(form.get("type")) ? "{\"ret\":\"0\"}" : "{\"ret\":\"-1\"}";
  }

  /** A file of stubs/files, whole or the asked byte range. */
  private void file(HttpExchange exchange, String key) throws IOException, JSONException {
    JSONObject entry = data("files.json").optJSONObject(key);
    if (entry == null) {
      send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
      return;
    }
    File file = new File(dir, "files/" + entry.getString("file"));
    long length = file.length();
    long start = 0;
    long end = length - 1;
    int status = 200;
    Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
    if (range.matches() && entry.optBoolean("ranges")) {
      start = Long.parseLong(range.group(1));
      if (!range.group(2).isEmpty()) {
        end = Math.min(end, Long.parseLong(range.group(2)));
      }
      if (start >= length) {
        exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
        send(exchange, 416, "text/plain", new byte[0]);
        return;
      }
      status = 206;
    }
    if (status == 206) {
      exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
      exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
    }
    if (entry.has("disposition")) {
      exchange.getResponseHeaders().set("Content-Disposition", entry.getString("disposition"));
    }
    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
    exchange.sendResponseHeaders(status, end - start + 1);
    int delay = entry.optInt("delay");
    try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
      in.seek(start);
      byte[] buffer = new byte[4096];
      for (long left = end - start + 1; left > 0;) {
        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
        out.write(buffer, 0, n);
        out.flush();
        left -= n;
        if (delay > 0) {
          Thread.sleep(delay);
        }
      }
    } catch (InterruptedException | IOException e) {
      // the client went away
    }
  }

  /** The ad data: the JSON that a test sets as the property stubs.ads, else data/ads.json. */
  private JSONObject ads() throws IOException, JSONException {
    String ads = System.getProperty("stubs.ads");
    return ads == null ? data("ads.json") : new JSONObject(ads);
  }

  private JSONObject data(String name) throws IOException, JSONException {
    return new JSONObject(new String(Files.readAllBytes(new File(dir, "data/" + name).toPath()), StandardCharsets.UTF_8));
  }

  private static Map<String, String> form(String encoded) {
    Map<String, String> fields = new HashMap<>();
    if (encoded == null) {
      return fields;
    }
    for (String pair : encoded.split("&")) {
      int eq = pair.indexOf('=');
      if (eq >= 0) {
        fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
      }
    }
    return fields;
  }

  private static void json(HttpExchange exchange, String text) throws IOException {
    send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(content);
    }
  }
}
