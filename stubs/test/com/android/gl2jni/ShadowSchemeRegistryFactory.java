// Test-side fix for outside code (Apache HttpClient 4.3.6, not in this project): a Robolectric shadow of its
// SchemeRegistryFactory. Robolectric's android-all keeps Android's own org.apache.http.conn.ssl.SSLSocketFactory,
// which is not the SchemeSocketFactory that HttpClient 4.3.6 registers for "https", so a DefaultHttpClient failed
// on its first https request. On a phone all these classes come from Android's one copy. The shadow registers
// the same two schemes through the constructor that takes Android's socket factories, as android-async-http does.
package com.android.gl2jni;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory", isInAndroidSdk = false)
public class ShadowSchemeRegistryFactory {

	@Implementation
	protected static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}
}
