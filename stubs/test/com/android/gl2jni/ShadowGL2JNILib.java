// Stand-in for the game engine (outside code, not in this project: the native libapp.so is not
// rebuilt): a Robolectric shadow of GL2JNILib's natives. It keeps and prints every message Java
// sends the engine; the other natives do nothing (Robolectric turns an instrumented class's
// natives into methods returning 0/null/false).
package com.android.gl2jni;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.res.AssetManager;

import com.sdk.jni.AndroidToCProject;
import com.sdk.utils.CVarList;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {

	private static final List<Object[]> SENT = Collections.synchronizedList(new ArrayList<Object[]>());

	/** What the engine was sent, oldest first: {AndroidToCProject name, Object[] items}. */
	public static List<Object[]> sent() {
		synchronized (SENT) {
			return new ArrayList<Object[]>(SENT);
		}
	}

	/** Forgets what was sent (call it before a test: Robolectric keeps this across tests). */
	public static void clear() {
		SENT.clear();
	}

	@Implementation
	protected static void MessageFromAndroidProject(int id, byte[] buf) {
		AndroidToCProject[] names = AndroidToCProject.values();
		String name = id >= 0 && id < names.length ? names[id].name() : String.valueOf(id);
		List<Object> items = new ArrayList<Object>();
		StringBuilder text = new StringBuilder();
		try {
			CVarList list = CVarList.decodeByteArray(buf);
			for (int i = 0; i < list.getCount(); i++) {
				Object item = item(list, i);
				items.add(item);
				text.append(i == 0 ? "" : ", ").append(item instanceof String ? "\"" + item + "\""
						: item instanceof Long ? item + "L" : item instanceof Float ? item + "f" : item);
			}
		} catch (IllegalArgumentException e) {
			text.append("<bad bytes: ").append(e.getMessage()).append('>');
		}
		SENT.add(new Object[] { name, items.toArray() });
		System.out.println("[engine] " + name + " [" + text + "]");
	}

	/** The item at i, as the list's getter for its type gives it (the getters throw on other types). */
	static Object item(CVarList list, int i) {
		try {
			return list.getInt(i);
		} catch (ClassCastException e) {
			// not an int
		}
		try {
			return list.getLong(i);
		} catch (ClassCastException e) {
			// not a long
		}
		try {
			return list.getFloat(i);
		} catch (ClassCastException e) {
			// not a float
		}
		return list.getString(i);
	}

	@Implementation
	protected static void setasset(AssetManager assetManager) {
	}

	@Implementation
	protected static void MakeChannelFileDir(String channelName) {
	}

	@Implementation
	protected static void axis(int deviceId, int axisId, float value) {
	}

	@Implementation
	protected static void javatrace(int trace, String data) {
	}
}
