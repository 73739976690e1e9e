/*
 * Tests AdRepositoryManager's shared instance with listeners that record each call in heard. One
 * test covers a success, with a listener added twice and one that removes itself while it is told.
 * The other covers a failure on a unit with no offer.
 */
package com.solrolio.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import pa.g_2;

public class AdRepositoryManagerTest extends HostTest {
    private final AdRepositoryManager repositories = AdRepositoryManager.instance;
    private final List<String> heard = new ArrayList<>();

    private pa.e_2 listener(String name, boolean leavesWhenTold) {
        return new pa.e_2() {
            @Override
            public void q() {
                heard.add(name + " loaded");
                if (leavesWhenTold) {
                    // Leaves the list during notification; staying must still be told afterwards.
                    repositories.removeListener("repo", this);
                }
            }

            @Override
            public void k(pa.o_2 loadAdError) {
                heard.add(name + " failed " + loadAdError.code);
            }
        };
    }

    @Test
    public void loadStocksTheAdAndTellsEachListenerOnceEvenOneThatLeaves() {
        repositories.registerRepo(context, "repo", "unit-repo");
        NativeAd ad = ad("Stocked", ADMOB_ADAPTER);
        g_2.offer("unit-repo", ad);
        pa.e_2 leaving = listener("leaving", true);
        repositories.addListener("repo", leaving);
        // Ignored, because addListener skips a listener already present, so leaving is told once.
        repositories.addListener("repo", leaving);
        repositories.addListener("repo", listener("staying", false));

        repositories.requestAds("repo");
        // loading is set at once, but the ad arrives only when frames() runs.
        assertEquals(true, repositories.isLoading("repo"));
        frames();

        assertEquals(List.of("leaving loaded", "staying loaded"), heard);
        assertEquals(1, repositories.getAdCount("repo"));
        assertSame(ad, repositories.getAd("repo").nativeAd);
        // getAd polls, so the single stocked ad is handed out once and the next call gives null.
        assertNull(repositories.getAd("repo"));
    }

    @Test
    public void failureReachesEachListenerAndUnknownRemovalsDoNothing() {
        repositories.registerRepo(context, "repo", "unit-empty");
        repositories.addListener("repo", listener("first", false));
        repositories.addListener("repo", listener("second", false));
        // Removing a listener that was never added, and removing from a repository that was never
        // registered, both do nothing. A new listener named first is a different object from the
        // one that was added.
        repositories.removeListener("repo", listener("stranger", false));
        repositories.removeListener("unknown", listener("first", false));

        repositories.requestAds("repo");
        frames();

        // Each listener hears code 3, in the order it was added, and loading is cleared.
        assertEquals(List.of("first failed 3", "second failed 3"), heard);
        assertEquals(false, repositories.isLoading("repo"));
    }
}
