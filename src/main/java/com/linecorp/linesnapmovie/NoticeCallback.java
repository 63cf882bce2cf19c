/*
 * Notice event listener that keeps the SnapMovieApplication it was made for; both callbacks, for
 * notifications and deeplinks, have empty bodies and so ignore every event.
 */
package com.linecorp.linesnapmovie;

import jp.quatenex.common.android.notice.NoticeEventListener;
import jp.quatenex.common.android.notice.notification.model.NotificationData;

final class NoticeCallback implements NoticeEventListener {

    final SnapMovieApplication application;

    NoticeCallback(SnapMovieApplication app) {
        this.application = app;
    }

    @Override
    public void onNotification(NotificationData data) {
    }

    @Override
    public void onDeeplink(String deeplinkUrl) {
    }
}
