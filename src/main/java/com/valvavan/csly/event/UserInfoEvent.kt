package com.valvavan.csly.event

/**
 * Opens the profile of the user with this id.
 */
data class UserInfoEvent(val id: String?)
