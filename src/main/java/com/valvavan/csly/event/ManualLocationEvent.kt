/*
 * Immutable value holding a city name, city code, latitude and longitude.
 */
package com.valvavan.csly.event

data class ManualLocationEvent(val city: String, val cityCode: String, val lat: Double, val lng: Double) {
}
