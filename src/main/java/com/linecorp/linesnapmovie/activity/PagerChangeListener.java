/*
 * Keeps the two splash page indicators in step with the intro ViewPager. The activity is read
 * through the PagerSetupTask's weak reference, and the chosen page is stored in splashIndex, so
 * onSaveInstanceState can save it and PagerSetupTask can restore it.
 */
package com.linecorp.linesnapmovie.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.linecorp.snapmovie.R;
import jp.quatenex.app.util.AppLog;

final class PagerChangeListener implements ViewPager.OnPageChangeListener
{
    final SplashActivity.PagerSetupTask pagerTask;

    PagerChangeListener(final SplashActivity.PagerSetupTask pagerTask)
    {
        this.pagerTask = pagerTask;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageSelected(int index)
    {
        // The index is folded modulo 3: for example page 3 maps to 0 and shows the first
        // indicator, while page 2 matches no case and leaves both indicators hidden.
        index %= 3;
        SplashActivity activity = this.pagerTask.activityRef.get();

        // Both indicators are hidden first, so at most one is visible after the switch.
        activity.setViewVisibility(R.id.splash_index_1, View.INVISIBLE);
        activity.setViewVisibility(R.id.splash_index_2, View.INVISIBLE);

        activity = this.pagerTask.activityRef.get();
        AppLog.debugWithTag("SplashActivity", "visibleSplash, index=" + index);

        switch(index)
        {
            case 0:
                activity.setViewVisibility(R.id.splash_index_1, View.VISIBLE);
                // Updating splashIndex here is what lets the selected page survive a configuration
                // change through the saved instance state.
                activity.splashIndex = 0;
                break;
            case 1:
                activity.setViewVisibility(R.id.splash_index_2, View.VISIBLE);
                activity.splashIndex = 1;
                break;
        }
    }
}
