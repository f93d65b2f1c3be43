/*
 * Draws a row of thin bars, one per page of an attached ViewPager, plus a highlighted bar that
 * slides across them in step with a scroll position. setViewFlow attaches the pager and caches its
 * width; onScrolled refreshes that width and stores a wrapped scroll offset; onDraw turns both
 * into the highlight's position. onMeasure sizes the view to fit every bar. When fadeOutTime is
 * positive, each call to resetTimer restarts a background countdown that ends in a fade-out
 * animation and hides the view.
 */
package com.tortetro.mobilesdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

public class ViewPagerIndicator extends View implements Animation.AnimationListener {

    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    private Animation animation;
    private FadeTimer timer;
    private ViewPager viewFlow;
    /**
     * Countdown length in one-millisecond sleep steps; while it is 0 or below, resetTimer starts
     * nothing.
     */
    private int fadeOutTime = 0;
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scroll offset wrapped by onScrolled to within one pass over all pages.
     */
    private int currentScroll = 0;
    /**
     * Pager width in pixels; while it is 0, the highlight stays on the first bar.
     */
    private int flowWidth = 0;
    /**
     * Receives the fade animation's callbacks; left as this view, the view turns GONE when the
     * fade ends, and a replacement listener skips that.
     */
    public Animation.AnimationListener animationListener = this;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineLength = DeviceInfoUtil.dip2px(context, 50);
        lineHeight = DeviceInfoUtil.dip2px(context, 2);
        space = DeviceInfoUtil.dip2px(context, 20);
        // Both paints fill; the first int colors the highlight, the second the other bars.
        initColors(0xfffc5353, 0x26000000, STYLE_FILL, STYLE_FILL);
    }

    private int lineLength;
    private int lineHeight;
    private int space;

    /**
     * An unknown inactive style falls back to stroke, and an unknown active style falls back to
     * fill.
     */
    private void initColors(int active, int inactive, int activeType,
                            int inactiveType) {
        switch (inactiveType) {
            case STYLE_FILL:
                mPaintInactive.setStyle(Paint.Style.FILL);
                break;

            case STYLE_STROKE:
            default:
                mPaintInactive.setStyle(Paint.Style.STROKE);
                break;
        }
        mPaintInactive.setColor(inactive);

        switch (activeType) {
            case STYLE_STROKE:
                mPaintActive.setStyle(Paint.Style.STROKE);
                break;

            case STYLE_FILL:
            default:
                mPaintActive.setStyle(Paint.Style.FILL);
                break;

        }
        mPaintActive.setColor(active);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Past this check, the pager must have an adapter, because its page count is read with no
        // null check.
        if (getVisibility() != VISIBLE || viewFlow == null) {
            return;
        }

        int count = viewFlow != null ? viewFlow.getAdapter().getCount() : 0;
        int left = getPaddingLeft();
        for (int iLoop = 0; iLoop < count; iLoop++) {
            // Bar i starts at left + i * (lineLength + space) and is lineLength wide.
            canvas.drawRect(left + (lineLength + space) * iLoop,
                    getPaddingTop(), left + (lineLength + space) * iLoop
                            + lineLength, getPaddingTop() + lineHeight,
                    mPaintInactive);
        }
        float moveOffset = 0;
        if (flowWidth != 0) {
            // One pager width of scroll moves the highlight one bar step. Example: lineLength 100,
            // space 40, flowWidth 1080 and currentScroll 1620 give 1620 * 140 / 1080 = 210,
            // halfway between bar 1 at 140 and bar 2 at 280.
            moveOffset = (currentScroll * (lineLength + space)) / flowWidth;
        }
        canvas.drawRect(left + moveOffset, getPaddingTop(), left + moveOffset
                + lineLength, getPaddingTop() + lineHeight, mPaintActive);
    }

    public void onSwitched(View view, int position) {
    }

    public void setViewFlow(ViewPager view) {
        resetTimer();
        viewFlow = view;
        // Before layout the pager's width is 0, so the highlight stays put until onScrolled reads
        // the width again.
        this.flowWidth = viewFlow.getWidth();
        invalidate();
    }

    public void onScrolled(int h) {
        if (getVisibility() != VISIBLE || viewFlow == null) {
            return;
        }

		/* Switch to visibile */
        setVisibility(VISIBLE);

		/* Reset fade timer */
        resetTimer();

        this.flowWidth = viewFlow.getWidth();

        // Wraps the scroll offset past the last page. Example: 3 pages of width 1080 make 3240, so
        // h 3400 becomes 160. With no pages or zero width, h is kept unchanged.
        if (viewFlow.getAdapter().getCount() * flowWidth != 0) {
            currentScroll = h
                    % (viewFlow.getAdapter().getCount() * flowWidth);
        } else {
            currentScroll = h;
        }
        invalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the given size. Otherwise the width fits every bar, the gaps and the
        // padding, assuming 3 bars until a pager is attached. Example: lineLength 100, space 40
        // and no padding give 80 + 300 + 1 = 381, which AT_MOST then caps.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int count = 3;
            if (viewFlow != null) {
                count = viewFlow.getAdapter().getCount();
            }
            int dur = space * (count - 1);
            float temp = dur + lineLength * count + getPaddingLeft()
                    + getPaddingRight();
            result = (int) (temp + 1f);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // One bar's height plus vertical padding and 1 pixel, capped under AT_MOST.
            float temp = lineHeight + getPaddingTop() + getPaddingBottom();
            result = (int) (temp + 1f);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void setFillColor(int color) {
        mPaintActive.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        // Recolors the unhighlighted bars and redraws.
        mPaintInactive.setColor(color);
        invalidate();
    }

    private void resetTimer() {
        if (fadeOutTime > 0) {
            // A running task is reused by zeroing its count, so repeated scrolls postpone the
            // fade. Once a task has stopped, a new one is created, because an AsyncTask executes
            // only once.
            if (timer != null && timer._run) {
                timer.resetTimer();
            } else {
                timer = new FadeTimer();
                timer.execute();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ends the fade started by FadeTimer while this view is the listener.
        setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    class FadeTimer extends AsyncTask<Void, Void, Void> {
        private int timer = 0;
        /**
         * Read by the outer resetTimer to choose between restarting this task and creating a new
         * one.
         */
        private boolean _run;

        private FadeTimer() {
            timer = 0;
            _run = true;
        }

        public void resetTimer() {
            timer = 0;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Each pass sleeps about a millisecond, so the delay lasts at least fadeOutTime
            // milliseconds after the latest reset.
            while (_run) {
                try {
                    Thread.sleep(1);
                    timer++;
                    if (timer == fadeOutTime) {
                        _run = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the loop, loading the platform fade_out animation and
            // routing its end to animationListener.
            animation = AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.fade_out);
            animation.setAnimationListener(animationListener);
            startAnimation(animation);
        }
    }
}
