// Part of the back-end stand-in (see Backend): registration with invitation codes, SMS codes and
// SMS login, joining as a member, the codes an enterprise member generates and lists, and the app's
// version and its apk.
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
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final JSONObject seed = (JSONObject) Backend.seed("accounts");
    /** Status "1" free, "0" used (with useUser and useTime), "2" expired; the newest last. */
    final JSONArray invitationCodes = seed.getJSONArray("invitationCodes");
    private final JSONObject version = seed.getJSONObject("version");
    /** The SMS login code each phone was last sent, until it is used. */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** The registration code each phone was last sent, until it registers. */
    private final Map<String, String> registerCodes = new HashMap<String, String>();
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
        backend.route("invitationcode/addInvitationCode", this::addInvitationCode);
        backend.route("invitationcode/getInvitationCodeList", this::getInvitationCodeList);
        backend.route("version/queryVersionInfo", call -> version);
        // the apk path as the app asks for it, without its context path
        String apkUrl = version.getString("apkUrl");
        byte[] apk = ("stand-in apk " + version.getString("versionName") + "\n").repeat(5000).getBytes(StandardCharsets.UTF_8);
        backend.route(apkUrl.substring(apkUrl.indexOf('/', 1) + 1), call -> apk);
    }

    private JSONObject invitationCode(String code) {
        return expire(Backend.find(invitationCodes, "invitationCode", code));
    }

    /** A free code whose invalid date has passed has expired. */
    private static JSONObject expire(JSONObject code) {
        if (code != null && "1".equals(code.getString("status")) && !code.getString("invalidTime").isEmpty()
                && code.getString("invalidTime").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
            code.put("status", "2");
        }
        return code;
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
        // Nothing is texted from here: smsCode prints the six-digit code on the console and keeps
        // it for lastSms, where the real service would send it by SMS.
        registerCodes.put(call.get("phone"), backend.smsCode(call.get("phone")));
        return Backend.json("code", 0);
    }

    private Object memberRegister(Backend.Call call) {
        if (members.byPhone(call.get("telephone")) != null) {
            return Backend.json("retCode", 1, "retDesc", "该手机号已注册");
        }
        String sent = registerCodes.get(call.get("telephone"));
        if (sent == null || !sent.equals(call.get("codeContent"))) {
            return Backend.json("retCode", 1, "retDesc", "验证码错误");
        }
        JSONObject code = invitationCode(call.get("invitationCode"));
        String refusal = refusal(code);
        if (refusal != null) {
            return Backend.json("retCode", 1, "retDesc", refusal);
        }
        registerCodes.remove(call.get("telephone"));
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

    /** New free codes of the member, valid between the dates given. */
    private Object addInvitationCode(Backend.Call call) {
        JSONArray added = new JSONArray();
        int count = members.byId(call.get("userId")) == null ? 0 : Integer.parseInt(call.get("invitationCodeNumber"));
        for (int i = 0; i < count; i++) {
            String code;
            do {
                StringBuilder letters = new StringBuilder("YQ");
                while (letters.length() < 8) letters.append(CODE_LETTERS.charAt(backend.random.nextInt(CODE_LETTERS.length())));
                code = letters.toString();
            } while (invitationCode(code) != null);
            invitationCodes.add(Backend.json("invitationCode", code, "userId", call.get("userId"), "status", "1",
                    "takeEffectTime", call.get("takeEffectTime"), "invalidTime", call.get("invalidTime"), "useUser", "", "useTime", ""));
            added.add(Backend.json("invitation_code", code));
        }
        return Backend.json("invitationCodeList", added);
    }

    /** A page (iDisplayStart from 1) of the member's codes, newest first, in a one-element array. */
    private Object getInvitationCodeList(Backend.Call call) {
        JSONArray own = new JSONArray();
        for (int i = invitationCodes.size() - 1; i >= 0; i--) {
            if (invitationCodes.getJSONObject(i).getString("userId").equals(call.get("userId"))) {
                own.add(expire(invitationCodes.getJSONObject(i)));
            }
        }
        JSONArray page = new JSONArray(Backend.page(own, Integer.parseInt(call.get("iDisplayStart")) - 1,
                Integer.parseInt(call.get("iDisplayLength"))));
        JSONArray answer = new JSONArray();
        answer.add(Backend.json("invitationCodeList", page, "iTotalRecords", own.size()));
        return answer;
    }
}
