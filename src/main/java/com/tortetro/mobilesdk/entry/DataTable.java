/*
 * Parses a JSON object whose "header" array names the columns and whose "data" array holds one
 * value array per row, producing one column-name-to-value map per row. All of this lives in a
 * single shared instance. parse replaces any earlier rows, and hasData, getData and clearData read
 * or reset them. For example, header ["a","b"] with data [["1","2"]] gives one map {a=1, b=2}.
 */
package com.tortetro.mobilesdk.entry;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单键值对表的数据集合
 *
 */
public final class DataTable {
    private static DataTable instance;
    private HashMap<String, String>[] rows;

    public static synchronized DataTable getInstance() {
        if (instance == null) {
            instance = new DataTable();
        }
        return instance;
    }

    private DataTable() {

    }

    /**
     * 解析数据表
     * 
     * @param object *必须以header,data为key
     * @throws JSONException
     */
    public final void parse(JSONObject object) throws JSONException {
        rows = null;
        JSONArray data = object.getJSONArray("data");
        JSONArray header = object.getJSONArray("header");
        rows = new HashMap[data.length()];
        for (int i = 0; i < data.length(); i++) {
            HashMap<String, String> rowData = new HashMap<String, String>();
            for (int j = 0; j < header.length(); j++) {
                // Each row needs at least as many values as there are header names, or getString
                // throws. Extra values are ignored, and a repeated header name keeps the later
                // column's value.
                rowData.put(header.getString(j), data.getJSONArray(i).getString(j));
            }
            rows[i] = rowData;
        }
    }

    /**
     * 是否有数据
     */
    public final boolean hasData() {
        return rows != null && rows.length > 0;
    }

    public final void clearData() {
        rows = null;
    }

    /**
     * 获取解析后的数据
     */
    public final HashMap<String, String>[] getData() {
        return rows;
    }
}
