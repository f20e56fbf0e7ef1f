package com.obratix.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageLoader {

    /**
     * Shows the bitmap in the view; a null bitmap clears it.
     */
    public static void display(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public static void setBitmap(ImageView imageView, Bitmap bitmap) {
        display(imageView, bitmap);
    }
}
