/*
 * Keeps AccountRecord objects in one ArrayList that both constructors fill and toString writes
 * back, joining each record's own text inside brackets, the form the text constructor reads. add
 * and append differ only in position: add goes to the end, append to index 0.
 */
package com.cyrorel.data;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing side's saved accounts, most recent first. Its text form is a JSON array of the
 * accounts' JSON objects.
 */
public final class AccountList {
	private final List<AccountRecord> accounts = new ArrayList<AccountRecord>();

	public AccountList() {
	}

	/**
	 * Reads the list from its text form; entries that are not JSON objects are left out.
	 */
	public AccountList(String text) {
		// A parse failure is printed, not thrown; the list keeps any records added before it, so
		// text that is not a JSON array gives an empty list.
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				if (array.optJSONObject(i) != null) {
					// Each record is rebuilt from its object's JSON text.
					accounts.add(new AccountRecord(array.optJSONObject(i).toString()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The live list is returned, so changes made through it change this AccountList.
	 */
	public final List<AccountRecord> getAccounts() {
		return accounts;
	}

	/**
	 * Adds the account at the end (older accounts).
	 */
	public final void add(AccountRecord account) {
		accounts.add(account);
	}

	/**
	 * Puts the account in front, as the most recent one.
	 */
	public final void append(AccountRecord account) {
		accounts.add(0, account);
	}

	public final void remove(AccountRecord account) {
		// Removes the first element that List.remove finds equal; an absent account leaves the
		// list unchanged.
		accounts.remove(account);
	}

	public final void clear() {
		accounts.clear();
	}

	public final int length() {
		return accounts.size();
	}

	@Override
	public final String toString() {
		// An empty list writes "[]", which reads back as an empty list.
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < accounts.size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(accounts.get(i).toString());
		}
		return sb.append("]").toString();
	}
}
