/*
 * Shows a paged list of comment notices for the logged-in user and lets each row open a reply
 * dialog. Requests go through UserModel with the stored token, the offset and the size, all sent
 * as strings. A refresh restarts at offset 0 and replaces mList, while load-more moves the offset
 * on by 20 and appends. The adapter is given mList itself, so reply positions index straight into
 * it.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valvavan.csly.view.CommonActionBar;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.adapter.CommentMeListAdapter;
import com.alrovio.android.valvavan.entity.CommentAndLikeMsgEntity;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.page.community.ReplyFragment;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CommentMeListActivity extends BaseActivity {

    private CommonActionBar mActionBar;
    private XRecyclerView mRecyclerView;
    private CommentMeListAdapter mAdapter;

    /**
     * Chooses in the response callback whether the loaded items replace mList or are appended to
     * it.
     */
    private boolean mIsLoadMore;

    private List<CommentAndLikeMsgEntity> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_me_list);

        initView();
        initActionBar();
        initData();
    }

    private void initView() {
        mActionBar = findViewById(com.valvavan.csly.R.id.toolbar);
        mRecyclerView = findViewById(R.id.xrv_list);
    }

    private void initActionBar() {
        mActionBar.onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.onTitle("评论留言", new Function1<TextView, Unit>() {
            @Override
            public Unit invoke(TextView textView) {
                return null;
            }
        });
        mActionBar.hideIcon();
    }

    private void initData() {
        mAdapter = new CommentMeListAdapter(this);
        mAdapter.setData(mList);
        mAdapter.setReplyListener(new CommentMeListAdapter.ReplyClickListener() {
            @Override
            public void reply(int i) {
                // The row position from the adapter indexes mList. The reply dialog gets that
                // notice's id and its weibo_id.
                ReplyFragment.Companion.newInstance(mList.get(i).id,
                        mList.get(i).weibo_id).show(getSupportFragmentManager(),"reply");
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The pull header closes at once; the progress dialog in getMyFansList-style
                // getMsgList covers the request.
                mRecyclerView.refreshComplete();

                // Unlike a page number, the base page here is an item offset, so a refresh starts
                // at 0.
                setBasePage(0);
                mIsLoadMore = false;
                getMsgList();
            }

            @Override
            public void onLoadMore() {
                mRecyclerView.loadMoreComplete();

                // The offset steps by the page size of 20, giving 0, 20, 40 on successive
                // load-mores.
                int offset = getBasePage() + 20;
                setBasePage(offset);
                mIsLoadMore = true;
                getMsgList();
            }
        });

        getMsgList();
    }

    private void getMsgList() {
        String token = SharePreferenceUtil.INSTANCE.getToken();
        String page = String.valueOf(getBasePage());
        String size = String.valueOf(20);
        showProgressDialog();
        UserModel.INSTANCE.getUserNoticeCommonInfo(token, page, size, (data, code, message) -> {
            dismissProgressDialog();
            // A null result adds nothing. After a refresh the list is then left empty.
            List<CommentAndLikeMsgEntity> list = RespToJava.INSTANCE.converterToBaseListResp(data, code);
            if (!mIsLoadMore) {
                mList.clear();
            }
            if (list != null) {
                mList.addAll(list);
            }
            // The adapter is handed mList again after each change so it redraws the merged rows.
            mAdapter.setData(mList);

            return null;
        });
    }

}
