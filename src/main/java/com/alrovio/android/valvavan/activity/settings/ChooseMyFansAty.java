/*
 * Lets the user pick followers from a paged list and merges in picks returned by a separate search
 * screen. Pages of 20 fans load through UserModel using the current user's id. A refresh replaces
 * mList and resets the selection count, while load-more appends to it. Selections arrive from the
 * adapter's choose callback and from the search screen's result under "extra_str_selected". Both
 * copy the selected flag onto the mList entries with a matching user id, and the confirm label
 * shows the running count. The confirm click gathers the ids of the selected fans from mList, plus
 * any search picks not already collected.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valvavan.csly.view.CommonActionBar;
import com.alrovio.android.valvavan.MainActivity;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.adapter.ChooseFansAdapter;
import com.alrovio.android.valvavan.entity.FollowUserEntity;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ChooseMyFansAty extends BaseActivity {

    /**
     * onActivityResult checks this request code to tell the search screen's result apart from any
     * other result.
     */
    private static final int REQUEST_SEARCH_CODE = 1589;

    private CommonActionBar mActionBar;
    private RelativeLayout mSearchLayout;
    private XRecyclerView mRecyclerView;
    private ChooseFansAdapter mAdapter;

    private TextView mConfirmBtn;

    /**
     * Read in the getMyFansList callback: false makes the response replace mList, true makes it
     * append to mList.
     */
    private boolean mIsLoadMore;
    /**
     * Set to the size of the adapter's selection, raised by the number of search picks, and zeroed
     * whenever mList is replaced.
     */
    private int mSelectedNum;

    private List<FollowUserEntity> mList = new ArrayList<>();
    /**
     * Replaced by each search result and not cleared on refresh, so earlier search picks still
     * join the ids gathered on confirm.
     */
    private List<FollowUserEntity>  mFromSearchList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_my_fans);

        initView();
        initActionBar();
        initData();
    }

    private void initView() {
        mActionBar = findViewById(com.valvavan.csly.R.id.toolbar);
        mSearchLayout = findViewById(R.id.search_layout);
        mRecyclerView = findViewById(R.id.xrv_list);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each fan in mList, the adapter's selected fans are scanned. A user-id match
                // copies the selected flag and records the id, so the ids follow mList order.
                List<Long> list = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    FollowUserEntity valueEntity = mList.get(i);
                    for (FollowUserEntity etityIn : mAdapter.getSelectedFans()) {
                        if (valueEntity.getUserId() == etityIn.getUserId()) {
                            valueEntity.setSelected(etityIn.isSelected());
                            list.add(etityIn.getUserId());
                        }
                    }
                }
                // Search picks are added only when their id is not yet present, so a fan chosen in
                // both places appears once; for example, selected [5, 9] and search [9, 12] give
                // [5, 9, 12].
                if (mFromSearchList != null && mFromSearchList.size() > 0) {
                    for (FollowUserEntity entity: mFromSearchList) {
                        if (!list.contains(entity.getUserId())) {
                            list.add(entity.getUserId());
                        }
                    }
                }
            }
        });

        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that onActivityResult can merge the fans picked on the
                // search screen.
                Intent intent = new Intent(ChooseMyFansAty.this, SearchMyFansAty.class);
                startActivityForResult(intent, REQUEST_SEARCH_CODE);
            }
        });
    }

    private void initActionBar() {
        mActionBar.onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mActionBar.onTitle("选择我的粉丝", new Function1<TextView, Unit>() {
            @Override
            public Unit invoke(TextView textView) {
                return null;
            }
        });

        mActionBar.hideIcon();
    }

    private void initData() {
        mAdapter = new ChooseFansAdapter(this);
        mAdapter.setData(mList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The pull header is closed at once; the progress dialog shown in getMyFansList
                // covers the request itself.
                mRecyclerView.refreshComplete();

                // A refresh restarts at page 1 and clears mIsLoadMore, so the response replaces
                // mList instead of appending.
                setBasePage(1);
                mIsLoadMore = false;
                getMyFansList();
            }

            @Override
            public void onLoadMore() {
                // The footer is closed before the request for the same reason, and the next page
                // is requested right after.
                mRecyclerView.loadMoreComplete();

                // The base page is a page number with a page size of 20: it steps by one, e.g. 1,
                // 2, 3.
                int offset = getBasePage() + 1;
                setBasePage(offset);
                mIsLoadMore = true;
                getMyFansList();
            }
        });

        mAdapter.setChooseListener(new ChooseFansAdapter.ChooseListener() {
            @Override
            public void chooseResult(List<FollowUserEntity> list) {
                // A null or empty selection resets the count to zero and the label to its bare
                // text.
                if (list != null && list.size() > 0) {
                    mSelectedNum = list.size();
                    // The label carries the count in parentheses, so three selected fans show
                    // "立即创建(3)".
                    mConfirmBtn.setText("立即创建(" + list.size() + ")");
                    for (int i = 0; i < mList.size(); i++) {
                        FollowUserEntity valueEntity = mList.get(i);
                        for (FollowUserEntity etityIn : list) {
                            if (valueEntity.getUserId() == etityIn.getUserId()) {
                                valueEntity.setSelected(etityIn.isSelected());
                            }
                        }
                    }
                } else {
                    mSelectedNum = 0;
                    mConfirmBtn.setText("立即创建");
                }
            }
        });

        // The first load uses the base page as BaseActivity starts it, before any refresh sets it
        // to 1.
        getMyFansList();
    }

    private void getMyFansList() {
        Long userId = SharePreferenceUtil.INSTANCE.getCurrentUserInfo().getId();
        showProgressDialog();
        // Requests the base page with a page size of 20 for the user id stored in preferences. The
        // callback runs the rest of the update.
        UserModel.INSTANCE.getMyFansList(getBasePage(), 20, userId, (resp, code, msg) -> {
            dismissProgressDialog();
            List<FollowUserEntity> list = RespToJava.INSTANCE.converterToBaseListResp(resp, code);
            // Replacing the list drops the old entries and their selection flags, so the count and
            // the label are reset to match.
            if (!mIsLoadMore) {
                mList.clear();
                mSelectedNum = 0;
                mConfirmBtn.setText("立即创建");
            }
            // A null converted list adds nothing. After a refresh the list stays empty, and after
            // a load-more it stays unchanged.
            if (list != null) {
                mList.addAll(list);
            }
            mAdapter.setData(mList);
            // Runs after every load, so the confirm button tracks whether any fans are present.
            updateView();
            return null;
        });

    }

    private void updateView() {
        if (mList.size() < 1) {
            mConfirmBtn.setVisibility(View.GONE);
        } else {
            mConfirmBtn.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The search screen returns a serialized list of FollowUserEntity objects, cast here
            // unchecked.
            mFromSearchList = (List<FollowUserEntity>) data.getSerializableExtra("extra_str_selected");
            if (mFromSearchList != null && mFromSearchList.size() > 0) {
               for (int i = 0; i < mList.size(); i++) {
                    FollowUserEntity valueEntity = mList.get(i);
                    for (FollowUserEntity etityIn : mFromSearchList) {
                        if (valueEntity.getUserId() == etityIn.getUserId()) {
                            valueEntity.setSelected(etityIn.isSelected());
                        }
                    }
                }
                // The count grows by the number of search picks on top of what the adapter
                // reported.
                mSelectedNum += mFromSearchList.size();
                mConfirmBtn.setText("立即创建(" + mSelectedNum + ")");
                mAdapter.setData(mList);
            }

        }
    }

    /**
     * Does nothing for a null activity or when the caller is MainActivity. Otherwise it opens this
     * screen without waiting for a result.
     */
    public static void startChooseFansActivity(Activity activity) {
        if (activity != null && !(activity instanceof MainActivity)) {
            activity.startActivity(new Intent(activity, ChooseMyFansAty.class));
        }
    }
}
