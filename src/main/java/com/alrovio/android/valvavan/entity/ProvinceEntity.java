/*
 * Top-level picker node: a province record with its city list, where each city carries its own
 * list of areas.
 */
package com.alrovio.android.valvavan.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class ProvinceEntity  implements IPickerViewData{
    public BaseAreaEntity pEntity;
    public ArrayList<CityAreaEntity> cityList;

    @Override
    public String getPickerViewText() {
        // Throws NullPointerException if pEntity is unset.
        return pEntity.name;
    }
}
