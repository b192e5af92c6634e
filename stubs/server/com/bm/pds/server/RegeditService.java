// Part of the backend stand-in (see BackendServer): /ATRE/mobi/RegeditService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Drug registrations and a member's frequent bid areas. */
public class RegeditService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		// bids
		case "selWinBiddingAreaOrPro": {
			List<Object> titles = new ArrayList<>();
			for (Map<String, Object> often : Seed.table("bid_frequent")) {
				if (Seed.str(often, "memberId").equals(params.get("memberId"))) {
					titles.add(often);
				}
			}
			return Service.ok(titles.toArray());
		}
		case "addWinBiddingAreaOrPro": {
			String member = params.get("memberId");
			if (Seed.find("users", "memberId", member) == null) {
				return Service.fail("请先登录");
			}
			int aid = 1;
			for (Map<String, Object> often : Seed.table("bid_frequent")) {
				if (Seed.str(often, "memberId").equals(member) && Seed.str(often, "title").equals(params.get("title"))) {
					return Service.fail("失败，常用已存在");
				}
				aid = Math.max(aid, Seed.number(Seed.str(often, "aid"), 0) + 1);
			}
			Seed.table("bid_frequent").add(Service.obj("aid", String.valueOf(aid), "memberId", member,
					"actionType", params.get("actionType"), "title", params.get("title")));
			return Service.ok();
		}
		case "delWinBiddingAreaOrPro": {
			for (Map<String, Object> often : Seed.table("bid_frequent")) {
				if (Seed.str(often, "memberId").equals(params.get("memberId")) && Seed.str(often, "aid").equals(params.get("aid"))) {
					Seed.table("bid_frequent").remove(often);
					return Service.ok();
				}
			}
			return Service.fail("失败，没有这条常用");
		}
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
