// Part of the backend stand-in (see BackendServer): /ATRE/mobi/InformationService/*.
package com.bm.pds.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * News (资讯): the types of table "newstypes", the articles of table "news" by type (a page of the
 * rows asked, all without them), one article.
 */
public class InformationService implements Service {

	@Override
	public Map<String, Object> call(String method, Map<String, String> params) {
		switch (method) {
		case "queryType": {
			List<Object> types = new ArrayList<>();
			for (Map<String, Object> type : Seed.table("newstypes")) {
				types.add(Service.obj("newsTypeId", type.get("id"), "newsTypeName", type.get("name")));
			}
			return Service.ok(types.toArray());
		}
		case "queryNewsInfo": {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> news : Seed.table("news")) {
				if (Seed.str(news, "typeId").equals(params.get("newsInfoType"))) {
					rows.add(Service.obj("newsId", news.get("id"), "newsTitle", news.get("title"),
							"newsAuthor", news.get("author"), "createDate", news.get("date"),
							"newsImg", BackendServer.url(Seed.str(news, "img"))));
				}
			}
			return Service.ok(Service.page(rows, params.get("page"), Seed.number(params.get("rows"), rows.size())));
		}
		case "queryNews": {
			Map<String, Object> news = Seed.find("news", "id", params.get("newsId"));
			if (news == null) {
				return Service.fail("资讯不存在");
			}
			return Service.ok(Service.obj("newsId", news.get("id"), "newsTitle", news.get("title"),
					"newsAuthor", news.get("author"), "newsSource", news.get("source"),
					"createDate", news.get("date"), "newsSummary", news.get("summary"),
					"infoContent", news.get("content"), "keyword", news.get("keywords"),
					"newsImg", BackendServer.url(Seed.str(news, "img"))));
		}
		default:
			return null;
		}
	}
}
