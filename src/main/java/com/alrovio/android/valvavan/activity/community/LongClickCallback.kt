/*
 * One instance per long-pressed comment, holding that comment's id; choosing from its popup sends
 * the deletion, with the result handled by a callback on the detail screen.
 */
package com.alrovio.android.valvavan.activity.community

import android.view.View
import com.tencent.uikit.component.PopupList
import com.alrovio.android.valvavan.net.model.CircleModel

class LongClickCallback(
    private val commentId : Long,
    private val aty : CommunityDetailAty
) : PopupList.PopupListListener {
    override fun showPopupList(adapterView: View, contextView: View, contextPosition: Int): Boolean {
        // Returning true lets the popup show for every long-pressed comment.
        return true
    }

    override fun onPopupListClick(contextView: View, contextPosition: Int, position: Int) {
        // The popup's item position is ignored: any click deletes this listener's comment.
        CircleModel.deleteComment(commentId, CommunityDetailAtyDeleteCommentCallback(aty))
    }
}
