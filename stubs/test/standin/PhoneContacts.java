// Stand-in for the phone's contacts provider (device software, not in this project): the contacts
// a person keeps on the phone, each with the sort key the device gives it (the pinyin before each
// Chinese character, as a phone set to Chinese sorts), answered to any query on ContactsContract's
// authority with the columns asked for.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PhoneContacts extends ContentProvider {

	/** {name, number, sort key}, in the order they were added. */
	private static final List<String[]> ROWS = new CopyOnWriteArrayList<String[]>();

	/** Puts the provider, with no contacts yet, on the phone. */
	public static void install() {
		ROWS.clear();
		Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
	}

	/** A person adds a contact on the phone. */
	public static void add(String name, String number) {
		ROWS.add(new String[] { name, number, sortKey(name) });
	}

	private static String sortKey(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder key = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				// not a Chinese character
			}
			if (pinyin != null && pinyin.length > 0) {
				key.append(key.length() == 0 ? "" : " ").append(pinyin[0]).append(' ').append(c);
			} else {
				key.append(c);
			}
		}
		return key.toString();
	}

	/**
	 * In this stub every query returns all contacts: the uri, selection and args are ignored, and
	 * any sortOrder starting with sort_key sorts ascending, unlike Android's contacts provider,
	 * which filters by the selection and honours the sort direction.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String[]> rows = new ArrayList<String[]>(ROWS);
		if (sortOrder != null && sortOrder.startsWith("sort_key")) {
			Collections.sort(rows, (a, b) -> a[2].compareToIgnoreCase(b[2]));
		}
		MatrixCursor c = new MatrixCursor(projection);
		for (String[] contact : rows) {
			Object[] row = new Object[projection.length];
			int id = ROWS.indexOf(contact) + 1;
			for (int j = 0; j < projection.length; j++) {
				String col = projection[j];
				row[j] = col.equals("display_name") ? contact[0] : col.equals("data1") ? contact[1]
						: col.equals("sort_key") ? contact[2] : col.equals("lookup") ? "k" + id : (Object) id;
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * In this stub insert stores nothing and returns null, unlike Android's contacts provider,
	 * which adds the row.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
