// Part of the backend stand-in (see BackendServer): /ATRE/mobi/SearchCompanyService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The company tab: areas, a member's shortcuts (table "shortcuts" as {memberId, id}, plus the
 * actions of type 2 that template 2's "+" stores), hot companies by area and the search by name.
 */
public class SearchCompanyService implements Service {

	/** Hot companies a page (the tab's 4) and search results a page. */
	static final int HOT_PAGE = 4;
	static final int SEARCH_PAGE = 3;

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "init": {
			List<Object> areas = new ArrayList<>();
			List<String> names = new ArrayList<>();
			names.add("全国");
			for (Map<String, Object> company : Seed.table("companies")) {
				if (!names.contains(Seed.str(company, "area"))) {
					names.add(Seed.str(company, "area"));
				}
			}
			for (String name : names) {
				areas.add(Service.obj("areaName", name));
			}
			List<Object> shortcuts = new ArrayList<>();
			for (String id : shortcutIds(params.get("memId"))) {
				Map<String, Object> company = Seed.find("companies", "id", id);
				shortcuts.add(Service.obj("id", id, "name", company.get("companyName"),
						"company_abbreviation", company.get("abbreviation"),
						"img", BackendServer.url(Seed.str(company, "img")), "template", company.get("template")));
			}
			List<Object> all = new ArrayList<>();
			for (Map<String, Object> company : Seed.table("companies")) {
				all.add(row(company));
			}
			return Service.ok(Service.obj("company", Service.obj("total", all.size(), "rows", all),
					"area", areas, "shortcutList", shortcuts));
		}
		case "searchHot": {
			String area = params.get("area");
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> company : Seed.table("companies")) {
				if ("全国".equals(area) || Seed.str(company, "area").equals(area)) {
					rows.add(row(company));
				}
			}
			return Service.ok(Service.page(rows, params.get("page"), HOT_PAGE));
		}
		case "search": {
			String name = params.get("name") == null ? "" : params.get("name");
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> company : Seed.table("companies")) {
				if (Seed.str(company, "companyName").contains(name)) {
					rows.add(row(company));
				}
			}
			return Service.ok(Service.page(rows, params.get("page"), SEARCH_PAGE));
		}
		case "addShortcut": {
			String member = params.get("memId");
			if (Seed.find("users", "memberId", member) == null) {
				return Service.fail("请先登录");
			}
			if (Seed.find("companies", "id", params.get("cid")) == null) {
				return Service.fail("没有该企业");
			}
			if (shortcutIds(member).contains(params.get("cid"))) {
				return Service.fail("已添加快捷");
			}
			Seed.table("shortcuts").add(Service.obj("memberId", member, "id", params.get("cid")));
			return Service.ok();
		}
		case "deleteShortcut": {
			boolean removed = false;
			for (String table : new String[] { "shortcuts", "actions" }) {
				for (Iterator<Map<String, Object>> it = Seed.table(table).iterator(); it.hasNext();) {
					if (isShortcut(table, it.next(), params.get("memId"), params.get("cid"))) {
						it.remove();
						removed = true;
					}
				}
			}
			return removed ? Service.ok() : Service.fail("没有该快捷");
		}
		default:
			return null;
		}
	}

	/** A company as the hot list and the search list show it. */
	private static Map<String, Object> row(Map<String, Object> company) {
		return Service.obj("id", company.get("id"), "name", company.get("companyName"),
				"img", BackendServer.url(Seed.str(company, "img")), "template", company.get("template"));
	}

	/** The member's shortcut company ids, in the order they were added. */
	private static List<String> shortcutIds(String member) {
		List<String> ids = new ArrayList<>();
		for (String table : new String[] { "shortcuts", "actions" }) {
			for (Map<String, Object> row : Seed.table(table)) {
				if (isShortcut(table, row, member, null) && !ids.contains(Seed.str(row, "id"))) {
					ids.add(Seed.str(row, "id"));
				}
			}
		}
		return ids;
	}

	/** Whether the row is a shortcut of the member (to this company, unless company is null). */
	private static boolean isShortcut(String table, Map<String, Object> row, String member, String company) {
		return Seed.str(row, "memberId").equals(member) && (company == null || Seed.str(row, "id").equals(company))
				&& ("shortcuts".equals(table) || "2".equals(Seed.str(row, "type")));
	}
}
