package com.alrovio.android.valvavan.activity.choose

/**
 * Receives rotation gestures as an angle and its pivot point.
 */
interface OnRotateListener {
    /**
     * listener rotate callback.
     *
     * @param degrees rotate degrees.
     * @param focusX  rotate focus x coordinate on view.
     * @param focusY  rotate focus y coordinate on view.
     */
    fun onRotate(degrees: Float, focusX: Float, focusY: Float)
}
