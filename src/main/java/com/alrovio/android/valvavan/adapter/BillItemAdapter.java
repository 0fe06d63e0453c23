/*
 * Wraps a BillEntity as a QMUI section item so that it can be diffed; it adds no fields of its
 * own.
 */
package com.alrovio.android.valvavan.adapter;

import com.qmuiteam.qmui.widget.section.QMUISection;
import com.alrovio.android.valvavan.entity.BillEntity;

public class BillItemAdapter extends BillEntity implements QMUISection.Model<BillItemAdapter> {

    public BillItemAdapter(String bll_id, String id, int rcount, String rdate, String title) {
        super(bll_id, id, rcount, rdate, title);

    }

    @Override
    public BillItemAdapter cloneForDiff() {
        return new BillItemAdapter(bll_id,id,rcount,rdate,title);
    }

    @Override
    public boolean isSameItem(BillItemAdapter other) {
        // Two items are the same when both bll_id and id match, so neither may be null.
        return bll_id.equals(other.bll_id)&&id.equals(other.id);
    }

    @Override
    public boolean isSameContent(BillItemAdapter other) {
        return true;
    }
}
