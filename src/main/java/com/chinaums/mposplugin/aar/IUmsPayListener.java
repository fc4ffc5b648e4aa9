/*
 * Receives the result bundle of a umspay call when the plug-in returns it.
 */
package com.chinaums.mposplugin.aar;

import android.os.Bundle;

public interface IUmsPayListener {
    void onReturnResult(Bundle result);
}
