package com.chinaums.mposplugin;

import android.os.Bundle;

/** Takes a page's final result back to the caller of umspay. */
public interface TransactionListener {
    void returnPayResult(Bundle result);
}
