// Stand-in for the native library libmposplugin.so behind com.chinaums.mposplugin.net.MpospluginLib:
// a Robolectric shadow (registered in robolectric.properties) that skips System.loadLibrary and
// answers the native methods with MposCrypto, on Arm and x86 alike.
package libmposplugin;

import com.chinaums.mposplugin.net.MpospluginLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MpospluginLib.class)
public class ShadowMpospluginLib {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] _genWKey(String seed) throws Exception {
        return MposCrypto.genWKey(seed);
    }

    @Implementation
    protected static byte[] _genMKey(String seed) throws Exception {
        return MposCrypto.genMKey(seed);
    }

    @Implementation
    protected static byte[] _encrypt(byte[] data, byte[] key) throws Exception {
        return MposCrypto.encrypt(data, key);
    }

    @Implementation
    protected static byte[] _decrypt(byte[] data, byte[] key) throws Exception {
        return MposCrypto.decrypt(data, key);
    }

    @Implementation
    protected static byte[] _mac(byte[] data, byte[] key) throws Exception {
        return MposCrypto.mac(data, key);
    }

    @Implementation
    protected static byte[] _rsa_encrypt(byte[] data, String modulus, String exponent, int modLen) throws Exception {
        return MposCrypto.rsaEncrypt(data, modulus, exponent, modLen);
    }
}
