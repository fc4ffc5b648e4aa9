package com.chinaums.mposplugin;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the plug-in settings of the current environment (mposplugin_&lt;environment&gt;.properties on
 * the class path: payment host address, protocol version, RSA public key). A system property of the
 * same name overrides a file value, so a run can point the plug-in at another port.
 */
public class ConfigManager implements PluginLifecycle {
    private static ConfigManager instance;
    private final Properties properties = new Properties();

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    @Override
    public void start(Context context) {
        properties.clear();
        InputStream in = ConfigManager.class.getResourceAsStream("/mposplugin_" + AppConfig.environment + ".properties");
        try {
            if (in != null) {
                properties.load(in);
                in.close();
            }
        } catch (Exception e) {
            MposLog.logError(e.getLocalizedMessage());
        }
    }

    @Override
    public void release() {
    }

    public static String getProperty2(String key) {
        return System.getProperty(key, getInstance().properties.getProperty(key));
    }

    public static boolean isProductionEnv() {
        return Const.Environment2.aarProd.equals(AppConfig.environment) || Const.Environment2.prod.equals(AppConfig.environment);
    }

    public static String getAppVersion() {
        return getProperty2("app.version");
    }
}
