/*
 * Reads the whole installed package file into memory, computes its CRC32 and sends it to the named
 * Unity game object's OnCalcCRC method as a bracketed decimal string.
 */
package com.brirario.checkapp;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;

public class CheckApp {
	
	public static boolean CheckAppCrc(String szGameObject) {
		if (null == szGameObject) return false;
		Activity theActivity = UnityPlayer.currentActivity;		 
		String szPath = theActivity.getPackageCodePath();
		
		byte[] pData = null;
		int ret = 1;
		BufferedInputStream istream = null;
		try {
			istream = new BufferedInputStream(new FileInputStream(szPath));
			// The available() count is taken as the file size, and a count of zero or less counts
			// as a failed read.
			int szSize = istream.available();
			if(szSize <= 0) {
				ret = 0;	
			} else {
				pData = new byte[szSize];
				istream.read(pData);
			}
			istream.close();
		} catch(FileNotFoundException e) {
			ret = 0;
			
		} catch(Exception e) {
			ret = 0;			
		} finally {
			if (istream != null) {
				try { istream.close(); } catch (IOException e) { }
			}
		}
		
		// On a failed or empty read it returns false and sends nothing to Unity.
		if(ret == 1 && pData!=null && pData.length>0) {
			CRC32 crc = new CRC32();
			crc.update(pData, 0, pData.length);
			long val = crc.getValue();
			
			// For example, a checksum of 305419896 is sent as "[305419896]".
			String strRet = "[";
			strRet += val;
	    	strRet += "]";
			
			UnityPlayer.UnitySendMessage(szGameObject, "OnCalcCRC",strRet);
			return true;
		} else {
			return false;
		}
	}
}
