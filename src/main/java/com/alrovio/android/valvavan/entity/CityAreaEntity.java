/*
 * Picker node pairing a city record with its child list of areas. Its picker label comes from
 * cEntity.
 */
package com.alrovio.android.valvavan.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class CityAreaEntity implements IPickerViewData {

    public BaseAreaEntity cEntity;
    public ArrayList<BaseAreaEntity> areaList;

    @Override
    public String getPickerViewText() {
        // Throws NullPointerException if cEntity was never set.
        return cEntity.name;
    }


}
