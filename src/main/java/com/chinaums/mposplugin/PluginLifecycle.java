package com.chinaums.mposplugin;

import android.content.Context;

/**
 * A plug-in component that UmsPayManager.init starts in order and that can be released.
 */
public interface PluginLifecycle {
    void start(Context context);

    void release();
}
