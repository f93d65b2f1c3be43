/*
 * Holds update details parsed from one JSON array row. createFromJonArray walks each declared
 * field by reflection and reads the array element at the index the header map gives for that
 * field's name. String fields are read with getString, Integer or int fields with getInt, and Long
 * or long fields with getLong; fields of any other type are skipped. A failure on one field is
 * logged and leaves that field null, so the returned model may be only partly filled. toString
 * also walks the declared fields by reflection and prints each one as a name::value line.
 */
package com.tortetro.mobilesdk.update;

import com.tortetro.sdkcore.util.SdkLog;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Title: UpdateModel.java
 * <p/>
 * Description: update information read from a JSON array whose column indexes come from a header map
 */

public class UpdateModel {

    /**
     * Field names must match the header map's keys exactly, because createFromJonArray looks them
     * up by name; renaming a field changes which column it reads.
     */
    private Integer cUpdate; //更新与否
    private Integer cPatch; //更新类型
    private Integer nAppId;  //应用 id
    private String sAppName;
    private String cAppType;//应用类型
    private String cIcon; //图标
    private Long iVersionCode;  //版本号
    private String sUpdateDesc;  //更新描述
    private String cVersionName; //版本名
    private String cPackage; //应用包名
    private String cDownloadUrl;  //下载地址
    private Integer iSize; //下载地址大小
    private String cMd5;  //全量包MD5
    private String cPreMd5; //patch前可以进入补丁包的MD5
    private String cFlowFree;  //是否免流量

    private String cDiffUrl;  //增量包下载地址
    private Integer iDiffSize; //增量包大小
    private String cDiffMd5;  //增量包MD5

    public Integer getcUpdate() {
        return cUpdate;
    }

    public void setcUpdate(Integer cUpdate) {
        this.cUpdate = cUpdate;
    }

    public Integer getcPatch() {
        return cPatch;
    }

    public void setcPatch(Integer cPatch) {
        this.cPatch = cPatch;
    }

    public Integer getnAppId() {
        return nAppId;
    }

    public void setnAppId(Integer nAppId) {
        this.nAppId = nAppId;
    }

    public String getsAppName() {
        return sAppName;
    }

    public void setsAppName(String sAppName) {
        this.sAppName = sAppName;
    }

    public String getcAppType() {
        return cAppType;
    }

    public void setcAppType(String cAppType) {
        this.cAppType = cAppType;
    }

    public String getcIcon() {
        return cIcon;
    }

    public void setcIcon(String cIcon) {
        this.cIcon = cIcon;
    }

    public Long getiVersionCode() {
        return iVersionCode;
    }

    public void setiVersionCode(Long iVersionCode) {
        this.iVersionCode = iVersionCode;
    }

    public String getsUpdateDesc() {
        return sUpdateDesc;
    }

    public void setsUpdateDesc(String sUpdateDesc) {
        this.sUpdateDesc = sUpdateDesc;
    }

    public String getcVersionName() {
        return cVersionName;
    }

    public void setcVersionName(String cVersionName) {
        this.cVersionName = cVersionName;
    }

    public String getcPackage() {
        return cPackage;
    }

    public void setcPackage(String cPackage) {
        this.cPackage = cPackage;
    }

    public String getcDownloadUrl() {
        return cDownloadUrl;
    }

    public void setcDownloadUrl(String cDownloadUrl) {
        this.cDownloadUrl = cDownloadUrl;
    }

    public Integer getiSize() {
        return iSize;
    }

    public void setiSize(Integer iSize) {
        this.iSize = iSize;
    }

    public String getcMd5() {
        return cMd5;
    }

    public void setcMd5(String cMd5) {
        this.cMd5 = cMd5;
    }

    public String getcPreMd5() {
        return cPreMd5;
    }

    public void setcPreMd5(String cPreMd5) {
        this.cPreMd5 = cPreMd5;
    }

    public String getcFlowFree() {
        return cFlowFree;
    }

    public void setcFlowFree(String cFlowFree) {
        this.cFlowFree = cFlowFree;
    }

    public String getcDiffUrl() {
        return cDiffUrl;
    }

    public void setcDiffUrl(String cDiffUrl) {
        this.cDiffUrl = cDiffUrl;
    }

    public Integer getiDiffSize() {
        return iDiffSize;
    }

    public void setiDiffSize(Integer iDiffSize) {
        this.iDiffSize = iDiffSize;
    }

    public String getcDiffMd5() {
        return cDiffMd5;
    }

    public void setcDiffMd5(String cDiffMd5) {
        this.cDiffMd5 = cDiffMd5;
    }

    @Override
    public final String toString() {
        StringBuffer sBuffer = new StringBuffer();
        // getDeclaredFields returns only this class's own fields, in no guaranteed order, so the
        // output lines may come in any order.
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            // Needed because every field is private.
            field.setAccessible(true);
            try {
                sBuffer.append(field.getName() + "::" + field.get(this) + "\n");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return sBuffer.toString();
    }


    public static UpdateModel createFromJonArray(JSONArray subJs, HashMap<String, Integer> map) {

        UpdateModel model = new UpdateModel();
        // getClass() is always UpdateModel here, since model was created just above, so a
        // subclass's extra fields are never filled.
        Field[] fields = model.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            // The type is matched by the end of Class.toString, for example "class
            // java.lang.String" or "int"; a field of any other type matches no branch and stays
            // null.
            String type = field.getType().toString();
            try {
                if (type.endsWith("String")) {
                    // If the map has no key for this name, map.get returns null and unboxing it to
                    // an int index throws NullPointerException. An index outside the array throws
                    // JSONException. Both are caught below.
                    field.set(model, subJs.getString(map.get(field.getName())));
                } else if (type.endsWith("Integer") || type.endsWith("int")) {
                    // getInt also accepts numeric strings, so "12" becomes 12, which field.set
                    // stores boxed as an Integer.
                    field.set(model, subJs.getInt(map.get(field.getName())));
                } else if (type.endsWith("Long") || type.endsWith("long")) {
                    field.set(model, subJs.getLong(map.get(field.getName())));
                }

            } catch (Exception e) {
                SdkLog.warn("UpdateModel", "name: " + field.getName());
                SdkLog.warn("UpdateModel", e.getMessage());
            }
        }
        return model;
    }
}
