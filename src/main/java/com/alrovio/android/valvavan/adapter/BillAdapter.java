/*
 * Binds a sticky-section list of bills. Each section header is a month summary (BillHeaderAdapter)
 * and each item is one bill entry (BillItemAdapter). The QMUI base adapter asks for header and
 * item holders through the two create methods, then calls the matching bind method with the
 * section that the position falls in.
 */
package com.alrovio.android.valvavan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;
import com.alrovio.android.valvavan.R;

public class BillAdapter extends QMUIDefaultStickySectionAdapter<BillHeaderAdapter, BillItemAdapter> {


    /**
     * These fields only point at the views of the row being bound. Each bind method overwrites
     * them before use, so they carry nothing from one row to the next.
     */
    private TextView tvTile,tvTime,tvCount;
    private TextView tvMonth,tvPay,tvInCome;
    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bill_head, parent, false);
        return new QMUIStickySectionAdapter.ViewHolder(view);
    }

    @Override
    protected void onBindSectionHeader(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<BillHeaderAdapter, BillItemAdapter> section) {
         tvMonth = holder.itemView.findViewById(R.id.month_tv);
         tvPay = holder.itemView.findViewById(R.id.pay_tv);
         tvInCome = holder.itemView.findViewById(R.id.income_tv);
        tvMonth.setText(section.getHeader().getTvMonth());
        // The pay and income strings appear exactly as given, after a fixed label and currency
        // sign; no number formatting happens here.
        tvPay.setText("支出：¥ "+section.getHeader().getTvPay());
        tvInCome.setText("收入：¥ "+section.getHeader().getTvInCome());
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill, parent, false);
        return new QMUIStickySectionAdapter.ViewHolder(view);
    }

    @Override
    protected void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<BillHeaderAdapter, BillItemAdapter> section, int itemIndex) {
       tvTile = holder.itemView.findViewById(R.id.title);
       tvTime = holder.itemView.findViewById(R.id.time);
       tvCount = holder.itemView.findViewById(R.id.count);
        // Stores the adapter position on the row view as its tag.
        holder.itemView.setTag(position);
       tvTile.setText(section.getItemAt(itemIndex).getTitle());
       tvTime.setText(section.getItemAt(itemIndex).getRdate());
       int num = section.getItemAt(itemIndex).getRcount();
       // Counts above zero get a plus sign, and anything else gets a minus and its absolute value,
       // so 30 shows +30 and -12 shows -12.
       tvCount.setText(num>0?"+"+num:"-"+Math.abs(num));
    }

}
