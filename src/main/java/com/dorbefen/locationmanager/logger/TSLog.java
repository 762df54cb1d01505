/*
 * Holds one shared SLF4J logger named TSLocationManager, plus four helpers that only put a level
 * tag such as "[ERROR] " before a message and return it, leaving the logging call to the caller.
 */
package com.dorbefen.locationmanager.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The library's logger, and the level marks of its messages.
 */
public class TSLog {
    public static final Logger logger = LoggerFactory.getLogger("TSLocationManager");

    public static String error(String message) {
        return "[ERROR] " + message;
    }

    public static String notice(String message) {
        return "[NOTICE] " + message;
    }

    public static String info(String message) {
        return "[INFO] " + message;
    }

    public static String warn(String message) {
        return "[WARN] " + message;
    }
}
