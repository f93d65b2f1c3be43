package com.tortetro.sdkcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedPreferenceHelper;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Saved values are kept AES-encrypted as hex and read back; a damaged value reads as empty.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedValueCipherTest {

    @Test
    public void phoneNumberIsStoredEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.getInstance().setContext(context);

        new SharedWriter().setPhoneNumber("13800138000");

        String stored = SharedPreferenceHelper.read(context, "i_p_n", "");
        assertTrue(stored, stored.matches("[0-9A-F]{32}"));
        assertEquals("13800138000", new SharedReader().getPhoneNumber());

        SharedPreferenceHelper.save(context, "i_p_n", stored.substring(2));
        assertEquals("", new SharedReader().getPhoneNumber());
    }
}
