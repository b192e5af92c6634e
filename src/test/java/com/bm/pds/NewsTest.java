/*
 * Robolectric tests of the news list, which has one tab per news type, each with its own
 * pull-to-refresh list, and of the article screen with its keyword chips and more menu. Before
 * each test the server is started and the User singleton is swapped for a fresh, logged-out User.
 * After each test the previous user is restored and any news rows whose ids start with 39 are
 * deleted from the seed table. Pages are found by their horizontal position, and shown waits until
 * all three tabs hold two rows each. Articles are opened with their id in the "id" extra, and
 * collected reads the seed table to check what 收藏 stored.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingTabView;
import com.bm.pds.activity.InfoContextActivity;
import com.bm.pds.activity.InfoListActivity;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.activity.SearchActivity;
import com.bm.pds.bean.InfoItem3;
import com.bm.pds.server.BackendServer;
import com.bm.pds.server.Seed;
import com.bm.pds.server.Service;
import com.bm.pds.userdata.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** News (资讯): the tabs of news types with their lists, an article, its keywords and 收藏. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * The singleton that was active before the test, put back by restoreUser.
	 */
	private User before;

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
		before = User.getUserSelf();
		User.setUserSelf(new User());
	}

	@After
	public void restoreUser() {
		User.setUserSelf(before);
		// Deletes the twenty rows 3910 to 3929 added by the paging test, so seeded news must not
		// use ids starting with 39.
		Seed.table("news").removeIf(n -> Seed.str(n, "id").startsWith("39"));
	}

	private static AbSlidingTabView tabs(InfoListActivity list) {
		return (AbSlidingTabView) list.findViewById(R.id.mAbSlidingTabView);
	}

	/** The tab texts, in order. */
	private static String tabTexts(InfoListActivity list) {
		// The tab texts sit in the first child of the first child of the sliding tab view, and
		// each entry there is a TextView.
		ViewGroup row = (ViewGroup) ((ViewGroup) tabs(list).getChildAt(0)).getChildAt(0);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			texts.append(((TextView) row.getChildAt(i)).getText()).append(' ');
		}
		return texts.toString().trim();
	}

	/** The page of the tab at this position (the pager lays page i out at i widths). */
	private static View page(InfoListActivity list, int position) {
		ViewPager pager = tabs(list).getViewPager();
		List<View> pages = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(pager.getChildAt(i));
		}
		// Sorting by left edge maps position to tab. For example, pages at lefts 0, W and 2W
		// become positions 0, 1 and 2 whatever their child order.
		pages.sort(Comparator.comparingInt(View::getLeft));
		return pages.get(position);
	}

	private static String titles(ListView rows) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			titles.append(Ui.text(rows.getChildAt(i), R.id.info_title)).append(' ');
		}
		return titles.toString().trim();
	}

	private static InfoListActivity openList() {
		return shown(Robolectric.buildActivity(InfoListActivity.class).setup().get());
	}

	/** Waits for every tab's list. */
	private static InfoListActivity shown(InfoListActivity list) {
		// Three pager children and two visible rows on each page mean every type's first answer
		// has been laid out.
		Ui.until(() -> tabs(list).getViewPager().getChildCount() == 3
				&& ((ListView) page(list, 0).findViewById(R.id.mListView)).getChildCount() == 2
				&& ((ListView) page(list, 1).findViewById(R.id.mListView)).getChildCount() == 2
				&& ((ListView) page(list, 2).findViewById(R.id.mListView)).getChildCount() == 2);
		return list;
	}

	private static InfoContextActivity openArticle(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoContextActivity.class);
		intent.putExtra("id", id);
		InfoContextActivity article = Robolectric.buildActivity(InfoContextActivity.class, intent).setup().get();
		// The title text is filled only when the article's answer arrives, so a non-empty title
		// shows the load is done.
		Ui.until(() -> ((TextView) article.findViewById(R.id.tv_info_title)).length() > 0);
		return article;
	}

	/** Picks the entry at this position of the article's more menu. */
	private static void menu(InfoContextActivity article, int position) {
		article.findViewById(R.id.btn_menu).performClick();
		// The popup that btn_menu has just opened. Entry 0 collects the article and entry 1 goes
		// back to the main screen.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView entries = (ListView) more.getContentView().findViewById(R.id.ac_main_gengduo_dialog_lv);
		entries.performItemClick(null, position, position);
	}

	/**
	 * Returns the first action with type "5" whose memberId and id both match, or null if there is
	 * none.
	 */
	private static Map<String, Object> collected(String member, String newsId) {
		for (Map<String, Object> action : Seed.table("actions")) {
			if (member.equals(Seed.str(action, "memberId")) && "5".equals(Seed.str(action, "type"))
					&& newsId.equals(Seed.str(action, "id"))) {
				return action;
			}
		}
		return null;
	}

	@Test
	public void eachNewsTypeIsATabListingItsOwnArticlesAndARowOpensItsArticle() {
		InfoListActivity list = openList();
		assertEquals("政策法规 招标采购 注册审批", tabTexts(list));
		ListView policy = (ListView) page(list, 0).findViewById(R.id.mListView);
		assertEquals("国家医保药品目录调整结果公布 基本药物目录管理办法征求意见", titles(policy));
		assertEquals("第十批药品集中带量采购开标 低价药品价格监测报告发布",
				titles((ListView) page(list, 1).findViewById(R.id.mListView)));
		assertEquals("多款中成药获批新适应症 仿制药一致性评价进展通报",
				titles((ListView) page(list, 2).findViewById(R.id.mListView)));
		View second = policy.getChildAt(1);
		assertEquals("王芳", Ui.text(second, R.id.info_author));
		assertEquals("2026-12-05 10:15:00", Ui.text(second, R.id.info_time));
		ImageView image = (ImageView) second.findViewById(R.id.info_iconhehe);
		// The row image loads asynchronously, so the test waits for a drawable instead of
		// asserting one at once.
		Ui.until(() -> image.getDrawable() != null);

		policy.performItemClick(second, 1, 1);
		Intent article = shadowOf(list).getNextStartedActivity();
		assertEquals(InfoContextActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("3003", article.getStringExtra("id"));

		list.findViewById(R.id.btn_back).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void theListsComeBackWhenTheScreenIsRecreated() {
		// recreate() destroys the activity and builds a new one, and shown waits for the new
		// instance's lists to load again.
		ActivityController<InfoListActivity> controller = Robolectric.buildActivity(InfoListActivity.class).setup();
		shown(controller.get());
		InfoListActivity list = shown(controller.recreate().get());
		assertEquals("政策法规 招标采购 注册审批", tabTexts(list));
		assertEquals("国家医保药品目录调整结果公布 基本药物目录管理办法征求意见",
				titles((ListView) page(list, 0).findViewById(R.id.mListView)));
	}

	@Test
	public void pullingUpOrDownAsksForTheListAgainAndAFailedAnswerSaysSoAndClosesThePull() {
		InfoListActivity list = openList();
		AbPullToRefreshView pullView = (AbPullToRefreshView) page(list, 1).findViewById(R.id.mPullRefreshView);
		ListView rows = (ListView) page(list, 1).findViewById(R.id.mListView);
		View footer = pullView.getFooterView();
		View header = pullView.getHeaderView();

		// A negative drag pulls up to load more, and the footer stays visible until the answer
		// closes it. Type 1 holds only two rows, so the list is unchanged afterwards.
		Ui.pull(pullView, -400);
		assertEquals(View.VISIBLE, footer.getVisibility());
		Ui.until(() -> footer.getVisibility() == View.GONE);
		assertEquals("第十批药品集中带量采购开标 低价药品价格监测报告发布", titles(rows));

		// Unlike the home tab, a server error here shows the fixed 链接失败 toast rather than the
		// server's message. A body that is not JSON shows 数据错误!, and either failure closes the
		// header.
		BackendServer.failNext("InformationService/queryNewsInfo", "资讯服务暂停");
		Ui.pull(pullView, 400);
		Ui.until(() -> ShadowToast.showedToast("链接失败") && header.getVisibility() == View.GONE);
		assertEquals(2, rows.getChildCount());
		BackendServer.replyNext("InformationService/queryNewsInfo", 200, "not json");
		Ui.pull(pullView, 400);
		Ui.until(() -> ShadowToast.showedToast("数据错误!") && header.getVisibility() == View.GONE);
		// An HTTP 500 on a pull up only closes the footer, and the two rows remain.
		BackendServer.replyNext("InformationService/queryNewsInfo", 500, "down");
		Ui.pull(pullView, -400);
		Ui.until(() -> footer.getVisibility() == View.GONE);
		assertEquals(2, rows.getChildCount());
	}

	@Test
	public void pullingUpAddsTheNextTwentyArticles() {
		// Adds twenty type-2 articles, ids 3910 to 3929. With the two seeded ones, tab 1 then
		// holds 22: a first page of 20 and 2 more on the pull up.
		for (int i = 10; i < 30; i++) {
			Seed.table("news").add(Service.obj("id", "39" + i, "typeId", "2", "title", "采购快讯" + i, "author", "李明",
					"date", "2026-10-01 08:00:00", "img", "news.png"));
		}
		InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class).setup().get();
		Ui.until(() -> tabs(list).getViewPager().getChildCount() == 3
				&& ((ListView) page(list, 1).findViewById(R.id.mListView)).getCount() == 20);
		ListView rows = (ListView) page(list, 1).findViewById(R.id.mListView);
		// Scrolls to row 19, the last one, so that the pull up starts at the end of the list.
		rows.setSelection(19);
		Ui.until(() -> rows.getLastVisiblePosition() == 19);
		Ui.pull(page(list, 1).findViewById(R.id.mPullRefreshView), -400);
		Ui.until(() -> rows.getCount() == 22);
		assertEquals("采购快讯29", ((InfoItem3) rows.getAdapter().getItem(21)).newsTitle);
	}

	@Test
	public void aFailedTypeQueryShowsTheServersMessage() {
		// When the type query fails, its message is shown and no tab pages are created.
		BackendServer.failNext("InformationService/queryType", "资讯类型暂不可用");
		InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class).setup().get();
		Ui.until(() -> ShadowToast.showedToast("资讯类型暂不可用"));
		assertEquals(0, tabs(list).getViewPager().getChildCount());
	}

	@Test
	public void anArticleShowsItsFieldsHtmlBodyAndKeywords() {
		InfoContextActivity article = openArticle("3002");
		View content = article.findViewById(R.id.activity_drug_register_LinearLayout);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("第十批药品集中带量采购开标", Ui.text(content, R.id.tv_info_title));
		assertEquals("李明", Ui.text(content, R.id.tv_info_author));
		assertEquals("采购快讯", Ui.text(content, R.id.tv_info_from));
		assertEquals("2026-12-08 14:00:00", Ui.text(content, R.id.tv_info_time));
		assertEquals("本批次涉及六十余个品种。", Ui.text(content, R.id.tv_info_content));
		// The HTML body goes to the WebView through loadDataWithBaseURL, and the shadow keeps the
		// last data passed.
		assertEquals("<p>第十批国家组织药品集中带量采购在上海开标，涉及六十余个品种。</p>",
				shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data);
		GridView keywords = (GridView) article.findViewById(R.id.ll_info_keywordGv);
		Ui.until(() -> keywords.getChildCount() == 2);
		assertEquals("集采", Ui.text(keywords.getChildAt(0), R.id.info_keywords_text));
		assertEquals("中标", Ui.text(keywords.getChildAt(1), R.id.info_keywords_text));
	}

	@Test
	public void aKeywordChipOpensTheSearchWithItsWord() {
		InfoContextActivity article = openArticle("3004");
		GridView keywords = (GridView) article.findViewById(R.id.ll_info_keywordGv);
		Ui.until(() -> keywords.getChildCount() == 2);
		// Tapping a keyword chip opens the search with that word in the infoKey extra.
		keywords.getChildAt(1).findViewById(R.id.info_keywords_text).performClick();
		Intent search = shadowOf(article).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("注册", search.getStringExtra("infoKey"));
	}

	@Test
	public void anEmptyIdSaysSoAndLoadsNothing() throws Exception {
		// With no id extra, the toast is already shown by the end of setup.
		InfoContextActivity article = Robolectric.buildActivity(InfoContextActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InfoContextActivity.class)).setup().get();
		assertTrue(ShadowToast.showedToast("资讯ID为空"));
		// The sleep gives a stray request time to return, and the empty until drains the main
		// looper. Any late answer would then have made the content visible or filled the title.
		Thread.sleep(300);
		Ui.until(() -> true);
		assertEquals(View.INVISIBLE, article.findViewById(R.id.activity_drug_register_LinearLayout).getVisibility());
		assertEquals(0, ((TextView) article.findViewById(R.id.tv_info_title)).length());
	}

	@Test
	public void collectingNeedsALoginThenStoresTheArticleAndHomeReturnsToMain() {
		InfoContextActivity article = openArticle("3005");
		// Collecting while logged out shows 请登录 and stores no action for member 5008.
		menu(article, 0);
		assertTrue(ShadowToast.showedToast("请登录"));
		assertNull(collected("5008", "3005"));

		// Setting these fields on the singleton counts as logged in for the article screen,
		// without any login request.
		User member = User.getUserSelf();
		member.isLogin = true;
		member.memberId = "5008";
		member.account = "zhengshi";
		member.phone = "zhengshi";
		member.password = "pass08";
		menu(article, 0);
		Ui.until(() -> ShadowToast.showedToast("收藏成功"));
		assertNotNull(collected("5008", "3005"));

		// Entry 1 starts MainActivity and finishes the article.
		menu(article, 1);
		assertEquals(MainActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		assertTrue(article.isFinishing());
	}
}
