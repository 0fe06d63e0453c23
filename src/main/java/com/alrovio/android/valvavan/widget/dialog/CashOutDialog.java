/*
 * Shows a dialog listing the user's bank cards for cash-out, with a close icon and a row that
 * opens the add-card screen. onCreateDialog builds the view, then onActivityCreated wires the
 * adapter and requests the card list with the stored token. Each reply replaces the dialog's own
 * list, which is then copied into the adapter. A row tap hands that card to the optional listener
 * set through setItemClickListener, and the dialog does not dismiss itself on a row tap.
 */
package com.alrovio.android.valvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvavan.csly.view.dialog.BaseDialogFragment;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.settings.AddBankCardAty;
import com.alrovio.android.valvavan.entity.BankCardEntity;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.utils.ComponentUtils;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * 提现弹窗
 */
public class CashOutDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "CashOutDialog";

    private ImageView mClose;
    private ListView mBankListView;
    private RelativeLayout mAddBankLayout;
    private BankListAdapter mAdapter;
    /**
     * Row taps index into this list by position; it stays aligned with the adapter's copy because
     * every refresh passes the whole list to setData.
     */
    private List<BankCardEntity> mList = new ArrayList<>();
    /**
     * Optional; while null, row taps do nothing.
     */
    private ItemClickListener mItemClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.cash_out_dialog_layout, null, false);
        initialView(view);

        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        // MATCH_PARENT width with WRAP_CONTENT height lets the content fill the dialog's width
        // while growing only as tall as the list needs.
        dialog.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before the request starts, since the reply callback calls
        // mAdapter.setData; mBankListView is already bound because onCreateDialog runs earlier in
        // the fragment lifecycle.
        initAdapter();
        getBankList();
    }

    private void initAdapter() {
        mAdapter = new BankListAdapter(getActivity());
        mAdapter.setData(mList);
        mBankListView.setAdapter(mAdapter);
        mBankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    // Reads the dialog's list rather than the adapter's copy; after each setData
                    // both hold the same cards in the same order.
                    BankCardEntity entity = mList.get(position);
                    mItemClickListener.onItemClick(entity);
                }
            }
        });
    }

    private void getBankList() {
        String token = SharePreferenceUtil.INSTANCE.getToken();
        // Passes the token read from preferences plus the fixed strings "0" and "15"; the callback
        // receives the raw data, a code and a message.
        UserModel.INSTANCE.getBankList(token, "0", "15", new Function3<Object, Integer, String, Unit>() {
            @Override
            public Unit invoke(Object data, Integer code, String msg) {
                // Converts the raw reply using its code; a null result is treated as no cards.
                List<BankCardEntity> bankList = RespToJava.INSTANCE.converterToBaseListResp(data, code);
                // Clearing first makes each reply replace the list instead of appending to it, so
                // a null reply leaves the dialog showing no cards.
                mList.clear();
                if (bankList != null) {
                    mList.addAll(bankList);
                }
                mAdapter.setData(mList);
                return null;
            }
        });
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    protected Bundle getSafeArgument() {
        return ComponentUtils.getSafeArguments(this);
    }

    private void initialView(View view) {
        mClose = view.findViewById(R.id.icon_close);
        mBankListView = view.findViewById(R.id.list_view);
        mAddBankLayout = view.findViewById(R.id.add_bank_layout);
        mClose.setOnClickListener(this);
        mAddBankLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.icon_close) {
            // dismissAllowingStateLoss does not throw if the host has already saved its state.
            dismissAllowingStateLoss();
        } else if (resId == R.id.add_bank_layout) {
            // Opens the add-card screen and closes this dialog, so the list is not refreshed here;
            // showing the dialog again loads the cards anew.
            startActivity(new Intent(getActivity(), AddBankCardAty.class));
            dismissAllowingStateLoss();
        }
    }

    public interface ItemClickListener{
        void onItemClick(BankCardEntity entity);
    }

    /**
     * Keeps its own copy of the cards, so later changes to a caller's list reach the rows only
     * through setData.
     */
    public static class BankListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private List<BankCardEntity> mList = new ArrayList<>();

        public BankListAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public void setData(List<BankCardEntity> data) {
            // A null list is ignored and keeps the current rows, while an empty list clears them.
            if (data != null) {
                mList.clear();
                mList.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates and looks up child views only for new rows; recycled rows reuse the Holder
            // stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_cash_out_dialog_bank_list, null);
                holder = new Holder();
                holder.icon = (ImageView) convertView.findViewById(R.id.bank_icon);
                holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selected_icon);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            BankCardEntity entity = (BankCardEntity) getItem(position);
            if (!TextUtils.isEmpty(entity.ico)) {
                GlideLoader.INSTANCE.loadImage(mContext, entity.ico, holder.icon);
            }
            String cardNo = entity.card_no;
            // Only the last four characters are kept when the number is longer than four:
            // "6222021234567890" becomes "7890", while "1234" or an empty value is used as is.
            if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 4) {
                cardNo = cardNo.substring(cardNo.length() - 4);
            }
            // For example, bank name "X银行", type "储蓄卡" and a number ending 7890 give
            // "X银行储蓄卡（7890）" with full-width brackets.
            holder.bankName.setText(entity.bank_name + entity.card_type + "（" + cardNo + "）");
            // INVISIBLE rather than GONE keeps the check icon's space, so names line up whether or
            // not a card is selected.
            holder.selectedIcon.setVisibility(entity.is_selected ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }


        class Holder {
            ImageView icon;
            TextView bankName;
            ImageView selectedIcon;
        }
    }
}
