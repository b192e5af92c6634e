// Part of the backend stand-in (see BackendServer): /ATRE/mobi/UseHelpService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.Map;

/** The help page's HTML, from table "help". */
public class UseHelpService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "useHelp":
			return Service.reply("000000", "成功", new ArrayList<Object>(Seed.table("help")));
		default:
			return null;
		}
	}
}
