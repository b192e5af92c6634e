/*
 * Stand-in for the ShareSDK sign-in/share service, written from this app's callers. A platform
 * becomes valid once asked for its user; its user id is derived from its name. The listener hears
 * the outcome on the main thread, as a reply from the service would come.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private final SharedPreferences authorised;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.name = name;
		authorised = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
		if (isValid()) {
			db.userId = userId();
		}
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return authorised.getBoolean(name, false);
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disable) {
		// client or web sign-in: the same here
	}

	// Signs in when needed and answers with the user's info.
	public void showUser(String account) {
		authorised.edit().putBoolean(name, true).apply();
		db.userId = userId();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("nickname", name + " user");
		complete(ACTION_USER_INFOR, res);
	}

	private String userId() {
		return name.toLowerCase() + "_openid";
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	public static class ShareParams {
		private String title;
		private String text;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
