/*
 * Callback that takes a share platform together with the parameters to share to it.
 */
package com.bm.pds.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 *描述：分享回调
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
