package com.obratix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obratix.android.utils.ResourceIds;

/**
 * Two-state image (e.g. the arrow of the account list): a tap flips SHOW/HIDE and tells the
 * listener; setStatus sets the state without telling it. The images come from the attributes
 * obratix_switchImage_img_show / obratix_switchImage_img_hide.
 */
public class SwitchImg extends ImageView implements View.OnClickListener {
	public static final int SHOW = 1;
	public static final int HIDE = 0;

	public interface OnStatusChangeListener {
		void OnStatusChange(View view, int status);
	}

	private Drawable showImg;
	private Drawable hideImg;
	private int status = HIDE;
	private OnStatusChangeListener listener;

	public SwitchImg(Context context) {
		this(context, null);
	}

	public SwitchImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes come back in the order asked for: index 0 is img_show, index 1 img_hide.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.AttrIds.obratixSwitchImageImgShow, ResourceIds.AttrIds.obratixSwitchImageImgHide});
		showImg = a.getDrawable(0);
		hideImg = a.getDrawable(1);
		a.recycle();
		setOnClickListener(this);
		setStatus(HIDE);
	}

	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		this.listener = listener;
	}

	public void setStatus(int status) {
		this.status = status;
		Drawable img = status == SHOW ? showImg : hideImg;
		if (img != null) {
			setImageDrawable(img);
		}
	}

	@Override
	public void onClick(View v) {
		setStatus(status == SHOW ? HIDE : SHOW);
		if (listener != null) {
			listener.OnStatusChange(this, status);
		}
	}
}
