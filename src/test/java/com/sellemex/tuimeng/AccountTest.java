/*
 * Robolectric tests drive the account screens through their views against the test server and
 * check toasts, button states, the stored config and the server's own data. server.lastCode reads
 * back the code sent for a number, so registration and password reset can be completed. login asks
 * the server directly to confirm which password it accepts. Countdown screens are stopped with the
 * back key so their threads end within the test.
 */
package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.sellemex.tuimeng.activity.ChangePwd;
import com.sellemex.tuimeng.activity.ForgetPwdActivity;
import com.sellemex.tuimeng.activity.LoginActivity;
import com.sellemex.tuimeng.activity.MainActivity;
import com.sellemex.tuimeng.activity.PersonInfoActivity;
import com.sellemex.tuimeng.activity.RegisterActivity;
import com.sellemex.tuimeng.activity.Setting;
import com.sellemex.tuimeng.activity.UserAgreeActivity;
import com.sellemex.tuimeng.entity.ConfigEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Register, agreement, login, forgotten and changed password, logout. */
public class AccountTest extends AppTest {

	/**
	 * A number the server does not know yet: registering with it succeeds, and the reset screen
	 * refuses it.
	 */
	private static final String NEW_MOBILE = "13600001111";

	@Test
	public void registerWithTheCodeSentAndTheNewAccountLogsIn() throws Exception {
		LoginActivity login = loginScreen(null);
		click(login, R.id.common_action_bar_image_one);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.et_register_username, NEW_MOBILE);
		click(register, R.id.tv_send_code);
		View send = register.findViewById(R.id.tv_send_code);
		// The send button is disabled as soon as it is clicked, and it is still disabled after the
		// label has counted 60 and then 59.
		assertFalse(send.isClickable());
		waitForText(register, R.id.tv_send_code, "发送验证码(60)");
		waitForText(register, R.id.tv_send_code, "发送验证码(59)");
		assertFalse(send.isClickable());

		// Uses the code the server issued for this number, so the registration is accepted.
		type(register, R.id.et_register_code, server.lastCode(NEW_MOBILE));
		type(register, R.id.et_register_nickname, "新会员");
		type(register, R.id.et_register_pwd, "pass123");
		click(register, R.id.tv_register);
		waitForFinish(register);
		assertEquals("注册成功", toast());
		stopCountdown(register);
		// Status "1" shows that the server accepts the new account with this password.
		assertEquals("1", login(NEW_MOBILE, "pass123").get("status").getAsString());
	}

	@Test
	public void registerChecksTheFieldsTheAgreementBoxAndTheServersRefusals() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		View send = register.findViewById(R.id.tv_send_code);
		click(register, R.id.tv_send_code);
		// Sending with no number only shows a prompt and leaves the button clickable.
		assertEquals("请先输入手机号", toast());
		assertTrue(send.isClickable());
		type(register, R.id.et_register_username, "13812345678");
		click(register, R.id.tv_send_code);
		assertFalse(send.isClickable());
		// 13812345678 is already registered, so the server refuses the send.
		waitForToast("该手机号已被使用");
		assertTrue("a failed send gives the button back", send.isClickable());
		assertEquals("发送验证码", text(register, R.id.tv_send_code));

		type(register, R.id.et_register_username, "");
		String[] missing = {"请先输入手机号", "请先输入验证码", "请先输入用户昵称", "请先输入密码"};
		int[] fields = {R.id.et_register_username, R.id.et_register_code, R.id.et_register_nickname, R.id.et_register_pwd};
		String[] values = {NEW_MOBILE, "000000", "新会员", "pass123"};
		// Each click names the first empty field; filling that field moves the prompt to the next
		// one, so the four prompts appear in this order.
		for (int i = 0; i < missing.length; i++) {
			click(register, R.id.tv_register);
			assertEquals(missing[i], toast());
			type(register, fields[i], values[i]);
		}

		CheckBox agree = (CheckBox) register.findViewById(R.id.cb_agreement);
		View button = register.findViewById(R.id.tv_register);
		agree.setChecked(false);
		// The register button's background follows the agreement box: gray when unchecked, blue
		// when checked.
		assertEquals(R.drawable.color_gray_corner, shadowOf(button.getBackground()).getCreatedFromResId());
		agree.setChecked(true);
		assertEquals(R.drawable.color_blue_corner, shadowOf(button.getBackground()).getCreatedFromResId());

		type(register, R.id.et_register_username, NEW_MOBILE);
		click(register, R.id.tv_send_code);
		waitForText(register, R.id.tv_send_code, "发送验证码(60)");
		String code = server.lastCode(NEW_MOBILE);
		// Picks whichever of two fixed codes differs from the one sent, so the entered code is
		// always wrong.
		type(register, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
		click(register, R.id.tv_register);
		waitForToast("注册失败");
		assertTrue(ShadowToast.showedToast("验证码输入错误"));
		// A refused registration keeps the screen open.
		assertFalse(register.isFinishing());
		stopCountdown(register);
	}

	@Test
	public void theAgreementShowsTheTextOfItsAsset() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		click(register, R.id.tv_agreement);
		UserAgreeActivity agreement = next(register, UserAgreeActivity.class);
		assertEquals("注册服务协议", text(agreement, R.id.tv_common_actionbar));
		String shown = text(agreement, R.id.user_agree_tv_view);
		assertTrue(shown.startsWith("本平台注册服务协议\n"));
		// Line endings are normalized, so an asset saved with CRLF still matches the text shown.
		assertEquals(asset("user_agree.txt").replace("\r\n", "\n").trim(), shown.trim());
	}

	@Test
	public void loginStoresTheMemberAndTheAreasAndARestartKeepsIt() throws Exception {
		LoginActivity login = loginScreen(null);
		type(login, R.id.tv_login_username, "13812345678");
		type(login, R.id.tv_login_pwd, "123456");
		click(login, R.id.tv_login);
		waitForFinish(login);
		assertEquals("登录成功", toast());
		// With no login_type extra, the screen only finishes and starts nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("1001", AppContext.config.uid);
		SharedPreferences areas = AppContext.getInstance().getSharedPreferences("test", Context.MODE_PRIVATE);
		// Login also fills the area keys in the preferences named "test".
		assertEquals("北京", areas.getString("mobile", null));
		assertEquals("北京", areas.getString("ip_area", null));
		assertTrue(server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("logged_in").getAsBoolean());

		// Clearing the static config and running a fresh AppContext through attach and onCreate
		// stands for a restart. The uid must come back, and U.daoConfig must hold exactly one row.
		AppContext.config = new ConfigEntity();
		AppContext restarted = new AppContext();
		ReflectionHelpers.callInstanceMethod(restarted, "attach",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		restarted.onCreate();
		assertEquals("1001", AppContext.config.uid);
		assertEquals(1, U.daoConfig.queryForAll().size());
	}

	@Test
	public void loginChecksThePhoneAndPasswordAndAWrongPasswordFails() throws Exception {
		LoginActivity login = loginScreen(null);
		click(login, R.id.tv_login);
		assertEquals("手机号不能为空", toast());
		assertFalse("the hud is dismissed", U.pView.isShowing());
		// This number fails the app's own phone check, as its toast shows.
		type(login, R.id.tv_login_username, "12812345678");
		click(login, R.id.tv_login);
		assertEquals("请确认手机号是否正确", toast());
		type(login, R.id.tv_login_username, "13812345678");
		click(login, R.id.tv_login);
		assertEquals("密码不能为空", toast());

		type(login, R.id.tv_login_pwd, "wrong1");
		click(login, R.id.tv_login);
		waitForToast("登录失败");
		assertTrue(ShadowToast.showedToast("密码输入错误"));
		assertFalse(U.pView.isShowing());
		assertFalse(login.isFinishing());
		// U.daoConfig stays empty after a failed login.
		assertTrue(U.daoConfig.queryForAll().isEmpty());

		// Clears earlier toasts so that the next failure is the one checked.
		ShadowToast.reset();
		serverDown();
		click(login, R.id.tv_login);
		// With the server down, U.pView shows while the request is pending and is hidden once the
		// request fails.
		assertTrue(U.pView.isShowing());
		waitForToast("登录失败");
		assertFalse(U.pView.isShowing());
	}

	@Test
	public void aLoginFromTheRankingReturnsOkAndOneFromTheMenuOpensMain() throws Exception {
		LoginActivity rank = loginScreen("rank");
		type(rank, R.id.tv_login_username, "13912345678");
		type(rank, R.id.tv_login_pwd, "654321");
		click(rank, R.id.tv_login);
		waitForFinish(rank);
		// Opened from the ranking, the screen returns RESULT_OK to its caller instead of starting
		// anything.
		assertEquals(Activity.RESULT_OK, shadowOf(rank).getResultCode());

		LoginActivity person = loginScreen("person");
		type(person, R.id.tv_login_username, "13912345678");
		type(person, R.id.tv_login_pwd, "654321");
		click(person, R.id.tv_login);
		// Opened from the person menu, the screen opens MainActivity and finishes.
		next(person, MainActivity.class);
		assertTrue(person.isFinishing());
		assertEquals("1002", AppContext.config.uid);
	}

	@Test
	public void forgotPasswordResetsWithTheCodeSentAndTheNewPasswordLogsIn() throws Exception {
		LoginActivity login = loginScreen(null);
		click(login, R.id.tv_forget_pwd);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.et_forgerpwd_username, "13912345678");
		click(forget, R.id.tv_forget_send_code);
		assertFalse(forget.findViewById(R.id.tv_forget_send_code).isClickable());
		waitForText(forget, R.id.tv_forget_send_code, "发送验证码(60)");
		type(forget, R.id.et_forget_code, server.lastCode("13912345678"));
		type(forget, R.id.et_forget_pwd, "newpass");
		click(forget, R.id.tv_forgetpwd);
		waitForFinish(forget);
		assertEquals("找回密码成功", toast());
		stopCountdown(forget);
		assertEquals("1", login("13912345678", "newpass").get("status").getAsString());
		// Status "118" is the server's answer to the old password, which no longer works.
		assertEquals("118", login("13912345678", "654321").get("status").getAsString());
	}

	@Test
	public void forgotPasswordChecksTheFieldsAndRefusesAnUnregisteredNumber() throws Exception {
		ForgetPwdActivity forget = start(ForgetPwdActivity.class);
		View send = forget.findViewById(R.id.tv_forget_send_code);
		type(forget, R.id.et_forgerpwd_username, NEW_MOBILE);
		click(forget, R.id.tv_forget_send_code);
		assertFalse(send.isClickable());
		waitForToast("该手机号未注册");
		assertTrue(send.isClickable());
		assertEquals("发送验证码", text(forget, R.id.tv_forget_send_code));
		// The server issued no code for the unregistered number.
		assertNull(server.lastCode(NEW_MOBILE));

		type(forget, R.id.et_forgerpwd_username, "");
		String[] missing = {"请先输入手机号", "请先输入验证码", "请先输入密码"};
		int[] fields = {R.id.et_forgerpwd_username, R.id.et_forget_code, R.id.et_forget_pwd};
		for (int i = 0; i < missing.length; i++) {
			click(forget, R.id.tv_forgetpwd);
			assertEquals(missing[i], toast());
			// One value serves all three fields because only emptiness is checked here.
			type(forget, fields[i], "13912345678");
		}
	}

	@Test
	public void changePasswordFromTheProfileAndTheNewOneLogsIn() throws Exception {
		loginAs("1001");
		PersonInfoActivity info = start(PersonInfoActivity.class);
		click(info, R.id.tv_info_changepwd);
		ChangePwd change = next(info, ChangePwd.class);
		changePwd(change, "123456", "abcdef", "abcdef");
		waitForFinish(change);
		assertEquals("密码修改成功", toast());
		assertEquals("1", login("13812345678", "abcdef").get("status").getAsString());
	}

	@Test
	public void changePasswordChecksTheFieldsAndShowsTheServersError() throws Exception {
		loginAs("1001");
		ChangePwd change = start(ChangePwd.class);
		// Each row holds the old, new and repeated password and then the expected toast; each row
		// fills one more field until only the mismatch is left.
		String[][] cases = {{"", "", "", "原始密码不能为空"}, {"123456", "", "", "新密码不能为空"},
				{"123456", "abcdef", "", "确认密码不能为空"}, {"123456", "abcdef", "abcdeg", "两次输入的密码不一致"}};
		for (String[] c : cases) {
			changePwd(change, c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		changePwd(change, "654321", "abcdef", "abcdef");
		waitForToast("旧密码输入错误");
		assertFalse(change.isFinishing());
		// The old password still works, so the refused change altered nothing on the server.
		assertEquals("1", login("13812345678", "123456").get("status").getAsString());
	}

	@Test
	public void logoutClearsTheAccountAndOpensMainLoggedOut() throws Exception {
		// Logs in on the server first, so the user's logged_in flag is set before the logout
		// clears it.
		assertEquals("1", login("13812345678", "123456").get("status").getAsString());
		loginAs("1001");
		Setting setting = start(Setting.class);
		click(setting, R.id.layout_setting_exitlogin);
		final MainActivity main = next(setting, MainActivity.class);
		assertTrue(setting.isFinishing());
		assertFalse(server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("logged_in").getAsBoolean());
		assertNull(AppContext.config.uid);
		assertNull(AppContext.mUserInfoEntity.user_name);
		assertTrue(U.daoConfig.queryForAll().isEmpty());
		// The login prompt in MainActivity is polled rather than checked once.
		waitFor("the login prompt", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void theLogoutEntryOpensLoginWhenLoggedOutAndNeedsTheNetwork() throws Exception {
		Setting setting = start(Setting.class);
		click(setting, R.id.layout_setting_exitlogin);
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		// When logged out, the entry opens the login screen with login_type "person".
		assertEquals("person", started.getStringExtra("login_type"));

		// The server does not know uid 9999, so the logout is refused and the uid stays.
		loginAs("9999");
		click(setting, R.id.layout_setting_exitlogin);
		waitForToast("该用户不存在");
		assertEquals("9999", AppContext.config.uid);
		assertFalse(setting.isFinishing());

		ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks every network disconnected so the app's network check fails before any request is
		// made.
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		click(setting, R.id.layout_setting_exitlogin);
		assertEquals("请检查您的网络", toast());
		// Waits a while to show that no screen starts later either.
		settle(200);
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	/**
	 * A null type leaves the extra out, as when the login screen opens with no source.
	 */
	private static LoginActivity loginScreen(String type) {
		Intent intent = new Intent();
		if (type != null) {
			intent.putExtra("login_type", type);
		}
		return start(LoginActivity.class, intent);
	}

	private static void changePwd(ChangePwd change, String old, String pwd, String again) {
		type(change, R.id.tv_changepwd_old, old);
		type(change, R.id.tv_changepwd_new, pwd);
		type(change, R.id.tv_changepwd_new_again, again);
		click(change, R.id.tv_changepwd);
	}

	/** The server's answer to a login, as another client would ask. */
	private static com.google.gson.JsonObject login(String user, String pwd) throws Exception {
		return get("/apinew.php?m=User&a=e_point_login&user=" + user + "&user_pwd=" + pwd);
	}

	/**
	 * The back key, the app's way to stop a code's countdown thread; its last tick comes within a
	 * second, so it is let in here.
	 */
	private static void stopCountdown(Activity activity) throws Exception {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle(1100);
	}

	private static String asset(String name) throws Exception {
		try (InputStream in = AppContext.getInstance().getAssets().open(name)) {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// stream as one token.
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
	}
}
