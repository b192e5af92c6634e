// Part of the backend stand-in (see BackendServer): /ATRE/mobi/ResetPassService/*.
package com.bm.pds.server;

import java.util.Map;

/** A forgotten password: the reset mail goes to a member's registered email. */
public class ResetPassService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "reset":
			return Seed.find("users", "email", params.get("email")) == null ? Service.fail("此邮箱没有注册")
					: Service.ok();
		default:
			return null;
		}
	}
}
