package com.obratix.android.dc.net;

public class NetworkException extends Exception {
	public int code = 1;

	public NetworkException(String hint) {
		super(hint);
	}

}
