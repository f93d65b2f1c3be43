// Test-side fix for outside code (android-async-http 1.4.4, not in this project): a Robolectric shadow of
// AsyncHttpResponseHandler's ResponderHandler, which holds its response handler only weakly. Under Robolectric
// a reply waits on the main looper until a run or test idles it, and a garbage collection in that wait dropped
// replies meant for anonymous handlers. The shadow holds the handler strongly for as long as the ResponderHandler
// lives (the posted reply holds that), so every reply that reached the app reaches its handler.
package com.android.gl2jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.loopj.android.http.AsyncHttpResponseHandler;

@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {

	@RealObject
	private Object realHandler;
	private AsyncHttpResponseHandler responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler responder) {
		this.responder = responder;
		Shadow.invokeConstructor(realHandler.getClass(), realHandler,
				ClassParameter.from(AsyncHttpResponseHandler.class, responder));
	}
}
