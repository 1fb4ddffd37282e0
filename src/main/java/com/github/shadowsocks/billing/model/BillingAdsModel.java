/*
 * Holds one banner entry's title, content text and two Android resource IDs, a background drawable
 * and an image, all filled by the constructor.
 */
package com.github.shadowsocks.billing.model;

public class BillingAdsModel extends BaseBannerModel {


    public String mTitle;

    public String mContent;

    public int mBgRes;

    public int mImgRes;

    public BillingAdsModel(String title,
                           String content,
                           int bgRes,
                           int imgRes){
        mTitle = title;
        mContent = content;
        mBgRes = bgRes;
        mImgRes = imgRes;
    }
}
