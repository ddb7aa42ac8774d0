/* Part of the backend stand-in (see Backend): sign-up, sign-in, codes, push channel, profile, phone re-binding,
 * feedback and version check. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static backend.Store.rec;

public class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(final Backend b) {
        final Store s = b.store;
        // No SMS service answers here: the code is kept for the phone and returned.
        b.on("member/getVerificationCode", new Backend.Api() {
            public Object call(Req r) throws Exception {
                String phone = decryptPhone(r.need("phone", "请输入手机号"));
                if (!phone.matches("1\\d{10}")) {
                    throw new Backend.Fail("手机号格式不正确");
                }
                boolean known = s.find("members", "phone", phone) != null;
                if ("register".equals(r.p("type")) && known) {
                    throw new Backend.Fail("该手机号已注册");
                }
                if ("forget".equals(r.p("type")) && !known) {
                    throw new Backend.Fail("该手机号未注册");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                s.table("codes").removeAll(s.all("codes", "phone", phone));
                s.table("codes").add(rec("phone", phone, "code", code, "checked", false));
                return rec("code", code);
            }
        });
        b.on("member/checkCode", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> c = s.find("codes", "phone", r.need("phone", "请输入手机号"));
                if (c == null || !c.get("code").equals(r.p("code"))) {
                    throw new Backend.Fail("验证码错误");
                }
                c.put("checked", true);
                return null;
            }
        });
        b.on("member/register", new Backend.Api() {
            public Object call(Req r) {
                String phone = checkedPhone(s, r.need("phone", "请输入手机号"));
                if (s.find("members", "phone", phone) != null) {
                    throw new Backend.Fail("该手机号已注册");
                }
                addMember(s, phone, r.need("password", "请输入密码"));
                return null;
            }
        });
        b.on("member/resetPwd", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = s.find("members", "phone", checkedPhone(s, r.need("phone", "请输入手机号")));
                if (m == null) {
                    throw new Backend.Fail("该手机号未注册");
                }
                m.put("password", r.need("password", "请输入密码"));
                return null;
            }
        });
        b.on("member/authorize", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = s.find("members", "phone", r.need("username", "请输入手机号"));
                if (m == null || !m.get("password").equals(r.p("password"))) {
                    throw new Backend.Fail("用户名或密码错误");
                }
                if (m.get("access_id") == null) {
                    // One session per member: a screen that logs in again (the order screen reads the
                    // balance so) keeps the id the app stored.
                    m.put("access_id", s.nextId() + Long.toHexString(RANDOM.nextLong()));
                }
                m.put("device_id", r.p("device_id"));
                return rec("access_token", m.get("access_id"), "access_id", m.get("access_id"), "phone", m.get("phone"),
                        "shopName", m.get("memberName"), "shopImage", m.get("headImage"), "money", m.get("money"));
            }
        });
        b.on("common/refreshChannelId", new Backend.Api() {
            public Object call(Req r) {
                r.member().put("channel_id", r.p("channel_id"));
                return null;
            }
        });
        // The old phone's code was checked first, then the new one's.
        b.on("member/bindPhone", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                String phone = r.need("phone", "请输入手机号");
                if (s.find("members", "phone", phone) != null) {
                    throw new Backend.Fail("该手机号已注册");
                }
                checkedPhone(s, String.valueOf(m.get("phone")));
                m.put("phone", checkedPhone(s, phone));
                return null;
            }
        });
        b.on("member/saveOpinion", new Backend.Api() {
            public Object call(Req r) {
                s.add("opinions", rec("memberUid", r.member().get("uid"), "content", r.need("content", "请输入您的意见"),
                        "telephone", r.need("telephone", "请输入您的联系方式")));
                r.msg = "提交成功，感谢您的反馈";
                return null;
            }
        });
        b.on("member/getMemberInfo", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> m = r.member();
                return rec("memberName", m.get("memberName"), "headImage", m.get("headImage"), "phone", m.get("phone"),
                        "money", m.get("money"), "qrcodeRecommend", "qrcode/" + m.get("uid") + ".png");
            }
        });
        b.on("app/getAppVersion", new Backend.Api() {
            public Object call(Req r) {
                Map<String, Object> v = s.table("version").get(0);
                boolean newer = Double.parseDouble(String.valueOf(v.get("versionNo"))) > r.d("versionNo", 0);
                return rec("updateType", newer ? v.get("updateType") : "noUpdate", "appInfo", v);
            }
        });
    }

    public static Map<String, Object> addMember(Store s, String phone, String password) {
        return s.add("members", rec("phone", phone, "password", password, "memberName", phone, "headImage", "",
                "money", "0.00", "gp", "0", "scores", "0"));
    }

    /** A phone whose code was checked; the code is used up. */
    private static String checkedPhone(Store s, String phone) {
        Map<String, Object> c = s.find("codes", "phone", phone);
        if (c == null || !Boolean.TRUE.equals(c.get("checked"))) {
            throw new Backend.Fail("请先验证手机号");
        }
        s.table("codes").remove(c);
        return phone;
    }

    /** The app sends the phone DES-encrypted with the key both sides take from the setting feige.desKey. */
    static String decryptPhone(String base64) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                System.getProperty("feige.desKey", "feige123").getBytes(StandardCharsets.UTF_8), "DES"));
        return new String(c.doFinal(java.util.Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
