package com.alrovio.android.valvavan.upload;

public final class Constants {

    //period of one scan(30s)
    public static final int LOCATION_SCAN_IN_SECOND = 30 * 1000;

    //period of report location message(5min)
    public static final long LOCATION_REPORT_INTERVAL = 5 * 60 * 1000;

    //gcj02 coor bd09ll wgs84
    public static final String LOCATION_COOR_TYPE = "gcj02";

}
