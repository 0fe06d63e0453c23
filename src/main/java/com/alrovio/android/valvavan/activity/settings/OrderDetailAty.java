/*
 * Renders one order passed in through the intent and handles payment and ticket-image upload for
 * it. initData fills the header, price and order fields from the passed entity. For status 2 it
 * also fetches the order detail from the server to show the audience name. Paying hands off to
 * ToPayAty, and a PayResult event with state 0 closes this screen. Uploading picks one image,
 * uploads the file, then attaches the returned URL to the order, sharing the picked-file fields
 * between the picker callback and uploadTicket.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valvavan.csly.event.PayResult;
import com.valvavan.csly.net.BaseResp;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.entity.MyMusicOrderEntity;
import com.alrovio.android.valvavan.net.BaseResponse;
import com.alrovio.android.valvavan.net.api.entity.OrderDetailEntity;
import com.alrovio.android.valvavan.net.api.entity.UploadBean;
import com.alrovio.android.valvavan.net.model.CommonModel;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.page.circle.PictureSelectorDialog;
import com.alrovio.android.valvavan.page.payment.ToPayAty;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;
import com.alrovio.android.valvavan.utils.ToastUtils;
import com.alrovio.android.valvavan.widget.LevelView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailAty extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the Serializable MyMusicOrderEntity the caller must supply; without it initData
     * renders nothing, and the click handlers read its order number.
     */
    public static final String EXTRA_STR_ORDER_INFO = "extra_str_order_info";
    private ConstraintLayout mWaitPayLayout;
    private ConstraintLayout mWaitUploadPzLayout;
    private ConstraintLayout mWaitUseLayout;
    private ConstraintLayout mUploadCompleteLayout;
    private RoundedImageView mCompletePz;
    private TextView mCompleteStatus;
    private TextView mCompleteScore;
    private LevelView mCompleteVipLayout;
    private TextView mCompleteReUpload;
    private ImageView mCompleteStatusIv;
    private MyMusicOrderEntity mOrderEntity;
    private ImageView mBack;
    private ImageView mUseIv;
    private TextView mUseCode;
    private TextView mOrderTypeView;
    private TextView mPayNowBtn;
    private TextView mTimeLabText;
    private TextView mTimeText;
    private View bgHead;
    private RoundedImageView mIcon;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPrice;
    private TextView mTotalNum;
    private TextView mOrderId;
    private TextView mOrderCreateTime;
    private TextView mOrderMoney;
    private RelativeLayout mAudienceInfoLayout;
    private TextView mAudienceName;
    /**
     * Filled from the first picked item; initialised to empty so uploadTicket's empty check holds
     * before any pick.
     */
    private String mTicketPath="";
    private String mTicketFileName="";
    private String mMineType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mOrderEntity = (MyMusicOrderEntity) getIntent().getSerializableExtra(EXTRA_STR_ORDER_INFO);
        initView();
        initData();
    }

    private void initView(){
        mWaitPayLayout = findViewById(R.id.wait_pay_layout);
        mWaitUploadPzLayout = findViewById(R.id.upload_pz);
        mWaitUseLayout = findViewById(R.id.wait_use_layout);
        mUploadCompleteLayout = findViewById(R.id.use_complete_layout);
        mCompletePz = findViewById(R.id.pz_iv);
        mCompleteStatus = findViewById(R.id.pz_status);
        mCompleteScore = findViewById(R.id.pz_score);
        mCompleteVipLayout = findViewById(R.id.pz_vip_layout);
        mCompleteReUpload = findViewById(R.id.re_upload);
        mCompleteStatusIv = findViewById(R.id.pz_status_iv);
        mBack = findViewById(R.id.back_btn);
        mUseIv = findViewById(R.id.use_iv);
        mUseCode = findViewById(R.id.use_code);
        mOrderTypeView = findViewById(R.id.order_type);
        mPayNowBtn = findViewById(R.id.pay_now);
        mTimeLabText = findViewById(R.id.time_lab_text);
        mTimeText = findViewById(R.id.time_text);
        bgHead = findViewById(R.id.bg_head);
        mIcon = findViewById(androidx.media.R.id.icon);
        mTitle = findViewById(R.id.title);
        mDesc = findViewById(R.id.desc);
        mPrice = findViewById(R.id.price);
        mTotalNum = findViewById(R.id.total_num);
        mOrderId = findViewById(R.id.order_id);
        mOrderCreateTime = findViewById(R.id.order_create_time);
        mOrderMoney = findViewById(R.id.order_money);
        mAudienceInfoLayout = findViewById(R.id.audience_info_layout);
        mAudienceName = findViewById(R.id.audience_name);
        mBack.setOnClickListener(this);
        mPayNowBtn.setOnClickListener(this);
        findViewById(R.id.upload_btn).setOnClickListener(this);
        mCompleteReUpload.setOnClickListener(this);
    }
    private void initData(){
        if(mOrderEntity!=null){
            // Every state-specific layout, the status icon and the time row start hidden here.
            mWaitPayLayout.setVisibility(View.GONE);
            mWaitUploadPzLayout.setVisibility(View.GONE);
            mWaitUseLayout.setVisibility(View.GONE);
            mUploadCompleteLayout.setVisibility(View.GONE);
            mCompleteStatusIv.setVisibility(View.GONE);
            mTimeLabText.setVisibility(View.GONE);
            mTimeText.setVisibility(View.GONE);
            mTitle.setText(mOrderEntity.getTitle());
            mDesc.setText(mOrderEntity.getBrand());
            mPrice.setText(mOrderEntity.getTotalPrice()+"");
            // Example: count 3 with status 2 shows "/ 共3张"; count 3 with status 1 or count 0
            // leaves it INVISIBLE, which keeps its space in the layout.
            if(mOrderEntity.getCount()<1 || mOrderEntity.getStatus() !=2){
                mTotalNum.setVisibility(View.INVISIBLE);
            }else{
                mTotalNum.setVisibility(View.VISIBLE);
                mTotalNum.setText("/ 共" + mOrderEntity.getCount() + "张");
            }
            // TextUtils.isEmpty covers both null and empty covers; either way, the placeholder
            // drawable fills both the icon and the header background, otherwise the one URL loads
            // into both.
            if(TextUtils.isEmpty(mOrderEntity.getCover())){
                mIcon.setImageResource(R.drawable.btn_round_shape);
                GlideLoader.INSTANCE.loadIntoByRes(this,bgHead,R.drawable.btn_round_shape,true);
            }else{
                GlideLoader.INSTANCE.loadImage(this,mOrderEntity.getCover(),mIcon);
                GlideLoader.INSTANCE.loadIntoByUrl(this,bgHead,mOrderEntity.getCover(),true);
            }
            mOrderId.setText(mOrderEntity.getOrderNo().toString());
            mOrderCreateTime.setText(mOrderEntity.getCreateTime());
            mOrderMoney.setText(mOrderEntity.getTotalPrice()+"元");
          // Status 2 is the only case that shows the audience section and makes a network request;
          // other statuses render from the intent data alone.
          if(mOrderEntity.getStatus() == 2){
              mAudienceInfoLayout.setVisibility(View.VISIBLE);
              //获取订单详情
              getFestivalOrderInfo();
          }else{
              mAudienceInfoLayout.setVisibility(View.GONE);
          }
          mOrderEntity.getStatus();
        }
    }

    private void getFestivalOrderInfo(){

        String token = SharePreferenceUtil.INSTANCE.getToken();
        showProgressDialog();
        // Keyed by the order number; the converted result is cast to OrderDetailEntity, and a null
        // result leaves the audience name as the layout set it.
        CommonModel.INSTANCE.getFestivalOrderDetail(mOrderEntity.getOrderNo(),(data,code,msg)->{
            dismissProgressDialog();
            OrderDetailEntity orderDetailEntity = (OrderDetailEntity) RespToJava.INSTANCE.converterToBaseResp(data,code);
            if(orderDetailEntity!=null){
                updateView(orderDetailEntity);
            }
            return null;
        });
    }

    private void updateView(OrderDetailEntity entity){
        mAudienceName.setText(entity.getViewersInfo().getUsername());
    }

    @Override
    public void onClick(View view) {
        // Upload and re-upload share the same path into selectTicketPic with this order's number.
        if(view.getId()==R.id.back_btn){
            finish();
        }else if(view.getId() == R.id.upload_btn){
            selectTicketPic(mOrderEntity.getOrderNo());
        }else if(view.getId() == R.id.pay_now){
            payNow();
        }else if(view.getId() ==R.id.re_upload){
            //重新上传
            selectTicketPic(mOrderEntity.getOrderNo());
        }
    }

    private void payNow(){
        // Opens payment with the ordinal of the QUICK type and the order number; the outcome
        // returns through onPayEvent.
        ToPayAty.Companion.toOpenPage(this,ToPayAty.PType.QUICK.ordinal(),mOrderEntity.getOrderNo());
    }

    /**
     * Delivered on the main thread; only state 0 finishes the activity, while null events and
     * other states keep it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayResult event){
        if(event!=null){
            if(event.getState()==0){
                finish();
            }
        }
    }


    private void selectTicketPic(String bllId){
     // Only the first picked item is used; a null or empty selection starts no upload.
     new PictureSelectorDialog()
             .setItemListener((i,list)->{
                 if(list!=null && list.size()>0){
                     mTicketPath = ((LocalMedia) list.get(0)).getRealPath();
                     // The real path is preferred, with getPath as the fallback when it is null or
                     // empty.
                     if(mTicketPath == null || mTicketPath.isEmpty()){
                         mTicketPath = ((LocalMedia) list.get(0)).getPath();
                     }
                     mTicketFileName = ((LocalMedia) list.get(0)).getFileName();
                     mMineType = ((LocalMedia) list.get(0)).getMimeType();
                     uploadTicket(bllId);
                 }
             })
             .show(getSupportFragmentManager(),"orderdetail");
    }

    /**
     * The progress dialog spans both requests: the inner callback dismisses it after the ticket
     * call, and the outer branch dismisses it when the file upload itself fails.
     */
    private void uploadTicket(String bllId){
        String token = SharePreferenceUtil.INSTANCE.getToken();
        showProgressDialog();
       if(!TextUtils.isEmpty(mTicketPath)) {
           CommonModel.INSTANCE.uploadFile(mTicketPath, (data, code, msg) -> {
               // A failed file upload only closes the dialog, with no message shown.
               if (BaseResponse.INSTANCE.isSuccessful(code)) {
                   BaseResp resp = (BaseResp) data;
                   String fileUrl = ((UploadBean) resp.getData()).getFileUrl();
                   UserModel.INSTANCE.uploadTicket(bllId, fileUrl, (d, c, m) -> {
                       dismissProgressDialog();
                       // A null conversion gives the generic failure toast; a non-null but
                       // unsuccessful result shows the server's message.
                       if (RespToJava.INSTANCE.convertToVoidResp(d, c) != null) {
                           if (BaseResponse.INSTANCE.isSuccessful(c)) {
                               ToastUtils.INSTANCE.showMsg(OrderDetailAty.this, "上传成功");
                           } else {
                               ToastUtils.INSTANCE.showMsg(OrderDetailAty.this, m);
                           }
                       } else {
                           ToastUtils.INSTANCE.showMsg(OrderDetailAty.this, "上传失败");
                       }
                       return null;
                   });

               } else {
                   dismissProgressDialog();
               }
               return null;
           });
       }
    }
}
