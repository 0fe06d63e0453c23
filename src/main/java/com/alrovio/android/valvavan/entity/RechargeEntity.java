/*
 * Holds a single bll_id string and nothing else.
 */
package com.alrovio.android.valvavan.entity;

public class RechargeEntity {

    public String bll_id;


}
