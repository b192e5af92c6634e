/*
 * Runs the catalogue screens in Robolectric against the local backend that starts before each
 * test, opening activities from intents built from key/value extras. Tests follow a tap from the
 * area grids to the category trees, then the drug lists and the popup on a chosen drug, checking
 * each intent started and each toast shown. Async loads are awaited with Ui.until on laid-out rows
 * and adapter counts. BackendServer.replyNext and failNext are called just before the action whose
 * request they script. The static User flags that the bid button sets are cleared by hand inside
 * the test that reads them.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bm.pds.activity.BidSearchActivity;
import com.bm.pds.activity.CatalogActivity;
import com.bm.pds.activity.CatalogActivityThree;
import com.bm.pds.activity.CatalogActivityThreeJiYao;
import com.bm.pds.activity.CatalogDiJiaActivity;
import com.bm.pds.activity.CatalogJiYaoActivity;
import com.bm.pds.activity.CatalogYiBaoActivity;
import com.bm.pds.activity.EnterpriseInfoModeActivity;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.activity.SearchActivity;
import com.bm.pds.bean.DrugCatlog;
import com.bm.pds.server.BackendServer;
import com.bm.pds.userdata.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The catalogues 医保 / 基药 / 低价: areas, category trees, drug lists and what a chosen drug opens. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	/**
	 * Service paths for the category-tree and drug-list requests, passed to BackendServer to
	 * script answers in the tests that reload a tree or a list.
	 */
	private static final String TYPES = "SreachDrugInfoService/directoryDrugType";
	private static final String DRUGS = "SreachDrugInfoService/directoryDrugManager";

	/**
	 * Each test's first screen sends requests while it is being set up, so the backend has to be
	 * running before any activity is built.
	 */
	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	/**
	 * setup() drives the activity through create, start, resume and visible, so its views and
	 * pager fragments exist on return; a null intent is allowed, as CatalogActivity is opened that
	 * way.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Extras are read as alternating key and value, so ("title", "国家") puts one string extra; an
	 * odd count makes extras[i + 1] throw. The class name is set against the app package so
	 * getComponent() on the intent names the screen.
	 */
	private static Intent with(Class<?> screen, String... extras) {
		Intent intent = new Intent();
		intent.setClassName("com.bm.pds", screen.getName());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/** The fragment the pager shows as its page'th tab (after a re-creation, the one restored). */
	private static Fragment tab(Activity activity, int page) {
		// The tag is built in the form FragmentPagerAdapter gives the fragments it adds,
		// "android:switcher:<pager id>:<position>". For a page not yet created it returns null,
		// and page() would then throw a NullPointerException.
		return ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
	}

	/** The view of the page'th tab of a screen's pager. */
	private static View page(Activity activity, int page) {
		return tab(activity, page).getView();
	}

	/** Takes a tab off the pager and puts it back, as a pager does with pages out of its reach: its view is made anew. */
	private static void reattach(Activity activity, int page) {
		// Each step gets its own transaction, followed by executePendingTransactions, so the
		// detach has destroyed the view before the attach builds a new one and loads the tab
		// again.
		FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
		fragments.beginTransaction().detach(tab(activity, page)).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(tab(activity, page)).commit();
		fragments.executePendingTransactions();
	}

	/**
	 * Reads only the rows that are laid out, not the whole adapter. Texts are joined by single
	 * spaces and the trailing one is trimmed: two rows give "北京 上海", and an empty list gives "".
	 */
	private static String names(AdapterView<?> list, int textId) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.append(Ui.text(list.getChildAt(i), textId)).append(' ');
		}
		return names.toString().trim();
	}

	/** The category tree of a tab once every group has its children. */
	private static ExpandableListView tree(Activity activity, int page) {
		// The wait holds only when no group is expanded, with exactly one row per group, and every
		// group's DrugCatlog has a non-null mDrugType, which is the sign of loaded children used
		// here.
		ExpandableListView tree = (ExpandableListView) page(activity, page).findViewById(R.id.lv_catlog_exlist);
		Ui.until(() -> {
			ExpandableListAdapter adapter = tree.getExpandableListAdapter();
			if (adapter == null || tree.getChildCount() != adapter.getGroupCount()) {
				return false;
			}
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				if (((DrugCatlog) adapter.getGroup(i)).mDrugType == null) {
					return false;
				}
			}
			return true;
		});
		return tree;
	}

	/** Opens a group, taps its child and returns the screen that starts. */
	private static Intent tapChild(Activity activity, ExpandableListView tree, int group, int child) {
		// Expanding adds child rows, so the wait for more rows than groups means the children are
		// laid out. getFlatListPosition turns (group, child) into a row index: with group 0
		// collapsed, group 1 child 0 is row 2. getNextStartedActivity removes the intent from the
		// queue and gives null if the click started nothing.
		tree.expandGroup(group);
		Ui.until(() -> tree.getChildCount() > tree.getExpandableListAdapter().getGroupCount());
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Both counts must match, so count 0 waits for a list whose adapter is empty and which shows
	 * no rows.
	 */
	private static ListView drugs(View parent, int count) {
		ListView list = (ListView) parent.findViewById(R.id.mListView);
		Ui.until(() -> list.getChildCount() == count && list.getAdapter().getCount() == count);
		return list;
	}

	/** A finger moving dy pixels over the pull-to-refresh view (negative: up). */
	private static void pull(View parent, float dy) {
		// Ui.pull moves the gesture over the pull view; the sign of dy picks reload (positive) or
		// load more (negative).
		Ui.pull(parent.findViewById(R.id.mPullRefreshView), dy);
	}

	private static String title(Activity activity) {
		return Ui.text(activity.getWindow().getDecorView(), R.id.tv_title);
	}

	/**
	 * Robolectric records each popup shown, so this is the one opened by the click just before.
	 */
	private static View latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void eachCatalogueTabListsItsAreasAndOpensTheCatalogueOfTheOneTapped() {
		CatalogActivity catalog = open(CatalogActivity.class, null);
		GridView yiBao = (GridView) page(catalog, 0).findViewById(R.id.cata_gridView);
		GridView jiYao = (GridView) page(catalog, 1).findViewById(R.id.cata_gridView);
		GridView diJia = (GridView) page(catalog, 2).findViewById(R.id.cata_gridView);
		// The three tabs load in parallel, so the wait covers every grid before any names are
		// read.
		Ui.until(() -> yiBao.getChildCount() == 2 && jiYao.getChildCount() == 1 && diJia.getChildCount() == 1);
		assertEquals("北京 上海", names(yiBao, R.id.video_name));
		assertEquals("广东", names(jiYao, R.id.video_name));
		assertEquals("浙江", names(diJia, R.id.video_name));

		ViewPager pager = (ViewPager) catalog.findViewById(R.id.viewpager);
		// Checks the sync both ways: the tab button moves the pager, and moving the pager checks
		// the matching radio button.
		catalog.findViewById(R.id.cata_tab_3).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) catalog.findViewById(R.id.cata_tab_2)).isChecked());

		page(catalog, 0).findViewById(R.id.tv_cata_guojia).performClick();
		// Each getNextStartedActivity pops one intent, so later calls see only intents started
		// after this one.
		Intent national = shadowOf(catalog).getNextStartedActivity();
		assertEquals(CatalogYiBaoActivity.class.getName(), national.getComponent().getClassName());
		assertEquals("国家", national.getStringExtra("title"));
		jiYao.performItemClick(jiYao.getChildAt(0), 0, 0);
		Intent area = shadowOf(catalog).getNextStartedActivity();
		assertEquals(CatalogJiYaoActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("广东", area.getStringExtra("title"));
		diJia.performItemClick(diJia.getChildAt(0), 0, 0);
		assertEquals(CatalogDiJiaActivity.class.getName(),
				shadowOf(catalog).getNextStartedActivity().getComponent().getClassName());

		// The opened screen puts the catalogue name after the area from the "title" extra: 国家
		// becomes 国家医保.
		assertEquals("国家医保", title(open(CatalogYiBaoActivity.class, national)));
		catalog.findViewById(R.id.btn_back).performClick();
		assertTrue(catalog.isFinishing());
	}

	@Test
	public void anAreaListThatFailsShowsTheServersMessage() {
		// The toast must carry the message the server sends with the failure, not a fixed text.
		BackendServer.failNext("ProductionDrugService/DirectoryMassage", "目录服务暂停");
		open(CatalogActivity.class, null);
		Ui.until(() -> ShadowToast.showedToast("目录服务暂停"));
	}

	@Test
	public void theYiBaoTreeOpensTheDrugsOfASubcategoryWithLimitAndBadge() {
		CatalogYiBaoActivity yiBao = open(CatalogYiBaoActivity.class, with(CatalogYiBaoActivity.class, "title", "国家"));
		ExpandableListView western = tree(yiBao, 0);
		assertEquals("抗微生物药 解热镇痛药 心血管系统用药 内分泌系统用药", names(western, R.id.tv_ex1_title));

		// Taps the first subcategory of the first western group. The intent carries the area from
		// the screen's title extra.
		Intent list = tapChild(yiBao, western, 0, 0);
		assertEquals(CatalogActivityThree.class.getName(), list.getComponent().getClassName());
		assertEquals("国家", list.getStringExtra("area"));
		CatalogActivityThree three = open(CatalogActivityThree.class, list);
		assertEquals("青霉素类", title(three));
		ListView drugs = drugs(three.findViewById(R.id.container), 2);
		assertEquals("阿莫西林胶囊 阿莫西林克拉维酸钾片", names(drugs, R.id.tv_name));
		// The first drug has no limit text, so its info view is hidden. The second shows the
		// limit, and the badge text tells the class.
		assertEquals(View.GONE, drugs.getChildAt(0).findViewById(R.id.tv_info).getVisibility());
		assertEquals("限有明确药敏试验证据的患者", Ui.text(drugs.getChildAt(1), R.id.tv_info));
		assertEquals("甲类", Ui.text(drugs.getChildAt(0), R.id.iv_icon_tv));
		assertEquals("乙类", Ui.text(drugs.getChildAt(1), R.id.iv_icon_tv));
	}

	@Test
	public void theChineseMedicineTabsSendTheirDrugTypeAndCategoryToTheDrugList() {
		CatalogYiBaoActivity yiBao = open(CatalogYiBaoActivity.class, with(CatalogYiBaoActivity.class, "title", "北京"));
		// Tab 1 is the Chinese medicine tree. Tapping group 1 child 0 lands on a list of one drug
		// whose info is its limit.
		ExpandableListView chinese = tree(yiBao, 1);
		assertEquals("理血剂 清热剂 解表剂", names(chinese, R.id.tv_ex1_title));
		CatalogActivityThree three = open(CatalogActivityThree.class, tapChild(yiBao, chinese, 1, 0));
		ListView drugs = drugs(three.findViewById(R.id.container), 1);
		assertEquals("连花清瘟胶囊", Ui.text(drugs.getChildAt(0), R.id.tv_name));
		assertEquals("限流行性感冒", Ui.text(drugs.getChildAt(0), R.id.tv_info));

		// The JiYao screen puts 基药 after the area, opens CatalogActivityThreeJiYao instead, and
		// shows the specification with a prefix in the info view.
		CatalogJiYaoActivity jiYao = open(CatalogJiYaoActivity.class, with(CatalogJiYaoActivity.class, "title", "广东"));
		assertEquals("广东基药", title(jiYao));
		ExpandableListView jiYaoChinese = tree(jiYao, 1);
		assertEquals("清热剂 解表剂", names(jiYaoChinese, R.id.tv_ex1_title));
		Intent list = tapChild(jiYao, jiYaoChinese, 1, 0);
		assertEquals(CatalogActivityThreeJiYao.class.getName(), list.getComponent().getClassName());
		CatalogActivityThreeJiYao threeJiYao = open(CatalogActivityThreeJiYao.class, list);
		ListView jiYaoDrugs = drugs(threeJiYao.findViewById(R.id.container), 1);
		assertEquals("感冒清热颗粒", Ui.text(jiYaoDrugs.getChildAt(0), R.id.tv_name));
		assertEquals("规格:12g*10袋", Ui.text(jiYaoDrugs.getChildAt(0), R.id.tv_info));
		assertEquals("甲类", Ui.text(jiYaoDrugs.getChildAt(0), R.id.iv_icon_tv));
	}

	@Test
	public void pullingUpPastTheLastPageSaysAllIsShownAndPullingDownReloads() {
		// The list screen is opened straight from the extras a tree tap would send, with no tree
		// in between.
		CatalogActivityThree three = open(CatalogActivityThree.class, with(CatalogActivityThree.class,
				"directoryName", "1", "area", "国家", "healthTyp", "西药", "type1", "抗微生物药", "type2", "青霉素类"));
		View screen = three.findViewById(R.id.container);
		ListView drugs = drugs(screen, 2);
		// Negative dy pulls up for the next page. With both drugs already shown, the screen says
		// so and the count stays 2.
		pull(screen, -300);
		Ui.until(() -> ShadowToast.showedToast("已显示所有内容"));
		assertEquals(2, drugs.getAdapter().getCount());
		// Clearing the toasts lets the next wait prove that the reload shows none.
		ShadowToast.reset();
		pull(screen, 300);
		Ui.until(() -> ShadowToast.shownToastCount() == 0 && drugs.getAdapter().getCount() == 2
				&& drugs.getChildCount() == 2);
		assertEquals("阿莫西林胶囊 阿莫西林克拉维酸钾片", names(drugs, R.id.tv_name));
	}

	@Test
	public void theDiJiaCatalogueListsTheDrugsOfEachType() {
		// The DiJia title is the area followed by 低价药品目录. Its western page lists the drugs
		// directly, with the category as info and 非医保 as a badge.
		CatalogDiJiaActivity diJia = open(CatalogDiJiaActivity.class, with(CatalogDiJiaActivity.class, "title", "国家"));
		assertEquals("国家低价药品目录", title(diJia));
		ListView western = drugs(page(diJia, 0), 3);
		assertEquals("阿莫西林胶囊 二甲双胍片 维生素C片", names(western, R.id.tv_name));
		assertEquals("青霉素类", Ui.text(western.getChildAt(0), R.id.tv_info));
		assertEquals("非医保", Ui.text(western.getChildAt(2), R.id.iv_icon_tv));
		// The tab button swaps the pager to the Chinese medicine page, which loads its own three
		// drugs.
		diJia.findViewById(R.id.cata_tab_2).performClick();
		ListView chinese = drugs(page(diJia, 1), 3);
		assertEquals("板蓝根颗粒 六味地黄丸 感冒清热颗粒", names(chinese, R.id.tv_name));
	}

	@Test
	public void aChosenDrugGoesToTheBidTabOrTheSearchWithItsName() {
		CatalogActivityThree three = open(CatalogActivityThree.class, with(CatalogActivityThree.class,
				"directoryName", "1", "area", "国家", "healthTyp", "西药", "type1", "内分泌系统用药", "type2", "双胍类"));
		ListView drugs = drugs(three.findViewById(R.id.container), 1);
		// A tap on a drug row opens a popup with the bid (查中标) and search (筛) buttons.
		drugs.performItemClick(drugs.getChildAt(0), 0, 0);
		View popup = latestPopup();
		popup.findViewById(R.id.ibtn_chazhongbiao).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
		// The bid button passes the drug through static User fields instead of intent extras and
		// starts MainActivity. The fields are cleared at once so the next step and later tests do
		// not see them.
		assertTrue(User.isFromShaiYao && User.isFragment_bid_set_input);
		assertEquals("二甲双胍片", User.isFragment_bid_set_input_str);
		User.isFromShaiYao = false;
		User.isFragment_bid_set_input = false;
		User.isFragment_bid_set_input_str = null;
		popup.findViewById(R.id.ibtn_shai).performClick();
		Intent search = shadowOf(three).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("二甲双胍片", search.getStringExtra("searchStr"));

		// On DiJia, tapping row 2 chooses 维生素C片. The page's bid and search buttons and the
		// toolbar's search button all act on that choice, with the "input" and "keyWord" extras.
		CatalogDiJiaActivity diJia = open(CatalogDiJiaActivity.class, with(CatalogDiJiaActivity.class, "title", "国家"));
		View western = page(diJia, 0);
		ListView diJiaDrugs = drugs(western, 3);
		diJiaDrugs.performItemClick(diJiaDrugs.getChildAt(2), 2, 2);
		western.findViewById(R.id.ibtn_chazhongbiao).performClick();
		Intent bid = shadowOf(diJia).getNextStartedActivity();
		assertEquals(BidSearchActivity.class.getName(), bid.getComponent().getClassName());
		assertEquals("维生素C片", bid.getStringExtra("input"));
		western.findViewById(R.id.ibtn_shai).performClick();
		assertEquals("维生素C片", shadowOf(diJia).getNextStartedActivity().getStringExtra("keyWord"));
		diJia.findViewById(R.id.ibtn_shai).performClick();
		Intent toolbar = shadowOf(diJia).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), toolbar.getComponent().getClassName());
		assertEquals("维生素C片", toolbar.getStringExtra("keyWord"));
	}

	@Test
	public void theDiJiaButtonsWithNoDrugChosenSayPleaseChoose() {
		// 浙江 has two drugs per tab and none is chosen. On each tab both buttons toast 请选择, which
		// makes two toasts, and start nothing.
		CatalogDiJiaActivity diJia = open(CatalogDiJiaActivity.class, with(CatalogDiJiaActivity.class, "title", "浙江"));
		for (int tab = 0; tab < 2; tab++) {
			View page = page(diJia, tab);
			drugs(page, 2);
			// Clearing per tab makes the count cover only this tab's two clicks.
			ShadowToast.reset();
			page.findViewById(R.id.ibtn_shai).performClick();
			page.findViewById(R.id.ibtn_chazhongbiao).performClick();
			assertEquals(2, ShadowToast.shownToastCount());
			assertEquals("请选择", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(diJia).getNextStartedActivity());
		}
	}

	@Test
	public void theMenuGoesHomeAndBackCloses() {
		// The YiBao menu uses ac_main_gengduo_dialog_lv with pop_itemm rows, and the JiYao menu
		// uses pop_list with pop_item rows, so each screen is read by its own ids. Only JiYao is
		// checked to finish after going home.
		CatalogYiBaoActivity yiBao = open(CatalogYiBaoActivity.class, with(CatalogYiBaoActivity.class, "title", "国家"));
		yiBao.findViewById(R.id.btn_menu).performClick();
		ListView more = (ListView) latestPopup().findViewById(R.id.ac_main_gengduo_dialog_lv);
		Ui.until(() -> more.getChildCount() == 1);
		assertEquals("主页", Ui.text(more.getChildAt(0), R.id.pop_itemm));
		more.performItemClick(more.getChildAt(0), 0, 0);
		assertEquals(MainActivity.class.getName(), shadowOf(yiBao).getNextStartedActivity().getComponent().getClassName());

		CatalogJiYaoActivity jiYao = open(CatalogJiYaoActivity.class, with(CatalogJiYaoActivity.class, "title", "国家"));
		jiYao.findViewById(R.id.btn_menu).performClick();
		ListView menu = (ListView) latestPopup().findViewById(R.id.pop_list);
		Ui.until(() -> menu.getChildCount() == 1);
		assertEquals("主页", Ui.text(menu.getChildAt(0), R.id.pop_item));
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		assertEquals(MainActivity.class.getName(), shadowOf(jiYao).getNextStartedActivity().getComponent().getClassName());
		assertTrue(jiYao.isFinishing());

		// Opened with no extras at all; only the back button is checked.
		CatalogActivityThreeJiYao list = open(CatalogActivityThreeJiYao.class, with(CatalogActivityThreeJiYao.class));
		list.findViewById(R.id.btn_back).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void theCataloguesComeBackWithTheirAreaWhenTheScreenIsMadeAgain() {
		// recreate() destroys the activity and builds it again from saved state with the same
		// intent. The trees must reload for 北京, whose western groups lack one of the 国家 groups.
		Activity yiBao = Robolectric.buildActivity(CatalogYiBaoActivity.class,
				with(CatalogYiBaoActivity.class, "title", "北京")).setup().recreate().get();
		assertEquals("抗微生物药 解热镇痛药 内分泌系统用药", names(tree(yiBao, 0), R.id.tv_ex1_title));
		assertEquals("理血剂 清热剂 解表剂", names(tree(yiBao, 1), R.id.tv_ex1_title));
		Activity jiYao = Robolectric.buildActivity(CatalogJiYaoActivity.class,
				with(CatalogJiYaoActivity.class, "title", "广东")).setup().recreate().get();
		assertEquals("抗微生物药 解热镇痛药 内分泌系统用药", names(tree(jiYao, 0), R.id.tv_ex1_title));
		assertEquals("清热剂 解表剂", names(tree(jiYao, 1), R.id.tv_ex1_title));
		Activity diJia = Robolectric.buildActivity(CatalogDiJiaActivity.class,
				with(CatalogDiJiaActivity.class, "title", "浙江")).setup().recreate().get();
		// After the re-creation, choosing row 1 on the western page still drives the toolbar's
		// search button with that drug.
		drugs(page(diJia, 1), 2);
		ListView western = drugs(page(diJia, 0), 2);
		western.performItemClick(western.getChildAt(1), 1, 1);
		diJia.findViewById(R.id.ibtn_shai).performClick();
		assertEquals("维生素C片", shadowOf(diJia).getNextStartedActivity().getStringExtra("keyWord"));
	}

	@Test
	public void aTreeMadeAnewListsEachCategoryOnceAndOpensEvenWhenASubcategoryFails() {
		// The first pass records the tree's group names on both tabs of both screens, loaded
		// normally, to compare with each rebuilt tree.
		Activity[] screens = { open(CatalogYiBaoActivity.class, with(CatalogYiBaoActivity.class, "title", "北京")),
				open(CatalogJiYaoActivity.class, with(CatalogJiYaoActivity.class, "title", "广东")) };
		String[][] groups = new String[2][2];
		for (int screen = 0; screen < 2; screen++) {
			for (int page = 0; page < 2; page++) {
				groups[screen][page] = names(tree(screens[screen], page), R.id.tv_ex1_title);
			}
		}
		for (int screen = 0; screen < 2; screen++) {
			for (int page = 0; page < 2; page++) {
				// the categories answer as before, then the first subcategory asked fails
				BackendServer.replyNext(TYPES, 200, "{\"repCode\":\"000000\",\"repMsg\":\"\",\"data\":[{\"rows\":[{\"typeName\":\""
						+ groups[screen][page].replace(" ", "\"},{\"typeName\":\"") + "\"}]}]}");
				// The reply above turns the recorded names back into rows: "清热剂 解表剂" becomes
				// [{"typeName":"清热剂"},{"typeName":"解表剂"}]. After it, one subcategory request fails
				// with a message.
				BackendServer.failNext(TYPES, "分类服务暂停");
				ShadowToast.reset();
				// Rebuilding the tab's view makes it load its tree again against the two scripted
				// answers.
				reattach(screens[screen], page);
				ExpandableListView tree = tree(screens[screen], page);
				// Each category must appear once in the rebuilt tree.
				assertEquals(groups[screen][page], names(tree, R.id.tv_ex1_title));
				assertTrue(ShadowToast.showedToast("分类服务暂停"));
				// The group whose subcategories failed has no children, so the scan finds the
				// first group that has some. Tapping that child must still start a screen.
				int group = 0;
				while (tree.getExpandableListAdapter().getChildrenCount(group) == 0) {
					group++;
				}
				assertNotNull(tapChild(screens[screen], tree, group, 0));
			}
		}
	}

	@Test
	public void aDrugListRefreshWithNoRowsEmptiesItAndOneThatIsNotJsonKeepsIt() {
		Activity three = open(CatalogActivityThree.class, with(CatalogActivityThree.class,
				"directoryName", "1", "area", "国家", "healthTyp", "西药", "type1", "抗微生物药", "type2", "青霉素类"));
		Activity threeJiYao = open(CatalogActivityThreeJiYao.class, with(CatalogActivityThreeJiYao.class,
				"directoryName", "2", "area", "广东", "healthTyp", "中药", "type1", "解表剂", "type2", "辛温解表剂"));
		Activity diJia = open(CatalogDiJiaActivity.class, with(CatalogDiJiaActivity.class, "title", "浙江"));
		// Four drug lists: the YiBao and JiYao list screens and both DiJia tabs. Their first load
		// sizes are in rows, in the same order.
		View[] screens = { three.findViewById(R.id.container), threeJiYao.findViewById(R.id.container), page(diJia, 0),
				page(diJia, 1) };
		int[] rows = { 2, 1, 2, 2 };
		for (int i = 0; i < screens.length; i++) {
			drugs(screens[i], rows[i]);
		}
		for (int i = 0; i < screens.length; i++) {
			// Only the first two lists get a reply that is not JSON. It must toast 后台数据出错 and
			// leave the rows as they were.
			if (i < 2) {
				ShadowToast.reset();
				BackendServer.replyNext(DRUGS, 200, "not json");
				pull(screens[i], 300);
				Ui.until(() -> ShadowToast.showedToast("后台数据出错"));
				drugs(screens[i], rows[i]);
			}
			// A valid answer with no rows must empty every list on a pull down, so the next wait
			// is for 0.
			BackendServer.replyNext(DRUGS, 200, "{\"repCode\":\"000000\",\"repMsg\":\"\",\"data\":[{\"rows\":[]}]}");
			pull(screens[i], 300);
			drugs(screens[i], 0);
		}
	}

	@Test
	public void aCompanysProductInNeitherCatalogueGetsThePlainBadgeAndOneInOnlyOneNamesTheOther() {
		// Product 1 has both areas empty. Product 2 has only barea, so one shows 非医保 and two shows
		// the barea text.
		BackendServer.replyNext("ProductionDrugService/productionDrugGroup", 200, "{\"repCode\":\"000000\",\"repMsg\":\"\","
				+ "\"data\":[{\"total\":\"2\",\"rows\":[{\"drugName\":\"维生素C片\",\"harea\":\"\",\"barea\":\"\"},"
				+ "{\"drugName\":\"板蓝根颗粒\",\"harea\":\"\",\"barea\":\"国家基药\"}]}]}");
		Activity company = open(EnterpriseInfoModeActivity.class, with(EnterpriseInfoModeActivity.class, "companyId", "2001"));
		// The product list may not be inflated yet, so the null check comes before the cast.
		Ui.until(() -> company.findViewById(R.id.proListView) != null
				&& ((ListView) company.findViewById(R.id.proListView)).getCount() == 2);
		ListView products = (ListView) company.findViewById(R.id.proListView);
		// getView with no convertView builds a fresh row from the adapter, whether or not that row
		// is laid out.
		View neither = products.getAdapter().getView(0, null, products);
		assertEquals(R.drawable.tu4, shadowOf(neither.findViewById(R.id.DrugImg).getBackground()).getCreatedFromResId());
		View one = products.getAdapter().getView(1, null, products);
		assertEquals("非医保", Ui.text(one, R.id.one));
		assertEquals("国家基药", Ui.text(one, R.id.two));
	}
}
