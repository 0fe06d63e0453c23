/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.alrovio.android.valvavan.entity;

public class CouPonEntity {
}
