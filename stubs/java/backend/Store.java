/*
 * Part of the backend stand-in (see Backend): the in-memory store. Tables are lists of records (maps whose
 * keys are the JSON names the app's beans read), first filled from the seed data (stubs/backend/seed/*.json); uploaded files are
 * kept by their path.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {
    private final Map<String, List<Map<String, Object>>> tables;
    private final Map<String, byte[]> files = new HashMap<>();
    private long ids = 1000;

    /** Reads the seed data: each *.json file of the folder holds some tables. */
    Store(String seedDir) throws IOException {
        tables = new LinkedHashMap<>();
        File[] seeds = new File(seedDir).listFiles();
        Arrays.sort(seeds);
        for (File f : seeds) {
            if (f.getName().endsWith(".json")) {
                String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                Map<String, List<Map<String, Object>>> seed = Backend.GSON.fromJson(json,
                        new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() { }.getType());
                tables.putAll(seed);
            }
        }
    }

    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** The first record of the table whose key holds value (compared as text), or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> r : table(table)) {
            if (r.get(key) != null && String.valueOf(r.get(key)).equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    /** Every record of the table whose key holds value. */
    public List<Map<String, Object>> all(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            if (r.get(key) != null && String.valueOf(r.get(key)).equals(String.valueOf(value))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Adds a record with a fresh "uid" and returns it. */
    public Map<String, Object> add(String table, Map<String, Object> r) {
        r.put("uid", nextId());
        table(table).add(r);
        return r;
    }

    public String nextId() {
        return String.valueOf(++ids);
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    /** Keeps an uploaded file and gives the path, relative to the image base, that serves it. */
    public String putFile(byte[] data) {
        String path = "upload/" + nextId() + ".jpg";
        files.put(path, data);
        return path;
    }

    /** A new record from alternating keys and values. */
    public static Map<String, Object> rec(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return r;
    }

    /** The time as the app shows it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Money as the app reads it: two decimals. */
    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** Kilometres between two points (haversine). */
    public static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
