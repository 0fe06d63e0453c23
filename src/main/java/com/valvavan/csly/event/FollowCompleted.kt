package com.valvavan.csly.event

/**
 * A field-less signal, so receivers cannot tell which user was followed.
 */
class FollowCompleted
