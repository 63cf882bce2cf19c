/*
 * Application subclass that sets up process-wide services when the app starts. onCreate runs a
 * fixed sequence: optional crash reporting, app config, publishing itself through
 * ApplicationHolder, device info, a shared Toast in the bean registry, the notice manager with its
 * listener, the notice settings, and finally the private preferences file. The notice server phase
 * comes from manifest meta-data via getNoticePhase. The preferences and editor fields are only
 * assigned once initPreferences runs at the end of onCreate.
 */
package com.linecorp.linesnapmovie;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.linecorp.linesnapmovie.activity.LANCustomBoardActivity;
import com.nhncorp.nelo2.android.CrashReportMode;
import com.nhncorp.nelo2.android.NeloLog;
import com.nhncorp.nelo2.android.NeloSendMode;
import com.nhncorp.nelo2.annotation.NeloConf;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.NoticeEventListener;
import jp.quatenex.common.android.notice.NoticeManager;
import jp.quatenex.common.android.notice.model.LineTarget;
import jp.quatenex.common.android.notice.model.ServerMode;
import jp.quatenex.common.android.notice.util.DeviceInfo;
import jp.quatenex.common.android.notice.util.LocaleUtil;
import jp.quatenex.bean.BeanContainer;
import jp.quatenex.bean.BeanRegistry;
import jp.quatenex.config.AppConfig;
import jp.quatenex.app.util.AppLog;
import jp.quatenex.library.android.core.common.util.CrashReportSettings;

@NeloConf(collectorUrl = "log-collector.example", serverPort = 10006, projectName = "YOUR_PROJECT_NAME", projectVersion = "2.2.5", mode = CrashReportMode.SLIENT, enableSendLogCatRadio = true, enableSendLogCatEvents = true, enableSendLogCatMain = true)
public class SnapMovieApplication extends Application {

    /**
     * Bean registry shared by the whole class, fetched once when the class loads.
     */
    static BeanRegistry beanRegistry = BeanContainer.getInstance();

    public SharedPreferences preferences;

    /**
     * Editor made from preferences in initPreferences; changes made through it are saved only when
     * a caller commits or applies them.
     */
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Created during field initialisation, before onCreate runs, and handed to
     * NoticeManager.setEventListener there.
     */
    public NoticeEventListener noticeCallback = new NoticeCallback(this);

    private List<Bitmap> bitmaps = null;

    private boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debugWithTag("SnapMovieApplication", "Application trace -- > onCreate : method enter !!!");
        // Crash reporting is set up only when CrashReportSettings allows it; otherwise the logger
        // is never initialised.
        if (CrashReportSettings.isEnabled()) {
            NeloLog.init(this);
            NeloLog.setNeloSendMode(NeloSendMode.ALL);
            NeloLog.setLogSource("CrashDump");
        }

        AppConfig.enable();

        // From this point on, ApplicationHolder.getApplication() returns this instance instead of
        // throwing.
        ApplicationHolder.setApplication(this);

        DeviceInfo.init();

        // One Toast with empty text is made here and registered under Toast.class, so a single
        // instance can be looked up from the registry.
        beanRegistry.register(Toast.class, Toast.makeText(this, "", Toast.LENGTH_SHORT));

        NoticeManager.init(this);
        NoticeManager.setEventListener(noticeCallback);

        Locale locale = Locale.getDefault();
        // The notice settings are applied after initialize(); language and country come from the
        // default locale at this moment, with English as the default language.
        NoticeConfig.initialize();
        NoticeConfig.setServerMode(this.getNoticePhase());
        NoticeConfig.setLineTarget(LineTarget.LINE3RD);
        NoticeConfig.setAppName("SnapMovie");
        NoticeConfig.setDefaultLanguage("en");
        NoticeConfig.setLanguage(LocaleUtil.getLanguageTag(locale));
        NoticeConfig.setCountry(LocaleUtil.getLocaleCountry(locale));
        NoticeConfig.setMarket("googleplay");
        NoticeConfig.enableNotice();
        NoticeConfig.setExtras(new HashMap<String, String>());
        NoticeConfig.enableBoard();
        NoticeConfig.setBoardActivity(LANCustomBoardActivity.class);

        // Preferences are opened last, so preferences and preferencesEditor stay null until
        // onCreate finishes.
        this.initPreferences();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ApplicationHolder.clearApplication();
        this.initPreferences();
    }

    // Reads the notice server phase from the manifest meta-data; anything unknown falls back to REAL.
    private ServerMode getNoticePhase() {

        String phase = "";
        ServerMode mode;

        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            phase = info.metaData.getString("lineNoticePhase");

            // Matching is exact against the enum names: "BETA" gives BETA, while "beta" or a
            // missing key (null) falls through to REAL.
            if(ServerMode.ALPHA.name().equals(phase)) {
                mode = ServerMode.ALPHA;
            }
            else if (ServerMode.BETA.name().equals(phase)) {
                mode = ServerMode.BETA;
            }
            else if(ServerMode.REAL.name().equals(phase)) {
                mode = ServerMode.REAL;
            }
            else if(ServerMode.SANDBOX.name().equals(phase)) {
                mode = ServerMode.SANDBOX;
            }
            else {
                mode = ServerMode.REAL;
            }

        } catch (PackageManager.NameNotFoundException e) {
            // phase still holds its initial value here, because the lookup threw before the key
            // was read.
            AppLog.errorWithTag("SnapMovieApplication", "get line notic phase error !!! phase = " + phase);
            mode = ServerMode.REAL;
        }

        return mode;
    }

    private void initPreferences() {
        // Opens the "snapmovie" preferences file in private mode and makes a fresh editor for it.
        this.preferences = getSharedPreferences("snapmovie", Context.MODE_PRIVATE);
        this.preferencesEditor = this.preferences.edit();
    }
}
