package com.solrolio.admob;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Named repositories of native ads, each loading for one ad unit. A view takes a stocked ad, or
 * listens and has the repository load one: a loaded ad is stocked and every listener gets q(), a
 * failure reaches every listener's k(error). Listeners are told from a copy of the list, so one
 * may remove itself while being told.
 */
public class AdRepositoryManager {

    /**
     * One set of repositories shared by every view; nothing here ever removes a name.
     */
    public static final AdRepositoryManager instance = new AdRepositoryManager();

    private final Map<String, Repository> repositories = new HashMap<>();

    private static class Repository {
        final Context context;
        final String adUnitId;
        final List<pa.e_2> listeners = new ArrayList<>();
        final Queue<UnifiedNativeAdContainer> ads = new ArrayDeque<>();
        boolean loading;

        Repository(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }
    }

    public void registerRepo(Context context, String repoName, String adUnitId) {
        // Registering a name again replaces its repository, dropping its listeners and stocked
        // ads.
        repositories.put(repoName, new Repository(context, adUnitId));
    }

    public boolean isRepoRegistered(String repoName) {
        return repositories.containsKey(repoName);
    }

    /**
     * An unregistered name throws NullPointerException. A listener already present is not added
     * again, so it is told once per load.
     */
    public void addListener(String repoName, pa.e_2 listener) {
        List<pa.e_2> listeners = repositories.get(repoName).listeners;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Unlike the other lookups, an unknown name or listener is ignored.
     */
    public void removeListener(String repoName, pa.e_2 listener) {
        Repository repository = repositories.get(repoName);
        if (repository != null) {
            repository.listeners.remove(listener);
        }
    }

    public int getAdCount(String repoName) {
        return repositories.get(repoName).ads.size();
    }

    /**
     * Takes the oldest stocked ad, or null when none is left.
     */
    public UnifiedNativeAdContainer getAd(String repoName) {
        return repositories.get(repoName).ads.poll();
    }

    /**
     * Like getAdCount and getAd, throws NullPointerException for an unregistered name.
     */
    public boolean isLoading(String repoName) {
        return repositories.get(repoName).loading;
    }

    /**
     * A call while a load runs still starts another load.
     */
    public void requestAds(String repoName) {
        Repository repository = repositories.get(repoName);
        repository.loading = true;
        new pa.g_2.a_2(repository.context, repository.adUnitId)
                .b(nativeAd -> {
                    repository.loading = false;
                    // The ad is stocked before anyone is told, so a listener's q() can take it
                    // with getAd.
                    repository.ads.add(new UnifiedNativeAdContainer(nativeAd));
                    for (pa.e_2 listener : new ArrayList<>(repository.listeners)) {
                        listener.q();
                    }
                })
                .c(new pa.e_2() {
                    @Override
                    public void k(pa.o_2 loadAdError) {
                        repository.loading = false;
                        for (pa.e_2 listener : new ArrayList<>(repository.listeners)) {
                            listener.k(loadAdError);
                        }
                    }
                })
                .a()
                .b(new pa.h_2.a_2().j());
    }
}
