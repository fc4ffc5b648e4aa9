// Stand-in for the card reader SDK (mtype API): the reader's security module.
package com.newland.mtype.module.common.security;

public interface SecurityModule {
    GetDeviceInfo getDeviceInfo();

    /** Authenticates the reader to the host: the random, enciphered under the reader's key. */
    AuthorizeDeviceResponse authorizeDevice(byte[] random);
}
