/*
 * Shows one column of a home pager as a pull-to-refresh task list, and for the column named "首页"
 * adds a rotating banner as the list header. On that home column, initData first shows tasks
 * stored through DataHelper and then calls getConstant. getConstant fetches the home task array,
 * stores it, starts getRollImg for the banner, and keeps the tasks whose area matches the user's
 * region, phone area, IP area or city. Other columns load pages of 20 through getmoredata. The
 * callbacks fill mTaskData, point the adapter's mLists at it and notify the adapter. Paging relies
 * on shared state: lastHomeTask, pagingKey, lastId and the static taskId.
 */
package com.sellemex.tuimeng.pager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.U;
import com.sellemex.tuimeng.activity.HomeDetailActivity;
import com.sellemex.tuimeng.adapter.HomePagerAdapter;
import com.sellemex.tuimeng.db.DataHelper;
import com.sellemex.tuimeng.db.RedDotBean;
import com.sellemex.tuimeng.entity.ColumnEntity;
import com.sellemex.tuimeng.entity.FocuImg;
import com.sellemex.tuimeng.entity.StaticTaskEntity;
import com.sellemex.tuimeng.entity.TaskEntity;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;
import com.sellemex.tuimeng.utils.UIHelper;
import com.sellemex.widget.RollViewPager;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/**
 * One pager per column. mColumnEntity.column_name decides which path it takes: "首页" goes through
 * getConstant and getRollImg, any other name through getmoredata alone.
 */
public class HomePagerCategory extends BasePager {

    private DataHelper dataHelper;

    @ViewInject(R.id.top_news_viewpager)
    private LinearLayout top_news_viewpager;
    @ViewInject(R.id.top_news_title)
    private TextView top_news_title;
    @ViewInject(R.id.dots_ll)
    private LinearLayout dots_ll;
    @ViewInject(R.id.lv_home_item)
    private PullToRefreshListView mPtrlv;

    /**
     * The rows the list actually shows. Each load path sets mAdapter.mLists to this list, so
     * adding to or clearing it changes what the next notifyDataSetChanged displays.
     */
    private ArrayList<TaskEntity> mTaskData = new ArrayList<>();
    private List<View> mDotLists;
    private HomePagerAdapter mAdapter;
    /**
     * The list an adapter is built with when none exists yet. processData appends mTaskData to it
     * each time it runs.
     */
    private List<TaskEntity> mLists = new ArrayList<>();
    /**
     * Banner entries parsed from the "Focus_img" array. processData turns them into parallel
     * title, image and link lists.
     */
    private ArrayList<FocuImg> mFocusData = new ArrayList<FocuImg>();
    private List<String> mTitleLists;
    private List<String> mImageUrlLists;
    private List<String> mImageLinks;
    String type;
    // 标识加载第几页
    private int mCurrentPage = 1;
    // 上次分页请求使用的任务id
    private String pagingKey = null;

    /**
     * Layout holding the banner and its dots. processData adds it to the list as a header view on
     * the home column.
     */
    private View roolView;
    private ColumnEntity mColumnEntity;
    private List<TaskEntity> list = new ArrayList<>();
    /**
     * lastId is kept per column; taskId is static, so it is shared by every category pager.
     */
    private String lastId;
    private static String taskId = null;
    private ArrayList<TaskEntity> mMoreTasks;
    private JsonElement lastHomeTask;
    /**
     * Static fields are shared by every instance. Each getConstant run overwrites taskStatus, and
     * resets pendingCount before recounting the status "1" tasks.
     */
    private static String taskStatus;
    private String area;
    private String matchedArea;
    private List areaList;
    private List statusList;
    private static int pendingCount = 0;
    private String mobile;
    private String ip_area;
    private StaticTaskEntity task;
    public String region;
    public static String region2;
    private String currentArea;
    private String lastArea;
    public String region1;


    private RedDotBean bean;

    /**
     * Only stores the column. Views are not built until initView, and initData calls into them, so
     * initView must run first.
     */
    public HomePagerCategory(Context mContext, ColumnEntity columnEntity) {
        super(mContext);
        this.mColumnEntity=columnEntity;

    }


    @Override
    public View initView() {
        // The banner layout is inflated on its own so it can later be attached as a list header.
        // Injection fills top_news_viewpager, top_news_title and dots_ll from it, and the second
        // injection fills mPtrlv from the page layout.
        roolView = View.inflate(context, R.layout.layout_roll_view, null);
        ViewUtils.inject(this, roolView);

        view = View.inflate(context, R.layout.pager_homepagercategory, null);
        ViewUtils.inject(this, view);
        dataHelper = new DataHelper(context);
        // Pull-up gestures are off and scroll loading is on, so reaching the bottom of the list
        // calls onPullUpToRefresh and loads the next page.
        mPtrlv.setPullLoadEnabled(false);
        mPtrlv.setScrollLoadEnabled(true);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down on the home column reloads both the banner and the home list with a
                // reset. Other columns reload their first page.
                if ("首页".equals(mColumnEntity.column_name)) {
                    getRollImg();
                    getConstant(true);
                } else {
                    getmoredata(false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getmoredata(true);
            }
        });
        mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HomeDetailActivity.class);
                // On the home column processData adds roolView as a list header once the banner
                // has loaded, so task i then sits at position i + 1 and a tap on the header opens
                // nothing. Other columns have no header and use position directly. With an empty
                // mTaskData the detail screen still opens, just without a "url" extra.
                int headers = mPtrlv.getRefreshableView().getHeaderViewsCount();
                if (position < headers) {
                    return;
                }
                if (mTaskData.size() != 0) {
                    if ("首页".equals(mColumnEntity.column_name)) {
                        intent.putExtra(U.URL, mTaskData.get(position - headers).content);
                    } else {
                        intent.putExtra(U.URL, mTaskData.get(position).content);
                    }
                }
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Loads a page of tasks for this column. With loadMore false it asks for type "1" with no task
     * id, which is the first page, and the callback replaces mTaskData. With loadMore true it asks
     * for type "2" keyed by a task id, and the callback appends to mTaskData.
     */
    protected void getmoredata(final boolean loadMore) {
        if (loadMore) {  // 递进加载数据
            type = "2";
            // On the home column with no lastHomeTask yet, for example before getConstant has
            // succeeded, taskId is left as it is. Because taskId is static, it may then hold a
            // value set by another column's pager.
            if ("首页".equals(mColumnEntity.column_name)) {
                // The first page-up after getConstant starts from the encrypt_id of `lastHomeTask`, the
                // last element of the home list. Once pagingKey is set, later pages start from
                // lastId of the previous response. getConstant(true) resets pagingKey so the cycle
                // starts over.
                if (lastHomeTask != null) {
                    taskId = lastHomeTask.getAsJsonObject().get("encrypt_id").getAsString();
                    if (pagingKey != null) {
                        taskId = lastId;
                    }
                    pagingKey = taskId;
                }
            } else {
                taskId = lastId;
            }

        } else {
            type = "1";// 刷新或初始化加载数据
            taskId = null;
        }

        // The request carries the user's uid, the column id, the paging key, the city, the load
        // type and a page size of "20".
        Ion.with(context)
                .load(NetU.getMoreTasks(AppContext.config.uid, mColumnEntity.id, taskId,
                        AppContext.city, type, "20"))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject data) {
                        // The callback gets no data when the request fails. Both refresh
                        // indicators are stopped either way, so the list never stays in a loading
                        // state.
                        if (data == null) {
                            mPtrlv.onPullDownRefreshComplete();
                            mPtrlv.onPullUpRefreshComplete();
                        } else {
                            mPtrlv.onPullDownRefreshComplete();
                            mPtrlv.onPullUpRefreshComplete();
                            // A status of 1 means success. Any other value is passed to
                            // StateUtil.State and leaves the rows untouched, apart from the clear
                            // on a reload.
                            int status = data.get("status").getAsInt();
                            // On a reload the old rows are dropped before the status is checked,
                            // so a status other than 1 leaves mTaskData, and the list, empty.
                            if (!loadMore) {
                                mTaskData.clear();
                            }
                            if (status != 1) {
                                StateUtil.State(status);
                                mPtrlv.onPullDownRefreshComplete();
                                mPtrlv.onPullUpRefreshComplete();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // After this loop lastId holds the encrypt_id of the last task in
                                // the page, which keys the next page-up. An empty array leaves
                                // lastId as it was and lastTask still pointing at the array.
                                JsonElement lastTask = data.get("task_list");
                                if (!lastTask.isJsonNull()) {
                                    JsonArray taskArray = lastTask.getAsJsonArray();
                                    for (int i = 0; i < taskArray.size(); i++) {
                                        lastTask = taskArray.get(i);
                                        lastId = lastTask.getAsJsonObject().get("encrypt_id").getAsString();

                                    }

                                }

                                // If "task_list" is JSON null, nothing is parsed or added and
                                // processData is not called. The indicators were already stopped
                                // above.
                                if (!lastTask.isJsonNull()) {
                                    mMoreTasks = new Gson().fromJson(data.get("task_list").getAsJsonArray(),
                                            new TypeToken<ArrayList<TaskEntity>>() {
                                            }.getType());
                                    Gson gson = new Gson();
                                    // The whole response is also read as a RedDotBean into the
                                    // bean field.
                                    bean = gson.fromJson(data.toString(), RedDotBean.class);
                                    mTaskData.addAll(mMoreTasks);
                                    // When no adapter exists yet, the new one is built on mLists
                                    // and then repointed at mTaskData on the next line. The first
                                    // page is therefore what ends up displayed.
                                    if (mAdapter == null) {
                                        mAdapter = new HomePagerAdapter(context, mLists);
                                        mPtrlv.getRefreshableView().setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    mAdapter.mLists = mTaskData;
                                    // processData builds the banner on the home column and stops
                                    // the refresh indicators.
                                    processData();
                                }


                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        if ("首页".equals(mColumnEntity.column_name)) {
            List<TaskEntity> list = dataHelper.SelectInfo();
            if (mAdapter == null) {
                mAdapter = new HomePagerAdapter(context, list);
                mPtrlv.getRefreshableView().setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            getConstant(true);

        } else {
            getmoredata(false);// 顶部无广告条的情况
        }

    }

    /**
     * Fetches the full home task array. Appending the current time in seconds as a query makes
     * each request URL differ from the one a second earlier. On success it replaces the stored
     * copy, filters the tasks into mTaskData, and records the last task for paging.
     */
    private void getConstant(final boolean isFresh) {
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();

        Ion.with(context)
                .load(NetU.serverUrl("https://www.twttmob.com/Apinew/include/index_list.txt?" + ts))
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, final JsonArray data) {
                        // On failure it falls back to the stored tasks from DataHelper, so the
                        // screen still shows the last saved list.
                        if (data == null) {
                            mPtrlv.onPullDownRefreshComplete();
                            mPtrlv.onPullUpRefreshComplete();
                            List<TaskEntity> tasks = dataHelper.SelectInfo();

                            if (mAdapter == null) {
                                mAdapter = new HomePagerAdapter(context, tasks);
                                mPtrlv.getRefreshableView().setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The old stored rows are cleared before the new array is saved, so
                            // the fallback above always reflects the latest successful fetch.
                            dataHelper.deleteTable();
                            dataHelper.deleteTable3();

                            dataHelper.SaveRedDotInfo3(data);

                            // The banner request starts here and runs alongside the filtering
                            // below. Its processData call can run before or after this callback
                            // finishes filling mTaskData.
                            getRollImg();

                            Gson gson = new Gson();
                            final ArrayList<TaskEntity> taskLists = gson.fromJson(data, new TypeToken<ArrayList<TaskEntity>>() {
                            }.getType());

                            // A reset also clears pagingKey. The next page-up then keys on the
                            // home list's last task instead of the previous response's lastId.
                            if (isFresh) {
                                mTaskData.clear();
                                pagingKey = null;
                            }
                            areaList = new ArrayList();
                            statusList = new ArrayList();
                            pendingCount = 0;
                            // After this loop `lastHomeTask` and taskId point at the last task in the
                            // array. areaList collects the areas of status "1" tasks, and
                            // pendingCount counts them.
                            for (int i = 0; i < data.size(); i++) {
                                lastHomeTask = data.get(i);
                                taskStatus = lastHomeTask.getAsJsonObject().get("task_status").getAsString();
                                statusList.add(taskStatus);
                                taskId = lastHomeTask.getAsJsonObject().get("encrypt_id").getAsString();
                                if (taskStatus.equals("1")) {
                                    area = lastHomeTask.getAsJsonObject().get("area").getAsString();
                                    areaList.add(area);
                                    pendingCount++;
                                }

                            }


                            // The phone area and the IP area come from the "test" preferences, and
                            // the region comes from "test1". All three default to the empty string
                            // when unset.
                            SharedPreferences mySharedPreferences =
                                    context.getSharedPreferences("test",
                                            Context.MODE_PRIVATE);
                            mobile = mySharedPreferences.getString("mobile", "");
                            ip_area = mySharedPreferences.getString("ip_area", "");


                            SharedPreferences mySharedPreferences1 =
                                    context.getSharedPreferences("test1",
                                            Context.MODE_PRIVATE);
                            region = mySharedPreferences1.getString("region", "");


                            // With no saved region, the task filtering waits on an IP lookup. The
                            // filter then runs inside that callback, which adds rows to mTaskData
                            // after this method has already pointed the adapter at it.
                            if (region.equals("")) {
                                Ion.with(context)
                                        .load(NetU.serverUrl("http://ip.taobao.com/service/getIpInfo2.php?ip=myip&qq-pf-to=pcqq.c2c"))
                                        .asJsonObject()
                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {
                                                if (result != null) {
                                                    JsonElement o;
                                                    o = result.get("data");
                                                    // toString keeps the JSON quotes around the city, so
                                                    // index 0 is a quote. A 3-character city gives a
                                                    // quoted length of 5, which is under 6, so
                                                    // characters 1–2 are kept. A 5-character city gives
                                                    // 7, so characters 1–3 are kept. The kept text is
                                                    // saved as the region.
                                                    region2 = o.getAsJsonObject().get("city").toString();
                                                    if (region2.length() < 6) {
                                                        region = region2.substring(1, 3);
                                                    } else {
                                                        region = region2.substring(1, 4);
                                                    }
                                                    SharedPreferences mySharedPreferences =
                                                            context.getSharedPreferences("test1",
                                                                    Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                                                    editor.putString("region", region);
                                                    editor.commit();
                                                    // Tasks whose status is not "1" are always kept. A
                                                    // status "1" task is kept if its area is a single
                                                    // space or "全国", or if its prefix or one of its
                                                    // "|"-separated parts equals the region, phone area,
                                                    // IP area or AppContext.city.
                                                    for (int i = 0; i < taskLists.size(); i++) {
                                                        if (taskLists.get(i).task_status.equals("1")) {
                                                            if (taskLists.get(i).area.equals(" ") || taskLists.get(i).area.equals("全国")) {
                                                                mTaskData.add(taskLists.get(i));
                                                            } else {
                                                                String areas[] = taskLists.get(i).area.split("\\|");
                                                                // A 2–3 char area is compared by its first 2 chars;
                                                                // any other by up to its first 3; a part that
                                                                // matches exactly is compared whole.
                                                                if (taskLists.get(i).area.length() < 4 && taskLists.get(i).area.length() > 1) {
                                                                    matchedArea = taskLists.get(i).area.substring(0, 2);
                                                                } else {
                                                                    matchedArea = taskLists.get(i).area.substring(0, Math.min(3, taskLists.get(i).area.length()));
                                                                }
                                                                for (int j = 0; j < areas.length; j++) {
                                                                    if (areas[j].equals(region) || areas[j].equals(mobile) || areas[j].equals(ip_area) || areas[j].equals(AppContext.city)) {
                                                                        matchedArea = areas[j];
                                                                    }
                                                                }
                                                                if (matchedArea.equals(region) || matchedArea.equals(mobile) || matchedArea.equals(ip_area) || matchedArea.equals(AppContext.city)) {
                                                                    mTaskData.add(taskLists.get(i));
                                                                } else {
                                                                    // In this branch the fallback tests the task's whole
                                                                    // area against "全国" and "", not the prefix.
                                                                    if (taskLists.get(i).area.equals("全国") || taskLists.get(i).area.equals("")) {
                                                                        mTaskData.add(taskLists.get(i));
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            mTaskData.add(taskLists.get(i));
                                                        }
                                                    }
                                                    // mAdapter is created further down the enclosing
                                                    // callback, before the lookup normally completes, so
                                                    // this notify refreshes the list that was pointed at
                                                    // mTaskData.
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });

                            } else {
                                // Same filter as the lookup branch, using the saved region. For
                                // example, area "北京|上海" is 5 characters, so its prefix is "北京|".
                                // With region "上海" the second part matches, so matchedArea becomes
                                // "上海" and the task is kept.
                                for (int i = 0; i < taskLists.size(); i++) {
                                    if (taskLists.get(i).task_status.equals("1")) {
                                        if (taskLists.get(i).area.equals(" ") ||
                                                taskLists.get(i).area.equals("全国")) {
                                            mTaskData.add(taskLists.get(i));
                                        } else {
                                            String areas[] = taskLists.get(i).area.split("\\|");
                                            if (taskLists.get(i).area.length() < 4 && taskLists.get(i).area.length() > 1) {
                                                matchedArea = taskLists.get(i).area.substring(0, 2);
                                            } else {
                                                matchedArea = taskLists.get(i).area.substring(0, Math.min(3, taskLists.get(i).area.length()));
                                            }
                                            for (int j = 0; j < areas.length; j++) {
                                                if (areas[j].equals(region) || areas[j].equals(mobile) || areas[j].equals(ip_area) || areas[j].equals(AppContext.city)) {
                                                    matchedArea = areas[j];
                                                }
                                            }
                                            if (matchedArea.equals(region) || matchedArea.equals(mobile) || matchedArea.equals(ip_area) || matchedArea.equals(AppContext.city)) {
                                                mTaskData.add(taskLists.get(i));
                                            } else {
                                                // Unlike the lookup branch, this fallback tests
                                                // matchedArea, the prefix or matching part, against
                                                // "全国" and "".
                                                if (matchedArea.equals("全国") || matchedArea.equals("")) {
                                                    mTaskData.add(taskLists.get(i));
                                                }
                                            }
                                        }
                                    } else {
                                        mTaskData.add(taskLists.get(i));
                                    }
                                }
                            }
                            // Clears the table that was written with this array earlier in the
                            // callback.
                            dataHelper.deleteTable3();
                            // After the loop, currentArea and lastArea both hold the area of the
                            // last status "1" task. With no such task they keep their earlier
                            // values.
                            for (int j = 0; j < areaList.size(); j++) {
                                currentArea = areaList.get(j).toString();
                                lastArea = currentArea;
                            }

                            if (mAdapter == null) {
                                mAdapter = new HomePagerAdapter(context, mLists);
                                mPtrlv.getRefreshableView().setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                            // The adapter reads mTaskData from here on, whichever list it was
                            // built with.
                            mAdapter.mLists = mTaskData;
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(data.toString());
                            JsonArray array = null;
                            if (el.isJsonArray()) {
                                array = el.getAsJsonArray();
                            }

                            Gson gson1 = new Gson();
                            // The loop overwrites bean and task on each element, so both end up
                            // parsed from the last element of the array. With an empty array they
                            // keep their previous values.
                            for (JsonElement e1 : data) {
                                bean = gson1.fromJson(e1, RedDotBean.class);
                                task = gson1.fromJson(e1.toString(), StaticTaskEntity.class);
                            }
                            // data arrived as a JSON array, so array is non-null here. The loop
                            // leaves `lastHomeTask` at the last task, which the first page-up keys on.
                            for (int i = 0; i < array.size(); i++) {
                                lastHomeTask = array.get(i);

                            }
                        }
                    }
                });

    }

    protected File getExternalCacheDir(String folder) {
        return null;
    }

    /**
     * 首页接口
     */
    private void getRollImg() {
        // Fetches the banner entries. Whatever the result, the stored tasks are shown first if no
        // adapter exists yet. Only a status of 1 reaches processData, which rebuilds the banner
        // and stops the refresh indicators.
        Ion.with(context)
                .load(NetU.getCycle_data_list("root"))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject data) {

                        // On a failed request only the indicators are stopped and the stored list
                        // is shown. The banner keeps whatever it showed before.
                        if (data == null) {
                            mPtrlv.onPullDownRefreshComplete();
                            mPtrlv.onPullUpRefreshComplete();
                            List<TaskEntity> tasks = dataHelper.SelectInfo();
                            if (mAdapter == null) {
                                mAdapter = new HomePagerAdapter(context, tasks);
                                mPtrlv.getRefreshableView().setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            List<TaskEntity> tasks = dataHelper.SelectInfo();

                            if (mAdapter == null) {
                                mAdapter = new HomePagerAdapter(context, tasks);
                                mPtrlv.getRefreshableView().setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            int status = data.get("status").getAsInt();

                            if (status != 1) {
                                StateUtil.State(status);
                                mPtrlv.onPullDownRefreshComplete();
                                mPtrlv.onPullUpRefreshComplete();
                                // On a status other than 1, the server's "errorinfo" text is shown
                                // as a short toast.
                                String errorinfo = data.get("errorinfo").getAsString();
                                ToastUtil.showShort(errorinfo);

                            } else {

                                mFocusData = new Gson().fromJson(data.get("Focus_img").getAsJsonArray(), new TypeToken<ArrayList<FocuImg>>() {
                                }.getType());
                                processData();
                            }
                        }
                    }
                });
    }


    /**
     * 构建轮播图并结束刷新
     */
    protected void processData() {
        // Only the home column has a banner. Other columns skip straight to copying rows into
        // mLists and stopping the indicators.
        if ("首页".equals(mColumnEntity.column_name)) {

            // viewpager
            mTitleLists = new ArrayList<String>();
            mImageUrlLists = new ArrayList<String>();
            mImageLinks = new ArrayList<String>();
            // The three lists stay index-aligned, one entry per banner item, so title, image and
            // link i all describe the same slide.
            for (FocuImg focuImg : mFocusData) {
                mTitleLists.add(focuImg.title);
                mImageUrlLists.add(focuImg.focus_img);
                mImageLinks.add(focuImg.link);
            }
            // 初始化小圆点
            initDots(mFocusData.size());
            RollViewPager mRollViewPager = new RollViewPager(context, mDotLists, "home",
                    new RollViewPager.OnPageClick() {
                        @Override
                        public void click(String url) {
                        }
                    });
            // 标题
            mRollViewPager.initTitle(mTitleLists, top_news_title);
            // 图片
            mRollViewPager.initImgUrl(mImageUrlLists);
            // 网址
            mRollViewPager.initImgLink(mImageLinks);
            mRollViewPager.startRoll();
            // Old banner views are removed before the new pager is added, so repeated refreshes
            // replace the banner instead of stacking copies.
            top_news_viewpager.removeAllViews();
            top_news_viewpager.addView(mRollViewPager);
            // The header is added only once.
            if (mPtrlv.getRefreshableView().getHeaderViewsCount() < 1) {
                mPtrlv.getRefreshableView().addHeaderView(roolView);
            }
        }
        // Copies the current rows into mLists, then ends both refresh states. Every load path that
        // reaches here stops the list's loading indicator.
        mLists.addAll(mTaskData);
        mPtrlv.onPullDownRefreshComplete();
        mPtrlv.onPullUpRefreshComplete();
    }

    /**
     * 初始化小圆点
     */
    private void initDots(int size) {

        mDotLists = new ArrayList<View>();
        dots_ll.removeAllViews();
        for (int i = 0; i < size; i++) {
            // Each dot is 6dp square with 5 pixels of margin on either side. The size goes through
            // dip2px, while the margins are raw pixels.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    UIHelper.dip2px(context, 6), UIHelper.dip2px(context, 6));
            View dot = new View(context);
            mParams.setMargins(5, 0, 5, 0);
            dot.setLayoutParams(mParams);
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.dot_focus);
            } else {
                dot.setBackgroundResource(R.drawable.dot_normal);
            }
            // 将小圆点存起来好进行图片滚动效果
            mDotLists.add(dot);
            dots_ll.addView(dot);
        }
    }

}
