/* Part of the backend stand-in (see Backend): the mall, the me tab, wallet, ledgers, team and membership. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.money;
import static backend.Store.now;
import static backend.Store.rec;

/**
 * Ledger tables, one record per entry, newest last, each with the member's "memberUid":
 * trades (orderSn, type "充值"/"消费", tradeType "1"/"2", addTime, money = amount),
 * incomes (orderSn, type, addTime, money, fromUid = the member it came from), scoreLog (type, addTime,
 * integral = num), mallOrders (orderSn, mallShopUid, amount, gp, payType, payState "0"/"1", addTime),
 * recharges (orderSn, amount, payState, addTime); referrals (referrer, kind "shop"/"delivery", phone,
 * addTime, money); a member's team are the members whose "referrer" is its uid.
 */
public class WalletApi {
    static void register(final Backend b) {
        final Store s = b.store;
        b.on("member/checkIn/mallShopList", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Map<String, Object> g : r.p("type") == null ? s.table("mallGoods") : s.all("mallGoods", "type", r.p("type"))) {
                    goods.add(rec("uid", g.get("uid"), "name", g.get("name"), "price", g.get("price"), "gp", g.get("gp"),
                            "image", g.get("image")));
                }
                List<Map<String, Object>> lunbo = new ArrayList<>();
                for (Map<String, Object> l : s.table("mallLunbo")) {
                    lunbo.add(rec("img", b.baseUrl() + l.get("img")));
                }
                return rec("goodsList", r.page(goods), "lunbo", lunbo);
            }
        });
        b.on("member/checkIn/mallShopDetails", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> g = good(s, r.p("detailsId"));
                List<String> images = new ArrayList<>();
                for (Object img : (List<?>) g.get("images")) {
                    images.add(b.baseUrl() + img);
                }
                // The app loads content as a URL: the description page goes as a data: URL.
                String page = "<html><meta charset=\"utf-8\"><body>" + g.get("content") + "</body></html>";
                return rec("uid", g.get("uid"), "name", g.get("name"), "price", g.get("price"), "gp", g.get("gp"),
                        "image", images, "content", "data:text/html;charset=utf-8;base64,"
                                + Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8)));
            }
        });
        // An unpaid order of the good at its price; paid, its gp shows in myGp.
        b.on("member/checkIn/mallShopOrder", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                Map<String, Object> g = good(s, r.p("mallShopUid"));
                String sn = "M" + System.currentTimeMillis() + s.nextId();
                s.add("mallOrders", rec("orderSn", sn, "memberUid", m.get("uid"), "mallShopUid", g.get("uid"),
                        "amount", g.get("price"), "gp", g.get("gp"), "payType", r.p("payType"), "payState", "0", "addTime", now()));
                return sn;
            }
        });
        b.on("member/updMemberInfo", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                m.put("memberName", r.need("userName", "请输入昵称"));
                return null;
            }
        });
        b.on("member/uploadHeadImage", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                byte[] img = r.files.get("uploadFile");
                if (img == null || img.length == 0) {
                    throw new Backend.Fail("请选择图片");
                }
                m.put("headImage", s.putFile(img));
                return null;
            }
        });
        b.on("member/checkIn/myAccount", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                return rec("money", m.get("money"), "GP", m.get("gp"), "OTC", m.get("scores"));
            }
        });
        // Both screens read this log, each with its own names: both sets are answered.
        b.on("member/trade/getMyTradeLog", new Backend.Api() {
            public Object call(Req r) {
                return r.page(mine(s, "trades", r.member()));
            }
        });
        b.on("member/checkIn/userIncomeBreakdown", new Backend.Api() {
            public Object call(Req r) {
                return r.page(mine(s, "incomes", r.member()));
            }
        });
        b.on("member/checkIn/myIncome", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> i : mine(s, "incomes", r.member())) {
                    rows.add(rec("result", i.get("type"), "addTime", i.get("addTime"), "money", i.get("money")));
                }
                return rows;
            }
        });
        b.on("member/checkIn/myScores", new Backend.Api() {
            public Object call(Req r) {
                return r.page(mine(s, "scoreLog", r.member()));
            }
        });
        b.on("member/checkIn/myGp", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                List<Map<String, Object>> paid = new ArrayList<>();
                for (Map<String, Object> o : mine(s, "mallOrders", m)) {
                    if ("1".equals(o.get("payState"))) {
                        paid.add(o);
                    }
                }
                return rec("gp", m.get("gp"), "mallShopOrder", r.page(paid));
            }
        });
        // An unpaid recharge order; the pay screen takes it from here.
        b.on("member/trade/recharge", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                if (r.d("amount", 0) <= 0) {
                    throw new Backend.Fail("请输入正确金额");
                }
                String sn = "R" + System.currentTimeMillis() + s.nextId();
                s.add("recharges", rec("orderSn", sn, "memberUid", m.get("uid"), "amount", money(r.d("amount", 0)),
                        "payState", "0", "addTime", now()));
                return rec("orderSn", sn);
            }
        });
        // relationship 1: the members I referred; 2: the members they referred.
        b.on("member/checkIn/myTeam", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                List<Map<String, Object>> team = s.all("members", "referrer", m.get("uid"));
                if ("2".equals(r.p("relationship"))) {
                    List<Map<String, Object>> second = new ArrayList<>();
                    for (Map<String, Object> t : team) {
                        second.addAll(s.all("members", "referrer", t.get("uid")));
                    }
                    team = second;
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                double yeJi = 0, income = 0;
                for (Map<String, Object> t : team) {
                    double spent = sum(s.all("trades", "memberUid", t.get("uid")), "消费", null);
                    double got = sum(mine(s, "incomes", m), null, t.get("uid"));
                    yeJi += spent;
                    income += got;
                    rows.add(rec("memberName", t.get("memberName"), "addTime", t.get("addTime"), "yeJi", money(spent),
                            "allMoney", money(got)));
                }
                return rec("myTeamAdd", rec("yeJi", money(yeJi), "money", money(income), "num", String.valueOf(team.size())),
                        "myTeam", r.page(rows));
            }
        });
        b.on("member/checkIn/recommendedBusiness", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> list = referrals(s, r.member(), "shop");
                return rec("showMyShop", total(list), "returnList", r.page(list));
            }
        });
        b.on("member/checkIn/getDeliveryByReferrer", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> list = referrals(s, r.member(), "delivery");
                return rec("deliveryForMember", total(list), "getDeliveryByReferrer", r.page(list));
            }
        });
        // The shops favourited on a shop page (ShopApi's collects), as the home list's cards.
        b.on("member/collect/getMyCollectShop", new Backend.Api() {
            public Object call(Req r) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> c : mine(s, "collects", r.member())) {
                    Map<String, Object> shop = s.find("shops", "uid", c.get("shopUid"));
                    Map<String, Object> o = new LinkedHashMap<>(shop);
                    o.put("shopUid", shop.get("uid"));
                    o.put("shopImage", b.baseUrl() + shop.get("shopImage"));
                    o.put("distance", String.format("%.2f", Store.km(r.d("latitude", 0), r.d("longitude", 0),
                            ((Number) shop.get("latitude")).doubleValue(), ((Number) shop.get("longitude")).doubleValue())));
                    out.add(o);
                }
                return out;
            }
        });
        b.on("member/trade/getMembershipLevalDiscount", new Backend.Api() {
            public Object call(Req r) {
                r.member();
                return s.table("levels");
            }
        });
    }

    private static Map<String, Object> good(Store s, String uid) {
        Map<String, Object> g = s.find("mallGoods", "uid", uid);
        if (g == null) {
            throw new Backend.Fail("商品不存在");
        }
        return g;
    }

    /** The member's records of a ledger, newest first. */
    private static List<Map<String, Object>> mine(Store s, String table, Map<String, Object> m) {
        List<Map<String, Object>> list = s.all(table, "memberUid", m.get("uid"));
        Collections.reverse(list);
        return list;
    }

    /** The money of the records of a type (any when null) from a member (any when null). */
    private static double sum(List<Map<String, Object>> list, String type, Object from) {
        double sum = 0;
        for (Map<String, Object> x : list) {
            if ((type == null || type.equals(x.get("type"))) && (from == null || from.equals(x.get("fromUid")))) {
                sum += Double.parseDouble(String.valueOf(x.get("money")));
            }
        }
        return sum;
    }

    private static List<Map<String, Object>> referrals(Store s, Map<String, Object> m, String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> x : s.all("referrals", "referrer", m.get("uid"))) {
            if (kind.equals(x.get("kind"))) {
                list.add(x);
            }
        }
        return list;
    }

    private static Map<String, Object> total(List<Map<String, Object>> list) {
        return rec("num", String.valueOf(list.size()), "money", money(sum(list, null, null)));
    }

}
