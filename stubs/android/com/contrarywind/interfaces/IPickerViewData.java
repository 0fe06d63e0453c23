// Stand-in for com.contrarywind.interfaces.IPickerViewData (contrarywind WheelView / Android-PickerView,
// not served by any registry): an option that gives the text a picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
