/*
 * Holds boxed Integer, Long, Float and String values in insertion order and converts them to and
 * from one little-endian byte array. encodeByteArray sizes the buffer in a first pass and writes
 * it in a second. decodeByteArray reads the same layout back through the add methods, so a round
 * trip keeps both types and order. Getters cast by index, so callers must know the type at each
 * position.
 */
package com.sdk.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Ordered list of typed values exchanged with the native game.
 * Byte form (little-endian): int32 item count, then for each item a one-byte type tag and its
 * value: int32, int64, float32, or a string as int32 byte length followed by UTF-8 bytes.
 */
public class CVarList {

	public static final byte TYPE_INT = 1;
	public static final byte TYPE_LONG = 2;
	public static final byte TYPE_FLOAT = 3;
	public static final byte TYPE_STRING = 4;

	/**
	 * Both directions use UTF-8, so string lengths in the byte form are byte counts, not char
	 * counts.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Only the add methods insert, so every element is one of four types and never null;
	 * encodeByteArray relies on this by treating anything else as a String.
	 */
	private final ArrayList<Object> _items = new ArrayList<Object>();

	public void addInt(int value) {
		_items.add(Integer.valueOf(value));
	}

	public void addLong(long value) {
		_items.add(Long.valueOf(value));
	}

	public void addFloat(float value) {
		_items.add(Float.valueOf(value));
	}

	/** A null string is stored as "". */
	public void addString(String value) {
		_items.add(value == null ? "" : value);
	}

	/** Reading past the end or an item of another type throws. */
	public int getInt(int index) {
		return (Integer) _items.get(index);
	}

	public long getLong(int index) {
		return (Long) _items.get(index);
	}

	public float getFloat(int index) {
		return (Float) _items.get(index);
	}

	public String getString(int index) {
		return (String) _items.get(index);
	}

	public int getCount() {
		return _items.size();
	}

	/** A null list gives the bytes of an empty list. */
	public static byte[] encodeByteArray(CVarList list) {
		ArrayList<Object> tItems = list == null ? new ArrayList<Object>() : list._items;
		// Starts at 4 for the leading item count.
		int tSize = 4;
		// Each string is encoded once in the size pass and reused in the write pass, kept in item
		// order.
		ArrayList<byte[]> tStrings = new ArrayList<byte[]>();
		for (Object tItem : tItems) {
			if (tItem instanceof Integer || tItem instanceof Float) {
				// Int and float take a tag byte plus 4. E.g. [i 7, s "ab"] sizes to 4 + 5 + (1 + 4
				// + 2) = 16 bytes.
				tSize += 1 + 4;
			} else if (tItem instanceof Long) {
				tSize += 1 + 8;
			} else {
				byte[] tBytes = ((String) tItem).getBytes(UTF8);
				tStrings.add(tBytes);
				tSize += 1 + 4 + tBytes.length;
			}
		}
		// The buffer is sized exactly, so array() returns the whole backing array with no spare
		// bytes.
		ByteBuffer tBuf = ByteBuffer.allocate(tSize).order(ByteOrder.LITTLE_ENDIAN);
		tBuf.putInt(tItems.size());
		int tStringIndex = 0;
		for (Object tItem : tItems) {
			if (tItem instanceof Integer) {
				tBuf.put(TYPE_INT).putInt((Integer) tItem);
			} else if (tItem instanceof Long) {
				tBuf.put(TYPE_LONG).putLong((Long) tItem);
			} else if (tItem instanceof Float) {
				tBuf.put(TYPE_FLOAT).putFloat((Float) tItem);
			} else {
				// tStringIndex walks the strings in the order the first pass stored them.
				byte[] tBytes = tStrings.get(tStringIndex++);
				tBuf.put(TYPE_STRING).putInt(tBytes.length).put(tBytes);
			}
		}
		return tBuf.array();
	}

	/** Null or empty bytes give an empty list; malformed bytes throw IllegalArgumentException. */
	public static CVarList decodeByteArray(byte[] bytes) {
		CVarList tList = new CVarList();
		// Empty input gives an empty list rather than an error; encodeByteArray itself always
		// emits at least 4 bytes.
		if (bytes == null || bytes.length == 0) {
			return tList;
		}
		try {
			ByteBuffer tBuf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
			int tCount = tBuf.getInt();
			// A huge count from corrupt data is not rejected here; the loop then runs out of bytes
			// and the BufferUnderflowException is rethrown below.
			if (tCount < 0) {
				throw new IllegalArgumentException("negative item count " + tCount);
			}
			for (int i = 0; i < tCount; i++) {
				byte tType = tBuf.get();
				switch (tType) {
				case TYPE_INT:
					tList.addInt(tBuf.getInt());
					break;
				case TYPE_LONG:
					tList.addLong(tBuf.getLong());
					break;
				case TYPE_FLOAT:
					tList.addFloat(tBuf.getFloat());
					break;
				case TYPE_STRING:
					int tLen = tBuf.getInt();
					// The length is checked against the remaining bytes before allocating, so a
					// corrupt length cannot trigger a huge array.
					if (tLen < 0 || tLen > tBuf.remaining()) {
						throw new IllegalArgumentException("bad string length " + tLen);
					}
					byte[] tBytes = new byte[tLen];
					tBuf.get(tBytes);
					tList.addString(new String(tBytes, UTF8));
					break;
				default:
					throw new IllegalArgumentException("unknown type tag " + tType + " at item " + i);
				}
			}
		} catch (java.nio.BufferUnderflowException e) {
			// Any read past the end becomes IllegalArgumentException, so callers handle a single
			// exception type.
			throw new IllegalArgumentException("truncated CVarList", e);
		}
		// Bytes left over after the last item are ignored.
		return tList;
	}

	@Override
	public String toString() {
		// Output for logs, e.g. [i 1, l 2, f 3.0, s "x"].
		StringBuilder tSb = new StringBuilder("[");
		for (int i = 0; i < _items.size(); i++) {
			Object tItem = _items.get(i);
			if (i > 0) {
				tSb.append(", ");
			}
			if (tItem instanceof Integer) {
				tSb.append("i ").append(tItem);
			} else if (tItem instanceof Long) {
				tSb.append("l ").append(tItem);
			} else if (tItem instanceof Float) {
				tSb.append("f ").append(tItem);
			} else {
				tSb.append("s \"").append(tItem).append('"');
			}
		}
		return tSb.append(']').toString();
	}
}
