/*
 * Holds the last table given to fillMaps as an array of rows, each mapping a column name to its
 * value, in one lazily created shared instance. clear sets it back to null, and getResultMaps
 * returns it as stored.
 */
package com.tortetro.sdkcore.aas.model;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;

/**
 * 角色列表：服务端返回的表格（header为列名，data为各行的值），每行按列名存为一个map。
 */
public final class ResultTable {

    private static ResultTable instance;

    /** 角色列表，未获取时为null */
    private HashMap<String, String>[] resultMaps;

    public static synchronized ResultTable getInstance() {
        if (instance == null) {
            instance = new ResultTable();
        }
        return instance;
    }

    private ResultTable() {
    }

    /**
     * 清空角色列表
     */
    public void clear() {
        resultMaps = null;
    }

    /**
     * 按列名填入各行
     *
     * @param data 各行的值
     * @param header 列名
     */
    @SuppressWarnings("unchecked")
    public void fillMaps(JSONArray data, JSONArray header) throws JSONException {
        // The rows are built into a local array and stored only at the end, so a JSONException
        // partway through keeps the previous table. E.g. header [a,b] and data [[1,2]] give one
        // map {a=1, b=2}, and a repeated column name keeps the later value.
        HashMap<String, String>[] maps = new HashMap[data.length()];
        for (int i = 0; i < data.length(); i++) {
            JSONArray row = data.getJSONArray(i);
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < header.length(); j++) {
                map.put(header.getString(j), row.getString(j));
            }
            maps[i] = map;
        }
        resultMaps = maps;
    }

    public HashMap<String, String>[] getResultMaps() {
        return resultMaps;
    }
}
