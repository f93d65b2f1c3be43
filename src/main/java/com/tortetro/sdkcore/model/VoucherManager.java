/*
 * Caches the vouchers for a recharge as one string map per row of a server reply. parseTickets
 * turns a header/data table into the tickets array and keeps the raw reply text. The getters then
 * derive the selected balance, names, SMS flags and voucher id from those maps. Rows holding cType
 * 2 entries also carry their whole voucher list as JSON text, with a per-entry selected flag. All
 * state lives in the single instance from getInstance, so a parse or clear replaces what every
 * caller sees.
 */
package com.tortetro.sdkcore.model;

import android.text.TextUtils;

import com.tortetro.sdkcore.util.JSONHelper;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值代金券的管理类。
 */
public final class VoucherManager {
    
    /**
     * 单例对象。
     */
    private static VoucherManager instance;
    
    /**
     * 代金券列表。
     */
    private HashMap<String, String>[] tickets;
    /**
     * 返回的原始内容。
     */
    private String rawData;
    
    /**
     * 获取单例对象。
     */
    public static synchronized VoucherManager getInstance() {
        // Creates the single instance lazily; the method is synchronized, so concurrent first
        // calls still share one object.
        if (instance == null) {
            instance = new VoucherManager();
        }
        return instance;
    }

    /**
     * 取消构造。
     */
    private VoucherManager() {

    }
    
    /**
     * 判断代金券列表是否可用：尚未加载或列表非空时返回true。
     */
    public boolean hasData() {
    	
        // A null array means not loaded or cleared, and counts as usable; only a loaded but empty
        // array gives false. parseTickets leaves tickets null when header or data is empty, so
        // those cases also return true.
        if (tickets == null) {
        	return true;
        } else if (tickets != null && tickets.length > 0) {
            
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 清空缓存的代金券。
     */
    public void clear() {
        // Setting the array to null makes hasData return true again and makes every selection
        // getter return its empty value.
        tickets = null;
        rawData = "";
    }
    
    
    /**
     * 对获取的代金券数据进行解析。
     * @param jsonObj 获取的数据。
     * @param result 返回的json串。
     * @throws JSONException 解析异常。
     */
    public void parseTickets(JSONObject jsonObj, String result) throws JSONException {
    	
        try {
        	
        	// Both fields are reset first, so a failed or empty parse never leaves the previous
        	// reply in place.
        	rawData = "";
        	tickets = null;
        	
            JSONArray jaHeader = jsonObj.getJSONArray("header");
            
            String voucherId = "";
            String cVoucherName = "";
            

            // With an empty header no rows are read and tickets stays null.
            if (jaHeader.length() > 0) {
                JSONArray jaDatas = jsonObj.getJSONArray("data");
                int dataLen = jaDatas.length();
                if (dataLen <= 0) {
                    return;
                }
                // The array is assigned before its rows are filled, so if a later row throws, the
                // array keeps null slots; the getters skip null entries.
                tickets = new HashMap[dataLen];
                // 对每行数据的处理
                for (int i = 0; i < dataLen; i++) {
                    HashMap<String, String> dataMap = new HashMap<String, String>();
                    // Each data row is an array aligned with header. The column headed voucherName
                    // gives the row's name, the column headed list gives its voucher entries, and
                    // other columns are ignored.
                    JSONArray jaData = jaDatas.getJSONArray(i);
                    String voucherName = "";
                    JSONArray dataArray = new JSONArray();
                    
                    // 遍历行数据
                    for (int j = 0; j < jaHeader.length(); j++) {
                        
                        String hname = jaHeader.getString(j);
                        if ("voucherName".equals(hname)) {
                            // 找出代金券名称
                            voucherName = jaData.getString(j);
                        }
                        
                        if ("list".equals(hname)) {
                            // 找出代金券列表
                            dataArray = jaData.getJSONArray(j);
                        }
                        
                    }
                    dataMap.put("voucherName", voucherName);
                                        
                    // 对列表的处理
                    int balance = 0;
                    int cType = 0;
                    // cType ends up holding the last entry's cType, and that is what the row
                    // stores; for example, entries with cType 1 then 2 store "2".
                    for (int k = 0; k < dataArray.length(); k++) {
                        
                        JSONObject jo = dataArray.getJSONObject(k);
                        voucherId = JSONHelper.getStringOrDefault(jo, "iVoucherId", "");
                        cType = JSONHelper.getIntOrDefault(jo, "cType", 0);
                        
                        // An entry with a non-empty iVoucherId and cType 2 makes this a list row.
                        // The whole list is rewritten with selected true on entry 0 and false on
                        // the rest, and the row's cVoucherName becomes the first non-empty
                        // cVoucherName in the list.
                        if (!TextUtils.isEmpty(voucherId) && cType == 2) {
                            
                            // 代金券类型为2时，取该行的代金券列表，并默认选中其中第一张
                            JSONArray jaDataList = dataArray;
                            String cVoucherNameFirst = "";
                            for (int l = 0; l < jaDataList.length(); l++) {
                                Boolean bs = l == 0;
                                // put changes dataArray itself, so the list string stored below
                                // already carries these flags.
                                jaDataList.getJSONObject(l).put("selected", bs);
                                if (TextUtils.isEmpty(cVoucherNameFirst)) {
                                    cVoucherNameFirst = JSONHelper.getStringOrDefault(
                                            jaDataList.getJSONObject(l), "cVoucherName", "");
                                }
                            }
                            
                            dataMap.put("cVoucherName", cVoucherNameFirst);
                            dataMap.put("list", jaDataList.toString());
                            cType = 2;
                        } else {
                            
                            // Other entries fill cIsSms, cVoucherName and iVoucherId only from the
                            // first entry that reaches here, and cVoucherName is kept if a cType 2
                            // entry set it earlier. iBalance is summed over all of these entries.
                            if (!dataMap.containsKey("cIsSms")) {
                                dataMap.put("cIsSms", JSONHelper.getStringOrDefault(jo, "cIsSms", ""));
                            }
                            
                            if (!dataMap.containsKey("cVoucherName")) {
                                cVoucherName = JSONHelper.getStringOrDefault(jo, "cVoucherName", "");
                                dataMap.put("cVoucherName", cVoucherName);
                            }

                            if (!dataMap.containsKey("iVoucherId")) {
                                voucherId = JSONHelper.getStringOrDefault(jo, "iVoucherId", "");
                                dataMap.put("iVoucherId", voucherId);
                            }
                            balance += JSONHelper.getIntOrDefault(jo, "iBalance", 0);
                        }

                    }

                    // For example, entries {cType 1, iBalance 5} and {cType 1, iBalance 3} store
                    // iBalance "8", the first entry's id and name, and cType "1". Every row is
                    // stored as selected "1".
                    dataMap.put("iBalance", "" + balance);
                    dataMap.put("selected", "1");
                    dataMap.put("cType", "" + cType);
                                        
                    // 准备存储
                    tickets[i] = dataMap;
                }
                
                // rawData is set only after every row has parsed, so it stays empty on failure or
                // when the data array is empty.
                rawData = result;
                SdkLog.d("TAG", "tickets is " + tickets.toString());
                
            }

        } catch (Exception e) {
            // Any exception, not only JSON errors, is rethrown as a JSONException that carries the
            // input object's text; the original cause is not attached.
            String jsContent = "";
            if (jsonObj != null) {
            	jsContent = jsonObj.toString();
            }
            throw new JSONException("返回数据格式出错,(" + jsContent + ")");
        }
    }

    /**
     * @param tickets the tickets to set
     */
    private void setTickets(HashMap<String, String>[] tickets) {
        this.tickets = tickets;
    }
    
    /**
     * @param rawData the rawData to set
     */
    private void setRawData(String rawData) {
        this.rawData = rawData;
    }
    
    /**
     * @return the tickets
     */
    public HashMap<String, String>[] getTickets() {
        return tickets;
    }
    
    /**
     * @return the rawData
     */
    public String getRawData() {
        return rawData;
    }
        
    /**
     * 计算选中的代金券面值。
     */
    public int getSelectedBalance() {
        // Returns 0 when nothing is loaded.
        if (tickets == null) {
            return 0;
        }
        
        
        int balance = 0;
        for (HashMap<String, String> t : tickets) {
            if (t != null) {
                String type = t.get("selected");
                // Every row with selected "1" adds its stored iBalance, which is 0 for a row made
                // only of cType 2 entries.
                if (type.equals("1")) {
                    balance += Integer.parseInt(t.get("iBalance"));
                }
                
                // List rows also add the iBalance of each entry flagged selected, using -1 when
                // that key is missing; for example, a list row whose entry 0 has iBalance 10 adds
                // 0 + 10. A list that fails to parse adds nothing beyond the row's own iBalance.
                if (t.containsKey("list")) {
                    
                    if (t.get("selected").equals("1")) {
                        try {
                            
                            JSONArray jsonArray = new JSONArray(t.get("list"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                boolean selected = JSONHelper.getBooleanOrDefault(jObj, "selected", false);
                                if (selected) {
                                    int ibalance = JSONHelper.getIntOrDefault(jObj, "iBalance", -1);
                                    balance += ibalance;
                                    
                                }
                            }
                            
                        } catch (Exception e) {
                            
                        }
                    }
                }
            }
        }
        return balance;
    }
    
    /**
     * 获取选中代金券的名称。
     */
    public String getSelectedVoucherNames() {
        if (tickets == null) {
            return "";
        }
        
        StringBuffer voucherName = null;
        
        // Joins the cVoucherName of every selected row with commas, in array order; for example,
        // rows A and B give "A,B". An empty result becomes "".
        for (HashMap<String, String> t : tickets) {
            
            if (t != null) {
                if (t.get("selected").equals("1")) {
                    if (voucherName == null) {
                        voucherName = new StringBuffer();
                        voucherName.append(t.get("cVoucherName"));
                    } else {
                        voucherName.append(",").append(t.get("cVoucherName"));
                    }
                }
            }
        }
        
        if (voucherName == null) {
            return "";
        }
        
        return TextUtils.isEmpty(voucherName.toString()) ? "" : voucherName.toString();
    }
    
    /**
     * 获取带短信的代金券名称。
     */
    public String getSmsVoucherNames() {
        if (tickets == null) {
            return "";
        }
        
        StringBuffer voucherName = null;
        for (HashMap<String, String> t : tickets) {
            
            
            if (t != null) {
                // Only rows whose cIsSms is "1" count. cIsSms is set only by entries outside the
                // cType 2 branch, so rows made only of list entries are never included.
                if (t.get("selected").equals("1") && "1".equals(t.get("cIsSms"))) {
                    if (voucherName == null) {
                        voucherName = new StringBuffer();
                        voucherName.append(t.get("cVoucherName"));
                    } else {
                        voucherName.append(",").append(t.get("cVoucherName"));
                    }
                }
            }
        }
        if (voucherName == null) {
            return "";
        }
        return TextUtils.isEmpty(voucherName.toString()) ? "" : voucherName.toString();
    }
    
    /**
     * 判断选择了短信的代金券。
     */
    public boolean hasSmsSelected() {
        if (tickets == null) {
            return false;
        }
        Boolean bs = false;
        for (HashMap<String, String> t : tickets) {
            if (t != null) {
                // List rows are judged by the cIsSms of their selected entries (default "0"), and
                // other rows by the row's own cIsSms. Once set, bs stays true; the break leaves
                // only the inner entry loop.
                if (t.containsKey("list") && t.get("selected").equals("1")) {
                    
                    try {
                        
                        JSONArray jsonArray = new JSONArray(t.get("list"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            boolean selected = JSONHelper.getBooleanOrDefault(jObj, "selected", false);
                            String isSms = JSONHelper.getStringOrDefault(jObj, "cIsSms", "0");
                            if (selected && isSms.equals("1")) {
                                bs = true;
                                break;
                            }
                        }
                        
                    } catch (Exception e) {
                        
                    }
                } else {
                    if (t.get("selected").equals("1") && "1".equals(t.get("cIsSms"))) {
                        bs = true;
                    }
                }
            }
            
        }
        return bs;
    }
    
    /**
     * 获取选中的代金券ID。
     */
    public String getSelectedVoucherId() {
        if (tickets == null) {
            return "";
        }
        String vIds = "";
        for (HashMap<String, String> t : tickets) {
            if (t != null) {
                // Only list rows are read. Each later selected list row overwrites vIds, so the
                // selected entry of the last one wins, and the iVoucherId stored on other rows is
                // never returned.
                if (t.get("selected").equals("1") && t.containsKey("list")) {
                    try {
                        JSONArray jsonArray = new JSONArray(t.get("list"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            boolean selected = JSONHelper.getBooleanOrDefault(jObj, "selected", false);
                            if (selected) {
                                vIds = JSONHelper.getStringOrDefault(jObj, "iVoucherId", "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return vIds;
    }

}
