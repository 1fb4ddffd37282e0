/*
 * Adapts a Google Mobile Ads native advanced request for one AMPlacement to the AdBase contract.
 * The constructor builds a request builder and a single AdLoader that accepts both app install and
 * content formats, and both are reused for every load. loadAd either redelivers an ad already held
 * in mNativeAd or starts a new request. The loaded callbacks store the ad there and report through
 * callOnAdLoaded, while the listener reports failures and opens. Each getter branches on the
 * runtime type of mNativeAd and returns null or a default when nothing is held; destroy releases
 * the ad so a later loadAd requests a new one.
 */
package com.sydetec.ad.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.sydetec.ad.AdError;
import com.sydetec.ad.DcAdNetWork;
import com.sydetec.ad.inner.AdDelivery;
import com.sydetec.ad.placement.AMPlacement;
import com.sydetec.ad.util.AdHelper;
import com.sydetec.ad.util.inner.AdLog;

import java.util.List;

public class AMAdvancedAd extends AdBase implements NativeAppInstallAd.OnAppInstallAdLoadedListener,
		NativeContentAd.OnContentAdLoadedListener {
	private AMPlacement adPlacement;
	private AdLoader adLoader;
	/**
	 * The single loaded ad, either a NativeAppInstallAd or a NativeContentAd; isAdLoaded and every
	 * getter test whether it is non-null.
	 */
	private NativeAd mNativeAd;
	/**
	 * Reused for every request, so test devices added in the constructor apply to each load.
	 */
	private AdRequest.Builder builder;

	public AMAdvancedAd(@NonNull Context context, @NonNull AMPlacement adPlacement) {
		super(context, adPlacement);
		this.adPlacement = adPlacement;
		builder = new AdRequest.Builder();
		// In debug mode, each request is marked for a fixed test device and for this device's id.
		if (DcAdNetWork.getInstance().isDebug()) {
			builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice(AdHelper.getDeviceId(mCxt));
		}
		VideoOptions videoOptions = adPlacement.getVideoOptions();
		// When the placement gives no video options, videos start muted.
		if (videoOptions == null) {
			videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		}
		// This instance is registered for both formats, so whichever type the server returns
		// arrives in onAppInstallAdLoaded or onContentAdLoaded.
		adLoader = new AdLoader
				.Builder(mCxt, adPlacement.getPlacement())
				.forAppInstallAd(this)
				.forContentAd(this)
				.withAdListener(adListener)
				.withNativeAdOptions(new NativeAdOptions.Builder()
						.setImageOrientation(adPlacement.getImageOrientation())
						.setReturnUrlsForImageAssets(adPlacement.isReturnUrlForImage())
						.setVideoOptions(videoOptions)
						.setAdChoicesPlacement(adPlacement.getAdChoicePosition())
						.build())
				.build();
	}

	/**
	 * Field initializers run after super() and before the constructor body, so this listener
	 * already exists when the constructor passes it to the loader.
	 */
	private AdListener adListener = new AdListener() {
		@Override
		public void onAdClosed() {
			AdLog.w("Ad", "AMAdvancedAd onAdClosed");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			AdLog.w("Ad", "AMAdvancedAd onAdFailedToLoad: " + adPlacement + ";errorCode= " + errorCode);
			// The SDK error code is passed on with an empty message.
			callOnError(AMAdvancedAd.this, new AdError(errorCode, ""));
		}

		@Override
		public void onAdLeftApplication() {
			Log.w("Ad", "AMAdvancedAd onAdLeftApplication");
		}

		@Override
		public void onAdOpened() {
			AdLog.w("Ad", "onAdOpened");
			// An opened ad is reported to callbacks as a click.
			callOnAdClicked(AMAdvancedAd.this);
		}

		// Loading is reported from the format callbacks, not from here.
		@Override
		public void onAdLoaded() {
			AdLog.w("Ad", "AMAdvancedAd onAdLoaded");
		}
	};

	@Override
	public void loadAd() {
		AdLog.w("Ad", "AMAdvancedAd loadAd adPlacement=" + adPlacement);
		// An ad already held is handed to the current callback through the default delivery
		// instead of a new request, so repeated loads reuse it until destroy clears it.
		if (mNativeAd != null) {
			AdDelivery.getDefaultDelivery().deliver(getAdCallback(), this);
		} else {
			adLoader.loadAd(builder.build());
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// The held ad is destroyed through its concrete type and then cleared, so isAdLoaded turns
		// false.
		if (mNativeAd != null) {
			if (mNativeAd instanceof NativeAppInstallAd) {
				((NativeAppInstallAd) mNativeAd).destroy();
			} else if (mNativeAd instanceof NativeContentAd) {
				((NativeContentAd) mNativeAd).destroy();
			}
		}
		mNativeAd = null;
	}

	@Override
	public String getPlacement() {
		return adPlacement.getPlacement();
	}

	@Override
	public boolean isAdLoaded() {
		// True from a format callback until destroy.
		return mNativeAd != null;
	}

	@Override
	public void registerViewForInteraction(View view) {

	}

	@Override
	public void registerViewForInteraction(View view, List<View> viewList) {

	}

	@Override
	public void unregisterView() {
	}

	@Nullable
	@Override
	public String getId() {
		return null;
	}

	/**
	 * Uses the first image of either format; an ad without images gives null.
	 */
	@Override
	public String getAdCoverImageUrl() {
		if (mNativeAd != null) {
			List<NativeAd.Image> images = null;
			if (mNativeAd instanceof NativeAppInstallAd) {
				images = ((NativeAppInstallAd) mNativeAd).getImages();
			} else if (mNativeAd instanceof NativeContentAd) {
				images = ((NativeContentAd) mNativeAd).getImages();
			}
			if (images != null && !images.isEmpty()) {
				return images.get(0).getUri().toString();
			}
		}
		return null;
	}

	@Override
	public Drawable getAdCoverDrawable() {
		if (mNativeAd != null) {
			List<NativeAd.Image> images = null;
			if (mNativeAd instanceof NativeAppInstallAd) {
				images = ((NativeAppInstallAd) mNativeAd).getImages();
			} else if (mNativeAd instanceof NativeContentAd) {
				images = ((NativeContentAd) mNativeAd).getImages();
			}
			if (images != null && !images.isEmpty()) {
				return images.get(0).getDrawable();
			}
		}
		return null;
	}

	/**
	 * Install ads supply their icon, and content ads supply their logo in its place.
	 */
	@Override
	public Drawable getAdIconDrawable() {
		if (mNativeAd != null) {
			NativeAd.Image image = null;
			if (mNativeAd instanceof NativeAppInstallAd) {
				image = ((NativeAppInstallAd) mNativeAd).getIcon();
			} else if (mNativeAd instanceof NativeContentAd) {
				image = ((NativeContentAd) mNativeAd).getLogo();
			}
			if (image != null) {
				return image.getDrawable();
			}
		}
		return null;
	}

	@Override
	public String getAdIconUrl() {
		if (mNativeAd != null) {
			NativeAd.Image image = null;
			if (mNativeAd instanceof NativeAppInstallAd) {
				image = ((NativeAppInstallAd) mNativeAd).getIcon();
			} else if (mNativeAd instanceof NativeContentAd) {
				image = ((NativeContentAd) mNativeAd).getLogo();
			}
			if (image != null) {
				return image.getUri().toString();
			}
		}
		return null;
	}

	@Override
	public String getAdSocialContext() {
		return null;
	}

	@Override
	public int getAdType() {
		// Stays AD_TYPE_NONE when nothing is loaded; hasVideoContent relies on these values to
		// choose its cast.
		int type = AD_TYPE_NONE;
		if (mNativeAd != null) {
			if (mNativeAd instanceof NativeAppInstallAd) {
				type = AD_TYPE_ADMOB_APP_INSTALL;
			} else if (mNativeAd instanceof NativeContentAd) {
				type = AD_TYPE_ADMOB_CONTENT;
			}
		}
		return type;
	}

	@Override
	public String getAdCallToAction() {
		// Call-to-action text from whichever format is held, converted with toString.
		if (mNativeAd != null) {
			if (mNativeAd instanceof NativeAppInstallAd) {
				return ((NativeAppInstallAd) mNativeAd).getCallToAction().toString();
			} else if (mNativeAd instanceof NativeContentAd) {
				return ((NativeContentAd) mNativeAd).getCallToAction().toString();
			}
		}
		return null;
	}

	@Override
	public String getAdBody() {
		if (mNativeAd != null) {
			if (mNativeAd instanceof NativeAppInstallAd) {
				return ((NativeAppInstallAd) mNativeAd).getBody().toString();
			} else if (mNativeAd instanceof NativeContentAd) {
				return ((NativeContentAd) mNativeAd).getBody().toString();
			}
		}
		return null;
	}

	@Override
	public String getAdTitle() {
		if (mNativeAd != null) {
			if (mNativeAd instanceof NativeAppInstallAd) {
				return ((NativeAppInstallAd) mNativeAd).getHeadline().toString();
			} else if (mNativeAd instanceof NativeContentAd) {
				return ((NativeContentAd) mNativeAd).getHeadline().toString();
			}
		}
		return null;
	}

	/**
	 * Both formats return the headline here, the same text as getAdTitle.
	 */
	@Override
	public String getAdSubtitle() {
		if (mNativeAd != null) {
			if (mNativeAd instanceof NativeAppInstallAd) {
				return ((NativeAppInstallAd) mNativeAd).getHeadline().toString();
			} else if (mNativeAd instanceof NativeContentAd) {
				return ((NativeContentAd) mNativeAd).getHeadline().toString();
			}
		}
		return null;
	}

	@Override
	public float getAdStarRating() {
		// 4.5 is returned when nothing is loaded, for install ads without a rating and for content
		// ads, which carry no rating.
		float rate = 4.5f;
		if (mNativeAd != null) {
			if (mNativeAd instanceof NativeAppInstallAd) {
				Double starRating = ((NativeAppInstallAd) mNativeAd).getStarRating();
				if (starRating != null) {
					rate = starRating.floatValue();
				}
			} else if (mNativeAd instanceof NativeContentAd) {
				rate = 4.5f;
			}
		}
		return rate;
	}

	@Override
	public View getAdChoicesView() {
		return null;
	}

	@Override
	public NativeAd getOriginAd() {
		return mNativeAd;
	}

	@Override
	public String getAdSource() {
		// Fixed source tag for ads from this class.
		return "am_advanced";
	}

	@Override
	public boolean isMediaViewAd() {
		// Media-view status depends only on whether the loaded ad carries video.
		return hasVideoContent();
	}

	@Override
	public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
		// The ad is stored before notifying, so listeners can read it through the getters during
		// callOnAdLoaded.
		this.mNativeAd = nativeAppInstallAd;
		AdLog.w("Ad", "onAppInstallAdLoaded, title= " + nativeAppInstallAd.getHeadline() +
				", adPlacement= " + adPlacement);
		callOnAdLoaded(AMAdvancedAd.this);
	}

	@Override
	public void onContentAdLoaded(NativeContentAd nativeContentAd) {
		// Same flow as for install ads: store the ad, then notify.
		this.mNativeAd = nativeContentAd;
		AdLog.w("Ad", "onContentAdLoaded, title=" + nativeContentAd.getHeadline() +
				", adPlacement= " + adPlacement);
		callOnAdLoaded(AMAdvancedAd.this);
	}

	/**
	 * Returns false when nothing is loaded or the ad has no video controller; otherwise the
	 * controller decides.
	 */
	private boolean hasVideoContent() {
		boolean isVideo = false;
		if (this.isAdLoaded()) {
			VideoController vc = null;
			if (this.getAdType() == AD_TYPE_ADMOB_APP_INSTALL) {
				NativeAppInstallAd appInstallAd = (NativeAppInstallAd) mNativeAd;
				vc = appInstallAd.getVideoController();
			} else if (this.getAdType() == AD_TYPE_ADMOB_CONTENT) {
				NativeContentAd contentAd = (NativeContentAd) mNativeAd;
				vc = contentAd.getVideoController();
			}
			if (vc != null) {
				isVideo = vc.hasVideoContent();
			}
		}
		return isVideo;
	}
}
