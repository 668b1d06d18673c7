package com.vallalia.travelplan.book.util;

import android.net.Uri;

/**
 * APN 接入点（Wap/Net）
 */
public final class GmAPN {
	/**
	 * Preferred-APN row of the telephony carriers provider.
	 */
	private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * Cursor column indices follow this order: name, apn, proxy, port.
	 */
	private static final String[] PROJECTION = new String[] { "name", "apn", "proxy", "port" };

	public enum ApnTag {
		/* cmwap/cmnet china mobile */
		CMWAP, CMNET,

		/* uniwap/uninet china unicom */
		UNIWAP, UNINET,

		/* ctwap/ctnet china telecom */
		CTWAP, CTNET,

		/* 3gwap/3gnet 3g网络 */
		_3GWAP, _3GNET,

		/* internet */
		INTERNET,

		UNKNOW
	}
}
