/*
 * Keeps one Matrix that both places the image and transforms the seat outlines in onDraw, so
 * outlines stay on their tables while the map moves. Touches are ignored until enable; after that
 * pinch gestures scale the matrix, drags translate it, and taps are inverted through it before the
 * hit test against each seat's path. setClubSeats builds the paths and triggers a redraw.
 */
package com.alrovio.android.valvavan.activity.choose

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import com.alrovio.android.valvavan.entity.ClubSeats
import com.alrovio.android.valvavan.listener.OnClickPhotoListener

/**
 * A club's seat map: the map image with each table's outline drawn over it (free tables green,
 * taken ones gray). Once [enable]d it can be dragged and pinch-zoomed; a tap is mapped back to
 * map coordinates and hit-tested against the outlines.
 */
class PhotoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Maps map coordinates to view coordinates; every gesture changes it in place and reassigns it
     * to imageMatrix so the image follows.
     */
    private val mMatrix = Matrix()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var mSeats: List<ClubSeats> = emptyList()
    private var mListener: OnClickPhotoListener? = null
    private var mEnabled = false

    private val mScaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scaling about the fingers' focus point keeps the spot under them fixed.
            mMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = mMatrix
            return true
        }
    })

    private val mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Returning true from onDown is what lets the detector report the following scroll and
            // tap.
            mListener?.onTouch()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            mMatrix.postTranslate(-distanceX, -distanceY)
            imageMatrix = mMatrix
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // The inverse matrix turns view coordinates into map coordinates: after a 2x zoom with
            // no offset, a tap at (100, 50) becomes (50, 25).
            val point = floatArrayOf(e.x, e.y)
            val inverse = Matrix()
            mMatrix.invert(inverse)
            inverse.mapPoints(point)
            mListener?.onClick(point[0], point[1])
            // The first matching seat in list order wins where outlines overlap; seats without a
            // path never match.
            val seat = mSeats.firstOrNull { it.path?.let { p -> contains(p, point[0], point[1]) } == true }
            if (seat != null) mListener?.onClick(seat) else mListener?.unClick()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    /** Turns on dragging, zooming and tapping. */
    fun enable() {
        mEnabled = true
    }

    fun setClubSeats(seats: List<ClubSeats>) {
        // Paths are built before the list is stored, so onDraw and the hit test only see prepared
        // seats.
        seats.forEach { it.pointToPath(it.seatLocation) }
        mSeats = seats
        invalidate()
    }

    fun setOnClickListener(listener: OnClickPhotoListener) {
        mListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mEnabled) return super.onTouchEvent(event)
        mScaleDetector.onTouchEvent(event)
        // Scroll events are withheld during a pinch so a zoom does not also drag the map.
        if (!mScaleDetector.isInProgress) mGestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.concat(mMatrix)
        mSeats.forEach { seat ->
            val path = seat.path ?: return@forEach
            mPaint.color = if (seat.seatStatus == 0) Color.argb(96, 0, 200, 83) else Color.argb(96, 128, 128, 128)
            canvas.drawPath(path, mPaint)
        }
        canvas.restore()
    }

    private fun contains(path: android.graphics.Path, x: Float, y: Float): Boolean {
        val bounds = RectF()
        path.computeBounds(bounds, true)
        val region = Region()
        // The clip region spans the path's bounds cut to whole pixels, with one extra on the right
        // and bottom so truncation does not cut off the edge; the tap is also truncated to whole
        // pixels.
        region.setPath(path, Region(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt() + 1, bounds.bottom.toInt() + 1))
        return region.contains(x.toInt(), y.toInt())
    }
}
