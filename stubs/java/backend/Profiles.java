// Part of the back-end stand-in (see Backend): the members' profiles, their real-name or company
// verification records, and changing the bound phone.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class Profiles {
    private static final String[] PROFILE_FIELDS = {"memberTelephone", "memberSex", "memberBirthday", "memberEmail", "memberPortrait"};
    /** The SMS template for a code to the phone that is to be bound. */
    private static final String NEW_PHONE_TEMPLATE = "1258747";

    private final Backend backend;
    private final Members members;
    /** One verification record per member (belongMember), person or company. */
    private final JSONArray authentications = Backend.seedArray("authentications");
    private int nextId = authentications.size() + 1;
    /** The code each phone was last sent, the bound one or the new one, until the phone is changed. */
    private final Map<String, String> codes = new HashMap<String, String>();

    Profiles(Backend backend) {
        this.backend = backend;
        this.members = backend.members;
        backend.route("sfjMember/updateMemberInfoById", this::updateMemberInfo);
        backend.route("sfjMember/queryAuthenticationInfoById", this::queryAuthentication);
        backend.route("sfjMember/insertAuthentication", this::insertAuthentication);
        backend.route("myMember/sendMessage", this::sendMessage);
        backend.route("myMember/updatePhone", this::updatePhone);
    }

    private boolean boundToOther(String phone, JSONObject member) {
        JSONObject owner = members.byPhone(phone);
        return owner != null && owner != member;
    }

    /** Stores the fields sent with a value; a phone another member has is refused. */
    private Object updateMemberInfo(Backend.Call call) {
        JSONObject member = members.byId(call.get("id"));
        if (member == null) {
            return Backend.json("retCode", 1, "retDesc", "会员不存在");
        }
        if (boundToOther(call.get("memberTelephone"), member)) {
            return Backend.json("retCode", 1, "retDesc", "该手机号已被绑定");
        }
        for (String field : PROFILE_FIELDS) {
            String value = call.get(field);
            if (value != null && !value.isEmpty()) {
                member.put(field, value);
            }
        }
        return Backend.json("retCode", 0, "retDesc", "保存成功");
    }

    private Object queryAuthentication(Backend.Call call) {
        if (members.byId(call.get("id")) == null) {
            return Backend.json("retCode", 1, "retDesc", "会员不存在");
        }
        JSONObject record = Backend.find(authentications, "belongMember", call.get("id"));
        return Backend.json("retCode", 0, "retDesc", "成功", "authentication", record == null ? "" : record);
    }

    /** Keeps what was sent as the member's record (replacing an earlier one), to be checked: status 1. */
    private Object insertAuthentication(Backend.Call call) {
        JSONObject member = members.byId(call.get("belongMember"));
        if (member == null) {
            return Backend.json("retCode", 1, "retDesc", "会员不存在");
        }
        authentications.remove(Backend.find(authentications, "belongMember", member.getString("id")));
        JSONObject record = new JSONObject(true);
        record.put("id", "au" + nextId++);
        record.putAll(call.params);
        record.put("autonymStatus", "1");
        record.put("applyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        authentications.add(record);
        member.put("autonymStatus", 1);
        return Backend.json("retCode", 0, "retDesc", "提交成功");
    }

    /** A code for the bound phone, or for the new phone unless a member has it already. */
    private Object sendMessage(Backend.Call call) {
        String phone = call.get("phone");
        if (NEW_PHONE_TEMPLATE.equals(call.get("templeId")) && members.byPhone(phone) != null) {
            return Backend.json("code", "1", "result", "99");
        }
        codes.put(phone, backend.smsCode(phone));
        return Backend.json("code", "0");
    }

    private boolean sent(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    /** Binds the new phone when the codes sent to the bound phone and to the new one are given. */
    private Object updatePhone(Backend.Call call) {
        JSONObject member = members.byId(call.get("id"));
        if (members.byPhone(call.get("memberTelephone")) != null) {
            return Backend.json("result", "99");
        }
        if (member == null) {
            return Backend.json("result", "0");
        }
        if (!sent(member.getString("memberTelephone"), call.get("oldCodeContent")) || !sent(call.get("memberTelephone"), call.get("codeContent"))) {
            return Backend.json("result", "2");
        }
        codes.remove(member.getString("memberTelephone"));
        codes.remove(call.get("memberTelephone"));
        member.put("memberTelephone", call.get("memberTelephone"));
        return Backend.json("result", "1");
    }
}
