/*
 * Builds a gift-pack model from a server JSON object. Four int settings are read directly. Image
 * links and package entries come from JSON arrays embedded as strings inside that object. Missing
 * keys fall back to 0 or an empty string through optInt and optString. A non-empty embedded string
 * that is not a valid array of objects throws JSONException, and the whole parse fails. Both lists
 * start empty, and the add methods recreate a list if it is null before appending.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftPack {
    private int mStatus;
    private int mPopupType;
    private int mPopupInterval;
    private int mInsertCommon;
    private ArrayList<ImageLink> mImageList = new ArrayList<>();
    private ArrayList<PackageEntry> mPackageList = new ArrayList<>();

    public static GiftPack parse(JSONObject infos) throws JSONException {
        GiftPack giftPack = new GiftPack();
        // optInt gives 0 for a missing key or a value that cannot be read as a number.
        int popupInterval = infos.optInt("iPopupInterval"),
                popupType = infos.optInt("cPopupType"),
                status = infos.optInt("cStatus"),
                insertCommon = infos.optInt("cInsertCommon");
        // The top-level app name is read once and copied into every package entry built below.
        String gameName = infos.optString("sAppName"),
                imageLinkStr = infos.optString("sImagesLinks"),
                packageListStr = infos.optString("sPackages");

        giftPack.setStatus(status);
        giftPack.setPopupType(popupType);
        giftPack.setInsertCommon(insertCommon);
        giftPack.setPopupInterval(popupInterval);

        // An empty or missing string leaves the list empty. getJSONObject throws if any element of
        // the array is not an object.
        if (!TextUtils.isEmpty(imageLinkStr)) {
            JSONArray array = new JSONArray(imageLinkStr);
            for (int i=0; i<array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                giftPack.addImage(new ImageLink()
                        .setImage(object.optString("img"))
                        .setUrl(object.optString("url"))
                        .setLocal(object.optInt("isLocal", 0)));
            }
        }

        if (!TextUtils.isEmpty(packageListStr)) {
            JSONArray array = new JSONArray(packageListStr);
            for (int i=0; i<array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                giftPack.addPackage(new PackageEntry()
                        .setArticleId(object.optInt("iArticleId"))
                        .setLogo(object.optString("cLogo"))
                        .setArticleName(object.optString("sArticleName"))
                        .setGameName(gameName));
            }
        }

        return giftPack;
    }

    /**
     * Holds one image and its link. Fields start as empty strings rather than null, and each
     * setter returns this so that parse can chain the calls.
     */
    public static final class ImageLink {
        private String image = "";
        private String url = "";
        private int isLocal = 0;
        public ImageLink() {}

        public final String getImage() {
            return image;
        }

        public final ImageLink setImage(String image) {
            this.image = image;
            return this;
        }

        public final String getUrl() {
            return url;
        }

        public final ImageLink setUrl(String url) {
            this.url = url;
            return this;
        }

        public final int getLocal() {
            return isLocal;
        }

        public final ImageLink setLocal(int isLocal) {
            this.isLocal = isLocal;
            return this;
        }
    }

    /**
     * Describes one package article. Every field has a non-null default, and setters return this
     * for chaining in the same way as ImageLink.
     */
    public static final class PackageEntry {
        private int articleId = 0;
        private String gameName = "";
        private String articleName = "";
        private String logo = "";

        public PackageEntry() {}

        public final int getArticleId() {
            return articleId;
        }

        public final PackageEntry setArticleId(int articleId) {
            this.articleId = articleId;
            return this;
        }

        public final String getGameName() {
            return gameName;
        }

        public final PackageEntry setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public final String getArticleName() {
            return articleName;
        }

        public final PackageEntry setArticleName(String articleName) {
            this.articleName = articleName;
            return this;
        }

        public final String getLogo() {
            return logo;
        }

        public final PackageEntry setLogo(String logo) {
            this.logo = logo;
            return this;
        }
    }

    /**
     * This getter and the status and popup-interval accessors below are private, so those three
     * values can only be read inside this class.
     */
    private int getInsertCommon() {
        return mInsertCommon;
    }

    private void setInsertCommon(int insertCommon) {
        this.mInsertCommon = insertCommon;
    }

    public final int getPopupType() {
        return mPopupType;
    }

    public final void setPopupType(int popupType) {
        this.mPopupType = popupType;
    }

    private int getStatus() {
        return mStatus;
    }

    private void setStatus(int status) {
        this.mStatus = status;
    }

    private int getPopupInterval() {
        return mPopupInterval;
    }

    private void setPopupInterval(int popupInterval) {
        this.mPopupInterval = popupInterval;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by the caller alter this pack.
     */
    public final ArrayList<ImageLink> getImageList() {
        return mImageList;
    }

    /**
     * Returns 0 instead of throwing when the list field is null.
     */
    public final int getImageCount() {
        return mImageList != null ? mImageList.size() : 0;
    }

    private void setImageList(ArrayList<ImageLink> imageList) {
        this.mImageList = imageList;
    }

    public final ArrayList<PackageEntry> getPackageList() {
        return mPackageList;
    }

    private void setPackageList(ArrayList<PackageEntry> packageList) {
        this.mPackageList = packageList;
    }

    private void addPackage(PackageEntry entry) {
        if (mPackageList == null) {
            mPackageList = new ArrayList<>();
        }
        mPackageList.add(entry);
    }

    /**
     * Appends every entry and keeps duplicates. A null argument makes addAll throw
     * NullPointerException.
     */
    public final void addPackages(ArrayList<PackageEntry> packageEntryList) {
        if (mPackageList == null) {
            mPackageList = new ArrayList<>();
        }
        mPackageList.addAll(packageEntryList);
    }

    private void addImage(ImageLink imageLink) {
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        mImageList.add(imageLink);
    }

    /**
     * Works the same as addPackages but for image links: the list is created if null, then all
     * links are appended.
     */
    public final void addImages(ArrayList<ImageLink> imageLinkList) {
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        mImageList.addAll(imageLinkList);
    }
}
