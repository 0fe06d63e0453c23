/*
 * Groups a list of ChargeEntity options with a single double rate value.
 */
package com.alrovio.android.valvavan.entity;

import java.util.List;

public class ChargeListEntity {


    public List<ChargeEntity> scheme;

    public double rate;


}
