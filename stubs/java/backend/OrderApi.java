/* Part of the backend stand-in (see Backend): orders after purchase: states, actions, reviews, complaints, refunds. */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.now;
import static backend.Store.rec;

/*
 * Orders (table "orders", written by saveCartOrder) move by these calls: 0 待支付 -cancelOrder-> gone;
 * 1 已付款 -applyForRefund-> 11 (online pay) or -deleteOrder-> gone (payType "3", cash on delivery);
 * 4 配送中 -deliverSuccess-> 5; 5/6 may be reviewed once. 2, 3, 6, 12, 13 are set by the shop side.
 * Each action appends to "orderLogs" {orderSn, title, content, addTime, userType "1" user/"2" shop/"3" courier}.
 * Reviews go to "comments" {shopUid, orderSn, memberUid, memberName, headImage, foodStar, serviceStar,
 * content, addTime, reply, imagePathList (paths as strings), deliveryManContent, deliveryManServiceStar}.
 */
public class OrderApi {
    static void register(final Backend b) {
        final Store s = b.store;
        b.on("member/order/getMyOrderList", new Backend.Api() {
            public Object call(Req r) {
                String uid = (String) r.member().get("uid");
                String state = r.p("orderState");
                // "-1" is the orders tab: the states it shows (0-6); refunds (11-13) are asked for by name.
                List<String> states = Arrays.asList((state == null || "-1".equals(state) ? "0,1,2,3,4,5,6" : state).split(","));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> o : s.all("orders", "memberUid", uid)) {
                    if (states.contains(String.valueOf(o.get("orderState")))) {
                        Map<String, Object> c = new LinkedHashMap<>(o);
                        c.put("shopImage", b.baseUrl() + o.get("shopImage"));
                        out.add(c);
                    }
                }
                Collections.reverse(out);
                return r.page(out);
            }
        });
        b.on("member/order/cancelOrder", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> o = mine(s, r, "0");
                s.table("orders").remove(o);
                log(s, o, "订单已取消", "您取消了订单", "1");
                return null;
            }
        });
        b.on("member/order/deleteOrder", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> o = mine(s, r, "1");
                if (!"3".equals(o.get("payType"))) {
                    throw new Backend.Fail("在线支付的订单请申请退款");
                }
                s.table("orders").remove(o);
                log(s, o, "订单已取消", "您取消了货到付款订单", "1");
                return null;
            }
        });
        b.on("member/order/applyForRefund", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> o = mine(s, r, "1");
                if ("3".equals(o.get("payType"))) {
                    throw new Backend.Fail("货到付款的订单无需退款");
                }
                o.put("orderState", "11");
                o.put("refundTime", now());
                log(s, o, "申请退款", "您申请了退款，等待商家处理", "1");
                return null;
            }
        });
        b.on("member/order/remindOrder", new Backend.Api() {
            public Object call(Req r) {
                log(s, mine(s, r, "1", "2"), "催单", "您催促商家尽快处理订单", "1");
                return null;
            }
        });
        b.on("member/order/deliverSuccess", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> o = mine(s, r, "4");
                o.put("orderState", "5");
                o.put("confirmTime", now());
                log(s, o, "订单已完成", "您已确认送达", "1");
                return null;
            }
        });
        b.on("member/order/getOrdersLog", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> o = mine(s, r);
                List<Map<String, Object>> out = new ArrayList<>();
                out.add(rec("title", "订单已提交", "content", "订单号" + o.get("orderSn"), "addTime", o.get("addTime"), "userType", "1"));
                out.addAll(s.all("orderLogs", "orderSn", o.get("orderSn")));
                return out;
            }
        });
        b.on("member/order/getOrderDetail", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> o = mine(s, r);
                Map<String, Object> shop = s.find("shops", "uid", o.get("shopUid"));
                if (shop == null) {
                    shop = rec();
                }
                double food = 0;
                double packing = 0;
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> i : list(o.get("orderItem"))) {
                    double num = num(i.get("foodNum"));
                    food += num * num(i.get("foodPrice"));
                    packing += num * num(i.get("packingPrice"));
                    items.add(rec("foodName", i.get("foodName"), "foodNum", str(i.get("foodNum")), "foodPrice", str(i.get("foodPrice")),
                            "foodDiscount", num(i.get("foodDiscount")), "packingAmount", num, "packingPrice", num(i.get("packingPrice"))));
                }
                Object fee = o.containsKey("deliveryFee") ? o.get("deliveryFee") : shop.get("deliveryFee");
                Object hope = o.get("hopeArriveTime") == null ? "0" : o.get("hopeArriveTime");
                Map<String, Object> info = rec("orderSn", o.get("orderSn"), "userOrderState", o.get("orderState"),
                        "payType", o.get("payType"), "isComment", o.get("isComment"), "contact", o.get("contact"),
                        "telephone", o.get("telephone"), "address", o.get("address"), "remark", o.get("remark"),
                        "deliveryType", shop.get("deliveryByPlatform"), "deliverTime", o.get("deliverTime"),
                        "confirmTime", o.get("confirmTime"), "hopeArriveTime", str(hope),
                        "qrcodeMember", o.get("qrcodeMember"), "deliveryManUid", o.get("deliveryManUid"),
                        "foodAmount", o.containsKey("foodAmount") ? num(o.get("foodAmount")) : Math.round(food * 100) / 100.0,
                        "packingAmount", o.containsKey("packingAmount") ? num(o.get("packingAmount")) : Math.round(packing * 100) / 100.0,
                        "deliveryFeeBorne", num(fee), "discountAmount", num(o.get("discountAmount")),
                        "memberPayAmount", str(o.get("totalAmount")),
                        "orderActivityList", o.get("orderActivityList") == null ? new ArrayList<Object>() : o.get("orderActivityList"),
                        "orderItemList", items);
                Object minutes = shop.get("deliveryTime") == null ? "30" : shop.get("deliveryTime");
                return rec("predictArriveTime", "0".equals(hope) ? minutes + "分钟内" : hope,
                        "shopInfo", rec("uid", o.get("shopUid"), "shopName", o.get("shopName"), "phone", shop.get("telephone"),
                                "deliveryFee", str(fee)),
                        "orderInfo", info);
            }
        });
        b.on("member/comment/saveFoodComment", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                                Map<String, Object> o = mine(s, r, "5", "6");
                if (!"0".equals(o.get("isComment"))) {
                    throw new Backend.Fail("该订单已评价");
                }
                String content = r.need("content", "请输入评价内容");
                List<String> images = new ArrayList<>();
                for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                    if (f.getKey().startsWith("imagefiles")) {
                        images.add(s.putFile(f.getValue()));
                    }
                }
                s.add("comments", rec("shopUid", o.get("shopUid"), "orderSn", o.get("orderSn"), "memberUid", m.get("uid"),
                        "memberName", m.get("memberName"), "headImage", m.get("headImage"),
                        "foodStar", r.i("foodStar", 5), "serviceStar", r.i("serviceStar", 5), "content", content,
                        "addTime", now(), "reply", null, "imagePathList", images,
                        "deliveryManContent", r.p("deliveryManContent"), "deliveryManServiceStar", r.p("deliveryManServiceStar")));
                o.put("isComment", "1");
                log(s, o, "已评价", content, "1");
                return null;
            }
        });
        b.on("member/comment/getMyComments", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> out = s.all("comments", "memberUid", r.member().get("uid"));
                Collections.reverse(out);
                return r.page(out);
            }
        });
        b.on("member/order/saveComplain", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> o = mine(s, r);
                String content = r.need("content", "请输入您的建议");
                s.add("complaints", rec("orderSn", o.get("orderSn"), "memberUid", o.get("memberUid"), "shopUid", o.get("shopUid"),
                        "telephone", r.need("telephone", "请输入您的联系方式"), "content", content, "addTime", now()));
                log(s, o, "已投诉", content, "1");
                return null;
            }
        });
    }

    /** The caller's order named by orderSn; with states given, it must be in one of them. */
    static Map<String, Object> mine(Store s, Req r, String... states) {
        Map<String, Object> o = s.find("orders", "orderSn", r.need("orderSn", "订单号不能为空"));
        if (o == null || !String.valueOf(o.get("memberUid")).equals(r.member().get("uid"))) {
            throw new Backend.Fail("订单不存在");
        }
        if (states.length > 0 && !Arrays.asList(states).contains(String.valueOf(o.get("orderState")))) {
            throw new Backend.Fail("当前订单状态不能进行此操作");
        }
        return o;
    }

    static void log(Store s, Map<String, Object> o, String title, String content, String userType) {
        s.table("orderLogs").add(rec("orderSn", o.get("orderSn"), "title", title, "content", content, "addTime", now(), "userType", userType));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
    }

    private static double num(Object v) {
        return v == null || String.valueOf(v).isEmpty() ? 0 : Double.parseDouble(String.valueOf(v));
    }

    /** A stored number as the text the beans read: 2 -> "2", 12.5 -> "12.5". */
    private static String str(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? null : String.valueOf(v);
    }
}
