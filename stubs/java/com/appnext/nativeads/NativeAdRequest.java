// Stand-in for Appnext's NativeAdRequest (ad service): the options of a native ad request; the stand-in loads nothing, so it keeps none.
package com.appnext.nativeads;

public class NativeAdRequest {
}
