// Part of the backend stand-in (see BackendServer): /ATRE/mobi/MemberActionService/*.
package com.bm.pds.server;

import java.util.Iterator;
import java.util.Map;

/**
 * A member's actions, kept in the table "actions" as {memberId, type, id}: 1 follows a
 * registration, 3 collects a drug, 5 a news article, 6 a company, 7 a bid.
 */
public class MemberActionService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "memberAction": {
			String member = params.get("userId");
			if (Seed.find("users", "memberId", member) == null) {
				return Service.fail("请先登录");
			}
			if (find(member, params.get("ActionType"), params.get("regeditId")) != null) {
				return Service.fail("已收藏");
			}
			Seed.table("actions").add(Service.obj("memberId", member, "type", params.get("ActionType"),
					"id", params.get("regeditId")));
			return Service.ok();
		}
		case "delMemberAction": {
			Map<String, Object> action = find(params.get("memberId"), params.get("actionType"), params.get("regeditId"));
			if (action == null) {
				return Service.fail("没有这条记录");
			}
			Seed.table("actions").remove(action);
			return Service.ok();
		}
		default:
			return null;
		}
	}

	/** The member's action of this type on this id, or null. */
	static Map<String, Object> find(String member, String type, String id) {
		for (Iterator<Map<String, Object>> it = Seed.table("actions").iterator(); it.hasNext();) {
			Map<String, Object> action = it.next();
			if (Seed.str(action, "memberId").equals(member) && Seed.str(action, "type").equals(type)
					&& Seed.str(action, "id").equals(id)) {
				return action;
			}
		}
		return null;
	}
}
