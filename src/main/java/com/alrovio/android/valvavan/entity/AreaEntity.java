/*
 * Plain data holder pairing a string id with a string name, with no behavior.
 */
package com.alrovio.android.valvavan.entity;

/**
 * 省/市实体类
 */
public class AreaEntity {

    public String id;
    public String name;
}
