// Part of the backend stand-in (see BackendServer): /ATRE/mobi/ProductionDrugService/*.
package com.bm.pds.server;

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
		default:
			return null;
		}
	}
}
