/*
 * Robolectric tests of the home tab, the first page of MainActivity's view pager, run against the
 * backend that BackendServer.start() brings up before each test. openHome builds the activity and
 * stores it and the home fragment's root view in the two fields, so every helper and every test
 * must call it first. Each test waits with Ui.until for the answers that fill the headline list,
 * the random-drug list and the hot keywords. It then checks the bound row texts and the intents
 * that clicks start. Any replyNext or failNext override has to be queued before openHome sends the
 * request it targets.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.pds.activity.DrugInfoActivity;
import com.bm.pds.activity.InfoContextActivity;
import com.bm.pds.activity.InfoListActivity;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.activity.SearchActivity;
import com.bm.pds.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab against the backend stand-in: keywords, today's headlines and random drugs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set by openHome; its shadow records each activity that a click on the home tab starts, and
	 * next() reads it.
	 */
	private MainActivity main;
	private View home;

	@Before
	public void startBackend() throws Exception {
		// Runs before each test, so every request the home tab sends has a server to answer it.
		BackendServer.start();
	}

	private void openHome() {
		// setup() runs the activity through create, start and resume, so the pager's fragments are
		// attached and have views. Item 0 of the pager is the home fragment, and every home widget
		// id is looked up under its view.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(0).getView();
	}

	/**
	 * Looks the list up again on each call, so the conditions passed to Ui.until always read the
	 * live view.
	 */
	private ListView drugs() {
		return (ListView) home.findViewById(R.id.randomSelect_list);
	}

	/**
	 * Only rows that are laid out count, because getChildCount gives on-screen children and not
	 * adapter items. The names are joined by single spaces, and an empty list gives an empty
	 * string.
	 */
	private String drugNames() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < drugs().getChildCount(); i++) {
			names.append(Ui.text(drugs().getChildAt(i), R.id.DrugTvTitle)).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Robolectric hands out started intents in order and removes each one it returns. Each click
	 * therefore needs exactly one next() before the following click, or the intents pair with the
	 * wrong clicks.
	 */
	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homeTabShowsTheKeywordsHeadlinesAndFiveDrugs() {
		openHome();
		ListView headlines = (ListView) home.findViewById(R.id.newMessage_list);
		// The condition covers all three answers: five headlines, five drugs and a non-empty
		// second hot keyword.
		Ui.until(() -> headlines.getChildCount() == 5 && drugs().getChildCount() == 5
				&& ((TextView) home.findViewById(R.id.rewordtwo)).length() > 0);

		assertEquals("阿莫西林", ((EditText) home.findViewById(R.id.searchED)).getHint().toString());
		assertEquals("布洛芬", Ui.text(home, R.id.rewordone));
		assertEquals("板蓝根", Ui.text(home, R.id.rewordtwo));
		assertEquals("国家医保药品目录调整结果公布", Ui.text(headlines.getChildAt(0), R.id.messageTvOne));
		assertEquals("第十批药品集中带量采购开标", Ui.text(headlines.getChildAt(1), R.id.messageTvThr));
		assertEquals("12-08", Ui.text(headlines.getChildAt(1), R.id.messageTvThrDate));
		assertNotNull(Ui.firstRowAfterScrollingUp(headlines).findViewById(R.id.messageBigImg));
		assertEquals("阿莫西林胶囊 头孢克肟片 布洛芬缓释胶囊 复方丹参滴丸 板蓝根颗粒", drugNames());
		View second = drugs().getChildAt(1);
		assertEquals("0.1g*6片", Ui.text(second, R.id.DrugTvNormsIn));
		assertEquals("齐鲁制药有限公司", Ui.text(second, R.id.DrugTvCompanyIn));
		assertEquals("乙类", Ui.text(second, R.id.one));
		assertEquals("非基药", Ui.text(second, R.id.two));

		// The search box is left empty, so the search button sends the hint word in the searchStr
		// extra.
		home.findViewById(R.id.shaiyixia).performClick();
		assertEquals("阿莫西林", next().getStringExtra("searchStr"));
		home.findViewById(R.id.rewordone).performClick();
		assertEquals("布洛芬", next().getStringExtra("searchStr"));
		home.findViewById(R.id.rewordtwo).performClick();
		Intent hot = next();
		assertEquals(SearchActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals("板蓝根", hot.getStringExtra("searchStr"));
	}

	@Test
	public void aDrugWithOneAreaEmptyShowsTheNoneWordForIt() {
		// The override nests rows in data[0].rows. The first drug has an empty harea and the
		// second an empty darea, which tests that each empty area is replaced by its own none-word
		// while a non-empty area is shown unchanged.
		BackendServer.replyNext("MainPageService/randomInfo", 200, "{\"repCode\":\"000000\",\"repMsg\":\"\",\"data\":"
				+ "[{\"total\":\"2\",\"rows\":[{\"drugName\":\"甲\",\"harea\":\"\",\"darea\":\"国家\"},"
				+ "{\"drugName\":\"乙\",\"harea\":\"乙类\",\"darea\":\"\"}]}]}");
		openHome();
		Ui.until(() -> drugs().getChildCount() == 2);
		assertEquals("非医保", Ui.text(drugs().getChildAt(0), R.id.one));
		assertEquals("国家", Ui.text(drugs().getChildAt(0), R.id.two));
		assertEquals("乙类", Ui.text(drugs().getChildAt(1), R.id.one));
		assertEquals("非基药", Ui.text(drugs().getChildAt(1), R.id.two));
	}

	@Test
	public void changeBatchShowsTheNextFiveAndWrapsAfterTheLastPage() {
		openHome();
		Ui.until(() -> drugs().getChildCount() == 5);
		View replace = home.findViewById(R.id.random_replaceTv);
		replace.performClick();
		Ui.until(() -> drugNames().startsWith("硝苯地平控释片"));
		assertEquals("硝苯地平控释片 二甲双胍片 连花清瘟胶囊 维生素C片 六味地黄丸", drugNames());
		replace.performClick();
		Ui.until(() -> drugNames().equals("阿莫西林克拉维酸钾片 感冒清热颗粒"));
		replace.performClick();
		Ui.until(() -> drugNames().startsWith("阿莫西林胶囊 "));
	}

	@Test
	public void aHeadlineADrugAndMoreOpenTheirScreens() {
		openHome();
		ListView headlines = (ListView) home.findViewById(R.id.newMessage_list);
		Ui.until(() -> headlines.getChildCount() == 5 && drugs().getChildCount() == 5);

		// Row 2 opens the article with id 3003, and drug row 3 opens the drug with clausesId 1004.
		headlines.performItemClick(headlines.getChildAt(2), 2, 2);
		Intent news = next();
		assertEquals(InfoContextActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("3003", news.getStringExtra("id"));

		drugs().performItemClick(drugs().getChildAt(3), 3, 3);
		Intent drug = next();
		assertEquals(DrugInfoActivity.class.getName(), drug.getComponent().getClassName());
		assertEquals("1004", drug.getStringExtra("clausesId"));

		home.findViewById(R.id.message_moreTv).performClick();
		assertEquals(InfoListActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void anErrorFromTheServerShowsItsMessage() {
		// A failed keyword request shows the server's own message as a toast. The rewordone
		// keyword stays empty, the drug list still loads, and the first tab remains shown.
		BackendServer.failNext("MainPageService/defaultKeyWord", "关键词服务暂停");
		openHome();
		Ui.until(() -> ShadowToast.showedToast("关键词服务暂停"));
		Ui.until(() -> drugs().getChildCount() == 5);
		assertEquals(0, ((TextView) home.findViewById(R.id.rewordone)).length());
		assertTrue(main.findViewById(R.id.tab_1).isShown());
	}
}
