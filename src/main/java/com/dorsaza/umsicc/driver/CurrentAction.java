package com.dorsaza.umsicc.driver;

/** The one action the reader is running; null when it is free. get/set and getCurrent/setCurrent are the same. */
public class CurrentAction {
    private static volatile DeviceAction current;

    public static DeviceAction getCurrent() {
        return current;
    }

    public static void setCurrent(DeviceAction action) {
        current = action;
    }

    public static DeviceAction get() {
        return getCurrent();
    }

    public static void set(DeviceAction action) {
        setCurrent(action);
    }
}
