/*
 * Side or sides of a view that carry a drawable; NONE means neither.
 */
package com.alrovio.android.valvavan.widget

enum class DrawablePositions {
    NONE,
    LEFT,
    RIGHT,
    BOTH
}
