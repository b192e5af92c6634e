// Part of the backend stand-in (see BackendServer): /ATRE/mobi/MainPageService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The home page: default and hot keywords, today's headlines and the random drugs. */
public class MainPageService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "defaultKeyWord": {
			List<Object> defaults = new ArrayList<>();
			for (Map<String, Object> word : keywords("default")) {
				defaults.add(Service.obj("keyName", word.get("name")));
			}
			List<Object> hot = new ArrayList<>();
			for (Map<String, Object> word : keywords("hot").subList(0, 2)) {
				hot.add(Service.obj("keyName", word.get("name")));
			}
			return Service.ok(Service.obj("defaultKeyName", defaults, "defaultHot", hot));
		}
		case "selHotKeyWord": {
			List<Object> words = new ArrayList<>();
			for (Map<String, Object> word : keywords("hot")) {
				words.add(Service.obj("id", word.get("id"), "name", word.get("name")));
			}
			return Service.ok(Service.page(words, params.get("page"), 10));
		}
		case "headlinesToday": {
			List<Map<String, Object>> news = new ArrayList<>(Seed.table("news"));
			news.sort(Comparator.comparing((Map<String, Object> n) -> Seed.str(n, "date")).reversed());
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> n : news.subList(0, Math.min(5, news.size()))) {
				rows.add(Service.obj("id", n.get("id"), "title", n.get("title"), "typeId", n.get("typeId"),
						"date", n.get("date"), "imgUrl", BackendServer.url(Seed.str(n, "img"))));
			}
			return Service.ok(Service.obj("total", rows.size(), "rows", rows));
		}
		case "randomInfo": {
			List<Object> drugs = new ArrayList<>();
			for (Map<String, Object> drug : Seed.table("drugs")) {
				drugs.add(Drugs.row(drug));
			}
			Map<String, Object> page = Service.page(drugs, params.get("page"), 5);
			page.put("total", String.valueOf(drugs.size()));
			return Service.ok(page);
		}
		default:
			return null;
		}
	}

	private static List<Map<String, Object>> keywords(String kind) {
		List<Map<String, Object>> words = new ArrayList<>();
		for (Map<String, Object> word : Seed.table("keywords")) {
			if (kind.equals(word.get("kind"))) {
				words.add(word);
			}
		}
		return words;
	}
}
