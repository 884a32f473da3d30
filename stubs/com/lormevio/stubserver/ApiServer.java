package com.lormevio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend, which is not available: a small HTTP server (JDK httpserver,
 * Gson) that keeps its state in memory, seeded from seed.json beside it. Every answer is the
 * envelope {"code":1,"desc":…,"updateTime":…,"results":…}; code 1 is success. Sign-in is a plain
 * check of the seeded users. Start it with {@code main [port]}, or in-process with start(0).
 */
public final class ApiServer {
    private final HttpServer http;
    private final Random random = new Random();
    private final JsonObject seed;
    private final List<JsonObject> articles = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private final Map<String, JsonObject> applications = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> forcedAnswers = new HashMap<>();
    private int splashVersion;
    private String loanPageUrl;
    private String loanPageTitle;
    private int nextArticleId;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        splashVersion = seed.getAsJsonObject("splash").get("version").getAsInt();
        loanPageTitle = seed.getAsJsonObject("loanPage").get("title").getAsString();
        for (JsonElement article : seed.getAsJsonArray("articles")) articles.add(article.getAsJsonObject());
        nextArticleId = articles.size() + 1;
        for (JsonElement tag : seed.getAsJsonArray("tags")) tags.add(tag.getAsString());
        for (JsonElement order : seed.getAsJsonArray("orders")) {
            JsonObject copy = order.getAsJsonObject().deepCopy();
            applications.put(copy.get("capplyid").getAsString(), copy);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server replacement at " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setSplashVersion(int version) {
        splashVersion = version;
    }

    /** The loan page the app config names; a null url means this server's own page. */
    public synchronized void setLoanPage(String url, String title) {
        loanPageUrl = url;
        loanPageTitle = title;
    }

    public synchronized String getSmsCode(String applyId) {
        return smsCodes.get(applyId);
    }

    public synchronized JsonObject getApplication(String applyId) {
        return applications.get(applyId);
    }

    public synchronized List<JsonObject> getArticles() {
        return new ArrayList<>(articles);
    }

    /** The discover banners, which a test may change. */
    public synchronized JsonArray getDiscover() {
        return seed.getAsJsonArray("discover");
    }

    /** The next call to path answers this code and desc instead of its own answer. */
    public synchronized void failNext(String path, int code, String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("desc", desc);
        forcedAnswers.put(path, answer);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                send(exchange, "image/png", placeholderPng(path));
            } else if (path.equals("/loan/page")) {
                send(exchange, "text/html; charset=utf-8", loanPage().getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> params = readParams(exchange);
                JsonObject answer;
                synchronized (this) {
                    answer = forcedAnswers.remove(path);
                    if (answer == null) answer = answer(path, params, exchange.getRequestHeaders().getFirst("accessToken"));
                }
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                answer.addProperty("updateTime", format.format(new Date()));
                send(exchange, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> p, String token) {
        String base = getBaseUrl();
        switch (path) {
            case "/config/splash": {
                JsonObject android = new JsonObject();
                android.addProperty("version", splashVersion);
                for (String density : new String[]{"mdpi", "hdpi", "xhdpi", "xxhdpi"}) {
                    android.addProperty(density, base + "/images/splash-" + density + ".png");
                }
                JsonObject config = new JsonObject();
                config.add("android", android);
                return ok(wrap("config", config));
            }
            case "/config/app": {
                JsonObject page = new JsonObject();
                page.addProperty("url", loanPageUrl != null ? loanPageUrl : base + seed.getAsJsonObject("loanPage").get("path").getAsString());
                page.addProperty("title", loanPageTitle);
                JsonObject results = wrap("loanPage", page);
                results.add("upgrade", seed.get("upgrade"));
                return ok(results);
            }
            case "/config/discover": {
                JsonArray list = new JsonArray();
                for (JsonElement item : seed.getAsJsonArray("discover")) {
                    JsonObject banner = item.getAsJsonObject().deepCopy();
                    banner.addProperty("img", base + banner.get("img").getAsString());
                    banner.addProperty("link", base + banner.get("link").getAsString());
                    list.add(banner);
                }
                return ok(wrap("config", wrap("discoverlist", list)));
            }
            case "/config/cities":
                return ok(wrap("list", seed.get("cities")));
            case "/user/login": {
                JsonObject user = findUser("mobile", p.get("mobile"));
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    return error(0, "手机号或密码错误");
                }
                JsonObject results = new JsonObject();
                results.add("appId", user.get("appId"));
                results.add("accessToken", user.get("accessToken"));
                return ok(results);
            }
            case "/home/flush": {
                JsonObject user = findUser("accessToken", token);
                if (user == null) return error(9009, "请重新登录");
                JsonObject results = new JsonObject();
                for (String key : new String[]{"cbalance", "icon", "businessType", "updateddays"}) {
                    results.add(key, user.get(key));
                }
                return ok(results);
            }
            case "/forum/articles":
                return forumPage(p.get("cityTag"), parse(p.get("pn"), 1), parse(p.get("ps"), 15));
            case "/forum/search": {
                String keyword = p.containsKey("keyword") ? p.get("keyword").toLowerCase(Locale.ROOT) : "";
                JsonArray results = new JsonArray();
                for (JsonObject article : articles) {
                    String content = article.get("content").getAsString();
                    if (!keyword.isEmpty() && content.toLowerCase(Locale.ROOT).contains(keyword)) {
                        JsonObject found = new JsonObject();
                        found.add("articleId", article.get("articleId"));
                        found.addProperty("previewContent", content);
                        results.add(found);
                    }
                }
                return ok(results);
            }
            case "/forum/tags":
                return ok(wrap("tags", new Gson().toJsonTree(tags)));
            case "/forum/post":
                return post(p.get("tags"), p.get("content"), findUser("accessToken", token));
            case "/loan/orders": {
                JsonArray list = new JsonArray();
                for (JsonElement order : seed.getAsJsonArray("orders")) {
                    JsonObject application = applications.get(order.getAsJsonObject().get("capplyid").getAsString());
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"capplyid", "istate", "cproductName", "famount", "capplyTime"}) {
                        row.add(key, application.get(key));
                    }
                    list.add(row);
                }
                return ok(wrap("list", list));
            }
            case "/loan/state":
            case "/loan/info":
            case "/loan/apply":
            case "/loan/upload":
                return loanStep(path, p);
            case "/loan/banks":
                return ok(wrap("list", seed.get("banks")));
            case "/loan/areas": {
                JsonObject areas = seed.getAsJsonObject("areas");
                String province = p.get("province");
                if (province == null || province.isEmpty()) return ok(wrap("list", new Gson().toJsonTree(areas.keySet())));
                return areas.has(province) ? ok(wrap("list", areas.get(province))) : error(0, "没有该省份");
            }
            default:
                return error(404, "未知接口");
        }
    }

    /** One city's posts, newest first, page pn of size ps. */
    private JsonObject forumPage(String cityTag, int pn, int ps) {
        List<JsonObject> city = new ArrayList<>();
        for (JsonObject article : articles) {
            if (article.get("cityTag").getAsString().equals(cityTag)) city.add(article);
        }
        JsonArray page = new JsonArray();
        for (int i = (pn - 1) * ps; i >= 0 && i < Math.min(city.size(), pn * ps); i++) page.add(city.get(i));
        JsonObject record = new JsonObject();
        record.addProperty("tr", city.size());
        record.addProperty("tp", (city.size() + ps - 1) / ps);
        record.addProperty("pn", pn);
        JsonObject results = wrap("articles", page);
        results.add("page", record);
        return ok(results);
    }

    /** Stores a post; tags is "City,tag1,tag2": the city, then the post's tags. */
    private JsonObject post(String tagsParam, String content, JsonObject user) {
        if (tagsParam == null || content == null || content.trim().isEmpty()) return error(0, "内容不能为空");
        String[] parts = tagsParam.split(",");
        JsonObject article = new JsonObject();
        article.addProperty("articleId", "a" + nextArticleId++);
        article.addProperty("content", content);
        article.addProperty("nickName", user != null ? user.get("nickName").getAsString() : "网友");
        article.addProperty("cityTag", parts[0]);
        JsonArray postTags = new JsonArray();
        for (int i = 1; i < parts.length; i++) {
            postTags.add(parts[i]);
            if (!tags.contains(parts[i])) tags.add(parts[i]);
        }
        article.add("tags", postTags);
        article.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        articles.add(0, article);
        JsonObject results = new JsonObject();
        results.add("articleId", article.get("articleId"));
        JsonObject answer = ok(results);
        answer.addProperty("desc", "发表成功");
        return answer;
    }

    /**
     * A loan application's steps: 0 real name, 1 bank card, 2 further details. Submitting a step
     * moves the application on.
     */
    private JsonObject loanStep(String path, Map<String, String> p) {
        String applyId = p.get("applyId");
        JsonObject application = applyId == null ? null : applications.get(applyId);
        if (application == null) return error(0, "申请不存在");
        String itype = p.containsKey("itype") ? p.get("itype") : "";
        int step = application.get("step").getAsInt();
        JsonObject results = new JsonObject();
        if (path.equals("/loan/state")) {
            results.addProperty("istate", String.valueOf(step));
            return ok(results);
        }
        if (path.equals("/loan/info")) {
            results.add("crealName", application.get("crealName"));
            return ok(results);
        }
        if (path.equals("/loan/upload")) {
            application.addProperty("image" + itype, p.get("file"));
            results.addProperty("itype", itype);
            return ok(results);
        }
        switch (itype) {
            case "1":
                application.addProperty("crealName", p.get("crealName"));
                application.addProperty("cidCard", p.get("cidCard"));
                application.addProperty("step", Math.max(step, 1));
                return ok(results);
            case "5": {
                if (application.has("cbankCard")) return error(0, "已绑定银行卡");
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                smsCodes.put(applyId, code);
                System.out.println("SMS code for " + p.get("ccardMobile") + " (" + applyId + "): " + code);
                JsonObject answer = ok(results);
                answer.addProperty("desc", "验证码已发送");
                return answer;
            }
            case "2":
                if (!application.has("cbankCard")) {
                    String code = smsCodes.get(applyId);
                    if (code == null || !code.equals(p.get("ccardYzm"))) return error(-1, "验证码错误");
                    for (String key : new String[]{"cbankCode", "cbankName", "cprovince", "ccityName", "ccardMobile", "cbankCard"}) {
                        application.addProperty(key, p.get(key));
                    }
                    smsCodes.remove(applyId);
                }
                application.addProperty("step", Math.max(step, 2));
                return ok(results);
            default:
                return error(0, "未知操作");
        }
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get(key).getAsString().equals(value)) return user.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject ok(JsonElement results) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("desc", "");
        answer.add("results", results);
        return answer;
    }

    private static JsonObject error(int code, String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("desc", desc);
        return answer;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static int parse(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Query and form fields; for a multipart file, its file name and size ("name:123"). */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addEncoded(params, exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String body = new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4, part.length() - 2);
                int fileAt = part.indexOf("filename=\"");
                if (fileAt >= 0 && fileAt < split) {
                    value = part.substring(fileAt + 10, part.indexOf('"', fileAt + 10)) + ":" + value.length();
                } else {
                    value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
                params.put(name, value);
            }
        } else {
            addEncoded(params, buffer.toString(StandardCharsets.UTF_8.name()));
        }
        return params;
    }

    private static void addEncoded(Map<String, String> params, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The loan page: it reads the login state and the city through the app's JS bridge. */
    private String loanPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + loanPageTitle + "</title></head><body>"
                + "<h3>" + loanPageTitle + "</h3><p id=\"state\"></p>"
                + "<button onclick=\"FundAndroid.jsCallPickCity()\">选择城市</button>"
                + "<button onclick=\"FundAndroid.jsCallLogin()\">登录</button>"
                + "<script>var b = window.FundAndroid; if (b) document.getElementById('state').innerText ="
                + " b.jsGetAdname() + (b.jsCheckAppLogin() == '1' ? ' 已登录' : ' 未登录');</script></body></html>";
    }

    /** A plain 32x32 PNG whose solid colour follows from its name, so each image looks different. */
    private static byte[] placeholderPng(String name) throws IOException {
        int colour = name.hashCode() & 0xffffff;
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(colour >> 16);
                raw.write((colour >> 8) & 0xff);
                raw.write(colour & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) packed.write(chunk, 0, deflater.deflate(chunk));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        writeChunk(png, "IHDR", header);
        writeChunk(png, "IDAT", packed.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }
}
