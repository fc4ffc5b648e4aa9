/*
 * Builds a vertical form with one text field for each verify element of the session's merchant
 * whose isVaild is "1" and whose name is not acctNo. On confirm it copies the trimmed entries into
 * the merchant's verifyElementsMap, then opens page_swipe_card with the same arguments. The fields
 * map links each element name to its input, so the click handler can read the inputs back in the
 * order they were added.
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
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.model.MerchantInfo;
import com.chinaums.mposplugin.model.VerifyElements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * page_authentication: asks for the customer details the merchant must verify, records them in
 * the merchant's verify elements, then goes on to the card page.
 */
public class AuthenticationFragment extends BaseFragment {
    /**
     * LinkedHashMap keeps insertion order, so the check stops at the first empty field as laid out
     * on screen. A duplicate element name replaces the earlier entry, which leaves that first
     * EditText on screen but never read.
     */
    private final Map<String, EditText> fields = new LinkedHashMap<String, EditText>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        MerchantInfo merchant = SessionState.getMerchantInfo();
        // With a null list the form holds only the confirm button, and a tap goes straight on to
        // the card page.
        if (merchant.verifyElementsList != null) {
            for (VerifyElements element : merchant.verifyElementsList) {
                if ("1".equals(element.isVaild) && !"acctNo".equals(element.name)) {
                    EditText field = new EditText(inflater.getContext());
                    field.setHint(element.name);
                    layout.addView(field);
                    fields.put(element.name, field);
                }
            }
        }
        Button confirm = new Button(inflater.getContext());
        confirm.setText(R.string.umsmpospi_ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Map.Entry<String, EditText> field : fields.entrySet()) {
                    String value = field.getValue().getText().toString().trim();
                    // Entries before the empty one are already in verifyElementsMap by now. The
                    // return keeps the user on this page, with a hint naming the missing element.
                    if (value.isEmpty()) {
                        showHint2(null, field.getKey());
                        return;
                    }
                    SessionState.getMerchantInfo().verifyElementsMap.put(field.getKey(), value);
                }
                openFragment("page_swipe_card", arguments, PageSwitcherConst.AnimType.NONE);
            }
        });
        layout.addView(confirm);
        return layout;
    }

    @Override
    public void initView(View v) {
    }

    @Override
    public String getHeadTitle() {
        return getString(R.string.umsmpospi_hint);
    }
}
