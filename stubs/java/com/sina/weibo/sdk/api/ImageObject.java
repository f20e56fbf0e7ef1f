/*
 * Stand-in for the Sina Weibo Android share SDK (the IWeiboShareAPI generation), which no registry
 * serves. There is no Weibo app here: see WeiboShareSDK.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
