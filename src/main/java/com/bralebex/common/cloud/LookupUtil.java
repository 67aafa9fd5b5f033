/*
 * Caches dictionary values fetched from a cloud lookup service, keyed by lookup type concatenated
 * with lookup code. A whole type is reloaded when it was never loaded or was loaded more than 30
 * minutes ago. getValue is the only public entry and is synchronized, so both static maps are
 * touched only under the class lock. A response code of 700 marks a token failure, which triggers
 * one token refresh and one refetch; any other failure on the first attempt is wrapped in
 * RuntimeException.
 */
package com.bralebex.common.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.common.base.exception.LookupException;
import com.bralebex.common.http.EasyHttpBuilder;
import com.bralebex.common.http.Response;
import com.bralebex.common.scf.CommonProperty;
import com.bralebex.common.scf.InteractionUtil;
import com.bralebex.common.scf.TokenUtil;
import com.bralebex.common.time.DateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>lookup与字典工具类</p>
 * 
 */
public class LookupUtil {

	private static long DEFAULT_EXPIRE_MINUTES = 30;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms.
	 */
	private static long EXPIRE_TIME_MS = DEFAULT_EXPIRE_MINUTES * 60 * 1000; // lookup默认过期时间30分钟
	
	// lookup code -> value
	private static final Map<String, String> lookupValues = new HashMap<String, String>(1000);
	// lookup拉取数据的时间
	private static final Map<String, Long> lookupBirthTime = new HashMap<String, Long>(100);
		
	/**
	 * <p>得到字典的值</p>
	 * 
	 * @throws LookupException 刷新Token后仍加载失败
	 * @throws RuntimeException 请求服务端错误
	 */
	public static synchronized String getValue(String lookupType, String lookupCode) {
		refreshLookupValues(lookupType);
		// Keys are plain concatenation, so type "A" with code "BC" and type "AB" with code "C"
		// share the key "ABC". A code that is not cached returns null.
		return lookupValues.get(lookupType + lookupCode);
	}
	
	/**
	 * <p>刷新字典值, 每次查询前执行该方法</p>
	 */
	private static void refreshLookupValues(String lookupType) {
		Long birthTime = lookupBirthTime.get(lookupType);
		if (birthTime == null) {
			// 首次加载, load
			loadingLookupValues(lookupType);
		} else {
			// 检查lookup是否已经过期
			boolean isExpired = DateUtil.now().getTime() - birthTime > EXPIRE_TIME_MS;
			if (isExpired) {
				loadingLookupValues(lookupType);
			}
		}
	}

	private static void fetchLookupValues(String lookupType, String accessToken) {
		String url = CommonProperty.getCloudLookupUrl() + "?lookupType=" + lookupType;
		Response response = EasyHttpBuilder.build().auth(accessToken).get(url);
		JSONObject json = response.json();
		if (InteractionUtil.isSuccess(json)) {
			// 更新lookup
			JSONArray arrayData = InteractionUtil.getArrayData(json);
			JSONObject lookup = null;
			String lookupCode = null;
			String lookupValue = null;
			for (int i = 0; i < arrayData.size(); i++) {
				lookup = arrayData.getJSONObject(i);
				lookupCode = lookup.getString("lookupCode");
				lookupValue = lookup.getString("lookupValue");
				// Entries are only added or overwritten, so codes removed on the server stay
				// cached.
				lookupValues.put(lookupType + lookupCode, lookupValue);
			}
			// The load time is stamped only after a successful fetch, so a failed load is
			// attempted again on the next call.
			lookupBirthTime.put(lookupType, DateUtil.now().getTime());
		} else {
			// 加载lookup失败
			String errorMsg = "Get lookup[" + lookupType + "] failed, \n" +
					"Server response:[" + response.text() + "]";
			// Code 700 is the signal for an invalid token and sets the flag that the caller checks
			// before retrying.
			if ("700".equals(InteractionUtil.getCode(json))) {
				// 错误由token失效而产生, 跳到外层重新获取Token, 并初始化lookup
				throw new LookupException(errorMsg, true);
			} else {
				// 请求服务端错误, 不再重试
				throw new LookupException(errorMsg);
			}
		}
	}
	
	/**
	 * <p>加载lookup值, 最多加载2次
	 * <li>1: 第一次调用</li>
	 * <li>2: 当token失效时立即刷新并重新拉取lookup数据</li>
	 * <li>3: 还失败抛异常</li></p>
	 */
	private static void loadingLookupValues(String lookupType) {
		String accessToken = null;
		try {
			// 获取云端token
			accessToken = TokenUtil.getCloudToken();
			fetchLookupValues(lookupType, accessToken);
		} catch (LookupException e) {
			// lookup加载异常, e.isTokenCaused()为true则token失效造成的
			if (e.isTokenCaused()) {
				System.out.println(e.getMessage());
				TokenUtil.refreshCloudToken(); // 刷新token, 并重新拉取lookup数据
				accessToken = TokenUtil.getCloudToken();
				System.out.println("Refresh token finished, re-get lookup with refreshed access token");
				// If this second attempt fails, its LookupException propagates unwrapped and no
				// further retry is made.
				fetchLookupValues(lookupType, accessToken);
			} else {
				throw new RuntimeException(e);
			}
		}
	}

}
