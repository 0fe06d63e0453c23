/*
 * Builds and shows the app's bottom-sliding confirm dialogs and its picker sheets for area, sex,
 * birthday, generic dates and ID type, all styled from the app's color resources. Confirm dialogs
 * come from CBDialogBuilder and forward button index 0 to onConfirm and 1 to onCancel. The area
 * picker parses three flat province, city and area lists stored as JSON in SharePreferenceUtil. It
 * groups them into index-aligned nested lists and maps the picker's selected indices back to
 * entities. Each show helper displays its view at once, while the four-argument showAreaPickerView
 * returns its picker unshown.
 */
package com.alrovio.android.valvavan.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvavan.csly.builder.OptionsPickerBuilder;
import com.valvavan.csly.builder.TimePickerBuilder;
import com.valvavan.csly.listener.DialogClickListener;
import com.valvavan.csly.listener.LocationListener;
import com.valvavan.csly.listener.OnOptionsSelectListener;
import com.valvavan.csly.listener.OnTimeSelectListener;
import com.valvavan.csly.view.OptionsPickerView;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.BaseAreaEntity;
import com.alrovio.android.valvavan.entity.CityAreaEntity;
import com.alrovio.android.valvavan.entity.IdCardTypeEntity;
import com.alrovio.android.valvavan.entity.ProvinceEntity;
import com.zhl.cbdialog.CBDialogBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DialogUtils {

    private final static String TAG = "DialogUtils";


    /**
     * Two-button dialog using the app's own confirm and cancel string resources. Title is 16sp in
     * color t1 and message is 14sp in t2. listener must be non-null, because both button clicks
     * call it without a check.
     */
    public static void showDialog(Context context, String title, String detail, DialogClickListener listener){
        CBDialogBuilder builder = new CBDialogBuilder(context, CBDialogBuilder.DIALOG_STYLE_NORMAL, false);
        builder.setTouchOutSideCancelable(true)
                .showIcon(false)
                .showCancelButton(true)
                .setTitle(title)
                .setTitleTextSize(16)
                .setTitleTextColor(context.getResources().getColor(R.color.t1,null))
                .setMessage(detail)
                .setMessageTextColor(context.getResources().getColor(R.color.t2,null))
                .setMessageTextSize(14)
                .setDialogBackground(R.color.bg2)
                .setCancelBackgroundResouce(R.color.bg2)
                .setConfirmBackgroundResouce(R.color.bg2)
                .setMessageGravity(Gravity.BOTTOM)
                .setConfirmButtonText(context.getString(R.string.label_confirm))
                .setConfirmButtonTextColor(context.getResources().getColor(R.color.t9,null))
                .setCancelButtonTextColor(context.getResources().getColor(R.color.t1,null))
                .setCancelButtonText(context.getString(R.string.label_cancel))
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        // Index 0 is the confirm button and 1 the cancel button; any other index
                        // is ignored.
                        switch (which) {
                            case 0: //confirm
                                listener.onConfirm();
                                break;
                            case 1: //cancel
                                listener.onCancel();
                                break;
                        }
                    }
                })
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_SLID_BOTTOM)
                .create()
                .show();
    }


    /**
     * Same layout and callbacks as the three-string variant, but the caller supplies both button
     * labels; listener must be non-null here as well.
     */
    public static void showDialog(Context context, String title, String detail,String confirm,String cancel, DialogClickListener listener){
        CBDialogBuilder builder = new CBDialogBuilder(context, CBDialogBuilder.DIALOG_STYLE_NORMAL, false);
        builder.setTouchOutSideCancelable(true)
                .showIcon(false)
                .showCancelButton(true)
                .setTitle(title)
                .setTitleTextSize(16)
                .setTitleTextColor(context.getResources().getColor(R.color.t1,null))
                .setMessage(detail)
                .setMessageTextColor(context.getResources().getColor(R.color.t2,null))
                .setMessageTextSize(14)
                .setDialogBackground(R.color.bg2)
                .setCancelBackgroundResouce(R.color.bg2)
                .setConfirmBackgroundResouce(R.color.bg2)
                .setMessageGravity(Gravity.BOTTOM)
                .setConfirmButtonText(confirm)
                .setConfirmButtonTextColor(context.getResources().getColor(R.color.t9,null))
                .setCancelButtonTextColor(context.getResources().getColor(R.color.t1,null))
                .setCancelButtonText(cancel)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0: //confirm
                                listener.onConfirm();
                                break;
                            case 1: //cancel
                                listener.onCancel();
                                break;
                        }
                    }
                })
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_SLID_BOTTOM)
                .create()
                .show();
    }

    /**
     * Single-button variant: showCancelButton is never called and only index 0 is handled, so this
     * listener can only receive onConfirm.
     */
    public static void showDialog(Context context, String title, String detail,String confirm, DialogClickListener listener){
        CBDialogBuilder builder = new CBDialogBuilder(context, CBDialogBuilder.DIALOG_STYLE_NORMAL, false);
        builder.setTouchOutSideCancelable(true)
                .showIcon(false)
                .setTitle(title)
                .setTitleTextSize(16)
                .setTitleTextColor(context.getResources().getColor(R.color.t1,null))
                .setMessage(detail)
                .setMessageTextColor(context.getResources().getColor(R.color.t2,null))
                .setMessageTextSize(14)
                .setDialogBackground(R.color.bg2)
                .setCancelBackgroundResouce(R.color.bg2)
                .setConfirmBackgroundResouce(R.color.bg2)
                .setMessageGravity(Gravity.BOTTOM)
                .setConfirmButtonText(confirm)
                .setConfirmButtonTextColor(context.getResources().getColor(R.color.t9,null))
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0: //confirm
                                listener.onConfirm();
                                break;
                        }
                    }
                })
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_SLID_BOTTOM)
                .create()
                .show();
    }

    /**
     * Title-only notice: the text goes in as the title, both buttons are hidden and the message is
     * empty. No click listener is set and no Dialog is returned, so the caller gets no callback
     * and no handle to close it.
     */
    public static void showDialog(Context context,String detail){
        CBDialogBuilder builder = new CBDialogBuilder(context, CBDialogBuilder.DIALOG_STYLE_NORMAL, false);
        builder.setTouchOutSideCancelable(true)
                .showIcon(false)
                .showCancelButton(true)
                .setTitle(detail)
                .setTitleTextColor(context.getResources().getColor(R.color.t1,null))
                .setTitleTextSize(14)
                .setDialogBackground(R.drawable.shape_bg3_r5)
                .showCancelButton(false)
                .showConfirmButton(false)
                .setMessage("")
                .setMessageGravity(Gravity.TOP)
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_SLID_BOTTOM)
                .create()
                .show();
    }




    /**地址选择listener*/
    public interface AreaSelectListener{
        /**
         * pEntity is never null; cEntity and aEntity are null when the picker level leaves that
         * column out or no entry exists at the chosen index. location joins the names of the shown
         * levels with no separator.
         */
        void onOptionSelect(BaseAreaEntity pEntity, BaseAreaEntity cEntity, BaseAreaEntity aEntity,String location);
    }

    public static void showAreaPickerView(Context context,int options,AreaSelectListener listener){
        // Passes a LocationListener whose callbacks do nothing and shows the returned picker at
        // once.
        showAreaPickerView(context, options, listener, new LocationListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onClickOk(String provinceCode, String cityCode) {

            }
        }).show();
    }

    /**
     * Returns the configured picker without showing it, so the caller must call show(). Any
     * options outside 1..3 becomes 3, so 0 or 5 both give the three-column province, city and area
     * picker.
     */
    public static OptionsPickerView showAreaPickerView(Context context,int options,AreaSelectListener listener,LocationListener locationListener){
        if(options<1||options>3){
            options = 3;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<List<BaseAreaEntity>>() {
        }.getType();

        // Each stored JSON string must parse to a list, because list1, list2 and list3 are used
        // below without a null check; Gson returns null for null input.
        List<BaseAreaEntity> list1 = gson.fromJson(SharePreferenceUtil.INSTANCE.getProvinceJsonData(), listType);
        List<BaseAreaEntity> list2 = gson.fromJson(SharePreferenceUtil.INSTANCE.getCityJsonData(), listType);
        List<BaseAreaEntity> list3 = gson.fromJson(SharePreferenceUtil.INSTANCE.getAreaJsonData(), listType);

        ArrayList<ProvinceEntity> provinceEntityList = new ArrayList<>();
        ArrayList<ArrayList<BaseAreaEntity>> cList = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<BaseAreaEntity>>> aList = new ArrayList<>();

        // A city joins a province when their province fields are equal, and an area joins a city
        // when both its province and city fields match. Stored order is kept. Every city is
        // scanned for each province and every area for each matching city, so the cost grows with
        // the product of the list sizes.
        for (int i = 0; i < list1.size(); i++) {
            BaseAreaEntity pEntity = list1.get(i);
            ArrayList<CityAreaEntity> cityAreaEntityList = new ArrayList<>();
            for (int j = 0; j < list2.size(); j++) {
                BaseAreaEntity cEntity = list2.get(j);
                CityAreaEntity cityAreaEntity = new CityAreaEntity();
                if (pEntity.province.equals(cEntity.province)) {
                    cityAreaEntity.cEntity = cEntity;

                    ArrayList<BaseAreaEntity> areaList = new ArrayList<>();
                    for (int k = 0; k < list3.size(); k++) {
                        BaseAreaEntity aEntity = list3.get(k);
                        if (aEntity.province.equals(cEntity.province) && aEntity.city.equals(cEntity.city)) {
                            areaList.add(aEntity);
                        }
                    }
                    cityAreaEntity.areaList = areaList;
                    cityAreaEntityList.add(cityAreaEntity);
                }
            }

            ProvinceEntity provinceEntity = new ProvinceEntity();
            provinceEntity.pEntity = pEntity;
            provinceEntity.cityList = cityAreaEntityList;
            provinceEntityList.add(provinceEntity);
        }

        // Flattens the grouped entities into lists kept index-aligned with provinceEntityList.
        // cList.get(i) holds the cities of province i, and aList.get(i).get(j) holds the areas of
        // city j in that province. The selection callback relies on this alignment to turn picker
        // indices back into entities.
        for (int i = 0; i < provinceEntityList.size(); i++) {
            ArrayList<BaseAreaEntity> citys = new ArrayList<>();
            ArrayList<ArrayList<BaseAreaEntity>> areas = new ArrayList<>();
            for (int j = 0; j < provinceEntityList.get(i).cityList.size(); j++) {
                citys.add(provinceEntityList.get(i).cityList.get(j).cEntity);
                ArrayList<BaseAreaEntity> ca = new ArrayList<>();
                areas.add(provinceEntityList.get(i).cityList.get(j).areaList);
            }

            cList.add(citys);
            aList.add(areas);
        }


        // options is reassigned above, so the lambda cannot capture it; this effectively final
        // copy carries the level into the callback.
        int level = options;
        // The picker returns one index per column; a city or area that is missing at the chosen
        // index is treated as null.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            // 返回的分别是三个级别的选中位置
            BaseAreaEntity pEntity = provinceEntityList.get(options1).pEntity;
            // A province with no cities has an empty list here, so every index leaves cEntity
            // null. aEntity is looked up only when cEntity exists, and that also guarantees
            // options2 is a valid index into aList.
            BaseAreaEntity cEntity = options2 >= 0 && options2 < cList.get(options1).size() ? cList.get(options1).get(options2) : null;
            BaseAreaEntity aEntity = cEntity != null && options3 >= 0 && options3 < aList.get(options1).get(options2).size() ? aList.get(options1).get(options2).get(options3) : null;

            // With level 2, province "A" and city "B", location starts as "AB" plus any area name
            // and is then cut back to "AB".
            String location = pEntity.name + (cEntity != null ? cEntity.name : "") + (aEntity != null ? aEntity.name : "");
            if(level==1){
                location = pEntity.name;
            }else if(level==2){
                location = pEntity.name + (cEntity != null ? cEntity.name : "");
            }

            if(listener!=null){
                // Entities for columns the picker does not show are passed as null even when the
                // lookup above found one, so a level-2 picker always reports a null area.
                listener.onOptionSelect(pEntity,level>1? cEntity:null, level>2? aEntity:null,location);
            }
        }, locationListener)
                .setTitleText("选择城市")
                .setLocationShow(true)
                .setTitleBgColor(context.getResources().getColor(R.color.bg1,null))
                .setCancelColor(context.getResources().getColor(R.color.t3,null))
                .setSubmitColor(context.getResources().getColor(R.color.t9,null))
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(context.getColor(R.color.t1))
                .setContentTextSize(15)
                .build();
        // The number of columns follows options: provinces only, provinces with their cities, or
        // all three levels.
        if(options==1){
            pvOptions.setPicker(provinceEntityList);
        }else if(options==2){
            pvOptions.setPicker(provinceEntityList, cList);
        }else{
            pvOptions.setPicker(provinceEntityList, cList, aList);
        }

        return pvOptions;
    }


    /**
     * Picked indices are passed through unchanged: options1 is 0 for 男 and 1 for 女, so callers map
     * the index to a value themselves.
     */
    public static void showSexSelectView(Context context,OnOptionsSelectListener listener){
        ArrayList<String> items = new ArrayList<>();
        items.add("男");
        items.add("女");
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if(listener!=null){
                    listener.onOptionsSelect(options1,option2,options3,v);
                }
            }
        })
                .setTitleText("选择性别")
                .setTitleBgColor(context.getResources().getColor(R.color.bg1,null))
                .setCancelColor(context.getResources().getColor(R.color.t3,null))
                .setSubmitColor(context.getResources().getColor(R.color.t9,null))
                .setContentTextSize(15)
                .build();
        pvOptions.setPicker(items);
        pvOptions.show();
    }

    public static void showBirthdayDateView(Context context,String title,OnTimeSelectListener listener){
        //当前时间少18年
        Calendar endDate = Calendar.getInstance();
        // The range end is set to 18 years before the current time, and the start bound is passed
        // as null.
        endDate.add(Calendar.YEAR,-18);
        TimePickerBuilder builder = new TimePickerBuilder(context, (date, v) -> {
            if(listener!=null){
                listener.onTimeSelect(date,v);
            }
        })
                .setTitleText(title)
                .setRangDate(null, endDate)
                .setTitleBgColor(context.getResources().getColor(R.color.bg1,null))
                .setCancelColor(context.getResources().getColor(R.color.t3,null))
                .setSubmitColor(context.getResources().getColor(R.color.t9,null))
                .setContentTextSize(15);
        builder.build().show();
    }

    /**
     * type goes to setType unchanged, and any picked Date is forwarded only when listener is
     * non-null.
     */
    public static void showDateByTypeView(Context context,String title,boolean[] type,OnTimeSelectListener listener){

        TimePickerBuilder builder = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if(listener!=null){
                    listener.onTimeSelect(date,v);
                }
            }
        })
                .setTitleText(title)
                .setType(type)
                .setTitleBgColor(context.getResources().getColor(R.color.bg1,null))
                .setCancelColor(context.getResources().getColor(R.color.t3,null))
                .setSubmitColor(context.getResources().getColor(R.color.t9,null))
                .setContentTextSize(15);
        builder.build().show();
    }

    /**
     * Receives the IdCardTypeEntity found at the picked index.
     */
    public interface IdCardTypeSelectListener{
        void onOptionSelect(IdCardTypeEntity entity);
    }

    public static void showIdTypeSelectView(Context context, IdCardTypeSelectListener listener){
        ArrayList<IdCardTypeEntity> list = new ArrayList<>();
        // The list holds a single entry with id 1 labelled 身份证, and the callback uses options1 to
        // index into it.
        IdCardTypeEntity entity = new IdCardTypeEntity(1,"身份证");
        list.add(entity);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if(listener!=null){
                    listener.onOptionSelect(list.get(options1));
                }
            }
        })
                .setTitleText("选择证件类别")
                .setTitleBgColor(context.getResources().getColor(R.color.bg1,null))
                .setCancelColor(context.getResources().getColor(R.color.t3,null))
                .setSubmitColor(context.getResources().getColor(R.color.t9,null))
                .setContentTextSize(15)
                .build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    public static void showCompleteInfoDialog(Context context) {

    }

}
