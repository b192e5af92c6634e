/*
 * Each test starts BackendServer first, then sets or replaces the shared User singleton to choose
 * between a returning start and a first run. The launcher test waits in real time, idling the main
 * looper every 100 ms for up to five seconds, until WelcomeActivity starts something. It then
 * drives MainActivity's tab bar and more menu and checks the next started intent. The tutorial
 * test turns the pager to its last page by hand, clicks it, and checks that the saved user makes a
 * later start show no tutorial.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ab.view.sliding.AbSlidingPlayView;
import com.bm.pds.activity.CatalogActivity;
import com.bm.pds.activity.CollectionActivity;
import com.bm.pds.activity.InfoListActivity;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.activity.SettingActivity;
import com.bm.pds.activity.WelcomeActivity;
import com.bm.pds.server.BackendServer;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher opens WelcomeActivity, whose timer opens MainActivity with its four tab
 * pages, the home tab filled from the backend stand-in, and its "more" menu; on the first run the
 * tutorial shows instead until its last page opens MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs before each test, so every activity's requests have a running server.
	 */
	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@Test
	public void launcherOpensWelcomeThenMainWithItsTabsAndMenu() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bm.pds");
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		// A User with isFirst false is a returning start, so WelcomeActivity shows no tutorial.
		User returning = new User();
		returning.isFirst = false;
		User.setUserSelf(returning);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		welcome.sendBroadcast(new Intent("uploadovre"));

		Intent next = null;
		// Each pass sleeps 100 ms, runs pending main-looper work, and then checks for a started
		// activity, for at most five seconds.
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(welcome).getNextStartedActivity();
		}
		assertNotNull("the welcome timer opens the next screen", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// All four pages must have views after setup and one idle, not only the visible page.
		FragmentPagerAdapter pages = (FragmentPagerAdapter) main.viewPager.getAdapter();
		assertEquals(4, pages.getCount());
		for (int i = 0; i < 4; i++) {
			assertNotNull("tab page " + i + " is created", pages.getItem(i).getView());
		}
		ListView drugs = (ListView) pages.getItem(0).getView().findViewById(R.id.randomSelect_list);
		Ui.until(() -> drugs.getChildCount() == 5);

		// Clicking tab_2, tab_3, tab_4 and then tab_1 moves to pages (i + 1) % 4, that is 1, 2, 3
		// and 0. re_temp is gone on the first three and visible only back on the home page.
		int[] tabs = { R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_1 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals((i + 1) % 4, main.viewPager.getCurrentItem());
			assertEquals(i < 3 ? View.GONE : View.VISIBLE, main.findViewById(R.id.re_temp).getVisibility());
		}

		// tab_5 opens the more menu; each entry is checked, in menu order, by its label and by the
		// activity its click starts.
		main.findViewById(R.id.tab_5).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) more.getContentView().findViewById(R.id.ac_main_gengduo_dialog_lv);
		String[] labels = { "设置", "收藏", "资讯", "目录" };
		Class<?>[] screens = { SettingActivity.class, CollectionActivity.class, InfoListActivity.class,
				CatalogActivity.class };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], list.getAdapter().getItem(i));
			list.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aNewMainAfterChaZhongBiaoOpensOnTheBidTab() {
		// A new MainActivity opens on page 1 and clears the flag, so the jump happens only once.
		User.getUserSelf().isFromShaiYao = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, main.viewPager.getCurrentItem());
		assertFalse(User.getUserSelf().isFromShaiYao);
	}

	@Test
	public void tappingTheLastTutorialPageOpensMainAndLaterStartsSkipTheTutorial() {
		// A fresh User is a first run, so the four tutorial pages show.
		User.setUserSelf(new User());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AbSlidingPlayView tutorial = (AbSlidingPlayView) welcome.findViewById(R.id.mWelcomePlayView);
		assertEquals(4, tutorial.getCount());
		// Two and a half seconds pass without any start, so the tutorial does not time out into
		// MainActivity.
		Ui.idle(2500);
		assertNull("the tutorial stays until its last page", shadowOf(welcome).getNextStartedActivity());
		ViewPager pager = (ViewPager) tutorial.getChildAt(0);
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager keeps several page views as children, so the last page is found by its
		// toturial4 drawable.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (shadowOf(page.getDrawable()).getCreatedFromResId() == R.drawable.toturial4) {
				page.performClick();
			}
		}
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// Finishing saves the user with isFirst false under user_dat, so a later start shows no
		// pages even after User is replaced.
		assertTrue(MyUtil.readPreferences(welcome, "user_dat").contains("\"isFirst\":false"));

		User.setUserSelf(new User());
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(0, ((AbSlidingPlayView) again.findViewById(R.id.mWelcomePlayView)).getCount());
	}
}
