/*
 * Robolectric tests of the third main tab, with its registration list, filter popup and 我的关注
 * follow list, and of the FragNewsSearchResult search screen and the DrugRegisterInfoActivity
 * detail screen. The tests drive the screens through drags on the pull views, spinner choices in
 * popups and manual runs of the main looper. settle waits, sleeps and then idles, so answers that
 * arrive late cannot change a list after it has been checked. logIn sets fields on the User
 * singleton, and follow taps 关注 on a detail screen, so it needs logIn first. logOutAndForget
 * undoes what the tests add: the follow actions of member 5007 and the states recorded in
 * addedStates.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.activity.DrugRegisterInfoActivity;
import com.bm.pds.activity.FragNewsSearchResult;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.bean.Drug;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The registration tab (注册登记, 我的关注), its search and the registration detail with 关注. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private MainActivity main;
	private View tab;
	/** States this test added to registrations, taken away again afterwards. */
	private final List<Object> addedStates = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void logOutAndForget() {
		// A fresh User is logged out, so the next test starts logged out.
		User.setUserSelf(new User());
		// Deletes every follow action (type "1") of member 5007, including those made through
		// follow() and those added directly by the seventeen-follow test.
		Seed.table("actions").removeIf(a -> "5007".equals(a.get("memberId")) && "1".equals(a.get("type")));
		for (Map<String, Object> row : Seed.table("registrations")) {
			((List<?>) row.get("states")).removeAll(addedStates);
		}
	}

	private void logIn() {
		User.getUserSelf().isLogin = true;
		User.getUserSelf().memberId = "5007";
		User.getUserSelf().account = "wujiu";
		User.getUserSelf().phone = "wujiu";
	}

	private void openTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking tab_3 moves the pager to page 2, and item 2 is that tab's fragment.
		main.findViewById(R.id.tab_3).performClick();
		tab = ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(2).getView();
	}

	/** The pull view of page 0 (注册登记) or 1 (我的关注). */
	private ViewGroup page(int position) {
		// The pages are children of the inner viewpager in order: 0 for 注册登记 and 1 for 我的关注.
		return (ViewGroup) ((ViewGroup) tab.findViewById(R.id.viewpager)).getChildAt(position);
	}

	private ListView list(int position) {
		return (ListView) page(position).findViewById(R.id.mListView_my);
	}

	private static int rows(ListView list) {
		// Counts every loaded row, not just the ones on screen, and gives 0 before the first
		// answer sets an adapter.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The names of the rows on screen. */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.append(Ui.text(list.getChildAt(i), R.id.frag_news_li_name)).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Waits for the condition, then lets the answers still on their way land and lay out (the tab
	 * asks for the follows once a page and again on 我的关注).
	 */
	private static void settle(BooleanSupplier condition) {
		// Waits for the condition, sleeps in real time so answers from background requests can
		// come back, and then runs the main looper. It checks again last, so a late answer that
		// changed the list fails the test here.
		Ui.until(condition);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			// An interrupted sleep fails the test instead of being ignored.
			throw new AssertionError(e);
		}
		idle();
		assertTrue(condition.getAsBoolean());
	}

	private static void idle() {
		// Advances the paused main looper by one second, running posted and delayed tasks such as
		// spinner callbacks and popup display.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Pulls the list, scrolled to its top, down (refresh) or, scrolled to its end, up (more). */
	private static void pull(View pullView, ListView list, boolean down) {
		// Scrolls to row 0 to refresh or to the last row to load more, so the pull view accepts
		// the drag. For example, with 15 rows it scrolls to row 14. Without an adapter there is
		// nothing to scroll.
		if (list.getAdapter() != null) {
			list.setSelection(down ? 0 : list.getAdapter().getCount() - 1);
			idle();
		}
		// Drags 200 pixels from the centre of the pull view: downward to refresh, upward to load
		// more.
		Ui.drag(pullView, pullView.getWidth() / 2, pullView.getHeight() / 2, 0, down ? 200 : -200);
	}

	/** Whether the pull view shows neither its header nor its footer. */
	private static boolean closed(View pullView) {
		AbPullToRefreshView pull = (AbPullToRefreshView) pullView;
		// The pull is finished only when both its header and its footer are gone.
		return pull.getHeaderView().getVisibility() == View.GONE && pull.getFooterView().getVisibility() == View.GONE;
	}

	/** The next request to "<Service>/<method>" fails (HTTP 500). */
	private static void failNext(String path) {
		BackendServer.replyNext(path, 500, "down");
	}

	/** A pull up that fails, then one that gets the error code: each closes the pull. */
	private static void failedPullsUp(String path, View pullView, ListView list) {
		// Each of the two failures must close the pull and keep the rows. The callers then pull
		// once more and still get the page that failed.
		failNext(path);
		pull(pullView, list, false);
		Ui.until(() -> closed(pullView));
		BackendServer.failNext(path, "登记服务暂停");
		pull(pullView, list, false);
		Ui.until(() -> closed(pullView));
	}

	private Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private DrugRegisterInfoActivity detail(String id) {
		Intent intent = new Intent().putExtra("id", id);
		// The detail is opened by explicit class name, and the wait on the state list's adapter
		// means its answer has been bound.
		intent.setClassName("com.bm.pds", DrugRegisterInfoActivity.class.getName());
		DrugRegisterInfoActivity detail = Robolectric.buildActivity(DrugRegisterInfoActivity.class, intent).setup().get();
		Ui.until(() -> ((ListView) detail.findViewById(R.id.activity_drug_reg_lv)).getAdapter() != null);
		return detail;
	}

	/** Follows the registration from its detail as the logged-in member does. */
	private void follow(String id) {
		detail(id).findViewById(R.id.ac_drug_register_guanzhu).performClick();
		// The toast confirms the follow was stored. reset clears it so a later showedToast check
		// cannot match this one.
		Ui.until(() -> ShadowToast.showedToast("已关注"));
		ShadowToast.reset();
	}

	/** The registration gets a new state on the server. */
	private void newState(String id, String state) {
		// The state code and date are stored under the keys applyState and applyDate, in the
		// registration's states list found by regeditId.
		Map<String, Object> added = new LinkedHashMap<>();
		added.put("applyState", state);
		added.put("applyDate", "2026-12-01");
		addedStates.add(added);
		@SuppressWarnings("unchecked")
		List<Object> states = (List<Object>) Seed.find("registrations", "regeditId", id).get("states");
		states.add(added);
	}

	private void choose(View popup, int spinner, int position) {
		((Spinner) popup.findViewById(spinner)).setSelection(position);
		// Idling lets the spinner's selection callback run before the next choice or submit.
		idle();
	}

	@Test
	public void theListShowsFifteenAPagePullUpAddsTheRestAndSaysWhenItEnds() {
		openTab();
		ListView list = list(0);
		// The seed has 20 registrations. The first page holds 15, and the count line shows the
		// total of 20.
		settle(() -> rows(list) == 15);
		assertEquals("共有20个结果", Ui.text(tab, R.id.frag_news_result_count));
		View first = list.getChildAt(0);
		assertEquals("注射用培美曲塞二钠", Ui.text(first, R.id.frag_news_li_name));
		assertEquals("企业：齐鲁制药有限公司", Ui.text(first, R.id.frag_news_li_company));
		assertEquals("日期：2026-03-18", Ui.text(first, R.id.frag_news_li_date));
		assertEquals("状态：待审批", Ui.text(first, R.id.frag_news_li_state));

		// After both failed pulls, the next pull up still loads page two and the rows reach 20. A
		// further pull says there is no more data and keeps 20.
		failedPullsUp("RegeditService/queryRegedit", page(0), list);
		pull(page(0), list, false);
		Ui.until(() -> rows(list) == 20);
		assertEquals("维生素C注射液", ((Drug) list.getAdapter().getItem(19)).getName());
		pull(page(0), list, false);
		Ui.until(() -> ShadowToast.showedToast("没有更多数据"));
		assertEquals(20, rows(list));
		// A refresh goes back to the first page of 15, and a refresh that fails just closes the
		// pull.
		pull(page(0), list, true);
		Ui.until(() -> rows(list) == 15);
		failNext("RegeditService/queryRegedit");
		pull(page(0), list, true);
		Ui.until(() -> closed(page(0)));

		// Row 2 opens registration 7003.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent open = next(main);
		assertEquals(DrugRegisterInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("7003", open.getStringExtra("id"));
	}

	/** The filter popup that the button opens. */
	private static View openFilter(View button) {
		// Idling lets the popup show before it is fetched as the latest popup.
		button.performClick();
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void theFilterSendsTypeYearAndStateAndCancelDropsThem() {
		openTab();
		ListView list = list(0);
		Ui.until(() -> rows(list) == 15);
		View filter = openFilter(tab.findViewById(R.id.frag_news_shaixuan));
		choose(filter, R.id.frag_news_dia_sp1, 1); // 化药
		choose(filter, R.id.frag_news_dia_sp3, 10); // Y-9之前
		choose(filter, R.id.frag_news_dia_sp4, 8); // 制证完毕-已发批件
		filter.findViewById(R.id.frag_news_dia_btn_submit).performClick();
		// Together the three filters leave 2 registrations. Choosing only the state 已受理 leaves 1,
		// and cancel clears every filter, bringing back 15 of 20.
		Ui.until(() -> rows(list) == 2);
		assertEquals("奥美拉唑肠溶胶囊 维生素C注射液", names(list));
		assertEquals("状态：制证完毕-已发批件", Ui.text(list.getChildAt(0), R.id.frag_news_li_state));
		assertEquals("共有2个结果", Ui.text(tab, R.id.frag_news_result_count));

		choose(filter, R.id.frag_news_dia_sp1, 0); // 全部
		choose(filter, R.id.frag_news_dia_sp3, 0); // 全部
		choose(filter, R.id.frag_news_dia_sp4, 1); // 已受理
		filter.findViewById(R.id.frag_news_dia_btn_submit).performClick();
		Ui.until(() -> rows(list) == 1);
		assertEquals("共有1个结果", Ui.text(tab, R.id.frag_news_result_count));
		assertEquals("状态：已受理", Ui.text(list.getChildAt(0), R.id.frag_news_li_state));

		filter.findViewById(R.id.frag_news_dia_btn_cancel).performClick();
		Ui.until(() -> rows(list) == 15);
		assertEquals("共有20个结果", Ui.text(tab, R.id.frag_news_result_count));
	}

	@Test
	public void myFollowsNeedALogin() {
		openTab();
		Ui.until(() -> rows(list(0)) == 15);
		// rb2 switches to 我的关注. Logged out, it shows 请登录!, the count reads 0 and the list has no
		// rows.
		tab.findViewById(R.id.frag_news_rb2).performClick();
		idle();
		assertTrue(ShadowToast.showedToast("请登录!"));
		assertEquals("共有0个结果", Ui.text(tab, R.id.frag_news_result_count));
		assertEquals(0, rows(list(1)));
	}

	@Test
	public void theDetailShowsTheRegistrationAndItsHistoryAndFollowingNeedsALogin() {
		DrugRegisterInfoActivity detail = detail("7008");
		View screen = detail.getWindow().getDecorView();
		assertEquals("阿莫西林克拉维酸钾片", Ui.text(screen, R.id.ac_drug_register_name));
		assertEquals("企        业：华北制药股份有限公司", Ui.text(screen, R.id.ac_drug_register_company));
		assertEquals("药品类型：化药", Ui.text(screen, R.id.ac_drug_register_drug_type));
		assertEquals("注册类型：化药4类", Ui.text(screen, R.id.ac_drug_register_regist_type));
		assertEquals("受  理  号：CYHS2400719", Ui.text(screen, R.id.ac_drug_register_num));
		assertEquals("适  应  症：敏感菌所致的下呼吸道感染", Ui.text(screen, R.id.ac_drug_register_adapt));
		assertEquals("申请类型：仿制", Ui.text(screen, R.id.ac_drug_register_apply_type));
		ListView states = (ListView) detail.findViewById(R.id.activity_drug_reg_lv);
		// Seven history states. Row 0 splits the date into a year and a month/day, and the last
		// row, position 6, hides its vertical line.
		assertEquals(7, states.getAdapter().getCount());
		View accepted = states.getAdapter().getView(0, null, states);
		assertEquals("2024", Ui.text(accepted, R.id.activity_drug_item_year));
		assertEquals("07月03日", Ui.text(accepted, R.id.activity_drug_item_date));
		assertEquals("已受理", Ui.text(accepted, R.id.activity_drug_item_content));
		View issued = states.getAdapter().getView(6, null, states);
		assertEquals("制证完毕-已发批件", Ui.text(issued, R.id.activity_drug_item_content));
		assertEquals(View.GONE, issued.findViewById(R.id.activity_drug_item_shuxian).getVisibility());

		// Tapping 关注 while logged out asks for a login.
		detail.findViewById(R.id.ac_drug_register_guanzhu).performClick();
		assertTrue(ShadowToast.showedToast("请登录!"));
	}

	@Test
	public void followedRegistrationsShowUnderMyFollowsWithADotForNews() {
		logIn();
		// Following two registrations gives 我的关注 two rows, with no red dot until a registration
		// gets a new state.
		follow("7005");
		follow("7006");
		openTab();
		Ui.until(() -> rows(list(0)) == 15);
		tab.findViewById(R.id.frag_news_rb2).performClick();
		ListView list = list(1);
		settle(() -> rows(list) == 2);
		assertEquals("共有2个结果", Ui.text(tab, R.id.frag_news_result_count));
		assertEquals("头孢克肟分散片 阿托伐他汀钙片", names(list));
		assertFalse(tab.findViewById(R.id.frag_news_hongdian_right).isShown());
		// Two follows fit on one page, so a pull up only says there is no more data.
		pull(page(1), list, false);
		Ui.until(() -> ShadowToast.showedToast("没有更多数据"));
		assertEquals(2, rows(list));

		// Adds state 8 to 7006. The refresh then shows the tab dot and the dot on row 1 only, and
		// the row shows the new state.
		newState("7006", "8");
		pull(page(1), list, true);
		Ui.until(() -> tab.findViewById(R.id.frag_news_hongdian_right).isShown());
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.frag_news_li_hongdian).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.frag_news_li_hongdian).getVisibility());
		assertEquals("状态：制证完毕-已发批件", Ui.text(list.getChildAt(1), R.id.frag_news_li_state));

		// Opening row 1 sends id 7006 and clears both the row dot and the tab dot.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("7006", next(main).getStringExtra("id"));
		idle();
		assertFalse(tab.findViewById(R.id.frag_news_hongdian_right).isShown());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.frag_news_li_hongdian).getVisibility());
	}

	@Test
	public void aFailedPullOnMyFollowsClosesAndThePullUpAsksForTheSamePageAgain() {
		logIn();
		// Seventeen follows, 7001 to 7017, give a first page of 15 and a second page of 2, so the
		// rows reach 17 after the failed pulls.
		for (int id = 7001; id <= 7017; id++) {
			Seed.table("actions").add(Service.obj("memberId", "5007", "type", "1", "id", String.valueOf(id)));
		}
		openTab();
		Ui.until(() -> rows(list(0)) == 15);
		tab.findViewById(R.id.frag_news_rb2).performClick();
		ListView list = list(1);
		settle(() -> rows(list) == 15);
		failedPullsUp("RegeditService/queryRegedit", page(1), list);
		pull(page(1), list, false);
		Ui.until(() -> rows(list) == 17);
		failNext("RegeditService/queryRegedit");
		pull(page(1), list, true);
		Ui.until(() -> closed(page(1)));
	}

	@Test
	public void slidingARowOpensItsDeleteAreaWhichUnfollowsWhileATapOpensTheRow() {
		logIn();
		follow("7001");
		follow("7002");
		follow("7003");
		newState("7002", "2");
		openTab();
		Ui.until(() -> rows(list(0)) == 15);
		tab.findViewById(R.id.frag_news_rb2).performClick();
		ListView list = list(1);
		settle(() -> rows(list) == 3 && tab.findViewById(R.id.frag_news_hongdian_right).isShown());

		// Dragging left from near the right edge by the width of the delete area scrolls the row
		// by exactly that width. For example, an area 160 wide gives a scrollX of 160. The drag
		// opens no screen.
		View second = list.getChildAt(1);
		View delete = second.findViewById(R.id.holder);
		float y = second.getTop() + second.getHeight() / 2f;
		Ui.drag(list, list.getWidth() - 20, y, -delete.getWidth(), 0);
		assertEquals(delete.getWidth(), second.getScrollX());
		assertNull(next(main));

		// Deleting unfollows 7002, the only registration with a new state, so the rows drop to 2
		// and the tab dot goes.
		delete.performClick();
		Ui.until(() -> rows(list) == 2);
		assertTrue(ShadowToast.showedToast("删除"));
		assertEquals("注射用培美曲塞二钠 阿达木单抗注射液", names(list));
		assertFalse(tab.findViewById(R.id.frag_news_hongdian_right).isShown());

		View first = list.getChildAt(0);
		// A drag of zero distance acts as a tap: the row does not scroll, and registration 7001
		// opens.
		Ui.drag(list, 40, first.getTop() + first.getHeight() / 2f, 0, 0);
		assertEquals(0, first.getScrollX());
		assertEquals("7001", next(main).getStringExtra("id"));
	}

	@Test
	public void theSearchPagesByPullAndFindsByKeyWordWithoutAnEarlierFilter() {
		openTab();
		Ui.until(() -> rows(list(0)) == 15);
		// With no keyword, the search opens without a keyWord extra and lists all 20
		// registrations, 15 to a page.
		tab.findViewById(R.id.frag_news_iv_sousuo).performClick();
		Intent open = next(main);
		assertEquals(FragNewsSearchResult.class.getName(), open.getComponent().getClassName());
		assertNull(open.getStringExtra("keyWord"));
		FragNewsSearchResult search = Robolectric.buildActivity(FragNewsSearchResult.class, open).setup().get();
		ListView list = (ListView) search.findViewById(R.id.mListView);
		Ui.until(() -> rows(list) == 15);
		assertEquals("共有20个结果", Ui.text(search.getWindow().getDecorView(), R.id.frag_news_result_count));
		View pullView = search.findViewById(R.id.mPullRefreshView);
		failedPullsUp("RegeditService/selRegeditByCondition", pullView, list);
		pull(pullView, list, false);
		Ui.until(() -> rows(list) == 20);
		pull(pullView, list, false);
		Ui.until(() -> ShadowToast.showedToast("已显示所有内容"));
		failNext("RegeditService/selRegeditByCondition");
		pull(pullView, list, true);
		Ui.until(() -> closed(pullView));

		// a search after a filter pages without it
		View filter = openFilter(search.findViewById(R.id.frag_news_result_shaixuan));
		choose(filter, R.id.frag_news_dia_sp1, 1); // 化药
		filter.findViewById(R.id.frag_news_dia_btn_submit).performClick();
		// The 化药 filter leaves 9 rows. The keyword search then gets 15 and then 20, which shows
		// the filter no longer applies.
		Ui.until(() -> rows(list) == 9);
		EditText box = (EditText) search.findViewById(R.id.frag_news_et_sousuo);
		box.setText("有限公司");
		search.findViewById(R.id.frag_news_iv_sousuo).performClick();
		Ui.until(() -> rows(list) == 15);
		pull(pullView, list, false);
		Ui.until(() -> rows(list) == 20);

		// Text that is only blanks shows 请输入 and starts no search.
		box.setText("  ");
		search.findViewById(R.id.frag_news_iv_sousuo).performClick();
		assertTrue(ShadowToast.showedToast("请输入"));
		box.setText("颗粒");
		search.findViewById(R.id.frag_news_iv_sousuo).performClick();
		Ui.until(() -> rows(list) == 3);
		assertEquals("共有3个结果", Ui.text(search.getWindow().getDecorView(), R.id.frag_news_result_count));
		assertEquals("连花清瘟颗粒 板蓝根颗粒 感冒清热颗粒", names(list));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("7007", next(search).getStringExtra("id"));
	}

	@Test
	public void theSearchFiltersTypeAndYearAndSaysWhenNothingIsFound() {
		// The spaces around the keyword are trimmed before it goes into the box and the search,
		// which finds 11 rows.
		Intent intent = new Intent().putExtra("keyWord", " 制药 ");
		intent.setClassName("com.bm.pds", FragNewsSearchResult.class.getName());
		FragNewsSearchResult search = Robolectric.buildActivity(FragNewsSearchResult.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.mListView);
		Ui.until(() -> rows(list) == 11);
		assertEquals("制药", ((EditText) search.findViewById(R.id.frag_news_et_sousuo)).getText().toString());

		View filter = openFilter(search.findViewById(R.id.frag_news_result_shaixuan));
		choose(filter, R.id.frag_news_dia_sp1, 1); // 化药
		choose(filter, R.id.frag_news_dia_sp3, 9); // Y-8之前
		filter.findViewById(R.id.frag_news_dia_btn_submit).performClick();
		Ui.until(() -> rows(list) == 2);
		assertEquals("奥美拉唑肠溶胶囊 维生素C注射液", names(list));
		// Position 10 removes the year filter, leaving the 8 化药 rows.
		choose(filter, R.id.frag_news_dia_sp3, 10); // 全部
		filter.findViewById(R.id.frag_news_dia_btn_submit).performClick();
		Ui.until(() -> rows(list) == 8);

		// This type matches nothing. A refresh on the empty list closes the pull and shows the
		// dialog whose text begins 糟糕，这里只有热门.
		choose(filter, R.id.frag_news_dia_sp1, 4); // 体外试剂
		filter.findViewById(R.id.frag_news_dia_btn_submit).performClick();
		Ui.until(() -> rows(list) == 0);
		assertEquals("共有0个结果", Ui.text(search.getWindow().getDecorView(), R.id.frag_news_result_count));
		View pullView = search.findViewById(R.id.mPullRefreshView);
		pull(pullView, list, true);
		Ui.until(() -> closed(pullView));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.choice_one_text)
				.startsWith("糟糕，这里只有热门"));
	}

	@Test
	public void aHistoryRowReusedFromAFinishedStateShowsItsOwn() {
		// Passing the last row's view back as convertView for position 0 checks that getView sets
		// the line and the ball drawable again, rather than keeping the hidden line from position
		// 6.
		ListView states = (ListView) detail("7008").findViewById(R.id.activity_drug_reg_lv);
		View row = states.getAdapter().getView(6, null, states);
		row = states.getAdapter().getView(0, row, states);
		assertEquals("已受理", Ui.text(row, R.id.activity_drug_item_content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.activity_drug_item_shuxian).getVisibility());
		View ball = row.findViewById(R.id.activity_drug_item_qiu);
		assertEquals(R.drawable.qiu, shadowOf(ball.getBackground()).getCreatedFromResId());
	}
}
