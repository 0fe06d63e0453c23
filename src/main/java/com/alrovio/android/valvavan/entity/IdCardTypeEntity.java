/*
 * A picker item. The picker shows whatever getPickerViewText returns, which is name, while id is
 * the type code the caller keeps.
 */
package com.alrovio.android.valvavan.entity;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A kind of identity document (1 身份证) as offered by the document type picker.
 */
public class IdCardTypeEntity implements IPickerViewData {
    public int id;
    public String name;

    public IdCardTypeEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
