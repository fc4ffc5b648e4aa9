/*
 * Maps each server environment to a base URL made of one host plus a fixed path; Product uses the
 * bare host.
 */
package com.mirero.cssdk_simple.http.config;

import android.content.Context;
import android.preference.PreferenceManager;

import com.mirero.cssdk_simple.context.ContextHolder;

public enum CSServerEnvironment {

    /*
    *  Environment constants
    * */

    Product {
        @Override
        public String getBaseUrl() {
            return host();
        }
    },

    Simple_Sit {
        @Override
        public String getBaseUrl() {
            // With the setting holding <host>, this gives <host>/msg/sit/v1/api/.
            return host() + "/msg/sit/v1/api/";
        }
    },

    Simple_Uat {
        @Override
        public String getBaseUrl() {
            return host() + "/msg/uat/v1/api/";
        }
    },

    Simple_Product {
        @Override
        public String getBaseUrl() {
            return host() + "/msg/v1/api/";
        }
    };

    /**
     * Recomputed on every call, so a changed "cssdk_server" setting takes effect the next time a
     * URL is read, for example in setServerEnvironment.
     */
    public abstract String getBaseUrl();

    /** The cloud's address: the "cssdk_server" setting (e.g. http://127.0.0.1:8090), else the fixed host. */
    static String host() {
        Context context = ContextHolder.getContext();
        String fixed = "https://api.mall.example";
        return context == null ? fixed
                : PreferenceManager.getDefaultSharedPreferences(context).getString("cssdk_server", fixed);
    }
}
