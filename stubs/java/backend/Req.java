/* Part of the backend stand-in (see Backend): one call's parameters, form or multipart, and its member. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final Store store;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** The envelope's msg on success; an endpoint may set its own. */
    public String msg = "成功";

    Req(Store store, byte[] body, String contentType, String query) {
        this.store = store;
        if (query != null) {
            form(query);
        }
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void form(String s) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(Backend.decode(pair.substring(0, eq)), Backend.decode(pair.substring(eq + 1)));
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            if (name == null) {
                continue;
            }
            if (headers.contains("filename=")) {
                // a second file under the same name (several photos) keeps its own key: name1, name2, ...
                files.put(files.containsKey(name) ? name + files.size() : name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String from, String to) {
        int a = s.indexOf(from);
        if (a < 0) {
            return null;
        }
        a += from.length();
        return s.substring(a, s.indexOf(to, a));
    }

    /** A parameter, or null when it was not sent or is empty. */
    public String p(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    /** A parameter the call can't do without; missing, the call is refused with msg. */
    public String need(String name, String msg) {
        String v = p(name);
        if (v == null) {
            throw new Backend.Fail(msg);
        }
        return v;
    }

    public int i(String name, int def) {
        String v = p(name);
        return v == null ? def : (int) Double.parseDouble(v);
    }

    public double d(String name, double def) {
        String v = p(name);
        return v == null ? def : Double.parseDouble(v);
    }

    /** The member whose session access_id names; a call without one is refused. */
    public Map<String, Object> member() {
        String id = p("access_id");
        Map<String, Object> m = id == null ? null : store.find("members", "access_id", id);
        if (m == null) {
            throw new Backend.Fail("请先登录");
        }
        return m;
    }

    /** One page of a list, by pageNumber (from 1; 0 is taken as 1) and pageSize. */
    public <T> List<T> page(List<T> all) {
        int size = i("pageSize", 10);
        int from = (Math.max(i("pageNumber", 1), 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
