// Part of the backend stand-in (see BackendServer): /ATRE/mobi/ContactUsService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.Map;

/** The contact details (phone, QQ, WeChat, email, address, remark HTML), from table "contact". */
public class ContactUsService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "linkUs":
			return Service.reply("000000", "成功", new ArrayList<Object>(Seed.table("contact")));
		default:
			return null;
		}
	}
}
