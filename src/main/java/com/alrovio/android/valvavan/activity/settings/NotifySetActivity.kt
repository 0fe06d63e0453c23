/*
 * Lets the user switch five kinds of push notification on or off, and each switch maps to one
 * boolean of a NotifySetEntity. onCreate loads the saved settings, which set the switches once
 * they arrive. After that, every switch change writes its flag into that entity and sends the
 * whole entity back to the server.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import com.valvavan.csly.entity.NotifySetEntity
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava

class NotifySetActivity : BaseActivity(){

    /**
     * Stays null until getNotifySet succeeds, so switch changes made before then are neither
     * recorded nor uploaded.
     */
    private var mData: NotifySetEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_settings)
        initActionBar()
        loadData()
        // Each listener updates one field and then uploads all five flags together, not just the
        // changed one.
        findViewById<SwitchCompat>(R.id.sw1).setOnCheckedChangeListener { compoundButton, b ->
            mData?.isIsEnableOfficial = b
            uploadData()
        }
        findViewById<SwitchCompat>(R.id.sw2).setOnCheckedChangeListener { compoundButton, b ->
            mData?.isIsEnableNightclubAndMusicFestival = b
            uploadData()
        }
        findViewById<SwitchCompat>(R.id.sw3).setOnCheckedChangeListener { compoundButton, b ->
            mData?.isIsEnableFollow = b
            uploadData()
        }
        findViewById<SwitchCompat>(R.id.sw4).setOnCheckedChangeListener { compoundButton, b ->
            mData?.isIsEnableUp = b
            uploadData()
        }
        findViewById<SwitchCompat>(R.id.sw5).setOnCheckedChangeListener { compoundButton, b ->
            mData?.isIsEnableCommentAndReply = b
            uploadData()
        }
    }



    private fun initActionBar() {

        findViewById<CommonActionBar>(R.id.toolbar).onBack {
            it.setOnClickListener { finish() }
        }
        findViewById<CommonActionBar>(R.id.toolbar).onTitle("新消息推送") {

        }
        findViewById<CommonActionBar>(R.id.toolbar).hideIcon()
    }

    private fun loadData(){
        showProgressDialog()
        UserModel.getNotifySet{ resp, code, message ->
            dismissProgressDialog()
            if(BaseResponse.isSuccessful(code)){
                // Needs a non-null resp, because the !! throws otherwise. A conversion that yields
                // null leaves mData and the switches unchanged.
                val entity = RespToJava.converterToBaseResp(resp!!,code) as NotifySetEntity?
                entity?.let {
                    mData = it
                    findViewById<SwitchCompat>(R.id.sw1).isChecked = it.isIsEnableOfficial
                    findViewById<SwitchCompat>(R.id.sw2).isChecked = it.isIsEnableNightclubAndMusicFestival
                    findViewById<SwitchCompat>(R.id.sw3).isChecked = it.isIsEnableFollow
                    findViewById<SwitchCompat>(R.id.sw4).isChecked = it.isIsEnableUp
                    findViewById<SwitchCompat>(R.id.sw5).isChecked = it.isIsEnableCommentAndReply
                }
            }
        }
    }

    private fun uploadData(){
        // Shows the progress dialog only when there is data to send, and the callback closes it
        // whatever the response code.
        mData?.let {
            showProgressDialog()
            UserModel.notifySet(it){ resp, code, message ->
                dismissProgressDialog()
                BaseResponse.isSuccessful(code)
            }
        }
    }
}
