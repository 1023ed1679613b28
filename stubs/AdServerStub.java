// A stand-in for the Torch ad server (show-m/test-m.ads.example), for tests and local runs: not the real service.
// It decrypts each ad request as the SDK's RequestSigner sends it, answers the requested number of ads for the
// requested space (encrypted as plak.request2.AdRequest.parseResponse decrypts), serves solid-colour images, a short
// video and APKs, answers 200 to any other URL (tracking, logs) and records every hit.
// Run: java stubs/AdServerStub.java <port>, then start the SDK's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AdServerStub {

    /** The same key and IV as com.ak.base.digest.KeyProvider */
    static final byte[] KEY = "torch-ad-key-004".getBytes(StandardCharsets.US_ASCII);
    static final byte[] IV = "torch-ad-iv-0004".getBytes(StandardCharsets.US_ASCII);

    /** One request as received; body is the decrypted JSON for ad requests */
    public static final class Hit {
        public final String method;
        public final String host;
        public final String uri;
        public final String body;

        Hit(String method, String host, String uri, String body) {
            this.method = method;
            this.host = host;
            this.uri = uri;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " http://" + host + uri + " (" + body.length() + " chars)";
        }
    }

    /** Error switch for ad requests: "" normal, "errno" answers errno 1, "500" HTTP 500, "bad" makes the first ad malformed,
     *  "slow" answers after 1.5 s (as does a request for a space whose id starts with "slow"), "linked" gives each ad
     *  a linked image (linkedimg, for the linked splash), "novideo" gives no ad a video, "video" makes every ad a video,
     *  "nocomp" leaves out each ad's component object (which the SDK reads as optional) */
    public volatile String mode = "";

    /** Delay before an APK is served (ms), so that a download can be caught while it runs */
    public volatile int apkDelayMs = 0;

    private final List<Hit> hits = new ArrayList<>();
    private final HttpServer server;

    public AdServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool()); // a slow answer holds up no other request
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's http:// requests at the stand-in through the standard proxy setting; stop() takes it back. */
    public AdServerStub proxyThisJvm() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public List<Hit> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    /** The hits as text, a line "uri body" each, once it holds {@code expected} or after 5 s (reports come in the background). */
    public String awaitHits(String expected) throws InterruptedException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            sb.setLength(0);
            for (Hit hit : hits()) {
                sb.append(hit.uri).append(' ').append(hit.body).append('\n');
            }
            if (sb.indexOf(expected) >= 0) {
                break;
            }
        }
        return sb.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host != null ? host : uri.getAuthority();
        String path = uri.getRawPath();
        String pathQuery = path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        byte[] in = ex.getRequestBody().readAllBytes();
        String body = new String(in, StandardCharsets.UTF_8);
        int code = 200;
        byte[] out = new byte[0];
        String type = "text/plain";
        try {
            if (path.equals("/adsdk")) {
                body = decrypt(in, ex.getRequestHeaders().getFirst("Sign"));
                if ("slow".equals(mode) || body.contains("\"adspaceid\":\"slow")) {
                    Thread.sleep(1500);
                }
                code = "500".equals(mode) ? 500 : 200;
                out = encrypt(answer(body, host));
                type = "application/octet-stream";
            } else if (path.startsWith("/img/")) {
                out = png(path.substring(5).replace(".png", ""));
                type = "image/png";
            } else if (path.startsWith("/video/")) {
                out = MP4;
                type = "video/mp4";
            } else if (path.startsWith("/apk/")) {
                Thread.sleep(apkDelayMs);
                out = apk(path.substring(5).replace(".apk", ""));
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/landing/")) {
                out = "<html><body>Torch stand-in landing page</body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            }
        } catch (Exception e) {
            code = 403;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        Hit hit = new Hit(ex.getRequestMethod(), host, pathQuery, body);
        synchronized (hits) {
            hits.add(hit);
        }
        System.out.println("stub: " + code + " " + hit);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = out.length == 0 || code == 500 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, noBody ? -1 : out.length);
        if (!noBody) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    /** Reverses RequestSigner: AES/CBC/PKCS5Padding, then checks the md5 in the Sign header */
    static String decrypt(byte[] in, String sign) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        byte[] plain = cipher.doFinal(in);
        if (plain.length > 0 && !md5(plain).equals(sign)) {
            throw new SecurityException("bad Sign header");
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** As parseResponse decrypts: space padding to 16, AES/CBC/NoPadding */
    static byte[] encrypt(String json) throws Exception {
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(padded);
    }

    /** Ads under the "" key, each in the shape AdDetail.validateJson accepts; by index: i%3==1 an APK ad, i%3==2 a video,
     *  i%4==1 a 4:3 main image, i%4==3 three images and no main image */
    String answer(String request, String host) throws Exception {
        int spaces = Math.max(request.indexOf("\"spaces\""), 0);
        int adType = Integer.parseInt(find(request, 0, "adtype", "(\\d+)", "3"));
        String space = find(request, spaces, "adspaceid", "\"([^\"]*)\"", "none");
        int count = Math.max(Integer.parseInt(find(request, spaces, "", "(\\d+)", "1")), 1);
        String base = "http://" + host;
        StringBuilder ads = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String id = q(space + "-" + i);
            String pkg = "com.example.ad" + i;
            boolean apk = i % 3 == 1;
            boolean video = "video".equals(mode) || !"novideo".equals(mode) && (adType == 8 || (adType != 7 && i % 3 == 2));
            String img = base + "/img/" + id;
            String track = "[\"" + base + "/track/%s?adid=" + id + "&t=__EVENT_TIME_START__\"]";
            ads.append(i == 0 ? "" : ",");
            if (i == 0 && "bad".equals(mode)) {
                ads.append("{\"adid\":\"").append(id).append("\",\"ad_info\":{}}");
                continue;
            }
            ads.append("{\"adid\":\"").append(id).append("\",\"action_type\":").append(apk ? 1 : 0)
                    .append(",\"process_id\":\"0\",\"action\":{\"path\":\"")
                    .append(apk ? base + "/apk/" + pkg + ".apk" : base + "/landing/" + id + ".html")
                    .append("\",\"app_pkg\":\"").append(apk ? pkg : "")
                    .append("\",\"app_name\":\"").append(apk ? "App " + id : "")
                    .append("\",\"app_md5\":\"").append(apk ? md5(apk(pkg)) : "").append("\",\"app_vc\":1},")
                    .append("\"ad_info\":{\"title\":\"Ad ").append(id)
                    .append("\",\"desc\":\"Torch stand-in ad ").append(i).append(" for space ").append(q(space))
                    .append("\",\"btntext\":\"").append(apk ? "Download" : "Open")
                    .append("\",\"logo\":\"").append(img).append("-logo.png\",\"contentimg\":\"").append(i % 4 == 3 ? "" : img + ".png")
                    .append("\",\"imgs\":[{\"url\":\"").append(img).append("-img1.png\"},{\"url\":\"").append(img)
                    .append("-img2.png\"},{\"url\":\"").append(img).append("-img3.png\"}],\"w\":720,\"h\":")
                    .append(i % 4 == 1 ? 540 : 405).append(",\"\":720,")
                    .append("\"video\":\"").append(video ? base + "/video/" + id + ".mp4" : "")
                    .append("linked".equals(mode) ? "\",\"linkedimg\":\"" + img + "-linked.png" : "").append("\"},")
                    .append("nocomp".equals(mode) ? "" : "\"\":{\"dspid\":1,\"component_type\":0,\"phone_num\":\"\",\"component_text\":\"\"},")
                    .append("\"imp_urls\":").append(track.replace("%s", "imp"))
                    .append(",\"click_urls\":").append(track.replace("%s", "click"))
                    .append(",\"close_urls\":").append(track.replace("%s", "close")).append("}");
        }
        return "{\"errno\":\"" + ("errno".equals(mode) ? 1 : 0) + "\",\"\":[" + ads + "]}";
    }

    /** The value of "key" (matched by valueRegex) after index from, or def */
    private static String find(String json, int from, String key, String valueRegex, String def) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*" + valueRegex).matcher(json);
        return m.find(from) ? m.group(1) : def;
    }

    private static String q(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** One solid colour for each role, sized as the SDK shows it: a logo 120x120, the three images 200x150 each in its
     *  own colour, the content and linked images at the size the ad gives (720x540 for i%4==1, else 720x405) */
    static byte[] png(String name) {
        Matcher m = Pattern.compile("-(\\d+)(-logo|-linked|-img(\\d))?$").matcher(name);
        boolean found = m.find();
        int h = found && Integer.parseInt(m.group(1)) % 4 == 1 ? 540 : 405;
        String role = found && m.group(2) != null ? m.group(2) : "";
        switch (role) {
            case "-logo":
                return png(120, 120, 0xEF6C00);
            case "-linked":
                return png(720, h, 0x2E7D32);
            case "":
                return png(720, h, 0x1565C0);
            default:
                return png(200, 150, new int[] {0x00838F, 0x6A1B9A, 0xAD1457}[Integer.parseInt(m.group(3)) % 3]);
        }
    }

    /** A minimal MP4: an ftyp box and an empty mdat box */
    static final byte[] MP4 = ByteBuffer.allocate(32).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII))
            .putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII)).putInt(8)
            .put("mdat".getBytes(StandardCharsets.US_ASCII)).array();

    /** A w x h RGB PNG filled with one colour */
    private static byte[] png(int w, int h, int rgb) {
        byte[] rows = new byte[h * (1 + 3 * w)];
        for (int i = 0; i < rows.length; i++) {
            int x = i % (1 + 3 * w); // 0 is the row's filter byte, then red, green and blue of each pixel
            rows[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** An APK-shaped zip whose AndroidManifest.xml names the package; fixed entry time so its md5 is stable */
    static byte[] apk(String pkg) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("<manifest package=\"" + pkg + "\"/>").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        AdServerStub stub = new AdServerStub(Integer.parseInt(args[0]));
        System.out.println("Torch ad server stand-in on 127.0.0.1:" + stub.port());
    }
}
