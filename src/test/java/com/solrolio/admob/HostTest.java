/*
 * The base for the view tests. Before each test it pauses frames, clears g_2, builds a resumed
 * activity and a ReactApplicationContext whose JavaScript events land in events, and installs a
 * screen that never lays out its children. Tests mount views with manager, render and command,
 * advance time with frames, and read the results with shows, adView and metaLayout.
 */
package com.solrolio.admob;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aiphotor.artgenerator.texttoimage.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import pa.g_2;
import pa.j_2;

/**
 * Plays the React Native host and JavaScript: takes the managers from the package, mounts their
 * views in an activity, sets props by name, sends commands and records the events JavaScript hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /**
     * LViewTest expects an L view showing an ad with this adapter to use the meta layout.
     */
    static final String FACEBOOK_ADAPTER = "com.google.ads.mediation.facebook.FacebookMediationAdapter";
    static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    FragmentActivity activity;
    ReactApplicationContext context;
    FrameLayout screen;
    /**
     * Maps each event name to its last data: put overwrites, so a repeated event keeps only its
     * newest data, and an event with no data maps to null.
     */
    final Map<String, Object> events = new HashMap<>();
    /**
     * Tags start at 1 and grow by one per render, so no two views in a test share a tag.
     */
    private int nextTag = 1;

    @Before
    public void startHost() {
        ShadowChoreographer.setPaused(true);
        // Cleared before any view exists, since each test makes its offers through static g_2
        // calls.
        g_2.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        context.addJSEventListener((eventName, data) ->
                events.put(eventName, data == null ? null : ((WritableMap) data).toHashMap()));
        // Like React Native's views, the screen neither measures nor lays out the views it holds.
        screen = new FrameLayout(activity) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Takes the given sizes whatever their mode and never measures children, so a view
                // keeps only the size it gives itself.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            }
        };
        activity.setContentView(screen);
    }

    /**
     * Builds a new package and new managers on every call; an unknown name fails the test with an
     * AssertionError.
     */
    ViewManager manager(String name) {
        for (ViewManager manager : new RNNativeAdViewPackage().createViewManagers(context)) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        throw new AssertionError("no manager " + name);
    }

    /**
     * Props are in place before the create command runs.
     */
    FrameLayout mount(ViewManager manager, Map<String, Object> props) throws Exception {
        FrameLayout view = render(manager, props);
        command(manager, view, "create");
        return view;
    }

    /** Puts a view on the screen with its props, as React Native does before any command. */
    FrameLayout render(ViewManager manager, Map<String, Object> props) throws Exception {
        FrameLayout view = (FrameLayout) manager.createView(nextTag++, new ThemedReactContext(context, activity));
        screen.addView(view);
        manager.updateProperties(view, props);
        return view;
    }

    void command(ViewManager manager, FrameLayout view, String command) {
        // A command missing from getCommandsMap() is sent as the string "null". The view's id is
        // the only argument, and frames then let the command's work run.
        manager.receiveCommand(view, String.valueOf(manager.getCommandsMap().get(command)), new ReadableArray(view.getId()));
        frames();
    }

    static void frames() {
        // With the choreographer paused, these 100 ms of main-looper time are what deliver frames
        // and posted callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Every test ad has a red icon, media content, a source named after its headline and the same
     * j_2(2, "USD", 2500), which LViewTest's onAdPaid check relies on.
     */
    static NativeAd ad(String headline, String adapterClassName) {
        return new NativeAd(headline, headline + " body", "Install", new NativeAd.Image(new ColorDrawable(Color.RED)),
                new NativeAd.MediaContent(false),
                new NativeAd.ResponseInfo(new NativeAd.AdapterResponseInfo(headline + " source", adapterClassName)),
                new j_2(2, "USD", 2500));
    }

    /** What the view shows: the pro view, the shown ad's headline, or the shimmer. */
    static String shows(View view) {
        // isShown needs the view and all its ancestors to be visible and attached, so a hidden
        // container hides both ids.
        if (view.findViewById(R.id.aiphotor_pro).isShown()) {
            return "pro";
        }
        TextView headline = view.findViewById(R.id.ad_headline);
        return headline.isShown() ? headline.getText().toString() : "shimmer";
    }

    static RNNativeAdView adView(FrameLayout view) {
        // Expects the ad view as the container's first child; anything else throws a
        // ClassCastException.
        return (RNNativeAdView) view.getChildAt(0);
    }

    /** True when the content shows in the meta layout, which puts the media first. */
    static boolean metaLayout(FrameLayout view) {
        return ((LinearLayout) view.findViewById(R.id.native_ad_content)).getChildAt(0).getId() == R.id.ad_media;
    }
}
