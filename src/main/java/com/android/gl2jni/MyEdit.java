/*
 * An EditText that, after the default editor-action handling, moves focus back to the linked
 * GL2JNIView when the keyboard's done action fires; before a view is linked, only the default
 * handling runs.
 */
package com.android.gl2jni;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The hidden text field the game types into; "done" on the keyboard hands focus back to the
 * game view.
 */
public class MyEdit extends EditText {

	private GL2JNIView mView;

	public MyEdit(Context context) {
		super(context);
	}

	public void setCocos2dxGLSurfaceView(GL2JNIView view) {
		mView = view;
	}

	@Override
	public void onEditorAction(int actionCode) {
		// super runs first so the default editor-action behaviour is kept.
		super.onEditorAction(actionCode);
		if (actionCode == EditorInfo.IME_ACTION_DONE && mView != null) {
			mView.requestFocus();
		}
	}
}
