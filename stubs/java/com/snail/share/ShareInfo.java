// Stand-in for the share SDK's share content (outside code, not in this project): what a share
// carries, as set by the caller.
package com.snail.share;

import android.graphics.Bitmap;

public class ShareInfo {

	private String title;
	private String text;
	private String url;
	private String imageUrl;
	private Bitmap bitmap;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
