/*
 * Draws a vertical strip of 27 equally tall labels, "#" followed by A to Z, and reports finger
 * position to a listener as a label. dispatchTouchEvent maps the touch's y coordinate to a row and
 * calls onTouchingLetterChanged when the row changes. It stores that row as selectedIndex so that
 * onDraw highlights it, and onDraw also darkens the background while a finger is down. Lifting the
 * finger clears the highlight and calls onTouchingLetterEnd.
 */
package com.tortetro.mobilesdk.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A characters indicate view for contacts.
 *
 */
public final class LetterIndexView extends View {
	/**
	 * The array order drives both drawing and touch mapping, so the two stay in step when entries
	 * change here.
	 */
	private String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private boolean touching = false;

	public LetterIndexView(Context context) {
		super(context);
	}

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void onDraw(Canvas g) {
		super.onDraw(g);
		if (touching) {
			g.drawColor(Color.parseColor("#40000000"));
		}
		
		int height = getHeight();
		int width = getWidth();
		// This is integer division: a 540 px tall view gives 540 / 27 = 20 px per row, and any
		// remainder is left blank at the bottom.
		int singleHeight = height / letters.length;

		for (int i = 0; i < letters.length; i++) {
			paint.setTextSize(18);
			paint.setColor(Color.BLACK);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The text baseline sits on the bottom edge of row i, e.g. row 2 ("B") at 60 px with
			// 20 px rows.
			float yPos = singleHeight * i + singleHeight;
			g.drawText(letters[i], xPos, yPos, paint);
			// reset clears the highlight colour and fake bold so they don't carry over to the next
			// label; the loop sets the base style again each time.
			paint.reset();
		}

	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		int i = event.getAction();
		float y = event.getY();
		float x = event.getX();
		int oldSelIndex = selectedIndex;
		OnTouchingLetterChangedListener listener = this.listener;
		// For a 540 px view, a touch at y = 95 gives 95 / 540 * 27 = 4.75, truncated to 4, i.e.
		// "D"; touches above or below the view give values outside 0 to 26.
		int idx = (int) (y / getHeight() * letters.length);
		switch (i) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// Only indexes 1 to 26 reach the listener. A repeated row, a missing listener or any
			// other index returns before the redraw.
			if (oldSelIndex == idx || listener == null
					|| idx <= 0 || idx >= letters.length) return true;
			listener.onTouchingLetterChanged(letters[idx], y, x);
			selectedIndex = idx;
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			selectedIndex = -1;
			if (listener == null) break;
			listener.onTouchingLetterEnd();
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelIndex == idx || listener == null
					|| idx <= 0 || idx >= letters.length) return true;
			listener.onTouchingLetterChanged(letters[idx], y, x);
			selectedIndex = idx;
			break;
		// Other actions, including ACTION_CANCEL, leave touching and selectedIndex unchanged.
		default:
			return true;
		}
		invalidate();
		// Every event is consumed, so parent views never receive touches that start on this view.
		return true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * This interface is a callback for using this index view library.
	 *
	 */
	public interface OnTouchingLetterChangedListener {
		abstract void onTouchingLetterChanged(String letter, float y, float x);
		abstract void onTouchingLetterEnd();
	}
    
	private OnTouchingLetterChangedListener listener;
	
    public void setListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}
}
