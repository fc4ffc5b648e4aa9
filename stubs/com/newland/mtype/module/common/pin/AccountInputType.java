// Stand-in for the card reader SDK (mtype API): how the account that goes into the PIN block is given.
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
    /** the card number itself */
    USE_ACCOUNT,
    /** the hash id of the card last swiped */
    USE_ACCT_HASH
}
