/*
 * Plays the app's host once for all four views. It builds an activity and a
 * ReactApplicationContext, gives g_2.offer one ad per ad unit id and registers one repository.
 * Then, for each manager from the package, it creates a view, sets its props and size, sends
 * "create", lets 100 ms of main-looper time pass and prints what the view shows. Events are
 * printed by the JavaScript event listener as they are sent.
 */
import static org.robolectric.Shadows.shadowOf;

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
import com.solrolio.admob.AdRepositoryManager;
import com.solrolio.admob.RNNativeAdViewPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Map;

import pa.g_2;
import pa.j_2;

/**
 * The shortest host: under Robolectric, it does what the app's React Native host and JavaScript
 * would do with the package's four views, and prints what each view shows and each event
 * JavaScript hears. It asserts nothing; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Adapter class name given to every offer except unit-o's, which names the Facebook mediation
     * adapter instead.
     */
    private static final String ADMOB = "com.google.ads.mediation.admob.AdMobAdapter";

    @Test
    public void run() throws Exception {
        // The views lay themselves out every frame: frames come only when the clock moves.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume, so fragments can be added
        // to it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // Makes the activity the context's current one before any view is created.
        context.onHostResume(activity);
        // Prints every event by name, with its data as a map when there is any; the cast assumes
        // the data is a WritableMap.
        context.addJSEventListener((eventName, data) -> System.out.println("JavaScript hears " + eventName
                + (data == null ? "" : " " + ((WritableMap) data).toHashMap())));

        // What the ad service has to serve, by ad unit id.
        g_2.offer("unit-high", ad("High-floor offer", "unit-high's ad source", ADMOB, 4200));
        g_2.offer("unit-normal", ad("Normal offer", "unit-normal's ad source", ADMOB, 1200));
        g_2.offer("unit-f", ad("F view offer", "unit-f's ad source", ADMOB, 900));
        g_2.offer("unit-repo", ad("Repository offer", "unit-repo's ad source", ADMOB, 700));
        g_2.offer("unit-o", ad("O view offer", "Meta Audience Network",
                "com.google.ads.mediation.facebook.FacebookMediationAdapter", 1500));
        // Registered before the views exist, because the N view's props name list-repo and its ad
        // comes from unit-repo's offer through this repository.
        AdRepositoryManager.instance.registerRepo(context, "list-repo", "unit-repo");

        // Keyed by each manager's getName(), so the loop below finds each view's props by the name
        // the package gives it.
        Map<String, Map<String, Object>> props = Map.of(
                "RNNativeAdViewLFragmentManager", Map.of("placementID", "home", "highFloorAdUnitID", "unit-high",
                        "normalAdUnitID", "unit-normal", "highAdConfig", true, "normalAdConfig", true),
                "RNNativeAdViewFFragmentManager", Map.of("placementID", "feed", "adUnitID", "unit-f", "theme", "dark"),
                "RNNativeAdViewNFragmentManager", Map.of("placementID", "list", "adRepo", "list-repo"),
                "RNNativeAdViewOFragmentManager", Map.of("placementID", "detail", "adUnitID", "unit-o"));

        // A vertical LinearLayout stacks the four views, each 320 by 200.
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        ThemedReactContext themedContext = new ThemedReactContext(context, activity);
        int tag = 1;
        for (ViewManager manager : new RNNativeAdViewPackage().createViewManagers(context)) {
            FrameLayout view = (FrameLayout) manager.createView(tag, themedContext);
            screen.addView(view, new LinearLayout.LayoutParams(320, 200));
            manager.updateProperties(view, props.get(manager.getName()));
            manager.updateProperties(view, Map.of("width", 320, "height", 200));
            // The command is found by name in getCommandsMap() and sent as its string form, with
            // the view's tag as the only argument.
            manager.receiveCommand(view, String.valueOf(manager.getCommandsMap().get("create")), new ReadableArray(tag));
            // Lets frames and posted work run, so the ad or the pro view is in place before it is
            // printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println(manager.getName() + " shows: " + shows(view));
            // Tags run from 1 to 4, one per view.
            tag++;
        }
    }

    /**
     * Offers differ only in text, ad source, adapter class name and the last j_2 argument.
     */
    private static NativeAd ad(String headline, String adSource, String adapterClassName, long value) {
        return new NativeAd(headline, "Body of " + headline, "Install", null, null,
                new NativeAd.ResponseInfo(new NativeAd.AdapterResponseInfo(adSource, adapterClassName)),
                new j_2(1, "USD", value));
    }

    /**
     * The pro view wins when it is shown; otherwise the quoted headline if it is visible, else the
     * shimmer.
     */
    private static String shows(View view) {
        if (view.findViewById(R.id.aiphotor_pro).isShown()) {
            return "the pro view";
        }
        TextView headline = view.findViewById(R.id.ad_headline);
        return headline.isShown() ? "\"" + headline.getText() + "\"" : "the shimmer";
    }
}
