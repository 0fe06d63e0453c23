/*
 * Wraps a nullable list of ContactEntity values; a null list and an empty list stay distinct.
 */
package com.valvavan.csly.event

import com.valvavan.csly.entity.ContactEntity

data class ChooseAtUserResult(val message:List<ContactEntity>?) {
}
