/*
 * Declares an activity extending BaseActivity that adds no members of its own.
 */
package com.alrovio.android.valvavan.activity.community

import com.alrovio.android.valvavan.activity.BaseActivity

class CommunityAty : BaseActivity() {

}
