// Part of the back-end stand-in (see Backend): registration with invitation codes, SMS codes and
// SMS login, joining as a member, and the app's version and its apk.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class Accounts {
    private final JSONObject seed = (JSONObject) Backend.seed("accounts");
    /** Status "1" free, "0" used (with useUser and useTime), "2" expired. */
    final JSONArray invitationCodes = seed.getJSONArray("invitationCodes");
    private final JSONObject version = seed.getJSONObject("version");
    /** The SMS login code each phone was last sent, until it is used. */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Backend backend;
    private final Members members;

    Accounts(Backend backend) {
        this.backend = backend;
        this.members = backend.members;
        backend.route("invitationcode/queryInvitationIsExist", this::queryInvitationIsExist);
        backend.route("sfjMember/sendMessage", this::sendMessage);
        backend.route("sfjMember/memberRegister", this::memberRegister);
        backend.route("sfjMember/sendMemberCode", this::sendMemberCode);
        backend.route("sfjMember/validateCode", this::validateCode);
        backend.route("sfjMember/guestToMember", this::guestToMember);
        backend.route("version/queryVersionInfo", call -> version);
        // the apk path as the app asks for it, without its context path
        String apkUrl = version.getString("apkUrl");
        byte[] apk = ("stand-in apk " + version.getString("versionName") + "\n").repeat(5000).getBytes(StandardCharsets.UTF_8);
        backend.route(apkUrl.substring(apkUrl.indexOf('/', 1) + 1), call -> apk);
    }

    private JSONObject invitationCode(String code) {
        return Backend.find(invitationCodes, "invitationCode", code);
    }

    /** Why a code can't be used, or null when it is free. */
    private String refusal(JSONObject code) {
        if (code == null) return "邀请码不存在";
        if ("0".equals(code.getString("status"))) return "邀请码已使用";
        if ("2".equals(code.getString("status"))) return "邀请码已失效";
        return null;
    }

    private void use(JSONObject code, JSONObject member) {
        code.put("status", "0");
        code.put("useUser", member.getString("memberTelephone"));
        code.put("useTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    private Object queryInvitationIsExist(Backend.Call call) {
        JSONObject code = invitationCode(call.get("code"));
        return JSON.toJSONString(Backend.json("result", code == null ? null : code.getString("status")),
                SerializerFeature.WriteMapNullValue);
    }

    private Object sendMessage(Backend.Call call) {
        if (members.byPhone(call.get("phone")) != null) {
            return Backend.json("code", 1, "detail", "该手机号已注册");
        }
        // the app checks the code it is sent back itself
        return Backend.json("code", 0, "msCode", backend.smsCode(call.get("phone")));
    }

    private Object memberRegister(Backend.Call call) {
        if (members.byPhone(call.get("telephone")) != null) {
            return Backend.json("retCode", 1, "retDesc", "该手机号已注册");
        }
        JSONObject code = invitationCode(call.get("invitationCode"));
        String refusal = refusal(code);
        if (refusal != null) {
            return Backend.json("retCode", 1, "retDesc", refusal);
        }
        JSONObject member = members.add(call.get("telephone"), call.get("password"), "2");
        use(code, member);
        return Backend.json("retCode", 0, "retDesc", "注册成功", "member", Members.shown(member));
    }

    private Object sendMemberCode(Backend.Call call) {
        codes.put(call.get("phone"), backend.smsCode(call.get("phone")));
        return Backend.json("retCode", 0, "retDesc", "验证码已发送");
    }

    /** SMS login: a phone without an account becomes a visitor. */
    private Object validateCode(Backend.Call call) {
        String code = codes.get(call.get("phone"));
        if (code == null) {
            return Backend.json("retCode", 1, "retDesc", "请先获取验证码");
        }
        if (!code.equals(call.get("codeContent"))) {
            return Backend.json("retCode", 1, "retDesc", "验证码错误");
        }
        JSONObject member = members.byPhone(call.get("phone"));
        if (member != null && "2".equals(member.getString("memberStatus"))) {
            return Backend.json("retCode", 1, "retDesc", "账户已被冻结");
        }
        codes.remove(call.get("phone"));
        if (member == null) {
            member = members.add(call.get("phone"), "", "3");
        }
        return Backend.json("retCode", 0, "retDesc", "登录成功", "userId", member.getString("id"),
                "memberType", member.getString("memberType"), "memberTelephone", member.getString("memberTelephone"),
                "memberId", member.getString("memberId"), "memberPortrait", member.getString("memberPortrait"));
    }

    private Object guestToMember(Backend.Call call) {
        JSONObject member = members.byId(call.get("userId"));
        if (member == null) {
            return Backend.json("retCode", 1, "retDesc", "用户不存在");
        }
        if (!"3".equals(member.getString("memberType"))) {
            return Backend.json("retCode", 1, "retDesc", "您已是会员");
        }
        JSONObject code = invitationCode(call.get("invitationCode"));
        String refusal = refusal(code);
        if (refusal != null) {
            return Backend.json("retCode", 1, "retDesc", refusal);
        }
        member.put("memberType", "2");
        use(code, member);
        return Backend.json("retCode", 0, "retDesc", "成功", "memberType", "2");
    }
}
