/*
 * Shows a search screen that looks up users and musicians for the typed text and shows both result
 * sets in one SearchUserAdapter. Pressing search or Enter resets both page counters and starts the
 * user query. When the first user page succeeds, it clears the old users and starts the first
 * musician query, so musicians are only refreshed after a successful user search. The adapter's
 * load-more callbacks raise the matching page counter and fetch that page. The page and size
 * fields are shared state that both loaders read when they send a request.
 */
package com.alrovio.android.valvavan.activity.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvavan.csly.net.BaseDataListResp
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.SearchUserAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicianSearchEntity
import com.alrovio.android.valvavan.net.api.entity.UserSearchEntity
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.UIUtils
import kotlinx.android.synthetic.main.activity_search_user.*

class SearchUserActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_user)

        findViewById<TextView>(R.id.buttonback).setOnClickListener {
            hintKeyBoards(et_search)
            finish()
        }

        // Clears the text and both lists but leaves the page counters as they are; they are reset
        // only when the next search starts.
        findViewById<ImageView>(R.id.ib_searchtext_delete).setOnClickListener {
            et_search.setText("")
            mAdapter?.clearUserData()
            mAdapter?.clearMusicianData()
        }

        mAdapter = SearchUserAdapter(this)
        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = LinearLayoutManager(this)
        mAdapter?.setListener(object: SearchUserAdapter.LoadMoreListener {

            override fun loadUser() {
                // The counter is raised before the request so loadUserData asks for the next page,
                // e.g. page 1 becomes 2 with 4 items per page.
                mPageUser += 1
                loadUserData()
            }

            override fun loadMusician() {
                mPageMusician += 1
                loadMusicianData()
            }

            override fun followUser(position: Int, isChecked: Boolean) {
                // The position indexes the adapter's userList; if that entry or its id is null,
                // nothing is sent or changed.
                mAdapter?.userList?.get(position)?.id?.let {
                    UIUtils.follow(this@SearchUserActivity, isChecked, it)
                    // The local followStatus is changed right after UIUtils.follow is called, not
                    // from its result: following adds 1 and unfollowing subtracts 1, so 0 becomes
                    // 1 or 1 becomes 0.
                    if (mAdapter?.userList?.get(position) != null) {
                        mAdapter?.userList?.get(position)!!.followStatus =
                            mAdapter?.userList?.get(position)!!.followStatus + if (isChecked) 1 else -1
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })

        et_search.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                // The delete button shows only when the text has a non-whitespace character, so "
                // " hides it just like an empty field.
                if (!s.isBlank() && s.isNotEmpty()) {
                    ib_searchtext_delete.visibility = View.VISIBLE
                } else {
                    ib_searchtext_delete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // The event is null for soft-keyboard actions, so Enter is checked through a safe call and
        // the search action is checked by id.
        et_search.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                // a new search starts again from the first page
                mPageUser = 1
                mPageMusician = 1
                loadUserData()
                hideSoftInputWindow(et_search)
            }

            // Returning false marks the action as not handled, so the editor's default handling
            // for it still runs.
            false
        }
    }

    // Hides the soft keyboard for the window that owns the given view; 0 passes no extra flags.
    private fun hintKeyBoards(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Pages count from 1, and each request asks for 4 items.
    private var mPageUser = 1
    private var mSizeUser = 4
    private var mPageMusician = 1
    private var mSizeMusician = 4
    private var mAdapter: SearchUserAdapter? = null

    private fun loadUserData(){
        // The text is read and trimmed when each request is sent, so a load-more page uses
        // whatever is in the field at that moment.
        CommonModel.searchUser(et_search.text.toString().trim(),mPageUser, mSizeUser) {
            result: Any?,
            code: Int,
            msg: String ->

            if (BaseResponse.isSuccessful(code)) {
                // Only the outer type is checked at runtime: the cast throws if result is not a
                // BaseDataListResp, but the element type is not verified.
                result as BaseDataListResp<UserSearchEntity>
                val data = result.data.list
                // Page 1 replaces the old users and chains the first musician page, so the two
                // lists refresh together after each new search.
                if (mPageUser == 1) {
                    mAdapter?.clearUserData()
                    loadMusicianData()
                }
                mAdapter?.addUserData(data, result.data.next)
            } else {
                ToastUtil.toastShortMessage(msg)
            }
        }
    }

    private fun loadMusicianData(){
        CommonModel.searchMusician(et_search.text.toString().trim(),mPageMusician, mSizeMusician) {
                result: Any?,
                code: Int,
                msg: String ->

            if (BaseResponse.isSuccessful(code)) {
                result as BaseDataListResp<MusicianSearchEntity>
                val data = result.data.list
                // Page 1 replaces the musician list; later pages are appended by addMusicianData.
                if (mPageMusician == 1) {
                    mAdapter?.clearMusicianData()
                }
                mAdapter?.addMusicianData(data, result.data.next)
            } else {
                ToastUtil.toastShortMessage(msg)
            }
        }
    }

    companion object {
        /**
         * Starts the screen with no extras; it needs no input and begins with an empty search.
         */
        fun toOpenNewPage(context: Context) {
            context.startActivity(Intent(context, SearchUserActivity::class.java))
        }
    }
}
