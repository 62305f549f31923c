// Stand-in for the shop's backend (the PHP endpoints of catalog.example, shop.example and
// app.example), which can't be had here: a small working server on the JDK's HttpServer that
// holds products, cities, couriers and the orders it is sent, in memory. Every request comes to
// it whatever its host (the app's http.proxyHost points here). https comes through a CONNECT
// tunnel on its second port (the app's https.proxyHost), where TLS ends with the stand-in's own
// certificate for those three hosts, made with the JDK's keytool into target/shop-stand-in.p12 (the
// app's trust store). Alone: java stubs/backend/ShopBackend.java [port [https port]]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ShopBackend {

    static final String[] ORDER_FIELDS = {"nama", "email", "alamat", "qty", "kota", "kurir", "totalharga", "namaproduk", "status"};
    // id, judul, harga, keterangan
    static final String[][] PRODUCTS = {
            {"1", "Serum Wajah", "150000", "<p>Serum untuk kulit <b>wajah</b> yang cerah.</p>"},
            {"2", "Masker Lumpur", "85000", "<p>Masker lumpur, <i>sekali pakai</i>.</p>"},
            {"3", "Krim Malam", "120000", "<p>Krim malam untuk semua jenis kulit.</p>"}};
    static final String[] KOTA = {"Jakarta", "Bandung", "Surabaya"};
    // id, kurir, harga
    static final String[][] KURIR = {{"1", "JNE", "9000"}, {"2", "TIKI", "12000"}, {"3", "POS", "7000"}};

    public static final File KEY_STORE = new File("target/shop-stand-in.p12");
    public static final String KEY_STORE_PASSWORD = "stand-in";

    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final byte[] picture;
    private final ServerSocket tunnels;
    private final SSLContext tls;

    public ShopBackend(int port, int httpsPort) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x00897B));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        picture = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        tls = SSLContext.getInstance("TLS");
        tls.init(keys(), null, null);
        tunnels = new ServerSocket(httpsPort, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = tunnels.accept();
                daemon(() -> tunnel(client));
            }
        });
    }

    public int httpsPort() {
        return tunnels.getLocalPort();
    }

    private static KeyManager[] keys() throws Exception {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getParentFile().mkdirs();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "shop",
                    "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=shop.example",
                    "-ext", "SAN=dns:catalog.example,dns:shop.example,dns:app.example", "-storetype", "PKCS12",
                    "-keystore", KEY_STORE.getPath(), "-storepass", KEY_STORE_PASSWORD).inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, KEY_STORE_PASSWORD.toCharArray());
        return factory.getKeyManagers();
    }

    // answers the CONNECT, ends the TLS and passes the bytes on to the plain server, both ways
    private void tunnel(Socket client) throws IOException {
        try (Socket tunnelled = client; Socket plain = new Socket("127.0.0.1", port())) {
            InputStream in = client.getInputStream();
            for (int ends = 0; ends < 4; ) {
                int b = in.read();
                ends = b == '\r' || b == '\n' ? ends + 1 : b < 0 ? 4 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            daemon(() -> secure.getInputStream().transferTo(plain.getOutputStream()));
            plain.getInputStream().transferTo(secure.getOutputStream());
        }
    }

    interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // a connection that ends
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        params.putAll(form(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
        String body;
        switch (path) {
            case "/berita/product.php":
            case "/berita/detailproduct.php":
                List<Map<String, String>> berita = new ArrayList<>();
                String gambar = "http://" + ex.getRequestHeaders().getFirst("Host") + "/gambar/";
                for (String[] p : PRODUCTS) {
                    if (path.equals("/berita/product.php") || p[0].equals(params.get("id_product"))) {
                        berita.add(row("id", p[0], "judul", p[1], "harga", p[2], "gambar", gambar + p[0] + ".png", "keterangan", p[3]));
                    }
                }
                body = "{\"berita\":" + json(berita) + "}";
                break;
            case "/berita/kota.php":
                List<Map<String, String>> kota = new ArrayList<>();
                for (String k : KOTA) {
                    kota.add(row("kota", k));
                }
                body = "{\"result\":" + json(kota) + "}";
                break;
            case "/berita/kurir.php":
                List<Map<String, String>> kurir = new ArrayList<>();
                for (String[] k : KURIR) {
                    kurir.add(row("id", k[0], "kurir", k[1], "harga", k[2]));
                }
                body = "{\"result\":" + json(kurir) + "}";
                break;
            case "/berita/insertorder.php":
                Map<String, String> order = order(params);
                orders.add(order);
                body = answer(true, "Pesanan " + order.get("namaproduk") + " atas nama " + order.get("nama") + " disimpan");
                break;
            case "/insert/view.php":
                body = "{\"value\":\"1\",\"result\":" + json(orders) + "}";
                break;
            case "/insert/search.php":
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> o : orders) {
                    if (o.get("nama").contains(params.get("search"))) {
                        found.add(o);
                    }
                }
                body = "{\"value\":\"" + (found.isEmpty() ? 0 : 1) + "\",\"result\":" + json(found) + "}";
                break;
            case "/insert/update.php":
                int i = indexOf(params.get("nama"));
                if (i >= 0) {
                    orders.set(i, order(params));
                }
                body = answer(i >= 0, i >= 0 ? "Data diubah" : "Data tidak ditemukan");
                break;
            case "/insert/delete.php":
                int j = indexOf(params.get("npm"));
                if (j >= 0) {
                    orders.remove(j);
                }
                body = answer(j >= 0, j >= 0 ? "Data dihapus" : "Data tidak ditemukan");
                break;
            default:
                if (path.startsWith("/gambar/")) {
                    send(ex, 200, "image/png", picture);
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                }
                return;
        }
        send(ex, 200, "application/json", body.getBytes("UTF-8"));
    }

    private int indexOf(String nama) {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).get("nama").equals(nama)) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> order(Map<String, String> params) {
        Map<String, String> order = new LinkedHashMap<>();
        for (String field : ORDER_FIELDS) {
            order.put(field, params.getOrDefault(field, ""));
        }
        return order;
    }

    private static String answer(boolean ok, String message) {
        return "{\"value\":\"" + (ok ? 1 : 0) + "\",\"message\":" + quote(message) + "}";
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static String json(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            String sep = "";
            for (Map.Entry<String, String> e : row.entrySet()) {
                sb.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                sep = ",";
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static String quote(String s) {
        return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        ShopBackend backend = new ShopBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8443);
        System.out.println("shop backend stand-in on 127.0.0.1:" + backend.port() + ", https tunnel on " + backend.httpsPort());
    }
}
