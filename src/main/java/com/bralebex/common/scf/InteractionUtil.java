/*
 * Builds and reads the result maps exchanged with other services, each holding code, message and
 * data. The success and fail overloads chain down to build with code 200 or 500 and an empty
 * message by default. The readers accept a JSONObject, JSON text or any other object, normalise it
 * through transferToFastJSON and then look up those keys.
 */
package com.bralebex.common.scf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.common.base.code.BaseCode;
import com.bralebex.common.base.exception.ArgumentException;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作结果工具
 */
public class InteractionUtil {
	private static final String CODE = "code";
	private static final String MESSAGE = "message";
	private static final String DATA = "data";
	private static final String OK = "200";
	private static final String INTERNAL_SERVER_ERROR = "500";
	
	public static Map success() {
		// Resolves to success(Object) with null, giving code 200, an empty message and null data.
		return success(null);
	}
	
	public static Map success(Object data) {
		return success("", data);
	}
	
	public static Map success(String message, Object data) {
		return build(OK, message, data);
	}

	public static Map successWithMessage(String message) {
		return success(message, null);
	}
	
	public static Map fail() {
		// Resolves to fail(Object) with null, giving code 500, an empty message and null data.
		return fail(null);
	}
	
	public static Map fail(Object data) {
		return fail("", data);
	}
	
	public static Map fail(String message, Object data) {
		return build(INTERNAL_SERVER_ERROR, message, data);
	}
	
	public static Map failWithMessage(String message) {
		return fail(message, null);
	}
	
	public static Map build(String code, String message, Object data) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(CODE, code);
		map.put(MESSAGE, message);
		map.put(DATA, data);
		return map;
	}

	/**
	 * The code is stored as an Integer; isSuccess still accepts 200, because getString turns it
	 * into the text 200.
	 */
	public static Map buildWithIntCode(Integer code, String message, Object data) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(CODE, code);
		map.put(MESSAGE, message);
		map.put(DATA, data);
		return map;
	}

	public static boolean isSuccess(Object jsonObj) {
		if (jsonObj == null) {
			return false;
		}
		JSONObject data = transferToFastJSON(jsonObj);
		// A code of text 200 or number 200 passes; any other code, or none, fails.
		return OK.equals(data.getString(CODE));
	}

	public static String getCode(Object jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		JSONObject data = transferToFastJSON(jsonObj);
		return data.getString(CODE);
	}

	public static String getMessage(Object jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		JSONObject data = transferToFastJSON(jsonObj);
		// A fail map with message timeout gives [500] timeout; a missing message appears as null.
		return "[" + data.getString(CODE) + "] " + data.getString(MESSAGE);
	}

	public static String getSimpleMessage(Object jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		JSONObject data = transferToFastJSON(jsonObj);
		return data.getString(MESSAGE);
	}

	public static JSONObject getData(Object jsonObj) {
		JSONObject fastJSON = jsonObj == null ? null : transferToFastJSON(jsonObj);
		JSONObject data = fastJSON == null ? null : fastJSON.getJSONObject(DATA);
		if (jsonObj != null && data != null) {
			return data;
		}
		// A null input, or a result with no data object, raises ArgumentException carrying
		// getMessage of the input, e.g. 数据获取失败,[500] timeout, or 数据获取失败,null for a null input.
		throw new ArgumentException(BaseCode.ARGS_LOGIC_FAIL.build("数据获取失败," + getMessage(jsonObj)));
	}

	public static JSONArray getArrayData(Object jsonObj) {
		JSONObject fastJSON = jsonObj == null ? null : transferToFastJSON(jsonObj);
		// The same contract as getData, but data must be a JSON array.
		JSONArray data = fastJSON == null ? null : fastJSON.getJSONArray(DATA);
		if (jsonObj != null && data != null) {
			return data;
		}
		throw new ArgumentException(BaseCode.ARGS_LOGIC_FAIL.build("数据获取失败," + getMessage(jsonObj)));
	}

	private static JSONObject transferToFastJSON(Object jsonObj) {
		JSONObject data = null;
		if (jsonObj instanceof JSONObject) {
			data = (JSONObject) jsonObj;
		} else if (jsonObj instanceof String) {
			data = JSONObject.parseObject((String) jsonObj);
		} else {
			// Any other object, such as a Map, is converted field by field.
			data = (JSONObject) JSON.toJSON(jsonObj);
		}
		return data;
	}
}
