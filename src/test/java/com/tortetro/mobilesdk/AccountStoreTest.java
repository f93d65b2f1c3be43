package com.tortetro.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedCleaner;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.model.ResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The saved-accounts store as the login screen uses it: a login saves the account, the account
 * list shows it (latest first, names without case), the password field reads it back, and the
 * list's delete button removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Test
    public void keepsAndRemovesSavedAccount() {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.getInstance().setContext(context);

        new SharedWriter().setStoredValue("Alice", "HASH_A", true);
        assertTrue(AccountStore.getInstance(context).isPasswordSaved("ALICE"));
        new SharedWriter().setStoredValue("bob", "HASH_B", false);
        new SharedWriter().setStoredValue("ALICE", "HASH_A2", false);

        List<ResponseData> accounts = AccountStore.getInstance(context).getAccounts();
        assertEquals(2, accounts.size());
        assertEquals("alice", accounts.get(0).title);
        assertEquals("bob", accounts.get(1).title);
        assertEquals("HASH_A2", new SharedReader().getStoredValue("Alice"));
        assertFalse(AccountStore.getInstance(context).isPasswordSaved("alice"));

        new SharedCleaner().saveStoredValue(accounts.get(0).title);

        accounts = AccountStore.getInstance(context).getAccounts();
        assertEquals(1, accounts.size());
        assertEquals("bob", accounts.get(0).title);
        assertEquals("", new SharedReader().getStoredValue("alice"));
        assertEquals("HASH_B", new SharedReader().getStoredValue("bob"));
    }
}
