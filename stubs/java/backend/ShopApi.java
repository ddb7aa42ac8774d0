/* Part of the backend stand-in (see Backend): shop menus, carts, order confirmation, favourites and addresses. */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.money;
import static backend.Store.now;
import static backend.Store.rec;

public class ShopApi {
    static void register(final Backend b) {
        final Store s = b.store;
        b.on("member/buy/getShopFoods", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> shop = shop(s, r.p("shopUid"));
                Map<String, List<Object>> cats = new LinkedHashMap<>();
                for (Map<String, Object> f : s.all("foods", "shopUid", shop.get("uid"))) {
                    if (!cats.containsKey(f.get("category"))) {
                        cats.put((String) f.get("category"), new ArrayList<Object>());
                    }
                    cats.get(f.get("category")).add(rec("uid", f.get("uid"), "foodName", f.get("foodName"),
                            "foodImg", b.baseUrl() + f.get("foodImg"), "monthSoldNum", f.get("monthSoldNum"),
                            "introduction", f.get("introduction"), "price", num(f.get("price")),
                            "foodDiscount", num(f.get("foodDiscount")), "foodnum", 0));
                }
                List<Object> info = new ArrayList<>();
                for (Map.Entry<String, List<Object>> c : cats.entrySet()) {
                    info.add(rec("name", c.getKey(), "foodList", c.getValue()));
                }
                return rec("isCollected", collect(s, m, shop) == null ? "0" : "1", "foodsInfo", info,
                        "shop", rec("shopName", shop.get("shopName"), "startPrice", num(shop.get("startPrice")),
                                "deliveryFee", num(shop.get("deliveryFee")), "deliveryByPlatform", shop.get("deliveryByPlatform")));
            }
        });
        // Good: food stars 4-5, mid: 3, bad: below 3; "isOnlyWord" 1 keeps reviews with text. Newest first.
        b.on("member/buy/getShopComment", new Backend.Api() {
            public Object call(Req r) {
                r.member();
                List<Map<String, Object>> all = s.all("comments", "shopUid", shop(s, r.p("shopUid")).get("uid"));
                Collections.sort(all, new Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> x, Map<String, Object> y) {
                        return String.valueOf(y.get("addTime")).compareTo(String.valueOf(x.get("addTime")));
                    }
                });
                double food = 0, service = 0;
                int[] n = new int[3];
                List<Map<String, Object>> shown = new ArrayList<>();
                for (Map<String, Object> c : all) {
                    food += num(c.get("foodStar"));
                    service += num(c.get("serviceStar"));
                    int kind = num(c.get("foodStar")) >= 4 ? 0 : num(c.get("foodStar")) >= 3 ? 1 : 2;
                    n[kind]++;
                    boolean text = c.get("content") != null && !String.valueOf(c.get("content")).isEmpty();
                    if ((r.p("sortType") == null || r.p("sortType").equals(new String[] {"good", "mid", "bad"}[kind]))
                            && (!"1".equals(r.p("isOnlyWord")) || text)) {
                        shown.add(rec("memberName", c.get("memberName"), "headImage", c.get("headImage"), "addTime", c.get("addTime"),
                                "content", c.get("content"), "foodStar", num(c.get("foodStar")), "serviceStar", num(c.get("serviceStar")),
                                "reply", c.get("reply"), "imagePathList", photos(c.get("imagePathList"))));
                    }
                }
                int count = Math.max(all.size(), 1);
                return rec("shopStar", rec("foodStar", round1(food / count), "serviceStar", round1(service / count),
                        "allStar", round1((food + service) / count / 2), "commentNum", all.size(),
                        "goodNum", n[0], "midNum", n[1], "badNum", n[2]), "commentList", r.page(shown));
            }
        });
        b.on("member/collect/collectShop", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> shop = shop(s, r.p("shopUid"));
                Map<String, Object> c = collect(s, m, shop);
                if (c != null) {
                    s.table("collects").remove(c);
                    r.msg = "已取消收藏";
                } else {
                    s.table("collects").add(rec("memberUid", m.get("uid"), "shopUid", shop.get("uid")));
                    r.msg = "收藏成功";
                }
                return null;
            }
        });
        b.on("member/cart/updateCart", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> f = s.find("foods", "uid", r.need("foodUid", "请选择商品"));
                if (f == null) {
                    throw new Backend.Fail("商品不存在");
                }
                Map<String, Object> line = null;
                for (Map<String, Object> l : s.all("carts", "memberUid", m.get("uid"))) {
                    line = f.get("uid").equals(l.get("foodUid")) ? l : line;
                }
                int n = (line == null ? 0 : ((Number) line.get("foodNum")).intValue()) + r.i("addNum", 0);
                if (line == null && n > 0) {
                    s.table("carts").add(rec("memberUid", m.get("uid"), "shopUid", f.get("shopUid"), "foodUid", f.get("uid"), "foodNum", n));
                } else if (line != null && n > 0) {
                    line.put("foodNum", n);
                } else if (line != null) {
                    s.table("carts").remove(line);
                }
                return null;
            }
        });
        b.on("member/cart/getMyCart", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> items = new ArrayList<>();
                int count = 0;
                for (Map<String, Object> l : cart(s, r.member(), r.p("shopUid"))) {
                    Map<String, Object> f = s.find("foods", "uid", l.get("foodUid"));
                    items.add(rec("foodUid", f.get("uid"), "foodName", f.get("foodName"), "foodNum", l.get("foodNum"),
                            "foodPrice", money(num(f.get("price"))), "packingAmount", 0.0, "foodDiscount", num(f.get("foodDiscount"))));
                    count += ((Number) l.get("foodNum")).intValue();
                }
                return rec("cartItem", items, "totalAmount", total(s, items), "totalCount", count);
            }
        });
        b.on("member/cart/clearCart", new Backend.Api() {
            public Object call(Req r) {
                s.table("carts").removeAll(cart(s, r.member(), r.p("shopUid")));
                return null;
            }
        });
        b.on("member/cart/getMyCartActivity", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                List<Map<String, Object>> acts = activities(s, m, r.p("shopUid"));
                double cut = 0;
                for (Map<String, Object> a : acts) {
                    cut += ((Number) a.get("activityType")).intValue() == 2 ? num(a.get("cutFee")) : 0;
                }
                return rec("activityList", acts, "foodDiscount", cut, "memberDeliveryFee", 0.0, "memberDeliveryFeeDiscount", 0.0);
            }
        });
        // The app sends no access_id here: the member is the address's owner.
        b.on("member/order/changeDeliveryFee", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> shop = shop(s, r.p("shopUid"));
                Map<String, Object> a = s.find("addresses", "uid", r.need("addressUid", "请选择收货地址"));
                if (a == null) {
                    throw new Backend.Fail("地址不存在");
                }
                Map<String, Object> m = s.find("members", "uid", a.get("memberUid"));
                Map<String, Object> rule = s.find("deliveryRules", "shopUid", shop.get("uid"));
                return rec("isInDistince", inRange(shop, a, rule) ? "1" : "0", "yue", m.get("money"), "bili", rule.get("bili"),
                        "integral", m.get("scores"), "deliveryFee", money(num(shop.get("deliveryFee"))));
            }
        });
        b.on("member/order/saveCartOrder", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> shop = shop(s, r.p("shopUid"));
                Map<String, Object> a = s.find("addresses", "uid", r.need("addressUid", "请选择收货地址"));
                if (a == null || !a.get("memberUid").equals(m.get("uid"))) {
                    throw new Backend.Fail("请选择收货地址");
                }
                if (!inRange(shop, a, s.find("deliveryRules", "shopUid", shop.get("uid")))) {
                    throw new Backend.Fail("您选择的地址超出商家配送范围");
                }
                List<Map<String, Object>> lines = cart(s, m, shop.get("uid"));
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> l : lines) {
                    Map<String, Object> f = s.find("foods", "uid", l.get("foodUid"));
                    items.add(rec("foodUid", f.get("uid"), "foodName", f.get("foodName"), "foodNum", String.valueOf(l.get("foodNum")),
                            "foodPrice", money(num(f.get("price"))), "foodDiscount", num(f.get("foodDiscount")),
                            "packingAmount", 0.0, "packingPrice", 0.0));
                }
                double food = total(s, items);
                if (items.isEmpty()) {
                    throw new Backend.Fail("购物车是空的");
                }
                if (food < num(shop.get("startPrice"))) {
                    throw new Backend.Fail("未达到起送价");
                }
                List<Map<String, Object>> acts = activities(s, m, shop.get("uid"));
                double cut = 0;
                for (Map<String, Object> act : acts) {
                    cut += num(act.get("cutFee"));
                    act.put("cutFee", money(num(act.get("cutFee"))));
                }
                double fee = num(shop.get("deliveryFee"));
                double pay = Math.max(0, round(food - cut + fee));
                String payType = "4".equals(r.p("payType")) ? "4" : "0";
                if ("4".equals(payType)) {
                    double left = num(m.get("money")) - pay;
                    if (left < 0) {
                        throw new Backend.Fail("当前余额不足，请选择其他支付方式。");
                    }
                    m.put("money", money(left));
                }
                String sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.nextId();
                s.table("orders").add(rec("orderSn", sn, "memberUid", m.get("uid"), "shopUid", shop.get("uid"),
                        "shopName", shop.get("shopName"), "shopImage", shop.get("shopImage"),
                        "addTime", now(),
                        "totalAmount", money(pay), "memberPayAmount", money(pay), "foodAmount", food, "packingAmount", 0.0,
                        "deliveryFee", money(fee), "discountAmount", round(cut), "orderState", "4".equals(payType) ? "1" : "0",
                        "payType", payType, "isComment", "0", "orderItem", items, "orderActivityList", acts,
                        "contact", a.get("contact"), "telephone", a.get("telephone"), "address", a.get("address") + " " + a.get("addrDetail"),
                        "addressUid", a.get("uid"), "remark", r.p("remark") == null ? "" : r.p("remark"),
                        "hopeArriveTime", r.p("hopeArriveTime") == null ? "0" : r.p("hopeArriveTime")));
                s.table("carts").removeAll(lines);
                return rec("orderSn", sn, "orderAmount", money(pay));
            }
        });
        // No pay service answers here: the prepay order is kept and its id handed out; nothing marks it paid.
        b.on("member/pay/weixinPay", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                String sn = r.need("orderSn", "订单不存在");
                Map<String, Object> o = s.find("orders", "orderSn", sn);
                if (o != null && !"0".equals(o.get("orderState"))) {
                    throw new Backend.Fail("订单已支付");
                }
                String id = "wx" + s.nextId();
                s.table("prepays").add(rec("prepay_id", id, "orderSn", sn, "totalAmount", r.p("totalAmount"), "memberUid", m.get("uid")));
                return rec("params", rec("prepay_id", id));
            }
        });
        b.on("member/address/findMyAddressList", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> list = s.all("addresses", "memberUid", r.member().get("uid"));
                Collections.sort(list, new Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> x, Map<String, Object> y) {
                        return String.valueOf(y.get("isDefault")).compareTo(String.valueOf(x.get("isDefault")));
                    }
                });
                return list;
            }
        });
        b.on("member/address/saveAddress", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> a = r.p("addressUid") == null ? null : address(s, m, r);
                if (a == null) {
                    boolean first = s.all("addresses", "memberUid", m.get("uid")).isEmpty();
                    a = s.add("addresses", rec("memberUid", m.get("uid"), "isDefault", first ? "1" : "0"));
                }
                a.put("contact", r.need("contact", "请输入您的姓名"));
                a.put("telephone", r.need("telephone", "请输入您的手机号"));
                a.put("sex", "2".equals(r.p("sex")) ? "2" : "1");
                a.put("address", r.need("address", "请选择地址"));
                a.put("addrDetail", r.need("addrDetail", "请输入详细地址"));
                a.put("latitude", r.p("latitude"));
                a.put("longitude", r.p("longitude"));
                return null;
            }
        });
        b.on("member/address/setDefault", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> a = address(s, m, r);
                for (Map<String, Object> o : s.all("addresses", "memberUid", m.get("uid"))) {
                    o.put("isDefault", o == a ? "1" : "0");
                }
                return null;
            }
        });
        b.on("member/address/deleteAddress", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> a = address(s, m, r);
                s.table("addresses").remove(a);
                List<Map<String, Object>> left = s.all("addresses", "memberUid", m.get("uid"));
                if ("1".equals(a.get("isDefault")) && !left.isEmpty()) {
                    left.get(0).put("isDefault", "1");
                }
                r.msg = "删除成功";
                return null;
            }
        });
    }

    private static Map<String, Object> shop(Store s, Object uid) {
        Map<String, Object> shop = s.find("shops", "uid", uid);
        if (shop == null) {
            throw new Backend.Fail("商家不存在");
        }
        return shop;
    }

    private static Map<String, Object> address(Store s, Map<String, Object> m, Req r) {
        Map<String, Object> a = s.find("addresses", "uid", r.need("addressUid", "请选择地址"));
        if (a == null || !a.get("memberUid").equals(m.get("uid"))) {
            throw new Backend.Fail("地址不存在");
        }
        return a;
    }

    private static Map<String, Object> collect(Store s, Map<String, Object> m, Map<String, Object> shop) {
        for (Map<String, Object> c : s.all("collects", "memberUid", m.get("uid"))) {
            if (shop.get("uid").equals(c.get("shopUid"))) {
                return c;
            }
        }
        return null;
    }

    /** The member's cart lines for one shop. */
    private static List<Map<String, Object>> cart(Store s, Map<String, Object> m, Object shopUid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : s.all("carts", "memberUid", m.get("uid"))) {
            if (l.get("shopUid").equals(shopUid)) {
                out.add(l);
            }
        }
        return out;
    }

    /** Sum of price x count of cart items (foodPrice, foodNum). */
    private static double total(Store s, List<Map<String, Object>> items) {
        double t = 0;
        for (Map<String, Object> i : items) {
            t += num(i.get("foodPrice")) * num(i.get("foodNum"));
        }
        return round(t);
    }

    /** The shop's activities the cart meets: new user (no order yet), spend-and-save, gift. */
    private static List<Map<String, Object>> activities(Store s, Map<String, Object> m, Object shopUid) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> l : cart(s, m, shopUid)) {
            items.add(rec("foodPrice", s.find("foods", "uid", l.get("foodUid")).get("price"), "foodNum", l.get("foodNum")));
        }
        double food = total(s, items);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : s.all("shopActivities", "shopUid", shopUid)) {
            int type = ((Number) a.get("activityType")).intValue();
            if (type == 1 ? s.find("orders", "memberUid", m.get("uid")) == null : food >= num(a.get("full"))) {
                out.add(rec("activityUid", a.get("activityUid"), "activityType", type, "cutFee", num(a.get("cutFee")), "name", a.get("name")));
            }
        }
        return out;
    }

    /** Within the shop's delivery distance (km) of the address's place. */
    private static boolean inRange(Map<String, Object> shop, Map<String, Object> a, Map<String, Object> rule) {
        if (a.get("latitude") == null || a.get("longitude") == null) {
            return false;
        }
        return Store.km(num(a.get("latitude")), num(a.get("longitude")), num(shop.get("latitude")),
                num(shop.get("longitude"))) <= num(rule.get("maxDistance"));
    }

    static double num(Object v) {
        return v == null ? 0 : Double.parseDouble(String.valueOf(v));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** A review keeps its photos' paths; the shop's review list gives each as {imagePath}. */
    private static List<Map<String, Object>> photos(Object paths) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object p : (List<?>) paths) {
            out.add(rec("imagePath", p));
        }
        return out;
    }
}
