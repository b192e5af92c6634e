// Part of the backend stand-in (see BackendServer): /ATRE/mobi/MemberActionService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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
		// 收藏 (CollectionActivity's four tabs)
		case "MemberActionGroup": {
			String type = params.get("memberActionType");
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> action : Seed.table("actions")) {
				if (Seed.str(action, "memberId").equals(params.get("memberId")) && Seed.str(action, "type").equals(type)) {
					Map<String, Object> row = favoured(type, Seed.str(action, "id"));
					if (row != null) {
						rows.add(row);
					}
				}
			}
			// bids come whole (their tab sends no page and replaces its list), the others 15 a page
			return Service.ok("7".equals(type) ? Service.page(rows, "1", rows.size())
					: Service.page(rows, params.get("page"), 15));
		}
		default:
			return null;
		}
	}

	/**
	 * The favoured item of this type (3 drug, 7 bid, 5 news, 6 company) as its tab shows it, with
	 * actionId = the item's id; null if it is gone.
	 */
	private static Map<String, Object> favoured(String type, String id) {
		Map<String, Object> row = null;
		if ("3".equals(type)) {
			for (Map<String, Object> drug : DrugSearch.products()) {
				if (Seed.str(drug, "id").equals(id)) {
					row = Drugs.row(drug);
				}
			}
		} else if ("7".equals(type)) {
			Map<String, Object> bid = Seed.find("bids", "biddingId", id);
			row = bid == null ? null : WinDiddingService.row(bid);
		} else if ("5".equals(type)) {
			Map<String, Object> news = Seed.find("news", "id", id);
			row = news == null ? null : Service.obj("newsTitle", news.get("title"), "newsAuthor", news.get("author"),
					"createDate", news.get("date"), "newsImg", BackendServer.url(Seed.str(news, "img")));
		} else if ("6".equals(type)) {
			Map<String, Object> company = Seed.find("companies", "id", id);
			row = company == null ? null : Service.obj("companyName", company.get("companyName"),
					"img_cover", BackendServer.url(Seed.str(company, "cover")), "template", company.get("template"));
		}
		if (row != null) {
			row.put("actionId", id);
		}
		return row;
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
