// Stand-in for the native libcs_sdk behind CSSDKConstant: a Robolectric shadow (registered in
// robolectric.properties) that loads nothing; getKey hands over the signing key that the stand-in CSSDK
// cloud issued, and decodeFromC decodes nothing.
package com.mirero.cssdk_simple.base;

import cssdkcloud.CssdkCloud;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CSSDKConstant.class)
public class ShadowCSSDKConstant {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static String getKey() {
        return CssdkCloud.APP_PRIVATE_KEY;
    }

    @Implementation
    public static String decodeFromC(String inputString, int key) {
        return inputString;
    }
}
