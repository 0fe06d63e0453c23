/*
 * Edits a personal signature and returns it to the caller, and can also fill the field with a
 * random signature fetched from the server. onCreate reads the starting text from the content
 * extra. initView wires the 60-character field and two refresh controls, and initActionBar sets
 * the labels and the done action. Both refresh controls call getSign, whose callback writes the
 * fetched text into the field. The text watcher then copies that text into mModifyContent, which
 * done returns under the "content" key.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavan.csly.net.BaseResp;
import com.valvavan.csly.view.CommonActionBar;
import com.valvavan.csly.view.MaxEmsEditText;
import com.tencent.uikit.utils.ToastUtil;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.entity.SignatureEntity;
import com.alrovio.android.valvavan.net.BaseResponse;
import com.alrovio.android.valvavan.net.model.UserModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EditSignActivity extends BaseActivity {
    public static final String EXTRA_STR_MODIFY_TYPE = "extra_str_modify_type";
    public static final String EXTRA_STR_MODIFY_CONTENT = "extra_str_modify_content";

    /**
     * Current text of the field. onCreate replaces the "" start value with the content extra,
     * which is null when the caller sends none.
     */
    private String mModifyContent = "";

    private CommonActionBar mActionBar;
    private MaxEmsEditText mInput;
    private TextView mTitle;
    private ImageView refreshIv;
    private TextView refreshTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sign);

        mModifyContent = getIntent().getStringExtra(EXTRA_STR_MODIFY_CONTENT);
        // initView runs first because initActionBar uses mActionBar and mTitle, which are looked
        // up there.
        initView();
        initActionBar();
    }

    private void initView() {
        mActionBar = findViewById(R.id.toolbar_edit_nick_introduce);
        mTitle = findViewById(R.id.nickname_and_sign);
        mInput = findViewById(R.id.input);
        refreshIv = findViewById(R.id.refresh);
        refreshTv = findViewById(R.id.refresh_tv);

        // Allows 60 here, against 12 on the nickname screen.
        mInput.setMAX_LENGTH(60);
        // Only afterTextChanged does work. It keeps mModifyContent equal to the field, including
        // text that getSign puts there.
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mModifyContent = s.toString();
            }
        });
        // The watcher is attached first, so this starting text also lands in mModifyContent.
        mInput.setText(mModifyContent);

        // The icon and the label trigger the same fetch.
        refreshIv.setOnClickListener(v -> {
            getSign();
        });
        refreshTv.setOnClickListener(v -> {
            getSign();
        });
        mInput.requestFocus();
    }

    private void initActionBar() {
        mActionBar.onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title;
        mTitle.setText("签名");
        title = "修改个性签名";
        mActionBar.onTitle(title, new Function1<TextView, Unit>() {
            @Override
            public Unit invoke(TextView textView) {
                return null;
            }
        });
        mActionBar.hideIcon();
        mActionBar.setRightTitleVisibility(View.VISIBLE);
        mActionBar.onRightTitle("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Null or empty content becomes "", so the caller always gets a string.
                intent.putExtra("content", TextUtils.isEmpty(mModifyContent) ? "" : mModifyContent);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Shows a progress dialog until the callback runs. On success it casts data to
     * BaseResp<SignatureEntity> and puts its content into the field, replacing whatever was typed.
     * On failure it shows the server message as a toast and leaves the field unchanged.
     */
    private void getSign(){
        showProgressDialog();
        UserModel.INSTANCE.getRandomSign((data, code, msg) -> {
            dismissProgressDialog();
            if (BaseResponse.INSTANCE.isSuccessful(code)) {
                BaseResp<SignatureEntity> jsonObj = (BaseResp<SignatureEntity>) data;
                mInput.setText(jsonObj.getData().getContent());
            } else {
                ToastUtil.toastShortMessage(msg);
            }
            return null;
        });
    }

}
