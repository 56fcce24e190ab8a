// Part of the back-end stand-in (see Backend): each member's system messages (paged, read once
// listed, with an unread count) and the lottery page's share reports, counted per member.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

class Messages {
    final JSONArray messages = Backend.seedArray("messages");
    final Map<String, Integer> shares = new HashMap<String, Integer>();
    private final Members members;

    Messages(Backend backend) {
        members = backend.members;
        backend.route("sysMsg/querySysMsgList", this::list);
        backend.route("sysMsg/querySysMsgCount", this::count);
        backend.route("intationcode/changeLottCount1.do", this::share);
    }

    private JSONArray of(String jid) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.getJSONObject(i).getString("jid").equals(jid)) rows.add(messages.getJSONObject(i));
        }
        return rows;
    }

    private Object list(Backend.Call call) {
        if (members.byId(call.get("jid")) == null) {
            return Backend.json("code", "1", "msg", "会员不存在");
        }
        JSONArray rows = of(call.get("jid"));
        int showCount = Integer.parseInt(call.get("showCount"));
        JSONArray page = new JSONArray();
        for (Object row : Backend.page(rows, Integer.parseInt(call.get("pageIndex")) - 1, showCount)) {
            page.add(((JSONObject) row).clone());
            ((JSONObject) row).put("status", "1");
        }
        return Backend.json("code", "0", "totalPage", Backend.pages(rows.size(), showCount), "result", page);
    }

    private Object count(Backend.Call call) {
        if (members.byId(call.get("jid")) == null) {
            return Backend.json("code", 0, "msg", "会员不存在");
        }
        int unread = 0;
        for (Object row : of(call.get("jid"))) {
            if ("0".equals(((JSONObject) row).getString("status"))) unread++;
        }
        return Backend.json("code", 1, "count", unread);
    }

    private Object share(Backend.Call call) {
        JSONObject member = members.byId(call.get("memberId"));
        if (member == null) {
            return Backend.json("code", "1", "msg", "会员不存在");
        }
        shares.merge(member.getString("id"), 1, Integer::sum);
        return Backend.json("code", "0", "shareCount", shares.get(member.getString("id")));
    }
}
