/*
 * setPicker rebuilds the wheel row each time: the first wheel always, the second and third only
 * when their lists are given. Changing the first wheel refills the second from the options2Items
 * entry at its index, then refills the third. Changing the second wheel refills only the third.
 * Each refill resets that wheel to its first item. A missing or short list leaves one blank item.
 */
package com.valvavan.csly.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valvavan.csly.listener.LocationListener;
import com.valvavan.csly.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Up to three linked wheels: the second shows the list for the first wheel's choice, the third the list
 * for the first two. Submit reports the three chosen indexes (0 for a wheel not shown). With the location
 * row shown, its button asks the LocationListener to locate again.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final LocationListener locationListener;
    private NumberPicker wheel1, wheel2, wheel3;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, LocationListener locationListener) {
        super(context);
        this.selectListener = listener;
        this.locationListener = locationListener;
    }

    public void setLocationShow(boolean show) {
        // Adds the row only when asked and when a listener exists. Each such call adds another
        // row.
        if (!show || locationListener == null) return;
        TextView relocate = new TextView(context);
        relocate.setText("重新定位");
        relocate.setGravity(Gravity.CENTER);
        relocate.setPadding(0, dp(8), 0, dp(8));
        relocate.setOnClickListener(v -> locationListener.onRefresh());
        // Index 2 puts the row after the title bar and divider, above the wheels.
        rootView.addView(relocate, 2);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        // Old wheels are removed so a repeated setPicker does not stack extra wheels.
        wheels.removeAllViews();
        wheel1 = addWheel();
        setItems(wheel1, options1Items);
        wheel2 = options2Items == null ? null : addWheel();
        wheel3 = options3Items == null ? null : addWheel();
        wheel1.setOnValueChangedListener((p, oldVal, newVal) -> linkSecond());
        if (wheel2 != null) wheel2.setOnValueChangedListener((p, oldVal, newVal) -> linkThird());
        // Fills the later wheels for the first wheel's starting index 0.
        linkSecond();
    }

    private static <E> List<E> at(List<List<E>> lists, int index) {
        // An index past the end or a null list gives null, which setItems shows as one blank item.
        // Wheel values start at 0, so the index is never negative.
        return lists != null && index < lists.size() ? lists.get(index) : null;
    }

    private void linkSecond() {
        if (wheel2 != null) setItems(wheel2, at(options2Items, wheel1.getValue()));
        linkThird();
    }

    private void linkThird() {
        // Uses both indexes: with the first wheel on 2 and the second on 1, the third shows
        // options3Items.get(2).get(1).
        if (wheel3 != null) setItems(wheel3, at(at(options3Items, wheel1.getValue()), wheel2.getValue()));
    }

    @Override
    protected void onSubmit(View v) {
        // Nothing is reported before setPicker has built the first wheel.
        if (selectListener != null && wheel1 != null) {
            selectListener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(),
                    wheel3 == null ? 0 : wheel3.getValue(), v);
        }
    }
}
