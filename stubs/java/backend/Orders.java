// Part of the back-end stand-in (see Backend): the cart tab's calls on the members' carts (whose
// rows Catalogue keeps), favourites, the merchants' coupons and the members' claims on them, and
// the orders that checkout makes (one unpaid order per merchant, kept per member) or the seed holds,
// and the orders tab's calls on them: list, cancel, confirm receipt, delete and buy again.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Orders {
    private final JSONObject seed = (JSONObject) Backend.seed("orders");
    private final JSONArray coupons = seed.getJSONArray("coupons");
    private final Map<String, Set<String>> claimed = new HashMap<String, Set<String>>();
    private final Set<String> usedCoupons = new HashSet<String>();
    private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
    private final Map<String, List<JSONObject>> orders = new HashMap<String, List<JSONObject>>();
    private final Backend backend;
    private int orderNumbers;

    Orders(Backend backend) {
        this.backend = backend;
        JSONObject held = seed.getJSONObject("held");
        for (String uid : held.keySet()) {
            claimed(uid).addAll(held.getJSONArray(uid).toJavaList(String.class));
        }
        backend.route("cart/queryShopCartList", this::cartList);
        backend.route("cart/updateShopCart", this::updateCart);
        backend.route("cart/deleteShopCart", this::deleteFromCart);
        backend.route("collect/batchIntoCollect", this::collect);
        backend.route("coupon/findCouponList", this::shopCoupons);
        backend.route("coupon/updateCouponNumber", this::claim);
        backend.route("coupon/queryUseCouponListForShop", this::usableCoupons);
        backend.route("cart/confirmShopCart", this::confirm);
        JSONObject seeded = seed.getJSONObject("orders");
        for (String uid : seeded.keySet()) {
            orders(uid).addAll(rows(seeded.getJSONArray(uid)));
        }
        backend.route("order/findMyOrderByPage", this::orderList);
        backend.route("wxorder/cancel/", this::cancel);
        backend.route("wxorder/confirm/", this::confirmReceipt);
        backend.route("order/deleteMarchantOrder", this::delete);
        backend.route("order/addShopCartByOrder", this::buyAgain);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A member's orders, oldest first: the orders tab lists and changes them. */
    List<JSONObject> orders(String uid) {
        return orders.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
    }

    /** An order of any member, by its number. */
    JSONObject order(String number) {
        for (List<JSONObject> list : orders.values()) {
            for (JSONObject order : list) {
                if (order.getString("mOrderNumber").equals(number)) return order;
            }
        }
        return null;
    }

    /** A page of rows (iDisplayStart counts pages of iDisplayLength rows) as result and totalPage. */
    static JSONObject page(List<JSONObject> rows, Backend.Call call) {
        int length = Integer.parseInt(call.get("iDisplayLength"));
        return Backend.json("result", new JSONArray(new ArrayList<Object>(Backend.page(rows, Integer.parseInt(call.get("iDisplayStart")), length))),
                "totalPage", Backend.pages(rows.size(), length));
    }

    /** The product ids a member keeps as favourites. */
    Set<String> favourites(String uid) {
        return favourites.computeIfAbsent(uid, k -> new LinkedHashSet<String>());
    }

    private Set<String> claimed(String uid) {
        return claimed.computeIfAbsent(uid, k -> new HashSet<String>());
    }

    private static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.size(); i++) rows.add(array.getJSONObject(i));
        return rows;
    }

    private static boolean onSale(JSONObject product) {
        return !"0".equals(product.getString("productStatus"));
    }

    private static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    private JSONObject cartRow(String uid, String cartId) {
        for (JSONObject row : backend.catalogue.cart(uid)) {
            if (row.getString("cartId").equals(cartId)) return row;
        }
        return null;
    }

    /** A page of cart rows (by merchant, each in the order added), grouped by merchant. */
    private Object cartList(Backend.Call call) {
        String uid = call.get("uid");
        List<JSONObject> rows = new ArrayList<JSONObject>(backend.catalogue.cart(uid));
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString("mid")));
        int length = Integer.parseInt(call.get("iDisplayLength"));
        JSONArray result = new JSONArray();
        JSONObject shop = null;
        for (JSONObject row : Backend.page(rows, Integer.parseInt(call.get("iDisplayStart")), length)) {
            String mid = row.getString("mid");
            if (shop == null || !shop.getString("mid").equals(mid)) {
                shop = Backend.json("id", uid + "-" + mid, "uid", uid, "mid", mid,
                        "marchantName", Backend.find(backend.catalogue.stores, "id", mid).getString("storeName"),
                        "shopType", seed.getJSONObject("shopTypes").getString(mid), "createTime", row.get("createTime"),
                        "detailList", new JSONArray());
                result.add(shop);
            }
            JSONObject p = backend.catalogue.product(row.getString("productId"));
            shop.getJSONArray("detailList").add(Backend.json("cartId", row.get("cartId"), "productId", p.get("id"),
                    "brandId", p.get("brandId"), "productName", p.get("productName"), "color", p.get("attrInfo"),
                    "specification", p.get("specification"), "attr_sl_value", p.get("unit"), "productImgUrl", p.get("productPic"),
                    "num", row.get("num"), "stock", p.get("stock"), "productStatus", onSale(p) ? 1 : 0,
                    "originalPrice", p.get("originalPrice"), "promoteSale", p.get("promoteSale")));
        }
        // a decoration company (type "2") may not order yet
        String orderType = seed.getJSONObject("companyOrderTypes").getString(uid);
        return Backend.json("result", result, "totalPage", Backend.pages(rows.size(), length),
                "companyOrderType", orderType == null ? "1" : orderType);
    }

    /** The edited quantities, all or none: a changed one must lie between 1 and the stock. */
    private Object updateCart(Backend.Call call) {
        Map<JSONObject, Integer> changes = new HashMap<JSONObject, Integer>();
        for (JSONObject shop : rows(JSON.parseObject(call.get("paramStr")).getJSONArray("result"))) {
            for (JSONObject item : rows(shop.getJSONArray("detailList"))) {
                JSONObject row = cartRow(shop.getString("uid"), item.getString("cartId"));
                int num = item.getIntValue("num");
                if (row == null) return Backend.json("result", 0);
                if (num != row.getIntValue("num")) {
                    if (num < 1 || num > backend.catalogue.product(row.getString("productId")).getIntValue("stock")) {
                        return Backend.json("result", 0);
                    }
                    changes.put(row, num);
                }
            }
        }
        changes.forEach((row, num) -> row.put("num", num));
        return Backend.json("result", 1);
    }

    private Object deleteFromCart(Backend.Call call) {
        JSONObject param = JSON.parseObject(call.get("idstr"));
        List<String> ids = param.getJSONArray("deleteIds").toJavaList(String.class);
        boolean removed = backend.catalogue.cart(param.getString("uId")).removeIf(row -> ids.contains(row.getString("cartId")));
        return Backend.json("result", removed ? 1 : 0);
    }

    private Object collect(Backend.Call call) {
        JSONObject param = JSON.parseObject(call.get("idstr"));
        String uid = param.getString("uId");
        List<String> ids = param.getJSONArray("deleteIds").toJavaList(String.class);
        if (backend.members.byId(uid) == null) {
            return Backend.json("retCode", 1, "retDesc", "请先登录");
        }
        for (String id : ids) {
            if (backend.catalogue.product(id) == null) return Backend.json("retCode", 1, "retDesc", "商品不存在");
        }
        favourites(uid).addAll(ids);
        return Backend.json("retCode", 0, "retDesc", "收藏成功");
    }

    private static JSONObject shown(JSONObject coupon) {
        return Backend.json("id", coupon.get("id"), "type", coupon.get("type"), "parValue", coupon.get("parValue"),
                "codition", coupon.get("codition"), "title", coupon.get("title"));
    }

    /** All coupons a merchant gives out. */
    private Object shopCoupons(Backend.Call call) {
        JSONArray result = new JSONArray();
        for (JSONObject coupon : rows(coupons)) {
            if (coupon.getString("mid").equals(call.get("mid"))) result.add(shown(coupon));
        }
        return Backend.json("result", result);
    }

    /** A member claims each coupon once. */
    private Object claim(Backend.Call call) {
        String uid = call.get("userId"), id = call.get("batchNumber");
        if (backend.members.byId(uid) == null || Backend.find(coupons, "id", id) == null || !claimed(uid).add(id)) {
            return Backend.json("result", 0);
        }
        return Backend.json("result", 1);
    }

    private boolean usable(String uid, JSONObject coupon, String mid, BigDecimal amount) {
        return claimed(uid).contains(coupon.getString("id")) && !usedCoupons.contains(uid + "/" + coupon.getString("id"))
                && coupon.getString("mid").equals(mid) && amount.compareTo(coupon.getBigDecimal("codition")) >= 0;
    }

    /** The member's unused coupons of the merchant that the amount reaches: amounts off, then discounts. */
    private Object usableCoupons(Backend.Call call) {
        BigDecimal amount = new BigDecimal(call.get("codition"));
        JSONArray result = new JSONArray();
        for (int type = 0; type <= 1; type++) {
            JSONArray group = new JSONArray();
            for (JSONObject coupon : rows(coupons)) {
                if (coupon.getIntValue("type") == type && usable(call.get("userId"), coupon, call.get("mid"), amount)) {
                    group.add(shown(coupon));
                }
            }
            if (!group.isEmpty()) result.add(Backend.json("couponList", group));
        }
        return Backend.json("result", result);
    }

    private static boolean blank(JSONObject o, String... keys) {
        for (String key : keys) {
            String value = o.getString(key);
            if (value == null || value.trim().isEmpty()) return true;
        }
        return false;
    }

    /**
     * Checks the stock of all the goods, then makes one unpaid order per merchant with its address,
     * goods, coupons, date and message, lowers the stock and takes the goods out of the cart.
     * result -1: stock short; 0: anything else wrong.
     */
    private Object confirm(Backend.Call call) {
        String uid = call.get("uid");
        JSONObject param = JSON.parseObject(call.get("paramStr"));
        JSONObject[] region = backend.addresses.region(param.getString("shengFen"), param.getString("chengShi"), param.getString("diQu"));
        List<JSONObject> shops = rows(param.getJSONArray("result"));
        JSONObject failed = Backend.json("result", 0);
        if (backend.members.byId(uid) == null || region == null || shops.isEmpty()
                || blank(param, "consigneeName", "consigneePhoneText", "ownerName", "ownerPhoneText")) {
            return failed;
        }
        Map<String, Integer> wanted = new HashMap<String, Integer>();
        for (JSONObject shop : shops) {
            if (blank(shop, "expectSendTime") || rows(shop.getJSONArray("detailList")).isEmpty()) return failed;
            for (JSONObject item : rows(shop.getJSONArray("detailList"))) {
                JSONObject product = backend.catalogue.product(item.getString("productId"));
                if (product == null || !onSale(product) || item.getIntValue("num") < 1
                        || !product.getString("storeId").equals(shop.getString("mid"))) {
                    return failed;
                }
                wanted.merge(product.getString("id"), item.getIntValue("num"), Integer::sum);
            }
        }
        for (Map.Entry<String, Integer> want : wanted.entrySet()) {
            if (backend.catalogue.product(want.getKey()).getIntValue("stock") < want.getValue()) {
                return Backend.json("result", -1);
            }
        }
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String payOrderNum = "P" + day + String.format("%04d", orderNumbers + 1);
        List<JSONObject> made = new ArrayList<JSONObject>();
        Set<String> couponsTaken = new HashSet<String>();
        BigDecimal total = BigDecimal.ZERO, off = BigDecimal.ZERO, discount = BigDecimal.ZERO;
        for (JSONObject shop : shops) {
            JSONArray details = new JSONArray();
            BigDecimal goods = BigDecimal.ZERO;
            int count = 0;
            for (JSONObject item : rows(shop.getJSONArray("detailList"))) {
                JSONObject p = backend.catalogue.product(item.getString("productId"));
                int num = item.getIntValue("num");
                goods = goods.add(p.getBigDecimal("promoteSale").multiply(BigDecimal.valueOf(num)));
                count += num;
                details.add(Backend.json("productId", p.get("id"), "productName", p.get("productName"), "productPic", p.get("productPic"),
                        "specification", p.get("specification"), "unit", p.get("unit"), "price", p.get("promoteSale"),
                        "originalPrice", p.get("originalPrice"), "buyNumber", num,
                        "attrList", new JSONArray(Collections.<Object>singletonList(Backend.json("attrName", "属性", "attrvValue", p.get("attrInfo"))))));
            }
            // at most one coupon of each type: an amount off, and a discount on the goods
            BigDecimal shopOff = BigDecimal.ZERO, shopDiscount = BigDecimal.ZERO;
            Set<Integer> types = new HashSet<Integer>();
            JSONArray couponIds = new JSONArray();
            for (JSONObject chosen : rows(shop.getJSONArray("couponList"))) {
                JSONObject coupon = Backend.find(coupons, "id", chosen.getString("id"));
                if (coupon == null || !usable(uid, coupon, shop.getString("mid"), goods) || !types.add(coupon.getIntValue("type"))
                        || !couponsTaken.add(coupon.getString("id"))) {
                    return failed;
                }
                if (coupon.getIntValue("type") == 0) {
                    shopOff = coupon.getBigDecimal("parValue");
                } else {
                    shopDiscount = money(goods.multiply(BigDecimal.valueOf(100 - coupon.getIntValue("parValue"))).divide(BigDecimal.valueOf(100)));
                }
                couponIds.add(coupon.getString("id"));
            }
            BigDecimal real = goods.subtract(shopOff).subtract(shopDiscount).max(BigDecimal.ZERO);
            total = total.add(real);
            off = off.add(shopOff);
            discount = discount.add(shopDiscount);
            String mid = shop.getString("mid");
            made.add(Backend.json("mOrderNumber", "D" + day + String.format("%04d", orderNumbers + made.size() + 1), "payOrderNum", payOrderNum,
                    "uid", uid, "mid", mid, "marchantName", Backend.find(backend.catalogue.stores, "id", mid).getString("storeName"),
                    "shopType", seed.getJSONObject("shopTypes").getString(mid), "orderStatus", 0, "payType", 0, "isTelephone", "0",
                    "consigneeID", param.get("consigneeID"), "consigneeName", param.get("consigneeName"),
                    "consigneePhone", param.get("consigneePhoneText"), "reserveName", param.get("reserveName"),
                    "reservePhone", param.get("reservePhoneText"), "ownerName", param.get("ownerName"), "ownerPhone", param.get("ownerPhoneText"),
                    "province", region[0].get("id"), "city", region[1].get("id"), "area", region[2].get("id"),
                    "provinceName", region[0].get("name"), "cityName", region[1].get("name"), "areaName", region[2].get("name"),
                    "address", param.get("consigneeDetailAddress"), "expectSendTime", shop.get("expectSendTime"),
                    "buyerMsg", shop.get("buyerMsg"), "coupons", couponIds, "detailList", details, "totalCount", count,
                    "totalPrice", money(goods), "preferentialPrice", money(shopOff), "discountPrice", shopDiscount,
                    "subsidyPrice", BigDecimal.ZERO, "realPrice", money(real), "createTime", now()));
        }
        orderNumbers += made.size();
        for (Map.Entry<String, Integer> want : wanted.entrySet()) {
            JSONObject product = backend.catalogue.product(want.getKey());
            product.put("stock", product.getIntValue("stock") - want.getValue());
        }
        backend.catalogue.cart(uid).removeIf(row -> wanted.containsKey(row.getString("productId")));
        for (String id : couponsTaken) usedCoupons.add(uid + "/" + id);
        orders(uid).addAll(made);
        List<String> numbers = new ArrayList<String>();
        for (JSONObject order : made) numbers.add(order.getString("mOrderNumber"));
        return Backend.json("result", 1, "totalPrice", money(total).toPlainString(), "payOrderNum", payOrderNum,
                "orderNumber", String.join(",", numbers), "yHPrice", money(off), "zKPrice", money(discount), "bTPrice", 0);
    }

    /** A member's orders, newest first: of a pay type (0: all) and a status (-1: all), or the phone-sales ones. */
    private Object orderList(Backend.Call call) {
        String payType = call.get("payType"), status = call.get("orderStatus");
        boolean phoneSales = "1".equals(call.get("isTelephone"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject order : orders(call.get("uid"))) {
            if (phoneSales ? "1".equals(order.getString("isTelephone"))
                    : ("0".equals(payType) || payType.equals(order.getString("payType")))
                    && ("-1".equals(status) || status.equals(order.getString("orderStatus")))) {
                rows.add(0, order);
            }
        }
        JSONObject answer = page(rows, call);
        answer.put("payType", payType);
        answer.put("orderStatus", status);
        return answer;
    }

    /** Only an unpaid order is cancelled; its goods go back in stock. */
    private Object cancel(Backend.Call call) {
        JSONObject order = order(call.path.substring("wxorder/cancel/".length()));
        if (order == null || order.getIntValue("orderStatus") != 0) {
            return Backend.json("code", "1", "message", "订单不是待付款状态，不能取消");
        }
        order.put("orderStatus", 10);
        for (JSONObject item : rows(order.getJSONArray("detailList"))) {
            JSONObject product = backend.catalogue.product(item.getString("productId"));
            product.put("stock", product.getIntValue("stock") + item.getIntValue("buyNumber"));
        }
        return Backend.json("code", "0", "message", "订单已取消");
    }

    /** Only a shipped order is received; it then waits for the member's appraisal. */
    private Object confirmReceipt(Backend.Call call) {
        JSONObject order = order(call.path.substring("wxorder/confirm/".length()));
        if (order == null || order.getIntValue("orderStatus") != 2) {
            return Backend.json("code", "1", "message", "订单未发货，不能确认收货");
        }
        order.put("orderStatus", 3);
        return Backend.json("code", "0", "message", "确认收货成功");
    }

    /** Only a finished order is deleted. */
    private Object delete(Backend.Call call) {
        JSONObject order = order(call.get("mOrderNumber"));
        if (order == null || order.getIntValue("orderStatus") != 4) {
            return Backend.json("result", 0);
        }
        orders(order.getString("uid")).remove(order);
        return Backend.json("result", 1);
    }

    /** Puts the goods of one of the member's orders in the cart again, on top of those it holds. */
    private Object buyAgain(Backend.Call call) {
        String uid = call.get("uid");
        JSONObject order = order(call.get("mOrderNumber"));
        if (order == null || !order.getString("uid").equals(uid)) {
            return Backend.json("result", 0);
        }
        for (JSONObject item : rows(order.getJSONArray("detailList"))) {
            int held = 0;
            for (JSONObject row : backend.catalogue.cart(uid)) {
                if (row.getString("productId").equals(item.getString("productId"))) held = row.getIntValue("num");
            }
            backend.catalogue.put(uid, item.getString("productId"), held + item.getIntValue("buyNumber"));
        }
        return Backend.json("result", 1);
    }
}
