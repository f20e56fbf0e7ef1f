/*
 * Defines a schema-version-1 SQLite table, data_up_sdk, with an integer _id key plus one column
 * per upload field of DataUpModel.
 */
package com.obratix.android.dc.domain.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataUpDbHelper extends SQLiteOpenHelper {

	protected DataUpDbHelper() {
		// A null name makes SQLiteOpenHelper open an in-memory database rather than a file.
		super((Context) null, (String) null, 1, (SQLiteDatabase.OpenParams) null);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// SQLite gives the BOOLEAN column numeric affinity and the INT4 columns integer affinity.
		sqLiteDatabase.execSQL("CREATE TABLE data_up_sdk (_id INTEGER PRIMARY KEY ," + " server_id VARCHAR ,"
				+ " app_id VARCHAR ," + " uid VARCHAR," + " sdk_log_type INTEGER," + " ver VARCHAR,"
				+ " sdk_ver VARCHAR," + " channel_id VARCHAR," + " platform INTEGER," + " net INTEGER,"
				+ " operators INTEGER," + " model VARCHAR," + " pf_ver VARCHAR," + " udid VARCHAR,"
				+ " dp VARCHAR," + " idfa VARCHAR," + " report_time VARCHAR," + " login_uuid VARCHAR,"
				+ " client_request_uuid VARCHAR," + " merchant_id VARCHAR," + " real_time BOOLEAN,"
				+ " client_count INT4," + " interval_time INT4," + " action_name VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int j) {

	}


}
