/*
 * Fills the views of an inflated layout, found by id in onFinishInflate, with one DcNativeAd.
 * showAdView first resets everything through clearData and then routes by ad type: admob types are
 * placed into admob views inside mAdPlaceHolder and stop there, while appnext ads wrap
 * mAdNativeLayout in an appnext view and then, like every other type, have title, body, call to
 * action, images and media filled here and click views registered by configured click regions.
 * Subclasses supply image loading through loadAdImage and may take over click registration through
 * customRegisterAd. Detaching from the window calls destroy, which by default clears the views,
 * destroys the ad and drops the RequestManager entries for the ad place.
 */
package com.sydetec.ad.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.sydetec.ad.DcAdMediaView;
import com.sydetec.ad.DcNativeAd;
import com.sydetec.ad.PlacementHolder;
import com.sydetec.ad.R;
import com.sydetec.ad.SimpleAdListener;
import com.sydetec.ad.cloudconfig.AdClickRegionHelper;
import com.sydetec.ad.cloudconfig.clickregion.ClickRegion;
import com.sydetec.ad.cloudconfig.clickregion.ClickRegionList;
import com.sydetec.ad.entity.strategy.AdTypes;
import com.sydetec.ad.placement.BasePlacement;
import com.sydetec.ad.requestmgr.RequestManager;
import com.sydetec.ad.util.AdHelper;
import com.sydetec.ad.util.inner.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告容器，需要暴露默认布局，该布局需要为dc或者透传ad
 * 处理渲染展示，动画
 * 1. admob 特殊处理：不透传，video不强制自动播放。
 */

public abstract class BaseAdContainer extends FrameLayout implements AdapterAdView {

    /**
     * When false, media-view ads and admob video ads are shown as a still image instead; read by
     * showAdView and both onOverrideAmAdvanceAd methods.
     */
    protected boolean mMediaAdEnable = true;
    /**
     * Each view field is looked up by id in onFinishInflate and is null when the layout lacks that
     * id; the admob and appnext paths use mAdNativeLayout and mAdPlaceHolder without checks, so
     * layouts meant for those ads need both ids.
     */
    protected ViewGroup mAdCard;
    protected ImageView mImageView;
    protected ImageView mAdIcon;
    protected TextView mTitle;
    protected TextView mAdDesc;
    protected TextView mAction;
    protected DcAdMediaView mMediaView;
    protected View mCustomAdChoice;
    protected ViewGroup mAdChoicesContaier;
    protected ViewGroup mAdPlaceHolder;
    protected ViewGroup mAdNativeLayout;
    // Where the layout put mAdNativeLayout; admob and appnext ads move it into their own views.
    private ViewGroup mAdNativeParent;
    /**
     * Child index of mAdNativeLayout inside mAdNativeParent, recorded at inflate time so clearData
     * can put the layout back in the same slot.
     */
    private int mAdNativeIndex;

    // callback 标志
    protected boolean mHasInflated;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow.
     */
    protected boolean mAttached;
    protected String mAdPlace;
    /**
     * setAdPlace resets this to AdHelper's id for index 0, so a custom id from setCacheUniqueId
     * has to be set after the ad place.
     */
    protected String mAdCacheUniqueId;
    /**
     * The ad last passed to showAdView; onInterceptImageLoad and getClickRegion read it, and
     * destroy releases it and sets it back to null.
     */
    protected DcNativeAd mNativeAd;

    public BaseAdContainer(@NonNull Context context) {
        super(context);
    }

    public BaseAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            // TODO 处理uiEditor的xml预览
        }
        mAdCard = findViewById(R.id.ad_card);
        mImageView = findViewById(R.id.ad_cover);
        mAdIcon = findViewById(R.id.ad_icon);
        mTitle = findViewById(R.id.ad_title);
        mAdDesc = findViewById(R.id.ad_desc);
        mAction = findViewById(R.id.ad_action);
        mMediaView = findViewById(R.id.ad_media_view);
        mCustomAdChoice = findViewById(R.id.ad_choice);
        // The cast throws ClassCastException if a view with this id is not a FrameLayout; the
        // container stays hidden until showAdView has an AdChoices view to add.
        mAdChoicesContaier = (FrameLayout) findViewById(R.id.ad_choices_container);
        if (mAdChoicesContaier != null) {
            mAdChoicesContaier.setVisibility(GONE);
        }
        mAdPlaceHolder = findViewById(R.id.ad_place_holder);
        mAdNativeLayout = findViewById(R.id.ad_native_layout);
        if (mAdNativeLayout != null) {
            // Parent and index are captured before any ad moves the layout, because the admob and
            // appnext paths re-parent it and clearData needs the original spot.
            mAdNativeParent = (ViewGroup) mAdNativeLayout.getParent();
            mAdNativeIndex = mAdNativeParent.indexOfChild(mAdNativeLayout);
        }
    }

    public void setMediaAdEnable(boolean mediaEnable) {
        this.mMediaAdEnable = mediaEnable;
    }

    /**
     * 该广告不由基本的方式展示
     * 子类可以重载实现该方法，用于处理其他类型广告的展示。
     *
     * @return
     */
    protected boolean customRegisterAd() {
        return false;
    }

    /**
     * Returns true only when handleAdmobAd took the ad; the normal rendering path leaves result
     * false even when it fills every view, and a null ad or a finishing or destroyed Activity
     * returns false with nothing changed.
     */
    @Override
    public boolean showAdView(DcNativeAd dcNativeAd) {
        boolean result = false;
        if (dcNativeAd == null || !isAdViewValid()) {
            return result;
        }
        mNativeAd = dcNativeAd;

        // Resetting first keeps text, images, AdChoices children and a re-parented native layout
        // from the previous ad out of this one; clearData also sets mHasInflated to false, so the
        // flag is set only afterwards.
        clearData();
        mHasInflated = true;
        // Drops view registrations left from an earlier showing before new views are registered
        // below.
        dcNativeAd.unregisterView();
        // Routes the ad's click to this container's onAdClicked so subclasses can react by
        // overriding that hook; any listener set on the ad before is replaced.
        dcNativeAd.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdClicked(DcNativeAd ad) {
                BaseAdContainer.this.onAdClicked();
            }
        });

        // 1.处理admob特殊的展示
        result = handleAdmobAd(dcNativeAd);
        // Appnext ads are not finished by handleAppnextAd: it only wraps the layout, so they still
        // fall through to the normal field filling and click registration below.
        if (!result) {
            // 2.处理appnext特殊的展示
            handleAppnextAd(dcNativeAd);

            // 3.处理普通的展示
            if (mMediaAdEnable && mMediaView != null) {
                // A media-view ad shows mMediaView with autoplay and hides the cover; any other ad
                // shows the cover and hides mMediaView, and the same cover-only result holds when
                // media is disabled or there is no media view.
                if (dcNativeAd.isMediaViewAd()) {
                    if (mImageView != null) {
                        mImageView.setVisibility(View.GONE);
                    }
                    mMediaView.setVisibility(View.VISIBLE);
                    mMediaView.setAutoPlay(true);
                    mMediaView.setNativeAd(dcNativeAd);
                } else {
                    if (mImageView != null) {
                        mImageView.setVisibility(VISIBLE);
                    }
                    mMediaView.setVisibility(GONE);
                }
            } else {
                if (mImageView != null) {
                    mImageView.setVisibility(VISIBLE);
                }
                if (mMediaView != null) {
                    mMediaView.setVisibility(GONE);
                }
            }
            if (mTitle != null) {
                mTitle.setText(dcNativeAd.getAdTitle());
                mTitle.setVisibility(VISIBLE);
            }
            if (mAdDesc != null) {
                mAdDesc.setText(dcNativeAd.getAdBody());
                mAdDesc.setVisibility(VISIBLE);
            }
            if (mAction != null) {
                mAction.setText(dcNativeAd.getAdCallToAction());
                mAction.setVisibility(View.VISIBLE);
                // An empty or null call-to-action text is replaced by the default string resource
                // so the button never shows blank.
                if (TextUtils.isEmpty(dcNativeAd.getAdCallToAction())) {
                    mAction.setText(R.string.ad_default_action_text);
                }
            }

            // mNativeAd was set to dcNativeAd at the top of showAdView, so this is the same ad.
            View adChoicesView = mNativeAd.getAdChoicesView();
            if (adChoicesView != null && mAdChoicesContaier != null) {
                mAdChoicesContaier.setVisibility(VISIBLE);
                mAdChoicesContaier.addView(adChoicesView);
            }
            if (mCustomAdChoice != null) {
                mCustomAdChoice.setVisibility(VISIBLE);
            }
            // The cover is loaded only while visible, that is when the media view did not replace
            // it; the URL falls back from cover to icon to an empty string because
            // onInterceptImageLoad takes a non-null URL.
            if (mImageView != null && mImageView.getVisibility() == VISIBLE) {
                String coverImageUrl = dcNativeAd.getAdCoverImageUrl();
                if (TextUtils.isEmpty(coverImageUrl)) {
                    coverImageUrl = dcNativeAd.getAdIconUrl();
                    if (TextUtils.isEmpty(coverImageUrl)) {
                        coverImageUrl = "";
                    }
                }
                onInterceptImageLoad(mImageView, coverImageUrl, true);
            }
            if (mAdIcon != null) {
                if (!TextUtils.isEmpty(dcNativeAd.getAdIconUrl())) {
                    mAdIcon.setVisibility(View.VISIBLE);
                    onInterceptImageLoad(mAdIcon, dcNativeAd.getAdIconUrl(), false);
                } else {
                    mAdIcon.setVisibility(View.GONE);
                }
            }
            if (mAdCard != null) {
                mAdCard.setEnabled(true);
            }

            // Click registration runs only when the subclass did not register the ad itself.
            if (!customRegisterAd()) {
                ClickRegionList clickRegionList = getClickRegion();
                List<ClickRegion> registerRegions = clickRegionList.regions;
                // A null region list means every region: ClickRegion.ALL has no case of its own,
                // so it reaches the default branch, which adds all six content views.
                if (registerRegions == null) {
                    registerRegions = new ArrayList<>();
                    registerRegions.add(ClickRegion.ALL);
                }
                List<View> registerViews = new ArrayList<>();
                boolean registerCard = false;

                for (ClickRegion region :
                        registerRegions) {
                    // Once CARD is seen the loop stops, and the views collected so far are
                    // discarded; for regions [TITLE, CARD, CTA] the title is added, CARD sets the
                    // flag, the next pass breaks, and only mAdCard is registered.
                    if (registerCard) {
                        break;
                    }
                    switch (region) {
                        case COVER:
                            addClickableView(registerViews, mImageView);
                            addClickableView(registerViews, mMediaView);
                            break;
                        case ICON:
                            addClickableView(registerViews, mAdIcon);
                            break;
                        case TITLE:
                            addClickableView(registerViews, mTitle);
                            break;
                        case DESC:
                            addClickableView(registerViews, mAdDesc);
                            break;
                        case CTA:
                            addClickableView(registerViews, mAction);
                            break;
                        case CARD:
                            registerCard = true;
                            break;
                        default:
                            addClickableView(registerViews, mImageView);
                            addClickableView(registerViews, mMediaView);
                            addClickableView(registerViews, mAdIcon);
                            addClickableView(registerViews, mTitle);
                            addClickableView(registerViews, mAdDesc);
                            addClickableView(registerViews, mAction);
                            break;
                    }
                }
                if (registerCard) {
                    registerViews.clear();
                    dcNativeAd.registerViewForInteraction(mAdCard);
                } else {
                    dcNativeAd.registerViewForInteraction(mAdCard, registerViews);
                }
            }
        }
        return result;
    }

    /**
     * Without an ad or a placement holder every region is clickable; otherwise AdClickRegionHelper
     * chooses from mAdPlace, the ad and its placements. Subclasses may override this.
     */
    protected ClickRegionList getClickRegion() {
        ClickRegionList regions;
        if (mNativeAd == null) {
            regions = new ClickRegionList().all();
        } else {
            // 获取云控的clickRegion
            PlacementHolder placementHolder = mNativeAd.getPlacementHolder();
            if (placementHolder == null) {
                regions = new ClickRegionList().all();
            } else {
                List<BasePlacement> placements = placementHolder.getPlacements();
                regions = AdClickRegionHelper.getClickRegion(mAdPlace, mNativeAd, placements);
            }
        }
        return regions;
    }

    private void addClickableView(@NonNull List<View> views, View view) {
        // Only visible views are added, and each only once: COVER and the default branch both add
        // mImageView, and the contains check keeps one copy, while a hidden media view is skipped.
        if (view != null && view.getVisibility() == VISIBLE && !views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * 拦截图片加载, 分发DC以及透传，由子类控制使用何种enable加载
     *
     * @param imageView 待加载的控件
     * @param imageUrl  图片
     * @param isCover   是否是cover
     */
    protected void onInterceptImageLoad(ImageView imageView, @NonNull String imageUrl, boolean isCover) {
        // Appnext images are downloaded and shown by the appnext ad itself; every other type goes
        // to the subclass's loadAdImage. mNativeAd must already be set, which showAdView does
        // before calling this.
        if (mNativeAd.getAdType() == AdTypes.AD_TYPE_APPNEXT_NATIVE) {
            NativeAd nativeAd = mNativeAd.getRealSource().getOriginAd();
            nativeAd.downloadAndDisplayImage(imageView, imageUrl);
        } else {
            loadAdImage(imageView, imageUrl, isCover);
        }
    }

    /**
     * 使用 appnext提供的方式展示广告
     *
     * @param dcNativeAd
     */
    protected void handleAppnextAd(DcNativeAd dcNativeAd) {
        // A view can have only one parent, so mAdNativeLayout is removed from its current parent
        // before being added to the new NativeAdView, otherwise addView throws
        // IllegalStateException; clearData later moves it back to its original parent.
        if (dcNativeAd.getAdType() == AdTypes.AD_TYPE_APPNEXT_NATIVE) {
            NativeAdView mView = new NativeAdView(getContext());
            ViewGroup parent = (ViewGroup) mAdNativeLayout.getParent();
            if (parent != null) {
                parent.removeView(mAdNativeLayout);
            }
            mView.addView(mAdNativeLayout);
            // 展示到appnext view
            mAdPlaceHolder.removeAllViews();
            mAdPlaceHolder.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mAdPlaceHolder.setVisibility(View.VISIBLE);
            // 注册appnext view
            NativeAd nativeAd = dcNativeAd.getRealSource().getOriginAd();
            nativeAd.setNativeAdView(mView);
        }
    }

    /**
     * 使用admob提供的方式加载图片以及video
     *
     * @param dcNativeAd
     * @return 是否成功处理
     */
    protected boolean handleAdmobAd(DcNativeAd dcNativeAd) {
        // App install and content ads get an admob view with their assets bound, express ads are
        // already a view and are moved in, banners return true with nothing done, and
        // interstitials are shown at once if loaded; any other type returns false, and any true
        // skips the normal rendering in showAdView.
        switch (dcNativeAd.getAdType()) {
            case AdTypes.AD_TYPE_ADMOB_APP_INSTALL: {
                // admob app install
                NativeAppInstallAd nativeAppInstallAd = dcNativeAd.getRealSource().getOriginAd();
                VideoController vc = nativeAppInstallAd.getVideoController();
                // The callback only logs the end of the video.
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        AdLog.d("BaseAdContainer", "onVideoEnd");
                        super.onVideoEnd();
                    }
                });
                NativeAppInstallAdView adView = new NativeAppInstallAdView(getContext());

                // The container's views are bound as admob asset views before setNativeAd runs
                // below, so the ad is registered with those views in place.
                onOverrideAmAdvanceAd(adView, nativeAppInstallAd, vc);

                // 展示到admob view
                ViewGroup parent = (ViewGroup) mAdNativeLayout.getParent();
                if (parent != null) {
                    parent.removeView(mAdNativeLayout);
                }
                adView.addView(mAdNativeLayout);
                mAdPlaceHolder.removeAllViews();
                mAdPlaceHolder.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mAdPlaceHolder.setVisibility(View.VISIBLE);
                // 注册admob view
                adView.setNativeAd(nativeAppInstallAd);
                return true;
            }
            case AdTypes.AD_TYPE_ADMOB_CONTENT: {
                // admob content
                NativeContentAd nativeContentAd = dcNativeAd.getRealSource().getOriginAd();
                VideoController vc = nativeContentAd.getVideoController();
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        AdLog.d("BaseAdContainer", "onVideoEnd");
                        super.onVideoEnd();
                    }
                });
                NativeContentAdView adView = new NativeContentAdView(getContext());

                onOverrideAmAdvanceAd(adView, nativeContentAd, vc);
                // 展示到admob view
                ViewGroup parent = (ViewGroup) mAdNativeLayout.getParent();
                if (parent != null) {
                    parent.removeView(mAdNativeLayout);
                }
                adView.addView(mAdNativeLayout);
                mAdPlaceHolder.removeAllViews();
                mAdPlaceHolder.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mAdPlaceHolder.setVisibility(View.VISIBLE);
                // 注册admob view
                adView.setNativeAd(nativeContentAd);
                return true;
            }
            case AdTypes.AD_TYPE_ADMOB_EXPRESS: {
                Object originAd = dcNativeAd.getRealSource().getOriginAd();
                // The express ad object is itself a view, so it is detached from any previous
                // parent, placed in the placeholder, and the native layout is hidden; a non-view
                // origin still returns true, so normal rendering is skipped either way.
                if (originAd != null && originAd instanceof NativeExpressAdView) {
                    NativeExpressAdView adView = (NativeExpressAdView) originAd;
                    if (adView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) adView.getParent();
                        parent.removeView(adView);
                    }
                    mAdPlaceHolder.removeAllViews();
                    mAdPlaceHolder.addView(adView);
                    mAdPlaceHolder.setVisibility(View.VISIBLE);
                    mAdNativeLayout.setVisibility(View.GONE);
                }
                return true;
            }
            case AdTypes.AD_TYPE_ADMOB_BANNER:
                return true;
            case AdTypes.AD_TYPE_ADMOB_INTERSTITIAL: {
                Object originAmAd = dcNativeAd.getRealSource().getOriginAd();
                if (originAmAd != null && originAmAd instanceof InterstitialAd) {
                    InterstitialAd interstitialAd = (InterstitialAd) originAmAd;
                    // An interstitial that has not finished loading is not shown, but the method
                    // still returns true.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the container's views onto the app install ad's asset slots and fills them from the ad;
     * the icon goes into the icon slot, unlike the content variant, which uses the logo slot.
     */
    protected void onOverrideAmAdvanceAd(NativeAppInstallAdView adView, NativeAppInstallAd nativeAppInstallAd, VideoController vc) {
        if (mTitle != null) {
            adView.setHeadlineView(mTitle);
        }
        if (mAdDesc != null) {
            adView.setBodyView(mAdDesc);
        }
        if (mAction != null) {
            adView.setCallToActionView(mAction);
        }
        if (mAdIcon != null) {
            adView.setIconView(mAdIcon);
        }
        if (mAction != null) {
            mAction.setVisibility(View.VISIBLE);
        }

        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        }

        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        }

        if (adView.getCallToActionView() != null) {
            ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        }

        if (adView.getIconView() != null) {
            // The icon view is hidden when the ad has no icon image or the image has no drawable.
            if (nativeAppInstallAd.getIcon() == null || nativeAppInstallAd.getIcon().getDrawable() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        // Video plays only when the ad has video content and media is enabled; mMediaView then
        // hosts the admob ad view, and otherwise mImageView becomes the image asset and shows the
        // first image, staying blank after clearData when the list is empty.
        if (vc.hasVideoContent() && mMediaAdEnable) {
            // video 处理
            if (mMediaView != null) {
                mMediaView.setAdMobMediaView(adView);
                mMediaView.setVisibility(View.VISIBLE);
            }
            if (mImageView != null) {
                mImageView.setVisibility(View.GONE);
            }
        } else {
            adView.setImageView(mImageView);
            if (mImageView != null) {
                mImageView.setVisibility(View.VISIBLE);
            }
            if (mMediaView != null) {
                mMediaView.setVisibility(View.GONE);
            }
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
            // getImageView() is non-null here only if mImageView is, since mImageView was assigned
            // to that slot just above.
            if (images.size() > 0 && adView.getImageView() != null) {
                mImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
    }

    /**
     * Same binding as the app install variant, for content ads, with mAdIcon bound to the logo
     * slot instead of an icon slot.
     */
    protected void onOverrideAmAdvanceAd(NativeContentAdView adView, NativeContentAd nativeContentAd, VideoController vc) {
        if (mTitle != null) {
            adView.setHeadlineView(mTitle);
        }
        if (mAdDesc != null) {
            adView.setBodyView(mAdDesc);
        }
        if (mAction != null) {
            adView.setCallToActionView(mAction);
        }
        if (mAdIcon != null) {
            adView.setLogoView(mAdIcon);
        }
        if (mAction != null) {
            mAction.setVisibility(View.VISIBLE);
        }

        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        }

        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        }

        if (adView.getCallToActionView() != null) {
            ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logo = nativeContentAd.getLogo();
        if (adView.getLogoView() != null) {
            // A content ad without a logo hides the logo view rather than showing the blank
            // drawable left by clearData.
            if (logo == null) {
                adView.getLogoView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }
        }
        if (vc.hasVideoContent() && mMediaAdEnable) {
            // video 处理
            if (mMediaView != null) {
                mMediaView.setAdMobMediaView(adView);
                mMediaView.setVisibility(View.VISIBLE);
            }
            if (mImageView != null) {
                mImageView.setVisibility(View.GONE);
            }
        } else {
            adView.setImageView(mImageView);
            if (mImageView != null) {
                mImageView.setVisibility(View.VISIBLE);
            }
            if (mMediaView != null) {
                mMediaView.setVisibility(View.GONE);
            }
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0 && adView.getImageView() != null) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
        }
    }

    /**
     * 实现图片异步加载
     *
     * @param imageView 待加载的控件
     * @param imageUrl  图片
     * @param isCover   是否是cover
     */
    protected abstract void loadAdImage(ImageView imageView, @NonNull String imageUrl, boolean isCover);

    @Nullable
    @Override
    public String getCacheUniqueId() {
        return mAdCacheUniqueId;
    }

    @Override
    public void setCacheUniqueId(@NonNull String id) {
        this.mAdCacheUniqueId = id;
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdLoadError() {

    }

    @Override
    public Context getOutContext() {
        return getContext();
    }

    @Override
    public void setAdPlace(String adPlace) {
        mAdPlace = adPlace;
        // The ad place also resets the cache id to AdHelper's id for index 0.
        mAdCacheUniqueId = AdHelper.getCacheUniqueId(mAdPlace, 0);
    }

    /**
     * Valid when there is a context that, if it is an Activity, is neither finishing nor
     * destroyed; other contexts always count as valid.
     */
    public boolean isAdViewValid() {
        return getContext() != null && !isActivityDestroyed(getContext());
    }

    @SuppressLint("ObsoleteSdkInt")
    private static boolean isActivityDestroyed(Context context) {
        // Starts true so a null context counts as destroyed; isDestroyed exists only from API 17
        // (JELLY_BEAN_MR1), so older versions rely on isFinishing alone.
        boolean destroyed = true;
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    destroyed = true;
                } else {
                    destroyed = false;
                }
            } else {
                destroyed = false;
            }
        }
        return destroyed;
    }

    /**
     * 清除UI数据
     */
    @CallSuper
    public void clearData() {
        // Returns the views to an empty state: texts cleared, card disabled, cover visible but
        // blank, action INVISIBLE so it keeps its space, AdChoices emptied and hidden, placeholder
        // hidden. @CallSuper requires overrides to call this too.
        mHasInflated = false;
        if (mTitle != null) {
            mTitle.setText("");
        }

        if (mAdDesc != null) {
            mAdDesc.setText("");
        }

        if (mAdCard != null) {
            mAdCard.setEnabled(false);
        }

        if (mMediaView != null) {
            mMediaView.setVisibility(View.GONE);
        }

        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageDrawable(null);
        }

        if (mAdIcon != null) {
            mAdIcon.setImageDrawable(null);
        }

        if (mAction != null) {
            mAction.setVisibility(View.INVISIBLE);
        }

        if (mAdChoicesContaier != null) {
            mAdChoicesContaier.removeAllViews();
            mAdChoicesContaier.setVisibility(View.GONE);
        }

        if (mAdPlaceHolder != null) {
            mAdPlaceHolder.setVisibility(View.GONE);
        }

        if (mAdNativeLayout != null) {
            mAdNativeLayout.setVisibility(View.VISIBLE);
            // Back from the admob or appnext view in the hidden placeholder to its own place.
            ViewGroup parent = (ViewGroup) mAdNativeLayout.getParent();
            // The layout is moved back only when an admob or appnext path re-parented it, and it
            // is reinserted at the index recorded in onFinishInflate.
            if (mAdNativeParent != null && parent != mAdNativeParent) {
                if (parent != null) {
                    parent.removeView(mAdNativeLayout);
                }
                mAdNativeParent.addView(mAdNativeLayout, mAdNativeIndex);
            }
        }
    }

    /**
     * 是否随着View detach销毁ad，默认为true
     *
     * @return
     */
    protected boolean destroyAdForDetached() {
        // Returning false keeps the ad and the views alive across detach; destroy then only clears
        // the RequestManager entries.
        return true;
    }

    public void destroy() {
        if (destroyAdForDetached()) {
            clearData();
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
        }
        if (mAdPlace != null) {
            // Removes both RequestManager entries stored under the ad place name, whether or not
            // the ad itself was destroyed.
            RequestManager.get().clear(mAdPlace);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
        // Detaching runs destroy, so with the default policy a re-attached container shows nothing
        // until showAdView is called again with an ad.
        destroy();
    }
}
