// Part of the backend stand-in (see BackendServer): /ATRE/mobi/MessageInfoService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.Map;

/**
 * Members (table "users": account, password, email, telphone, memberId, state, shareState and
 * openId, the QQ / Weibo user id a member signs in with) and their feedback (table "feedback").
 */
public class MessageInfoService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "LoginInfo": {
			Map<String, Object> user = Seed.find("users", "account", params.get("userAccount"));
			if (user == null || !Seed.str(user, "password").equals(params.get("userPwd"))) {
				return Service.fail("用户名或密码错误");
			}
			return Service.ok(member(user));
		}
		case "otherLoginInfo":
			return byOpenId(params.get("userAccount")) == null ? Service.fail("该账号未绑定会员")
					: Service.ok();
		case "otherLoginMessage": {
			// the company tab asks with a member's own account, the login with a QQ / Weibo id
			Map<String, Object> user = byOpenId(params.get("userAccount"));
			if (user == null) {
				user = Seed.find("users", "account", params.get("userAccount"));
			}
			return user == null ? Service.fail("该账号未绑定会员") : Service.ok(member(user));
		}
		case "updateOtherMemShare":
			return share(byOpenId(params.get("userAccount")));
		case "updateMemShare":
			return share(Seed.find("users", "memberId", params.get("memId")));
		case "RegisterInfo": {
			String account = params.get("userAccount");
			if (account == null || account.isEmpty()) {
				return Service.fail("请输入账号");
			}
			if (Seed.find("users", "account", account) != null) {
				return Service.fail("该账号已被注册");
			}
			int id = 0;
			for (Map<String, Object> user : Seed.table("users")) {
				id = Math.max(id, Seed.number(Seed.str(user, "memberId"), 0));
			}
			Seed.table("users").add(Service.obj("memberId", String.valueOf(id + 1), "account", account,
					"password", params.get("userPwd"), "email", params.get("email"), "telphone",
					params.get("telphone"), "state", "0", "shareState", "0"));
			return Service.ok();
		}
		case "MessageInfo": {
			String content = params.get("messageContent");
			if (content == null || content.trim().isEmpty()) {
				return Service.fail("请输入反馈内容");
			}
			Seed.table("feedback").add(Service.obj("memId", params.get("memId"), "phone", params.get("phone"),
					"messageContent", content));
			return Service.reply("000000", "感谢您的反馈", new ArrayList<>());
		}
		default:
			return null;
		}
	}

	/** A member as the app reads it after signing in. */
	static Map<String, Object> member(Map<String, Object> user) {
		return Service.obj("memberId", Seed.str(user, "memberId"), "account", Seed.str(user, "account"),
				"password", Seed.str(user, "password"), "email", Seed.str(user, "email"), "telphone",
				Seed.str(user, "telphone"), "state", Seed.str(user, "state"), "shareState",
				Seed.str(user, "shareState"));
	}

	/** The member who signs in with this QQ / Weibo user id, or null. */
	private static Map<String, Object> byOpenId(String openId) {
		return openId == null || openId.isEmpty() ? null : Seed.find("users", "openId", openId);
	}

	/** Marks the member as having shared the app. */
	private static Map<String, Object> share(Map<String, Object> user) {
		if (user == null) {
			return Service.fail("请先登录");
		}
		user.put("state", "1");
		user.put("shareState", "1");
		return Service.ok();
	}
}
