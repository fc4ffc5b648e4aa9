package com.chinaums.mposplugin.net.base;

/**
 * Marks a request that is sent only with the terminal's location.
 */
public interface NeedLocation {
}
