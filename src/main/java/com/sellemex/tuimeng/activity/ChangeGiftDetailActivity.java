/*
 * Shows one gift, fetched by the id passed in the launching intent, and lets the user exchange it.
 * onCreate clears the static entity, then getDetail requests the detail JSON, parses it into
 * mGiftDetailEntity and fills the views through updateView. The exchange button opens a confirm
 * dialog in the static showImmdiaChange, and its confirm button posts the exchange through
 * upChangeCash. The dialog, the request and the success dialog all read the static
 * mGiftDetailEntity and mContext, so they work only after the detail has loaded and while an
 * instance has set mContext.
 */
package com.sellemex.tuimeng.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.entity.GiftDetailEntity;
import com.sellemex.tuimeng.utils.LogUtil;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.tuimeng.utils.UIHelper;
import com.sellemex.tuimeng.utils.UtilImage;

/**
 * @title 兑换详情页
 */
public class ChangeGiftDetailActivity extends BaseActivity implements OnClickListener {

    private String mGiftId;
    private TextView mGiftDetailConfirm, mGiftDetailIntro, gift_name, shengyu_num, start_end;

    /**
     * Set to the live instance in onCreate and used by the static upChangeCash, both for the
     * request and for the success dialog; onDestroy clears it.
     */
    public static Context mContext;

    private ImageView mGiftDetailImg;
    private TextView mGiftDetailMoney;
    /**
     * Stays null until a detail response with status 1 is parsed, which keeps the exchange button
     * from doing anything before then.
     */
    public static GiftDetailEntity mGiftDetailEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Cleared on each creation so a dialog cannot show an entity left over from a gift viewed
        // earlier.
        mGiftDetailEntity = null;
        setContentView(R.layout.activity_changegiftdetail);
        // The id is passed unchanged to NetU.getGiftDetail to build the request URL.
        mGiftId = getIntent().getStringExtra(U.GIFT_ID);
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mGiftDetailImg = (ImageView) findViewById(R.id.gift_detail_img);
        mGiftDetailMoney = (TextView) findViewById(R.id.gift_detail_money);
        mGiftDetailConfirm = (TextView) findViewById(R.id.gift_detail_change);
        mGiftDetailIntro = (TextView) findViewById(R.id.gift_detail_intro);
        gift_name = (TextView) findViewById(R.id.gift_name);
        shengyu_num = (TextView) findViewById(R.id.shengyu_num);
        start_end = (TextView) findViewById(R.id.start_end);
        // One asset font is loaded and applied to the four text views below.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/FZLTX2.ttf");
        mGiftDetailIntro.setTypeface(typeFace);
        gift_name.setTypeface(typeFace);
        shengyu_num.setTypeface(typeFace);
        start_end.setTypeface(typeFace);

    }

    @Override
    public void initVars() {
        super.initVars();
        mTitle.setText("礼品详情");
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        mLeftImg.setVisibility(View.VISIBLE);
        // Runs after findViews in onCreate, so every view updateView writes to already exists when
        // the response arrives.
        getDetail();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mGiftDetailConfirm.setOnClickListener(this);
    }

    private void getDetail() {
        Ion.with(this).load(NetU.getGiftDetail(mGiftId)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                LogUtil.e("礼品详情", "" + jsonObject);
                // A null response, as after a network failure, is ignored without a message, and
                // the entity stays null.
                if (jsonObject != null) {
                    int state = jsonObject.get("status").getAsInt();
                    // Any status other than 1 goes to StateUtil and shows a failure toast, and the
                    // views keep their layout text.
                    if (state != 1) {
                        StateUtil.State(state);
                        ToastUtil.showLong("数据获取失败！");
                        return;
                    } else {
                        mGiftDetailEntity = new Gson().fromJson(jsonObject.get("detail").getAsJsonObject(),
                                GiftDetailEntity.class);
                        updateView();
                    }
                }
            }
        });
    };

    /**
     * Needs a non-null mGiftDetailEntity; it is only called right after a successful parse.
     */
    public void updateView() {
        ImageLoader.getInstance().displayImage(mGiftDetailEntity.gift_image_big, mGiftDetailImg,
                UtilImage.UILOptions_avaster);
        mGiftDetailMoney.setText(mGiftDetailEntity.price + "元");
        mGiftDetailIntro.setText(mGiftDetailEntity.gift_info);
        gift_name.setText(mGiftDetailEntity.gift_name);
        // A remaining count of 5 is shown as "(剩余数量:5)".
        shengyu_num.setText("(剩余数量:" + mGiftDetailEntity.shengyu_num + ")");
        start_end.setText(mGiftDetailEntity.start_time + "至" + mGiftDetailEntity.end_time);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.gift_detail_change:
            // Until the detail has loaded, tapping exchange does nothing.
            if (mGiftDetailEntity != null)
                showImmdiaChange(this, mGiftDetailEntity.type);
            break;
        case R.id.iv_common_actionbar_back:
            finish();
            break;
        default:
            break;

        }
    }

    /**
     * Builds the confirm dialog entirely from the static mGiftDetailEntity, which must be set
     * before the call.
     */
    public static void showImmdiaChange(Context _activity, String type) {
        View vl = View.inflate(_activity, R.layout.dialog_immediacash, null);
        final Dialog dialog = UIHelper.buildDialog(_activity, vl, Gravity.CENTER, R.style.BottomDialogAnimation,
                true);
        dialog.setCanceledOnTouchOutside(true);
        TextView mTvChangeIntro = (TextView) vl.findViewById(R.id.change_gift_intro);
        mTvChangeIntro.setText(mGiftDetailEntity.gift_name);
        TextView mTvChangeMoney = (TextView) vl.findViewById(R.id.change_gift_money);
        mTvChangeMoney.setText("兑换金额：" + mGiftDetailEntity.price);
        // Type "1" leaves the validity row as the layout defines it and shows the notice about
        // top-up to a phone number within 7 working days. Any other type, including null, shows
        // the validity range and the one-week delivery notice.
        if (!"1".equals(mGiftDetailEntity.type)) {
            TextView mTvChangeValidity = (TextView) vl.findViewById(R.id.change_gift_validity);
            mTvChangeValidity.setVisibility(View.VISIBLE);
            mTvChangeValidity.setText("兑换券有效期：" + mGiftDetailEntity.start_time + "至" + mGiftDetailEntity.end_time);
        }
        TextView mTvChangeNotice = (TextView) vl.findViewById(R.id.change_gift_notice);
        mTvChangeNotice
                .setText("1".equals(mGiftDetailEntity.type) ? "注意：兑换奖品后，不支持退换，积分立减不退。"
                        + "提交于7个工作日内充值到您的手机号，" + "请确保您输入的手机号正确。" : "注意：奖品将在一周内发放");
        View dialog_cancel = vl.findViewById(R.id.change_cancel);
        dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View dialog_confirm = vl.findViewById(R.id.change_confirm);
        dialog_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always sends an empty phone number.
                upChangeCash(dialog, "");
            }
        });
    }

    /**
     * One listener shared by every success dialog; it expects the tapped view's tag to hold the
     * Dialog to close, and the cast fails if the tag holds anything else.
     */
    static OnClickListener changecashsuccessOnclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Dialog d = (Dialog) v.getTag();
            d.dismiss();
        }
    };

    /**
     * Posts type, user id, gift id and phone as multipart fields. On status 1 it closes the
     * confirm dialog, opens the success dialog and shows a toast. Any other status shows the
     * server's errorinfo and leaves the dialog open, and a null response does nothing.
     */
    public static void upChangeCash(final Dialog dialog, String phone) {
        Ion.with(mContext).load(NetU.getGiftChange()).setMultipartParameter("type", mGiftDetailEntity.type)
                .setMultipartParameter("user_id", AppContext.config.uid)
                .setMultipartParameter("gift_id", mGiftDetailEntity.id).setMultipartParameter("phone_num", phone)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (jsonObject != null) {
                            int state = jsonObject.get("status").getAsInt();
                            if (state != 1) {
                                StateUtil.State(state);
                                String errorInfo = jsonObject.get("errorinfo").getAsString();
                                ToastUtil.showLong(errorInfo);
                            } else {
                                dialog.dismiss();
                                UIHelper.changeSuccess(mContext, changecashsuccessOnclick,
                                        mGiftDetailEntity.gift_name);
                                ToastUtil.showShort("兑换成功");
                            }
                        };
                    }
                });
        ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared context only when it still points at this instance, so an older
        // instance being destroyed cannot wipe a newer one's value.
        if (mContext == this) {
            mContext = null;
        }
    }

}
