/*
 * Region record holding a name, two prices stored as strings and a list of seat ids. The data is
 * reachable both through the public fields and through plain getters and setters, which read and
 * write the same fields.
 */
package com.alrovio.android.valvavan.entity;

import java.util.List;

public class ClubRegions {
    public String id;
    //名称
    public String regionName;
    //底价
    public String regionMinCostPrice;
    //预定价
    public String regionBookPrice;
    //对应桌Id
    public List<String> regionSeatIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    /**
     * Prices are strings, so callers must parse them before doing any arithmetic.
     */
    public String getRegionMinCostPrice() {
        return regionMinCostPrice;
    }

    public void setRegionMinCostPrice(String regionMinCostPrice) {
        this.regionMinCostPrice = regionMinCostPrice;
    }

    public String getRegionBookPrice() {
        return regionBookPrice;
    }

    public void setRegionBookPrice(String regionBookPrice) {
        this.regionBookPrice = regionBookPrice;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this object.
     */
    public List<String> getRegionSeatIds() {
        return regionSeatIds;
    }

    /**
     * Keeps the caller's list reference as given, without copying it.
     */
    public void setRegionSeatIds(List<String> regionSeatIds) {
        this.regionSeatIds = regionSeatIds;
    }
}
