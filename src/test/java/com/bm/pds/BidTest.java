/*
 * Robolectric tests for the bid tab that MainActivity shows second in its pager, and for
 * BidSearchActivity's results, run against BackendServer. Each test begins with a fresh User, then
 * either opens the tab through openBidTab or builds the results screen from an Intent carrying
 * "input" and "yixuan". The tests act through clicks on views found by id and wait with Ui.until
 * for each asynchronous answer. They then assert on the rendered cells and rows, on toasts, or on
 * rows kept in Seed tables. The helpers that read bid, main or controller need openBidTab to have
 * run first in the same test.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.activity.BidSearchActivity;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.fragment.Fragment_bid;
import com.bm.pds.server.BackendServer;
import com.bm.pds.server.Seed;
import com.bm.pds.server.Service;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.MyUtil;
import com.bm.pds.view.NoScrollGridView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** 招标: the area tree, 已选 and 常用 of the bid tab, and the results of BidSearchActivity. */
@RunWith(RobolectricTestRunner.class)
public class BidTest {

	/**
	 * Kept so a test can take MainActivity through stop and restart, as the 查中标 test does.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Root view of the pager's item 1 fragment. areas, chosen, frequent and the search helpers all
	 * look their views up under it.
	 */
	private View bid;

	/**
	 * Runs before each test. The backend is started and the user object replaced, so a login or
	 * bid-input flag set in one test is not seen by the next.
	 */
	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
		User.setUserSelf(new User());
	}

	/** The member 5006 signed in, as LoginActivity leaves it. */
	private void logIn() {
		User user = User.getUserSelf();
		user.isLogin = true;
		user.memberId = "5006";
		user.account = "zhouba";
		user.phone = "zhouba";
		user.password = "pass06";
		// The same member is also saved as Gson JSON under "user_dat". Preferences then agree with
		// the in-memory user.
		MyUtil.writePreferences(RuntimeEnvironment.getApplication(), "user_dat", new Gson().toJson(user));
	}

	private void openBidTab() {
		// Four is the count of the default area list, whose names the first test asserts.
		openBidTab(4);
	}

	/** Opens the tab and waits for its areas, this many. */
	private void openBidTab(int count) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		bid = ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(1).getView();
		Fragment_bid fragment = (Fragment_bid) ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(1);
		// The wait needs both conditions. All areas must be listed and the 加载中 dialog must be
		// closed, so later taps do not overlap the tab's first loads and a load that fails without
		// closing its dialog times out.
		Ui.until(() -> areas().getCount() == count && !fragment.loadingDialog.isShowing());
	}

	/** Does what sends a 常用 request and waits until the member's list has come back from the server. */
	private void thenFrequentReloads(Runnable action) {
		// The grid's click listener object serves as a marker. The wait ends only when a different
		// listener is installed, which this helper takes as the sign that the list has been
		// rebound.
		Object before = frequent().getOnItemClickListener();
		action.run();
		Ui.until(() -> frequent().getOnItemClickListener() != before);
	}

	/** Taps the search icon of the bid tab and opens the results it asks for. */
	private BidSearchActivity searchFromTheTab() {
		bid.findViewById(R.id.search_btn).performClick();
		// The results screen is built from the very intent the tab fired, so its extras reach
		// BidSearchActivity unchanged.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BidSearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BidSearchActivity.class, intent).setup().get();
	}

	private ExpandableListView areas() {
		return (ExpandableListView) bid.findViewById(R.id.area_expandablelistview);
	}

	private GridView chosen() {
		return (GridView) bid.findViewById(R.id.area_project_gridviews);
	}

	private GridView frequent() {
		return (GridView) bid.findViewById(R.id.area_project_changyong);
	}

	/** Taps an area's row; answers the year grid shown under it once its years are in. */
	private GridView expand(int group) {
		tapArea(group);
		Ui.until(() -> years() != null && years().getChildCount() > 0);
		return years();
	}

	private void tapArea(int group) {
		ExpandableListView areas = areas();
		// getChildAt counts only on-screen rows, so the flat position is shifted by the first
		// visible one. For example, group 11 at flat 11 with row 8 first on screen is child 3.
		int flat = areas.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		areas.performItemClick(areas.getChildAt(flat - areas.getFirstVisiblePosition()), flat, group);
	}

	/** The year grid of the open area, or null. */
	private GridView years() {
		// The open area's year grid is the only NoScrollGridView among the visible rows. Null
		// comes back when no area is open or its grid row is scrolled away.
		for (int i = 0; i < areas().getChildCount(); i++) {
			if (areas().getChildAt(i) instanceof NoScrollGridView) {
				return (GridView) areas().getChildAt(i);
			}
		}
		return null;
	}

	private static void tap(GridView grid, int position) {
		// The position doubles as the id. Child index equals adapter position only while the grid
		// is scrolled to its top.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static String cells(GridView grid) {
		// Each cell is followed by '|', as in "2015|2014|". An empty grid gives "".
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			cells.append(Ui.text(grid.getChildAt(i), R.id.item_text)).append('|');
		}
		return cells.toString();
	}

	private String areaNames() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < areas().getChildCount(); i++) {
			names.append(Ui.text(areas().getChildAt(i), R.id.area_name)).append(' ');
		}
		return names.toString().trim();
	}

	private static BidSearchActivity search(String input, String... chosen) {
		Intent intent = new Intent().putExtra("input", input);
		// A null array means no "yixuan" extra is put at all. This differs from an empty list; the
		// last test relies on it to see 已选[0].
		if (chosen != null) {
			intent.putCharSequenceArrayListExtra("yixuan", new ArrayList<CharSequence>(Arrays.asList(chosen)));
		}
		return Robolectric.buildActivity(BidSearchActivity.class, intent).setup().get();
	}

	private static ListView results(BidSearchActivity activity) {
		return (ListView) activity.findViewById(R.id.bid_search_list);
	}

	/** Waits for the result list to hold this many rows. */
	private static void rows(BidSearchActivity activity, int count) {
		Ui.until(() -> results(activity).getAdapter() != null && results(activity).getCount() == count);
	}

	/** A field of every result row, as the adapter binds it. */
	private static String column(BidSearchActivity activity, int id) {
		StringBuilder column = new StringBuilder();
		ListView list = results(activity);
		for (int i = 0; i < list.getCount(); i++) {
			// getView is called with no convertView, so a fresh row is bound for every position,
			// including rows that are off screen.
			column.append(Ui.text(list.getAdapter().getView(i, null, list), id)).append('|');
		}
		return column.toString();
	}

	/** A finger moving dy pixels over the pull-to-refresh view (negative: up). */
	private static void pull(BidSearchActivity activity, float dy) {
		Ui.pull(activity.findViewById(R.id.mPullRefreshView), dy);
	}

	/** Pulls and waits for the list the answer brings. */
	private static void pullAndWait(BidSearchActivity activity, float dy) {
		// The adapter object is the marker: the pull counts as answered once the list holds a
		// different adapter.
		Object before = results(activity).getAdapter();
		pull(activity, dy);
		Ui.until(() -> results(activity).getAdapter() != before);
	}

	private static void toBottom(BidSearchActivity activity) {
		ListView list = results(activity);
		// Selects the last row and waits until it is really visible, so a following upward pull is
		// made from the list's end.
		list.setSelection(list.getCount() - 1);
		Ui.until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
	}

	@Test
	public void areasOpenOneAtATimeAndLoadTheirYearsOnce() {
		openBidTab();
		assertEquals("北京 上海 广东 河北", areaNames());
		assertEquals("2015|2014|", cells(expand(0)));
		// Opening 上海 closes 北京: only one group is open at a time.
		assertEquals("2015|2013|", cells(expand(1)));
		assertFalse(areas().isGroupExpanded(0));
		assertTrue(areas().isGroupExpanded(1));

		// 北京's years are not asked for again: the failure waiting for the next request stays
		BackendServer.failNext("WinBiddingService/areaOrProduction", "年份服务暂停");
		assertEquals("2015|2014|", cells(expand(0)));
		assertFalse(areas().isGroupExpanded(1));
		tapArea(2);
		Ui.until(() -> ShadowToast.showedToast("年份服务暂停"));
		// a failed load is tried again on the next opening
		tapArea(2);
		assertEquals("2014|", cells(expand(2)));
	}

	/** A small phone: twelve areas, the member's six 常用 and twelve chosen area-years don't all fit. */
	@Test
	@Config(qualifiers = "h400dp")
	public void onASmallScreenTheLastAreaAndTheCellsOffScreenWork() {
		String[] names = "北京 上海 广东 天津 重庆 江苏 浙江 山东 湖北 四川 福建 河北".split(" ");
		StringBuilder json = new StringBuilder();
		for (String name : names) {
			// A comma precedes every object but the first, so the array reads
			// {"area":"北京"},{"area":"上海"},….
			json.append(json.length() == 0 ? "" : ",").append("{\"area\":\"").append(name).append("\"}");
		}
		String[] often = { "北京 2015", "北京 2014", "上海 2015", "上海 2013", "广东 2014", "河北 2015" };
		for (String title : often) {
			// Six 常用 rows for member 5006 are added to the seed table. The finally block removes
			// them again by aid.
			Seed.table("bid_frequent").add(Service.obj("aid", title, "memberId", "5006", "actionType", "4", "title", title));
		}
		try {
			logIn();
			// Only the next areaGroup answer is replaced, so the tab lists all twelve names and
			// openBidTab waits for 12.
			BackendServer.replyNext("WinBiddingService/areaGroup", 200, "{\"repCode\":\"000000\",\"repMsg\":\"\",\"data\":[" + json + "]}");
			openBidTab(12);
			// the last area comes into view on a row that showed another area: its years load
			for (int i = 0; i < 10; i++) {
				// Ten scrolls of 100 px move the list far enough for group 11 to reach the screen.
				areas().scrollListBy(100);
			}
			Ui.until(() -> areas().getLastVisiblePosition() == 11);
			tapArea(11);
			// Thirteen rows means twelve groups plus the single child row holding the open area's
			// year grid.
			Ui.until(() -> areas().getCount() == 13);
			// The scroll is repeated inside the wait so the grid row under the last group is
			// brought on screen and its cells can be counted.
			Ui.until(() -> {
				areas().scrollListBy(100);
				return years() != null && years().getChildCount() > 0;
			});
			assertEquals("2015|", cells(years()));

			// a 常用 cell while others are off screen
			bid.findViewById(R.id.topRLmulucyq).performClick();
			Ui.until(() -> frequent().getChildCount() > 0);
			// At h400dp fewer than six 常用 cells are laid out, which proves some are off screen
			// when cell 0 is tapped.
			assertTrue(frequent().getChildCount() < often.length);
			tap(frequent(), 0);
			Ui.until(() -> cells(chosen()).equals("北京 2015|"));
		} finally {
			Seed.table("bid_frequent").removeIf(row -> Arrays.asList(often).contains(row.get("aid")));
		}

		// the results' area grid scrolled to its last cell, which is deleted
		String[] chosen = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			chosen[i] = names[i] + " 2015";
		}
		BidSearchActivity results = search("头孢", chosen);
		results.findViewById(R.id.topRLmuluq).performClick();
		GridView grid = (GridView) results.findViewById(R.id.area_project_gridviews);
		grid.setSelection(11);
		Ui.until(() -> grid.getChildCount() > 0 && grid.getLastVisiblePosition() == 11);
		// A first visible position above 0 proves the grid really scrolled, so the tap below needs
		// the offset.
		assertTrue(grid.getFirstVisiblePosition() > 0);
		// The child index is 11 minus the first visible position, the same offset as tapArea.
		grid.performItemClick(grid.getChildAt(11 - grid.getFirstVisiblePosition()), 11, 11);
		results.findViewById(R.id.delete).performClick();
		Ui.until(() -> grid.getCount() == 11);
		assertEquals("已选[11]", Ui.text(results.findViewById(R.id.topRLmuluq), R.id.choose_num));
		// After 河北 2015 at index 11 is deleted, index 10 holds 福建 2015. The adapter's items are
		// maps keyed "itemText".
		assertEquals("福建 2015", ((Map<?, ?>) grid.getAdapter().getItem(10)).get("itemText").toString());
	}

	@Test
	public void tappedYearsAreChosenOnceAndCanBeDeleted() {
		openBidTab();
		GridView years = expand(0);
		tap(years, 0);
		tap(years, 1);
		Ui.until(() -> chosen().getChildCount() == 2);
		assertEquals("北京 2015|北京 2014|", cells(chosen()));
		assertEquals("已选[2]", Ui.text(bid, R.id.choose_num));

		tap(years, 0);
		// Tapping 北京 2015 again only toasts, and the chosen count stays at two.
		assertTrue(ShadowToast.showedToast("已选中已存在……"));
		Ui.until(() -> chosen().getChildCount() == 2);

		// Tapping a chosen cell marks it, and delete then removes the marked one.
		tap(chosen(), 0);
		bid.findViewById(R.id.delete).performClick();
		Ui.until(() -> chosen().getChildCount() == 1);
		assertEquals("北京 2014|", cells(chosen()));
		assertEquals("已选[1]", Ui.text(bid, R.id.choose_num));
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void theSearchIconShowsTheBidsOfTheChosenAreasForTheKeyword() {
		openBidTab();
		// Year 1 of 北京 is 2014 and year 0 of 上海 is 2015. The "yixuan" list keeps the order of the
		// taps.
		tap(expand(0), 1);
		tap(expand(1), 0);
		((EditText) bid.findViewById(R.id.search_input)).setText("阿莫西林");
		bid.findViewById(R.id.search_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("阿莫西林", intent.getStringExtra("input"));
		assertEquals(Arrays.asList("北京 2014", "上海 2015"), intent.getCharSequenceArrayListExtra("yixuan"));

		BidSearchActivity results = Robolectric.buildActivity(BidSearchActivity.class, intent).setup().get();
		rows(results, 3);
		// only the chosen area-years: 北京 2015 and the others have 阿莫西林 too
		assertEquals("北京|上海|上海|", column(results, R.id.city_name));
		assertEquals("2014|2015|2015|", column(results, R.id.city_year));
		assertEquals("阿莫西林胶囊|阿莫西林胶囊|阿莫西林克拉维酸钾片|", column(results, R.id.bid_drug_name));
		assertEquals("0.25g*24粒|0.25g*24粒|0.375g*12片|", column(results, R.id.bid_drug_specification));
		assertEquals("华北制药股份有限公司|华北制药股份有限公司|齐鲁制药有限公司|", column(results, R.id.drug_produce_address));
		assertEquals("3.30|3.39|30.63|", column(results, R.id.drug_price));
		assertEquals("已选[2]", Ui.text(results.findViewById(R.id.topRLmuluq), R.id.choose_num));

		// a tap opens a row's detail, a tap on another moves it there, a second tap closes it
		ListView list = results(results);
		// Row 1 is tapped first; its detail fields are read once its detail panel shows.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Ui.until(() -> list.getChildAt(1).findViewById(R.id.drug_infor_detial).isShown());
		View row = list.getChildAt(1);
		assertEquals("上海2015年集中采购", Ui.text(row, R.id.drug_remark));
		assertEquals("质量层次一", Ui.text(row, R.id.drug_quality_level));
		assertEquals("1.15", Ui.text(row, R.id.drug_ratio));
		assertEquals("盒", Ui.text(row, R.id.drug_package));
		assertEquals("普药", Ui.text(row, R.id.drug_formulations));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Ui.until(() -> list.getChildAt(0).findViewById(R.id.drug_infor_detial).isShown()
				&& !list.getChildAt(1).findViewById(R.id.drug_infor_detial).isShown());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Ui.until(() -> !list.getChildAt(0).findViewById(R.id.drug_infor_detial).isShown());

		results.findViewById(R.id.back_bnt).performClick();
		// The back button finishes the results screen.
		assertTrue(results.isFinishing());
	}

	@Test
	public void pullingUpAddsFifteenUntilAllAreShownAndPullingDownStartsAgain() {
		openBidTab();
		GridView years = expand(0);
		tap(years, 0);
		tap(years, 1);
		BidSearchActivity results = searchFromTheTab();
		// The first page is 15 rows. One upward pull adds the remaining 7 for 22, and a second one
		// only toasts that all are shown.
		rows(results, 15);
		toBottom(results);
		pullAndWait(results, -300);
		assertEquals(22, results(results).getCount());
		toBottom(results);
		pullAndWait(results, -300);
		assertTrue(ShadowToast.showedToast("已显示所有结果"));
		assertEquals(22, results(results).getCount());

		results(results).setSelection(0);
		Ui.until(() -> results(results).getFirstVisiblePosition() == 0);
		// A downward pull from the top reloads the first page, so the count drops back to 15.
		pullAndWait(results, 300);
		assertEquals(15, results(results).getCount());

		// 搜索 after a pull-up starts again at the first page, at the top
		toBottom(results);
		pullAndWait(results, -300);
		// A fresh search after a pull-up must return to 15 rows and to the top of the list.
		results.findViewById(R.id.search_btn).performClick();
		rows(results, 15);
		Ui.until(() -> results(results).getFirstVisiblePosition() == 0);
	}

	@Test
	public void theAreaGridDropsAnAreaAndTheSearchButtonSearchesAgain() {
		BidSearchActivity results = search("头孢", "北京 2014", "上海 2013");
		rows(results, 2);
		// The tap shows the results' own area grid. Removing 北京 2014 there leaves one area, and
		// the next search follows that list.
		results.findViewById(R.id.topRLmuluq).performClick();
		GridView areas = (GridView) results.findViewById(R.id.area_project_gridviews);
		Ui.until(() -> areas.getChildCount() == 2);
		tap(areas, 0);
		results.findViewById(R.id.delete).performClick();
		Ui.until(() -> areas.getChildCount() == 1);
		assertEquals("上海 2013|", cells(areas));
		assertEquals("已选[1]", Ui.text(results.findViewById(R.id.topRLmuluq), R.id.choose_num));

		results.findViewById(R.id.search_btn).performClick();
		rows(results, 1);
		assertEquals("上海|", column(results, R.id.city_name));
	}

	@Test
	public void aFailedPullDownEndsItsSpinnerAndTheNextOneLoads() {
		BidSearchActivity results = search("头孢", "北京 2014", "上海 2013");
		rows(results, 2);
		// Only the next query answers 500. The toast and the hidden header show that the refresh
		// ended, and the following pull loads both rows again.
		BackendServer.replyNext("WinDiddingService/queryWinDidding", 500, "");
		pull(results, 300);
		Ui.until(() -> ShadowToast.showedToast("HTTP 500bidSearch"));
		AbPullToRefreshView pullView = (AbPullToRefreshView) results.findViewById(R.id.mPullRefreshView);
		assertEquals(View.GONE, pullView.getHeaderView().getVisibility());
		pullAndWait(results, 300);
		assertEquals(2, results(results).getCount());
	}

	@Test
	public void noMatchSaysSoAndListsNone() {
		BidSearchActivity results = search("头孢", "北京 2014", "广东 2014");
		rows(results, 1);
		((EditText) results.findViewById(R.id.search_input)).setText("不存在的药");
		results.findViewById(R.id.search_btn).performClick();
		Ui.until(() -> ShadowToast.showedToast("无符合条件的结果"));
		// With no match, the list is left without an adapter rather than holding an empty one.
		assertNull(results(results).getAdapter());
	}

	@Test
	public void withoutALoginFrequentAreasAndStarsAskForOne() {
		// a failed 常用 load closes its 加载中 dialog too (openBidTab waits for that)
		BackendServer.replyNext("RegeditService/selWinBiddingAreaOrPro", 500, "");
		openBidTab();
		// In add mode without a login, tapping a year asks for a login instead of adding.
		bid.findViewById(R.id.add_btn).performClick();
		tap(expand(0), 0);
		assertTrue(ShadowToast.showedToast("请登录才能添加删除常用…………"));

		BidSearchActivity results = search("阿莫西林", "北京 2014");
		rows(results, 1);
		results(results).getChildAt(0).findViewById(R.id.shouCangWuJiao).performClick();
		assertTrue(ShadowToast.showedToast("请登录…………"));
	}

	@Test
	public void aMemberAddsRefusesDuplicatesRemovesAndCopiesFrequentAreas() {
		logIn();
		openBidTab();
		// Tapped before the 常用 grid is read, as in the small-screen test.
		bid.findViewById(R.id.topRLmulucyq).performClick();
		GridView years = expand(0);
		bid.findViewById(R.id.add_btn).performClick();
		// In add mode, tapping a year sends the add. The wait lasts until the member's list
		// returns.
		thenFrequentReloads(() -> tap(years, 0));
		assertTrue(ShadowToast.showedToast("添加成功"));
		assertEquals("北京 2015|", cells(frequent()));

		bid.findViewById(R.id.add_btn).performClick();
		// Tapping the same year again is refused with a toast, and no reload is awaited for it.
		tap(years, 0);
		assertTrue(ShadowToast.showedToast("常用已存在……"));
		thenFrequentReloads(() -> tap(years, 1));
		Ui.until(() -> cells(frequent()).equals("北京 2015|北京 2014|"));

		bid.findViewById(R.id.remove_btn).performClick();
		thenFrequentReloads(() -> tap(frequent(), 0));
		assertTrue(ShadowToast.showedToast("移除成功"));
		Ui.until(() -> cells(frequent()).equals("北京 2014|"));

		// remove mode ended with that removal: a tap now copies into 已选
		tap(frequent(), 0);
		Ui.until(() -> cells(chosen()).equals("北京 2014|"));

		// the list is the member's, kept by the server
		openBidTab();
		bid.findViewById(R.id.topRLmulucyq).performClick();
		Ui.until(() -> cells(frequent()).equals("北京 2014|"));
	}

	/** The action the server keeps when 5006 stars this bid. */
	private static Object star(String biddingId) {
		// The row the test expects in the "actions" table, built from the values the test passes.
		return Service.obj("memberId", "5006", "type", "7", "id", biddingId);
	}

	@Test
	public void aMemberStarsBids() {
		logIn();
		BidSearchActivity results = search("阿莫西林", "上海 2015");
		rows(results, 2);
		ListView list = results(results);
		list.getChildAt(0).findViewById(R.id.shouCangWuJiao).performClick();
		Ui.until(() -> ShadowToast.showedToast("收藏成功"));
		// Toasts are cleared so the next wait sees the second star's own toast and not the first
		// one's.
		ShadowToast.reset();
		list.getChildAt(1).findViewById(R.id.shouCangWuJiao).performClick();
		Ui.until(() -> ShadowToast.showedToast("收藏成功"));
		// Both rows' bid ids must now appear as stars of 5006.
		assertTrue(Seed.table("actions").contains(star("7023")));
		assertTrue(Seed.table("actions").contains(star("7027")));

		// a row drawn on a starred row's view starts unstarred, and its star sends
		openBidTab();
		GridView years = expand(0);
		tap(years, 0);
		tap(years, 1);
		BidSearchActivity many = searchFromTheTab();
		rows(many, 15);
		ListView rows = results(many);
		View starred = rows.getChildAt(0).findViewById(R.id.shouCangWuJiao);
		starred.performClick();
		Ui.until(() -> ShadowToast.showedToast("收藏成功"));
		ShadowToast.reset();
		boolean reused = false;
		// The loop scrolls at most 40 times by 50 px. It stops once the starred row's view is
		// shown again for a position above 0, proving the view was reused.
		for (int k = 0; !reused && k < 40; k++) {
			rows.scrollListBy(50);
			for (int i = 0; i < rows.getChildCount(); i++) {
				reused |= rows.getFirstVisiblePosition() + i > 0
						&& rows.getChildAt(i).findViewById(R.id.shouCangWuJiao) == starred;
			}
		}
		assertTrue(reused);
		// The reused view must come up unstarred, and its click must still send a star.
		assertFalse(starred.isSelected());
		starred.performClick();
		Ui.until(() -> ShadowToast.showedToast("收藏成功"));
	}

	@Test
	public void chaZhongBiaoFromADrugShowsTheBidTabWithItsName() {
		// a bid tab made afresh while the name waits shows it as well
		User.getUserSelf().isFragment_bid_set_input = true;
		User.getUserSelf().isFragment_bid_set_input_str = "阿莫西林克拉维酸钾片";
		openBidTab();
		assertEquals("阿莫西林克拉维酸钾片", Ui.text(bid, R.id.search_input));
		// DrugInfoActivity's 查中标, then MainActivity (singleTask) comes back
		User.getUserSelf().isFromShaiYao = true;
		User.getUserSelf().isFragment_bid_set_input = true;
		User.getUserSelf().isFragment_bid_set_input_str = "阿莫西林胶囊";
		// The activity is stopped and brought back, as a singleTask MainActivity is when another
		// screen returns to it. The pager must then move to item 1 with the new name.
		controller.pause().stop().restart().start().resume();
		Ui.until(() -> main.viewPager.getCurrentItem() == 1);
		assertEquals("阿莫西林胶囊", Ui.text(bid, R.id.search_input));
		bid.findViewById(R.id.search_btn).performClick();
		assertEquals("阿莫西林胶囊", shadowOf(main).getNextStartedActivity().getStringExtra("input"));

		// the low-price catalogue's 查中标 opens the results with the name only
		BidSearchActivity results = search("阿莫西林克拉维酸钾片", (String[]) null);
		rows(results, 3);
		assertEquals("已选[0]", Ui.text(results.findViewById(R.id.topRLmuluq), R.id.choose_num));
	}
}
