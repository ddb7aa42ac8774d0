/* Part of the backend stand-in (see Backend): home, places, search and check-in. */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.rec;

public class HomeApi {
    static void register(final Backend b) {
        final Store s = b.store;
        b.on("member/buy/getIndexImages", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> m : r.page(s.table("banners"))) {
                    out.add(rec("img", b.baseUrl() + m.get("img")));
                }
                return out;
            }
        });
        // Shops around the position sent, nearest first, or by rating (sortType starLeval, orderBy desc/asc);
        // distances in km; filters by category, distance band (km) and keyword.
        b.on("member/buy/searchShops", new Backend.Api() {
            public Object call(Req r) {
                double lat = r.d("latitude", 0), lon = r.d("longitude", 0);
                double min = r.d("minDistance", 0), max = r.d("maxDistance", Double.MAX_VALUE);
                String type = r.p("shopType"), key = r.p("keyword");
                if (key != null) {
                    Map<String, Object> w = s.find("hotWords", "keyword", key);
                    if (w == null) {
                        w = rec("keyword", key, "count", 0L);
                        s.table("hotWords").add(w);
                    }
                    w.put("count", ((Number) w.get("count")).longValue() + 1);
                }
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> shop : s.table("shops")) {
                    double km = Store.km(lat, lon, ((Number) shop.get("latitude")).doubleValue(),
                            ((Number) shop.get("longitude")).doubleValue());
                    if (km < min || km > max || type != null && !type.equals(shop.get("shopType"))
                            || key != null && !String.valueOf(shop.get("shopName")).contains(key)) {
                        continue;
                    }
                    Map<String, Object> o = new LinkedHashMap<>(shop);
                    o.put("shopImage", b.baseUrl() + shop.get("shopImage"));
                    o.put("distance", String.format("%.2f", km));
                    out.add(o);
                }
                final String by = "starLeval".equals(r.p("sortType")) && r.p("orderBy") != null ? r.p("orderBy") : null;
                Collections.sort(out, new Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> a, Map<String, Object> c) {
                        if (by == null) {
                            return Double.compare(Double.parseDouble((String) a.get("distance")),
                                    Double.parseDouble((String) c.get("distance")));
                        }
                        int star = Double.compare(((Number) a.get("foodStar")).doubleValue(),
                                ((Number) c.get("foodStar")).doubleValue());
                        return "asc".equals(by) ? star : -star;
                    }
                });
                return r.page(out);
            }
        });
        // The most searched words: seeded counts, and each keyword search counts one.
        b.on("member/checkIn/cxPopularSearches", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> words = new ArrayList<>(s.table("hotWords"));
                Collections.sort(words, new Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> a, Map<String, Object> c) {
                        return Long.compare(((Number) c.get("count")).longValue(), ((Number) a.get("count")).longValue());
                    }
                });
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> w : words.subList(0, Math.min(8, words.size()))) {
                    out.add(rec("keyword", w.get("keyword")));
                }
                return out;
            }
        });
        b.on("common/getAllCity", new Backend.Api() {
            public Object call(Req r) {
                return rec("cityList", s.table("cities"));
            }
        });
        b.on("member/checkIn/checkInShow", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> last = lastCheckIn(s, m);
                LocalDate today = LocalDate.now();
                boolean done = last != null && today.toString().equals(last.get("date"));
                boolean going = done || last != null && today.minusDays(1).toString().equals(last.get("date"));
                return rec("isCheck", done ? "1" : "0", "checkDays", going ? String.valueOf(last.get("days")) : "0",
                        "integral", m.get("scores"), "rule", s.table("checkInRule").get(0).get("rule"));
            }
        });
        // One check-in a day; consecutive days count on, and each earns the rule's points.
        b.on("member/checkIn/checkIn", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> last = lastCheckIn(s, m);
                LocalDate today = LocalDate.now();
                if (last != null && today.toString().equals(last.get("date"))) {
                    throw new Backend.Fail("今天已经签到过了");
                }
                long days = last != null && today.minusDays(1).toString().equals(last.get("date"))
                        ? Long.parseLong(String.valueOf(last.get("days"))) + 1 : 1;
                s.table("checkIns").add(rec("memberUid", m.get("uid"), "date", today.toString(), "days", days));
                long points = ((Number) s.table("checkInRule").get(0).get("points")).longValue();
                m.put("scores", String.valueOf(Long.parseLong(String.valueOf(m.get("scores"))) + points));
                r.msg = "签到成功，积分+" + points;
                return null;
            }
        });
    }

    private static Map<String, Object> lastCheckIn(Store s, Map<String, Object> m) {
        List<Map<String, Object>> all = s.all("checkIns", "memberUid", m.get("uid"));
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

}
