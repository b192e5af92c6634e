// Part of the backend stand-in (see BackendServer): the catalogues 医保 (directoryName 1), 基药 (2)
// and 低价 (3), from data/catalogue.json (one row per drug of a catalogue: the areas whose
// catalogue holds it, its category type1 / type2 and its limit) over the drugs of drugs.json.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A catalogue's areas, its categories per drug type, and the drugs of a category, paged. */
final class Catalogues {

	private Catalogues() {
	}

	/** ProductionDrugService/DirectoryMassage: the areas with a catalogue of their own (国家 aside). */
	static Map<String, Object> areas(Map<String, String> params) {
		Set<String> areas = new LinkedHashSet<>();
		for (Map<String, Object> entry : Seed.table("catalogue")) {
			if (Seed.str(entry, "directoryName").equals(params.get("directoryName"))) {
				for (Object area : (List<?>) entry.get("areas")) {
					if (!"国家".equals(area)) {
						areas.add(String.valueOf(area));
					}
				}
			}
		}
		List<Object> data = new ArrayList<>();
		for (String area : areas) {
			data.add(Service.obj("areaName", area));
		}
		return Service.ok(data.toArray());
	}

	/**
	 * SreachDrugInfoService/directoryDrugType: without type1 the categories (type1) of the
	 * catalogue's drugs of that drug type, with type1 that category's subcategories (type2).
	 */
	static Map<String, Object> types(Map<String, String> params) {
		String level = params.containsKey("type1") ? "type2" : "type1";
		Set<String> names = new LinkedHashSet<>();
		for (Map<String, Object> entry : entries(params)) {
			names.add(Seed.str(entry, level));
		}
		List<Object> rows = new ArrayList<>();
		for (String name : names) {
			rows.add(Service.obj("typeName", name));
		}
		return Service.ok(Service.obj("total", rows.size(), "rows", rows));
	}

	/** SreachDrugInfoService/directoryDrugManager: the drugs of a category, page by rows. */
	static Map<String, Object> drugs(Map<String, String> params) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> entry : entries(params)) {
			Map<String, Object> drug = Seed.find("drugs", "id", entry.get("drugId"));
			rows.add(Service.obj("healthId", drug.get("id"), "drugName", drug.get("drugName"), "standard",
					drug.get("standard"), "healthType", drug.get("harea"), "limitThat", entry.get("limitThat"),
					"type1", entry.get("type1"), "type2", entry.get("type2"), "drugType", drug.get("type")));
		}
		Map<String, Object> page = Service.page(rows, params.get("page"), Seed.number(params.get("rows"), 15));
		page.put("total", String.valueOf(rows.size()));
		return Service.ok(page);
	}

	/**
	 * The rows of the catalogue named by directoryName whose areas hold the area and whose drug
	 * is of the drugType sent (each compared as sent, so a missing one matches nothing); type1
	 * and type2 narrow them when sent.
	 */
	private static List<Map<String, Object>> entries(Map<String, String> params) {
		List<Map<String, Object>> entries = new ArrayList<>();
		for (Map<String, Object> entry : Seed.table("catalogue")) {
			Map<String, Object> drug = Seed.find("drugs", "id", entry.get("drugId"));
			if (Seed.str(entry, "directoryName").equals(params.get("directoryName"))
					&& ((List<?>) entry.get("areas")).contains(params.get("area"))
					&& Seed.str(drug, "type").equals(params.get("drugType"))
					&& (!params.containsKey("type1") || Seed.str(entry, "type1").equals(params.get("type1")))
					&& (!params.containsKey("type2") || Seed.str(entry, "type2").equals(params.get("type2")))) {
				entries.add(entry);
			}
		}
		return entries;
	}
}
