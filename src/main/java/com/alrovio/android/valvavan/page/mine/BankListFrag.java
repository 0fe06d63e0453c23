package com.alrovio.android.valvavan.page.mine;

import com.alrovio.android.valvavan.db.BaseFragment;

/**
 * desc   : 银行卡列表
 */
public class BankListFrag extends BaseFragment {

}
