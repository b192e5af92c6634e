// Part of the backend stand-in (see BackendServer): /ATRE/mobi/UpdatePassService/*.
package com.bm.pds.server;

import java.util.Map;

/** A member changes the password, giving the old one. */
public class UpdatePassService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "reset": {
			Map<String, Object> user = Seed.find("users", "memberId", params.get("memId"));
			if (user == null) {
				return Service.fail("请先登录");
			}
			if (!Seed.str(user, "password").equals(params.get("oldPass"))) {
				return Service.fail("原始密码错误");
			}
			user.put("password", params.get("newPass"));
			return Service.ok();
		}
		default:
			return null;
		}
	}
}
