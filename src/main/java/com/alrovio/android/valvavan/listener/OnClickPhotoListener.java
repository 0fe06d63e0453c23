/*
 * Photo interaction callbacks: coordinate click, touch, seat click, and click release.
 */
package com.alrovio.android.valvavan.listener;

import com.alrovio.android.valvavan.entity.ClubSeats;

public interface OnClickPhotoListener {
    void onClick(Float x, Float y);
    void onTouch();
    void onClick(ClubSeats clubSeats);
    void unClick();
}
