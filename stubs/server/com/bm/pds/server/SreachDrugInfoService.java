// Part of the backend stand-in (see BackendServer): /ATRE/mobi/SreachDrugInfoService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Drugs: the search, a drug's detail, the catalogues' drug lists, a company's profile. */
public class SreachDrugInfoService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		// search and drug detail
		case "sreachDrugInfo":
			return DrugSearch.groups(params);
		case "sreachTotalDrugInfo":
			return DrugSearch.groupProducts(params);
		case "sreachTuiDrugInfo":
			return DrugSearch.recommended(params);
		case "DrugInfoBycauseId":
			return DrugSearch.detail(params);
		// catalogues
		case "directoryDrugType":
			return Catalogues.types(params);
		case "directoryDrugManager":
			return Catalogues.drugs(params);
		// companies
		case "selctCompany": {
			Map<String, Object> company = Seed.find("companies", "id", params.get("companyId"));
			if (company == null) {
				return Service.fail("没有该企业");
			}
			List<Object> persons = new ArrayList<>();
			for (Map<String, Object> man : Seed.table("linkmen")) {
				if (Seed.str(man, "companyId").equals(company.get("id"))) {
					persons.add(Service.obj("areaName", man.get("areaName"), "linkName", man.get("linkName"),
							"tlephone", man.get("tlephone")));
				}
			}
			List<Object> products = new ArrayList<>();
			for (Map<String, Object> drug : Seed.table("drugs")) {
				if (Seed.str(drug, "companyId").equals(company.get("id"))) {
					products.add(Service.obj("clausesId", drug.get("id"), "pTitle", drug.get("drugName"),
							"pIntro", drug.get("standard") + " " + drug.get("form"), "aId", company.get("area"),
							"pImg", BackendServer.url("product.png")));
				}
			}
			return Service.ok(Service.obj("rows", Collections.singletonList(Service.obj("companyId", company.get("id"),
					"companyName", company.get("companyName"), "phone", company.get("phone"),
					"address", company.get("address"), "pIntro", company.get("about"),
					"imgCover", BackendServer.url(Seed.str(company, "cover")))),
					"personList", persons, "productionList", products));
		}
		default:
			return null;
		}
	}
}
