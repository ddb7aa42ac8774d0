/* Part of the backend stand-in (see Backend): errands ("help me") and same-city services. */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static backend.Store.money;
import static backend.Store.now;
import static backend.Store.rec;

public class ErrandApi {
    private static final String[] HELP = {"Send", "Get", "Buy", "Queue", "Make"};

    static void register(final Backend b) {
        final Store s = b.store;
        // Errands: the fee rule of each type (the one area served here), its code echoed back on save.
        b.on("member/homeService/getHelpMeInfo", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> out = rec("typeList", s.all("helpTypes", "type", r.p("type")));
                out.putAll(s.find("helpRules", "type", r.p("type")));
                return out;
            }
        });
        b.on("member/homeService/getHelpMeDistance", new Backend.Api() {
            public Object call(Req r) {
                return rec("distance", String.valueOf(km(address(s, r.p("addressUidFrom")), address(s, r.p("addressUidTo")))));
            }
        });
        for (int i = 0; i < HELP.length; i++) {
            final String type = String.valueOf(i + 1);
            b.on("member/homeService/saveHelpMe" + HELP[i], new Backend.Api() {
                public Object call(Req r) {
                    return saveHelp(s, r, type);
                }
            });
        }
        b.on("member/homeService/getMyHelpMeList", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> o : s.all("helpOrders", "memberUid", r.member().get("uid"))) {
                    if (o.get("status").equals(r.p("status"))) {
                        mine.add(0, o);
                    }
                }
                return r.page(mine);
            }
        });
        // Same-city services: posted in state "0" (未接单), priced by the platform into "1" (待支付), then paid
        // "2", accepted by a courier "3", finished "4".
        service(b, "saveHomeDelivery", "同城快递", "goodsType", "goodsName", "telephoneFrom",
                "serviceTime cityName addressFrom contactFrom telephoneFrom addressTo contactTo telephoneTo goodsName worth weight");
        service(b, "saveHomeBuy", "同城代购", "goodsType", "goodsName", "telephoneTo",
                "serviceTime cityName goodsName worth addressFrom addressTo contactTo telephoneTo");
        service(b, "saveHomeDriver", "同城代驾", "driverType", "addressTo", "telephone",
                "serviceTime cityName addressFrom addressTo carType telephone");
        service(b, "saveHomeService", "同城服务", "serviceType", "content", "telephone",
                "serviceTime cityName address content demand telephone");
        for (final String t : new String[] {"goodsType", "driverType", "serviceType"}) {
            b.on("member/homeService/get" + Character.toUpperCase(t.charAt(0)) + t.substring(1), new Backend.Api() {
                public Object call(Req r) {
                    return s.table(t + "s");
                }
            });
        }
        b.on("member/homeService/getHomeServiceList", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> all = new ArrayList<>(s.table("homeServices"));
                Collections.reverse(all);
                return all.subList(0, Math.min(10, all.size()));
            }
        });
        b.on("member/homeService/getMyHomeServiceList", new Backend.Api() {
            public Object call(Req r) {
                List<String> states = Arrays.asList(r.need("serviceState", "请选择状态").split(","));
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> o : s.all("homeServices", "memberUid", r.member().get("uid"))) {
                    if (states.contains(o.get("state"))) {
                        mine.add(0, o);
                    }
                }
                return mine;
            }
        });
        b.on("member/homeService/getHomeServiceDetail", new Backend.Api() {
            public Object call(Req r) {
                return own(s, r);
            }
        });
        b.on("member/homeService/payOffLine", new Backend.Api() {
            public Object call(Req r) {
                paid(own(s, r), "线下支付").put("payAmount", r.p("totalAmount"));
                return null;
            }
        });
        b.on("member/homeService/payByBalance", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> o = own(s, r);
                Map<String, Object> m = r.member();
                long left = cents(m.get("money")) - cents(o.get("memberPayAmount"));
                if (left < 0) {
                    throw new Backend.Fail("余额不足");
                }
                paid(o, "余额支付");
                m.put("money", money(left / 100.0));
                return "支付成功";
            }
        });
        b.on("member/homeService/deleteHomeService", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> o = own(s, r);
                if ("2".equals(o.get("state")) || "3".equals(o.get("state"))) {
                    throw new Backend.Fail("服务进行中，不能删除");
                }
                s.table("homeServices").remove(o);
                return null;
            }
        });
    }

    /** An errand order, priced by its fee rule as the app prices it; "fee" is what the member pays. */
    static Object saveHelp(Store s, Req r, String type) {
        Map<String, Object> m = r.member();
        Map<String, Object> rule = s.find("helpRules", "code", r.need("code", "收费标准已变更，请重新下单"));
        Map<String, Object> kind = s.find("helpTypes", "uid", r.need("goodsType", "请选择类型"));
        Map<String, Object> from = address(s, r.p("addressUidFrom"));
        Map<String, Object> o = rec("memberUid", m.get("uid"), "orderSn", sn(s), "type", type, "goodsType", kind.get("uid"),
                "typeName", kind.get("name"), "serviceTime", r.need("serviceTime", "请选择时间"), "addressFrom", place(from),
                "content", r.p("content") != null ? r.p("content") : r.p("remarks"), "status", "1", "addTime", now(),
                "qrcodeMember", String.format("%06d", new Random().nextInt(1000000)));
        double fee;
        double extra = d(rule, "yajin");
        if (Integer.parseInt(type) <= 3) {
            Map<String, Object> to = address(s, r.p("addressUidTo"));
            double km = km(from, to);
            double weight = r.d("weight", 0);
            fee = d(rule, "qibuFea") + over(rule, Math.ceil(km), "qibuJuli", "chaoJuli", "chaoFea")
                    + over(rule, weight, "qibuWeight", "chaoWeight", "chaoWeightFea");
            extra = "3".equals(type) ? r.d("worth", 0) : 0;
            o.putAll(rec("addressTo", place(to), "distance", String.valueOf(km), "goodsName", r.need("goodsName", "请输入商品名称"),
                    "weight", r.p("weight"), "worth", r.p("worth")));
        } else if ("4".equals(type)) {
            fee = d(rule, "qibuFea") + over(rule, r.d("time", 0), "qibuJuli", "chaoJuli", "chaoFea");
            o.put("time", r.need("time", "请输入排队时长"));
        } else {
            fee = Double.parseDouble(r.need("serviceFee", "请输入服务费用"));
        }
        o.put("deliveryFee", money(fee));
        o.put("memberPayAmount", money(fee + extra));
        s.add("helpOrders", o);
        return rec("orderSn", o.get("orderSn"), "fee", o.get("memberPayAmount"));
    }

    /** Each step (started) beyond the base adds the step fee. */
    static double over(Map<String, Object> rule, double x, String base, String step, String fee) {
        return x > d(rule, base) ? Math.ceil((x - d(rule, base)) / d(rule, step)) * d(rule, fee) : 0;
    }

    /** One kind of same-city request: created in state "0", or changed while still in it. */
    static void service(Backend b, String path, final String type, final String typeKey, final String titleKey,
                        final String telKey, final String fields) {
        final Store s = b.store;
        b.on("member/homeService/" + path, new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> o;
                if (r.p("serviceUid") != null) {
                    o = own(s, r);
                    if (!"0".equals(o.get("state"))) {
                        throw new Backend.Fail("已接单，不能修改");
                    }
                } else {
                    String sn = sn(s);
                    o = rec("memberUid", m.get("uid"), "orderSn", sn, "type", type, "state", "0", "addTime", now(),
                            "qrcodeMember", "qrcode/service/" + sn + ".png", "deliveryFee", "0.00", "discountAmount", "0.00",
                            "memberPayAmount", "0.00");
                }
                Map<String, Object> kind = s.find(typeKey + "s", "uid", r.need(typeKey, "请选择类型"));
                o.put(typeKey, kind.get("uid"));
                o.put(typeKey + "Name", kind.get("name"));
                o.put("typeName", kind.get("name"));
                for (String f : fields.split(" ")) {
                    o.put(f, r.need(f, "请填写完整信息"));
                }
                o.put("title", o.get(titleKey));
                o.put("telephone", o.get(telKey));
                if (o.get("uid") == null) {
                    s.add("homeServices", o);
                }
                return null;
            }
        });
    }

    /** The caller's own same-city request named by serviceUid. */
    static Map<String, Object> own(Store s, Req r) {
        Map<String, Object> o = s.find("homeServices", "uid", r.p("serviceUid"));
        if (o == null || !o.get("memberUid").equals(r.member().get("uid"))) {
            throw new Backend.Fail("服务不存在");
        }
        return o;
    }

    static Map<String, Object> paid(Map<String, Object> o, String payType) {
        if (!"1".equals(o.get("state"))) {
            throw new Backend.Fail("当前状态不能支付");
        }
        o.put("state", "2");
        o.put("payType", payType);
        return o;
    }

    static Map<String, Object> address(Store s, Object uid) {
        Map<String, Object> a = s.find("addresses", "uid", uid);
        if (a == null) {
            throw new Backend.Fail("请选择地址");
        }
        return a;
    }

    static String place(Map<String, Object> a) {
        return a.get("address") + String.valueOf(a.get("addrDetail"));
    }

    /** Great-circle distance between two addresses' coordinates, in km to two places. */
    static double km(Map<String, Object> a, Map<String, Object> b) {
        return Math.round(Store.km(d(a, "latitude"), d(a, "longitude"), d(b, "latitude"), d(b, "longitude")) * 100) / 100.0;
    }

    static double d(Map<String, Object> r, String key) {
        return Double.parseDouble(String.valueOf(r.get(key)));
    }

    static long cents(Object money) {
        return Math.round(Double.parseDouble(String.valueOf(money)) * 100);
    }

    static String sn(Store s) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + s.nextId();
    }
}
