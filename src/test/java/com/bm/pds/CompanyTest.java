/*
 * Robolectric tests drive the company tab of MainActivity (item 3 of its pager adapter), the
 * EnterPriseSearch screen and the three company page activities against BackendServer. Each test
 * checks its results through the intent an activity started, the latest toast, dialog or popup
 * window, and the text of views. BackendServer.replyNext is called just before the action whose
 * request it is meant to answer. The static User fields that logIn sets are shared by every
 * screen, and tests change them partway through. openTab fills the mainController, main and tab
 * fields that the grid and hot helpers read, so it must run before those helpers are used.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.activity.DrugInfoActivity;
import com.bm.pds.activity.EnterPriseSearch;
import com.bm.pds.activity.EnterpriseEasy;
import com.bm.pds.activity.EnterpriseInfoModeActivity;
import com.bm.pds.activity.EnterpriseInfoModeOneActivity;
import com.bm.pds.activity.EnterpriseInfoModeOneLinkManActivity;
import com.bm.pds.activity.EnterpriseInfoModeOneProductActivity;
import com.bm.pds.activity.EnterpriseInfoModeTwoActivity;
import com.bm.pds.activity.LoginActivity;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.activity.RegisterActivity;
import com.bm.pds.server.BackendServer;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.MyUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Companies: the 企业 tab, the company search and the three company page templates. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	/**
	 * Kept so a test can drive the lifecycle (pause, stop, restart) of the same MainActivity that
	 * openTab built.
	 */
	private ActivityController<MainActivity> mainController;
	private MainActivity main;
	/**
	 * Root view of the company tab fragment. Tests reassign it after the fragment's view is
	 * rebuilt, because the old reference would still point at the replaced view.
	 */
	private View tab;

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
		// Every test starts logged out with a fresh User. Tests that need a member call
		// logIn(true) themselves, after this step has run.
		logIn(false);
	}

	/** The member fengyi (5009, shared) logged in as LoginActivity leaves it, or nobody. */
	private static void logIn(boolean in) {
		// A new User replaces whatever an earlier test left behind. When in is false, none of its
		// fields are set here.
		User user = new User();
		if (in) {
			user.isLogin = true;
			user.memberId = "5009";
			user.phone = "fengyi";
			user.account = "fengyi";
		}
		// These statics are read by every screen under test. shareState and state both follow in,
		// so a test that needs a logged-in member who has not shared must clear shareState
		// afterwards, as the phone test does.
		User.setUserSelf(user);
		User.shareState = in;
		User.state = in;
		// Reset so that the shortcut test can see a company page switch it to true after adding a
		// shortcut.
		User.needRefreshAtEnterprise = false;
	}

	private void openTab() {
		// setup() takes the activity through create, start and resume, so the pager and its
		// fragments exist before the tab view is read.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		// The fragment at index 3 of the pager adapter is the company tab. Its view is read
		// directly rather than by switching pages.
		tab = ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(3).getView();
		// Both conditions are needed. Tests that call hotNames right after openTab expect the
		// first batch of hot companies to be laid out, not just the scroll view to be visible.
		Ui.until(() -> tab.findViewById(R.id.frag_enterP_ScrollView).getVisibility() == View.VISIBLE
				&& hot().getChildCount() > 0);
	}

	private GridView grid() {
		return (GridView) tab.findViewById(R.id.frag_ep_gv);
	}

	private ListView hot() {
		return (ListView) tab.findViewById(R.id.newMessage_list);
	}

	/**
	 * Asks the adapter for a fresh view of every position (null convertView) rather than reading
	 * laid-out children, so cells that are off screen still count. With two shortcuts plus the add
	 * cell the result is "华北制药 信谊药厂 添加快捷", and trim drops the trailing space.
	 */
	private String cells() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid().getAdapter().getCount(); i++) {
			names.append(Ui.text(grid().getAdapter().getView(i, null, grid()), R.id.frag_ep_item_tv)).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Reads the laid-out children, not the adapter, so the result is what the list shows on
	 * screen.
	 */
	private String hotNames() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < hot().getChildCount(); i++) {
			View row = hot().getChildAt(i);
			// The first row lays out its name in messageTvOne and each later row in messageTvThr.
			// This matches the first row being the one that carries the big image.
			names.append(Ui.text(row, i == 0 ? R.id.messageTvOne : R.id.messageTvThr)).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Looks the id up anywhere in the activity's window, starting from the decor view.
	 */
	private static String text(Activity activity, int id) {
		return Ui.text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Builds a fresh row view and passes the position as both position and id, so a listener that
	 * reads either one gets the same index.
	 */
	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Robolectric removes the intent it returns from its queue. Each call therefore yields the
	 * next started activity, or null once none are left, which the no-navigation checks rely on.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A null companyId leaves the intent without extras. This is how a page is rebuilt after a
	 * login.
	 */
	private static <T extends Activity> T open(Class<T> screen, String companyId) {
		Intent intent = new Intent();
		if (companyId != null) {
			intent.putExtra("companyId", companyId);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void toast(String text) {
		// Compares against the latest toast only, so it fits toasts raised after an asynchronous
		// answer arrives.
		Ui.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks an entry of a company page's "more" menu (收藏 0, 主页 1). */
	private static void more(Activity page, int entry) {
		// The menu button opens a popup window. The latest popup is fetched from the application
		// shadow and its list entry is clicked like any list row.
		page.findViewById(R.id.menu_btnall).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click((ListView) pop.getContentView().findViewById(R.id.ac_main_gengduo_dialog_lv), entry);
	}

	@Test
	public void theTabShowsTheMembersShortcutsAndOpensTheirPages() {
		logIn(true);
		openTab();
		// At least three cells: the member's two shortcuts plus the trailing add cell.
		Ui.until(() -> grid().getAdapter() != null && grid().getAdapter().getCount() >= 3);
		assertTrue(cells(), cells().startsWith("华北制药 信谊药厂"));
		assertTrue(cells().endsWith("添加快捷"));

		click(grid(), 0);
		Intent first = next(main);
		assertEquals(EnterpriseInfoModeActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("2001", first.getStringExtra("companyId"));
		// The template extra follows the company: "0" opens EnterpriseInfoModeActivity for 2001,
		// and "2" opens EnterpriseInfoModeTwoActivity for 2003.
		assertEquals("0", first.getStringExtra("template"));
		click(grid(), 1);
		Intent second = next(main);
		assertEquals(EnterpriseInfoModeTwoActivity.class.getName(), second.getComponent().getClassName());
		assertEquals("2003", second.getStringExtra("companyId"));
		assertEquals("2", second.getStringExtra("template"));

		// The last cell is the add cell. It opens the search with no keyword, so the search lists
		// every company.
		click(grid(), grid().getAdapter().getCount() - 1);
		Intent add = next(main);
		assertEquals(EnterPriseSearch.class.getName(), add.getComponent().getClassName());
		assertNull(add.getStringExtra("keyWord"));

		// the tab's view made again (detached and attached) shows each shortcut once
		String shortcuts = cells();
		// executePendingTransactions runs each commit at once, so the view is destroyed and
		// rebuilt before tab is read again. The final check makes sure the rebuilt grid does not
		// repeat shortcuts.
		Fragment page = ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(3);
		main.getSupportFragmentManager().beginTransaction().detach(page).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(page).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		tab = page.getView();
		Ui.until(() -> tab.findViewById(R.id.frag_enterP_ScrollView).getVisibility() == View.VISIBLE);
		assertEquals(shortcuts, cells());
	}

	@Test
	public void addingAShortcutNeedsALoginAndTheSearchBoxOpensTheSearch() {
		openTab();
		Ui.until(() -> grid().getAdapter() != null);
		// Logged out, the grid holds only the add cell, and clicking it shows a toast instead of
		// starting the search.
		assertEquals("添加快捷", cells());
		click(grid(), 0);
		assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
		assertNull(next(main));

		((EditText) tab.findViewById(R.id.frag_ep_et_sousuo)).setText("  齐鲁 ");
		tab.findViewById(R.id.frag_ep_iv_sousuo).performClick();
		assertEquals("齐鲁", next(main).getStringExtra("keyWord"));
		// The delete button clears the box, so the next search sends no keyWord extra at all.
		tab.findViewById(R.id.frag_ep_iv_delete).performClick();
		tab.findViewById(R.id.frag_ep_iv_sousuo).performClick();
		Intent all = next(main);
		assertEquals(EnterPriseSearch.class.getName(), all.getComponent().getClassName());
		assertNull(all.getStringExtra("keyWord"));
	}

	@Test
	public void hotCompaniesPageByFourWrapAndAnAreaStartsAtItsFirstPage() {
		openTab();
		// The first batch holds four companies, and its first row is the one with the big image.
		assertEquals("华北制药股份有限公司 齐鲁制药有限公司 上海信谊药厂有限公司 石家庄以岭药业股份有限公司", hotNames());
		assertNotNull(Ui.firstRowAfterScrollingUp(hot()).findViewById(R.id.messageBigImg));
		View change = tab.findViewById(R.id.frag_ep_ll_exchange);
		// 换一批 moves to the next batch, which holds only the fifth company, 2005. Clicking it opens
		// template 0.
		change.performClick();
		Ui.until(() -> hotNames().equals("广州白云山和记黄埔中药有限公司"));
		click(hot(), 0);
		Intent page = next(main);
		assertEquals(EnterpriseInfoModeActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("2005", page.getStringExtra("companyId"));

		// on the second page of 全国, pick 河北 (one page): it shows, and 换一批 stays on it
		tab.findViewById(R.id.frag_ep_tv_area).performClick();
		// The area popup lists 全国 first. Picking row 1 (河北) reloads the list from its first page,
		// even though the 全国 list was on its second page.
		ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_list);
		assertEquals("全国", Ui.text(areas.getAdapter().getView(0, null, areas), R.id.pop_item));
		click(areas, 1);
		Ui.until(() -> hotNames().equals("华北制药股份有限公司 石家庄以岭药业股份有限公司"));
		assertEquals("河北", Ui.text(tab, R.id.frag_ep_tv_area));
		// The second 河北 row opens template one.
		click(hot(), 1);
		assertEquals(EnterpriseInfoModeOneActivity.class.getName(), next(main).getComponent().getClassName());
		change.performClick();
		// The loading dialog shown by 换一批 is captured so the test can wait for the answer. 河北 has
		// a single page, so the same two names stay on screen.
		Dialog loading = ShadowDialog.getLatestDialog();
		Ui.until(() -> !loading.isShowing());
		assertEquals("华北制药股份有限公司 石家庄以岭药业股份有限公司", hotNames());
	}

	@Test
	public void aCompanyWithoutATemplateOpensTheFirstTemplate() {
		// These rows carry no template field. The hot list and the search list must each fall back
		// to EnterpriseInfoModeActivity.
		String rows = "{\"repCode\":\"000000\",\"repMsg\":\"\",\"data\":[{\"total\":\"1\",\"rows\":"
				+ "[{\"id\":\"2001\",\"name\":\"华北制药股份有限公司\"}]}]}";
		openTab();
		BackendServer.replyNext("SearchCompanyService/searchHot", 200, rows);
		tab.findViewById(R.id.frag_ep_ll_exchange).performClick();
		Ui.until(() -> hot().getCount() == 1);
		click(hot(), 0);
		assertEquals(EnterpriseInfoModeActivity.class.getName(), next(main).getComponent().getClassName());

		BackendServer.replyNext("SearchCompanyService/search", 200, rows);
		EnterPriseSearch search = Robolectric.buildActivity(EnterPriseSearch.class,
				new Intent().putExtra("keyWord", "华北")).setup().get();
		ListView list = (ListView) search.findViewById(R.id.mListView);
		Ui.until(() -> list.getCount() == 1);
		click(list, 0);
		assertEquals(EnterpriseInfoModeActivity.class.getName(), next(search).getComponent().getClassName());
	}

	@Test
	public void aShortcutAddedOnTemplateOneIsDeletedFromTheTabOnlyAfterTheConfirmation() {
		logIn(true);
		openTab();
		EnterpriseInfoModeOneActivity page = open(EnterpriseInfoModeOneActivity.class, "2002");
		Ui.until(() -> text(page, R.id.compnayNames).length() > 0);
		// The add button of template one stores the shortcut and sets
		// User.needRefreshAtEnterprise.
		page.findViewById(R.id.menu_jia).performClick();
		toast("添加快捷成功");
		assertTrue(User.needRefreshAtEnterprise);

		// Cycling MainActivity through stop and restart lets the tab act on the refresh flag. The
		// tab view is read again afterwards.
		mainController.pause().stop().restart().start().resume();
		tab = ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(3).getView();
		Ui.until(() -> cells().contains("齐鲁制药"));
		// Splitting on spaces works because shortcut names contain none. The index of the name is
		// the grid position of its cell.
		int at = Arrays.asList(cells().split(" ")).indexOf("齐鲁制药");
		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, at, at);
		// The dialog's root is reached through its negative button, so the message and both
		// buttons can be found from one view.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).getRootView();
		assertEquals("是否删除快捷企业", Ui.text(dialog, R.id.message));
		// The negative button cancels: the shortcut must still be listed afterwards.
		dialog.findViewById(R.id.negativeButton).performClick();
		Ui.until(() -> true);
		assertTrue(cells().contains("齐鲁制药"));

		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, at, at);
		// The positive button deletes. The toast confirms it, and a freshly built MainActivity
		// must also load the grid without the company.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		toast("已删除");
		assertFalse(cells().contains("齐鲁制药"));
		openTab();
		Ui.until(() -> grid().getAdapter() != null);
		assertFalse(cells().contains("齐鲁制药"));
	}

	@Test
	public void searchPagesOnPullUpReloadsOnPullDownAndANewSearchStartsOver() {
		Intent intent = new Intent().putExtra("keyWord", "有限公司");
		EnterPriseSearch search = Robolectric.buildActivity(EnterPriseSearch.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.mListView);
		// The first page holds three rows. The keyword from the intent is also shown in the search
		// box.
		Ui.until(() -> list.getCount() == 3);
		assertEquals("有限公司", ((EditText) search.findViewById(R.id.enter_prise_search_et_search)).getText().toString());
		View pullView = search.findViewById(R.id.mPullRefreshView);
		// Pulling up (negative distance) appends the next page, 3 to 5 rows. Pulling down reloads
		// from the first page, back to 3 rows.
		Ui.pull(pullView, -300);
		Ui.until(() -> list.getCount() == 5);
		assertEquals("广州白云山和记黄埔中药有限公司",
				Ui.text(list.getAdapter().getView(4, null, list), R.id.enterprise_list_item_tv_name));
		Ui.pull(pullView, 300);
		Ui.until(() -> list.getCount() == 3);

		Ui.pull(pullView, -300);
		Ui.until(() -> list.getCount() == 5);
		((EditText) search.findViewById(R.id.enter_prise_search_et_search)).setText("制药");
		search.findViewById(R.id.enter_prise_search_iv_search).performClick();
		Ui.until(() -> list.getCount() == 2);
		assertEquals("齐鲁制药有限公司", Ui.text(list.getAdapter().getView(1, null, list), R.id.enterprise_list_item_tv_name));
		click(list, 1);
		Intent page = next(search);
		assertEquals(EnterpriseInfoModeOneActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("2002", page.getStringExtra("companyId"));

		((EditText) search.findViewById(R.id.enter_prise_search_et_search)).setText("  ");
		search.findViewById(R.id.enter_prise_search_iv_search).performClick();
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());

		// a search that matches nothing leaves no earlier rows on screen
		((EditText) search.findViewById(R.id.enter_prise_search_et_search)).setText("没有这个企业");
		search.findViewById(R.id.enter_prise_search_iv_search).performClick();
		Ui.until(() -> list.getCount() == 0 && list.getChildCount() == 0);

		// nor does an answer without data; a failed pull down still ends the refresh
		((EditText) search.findViewById(R.id.enter_prise_search_et_search)).setText("制药");
		search.findViewById(R.id.enter_prise_search_iv_search).performClick();
		Ui.until(() -> list.getChildCount() == 2);
		// An answer whose data array is empty must also clear the rows left from the previous
		// search.
		BackendServer.replyNext("SearchCompanyService/search", 200, "{\"repCode\":\"000000\",\"repMsg\":\"\",\"data\":[]}");
		search.findViewById(R.id.enter_prise_search_iv_search).performClick();
		Ui.until(() -> list.getCount() == 0 && list.getChildCount() == 0);
		View header = ((AbPullToRefreshView) pullView).getHeaderView();
		// The pull-down fails with HTTP 500. The header must show while the refresh runs and be
		// hidden once the failure is handled.
		BackendServer.replyNext("SearchCompanyService/search", 500, "");
		Ui.pull(pullView, 300);
		assertEquals(View.VISIBLE, header.getVisibility());
		Ui.until(() -> header.getVisibility() == View.GONE);
	}

	@Test
	public void templateZeroShowsTheProfileAndProductsAndBackKeepsTheProductTab() {
		// A failed load must raise the HTTP error toast and close the loading dialog.
		BackendServer.replyNext("SreachDrugInfoService/selctCompany", 500, "");
		open(EnterpriseInfoModeActivity.class, "2001");
		Dialog loading = ShadowDialog.getLatestDialog();
		toast("HTTP 500");
		assertFalse(loading.isShowing());

		logIn(true);
		EnterpriseInfoModeActivity page = open(EnterpriseInfoModeActivity.class, "2001");
		Ui.until(() -> page.findViewById(R.id.company_NameTv) != null && text(page, R.id.company_NameTv).length() > 0);
		assertEquals("华北制药股份有限公司", text(page, R.id.company_NameTv));
		assertEquals("0311-85991234", text(page, R.id.company_TelTv));
		assertEquals(View.VISIBLE, page.findViewById(R.id.company_TelTv).getVisibility());
		assertEquals("河北省石家庄市和平东路388号", text(page, R.id.add_Tv));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.textViewEasy)).getLastLoadDataWithBaseURL().data.contains("抗生素"));
		// Tapping the contacts row fills a list on the same page with two contacts, each with an
		// area, a name and a phone.
		page.findViewById(R.id.companyLinkLL).performClick();
		ListView men = (ListView) page.findViewById(R.id.LinkManList);
		assertEquals(2, men.getCount());
		View man = men.getAdapter().getView(0, null, men);
		assertEquals("河北:", Ui.text(man, R.id.LinkManName));
		assertEquals("王经理", Ui.text(man, R.id.LinkManNameIn));
		assertEquals("13900002001", Ui.text(man, R.id.LinkManTel));

		ListView products = (ListView) page.findViewById(R.id.proListView);
		Ui.until(() -> products.getAdapter() != null && products.getCount() == 2);
		assertEquals("二甲双胍片", Ui.text(products.getAdapter().getView(1, null, products), R.id.DrugTvTitle));
		// The second radio button shows the products. Pulling up past the last of the two products
		// toasts that every result is shown.
		page.findViewById(R.id.company_rb2).performClick();
		Ui.pull(page.findViewById(R.id.proPullRefreshView), -300);
		toast("已显示所有结果");
		click(products, 1);
		Intent drug = next(page);
		assertEquals(DrugInfoActivity.class.getName(), drug.getComponent().getClassName());
		assertEquals("1007", drug.getStringExtra("clausesId"));
		// The first tab is picked, then the drug page's result with back "8" is delivered. The
		// page must come back on the product tab.
		page.findViewById(R.id.company_rb1).performClick();
		shadowOf(page).receiveResult(drug, Activity.RESULT_OK, new Intent().putExtra("back", "8"));
		assertTrue(((RadioButton) page.findViewById(R.id.company_rb2)).isChecked());
	}

	@Test
	public void phoneAndContactsNeedALoginWithShareElseTheQuickLoginOpensLoginAndRegisterWithTheFlag() {
		EnterpriseInfoModeActivity zero = open(EnterpriseInfoModeActivity.class, "2001");
		// Logged out, template 0 shows the phone and contacts rows that ask for a login, and hides
		// the phone icon.
		Ui.until(() -> zero.findViewById(R.id.lookTelRL) != null && zero.findViewById(R.id.lookTelRL).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, zero.findViewById(R.id.looklinkManRL).getVisibility());
		assertEquals(View.GONE, zero.findViewById(R.id.es_telphoneIv).getVisibility());
		zero.findViewById(R.id.looklinkManRL).performClick();
		Ui.until(() -> zero.findViewById(R.id.fast_btn_sign_in) != null);
		zero.findViewById(R.id.fast_btn_sign_in).performClick();
		// The quick login passes the flag of the page that opened it: "0" from template 0, "1"
		// from template one and "2" from template two.
		Intent login = next(zero);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("0", login.getStringExtra("flag"));

		// a member who has not shared yet sees no phone either
		logIn(true);
		// A member who has not shared counts as locked out: template one still shows its phone row
		// behind the login prompt.
		User.shareState = false;
		EnterpriseInfoModeOneActivity one = open(EnterpriseInfoModeOneActivity.class, "2004");
		Ui.until(() -> text(one, R.id.compnayNames).length() > 0);
		assertEquals(View.VISIBLE, one.findViewById(R.id.lookTelRLt).getVisibility());
		one.findViewById(R.id.linkManRB).performClick();
		Ui.until(() -> one.findViewById(R.id.fast_btn_register) != null);
		one.findViewById(R.id.fast_btn_register).performClick();
		Intent register = next(one);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("1", register.getStringExtra("flag"));

		EnterpriseInfoModeTwoActivity two = open(EnterpriseInfoModeTwoActivity.class, "2003");
		Ui.until(() -> text(two, R.id.addcom_Tvtwo).length() > 0);
		// Template two hides its contacts grid until the phone or contact rows are unlocked.
		assertEquals(View.GONE, two.findViewById(R.id.pGridViewtwo).getVisibility());
		two.findViewById(R.id.lookTelRLtwor).performClick();
		Ui.until(() -> two.findViewById(R.id.fast_btn_sign_in) != null);
		two.findViewById(R.id.fast_btn_sign_in).performClick();
		assertEquals("2", next(two).getStringExtra("flag"));
	}

	@Test
	public void afterTheLoginThePageComesBackToTheSameCompany() {
		open(EnterpriseInfoModeOneActivity.class, "2004");
		logIn(true);
		// LoginActivity starts the page of its flag without extras
		EnterpriseInfoModeOneActivity back = open(EnterpriseInfoModeOneActivity.class, null);
		Ui.until(() -> text(back, R.id.compnayNames).length() > 0);
		assertEquals("石家庄以岭药业股份有限公司", text(back, R.id.compnayNames));
		assertEquals("0311-85901111", text(back, R.id.company_TelTvt));

		open(EnterpriseInfoModeActivity.class, "2005");
		EnterpriseInfoModeActivity zero = open(EnterpriseInfoModeActivity.class, null);
		Ui.until(() -> zero.findViewById(R.id.company_NameTv) != null);
		assertEquals("广州白云山和记黄埔中药有限公司", text(zero, R.id.company_NameTv));
	}

	@Test
	public void aQqSignInWhoseLookupCannotBeReadLogsNobodyInAndOneThatCanComesBackToTheCompany() {
		EnterpriseInfoModeOneActivity one = open(EnterpriseInfoModeOneActivity.class, "2004");
		Ui.until(() -> text(one, R.id.compnayNames).length() > 0);
		// Each of the three templates keeps nobody logged in when the QQ lookup answer can't be
		// parsed.
		unreadableQqSignIn(one, R.id.linkManRB);
		EnterpriseInfoModeTwoActivity two = open(EnterpriseInfoModeTwoActivity.class, "2003");
		Ui.until(() -> text(two, R.id.addcom_Tvtwo).length() > 0);
		unreadableQqSignIn(two, R.id.lookTelRLtwor);
		EnterpriseInfoModeActivity zero = open(EnterpriseInfoModeActivity.class, "2001");
		Ui.until(() -> zero.findViewById(R.id.looklinkManRL) != null
				&& zero.findViewById(R.id.looklinkManRL).getVisibility() == View.VISIBLE);
		unreadableQqSignIn(zero, R.id.looklinkManRL);

		// Here the lookup answers normally. Member 5011 is logged in, the page finishes, and it
		// starts itself again with an intent for the same company.
		zero.findViewById(R.id.fast_iv_qq).performClick();
		Ui.until(zero::isFinishing);
		assertEquals("5011", User.getUserSelf().memberId);
		Intent again = next(zero);
		assertEquals(EnterpriseInfoModeActivity.class.getName(), again.getComponent().getClassName());
		EnterpriseInfoModeActivity back = Robolectric.buildActivity(EnterpriseInfoModeActivity.class, again).setup().get();
		Ui.until(() -> back.findViewById(R.id.company_NameTv) != null);
		assertEquals("华北制药股份有限公司", text(back, R.id.company_NameTv));
	}

	/** Signs in with QQ from the page's quick login while the member lookup answers what can't be read. */
	private static void unreadableQqSignIn(Activity page, int row) {
		page.findViewById(row).performClick();
		Ui.until(() -> page.findViewById(R.id.fast_iv_qq) != null);
		// The member lookup answers a body that is not JSON.
		BackendServer.replyNext("MessageInfoService/otherLoginInfo", 200, "not json");
		page.findViewById(R.id.fast_iv_qq).performClick();
		Ui.idle(1000);
		// The failed sign-in must leave nobody logged in, stored preferences without a logged-in
		// user, the page open and no activity started.
		assertFalse(User.getUserSelf().isLogin);
		assertFalse(String.valueOf(MyUtil.readPreferences(page, "user_dat")).contains("\"isLogin\":true"));
		assertFalse(page.isFinishing());
		assertNull(next(page));
	}

	@Test
	public void templateOneShowsCoverProductsCatalogueAndContacts() {
		logIn(true);
		EnterpriseInfoModeOneActivity page = open(EnterpriseInfoModeOneActivity.class, "2002");
		Ui.until(() -> text(page, R.id.compnayNames).length() > 0);
		assertEquals("齐鲁制药有限公司", text(page, R.id.compnayNames));
		assertEquals("山东省济南市工业北路243号", text(page, R.id.addcom_Tv));
		assertEquals("0531-83126000", text(page, R.id.company_TelTvt));
		ListView products = (ListView) page.findViewById(R.id.tuiChanPinList);
		// Template one recommends three products. The second row shows the strength and the dosage
		// form joined by a space.
		assertEquals(3, products.getCount());
		View second = products.getAdapter().getView(1, null, products);
		assertEquals("硝苯地平控释片", Ui.text(second, R.id.tuijian_DrugName));
		assertEquals("30mg*7片 片剂", Ui.text(second, R.id.tuijian_DrugInfo));
		click(products, 1);
		assertEquals("1006", next(page).getStringExtra("clausesId"));

		page.findViewById(R.id.imageView1).performClick();
		Intent about = next(page);
		assertEquals(EnterpriseEasy.class.getName(), about.getComponent().getClassName());
		EnterpriseEasy easy = Robolectric.buildActivity(EnterpriseEasy.class, about).setup().get();
		assertEquals("齐鲁制药有限公司", text(easy, R.id.tv_titleall));
		assertTrue(shadowOf((WebView) easy.findViewById(R.id.esjianjie)).getLastLoadDataWithBaseURL().data.contains("生物药"));

		page.findViewById(R.id.linkManRB).performClick();
		Intent men = next(page);
		assertEquals(EnterpriseInfoModeOneLinkManActivity.class.getName(), men.getComponent().getClassName());
		Activity linkMen = Robolectric.buildActivity(EnterpriseInfoModeOneLinkManActivity.class, men).setup().get();
		ListView list = (ListView) linkMen.findViewById(R.id.LinkManListl);
		Ui.until(() -> list.getCount() == 2);
		// The contact name is shown with two leading spaces.
		assertEquals("  钱经理", Ui.text(list.getAdapter().getView(1, null, list), R.id.LinkManNameIn));

		page.findViewById(R.id.chanpinmuluRB).performClick();
		Intent catalogue = next(page);
		assertEquals("2002", catalogue.getStringExtra("companyId"));
		Activity groups = Robolectric.buildActivity(EnterpriseInfoModeOneProductActivity.class, catalogue).setup().get();
		ExpandableListView tree = (ExpandableListView) groups.findViewById(R.id.chanpinmuluEs);
		Ui.until(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 1);
		tree.expandGroup(0);
		Ui.until(() -> tree.getExpandableListAdapter().getChildrenCount(0) == 3);
		View drug = tree.getExpandableListAdapter().getChildView(0, 2, false, null, tree);
		assertEquals("阿莫西林克拉维酸钾片", Ui.text(drug, R.id.DrugTvTitle));
		// With group 0 expanded, flat position 0 is the group header and its children take
		// positions 1 to 3. Position 3 is therefore the third child, drug 1011.
		tree.performItemClick(drug, 3, 3);
		assertEquals("1011", next(groups).getStringExtra("clausesId"));

		logIn(false);
		// Once the member logs out, the same add button only shows the login toast.
		page.findViewById(R.id.menu_jia).performClick();
		assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void templateTwoShowsProductsAndContactsThatDial() {
		logIn(true);
		EnterpriseInfoModeTwoActivity page = open(EnterpriseInfoModeTwoActivity.class, "2003");
		GridView men = (GridView) page.findViewById(R.id.pGridViewtwo);
		Ui.until(() -> men.getAdapter() != null);
		assertEquals("上海市静安区共和新路1399号", text(page, R.id.addcom_Tvtwo));
		assertEquals("021-66300000", text(page, R.id.lianxidianhua));
		assertEquals("布洛芬缓释胶囊", text(page, R.id.drugNamestwo));
		ListView rest = (ListView) page.findViewById(R.id.tuiChanPinListwo);
		assertEquals(1, rest.getCount());
		assertEquals("维生素C片", Ui.text(rest.getAdapter().getView(0, null, rest), R.id.tuijian_DrugName));
		assertEquals(2, men.getCount());
		// Tapping a contact in the grid dials that contact with ACTION_CALL. The contact button
		// dials the company phone, and the about button passes the company name as esname.
		click(men, 1);
		Intent call = next(page);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900002013", call.getDataString());
		page.findViewById(R.id.linkManRBtwo).performClick();
		assertEquals("tel:021-66300000", next(page).getDataString());
		page.findViewById(R.id.guanyuwomenRBtwot).performClick();
		assertEquals("上海信谊药厂有限公司", next(page).getStringExtra("esname"));
		click(rest, 0);
		assertEquals("1009", next(page).getStringExtra("clausesId"));
	}

	@Test
	public void collectingACompanyNeedsALoginAndHomeReturnsToMain() {
		EnterpriseInfoModeTwoActivity two = open(EnterpriseInfoModeTwoActivity.class, "2004");
		Ui.until(() -> text(two, R.id.addcom_Tvtwo).length() > 0);
		more(two, 0);
		// Collecting while logged out shows its own login toast, which differs from the shortcut
		// one. Menu entry 1 goes back to MainActivity.
		assertEquals("请登录……", ShadowToast.getTextOfLatestToast());
		more(two, 1);
		assertEquals(MainActivity.class.getName(), next(two).getComponent().getClassName());

		logIn(true);
		EnterpriseInfoModeActivity zero = open(EnterpriseInfoModeActivity.class, "2005");
		Ui.until(() -> zero.findViewById(R.id.company_NameTv) != null);
		more(zero, 0);
		toast("收藏成功");
		// Collecting the same company twice: the second time shows the already-collected toast.
		more(zero, 0);
		toast("收藏已收藏");
	}

	@Test
	public void aCatalogueDrugWithAnEmptyInsuranceFieldShowsNonInsured() {
		// harea is empty and barea is filled, so the drug row must show 非医保 in the first field and
		// 国家基药 in the second.
		BackendServer.replyNext("ProductionDrugService/distributionMassage", 200, "{\"repCode\":\"000000\",\"repMsg\":\"\","
				+ "\"data\":[{\"clausesId\":\"1011\",\"drugName\":\"阿莫西林克拉维酸钾片\",\"standard\":\"0.375g*12片\","
				+ "\"productionCompany\":\"齐鲁制药有限公司\",\"harea\":\"\",\"barea\":\"国家基药\"}]}");
		Intent catalogue = new Intent().putExtra("companyId", "2002");
		Activity groups = Robolectric.buildActivity(EnterpriseInfoModeOneProductActivity.class, catalogue).setup().get();
		ExpandableListView tree = (ExpandableListView) groups.findViewById(R.id.chanpinmuluEs);
		Ui.until(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 1);
		tree.expandGroup(0);
		Ui.until(() -> tree.getExpandableListAdapter().getChildrenCount(0) == 1);
		View drug = tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree);
		assertEquals("非医保", Ui.text(drug, R.id.one));
		assertEquals("国家基药", Ui.text(drug, R.id.two));
	}
}
