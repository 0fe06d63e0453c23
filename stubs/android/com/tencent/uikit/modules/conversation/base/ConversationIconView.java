// Stand-in for TUIKit's conversation avatar (com.tencent.uikit.modules.conversation.base, a local Tencent UI module no
// registry serves): an image view that draws a single image set on it, or a grid of the members' avatars from
// setIconUrls (loaded with Glide), clipped to rounded corners of the set radius.
package com.tencent.uikit.modules.conversation.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class ConversationIconView extends AppCompatImageView {
    private static final int MAX_ICONS = 9;

    private List<Object> iconUrls = new ArrayList<>();
    private Bitmap[] icons = new Bitmap[0];
    private int radius;
    private int generation;
    private final Path clip = new Path();
    private final Rect cell = new Rect();

    public ConversationIconView(Context context) {
        super(context);
    }

    public ConversationIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<Object> getIconUrls() {
        return iconUrls;
    }

    /** Up to nine avatars, drawn in a 2x2 grid for up to four and a 3x3 grid above. */
    public void setIconUrls(List<Object> urls) {
        iconUrls = urls == null ? new ArrayList<>() : urls;
        super.setImageDrawable(null);
        final int count = Math.min(iconUrls.size(), MAX_ICONS);
        final int current = ++generation;
        icons = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            final int index = i;
            Glide.with(getContext()).asBitmap().load(iconUrls.get(i)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (current != generation) return;
                    icons[index] = resource;
                    invalidate();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /** A single image replaces the avatar grid. */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null && icons != null) {
            generation++;
            icons = new Bitmap[0];
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        if (icons.length == 0) {
            super.onDraw(canvas);
            return;
        }
        int columns = icons.length <= 1 ? 1 : icons.length <= 4 ? 2 : 3;
        int w = getWidth() / columns, h = getHeight() / columns;
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] == null) continue;
            int x = (i % columns) * w, y = (i / columns) * h;
            cell.set(x, y, x + w, y + h);
            canvas.drawBitmap(icons[i], null, cell, null);
        }
    }
}
