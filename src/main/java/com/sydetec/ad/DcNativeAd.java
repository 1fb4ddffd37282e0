/*
 * Wraps an ordered list of ad placements in one native ad object. The constructor turns each
 * usable placement into a loader and links them into a chain, and loadAd starts the chain with
 * this object as its callback. The chain answers through onAdLoaded, onError, onAdClick and
 * onCacheTimeoutAd, which update the request state in RequestManager, keep the resulting
 * AdStrategy in mAd, may register this object with AdCacheManager, and forward events to the
 * DcAdListener. The getters and view-registration methods pass through to mAd while it reports
 * loaded, and otherwise return fallback values.
 */
package com.sydetec.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sydetec.ad.cache.AdCacheManager;
import com.sydetec.ad.entity.strategy.Ad;
import com.sydetec.ad.entity.strategy.AdStrategy;
import com.sydetec.ad.entity.strategy.AdTypes;
import com.sydetec.ad.inner.DcAdInnerCallback;
import com.sydetec.ad.load.AMAdvancedAdLoader;
import com.sydetec.ad.load.AMBannerAdLoader;
import com.sydetec.ad.load.AMExpressAdLoader;
import com.sydetec.ad.load.AMInterstitialAdLoader;
import com.sydetec.ad.load.AbsChainAdLoader;
import com.sydetec.ad.load.AdLoader;
import com.sydetec.ad.load.AppnextAdLoader;
import com.sydetec.ad.load.FbAdLoader;
import com.sydetec.ad.placement.AMPlacement;
import com.sydetec.ad.placement.AppnextPlacement;
import com.sydetec.ad.placement.BasePlacement;
import com.sydetec.ad.placement.FbPlacement;
import com.sydetec.ad.requestmgr.RequestManager;
import com.sydetec.ad.util.AdHelper;
import com.sydetec.ad.util.inner.AdLog;

import java.util.List;

public class DcNativeAd implements DcAdInnerCallback {

  /**
   * Head of the loader chain. It stays null when no placement produced a loader, and then loadAd
   * only logs an error.
   */
  private AdLoader mAdLoader;
  private DcAdListener mListener;

  private AdStrategy mAd;

  private PlacementHolder mPlacement;
  private Context mCxt;

  private View mRegisterView;

  private boolean isDestroyed;
  /**
   * Set only through setCacheEnable. This flag and the ad's own cacheEnable must both be true
   * before the ad goes into AdCacheManager.
   */
  private boolean mCacheEnable;

  private String mAdName;
  /**
   * Wall-clock time of the latest loadAd call.
   */
  private long mLoadTimestamp;

  /**
   * 创建一个对象Ad对象
   * @param context 上下文
   * @param placement Ad配置
   */
  @Keep
  public DcNativeAd(@NonNull Context context, @NonNull PlacementHolder placement) {
    if (placement == null) {
      throw new IllegalArgumentException("placement can not be null");
    }

    // The application context is kept rather than the caller's context, so this object does not
    // hold on to an Activity. destroyInternal sets it to null.
    mCxt = context.getApplicationContext();
    this.mPlacement = placement;
    mAdName = mPlacement.getAdName();

    List<BasePlacement> list = mPlacement.getPlacements();
    // Only an empty list throws. A non-empty list whose placements are all disabled or unhandled
    // still builds the object, with mAdLoader left null.
    if (list.isEmpty()) {
      throw new IllegalArgumentException("placement can not be null");
    }

    // 按配置顺序把各个loader串成链，mAdLoader 为链头
    AbsChainAdLoader headLoader = null;
    // Placements for which createAdLoader returns null are skipped, so the chain keeps list order
    // among the usable ones. For example, [Fb enabled, Appnext disabled, AM banner enabled] gives
    // the chain FbAdLoader then AMBannerAdLoader.
    AbsChainAdLoader prevLoader = null;
    for (BasePlacement item : list) {
      AbsChainAdLoader loader = createAdLoader(item);
      if (loader != null) {
        if (headLoader == null) {
          headLoader = loader;
          prevLoader = loader;
          mAdLoader = headLoader;
        } else {
          prevLoader.setNextLoader(loader);
          prevLoader = loader;
        }
      }
    }
  }

  /**
   * Returns null for a null or disabled placement, for placement classes other than Fb, Appnext
   * and AM, and for AM types the switch does not list. Each loader here gets null as its third
   * argument.
   */
  private AbsChainAdLoader createAdLoader(@NonNull BasePlacement placement) {
    if (placement == null) {
      return null;
    }

    if (!placement.isEnable()) {
      return null;
    }

    AbsChainAdLoader loader = null;
    if (placement instanceof FbPlacement) {
      loader = new FbAdLoader(mCxt, (FbPlacement) placement, null);
    } else if (placement instanceof AppnextPlacement) {
      loader = new AppnextAdLoader(mCxt, (AppnextPlacement) placement, null);
    } else if (placement instanceof AMPlacement) {
      AMPlacement amPlacement = (AMPlacement) placement;
      switch (amPlacement.getType()) {
        case BANNER:
          loader = new AMBannerAdLoader(mCxt, amPlacement, null);
          break;
        case NATIVE_ADVANCED:
          loader = new AMAdvancedAdLoader(mCxt, amPlacement, null);
          break;
        case NATIVE_EXPRESS:
          loader = new AMExpressAdLoader(mCxt, amPlacement, null);
          break;
        case INTERSTITIAL:
          loader = new AMInterstitialAdLoader(mCxt, amPlacement, null);
          break;
      }
    }
    // The cache flag is copied onto the loader only when the placement asks for it. Otherwise the
    // loader keeps its own default.
    if (placement.cacheEnable() && loader != null) {
      loader.setCacheEnable(true);
    }
    return loader;
  }

  /**
   * 获取当前Ad的Placement对象
   */
  @Nullable
  public PlacementHolder getPlacementHolder() {
    return this.mPlacement;
  }

  /**
   * 获取当前Ad的Name
   */
  @NonNull
  public String getAdName() {
    return mAdName;
  }

  /**
   * 请求广告
   */
  @Keep
  public void loadAd() {
    // Precondition: the network singleton must be initialised first, or this throws before any
    // state changes.
    if (!DcAdNetWork.getInstance().isInited()) {
      throw new IllegalStateException("must call DcAdNetWork.init()");
    }
    mLoadTimestamp = System.currentTimeMillis();
    if (mAdLoader != null) {
      // The request is marked LOADING before the chain starts. The result arrives later through
      // onAdLoaded (LOADED) or onError (NULL).
      RequestManager.get().setRequestState(this, RequestManager.RequestState.LOADING);
      mAdLoader.load(this);
    } else {
      AdLog.e("DcNativeAd", "AdLoader is null, please check placement");
    }
  }

  /**
   * 销毁加载的广告
   */
  @Keep
  public void destroy() {
    // Unlike destroyInternal, this first takes the object out of the cache and out of the pending
    // requests, then releases its own resources.
    AdCacheManager.get().removeCache(this);
    RequestManager.get().releasePendingAd(this);
    destroyInternal();
  }

  public void destroyInternal() {
    isDestroyed = true;
    mCxt = null;

    if (mAdLoader != null) {
      mAdLoader.destroy();
    }
    mAdLoader = null;

    // The view is unregistered before the ad itself is destroyed.
    if (mAd != null) {
      mAd.unregisterView();
      mAd.destroy();
    }
    mAd = null;

    mListener = null;
    mPlacement = null;
    mRegisterView = null;
  }

  public boolean isDestroyed() {
    return isDestroyed;
  }

  @Keep
  public String getPlacement() {
    return mAd != null ? mAd.getPlacement() : null;
  }

  /**
   * Ad 是否已经完成加载
   */
  @Keep
  public boolean isAdLoaded() {
    // After destroyInternal mAd is null, so this returns false, and every getter below falls back
    // to its default.
    return mAd != null && mAd.isAdLoaded();
  }

  /**
   * Ad 注册视图事件
   * @param view 原始view对象
   */
  @Keep
  public void registerViewForInteraction(View view) {
    // While the ad is not loaded the call is ignored, and mRegisterView keeps its old value.
    if (isAdLoaded()) {
      if (this.mRegisterView != null) { //每次调用都会取消上次的注册，再进行注册
        unregisterView();
      }
      this.mRegisterView = view;
      mAd.registerViewForInteraction(view);
    }
  }

  /**
   * Ad 注册视图事件，并指定可点击的view
   * @param view 原始view对象
   * @param list clickViews的view
   */
  @Keep
  public void registerViewForInteraction(View view, List<View> list) {
    if (isAdLoaded()) {
      if (this.mRegisterView != null) { //每次调用都会取消上次的注册，再进行注册
        unregisterView();
      }
      this.mRegisterView = view;
      mAd.registerViewForInteraction(view, list);
    }
  }

  /**
   * 取消注册的事件
   */
  @Keep
  public void unregisterView() {
    if (isAdLoaded()) {
      mAd.unregisterView();
    }
    // mRegisterView is cleared even when the ad is not loaded and mAd was not touched.
    this.mRegisterView = null;
  }

  /**
   * 获取广告平台的广告id
   */
  @Keep
  @Nullable
  public String getId() {
    return isAdLoaded() ? mAd.getId() : null; // null 需要校验
  }

  /**
   * 获取广告图片url
   */
  @Keep
  public String getAdCoverImageUrl() {
    return isAdLoaded() ? mAd.getAdCoverImageUrl() : null; // null 需要校验
  }

  /**
   * 获取广告图片Drawable
   */
  @Keep
  public Drawable getAdCoverDrawable() {
    return isAdLoaded() ? mAd.getAdCoverDrawable() : null; // null 需要校验
  }

  /**
   * 获取广告ICON的url
   */
  @Keep
  public String getAdIconUrl() {
    return isAdLoaded() ?mAd.getAdIconUrl() : null; // null 需要校验
  }

  /**
   * 获取广告ICON的Drawable
   */
  @Keep
  public Drawable getAdIconDrawable() {
    return isAdLoaded() ? mAd.getAdIconDrawable() : null; // null 需要校验
  }

  /**
   * 获取广告的SocialContext
   */
  @Keep
  public String getAdSocialContext() {
    return isAdLoaded() ? mAd.getAdSocialContext() : null; // null 需要校验
  }

  /**
   * 获取广告的类型
   */
  @Keep
  public int getAdType() {
    return isAdLoaded() ? mAd.getAdType() : AdTypes.AD_TYPE_NONE; // -1 需要校验
  }

  /**
   * 获取广告按钮的文案
   */
  @Keep
  public String getAdCallToAction() {
    return isAdLoaded() ? mAd.getAdCallToAction() : null; // null 需要校验
  }

  /**
   * 获取广告的描述
   */
  @Keep
  public String getAdBody() {
    return isAdLoaded() ? mAd.getAdBody() : null; // null 需要校验
  }

  /**
   * 获取广告的标题
   */
  @Keep
  public String getAdTitle() {
    return isAdLoaded() ? mAd.getAdTitle() : null; // null 需要校验
  }

  /**
   * 获取广告的副标题
   */
  @Keep
  public String getAdSubtitle() {
    return isAdLoaded() ? mAd.getAdSubtitle() : null; // null 需要校验
  }

  /**
   * 获取广告的Star，未加载时默认是4.5
   */
  @Keep
  public float getAdStarRating() {
    return isAdLoaded() ? mAd.getAdStarRating() : 4.5f; // 4.5f 需要校验
  }

  @Keep
  public View getAdChoicesView() {
    return isAdLoaded() ? mAd.getAdChoicesView() : null; // null 需要校验
  }

  /**
   * 获取广告的来源
   */
  @Keep
  public String getAdSource() {
    return isAdLoaded() ? mAd.getAdSource() : null; // null 需要校验
  }

  /**
   * 获取广告的实际类型
   */
  @Keep
  public <T extends AdStrategy> T getRealSource() {
    // The cast is unchecked. The caller chooses T, and a type that does not match mAd fails with
    // ClassCastException where the result is used.
    return isAdLoaded() ? (T) mAd : null; // null 需要校验
  }

  /**
   * @deprecated use {@link DcNativeAd#setAdListener(DcAdListener)} instead
   */
  @Deprecated
  @Keep
  public void setAdLoadListener(@Nullable DcAdListener listener) {
    mListener = listener;
  }

  @Keep
  public void setAdListener(@Nullable DcAdListener listener) {
    // Writes the same field as setAdLoadListener. A null listener means events are no longer
    // forwarded.
    mListener = listener;
  }

  /**
   * 是否媒体视频广告
   */
  @Keep
  public boolean isMediaViewAd() {
    return isAdLoaded() && mAd.isMediaViewAd();
  }

  @Override
  public void onAdLoaded(Ad ad) {
    // mPlacement is read for this log line and below, so the callback expects this object not to
    // have been destroyed yet.
    AdLog.d("addCacheAd", "DcNativeAd onAdLoaded ad=" + ad + ";CacheUniqueId="
        + mPlacement.getCacheUniqueId());
    // LOADED is set before the result is checked, so a result that is not an AdStrategy leaves the
    // state LOADED while the listener receives MEDIATION_ERROR.
    RequestManager.get().setRequestState(this, RequestManager.RequestState.LOADED);
    if (ad != null && ad instanceof AdStrategy) {
      mAd = (AdStrategy) ad;
      // Caching needs all three: the flag on this object, the ad's own flag, and a non-null cache
      // id from the placement holder.
      if (mCacheEnable && mAd.cacheEnable() && mPlacement.getCacheUniqueId() != null) {
        AdCacheManager.get().addCacheAd(mPlacement.getCacheUniqueId(), this);
      }
      if (mListener != null) {
        mListener.onAdLoaded(this);
      }
    } else {
      if (mListener != null) {
        mListener.onAdLoadError(this, AdError.MEDIATION_ERROR);
      }
    }
  }

  @Override
  public void onError(Ad ad, AdError error) {
    // An error resets the request state to NULL instead of marking it as failed.
    RequestManager.get().setRequestState(this, RequestManager.RequestState.NULL);
    if (mListener != null) {
      mListener.onAdLoadError(this, error);
    }
  }

  @Override
  public void onAdClick(Ad ad) {
    if (mListener != null) {
      mListener.onAdClicked(this);
    }
  }

  @Override
  public boolean onCacheTimeoutAd(Ad ad) {
    AdLog.d("addCacheAd", "DcNativeAd onCacheTimeoutAd ad=" + ad + ";CacheUniqueId="
        + mPlacement.getCacheUniqueId());
    if (ad != null && ad instanceof AdStrategy) {
      mAd = (AdStrategy) ad;
      if (mCacheEnable && mAd.cacheEnable() && mPlacement.getCacheUniqueId() != null) {
        DcNativeAd cache = AdCacheManager.get().getCache(mPlacement.getCacheUniqueId());
        if (cache != null) {
          AdLog.d("addCacheAd",
              "DcNativeAd onCacheTimeoutAd cache=" + cache + "; mAd isLoaded=" + mAd.isAdLoaded()
                  + "; cache type=" + cache.getAdSource());
        }
        if (cache == null) {
          AdCacheManager.get().addCacheAd(mPlacement.getCacheUniqueId(), this);
          return true;
        } else {
          AdLog.d("addCacheAd", "onCacheTimeoutAd add cache fail ");
        }
      }

      AdLog.d("addCacheAd", "onCacheTimeoutAd add cache fail 222 ");
    }
    return false;
  }

  /**
   * The flag is read only inside the load callbacks, so it takes effect only if set before the
   * load completes.
   */
  public void setCacheEnable(boolean enable) {
    this.mCacheEnable = enable;
  }

  public static DcNativeAd getCacheAdByAdName(@NonNull String adName){
    // The id is built from adName with null as the second argument, while PlacementHolder's
    // default id passes "0". The result is whatever AdCacheManager holds under it, possibly null.
    return AdCacheManager.get().getCache(AdHelper.getCacheUniqueId(adName, null));
  }
}
