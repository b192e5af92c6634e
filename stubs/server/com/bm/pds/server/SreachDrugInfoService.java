// Part of the backend stand-in (see BackendServer): /ATRE/mobi/SreachDrugInfoService/*.
package com.bm.pds.server;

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
		default:
			return null;
		}
	}
}
