package com.obratix.android.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkLoader;
import com.obratix.android.utils.ImageLoader;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils2;

class NoticeActivity$4 extends AsyncTask<View, String, Bitmap> {
	 
     NoticeActivity$4(NoticeActivity activity, String imageUrl) {
		super();
		this.activity = activity;
		this.imageUrl = imageUrl;
	}
	
	final NoticeActivity activity;
     final String imageUrl;
     private ImageView imageView;
     
     @Override
     protected Bitmap doInBackground(View... views) {
     	return loadImageInBackground(views);
     }
 	
 	protected Bitmap loadImageInBackground(View[] views) {
 		Bitmap bitmap = null;
 		this.imageView = (ImageView) views[0];
         
         try {
             bitmap = SdkLoader.authApi.loadBitmap(activity.context, imageUrl);
         } catch (ObraTixExceptionCode e) {
         	LogUtils.printExceptionStackTrace(e);
             int code = e.mCode;
             String msg = e.getMessage();
             publishProgress("获取失败: " + (code != -1 ? ObraTixExceptionCode.getErrorMessage(code) : msg));
         } 
         
         return bitmap;
     }
     
     /* (non-Javadoc)
      * 用于显示异常信息
      */
     @Override
     protected void onProgressUpdate(String... values) {
     	showToast(values);
     }
     
     protected void showToast(String[] values) {
     	if(values != null)
     		ToastUtils2.show(activity.context, values[0]);
     }
     
     @Override
     protected void onPostExecute(Bitmap result) {
     	showImage(result);
     }
     
     protected void showImage(Bitmap bitmap) {
     	ImageLoader.setBitmap(imageView, bitmap);
     }
     
 }
