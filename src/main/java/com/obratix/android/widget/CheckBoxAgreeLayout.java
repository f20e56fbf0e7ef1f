/*
 * Compound view that inflates a layout holding an agreement CheckBox and a Button into this
 * LinearLayout and sets their texts from ResourceIds. Callers read the box with isChecked and
 * attach listeners through the two setters, which forward them straight to the inner views.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obratix.android.utils.ResourceIds;

/**
 * 同意协议按钮
 */
public class CheckBoxAgreeLayout extends LinearLayout {
	private CheckBox agreeCheckBox;
	private Button confirmButton;

	private OnClickListener buttonClickListener;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	public CheckBoxAgreeLayout(Context context) {
		this(context, null);
	}

	public CheckBoxAgreeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Passing this as root attaches the inflated children directly to this layout, so the ids
		// are found under it.
		View rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.obratixCustomCheckboxAgree, this);

		agreeCheckBox = (CheckBox) rootView.findViewById(ResourceIds.ViewIds.obratixIdCheckboxAgreeCustom);// 同意按钮
		confirmButton = (Button) rootView.findViewById(ResourceIds.ViewIds.obratixIdButtonAgreementCustom);// 协议按钮
		// Both texts come from string resource ids, so layout XML text for these views is
		// replaced.
		agreeCheckBox.setText(ResourceIds.StringIds.obratixAgree);
		confirmButton.setText(ResourceIds.StringIds.obratixService);
	}

	/**
	 * 获取CheckBox状态
	 */
	public boolean isChecked() {
		return agreeCheckBox.isChecked();
	}

	/**
	 * 协议按钮的点击监听
	 */
	public void setButtonOnClickListener(OnClickListener listener) {
		this.buttonClickListener = listener;
		// Setting the listener replaces any listener previously set on the button.
		confirmButton.setOnClickListener(listener);
	}

	/**
	 * CheckBox状态的变更监听
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
		// The listener fires for user taps and for programmatic changes to the box.
		agreeCheckBox.setOnCheckedChangeListener(listener);
	}
}
