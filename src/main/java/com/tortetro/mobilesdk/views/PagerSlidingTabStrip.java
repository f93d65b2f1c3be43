/*
 * Shows a horizontally scrolling row of text tabs, one per ViewPager page, and draws a sliding
 * indicator, a full-width underline and dividers under them. setViewPager must come first: it
 * installs the internal PageListener on the pager and builds the tabs through
 * notifyDataSetChanged, which reads pager. PageListener writes currentPosition,
 * currentPositionOffset and selectedPosition. onDraw and updateTabStyles read those fields, and
 * then each callback goes on to the delegate listener. The style setters either restyle the
 * existing tabs at once or only invalidate, so that the next onDraw picks up the new value.
 */
package com.tortetro.mobilesdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles. Tapping a tab shows its
 * page; the selected tab is marked by its text colour and size and by an indicator bar that follows
 * the pager's scroll. It takes the pager's page-change listener and hands every call on to the one
 * given by setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Child index i is always the tab for page i, because notifyDataSetChanged clears the
     * container and adds each tab at its page index; onDraw and scrollToChild rely on this
     * indexing.
     */
    private final LinearLayout tabsContainer;
    /**
     * Shared by the indicator and the underline; onDraw sets its colour right before each
     * rectangle, so each draw must set the colour it needs first.
     */
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    private int tabCount;
    /**
     * Left page of the pager's current scroll, updated on every onPageScrolled; with
     * currentPositionOffset (0 to 1) it places the indicator between this tab and the next.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Page whose tab gets the selected text size and colour; it changes only in onPageSelected or
     * on a rebuild, not while the user drags.
     */
    private int selectedPosition = 0;

    /**
     * When true, tabs get zero width and weight 1 so they share the strip equally; it is read only
     * while tabs are built, which is why setShouldExpand rebuilds them.
     */
    private boolean shouldExpand = false;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int underlinePaddingBottom = 0;
    private int dividerPadding;
    private int tabPadding;
    private int textSize;
    /**
     * Both sizes are in pixels and start equal (12sp converted), so selected and other tabs look
     * the same size until a setter changes one.
     */
    private int tabTextSizeNormal;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    /**
     * 0 means no drawable, and updateTabStyles then makes each tab background transparent.
     */
    private int tabBackgroundResId = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container to at least the strip's width, so expanded
        // tabs can share it; clearing will-not-draw lets this ViewGroup's onDraw paint the
        // indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Sizes are converted from dp or sp to pixels once here, while the later setters take
        // pixels directly.
        indicatorHeight = dp(3);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        tabTextSizeNormal = textSize;
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * Truncates to whole pixels, e.g. 3 dp at density 1.5 gives 4.5, stored as 4.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // An adapter is required because notifyDataSetChanged reads the tab count and the titles
        // from it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Replaces any listener already on the pager; a caller's own listener must be given
        // through setOnPageChangeListener to keep getting callbacks.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Only stored here; PageListener calls it after updating the strip, so the delegate sees the
     * strip already in its new state.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Reads pager, so setViewPager must have run first.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title gives an empty tab label rather than an exception.
            addTab(i, title == null ? "" : title.toString());
        }
        // Both the indicator and the selected tab follow the pager's current item, so a rebuild
        // starts in step with the pager.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only moves the pager; the restyling follows through
                // PageListener.onPageSelected.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Expanded tabs get zero width and weight 1 so the container divides its width evenly;
        // otherwise each tab is as wide as its text plus tabPadding on both sides.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            // Every tab gets the same background; with no resource set, it is made transparent.
            if (tabBackgroundResId != 0) {
                v.setBackgroundResource(tabBackgroundResId);
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                boolean selected = i == selectedPosition;
                // Sizes are applied as raw pixels, matching the pixel values the setters take.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSize : tabTextSizeNormal);
                tab.setTextColor(selected ? selectedTextColor : textColor);
            }
        }
    }

    /**
     * Scrolls so that the tab's left edge plus offset sits at the strip's left edge, e.g. a tab at
     * 300 with offset 50 scrolls to 350; it returns quietly before tabs exist or when the position
     * has no child.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor and before any tab exists, because the code below indexes
        // the child views.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // indicator under the current tab, sliding toward the next one while the pager scrolls
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // Blends linearly by the pager's offset: with the current tab spanning 0–100, the next
        // 100–250 and offset 0.4, left = 0.4·100 + 0.6·0 = 40 and right = 0.4·250 + 0.6·100 = 160.
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends only when a next tab exists; on the last page the bar stays on its tab.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // The bar is indicatorHeight tall and sits underlinePaddingBottom pixels above the bottom
        // edge; the underline is drawn after it, so it paints over any overlap.
        canvas.drawRect(lineLeft, height - indicatorHeight - underlinePaddingBottom, lineRight,
                height - underlinePaddingBottom, rectPaint);

        // underline across the whole strip
        rectPaint.setColor(underlineColor);
        // Spans the container's full width, which can exceed the visible strip when the tabs
        // scroll.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // dividers between tabs
        dividerPaint.setColor(dividerColor);
        // Draws tabCount − 1 dividers, at the right edge of every tab but the last, inset
        // dividerPadding from the top and the bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Installed on the pager by setViewPager; each callback updates the strip first, then passes
     * the same arguments to the delegate when one is set.
     */
    private final class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            // Keeps the strip scrolling in step with the pager: the extra offset is that fraction
            // of the current tab's width, e.g. 0.5 on a 200 px tab scrolls 100 px past its left
            // edge.
            scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the scroll settles, snaps the strip to the current item's tab with no fraction
            // left over.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection resets the offset to 0, so the indicator sits wholly on the chosen tab
            // until the next scroll callback.
            selectedPosition = position;
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Layout params are fixed when the tabs are built, so existing tabs are rebuilt; before
        // setViewPager, the flag waits for the first build.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * In pixels, and takes effect on the next draw.
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setUnderlinePaddingBottom(int paddingPx) {
        this.underlinePaddingBottom = paddingPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /** Text size of the selected tab, in pixels. */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        // Restyles the existing tabs at once; before any tabs exist the loop does nothing, and the
        // value applies when the tabs are built.
        updateTabStyles();
    }

    /** Text size of the other tabs, in pixels. */
    public void setTabTextSizeNormal(int textSizePx) {
        this.tabTextSizeNormal = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    /** Background drawable of each tab; 0 for none. */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
