package com.dorsaza.robert.comm.setting;

/** Makes a session's settings; without parameters the defaults apply. */
public class CommSettingFactory {
    public static CommSetting create(AudioCommParam param) {
        return new CommSetting(param == null ? new AudioCommParam() : param.copy());
    }
}
