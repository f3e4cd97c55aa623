/*
 * Lists the signed-in user's gift exchange records and opens the detail screen for any tapped row.
 * getData asks the server for page mCurrentPage and parses its "record" array. On a refresh it
 * clears mLists first, then appends the page and binds or notifies the adapter. Pulling down
 * reloads page 1, and pulling up starts no request. A tapped row's gift_id is handed to
 * ChangeGiftDetailActivity through the intent.
 */
package com.sellemex.tuimeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.adapter.GiftRecordAdapter;
import com.sellemex.tuimeng.entity.GiftRecordEntity;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 
 * @title 兑换记录
 */
public class ChangeGiftRecord extends BaseActivity implements OnClickListener {

    private PullToRefreshListView mPtrlv;
    /**
     * getData sends it as a string, and a refresh sets it back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Holds only the page parsed last and is replaced on every successful response.
     */
    private ArrayList<GiftRecordEntity> mGiftRecords = new ArrayList<GiftRecordEntity>();
    private GiftRecordAdapter mAdapter;
    /**
     * Accumulated rows; the adapter is built over this list, and item click positions index into
     * it.
     */
    private List<GiftRecordEntity> mLists = new ArrayList<GiftRecordEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changegiftrecord);
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_giftrecord);
    }

    @Override
    public void initVars() {
        super.initVars();
        mTitle.setText("兑换记录");
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        mLeftImg.setVisibility(View.VISIBLE);
        getData(true);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mPtrlv.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(true);
            }

            // Pulling up starts no request, so no page beyond the current one is loaded.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mPtrlv.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(ChangeGiftRecord.this, ChangeGiftDetailActivity.class);
                // The clicked position indexes mLists directly to find the gift id for the detail
                // screen.
                mIntent.putExtra(U.GIFT_ID, mLists.get(position).gift_id);
                startActivity(mIntent);

            }
        });
    }

    /**
     * When isFresh is true, the page resets to 1 at once, but old rows are cleared only when a
     * successful response arrives, so a failed refresh keeps the current list.
     */
    protected void getData(final boolean isFresh) {
        if (isFresh) {
            mCurrentPage = 1;
        }
        Ion.with(this).load(NetU.getGiftRecord(AppContext.config.uid, mCurrentPage + "")).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (jsonObject != null) {
                            int state = jsonObject.get("status").getAsInt();
                            if (state != 1) {
                                StateUtil.State(state);
                                // Both completion calls run so the indicator stops whichever
                                // gesture started the request.
                                mPtrlv.onPullDownRefreshComplete();
                                mPtrlv.onPullUpRefreshComplete();
                                String errorInfo = jsonObject.get("errorinfo").getAsString();
                                ToastUtil.showShort(errorInfo);
                            } else {
                                JsonArray mData_array = jsonObject.get("record").getAsJsonArray();
                                mGiftRecords = new Gson().fromJson(mData_array,
                                        new TypeToken<ArrayList<GiftRecordEntity>>() {
                                        }.getType());
                                if (isFresh) {
                                    mLists.clear();
                                }
                                mLists.addAll(mGiftRecords);
                                // The first success creates the adapter over mLists. Later ones
                                // give the adapter the latest page list and notify it.
                                if (mAdapter == null) {
                                    mAdapter = new GiftRecordAdapter(ChangeGiftRecord.this, mLists);
                                    mPtrlv.getRefreshableView().setAdapter(mAdapter);
                                } else {
                                    mAdapter.mLists = mGiftRecords;
                                    mAdapter.notifyDataSetChanged();
                                }
                                mPtrlv.onPullDownRefreshComplete();
                                mPtrlv.onPullUpRefreshComplete();
                            }
                        } else {
                            // A null response stops both indicators and shows a generic failure
                            // toast.
                            mPtrlv.onPullDownRefreshComplete();
                            mPtrlv.onPullUpRefreshComplete();
                            ToastUtil.showShort("数据获取失败");
                        };
                    }
                });
        ;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_common_actionbar_back:
            finish();
            break;

        }
    }

}
