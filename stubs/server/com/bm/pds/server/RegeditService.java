// Part of the backend stand-in (see BackendServer): /ATRE/mobi/RegeditService/*.
package com.bm.pds.server;

import java.util.Map;

/** Drug registrations and a member's frequent bid areas. */
public class RegeditService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		// bids
		// registrations
		case "queryRegedit":
			return Registrations.query(params);
		case "selRegeditByCondition":
			return Registrations.search(params);
		case "queryRegeditInfo":
			return Registrations.info(params);
		default:
			return null;
		}
	}
}
