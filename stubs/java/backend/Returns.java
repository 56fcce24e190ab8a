// Part of the back-end stand-in (see Backend): the members' requests to return the goods of an order
// (with the pictures uploaded for them), the return orders that the shop makes of the requests it takes,
// and the refunds of phone-sales orders. A request's status: 0 asked, 1 refused, 2 goods on their way
// back, 3 failed, 4 refunding, 5 done.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Returns {
    private final JSONArray applies = Backend.seedArray("returns");
    private final Backend backend;
    private int ids;

    Returns(Backend backend) {
        this.backend = backend;
        ids = applies.size();
        backend.route("order/addReturnOrderApply", this::apply);
        backend.route("order/findMyReturnOrderApplyByPage", call -> page(call, 0));
        backend.route("order/queryReturnOrderListByPage", call -> page(call, 2));
        backend.route("order/queryReturnOrderApplyInfo", this::info);
        backend.route("order/updateOrderApplyStatus", this::cancel);
        backend.route("order/confirmApplyReturnPrice", this::confirmRefund);
        backend.route("order/confirmReturnPrice", this::confirmPhoneRefund);
    }

    /** A member's requests, oldest first. */
    List<JSONObject> applies(String uid) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < applies.size(); i++) {
            if (applies.getJSONObject(i).getString("uid").equals(uid)) rows.add(applies.getJSONObject(i));
        }
        return rows;
    }

    /** The request with that id or order number, if it has that status. */
    private JSONObject find(String key, String value, int status) {
        for (int i = 0; i < applies.size(); i++) {
            JSONObject apply = applies.getJSONObject(i);
            if (apply.getString(key).equals(value) && apply.getIntValue("status") == status) return apply;
        }
        return null;
    }

    /** A request as the lists show it: with its order's address, status, total and goods. */
    private JSONObject shown(JSONObject apply) {
        JSONObject order = backend.orders.order(apply.getString("mOrderNumber"));
        return Backend.json("id", apply.get("id"), "uid", apply.get("uid"), "mOrderNumber", apply.get("mOrderNumber"),
                "provinceName", order.get("provinceName"), "cityName", order.get("cityName"), "areaName", order.get("areaName"),
                "address", order.get("address"), "status", apply.get("status"), "orderStatus", order.get("orderStatus"),
                "createTime", apply.get("createTime"), "realPrice", order.get("realPrice"), "returnContent", apply.get("returnContent"),
                "imgList", apply.get("imgs"), "dataillist", order.get("detailList"));
    }

    /** A page of the member's requests, newest first, from a status on (2: the return orders). */
    private Object page(Backend.Call call, int leastStatus) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject apply : applies(call.get("uid"))) {
            if (apply.getIntValue("status") >= leastStatus) rows.add(0, shown(apply));
        }
        return Orders.page(rows, call);
    }

    /**
     * A request to return the goods of a received or finished order of the member, with a reason and
     * the pictures' paths; for an order whose request is still pending it replaces that request's.
     */
    private Object apply(Backend.Call call) {
        String uid = call.get("uid"), content = call.get("returnContent");
        JSONObject order = backend.orders.order(call.get("mOrderNumber"));
        if (order == null || !order.getString("uid").equals(uid) || content == null || content.trim().isEmpty()) {
            return Backend.json("result", 0);
        }
        JSONObject apply = find("mOrderNumber", order.getString("mOrderNumber"), 0);
        if (apply == null) {
            int status = order.getIntValue("orderStatus");
            if (status != 3 && status != 4) return Backend.json("result", 0);
            apply = Backend.json("id", "r" + (++ids), "uid", uid, "mOrderNumber", order.get("mOrderNumber"), "status", 0,
                    "formerStatus", status, "createTime", Orders.now());
            applies.add(apply);
            order.put("orderStatus", 7);
        }
        List<String> imgs = new ArrayList<String>();
        for (String img : call.get("imgs").split(",")) {
            if (!img.isEmpty()) imgs.add(img);
        }
        apply.put("returnContent", content.trim());
        apply.put("imgs", imgs);
        return Backend.json("result", 1);
    }

    /** One request to edit, with its order's date. */
    private Object info(Backend.Call call) {
        JSONObject apply = Backend.find(applies, "id", call.get("id"));
        if (apply == null) return Backend.json("result", 0);
        JSONObject info = shown(apply);
        info.put("createTime", backend.orders.order(apply.getString("mOrderNumber")).get("createTime"));
        return Backend.json("result", info);
    }

    /** Only a pending request is withdrawn; its order goes back to the status it had. */
    private Object cancel(Backend.Call call) {
        JSONObject apply = find("id", call.get("id"), 0);
        if (apply == null) return Backend.json("result", 0);
        applies.remove(apply);
        backend.orders.order(apply.getString("mOrderNumber")).put("orderStatus", apply.get("formerStatus"));
        return Backend.json("result", 1);
    }

    /** The member confirms the refund of a return order that is being refunded. */
    private Object confirmRefund(Backend.Call call) {
        JSONObject apply = find("mOrderNumber", call.get("mOrderNumber"), 4);
        if (apply == null) return Backend.json("result", 0);
        apply.put("status", 5);
        backend.orders.order(apply.getString("mOrderNumber")).put("orderStatus", 5);
        return Backend.json("result", 1);
    }

    /** The member confirms the refund of a phone-sales order that is being refunded (status 1 or 4). */
    private Object confirmPhoneRefund(Backend.Call call) {
        JSONObject order = backend.orders.order(call.get("mOrderNumber"));
        if (order == null || !"1".equals(order.getString("isTelephone"))
                || order.getIntValue("orderStatus") != 1 && order.getIntValue("orderStatus") != 4) {
            return Backend.json("result", 0);
        }
        order.put("orderStatus", 5);
        return Backend.json("result", 1);
    }
}
