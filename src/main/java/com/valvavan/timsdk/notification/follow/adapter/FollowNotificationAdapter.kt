package com.valvavan.timsdk.notification.follow.adapter

import com.valvavan.timsdk.notification.group.GroupNotificationAdapter

/** Follow notifications show in the same rows (notification_follow_item) as group notifications. */
typealias FollowNotificationAdapter = GroupNotificationAdapter
