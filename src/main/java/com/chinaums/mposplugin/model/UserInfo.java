/*
 * Holds one string field, usrsysid.
 */
package com.chinaums.mposplugin.model;

public class UserInfo {
    public String usrsysid;
}
