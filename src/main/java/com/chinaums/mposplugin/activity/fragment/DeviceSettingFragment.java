/*
 * Builds a list with an address field, prefilled from DeviceConfig, and one button for each entry
 * of UmsSwipeDriverFactory.DRIVERS. A tap saves that driver with the typed address, then picks
 * where to go. With more than one back-stack entry it pops back to the previous page. With
 * PLUGIN_TYPE "plugin" it replaces this page with page_swipe_card. Otherwise it returns a success
 * result carrying the device id and a device-connect ums_response.
 */
package com.chinaums.mposplugin.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.TransactionBundles;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

/**
 * page_device_setting: choose the card reader (driver and address). Opened by another page it
 * goes back there; opened by the swipe page (which clears the pages) it goes on with the payment
 * there; opened for a device connection it returns the device id.
 */
public class DeviceSettingFragment extends BaseFragment {
    private LinearLayout list;
    private EditText address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        address = new EditText(inflater.getContext());
        address.setHint(R.string.umsmpospi_selectMachineType);
        address.setText(DeviceConfig.getDriverIdentifier());
        list.addView(address);
        // Each DRIVERS entry is read as a pair: index 0 is parsed as the numeric driver id, and
        // index 1 is both the button label and the saved name. A non-numeric id throws
        // NumberFormatException when the button is tapped.
        for (final String[] driver : UmsSwipeDriverFactory.DRIVERS) {
            Button button = new Button(inflater.getContext());
            button.setText(driver[1]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(Integer.parseInt(driver[0]), driver[1]);
                }
            });
            list.addView(button);
        }
        return list;
    }

    /**
     * The branch order matters. The back-stack check runs first, so a page opened on top of
     * another always returns there, even in plugin mode.
     */
    private void choose(int driverId, String name) {
        // The address is saved as typed, untrimmed, whichever of the three exits follows.
        DeviceConfig.saveDriver(driverId, name, address.getText().toString());
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            popPage();
            return;
        }
        if ("plugin".equals(arguments.getString("PLUGIN_TYPE"))) {
            openPageAndPopFront2("page_swipe_card", arguments, PageSwitcherConst.AnimType.NONE);
            return;
        }
        // The 18 is passed to fillSuccessStatus as it stands. The ResponseParam below has only
        // sub_code_platform set, set to the APP code, and it goes to buildResponseJson together
        // with the success main and sub codes and messages.
        Bundle result = TransactionBundles.fillSuccessStatus(new Bundle(), 18);
        result.putString("deviceId", DeviceConfig.getDeviceId());
        ResponseParam response = new ResponseParam();
        response.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        result.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.UMS_DEVICE_CONNECT, response, null,
                Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg()));
        returnPayResult(result);
    }

    @Override
    public void initView(View v) {
    }

    @Override
    public String getHeadTitle() {
        return getString(R.string.umsmpospi_setup);
    }
}
