/*
 * Keeps one process-wide cache of the phone's contacts and of the contacts picked for SMS sharing.
 * queryContacts starts an asynchronous query of phone data rows. When it completes,
 * ContactQueryHandler builds one ContactBean per row, replaces the contact list and reports
 * through the listener whether any row was read. buildSelectedList then copies every selected bean
 * into a map keyed "item_name" and "item_phonenum", the form SmsTeamSender.sendTeamSms reads.
 * buildSelectedList and getContacts depend on a completed query, and clearSelectedList needs the
 * selected list to exist already.
 */
package com.tortetro.mobilesdk.contact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.tortetro.sdkcore.util.SdkLog;
import com.spare.pinyin.PinyinConverter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信分享的队列，把待发联系人列表队列(后续页面操作用)，初始化并用于短信发送.
 * 
 */
public final class ContactCache {

	private static final String TAG = "ContactCache";
	
	/** 手机联系人集合. */
	private ArrayList<ContactBean> contacts;
	/** 已选中的联系人集合，用来作短信分享. */
	private ArrayList<HashMap<String, String>> selectedItems;

	/**
	 * Created lazily by getInstance. releaseInstance only clears this reference, so the next
	 * getInstance returns a new cache whose lists are null.
	 */
	private static ContactCache instance;

	/**
	 * 获取联系人Cache实例.
	 * 
	 * @return ContactCache唯一实例.
	 */
	public static synchronized ContactCache getInstance() {
		if (null == instance) {
			instance = new ContactCache();
		}
		return instance;
	}

	private ContactCache() {
	}

	/**
	 * Returns the live list, which is null until initSelectedList or buildSelectedList runs.
	 */
	public ArrayList<HashMap<String, String>> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * 初始化分享列表，用来接收已选中的列表集合.
	 */
	public void initSelectedList() {
		if (null == selectedItems) {
			selectedItems = new ArrayList<HashMap<String, String>>();
			SdkLog.d(TAG, "initSecCon has new list");
		} else {
			selectedItems.clear();
			SdkLog.d(TAG, "initSecCon has clear list");
		}
	}

	/**
	 * 根据已选中的联系人构建List,用来短信分享.
	 */
	public void buildSelectedList() {
		// An existing list is cleared and refilled in place, so repeated calls never duplicate
		// entries and holders of the list see the new content.
		if (null == selectedItems) {
			selectedItems = new ArrayList<HashMap<String, String>>();
			SdkLog.d(TAG, "addSecCon new list");
		} else {
			selectedItems.clear();
			SdkLog.d(TAG, "addSecCon clear list");
		}

		// contacts stays null until onQueryComplete has run, and iterating it before then throws
		// NullPointerException.
		for (ContactBean contactBean : contacts) {
			if (contactBean.getSelected()) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("item_name", contactBean.getName());
				item.put("item_phonenum", contactBean.getPhoneNumber());
				selectedItems.add(item);
			}
		}
	}

	/**
	 * 清空已选中的列表集合.
	 */
	public void clearSelectedList() {
		// Throws NullPointerException if neither initSelectedList nor buildSelectedList has
		// created the list yet.
		selectedItems.clear();
		SdkLog.d(TAG, "delSecCon has clear list");
	}

	/**
	 * 查询联系人,并把结果存放在“联系人”集合中，用来处理此业务。
	 * 
	 * @param context 当前上下文
	 * @param listener 查询完毕后的回调对象
	 */
	public void queryContacts(Context context, SnailQueryContactListener listener) {
		final Uri PHONES_CONTENT_URI = Phone.CONTENT_URI;
		// The array order fixes the column indexes 0 to 6 that onQueryComplete reads, so inserting
		// or reordering a column shifts every field.
		final String[] PHONES_PROJECTION = new String[] {
				Phone._ID,
				Phone.DISPLAY_NAME,
				Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY,
				Phone.CONTACT_ID,
				Phone.PHOTO_ID,
				Phone.LOOKUP_KEY
		};
		ContentResolver contentResolver = context.getContentResolver();
		AsyncQueryHandler queryHandler = new ContactQueryHandler(contentResolver, listener);
		// AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on the
		// Looper of the thread that created it, so this must be called from a thread that has a
		// Looper, such as the main thread.
		queryHandler.startQuery(0, null, PHONES_CONTENT_URI, PHONES_PROJECTION, null, null, "sort_key COLLATE LOCALIZED asc");
	}

	final class ContactQueryHandler extends AsyncQueryHandler {
		private ContactCache owner = ContactCache.this;
		private SnailQueryContactListener listener;

		public ContactQueryHandler(ContentResolver contentResolver, SnailQueryContactListener listener) {
			super(contentResolver);
			this.listener = listener;
		}

		@Override
		protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
			SdkLog.d(TAG, "=====onQueryComplete");
			// Each completion replaces the list instead of clearing it, so lists earlier returned
			// by getContacts keep their old content.
			owner.contacts = new ArrayList<ContactBean>();
			// Index 0 is Phone._ID and is never read.
			int nameFieldColumnIndex = 1;
			int phoneNumberFieldColumnIndex = 2;
			
			int sortKeyFieldColumnIndex = 3;
			int contactIdFieldColumnIndex = 4;
			int photoIdFieldColumnIndex = 5;
			int upKeyFieldColumnIndex = 6;

			if (null != cursor && 0 < cursor.getCount()) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(nameFieldColumnIndex);
					String phoneNumber = cursor.getString(phoneNumberFieldColumnIndex);
					String sortKey = cursor.getString(sortKeyFieldColumnIndex);
					int contactId = cursor.getInt(contactIdFieldColumnIndex);
					Long photoId = cursor.getLong(photoIdFieldColumnIndex);
					String upKey = cursor.getString(upKeyFieldColumnIndex);

					ContactBean contactBean = new ContactBean();
					contactBean.setName(name);
					contactBean.setPhoneNumber(phoneNumber);
					contactBean.setSortKey(sortKey);
					contactBean.setContactId(contactId);
					contactBean.setPhotoId(photoId);
					contactBean.setUpKey(upKey);
					// firstLetter comes from the lower-case converted name, so it is "#" whenever
					// the converted text does not start with an ASCII letter.
					contactBean.setNameSource(toPinyinLower(name));
					contactBean.print();
					owner.contacts.add(contactBean);
				}
			}
			// The cursor is closed only after every row has been copied into beans.
			super.onQueryComplete(token, cookie, cursor);
			if (null != cursor) {
				cursor.close();
			}

			// A null cursor or zero rows reports false. The listener runs on the handler's thread
			// after the cursor is closed.
			if (null != owner.contacts && 0 < owner.contacts.size()) {
				listener.result(true);
			} else {
				listener.result(false);
			}

		}
	}

	public ArrayList<ContactBean> getContacts() {
		return contacts;
	}

	/**
	 * The lists of the dropped instance are not cleared, so code still holding that instance keeps
	 * working on the old data.
	 */
	public static void releaseInstance() {
		instance = null;
		SdkLog.d(TAG, "==========releaseInstance");
	}

	/**
	 * 把中文转换成小写拼音.
	 * @param chs 需要转换的字符串
	 * @return 小写拼音字符串
	 */
	private static String toPinyinLower(String chs) {
		ArrayList<PinyinConverter.Token> uchar_list = PinyinConverter.getInstance().convert(chs);
		StringBuilder sb = new StringBuilder();
		if (null != uchar_list && 0 < uchar_list.size()) {
			for (PinyinConverter.Token uchar : uchar_list) {
				// Tokens of type 2 carry a converted target, the others keep their source text
				if (2 == uchar.type) {
					sb.append(uchar.target);
				} else {
					sb.append(uchar.source);
				}
			}
		}
		// A null or empty token list yields an empty string, which setNameSource turns into "#".
		return sb.toString().toLowerCase();
	}

}
