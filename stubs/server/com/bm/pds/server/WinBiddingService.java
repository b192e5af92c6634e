// Part of the backend stand-in (see BackendServer): /ATRE/mobi/WinBiddingService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The bid areas and their years, from the table bid_years {area, yearName, biddingId}. */
public class WinBiddingService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "areaGroup": {
			List<Object> areas = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (Map<String, Object> year : Seed.table("bid_years")) {
				String area = Seed.str(year, "area");
				if (!seen.contains(area)) {
					seen.add(area);
					areas.add(Service.obj("area", area));
				}
			}
			return Service.ok(areas.toArray());
		}
		case "areaOrProduction": {
			String area = params.get("area");
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> year : Seed.table("bid_years")) {
				if (Seed.str(year, "area").equals(area)) {
					rows.add(Service.obj("area", area, "yearName", year.get("yearName"), "biddingId", year.get("biddingId")));
				}
			}
			return Service.ok(Service.obj("area", area, "total", rows.size(), "rows", rows));
		}
		default:
			return null;
		}
	}
}
