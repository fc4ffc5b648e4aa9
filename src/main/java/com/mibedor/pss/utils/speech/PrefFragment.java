package com.mibedor.pss.utils.speech;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.mibedor.pss.R;

/**
 * The dictation settings of IatSettings, kept in the preferences file that Speech reads.
 */
public class PrefFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(IatSettings.PREFER_NAME);
        addPreferencesFromResource(R.xml.iat_setting);
    }
}
