/*
 * Pairs an order number with a PayPal payment id so PayPalHelper can pass both to
 * paymentApi.saveOrder; it is Serializable and compares by value on both fields.
 */
package com.obratix.android.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PaypalOrderInfo implements Serializable {
	private String bsOrderNo;
	private String paymentId;

	public PaypalOrderInfo(String bsOrder, String paymentId) {
		this.bsOrderNo = bsOrder;
		this.paymentId = paymentId;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof PaypalOrderInfo) {
			final PaypalOrderInfo po = (PaypalOrderInfo) o;
			// TextUtils.equals treats two nulls as equal.
			return TextUtils.equals(paymentId, po.getPaymentId())
					&& TextUtils.equals(bsOrderNo, po.getBsOrder());
		}
		return false;
	}

	/**
	 * @return the bsOrder
	 */
	public String getBsOrder() {
		return bsOrderNo;
	}

	/**
	 * @return the paymentId
	 */
	public String getPaymentId() {
		return paymentId;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals; both must be non-null here or hashCode throws
		// NullPointerException.
		return paymentId.hashCode() * 31 + bsOrderNo.hashCode();
	}

	/**
	 * @param bsOrder
	 *            the bsOrder to set
	 */
	public void setBsOrder(String bsOrder) {
		this.bsOrderNo = bsOrder;
	}

	/**
	 * @param paymentId
	 *            the paymentId to set
	 */
	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

}
