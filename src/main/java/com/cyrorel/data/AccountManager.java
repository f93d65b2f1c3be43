/*
 * Keeps the saved account list and the current account as static state, mirrored in
 * BillingConfiguration and in the external file from AccountFileStore. init must run before any
 * other method, because it creates config and loads accountList. It reconciles the two stores,
 * decrypts both values with AesUtil, and maps old numeric type codes to named types. Every change
 * rebuilds the list, updates the current account and writes the encrypted list back to both
 * stores.
 */
package com.cyrorel.data;

import android.content.Context;
import android.text.TextUtils;

import com.cyrorel.util.AesUtil;
import com.cyrorel.util.BillingConfiguration;

public final class AccountManager {
	private static final int MAX_COUNT = Integer.MAX_VALUE;
	
	private static BillingConfiguration config;
	private static AccountList accountList;
	private static AccountRecord currentAccount;
	
	public static void init(Context context) {
	    config = new BillingConfiguration(context);
	    
	    AccountFileStore fileStore = new AccountFileStore();
	    
	    // Configuration wins: a non-empty value there is copied over the file. Only when it is
	    // empty is the file read, and its value copied back into configuration.
	    String account = config.getAccount();
	    if (TextUtils.isEmpty(account)) {
	        account = fileStore.getAccount();
	        if (!TextUtils.isEmpty(account)) {
	            config.setAccount(account);
	        }
	    } else {
	        fileStore.setAccount(account);
	    }
	    
	    // An empty list is set first, so a missing or undecryptable value still leaves accountList
	    // non-null. Decrypt and parse failures are swallowed.
	    accountList = new AccountList();
	    try {
	        if (!TextUtils.isEmpty(account)) {
	            accountList = new AccountList(AesUtil.decrypt(account));
	        }
	    } catch (Exception e) {
	    }
	    
	    try {
	        String value = config.getCurrentAccount();
	        if (!TextUtils.isEmpty(value)) {
	            currentAccount = new AccountRecord(AesUtil.decrypt(value));
	        }
	    } catch (Exception e) {
	    }
	    
	    // 兼容旧的类型
	    for (AccountRecord temp : accountList.getAccounts()) {
	        normalizeType(temp);
	    }
	    if (currentAccount != null) {
            normalizeType(currentAccount);
        }
	}
	
   /**
    * Changes the record in place. Any type other than "0", "1", "2", "10", "11" or "12" is left as
    * is, so types that already have names pass through.
    */
   private static void normalizeType(AccountRecord account) {
        if (account.getType().equals("0")) {
            account.setType("type.common");
        } else if (account.getType().equals("1")) {
            account.setType("type.random");
        } else if (account.getType().equals("2")) {
            account.setType("type.mobile");
        } else if (account.getType().equals("10")) {
            account.setType("type.facebook");
        } else if (account.getType().equals("11")) {
            account.setType("type.google");
        } else if (account.getType().equals("12")) {
            account.setType("type.amazon");
        }
    }
	
	private static AccountRecord getCurrentAccount() {
		return currentAccount;
	}
	
	/*
	 * 当前账号记录
	 */
	private static void saveCurrentAccount(AccountRecord account) {
		currentAccount = account;
		
		String content = AesUtil.encrypt(account.toString());
		config.setCurrentAccount(content);
	}
	
	private static void clearCurrentAccount() {
		currentAccount = null;
		config.setCurrentAccount("");
	}
	
	/*
	 * 账号列表
	 */
	public static AccountList getAccountList() {
		return accountList;
	}
	
	/**
	 * Matches by account name ignoring case, so saving "Bob" replaces an entry "bob". An empty
	 * type is inherited from the replaced entry, or else becomes type.common. The record becomes
	 * the current account and is appended at the end of the list.
	 */
	private static void addOrUpdateAccount(AccountRecord account) {
		AccountList currentList = accountList;
		AccountList updatedList = new AccountList();
		
		AccountRecord existsAccount = null;
		for (AccountRecord temp : currentList.getAccounts()) {
			if (!temp.getAccount().equalsIgnoreCase(account.getAccount())) {
				updatedList.add(temp);
			} else {
				existsAccount = temp;
			}
		}
		
		if (account.getType().length() == 0) {
			if (existsAccount != null) {
				account.setType(existsAccount.getType());
			} else {
			    account.setType("type.common");
			}
		}
		
		saveCurrentAccount(account);
		
		updatedList.append(account);
		if (updatedList.length() >= MAX_COUNT) {
			for (int i = updatedList.length() - 1; i >= 0; --i) {
				AccountRecord temp = updatedList.getAccounts().get(i);
				if (!temp.getType().equals("type.random")) {
					updatedList.remove(temp);
					break;
				}
			}
		}
		
		accountList = updatedList;
		saveAccounts(accountList);
	}
	
	private static AccountRecord findRandomAccount() {
		for (AccountRecord temp : accountList.getAccounts()) {
			if (temp.getType().equals("type.random")) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * Keeps at most one random-type account: every existing random entry is dropped before this
	 * one is appended.
	 */
	private static void setAsRandomAccount(AccountRecord account) {
		account.setType("type.random");
		
		saveCurrentAccount(account);
		
		AccountList currentList = accountList;
		AccountList updatedList = new AccountList();
		for (AccountRecord temp : currentList.getAccounts()) {
			if (!temp.getType().equals("type.random")) {
				updatedList.add(temp);
			}
		}
		updatedList.append(account);
		if (updatedList.length() >= MAX_COUNT) {
			for (int i = updatedList.length() - 1; i >= 0; --i) {
				AccountRecord temp = updatedList.getAccounts().get(i);
				if (!temp.getType().equals("type.random")) {
					updatedList.remove(temp);
					break;
				}
			}
		}
		
		accountList = updatedList;
		saveAccounts(accountList);
	}
	
	/**
	 * Clears the list in place, so a common account replaces every saved record and leaves a
	 * one-element list.
	 */
	private static void setAsCommonAccount(AccountRecord account) {
		account.setType("type.common");
		
		saveCurrentAccount(account);
		
		AccountList currentList = accountList;
		currentList.clear();
		currentList.append(account);
		
		accountList = currentList;
		saveAccounts(accountList);
	}
	
	/**
	 * Removes by case-insensitive name match and leaves currentAccount as it is.
	 */
	private static void removeAccount(AccountRecord account) {
		AccountList currentList = accountList;
		AccountList updatedList = new AccountList();
		for (AccountRecord temp : currentList.getAccounts()) {
			if (!temp.getAccount().equalsIgnoreCase(account.getAccount())) {
				updatedList.add(temp);
			}
		}
		
		accountList = updatedList;
		saveAccounts(accountList);
	}
	
	/**
	 * The same encrypted string goes to both configuration and file, so init can recover either
	 * store from the other.
	 */
	private static void saveAccounts(AccountList accountList) {
		String content = accountList.toString();
		content = AesUtil.encrypt(content);
		
		config.setAccount(content);
		
		AccountFileStore fileStore = new AccountFileStore();
		fileStore.setAccount(content);
	}
	
}
