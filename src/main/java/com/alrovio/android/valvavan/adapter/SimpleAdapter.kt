/*
 * Supplies one image row per string in a list to an AdapterView, passing each string and the row's
 * ImageView to GlideLoader.loadImage. The three lateinit fields are filled together by the
 * SimpleAdapter(context, images) method, and reading any of them earlier throws
 * UninitializedPropertyAccessException. getView inflates item_images only when no recycled view is
 * offered and keeps a ViewHolder in the view's tag so later calls skip the lookup.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.utils.GlideLoader

class SimpleAdapter : BaseAdapter() {


    lateinit var mInflater: LayoutInflater
    lateinit var context: Context
    /**
     * Assignment keeps the caller's list itself, not a copy; this class never calls
     * notifyDataSetChanged, so the caller must do so after changing it.
     */
    lateinit var mData: List<String>

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any {
        return mData.get(position)
    }

    /**
     * The id is just the position, so ids move when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder;
        var view: View;
        // A recycled view is assumed to come from this method, so its tag is always a ViewHolder
        // and the cast holds.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_images, null, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView;
            holder = view.tag as ViewHolder
        }
        //注意：这块这样写是基于Glide图片加载，如果你说用Fresco，那就需要看官方文档进行使用了
        holder.image?.let { GlideLoader.loadImage(context, mData.get(position), it) }
        return view
    }

    /**
     * If the view is null or the layout lacks item_image, image stays null and getView skips
     * loading.
     */
    private class ViewHolder(view: View?) {
        var image: ImageView? = null

        init {
            image = view?.findViewById(R.id.item_image)
        }
    }

     // Has to be called before the adapter is used: sets context, data and inflater
     fun SimpleAdapter(context: Context, images: List<String>) {
         this.context = context
         this.mData = images
         this.mInflater = LayoutInflater.from(context)
     }
}
