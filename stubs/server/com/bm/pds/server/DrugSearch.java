// Part of the backend stand-in (see BackendServer): the drug search and a drug's detail
// (SreachDrugInfoService's sreachDrugInfo, sreachTotalDrugInfo, sreachTuiDrugInfo,
// DrugInfoBycauseId).
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products searched are drugs.json followed by drugs_more.json (more makes and names); a
 * product's 增补 regions are in drug_regions.json, its sales companies in drug_sales.json.
 */
final class DrugSearch {

	private DrugSearch() {
	}

	/** All products, drugs.json first. */
	static List<Map<String, Object>> products() {
		List<Map<String, Object>> all = new ArrayList<>(Seed.table("drugs"));
		all.addAll(Seed.table("drugs_more"));
		return all;
	}

	/**
	 * The products the search parameters select: the text by type (1 name, 2 label, 3 approval
	 * number), drugType, healthType and basicType (1 国家, 2 增补, 3 非), and drugName if sent.
	 */
	static List<Map<String, Object>> matching(Map<String, String> params) {
		String type = params.getOrDefault("type", "1");
		String field = "2".equals(type) ? "label" : "3".equals(type) ? "approvalNumber" : "drugName";
		String text = params.get("2".equals(type) ? "label" : "3".equals(type) ? "approvalNember" : "name");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> drug : products()) {
			if (Seed.str(drug, field).toUpperCase().contains(text == null ? "" : text.trim().toUpperCase())
					&& sent(params, "drugType", Seed.str(drug, "type"))
					&& sent(params, "healthType", kind(drug, "医保"))
					&& sent(params, "basicType", kind(drug, "基药"))
					&& sent(params, "drugName", Seed.str(drug, "drugName"))) {
				found.add(drug);
			}
		}
		return found;
	}

	private static boolean sent(Map<String, String> params, String name, String value) {
		return params.get(name) == null || params.get(name).equals(value);
	}

	/** "1" national, "2" regional (增补) only, "3" none, for 医保 or 基药. */
	static String kind(Map<String, Object> drug, String what) {
		String national = Seed.str(drug, "医保".equals(what) ? "harea" : "darea");
		if (!national.startsWith("非")) {
			return "1";
		}
		return regions(drug, what).isEmpty() ? "3" : "2";
	}

	static List<Map<String, Object>> regions(Map<String, Object> drug, String what) {
		List<Map<String, Object>> regions = new ArrayList<>();
		for (Map<String, Object> region : Seed.table("drug_regions")) {
			if (Seed.str(region, "clausesId").equals(Seed.str(drug, "id")) && what.equals(region.get("kind"))) {
				regions.add(region);
			}
		}
		return regions;
	}

	/** A product as the result lists show it, with its 医保 / 基药 badge texts. */
	static Map<String, Object> product(Map<String, Object> drug) {
		Map<String, Object> row = Drugs.row(drug);
		String health = kind(drug, "医保");
		String basic = kind(drug, "基药");
		row.put("healthTypes", "1".equals(health) ? drug.get("harea") : "2".equals(health) ? "增补医保" : "非医保");
		row.put("basicTypes", "1".equals(basic) ? drug.get("darea") : "2".equals(basic) ? "增补基药" : "非基药");
		return row;
	}

	/** sreachDrugInfo: the names of the matching products with their counts, 24 a page. */
	static Map<String, Object> groups(Map<String, String> params) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (Map<String, Object> drug : matching(params)) {
			counts.merge(Seed.str(drug, "drugName"), 1, Integer::sum);
		}
		List<Object> groups = new ArrayList<>();
		for (Map.Entry<String, Integer> name : counts.entrySet()) {
			groups.add(Service.obj("drugName", name.getKey(), "nameTotal", String.valueOf(name.getValue())));
		}
		Map<String, Object> page = Service.page(groups, params.get("page"), 24);
		page.put("total", String.valueOf(groups.size()));
		return Service.ok(page);
	}

	/** sreachTotalDrugInfo: the first "rows" products of one name (drugName). */
	static Map<String, Object> groupProducts(Map<String, String> params) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> drug : matching(params)) {
			rows.add(product(drug));
		}
		Map<String, Object> page = Service.page(rows, "1", Seed.number(params.get("rows"), 15));
		page.put("total", String.valueOf(rows.size()));
		return Service.ok(page);
	}

	/** sreachTuiDrugInfo: the matching products marked recommend. */
	static Map<String, Object> recommended(Map<String, String> params) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> drug : matching(params)) {
			if ("1".equals(drug.get("recommend"))) {
				rows.add(product(drug));
			}
		}
		return Service.ok(Service.obj("total", String.valueOf(rows.size()), "rows", rows));
	}

	/**
	 * DrugInfoBycauseId: the product's 医保 and 基药 entries, detail, sales companies by area and
	 * "看了还看" (the other names of its type, the first "rows").
	 */
	static Map<String, Object> detail(Map<String, String> params) {
		Map<String, Object> drug = null;
		for (Map<String, Object> d : products()) {
			if (Seed.str(d, "id").equals(params.get("clausesId"))) {
				drug = d;
			}
		}
		if (drug == null) {
			return Service.ok();
		}
		List<Object> health = new ArrayList<>();
		if ("1".equals(kind(drug, "医保"))) {
			health.add(Service.obj("healtharea", "国家医保", "healthType", drug.get("harea"),
					"limitThat", Seed.str(drug, "limitThat")));
		}
		for (Map<String, Object> region : regions(drug, "医保")) {
			health.add(Service.obj("healtharea", region.get("area") + "增补医保", "healthType", region.get("level"),
					"limitThat", region.get("limitThat")));
		}
		List<Object> basic = new ArrayList<>();
		if ("1".equals(kind(drug, "基药"))) {
			basic.add(Service.obj("drugarea", "国家基药"));
		}
		for (Map<String, Object> region : regions(drug, "基药")) {
			basic.add(Service.obj("drugarea", region.get("area") + "增补基药"));
		}
		Map<String, Object> producer = Seed.find("companies", "id", drug.get("companyId"));
		Map<String, Object> detail = Service.obj("clausesId", drug.get("id"), "drugName", drug.get("drugName"),
				"standard", drug.get("standard"), "agentType", drug.get("form"),
				"approvalNumber", drug.get("approvalNumber"), "companyName", Seed.str(producer, "companyName"),
				"companyId", drug.get("companyId"), "template", Seed.str(producer, "template"),
				"intro", Seed.str(drug, "intro"), "cExplain", Seed.str(drug, "cExplain"));
		Map<String, List<Object>> areas = new LinkedHashMap<>();
		for (Map<String, Object> sale : Seed.table("drug_sales")) {
			if (Seed.str(sale, "clausesId").equals(Seed.str(drug, "id"))) {
				Map<String, Object> company = Seed.find("companies", "id", sale.get("companyId"));
				areas.computeIfAbsent(Seed.str(sale, "area"), a -> new ArrayList<>()).add(Service.obj(
						"area", sale.get("area"), "companyName", Seed.str(company, "companyName"),
						"companyId", sale.get("companyId"), "template", Seed.str(company, "template")));
			}
		}
		List<Object> sales = new ArrayList<>();
		for (List<Object> rows : areas.values()) {
			sales.add(Service.obj("total", String.valueOf(rows.size()), "rows", rows));
		}
		List<Object> others = new ArrayList<>();
		for (Map<String, Object> d : products()) {
			if (Seed.str(d, "type").equals(Seed.str(drug, "type"))
					&& !Seed.str(d, "drugName").equals(Seed.str(drug, "drugName"))) {
				others.add(product(d));
			}
		}
		Map<String, Object> seen = Service.page(others, "1", Seed.number(params.get("rows"), 15));
		seen.put("total", String.valueOf(others.size()));
		return Service.ok(Service.obj("listhealth1", health, "listbasicDrug1", basic, "drugDetail", List.of(detail),
				"saleslist", sales, "mediclist", List.of(seen)));
	}
}
