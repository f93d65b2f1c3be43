/*
 * Parses the update-list reply for UpdateService and picks the entry whose package matches the
 * running app. It then decides whether an APK already cached on disk can be offered for install or
 * whether a download is still needed. The service is stopped when no update applies or when
 * anything fails. Results are handed on through fields of the service and static fields of
 * UpdateDialog.
 */
package com.tortetro.mobilesdk.update;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.util.SdkLog;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class UpdateListHandler extends AsyncHttpResponseHandler {
    private UpdateService service;

    UpdateListHandler(UpdateService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(int httpCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(httpCode, headers, responseBody);
        try {
            String jsonString = new String(responseBody, "UTF-8");
            SdkLog.d("UpdateService", jsonString);
            JSONObject jsonObject = new org.json.JSONObject(jsonString);
            JSONArray headerArray = jsonObject.getJSONObject("list")
                .getJSONArray("header");

            // Rows in "data" are positional arrays, so each column name in "header" is mapped to
            // its index for UpdateModel to read fields by name; for example, header ["a","b"]
            // gives a→0 and b→1, and a repeated name keeps its last index.
            HashMap<String, Integer> headerIndexMap = new HashMap<String, Integer>();
            for (int i = 0; i < headerArray.length(); i++) {
                headerIndexMap.put(headerArray.getString(i), i);
            }

            JSONArray updateArrays = jsonObject.getJSONObject("list")
                .getJSONArray("data");
            for (int j = 0; j < updateArrays.length(); j++) {
                UpdateModel model = UpdateModel.createFromJonArray(
                    updateArrays.getJSONArray(j), headerIndexMap);
                // Only the first row whose package equals the app's is kept; if none matches,
                // service.updateModel stays null and the else branch below stops the service.
                if (this.service.packageName.equals(model.getcPackage())) {
                    service.updateModel = model;
                    UpdateDialog.updateModel = service.updateModel;
                    break;
                }
            }

            File apk = new File(service.apkPath);
            if (service.updateModel != null && service.updateModel.getcUpdate() == 1) {
                // A cached APK is reused only when its MD5 equals the expected one; computeMd5
                // yields "" when hashing fails, so it never equals a non-empty expected hash. On a
                // match, updateType 1 is set together with apkFile; otherwise updateType is 0.
                if (apk.exists() &&
                    UpdateService.computeMd5(apk).equals(service.updateModel.getcMd5())) {
                    UpdateDialog.updateType = 1;
                    UpdateDialog.apkFile = apk;
                } else {
                    UpdateDialog.updateType = 0;
                }
            } else {
                // With no applicable update, any leftover cached APK is deleted before the service
                // stops.
                if (apk.exists()) {
                    apk.delete();
                }
                service.stopSelf();
            }
        } catch (Exception e) {
            // A malformed reply, such as a missing "list", "header" or "data" key, lands here and
            // stops the service.
            e.printStackTrace();
            service.stopSelf();
        }
    }

    @Override
    public final void onFailure(int httpCode, Header[] headers, byte[] responseBody, Throwable e) {
        super.onFailure(httpCode, headers, responseBody, e);
        // A failed list request also ends the service, so it does not stay running with no
        // updateModel.
        service.stopSelf();
    }
}
