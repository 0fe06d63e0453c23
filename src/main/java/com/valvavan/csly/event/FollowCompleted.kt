package com.valvavan.csly.event

/**
 * A follow or unfollow of [userId] got its reply.
 */
class FollowCompleted(val userId: Long)
