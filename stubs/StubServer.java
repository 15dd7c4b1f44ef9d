/*
 * Stand-in for the school portal's servers (api.server.example and s.app-service.example), which
 * cannot be had here. It serves, on loopback ports 80 (HTTP) and 443 (HTTPS, with a self-signed
 * certificate made here by keytool), every call the app makes: login, payment report, push
 * register / unregister / check, promotion images, brand logos, file downloads, photo uploads and
 * the crop upload. Each answer is computed from the request and the small data below.
 *
 * Run from the project folder: java stubs/StubServer.java [work folder, default target/stub]
 * The work folder gets server.p12 (its key), truststore.p12 (for the app's JVM, password
 * changeit) and the files it receives. GET /stub/events lists what it has done, one line each;
 * GET /stub/fail?path=P makes the next call to path P answer 503, as a server that is down would.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String PASSWORD = "changeit";
    static final String[] HOSTS = {"api.server.example", "s.app-service.example"};

    record Account(String school, String brand, boolean teacher, String id, String kidName, String birthday, String password, String tag) {
    }

    record Bill(int amount, String validationCode) {
    }

    // The stand-in's own data: two schools, each with a teacher ID account and a kid account.
    static final List<Account> ACCOUNTS = List.of(
            new Account("sunflower", "sunflower", true, "teacher1", null, null, "pass1234", "T100"),
            new Account("sunflower", "sunflower", false, null, "김하늘", "20190305", "1234", "K200"),
            new Account("maple", "default", true, "mapleT", null, null, "maple99", "T300"),
            new Account("maple", "default", false, null, "이바다", "20180101", "5678", "K400"));
    static final Map<Integer, Bill> BILLS = Map.of(9001, new Bill(35000, "VC9001"), 9002, new Bill(120000, "VC9002"));
    static final Map<String, Integer> PROMOTIONS = Map.of("spring", 3, "summer", 2);

    static File work;
    static File files;
    static final Map<String, Set<String>> devices = new HashMap<>();
    static final Set<Integer> paid = new LinkedHashSet<>();
    static final List<String> events = new ArrayList<>();
    static final Set<String> failNext = new HashSet<>();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        work = new File(args.length > 0 ? args[0] : "target/stub").getAbsoluteFile();
        files = new File("stubs/files").getAbsoluteFile();
        work.mkdirs();
        makeCertificate();

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        System.out.println("stub server ready on 127.0.0.1:80 and :443, work folder " + work);
    }

    static void makeCertificate() throws Exception {
        File key = new File(work, "server.p12");
        File trust = new File(work, "truststore.p12");
        if (key.exists() && trust.exists()) {
            return;
        }
        key.delete();
        trust.delete();
        File cert = new File(work, "server.cer");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOSTS[0], "-ext", "SAN=dns:" + HOSTS[0] + ",dns:" + HOSTS[1] + ",ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", key.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        run(keytool, "-exportcert", "-alias", "stub", "-keystore", key.getPath(), "-storepass", PASSWORD, "-file", cert.getPath());
        File part = new File(work, "truststore.part");
        part.delete();
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", part.getPath(), "-storepass", PASSWORD);
        Files.move(part.toPath(), trust.toPath());
    }

    static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + output);
        }
    }

    static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(work, "server.p12"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- requests

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, Part> parts = type != null && type.startsWith("multipart/") ? parseMultipart(body, type) : Map.of();
            synchronized (StubServer.class) {
                route(exchange, path, query, body, parts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void route(HttpExchange exchange, String path, Map<String, String> query, byte[] body, Map<String, Part> parts) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (failNext.remove(path)) {
            events.add("down " + path);
            send(exchange, 503, "text/plain", "service unavailable".getBytes());
        } else if (path.equals("/api/app/api_getquicklogincodeformobile.php")) {
            json(exchange, login(parseForm(new String(body, StandardCharsets.UTF_8))));
        } else if (path.equals("/api/app/api_van_payment.php")) {
            json(exchange, payment(query));
        } else if (path.startsWith("/api/push/")) {
            json(exchange, push(name, query, exchange instanceof HttpsExchange ? "https" : "http"));
        } else if (path.startsWith("/upload/") && parts.containsKey("tempkey")) {
            json(exchange, uploadOne(parts));
        } else if (path.startsWith("/upload/") && query.containsKey("totalfilenumber")) {
            json(exchange, uploadFinish(query));
        } else if (path.startsWith("/upload/") && parts.containsKey("data")) {
            json(exchange, uploadCrop(parts));
        } else if (path.startsWith("/share/promotion/") && name.endsWith(".jpg")) {
            String[] keyAndNumber = name.substring(0, name.length() - 4).split("_");
            Integer count = PROMOTIONS.get(keyAndNumber[0]);
            int number = keyAndNumber.length == 2 ? parseInt(keyAndNumber[1]) : 0;
            if (count == null || number < 1 || number > count) {
                send(exchange, 404, "text/plain", "no such promotion image".getBytes());
            } else {
                send(exchange, 200, "image/jpeg", image(name, "jpg"));
            }
        } else if (path.startsWith("/brand/") && name.endsWith(".png")) {
            send(exchange, 200, "image/png", image(name, "png"));
        } else if (path.startsWith("/images/") && name.endsWith(".jpg")) {
            send(exchange, 200, "image/jpeg", image(name, "jpg"));
        } else if (path.equals("/stub/fail")) {
            failNext.add(query.get("path"));
            send(exchange, 200, "text/plain", "ok".getBytes());
        } else if (path.equals("/stub/events")) {
            send(exchange, 200, "text/plain; charset=utf-8", String.join("\n", events).getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(files, name.equals("act_download.php") ? query.getOrDefault("filename", "") : name);
            if (file.isFile() && file.getParentFile().equals(files)) {
                events.add("download " + file.getName());
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes());
            }
        }
    }

    static Map<String, Object> login(Map<String, String> form) {
        String school = form.getOrDefault("schoolid", "");
        boolean teacher = "1".equals(form.get("isteacher"));
        Map<String, Object> result = new LinkedHashMap<>();
        if (ACCOUNTS.stream().noneMatch(a -> a.school().equals(school))) {
            return fail(result, "등록되지 않은 학교 아이디입니다.");
        }
        for (Account a : ACCOUNTS) {
            boolean who = teacher ? a.teacher() && a.id().equals(form.get("id"))
                    : !a.teacher() && a.kidName().equals(form.get("kidname_utf8")) && a.birthday().equals(form.get("kidbirthday"));
            if (a.school().equals(school) && who) {
                if (!a.password().equals(form.get("password"))) {
                    return fail(result, "비밀번호가 올바르지 않습니다.");
                }
                String code = Long.toHexString(random.nextLong());
                events.add("login " + school + " tag=" + a.tag() + " token=" + form.get("token") + " logincode=" + code);
                result.put("result", "1");
                result.put("logincode", code);
                result.put("errormessage_utf8", "");
                result.put("brandname", a.brand());
                result.put("brandlogourl", "default".equals(a.brand()) ? "" : "https://s.app-service.example/brand/" + a.brand() + ".png");
                result.put("tag", a.tag());
                return result;
            }
        }
        return fail(result, teacher ? "등록되지 않은 아이디입니다." : "등록되지 않은 원아입니다.");
    }

    static Map<String, Object> fail(Map<String, Object> result, String message) {
        events.add("login refused: " + message);
        result.put("result", "0");
        result.put("errormessage_utf8", message);
        return result;
    }

    static Map<String, Object> payment(Map<String, String> query) {
        int paymentNo = parseInt(query.get("paymentNo"));
        Bill bill = BILLS.get(paymentNo);
        String message;
        int result = 1;
        if (bill == null) {
            message = "청구 번호가 없습니다.";
        } else if (bill.amount() != parseInt(query.get("amount")) || !bill.validationCode().equals(query.get("validationCode"))) {
            message = "청구 내용이 일치하지 않습니다.";
        } else if (query.getOrDefault("otcRequest", "").isEmpty()) {
            message = "카드 승인 정보가 없습니다.";
        } else if (!paid.add(paymentNo)) {
            message = "이미 결제된 청구입니다.";
        } else {
            result = 0;
            message = "결제가 완료되었습니다.";
        }
        events.add("payment " + paymentNo + " result=" + result + " otc=" + query.get("otcRequest"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        answer.put("message", message);
        answer.put("paymentNo", paymentNo);
        return answer;
    }

    static Map<String, Object> push(String script, Map<String, String> query, String scheme) {
        String tag = query.getOrDefault("tag", "");
        Set<String> tokens = devices.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        boolean ok;
        if (script.equals("register.php")) {
            ok = !tag.isEmpty() && !query.getOrDefault("token", "").isEmpty() && tokens.add(query.get("token"));
            events.add("register tag=" + tag + " token=" + query.get("token") + " device=" + query.get("device") + " over " + scheme);
        } else if (script.equals("unregister.php")) {
            // An empty tag removes the device from every member.
            ok = tag.isEmpty() ? removeEverywhere(query.get("token")) : tokens.remove(query.get("token"));
            events.add("unregister tag=" + tag + " token=" + query.get("token") + " over " + scheme);
        } else if (script.equals("check.php")) {
            ok = parseInt(query.get("taskid")) > 0 && parseInt(query.get("memberid")) > 0;
            events.add("check taskid=" + query.get("taskid") + " memberid=" + query.get("memberid") + " state=" + query.get("state") + " over " + scheme);
        } else {
            return simple(false, "unknown push call");
        }
        return simple(ok, tag + ": " + String.join(",", tokens));
    }

    static boolean removeEverywhere(String token) {
        boolean removed = false;
        for (Set<String> tokens : devices.values()) {
            removed |= tokens.remove(token);
        }
        return removed;
    }

    static Map<String, Object> uploadOne(Map<String, Part> parts) throws IOException {
        String tempkey = parts.get("tempkey").text();
        String tag = text(parts, "tag");
        Part file = parts.get("uploadfile");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (ACCOUNTS.stream().noneMatch(a -> a.tag().equals(tag) && a.school().equals(text(parts, "schoolid"))) || file == null || file.data().length == 0) {
            answer.put("result", 0);
            answer.put("errormessage", "업로드할 수 없습니다.");
            return answer;
        }
        String number = text(parts, "filenumber");
        File folder = new File(work, "uploads/" + safe(tempkey));
        folder.mkdirs();
        Files.write(new File(folder, safe(number) + "_" + safe(file.filename())).toPath(), file.data());
        events.add("upload tempkey=" + tempkey + " filenumber=" + number + " file=" + file.filename() + " bytes=" + file.data().length);
        answer.put("result", 1);
        answer.put("filenumber", number);
        answer.put("thumbnailrul", "https://s.app-service.example/uploads/" + safe(tempkey) + "/" + safe(number));
        return answer;
    }

    static Map<String, Object> uploadFinish(Map<String, String> query) {
        String tempkey = query.getOrDefault("tempkey", "");
        String[] received = new File(work, "uploads/" + safe(tempkey)).list();
        int count = received == null ? 0 : received.length;
        boolean ok = count > 0 && count == parseInt(query.get("totalfilenumber"));
        events.add("finish tempkey=" + tempkey + " total=" + query.get("totalfilenumber") + " received=" + count);
        return simple(ok, ok ? count + "장의 사진이 등록되었습니다." : "받은 사진 수(" + count + ")가 맞지 않습니다.");
    }

    static Map<String, Object> uploadCrop(Map<String, Part> parts) throws IOException {
        String callback = parseForm(text(parts, "data")).get("callback");
        Part file = parts.get("uploadfile");
        if (callback == null || file == null || file.data().length == 0) {
            return simple(false, "잘못된 요청입니다.");
        }
        File folder = new File(work, "crops/" + safe(text(parts, "schoolid")));
        folder.mkdirs();
        Files.write(new File(folder, safe(file.filename())).toPath(), file.data());
        events.add("crop schoolid=" + text(parts, "schoolid") + " file=" + file.filename() + " bytes=" + file.data().length);
        return simple(true, callback);
    }

    static Map<String, Object> simple(boolean ok, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", ok ? 1 : 0);
        answer.put("message", message);
        return answer;
    }

    /** A small picture whose colour follows its name, so each name gives its own image. */
    static byte[] image(String name, String format) throws IOException {
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                picture.setRGB(x, y, (x < 32 ? colour : colour.darker()).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, format, out);
        events.add("image " + name);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- parsing and answers

    record Part(String filename, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static String text(Map<String, Part> parts, String name) {
        Part part = parts.get(name);
        return part == null ? "" : part.text().replaceAll("^\"|\"$", "");
    }

    static Map<String, Part> parseMultipart(byte[] body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = chunk.substring(0, split);
            String content = chunk.substring(split + 4, chunk.endsWith("\r\n") ? chunk.length() - 2 : chunk.length());
            String name = attribute(headers, "name");
            if (name != null) {
                parts.put(name, new Part(attribute(headers, "filename"), content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return parts;
    }

    static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String safe(String s) {
        return s == null ? "" : s.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    static void json(HttpExchange exchange, Map<String, Object> values) throws IOException {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append('"').append(e.getKey()).append("\":");
            Object v = e.getValue();
            sb.append(v instanceof Number ? v.toString() : "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        send(exchange, 200, "application/json; charset=utf-8", sb.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
