/*
 * Parses the whole file once in the constructor into a map from section name to key/value map,
 * then answers getValue from memory. The constructor opens the stream and read fills _sections.
 * The stream is closed even when parsing throws. Values are stored as trimmed strings, and callers
 * convert them.
 */
package com.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Reads an ini file ([section] lines, key=value lines, ';' or '#' comments) either from the
 * app's assets or from a file path. A missing file throws IOException.
 */
public class IniReader {

	private final HashMap<String, HashMap<String, String>> _sections = new HashMap<String, HashMap<String, String>>();

	/**
	 * @param fromAssets true reads path from the assets of context, false reads it from disk
	 */
	public IniReader(Context context, String path, boolean fromAssets) throws IOException {
		// Asset paths are relative to the assets root; disk paths are used as given.
		InputStream tIn = fromAssets ? context.getAssets().open(path) : new FileInputStream(path);
		try {
			read(tIn);
		} finally {
			tIn.close();
		}
	}

	private void read(InputStream in) throws IOException {
		BufferedReader tReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		HashMap<String, String> tSection = null;
		String tLine;
		while ((tLine = tReader.readLine()) != null) {
			// Strips a UTF-8 byte-order mark so that a header on the first line still matches.
			tLine = tLine.replace("\uFEFF", "").trim();
			if (tLine.isEmpty() || tLine.startsWith(";") || tLine.startsWith("#")) {
				continue;
			}
			// A header that appears again reuses its map, so the keys merge, and a later duplicate
			// key overwrites the earlier one.
			if (tLine.startsWith("[") && tLine.endsWith("]")) {
				String tName = tLine.substring(1, tLine.length() - 1).trim();
				tSection = _sections.get(tName);
				if (tSection == null) {
					tSection = new HashMap<String, String>();
					_sections.put(tName, tSection);
				}
			} else if (tSection != null) {
				int tEq = tLine.indexOf('=');
				// tEq > 0 skips lines without '=' and lines such as "=x" with an empty key. Only
				// the first '=' splits, so "a=b=c" gives key a and value b=c.
				if (tEq > 0) {
					tSection.put(tLine.substring(0, tEq).trim(), tLine.substring(tEq + 1).trim());
				}
			}
		}
	}

	/** Returns the value, or "" when the section or key is absent. */
	public String getValue(String section, String key) {
		return getValue(section, key, "");
	}

	/** Returns the value, or def when the section or key is absent. */
	public String getValue(String section, String key, String def) {
		HashMap<String, String> tSection = _sections.get(section);
		String tValue = tSection == null ? null : tSection.get(key);
		return tValue == null ? def : tValue;
	}
}
