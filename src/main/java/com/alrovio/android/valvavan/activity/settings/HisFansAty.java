/*
 * Shows a paged list of one user's fans and lets the viewer follow or unfollow each of them.
 * openHisFansAty starts it with the user id. onCreate finds the views, sets up the action bar, and
 * then initData builds the adapter, hooks up pull-to-refresh and load-more, and loads page 1. The
 * page number is kept through setBasePage and getBasePage, and mIsLoadMore tells the shared
 * callback in getUserFansList whether to replace or append rows. A follow tap calls addFans or
 * deleteFans. These need a login, send the row's user id to the server, and on success store the
 * new follow status in that row.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valvavan.csly.view.CommonActionBar;
import com.alrovio.android.valvavan.LoginAty;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.adapter.ClubPeopleAdapter;
import com.alrovio.android.valvavan.adapter.MyFansAdapter;
import com.alrovio.android.valvavan.entity.FollowUserEntity;
import com.alrovio.android.valvavan.net.BaseResponse;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;
import com.alrovio.android.valvavan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public class HisFansAty extends BaseActivity {

    private CommonActionBar mActionBar;
    private XRecyclerView mRecyclerView;
    private MyFansAdapter mAdapter;
    /**
     * The single list handed to the adapter. The fetch callback clears or extends it, and the
     * follow callbacks edit its items by position.
     */
    private List<FollowUserEntity> mList = new ArrayList<>();
    /**
     * The key is private, so callers pass the user id through openHisFansAty.
     */
    private static final String EXTRA_STR_USER_ID = "extra_str_user_id";
    private Long mUserId;
    /**
     * Set just before each fetch: false makes the callback replace the rows, true makes it append
     * them.
     */
    private boolean mIsLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_fans);

        // Becomes 0 when the intent carries no user id.
        mUserId = getIntent().getLongExtra(EXTRA_STR_USER_ID, 0L);
        initView();
        initActionBar();
        initData();
    }

    private void initView() {
        mActionBar = findViewById(com.valvavan.csly.R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    private void initActionBar() {
        mActionBar.onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.onTitle("TA的粉丝", new Function1<TextView, Unit>() {
            @Override
            public Unit invoke(TextView textView) {
                return null;
            }
        });
        mActionBar.hideIcon();
    }

    private void initData() {
        mAdapter = new MyFansAdapter(this);
        // The adapter gets mList before any data arrives, so it starts out empty.
        mAdapter.setData(mList);

        // isFollow picks which request to send. followStatus is passed through and stored on the
        // row only after the server reports success.
        mAdapter.setFollowClickListener(new ClubPeopleAdapter.FollowListener() {
            @Override
            public void follow(int position, boolean isFollow, int followStatus) {

                if (!isFollow){
                    deleteFans(position, followStatus); // 取关
                } else {
                    addFans(position, followStatus);
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Ends the pull indicator at once; the progress dialog covers the wait for the
                // request.
                mRecyclerView.refreshComplete();

                // A refresh goes back to page 1 and replaces the rows instead of appending.
                setBasePage(1);
                mIsLoadMore = false;
                getUserFansList();
            }

            @Override
            public void onLoadMore() {
                // Ends the load-more indicator at once, before the next page is requested.
                mRecyclerView.loadMoreComplete();

                int basePage = getBasePage();
                // Advances by one page, so pages run 1, 2, 3... The server takes a page number
                // with a page size of 20.
                basePage += 1;
                setBasePage(basePage);
                mIsLoadMore = true;
                getUserFansList();
            }
        });

        // get data
        setBasePage(1);
        // The first load works like a refresh: page 1, with the list replaced.
        mIsLoadMore = false;
        getUserFansList();
    }

    private void getUserFansList(){
        showProgressDialog();
        // Fetches page getBasePage(), 20 rows per page, for mUserId.
        UserModel.INSTANCE.getMyFansList(getBasePage(), 20, mUserId, new Function3<Object, Integer, String, Unit>() {
            @Override
            public Unit invoke(Object data, Integer code, String msg) {
                dismissProgressDialog();
                // When the converter returns null, nothing is added. After a refresh that means an
                // empty list, because clear has already run; on load-more the existing rows stay.
                List list = RespToJava.INSTANCE.converterToBaseDataListResp(data, code);
                if (!mIsLoadMore) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                // Hands the same list over again so the adapter redraws with the new rows.
                mAdapter.setData(mList);
                return null;
            }
        });
    }

    private void addFans(int position, int followStatus) {
        // Without a login it opens the login screen, sends no request and leaves the row
        // unchanged.
        if (!SharePreferenceUtil.INSTANCE.isLogin()) {
            startActivity(new Intent(this, LoginAty.class));
            return;
        }
        showProgressDialog();
        SharePreferenceUtil.INSTANCE.getToken();
        // position indexes mList as it was at tap time, and the same index is used again in the
        // callback.
        UserModel.INSTANCE.addFans(mList.get(position).getUserId(), new Function3<Object, Integer, String, Unit>() {
            @Override
            public Unit invoke(Object data, Integer code, String msg) {
                dismissProgressDialog();
                // A null conversion gives a generic failure toast. Otherwise the code decides
                // between success and the server's message.
                Object jsonObj = RespToJava.INSTANCE.convertToVoidResp(data, code);
                if (jsonObj == null) {
                    ToastUtils.INSTANCE.showMsg(HisFansAty.this, "关注失败");
                } else {
                    if (BaseResponse.INSTANCE.isSuccessful(code)){
                        ToastUtils.INSTANCE.showMsg(HisFansAty.this, "已关注");
                        // On success it stores the passed-in status on the row and redraws the
                        // whole list.
                        mList.get(position).setFollowStatus(followStatus);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.INSTANCE.showMsg(HisFansAty.this, msg);
                    }
                }
                return null;
            }
        });


    }

    private void deleteFans(int position, int followStatus) {
        // Same login gate as addFans: without a login nothing is sent.
        if (!SharePreferenceUtil.INSTANCE.isLogin()) {
            startActivity(new Intent(this, LoginAty.class));
            return;
        }
        showProgressDialog();
        SharePreferenceUtil.INSTANCE.getToken();
        UserModel.INSTANCE.deleteFans(mList.get(position).getUserId(), new Function3<Object, Integer, String, Unit>() {
            @Override
            public Unit invoke(Object data, Integer code, String msg) {
                dismissProgressDialog();
                // Same result handling as addFans, with unfollow wording in the toasts.
                Object jsonObj = RespToJava.INSTANCE.convertToVoidResp(data, code);
                if (jsonObj == null) {
                    ToastUtils.INSTANCE.showMsg(HisFansAty.this, "取消关注失败");
                } else {
                    if (BaseResponse.INSTANCE.isSuccessful(code)){
                        ToastUtils.INSTANCE.showMsg(HisFansAty.this, "已取消关注");
                        mList.get(position).setFollowStatus(followStatus);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.INSTANCE.showMsg(HisFansAty.this, msg);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Entry point that puts the user id under the private key read in onCreate.
     */
    public static void openHisFansAty(Context context, Long userId) {
        Intent intent = new Intent(context, HisFansAty.class);
        intent.putExtra(EXTRA_STR_USER_ID, userId);
        context.startActivity(intent);
    }
}
