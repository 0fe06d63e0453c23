/*
 * Shows the signed-in user's VIP card options and starts payment for the chosen one. onCreate
 * binds the views, wires the action bar, the agreement link, the pay button and the grid, then
 * calls loadData. loadData fetches the user's info and the card list and hands them to loadPage,
 * which fills the header and the grid. Grid taps store the position in choosePos, which toPay
 * reads to pick the card, place the order and open the payment page with the returned bill id.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.valvavan.csly.net.BaseResp;
import com.valvavan.csly.view.CommonActionBar;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.adapter.VipCardAdapter;
import com.alrovio.android.valvavan.net.BaseResponse;
import com.alrovio.android.valvavan.net.api.entity.Order;
import com.alrovio.android.valvavan.net.api.entity.VipEntity;
import com.alrovio.android.valvavan.net.api.entity.VipResp;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.page.payment.ToPayAty;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;
import com.alrovio.android.valvavan.utils.StaticConfig;
import com.alrovio.android.valvavan.utils.ToastUtils;
import com.alrovio.android.valvavan.utils.UIUtils;
import com.alrovio.android.valvavan.widget.NoScrollGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ToBeVipAty extends BaseActivity {

    private CommonActionBar mBar;
    private CircleImageView mAvatar;
    private TextView mName;
    private TextView mState;
    private NoScrollGridView mGridView;
    private Button mToPay;
    private TextView mAgreement;

    private VipCardAdapter mAdapter;

    /**
     * Grid position of the chosen card; it starts at 0 to match the first item being checked in
     * onCreate.
     */
    private int choosePos = 0;

    public static void open(Activity ctx) {
        ctx.startActivity(new Intent(ctx, ToBeVipAty.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_be_vip);

        mBar = findViewById(com.valvavan.timsdk.R.id.tool_bar);
        mBar.onBack((view -> {
            finish();
        }));
        // The title click callback does nothing and returns null.
        mBar.onTitle(getString(R.string.title_vip_card), (view -> null));
        mBar.hideIcon();

        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mState = findViewById(R.id.state);
        mGridView = findViewById(R.id.grid);
        mToPay = findViewById(R.id.right_now_order);
        mAgreement = findViewById(R.id.agreement);

        mAgreement.setOnClickListener(view -> {
            StaticConfig.INSTANCE.open(this, 0);
        });

        mToPay.setOnClickListener(view -> {
            toPay();
        });

        mAdapter = new VipCardAdapter(this);
        mGridView.setAdapter(mAdapter);

        // The lambda's third parameter shadows the field, hence the explicit this.choosePos.
        mGridView.setOnItemClickListener((view, view1, choosePos, l) -> {
            this.choosePos = choosePos;
        });
        // Marks the first item checked before any data loads, in step with choosePos = 0.
        mGridView.setItemChecked(0, true);

        loadData();
    }

    /**
     * 下单
     */
    private void toPay() {
        // The card at choosePos is read from the adapter; a null item means no order is placed and
        // nothing is shown.
        VipEntity item = (VipEntity) mAdapter.getItem(choosePos);
        if (item != null) {
            UserModel.INSTANCE.toBuyVip(SharePreferenceUtil.INSTANCE.getToken(), item.getId(), new Function3<Object, Integer, String, Unit>() {
                @Override
                public Unit invoke(Object o, Integer integer, String s) {
                    // The order's bill id from the response data and the VIP type ordinal together
                    // tell the payment page what to pay for.
                    BaseResp<Order> resp = (BaseResp<Order>) o;
                    ToPayAty.Companion.toOpenPage(ToBeVipAty.this, ToPayAty.PType.VIP.ordinal(), resp.getData().getBillID());
                    return null;
                }
            });
        }
    }

    private void loadData() {
        // Nothing is fetched unless withAuth passes and a token is stored; then the header keeps
        // its layout defaults and the grid gets no data.
        if (UIUtils.INSTANCE.withAuth(this)) {
            String token = SharePreferenceUtil.INSTANCE.getToken();
            if (token != null) {
                UserModel.INSTANCE.getVipList(token, (o, integer, s) -> {
                    // On a success code the data carries the user info and the card list;
                    // otherwise the message s is shown as a toast.
                    if (BaseResponse.INSTANCE.isSuccessful(integer)) {
                        VipResp resp = ((BaseResp<VipResp>)o).getData();
                        loadPage(resp);
                    } else {
                        ToastUtils.INSTANCE.showMsg(this, s);
                    }
                    return null;
                });
            }
        }
    }

    private void loadPage(VipResp resp) {
        GlideLoader.INSTANCE.loadImage(this, resp.getUserInfo().getHeadImage(), mAvatar);
        mName.setText(resp.getUserInfo().getNickname());
        // Only status 1 changes the state text; any other value keeps the text from the layout.
        if (resp.getUserInfo().vipStatus == 1) {
            mState.setText(R.string.hint_has_pass_vip);
        }
        // The card list fills the grid that choosePos indexes into.
        mAdapter.setData(resp.getList());
    }
}
