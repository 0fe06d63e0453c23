/*
 * Area record exposed to the picker library through IPickerViewData. The picker label is taken
 * from name only, so the other fields do not change what it shows.
 */
package com.alrovio.android.valvavan.entity;

import com.contrarywind.interfaces.IPickerViewData;

public class BaseAreaEntity implements IPickerViewData  {

    public String code;
    public String name;
    public String province;
    public String city;
    public String area;
    public String town;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
