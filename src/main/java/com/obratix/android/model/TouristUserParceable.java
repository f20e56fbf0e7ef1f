/*
 * A serializable record of a tourist user's id, profile, tokens and login timing, with a
 * field-by-field copy and a readable string form.
 */
package com.obratix.android.model;

import java.io.Serializable;

public class TouristUserParceable  implements Serializable {
	
	/**
	 * A fixed value lets instances serialised earlier still be read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -7574168478161916834L;
	
	public int uid;
	public String nickname;
	public String original_password;//初次设置的原始密码
	public String access_token;
	public String avatar;
	public String refresh_token;
	public String s_avatar;
	public String activation;
	public long last_login_time;
	public long expire_in;
	public boolean is_fast_reg;
	public boolean is_login;
	public long long_expire_in;
	public int realname_verified = 0;
	
	/*
	 * 深拷贝
	 */
	@Override
	public TouristUserParceable clone() {
		// Builds a new object and copies each field; the Strings are immutable, so sharing them is
		// enough. super.clone is never called, so no CloneNotSupportedException arises even though
		// Cloneable is not implemented.
		TouristUserParceable u = new TouristUserParceable();
		u.uid = this.uid;
		u.nickname = this.nickname;
		u.original_password = this.original_password;
		u.access_token = this.access_token;
		u.avatar = this.avatar;
		u.s_avatar = this.s_avatar;
		u.refresh_token = this.refresh_token;
		u.activation = this.activation;
		u.last_login_time = this.last_login_time;
		u.expire_in = this.expire_in;
		u.is_fast_reg = this.is_fast_reg;
		u.is_login = this.is_login;
		u.long_expire_in = this.long_expire_in;
		u.realname_verified = this.realname_verified;
		return u;
	}

	@Override
	public String toString() {
		// Leaves out original_password, long_expire_in and realname_verified.
		return "TouristUserParceable [uid=" + uid + ", nickname=" + nickname + ", access_token=" + access_token + ", avatar=" + avatar + ", s_avatar=" + s_avatar + ", refresh_token=" + refresh_token + ", activation="
				+ activation + ", last_login_time=" + last_login_time + ", expire_in=" + expire_in + ", is_fast_reg=" + is_fast_reg + ", is_login=" + is_login + "]";
	}
	
	

}
