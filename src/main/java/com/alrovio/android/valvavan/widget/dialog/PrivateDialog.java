/*
 * Shows the service agreement and privacy notice in a centered dialog whose text carries three
 * tappable, recolored ranges that open pages in the in-app browser. The constructor's listener
 * gets result 0 when the user confirms and 1 when the user declines, each time with an empty
 * content string. Either button then dismisses the dialog. When must is true, outside touches and
 * the cancelable flag cannot close it; the back key is consumed in every case.
 */
package com.alrovio.android.valvavan.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvavan.csly.utils.BaseClickUtils;
import com.valvavan.csly.view.dialog.BaseDialogFragment;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.widget.NoLineClickableSpan;
import com.alrovio.android.valvavan.x5.ConstantJumpUrl;
import com.alrovio.android.valvavan.x5.X5BrowserActivity;

public class PrivateDialog extends BaseDialogFragment {

    /**
     * Never null through these constructors, since the no-argument one supplies a lambda that
     * ignores the result.
     */
    private AddSetUpListener mListener;

    /**
     * When true, the buttons are the only way out.
     */
    private boolean must;

    private String mContent;

    /**
     * What the system calls when it recreates the dialog: the host shows a fresh one with its own
     * listener, so this one's buttons only close it.
     */
    public PrivateDialog() {
        this((result, content) -> { }, false, "");
    }

    public PrivateDialog(AddSetUpListener mListener, boolean must, String content) {
        this.mListener = mListener;
        this.must = must;
        this.mContent = content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.view_private, null, false);

        initialView(view);

        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(!must);
        dialog.setCancelable(!must);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 80% of the screen width: a 1080-pixel display gives (int)(1080 * 0.8), or
        // 864.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(lp);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key's down event consumes it before the dialog
                // handles it, so back does not close this dialog even when must is false.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    private void initialView(View view) {

        TextView confirm = view.findViewById(R.id.confirm);
        TextView cancel = view.findViewById(R.id.cancelBt);
        TextView content = view.findViewById(R.id.content);
        //声明SpannableString对象，放入文字内容
        SpannableString spannableString = new SpannableString("欢迎您使用Raveland(电音领域）"
                + "平台服务（以下简称:本服务）。\n"
                +"请充分阅读《用户服务协议》和《用户信息及隐私保护政策》"
                +"本服务由示例数字传媒服务运营集团（“我们”）运营及管理。"
                + "在点击确认本协议之前，请您务必审慎阅读、充分理解本协议"
                + "(如果您未满18周岁，请在法定监护人的陪同下阅读本协议）各项条款，"
                + "特别是限制或免除责任条款、隐私保护政策、帐号规则、法律适用和争议解决条款（包括管辖条款）"
                + "，以及其它以加粗加黑和/或加下划线等显示形式提示您注意的重要条款，请务必重点查阅。"
                + "若您不同意本协议，则您有充分且完全的权利退出使用平台服务（但这并不妨碍您浏览平台中的商品信息），"
                + "您通过网络页面点击注册和/或实际使用平台服务的行为即视为您已阅读、理解并同意接受本协议，并受本协议约束。"
                + "如果您对本协议有任何的疑问、投诉、意见和建议，欢迎您通过本协议所附联系方式与我们沟通反馈，我们十分乐意为您解答。 "
                + "示例数字传媒服务运营集团（简称我们）作为Raveland（或电音领域）的运营者，依法保护用户个人信息及隐私。\n"
                + "为了给您提供缓存服务,我们会申请系统存储权限;\n"
                + "为了给您提供浏览服务和保障账号安全,我们会申请系统权限收集设备信息和地理位置.\n"
                + "为了实现分享、登录功能,我们使用了友盟的ShareSDK产品,此产品的隐私策略条款,可以参考<<ShareSDK隐私政策>>");

        // 设置SpannableString实现点击事件重写ClickableSpan的onClick方法
        spannableString.setSpan(new NoLineClickableSpan() {

            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Drops a tap that follows another too quickly, so one tap cannot open the page
                // twice.
                if (BaseClickUtils.isFastClick()) return;
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(R.color.transparent, null));
                    // Clearing the highlight color on the line above keeps the tapped range from
                    // staying shaded after the page opens.
                    X5BrowserActivity.Companion.toOpenNewPage(getContext(), ConstantJumpUrl.AGREEMENT_URL);
                }
            }

        }, 40, 48, 33);
        // This color span and the click span above share offsets 40 to 48, which cover 《用户服务协议》
        // with its brackets, because the text before it is 40 characters long. Any edit ahead of a
        // range shifts it, so all offsets must be recounted after such an edit.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t9, null)), 40, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new NoLineClickableSpan() {

            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (BaseClickUtils.isFastClick()) return;
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(R.color.transparent, null));
                    X5BrowserActivity.Companion.toOpenNewPage(getContext(), ConstantJumpUrl.PRIVACY_URL);
                }
            }

        }, 49, 62, 33);
        // Offsets 49 to 62 cover 《用户信息及隐私保护政策》, starting right after the 和 at index 48. The
        // literal 33 passed with each click span is the value of SPAN_EXCLUSIVE_EXCLUSIVE, the
        // same flag used here.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t9, null)), 49, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new NoLineClickableSpan() {

            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (BaseClickUtils.isFastClick()) return;
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(R.color.transparent, null));
                    // This third range opens a fixed external policy address rather than one of
                    // the ConstantJumpUrl pages.
                    X5BrowserActivity.Companion.toOpenNewPage(getContext(), "https://www.umeng.com/policy");
                }
            }

        }, 557, 573, 33);
        // Offsets 557 to 573 mark the third range near the end of the text; text appended after it
        // leaves them valid, but any change earlier in the string does not.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t9, null)), 557, 573, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setText(spannableString);
        // 使设置了点击事件的文字支持点击事件
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // Result 0 means confirm; the listener runs before dismiss and always gets an empty
        // content string from this dialog.
        confirm.setOnClickListener((v) -> {
            mListener.onSelect(0, "");
            dismiss();
        });
        cancel.setOnClickListener((v) -> {
            // Result 1 means decline, again followed by dismiss.
            mListener.onSelect(1, "");
            dismiss();
        });

    }

    /**
     * From this dialog, result is 0 or 1 depending on the button, and content is an empty string.
     */
    public interface AddSetUpListener{
        void onSelect(int result, String content);
    }
}
