// Stand-in for the UnionPay payment plugin (com.unionpay, a local jar no registry serves; it needs the UnionPay app):
// no payment can be made here, so an order stays unpaid: startPay starts nothing and says so by its return value.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    /** UnionPay's payment app is not on this device. */
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        // Never starts a payment, unlike UnionPay's, which opens its payment app when it is
        // installed.
        return PLUGIN_NOT_FOUND;
    }
}
