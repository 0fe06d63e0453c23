/*
 * Shows the user's picked media in a grid with a trailing "add" cell. getItemCount adds one cell
 * while the list is below selectMax and the media type is not video, and getItemViewType marks the
 * cell at index list.size() as TYPE_CAMERA. Binding turns that cell into an add button that calls
 * onAddPicClickListener, and every other cell into a thumbnail with a delete button. The thumbnail
 * comes from the cut, compressed or original path. The media list is shared state: setList
 * replaces it without notifying, while delete, remove and the delete button shrink it.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.listener.OnItemLongClickListener;
import com.alrovio.android.valvavan.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * TYPE_CAMERA is the add cell and TYPE_PICTURE is a media cell; they are chosen by position,
     * not by the media itself.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    public static final String TAG = "PictureSelector";
    private final LayoutInflater mInflater;
    // The selected picture data source
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Cap on picked items; once the list holds this many, the add cell is no longer counted.
     */
    private int selectMax = 9;
    // Customize the Item click event, using the callback method
    private OnItemClickListener mItemClickListener;

    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * When this equals PictureMimeType.ofVideo(), the add cell is never counted and delete buttons
     * are not wired.
     */
    private int type = PictureMimeType.ofImage();

    public GridImageAdapter(Context context
            , onAddPicClickListener mOnAddPicClickListener) {
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    /**
     * Guards against NO_POSITION and out-of-range indexes. The removal notice is followed by a
     * range change so that later cells rebind with their shifted positions. Any exception is
     * printed and swallowed.
     */
    public void delete(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setMediaType(int meidaType) {
        this.type = meidaType;
    }

    /**
     * Stores the caller's list by reference without notifying, so the caller must refresh the
     * views, and removals made here also change the caller's list.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * Returns a fresh empty list instead of null when no list is set.
     */
    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Unlike delete, this sends no notification, so the caller must refresh the views itself.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: selectMax 9 with 3 images gives 4 cells, the last being the add cell; with 9
        // images it gives 9 cells and no add cell.
        if (list.size() < selectMax && type != PictureMimeType.ofVideo()) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position == list.size() is the add cell; when getItemCount leaves that cell out, no
        // position reaches it and every cell is TYPE_PICTURE.
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.gv_filter_image, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * is it show add image
     */
    private boolean isShowAddItem(int position) {
        // Both branches give list.size(), so the add cell is the one just past the last media
        // item.
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    private boolean isVideo() {
        return type == PictureMimeType.ofVideo();
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // This local `type` holds the view type and hides the media-type field; isVideo() still
        // reads the field.
        int type = getItemViewType(position);
        // The add cell hides the delete button with INVISIBLE, so the button keeps its space in
        // the layout.
        if (type == TYPE_CAMERA && !isVideo()) {
            viewHolder.mImg.setImageResource(R.drawable.ic_add_image);
            viewHolder.mImg.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
            viewHolder.mIvDel.setVisibility(View.INVISIBLE);
        } else {
            if (!isVideo()) {
                viewHolder.mIvDel.setVisibility(View.VISIBLE);
                viewHolder.mIvDel.setOnClickListener(v -> {
                    // The position is read at click time rather than captured at bind, because
                    // earlier removals shift this cell's index.
                    int index = viewHolder.getAdapterPosition();
                    // Prevent duplicate click records index = RecyclerView.NO_POSITION
                    if (index != RecyclerView.NO_POSITION && list.size() > index) {
                        list.remove(index);
                        notifyItemRemoved(index);
                        notifyItemRangeChanged(index, list.size());
                    }
                });
            }

            LocalMedia media = list.get(position);
            // A null entry or empty path returns before any image or listener is set, so the cell
            // keeps what an earlier binding left.
            if (media == null || TextUtils.isEmpty(media.getPath())) {
                return;
            }
            int chooseModel = media.getChooseModel();

            String thumbnailItemPath;
            // Cut only uses the cut path; compressed, whether cut or not, uses the compressed
            // path; otherwise the original path is used. The second test is already met by
            // isCompressed() alone.
            if (media.isCut() && !media.isCompressed()) {
                // cut、no compress
                thumbnailItemPath = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // compress、Or it has been cut and compressed
                thumbnailItemPath = media.getCompressPath();
            } else {
                // no cut、no compress
                thumbnailItemPath = media.getPath();
            }
            // Audio items show a fixed placeholder instead of loading a thumbnail.
            if (chooseModel == PictureMimeType.ofAudio()) {
                viewHolder.mImg.setImageResource(R.drawable.picture_audio_placeholder);
            } else {
                Context c = viewHolder.itemView.getContext();
                // Only an original, untouched path that PictureMimeType treats as content is
                // passed to Glide as a Uri; cut or compressed paths go through as plain strings.
                boolean isContent = PictureMimeType.isContent(thumbnailItemPath) && !media.isCut() && !media.isCompressed();
                GlideLoader.INSTANCE.loadImage(c, isContent ? Uri.parse(thumbnailItemPath) : thumbnailItemPath, viewHolder.mImg);
            }

            // Click and long-click listeners are attached only if they were set before this
            // binding. They pass the live adapter position, which may be NO_POSITION, straight on.
            if (mItemClickListener != null) {
                viewHolder.itemView.setOnClickListener(v -> {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    mItemClickListener.onItemClick(v, adapterPosition);

                });
            }
            if (mItemLongClickListener != null) {
                viewHolder.itemView.setOnLongClickListener(v -> {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    mItemLongClickListener.onItemLongClick(viewHolder
                            , adapterPosition, v);
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                });
            }
        }
    }

    private OnItemLongClickListener mItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void setItemLongClickListener(OnItemLongClickListener l) {
        mItemLongClickListener = l;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView mImg;
        ImageView mIvDel;
        TextView tvDuration;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Called when the add cell is tapped.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
