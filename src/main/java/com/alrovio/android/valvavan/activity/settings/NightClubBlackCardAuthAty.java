/*
 * Shows the current user's card list, gated by the real-name status stored in preferences. Each
 * resume runs initData: without real-name auth it shows a warning panel, otherwise it reloads the
 * list from the first page. Pull-to-refresh, load-more and resume all go through getBlackCardList.
 * Before each call the caller sets the base page and mIsLoadMore, and the shared callback uses
 * them to either replace or extend mList. updateView then switches between the list and the
 * empty-state panel. One button in the warning panel opens either the real-name screen or the
 * upload screen, depending on the auth flag at tap time.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valvavan.csly.view.CommonActionBar;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.adapter.BlackAuthAdapter;
import com.alrovio.android.valvavan.entity.BlackCardEntity;
import com.alrovio.android.valvavan.entity.RealNameInfoEntity;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class NightClubBlackCardAuthAty extends BaseActivity {
    private CommonActionBar mActionBar;
    private RelativeLayout mBlackListLayout;
    private XRecyclerView mRecyclerView;
    private RelativeLayout mWarningLayout;
    private TextView mFirstInfo;
    private TextView mSecondInfo;
    private TextView mOperationBtn;
    private TextView mAddBlackCard;
    private BlackAuthAdapter mAdapter;
    /**
     * Set from the stored auth info in initData and read again when the operation button is
     * tapped; it is only assigned when stored info exists, otherwise it keeps its previous value.
     */
    private boolean mIsRealNameAuth;
    /**
     * Tells the shared response callback to append (true) or to clear and replace (false); every
     * caller sets it just before getBlackCardList.
     */
    private boolean mIsLoadMore;
    /**
     * The one list the activity owns and hands to the adapter; it is cleared and refilled in place
     * rather than replaced.
     */
    private List<BlackCardEntity> mList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_club_black_card);
        initView();
        initActionBar();

    }

    private void initView() {
        mActionBar = findViewById(com.valvavan.csly.R.id.toolbar);
        mBlackListLayout = findViewById(R.id.black_card_list_layout);
        mRecyclerView = findViewById(R.id.black_card_list);
        mWarningLayout = findViewById(R.id.warning_layout);
        mFirstInfo = findViewById(R.id.first_info);
        mSecondInfo = findViewById(R.id.second_info);
        mOperationBtn = findViewById(R.id.operation_btn);
        mAddBlackCard = findViewById(R.id.add_black_card);
        // The same button serves both warning states, so its target is decided at click time:
        // after auth, when the empty-list panel is showing, it opens the upload screen.
        mOperationBtn.setOnClickListener(v->{
            if(mIsRealNameAuth){
                startActivity(new Intent(NightClubBlackCardAuthAty.this,UploadBlackCardAty.class));
            }else{
                startActivity(new Intent(NightClubBlackCardAuthAty.this,RealNameAty.class));
            }
        });

        mAddBlackCard.setOnClickListener(v->{
            startActivity(new Intent(NightClubBlackCardAuthAty.this,UploadBlackCardAty.class));
        });
        mAdapter = new BlackAuthAdapter(this);
        mAdapter.setData(mList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The pull indicator is dismissed at once; the progress dialog covers the request
                // itself.
                mRecyclerView.refreshComplete();
                setBasePage(0);
                mIsLoadMore = false;
                getBlackCardList();
            }

            @Override
            public void onLoadMore() {
                mRecyclerView.loadMoreComplete();
                int page = getBasePage();
                // The page value grows by the same 20 passed as the size, so successive loads send
                // 0, 20, 40, acting as a row offset.
                page += 20;
                setBasePage(page);
                mIsLoadMore = true;
                getBlackCardList();
            }
        });
    }

    private void initActionBar(){
        mActionBar.onBack(v->{
            finish();
        });
        mActionBar.onTitle("夜店黑卡认证",l->null);
        mActionBar.hideIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume means returning from the real-name or upload screens rechecks
        // auth and reloads the list.
        initData();
    }

    private void initData() {
        RealNameInfoEntity realNameInfoEntity = SharePreferenceUtil.INSTANCE.getRealNameAuthInfoEntity();
        if(realNameInfoEntity != null){
            mIsRealNameAuth  = realNameInfoEntity.status == 1;
        }
        if(!mIsRealNameAuth){
            mBlackListLayout.setVisibility(View.GONE);
            mWarningLayout.setVisibility(View.VISIBLE);
            mFirstInfo.setText(R.string.label_not_real_name_auth1);
            mSecondInfo.setText(R.string.label_not_real_name_auth2);
            mOperationBtn.setText(R.string.label_bind_id_card);
        }else{
            // Reloads from the first page, replacing the list, so a resume shows current cards.
            setBasePage(0);
            mIsLoadMore = false;
            getBlackCardList();
        }
    }

    private void updateView(){
        // After a load-more that returns nothing, earlier rows remain, so the list stays visible.
        if(mList==null || mList.size()==0){
            mBlackListLayout.setVisibility(View.GONE);
            mWarningLayout.setVisibility(View.VISIBLE);
            mFirstInfo.setText(R.string.label_no_black_card_auth1);
            mSecondInfo.setText(R.string.label_no_black_card_auth2);
            mOperationBtn.setText(R.string.label_upload_auth);
        }else{
            mBlackListLayout.setVisibility(View.VISIBLE);
            mWarningLayout.setVisibility(View.GONE);
        }

    }

    private void getBlackCardList(){

        String token = SharePreferenceUtil.INSTANCE.getToken();
        showProgressDialog();
        // Base page and a fixed size of 20 are sent as strings; the callback closes the dialog
        // before merging.
        UserModel.INSTANCE.getCardList(token,String.valueOf(getBasePage()),String.valueOf(20),(data,code,msg)->{
            dismissProgressDialog();
            List<BlackCardEntity> list = RespToJava.INSTANCE.converterToBaseListResp(data,code);
            // Example: after two load-mores mList holds 60 rows; a refresh arrives with
            // mIsLoadMore false, clears them, and 20 new rows leave 20.
            if(!mIsLoadMore){
                mList.clear();
            }
            // A null conversion result adds nothing, so on a refresh the list ends empty and
            // updateView shows the empty-state panel.
            if(list!=null){
                mList.addAll(list);
            }
            mAdapter.setData(mList);
            updateView();
            return null;
        });
    }
}
