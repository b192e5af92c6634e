// Part of the backend stand-in (see BackendServer): /ATRE/mobi/WinDiddingService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Winning bids, from the table bids {biddingId (unique per row), area, yearName, drugId (of
 * drugs), biddingPrice, remark, qualityLevel, coefficient, typeDrug, unit}.
 */
public class WinDiddingService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "queryWinDidding": {
			// bidsearch: "area,year@area,year…"; absent means every area-year
			String areas = params.get("bidsearch");
			List<String> chosen = areas == null || areas.isEmpty() ? null : Arrays.asList(areas.split("@"));
			String keyword = params.get("inputsearch") == null ? "" : params.get("inputsearch").trim();
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> bid : Seed.table("bids")) {
				Map<String, Object> row = row(bid);
				if ((chosen == null || chosen.contains(bid.get("area") + "," + bid.get("yearName")))
						&& Seed.str(row, "drugName").contains(keyword)) {
					rows.add(row);
				}
			}
			// the first `rows` matches: the client asks page x 15 and replaces its list
			return Service.ok(Service.page(rows, "1", Seed.number(params.get("rows"), 15)));
		}
		default:
			return null;
		}
	}

	/** A bid as the result rows show it, with its drug's name, spec and producer. */
	static Map<String, Object> row(Map<String, Object> bid) {
		Map<String, Object> drug = Drugs.row(Seed.find("drugs", "id", bid.get("drugId")));
		return Service.obj("id", bid.get("biddingId"), "biddingId", bid.get("biddingId"), "area", bid.get("area"),
				"yearName", bid.get("yearName"), "drugName", drug.get("drugName"), "standard", drug.get("standard"),
				"prodctionCompany", drug.get("prodctionCompany"), "biddingPrice", bid.get("biddingPrice"),
				"remark", bid.get("remark"), "qualityLevel", bid.get("qualityLevel"), "coefficient",
				bid.get("coefficient"), "typeDrug", bid.get("typeDrug"), "unit", bid.get("unit"));
	}
}
