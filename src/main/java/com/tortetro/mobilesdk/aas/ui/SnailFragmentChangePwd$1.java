package com.tortetro.mobilesdk.aas.ui;

import android.support.v4.view.ViewPager;

final class SnailFragmentChangePwd$1 implements ViewPager.OnPageChangeListener {
    private SnailFragmentChangePwd owner;
    
    SnailFragmentChangePwd$1(SnailFragmentChangePwd owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageSelected(int position) {
        owner.viewPager.setCurrentItem(position);
    }
    
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {            
    }
}
