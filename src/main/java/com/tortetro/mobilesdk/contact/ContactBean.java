/*
 * Holds one phone-contact row and derives two index keys from its setters. setName stores the
 * first character of the trimmed name as sortLetter, and setNameSource stores an upper-case ASCII
 * letter or "#" as firstLetter. ContactCache fills one instance per queried row.
 * ContactCache.buildSelectedList turns every instance whose selected flag is set into an SMS
 * recipient.
 */
package com.tortetro.mobilesdk.contact;

import android.text.TextUtils;

import com.tortetro.sdkcore.util.SdkLog;

import java.util.regex.Pattern;

/**
 * Model object of contact.
 * 
 */
public class ContactBean {
	private int contactId;

	private String name;

	private String phoneNumber;
	/**
	 * 排序关键字
	 */
	private String sortKey;
	/**
	 * 联系人照片ID
	 */
	private Long photoId;
	/**
	 * 联系人索引编号
	 */
	private String upKey;
	/**
	 * 首字母
	 */
	private String sortLetter;
	/**
	 * 拼音
	 */
	private String pinyin;
	/**
	 * 联系人姓名的拼音 (用来生成首字母)
	 */
	private String nameSource;
	/**
	 * 首个拼音字符
	 */
	private String firstLetter;
	/**
	 * 是否被用户选中
	 */
	private boolean selected = false;

	/**
	 * 打印出本地联系人的信息(用于调试)
	 */
	public final void print() {
		// Every field is formatted with %s, so a null name, number or photo id prints as "null"
		// instead of failing.
		SdkLog.d("ContactBean", String.format("id:%s,name:%s,num:%s,key:%s,phoId:%s,upKey%s,firstLetter:%s", contactId, name, phoneNumber, sortKey, photoId, upKey, firstLetter));

	}

	private int getContactId() {
		return contactId;
	}

	public final void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
		// sortLetter is the first character of the trimmed name. Null, empty or blank names get
		// the literal "NULL".
		if (!TextUtils.isEmpty(name) && name.trim().length() > 0) {
			// For example "  Amy Li" trims to "Amy Li" and gives "A"; a Chinese name gives its
			// first Han character, not a pinyin letter.
			sortLetter = name.trim().substring(0, 1);
		} else {
			sortLetter = "NULL";
		}
	}

	public final String getSortLetter() {
		return sortLetter;
	}

	private void setSortLetter(String letter) {
		sortLetter = letter;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	private String getSortKey() {
		return sortKey;
	}

	public final void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	private Long getPhotoId() {
		return photoId;
	}

	public final void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	private String getUpKey() {
		return upKey;
	}

	public final void setUpKey(String upKey) {
		this.upKey = upKey;
	}

	public final boolean getSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	private String getPinyin() {
		return pinyin;
	}

	private void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	private String getNameSource() {
		return nameSource;
	}

	public final void setNameSource(String nameSource) {
		this.nameSource = nameSource;

		// The default "#" is kept for null or empty input and for any first character that is not
		// an ASCII letter, e.g. "3abc".
		String firstLetter = "#";
		if (!TextUtils.isEmpty(nameSource)) {
			// A value made only of spaces passes the isEmpty check but trims to "", and
			// substring(0, 1) then throws StringIndexOutOfBoundsException.
			CharSequence firstCh = nameSource.trim().substring(0, 1);

			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			// The single character is matched against ASCII letters only, so "zhangsan" gives "Z"
			// while digits and symbols leave "#".
			if (pattern.matcher(firstCh).matches()) {
				firstLetter = firstCh.toString().toUpperCase();
			}
		}
		this.firstLetter = firstLetter;
	}

	public final String getFirstLetter() {
		return firstLetter;
	}

	private void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/**
	 * This sets an empty string rather than "#", so code grouping by getFirstLetter sees a
	 * separate empty key until setNameSource runs again.
	 */
	public final void clearFirstLetter() {
		firstLetter = "";
	}
}
