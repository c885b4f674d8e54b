package com.elvefen.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json对象解析
 * 
 */
public class JSONUtil {
	/**
	 * 从string转换到json
	 * 
	 * @param s
	 * @return
	 */
	public static JSONObject getJSONObject(String s) {
		// Returns null instead of throwing when s is not a valid JSON object, so callers must
		// null-check the result.
		JSONObject contents = null;
		try {
			contents = new JSONObject(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contents;
	}

	/**
	 * 获取int型数据
	 * 
	 * @param json
	 * @param attri
	 *            属性
	 * @param defValue
	 *            默认值
	 * @return value
	 */
	public static int getInt(JSONObject json, String attri, int defValue) {
		// The typed getters share one rule: a null json, an absent key, a JSON null or a value
		// that cannot be converted all yield defValue.
		if (json != null && json.has(attri) && !json.isNull(attri)) {
			try {
				defValue = json.getInt(attri);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}
	/**
	 * 获取long型数据
	 * 
	 * @param json
	 * @param attri
	 *            属性
	 * @param defValue
	 *            默认值
	 * @return value
	 */
	public static long getLong(JSONObject json, String attri, long defValue) {
		if (json != null && json.has(attri) && !json.isNull(attri)) {
			try {
				defValue = json.getLong(attri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}

	/**
	 * 获取boolean型数据
	 * 
	 * @param json
	 * @param attri
	 *            属性
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static boolean getBoolean(JSONObject json, String attri,
			boolean defValue) {
		if (json != null && json.has(attri) && !json.isNull(attri)) {
			try {
				defValue = json.getBoolean(attri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}

	/**
	 * 获取String类型数据
	 * 
	 * @param json
	 * @param attri
	 *            属性
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static String getString(JSONObject json, String attri,
			String defValue) {
		if (json != null && json.has(attri) && !json.isNull(attri)) {
			try {
				defValue = json.getString(attri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}
	/**
	 * defValue is unboxed on return, so a null Double throws NullPointerException when the key is
	 * missing or cannot be converted.
	 */
	public static double getDouble(JSONObject json, String attri,Double defValue){
		if (json != null && json.has(attri) && !json.isNull(attri)) {
			try {
				defValue = json.getDouble(attri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}

	/**
	 * 获取json下面的json对象
	 * 
	 * @param json
	 * @param attri
	 *            属性
	 * @return json
	 */
	public static JSONObject getJSONObject(JSONObject json, String attri) {
		JSONObject json2 = null;
		// There is no isNull check here. A JSON null fails in getJSONObject like any non-object
		// value, and the method returns null.
		if (json != null && json.has(attri)) {
			try {
				json2 = json.getJSONObject(attri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json2;
	}

	/**
	 * 获取json下面的JSONArray对象
	 * 
	 * @param json
	 * @param attri
	 *            属性
	 * @return JSONArray
	 */
	public static JSONArray getJSONArray(JSONObject json, String attri) {
		// Starts as an empty array so callers can iterate without a null check when the key is
		// absent.
		JSONArray jsArr = new JSONArray();
		if (json != null && json.has(attri) && !json.isNull(attri)) {
			try {
				jsArr = json.getJSONArray(attri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsArr;
	}

}
