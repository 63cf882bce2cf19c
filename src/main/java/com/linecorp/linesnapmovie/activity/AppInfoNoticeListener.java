/*
 * Handles the result of an app-info notice request by passing the latest version string, or null,
 * to AppInfoActivity.showLatestVersion. On success with the network up, the returned data is also
 * kept on the activity in noticeCallback. When the network is down or the request failed, null is
 * passed instead.
 */
package com.linecorp.linesnapmovie.activity;

import jp.quatenex.app.util.AppUtil;
import jp.quatenex.common.android.notice.NoticeListener;
import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.model.CallbackResult;

final class AppInfoNoticeListener implements NoticeListener<AppInfoData>
{
    final AppInfoActivity appInfoActivity;

    AppInfoNoticeListener(AppInfoActivity appInfoActivity)
    {
        this.appInfoActivity = appInfoActivity;
    }

    @Override
    public final void onComplete(boolean isSuccess, CallbackResult<AppInfoData> result)
    {
        // Connectivity is checked first, so even a successful result is ignored while offline.
        if(AppUtil.isNetworkAvailable(this.appInfoActivity))
        {
            if (isSuccess)
            {
                // The whole data object is kept on the activity, not just the version that is
                // shown here.
                this.appInfoActivity.noticeCallback = result.getData();
                final String latestVersionString = this.appInfoActivity.noticeCallback.version;
                AppInfoActivity.showLatestVersion(this.appInfoActivity, latestVersionString);
            }
            else
            {
                AppInfoActivity.showLatestVersion(this.appInfoActivity, null);
            }
        }
        else
        {
            AppInfoActivity.showLatestVersion(this.appInfoActivity, null);
        }
    }
}
