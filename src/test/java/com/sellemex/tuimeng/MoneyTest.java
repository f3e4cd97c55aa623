/*
 * Checks the cash screen, the withdrawal dialog, binding a bank card or an Alipay account, and the
 * invite screens against the test server's member data. Each test logs in, starts a screen and
 * fills or taps its views. It then reads back toasts, dialogs and result intents, and what the
 * server's own endpoints now report. member here returns a user's info object, not the whole user
 * as MenuTest's helper does, so edits made through it change the balance, card or Alipay data that
 * later requests see.
 */
package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellemex.tuimeng.activity.ChangeCashActivity;
import com.sellemex.tuimeng.activity.ContactAccountActivity;
import com.sellemex.tuimeng.activity.InviteFriendActivity;
import com.sellemex.tuimeng.activity.InviteListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** Cash withdrawal, binding a bank or Alipay account, and inviting friends. */
public class MoneyTest extends AppTest {

	@Test
	public void cashShowsTheBalanceTheBoundAccountsTheWithdrawalsAndTheExplanation() throws Exception {
		loginAs("1001");
		ChangeCashActivity cash = start(ChangeCashActivity.class);
		assertEquals("￥120.00", text(cash, R.id.tv_changecash_money));
		assertEquals("已绑定", text(cash, R.id.tv_card));
		assertEquals("未绑定", text(cash, R.id.tv_alipay));
		ListView list = (ListView) cash.findViewById(R.id.list_changcash);
		// The withdrawal list fills later, so its two rows are awaited before they are read.
		waitForRows(list, 2);
		// The row with the larger timestamp is at position 0, so newer applications come first.
		assertEquals(date(1739000000, "yyyy-MM-dd HH:mm") + " " + date(1739086400, "yyyy-MM-dd HH:mm")
				+ " 50.00 账户信息有误", row(list, 0));
		assertEquals(date(1738400000, "yyyy-MM-dd HH:mm") + " " + date(1738486400, "yyyy-MM-dd HH:mm")
				+ " 50.00 已提现", row(list, 1));

		click(cash, R.id.tv_changecach_intro);
		waitFor("the explanation", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialog().findViewById(R.id.explain) != null;
			}
		});
		Dialog intro = dialog();
		assertTrue(text(intro, R.id.explain).startsWith("每次提现金额为50元"));
		intro.findViewById(R.id.dialog_tv_confirm).performClick();
		assertFalse(intro.isShowing());

		// With the server down, the same tap must end in the failure toast instead of a load that
		// never finishes.
		serverDown();
		click(cash, R.id.tv_changecach_intro);
		waitForToast("加载提现说明失败");
		assertFalse("the hud is dismissed", U.pView.isShowing());
	}

	@Test
	public void aWithdrawalMustBeFiftyAndAnotherWaitsForTheFirst() throws Exception {
		loginAs("1001");
		ChangeCashActivity cash = start(ChangeCashActivity.class);
		// Only the bank card is bound, so the amount dialog opens at once.
		Dialog apply = withdraw(cash);
		// The account is shown as the bank name with the card's last four digits in brackets.
		assertEquals("银行卡 中国银行(1234)", text(apply, R.id.tv_apply_cash_type) + " " + text(apply, R.id.tv_apply_cash_account));
		assertEquals("当前账户余额120.00元", ((TextView) apply.findViewById(R.id.apply_cash_money)).getHint().toString());
		// The empty and over-limit refusals are read at once with toast, while the 50 that passes
		// goes through the server, hence waitForToast.
		confirm(apply, "");
		assertEquals("提现金额不能为空", toast());
		confirm(apply, "60");
		assertEquals("每次提现限额50元", toast());
		confirm(apply, "50");
		waitForToast("提现成功");
		assertFalse(apply.isShowing());
		// The server's first application is the one just made, 50.00 with solve_status 0, and the
		// balance drops from 120.00 to 70.00.
		JsonObject first = get("/apinew.php?m=Gift&a=e_point_applylist&user_id=1001")
				.getAsJsonArray("apply_list").get(0).getAsJsonObject();
		assertEquals("50.00 0", first.get("money").getAsString() + " " + first.get("solve_status").getAsString());
		assertEquals("70.00", restMoney("1001"));

		ChangeCashActivity again = start(ChangeCashActivity.class);
		ListView list = (ListView) again.findViewById(R.id.list_changcash);
		// The reopened screen lists three rows, the new one first with the 审核中 status.
		waitForRows(list, 3);
		assertTrue(row(list, 0), row(list, 0).endsWith(" 50.00 审核中"));
		Dialog second = withdraw(again);
		confirm(second, "50");
		// The server refuses a second application while the first is unhandled; the dialog stays
		// open and the balance stays at 70.00.
		waitForToast("您有未处理的提现申请");
		assertTrue(second.isShowing());
		assertEquals("70.00", restMoney("1001"));
	}

	@Test
	public void aCardNumberShorterThanFourIsShownWhole() throws Exception {
		// The stored card is shortened to three digits before login, so the screen reads the short
		// number from the server.
		member("1001").addProperty("bank_card", "123");
		loginAs("1001");
		Dialog apply = withdraw(start(ChangeCashActivity.class));
		assertEquals("中国银行(123)", text(apply, R.id.tv_apply_cash_account));
	}

	@Test
	public void withBothAccountsBoundTheMemberChoosesAlipay() throws Exception {
		loginAs("1002");
		ChangeCashActivity cash = start(ChangeCashActivity.class);
		// Member 1002 has both accounts bound, so the same button opens a chooser first instead of
		// the amount dialog.
		click(cash, R.id.tv_changecach_change);
		Dialog chooser = dialog();
		assertEquals("中国工商银行(5678)", text(chooser, R.id.get_cash_bank));
		chooser.findViewById(R.id.get_cash_alipay).performClick();
		assertFalse(chooser.isShowing());
		Dialog apply = dialog();
		assertEquals("支付宝 xiaoming@mail.example", text(apply, R.id.tv_apply_cash_type) + " "
				+ text(apply, R.id.tv_apply_cash_account));
		// The server has no card for 1002 any more: only an Alipay withdrawal can pass.
		member("1002").addProperty("bank_card", "");
		confirm(apply, "50");
		waitForToast("提现成功");
		assertEquals("10.00", restMoney("1002"));
	}

	@Test
	public void theServersRefusalsAreShownAndKeepTheAmountDialogOpen() throws Exception {
		loginAs("1001");
		ChangeCashActivity cash = start(ChangeCashActivity.class);
		Dialog apply = withdraw(cash);
		// The balance is lowered after the dialog has opened, so the local checks pass and the
		// refusal can only come from the server.
		member("1001").addProperty("rest_money", "30.00");
		confirm(apply, "50");
		waitForToast("用户可提现金额不足");
		member("1001").addProperty("rest_money", "120.00");
		// Restoring the balance while clearing the card leaves the missing card as the only cause
		// of the next refusal.
		member("1001").addProperty("bank_card", "");
		confirm(apply, "50");
		waitForToast("用户提现申请提交失败");
		assertTrue(apply.isShowing());
		// Neither refused attempt added an application: the list still holds the member's two
		// earlier rows.
		assertEquals(2, get("/apinew.php?m=Gift&a=e_point_applylist&user_id=1001").getAsJsonArray("apply_list").size());
	}

	@Test
	public void aBankAccountIsBoundWithThePickedBankOnceItsFieldsPass() throws Exception {
		loginAs("1004");
		ChangeCashActivity cash = start(ChangeCashActivity.class);
		click(cash, R.id.layout_contact_card);
		ShadowActivity.IntentForResult started = shadowOf(cash).getNextStartedActivityForResult();
		// The bind screen is started with the intent that the cash screen launched for a result,
		// so it gets the same extras, here the bank variant.
		final ContactAccountActivity bind = start(ContactAccountActivity.class, started.intent);
		assertEquals("银行开卡人姓名 银行卡卡号 再次输入银行卡卡号", hint(bind, R.id.et_account_name) + " "
				+ hint(bind, R.id.et_account_number) + " " + hint(bind, R.id.et_account_number_again));
		assertEquals("开户行名称", text(bind, R.id.tv_account_bank_name));

		// The fields are checked in order: name, number, repeat, match, then bank. Each step fills
		// only the field just refused, so each toast proves that the checks before it passed.
		click(bind, R.id.tv_account_confirm);
		assertEquals("账户名不能为空", toast());
		type(bind, R.id.et_account_name, "小刚");
		click(bind, R.id.tv_account_confirm);
		assertEquals("账号不能为空", toast());
		type(bind, R.id.et_account_number, "1234");
		click(bind, R.id.tv_account_confirm);
		assertEquals("账号不能为空", toast());
		type(bind, R.id.et_account_number_again, "1243");
		click(bind, R.id.tv_account_confirm);
		assertEquals("两次输入的账号不一致", toast());
		type(bind, R.id.et_account_number_again, "1234");
		click(bind, R.id.tv_account_confirm);
		assertEquals("请选择开户行", toast());

		click(bind, R.id.tv_account_bank_name);
		PopupWindow picker = shadowOf(AppContext.getInstance()).getLatestPopupWindow();
		ViewGroup content = (ViewGroup) picker.getContentView();
		((NumberPicker) ((ViewGroup) content.getChildAt(1)).getChildAt(0)).setValue(2);
		TextView ok = (TextView) content.getChildAt(0);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		assertFalse(picker.isShowing());
		assertEquals("中国建设银行", text(bind, R.id.tv_account_bank_name));

		// With every local check passed, the refusal of 1234 arrives later through waitForToast
		// and leaves the bind screen open.
		click(bind, R.id.tv_account_confirm);
		waitForToast("银行卡号格式不正确");
		assertFalse(bind.isFinishing());
		type(bind, R.id.et_account_number, "6227000011112222");
		type(bind, R.id.et_account_number_again, "6227000011112222");
		click(bind, R.id.tv_account_confirm);
		waitForFinish(bind);
		assertEquals("绑定成功", toast());
		// Success finishes with RESULT_CANCELED but with an intent carrying change01 = 1. The cash
		// screen is handed that code and intent and must show the card as bound.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(bind).getResultCode());
		assertEquals("1", shadowOf(bind).getResultIntent().getStringExtra("change01"));
		shadowOf(cash).receiveResult(started.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals("已绑定", text(cash, R.id.tv_card));
		// The server's user_info must now hold the chosen bank, the number and the account name.
		JsonObject info = userInfo("1004");
		assertEquals("中国建设银行 6227000011112222 小刚", info.get("bank").getAsString() + " "
				+ info.get("bank_card").getAsString() + " " + info.get("bank_name").getAsString());
	}

	@Test
	public void anAlipayAccountIsBoundWithoutABank() throws Exception {
		loginAs("1001");
		ChangeCashActivity cash = start(ChangeCashActivity.class);
		click(cash, R.id.layout_contact_alipay);
		ShadowActivity.IntentForResult started = shadowOf(cash).getNextStartedActivityForResult();
		// Leaving the bind screen without a result changes nothing.
		ContactAccountActivity left = start(ContactAccountActivity.class, started.intent);
		// After the back press, whatever result the shadow recorded is delivered to the cash
		// screen, and Alipay must stay unbound.
		left.onBackPressed();
		shadowOf(cash).receiveResult(started.intent, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
		assertEquals("未绑定", text(cash, R.id.tv_alipay));
		final ContactAccountActivity bind = start(ContactAccountActivity.class, started.intent);
		// The Alipay variant hides the bank picker, so no bank is asked for.
		assertEquals(View.GONE, bind.findViewById(R.id.tv_account_bank_name).getVisibility());
		assertEquals("请输入您的姓名 请输入支付宝账号", hint(bind, R.id.et_account_name) + " " + hint(bind, R.id.et_account_number));
		type(bind, R.id.et_account_name, "张三");
		type(bind, R.id.et_account_number, "13812345678");
		type(bind, R.id.et_account_number_again, "13812345678");
		click(bind, R.id.tv_account_confirm);
		waitForFinish(bind);
		assertEquals("1", shadowOf(bind).getResultIntent().getStringExtra("change01"));
		assertEquals("13812345678 张三", userInfo("1001").get("alipay_num").getAsString() + " "
				+ userInfo("1001").get("alipay_name").getAsString());
	}

	@Test
	public void inviteShowsTheCodeAndRebateCopiesTheCodeAndSharesWithAllSevenEntries() throws Exception {
		loginAs("1001");
		InviteFriendActivity invite = start(InviteFriendActivity.class);
		assertEquals("我的邀请码TM1001", text(invite, R.id.tv_invite_code));
		// The rebate text is set later than the invite code, so it is awaited.
		waitForText(invite, R.id.tv_invite_money, "您已获得返利 ￥10.00");
		click(invite, R.id.tv_invite_copy);
		assertEquals("TM1001", clipboard());
		assertEquals("复制邀请码成功！", toast());

		click(invite, R.id.tv_invite);
		Dialog share = dialog();
		// All seven share entries must be visible; only copy is tapped, because its effect can be
		// read back from the clipboard.
		int[] entries = {R.id.layout_dialog_wxfriend, R.id.layout_dialog_wxcircle, R.id.layout_dialog_qq,
				R.id.layout_dialog_qzon, R.id.layout_dialog_weibo, R.id.layout_dialog_douban, R.id.layout_dialog_copy};
		for (int entry : entries) {
			assertTrue(share.findViewById(entry).isShown());
		}
		share.findViewById(R.id.layout_dialog_copy).performClick();
		assertFalse(share.isShowing());
		assertEquals("http://share.example/app/", clipboard());
	}

	@Test
	public void theInviteListShowsTheInvitedAndWithoutInvitesAMessage() throws Exception {
		loginAs("1001");
		InviteFriendActivity invite = start(InviteFriendActivity.class);
		waitForText(invite, R.id.tv_invite_money, "您已获得返利 ￥10.00");
		click(invite, R.id.tv_common_actionbar_right);
		InviteListActivity list = next(invite, InviteListActivity.class);
		assertEquals("您已经成功邀请2人", text(list, R.id.tv_inivte_total));
		ListView friends = (ListView) list.findViewById(R.id.list_invite_friend);
		assertEquals(2, friends.getAdapter().getCount());
		assertEquals("13912345678 小明 " + date(1738368000, "yyyy-MM-dd"), friend(friends, 0));
		assertEquals("13712345678 小红 " + date(1740787200, "yyyy-MM-dd"), friend(friends, 1));

		// Member 1004 has no invitees, so the list screen is not opened and a toast explains why.
		loginAs("1004");
		InviteFriendActivity none = start(InviteFriendActivity.class);
		waitForText(none, R.id.tv_invite_money, "您已获得返利 ￥0.00");
		click(none, R.id.tv_common_actionbar_right);
		assertEquals("您还没有邀请任何人，赶快去邀请好友注册吧!", toast());
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	private static Dialog dialog() {
		// The most recently shown dialog, which the tests take as the one opened by the last tap.
		return ShadowDialog.getLatestDialog();
	}

	/** Taps 申请提现 and returns the amount dialog it opens. */
	private static Dialog withdraw(ChangeCashActivity cash) {
		// With one bound account, this tap opens the amount dialog directly; with two it opens the
		// chooser, as withBothAccountsBoundTheMemberChoosesAlipay shows.
		click(cash, R.id.tv_changecach_change);
		Dialog apply = dialog();
		assertTrue(apply.isShowing());
		return apply;
	}

	private static void confirm(Dialog apply, String amount) {
		((TextView) apply.findViewById(R.id.apply_cash_money)).setText(amount);
		apply.findViewById(R.id.apply_confirm).performClick();
	}

	private static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A null adapter counts as not loaded yet.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/** A withdrawal row: date, finish date, amount and status. */
	private static String row(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return text(row, R.id.tv_date) + " " + text(row, R.id.tv_finish_date) + " " + text(row, R.id.tv_money) + " "
				+ text(row, R.id.tv_status);
	}

	private static String friend(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return text(row, R.id.tv_friend_phone) + " " + text(row, R.id.tv_friend_name) + " " + text(row, R.id.tv_friend_date);
	}

	private static String hint(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getHint().toString();
	}

	private static String date(long seconds, String pattern) {
		// Seconds are multiplied by 1000 because Date takes milliseconds, so 1739000000 becomes
		// 1739000000000. The JVM's default time zone applies, so the expected text depends on the
		// zone the tests run in.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	private static String clipboard() {
		// Reads the primary clip as text through the application's clipboard service.
		return ((ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	private static JsonObject userInfo(String id) throws Exception {
		// Goes through the server's own user-info endpoint, so it reports what the app's requests
		// have changed.
		return get("/apinew.php?m=User&a=e_point_userinfo&user_id=" + id).getAsJsonObject("user_info");
	}

	private static String restMoney(String id) throws Exception {
		return userInfo(id).get("rest_money").getAsString();
	}

	/** The member's profile as the server keeps it. */
	private static JsonObject member(String id) {
		for (int i = 0; i < server.data().getAsJsonArray("users").size(); i++) {
			JsonObject user = server.data().getAsJsonArray("users").get(i).getAsJsonObject();
			if (id.equals(user.get("id").getAsString())) {
				return user.getAsJsonObject("info");
			}
		}
		throw new AssertionError("no member " + id);
	}
}
