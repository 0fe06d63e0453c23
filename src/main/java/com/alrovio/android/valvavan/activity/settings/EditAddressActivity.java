/*
 * Form for adding or editing a shipping address, selected by the int under EXTRA_STR_TYPE, with
 * the existing AddressEntity under EXTRA_STR_DATA. Edit mode prefills the fields. The area picker
 * stores the chosen province, city and county entities and writes their names into the area text.
 * On save the fields are validated and an entity is filled in: a new one when adding, the passed
 * one changed in place when editing. That entity is serialized to JSON, parsed into a JsonObject
 * and sent to saveAddress or updateAddress, and a successful response closes the screen.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonObject;
import com.valvavan.csly.view.CommonActionBar;
import com.valvavan.csly.view.MaxEmsEditText;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;
import com.alrovio.android.valvavan.entity.AddressEntity;
import com.alrovio.android.valvavan.entity.BaseAreaEntity;
import com.alrovio.android.valvavan.net.BaseResponse;
import com.alrovio.android.valvavan.net.model.UserModel;
import com.alrovio.android.valvavan.utils.DialogUtils;
import com.alrovio.android.valvavan.utils.RespToJava;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;
import com.alrovio.android.valvavan.utils.ToastUtils;
import com.alrovio.android.valvavan.utils.Utils;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the mode, read as an int defaulting to TYPE_ADD.
     */
    public static final String EXTRA_STR_TYPE = "extra_str_type";
    /**
     * Intent key for the serialized AddressEntity used in edit mode.
     */
    public static final String EXTRA_STR_DATA = "extra_str_data";

    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;

    private CommonActionBar mActionBar;
    private MaxEmsEditText mNameInput;
    private MaxEmsEditText mPhoneInput;
    private MaxEmsEditText mDetailInput;
    private ConstraintLayout mAreaLayout;
    private TextView areaTipInput;
    private TextView mSaveBtn;

    /**
     * The three picked areas stay null until the area picker reports a choice.
     */
    private BaseAreaEntity mProvince;
    private BaseAreaEntity mCity;
    private BaseAreaEntity mArea;

    private int mCurrentType = TYPE_ADD;
    private AddressEntity mAddressEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        initView();
        // The type and entity must be read before initData, which only prefills in edit mode with
        // an entity present.
        if (getIntent() != null) {
            mCurrentType = getIntent().getIntExtra(EXTRA_STR_TYPE, TYPE_ADD);
            mAddressEntity = (AddressEntity) getIntent().getSerializableExtra(EXTRA_STR_DATA);
            initData();
        } else {
            mCurrentType = TYPE_ADD;
            mAddressEntity = null;
        }
        // Runs after the type is read, because the title depends on mCurrentType.
        initActionBar();
    }

    private void initView() {
        mActionBar = findViewById(com.valvavan.csly.R.id.toolbar);
        mNameInput = findViewById(R.id.name_input);
        // Input caps: 30 characters for the name, 11 for the phone and 104 for the detailed
        // address.
        mNameInput.setMAX_LENGTH(30);
        mPhoneInput = findViewById(R.id.phone_input);
        mPhoneInput.setMAX_LENGTH(11);
        mDetailInput = findViewById(R.id.detailed_address_input);
        mDetailInput.setMAX_LENGTH(104);

        mAreaLayout = findViewById(R.id.area_address_layout);
        areaTipInput = findViewById(R.id.area_tip_input);
        mSaveBtn = findViewById(R.id.save);

        areaTipInput.setOnClickListener(this);
        mAreaLayout.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    private void initActionBar() {
        setBarLightMode();
        mActionBar.onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = "新增收货地址";
        if (mCurrentType == TYPE_ADD) {
            title = "新增收货地址";
        } else {
            title = "修改收货地址";
        }
        mActionBar.onTitle(title, new Function1<TextView, Unit>() {
            @Override
            public Unit invoke(TextView textView) {
                return null;
            }
        });
        mActionBar.hideIcon();
    }

    private void initData() {
        if (mCurrentType == TYPE_EDIT && mAddressEntity != null) {
            mNameInput.setText(mAddressEntity.getContact());
            mPhoneInput.setText(mAddressEntity.getContactPhone());
            // Prefilling the area text lets the non-empty check pass in edit mode even if the
            // picker is never opened.
            areaTipInput.setText(mAddressEntity.getProvince() + " " + mAddressEntity.getCity() + " " +
                    mAddressEntity.getCounty());
            mDetailInput.setText(mAddressEntity.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.area_address_layout || id == R.id.area_tip_input) {
            hideSoftInputWindow(v);
            // The 3 passed to the picker matches the three levels delivered to onOptionSelect.
            DialogUtils.showAreaPickerView(this, 3, new DialogUtils.AreaSelectListener() {
                @Override
                public void onOptionSelect(BaseAreaEntity province, BaseAreaEntity city,
                                                    BaseAreaEntity area, String areaValue) {
                    String provinceValue = province.name;
                    // City and area may come back null, in which case their names become empty
                    // strings in the area text.
                    String cityValue = city != null ? city.name : "";
                    String areaValue2 = area != null ? area.name : "";
                    mProvince = province;
                    mCity = city;
                    mArea = area;
                    areaTipInput.setText(provinceValue + " " + cityValue + " " + areaValue2);
                }
            });
        } else if (id == R.id.save) {
            saveAddress();
        }
    }

    private void saveAddress() {
        // requireNonNull throws if an input returns no Editable; the trimmed text is used for the
        // checks below.
        String name = Objects.requireNonNull(mNameInput.getText()).toString().trim();
        String phone = Objects.requireNonNull(mPhoneInput.getText()).toString().trim();
        String area = areaTipInput.getText().toString().trim();
        String detail = mDetailInput.getText().toString().trim();
        // All four fields must be non-blank after trimming, or a toast is shown and nothing is
        // sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(area)
                || TextUtils.isEmpty(detail)) {
            ToastUtils.INSTANCE.showMsg(this, "请正确填写信息");
            return;
        }
        // The phone input is capped at 11 characters, and exactly 11 are required, so a
        // 10-character number is rejected here.
        if (phone.length() != 11) {
            ToastUtils.INSTANCE.showMsg(this, "请正确填写手机号");
            return;
        }

        // The dialog is dismissed in either response callback below.
        showProgressDialog();
        String token = SharePreferenceUtil.INSTANCE.getToken();
        String paramsJson;
        if (mCurrentType == TYPE_ADD) {
            AddressEntity addressEntity = new AddressEntity();
            addressEntity.setContact(name);
            addressEntity.setContactPhone(phone);
            addressEntity.setAddress(detail);

            // Area codes arrive as strings on BaseAreaEntity and are parsed to ints for the
            // entity.
            addressEntity.setProvince(mProvince.name);
            addressEntity.setProvinceCode(Integer.parseInt(mProvince.code));
            addressEntity.setCity(mCity.name);
            addressEntity.setCityCode(Integer.parseInt(mCity.code));
            addressEntity.setCounty(mArea.name);
            addressEntity.setCountyCode(Integer.parseInt(mArea.code));
            paramsJson = Utils.INSTANCE.convertObjectToStr(addressEntity);
        } else {
            mAddressEntity.setContact(name);
            mAddressEntity.setContactPhone(phone);
            // Unlike the add branch, the detail is stored from the raw input, so surrounding
            // spaces are kept.
            mAddressEntity.setAddress(mDetailInput.getText().toString());
            // When no new area was picked, the null checks keep the province, city and county
            // already on the entity.
            if (mProvince != null) {
                mAddressEntity.setProvince(mProvince.name);
                mAddressEntity.setProvinceCode(Integer.parseInt(mProvince.code));
            }
            if (mCity != null) {
                mAddressEntity.setCity(mCity.name);
                mAddressEntity.setCityCode(Integer.parseInt(mCity.code));
            }
            if (mArea != null) {
                mAddressEntity.setCounty(mArea.name);
                mAddressEntity.setCountyCode(Integer.parseInt(mArea.code));
            }
            paramsJson = Utils.INSTANCE.convertObjectToStr(mAddressEntity);
        }

        // Any mode other than TYPE_EDIT, including TYPE_ADD, takes the save path.
        if (mCurrentType != TYPE_EDIT) {
            // The entity's JSON string is parsed into a Gson JsonObject, which is the body the
            // model call takes.
            UserModel.INSTANCE.saveAddress(Utils.INSTANCE.convertStrToObject(JsonObject.class, paramsJson), (resp, code, msg) -> {
                dismissProgressDialog();
                Object voidResp = RespToJava.INSTANCE.convertToVoidResp(resp, code);
                // Success needs both a non-null converted response and a successful code.
                // Otherwise a failure toast appears and the form stays open.
                if (voidResp != null && BaseResponse.INSTANCE.isSuccessful(code)) {
                    ToastUtils.INSTANCE.showMsg(this, "保存收货地址成功");
                    finish();
                } else {
                    ToastUtils.INSTANCE.showMsg(this, "保存收货地址失败");
                }
                return null;
            });
        } else {
            // The update is addressed by the id of the entity passed in through the intent.
            UserModel.INSTANCE.updateAddress(mAddressEntity.getId(), Utils.INSTANCE.convertStrToObject(JsonObject.class, paramsJson), (resp, code, msg) -> {
                dismissProgressDialog();
                Object voidResp = RespToJava.INSTANCE.convertToVoidResp(resp, code);
                if (voidResp != null && BaseResponse.INSTANCE.isSuccessful(code)) {
                    ToastUtils.INSTANCE.showMsg(this, "保存收货地址成功");
                    finish();
                } else {
                    ToastUtils.INSTANCE.showMsg(this, "保存收货地址失败");
                }
                return null;
            });
        }
    }
}
