/*
 * Carries one non-null StoreServiceEntity that was chosen as a store service.
 */
package com.valvavan.csly.event

import com.valvavan.csly.entity.StoreServiceEntity

data class ChooseStoreServiceEvent(val storeService: StoreServiceEntity)
