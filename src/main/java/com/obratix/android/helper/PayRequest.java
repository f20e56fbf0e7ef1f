/*
 * Carries a payment order between components as a Parcelable. writeToParcel writes the seventeen
 * public fields one after another and the Parcel constructor, reached through CREATOR, reads them
 * back in the same sequence. The Parcel holds no field names, only positions and widths.
 */
package com.obratix.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order, passed to PaymentActivity under "request". The field order here and in
 * writeToParcel must stay identical.
 */
public class PayRequest implements Parcelable {

	/**
	 * Android looks up this static field by name when it rebuilds a PayRequest from a Parcel, so
	 * it must stay public, static and named CREATOR.
	 */
	public static final Creator<PayRequest> CREATOR = new Creator<PayRequest>() {
		@Override
		public PayRequest createFromParcel(Parcel in) {
			return new PayRequest(in);
		}

		@Override
		public PayRequest[] newArray(int size) {
			return new PayRequest[size];
		}
	};

	public int uid;
	public String username;
	public String role;
	public String channel_id;
	public String game_id;
	public int game_money;
	public String merchant_id;
	public int money;
	/**
	 * A long, so it is written with writeLong and read with readLong; changing it to int would
	 * shift every field read after it.
	 */
	public long timestemp;
	public String out_trade_no;
	public String item_name;
	public String item_desc;
	public String version;
	public String zone_id;
	public String extension_info;
	public String notify_url;
	public String order_sign;

	/**
	 * Leaves the ints at 0 and the strings null for the caller to fill in; null strings survive
	 * the Parcel round trip as null.
	 */
	public PayRequest() {
	}

	protected PayRequest(Parcel in) {
		uid = in.readInt();
		username = in.readString();
		role = in.readString();
		channel_id = in.readString();
		game_id = in.readString();
		game_money = in.readInt();
		merchant_id = in.readString();
		money = in.readInt();
		// Must read the same width that writeToParcel wrote for this position, or every later read
		// gets the wrong bytes.
		timestemp = in.readLong();
		out_trade_no = in.readString();
		item_name = in.readString();
		item_desc = in.readString();
		version = in.readString();
		zone_id = in.readString();
		extension_info = in.readString();
		notify_url = in.readString();
		order_sign = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeString(username);
		dest.writeString(role);
		dest.writeString(channel_id);
		dest.writeString(game_id);
		dest.writeInt(game_money);
		dest.writeString(merchant_id);
		dest.writeInt(money);
		dest.writeLong(timestemp);
		dest.writeString(out_trade_no);
		dest.writeString(item_name);
		dest.writeString(item_desc);
		dest.writeString(version);
		dest.writeString(zone_id);
		dest.writeString(extension_info);
		dest.writeString(notify_url);
		dest.writeString(order_sign);
	}
}
