// Part of the back-end stand-in (see Backend): the region tree (province > city > district) and
// the members' consignee addresses.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Addresses {
    private static final String[] FIELDS = {"address", "name", "telPhone", "ownerName", "ownerPhone"};

    private final Backend backend;
    private final JSONArray regions;
    private final JSONArray addresses;
    private int nextId;

    Addresses(Backend backend) {
        this.backend = backend;
        JSONObject seed = (JSONObject) Backend.seed("addresses");
        regions = seed.getJSONArray("regions");
        addresses = seed.getJSONArray("addresses");
        nextId = addresses.size() + 1;
        backend.route("dic/queryDictionary18", call -> Backend.json("result", regions));
        backend.route("dic/queryCityDictionary", this::children);
        backend.route("order/findReceiverByPage", this::list);
        backend.route("order/findReceiverInfo", this::info);
        backend.route("order/addReceiver", this::add);
        backend.route("order/updateReceiverInfo", this::update);
        backend.route("order/deleteReceiver", this::delete);
    }

    /** The regions under parentId ("0": the provinces), as {id, name}. */
    private Object children(Backend.Call call) {
        JSONArray level = regions;
        if (!"0".equals(call.get("parentId"))) {
            JSONObject parent = Backend.find(regions, "id", call.get("parentId"));
            if (parent != null) {
                level = parent.getJSONArray("level2");
            } else {
                level = new JSONArray();
                for (int i = 0; i < regions.size() && level.isEmpty(); i++) {
                    JSONObject city = Backend.find(regions.getJSONObject(i).getJSONArray("level2"), "id", call.get("parentId"));
                    if (city != null) level = city.getJSONArray("level3");
                }
            }
        }
        JSONArray answer = new JSONArray();
        for (int i = 0; i < level.size(); i++) {
            answer.add(Backend.json("id", level.getJSONObject(i).getString("id"), "name", level.getJSONObject(i).getString("name")));
        }
        return Backend.json("result", answer);
    }

    /** The province, city and district of ids, or null where they don't nest. */
    JSONObject[] region(String province, String city, String area) {
        JSONObject p = Backend.find(regions, "id", province);
        JSONObject c = p == null ? null : Backend.find(p.getJSONArray("level2"), "id", city);
        JSONObject a = c == null ? null : Backend.find(c.getJSONArray("level3"), "id", area);
        return a == null ? null : new JSONObject[] {p, c, a};
    }

    /** An address with the region ids under one set of keys and the names under the other. */
    private JSONObject shown(JSONObject address, boolean namesUnderIdKeys) {
        JSONObject[] region = region(address.getString("province"), address.getString("city"), address.getString("area"));
        JSONObject shown = Backend.json("id", address.getString("id"));
        String[] keys = {"province", "city", "area"};
        for (int i = 0; i < 3; i++) {
            String id = region[i].getString("id"), name = region[i].getString("name");
            shown.put(keys[i], namesUnderIdKeys ? name : id);
            shown.put(keys[i] + "Name", namesUnderIdKeys ? id : name);
        }
        for (String field : FIELDS) {
            shown.put(field, address.getString(field));
        }
        return shown;
    }

    /** The member's addresses; the address book reads the names under province/city/area. */
    private Object list(Backend.Call call) {
        JSONArray answer = new JSONArray();
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.getJSONObject(i).getString("uid").equals(call.get("uid"))) {
                answer.add(shown(addresses.getJSONObject(i), true));
            }
        }
        return Backend.json("result", answer);
    }

    /** One address; the edit screen reads the ids under province/city/area. */
    private Object info(Backend.Call call) {
        JSONObject address = Backend.find(addresses, "id", call.get("id"));
        return Backend.json("result", address == null ? "0" : shown(address, false));
    }

    /** Takes the fields of the call into address if all are given and the region nests. */
    private boolean fill(JSONObject address, Backend.Call call) {
        if (region(call.get("province"), call.get("city"), call.get("area")) == null) return false;
        for (String field : FIELDS) {
            String value = call.get(field);
            if (value == null || value.trim().isEmpty()) return false;
        }
        for (String field : new String[] {"province", "city", "area"}) {
            address.put(field, call.get(field));
        }
        for (String field : FIELDS) {
            address.put(field, call.get(field).trim());
        }
        return true;
    }

    private Object add(Backend.Call call) {
        JSONObject address = Backend.json("id", "a" + nextId, "uid", call.get("uid"));
        if (backend.members.byId(call.get("uid")) == null || !fill(address, call)) {
            return Backend.json("result", "0");
        }
        nextId++;
        addresses.add(address);
        return Backend.json("result", "1");
    }

    private Object update(Backend.Call call) {
        JSONObject address = Backend.find(addresses, "id", call.get("id"));
        JSONObject changed = address == null ? null : (JSONObject) address.clone();
        if (changed == null || !changed.getString("uid").equals(call.get("uid")) || !fill(changed, call)) {
            return Backend.json("result", "0");
        }
        address.putAll(changed);
        return Backend.json("result", "1");
    }

    private Object delete(Backend.Call call) {
        JSONObject address = Backend.find(addresses, "id", call.get("id"));
        if (address == null) {
            return Backend.json("result", "0");
        }
        addresses.remove(address);
        return Backend.json("result", "1");
    }
}
