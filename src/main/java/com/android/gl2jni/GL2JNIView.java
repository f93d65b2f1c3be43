/*
 * Every touch and key handler copies what it needs from the event into final locals on the UI
 * thread, then queues a Runnable with queueEvent so the GL2JNILib call runs on the GL thread, in
 * order with init and step. The Back key is left to the default view handling, and a key press can
 * be dropped when GL2JNIActivity.m_Axis refuses it. The MyEdit reference is kept only so onStop
 * can hide the keyboard through its window token.
 */
package com.android.gl2jni;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's OpenGL ES 2 surface. The renderer hands the surface size to the engine
 * (GL2JNILib.init) and draws each frame with GL2JNILib.step; touches and keys go to the engine
 * on the GL thread.
 */
public class GL2JNIView extends GLSurfaceView {

	private MyEdit mEditText;

	public GL2JNIView(Context context) {
		super(context);
		// The platform requires the client version to be set before setRenderer, so this order
		// must stay.
		setEGLContextClientVersion(2);
		setRenderer(new Renderer());
		// Focus is needed for onKeyDown and onKeyUp to receive key events at all.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void SetEditText(MyEdit editText) {
		mEditText = editText;
	}

	/** Fills the parent again, e.g. after the screen was rotated. */
	public void changeLayoutParamsSize() {
		ViewGroup.LayoutParams tParams = getLayoutParams();
		if (tParams != null) {
			tParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			tParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(tParams);
		}
	}

	/** Hides the soft keyboard when the game goes to the background. */
	public void onStop() {
		// Before SetEditText is called there is no window token to hide the keyboard from, so
		// nothing happens.
		if (mEditText != null) {
			InputMethodManager tImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			tImm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The MotionEvent is recycled once onTouchEvent returns, so every value the GL-thread
		// Runnable needs is copied into arrays here.
		final int tAction = event.getActionMasked();
		// The action index names the pointer a DOWN or UP is about; when a second finger lands,
		// POINTER_DOWN has index 1 and only that finger's id and position go to touchbegin.
		final int tIndex = event.getActionIndex();
		final int tCount = event.getPointerCount();
		final int[] tIds = new int[tCount];
		final float[] tXs = new float[tCount];
		final float[] tYs = new float[tCount];
		for (int i = 0; i < tCount; i++) {
			tIds[i] = event.getPointerId(i);
			tXs[i] = event.getX(i);
			tYs[i] = event.getY(i);
		}
		queueEvent(new Runnable() {
			@Override
			public void run() {
				switch (tAction) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					GL2JNILib.touchbegin(tIds[tIndex], tXs[tIndex], tYs[tIndex]);
					break;
				case MotionEvent.ACTION_MOVE:
					// A MOVE event carries all current pointers, so each one is reported.
					for (int i = 0; i < tCount; i++) {
						GL2JNILib.touchmove(tIds[i], tXs[i], tYs[i]);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					GL2JNILib.touchend(tIds[tIndex], tXs[tIndex], tYs[tIndex]);
					break;
				case MotionEvent.ACTION_CANCEL:
					// Cancel ends every pointer, so the engine is not left holding touches that
					// will never get an UP.
					for (int i = 0; i < tCount; i++) {
						GL2JNILib.touchend(tIds[i], tXs[i], tYs[i]);
					}
					break;
				default:
					break;
				}
			}
		});
		// Returning true claims the gesture, so the later MOVE and UP events keep arriving here.
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back goes to the default key handling instead of the engine.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// a stick held in one direction blocks the matching D-pad key (EventAxis)
		if (GL2JNIActivity.m_Axis == null || GL2JNIActivity.m_Axis.AllowKeyDown(event.getDeviceId(), keyCode)) {
			final int tDevice = event.getDeviceId();
			queueEvent(new Runnable() {
				@Override
				public void run() {
					GL2JNILib.keydown(tDevice, keyCode);
				}
			});
		}
		// True is returned even when the axis check blocked the key, so the platform does not act
		// on it either.
		return true;
	}

	@Override
	public boolean onKeyUp(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		final int tDevice = event.getDeviceId();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				GL2JNILib.keyup(tDevice, keyCode);
			}
		});
		return true;
	}

	private static class Renderer implements GLSurfaceView.Renderer {

		/**
		 * Left empty because engine setup waits for onSurfaceChanged, which always follows with
		 * the surface size.
		 */
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Runs on every size change, such as a rotation, so the engine gets each new size; the
			// last argument is the device model and OS release joined by ";".
			GL2JNILib.init(width, height, Build.VERSION.SDK_INT, Build.MODEL + ";" + Build.VERSION.RELEASE);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// One engine step per drawn frame, always on the GL thread.
			GL2JNILib.step();
		}
	}
}
