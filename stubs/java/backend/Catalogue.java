// Part of the back-end stand-in (see Backend): the catalogue (categories, brands, products and their
// pictures, trade packages), the trumpet messages, and the members' carts that goods are added to.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Catalogue {
    private final JSONObject seed = (JSONObject) Backend.seed("catalogue");
    final JSONArray categories = seed.getJSONArray("categories");
    final JSONArray products = seed.getJSONArray("products");
    final JSONArray stores = seed.getJSONArray("stores");
    private final JSONArray brands = seed.getJSONArray("brands");
    private final JSONArray packages = seed.getJSONArray("packages");
    private final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
    private final Members members;
    private int cartIds;

    Catalogue(Backend backend) {
        members = backend.members;
        for (JSONObject product : rows(products)) {
            product.put("brandName", Backend.find(brands, "id", product.get("brandId")).getString("brand_name"));
        }
        backend.route("category/getCategoryChildList", this::childList);
        backend.route("category/queryCateBrand", this::brandList);
        backend.route("product/findProductList", this::productList);
        backend.route("productPackage/queryProductPackageList", this::packageList);
        backend.route("productPackage/queryProductListByPackageId", this::packageProducts);
        backend.route("cart/addShopCart", this::addShopCart);
        backend.route("cart/addBatchShopCart", this::addBatchShopCart);
        backend.route("wxJump/getTrumpet", this::trumpet);
        backend.route("images/", this::image);
    }

    JSONObject product(String id) {
        return Backend.find(products, "id", id);
    }

    /** A member's cart: one row per product with productId, num, the product's merchant mid, cartId and createTime. */
    List<JSONObject> cart(String uid) {
        return carts.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
    }

    private static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < array.size(); i++) rows.add(array.getJSONObject(i));
        return rows;
    }

    /** The app sends the text "null" for a filter it doesn't have. */
    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !"null".equals(value);
    }

    private static List<JSONObject> page(List<JSONObject> rows, Backend.Call call) {
        return Backend.page(rows, Integer.parseInt(call.get("currentPage")) - 1, Integer.parseInt(call.get("showCount")));
    }

    /** Whether a category is the given one or lies under it. */
    private boolean under(String categoryId, String ancestor) {
        for (JSONObject c = Backend.find(categories, "id", categoryId); c != null; c = Backend.find(categories, "id", c.get("parentId"))) {
            if (c.getString("id").equals(ancestor)) return true;
        }
        return false;
    }

    private List<JSONObject> children(String parentId) {
        List<JSONObject> children = new ArrayList<JSONObject>();
        for (JSONObject c : rows(categories)) {
            if (c.getString("parentId").equals(parentId)) children.add(c);
        }
        return children;
    }

    private Object childList(Backend.Call call) {
        JSONArray resultData = new JSONArray();
        for (JSONObject c : children(call.get("categoryId"))) {
            resultData.add(Backend.json("id", c.get("id"), "categoryName", c.get("categoryName"), "children", children(c.getString("id"))));
        }
        return Backend.json("resultData", resultData);
    }

    /** The brands that have goods in the category. */
    private Object brandList(Backend.Call call) {
        JSONArray brandList = new JSONArray();
        for (JSONObject brand : rows(brands)) {
            for (JSONObject product : rows(products)) {
                if (product.get("brandId").equals(brand.get("id")) && under(product.getString("categoryId"), call.get("categoryId"))) {
                    brandList.add(brand);
                    break;
                }
            }
        }
        return Backend.json("brandList", brandList);
    }

    private Object productList(Backend.Call call) {
        String categoryId = call.get("categoryId"), name = call.get("productName"), brandId = call.get("brandId");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject product : rows(products)) {
            if ((!given(categoryId) || under(product.getString("categoryId"), categoryId))
                    && (!given(name) || product.getString("productName").contains(name))
                    && (!given(brandId) || brandId.equals(product.get("brandId")))) {
                found.add(product);
            }
        }
        // showPrice tells whether visitors may see prices; members always do
        return Backend.json("totalResult", found.size(), "resultData", page(found, call), "showPrice", seed.getIntValue("visitorShowPrice"));
    }

    private Object packageList(Backend.Call call) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject pack : rows(packages)) {
            if (pack.get("packageType").equals(call.get("packageType")) && pack.get("categoryType").equals(call.get("categoryType"))) {
                found.add(pack);
            }
        }
        return Backend.json("retCode", "0", "totalResult", found.size(), "resultData", page(found, call));
    }

    private Object packageProducts(Backend.Call call) {
        JSONObject pack = Backend.find(packages, "id", call.get("packageId"));
        if (pack == null) {
            return Backend.json("retCode", "1", "retDesc", "套餐不存在");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object id : pack.getJSONArray("productIds")) {
            found.add(product((String) id));
        }
        return Backend.json("retCode", "0", "totalResult", found.size(), "productList", page(found, call));
    }

    /** A known member may hold up to the product's stock in the cart. */
    private boolean allowed(String uid, String productId, int num) {
        JSONObject product = product(productId);
        return members.byId(uid) != null && product != null && num >= 0 && num <= product.getIntValue("stock");
    }

    /** The app sends the quantity it shows, so the member's row takes that quantity; 0 takes it out. */
    void put(String uid, String productId, int num) {
        List<JSONObject> cart = cart(uid);
        JSONObject row = null;
        for (JSONObject r : cart) {
            if (r.getString("productId").equals(productId)) row = r;
        }
        if (row == null) {
            row = Backend.json("productId", productId, "num", num, "mid", product(productId).getString("storeId"),
                    "cartId", "ct" + (++cartIds), "createTime", Orders.now());
            cart.add(row);
        }
        row.put("num", num);
        if (num == 0) cart.remove(row);
    }

    private Object addShopCart(Backend.Call call) {
        String uid = call.get("uid"), productId = call.get("productId");
        int num = Integer.parseInt(call.get("num"));
        if (!allowed(uid, productId, num)) {
            return Backend.json("result", 0);
        }
        put(uid, productId, num);
        return Backend.json("result", 1);
    }

    /** All rows or none; the answer counts the rows put. */
    private Object addBatchShopCart(Backend.Call call) {
        JSONObject param = JSON.parseObject(call.get("paramStr"));
        String uid = param.getString("uId");
        List<JSONObject> batch = rows(param.getJSONArray("batchAddShopCarProducts"));
        for (JSONObject row : batch) {
            if (!allowed(uid, row.getString("id"), row.getIntValue("productNum"))) {
                return Backend.json("result", 0);
            }
        }
        for (JSONObject row : batch) {
            put(uid, row.getString("id"), row.getIntValue("productNum"));
        }
        return Backend.json("result", batch.size());
    }

    /** The trumpet messages, newest first. */
    private Object trumpet(Backend.Call call) {
        List<JSONObject> data = rows(seed.getJSONArray("trumpets"));
        data.sort(Comparator.comparing((JSONObject t) -> t.getString("time")).reversed());
        return Backend.json("retCode", 0, "retDesc", "成功", "count", data.size(), "data", data);
    }

    /** A picture of stubs/data/backend/images, by its file name. */
    private Object image(Backend.Call call) throws IOException {
        String name = call.path.substring("images/".length());
        try (InputStream in = Catalogue.class.getResourceAsStream("/backend/images/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
