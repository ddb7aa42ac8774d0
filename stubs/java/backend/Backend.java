/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) that answers the app's "APP/api/..." calls with real logic over an
 * in-memory Store seeded from stubs/backend/seed. Run it with its main (settings: -Dbackend.port,
 * -Dbackend.seed); tests start it in-process on a free port. Each area's endpoints live in a class of
 * their own (AccountApi, ...), registered in the constructor.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class Backend {
    /** One endpoint: returns the envelope's "result", or throws Fail for an answer with success=false. */
    public interface Api {
        Object call(Req req) throws Exception;
    }

    /** A refused call: its message is what the app shows. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public final Store store;
    private final Map<String, Api> apis = new HashMap<>();
    private final HttpServer server;

    public Backend(int port, String seedPath) throws IOException {
        store = new Store(seedPath);
        AccountApi.register(this);
        HomeApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        ErrandApi.register(this);
        WalletApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/APP/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** Starts a backend on a free port (0) or the given one. */
    public static Backend start(int port, String seedPath) throws IOException {
        return new Backend(port, seedPath);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(Integer.getInteger("backend.port", 8080),
                System.getProperty("backend.seed", "stubs/backend/seed"));
        System.out.println("backend listening at " + b.baseUrl());
    }

    /** Registers an endpoint under its path after "APP/api/", e.g. "member/authorize". */
    public void on(String path, Api api) {
        apis.put(path, api);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/APP/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/APP/".length());
        if (!path.startsWith("api/")) {
            byte[] img = store.file(path);
            send(ex, 200, "image/png", img != null ? img : path.startsWith("qrcode/") ? qrcode(path) : placeholder(path));
            return;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        Api api = apis.get(path.substring(4));
        if (api == null) {
            send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            Req req = new Req(store, readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestURI().getRawQuery());
            Object result;
            synchronized (store) {
                result = api.call(req);
            }
            out.put("success", true);
            out.put("error_code", 0);
            out.put("msg", req.msg);
            out.put("result", result);
        } catch (Fail f) {
            out.put("success", false);
            out.put("error_code", 1);
            out.put("msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out.put("success", false);
            out.put("error_code", 500);
            out.put("msg", "服务器错误：" + e);
        }
        send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** An image the seed data names but no one uploaded: a solid square whose colour follows the name. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        return png(img);
    }

    /** A QR code the app shows ("qrcode/<uid>.png", "qrcode/service/<sn>.png"): it holds that uid or number. */
    private static byte[] qrcode(String path) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(path.substring(path.lastIndexOf('/') + 1, path.length() - ".png".length()),
                    BarcodeFormat.QR_CODE, 256, 256);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
