package com.rscja.deviceapi.exception;

/** The device has no configuration for the requested module. */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
