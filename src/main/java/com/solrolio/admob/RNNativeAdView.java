/*
 * Shows one native ad that can come from two sources, a normal one and a high-floor one, each
 * turned on by its config flag. loadAds starts each enabled source from a named shared repository
 * or, when no repo name is set, by a direct load by unit id. Each source's callbacks clear its
 * pending flag, store the ad or the argument of k, and call handleNativeAdLoaded. That method
 * waits until every enabled source has answered, then picks the ad, settles the layout and fills
 * the views, or shows the pro view when nothing loaded. reloadAd resets this shared state and
 * starts again, and destroy detaches from the repositories.
 */
package com.solrolio.admob;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aiphotor.artgenerator.texttoimage.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import pa.s_2;

public class RNNativeAdView extends LinearLayout {

    @Nullable
    protected ReactContext reactContext;
    /**
     * Points into the inflated layout. applyAdapterLayout replaces it when it swaps layouts, and
     * it replaces contentView, shimmerLayout and proView as well.
     */
    NativeAdView adView;
    private String normalAdUnitId, highFloorAdUnitId, normalAdRepo, highFloorAdRepo;
    private boolean normalAdConfig, highAdConfig, useMetaLayout;
    private String placementId, theme;
    /**
     * nativeAd is the ad now shown. The other two hold each source's latest result until
     * handleNativeAdLoaded picks one.
     */
    NativeAd nativeAd, highFloorNativeAd, normalNativeAd;
    /**
     * Set by each source's k callback. handleNativeAdLoaded only checks them for null.
     */
    pa.o_2 highFloorAdError, normalAdError;
    ShimmerFrameLayout shimmerLayout;
    LinearLayout contentView, proView;
    /**
     * True until the matching source has answered. Both start true, so handleNativeAdLoaded waits
     * for every enabled source.
     */
    boolean highFloorPending = true, normalPending = true;

    public interface  BuyNowListener {
        void onBuyNowClick();
    }

    private BuyNowListener listener;

    public void setListener(BuyNowListener listener) {
        this.listener = listener;
    }

    /**
     * One shared instance, so every post queues the same runnable.
     */
    private final Runnable relayoutRunnable = () -> remeasure();

    public RNNativeAdView(ReactContext context) {
        super(context);
        reactContext = context;
        initViews(context);
    }

    /**
     * Measures with the current width and height as exact sizes and lays out at the current
     * position, so the children are measured and placed again inside the bounds this view already
     * has.
     */
    private void remeasure() {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * After the normal request, a full measure and layout at the current size is queued for the
     * next loop turn. Changes such as the visibility switches below then take effect even when no
     * parent runs a layout pass.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(relayoutRunnable);
    }

    private void initViews(Context context) {
        // Inflated straight into this view, so the layout root becomes a child. applyAdapterLayout
        // may later replace it.
        View view = LayoutInflater.from(context).inflate(R.layout.rn_ad_unified_l, this, true);
        adView = view.findViewById(R.id.native_ad_view);
        contentView = view.findViewById(R.id.native_ad_content);
        shimmerLayout = view.findViewById(R.id.content_placeholder);
        proView = view.findViewById(R.id.aiphotor_pro);

        View buyNowButton = view.findViewById(R.id.aiphotor_buy_now);
        // Looks the listener up at click time, so a listener set after construction still gets the
        // click.
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getListener() != null)
                    getListener().onBuyNowClick();
            }
        });
    }

    private BuyNowListener getListener() {
        return listener;
    }

    /**
     * When the ad came through the Facebook mediation adapter, or useMetaLayout asks for it, swaps
     * in the alternate layout and rebinds every view field and the buy-now handler. Either way, it
     * then applies the theme, hides the shimmer and the pro view and shows the content. An empty
     * class name keeps the default layout.
     */
    private void applyAdapterLayout() {
        String adapterClassName = "";
        // The chain through g() and a() is followed only when every step is non-null.
        if(nativeAd.g() != null && nativeAd.g().a() != null) {
            adapterClassName = nativeAd.g().a().e();
        }
        Log.d(rnNativeAdViewTag, "handleNativeAdLoaded.adapterClassName: " + adapterClassName);
        if (useMetaLayout || adapterClassName.equals("com.google.ads.mediation.facebook.FacebookMediationAdapter")) {
            removeAllViews();
            // Inflated without attaching and added by hand once removeAllViews has dropped the
            // default layout. The view fields must be read again from the new tree, because the
            // old views are no longer inside this view.
            View view = LayoutInflater.from(reactContext).inflate(R.layout.rn_ad_unified_l_meta, this, false);
            addView(view);
            adView = view.findViewById(R.id.native_ad_view);
            contentView = view.findViewById(R.id.native_ad_content);
            shimmerLayout = view.findViewById(R.id.content_placeholder);
            proView = view.findViewById(R.id.aiphotor_pro);
            View buyNowButton = view.findViewById(R.id.aiphotor_buy_now);
            buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getListener() != null)
                        getListener().onBuyNowClick();
                }
            });
        }
        if ("dark".equals(theme)) {
            // Shows the ad's texts light on a dark background.
            contentView.setBackgroundColor(Color.BLACK);
            ((TextView) contentView.findViewById(R.id.ad_headline)).setTextColor(Color.WHITE);
            ((TextView) contentView.findViewById(R.id.ad_body)).setTextColor(Color.WHITE);
        }
        // Runs after any swap, so it acts on the views now on screen.
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        proView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Used when no enabled source produced an ad. The shimmer is stopped here as well as hidden.
     */
    private void showProView() {
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        proView.setVisibility(View.VISIBLE);
    }

    /**
     * Set on the chosen ad through i() in handleNativeAdLoaded. It builds a map and passes it to
     * AdEventEmitter.sendEvent under placementId plus ":onAdPaid", so placement "home" gives
     * "home:onAdPaid". The value is c() scaled by 0.001, so 2500 becomes 2.5, and adUnitId names
     * the source that won.
     */
    final s_2 paidEventListener = new s_2() {
        @Override
        public void a(@NonNull pa.j_2 adValue) {
            Log.d(rnNativeAdViewTag, "onPaidEvent");
            WritableMap params = Arguments.createMap();
            String adSource = "";
            if(nativeAd.g() != null && nativeAd.g().a() != null) {
                adSource = nativeAd.g().a().d();
            }
            Log.d(rnNativeAdViewTag, "adValue: " + adValue);
            Log.d(rnNativeAdViewTag, "adSource: " + adSource);
            params.putDouble("value", adValue.c()*0.001);
            params.putDouble("precision", adValue.b());
            params.putString("currency", adValue.a());
            params.putString("adUnitId", getAdUnitId());
            params.putString("adSource", adSource);
            AdEventEmitter.sendEvent(reactContext,getPlacementId()+":onAdPaid",params);
        }
    };

    /**
     * Binds each view id to its role on the NativeAdView, then fills the views that exist. A null
     * body or call-to-action becomes INVISIBLE and keeps its space, while a null icon becomes
     * GONE. setNativeAd comes last, after every view is bound. Any exception, such as a cast on a
     * view of another type, is logged and skips all later steps, setNativeAd included.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            if (adView.getHeadlineView() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
            }
            if (adView.getMediaView() != null) {
                adView.getMediaView().setMediaContent(nativeAd.f());
            }

            if (adView.getBodyView() != null) {
                if (nativeAd.b() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.b());
                }
            }

            if (adView.getCallToActionView() != null) {
                if (nativeAd.c() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.c());
                }
            }

            if (adView.getIconView() != null) {
                if (nativeAd.e() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.e().a());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
            }

            // The callback set on the controller only calls super. It is set only when f() is
            // non-null and its a() returns true.
            if (nativeAd.f() != null) {
                pa.a0_2 vc = nativeAd.f().getVideoController();
                if (nativeAd.f().a()) {
                    vc.a(new pa.a0_2.a_2() {
                        @Override
                        public void a() {
                            super.a();
                        }
                    });
                }
            }

            adView.setNativeAd(nativeAd);
        } catch (Exception ex) {
            Log.d(rnNativeAdViewTag, "populateNativeAdView:" + ex.getMessage());
        }
    }

    private String getAdUnitId() {
        return adUnitId;
    }

    private String getPlacementId() {
        return placementId;
    }

    /**
     * Set to the unit id of the source that won in handleNativeAdLoaded. It stays null before any
     * ad is shown, and it is null for a repository ad when no unit id was set.
     */
    private String adUnitId;


    /**
     * Settles the display once every enabled source has reported. When both are enabled, high
     * floor wins over normal, and the pro view appears only when both failed. Any ad shown before
     * is released with a() before it is replaced. The paid listener and adUnitId follow the chosen
     * ad. A normal ad that high floor beat is released too.
     */
    private void handleNativeAdLoaded() {
        // Worked case with both sources on. High floor fails first: its k clears highFloorPending,
        // but normalPending is still true, so this returns. When the normal ad then arrives, both
        // flags are false and only highFloorAdError is set. highFloorNativeAd is null, so the
        // normal branch shows the normal ad with adUnitId set to normalAdUnitId.
        if(highAdConfig && normalAdConfig) {
            if (highFloorPending||normalPending) {
                return;
            }
            // Only both failing shows the pro view. With one failure the branch below picks
            // whichever ad is present.
            if(highFloorAdError != null && normalAdError != null) {
                showProView();
            } else {
                if(highFloorNativeAd != null) {
                    // a() is skipped when the high-floor ad is already the one shown, as on a
                    // repeated pass with the same ad.
                    if (nativeAd != null && nativeAd != highFloorNativeAd) {
                        nativeAd.a();
                    }
                    // The normal ad lost to high floor, so it gets a() and is never shown.
                    if (normalNativeAd != null) {
                        normalNativeAd.a();
                    }
                    nativeAd = highFloorNativeAd;
                    adUnitId = highFloorAdUnitId;
                    nativeAd.i(paidEventListener);
                    applyAdapterLayout();
                    Log.d(rnNativeAdViewTag, "handleNativeAdLoaded.highFloorNativeAd");
                    populateNativeAdView(nativeAd, adView);
                } else if(normalNativeAd != null) {
                    if (nativeAd != null) {
                        nativeAd.a();
                    }
                    nativeAd = normalNativeAd;
                    adUnitId = normalAdUnitId;
                    nativeAd.i(paidEventListener);
                    applyAdapterLayout();
                    Log.d(rnNativeAdViewTag, "handleNativeAdLoaded.normalNativeAd");
                    populateNativeAdView(nativeAd, adView);
                }
            }
        } else if(highAdConfig) {
            // With one source on, its result is shown as soon as it answers, and a failure goes
            // straight to the pro view.
            if(highFloorPending)
                return;
            if(highFloorNativeAd != null) {
                if (nativeAd != null) {
                    nativeAd.a();
                }
                nativeAd = highFloorNativeAd;
                adUnitId = highFloorAdUnitId;
                nativeAd.i(paidEventListener);
                applyAdapterLayout();
                Log.d(rnNativeAdViewTag, "handleNativeAdLoaded.highFloorNativeAd");
                populateNativeAdView(nativeAd, adView);
            } else {
                showProView();
            }
        } else if(normalAdConfig) {
            if(normalPending) {
                return;
            }
            if(normalNativeAd != null) {
                if (nativeAd != null) {
                    nativeAd.a();
                }
                nativeAd = normalNativeAd;
                adUnitId = normalAdUnitId;
                nativeAd.i(paidEventListener);
                applyAdapterLayout();
                Log.d(rnNativeAdViewTag, "handleNativeAdLoaded.normalNativeAd");
                populateNativeAdView(nativeAd, adView);
            } else {
                showProView();
            }
        }

    }

    /**
     * Takes the normal source's failure, impression, click and q callbacks, both for direct loads
     * and as a repository listener.
     */
    final pa.e_2 normalLoadListener = new pa.e_2() {
        @Override
        public void k(@NonNull pa.o_2 loadAdError) {
            super.k(loadAdError);
            Log.d(rnNativeAdViewTag,"normalNativeAd.onAdFailedToLoad: " + loadAdError.c());
            // The source is marked answered and the argument stored before notifying, so
            // handleNativeAdLoaded counts this as an answer. Leaving the repo stops later events
            // from that repo reaching this view.
            normalPending = false;
            normalAdError = loadAdError;
            if(normalAdRepo != null)
                AdRepositoryManager.instance.removeListener(normalAdRepo, normalLoadListener);
            notifyAdLoaded();
        }

        @Override
        public void l() {
            super.l();
            Log.d(rnNativeAdViewTag,"normalNativeAd.onAdImpression");
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            Log.d(rnNativeAdViewTag,"normalNativeAd.onAdClicked");
        }

        @Override
        public void q() {
            super.q();
            // Only with a repo: detaches, then runs the repository fetch again. That adds the
            // listener back and either takes a ready ad or asks for more.
            if (normalAdRepo != null) {
                AdRepositoryManager.instance.removeListener(normalAdRepo, normalLoadListener);
                requestNormalAd();
            }
        }
    };

    /**
     * Used only for direct loads by unit id. It stores the ad and counts the source as answered.
     */
    final NativeAd.OnNativeAdLoadedListener normalNativeAdListener = new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    Log.d(rnNativeAdViewTag,"normalNativeAd.onNativeAdLoaded");
                    normalPending = false;
                    normalNativeAd = nativeAd;
                    notifyAdLoaded();
                }
            };

    /**
     * Handles the high-floor source exactly as normalLoadListener handles the normal one.
     */
    final pa.e_2 highFloorLoadListener = new pa.e_2() {
                @Override
                public void k(@NonNull pa.o_2 loadAdError) {
                    super.k(loadAdError);
                    Log.d(rnNativeAdViewTag,"highFloorNativeAd.onAdFailedToLoad: " + loadAdError.c());
                    highFloorPending = false;
                    highFloorAdError = loadAdError;
                    if(highFloorAdRepo != null)
                        AdRepositoryManager.instance.removeListener(highFloorAdRepo, highFloorLoadListener);
                    notifyAdLoaded();
                }

                @Override
                public void l() {
                    super.l();
                    Log.d(rnNativeAdViewTag,"highFloorNativeAd.onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.d(rnNativeAdViewTag,"highFloorNativeAd.onAdClicked");
                }

                @Override
                public void q() {
                    super.q();
                    if (highFloorAdRepo != null) {
                        AdRepositoryManager.instance.removeListener(highFloorAdRepo, highFloorLoadListener);
                        requestHighFloorAd();
                    }
                }
            };

    final NativeAd.OnNativeAdLoadedListener highFloorNativeAdListener = new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    Log.d(rnNativeAdViewTag,"highFloorNativeAdListener.onNativeAdLoaded");
                    highFloorPending = false;
                    highFloorNativeAd = nativeAd;
                    notifyAdLoaded();
                }
            };

    String rnNativeAdViewTag = "RNNativeAdViewL";

    /**
     * An unregistered repo or any exception is reported through k, so handleNativeAdLoaded still
     * sees the source answer. With a registered repo the listener is added first, then a ready ad
     * is taken at once. If none is ready, loading starts and the answer comes later through the
     * listener.
     */
    private void getHighFloorAdFromRepository() {
        try {
            if (!AdRepositoryManager.instance.isRepoRegistered(highFloorAdRepo)) {
                if (highFloorLoadListener != null) {
                    highFloorLoadListener.k(new pa.o_2(3,"The requested repo is not registered", "", null, null));
                }
            } else {
                AdRepositoryManager.instance.addListener(highFloorAdRepo, highFloorLoadListener);

                if (AdRepositoryManager.instance.getAdCount(highFloorAdRepo) != 0) {
                    UnifiedNativeAdContainer highFloorUnifiedNativeAdContainer = AdRepositoryManager.instance.getAd(highFloorAdRepo);
                    // A null container leaves highFloorPending true. With both sources on, nothing
                    // is shown until a later callback answers for this source.
                    if (highFloorUnifiedNativeAdContainer != null) {
                        Log.d(rnNativeAdViewTag,"getHighFloorAdFromRepository.nativeAdLoaded");
                        highFloorNativeAd = highFloorUnifiedNativeAdContainer.nativeAd;
                        highFloorPending = false;
                        handleNativeAdLoaded();
                    } else {
                        Log.d(rnNativeAdViewTag,"getHighFloorAdFromRepository.highFloorUnifiedNativeAdContainer is null");
                    }
                } else {
                    // There is no loaded ad to show, so start requesting again.
                    Log.d(rnNativeAdViewTag,"getHighFloorAdFromRepository.requestAds");
                    // No second request is sent while the repo is already loading. The listener
                    // added above stays registered either way.
                    if (!AdRepositoryManager.instance.isLoading(highFloorAdRepo)) {
                        AdRepositoryManager.instance.requestAds(highFloorAdRepo);
                    }
                }
            }
        } catch (Exception e) {
            highFloorLoadListener.k(new pa.o_2(3, e.toString(), "", null, null));
        }
    }

    /**
     * Works like getHighFloorAdFromRepository, for the normal repo and its listener and fields.
     */
    private void getNormalAdFromRepository() {
        try {
            if (!AdRepositoryManager.instance.isRepoRegistered(normalAdRepo)) {
                if (normalLoadListener != null) {
                    normalLoadListener.k(new pa.o_2(3,"The requested repo is not registered", "", null, null));
                }
            } else {
                // Register the listeners to this object.
                AdRepositoryManager.instance.addListener(normalAdRepo, normalLoadListener);

                // Check if there is already loaded ad in the repository.
                if (AdRepositoryManager.instance.getAdCount(normalAdRepo) != 0) {
                    UnifiedNativeAdContainer normalUnifiedNativeAdContainer = AdRepositoryManager.instance.getAd(normalAdRepo);
                    if (normalUnifiedNativeAdContainer != null) {
                        Log.d(rnNativeAdViewTag,"getNormalAdFromRepository.nativeAdLoaded");
                        normalNativeAd = normalUnifiedNativeAdContainer.nativeAd;
                        normalPending = false;
                        handleNativeAdLoaded();
                    } else {
                        Log.d(rnNativeAdViewTag,"getNormalAdFromRepository.normalUnifiedNativeAdContainer is null");
                    }
                } else {
                    // There is no loaded ad to show, so start requesting again.
                    Log.d(rnNativeAdViewTag,"getNormalAdFromRepository.requestAds");
                    if (!AdRepositoryManager.instance.isLoading(normalAdRepo)) {
                        AdRepositoryManager.instance.requestAds(normalAdRepo);
                    }
                }
            }
        } catch (Exception e) {
            normalLoadListener.k(new pa.o_2(3, e.toString(), "", null, null));
        }
    }
    private void requestHighFloorAd() {
        getHighFloorAdFromRepository();
    }
    private void requestNormalAd() {
        getNormalAdFromRepository();
    }

    private void notifyAdLoaded() {
        handleNativeAdLoaded();
    }

    /**
     * Removes both repository listeners so those repos stop calling into this view, calls a() on
     * the shown ad and on the NativeAdView, then drops all children. Errors are logged, not
     * thrown, so the caller's teardown goes on.
     */
    public void destroy() {
        Log.d(rnNativeAdViewTag,"destroy");
        try {
            if(normalAdRepo != null && normalLoadListener != null)
                AdRepositoryManager.instance.removeListener(normalAdRepo, normalLoadListener);
            if(highFloorAdRepo != null && highFloorLoadListener != null)
                AdRepositoryManager.instance.removeListener(highFloorAdRepo, highFloorLoadListener);
            if (nativeAd != null) {
                nativeAd.a();
            }
            if (adView != null) {
                adView.removeAllViews();
                adView.a();
            }
            removeAllViews();
        } catch (Exception ex) {
            Log.d(rnNativeAdViewTag,"destroy: " + ex.getMessage());
        }
    }

    /**
     * With both flags on, both sources must take the same path. Repos are used only when both
     * names are set, direct loads only when both unit ids are set, and otherwise nothing starts
     * and both stay pending. For a single source, a repo name wins over a unit id. High floor
     * always starts first.
     */
    public void loadAds() {
        if(normalAdConfig && highAdConfig) {
            if(normalAdRepo != null && highFloorAdRepo != null) {
                getHighFloorAdFromRepository();
                getNormalAdFromRepository();
            } else {
                if(normalAdUnitId != null && highFloorAdUnitId != null) {
                    loadAd(highFloorAdUnitId, highFloorNativeAdListener, highFloorLoadListener);
                    loadAd(normalAdUnitId, normalNativeAdListener, normalLoadListener);
                }
            }
        } else if(highAdConfig) {
            if(highFloorAdRepo != null) {
                getHighFloorAdFromRepository();
            } else {
                if(highFloorAdUnitId != null) {
                    loadAd(highFloorAdUnitId, highFloorNativeAdListener, highFloorLoadListener);
                }
            }
        } else if(normalAdConfig) {
            if(normalAdRepo != null) {
                getNormalAdFromRepository();
            } else {
                if(normalAdUnitId != null) {
                    loadAd(normalAdUnitId, normalNativeAdListener, normalLoadListener);
                }
            }
        }
    }

    /**
     * Builds a loader for the unit with the given ad listener and event listener, adds options
     * from the b0_2 and b_2 builders, and sends one request. The result arrives on the two
     * listeners.
     */
    public void loadAd(String adUnitId, NativeAd.OnNativeAdLoadedListener unifiedNativeAdListener, pa.e_2 adLoadListener) {
        pa.g_2.a_2 builder = new pa.g_2.a_2(reactContext, adUnitId);
        builder.b(unifiedNativeAdListener);
        pa.b0_2 videoOptions = new pa.b0_2.a_2().d(true).a();
        eb.b_2 adOptions = new eb.b_2.a_2().h(videoOptions).a();

        builder.d(adOptions);

        pa.g_2 adLoader = builder.c(adLoadListener).a();
        pa.h_2 request = new pa.h_2.a_2().j();
        adLoader.b(request);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears both sources' results and marks them answered, so the next reloadAd starts from a
        // clean state. nativeAd, the ad shown, stays set.
        super.onDetachedFromWindow();
        highFloorPending = false;
        normalPending = false;
        highFloorNativeAd = null;
        normalNativeAd = null;
        highFloorAdError = null;
        normalAdError = null;
    }

    /**
     * Resets both sources to pending with no ad or failure, then loads again. The ad on screen
     * stays until handleNativeAdLoaded replaces it and calls a() on it.
     */
    public void reloadAd() {
        Log.d(rnNativeAdViewTag,"reloadAd");
        highFloorPending = true;
        normalPending = true;
        highFloorNativeAd = null;
        normalNativeAd = null;
        highFloorAdError = null;
        normalAdError = null;
        loadAds();
    }

    /**
     * Read only by loadAds and handleNativeAdLoaded, so these settings must be in place before
     * loadAds. The fragment sets all of them right after it makes this view.
     */
    public void setNormalAdUnitID(String unitID) {
        normalAdUnitId = unitID;
    }

    public void setHighFloorAdUnitID(String unitID) {
        highFloorAdUnitId = unitID;
    }

    public void setNormalAdRepo(String adRepo) {
        normalAdRepo = adRepo;
    }

    public void setHighFloorAdRepo(String adRepo) {
        highFloorAdRepo = adRepo;
    }

    public void setHighAdConfig(boolean highAdConfig){this.highAdConfig = highAdConfig;}

    public void setNormalAdConfig(boolean normalAdConfig){this.normalAdConfig = normalAdConfig;}

    public void setPlacementId(String placementId){this.placementId = placementId;}

    /**
     * Only "dark" changes anything, and only when applyAdapterLayout runs for a shown ad.
     */
    public void setTheme(String theme){this.theme = theme;}

    public void setUseMetaLayout(boolean useMetaLayout){this.useMetaLayout = useMetaLayout;}
}
