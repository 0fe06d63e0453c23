/*
 * Activity that only shows activity_contact. Callers start it through toOpenPage, which stores the
 * user ID under the extra_user_id key.
 */
package com.valvavan.timsdk.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valvavan.timsdk.BaseActivity
import com.valvavan.timsdk.R

class ContactActivity : BaseActivity() {

    companion object {
        const val TAG = "ContactActivity"
        private const val EXTRA_DATA = "extra_user_id"

        /**
         * A null userID is still stored as the extra.
         */
        fun toOpenPage(context: Context, userID: String?) {
            val intent = Intent(context, ContactActivity::class.java)
            context.startActivity(intent.putExtra(EXTRA_DATA, userID))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
    }
}
