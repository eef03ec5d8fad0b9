package joni.wildrtp.utils;

import java.util.logging.Logger;

import joni.wildrtp.WildRTP;

public class Debug {

    /**
     * Logs the message only while debug is set in config.yml.
     */
    public static void log(Logger logger, String message) {
        if (WildRTP.getIsDebug()) {
            logger.info("[DEBUG] " + message);
        }
    }
}
