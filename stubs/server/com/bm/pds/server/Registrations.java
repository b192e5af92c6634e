// Part of the backend stand-in (see BackendServer): the drug registrations that RegeditService
// answers.
package com.bm.pds.server;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registrations of the seed table registrations.json, each with its state history (states, oldest
 * first; the last is the current state). A member follows one with a type-1 row of "actions"; the
 * table "regedit_seen" keeps how many states the member had when last opening its detail, and a
 * followed registration with more states than that has news (hint "true").
 */
public final class Registrations {

	/** The state labels by code 1..9. */
	static final String[] STATES = { "", "已受理", "在审评", "待审批", "在审批", "审批完成-在制证", "制证完毕-待发批件",
			"制证完毕-待交回旧证", "制证完毕-已发批件", "已备案" };

	private Registrations() {
	}

	/**
	 * queryRegedit: the list, or with memberId that member's followed ones. The filter's state is
	 * its spinner position + 1 (2 is 已受理, state 1); its years go back nine years, the last
	 * meaning that year and before.
	 */
	static Map<String, Object> query(Map<String, String> params) {
		String member = params.get("memberId");
		int state = Seed.number(params.get("applyState"), 0) - 1;
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> row : Seed.table("registrations")) {
			if (member != null && MemberActionService.find(member, "1", Seed.str(row, "regeditId")) == null
					|| !matches(row, params.get("drugType"), params.get("applyType"), params.get("undertakeDate"), 9)
					|| state >= 1 && state <= 9 && !String.valueOf(state).equals(state(row))) {
				continue;
			}
			rows.add(Service.obj("regeditId", row.get("regeditId"), "drugName", row.get("drugName"),
					"prodctionCompany", row.get("prodctionCompany"), "applyDate", row.get("undertakeDate"),
					"applyState", state(row), "hint", String.valueOf(member != null && hasNews(member, row))));
		}
		return Service.ok(Service.page(rows, params.get("page"), Seed.number(params.get("rows"), 15)));
	}

	/** selRegeditByCondition: the search by key (name or company), paged by 15; years go back eight. */
	static Map<String, Object> search(Map<String, String> params) {
		String key = params.get("key") == null ? "" : params.get("key");
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> row : Seed.table("registrations")) {
			if (!(Seed.str(row, "drugName").contains(key) || Seed.str(row, "prodctionCompany").contains(key))
					|| !matches(row, params.get("drugType"), params.get("applyType"), params.get("applyDate"), 8)) {
				continue;
			}
			String state = state(row);
			rows.add(Service.obj("regeditId", row.get("regeditId"), "drugName", row.get("drugName"),
					"prodctionCompany", row.get("prodctionCompany"), "adaptation", row.get("adaptation"),
					"applyDate", row.get("undertakeDate"), "applyState", state,
					"applyStateName", STATES[Integer.parseInt(state)], "newState", STATES[Integer.parseInt(state)]));
		}
		Map<String, Object> page = Service.page(rows, params.get("page"), 15);
		page.put("total", String.valueOf(rows.size()));
		return Service.ok(page);
	}

	/** queryRegeditInfo: the registration and its state history; a known member has now seen it. */
	static Map<String, Object> info(Map<String, String> params) {
		Map<String, Object> row = Seed.find("registrations", "regeditId", params.get("regeditId"));
		if (row == null) {
			return Service.ok();
		}
		List<Object> states = new ArrayList<>();
		for (Map<String, Object> s : states(row)) {
			states.add(Service.obj("regeditStateId", row.get("regeditId") + "-" + states.size(), "regeditId",
					row.get("regeditId"), "applyState", Integer.valueOf(Seed.str(s, "applyState")), "applyDate",
					s.get("applyDate")));
		}
		String member = params.get("memberId");
		if (Seed.find("users", "memberId", member) != null) {
			Map<String, Object> seen = seen(member, row);
			if (seen == null) {
				Seed.table("regedit_seen").add(seen = Service.obj("memberId", member, "regeditId", row.get("regeditId")));
			}
			seen.put("states", String.valueOf(states.size()));
		}
		String state = state(row);
		return Service.ok(Service.obj("regeidt", Service.obj("regeditId", row.get("regeditId"), "drugName",
				row.get("drugName"), "prodctionCompany", row.get("prodctionCompany"), "accepted", row.get("accepted"),
				"applyType", row.get("applyType"), "undertakeDate", row.get("undertakeDate"), "regeditType",
				row.get("regeditType"), "drugType", row.get("drugType"), "adaptation", row.get("adaptation"),
				"applyStateName", STATES[Integer.parseInt(state)], "applyState", state, "companyId",
				row.get("companyId")), "state", states));
	}

	/**
	 * Whether the row has the drug type, apply type and year asked (null: any); the oldest year a
	 * screen offers (this year - back) stands for that year and before.
	 */
	private static boolean matches(Map<String, Object> row, String drugType, String applyType, String year, int back) {
		String rowYear = Seed.str(row, "undertakeDate").substring(0, 4);
		return (drugType == null || drugType.equals(row.get("drugType")))
				&& (applyType == null || applyType.equals(row.get("applyType")))
				&& (year == null || year.equals(rowYear) || Seed.number(year, 0) == Year.now().getValue() - back
						&& rowYear.compareTo(year) < 0);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> states(Map<String, Object> row) {
		return (List<Map<String, Object>>) row.get("states");
	}

	/** The current state's code. */
	private static String state(Map<String, Object> row) {
		List<Map<String, Object>> states = states(row);
		return Seed.str(states.get(states.size() - 1), "applyState");
	}

	private static boolean hasNews(String member, Map<String, Object> row) {
		return Seed.number(Seed.str(seen(member, row), "states"), 0) < states(row).size();
	}

	private static Map<String, Object> seen(String member, Map<String, Object> row) {
		for (Map<String, Object> seen : Seed.table("regedit_seen")) {
			if (member.equals(seen.get("memberId")) && row.get("regeditId").equals(seen.get("regeditId"))) {
				return seen;
			}
		}
		return null;
	}
}
