// Part of the back-end stand-in (see Backend): each member's credit account (state "approved" with
// its unpaid bills, "applying", "rejected" with a reason; no row: not applied), behind the member's
// verification, and applying for credit.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;

class Credit {
    private final JSONArray accounts = Backend.seedArray("credit");
    private final Members members;

    Credit(Backend backend) {
        members = backend.members;
        backend.route("creditBillPayment/getCreditBillInfo", this::info);
        backend.route("creditBillPayment/applicationForCredit", this::apply);
    }

    /** Why the member can't use credit (the app's result code), or null when verified. */
    private static String unverified(JSONObject member) {
        if (member == null) return "10000";
        switch (member.getIntValue("autonymStatus")) {
            case 2: return null;
            case 1: return "100051";
            case 3: return "100053";
            default: return "10005";
        }
    }

    private Object info(Backend.Call call) {
        String refusal = unverified(members.byId(call.get("userId")));
        if (refusal != null) {
            return Backend.json("result", refusal);
        }
        JSONObject account = Backend.find(accounts, "userId", call.get("userId"));
        String state = account == null ? "" : account.getString("state");
        if ("applying".equals(state)) {
            return Backend.json("result", "10006");
        }
        if ("rejected".equals(state)) {
            return Backend.json("result", "10007", "reject", account.getString("reject"));
        }
        if (!"approved".equals(state)) {
            return Backend.json("result", "10003");
        }
        // the bills are unpaid: they use up the credit, and fall due a period after the first
        JSONArray bills = account.getJSONArray("billList");
        BigDecimal used = BigDecimal.ZERO;
        for (int i = 0; i < bills.size(); i++) {
            used = used.add(bills.getJSONObject(i).getBigDecimal("real_price"));
        }
        int period = account.getIntValue("creditPeriod");
        String due = bills.isEmpty() ? "" : LocalDate.parse(bills.getJSONObject(0).getString("pay_time").substring(0, 10))
                .plusDays(period).toString();
        return Backend.json("result", "200", "creditAmount", account.getBigDecimal("creditAmount"), "consumeAmount", used,
                "overplusAmount", account.getBigDecimal("creditAmount").subtract(used), "creditPeriod", period,
                "billEndTime", due, "repayment_no", account.getString("repayment_no"), "billList", bills);
    }

    /** A verified member without credit, or rejected, applies; the account is then being reviewed. */
    private Object apply(Backend.Call call) {
        JSONObject account = Backend.find(accounts, "userId", call.get("userId"));
        String state = account == null ? "" : account.getString("state");
        if (unverified(members.byId(call.get("userId"))) != null || "approved".equals(state) || "applying".equals(state)) {
            return Backend.json("result", "10004");
        }
        if (account == null) {
            account = Backend.json("userId", call.get("userId"));
            accounts.add(account);
        }
        account.put("state", "applying");
        account.remove("reject");
        return Backend.json("result", "200");
    }
}
