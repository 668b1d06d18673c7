package com.vallalia.travelplan.myinfo.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.util.DateFormatUtils;
import com.vallalia.travelplan.common.DeviceInfo;

/**
 * 封装接口请求的参数。
 */
public final class RequestParams {

	/**
	 * 构建请求参数。
	 * <p>存在vid、pid、cid、uid、v、cp、format、ke、ss等参数。</p>
	 * @param isNavHot  如果是，则cp=2；否则，cp=0。<br/>
	 * @param packageName 作为format参数的值。
	 */
	public static JSONObject buildParams(Context context, boolean isNavHot, String packageName) {
		// A null context yields this empty object, with no keys at all.
		JSONObject params = new JSONObject();

		if (context != null) {
			
			// vid 版本号
			params.put("vid", DeviceInfo.getVersionCodeText(context));
			
			// pid 产品id
			params.put("pid", "10010");
			
			// cid 渠道id
			params.put("cid", "C1050");
			
			// uid 用户ID
			params.put("uid", DeviceInfo.getMacAddress(context));
			
			// v 协议版本号,当前为1
			params.put("v", "1");
			
			// cp is put as an Integer, while vid, pid, cid, uid and v are Strings.
			if(isNavHot) {
				// cp 平台版本
				params.put("cp", 2);
			} else {
				params.put("cp", 0);
			}
			// Unlike the other keys, format takes the caller's packageName and may be null.
			params.put("format", packageName);
			
			// ke 日期
			params.put("ke", DateFormatUtils.formatTime(System.currentTimeMillis(),"yyyy-MM-dd"));
			
			// ss 分辨率
            params.put("ss", DeviceInfo.getResolution());
		}

		return params;
	}
}
