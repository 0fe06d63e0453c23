/*
 * Builds share links for app content and shows bottom-sheet pickers that send them either to an
 * in-app conversation or to an external platform through the Umeng share library. The dialogs map
 * a tapped row to a platform index. shareWeb turns that index into a SHARE_MEDIA via getType, and
 * turns the content kind into a URL via the private getShareType. The public getShareType(String)
 * maps such a URL back to its kind number. The base URL and invitation code are read from shared
 * preferences on each call.
 */
package com.tencent.uikit.utils

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvavan.csly.adapter.BottomShareDialogAdapter
import com.valvavan.csly.entity.ShareEntity
import com.valvavan.csly.entity.StringIntEntity
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseDialogUtils
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.valvavan.timsdk.R
import com.tencent.uikit.base.SelectConversationActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.Serializable

object ShareUtil {
    /**
     * Maps a dialog row index to a platform: 0 and 1 both give WEIXIN, 2 gives WEIXIN_CIRCLE, 3
     * gives SINA and 4 gives QQ. Any other value falls back to WEIXIN.
     */
    private fun getType(type:Int):SHARE_MEDIA{

        when(type){
            0->{
                return SHARE_MEDIA.WEIXIN
            }
            1->{
                return SHARE_MEDIA.WEIXIN
            }
            2->{
                return SHARE_MEDIA.WEIXIN_CIRCLE
            }
            3->{
                return SHARE_MEDIA.SINA
            }
            4->{
                return SHARE_MEDIA.QQ
            }
          else->{
                return SHARE_MEDIA.WEIXIN
            }
        }
    }


    /**
     * Builds the link for a content kind from the base URL, a kind-specific path containing
     * contentId, and the invitation code as the c query parameter. For example, type 2 with id 42
     * and code AB gives the base followed by "nightclub/42?c=AB".
     */
    private fun getShareType(context: Activity,type: Int, contentId: String, title:String, invitationCode:String): String {
        // A non-empty stored h5_url preference overrides the built-in base. Because paths are
        // appended directly, the stored value has to end with a slash, as the default does.
        val h5Url= if(!TextUtils.isEmpty(BaseSharedPreferenceUtils.getData(context, "h5_url", "").toString()))
            BaseSharedPreferenceUtils.getData(context, "h5_url", "").toString()
        else
            "https://h5.partyhub.example/"




        return when (type) {
            // Kind 0 ignores contentId and points at the download page.
            0->{
                h5Url+"download?c="+invitationCode
            }
            1->{
                h5Url+"guide/${contentId}?c="+invitationCode
            }
            2->{
                h5Url+"nightclub/${contentId}?c="+invitationCode
            }
            3->{
                h5Url+"activity/${contentId}?c="+invitationCode
            }
            4->{
                h5Url+"group/${contentId}?c="+invitationCode
            }
            5->{
                h5Url+"group/${contentId}?type=music&c="+invitationCode
            }
            6->{
                h5Url+"music/${contentId}?c="+invitationCode
            }
            7->{
                h5Url+"musician/${contentId}?c="+invitationCode
            }
            8->{
                h5Url+"social/${contentId}?c="+invitationCode
            }
            9->{
                h5Url+"brand/${contentId}?c="+invitationCode
            }
            10->{
                h5Url+"guide/${contentId}?type=news&c="+invitationCode
            }

            // Kind 11 takes the name between the first 「 and the first 」 in the title, so the
            // title must contain both in that order. For example, the title "Join 「Jazz」" gives
            // the name "Jazz", which is appended as-is.
            11->{
                val f = title.indexOf("「") + 1;
                val l = title.indexOf("」");
                val name = title.substring(f, l);
                h5Url+"club-chat/${contentId}?name="+name+"&c="+invitationCode
            }

            else->{
                h5Url+"brand/${contentId}?c="+invitationCode
            }
        }


    }

    /**
     * Inverts the link builder by returning the kind number for a URL through substring tests, and
     * the order of the tests matters. A music-group link such as "group/7?type=music&c=X" also
     * contains "group/", so it must hit the "?type=music" test first to give 5 rather than 4.
     * Likewise, "?type=news" is tested before "guide/" so that it gives 10.
     */
    fun getShareType(type: String): Int {
        return when {
            type.contains("nightclub/")->{
                2
            }
            type.contains("activity/")->{
                3
            }
            type.contains("?type=music")->{
                5
            }
            type.contains("group/")->{
                4
            }
            type.contains("music/")->{
                6
            }
            type.contains("musician/")->{
                7
            }
            type.contains("social/")->{
                8
            }
            type.contains("brand/")->{
                9
            }
            type.contains("?type=news")->{
                10
            }
            type.contains("guide/")->{
                1
            }
            type.contains("club-chat/")->{
                11
            }
            else->{
                0
            }
        }
    }


    /**
     * shareType selects the link kind and type selects the platform index. The invitation code is
     * read from preferences, with an empty string as the default.
     */
    fun shareWeb(context: Activity,title:String,content:String?, id:String,cover:String?,shareType:Int,type:Int){

        val web = UMWeb(getShareType(context, shareType, id, title, BaseSharedPreferenceUtils.getData(context, "invitationCode", "").toString()))
        web.title = title//标题
        // Without a cover URL the app logo drawable is used as the thumbnail, and a null content
        // becomes an empty description.
        if (cover!=null)
            web.setThumb(UMImage(context, cover))  //缩略图
       else
           web.setThumb(UMImage(context, R.drawable.ic_logo_back))
        if (content!=null)
            web.description = content
        else
            web.description= ""
        ShareAction(context).setPlatform(getType(type))
            .withMedia(web)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA){}

                override fun onResult(share_media: SHARE_MEDIA){}

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable?){
                    throwable?.localizedMessage?.let { ToastUtil.toastShortMessage(it) }
                }


                override fun onCancel(share_media: SHARE_MEDIA){}
            }).share()
    }




    /**
     * Shows five rows. Row 0 opens SelectConversationActivity, and rows 1 to 4 go to shareWeb with
     * the row index as the platform, so 微信 maps to WEIXIN, 朋友圈 to WEIXIN_CIRCLE, 微博 to SINA and QQ
     * to QQ.
     */
    fun showShareDialog(context: Activity,title:String,content:String?, id:Any,cover:String?,shareType:Int){
        // The entity is built before the dialog so the in-app branch can pass it as the "data"
        // extra that SelectConversationActivity.onCreate requires. The id is converted to a string
        // here and again for shareWeb.
        val shareEntity = ShareEntity()
        shareEntity.title = title
        shareEntity.content = content
        shareEntity.id = id.toString()
        shareEntity.cover = cover
        shareEntity.shareType = shareType
        shareEntity.invitationCode = BaseSharedPreferenceUtils.getData(context, "invitationCode", "").toString()



        // The inflated sheet must contain views with the ids cancel and recyclerview; the cancel
        // view only dismisses the sheet.
        val bottomView: View = LayoutInflater.from(context).inflate(R.layout.dialog_community_more, null, false)
        val myDialog = BaseDialogUtils.newBottomWindow(context, bottomView)
        bottomView.findViewById<View>(R.id.cancel).setOnClickListener { myDialog.dismiss() }
        val rv: RecyclerView = bottomView.findViewById(R.id.recyclerview)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = BottomShareDialogAdapter(context)
        val dataList: MutableList<StringIntEntity> = ArrayList()
        dataList.add(StringIntEntity("Partyhub", R.drawable.ic_share_app))
        dataList.add(StringIntEntity("微信", R.drawable.ic_share_wx))
        dataList.add(StringIntEntity("朋友圈", R.drawable.ic_share_wxf))
        dataList.add(StringIntEntity("微博", R.drawable.ic_share_wb))
        dataList.add(StringIntEntity("QQ", R.drawable.ic_share_qq))
        // Row order is significant, because the click position is the platform index that getType
        // expects.
        adapter.data = dataList
        rv.adapter = adapter
        adapter.setItemClickItemListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // The sheet is dismissed before either branch starts.
                myDialog.dismiss()

                // The first entry shares inside the app to a chat conversation
                if (position==0){
                    context.startActivity(Intent(context, SelectConversationActivity::class.java).putExtra("data",shareEntity as Serializable))
                }else{
                    shareWeb(context, title, content, id.toString(), cover, shareType, position)
                }

            }
        })
        myDialog.show()
    }

    /**
     * Shows the same sheet without the in-app row, so the four platform rows each sit one position
     * lower.
     */
    fun showShareAppDialog(context: Activity,title:String,content:String?, id:String,cover:String?,shareType:Int){
        val shareEntity = ShareEntity()
        shareEntity.title = title
        shareEntity.content = content
        shareEntity.id = id
        shareEntity.cover = cover
        shareEntity.shareType = shareType
        shareEntity.invitationCode = BaseSharedPreferenceUtils.getData(context, "invitationCode", "").toString()



        val bottomView: View = LayoutInflater.from(context).inflate(R.layout.dialog_community_more, null, false)
        val myDialog = BaseDialogUtils.newBottomWindow(context, bottomView)
        bottomView.findViewById<View>(R.id.cancel).setOnClickListener { myDialog.dismiss() }
        val rv: RecyclerView = bottomView.findViewById(R.id.recyclerview)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = BottomShareDialogAdapter(context)
        val dataList: MutableList<StringIntEntity> = ArrayList()
        dataList.add(StringIntEntity("微信", R.drawable.ic_share_wx))
        dataList.add(StringIntEntity("朋友圈", R.drawable.ic_share_wxf))
        dataList.add(StringIntEntity("微博", R.drawable.ic_share_wb))
        dataList.add(StringIntEntity("QQ", R.drawable.ic_share_qq))
        adapter.data = dataList
        rv.adapter = adapter
        adapter.setItemClickItemListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                myDialog.dismiss()

                // Adding 1 realigns positions with getType: row 0 (微信) becomes 1 for WEIXIN, and
                // row 3 (QQ) becomes 4 for QQ.
                shareWeb(context, title, content, id, cover, shareType, position+1)

            }
        })
        myDialog.show()
    }
}
