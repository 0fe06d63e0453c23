package com.valvavan.csly.event

/**
 * Opens the chat settings for the user with this id.
 */
data class ChatSetEvent(val id: String?)
