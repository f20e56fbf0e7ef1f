package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.Notice;
import com.obratix.android.SdkLoader;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.ToastUtils2;

class NoticeActivity$3 extends AsyncTask<Void, String, Notice> {
    
	NoticeActivity$3(NoticeActivity activity) {
		super();
		this.activity = activity;
	}
	private final NoticeActivity activity;
	@Override
    protected Notice doInBackground(Void... voids) {
    	return loadNoticeInBackground(voids);
    }
	
	protected Notice loadNoticeInBackground(Void[] voids) {
        Notice notice = null;
        try {
            notice = SdkLoader.authApi.getNotice(activity.context);
            LogUtils.d("notice", notice.toString());
        } catch (ObraTixExceptionCode e) {
        	LogUtils.printExceptionStackTrace(e);
            int code = e.mCode;
            String msg = e.getMessage();
            LogUtils.d(code != -1 ? ObraTixExceptionCode.getErrorMessage(code) : msg);
            activity.handler.sendMessage(new Message());
        }
        
        return notice;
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
    protected void onPostExecute(Notice result) {
    	showNotice(result);
    }
	
	protected void showNotice(Notice notice) {
		 
         LoadingDialog.dismiss();
         if (notice != null) {
         	int hasNotice = notice.getHasNotice();
         	if(notice.getOpenLogin() == 1)
         		activity.closeOnBack = true;
         	else
         		activity.closeOnBack = false;
         	if(hasNotice == 1) {
         		int type = notice.getType();
         		if(type == 1) {// 文字公告
         			String content = notice.getContent();
         			activity.contentText.setText(content);
         			activity.contentLayout.setVisibility(View.VISIBLE);
         			activity.contentText.setVisibility(View.VISIBLE);
         		} else 	if(type == 2) {// 图片公告
         			String imageUrl = notice.getImageUrl();
         			activity.loadImage(activity.contentImage, imageUrl);
         			activity.contentLayout.setVisibility(View.VISIBLE);
         			activity.contentImage.setVisibility(View.VISIBLE);
         		}
         	} else {
         		activity.onBackPressed();
         	}
         }
	}
 
}
