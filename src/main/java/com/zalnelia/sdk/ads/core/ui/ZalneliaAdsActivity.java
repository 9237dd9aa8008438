/*
 * Shows a full-screen ad that was loaded elsewhere and handed over through static setters, and
 * reports display, click, close, failure and reward to that ad's mediation listener. onCreate
 * reads the "adType" and "provider" extras, sets up the privacy badge, then picks a renderer from
 * the creative type: an image through Picasso, HTML in the ad web view, progressive video through
 * a caching proxy and ExoPlayer, or VAST markup through the IMA ads loader. Image, HTML and video
 * are built at once; VAST is only flagged, then built in onStart or onResume and released in
 * onStop or onPause depending on API level, so it is rebuilt each time the activity comes back.
 * Close buttons are revealed by a countdown, every exit path calls finish, and onDestroy clears
 * the static ads and releases timers, players and the cache listener.
 */
package com.zalnelia.sdk.ads.core.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnelia.sdk.ads.R;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.base.web.AdHtmlProcessor;
import com.zalnelia.sdk.ads.core.base.web.AdWebChromeClient;
import com.zalnelia.sdk.ads.core.base.web.AdWebView;
import com.zalnelia.sdk.ads.core.base.web.AdWebViewClient;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.MediationAdListener;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationInterstitialAd;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationRewardedVideoAd;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;
import com.zalnelia.sdk.ads.providers.AdProvider;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class ZalneliaAdsActivity extends Activity {

    /**
     * Length of the close-button countdown in milliseconds, and also the delay before the video
     * close button first appears; 5000 ms makes the countdown start at "5".
     */
    private final long countdownStartTime = 5000;
    /**
     * Tick period of the countdown, so the shown number drops by one each second.
     */
    private final long countdownInterval = 1000;

    // Shared variables
    private static ZalneliaMediationInterstitialAd interstitialAd;
    /**
     * Static slots filled by setInterstitialAd and setRewardedVideoAd before the activity starts
     * and read in onCreate; onDestroy nulls both, so each launch needs a new set call or onCreate
     * logs an error and finishes.
     */
    private static ZalneliaMediationRewardedVideoAd rewardedVideoAd;
    /**
     * Main-looper handler that runs the delayed video close-button reveal and delivers
     * AdsMediaSource events on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ZalneliaAdsActivity activity;
    private AdProvider provider;
    /**
     * Launch type from the "adType" extra, "interstitial" or "rewardedVideo"; it decides which
     * static ad and which listener the renderers use.
     */
    private String adType;
    /**
     * Holds only the most recently started countdown, which is the one onDestroy cancels.
     */
    private CountDownTimer countDownTimer;
    /**
     * Delayed reveal of the video close button, kept so onDestroy can remove it from the handler.
     */
    private Runnable runnable;
    /**
     * Tracking URL from the ad data, sent through the tracker when the image has loaded or the
     * video first becomes ready.
     */
    private String burl;

    // Static image layout
    private RelativeLayout staticImageLayout;
    private ImageView staticImageView;
    private TextView staticCountdownTextView;
    private ImageButton staticImageCloseButton;

    // HTML layout
    private AdWebView adWebView;
    private RelativeLayout htmlLayout;
    private TextView htmlCountdownTextView;
    private ImageButton htmlCloseButton;

    // Video layout
    private RelativeLayout videoLayout;
    private TextView videoCountdownTextView;
    private ImageButton videoCloseButton;
    private PlayerView videoPlayer;
    private SimpleExoPlayer simpleVideoPlayer;
    private Button videoPlayerClickButton;
    /**
     * Registered with the caching proxy for the video URL and unregistered again in onDestroy.
     */
    private CacheListener videoPlayerCacheListener;

    // VAST layout
    private RelativeLayout vastLayout;
    private TextView vastCountdownTextView;
    private ImageButton vastCloseButton;
    private PlayerView vastPlayer;
    private SimpleExoPlayer simpleVastPlayer;
    private ImaAdsLoader adsLoader;
    /**
     * VAST markup from the ad's adm; it is read on every player build, so a rebuild replays the
     * same ad from the start.
     */
    private String vastContent;
    /**
     * Set in onCreate for VAST creatives; renderVastPlayer and releaseVastPlayer both return at
     * once while it is false, and it is cleared on failure and in onDestroy.
     */
    private boolean shouldRenderVAST;
    /**
     * Whether the VAST layout gets a countdown and then a close button once playback starts; when
     * false no close button is shown for VAST.
     */
    private boolean shouldShowVideoCloseButton;
    /**
     * Becomes true at the third-quartile event; the reward is granted at completion only when it
     * is true.
     */
    private boolean shouldGiveReward;
    /**
     * Guard for renderVideo, set just before each call from onCreate.
     */
    private boolean shouldRenderVideo;
    /**
     * Keeps the displayed callback and burl request to the first READY state, since READY is
     * reached again after each rebuffer.
     */
    private boolean videoDisplayed;

    // Privacy policy
    private RelativeLayout privacyPolicy;
    private ImageView privacyPolicyImage;
    private TextView privacyPolicyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds all four renderer layouts plus the privacy badge; only the chosen
        // renderer's layout is made visible.
        setContentView(R.layout.activity_zalnelia_ads);
        try {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } catch (Exception e) {
            // Transition animation is optional
        }

        // Kept in a field so the anonymous listeners below can start activities and finish this
        // one.
        activity = this;

        // Must run before the view lookups and configurePrivacyPolicy, because it fills adType and
        // provider, which the switch below and the badge depend on; on failure it returns before
        // any view is touched.
        if (!verifyActivityParameters(getIntent().getExtras())) {
            LoggingUtilAds.e("Activity parameters are null when showing ad");
            activity.finish();
            return;
        }

        // Initialize static image layout
        staticImageLayout = findViewById(R.id.staticImageLayout);
        staticImageView = findViewById(R.id.staticImageView);
        staticCountdownTextView = findViewById(R.id.staticCountdownTextView);
        staticImageCloseButton = findViewById(R.id.staticImageCloseButton);

        // Initialize HTML layout
        htmlLayout = findViewById(R.id.htmlLayout);
        adWebView = findViewById(R.id.htmlWebView);
        htmlCountdownTextView = findViewById(R.id.htmlCountdownTextView);
        htmlCloseButton = findViewById(R.id.htmlCloseButton);

        // Initialize VAST layout
        vastLayout = findViewById(R.id.vastLayout);
        vastPlayer = findViewById(R.id.vastPlayer);
        vastCloseButton = findViewById(R.id.vastCloseButton);
        vastCountdownTextView = findViewById(R.id.vastCountdownTextView);

        // Initialize Video layout
        videoLayout = findViewById(R.id.videoLayout);
        videoPlayer = findViewById(R.id.videoPlayer);
        videoPlayerClickButton = findViewById(R.id.videoPlayerClickButton);
        videoCountdownTextView = findViewById(R.id.videoCountdownTextView);
        videoCloseButton = findViewById(R.id.videoCloseButton);

        // Initialize privacy policy layout
        privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicyImage = findViewById(R.id.privacyPolicyImage);
        privacyPolicyText = findViewById(R.id.privacyPolicyText);
        // Relies on provider, which verifyActivityParameters has just set.
        configurePrivacyPolicy();

        // An adType other than the two cases leaves every layout hidden and reports nothing.
        switch (adType) {
            // Show interstitial
            case "interstitial":
                if (interstitialAd == null) {
                    LoggingUtilAds.e("Interstitial ad is null when showing ad");
                    activity.finish();
                    return;
                }
                AdData adData = interstitialAd.getAdData();
                burl = adData.getBurl();
                // The creative format. The field adType keeps the launch type ("interstitial" or
                // "rewardedVideo") that renderVideo and renderVastPlayer switch on.
                String interstitialAdType = adData.getType();
                // Interstitials accept image, HTML, video and VAST; any other type is reported as
                // an InvalidResponse load failure and the activity closes.
                switch (interstitialAdType) {
                    case "image":
                        renderStaticImage(adData);
                        break;
                    case "html":
                        renderHTML(adData);
                        break;
                    case "video":
                        shouldRenderVideo = true;
                        renderVideo(adData);
                        break;
                    case "vast":
                        vastContent = adData.getAdm();
                        shouldShowVideoCloseButton = adData.isWithVideoCloseButton();
                        // VAST is not built here: onStart or onResume calls renderVastPlayer,
                        // which checks this flag, so building follows the lifecycle and can repeat
                        // after a release.
                        shouldRenderVAST = true;
                        break;
                    default:
                        interstitialAd.onAdFailedToLoad(
                                new ZalneliaAdsError(
                                        ErrorCodes.InvalidResponse,
                                        ErrorCodes.InvalidResponse.getMessage(),
                                        "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationInterstitialAd"
                                )
                        );
                        activity.finish();
                        break;
                }
                break;

            case "rewardedVideo":
                if (rewardedVideoAd == null) {
                    LoggingUtilAds.e("Rewarded Video ad is null when showing ad");
                    activity.finish();
                    return;
                }
                AdData rewardedVideoAdData = rewardedVideoAd.getAdData();
                burl = rewardedVideoAdData.getBurl();
                String videoAdType = rewardedVideoAdData.getType();
                // Rewarded ads accept only video and VAST; image and HTML creatives fall to the
                // default branch and fail as InvalidResponse.
                switch (videoAdType) {
                    case "video":
                        shouldRenderVideo = true;
                        renderVideo(rewardedVideoAdData);
                        break;
                    case "vast":
                        vastContent = rewardedVideoAdData.getAdm();
                        shouldShowVideoCloseButton = rewardedVideoAdData.isWithVideoCloseButton();
                        shouldRenderVAST = true;
                        break;
                    default:
                        rewardedVideoAd.onAdFailedToLoad(
                                new ZalneliaAdsError(
                                        ErrorCodes.InvalidResponse,
                                        ErrorCodes.InvalidResponse.getMessage(),
                                        "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationRewardedAd"
                                )
                        );
                        activity.finish();
                        break;
                }

                break;
        }
    }

    private void renderStaticImage(final AdData adData) {
        // The countdown starts right away, before Picasso has finished loading the image.
        staticImageLayout.setVisibility(View.VISIBLE);
        setupCountdownForCloseButton(
                staticCountdownTextView,
                staticImageCloseButton,
                countdownStartTime,
                countdownInterval
        );
        // A tap reports left-application first and then opens the click URL; a null click URL or
        // no app to handle it throws, which is caught so the ad stays on screen.
        staticImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    interstitialAd.onAdLeftApplication();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getClickUrl()));
                    activity.startActivity(intent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // The adm is loaded as an image URL; only a successful load counts as displayed and sends
        // the burl, while a load error reports AssetDownload and closes the activity.
        Picasso.get()
                .load(Uri.parse(adData.getAdm()))
                .into(
                        staticImageView,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                interstitialAd.onAdDisplayed();
                                SDKDependencyProvider.getZalneliaAdsTracker().sendBurl(activity, burl);
                            }

                            @Override
                            public void onError(Exception e) {
                                interstitialAd.onAdFailedToDisplay(
                                        new ZalneliaAdsError(
                                                ErrorCodes.AssetDownload,
                                                ErrorCodes.AssetDownload.getMessage(),
                                                "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationInterstitialAd"
                                        )
                                );
                                activity.finish();
                            }
                        }
                );

        staticImageCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.onAdClosed();
                activity.finish();
            }
        });
    }

    private void renderHTML(final AdData adData) {
        htmlLayout.setVisibility(View.VISIBLE);
        // The raw adm markup goes through AdHtmlProcessor before it is loaded.
        String processedHtml = AdHtmlProcessor.processAdHtml(adData.getAdm());

        // The web view client gets the interstitial ad and the tracker so events from inside the
        // page can be reported on that ad.
        adWebView.setWebViewClient(new AdWebViewClient(
                activity,
                interstitialAd,
                SDKDependencyProvider.getZalneliaAdsTracker()
        ));
        adWebView.setWebChromeClient(new AdWebChromeClient());
        adWebView.setHorizontalScrollBarEnabled(false);
        adWebView.setVerticalScrollBarEnabled(false);
        // Loading with a fixed https base URL gives relative references in the markup something to
        // resolve against and gives the page an https origin.
        adWebView.loadDataWithBaseURL(
                "https://ad.adserver.example/",
                processedHtml,
                "text/html",
                "UTF-8",
                null
        );
        // The countdown starts when loading is requested, not when the page has finished.
        setupCountdownForCloseButton(
                htmlCountdownTextView,
                htmlCloseButton,
                countdownStartTime,
                countdownInterval
        );

        htmlCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.onAdClosed();
                activity.finish();
            }
        });
    }

    private void renderVideo(final AdData adData) {
        if (!shouldRenderVideo) return;
        videoLayout.setVisibility(View.VISIBLE);

        // Initially, the video player layout should not have a closing button
        // So until the user has seen it, it shall be invisible
        runnable = new Runnable() {
            @Override
            public void run() {
                videoCloseButton.setVisibility(View.VISIBLE);
            }
        };
        handler.postDelayed(runnable, countdownStartTime);

        MediationAdListener baseAdListener = null;
        // The listener follows the launch type; if the matching ad is missing, the method returns
        // with the video layout visible and no player built.
        switch (adType) {
            case "interstitial":
                if (interstitialAd != null) {
                    baseAdListener = interstitialAd.getAdListener();
                }
                break;
            case "rewardedVideo":
                if (rewardedVideoAd != null) {
                    baseAdListener = rewardedVideoAd.getAdListener();
                }
                break;
        }

        if (baseAdListener == null) {
            return;
        }

        // Initialize video player
        videoPlayer.setUseController(false);
        // Playing from the local proxy URL lets the cache server download and store the remote
        // file while ExoPlayer reads from it.
        HttpProxyCacheServer proxy = SDKDependencyProvider.getHttpProxyCacheServer();
        videoPlayerCacheListener = new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            }
        };
        proxy.registerCacheListener(videoPlayerCacheListener, adData.getAdm());
        String proxyUrl = proxy.getProxyUrl(adData.getAdm());
        final MediationAdListener finalBaseAdListener = baseAdListener;
        simpleVideoPlayer = new SimpleExoPlayer.Builder(activity).build();
        simpleVideoPlayer.addAnalyticsListener(new AnalyticsListener() {
            // Player errors report PlayerError and load errors report AssetDownload; neither
            // finishes the activity, so the user leaves through the close button.
            @Override
            public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                // Error playing the video file
                finalBaseAdListener.onAdFailedToDisplay(
                        new ZalneliaAdsError(
                                ErrorCodes.PlayerError
                        )
                );
            }

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                // Error downloading the video file
                finalBaseAdListener.onAdFailedToDisplay(
                        new ZalneliaAdsError(
                                ErrorCodes.AssetDownload
                        )
                );
            }

            @Override
            public void onPlaybackStateChanged(EventTime eventTime, int state) {
                if (state == Player.STATE_READY) {
                    // Displaying the video to the user. The first READY is its impression, which
                    // sends the displayed callback and the burl tracking request.
                    if (!videoDisplayed) {
                        videoDisplayed = true;
                        finalBaseAdListener.onAdDisplayed();
                        SDKDependencyProvider.getZalneliaAdsTracker().sendBurl(activity, burl);
                    }
                    // Every READY, including after a rebuffer, restarts the countdown and hides
                    // the close button for another five seconds.
                    setupCountdownForCloseButton(
                            videoCountdownTextView,
                            videoCloseButton,
                            countdownStartTime,
                            countdownInterval
                    );
                } else if (state == Player.STATE_ENDED) {
                    // Closing the video. It played to its end, which earns the reward
                    if (finalBaseAdListener instanceof MediationRewardedVideoListener) {
                        ((MediationRewardedVideoListener) finalBaseAdListener).onUserRewardEarned(null);
                    }
                    // Reached when playback ends; a rewarded listener is always rewarded first,
                    // whatever the playback position was when the user started.
                    finalBaseAdListener.onAdClosed();
                    activity.finish();
                }
            }
        });
        videoPlayer.setPlayer(simpleVideoPlayer);
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ZalneliaAdsInfo"));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(new MediaItem.Builder().setUri(Uri.parse(proxyUrl)).build());

        // Here left-application is reported only after startActivity succeeds, unlike the image
        // tap, which reports it first.
        videoPlayerClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getClickUrl()));
                    activity.startActivity(intent);
                    finalBaseAdListener.onAdLeftApplication();
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        videoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalBaseAdListener.onAdClosed();
                activity.finish();
            }
        });

        // The source must be set before prepare; playWhenReady makes playback start as soon as it
        // is buffered.
        simpleVideoPlayer.setMediaSource(mediaSource);
        simpleVideoPlayer.setPlayWhenReady(true);
        simpleVideoPlayer.prepare();
    }

    private void renderVastPlayer() {
        // Called on every onStart and on some onResume calls, so this flag is what keeps non-VAST
        // creatives and failed builds from doing anything.
        if (!shouldRenderVAST) return;
        MediationAdListener baseAdListener = null;
        switch (adType) {
            case "interstitial":
                if (interstitialAd != null) {
                    baseAdListener = interstitialAd.getAdListener();
                }
                break;
            case "rewardedVideo":
                if (rewardedVideoAd != null) {
                    baseAdListener = rewardedVideoAd.getAdListener();
                }
                break;
        }

        if (baseAdListener == null) {
            return;
        }

        // A null adm means there is nothing to play, which is reported as empty ad data. Clearing
        // the flag keeps onResume from rendering again and releaseVastPlayer from running.
        if (vastContent == null) {
            shouldRenderVAST = false;
            baseAdListener.onAdFailedToDisplay(
                    new ZalneliaAdsError(ErrorCodes.EmptyAdData)
            );
            activity.finish();
            return;
        }

        try {
            // Initialize the ImaAdsLoader with included AdEvent.AdEventListener
            ImaAdsLoader.Builder adsLoaderBuilder = new ImaAdsLoader.Builder(activity);
            final MediationAdListener finalBaseAdListener = baseAdListener;
            // IMA ad events drive the VAST flow: STARTED counts as displayed, THIRD_QUARTILE earns
            // the reward and ALL_ADS_COMPLETED closes.
            adsLoaderBuilder.setAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    switch (adEvent.getType()) {
                        case ALL_ADS_COMPLETED:
                            // All ads have played, so hand out the reward if earned and close
                            vastPlayer.setVisibility(View.INVISIBLE);
                            if (shouldGiveReward && finalBaseAdListener instanceof MediationRewardedVideoListener) {
                                ((MediationRewardedVideoListener) finalBaseAdListener).onUserRewardEarned(null);
                            }
                            finalBaseAdListener.onAdClosed();
                            activity.finish();
                            break;
                        case STARTED:
                            // Without the close-button option no countdown runs, so the user can
                            // only leave once all ads complete or through the back key.
                            if (shouldShowVideoCloseButton) {
                                setupCountdownForCloseButton(
                                        vastCountdownTextView,
                                        vastCloseButton,
                                        countdownStartTime,
                                        countdownInterval
                                );
                            }
                            finalBaseAdListener.onAdDisplayed();
                            break;
                        // Closing before 75% (for example through the close button at 50%) calls
                        // onAdClosed without any reward, because only completion checks this flag.
                        case THIRD_QUARTILE:
                            // Fired when the ad has played 75%, which earns the reward
                            shouldGiveReward = true;
                            break;
                        default:
                            break;
                    }
                }
            });
            // A new loader is built on every render; releaseVastPlayer releases the previous one.
            adsLoader = adsLoaderBuilder.build();

            vastLayout.setVisibility(View.VISIBLE);

            // Initialize VAST player
            vastPlayer.setUseController(false);
            // A fresh player per render, since releaseVastPlayer releases and nulls the old one.
            simpleVastPlayer = new SimpleExoPlayer.Builder(this).build();
            vastPlayer.setPlayer(simpleVastPlayer);

            // The loader needs the player before the ads media source is prepared.
            adsLoader.setPlayer(simpleVastPlayer);
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(this, Util.getUserAgent(this, "GamedockAdsInfo"));
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
            // The content stream is a bundled asset; the ads play as a break on it, and completion
            // finishes the activity before that content matters.
            MediaSource contentSource =
                    mediaSourceFactory.createMediaSource(
                            new MediaItem.Builder().setUri(Uri.parse("asset:///placeholder.mp4")).build()
                    );

            // The VAST markup is wrapped into a data URI so the loader reads the ad response
            // inline instead of fetching a tag URL.
            DataSpec adTagDataSpec =
                    new DataSpec.Builder().setUri(Util.getDataUriForString("video/mp4", vastContent)).build();

            // Combines the content source with the ad response; vastPlayer is passed as the view
            // the loader draws its ad UI over.
            AdsMediaSource adsMediaSource =
                    new AdsMediaSource(
                            contentSource,
                            adTagDataSpec,
                            "ZalneliaAdsId",
                            mediaSourceFactory,
                            adsLoader,
                            vastPlayer);
            // Events arrive on the main-looper handler; of all callbacks only load errors act,
            // reporting PlayerError and closing.
            adsMediaSource.addEventListener(
                    handler,
                    new MediaSourceEventListener() {
                        @Override
                        public void onLoadStarted(
                                int windowIndex,
                                MediaPeriodId mediaPeriodId,
                                LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData) {
                        }

                        @Override
                        public void onLoadCompleted(
                                int windowIndex,
                                MediaPeriodId mediaPeriodId,
                                LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData) {
                        }

                        @Override
                        public void onLoadCanceled(
                                int windowIndex,
                                MediaPeriodId mediaPeriodId,
                                LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData) {
                        }

                        @Override
                        public void onLoadError(
                                int windowIndex,
                                MediaPeriodId mediaPeriodId,
                                LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData,
                                IOException error,
                                boolean wasCanceled) {
                            // Error downloading the video asset
                            finalBaseAdListener.onAdFailedToDisplay(
                                    new ZalneliaAdsError(
                                            ErrorCodes.PlayerError
                                    )
                            );
                            activity.finish();
                        }

                        @Override
                        public void onUpstreamDiscarded(
                                int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
                        }

                        @Override
                        public void onDownstreamFormatChanged(
                                int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
                        }
                    });

            vastCloseButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalBaseAdListener.onAdClosed();
                            activity.finish();
                        }
                    }
            );

            // Setting the source, requesting autoplay and preparing start the IMA ad request and
            // playback.
            simpleVastPlayer.setMediaSource(adsMediaSource);
            simpleVastPlayer.setPlayWhenReady(true);
            simpleVastPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // What was built before the failure is released in onDestroy.
            shouldRenderVAST = false;
            // Any exception during the build is reported as EmptyAdData, whatever its cause.
            baseAdListener.onAdFailedToDisplay(
                    new ZalneliaAdsError(ErrorCodes.EmptyAdData)
            );
            activity.finish();
        }
    }

    /**
     * Returns true only when extras exist and carry an adType; it also sets adType and provider as
     * side effects for onCreate.
     */
    private boolean verifyActivityParameters(Bundle bundle) {
        if (bundle == null) {
            // With no extras, a failure is reported only when adType already holds a value;
            // otherwise the method just returns false.
            if (adType != null) {
                switch (adType) {
                    case "interstitial":
                        interstitialAd.onAdFailedToDisplay(
                                new ZalneliaAdsError(
                                        ErrorCodes.EmptyAdData,
                                        ErrorCodes.EmptyAdData.getMessage(),
                                        "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationInterstitialAd"
                                )
                        );
                        break;
                    case "rewardedVideo":
                        rewardedVideoAd.getAdListener().onAdFailedToDisplay(
                                new ZalneliaAdsError(
                                        ErrorCodes.EmptyAdData,
                                        ErrorCodes.EmptyAdData.getMessage(),
                                        "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationRewardedAd"
                                )
                        );
                        break;
                }
            }
            return false;
        }
        adType = bundle.getString("adType", null);
        // A missing provider extra falls back to a fixed default name, which AdProvider.fromName
        // resolves.
        String providerName = bundle.getString("provider", "GAMEDOCK");
        provider = AdProvider.fromName(providerName);

        // With no type, the failure goes to whichever static ad is set, the interstitial first; if
        // neither is set nothing is reported.
        if (adType == null) {
            if (interstitialAd != null) {
                interstitialAd.onAdFailedToDisplay(
                        new ZalneliaAdsError(
                                ErrorCodes.EmptyAdData,
                                ErrorCodes.EmptyAdData.getMessage(),
                                "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationInterstitialAd"
                        )
                );
            } else if (rewardedVideoAd != null) {
                rewardedVideoAd.onAdFailedToDisplay(
                        new ZalneliaAdsError(
                                ErrorCodes.EmptyAdData,
                                ErrorCodes.EmptyAdData.getMessage(),
                                "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationRewardedAd"
                        )
                );
            }
            return false;
        }
        return true;
    }

    /**
     * One provider gets its own icon, text and policy link; every other provider takes the default
     * branch. A tap on the badge opens the link in a browser, and a missing handler is caught.
     */
    private void configurePrivacyPolicy() {
        Drawable drawableImage;
        String privacyPolicyLink;
        String privacyPolicyContent;
        switch (provider) {
            case IMPROVE_DIGITAL:
                drawableImage = activity.getResources().getDrawable(R.drawable.ic_improve_digital);
                privacyPolicyLink = "https://privacy.partner-exchange.example/privacy-policy/";
                privacyPolicyContent = "Ads by Partner Exchange";
                break;
            default:
                drawableImage = activity.getResources().getDrawable(R.drawable.ic_close);
                privacyPolicyLink = "https://privacy.play-network.example/privacy-policy.html";
                privacyPolicyContent = "Ads by Play Network";
                break;
        }

        privacyPolicyImage.setBackground(drawableImage);
        privacyPolicyText.setText(privacyPolicyContent);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyLink));
                    activity.startActivity(intent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Util.SDK_INT is the device API level; above M the VAST player lives from onStart to
        // onStop, on M and below from onResume to onPause, matching the release calls in onStop
        // and onPause.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            renderVastPlayer();
            if (vastPlayer != null) {
                vastPlayer.onResume();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive sticky fullscreen with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        try {
            // Locks to the current orientation family while still letting the sensor flip it, so a
            // portrait ad may turn upside down but never rotates to landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Besides M and below, this also builds whenever no VAST player exists yet; for non-VAST
        // creatives renderVastPlayer returns at once on its flag.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || simpleVastPlayer == null) {
            renderVastPlayer();
            if (vastPlayer != null) {
                vastPlayer.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the build in onResume for M and below, so the ad restarts from the beginning
        // after every pause.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            if (vastPlayer != null) {
                vastPlayer.onPause();
            }
            releaseVastPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the build in onStart above M, so the ad restarts after the activity has been
        // fully hidden.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            if (vastPlayer != null) {
                vastPlayer.onPause();
            }
            releaseVastPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static ads means a finished activity cannot pass its ad to the next launch;
        // callers must set a new one first.
        interstitialAd = null;
        rewardedVideoAd = null;
        adType = null;
        vastContent = null;
        shouldRenderVAST = false;

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Releases whatever an interrupted build left behind, since a failed build clears
        // shouldRenderVAST and releaseVastPlayer then skips it.
        if (adsLoader != null) {
            adsLoader.release();
        }

        if (simpleVastPlayer != null) {
            simpleVastPlayer.release();
        }

        if (simpleVideoPlayer != null) {
            simpleVideoPlayer.release();
        }

        if (videoPlayerCacheListener != null) {
            HttpProxyCacheServer proxy = SDKDependencyProvider.getHttpProxyCacheServer();
            proxy.unregisterCacheListener(videoPlayerCacheListener);
        }
    }

    /**
     * Nulling simpleVastPlayer lets onResume's null check, or the next onStart, build a fresh
     * loader and player. Each rebuild hands the stored VAST markup to a new loader, so the ad
     * starts over when the activity returns to the foreground; the old loader is released here.
     */
    private void releaseVastPlayer() {
        // Only VAST creatives with the flag still set reach the release steps below.
        if (!shouldRenderVAST) return;
        // Detaches the player from both loader and view before releasing it, so neither keeps a
        // reference to a released player.
        adsLoader.setPlayer(null);
        vastPlayer.setPlayer(null);
        simpleVastPlayer.release();
        simpleVastPlayer = null;
        adsLoader.release();
    }

    /**
     * Hides the close button, shows a seconds countdown and swaps them when the timer ends; each
     * call replaces countDownTimer, so only the last timer is tracked.
     */
    private void setupCountdownForCloseButton(
            final TextView countdownDisplay,
            final ImageButton closeButton,
            long countdownStartTime,
            long countdownInterval) {
        closeButton.setVisibility(View.INVISIBLE);
        countdownDisplay.setVisibility(View.VISIBLE);
        // The first text is the whole seconds of the start time: 5000 / 1000 gives "5".
        countdownDisplay.setText(String.valueOf(countdownStartTime / 1000));
        countDownTimer =
                new CountDownTimer(countdownStartTime, countdownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division plus one rounds up: 3400 ms left shows 3 + 1 = 4 and
                        // 400 ms left shows 1, so "0" is never shown before onFinish swaps in the
                        // button.
                        long countdownDisplayText = (millisUntilFinished / 1000) + 1;
                        countdownDisplay.setText(String.valueOf(countdownDisplayText));
                    }

                    @Override
                    public void onFinish() {
                        countdownDisplay.setVisibility(View.INVISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }.start();
    }

    /**
     * Must be called before the activity is started, because onCreate reads the ad once and
     * onDestroy clears it.
     */
    public static void setInterstitialAd(ZalneliaMediationInterstitialAd interstitial) {
        interstitialAd = interstitial;
    }

    /**
     * Same contract for rewarded ads: set before launch with an adType of "rewardedVideo", cleared
     * in onDestroy.
     */
    public static void setRewardedVideoAd(ZalneliaMediationRewardedVideoAd loadedRewardedVideoAd) {
        rewardedVideoAd = loadedRewardedVideoAd;
    }
}
