/*
 * Splits a region-dictionary response into one JSON string per province, taken from the top-level
 * "result" array, and leaves the nested parsing to the caller.
 */
package com.norvolix.workerhome.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析
 */
public class JsonUtils {

    /**
     * 省市区字典：result 里每个省一个 JSON 串 {id, name, level2:[{id, name, level3:[{id, name}]}]}
     */
    public static List<String> parseCities(String json) {
        List<String> provinces = new ArrayList<String>();
        JSONArray result = JSON.parseObject(json).getJSONArray("result");
        for (int i = 0; i < result.size(); i++) {
            // Serializing again with toJSONString keeps each province's nested lists inside its
            // string.
            provinces.add(result.getJSONObject(i).toJSONString());
        }
        return provinces;
    }
}
