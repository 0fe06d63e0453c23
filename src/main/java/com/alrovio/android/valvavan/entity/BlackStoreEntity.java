/*
 * Holds a store's string id and name, with no behavior.
 */
package com.alrovio.android.valvavan.entity;

public class BlackStoreEntity {

    public String id;
    public String name;
}
