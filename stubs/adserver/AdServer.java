/*
 * Local stand-in for the ad servers the code calls: ads.banner-net.example, stats.example,
 * ads.example, ads.houseads.example, ads.sample-host.example and exchange-server.example.
 *
 * The code keeps its http://<host>/<path> URLs; runs and tests point it here by setting the JVM
 * properties http.proxyHost=127.0.0.1 and http.proxyPort=<port> (start() does this), so every
 * HttpURLConnection request arrives as a proxy request. Answers depend only on the path; the host
 * is only logged. Every request is recorded as "<METHOD> <host><path> <body>" and printed.
 * The network list is answered only for a sessionId that this instance issued; any other gets
 * {"resultCode":"-100012"} (session expired), as a restarted server would answer.
 *
 * Settings (JVM system properties, read at each request):
 *   adserver.flushTime     flush time in the network list and header (default 30)
 *   adserver.networks      network list for application_requestAdNetwork, comma-separated
 *                          code:weight:syn:failover entries (default 1:100:0:0)
 *   adserver.header        SDK list for application_getHeadFile, same format (default 1:100:0:0)
 *   adserver.houseAdType   1 = icon + text, 2 = banner (default 1)
 *   adserver.exchangeType  1 = image + text, 2 = image only (default 1)
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class AdServer {
    private static final String HOUSE_TEXT = "Try Demo App \u2014 free download";
    private static final String HOUSE_HREF = "http://market.example/details?id=com.example.demoapp";
    private static final String HOUSE_PACKAGE = "com.example.demoapp";
    private static final String EXCHANGE_TEXT = "Exchange: Demo Game";
    private static final String EXCHANGE_URL = "http://market.example/details?id=com.example.demogame";
    private static byte[] icon, banner;
    private static final Pattern SESSION_ID = Pattern.compile("\"sessionId\":\"([^\"]*)\"");

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    private AdServer(HttpServer server) {
        this.server = server;
    }

    public static AdServer start() {
        try {
            System.setProperty("java.awt.headless", "true");
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            AdServer ad = new AdServer(s);
            s.createContext("/", ad::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "adserver");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(ad.port()));
            return ad;
        } catch (IOException e) {
            throw new RuntimeException("adserver: cannot start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public boolean await(String pathPart, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                for (String line : requests) {
                    if (line.contains(pathPart)) return true;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return false;
                try {
                    requests.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = ex.getRequestURI().getHost();
            String line = ex.getRequestMethod() + " " + (host == null ? "" : host) + path + " " + body;
            synchronized (requests) {
                requests.add(line);
                requests.notifyAll();
            }
            System.out.println("[adserver] " + line);

            byte[] out;
            String type = "application/octet-stream";
            if (path.equals("/bbmf_boss/application_createSession.action")) {
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.add(session);
                out = json("{\"resultCode\":\"0\",\"sessionId\":\"" + session + "\"}");
                type = "application/json";
            } else if (path.equals("/bbmf_boss/application_requestAdNetwork.action")) {
                Matcher m = SESSION_ID.matcher(body);
                out = json(m.find() && sessions.contains(m.group(1)) ? networkList() : "{\"resultCode\":\"-100012\"}");
                type = "application/json";
            } else if (path.equals("/bbmf/application_getHeadFile.action")) {
                out = header();
            } else if (path.equals("/bbmf/application_testHouseAd.action")) {
                out = houseAd();
            } else if (path.equals("/AdExchange/request_adRequsetFind.action")) {
                out = exchangeAd();
            } else {
                out = json("{}");
                type = "application/json";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[adserver] error: " + e);
            throw e;
        } finally {
            ex.close();
        }
    }

    private static byte[] json(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String networkList() {
        StringBuilder sb = new StringBuilder("{\"resultCode\":\"0\",\"flushTime\":\"" + flushTime() + "\",\"sdks\":[");
        int i = 0;
        for (int[] n : entries("adserver.networks")) {
            if (i++ > 0) sb.append(',');
            sb.append("{\"networkSDK\":\"").append(n[0]).append("\",\"sdkWeight\":\"").append(n[1])
              .append("\",\"sdkSyn\":\"").append(n[2] != 0 ? 1 : 0).append("\",\"failJump\":\"").append(n[3]).append("\"}");
        }
        return sb.append("]}").toString();
    }

    private static byte[] header() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = start(bo);
        d.writeShort(flushTime());
        List<int[]> sdks = entries("adserver.header");
        d.writeByte(sdks.size());
        for (int[] n : sdks) {
            d.writeByte(n[0]);
            d.writeByte(n[1]);
            d.writeByte(n[2] != 0 ? 1 : 0);
            d.writeByte(n[3]);
        }
        return bo.toByteArray();
    }

    private static byte[] houseAd() throws IOException {
        int type = Integer.getInteger("adserver.houseAdType", 1);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = start(bo);
        d.writeByte(type);
        d.writeInt(101);
        byte[] img = type == 2 ? images()[1] : images()[0];
        d.writeInt(img.length);
        d.write(img);
        if (type != 2) str(d, HOUSE_TEXT);
        str(d, HOUSE_HREF);
        str(d, HOUSE_PACKAGE);
        return bo.toByteArray();
    }

    private static byte[] exchangeAd() throws IOException {
        int type = Integer.getInteger("adserver.exchangeType", 1);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = start(bo);
        d.writeByte(type);
        d.writeInt(202);
        byte[] img = type == 2 ? images()[1] : images()[0];
        d.writeInt(img.length);
        d.write(img);
        if (type != 2) str(d, EXCHANGE_TEXT);
        str(d, EXCHANGE_URL);
        return bo.toByteArray();
    }

    /** Common start of the binary answers: version 1, success flag 1, 16 reserved zero bytes. */
    private static DataOutputStream start(ByteArrayOutputStream bo) throws IOException {
        DataOutputStream d = new DataOutputStream(bo);
        d.writeShort(1);
        d.writeByte(1);
        d.write(new byte[16]);
        return d;
    }

    private static void str(DataOutputStream d, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        d.writeShort(b.length);
        d.write(b);
    }

    private static int flushTime() {
        return Integer.getInteger("adserver.flushTime", 30);
    }

    /** Parses code:weight:syn:failover entries from the given property (default 1:100:0:0). */
    private static List<int[]> entries(String prop) {
        List<int[]> list = new ArrayList<>();
        for (String e : System.getProperty(prop, "1:100:0:0").split(",")) {
            if (e.isBlank()) continue;
            String[] p = e.trim().split(":");
            int[] n = new int[4];
            for (int i = 0; i < 4 && i < p.length; i++) n[i] = Integer.parseInt(p[i].trim());
            list.add(n);
        }
        return list;
    }

    /** { 48x48 icon, 320x50 banner }, generated once. */
    private static synchronized byte[][] images() throws IOException {
        if (icon == null) {
            icon = png(48, 48, new Color(0x2E, 0x7D, 0x32));
            banner = png(320, 50, new Color(0x15, 0x65, 0xC0));
        }
        return new byte[][] {icon, banner};
    }

    private static byte[] png(int w, int h, Color c) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        AdServer s = start();
        System.out.println("[adserver] listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
