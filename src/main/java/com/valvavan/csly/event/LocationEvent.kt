/*
 * Holds city, cityCode and Double lat and lng in one immutable event.
 */
package com.valvavan.csly.event

data class LocationEvent(val city:String,val cityCode:String,val lat:Double,val lng:Double)
