/*
 * Shows a centered dialog where the user picks a setup mode from a two-column grid, ticks an
 * agreement box and confirms. The agreement sentence carries a colored, clickable span that opens
 * the agreement page in the in-app X5 browser. On confirm, the adapter's checked id is tested
 * first and then the checkbox. Only when both pass is the choice handed to the listener given to
 * the constructor and the dialog dismissed; otherwise a toast explains what is missing.
 */
package com.alrovio.android.valvavan.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvavan.csly.view.dialog.BaseDialogFragment;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.adapter.SetUpAdapter;
import com.alrovio.android.valvavan.utils.ToastUtils;
import com.alrovio.android.valvavan.widget.NoLineClickableSpan;
import com.alrovio.android.valvavan.x5.ConstantJumpUrl;
import com.alrovio.android.valvavan.x5.X5BrowserActivity;

public class SetUpTypeDialog extends BaseDialogFragment {

    private AddSetUpListener mListener;

    /**
     * The listener must be non-null, because the confirm handler calls it without a check.
     */
    public SetUpTypeDialog(AddSetUpListener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's own root size is not applied; the window
        // width is set below instead.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_add_setup, null, false);
        initialView(view);
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(view);
        // Touches outside do not close the dialog, but the back key still cancels it because
        // cancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 80% of the screen width, so a 1080 px wide display gives an 864 px dialog.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        window.setAttributes(lp);
        return dialog;
    }


    private void initialView(View view) {
        RecyclerView mSelectRecycler = view.findViewById(R.id.recycle_view);
        TextView  conform= view.findViewById(R.id.confirm);
        TextView  mProtocol = view.findViewById(R.id.protocol);
        CheckBox  mCheckbox = view.findViewById(R.id.checkbox);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mSelectRecycler.setLayoutManager(gridLayoutManager);
        SetUpAdapter mSetUpAdapter = new SetUpAdapter(requireActivity());
        mSelectRecycler.setAdapter(mSetUpAdapter);
        // Indices 9 to 23 used below cover the 14 characters from the opening bracket to the end
        // of this 23-character text, so both spans must be moved if the text changes, or setSpan
        // throws when the end passes the length.
        final SpannableString str = new SpannableString("发起组局即表示同意《RAVELAND组局协议》");
        str.setSpan(new NoLineClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.transparent));
                    X5BrowserActivity.Companion.toOpenNewPage(requireContext(), ConstantJumpUrl.GROUP_URL);
                }
            }
        }, 9, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //特定文字超链接
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t9, null)), 9, 23,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字颜色
        mProtocol.setText(str);
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        conform.setOnClickListener(view1 -> {
            // A negative id means no grid item is selected, so the toast at the else branch is
            // shown instead.
            int id = mSetUpAdapter.getCheckedId();
            if (id >= 0) {
                if (mCheckbox.isChecked()) {
                    // Passes the adapter's current string as the listener's second argument.
                    mListener.onSelect(id, mSetUpAdapter.getStr());
                    this.dismiss();
                } else {
                    ToastUtils.INSTANCE.showMsg(requireContext(), "请阅读和勾选组局协议");
                }

            } else {
                ToastUtils.INSTANCE.showMsg(requireContext(), "请选择组局方式");
            }

        });
    }

    /**
     * Receives the checked id and the adapter's string when the user confirms.
     */
    public interface AddSetUpListener {
        void onSelect(int id, String address);
    }

}
