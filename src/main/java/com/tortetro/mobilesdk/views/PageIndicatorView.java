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

/**
 * Draws one bar per adapter page and a selected bar that slides with the pager's scroll. When the
 * fade-out animation ends, the view becomes GONE.
 */
public final class PageIndicatorView extends View implements Animation.AnimationListener {

    /**
     * The minimum number of dots.
     */
    private static final int MIN_DOT_COUNT = 1;
    /**
     * The default number of dots.
     */
    private static final int DEFAULT_DOT_COUNT = 0;

    /**
     * The paint to draw dots.
     */
    private final Paint dotPaint;
    /**
     * The paint to draw selected dot.
     */
    private final Paint selectedPaint;

    /**
     * A tasking to check the timer is finished.
     */
    private FadeOutTask fadeTask;
    private Animation fadeAnimation;

    /**
     * The width of page.
     */
    private int pageWidth;
    /**
     * The width of dot.
     */
    private int dotWidth;
    /**
     * The height of dot.
     */
    private int dotHeight;
    /**
     * The spacing between dots.
     */
    private int dotSpacing;
    /**
     * The width of scroll.
     */
    private int scrollOffset;
    /**
     * The index of selected index.
     */
    private int selectedIndex;
    /**
     * The view pager.
     */
    private ViewPager pager;

    /**
     * The Animation Listener.
     */
    public Animation.AnimationListener animationListener;

    /**
     * Create a <code>PageIndicatorView</code> with the specified context and
     * attributes.
     *
     * @param context the view's context.
     * @param attrs   the custom attributes.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedIndex = DEFAULT_DOT_COUNT;
        scrollOffset = DEFAULT_DOT_COUNT;
        pageWidth = DEFAULT_DOT_COUNT;

        // The view listens to its own fade animation, so onAnimationEnd can hide it.
        animationListener = this;

        dotWidth = DeviceInfoUtil.dip2px(context, 50);
        dotHeight = DeviceInfoUtil.dip2px(context, 2);
        dotSpacing = DeviceInfoUtil.dip2px(context, 20);

        initPaints(0x26000000, 0xFFFC5353, 0xFFFC5353, 0xFFFC5353);
    }

    /**
     * Initialize the paints for the indicator.
     *
     * @param dotColor      dot color
     * @param selectedColor selected color
     * @param red           red
     * @param green         green
     */
    private void initPaints(int dotColor, int selectedColor, int red,
                            int green) {
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(selectedColor);
    }

    /*
     * (non-Javadoc) <br>
     * Function: Draw dot <br>
     * Implements: View:onDraw
     *
     * @param canvas
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while hidden or without a pager. Past this check, pager is non-null.
        if (getVisibility() != View.VISIBLE || pager == null) {
            return;
        }

        int count = DEFAULT_DOT_COUNT;
        if (pager != null) {
            count = pager.getAdapter().getCount();
        }

        int paddingLeft = getPaddingLeft();

        // Bar i starts at paddingLeft + i * (dotWidth + dotSpacing). With 50dp bars and 20dp gaps,
        // that is a 70dp step.
        for (int iloop = 0; iloop < count; ++iloop) {
            canvas.drawRect(paddingLeft + iloop * (dotWidth + dotSpacing),
                    getPaddingTop(), paddingLeft + iloop * (dotWidth + dotSpacing)
                    + dotWidth, getPaddingTop() + dotHeight, dotPaint);
        }

        float offset = DEFAULT_DOT_COUNT;
        // A zero pageWidth leaves the selected bar on the first slot instead of dividing by zero.
        if (pageWidth != DEFAULT_DOT_COUNT) {
            // The arithmetic is integer. At half of a 1080px page with a 210px step, 540 * 210 /
            // 1080 = 105px. The fraction is dropped before the float assignment.
            offset = (scrollOffset * (dotWidth + dotSpacing)) / pageWidth;
        }
        canvas.drawRect(paddingLeft + offset, getPaddingTop(), offset
                + paddingLeft + dotWidth, getPaddingTop() + dotHeight,
                selectedPaint);
    }

    /**
     * Empty function.
     */
    private static void noop() {
        ;
    }

    /**
     * Initial the Pager and Listener.
     *
     * @param pager The pager.
     */
    private void setPager(ViewPager pager) {
        this.pager = pager;
        // Width is read once here. If the pager is not yet measured, it stays 0 until
        // updateScrollOffset reads it again.
        this.pageWidth = this.pager.getWidth();
        invalidate();
    }

    final class FadeOutTask extends AsyncTask<Object, Object, Object> {

        private int time = DEFAULT_DOT_COUNT;
        private boolean isRun = true;

        /**
         * Reset the whole things when new notification income.
         */
        public final void reset() {
            time = DEFAULT_DOT_COUNT;
        }

        private Void aTime() {
            while (isRun) {
                try {
                    Thread.sleep(MIN_DOT_COUNT);
                    ++time;
                    if (time == 0) {
                        isRun = false;
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return aTime();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after the background loop ends. The listener hides the view
            // when the fade finishes.
            fadeAnimation = AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.fade_out);
            fadeAnimation.setAnimationListener(animationListener);
            startAnimation(fadeAnimation);
        }

        private void fadeOut() {
            fadeAnimation = AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.fade_out);
            fadeAnimation.setAnimationListener(animationListener);
            startAnimation(fadeAnimation);
        }

    }

    /**
     * update Scroll Offset
     *
     * @param scrollXOffset The scroll offset for x.
     */
    private void updateScrollOffset(int scrollXOffset) {

        // After onAnimationEnd sets GONE, scroll updates are ignored until the view is made
        // visible again.
        if (getVisibility() != View.VISIBLE || pager == null) {
            return;
        }

        setVisibility(VISIBLE);
        pageWidth = pager.getWidth();
        // Wraps the offset into the total content width. For example, 3 pages of 1080px turn 3780
        // into 540. A zero product, from no pages or zero width, keeps the raw offset and avoids
        // division by zero.
        if (pager.getAdapter().getCount() * pageWidth != 0) {
            scrollOffset = scrollXOffset
                    % (pager.getAdapter().getCount() * pageWidth);
        } else {
            scrollOffset = scrollXOffset;
        }
        invalidate();
    }

    /*
     * (non-Javadoc) <br>
     * OverRide: onMeasure
     *
     * @param widthMeasureSpec  width mesure spec parameter
     * @param heightMeasureSpec height mesure spec parameter
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * Set width
     *
     * @param measureSpec The size of width
     * @return int
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // With no pager yet, the width is sized for three bars.
            int count = MIN_DOT_COUNT * 3;
            if (pager != null) {
                count = pager.getAdapter().getCount();
            }
            // Sums count bars, count - 1 gaps and one extra pixel. At 1px per dp, three bars give
            // 150 + 40 + 1 = 191px plus padding. AT_MOST then clamps it to the parent's limit.
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * dotWidth) + (count - MIN_DOT_COUNT) * dotSpacing + MIN_DOT_COUNT);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Set height
     *
     * @param measureSpec The size of height
     * @return int
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Bar height plus vertical padding and one extra pixel. AT_MOST clamps it to the
            // parent's limit.
            result = getPaddingTop() + getPaddingBottom()
                    + dotHeight + MIN_DOT_COUNT;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Set the selected dot color.
     *
     * @param color The selected dot color.
     */
    private void setSelectedColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    /**
     * Set color of UnSelected Dot
     *
     * @param color The unselected dot color.
     */
    private void setDotColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    private void clearState() {
    }

    /*
     * (non-Javadoc) <br>
     * Implements: AnimationListener:onAnimationStart
     *
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationStart(android
     * .view.animation.Animation)
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    /*
     * (non-Javadoc) <br>
     * Implements: AnimationListener:onAnimationEnd
     *
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationEnd(android
     * .view.animation.Animation)
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding here also stops updateScrollOffset from changing the offset.
        setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc) <br>
     * Implements: AnimationListener:onAnimationRepeat
     *
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationRepeat(android
     * .view.animation.Animation)
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
