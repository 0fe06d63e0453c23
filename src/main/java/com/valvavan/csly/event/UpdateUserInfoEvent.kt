/*
 * Has no fields, so instances carry nothing beyond their type.
 */
package com.valvavan.csly.event

class UpdateUserInfoEvent
