/*
 * Carries an AMapLocation plus lat and lng as Float, which keeps fewer digits than Double.
 */
package com.valvavan.csly.event

import com.amap.api.location.AMapLocation

data class LocationDetailEvent(val location: AMapLocation, val lat: Float, val lng: Float)
