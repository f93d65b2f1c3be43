/*
 * Turns a link in notice text into a clickable span. A tap passes the wrapped URLSpan's address to
 * GiftPackManager's jumpToApp, together with the activity that owns the adapter.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.tortetro.mobilesdk.giftpacks.GiftPackManager;

final class SnailNoticeFragment$NoticeAdapter$1 extends ClickableSpan {
    private SnailNoticeFragment.NoticeAdapter adapter;
    private final URLSpan span;

    SnailNoticeFragment$NoticeAdapter$1(SnailNoticeFragment.NoticeAdapter adapter, URLSpan span) {
        super();
        this.adapter = adapter;
        this.span = span;
    }

    @Override
    public final void onClick(View widget) {
        // The activity is reached through the adapter's owner and the URL is read from the span at
        // click time. The false flag is passed unchanged.
        GiftPackManager.getInstance().jumpToApp(adapter.owner.activity,
                span.getURL(), false);
    }
}
