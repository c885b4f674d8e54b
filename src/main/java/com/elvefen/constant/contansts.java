/*
 * Shared string constants: three cache names, key and IV strings, and an ad placement ID, all kept
 * as mutable public static fields.
 */
package com.elvefen.constant;

public class contansts {
	public static String ORDERCACHE="orderchche";
	public static String INDERCACHE="indexchche";
	public static String RECCACHE="recchche";
	
	//备用key
	public static String  commonKey="COMMON_KEY_PLACEHOLDER";
	public static String sKey = "SKEY_PLACEHOLDER";

	public static String ivParameter = "IV_PLACEHOLDER00";
	
	/**广告位  */
	public static String adPlaceID="AD_PLACE_ID_PLACEHOLDER";
}
