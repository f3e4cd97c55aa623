/*
 * Drives the gift screens under Robolectric as a member who is logged in, then checks both what
 * they show and what the test server holds afterwards. Each test edits server.data() first when it
 * needs a case the seed lacks, starts a screen, and waits on the main looper until the answer has
 * reached the views. Most tests go from a screen to the next one with next(), which checks and
 * starts the intent the previous screen fired. The private helpers read rows from fresh adapter
 * views and join their texts into one line, so that each check is a single string comparison.
 */
package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellemex.tuimeng.activity.ChangeGiftActivity;
import com.sellemex.tuimeng.activity.ChangeGiftDetailActivity;
import com.sellemex.tuimeng.activity.ChangeGiftRecord;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.ZoneId;
import java.util.concurrent.Callable;

/** The gift jobs: the gift list, a gift's detail and exchange, the exchange records. */
public class GiftTest extends AppTest {

	/**
	 * The seed has five gifts, so the list has a balance row plus three gift rows of two, which
	 * makes four rows. The fifth gift sits alone on the last row, so that row's right half is
	 * blank and has no click listener.
	 */
	@Test
	public void giftsShowTheBannerTheBalanceAndTwoGiftsARowThatOpenTheirDetailAndTheRecords() throws Exception {
		loginAs("1001");
		ChangeGiftActivity gifts = start(ChangeGiftActivity.class);
		ListView list = rows(gifts, 4);
		assertEquals("电影券限时兑换", text(gifts, R.id.top_news_title));
		assertEquals(2, ((ViewGroup) gifts.findViewById(R.id.dots_ll)).getChildCount());
		assertEquals("余额:120.00", text(row(list, 0), R.id.gift_money));
		// Row 0 holds the balance and the records link, so the gifts begin at row 1.
		assertEquals("话费充值10元 10元 | 电影兑换券 30元", gifts(row(list, 1)));
		assertEquals("咖啡券 15元 | 购物卡 100元", gifts(row(list, 2)));
		View last = row(list, 3);
		// The empty right half yields two empty texts, so the line ends in "| " followed by a
		// single space.
		assertEquals("高端耳机 500元 |  ", gifts(last));
		assertFalse(last.findViewById(R.id.layout_gift_right).hasOnClickListeners());

		// The right gift of row 2 is the fourth gift, g4, and the left gift of the last row is g5.
		row(list, 2).findViewById(R.id.layout_gift_right).performClick();
		ChangeGiftDetailActivity detail = next(gifts, ChangeGiftDetailActivity.class);
		assertEquals("g4", detail.getIntent().getStringExtra("gift_id"));
		// Seeing the gift's name proves that the detail screen loaded the gift it was passed.
		waitForText(detail, R.id.gift_name, "购物卡");
		last.findViewById(R.id.layout_gift_left).performClick();
		assertEquals("g5", next(gifts, ChangeGiftDetailActivity.class).getIntent().getStringExtra("gift_id"));

		row(list, 0).findViewById(R.id.gift_record).performClick();
		next(gifts, ChangeGiftRecord.class);
	}

	/**
	 * Shows that a failed banner request does not stop the gift list from loading.
	 */
	@Test
	public void theGiftListLoadsWithoutItsBannerAndAPullReloadsIt() throws Exception {
		loginAs("1001");
		// Without gift banners the banner request fails; the gifts still load.
		server.data().getAsJsonObject("banners").remove("gift");
		ChangeGiftActivity gifts = start(ChangeGiftActivity.class);
		ListView list = rows(gifts, 4);
		// With no gift banners there are no dots below the banner.
		assertEquals("数据获取失败！", toast());
		assertEquals(0, ((ViewGroup) gifts.findViewById(R.id.dots_ll)).getChildCount());
		assertEquals("话费充值10元 10元 | 电影兑换券 30元", gifts(row(list, 1)));

		// Four gifts: two full rows.
		server.data().getAsJsonArray("gifts").remove(4);
		// The pull goes to the list's parent, the pull-to-refresh view, because the refreshable
		// list is wrapped inside it.
		pullDown((View) list.getParent());
		rows(gifts, 3);
		assertEquals("咖啡券 15元 | 购物卡 100元", gifts(row(list, 2)));
	}

	/**
	 * Exchanging g1 costs its price of 10, so the checks at the end expect the balance to fall
	 * from 120.00 to 110.00 and the stock from 50 to 49.
	 */
	@Test
	public void aPhoneRechargeIsExchangedAfterItsNoticeAndTheServerCountsIt() throws Exception {
		loginAs("1001");
		ChangeGiftDetailActivity detail = detail("g1");
		assertEquals("10元", text(detail, R.id.gift_detail_money));
		assertEquals("(剩余数量:50)", text(detail, R.id.shengyu_num));
		assertEquals("2026-01-01至2026-12-31", text(detail, R.id.start_end));
		assertEquals("充值10元话费到您的手机号，7个工作日内到账。", text(detail, R.id.gift_detail_intro));
		// The image loads on another thread, so the test polls for a drawable rather than checking
		// it once.
		final ImageView image = (ImageView) detail.findViewById(R.id.gift_detail_img);
		waitFor("the gift's image", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});

		click(detail, R.id.gift_detail_change);
		final Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("话费充值10元", text(confirm, R.id.change_gift_intro));
		assertEquals("兑换金额：10", text(confirm, R.id.change_gift_money));
		// A phone recharge hides the validity line; g5 in the next test shows it.
		assertEquals(View.GONE, confirm.findViewById(R.id.change_gift_validity).getVisibility());
		assertTrue(text(confirm, R.id.change_gift_notice).contains("7个工作日内充值到您的手机号"));
		confirm.findViewById(R.id.change_confirm).performClick();
		waitFor("the success dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The success dialog is a new Dialog, so the wait ends once the latest dialog is
				// no longer the confirm dialog.
				return ShadowDialog.getLatestDialog() != confirm;
			}
		});
		Dialog success = ShadowDialog.getLatestDialog();
		assertFalse(confirm.isShowing());
		assertTrue(text(success, R.id.cash_success).startsWith("您的话费充值10元兑换成功"));
		assertEquals("兑换成功", toast());
		success.findViewById(R.id.dialog_tv_confirm).performClick();
		assertFalse(success.isShowing());

		// These checks read the server directly, so they show that the exchange was stored and not
		// only displayed.
		assertEquals("110.00", get("/apinew.php?m=User&a=e_point_userinfo&user_id=1001")
				.getAsJsonObject("user_info").get("rest_money").getAsString());
		assertEquals("49", get("/apinew.php?m=Gift&a=e_point_giftdetail&gift_id=g1")
				.getAsJsonObject("detail").get("shengyu_num").getAsString());
		JsonObject record = get("/apinew.php?m=Gift&a=e_point_giftrecordlist&user_id=1001&page=1")
				.getAsJsonArray("record").get(0).getAsJsonObject();
		// The newest record comes first, so index 0 is the exchange made just above.
		assertEquals("g1 1", record.get("gift_id").getAsString() + " " + record.get("status").getAsString());
	}

	/**
	 * g5 costs more than the balance, so the server refuses it and sends its reason, which the app
	 * shows as a toast.
	 */
	@Test
	public void otherGiftsShowTheirValidityAndARefusalKeepsTheDialogWithTheServersReason() throws Exception {
		loginAs("1001");
		ChangeGiftDetailActivity detail = detail("g5");
		click(detail, R.id.gift_detail_change);
		final Dialog confirm = ShadowDialog.getLatestDialog();
		TextView validity = (TextView) confirm.findViewById(R.id.change_gift_validity);
		assertEquals(View.VISIBLE, validity.getVisibility());
		assertEquals("兑换券有效期：2026-01-01至2026-12-31", validity.getText().toString());
		assertEquals("注意：奖品将在一周内发放", text(confirm, R.id.change_gift_notice));
		confirm.findViewById(R.id.change_confirm).performClick();
		waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "余额不足，无法兑换".equals(toast());
			}
		});
		// Waiting a little longer lets any late dialog or dismissal show up before the checks that
		// the confirm dialog is still the one showing.
		settle(200);
		assertTrue(confirm.isShowing());
		assertSame(confirm, ShadowDialog.getLatestDialog());
		// The stock of g5 stays at 1, which proves the refused exchange took nothing.
		assertEquals("1", get("/apinew.php?m=Gift&a=e_point_giftdetail&gift_id=g5")
				.getAsJsonObject("detail").get("shengyu_num").getAsString());
	}

	/**
	 * Loading g1 first ensures a gift has been loaded earlier, so a tap on g9 cannot open a dialog
	 * with g1's data in it.
	 */
	@Test
	public void aGiftWhoseDetailFailsCannotBeExchanged() throws Exception {
		loginAs("1001");
		// The gift seen before must not stand in for one whose detail did not load.
		detail("g1");
		ChangeGiftDetailActivity missing = start(ChangeGiftDetailActivity.class, new Intent().putExtra("gift_id", "g9"));
		waitFor("the failure", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "数据获取失败！".equals(toast());
			}
		});
		Dialog before = ShadowDialog.getLatestDialog();
		click(missing, R.id.gift_detail_change);
		// assertSame compares the latest dialog before and after the tap, so it passes only if the
		// tap opened no dialog at all.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/**
	 * The three seed records come newest first: refused, then a voucher with its number and
	 * password, then an approved recharge.
	 */
	@Test
	public void recordsShowTheirStatusRefreshAndOpenTheirGift() throws Exception {
		loginAs("1001");
		ChangeGiftRecord records = start(ChangeGiftRecord.class);
		ListView list = records(records, 3);
		// day() turns the stored seconds into the local date, so the expected text does not depend
		// on the time zone where the tests run.
		assertEquals("咖啡券 15元 状态：已拒绝 拒绝原因：库存不足，请兑换其他礼品 审核日期：" + day(1742086400), record(list, 0));
		assertEquals("电影兑换券 30元 有效期：2026-12-31 MV20260001 密码：886655", record(list, 1));
		assertEquals("话费充值10元 10元 状态：已通过 手机号码:13812345678 充值日期:" + day(1740086400), record(list, 2));

		// A gift exchanged meanwhile (as from another device) shows after a pull, newest first.
		get("/apinew.php?m=Gift&a=e_point_getgift&type=2&user_id=1001&gift_id=g3&phone_num=");
		pullDown((View) list.getParent());
		records(records, 4);
		assertEquals("咖啡券 15元 状态：审核中 等待系统审核 ", record(list, 0));

		// Position 2, the voucher record, opens the detail of its gift, g2.
		list.performItemClick(row(list, 2), 2, 2);
		ChangeGiftDetailActivity detail = next(records, ChangeGiftDetailActivity.class);
		assertEquals("g2", detail.getIntent().getStringExtra("gift_id"));
		waitForText(detail, R.id.gift_name, "电影兑换券");

		// A refresh that gets no answer ends, and says so.
		serverDown();
		pullDown((View) list.getParent());
		waitForToast("数据获取失败");
		// Once the failed refresh ends, the first child of the list's parent is GONE, so the pull
		// does not stay open.
		assertEquals(View.GONE, ((ViewGroup) list.getParent()).getChildAt(0).getVisibility());
	}

	/**
	 * The first stored record of user 1001 gets a card number in place, and the copies made from
	 * it differ only in password or status. The list shows records in reverse order of storage, so
	 * the last copy added, the refused one, is at position 0 and the original card is at position
	 * 5.
	 */
	@Test
	public void phoneRechargeRecordsShowTheirCardOrTheirPendingOrRefusedState() throws Exception {
		loginAs("1001");
		JsonArray stored = server.data().getAsJsonArray("users").get(0).getAsJsonObject()
				.getAsJsonArray("gift_records");
		JsonObject card = stored.get(0).getAsJsonObject();
		card.addProperty("number", "CZ001");
		// deepCopy keeps the edits below from changing the card record, which stays in the array.
		JsonObject withPassword = card.deepCopy();
		withPassword.addProperty("password", "9527");
		JsonObject pending = card.deepCopy();
		pending.addProperty("status", "1");
		JsonObject refused = card.deepCopy();
		refused.addProperty("status", "3");
		refused.addProperty("reason", "号码有误");
		stored.add(withPassword);
		stored.add(pending);
		stored.add(refused);

		ListView list = records(start(ChangeGiftRecord.class), 6);
		assertEquals("话费充值10元 10元 状态：已拒绝 拒绝原因:号码有误 审核日期:" + day(1740086400), record(list, 0));
		assertEquals("话费充值10元 10元 状态：审核中 等待系统处理 ", record(list, 1));
		assertEquals("话费充值10元 10元 状态：已通过 充值卡号:CZ001 密码：9527", record(list, 2));
		// The two spaces appear because the card line has an empty password part.
		assertEquals("话费充值10元 10元 状态：已通过 充值卡号:CZ001  充值日期:" + day(1740086400), record(list, 5));
	}

	/**
	 * The expected name comes from the server's own detail for giftId, so the helper works for any
	 * gift in the seed.
	 */
	private static ChangeGiftDetailActivity detail(String giftId) throws Exception {
		ChangeGiftDetailActivity detail = start(ChangeGiftDetailActivity.class, new Intent().putExtra("gift_id", giftId));
		final JsonObject gift = get("/apinew.php?m=Gift&a=e_point_giftdetail&gift_id=" + giftId).getAsJsonObject("detail");
		waitForText(detail, R.id.gift_name, gift.get("gift_name").getAsString());
		return detail;
	}

	/** Waits for the gift list to have count rows below its banner and returns it. */
	private static ListView rows(ChangeGiftActivity gifts, final int count) throws Exception {
		final ListView list = ((PullToRefreshListView) gifts.findViewById(R.id.lv_giftrecord)).getRefreshableView();
		waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter check comes first because getCount is not meaningful before an
				// adapter has been set.
				return list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() == count;
			}
		});
		return list;
	}

	/**
	 * Unlike rows(), this compares the list's full count, headers included.
	 */
	private static ListView records(ChangeGiftRecord records, final int count) throws Exception {
		final ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_giftrecord)).getRefreshableView();
		waitFor(count + " records", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getCount() == count;
			}
		});
		return list;
	}

	/** The row the list shows at position, below its headers. */
	private static View row(ListView list, int position) {
		// Passing a null convertView makes the adapter build a fresh row, so the texts read match
		// the item at that position.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	/** A gift row: name and price of the left gift | of the right gift. */
	private static String gifts(View row) {
		return text(row, R.id.tv_left_top) + " " + text(row, R.id.tv_left_bottom) + " | "
				+ text(row, R.id.tv_right_top) + " " + text(row, R.id.tv_right_bottom);
	}

	/**
	 * Joins the type, amount, status, number and intro texts with single spaces, so an empty field
	 * leaves two spaces in a row.
	 */
	private static String record(ListView list, int position) {
		View row = row(list, position);
		return text(row, R.id.gift_record_type) + " " + text(row, R.id.gift_record_money) + " "
				+ text(row, R.id.gift_record_status) + " " + text(row, R.id.gift_record_number) + " "
				+ text(row, R.id.gift_record_intro);
	}

	/** The day of a moment given in seconds, as the device's clock shows it. */
	private static String day(long seconds) {
		// Converts using the JVM's default zone, the zone the app's own date formatting sees under
		// Robolectric.
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toString();
	}
}
