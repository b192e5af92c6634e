// Part of the backend stand-in (see BackendServer): /ATRE/mobi/ProductionDrugService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Catalogue areas and a company's products. */
public class ProductionDrugService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		// catalogues
		case "DirectoryMassage":
			return Catalogues.areas(params);
		// companies
		case "productionDrugGroup": {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> drug : Seed.table("drugs")) {
				if (Drugs.row(drug).get("productionCompany").equals(params.get("productionCompany"))) {
					rows.add(Drugs.row(drug));
				}
			}
			return Service.ok(Service.page(rows, "1", Seed.number(params.get("rows"), 15)));
		}
		case "distributionTypeMassage": {
			List<Object> types = new ArrayList<>();
			for (Map<String, Object> drug : Seed.table("drugs")) {
				Map<String, Object> type = Service.obj("typeName", drug.get("type"));
				if (Seed.str(drug, "companyId").equals(params.get("companyId")) && !types.contains(type)) {
					types.add(type);
				}
			}
			return Service.ok(types.toArray());
		}
		case "distributionMassage": {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> drug : Seed.table("drugs")) {
				if (Seed.str(drug, "companyId").equals(params.get("companyId"))
						&& Seed.str(drug, "type").equals(params.get("typeName"))) {
					rows.add(Drugs.row(drug));
				}
			}
			return Service.ok(rows.toArray());
		}
		default:
			return null;
		}
	}
}
