/*
 * Robolectric tests of the splash screen on a first start, on a 360 by 640 dp xhdpi screen. Each
 * test sets up the device before its launcher starts the app and then lets time pass. The blurred
 * preview shows early, and by 2.5 s the two intro pages have replaced the splash image. The tests
 * cover the blurred background, the page kept over recreation, the start button that ends the
 * first start, and the demo thumbnails' browser intent or no-network toast.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.linecorp.linesnapmovie.activity.CameraActivity;
import com.linecorp.linesnapmovie.activity.SplashActivity;
import com.linecorp.snapmovie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.Launcher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashTest {

    /**
     * JUnit makes one test instance per test, so each test gets a new launcher and nothing carries
     * over.
     */
    private final Launcher launcher = new Launcher();

    @Before
    public void setUp() {
        // Runs before each test, ahead of any launcher.start.
        Device.install();
    }

    @Test
    public void firstStartBlursThePreviewThenShowsTheIntroPages() {
        Activity splash = launcher.start();
        launcher.run(500);
        View front = splash.findViewById(R.id.splash_front_container);
        // For a container 720 by 1280 px the bitmap must be 45 by 80 px, integer division dropping
        // any remainder.
        Bitmap blurred = ((BitmapDrawable) front.getBackground()).getBitmap();
        // a 1/16 copy of the container, turned to the portrait preview
        assertEquals(front.getWidth() / 16, blurred.getWidth());
        assertEquals(front.getHeight() / 16, blurred.getHeight());
        // At 500 ms the pager has no adapter yet; by 2500 ms it has two pages and the splash image
        // is gone.
        assertNull(((ViewPager) splash.findViewById(R.id.splash_intro_pager)).getAdapter());

        launcher.run(2000);
        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_intro_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_img).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_index_1).getVisibility());
    }

    @Test
    public void theIntroPageShownSurvivesRecreation() {
        launcher.start();
        launcher.run(2500);
        ((ViewPager) launcher.top().findViewById(R.id.splash_intro_pager)).setCurrentItem(1);
        launcher.run(100);
        // Page 1 must still be current after recreation, with its indicator splash_index_2 shown
        // and splash_index_1 hidden.
        Activity again = launcher.recreate();
        launcher.run(2500);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.splash_intro_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, again.findViewById(R.id.splash_index_2).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.splash_index_1).getVisibility());
    }

    @Test
    public void startOnTheSecondPageEndsTheFirstStart() {
        Activity splash = launcher.start();
        launcher.run(2500);
        splash.findViewById(R.id.splash_intro2_start).performClick();
        launcher.follow();
        assertSame(CameraActivity.class, launcher.top().getClass());
        assertTrue(splash.isFinishing());
        // The default of true means this passes only if false was actually stored.
        assertFalse(((SnapMovieApplication) RuntimeEnvironment.getApplication()).preferences.getBoolean("isFirstStart", true));
    }

    @Test
    public void aDemoThumbnailOpensItsLinkOrTellsThereIsNoNetwork() {
        Activity splash = launcher.start();
        launcher.run(2500);
        splash.findViewById(R.id.img_intro2_4_3).performClick();
        launcher.follow();
        Intent browser = launcher.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.youtube.com/embed/tQzzQYSMYSU", browser.getDataString());

        // With no active network the second thumbnail sends nothing, so outside keeps one intent,
        // and the send error toast shows while the splash stays on top.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash.findViewById(R.id.img_intro2_4_1).performClick();
        launcher.follow();
        assertEquals(1, launcher.outside.size());
        assertEquals(splash.getString(R.string.popup_message_send_date_error), ShadowToast.getTextOfLatestToast());
        assertSame(SplashActivity.class, launcher.top().getClass());
    }
}
