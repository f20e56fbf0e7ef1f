/*
 * Reads and writes a byte file at external storage/package name/given path for Unity callers.
 * ReadAlloc caches its result in a static field, so later calls return that same array, whatever
 * path they pass, until ReadFree clears it. Read failures yield an empty array rather than null,
 * and Write reports failure by returning false instead of throwing.
 */
package com.brirario.myguid;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MyGUID {
	/**
	 * Null means nothing has been read yet; an empty array means the read failed or had no path.
	 */
	private static byte[] mReadBytes = null;
	
	public static void ReadFree() {
		mReadBytes = null;
	}
	
	
	public static byte[] ReadAlloc(String szPath) {
		if(mReadBytes != null) {
			return mReadBytes;
		}
		
		if (null == szPath) {
			mReadBytes = new byte[0];
			return mReadBytes;
		}
		
		String szExtPath  = Environment.getExternalStorageDirectory().getPath();
		String  szExtPathState = Environment.getExternalStorageState();
		// Reading accepts both writable and read-only mounts; any other state caches and returns
		// an empty array.
		if (!szExtPathState.equals(Environment.MEDIA_MOUNTED)
				&& !szExtPathState.equals(Environment.MEDIA_MOUNTED_READ_ONLY) ) {
			mReadBytes = new byte[0];
			return mReadBytes;
		}
		
		Activity theActivity = UnityPlayer.currentActivity;		 
		String szPackageName = theActivity.getPackageName();
		
		boolean bSucc = true;
		try {
			BufferedInputStream istream = new BufferedInputStream(new FileInputStream(
					szExtPath + "/" + szPackageName + "/" + szPath));
			try {
				int szSize = istream.available();
				// A count of zero or less from available() is treated as a failed read.
				if(szSize <= 0) {
					bSucc = false;	
				} else {
					mReadBytes = new byte[szSize];
					istream.read(mReadBytes);
				}
			} finally {
				istream.close();
			}
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			bSucc = false;
			
		} catch(Exception e) {
			e.printStackTrace();
			bSucc = false;			
		}
		
		// The empty result is cached too, so a failed read is not retried until ReadFree runs.
		if (!bSucc) {
			ReadFree();
			mReadBytes = new byte[0];
		}
		
		return mReadBytes;
	}
	
	public static boolean Write(String szPath, byte[] pBytes) {
		// Null or empty data is rejected, so this never creates an empty file.
		if (null == szPath || null == pBytes || pBytes.length <= 0) {
			return false;
		}
		
		
		String szExtPath  = Environment.getExternalStorageDirectory().getPath();
		String szExtPathState = Environment.getExternalStorageState();

		// Only a writable mount goes on; a read-only or missing mount returns false.
		if (szExtPathState.equals(Environment.MEDIA_MOUNTED)) {
		} else if (szExtPathState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)	) {
			return false;
		} else {
			return false;
		}
		
		Activity theActivity = UnityPlayer.currentActivity;		 
		String szPackageName = theActivity.getPackageName();
		
		File theDir  = new File(szExtPath + "/" + szPackageName);
		if (!theDir.exists()) {    //判断文件目录是否存在的首要步骤  
            if (!theDir.mkdirs()) {    //如果没有请先创建目录
			    Log.d("MyGUID", "mkdirs failed");
			    
				return false;
            }
		}
		
		try {
			BufferedOutputStream ostream = new BufferedOutputStream(new FileOutputStream(
					szExtPath + "/" + szPackageName + "/" + szPath));
			try {
				ostream.write(pBytes);
			} finally {
				ostream.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;	
		}
		
		
		return true;
	}
}
