// Part of the backend stand-in (see BackendServer): the drug rows that several services answer.
package com.bm.pds.server;

import java.util.Map;

/** Drugs of the seed table drugs.json with their producer from companies.json. */
public final class Drugs {

	private Drugs() {
	}

	/** A drug as the lists show it: its id (also clausesId), name, spec, producer and badges. */
	public static Map<String, Object> row(Map<String, Object> drug) {
		String company = Seed.str(Seed.find("companies", "id", drug.get("companyId")), "companyName");
		return Service.obj("id", drug.get("id"), "clausesId", drug.get("id"), "drugName", drug.get("drugName"),
				"standard", drug.get("standard"), "prodctionCompany", company, "productionCompany", company,
				"companyName", company, "companyId", drug.get("companyId"), "harea", drug.get("harea"),
				"darea", drug.get("darea"), "barea", drug.get("darea"));
	}
}
