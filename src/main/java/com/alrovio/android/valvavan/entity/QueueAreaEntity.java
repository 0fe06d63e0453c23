/*
 * Holds a string id and name, the same shape as AreaEntity and BlackStoreEntity.
 */
package com.alrovio.android.valvavan.entity;

public class QueueAreaEntity {

    public String id;
    public String name;
}
