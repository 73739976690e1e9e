/*
 * Runs the same checks over the views of all four managers: each view keeps its own props, width
 * and ad, and reloads only on its own command. A dropped view takes its fragment and its layout
 * listening with it, and a view loses its width when its style width is removed. Each fragment
 * class can also be made again by name through the fragment factory. Ads are queued per ad unit id
 * through g_2.offer before a load, because a load with nothing queued answers with no fill.
 */
package com.solrolio.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aiphotor.artgenerator.texttoimage.R;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pa.g_2;

/** What holds for the views of each of the four managers alike. */
public class ManagersTest extends HostTest {
    /**
     * Each assertion below is tagged with the manager name, so a failure names the manager it
     * happened in.
     */
    private static final List<String> MANAGERS = List.of("RNNativeAdViewLFragmentManager",
            "RNNativeAdViewFFragmentManager", "RNNativeAdViewNFragmentManager", "RNNativeAdViewOFragmentManager");

    /** Props that have a view of this manager load from adUnitId, sized width by 100. */
    private static Map<String, Object> props(String managerName, String placementId, String adUnitId, int width) {
        // Copied into a HashMap because the map from Map.of is immutable and the put calls below
        // would throw.
        Map<String, Object> props = new HashMap<>(Map.of("placementID", placementId, "width", width, "height", 100));
        // The L manager reads its unit from normalAdUnitID and is also given normalAdConfig; the
        // other three read adUnitID.
        if (managerName.equals("RNNativeAdViewLFragmentManager")) {
            props.putAll(Map.of("normalAdUnitID", adUnitId, "normalAdConfig", true));
        } else {
            props.put("adUnitID", adUnitId);
        }
        return props;
    }

    private static int layoutsOverFrames(View view) {
        // A one-slot array, since a lambda may only capture effectively final locals.
        int[] layouts = {0};
        ViewTreeObserver.OnGlobalLayoutListener counter = () -> layouts[0]++;
        view.getViewTreeObserver().addOnGlobalLayoutListener(counter);
        frames();
        // Removed so the counter stops once this call returns, and each call counts only its own
        // frames.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(counter);
        return layouts[0];
    }

    private void drop(ViewManager manager, FrameLayout view) {
        screen.removeView(view);
        manager.onDropViewInstance(view);
        // Lets queued work run before the caller asserts on the fragment and layouts.
        frames();
    }

    @Test
    public void eachViewKeepsItsOwnPropsAndReloadsOnItsOwnCommand() throws Exception {
        for (String name : MANAGERS) {
            // Cleared per manager, so the containsKey checks see only this manager's events, keyed
            // by placement id and event name.
            events.clear();
            // Only unit-b gets an ad, so a's load gets no fill (code 3) and a is expected to show
            // "pro".
            g_2.offer("unit-b", ad("B", ADMOB_ADAPTER));
            ViewManager manager = manager(name);
            FrameLayout a = render(manager, props(name, "a", "unit-a", 300));
            FrameLayout b = render(manager, props(name, "b", "unit-b", 200));
            command(manager, a, "create");
            command(manager, b, "create");

            assertEquals(name, List.of("pro", "B"), List.of(shows(a), shows(b)));
            assertEquals(name, List.of(300, 200), List.of(a.getMeasuredWidth(), b.getMeasuredWidth()));
            // Showing B sends its paid value to the paid listener, which should surface as b's
            // onAdPaid.
            assertTrue(name, events.containsKey("b:onAdPaid"));
            a.findViewById(R.id.aiphotor_buy_now).performClick();
            // A click in view a must not raise an upgrade event for view b.
            assertFalse(name, events.containsKey("b:onAdUpgradePro"));

            // Queued only now, so the reload is what serves A to view a.
            g_2.offer("unit-a", ad("A", ADMOB_ADAPTER));
            command(manager, a, "reloadAd");
            assertEquals(name, "A", shows(a));
        }
    }

    @Test
    public void aDroppedViewTakesItsOwnFragmentAndItsOneLayoutLoopAlong() throws Exception {
        FragmentManager fragments = activity.getSupportFragmentManager();
        for (String name : MANAGERS) {
            ViewManager manager = manager(name);
            FrameLayout a = mount(manager, props(name, "a", "unit-a", 300));
            FrameLayout b = mount(manager, props(name, "b", "unit-b", 200));

            drop(manager, a);
            assertNull(name, fragments.findFragmentByTag(String.valueOf(a.getId())));
            assertNotNull(name, fragments.findFragmentByTag(String.valueOf(b.getId())));
            // Zero layouts over the frames means the dropped view no longer takes part in layout
            // passes.
            assertEquals(name, 0, layoutsOverFrames(a));

            int oneLoop = layoutsOverFrames(b);
            command(manager, b, "create");
            frames(); // the new fragment's first layout
            assertNotEquals(name, 0, oneLoop);
            // The count is the same after create as before it, so create did not start a second
            // layout loop.
            assertEquals(name, oneLoop, layoutsOverFrames(b));
            drop(manager, b);
        }
    }

    @Test
    public void aRemovedStyleSizeLeavesTheViewUnsized() throws Exception {
        for (String name : MANAGERS) {
            ViewManager manager = manager(name);
            FrameLayout view = mount(manager, props(name, "spot", "unit-id", 300));

            // A null value, as React Native sends when a style prop is removed.
            manager.updateProperties(view, Collections.singletonMap("width", null));
            frames();

            assertEquals(name, 0, view.getMeasuredWidth());
        }
    }

    @Test
    public void theSystemCanMakeEachFragmentAgainAfterAConfigurationChange() throws Exception {
        FragmentManager fragments = activity.getSupportFragmentManager();
        for (String name : MANAGERS) {
            FrameLayout view = mount(manager(name), props(name, "spot", "unit-id", 300));
            String fragmentClass = fragments.findFragmentByTag(String.valueOf(view.getId())).getClass().getName();

            // As the system does after a configuration change or process death: by class name.
            Fragment again = fragments.getFragmentFactory().instantiate(activity.getClassLoader(), fragmentClass);
            // commitNow runs the add at once, so isResumed can be checked on the next line.
            fragments.beginTransaction().add(again, name).commitNow();

            assertTrue(name, again.isResumed());
        }
    }
}
