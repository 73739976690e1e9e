/*
 * Tests the L view, which has two sources, a high-floor one and a normal one, each switched on by
 * its config prop and fed by an ad unit id or a repository. mountL supplies all of these props for
 * placement home, so each test states only what differs. The tests cover which source wins, what
 * shows when none loads, the onAdPaid and onAdUpgradePro events, repositories, the meta layout,
 * reloadAd, remove and self-sizing.
 */
package com.solrolio.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aiphotor.artgenerator.texttoimage.R;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import pa.g_2;

public class LViewTest extends HostTest {

    private FrameLayout mountL(Map<String, Object> props) throws Exception {
        // Copied into a HashMap because Map.of is immutable; putAll then lets a test's props
        // replace the defaults.
        Map<String, Object> all = new HashMap<>(Map.of("placementID", "home", "highFloorAdUnitID", "unit-high",
                "normalAdUnitID", "unit-normal", "highAdConfig", true, "normalAdConfig", true));
        all.putAll(props);
        return mount(manager("RNNativeAdViewLFragmentManager"), all);
    }

    @Test
    public void packageGivesTheFourManagersUnderTheirJavaScriptNames() {
        Set<String> names = new RNNativeAdViewPackage().createViewManagers(context).stream()
                .map(ViewManager::getName).collect(Collectors.toSet());
        assertEquals(Set.of("RNNativeAdViewLFragmentManager", "RNNativeAdViewFFragmentManager",
                "RNNativeAdViewNFragmentManager", "RNNativeAdViewOFragmentManager"), names);
    }

    @Test
    public void highFloorAdWinsAndFillsTheLayout() throws Exception {
        // Both sources have an ad. The test expects the high-floor one to show, with body, call to
        // action and icon filled in and the placeholder gone.
        NativeAd high = ad("High", ADMOB_ADAPTER);
        g_2.offer("unit-high", high);
        g_2.offer("unit-normal", ad("Normal", ADMOB_ADAPTER));

        FrameLayout view = mountL(Map.of());

        assertEquals("High", shows(view));
        assertEquals("High body", ((TextView) view.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((Button) view.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertTrue(((ImageView) view.findViewById(R.id.ad_app_icon)).getDrawable() instanceof ColorDrawable);
        assertEquals(View.GONE, view.findViewById(R.id.content_placeholder).getVisibility());
    }

    @Test
    public void normalAdShowsWhenHighFloorFailed() throws Exception {
        // Nothing is offered for unit-high, so that source fails and the normal ad shows.
        g_2.offer("unit-normal", ad("Normal", ADMOB_ADAPTER));

        assertEquals("Normal", shows(mountL(Map.of())));
    }

    @Test
    public void eachConfigPropEnablesItsOwnSource() throws Exception {
        g_2.offer("unit-high", ad("High", ADMOB_ADAPTER));
        g_2.offer("unit-normal", ad("Normal", ADMOB_ADAPTER));
        // The first mount never asks for the high ad, so High stays offered for the second mount.
        // That mount asks only the high source, even though a fresh normal ad is offered.
        assertEquals("Normal", shows(mountL(Map.of("highAdConfig", false))));

        g_2.offer("unit-normal", ad("Normal", ADMOB_ADAPTER));
        assertEquals("High", shows(mountL(Map.of("normalAdConfig", false))));
    }

    @Test
    public void noAdShowsTheProViewWhoseButtonSendsUpgradePro() throws Exception {
        // Nothing is offered, so both sources fail, the pro view shows and its button sends
        // home:onAdPaid's sibling event home:onAdUpgradePro.
        FrameLayout view = mountL(Map.of());

        assertEquals("pro", shows(view));
        view.findViewById(R.id.aiphotor_buy_now).performClick();
        assertTrue(events.containsKey("home:onAdUpgradePro"));
    }

    @Test
    public void paidImpressionSendsOnAdPaid() throws Exception {
        g_2.offer("unit-high", ad("High", ADMOB_ADAPTER));

        mountL(Map.of());

        // The expected data matches ad()'s j_2(2, "USD", 2500) and its source High source, under
        // the unit the ad was offered on.
        assertEquals(Map.of("value", 2.5, "precision", 2.0, "currency", "USD", "adUnitId", "unit-high",
                "adSource", "High source"), events.get("home:onAdPaid"));
    }

    @Test
    public void registeredRepositoryLoadsAndHandsOverItsAd() throws Exception {
        AdRepositoryManager.instance.registerRepo(context, "l-repo", "unit-repo");
        g_2.offer("unit-repo", ad("From repo", ADMOB_ADAPTER));

        // High is off, so only the repository feeds the view; a count of 0 afterwards shows the
        // loaded ad was taken out of the repository.
        FrameLayout view = mountL(Map.of("normalAdRepo", "l-repo", "highAdConfig", false));

        assertEquals("From repo", shows(view));
        assertEquals(0, AdRepositoryManager.instance.getAdCount("l-repo"));
    }

    @Test
    public void unregisteredRepositoryIsALoadError() throws Exception {
        FrameLayout view = mountL(Map.of("normalAdRepo", "nobody's", "highAdConfig", false));

        assertEquals("pro", shows(view));
        // A repository name that was never registered counts as a normal-source load error, with
        // code 3, the same code as the failed load in AdRepositoryManagerTest.
        assertEquals(3, adView(view).normalAdError.code);
    }

    @Test
    public void facebookMediationAdGetsTheMetaLayout() throws Exception {
        g_2.offer("unit-high", ad("Meta", FACEBOOK_ADAPTER));
        g_2.offer("unit-high", ad("AdMob", ADMOB_ADAPTER));

        // Order matters: the first mount takes the Facebook-adapter ad and gets the meta layout,
        // and the second takes the AdMob ad and does not.
        FrameLayout meta = mountL(Map.of("normalAdConfig", false));
        FrameLayout plain = mountL(Map.of("normalAdConfig", false));

        assertEquals("Meta", shows(meta));
        assertTrue(metaLayout(meta));
        assertFalse(metaLayout(plain));
    }

    @Test
    public void reloadAdReplacesTheAdAndDestroysTheOldOne() throws Exception {
        NativeAd first = ad("First", ADMOB_ADAPTER);
        g_2.offer("unit-normal", first);
        g_2.offer("unit-normal", ad("Second", ADMOB_ADAPTER));
        ViewManager l = manager("RNNativeAdViewLFragmentManager");
        // Only the normal source is set up, so the first offer shows after create and the second
        // after reloadAd.
        FrameLayout view = mount(l, Map.of("placementID", "home", "normalAdUnitID", "unit-normal", "normalAdConfig", true));

        command(l, view, "reloadAd");

        assertEquals("Second", shows(view));
        assertTrue(first.isDestroyed());
    }

    @Test
    public void reloadAdShowsEitherTheAdOrTheProViewNeverBoth() throws Exception {
        ViewManager l = manager("RNNativeAdViewLFragmentManager");
        FrameLayout view = mount(l, Map.of("placementID", "home", "normalAdUnitID", "unit-normal", "normalAdConfig", true));
        // With no offer yet the pro view shows. Then an offer plus reloadAd shows the ad, and a
        // second reloadAd with nothing offered goes back to the pro view and hides the headline.
        assertEquals("pro", shows(view));

        g_2.offer("unit-normal", ad("Second", ADMOB_ADAPTER));
        command(l, view, "reloadAd");
        assertEquals("Second", shows(view));

        command(l, view, "reloadAd");
        assertEquals("pro", shows(view));
        assertFalse(view.findViewById(R.id.ad_headline).isShown());
    }

    @Test
    public void shownHighFloorAdStaysWhenTheNormalRepositoryRefills() throws Exception {
        AdRepositoryManager.instance.registerRepo(context, "high-repo", "unit-high");
        AdRepositoryManager.instance.registerRepo(context, "normal-repo", "unit-normal");
        NativeAd high = ad("High", ADMOB_ADAPTER);
        g_2.offer("unit-high", high);
        g_2.offer("unit-normal", ad("Normal", ADMOB_ADAPTER));
        // Both sources come from repositories. Refilling normal-repo afterwards tells its
        // listeners, and the test expects the shown high ad to stay and not be destroyed.
        FrameLayout view = mountL(Map.of("highFloorAdRepo", "high-repo", "normalAdRepo", "normal-repo"));

        g_2.offer("unit-normal", ad("Normal again", ADMOB_ADAPTER));
        AdRepositoryManager.instance.requestAds("normal-repo");
        frames();

        assertEquals("High", shows(view));
        assertFalse(high.isDestroyed());
    }

    @Test
    public void removeTakesTheFragmentOutAndTheViewLeavesItsRepository() throws Exception {
        AdRepositoryManager.instance.registerRepo(context, "gone-repo", "unit-repo");
        NativeAd shown = ad("Shown", ADMOB_ADAPTER);
        g_2.offer("unit-repo", shown);
        ViewManager l = manager("RNNativeAdViewLFragmentManager");
        FrameLayout view = mount(l, Map.of("placementID", "home", "normalAdRepo", "gone-repo", "normalAdConfig", true));

        // After remove the fragment is gone and the shown ad destroyed. A new load then stays in
        // gone-repo with count 1, so the view no longer takes ads from it.
        command(l, view, "remove");

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(view.getId())));
        assertTrue(shown.isDestroyed());
        g_2.offer("unit-repo", ad("Unclaimed", ADMOB_ADAPTER));
        AdRepositoryManager.instance.requestAds("gone-repo");
        frames();
        assertEquals(1, AdRepositoryManager.instance.getAdCount("gone-repo"));
    }

    @Test
    public void styleSizesTheContainerExactlyFrameAfterFrame() throws Exception {
        g_2.offer("unit-high", ad("High", ADMOB_ADAPTER));
        FrameLayout view = mountL(Map.of("width", 320, "height", 100));

        // Measured at exactly 10 by 10, the view still reports the 320 by 100 that its style props
        // give once frames run, and the ad view inside is 320 wide.
        view.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        frames();

        assertEquals(320, view.getMeasuredWidth());
        assertEquals(100, view.getMeasuredHeight());
        assertEquals(320, adView(view).getWidth());
    }
}
