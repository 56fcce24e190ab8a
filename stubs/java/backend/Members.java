// Part of the back-end stand-in (see Backend): members, their login and their state.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Members {
    final JSONArray members = Backend.seedArray("members");

    Members(Backend backend) {
        backend.route("sfjMember/checkLogin", this::checkLogin);
        backend.route("sfjMember/isAutonym", this::isAutonym);
        backend.route("member/isAutonym", this::isAutonym);
    }

    JSONObject byId(String id) {
        return Backend.find(members, "id", id);
    }

    JSONObject byPhone(String phone) {
        return Backend.find(members, "memberTelephone", phone);
    }

    /** A new active member with the next id. */
    JSONObject add(String phone, String password, String memberType) {
        int n = members.size() + 1;
        JSONObject member = Backend.json("id", "m" + (1000 + n), "memberId", String.valueOf(100000 + n),
                "memberTelephone", phone, "password", password, "memberType", memberType, "memberStatus", "1",
                "memberPortrait", "", "autonymStatus", 0);
        members.add(member);
        return member;
    }

    /** What the app is shown of a member: everything but the password. */
    static JSONObject shown(JSONObject member) {
        JSONObject copy = (JSONObject) member.clone();
        copy.remove("password");
        return copy;
    }

    private Object checkLogin(Backend.Call call) {
        JSONObject member = byPhone(call.get("telephone"));
        if (member == null) {
            return Backend.json("retCode", 1, "retDesc", "该手机号未注册");
        }
        if (!member.getString("password").equals(call.get("password"))) {
            return Backend.json("retCode", 1, "retDesc", "密码错误");
        }
        if ("2".equals(member.getString("memberStatus"))) {
            return Backend.json("retCode", 1, "retDesc", "账户已被冻结");
        }
        return Backend.json("retCode", 0, "retDesc", "登录成功", "member", shown(member));
    }

    private Object isAutonym(Backend.Call call) {
        JSONObject member = byId(call.get("id"));
        if (member == null) {
            return Backend.json("retCode", 2, "retDesc", "会员不存在");
        }
        return Backend.json("retCode", 0, "retDesc", "成功", "autonymStatus", member.getIntValue("autonymStatus"), "member", shown(member));
    }
}
