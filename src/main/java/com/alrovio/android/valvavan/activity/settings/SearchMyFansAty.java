/*
 * Lets the user search their fans by a typed key, pick some from a paged list and return the picks
 * to the caller as an activity result. onCreate binds the views, sets up the action bar, then
 * wires the adapter and the loading listener. A search tap, a pull-to-refresh or a load-more each
 * go through getMyFansList, which replaces or extends mList and redraws. Selection changes
 * reported by the adapter are copied onto matching rows of mList and kept in mSelectedList, which
 * the confirm button returns under EXTRA_STR_SELECTED.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valvavan.csly.view.CommonActionBar;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.adapter.ChooseFansAdapter;
import com.alrovio.android.valvavan.entity.FollowUserEntity;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * 搜索并选择我的粉丝
 */
public class SearchMyFansAty extends BaseActivity {

    /**
     * Result extra key; its value is the selected list, put as a Serializable.
     */
    public static final String EXTRA_STR_SELECTED = "extra_str_selected";

    private CommonActionBar mActionBar;
    private EditText mSearchEdit;
    private TextView mSearchBtn;
    private XRecyclerView mRecyclerView;
    private ChooseFansAdapter mAdapter;
    /**
     * True when the next response is appended to mList instead of replacing it. Only the refresh
     * and load-more callbacks set it, so a search tap keeps whatever mode the last scroll gesture
     * left.
     */
    private boolean mIsLoadMore;
    private TextView mConfirmBtn;

    /**
     * Rows backing the adapter; the same list object is handed to setData each time and is cleared
     * or appended in place.
     */
    private List<FollowUserEntity> mList = new ArrayList<>();
    /**
     * Latest selection reported by the adapter, replaced wholesale on each report; it stays an
     * empty list until the first report.
     */
    private List<FollowUserEntity> mSelectedList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_my_fans);
        initView();
        initActionBar();
        initData();
    }

    private void initView() {
        mActionBar = findViewById(com.valvavan.csly.R.id.toolbar);
        mSearchEdit = findViewById(R.id.search_edit);
        mSearchBtn = findViewById(R.id.search_btn);
        mRecyclerView = findViewById(R.id.recycler_view);
        mConfirmBtn = findViewById(R.id.confirm_btn);



        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passed as Serializable so the whole list travels in one extra; the starting
                // ArrayList is serializable, and after a choose report it is the list the adapter
                // handed over.
                intent.putExtra(EXTRA_STR_SELECTED, (Serializable) mSelectedList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search tap reuses the current base page and mIsLoadMore as they stand.
                getMyFansList();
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
        // The title callback does nothing and returns null; it is passed only because onTitle
        // takes one.
        mActionBar.onTitle("\u641c\u7d22\u7c89\u4e1d", new Function1<TextView, Unit>() {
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Ends the pull animation at once rather than when data arrives; the progress
                // dialog in getMyFansList covers the wait.
                mRecyclerView.refreshComplete();
                // Refresh restarts at page 1 and clears mIsLoadMore, so the response replaces
                // mList.
                setBasePage(1);
                mIsLoadMore = false;
                getMyFansList();
            }

            @Override
            public void onLoadMore() {
                // Ends the load-more footer at once; the request below runs afterwards.
                mRecyclerView.loadMoreComplete();
                // The base page advances by one page, so pages run 1, 2, 3... The server takes a
                // page number with a page size of 20.
                int page = getBasePage() + 1;
                // Example: after a refresh sets page 1, the first load-more asks for page 2 and
                // appends its rows.
                setBasePage(page);
                mIsLoadMore = true;
                getMyFansList();
            }
        });

        mAdapter.setChooseListener(new ChooseFansAdapter.ChooseListener() {
            @Override
            public void chooseResult(List<FollowUserEntity> list) {
                // A null or empty report leaves every row's flag unchanged, but mSelectedList is
                // still replaced by it below.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < mList.size(); i ++) {
                        FollowUserEntity entity = mList.get(i);
                        for (FollowUserEntity entity1 : list) {
                            // Rows are matched by user id, so flags carry over between different
                            // objects; if an id appears more than once in the report, the last
                            // match wins.
                            if (entity.getUserId() == entity1.getUserId()) {
                                entity.setSelected(entity1.isSelected());
                            }
                        }
                    }
                }
                mSelectedList = list;
            }
        });
    }

    private void getMyFansList() {
        // The id of the stored current user is sent with each request.
        Long userId = SharePreferenceUtil.INSTANCE.getCurrentUserInfo().getId();
        // The search text goes with the request, so only fans matching it are listed.
        String key = mSearchEdit.getText().toString();

        // Shown before the call and dismissed first thing in the callback.
        showProgressDialog();

        // Requests page getBasePage(), 20 rows per page.
        UserModel.INSTANCE.getMyFansList(getBasePage(), 20, userId, key, new Function3<Object, Integer, String, Unit>() {
            @Override
            public Unit invoke(Object o, Integer integer, String s) {
                dismissProgressDialog();
                // The converter takes the raw response and the status code; a null result adds no
                // rows, so a fresh search with no result shows an empty list.
                List<FollowUserEntity> list = RespToJava.INSTANCE.converterToBaseListResp(o, integer);
                // Without load-more the new page replaces the old rows; with it, rows are
                // appended, e.g. 20 rows plus 20 more gives 40.
                if (!mIsLoadMore)
                    mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                // Hands over the same mList again so the adapter redraws after the in-place
                // change.
                mAdapter.setData(mList);

                updateView();

                return null;
            }
        });
    }

    /**
     * Hides the confirm button while the list is empty and shows it once there is at least one
     * row, so nothing is returned from a blank result.
     */
    private void updateView() {
        if (mList.size() < 1) {
            mConfirmBtn.setVisibility(View.GONE);
        } else {
            mConfirmBtn.setVisibility(View.VISIBLE);
        }
    }
}
