/*
 * Robolectric tests that drive real activities against the backend started by BackendServer before
 * each test. They type into fields, click views, and check the intents, toasts, preferences and
 * server rows that follow. Results that depend on the server go through next or toast, which hand
 * a condition to Ui.until before the result is read. Checks made purely on the device read the
 * shadows at once. Rows are fetched with Seed.find by table, column and value, and several tests
 * rely on seeded members 5010 and 5011.
 */
package com.bm.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.pds.activity.AlterPswActivity;
import com.bm.pds.activity.ContactUsActivity;
import com.bm.pds.activity.EnterpriseInfoModeActivity;
import com.bm.pds.activity.EnterpriseInfoModeOneActivity;
import com.bm.pds.activity.EnterpriseInfoModeTwoActivity;
import com.bm.pds.activity.FeedBackActivity;
import com.bm.pds.activity.ForgetPswAcitivity;
import com.bm.pds.activity.HelpActivity;
import com.bm.pds.activity.LinkOursActivity;
import com.bm.pds.activity.LoginActivity;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.activity.RegSucessActivity;
import com.bm.pds.activity.RegisterActivity;
import com.bm.pds.activity.SettingActivity;
import com.bm.pds.activity.ShareMiddleActivity;
import com.bm.pds.server.BackendServer;
import com.bm.pds.server.Seed;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.MyUtil;


import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account against the backend stand-in: login (account and QQ / Weibo), register, forgotten
 * and changed password, the share page, settings, feedback, help and contact.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Static, so it is not reset between test methods; each newMember call increments it, so every
	 * account name in a run is new.
	 */
	private static int registered;

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
		// Each test starts with a new user that is not logged in; the two share flags are reset
		// through the class itself.
		User.setUserSelf(new User());
		User.shareState = false;
		User.state = false;
	}

	/** The next screen the activity starts, once the server's answer has come. */
	private static Intent next(Activity activity) {
		// A one-element array is used because a lambda may only capture effectively final locals.
		// The condition both fetches and stores the intent, and getNextStartedActivity removes the
		// intent it returns from the shadow's queue.
		Intent[] started = new Intent[1];
		Ui.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	private static void toast(String text) {
		// Compares only with the latest toast, so a matching toast followed by another one does
		// not count.
		Ui.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static LoginActivity login(Intent start) {
		// setup runs create, start, postCreate, resume and visible, so initView and bindEvent have
		// run before any typing.
		return Robolectric.buildActivity(LoginActivity.class, start).setup().get();
	}

	/** Logs in through the login screen started by this intent; the screen it goes on to. */
	private static Intent logIn(Intent start, String account, String password) {
		LoginActivity login = login(start);
		type(login, R.id.et_username, account);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_sign_in).performClick();
		return next(login);
	}

	private static RegisterActivity fillRegister(String account, String password, String again, String phone,
			String email) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.username, account);
		type(register, R.id.password, password);
		type(register, R.id.passwordtoo, again);
		type(register, R.id.telphone, phone);
		type(register, R.id.email, email);
		// Returns right after the click; tests of on-device checks read the toast at once, while
		// server replies need next or toast.
		register.findViewById(R.id.register).performClick();
		return register;
	}

	/** A new member (state "0": has not shared yet), registered through the register screen. */
	private static String newMember() {
		String account = "i11user" + (++registered);
		// Registers with password "secret1"; the success page must open before the account is used
		// to log in.
		Intent success = next(fillRegister(account, "secret1", "secret1", "13911110000", account + "@example.com"));
		assertOpens(RegSucessActivity.class, success);
		return account;
	}

	private static Intent fromCompany(String flag) {
		// Carries the flag the tests expect to choose the company page after login.
		return new Intent().putExtra("flag", flag);
	}

	@Test
	public void loginSavesTheMemberAndRememberFillsTheFieldsNextTime() {
		LoginActivity login = login(new Intent());
		type(login, R.id.et_username, "chusan");
		type(login, R.id.et_password, "pass11");
		((CheckBox) login.findViewById(R.id.cb_jizhumima)).setChecked(true);
		login.findViewById(R.id.btn_sign_in).performClick();

		assertOpens(MainActivity.class, next(login));
		assertTrue(User.getUserSelf().isLogin);
		assertEquals("5011", User.getUserSelf().memberId);
		// The user is saved as JSON under "user_dat", and the check looks for the memberId pair in
		// that text.
		assertTrue(MyUtil.readPreferences(login, "user_dat").contains("\"memberId\":\"5011\""));

		// A new LoginActivity reads the remembered values when it is created.
		LoginActivity again = login(new Intent());
		assertEquals("chusan", text(again, R.id.et_username));
		assertEquals("pass11", text(again, R.id.et_password));
	}

	@Test
	public void aWrongPasswordIsRefusedAndBackReturns() {
		LoginActivity login = login(new Intent());
		type(login, R.id.et_username, "chusan");
		type(login, R.id.et_password, "wrong11");
		login.findViewById(R.id.btn_sign_in).performClick();
		toast("用户名或密码错误");
		assertFalse(User.getUserSelf().isLogin);
		// Read after the error toast has arrived, so null shows that the wrong password opened
		// nothing.
		assertNull(shadowOf(login).getNextStartedActivity());

		// Back both finishes the login screen and starts MainActivity.
		login.findViewById(R.id.btn_backall).performClick();
		assertTrue(login.isFinishing());
		assertOpens(MainActivity.class, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aSharedMemberGoesBackToTheCompanyPageItsFlagNames() {
		Class<?>[] pages = { EnterpriseInfoModeActivity.class, EnterpriseInfoModeOneActivity.class,
				EnterpriseInfoModeTwoActivity.class };
		// Flags 0, 1 and 2 match the pages array in order; this member has already shared, so no
		// share page comes in between.
		for (int flag = 0; flag < 3; flag++) {
			Intent page = logIn(fromCompany(String.valueOf(flag)), "chusan", "pass11");
			assertOpens(pages[flag], page);
		}
	}

	@Test
	public void aMemberWhoHasNotSharedSharesFirstThenGoesOn() {
		String account = newMember();
		// A new member has not shared, so login leads to the share page and passes the flag on.
		Intent share = logIn(fromCompany("1"), account, "secret1");
		assertOpens(ShareMiddleActivity.class, share);
		assertEquals("1", share.getStringExtra("flag"));
		// Logging in alone does not mark a share.
		assertFalse(User.shareState);

		ShareMiddleActivity middle = Robolectric.buildActivity(ShareMiddleActivity.class, share).setup().get();
		// The test expects the share to complete, which leads through updateMemShare to goOn and
		// the page for flag "1".
		middle.findViewById(R.id.btn_weixinpengyouquan).performClick();
		Intent page = next(middle);
		assertOpens(EnterpriseInfoModeOneActivity.class, page);
		assertTrue(User.shareState);
		// The server row for the account now stores "1".
		assertEquals("1", Seed.str(Seed.find("users", "account", account), "shareState"));
		// the share sticks: the next sign-in goes straight on
		assertOpens(EnterpriseInfoModeOneActivity.class, logIn(fromCompany("1"), account, "secret1"));
	}

	@Test
	public void theFirstQqAuthorisationLogsInTheBoundMember() {
		LoginActivity login = login(new Intent());
		login.findViewById(R.id.iv_qq).performClick();
		assertOpens(MainActivity.class, next(login));
		assertTrue(User.getUserSelf().isLogin);
		assertEquals("5011", User.getUserSelf().memberId);

		// The Weibo icon logs in member 5010 instead, and with flag "2" goes to
		// EnterpriseInfoModeTwoActivity.
		LoginActivity weibo = login(fromCompany("2"));
		weibo.findViewById(R.id.iv_weibo).performClick();
		Intent page = next(weibo);
		assertOpens(EnterpriseInfoModeTwoActivity.class, page);
		assertEquals("5010", User.getUserSelf().memberId);
	}

	@Test
	public void registerOpensTheSuccessPageWhoseButtonLogsInAndATakenAccountIsRefused() {
		Intent success = next(fillRegister("i11reg", "secret1", "secret1", "13911110000", "i11reg@example.com"));
		assertOpens(RegSucessActivity.class, success);
		RegSucessActivity page = Robolectric.buildActivity(RegSucessActivity.class, success).setup().get();
		// The text the success page shows when started after registration.
		assertEquals("恭喜您，注册已成功~", text(page, R.id.textOne));
		page.findViewById(R.id.login_agin).performClick();
		assertOpens(LoginActivity.class, shadowOf(page).getNextStartedActivity());
		// The newly registered member has not shared, so login leads to ShareMiddleActivity.
		assertOpens(ShareMiddleActivity.class, logIn(new Intent(), "i11reg", "secret1"));

		// The same account with different details is refused by the server, and no screen opens.
		RegisterActivity taken = fillRegister("i11reg", "secret2", "secret2", "13911112222", "i11b@example.com");
		toast("该账号已被注册");
		assertNull(shadowOf(taken).getNextStartedActivity());
	}

	@Test
	public void registerChecksItsFieldsInOrder() {
		// Each case passes every earlier check and fails only the one it targets, so the toast in
		// the sixth column proves the order.
		String[][] cases = { { "", "secret1", "secret1", "13911110000", "a@example.com", "请输入账号!" },
				{ "i11x", "12345", "12345", "13911110000", "a@example.com", "密码不能小于6位!" },
				{ "i11x", "secret1", "secret2", "13911110000", "a@example.com", "两次输入的密码不一致!" },
				{ "i11x", "secret1", "secret1", "2391111000", "a@example.com", "请输入正确的手机号!" },
				{ "i11x", "secret1", "secret1", "13911110000", "", "请输入邮箱!" },
				{ "i11x", "secret1", "secret1", "13911110000", "a@example", "请输入正确邮箱!" } };
		for (String[] c : cases) {
			RegisterActivity register = fillRegister(c[0], c[1], c[2], c[3], c[4]);
			// Read at once, since every case stops before any request is sent.
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(register).getNextStartedActivity());
		}
		// No case reached the server, so the account was never created.
		assertNull(Seed.find("users", "account", "i11x"));
	}

	@Test
	public void forgottenPasswordTakesTheAccountAndChecksTheEmail() {
		LoginActivity login = login(new Intent());
		type(login, R.id.et_username, "chusan");
		login.findViewById(R.id.btn_wangjimima).performClick();
		Intent start = shadowOf(login).getNextStartedActivity();
		assertOpens(ForgetPswAcitivity.class, start);
		// The account typed on the login screen is passed on in the "phone" extra.
		assertEquals("chusan", start.getStringExtra("phone"));

		ForgetPswAcitivity forget = Robolectric.buildActivity(ForgetPswAcitivity.class, start).setup().get();
		View send = forget.findViewById(R.id.gomailbox);
		// The empty and the malformed email are refused on the device with an immediate toast;
		// only the last two clicks reach the server, so those wait through toast.
		send.performClick();
		assertEquals("请输入邮箱!", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_mail, "chusan@example");
		send.performClick();
		assertEquals("请输入正确邮箱!", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_mail, "nobody@example.com");
		send.performClick();
		toast("此邮箱没有注册");
		type(forget, R.id.et_mail, "chusan@example.com");
		send.performClick();
		toast("去邮箱查看");
	}

	@Test
	public void changePasswordChecksInOrder() {
		AlterPswActivity alter = Robolectric.buildActivity(AlterPswActivity.class).setup().get();
		View ok = alter.findViewById(R.id.btn_alertPwd);
		ok.performClick();
		// Without a logged-in user the change is refused before any field is checked.
		assertEquals("登陆后才能修改", ShadowToast.getTextOfLatestToast());

		// Member 5010 is signed in directly on the user object; the test expects the old-password
		// check to compare against this password field.
		User.getUserSelf().isLogin = true;
		User.getUserSelf().memberId = "5010";
		User.getUserSelf().password = "pass10";
		// As with registration, each case passes the earlier checks; the fourth leaves the
		// confirmation empty.
		String[][] cases = { { "", "newpass", "newpass", "请输入原始密码!" },
				{ "pass1", "newpass", "newpass", "原始密码错误!" }, { "pass10", "new12", "new12", "密码不能小于6位!" },
				{ "pass10", "newpass", "", "新确认新密码" }, { "pass10", "newpass", "newpasx", "新密码两次输入不一致!" } };
		for (String[] c : cases) {
			type(alter, R.id.username, c[0]);
			type(alter, R.id.password, c[1]);
			type(alter, R.id.passwordtoo, c[2]);
			ok.performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(alter).getNextStartedActivity());
		// The password stored on the server stays "pass10".
		assertEquals("pass10", Seed.str(Seed.find("users", "memberId", "5010"), "password"));
	}

	@Test
	public void changePasswordStoresTheNewOneAndOpensLogin() {
		String account = newMember();
		// Logging in sets the current user, whose password the change screen checks against.
		assertOpens(ShareMiddleActivity.class, logIn(new Intent(), account, "secret1"));

		AlterPswActivity alter = Robolectric.buildActivity(AlterPswActivity.class).setup().get();
		type(alter, R.id.username, "secret1");
		type(alter, R.id.password, "secret2");
		type(alter, R.id.passwordtoo, "secret2");
		alter.findViewById(R.id.btn_alertPwd).performClick();
		// A successful change opens LoginActivity and shows a toast.
		assertOpens(LoginActivity.class, next(alter));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The new password works on the next login.
		assertOpens(ShareMiddleActivity.class, logIn(new Intent(), account, "secret2"));
	}

	@Test
	public void settingsRowsOpenTheirScreensShareAndShowTheVersion() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The versionName of the app under test.
		assertEquals("1.0", text(setting, R.id.setting_versionName));
		int[] rows = { R.id.ll_setting_xiugai, R.id.ll_setting_jiucuo, R.id.ll_setting_gaoshou,
				R.id.ll_setting_lianxiwomen };
		Class<?>[] screens = { AlterPswActivity.class, FeedBackActivity.class, HelpActivity.class,
				ContactUsActivity.class };
		// Each row click starts one intent, and reading it removes it, so each pass sees only its
		// own.
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			assertOpens(screens[i], shadowOf(setting).getNextStartedActivity());
		}
		setting.findViewById(R.id.ll_setting_tuijian).performClick();
		// On the settings screen a share only shows a toast for its outcome.
		toast("分享成功");
	}

	@Test
	public void clearCacheEmptiesItAndShowsTheSize() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "i11.tmp"))) {
			// 2048 bytes in the cache show as "2.0KB" through formatSize.
			out.write(new byte[2048]);
		}
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("2.0KB", text(setting, R.id.setting_cache_size));
		setting.findViewById(R.id.ll_setting_qingchu).performClick();
		assertEquals("0.0KB", text(setting, R.id.setting_cache_size));
		// clear removed the file itself, not just its contents.
		assertEquals(0, setting.getCacheDir().list().length);
	}

	@Test
	public void logoutSignsTheMemberOutAndSavesIt() {
		assertOpens(MainActivity.class, logIn(new Intent(), "chusan", "pass11"));
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// onResume labels the button for logging out because the login above set isLogin.
		assertEquals("退出登录", text(setting, R.id.btn_register_register));
		setting.findViewById(R.id.btn_register_register).performClick();
		assertFalse(User.getUserSelf().isLogin);
		// The saved JSON shows the logout.
		assertTrue(MyUtil.readPreferences(setting, "user_dat").contains("\"isLogin\":false"));
		assertEquals("登录", text(setting, R.id.btn_register_register));
		// A second click, now logged out, opens LoginActivity.
		setting.findViewById(R.id.btn_register_register).performClick();
		assertOpens(LoginActivity.class, shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void feedbackNeedsContentAndSendsItWithTheContact() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		View submit = feedback.findViewById(R.id.btn_feedback_submit);
		// Content of only spaces counts as empty: a toast is shown and the screen stays open.
		type(feedback, R.id.et_feedback_content, "   ");
		submit.performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		type(feedback, R.id.et_feedback_content, "i11 搜索结果能否按价格排序");
		type(feedback, R.id.et_feedback_contact, "13900001111");
		submit.performClick();
		// isFinishing is checked right after the click, while the thank-you toast is waited for.
		assertTrue(feedback.isFinishing());
		toast("感谢您的反馈");
		// The stored feedback row is found by its content and keeps the contact in the phone
		// column.
		Map<String, Object> row = Seed.find("feedback", "messageContent", "i11 搜索结果能否按价格排序");
		assertEquals("13900001111", Seed.str(row, "phone"));
	}

	@Test
	public void helpShowsTheServersHtml() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		WebView page = (WebView) help.findViewById(R.id.wv_help);
		// The help HTML comes from the server and is loaded with loadDataWithBaseURL.
		Ui.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>使用帮助</h3>"));
	}

	@Test
	public void contactUsShowsTheDetailsAndThePhoneRowDials() {
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		// Waits until the phone text is filled, after which the other fields are read directly.
		Ui.until(() -> text(contact, R.id.tv_contact_phone).length() > 0);
		assertEquals("010-65001234", text(contact, R.id.tv_contact_phone));
		assertEquals("800012345", text(contact, R.id.tv_contact_qq));
		assertEquals("yaopinshuju", text(contact, R.id.tv_contact_weixin));
		assertEquals("service@example.com", text(contact, R.id.tv_contact_email));
		assertEquals("北京市朝阳区建国路88号", text(contact, R.id.tv_contact_address));
		WebView other = (WebView) contact.findViewById(R.id.tv_contact_other);
		assertTrue(shadowOf(other).getLastLoadDataWithBaseURL().data.contains("周一至周五"));

		contact.findViewById(R.id.ll_contact_phone).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		// Tapping the phone row dials at once with ACTION_CALL and a tel: URI of the number shown.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65001234", call.getDataString());
	}

	@Test
	public void linkOursMenuGoesHome() {
		LinkOursActivity page = Robolectric.buildActivity(LinkOursActivity.class).setup().get();
		page.findViewById(R.id.menu_btnall).performClick();
		// The latest pop-up window shown by the application is the menu, and its first item leads
		// to MainActivity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.pop_list);
		items.performItemClick(items.getChildAt(0), 0, 0);
		assertOpens(MainActivity.class, shadowOf(page).getNextStartedActivity());
	}
}
