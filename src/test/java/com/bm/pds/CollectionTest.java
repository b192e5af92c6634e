/*
 * Tests CollectionActivity's four favourite tabs against the backend. Favourites are seeded into
 * the "actions" table directly (favour) or by collecting through the drug page menu (collectDrug),
 * then the screen is opened. The logged-in user lives in static User state and the seeded rows in
 * Seed tables kept between tests, so @After puts back a fresh User and drops this member's actions
 * and the added news and company rows. Gestures go through Ui.drag at real coordinates. idle()
 * runs looper tasks due within a second, so posted loads and layouts settle before views are read.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.activity.CollectionActivity;
import com.bm.pds.activity.DrugInfoActivity;
import com.bm.pds.activity.EnterpriseInfoModeActivity;
import com.bm.pds.activity.EnterpriseInfoModeOneActivity;
import com.bm.pds.activity.EnterpriseInfoModeTwoActivity;
import com.bm.pds.activity.InfoContextActivity;
import com.bm.pds.bean.Drug;
import com.bm.pds.fragment.Fragment_collection_1;
import com.bm.pds.fragment.Fragment_collection_2;
import com.bm.pds.fragment.Fragment_collection_3;
import com.bm.pds.fragment.Fragment_collection_4;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 收藏: CollectionActivity's four tabs of favourite drugs, bids, news and companies. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

	/**
	 * Every seeded action and the logged-in user share this memberId, which is how forget() and
	 * favoured() pick this member's rows.
	 */
	private static final String MEMBER = "5003";

	/**
	 * Set by open(); tests seed first and open after, so the tabs' first requests see the seeded
	 * favourites.
	 */
	private CollectionActivity collection;

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void logOutAndForget() {
		// Restores shared state for the next test: a logged-out User, no actions for MEMBER, and
		// no news or companies with ids starting "39" or "29", the prefixes one test adds.
		User.setUserSelf(new User());
		forget();
		Seed.table("news").removeIf(n -> Seed.str(n, "id").startsWith("39"));
		Seed.table("companies").removeIf(c -> Seed.str(c, "id").startsWith("29"));
	}

	/** The member's favourites go, behind the screen's back. */
	private static void forget() {
		// Removes every type of this member's favourites on the server side only. The screen still
		// shows its rows until it reloads.
		Seed.table("actions").removeIf(a -> MEMBER.equals(a.get("memberId")));
	}

	private static void logIn() {
		// Sets fields on the shared static User rather than logging in through a screen; account
		// and phone are the same string.
		User.getUserSelf().isLogin = true;
		User.getUserSelf().memberId = MEMBER;
		User.getUserSelf().account = "wangwu";
		User.getUserSelf().phone = "wangwu";
	}

	/** The member's favourite of this type, straight into the stand-in's table. */
	private static void favour(String type, String... ids) {
		for (String id : ids) {
			// The type codes line up with the tabs as the tests use them: "3" drugs, "7" bids, "5"
			// news, "6" companies.
			Seed.table("actions").add(Service.obj("memberId", MEMBER, "type", type, "id", id));
		}
	}

	private static boolean favoured(String type, String id) {
		// Scans the whole table and returns true on the first action matching member, type and id.
		for (Map<String, Object> action : Seed.table("actions")) {
			if (MEMBER.equals(Seed.str(action, "memberId")) && type.equals(Seed.str(action, "type"))
					&& id.equals(Seed.str(action, "id"))) {
				return true;
			}
		}
		return false;
	}

	/** Collects the drug through its detail page's menu (收藏), as the member does. */
	private static void collectDrug(String clausesId) {
		Intent intent = new Intent().putExtra("clausesId", clausesId);
		DrugInfoActivity drug = Robolectric.buildActivity(DrugInfoActivity.class, intent).setup().get();
		// The menu is opened only once the drug name shows, meaning the details have loaded. Row 0
		// of the menu is the collect item, and the 成功 toast confirms the save.
		Ui.until(() -> Ui.text(drug.getWindow().getDecorView(), R.id.drug_nameTv).length() > 0);
		drug.findViewById(R.id.menu_btnall).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.ac_main_gengduo_dialog_lv)).performItemClick(null, 0, 0);
		Ui.until(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing keeps this toast out of later toast counts.
		ShadowToast.reset();
	}

	private void open() {
		collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
	}

	/** The view of the tab's page. */
	private View page(Class<? extends Fragment> tab) {
		// Looks in the framework FragmentManager, matching the android.app.Fragment tabs, and
		// takes the first instance of the class. It fails the test if that tab is missing.
		for (Fragment fragment : collection.getFragmentManager().getFragments()) {
			if (tab.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError(tab.getSimpleName() + " is not there");
	}

	private ListView list(Class<? extends Fragment> tab) {
		return (ListView) page(tab).findViewById(R.id.mListView_my);
	}

	private static int rows(ListView list) {
		// A tab that never loaded has no adapter and counts as 0 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The texts with this id of the rows on screen. */
	private static String texts(ListView list, int id) {
		// Every row adds a '|', so a blank text shows as an empty field: three rows give
		// "甲类||非医保|".
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.append(Ui.text(list.getChildAt(i), id)).append('|');
		}
		return texts.toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A plain tap on the row on screen. */
	private static void tap(ListView list, int child) {
		View row = list.getChildAt(child);
		// A drag with dx and dy of 0 at x 40 and the row's vertical middle acts as a tap; the
		// coordinates are in the list's space.
		Ui.drag(list, 40, row.getTop() + row.getHeight() / 2f, 0, 0);
	}

	/** Slides the row on screen left until its delete area shows; returns that area. */
	private static View slide(ListView list, int child) {
		View row = list.getChildAt(child);
		View delete = row.findViewById(R.id.holder);
		// Starts 20 px from the right edge and drags left by the delete area's width. The row's
		// scrollX must then equal that width, which means fully opened.
		Ui.drag(list, list.getWidth() - 20, row.getTop() + row.getHeight() / 2f, -delete.getWidth(), 0);
		assertEquals(delete.getWidth(), row.getScrollX());
		return delete;
	}

	/** Pulls the tab's list, scrolled to its top, down (reload) or, scrolled to its end, up (more). */
	private void pull(Class<? extends Fragment> tab, boolean down) {
		ListView list = list(tab);
		// Selecting the first or last row puts the list at its top or end before the drag. idle
		// lets the selection apply before the 200 px drag down or up.
		list.setSelection(down ? 0 : rows(list) - 1);
		idle();
		View pullView = page(tab).findViewById(R.id.mPullRefreshView_my);
		Ui.drag(pullView, pullView.getWidth() / 2, pullView.getHeight() / 2, 0, down ? 200 : -200);
	}

	private Intent next() {
		// Pops the next started intent, or gives null when nothing was started since the last
		// call.
		return shadowOf(collection).getNextStartedActivity();
	}

	/**
	 * The next favourites request fails (HTTP 500), or with refused, gets the error code with the
	 * message 收藏服务暂停; once the tabs' own first requests are in.
	 */
	private static void failNext(boolean refused) throws InterruptedException {
		// The real sleep lets the tabs' own background requests return and idle delivers their
		// results, so the scripted answer goes to the next pull.
		Thread.sleep(500);
		idle();
		if (refused) {
			BackendServer.failNext("MemberActionService/MemberActionGroup", "收藏服务暂停");
		} else {
			BackendServer.replyNext("MemberActionService/MemberActionGroup", 500, "down");
		}
	}

	/** A pull down that fails, then one that is refused: each closes the tab's header. */
	private void failedPullsDownCloseTheHeader(Class<? extends Fragment> tab) throws InterruptedException {
		// First an HTTP 500, then a refusal with a message. After each pull the header must close.
		for (boolean refused : new boolean[] { false, true }) {
			failNext(refused);
			pull(tab, true);
			Ui.until(() -> headerClosed(tab));
		}
	}

	/** Whether the tab's pull-down header is closed. */
	private boolean headerClosed(Class<? extends Fragment> tab) {
		View pullView = page(tab).findViewById(R.id.mPullRefreshView_my);
		// Closed here means the pull view's header view is GONE.
		return ((AbPullToRefreshView) pullView).getHeaderView().getVisibility() == View.GONE;
	}

	/** The drawable of the badge of the row on screen. */
	private static int badge(ListView list, int child) {
		// getCreatedFromResId gives the resource id the background drawable was loaded from, to
		// compare with R.drawable ids.
		return shadowOf(list.getChildAt(child).findViewById(R.id.DrugImg).getBackground()).getCreatedFromResId();
	}

	@Test
	public void withoutALoginTheScreenAndEachTabSayPleaseLogIn() {
		open();
		assertTrue(ShadowToast.showedToast("请登录!"));
		// Tabs are clicked in the order 2, 3, 4, 1, so the expected pager index (i + 1) % 4 runs
		// 1, 2, 3, 0. Every click repeats the login prompt.
		int[] tabs = { R.id.coll_tab_2, R.id.coll_tab_3, R.id.coll_tab_4, R.id.coll_tab_1 };
		for (int i = 0; i < tabs.length; i++) {
			ShadowToast.reset();
			collection.findViewById(tabs[i]).performClick();
			assertEquals((i + 1) % 4, ((ViewPager) collection.findViewById(R.id.viewpager)).getCurrentItem());
			assertTrue(ShadowToast.showedToast("请登录!"));
		}
		// Once pending tasks run, tabs 1 and 4 still have no adapter, so nothing was loaded
		// without a login.
		idle();
		assertNull(list(Fragment_collection_1.class).getAdapter());
		assertNull(list(Fragment_collection_4.class).getAdapter());
	}

	@Test
	public void collectedDrugsShowWithTheirBadgesAndATapOpensTheDrug() {
		logIn();
		collectDrug("1001");
		collectDrug("1009");
		collectDrug("1005");
		open();
		// With a login there is no toast. The list's pull view stays GONE until the favourites
		// arrive and then becomes visible.
		assertEquals(0, ShadowToast.shownToastCount());
		View content = page(Fragment_collection_1.class).findViewById(R.id.mPullRefreshView_my);
		assertEquals(View.GONE, content.getVisibility());
		ListView list = list(Fragment_collection_1.class);
		Ui.until(() -> list.getChildCount() == 3);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("阿莫西林胶囊|维生素C片|板蓝根颗粒|", texts(list, R.id.DrugTvTitle));
		assertEquals("0.25g*24粒", Ui.text(list.getChildAt(0), R.id.DrugTvNormsIn));
		assertEquals("华北制药股份有限公司", Ui.text(list.getChildAt(0), R.id.DrugTvCompanyIn));
		assertEquals("甲类||非医保|", texts(list, R.id.one));
		assertEquals("国家基药||国家基药|", texts(list, R.id.two));

		// Row 1 is the second drug collected, so the intent carries its clausesId.
		tap(list, 1);
		Intent open = next();
		assertEquals(DrugInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1009", open.getStringExtra("clausesId"));
	}

	@Test
	public void anEmptyInsuranceOrBaseDrugAreaCountsAsNone() {
		logIn();
		// Changes the seed drugs' area fields in place. The finally block puts the old values back
		// so the other tests see the usual badges.
		favour("3", "1001", "1009", "1005");
		Map<String, Object> first = Seed.find("drugs", "id", "1001");
		Map<String, Object> second = Seed.find("drugs", "id", "1009");
		Map<String, Object> third = Seed.find("drugs", "id", "1005");
		first.put("darea", "");
		second.put("harea", "");
		third.put("harea", "");
		try {
			open();
			ListView list = list(Fragment_collection_1.class);
			Ui.until(() -> list.getChildCount() == 3);
			assertEquals(R.drawable.danju, badge(list, 0));
			assertEquals(R.drawable.tu4, badge(list, 1));
			assertEquals(R.drawable.danju, badge(list, 2));
			assertEquals("甲类||非医保|", texts(list, R.id.one));
			assertEquals("非基药||国家基药|", texts(list, R.id.two));
		} finally {
			first.put("darea", "国家基药");
			second.put("harea", "非医保");
			third.put("harea", "非医保");
		}
	}

	@Test
	public void pullUpAddsTheNextPageEvenAfterAFailureAndPullDownReloads() throws Exception {
		logIn();
		// Seeds 17 favourites, 1101 to 1117. The first page shows 15 rows and the next adds 2,
		// making 17 with 1117 at index 16. A pull down goes back to 15.
		for (int id = 1101; id <= 1117; id++) {
			favour("3", String.valueOf(id));
		}
		open();
		ListView list = list(Fragment_collection_1.class);
		Ui.until(() -> rows(list) == 15);
		failedPullsUpAskForTheSamePageAgain(Fragment_collection_1.class);
		Ui.until(() -> rows(list) == 17);
		assertEquals("1117", ((Drug) list.getAdapter().getItem(16)).id);
		pull(Fragment_collection_1.class, true);
		Ui.until(() -> rows(list) == 15);
		failedPullsDownCloseTheHeader(Fragment_collection_1.class);
	}

	/** A pull up that fails, then one that is refused, then one that gets the next page. */
	private void failedPullsUpAskForTheSamePageAgain(Class<? extends Fragment> tab) throws InterruptedException {
		// After the failing and the refused pull, a third pull up succeeds. The caller then waits
		// for the second page's rows, so neither failure moved the page asked for.
		failNext(false);
		pull(tab, false);
		Ui.until(() -> ShadowToast.showedToast("HTTP 500"));
		failNext(true);
		pull(tab, false);
		Ui.until(() -> ShadowToast.showedToast("收藏服务暂停"));
		pull(tab, false);
	}

	@Test
	public void aFailedPullUpOnNewsOrCompaniesAsksForTheSamePageAgain() throws Exception {
		logIn();
		// i runs from 10 to 26, giving 17 news and 17 companies with ids "3910" to "3926" and
		// "2910" to "2926". These prefixes are the ones @After removes.
		for (int i = 10; i < 27; i++) {
			Seed.table("news").add(Service.obj("id", "39" + i, "typeId", "9", "title", "快讯" + i, "author", "李明",
					"date", "2026-10-01 08:00:00", "img", "news.png"));
			Seed.table("companies").add(Service.obj("id", "29" + i, "companyName", "企业" + i, "cover", "company.png",
					"template", "0"));
			favour("5", "39" + i);
			favour("6", "29" + i);
		}
		open();
		Ui.until(() -> rows(list(Fragment_collection_3.class)) == 15 && rows(list(Fragment_collection_4.class)) == 15);
		int[] tabs = { R.id.coll_tab_3, R.id.coll_tab_4 };
		List<Class<? extends Fragment>> pages = Arrays.asList(Fragment_collection_3.class, Fragment_collection_4.class);
		for (int i = 0; i < tabs.length; i++) {
			// Clicking the tab first makes the pulls act on the page being shown.
			collection.findViewById(tabs[i]).performClick();
			ListView list = list(pages.get(i));
			ShadowToast.reset();
			failedPullsUpAskForTheSamePageAgain(pages.get(i));
			Ui.until(() -> rows(list) == 17);
		}
	}

	@Test
	public void aSlideOpensTheDeleteAreaWhichDropsTheDrugWhileATapOpensIt() {
		logIn();
		favour("3", "1002", "1003", "1004");
		open();
		ListView list = list(Fragment_collection_1.class);
		Ui.until(() -> list.getChildCount() == 3);

		// Opening the delete area starts nothing. Its click drops 1003 on the server and then from
		// the list, so row 1 becomes 1004.
		View delete = slide(list, 1);
		assertNull(next());
		delete.performClick();
		Ui.until(() -> !favoured("3", "1003"));
		idle();
		assertEquals("头孢克肟片|复方丹参滴丸|", texts(list, R.id.DrugTvTitle));
		assertTrue(favoured("3", "1002"));

		tap(list, 1);
		assertEquals("1004", next().getStringExtra("clausesId"));
	}

	@Test
	public void bidsShowTheirFieldsATapOpensAndClosesTheDetailAndDeleteDropsOne() throws Exception {
		logIn();
		// Type "7" favourites show on the bids tab. A tap toggles the row's detail view, and a
		// delete removes only 7001.
		favour("7", "7001", "7002");
		open();
		collection.findViewById(R.id.coll_tab_2).performClick();
		ListView list = list(Fragment_collection_2.class);
		Ui.until(() -> list.getChildCount() == 2);
		View first = list.getChildAt(0);
		assertEquals("北京", Ui.text(first, R.id.city_name));
		assertEquals("2015", Ui.text(first, R.id.city_year));
		assertEquals("阿莫西林胶囊", Ui.text(first, R.id.bid_drug_name));
		assertEquals("0.25g*24粒", Ui.text(first, R.id.bid_drug_specification));
		assertEquals("华北制药股份有限公司", Ui.text(first, R.id.drug_produce_address));
		assertEquals("3.20", Ui.text(first, R.id.drug_price));
		assertEquals("北京2015年集中采购", Ui.text(first, R.id.drug_remark));
		assertEquals("质量层次二", Ui.text(first, R.id.drug_quality_level));
		assertEquals("1.05", Ui.text(first, R.id.drug_ratio));
		assertEquals("盒", Ui.text(first, R.id.drug_package));
		assertEquals("普药", Ui.text(first, R.id.drug_formulations));

		View detail = first.findViewById(R.id.drug_infor_detial);
		assertEquals(View.GONE, detail.getVisibility());
		tap(list, 0);
		assertEquals(View.VISIBLE, detail.getVisibility());
		tap(list, 0);
		assertEquals(View.GONE, detail.getVisibility());

		slide(list, 0).performClick();
		Ui.until(() -> rows(list) == 1);
		assertTrue(!favoured("7", "7001") && favoured("7", "7002"));
		idle();
		assertEquals("头孢克肟片|", texts(list, R.id.bid_drug_name));

		failedPullsDownCloseTheHeader(Fragment_collection_2.class);
		forget();
		// After forget(), a pull up gets an empty list from the server and the laid-out rows drop
		// to 0.
		pull(Fragment_collection_2.class, false);
		Ui.until(() -> list.getChildCount() == 0);
	}

	@Test
	public void newsShowTitleAuthorDateAndImageATapOpensItAndAnEmptyListStillReloads() throws Exception {
		logIn();
		favour("5", "3002");
		open();
		collection.findViewById(R.id.coll_tab_3).performClick();
		ListView list = list(Fragment_collection_3.class);
		Ui.until(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("第十批药品集中带量采购开标", Ui.text(row, R.id.info_title));
		assertEquals("李明", Ui.text(row, R.id.info_author));
		assertEquals("2026-12-08 14:00:00", Ui.text(row, R.id.info_time));
		ImageView image = (ImageView) row.findViewById(R.id.info_iconhehe);
		// The image loads asynchronously, so the test waits for a drawable.
		Ui.until(() -> image.getDrawable() != null);

		tap(list, 0);
		Intent open = next();
		assertEquals(InfoContextActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3002", open.getStringExtra("id"));

		slide(list, 0).performClick();
		Ui.until(() -> rows(list) == 0);
		assertTrue(!favoured("5", "3002"));
		// Pulling down on an empty list still has to close the header. A favourite added after
		// that comes back on the next reload.
		pull(Fragment_collection_3.class, true);
		AbPullToRefreshView pullView = (AbPullToRefreshView) page(Fragment_collection_3.class)
				.findViewById(R.id.mPullRefreshView_my);
		Ui.until(() -> pullView.getHeaderView().getVisibility() == View.GONE);
		favour("5", "3004");
		pull(Fragment_collection_3.class, true);
		Ui.until(() -> rows(list) == 1);

		failedPullsDownCloseTheHeader(Fragment_collection_3.class);
		forget();
		pull(Fragment_collection_3.class, true);
		Ui.until(() -> rows(list) == 0 && list.getChildCount() == 0);
	}

	@Test
	public void companiesOpenThePageTheirTemplateNamesAndADeleteTheServerRefusesKeepsTheRow() throws Exception {
		logIn();
		// Companies 2001 to 2003 each open the page for their template, and the "companyId" extra
		// is "200" plus the row number from 1.
		favour("6", "2001", "2002", "2003");
		open();
		collection.findViewById(R.id.coll_tab_4).performClick();
		ListView list = list(Fragment_collection_4.class);
		Ui.until(() -> list.getChildCount() == 3);
		assertEquals("华北制药股份有限公司|齐鲁制药有限公司|上海信谊药厂有限公司|",
				texts(list, R.id.enterprise_list_item_tv_name));
		Class<?>[] pages = { EnterpriseInfoModeActivity.class, EnterpriseInfoModeOneActivity.class,
				EnterpriseInfoModeTwoActivity.class };
		for (int i = 0; i < pages.length; i++) {
			tap(list, i);
			Intent open = next();
			assertEquals(pages[i].getName(), open.getComponent().getClassName());
			assertEquals("200" + (i + 1), open.getStringExtra("companyId"));
		}

		// gone from the server behind the screen's back: the delete fails and the row stays
		Seed.table("actions").removeIf(a -> MEMBER.equals(a.get("memberId")) && "2003".equals(a.get("id")));
		slide(list, 2).performClick();
		Ui.until(() -> ShadowToast.showedToast("没有这条记录"));
		assertEquals(3, rows(list));
		// The delete of 2002 succeeds: the row goes and the server no longer holds the favourite.
		slide(list, 1).performClick();
		Ui.until(() -> rows(list) == 2);
		assertTrue(!favoured("6", "2002"));
		idle();
		assertEquals("华北制药股份有限公司|上海信谊药厂有限公司|", texts(list, R.id.enterprise_list_item_tv_name));

		failedPullsDownCloseTheHeader(Fragment_collection_4.class);
	}
}
