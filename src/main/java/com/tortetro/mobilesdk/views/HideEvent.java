/*
 * Package-private callback interface declaring one no-argument method, onHide.
 */
package com.tortetro.mobilesdk.views;

interface HideEvent {

	void onHide();

}
