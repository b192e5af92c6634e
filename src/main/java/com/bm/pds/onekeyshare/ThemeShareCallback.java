/*
 * Callback that receives a map from each platform to its own share-parameter map.
 */
package com.bm.pds.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareParamsMap);

}
