/*
 * Starts payments through Alipay, WeChat and UnionPay from static entry points. Alipay's blocking
 * payV2 call runs on a new worker thread. Its result map goes back as a message to an
 * AliPayHandler created on the calling thread, which turns the status into listener callbacks or,
 * with no listener, a PayEvent on the default EventBus. WeChat payment checks that the client is
 * installed, then copies the WXPrepayParams fields into a PayReq and sends it. UnionPay forwards a
 * transaction number to the UnionPay assistant.
 */
package com.alrovio.android.valvavan.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.alrovio.android.valvavan.ValvavanApplication;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：第三方支付助手
 */
public final class PayHelper {

    private static final String TAG = "PayHelper";

    /**
     * Read once when the class is initialised and used only by isWXInstalled; startWXPay registers
     * the app ID from the prepay params instead.
     */
    private static final String WX_PLATFORM_APP_ID = ValvavanApplication.Companion.getWx_appid();

    private static final String PAY_MEMO = "memo";
    private static final String PAY_RESULT_STATUS = "resultStatus";
    private static final String PAY_RESULT_STRING = "result";
    /**
     * Alipay resultStatus values are compared as strings, so these are converted with
     * String.valueOf before matching.
     */
    private static final int PAY_CODE_SUCCESS = 9000;
    private static final int PAY_CODE_CANCEL = 6001;

    private PayHelper() {

    }

    public interface AliPayCompleteListener {
        void onSuccess(int code, String result);

        void onCancel();

        void onFailure();
    }

    /**
     * 唤醒支付宝APP付款
     *
     * @param PayOrderRequestInfo 子订单请求参数
     */
    public static void startAliPay(Activity context, String PayOrderRequestInfo, PayHelper.AliPayCompleteListener listener) {
        // An empty order string returns without starting a thread, so neither a listener method
        // nor an event fires.
        if (TextUtils.isEmpty(PayOrderRequestInfo)) {
            return;
        }
        // The handler is created here, on the caller's thread, so this must be called from a
        // thread with a Looper; results arrive on that thread.
        Thread payThread = new Thread(new AlipayRunnable(context, new AliPayHandler(listener), PayOrderRequestInfo));
        payThread.start();
    }

    public static boolean isWXInstalled(Context context) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WX_PLATFORM_APP_ID);
        if (wxapi != null) {
            return wxapi.isWXAppInstalled();
        } else {
            return false;
        }
    }

    /**
     * 唤醒微信客户端支付
     */
    public static boolean startWXPay(Context context, WXPrepayParams prepayParams) {
        if (!isWXInstalled(context)) {
            return false;
        }
        // Created without an app ID and then registered with the one carried in the prepay params.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(prepayParams.getAppID());
        PayReq request = new PayReq();
        request.appId = prepayParams.getAppID();
        request.nonceStr = prepayParams.getNoncestr();
        request.packageValue = prepayParams.getPackage();
        request.partnerId = prepayParams.getPartnerid();
        request.prepayId = prepayParams.getPrepayid();
        request.timeStamp = prepayParams.getTimestamp();
        request.sign = prepayParams.getSign();
        // True only means the request was handed to the WeChat client; the payment outcome is not
        // reflected in this value.
        boolean payResult = api.sendReq(request);
        Log.e(TAG, "WXPay checkArgs : " + request.checkArgs() + " and WXPayCallResult : " + payResult);
        return payResult;
    }

    public static void unionPay(Activity activity, String tn) {
        // A blank transaction number returns silently.
        if (TextUtils.isEmpty(tn)) return;
        UPPayAssistEx.startPay(activity, null, null, tn, "01");
    }

    /**
     * Runs the blocking Alipay call off the calling thread and forwards the raw result map to the
     * handler.
     */
    private static class AlipayRunnable implements Runnable {

        private Activity mContext;
        private AliPayHandler mPayHandler;
        private String mOrderInfo;

        AlipayRunnable(Activity context, AliPayHandler payHandler, String orderInfo) {
            mContext = context;
            mPayHandler = payHandler;
            mOrderInfo = orderInfo;
        }

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(mContext);
            // 调用支付接口，获取支付结果
            Map<String, String> orderMap = alipay.payV2(mOrderInfo, true);
            Message msg = mPayHandler.obtainMessage(AliPayHandler.CODE_ALIPAY_COMPLETE);
            msg.obj = orderMap;
            mPayHandler.sendMessage(msg);
        }
    }

    /**
     * Maps an Alipay result map to the caller's listener, or to a PayEvent of type ALIPAY on
     * EventBus when no listener was given.
     */
    private static class AliPayHandler extends Handler {

        private static final int CODE_ALIPAY_COMPLETE = 1;

        private PayHelper.AliPayCompleteListener mListener;

        AliPayHandler(PayHelper.AliPayCompleteListener listener) {
            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The event is built up front but only posted when mListener is null.
            PayEvent event = new PayEvent();
            event.setType(PayMethod.ALIPAY);
            if (msg.what == CODE_ALIPAY_COMPLETE) {
                @SuppressWarnings("unchecked")
                Map<String, String> orderObj = (Map<String, String>) msg.obj;
                // A null map, or a message with another what, falls through to the failure branch
                // below.
                if (orderObj != null) {
                    String resultStatus = orderObj.get(PAY_RESULT_STATUS);
                    String resultInfo = orderObj.get(PAY_RESULT_STRING);
                    String memo = orderObj.get(PAY_MEMO);
                    // Example: resultStatus "9000" calls onSuccess(PAY_SUCCESS, result), "6001"
                    // calls onCancel(), and any other value or a missing status reaches
                    // onFailure().
                    if (TextUtils.equals(resultStatus, String.valueOf(PAY_CODE_SUCCESS))) {
                        // 发送支付成功消息事件
                        if (mListener != null) {
                            mListener.onSuccess(PayMethod.PAY_SUCCESS, resultInfo);
                        } else {
                            event.setResultCode(PayMethod.PAY_SUCCESS);
                            EventBus.getDefault().post(event);
                        }
                        // Returning here keeps the shared failure path below from also firing.
                        return;
                    } else if (TextUtils.equals(String.valueOf(PAY_CODE_CANCEL), resultStatus)) {
                        // 发送支付取消消息事件
                        if (mListener != null) {
                            mListener.onCancel();
                        } else {
                            event.setResultCode(PayMethod.PAY_CANCEL);
                            EventBus.getDefault().post(event);
                        }
                        return;
                    }
                }
            }
            // 发送支付失败消息
            if (mListener != null) {
                mListener.onFailure();
            } else {
                event.setResultCode(PayMethod.PAY_FAIL);
                EventBus.getDefault().post(event);
            }
        }
    }
}
