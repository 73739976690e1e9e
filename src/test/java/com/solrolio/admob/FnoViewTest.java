/*
 * Tests the F, N and O views, which each take one ad unit id. showsReloadsAndRemoves runs the same
 * life on each view: the first offer shows after create, reloadAd shows the second and destroys
 * the first, remove drops the fragment, and a unit with no offer shows the pro view, whose buy-now
 * button is then clicked. The views differ in that click: F sends no onAdUpgradePro event, while N
 * and O send spot:onAdUpgradePro.
 */
package com.solrolio.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aiphotor.artgenerator.texttoimage.R;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;

import java.util.Map;

import pa.g_2;

public class FnoViewTest extends HostTest {

    /** Shows an ad by id, a new one on reloadAd, the pro view when none came, and goes on remove. */
    private FrameLayout showsReloadsAndRemoves(String managerName) throws Exception {
        NativeAd first = ad("First", ADMOB_ADAPTER);
        g_2.offer("unit-id", first);
        g_2.offer("unit-id", ad("Second", ADMOB_ADAPTER));
        ViewManager manager = manager(managerName);
        // Both offers sit on unit-id; create takes the first and reloadAd the second.
        FrameLayout view = mount(manager, Map.of("placementID", "spot", "adUnitID", "unit-id"));
        assertEquals("First", shows(view));

        command(manager, view, "reloadAd");
        assertEquals("Second", shows(view));
        assertTrue(first.isDestroyed());

        command(manager, view, "remove");
        // The fragment is looked up by the view's id, as a string tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(view.getId())));

        FrameLayout empty = mount(manager, Map.of("placementID", "spot", "adUnitID", "unit-none"));
        assertEquals("pro", shows(empty));
        // The returned view has already been clicked, so callers check events for what the buy-now
        // button sent.
        empty.findViewById(R.id.aiphotor_buy_now).performClick();
        return empty;
    }

    @Test
    public void fViewShowsAdsAndItsBuyNowSendsNothing() throws Exception {
        showsReloadsAndRemoves("RNNativeAdViewFFragmentManager");
        // Checked by suffix, since event names start with the placement.
        assertTrue(events.keySet().stream().noneMatch(name -> name.endsWith("onAdUpgradePro")));
    }

    @Test
    public void nViewShowsAdsAndItsBuyNowSendsUpgradePro() throws Exception {
        showsReloadsAndRemoves("RNNativeAdViewNFragmentManager");
        assertTrue(events.containsKey("spot:onAdUpgradePro"));
    }

    @Test
    public void oViewShowsAdsAndItsBuyNowSendsUpgradePro() throws Exception {
        showsReloadsAndRemoves("RNNativeAdViewOFragmentManager");
        assertTrue(events.containsKey("spot:onAdUpgradePro"));
    }

    @Test
    public void nViewTakesItsAdFromARegisteredRepository() throws Exception {
        AdRepositoryManager.instance.registerRepo(context, "n-repo", "unit-repo");
        g_2.offer("unit-repo", ad("From repo", ADMOB_ADAPTER));

        // Only adRepo is set, so the ad has to come through n-repo's load of unit-repo.
        FrameLayout view = mount(manager("RNNativeAdViewNFragmentManager"), Map.of("placementID", "spot", "adRepo", "n-repo"));

        assertEquals("From repo", shows(view));
    }

    @Test
    public void darkThemeShowsTheAdLightOnDarkAndOtherThemesKeepTheLayoutsLook() throws Exception {
        g_2.offer("unit-id", ad("Dark", ADMOB_ADAPTER));
        g_2.offer("unit-id", ad("Light", ADMOB_ADAPTER));
        // Mount order decides which offer each view takes: F gets Dark and O gets Light.
        FrameLayout dark = mount(manager("RNNativeAdViewFFragmentManager"), Map.of("adUnitID", "unit-id", "theme", "dark"));
        FrameLayout light = mount(manager("RNNativeAdViewOFragmentManager"), Map.of("adUnitID", "unit-id", "theme", "light"));

        // Dark turns the content background black and the headline white; light keeps the layout's
        // null background and a non-white headline.
        assertEquals(Color.BLACK, ((ColorDrawable) dark.findViewById(R.id.native_ad_content).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) dark.findViewById(R.id.ad_headline)).getCurrentTextColor());
        assertNull(light.findViewById(R.id.native_ad_content).getBackground());
        assertNotEquals(Color.WHITE, ((TextView) light.findViewById(R.id.ad_headline)).getCurrentTextColor());
    }

    @Test
    public void oViewUseMetaLayoutGivesTheMetaLayoutWhateverTheAdapter() throws Exception {
        g_2.offer("unit-id", ad("AdMob", ADMOB_ADAPTER));

        // The offer uses the AdMob adapter, yet useMetaLayout alone gives the meta layout.
        FrameLayout view = mount(manager("RNNativeAdViewOFragmentManager"), Map.of("adUnitID", "unit-id", "useMetaLayout", true));

        assertEquals("AdMob", shows(view));
        assertTrue(metaLayout(view));
    }
}
