/*
 * Draws a vertical index of labels in equal-height rows and maps touches back to a row. The
 * touched row is kept in choose, which drives both the highlight colour in onDraw and the rule
 * that the listener fires only when the row changes. Lifting or cancelling the touch clears it,
 * and so does switching the entries through the setData methods, which also redraws.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * The letter bar beside the city list. Touching or sliding over it reports the letter under the
 * finger to the listener, once each time the letter changes. setData1/2/3 pick the entries:
 * history, hot and A-Z; hot and A-Z; A-Z only.
 */
class LetterListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String?)
    }

    private var letters: List<String> = LETTERS
    private var listener: OnTouchingLetterChangedListener? = null
    /**
     * Index of the highlighted entry; -1 when none is highlighted.
     */
    private var choose = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener?) {
        this.listener = listener
    }

    fun setData1() = setLetters(listOf(HISTORY, HOT) + LETTERS)

    fun setData2() = setLetters(listOf(HOT) + LETTERS)

    fun setData3() = setLetters(LETTERS)

    private fun setLetters(list: List<String>) {
        letters = list
        choose = -1
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        val itemHeight = height.toFloat() / letters.size
        for ((i, letter) in letters.withIndex()) {
            paint.color = if (i == choose) Color.parseColor("#BB9957") else Color.parseColor("#666666")
            // The rows share the height equally; subtracting half of ascent plus descent centers
            // each label vertically on its row middle.
            canvas.drawText(letter, width / 2f, itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Inverts the row layout: with 28 entries on a 560 px view, y = 130 gives 130 / 560 * 28 =
        // 6.5, which is row 6; a touch far enough outside the view gives an index outside the list
        // and is ignored.
        val index = if (height > 0) (event.y / height * letters.size).toInt() else -1
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                invalidate()
            }
            else -> if (index != choose && index in letters.indices) {
                choose = index
                listener?.onTouchingLetterChanged(letters[index])
                invalidate()
            }
        }
        // Consumes every event, the down included, so the view keeps receiving the whole slide.
        return true
    }

    companion object {
        private const val HISTORY = "历史"
        private const val HOT = "热门"
        private val LETTERS = ('A'..'Z').map { it.toString() }
    }
}
