/*
 * Result holder with a code string, a message and an int is_ok flag.
 */
package com.alrovio.android.valvavan.entity;

public class OrderInfoEntity {
    public String code;
    public String msg;
    public int is_ok;

}
