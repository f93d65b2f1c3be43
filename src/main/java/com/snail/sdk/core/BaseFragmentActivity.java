/*
 * Base activity for screens built from a stack of support fragments. The Back key pops one
 * fragment at a time and finishes the activity once none remain. The fragmentBackStackSize counter
 * tracks the depth alongside the fragment manager's own stack, and currentFragment moves to the
 * fragment beneath after each pop.
 */
package com.snail.sdk.core;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.snail.sdk.core.listener.FragmentCallBack;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;

public class BaseFragmentActivity extends FragmentActivity implements FragmentCallBack
{
    protected OnPlatformPayFinshListener l;

    protected Fragment currentFragment;

    /**
     * Only reset here and decremented in fragmentBack, so code that pushes fragments has to
     * increment it; otherwise the first Back press takes it from 0 to -1 and finishes the
     * activity.
     */
    protected int fragmentBackStackSize;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fragmentBackStackSize = 0;
    }

    public int getFragmentBackStackSize()
    {
        return fragmentBackStackSize;
    }

    @Override
    public void onBackPressed()
    {
        fragmentBack();
    }

    @Override
    public void setMyTitle(String newTitle)
    {
    }

    @Override
    public void setPayFinshListener(OnPlatformPayFinshListener payFinishListener)
    {
    }

    protected void fragmentBack()
    {
        // Example: with depth 3 the counter drops to 2, one fragment is popped, and
        // currentFragment becomes the fragment at index 1. With depth 1 it drops to 0 and the
        // activity finishes.
        fragmentBackStackSize--;
        if (fragmentBackStackSize > 0)
        {
            new AsyncTask()
            {

                // Runs off the UI thread, so waiting for currentFragment to reach the resumed
                // state does not block the screen; a null currentFragment skips the wait.
                @Override
                protected Object doInBackground(Object... params)
                {
                    // wait until the current fragment has been resumed
                    while (currentFragment != null && !currentFragment.isResumed()) ;
                    return null;
                }

                @Override
                protected void onPostExecute(Object result)
                {
                    getSupportFragmentManager().popBackStack();
                    currentFragment = getSupportFragmentManager().getFragments().get(fragmentBackStackSize - 1);
                }

            }.execute("");

        }
        else
        {
            this.finish();
        }
    }

}
