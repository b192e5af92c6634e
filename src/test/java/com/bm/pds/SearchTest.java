/*
 * Drives SearchActivity, SearchEndActivity and DrugInfoActivity under Robolectric against the
 * local BackendServer, which startBackend starts before each test. Each test builds an activity
 * from an intent with extras. It then calls Ui.until to run the main looper until the server's
 * answers reach the screen, and reads the results through view ids, the latest popup, dialog or
 * toast, and the next started intent. The texts, hotWords and groups helpers flatten rows into one
 * string with a '|' after each item, so a whole list compares in one assertion. Tests that set
 * fields on the shared User singleton reset them at the end, because the singleton outlives a
 * test.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.pds.activity.DrugInfoActivity;
import com.bm.pds.activity.EnterpriseInfoModeOneActivity;
import com.bm.pds.activity.EnterpriseInfoModeTwoActivity;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.activity.SearchActivity;
import com.bm.pds.activity.SearchEndActivity;
import com.bm.pds.server.BackendServer;
import com.bm.pds.server.SreachDrugInfoService;
import com.bm.pds.userdata.User;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Search, its results (groups, products, filters, pages) and a drug's detail against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Runs before each test, so every activity's requests have a running server; a start failure
	 * fails the test through the throws clause.
	 */
	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	/**
	 * Robolectric removes the intent it returns from its queue, so each call consumes one start,
	 * and a second call after a single start returns null.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Only the most recent popup is returned, so call this right after the click that opens the
	 * menu or panel in question.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The text of the latest message dialog; "" while none, or the loading dialog, is the latest. */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog without a choice_one_text view, such as the loading one, gives null here, and
		// so the empty string below.
		View text = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(R.id.choice_one_text);
		return text == null ? "" : ((TextView) text).getText().toString();
	}

	/**
	 * Searching from the decor view reaches any TextView in the activity's window by id.
	 */
	private static String text(Activity activity, int id) {
		return Ui.text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Only rows currently attached as children count, so a long list gives just its laid-out rows,
	 * and rows without the id are skipped. For example, rows showing 布洛芬 and 头孢 give "布洛芬|头孢|",
	 * and an empty list gives "".
	 */
	private static String texts(ViewGroup list, int id) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(id);
			if (text != null) {
				texts.append(((TextView) text).getText()).append('|');
			}
		}
		return texts.toString();
	}

	// ---- SearchActivity

	private SearchActivity search(Intent intent) {
		// setup() runs the lifecycle through resume and makes the activity visible, so its layout
		// is attached when this returns.
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static String hotWords(SearchActivity search) {
		return texts((GridView) search.findViewById(R.id.hotsearch_gridView), R.id.video_name);
	}

	@Test
	public void searchShowsHotWordsTenAPageAndOpensTheResultsWithTypeAndKind() {
		SearchActivity search = search(new Intent());
		GridView grid = (GridView) search.findViewById(R.id.hotsearch_gridView);
		// The first page holds ten hot words; the replace button shows the next page, which here
		// has only two, and a second press wraps back to the first page.
		Ui.until(() -> grid.getChildCount() == 10);
		assertTrue(hotWords(search).startsWith("布洛芬|板蓝根|头孢|"));
		search.findViewById(R.id.random_replaceTv).performClick();
		Ui.until(() -> hotWords(search).equals("克拉维酸钾|胶囊|"));
		search.findViewById(R.id.random_replaceTv).performClick();
		Ui.until(() -> hotWords(search).startsWith("布洛芬|"));

		// Position 2 is the third hot word, 头孢, which the click copies into the search box.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("头孢", ((EditText) search.findViewById(R.id.search_input)).getText().toString());
		// tab3 picks the search type that travels as "3" in the type extra.
		search.findViewById(R.id.tab3).performClick();
		search.findViewById(R.id.drugKindsSelectRL).performClick();
		ListView kinds = (ListView) popup().getContentView().findViewById(R.id.ac_main_gengduo_dialog_lv);
		// Position 1 of the kinds popup is 中药, which then shows in drugKindsSelectTV and travels
		// as kindsSelect.
		kinds.performItemClick(null, 1, 1);
		assertEquals("中药", text(search, R.id.drugKindsSelectTV));
		search.findViewById(R.id.search_btn).performClick();
		Intent results = next(search);
		assertEquals(SearchEndActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("头孢", results.getStringExtra("searBox"));
		assertEquals("3", results.getStringExtra("type"));
		assertEquals("中药", results.getStringExtra("kindsSelect"));

		// A box holding only spaces counts as empty: a toast asks for input and nothing starts.
		search.findViewById(R.id.search_input_clear).performClick();
		((EditText) search.findViewById(R.id.search_input)).setText("  ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		assertNull(next(search));
	}

	@Test
	public void searchOpensFilledFromSearchStrInfoKeyOrKeyWordWhichWins() {
		// Each search() call builds a new activity from this one intent, whose extras accumulate.
		// searchStr alone fills the box, infoKey wins over it, and keyWord wins over both, with
		// its surrounding spaces removed.
		Intent intent = new Intent().putExtra("searchStr", "布洛芬");
		assertEquals("布洛芬", text(search(intent), R.id.search_input));
		assertEquals("丹参", text(search(intent.putExtra("infoKey", "丹参")), R.id.search_input));
		assertEquals("板蓝根", text(search(intent.putExtra("keyWord", " 板蓝根 ")), R.id.search_input));
	}

	// ---- SearchEndActivity

	private SearchEndActivity results(String box, String type, String kind) {
		// Builds the same three extras that SearchActivity sends, so the results screen can be
		// tested without the search screen.
		Intent intent = new Intent().putExtra("searBox", box).putExtra("type", type).putExtra("kindsSelect", kind);
		return Robolectric.buildActivity(SearchEndActivity.class, intent).setup().get();
	}

	/** The groups shown; "" until the first answer has set the list up. */
	private static String groups(SearchEndActivity end) {
		// Group rows show the product count after the name, for example "阿莫西林胶囊  : 16个".
		return end.searchEsView == null ? "" : texts(end.searchEsView, R.id.drug_name_endh);
	}

	@Test
	public void aGroupLoadsItsProductsFifteenAtATimeUntilItsCountAndOpensTheDetail() {
		SearchEndActivity end = results("阿莫西林", "1", "全部");
		// There are two groups, of 16 and 1 products.
		Ui.until(() -> groups(end).equals("阿莫西林胶囊  : 16个|阿莫西林克拉维酸钾片  : 1个|"));
		ExpandableListView list = end.searchEsView;
		// Opening group 0 loads its first 15 products, so the list has 2 group rows plus 15 child
		// rows, which is 17.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Ui.until(() -> end.searchEsView.getChildCount() == 17);
		list = end.searchEsView;
		// Child rows start at index 1, so index 15 is the fifteenth product, the last of the first
		// page, and the only one showing the more button; row 14 hides it.
		View fifteenth = list.getChildAt(15);
		assertEquals("0.125g*20粒", Ui.text(fifteenth, R.id.DrugTvNormsIn));
		assertEquals("甲类", Ui.text(fifteenth, R.id.one));
		assertEquals("国家基药", Ui.text(fifteenth, R.id.two));
		assertTrue(list.getChildAt(14).findViewById(R.id.jiazhaigengduo).getVisibility() != View.VISIBLE);
		View more = fifteenth.findViewById(R.id.jiazhaigengduo);
		assertTrue(more.isShown());

		// The toast is already set when performClick returns. The sixteenth product then arrives,
		// giving 2 + 16 = 18 rows, and with the group fully loaded no product row shows more.
		more.performClick();
		assertEquals("已显示所有结果", ShadowToast.getTextOfLatestToast());
		Ui.until(() -> end.searchEsView.getChildCount() == 18);
		list = end.searchEsView;
		for (int i = 1; i <= 16; i++) {
			assertFalse(list.getChildAt(i).findViewById(R.id.jiazhaigengduo).isShown());
		}
		assertEquals("华北制药股份有限公司", Ui.text(list.getChildAt(1), R.id.DrugTvCompanyIn));

		// Row 16 is the sixteenth product; its click opens the detail with that product's
		// clausesId.
		list.performItemClick(list.getChildAt(16), 16, 16);
		Intent detail = next(end);
		assertEquals(DrugInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1115", detail.getStringExtra("clausesId"));
	}

	@Test
	public void aGroupWhoseProductsFailClosesAndATapAsksAgain() {
		SearchEndActivity end = results("阿莫西林", "1", "全部");
		Ui.until(() -> end.searchEsView != null && end.searchEsView.getChildCount() == 2);
		// Only the next products request on this path gets HTTP 500 with an empty body.
		BackendServer.replyNext("SreachDrugInfoService/sreachTotalDrugInfo", 500, "");
		ExpandableListView list = end.searchEsView;
		list.performItemClick(list.getChildAt(0), 0, 0);
		// closed, and not asked again by itself
		Ui.until(() -> !end.searchEsView.isGroupExpanded(0));
		// Only the two group rows remain.
		assertEquals(2, end.searchEsView.getChildCount());
		// The second tap sends a new request, which gets the normal answer: 2 + 15 = 17 rows.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Ui.until(() -> end.searchEsView.getChildCount() == 17);
	}

	@Test
	public void aGroupsMoreCountsItsOwnPagesWhileAnotherGroupIsOpen() {
		SearchEndActivity end = results("阿莫西林", "1", "全部");
		Ui.until(() -> end.searchEsView != null && end.searchEsView.getChildCount() == 2);
		end.searchEsView.performItemClick(end.searchEsView.getChildAt(0), 0, 0);
		Ui.until(() -> end.searchEsView.getChildCount() == 17);
		// the one-product group opens too (its row is bound last), then the first again
		end.searchEsView.performItemClick(end.searchEsView.getChildAt(16), 16, 1);
		// Three rows means group 0 is closed while group 1 shows its one product; reopening group
		// 0 gives 2 + 15 + 1 = 18.
		Ui.until(() -> end.searchEsView.getChildCount() == 3);
		end.searchEsView.performItemClick(end.searchEsView.getChildAt(0), 0, 0);
		Ui.until(() -> end.searchEsView.getChildCount() == 18);

		// Group 0's more must page from group 0's own loaded count while group 1 is open, so its
		// adapter reaches 16 children.
		end.searchEsView.getChildAt(15).findViewById(R.id.jiazhaigengduo).performClick();
		assertEquals("已显示所有结果", ShadowToast.getTextOfLatestToast());
		Ui.until(() -> end.searchEsView.getExpandableListAdapter().getChildrenCount(0) == 16);
	}

	@Test
	public void groupsComeTwentyFourAPageWithPreviousAndNext() {
		// The box H with type 3 yields 25 groups: 24 on page one and 1 on page two.
		SearchEndActivity end = results("H", "3", "全部");
		Ui.until(() -> end.searchEsView != null && end.searchEsView.getChildCount() == 24);
		View last = end.findViewById(R.id.tab1last);
		View next = end.findViewById(R.id.tab2next);
		// Page one shows only next, and the last page shows only previous.
		assertTrue(next.isShown());
		assertFalse(last.isShown());
		assertTrue(groups(end).startsWith("阿莫西林胶囊  : 16个|头孢克肟片  : 1个|"));

		next.performClick();
		Ui.until(() -> groups(end).equals("酒石酸美托洛尔片  : 1个|"));
		assertTrue(last.isShown());
		assertFalse(next.isShown());
		// Previous brings back the first 24 groups and hides itself again.
		last.performClick();
		Ui.until(() -> end.searchEsView.getChildCount() == 24);
		assertFalse(last.isShown());
	}

	@Test
	public void categoryAndTheInsuranceFiltersReachTheServer() {
		SearchEndActivity end = results("胶囊", "1", "中药");
		Ui.until(() -> groups(end).equals("连花清瘟胶囊  : 1个|"));
		end.findViewById(R.id.drugKindsSelectRL).performClick();
		ListView kinds = (ListView) popup().getContentView().findViewById(R.id.ac_main_gengduo_dialog_lv);
		// Position 2 of the kinds list is 西药; the search below uses it together with the new box
		// text.
		kinds.performItemClick(null, 2, 2);
		assertEquals("西药", text(end, R.id.drugKindsSelectTV));
		end.inputEt.setText("头孢");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
		end.findViewById(R.id.search_btn).performClick();
		Ui.until(() -> groups(end).equals("头孢克肟片  : 1个|头孢呋辛酯片  : 1个|"));

		end.findViewById(R.id.selectOther).performClick();
		View panel = popup().getContentView();
		// the panel is as wide as its labels: each has room for its whole text
		Ui.until(() -> panel.getWidth() > 0);
		for (int id : new int[] {R.id.selectmore_top2, R.id.selectmore_top3, R.id.selectmore_top4,
				R.id.selectmore_bottom2, R.id.selectmore_bottom3, R.id.selectmore_bottom4,
				R.id.selectmore_button1, R.id.selectmore_button2}) {
			TextView label = (TextView) panel.findViewById(id);
			// measureText gives the text's pixel width, which must fit in the label's width less
			// its compound paddings, the room left for text.
			assertTrue(label.getPaint().measureText(label.getText().toString())
					<= label.getWidth() - label.getCompoundPaddingLeft() - label.getCompoundPaddingRight());
		}
		// Choosing top2 and bottom3 and then pressing button2 searches again with those filters,
		// leaving one group.
		panel.findViewById(R.id.selectmore_top2).performClick();
		panel.findViewById(R.id.selectmore_bottom3).performClick();
		panel.findViewById(R.id.selectmore_button2).performClick();
		Ui.until(() -> groups(end).equals("头孢克肟片  : 1个|"));

		end.findViewById(R.id.selectOther).performClick();
		// button1 on a freshly opened panel brings back the unfiltered two groups.
		popup().getContentView().findViewById(R.id.selectmore_button1).performClick();
		Ui.until(() -> groups(end).equals("头孢克肟片  : 1个|头孢呋辛酯片  : 1个|"));

		// a blank box only says so: the results stay on screen
		end.inputEt.setText(" ");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
		end.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		assertTrue(end.findViewById(R.id.activity_drug_register_LinearLayout).isShown());
	}

	@Test
	public void aLabelSearchShowsTheRecommendationsThatOpenTheirDetail() {
		// Type 2 is the label search; besides three groups, it fills list_tuiguang with
		// recommendations.
		SearchEndActivity end = results("感冒", "2", "全部");
		ListView recommended = (ListView) end.findViewById(R.id.list_tuiguang);
		Ui.until(() -> recommended.getChildCount() == 2 && end.searchEsView.getChildCount() == 3);
		assertEquals("板蓝根颗粒|连花清瘟胶囊|", texts(recommended, R.id.DrugTvTitle));
		assertEquals("增补医保", Ui.text(recommended.getChildAt(0), R.id.one));
		assertEquals("板蓝根颗粒  : 1个|连花清瘟胶囊  : 1个|感冒清热颗粒  : 1个|", groups(end));

		// The second recommendation opens the detail with its own clausesId.
		recommended.performItemClick(recommended.getChildAt(1), 1, 1);
		assertEquals("1008", next(end).getStringExtra("clausesId"));
	}

	/** The next answer to this path: one product whose 医保 field is empty and whose 基药 one is set. */
	private static void nextWithoutInsurance(String path) {
		// The body has the usual envelope: repCode, repMsg, and a data array whose first item
		// carries total and rows.
		BackendServer.replyNext(path, 200, "{\"repCode\":\"000000\",\"repMsg\":\"\",\"data\":[{\"total\":\"1\",\"rows\":"
				+ "[{\"clausesId\":\"1007\",\"drugName\":\"板蓝根颗粒\",\"standard\":\"10g*20袋\","
				+ "\"productionCompany\":\"广州白云山\",\"healthTypes\":\"\",\"basicTypes\":\"国家基药\"}]}]}");
	}

	@Test
	public void anEmptyInsuranceFieldShowsNonInsuredBesideTheBasicDrugLabel() {
		// This is queued before the activity starts, so the first recommendations request receives
		// the one-row answer while groups come normally.
		nextWithoutInsurance("SreachDrugInfoService/sreachTuiDrugInfo");
		SearchEndActivity end = results("感冒", "2", "全部");
		ListView recommended = (ListView) end.findViewById(R.id.list_tuiguang);
		Ui.until(() -> recommended.getChildCount() == 1 && end.searchEsView.getChildCount() == 3);
		assertEquals("非医保", Ui.text(recommended.getChildAt(0), R.id.one));
		assertEquals("国家基药", Ui.text(recommended.getChildAt(0), R.id.two));

		// The same reply is used for the products request when group 0 opens: 3 groups plus 1
		// product is 4 rows.
		nextWithoutInsurance("SreachDrugInfoService/sreachTotalDrugInfo");
		end.searchEsView.performItemClick(end.searchEsView.getChildAt(0), 0, 0);
		Ui.until(() -> end.searchEsView.getChildCount() == 4);
		assertEquals("非医保", Ui.text(end.searchEsView.getChildAt(1), R.id.one));
		assertEquals("国家基药", Ui.text(end.searchEsView.getChildAt(1), R.id.two));

		// 看了还看 on a drug's detail: its first row's harea emptied, its barea set
		Map<String, String> params = new HashMap<>();
		// Calls SreachDrugInfoService in-process for drug 1001 with 15 rows and serializes the
		// result with Gson. Because replaceFirst changes only the first match, only the first
		// seen-also row loses harea and gets barea.
		params.put("clausesId", "1001");
		params.put("rows", "15");
		String detail = new Gson().toJson(new SreachDrugInfoService().call("DrugInfoBycauseId", params))
				.replaceFirst("\"harea\":\"[^\"]*\"", "\"harea\":\"\"")
				.replaceFirst("\"barea\":\"[^\"]*\"", "\"barea\":\"国家基药\"");
		BackendServer.replyNext("SreachDrugInfoService/DrugInfoBycauseId", 200, detail);
		ListView seen = (ListView) drug("1001").findViewById(R.id.lookSelect_list);
		Ui.until(() -> seen.getChildCount() == 15);
		assertEquals("非医保", Ui.text(seen.getChildAt(0), R.id.one));
		assertEquals("国家基药", Ui.text(seen.getChildAt(0), R.id.two));
	}

	@Test
	public void noResultShowsTheNotFoundDialogAndTheBoxReturnsToTheSearch() {
		SearchEndActivity end = results("不存在的药", "1", "全部");
		// With no result the not-found dialog shows and the list has no rows.
		Ui.until(() -> dialogText().startsWith("天啊，竟然没有找到"));
		assertEquals(0, end.searchEsView.getChildCount());

		// Tapping the results box goes back to SearchActivity with the current text as searchStr,
		// which that screen puts in its box.
		end.inputEt.performClick();
		Intent again = next(end);
		assertEquals(SearchActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("不存在的药", again.getStringExtra("searchStr"));
	}

	// ---- DrugInfoActivity

	private DrugInfoActivity drug(String clausesId) {
		Intent intent = new Intent().putExtra("clausesId", clausesId);
		DrugInfoActivity drug = Robolectric.buildActivity(DrugInfoActivity.class, intent).setup().get();
		// Waiting for a non-empty name means the detail answer is bound, so callers can assert on
		// fields at once.
		Ui.until(() -> text(drug, R.id.drug_nameTv).length() > 0);
		return drug;
	}

	@Test
	public void drugDetailShowsTheDrugItsInsuranceBoxesTextsAndCompanies() {
		DrugInfoActivity drug = drug("1002");
		assertEquals("头孢克肟片", text(drug, R.id.drug_nameTv));
		assertEquals("0.1g*6片", text(drug, R.id.drug_guigezhiTv));
		assertEquals("片剂", text(drug, R.id.drug_jixingzhiTv));
		assertEquals("国药准字H20030758", text(drug, R.id.drug_zhunzizhiTv));
		assertEquals("齐鲁制药有限公司", text(drug, R.id.drug_shengchanqiyeTv));
		assertEquals("国家医保", text(drug, R.id.yibaokangName));
		assertEquals("乙类", text(drug, R.id.yibaokangCount));
		// For this drug the insurance box opens a message dialog with its limit text.
		drug.findViewById(R.id.yibaokuang).performClick();
		assertEquals("限有明确感染证据的患者", dialogText());
		assertEquals("增补基药", text(drug, R.id.jiyaokuangName).trim());
		assertEquals("2", text(drug, R.id.jiyaokuangCount));
		// The basic-drug box, counting 2, opens a popup listing those two regions.
		drug.findViewById(R.id.jiyaokuangheheLL).performClick();
		ListView regions = (ListView) popup().getContentView().findViewById(R.id.ac_main_gengduo_dialog_lvf);
		Ui.until(() -> regions.getChildCount() == 2);
		assertEquals("山东|河北|", texts(regions, R.id.pop_item));

		WebView text = (WebView) drug.findViewById(R.id.jianjieorshuoming);
		// The WebView first shows the introduction; drug_shuoming switches it to the instructions
		// and drug_jianjie switches it back.
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("第三代口服头孢菌素"));
		drug.findViewById(R.id.drug_shuoming).performClick();
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("支气管炎"));
		drug.findViewById(R.id.drug_jianjie).performClick();
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("第三代口服头孢菌素"));

		drug.findViewById(R.id.yingXiaoQiYeRL).performClick();
		ListView sales = (ListView) drug.findViewById(R.id.payCompnayList);
		// The sales companies list shows four rows, and each row's template picks the screen: "1"
		// opens ModeOne and "2" opens ModeTwo.
		Ui.until(() -> sales.isShown() && sales.getChildCount() == 4);
		assertEquals("山东|河北|河北|上海|", texts(sales, R.id.drug_jingxiaoqiyetv));
		sales.performItemClick(sales.getChildAt(2), 2, 2);
		Intent company = next(drug);
		assertEquals(EnterpriseInfoModeOneActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("2004", company.getStringExtra("companyId"));
		assertEquals("1", company.getStringExtra("template"));
		sales.performItemClick(sales.getChildAt(3), 3, 3);
		company = next(drug);
		assertEquals(EnterpriseInfoModeTwoActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("2003", company.getStringExtra("companyId"));
		assertEquals("2", company.getStringExtra("template"));

		// The manufacturer row opens its company's ModeOne screen directly.
		drug.findViewById(R.id.shengChanQiYeRL).performClick();
		company = next(drug);
		assertEquals(EnterpriseInfoModeOneActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("2002", company.getStringExtra("companyId"));
		assertEquals("1", company.getStringExtra("template"));
	}

	@Test
	public void regionalInsuranceOpensItsRegionsWithTheirLimits() {
		DrugInfoActivity drug = drug("1005");
		assertEquals("增补医保", text(drug, R.id.yibaokangName));
		assertEquals("2", text(drug, R.id.yibaokangCount));
		assertEquals("国家基药", text(drug, R.id.jiyaokuangName));
		// Regional insurance opens a list of regions with their levels instead of a dialog.
		drug.findViewById(R.id.yibaokuang).performClick();
		ListView regions = (ListView) popup().getContentView().findViewById(R.id.ac_main_gengduo_dialog_lvf);
		Ui.until(() -> regions.getChildCount() == 2);
		assertEquals("广东|北京|", texts(regions, R.id.yibaoNameTV));
		assertEquals("乙类|甲类|", texts(regions, R.id.yibaoLevelTV));
		// xianIv shows only on a region that has a limit, and tapping that row shows the limit in
		// a dialog.
		assertFalse(regions.getChildAt(0).findViewById(R.id.xianIv).isShown());
		assertTrue(regions.getChildAt(1).findViewById(R.id.xianIv).isShown());
		regions.performItemClick(regions.getChildAt(1), 1, 1);
		assertEquals("限儿童使用", dialogText());
	}

	@Test
	public void seenAlsoShowsFifteenAndMoreAddsFifteen() {
		DrugInfoActivity drug = drug("1001");
		ListView seen = (ListView) drug.findViewById(R.id.lookSelect_list);
		Ui.until(() -> seen.getChildCount() == 15);
		assertTrue(drug.findViewById(R.id.kanlehaikanTx).isShown());
		assertEquals("头孢克肟片", Ui.text(seen.getChildAt(0), R.id.DrugTvTitle));
		// Only the last loaded row, 14, shows moreee.
		assertFalse(seen.getChildAt(13).findViewById(R.id.moreee).isShown());
		seen.getChildAt(14).findViewById(R.id.moreee).performClick();
		// The list reaches 25, so the second answer carried 10 rows, and row 14 is no longer last,
		// so its moreee is hidden.
		Ui.until(() -> seen.getChildCount() == 25);
		assertFalse(seen.getChildAt(14).findViewById(R.id.moreee).isShown());

		seen.performItemClick(seen.getChildAt(1), 1, 1);
		Intent other = next(drug);
		assertEquals(DrugInfoActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("1003", other.getStringExtra("clausesId"));
	}

	@Test
	public void checkBidsBringsBackMainWithTheDrugForTheBidTab() {
		DrugInfoActivity drug = drug("1004");
		// Check bids starts MainActivity and leaves three flags on the shared User for it to read.
		drug.findViewById(R.id.readZhongBiaoRL).performClick();
		assertEquals(MainActivity.class.getName(), next(drug).getComponent().getClassName());
		assertTrue(User.getUserSelf().isFromShaiYao);
		assertTrue(User.getUserSelf().isFragment_bid_set_input);
		assertEquals("复方丹参滴丸", User.getUserSelf().isFragment_bid_set_input_str);
		// The User singleton outlives this test, so its flags are reset for later tests.
		User.getUserSelf().isFromShaiYao = false;
		User.getUserSelf().isFragment_bid_set_input = false;
		User.getUserSelf().isFragment_bid_set_input_str = null;
	}

	@Test
	public void theMenuCollectsTheDrugOpensHomeAndBackReturns() {
		// Collecting needs a logged-in user with a memberId; both are reset at the end.
		User.getUserSelf().isLogin = true;
		User.getUserSelf().memberId = "5004";
		DrugInfoActivity drug = drug("1010");
		drug.findViewById(R.id.menu_btnall).performClick();
		ListView menu = (ListView) popup().getContentView().findViewById(R.id.ac_main_gengduo_dialog_lv);
		// The first tap on item 0 collects the drug and gets 成功; the second finds it already
		// collected and gets 已收藏.
		menu.performItemClick(null, 0, 0);
		Ui.until(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		menu.performItemClick(null, 0, 0);
		Ui.until(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

		menu.performItemClick(null, 1, 1);
		assertEquals(MainActivity.class.getName(), next(drug).getComponent().getClassName());
		// Back sets RESULT_OK with the extra back = "8" and finishes the activity.
		drug.findViewById(R.id.btn_backall).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(drug).getResultCode());
		assertEquals("8", shadowOf(drug).getResultIntent().getStringExtra("back"));
		assertTrue(drug.isFinishing());
		User.getUserSelf().isLogin = false;
		User.getUserSelf().memberId = null;
	}
}
