package com.valvavan.csly.event

/**
 * Asks the publish screen to open the list of users to mention.
 */
data class ChooseAtUser(val message: String)
