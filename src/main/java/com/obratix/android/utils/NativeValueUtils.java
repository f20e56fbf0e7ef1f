/*
 * Splits the input into a body and its last character, removes dashes from the body, and passes
 * both to BSJNIUtils.getValue with that character parsed as an int; input shorter than two
 * characters returns "".
 */
package com.obratix.android.utils;

public class NativeValueUtils {
	public static String decodeValue(String values){
		String result="";
		if(values != null && values.length() >= 2){
			String tmpValue = values.substring(0, values.length() - 1);
			String tmpKey = values.substring(values.length() - 1);
			result = BSJNIUtils.getValue(tmpValue.replace("-", ""), Integer.parseInt(tmpKey));
		}
		return result;
	}
}
