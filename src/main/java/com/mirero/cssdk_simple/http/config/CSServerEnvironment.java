package com.mirero.cssdk_simple.http.config;

public enum CSServerEnvironment {

    /*
    *  Environment constants
    * */

    Product {
        @Override
        public String getBaseUrl() {
            return "https://api.mall.example";
        }
    },

    Simple_Sit {
        @Override
        public String getBaseUrl() {
            return "https://api.mall.example/msg/sit/v1/api/";
        }
    },

    Simple_Uat {
        @Override
        public String getBaseUrl() {
            return "https://api.mall.example/msg/uat/v1/api/";
        }
    },

    Simple_Product {
        @Override
        public String getBaseUrl() {
            return "https://api.mall.example/msg/v1/api/";
        }
    };

    public abstract String getBaseUrl();
}
