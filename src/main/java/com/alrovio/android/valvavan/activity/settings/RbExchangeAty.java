/*
 * Lets the user convert a number of R coins, with the balance taken from the cached user info in
 * preferences. The all-exchange button copies that balance into the input. The exchange button
 * checks the input and sends it to UserModel.Exchange, showing a toast for the result.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvavan.csly.view.CommonActionBar;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.entity.UserInfoEntity;
import com.alrovio.android.valvavan.net.BaseResponse;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;
import com.alrovio.android.valvavan.utils.ToastUtils;

public class RbExchangeAty extends BaseActivity implements View.OnClickListener {
    private CommonActionBar mActionBar;
    private EditText mExchangeNumInput;
    private TextView mAllExchangeBtn;
    private TextView mEnableExchange;
    private TextView mExchangeBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rb_exchange);
        initView();
        initActionBar();
        initData();
    }

    private void initView(){
        mActionBar = findViewById(com.valvavan.csly.R.id.toolbar);
        mExchangeNumInput = findViewById(R.id.input_num);
        mAllExchangeBtn = findViewById(R.id.tv_all_exchange);
        mEnableExchange = findViewById(R.id.enable_exchange_num);
        mExchangeBtn = findViewById(R.id.exchange_btn);
        mAllExchangeBtn.setOnClickListener(this);
        mExchangeBtn.setOnClickListener(this);
    }

    private void initData(){
        UserInfoEntity userInfoEntity = SharePreferenceUtil.INSTANCE.getCurrentUserInfo();
        if(userInfoEntity!=null){
            // The balance comes from cached user info once at creation and is not refreshed after
            // an exchange in this class.
            mEnableExchange.setText("可兑换R币：￥"+userInfoEntity.ycount);
        }
    }

    private void initActionBar(){
        mActionBar.onBack(v->{
            finish();
        });
        mActionBar.onTitle("R币兑换",l->null);
        mActionBar.hideIcon();
    }

    private void exchange(){
        String yCount = mExchangeNumInput.getText().toString();
        if(TextUtils.isEmpty(yCount)){
            ToastUtils.INSTANCE.showMsg(this,"请填写要兑换R币的数目");
            return;
        }
        // Input that is not a whole number or is beyond int range is rejected with a message.
        // The amount is not checked against the balance here.
        int count;
        try {
            count = Integer.parseInt(yCount);
        } catch (NumberFormatException e) {
            ToastUtils.INSTANCE.showMsg(this,"请填写要兑换R币的数目");
            return;
        }
        if(count< 1){
            ToastUtils.INSTANCE.showMsg(this,"兑换R币数目至少为1");
            return;
        }
        showProgressDialog();
        String token = SharePreferenceUtil.INSTANCE.getToken();
        // The request sends the text as typed, not the parsed int, so "05" passes the check as 5
        // but "05" is sent.
        UserModel.INSTANCE.Exchange(token,yCount,(data,code,msg)->{
         dismissProgressDialog();
         // A null conversion gives the generic failure toast; a non-null result shows success or
         // the server's message.
         if(RespToJava.INSTANCE.convertToVoidResp(data,code)!=null){
             if(BaseResponse.INSTANCE.isSuccessful(code)){
                 ToastUtils.INSTANCE.showMsg(this,"兑换成功");
             }else{
                 ToastUtils.INSTANCE.showMsg(this,msg);
             }
         }else{
             ToastUtils.INSTANCE.showMsg(this,"兑换失败");
         }
            return null;
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.exchange_btn){
            //兑换
           exchange();
        }else if(view.getId()==R.id.tv_all_exchange){
            // Only fills the input with the cached balance; the user still has to press the
            // exchange button to submit.
            UserInfoEntity userInfoEntity = SharePreferenceUtil.INSTANCE.getCurrentUserInfo();
            if(userInfoEntity!=null){
                mExchangeNumInput.setText(userInfoEntity.ycount+"");
            }
        }
    }
}
