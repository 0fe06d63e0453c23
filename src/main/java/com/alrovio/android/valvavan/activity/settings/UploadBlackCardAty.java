/*
 * Binds a card to a store the user picks from a list fetched on open, after the user picks front
 * and back images from the gallery. onCreate binds the views and the action bar, then starts
 * getAllStoreList, which fills mList for the picker. All clicks go through the one onClick switch:
 * the store row opens the picker once mList has rows, the two image views call selectImg, and
 * submit calls uploadCard. uploadCard checks the store and both images before calling saveCard,
 * and finishes the page on success.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valvavan.csly.builder.OptionsPickerBuilder;
import com.valvavan.csly.listener.OnOptionsSelectListener;
import com.valvavan.csly.utils.GlideEngine;
import com.valvavan.csly.view.CommonActionBar;
import com.valvavan.csly.view.OptionsPickerView;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.entity.BlackStoreEntity;
import com.alrovio.android.valvavan.net.BaseResponse;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;
import com.alrovio.android.valvavan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * 上传黑卡
 */
public class UploadBlackCardAty extends BaseActivity implements View.OnClickListener {

    private CommonActionBar mActionBar;
    private RelativeLayout mChooseClub;
    private RoundedImageView mFrontImg;
    private RoundedImageView mBackImg;
    private TextView mSubmit;

    /**
     * Local paths of the chosen front and back images; uploadCard requires both to be non-empty.
     */
    private String mFrontImgUrl;
    private String mBackImgUrl;

    /**
     * File names of the chosen images, set by selectImg together with the paths.
     */
    private String mFrontImgFileName;
    private String mBackImgFileName;
    /**
     * MIME type of the most recent pick, front or back, so a later pick on either side overwrites
     * it.
     */
    private String mMineType;
    private TextView mNightSelect;
    /**
     * Store chosen in the picker; null until a pick is made, and uploadCard stops while it is
     * null.
     */
    private BlackStoreEntity mSelectedStore;

    /**
     * Stores offered by the picker; picker positions index straight into this list.
     */
    private List<BlackStoreEntity> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_black_card);
        initView();
        initActionBar();

        getAllStoreList();
    }

    private void initView() {
        mActionBar = findViewById(com.valvavan.csly.R.id.toolbar);
        mChooseClub = findViewById(R.id.choose_club);
        mFrontImg = findViewById(R.id.card_front_img);
        mBackImg = findViewById(R.id.card_back_img);
        mNightSelect = findViewById(R.id.tv_night_club_select);
        mSubmit = findViewById(R.id.submit_btn);

        mChooseClub.setOnClickListener(this);
        mFrontImg.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    private void selectImg(boolean isFront) {
        // Opens the gallery for images only in single-selection mode; the result handler uses only
        // the first entry.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A null or empty result, like a cancel, leaves the previous choice in
                        // place.
                        if (result != null && result.size() > 0) {
                            mMineType = result.get(0).getMimeType();
                            // isFront decides which path and name fields and which image view take
                            // the pick.
                            if (isFront) {
                                mFrontImgFileName = result.get(0).getFileName();
                                mFrontImgUrl = result.get(0).getPath();
                                GlideLoader.INSTANCE.loadImage(UploadBlackCardAty.this, result.get(0).getPath(), mFrontImg);
                            } else {
                                mBackImgFileName = result.get(0).getFileName();
                                mBackImgUrl = result.get(0).getPath();
                                GlideLoader.INSTANCE.loadImage(UploadBlackCardAty.this, result.get(0).getPath(), mBackImg);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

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
        // The title click callback does nothing and returns null.
        mActionBar.onTitle("\u4e0a\u4f20\u9ed1\u5361", new Function1<TextView, Unit>() {
            @Override
            public Unit invoke(TextView textView) {
                return null;
            }
        });
        mActionBar.hideIcon();
    }

    /**
     * 获取所有的会所列表
     */
    private void getAllStoreList() {
        String token = SharePreferenceUtil.INSTANCE.getToken();

        // Shown before the call and dismissed first thing in the callback.
        showProgressDialog();

        UserModel.INSTANCE.getAllStoreList(token, new Function3<Object, Integer, String, Unit>() {
            @Override
            public Unit invoke(Object o, Integer integer, String s) {
                dismissProgressDialog();
                List<BlackStoreEntity> list = RespToJava.INSTANCE.converterToBaseListResp(o, integer);
                // A null conversion keeps the old list; a non-null one replaces it, so a repeat
                // fetch does not duplicate stores.
                if (list != null) {
                    mList.clear();
                    mList.addAll(list);
                }
                return null;
            }
        });
    }

    private void showStoreSelectView(Context context) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the first picker column is used; options1 indexes mList, the same list
                // passed to setPicker, so positions line up.
                mSelectedStore = mList.get(options1);
                mNightSelect.setText(mSelectedStore.name);
            }
        }).setTitleText("\u9009\u62e9\u591c\u5e97")
                .setDividerColor(context.getResources().getColor(R.color.app_color_grey, null))
                .setTextColorCenter(context.getResources().getColor(R.color.common_red, null))
                .setContentTextSize(20)
                .build();
        optionsPickerView.setPicker(mList);
        optionsPickerView.show();
    }

    private void uploadCard() {
        // Checks run in the order store, front image, back image; the first one missing is
        // reported by toast and stops the submit.
        if (mSelectedStore == null) {
            ToastUtils.INSTANCE.showMsg(this, "\u8bf7\u9009\u62e9\u8981\u7ed1\u5b9a\u7684\u591c\u5e97");
            return;
        }
        if (TextUtils.isEmpty(mFrontImgUrl)) {
            ToastUtils.INSTANCE.showMsg(this, "\u8bf7\u4e0a\u4f20\u9ed1\u5361\u6b63\u9762\u56fe\u7247");
            return;
        }
        if (TextUtils.isEmpty(mBackImgUrl)) {
            ToastUtils.INSTANCE.showMsg(this, "\u8bf7\u4e0a\u4f20\u9ed1\u5361\u80cc\u9762\u56fe\u7247");
            return;
        }

        // The dialog is dismissed first thing in the callback, whatever the outcome.
        showProgressDialog();

        String token = SharePreferenceUtil.INSTANCE.getToken();

        // saveCard gets the token, the chosen store's id and empty strings in its three other text
        // slots.
        UserModel.INSTANCE.saveCard(token, "", mSelectedStore.id, "", "", new Function3<Object, Integer, String, Unit>() {
            @Override
            public Unit invoke(Object o, Integer integer, String s) {
                dismissProgressDialog();
                // Three outcomes: a null conversion shows a fixed failure toast; a non-null one
                // with a success code shows a success toast and finishes; otherwise the message s
                // is shown.
                Object voidBaseResp = RespToJava.INSTANCE.convertToVoidResp(o, integer);
                if (voidBaseResp != null) {
                    if (BaseResponse.INSTANCE.isSuccessful(integer)) {
                        ToastUtils.INSTANCE.showMsg(UploadBlackCardAty.this, "\u7ed1\u5b9a\u6210\u529f");
                        finish();
                    } else {
                        ToastUtils.INSTANCE.showMsg(UploadBlackCardAty.this, s);
                    }
                } else {
                    ToastUtils.INSTANCE.showMsg(UploadBlackCardAty.this, "\u7ed1\u5b9a\u5931\u8d25");
                }

                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids outside these four cases are ignored.
        switch (v.getId()) {
            case R.id.choose_club:
                // The picker opens only after getAllStoreList has filled mList; before that, a tap
                // on the store row does nothing.
                if (mList != null && mList.size() > 0) {
                    showStoreSelectView(this);
                }
                break;
            case R.id.card_front_img:
                selectImg(true);
                break;
            case R.id.card_back_img:
                selectImg(false);
                break;
            case R.id.submit_btn:
                uploadCard();
                break;
        }
    }
}
