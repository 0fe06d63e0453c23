/*
 * Holds a single title string, with no other state or behavior.
 */
package com.alrovio.android.valvavan.entity;

public class MyFavoriteEntity {
    public String title;
}
