/*
 * Shows a notice screen for a caller process, identified by a pid in the launch extras, and
 * reports back how the screen was closed. onCreate copies the extras into static SdkInfo fields,
 * shows a loading dialog and starts NoticeLoadTask. That task fetches the notice off the main
 * thread, then shows text, starts NoticeImageTask for an image, or closes at once when there is no
 * notice. A load failure instead posts to NoticeErrorHandler, which shows an error text on the
 * main thread. Back and the confirm button both end in onBackPressed, whose answer depends on the
 * closeOnBack flag set from the notice.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.ErrorMessages;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.widget.RoundImageViewByXfermode;

import org.json.JSONObject;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.ImageView;
import com.obratix.android.SdkLoader;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.Notice;
import com.obratix.android.utils.ImageLoader;
import com.obratix.android.utils.ToastUtils2;

public class NoticeActivity extends BaseActivity{

	private Button confirmButton;
	private TextView titleText;
	/**
	 * Defaults to true until a loaded notice sets it from openLogin; it decides which answer back
	 * sends.
	 */
	boolean closeOnBack = true;
	TextView contentText;
	RoundImageViewByXfermode contentImage;
	View contentLayout;
	Context context;
	/**
	 * 使用的的intent
	 */
	private Bundle myExtra;
	/**
	 * Static, so each launch overwrites it for every instance; it keys the result and lock entries
	 * in ApiClient.
	 */
	static int callingPid;
	private final int resultCodeOk = 1;
	private final int resultCodeCancel = 0;
	
	/**
	 * The view is the task's only parameter and is cast to ImageView there, so vImage must be one.
	 */
	final void loadImage(View vImage, String imageUrl) {
    	final NoticeImageTask task = new NoticeImageTask(this, imageUrl);
    	task.execute(vImage);
    }
	
	private void loadNotice() {
		NoticeLoadTask task = new NoticeLoadTask(this);
    	task.execute();
	}
	
	Handler handler = new NoticeErrorHandler(this);
	
	/**
     * 保存结果并唤醒等待的调用方
     */
    protected void finishWithResult(JSONObject data) {
        // A null data leaves any earlier entry for this pid untouched, but waiters are still woken
        // and the screen still finishes.
        if (data != null) {
        	ApiClient.resultMap.put(callingPid, data.toString());
        }
        
        // notifyAll needs the monitor of that same object, hence the synchronized block on the
        // pid's lock; if no lock is registered, the null lookup throws, is caught here, and finish
        // still runs.
        try {
        	synchronized(ApiClient.lockMap.get(callingPid)) {
				ApiClient.lockMap.get(callingPid).notifyAll();
			}
        } catch (Exception e) {
			e.printStackTrace();
        }
        finish();
    }
	
	
	@Override
	public void onBackPressed() {
		// When true, the answer goes through ApiClient.sendNoticeResult with false. When false,
		// {"result":-1,"error_code":91001,"error_msg":...} is stored for callingPid and the
		// caller's lock is notified.
		if(closeOnBack) {
			new ApiClient(this).sendNoticeResult(callingPid, false);
			finish();
		}else {
			JSONObject data = new JSONObject();
	        try {
	            data.put("result", -1);
	            data.put("error_code", 91001);
	            int error_code = 91001;
	            String error_msg = ErrorMessages.getErrorMessage(error_code);
	            data.put("error_msg", error_msg);
	        } catch (Exception e) {
	            LogUtils.printExceptionStackTrace(e);
	        }
	        finishWithResult(data);
		}
		
	    		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.obratixActivityNotice);
		context = this;
		myExtra = this.getIntent().getExtras();
		// Without extras, or with an intent value other than "notice", onCreate stops here: views
		// are not wired and nothing loads, so only back closes the screen, using the last static
		// callingPid.
		if(myExtra == null || !myExtra.getString("intent").equals("notice")) {
			return;
		}
		// These extras overwrite process-wide static SdkInfo fields; any failure reading them is
		// only logged.
		try {
			SdkInfo.appKey = myExtra.getString("appId");
			SdkInfo.distributorId = myExtra.getString("channel");
			SdkInfo.apiHost = myExtra.getString("serverId");
			SdkInfo.gameId = myExtra.getString("merchantId");
			SdkInfo.deviceId = myExtra.getString("key");
			SdkInfo.appSecret = myExtra.getString("appKey");
			callingPid = myExtra.getInt("CallingPid");
		}catch(Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		
	
		contentLayout = (View) this.findViewById(ResourceIds.ViewIds.obratixNoticeLayout);
		contentText = (TextView) this
				.findViewById(ResourceIds.ViewIds.obratixIdNoticeContent);
		contentImage =  (RoundImageViewByXfermode) this
				.findViewById(ResourceIds.ViewIds.obratixIdNoticeImg);
		confirmButton = (Button) this.findViewById(ResourceIds.ViewIds.obratixIdNoticeBtn);
		titleText = (TextView) this.findViewById(ResourceIds.ViewIds.obratixTitleContent);
		this.confirmButton.setOnClickListener(new NoticeConfirmListener(this));

		titleText.setText("公告");
		// The content area stays hidden until the load task or the error handler shows it; the
		// loading dialog is dismissed in showNotice and again in onDestroy.
		contentLayout.setVisibility(View.GONE);
		LoadingDialog.show(context, null, "数据发送中，请稍候...", true,
				false);
		loadNotice();
		
	}
	
	@Override 
	protected void onDestroy() {
		// Dropping queued messages keeps a late error message from touching the views of a
		// destroyed activity.
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		LoadingDialog.dismiss();
    	super.onDestroy();
	}

    /**
     * Fetches in doInBackground and applies the notice in onPostExecute on the main thread,
     * holding the activity for the whole run.
     */
    static class NoticeLoadTask extends AsyncTask<Void, String, Notice> {

    	NoticeLoadTask(NoticeActivity activity) {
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
            // On ObraTixExceptionCode the error is logged and an empty message triggers the error
            // text via the handler. Null is then returned, so showNotice only dismisses the
            // dialog.
            try {
                notice = SdkLoader.authApi.getNotice(activity.context);
                LogUtils.d("notice", notice.toString());
            } catch (ObraTixExceptionCode e) {
            	LogUtils.printExceptionStackTrace(e);
                int code = e.mCode;
                String msg = e.getMessage();
                // A code of -1 logs the exception's own message instead of the text looked up for
                // the code.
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
             	// openLogin 1 keeps back answering through sendNoticeResult; any other value makes
             	// back send the 91001 error answer.
             	int hasNotice = notice.getHasNotice();
             	if(notice.getOpenLogin() == 1)
             		activity.closeOnBack = true;
             	else
             		activity.closeOnBack = false;
             	// Type 1 shows the text view, type 2 starts the image load and shows the image
             	// view, and other types leave the content hidden. A hasNotice other than 1 closes
             	// at once through onBackPressed, using the closeOnBack value just set.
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

    /**
     * The target view is saved in doInBackground and read in onPostExecute, which Android runs
     * afterwards, so the field is set before use.
     */
    static class NoticeImageTask extends AsyncTask<View, String, Bitmap> {

         NoticeImageTask(NoticeActivity activity, String imageUrl) {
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
                 // A failure appears as a toast via publishProgress, again using the exception
                 // message when the code is -1, and a null bitmap is returned.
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
         	// Runs on the main thread, with a null bitmap after a failed load.
         	ImageLoader.setBitmap(imageView, bitmap);
         }

     }

    /**
     * Told when the notice could not be loaded: the screen shows the error in the notice's place;
     * confirm or back closes it.
     */
    static class NoticeErrorHandler extends Handler {
        private final NoticeActivity activity;

        NoticeErrorHandler(NoticeActivity activity) {
            // Bound to the main looper so handleMessage can change views even though the load task
            // sends from its background thread.
            super(android.os.Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.contentText.setText("网络错误");
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.contentText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The notice's confirm button closes it the way back does.
     */
    static class NoticeConfirmListener implements View.OnClickListener {
        private final NoticeActivity activity;

        NoticeConfirmListener(NoticeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }
}
