/*
 * Holds three strings describing a card: its type, its bank name and its bank id.
 */
package com.alrovio.android.valvavan.entity;

public class BankCardInfoEntity {

    public String card_type;
    public String bank_name;
    public String bank_id;
}
