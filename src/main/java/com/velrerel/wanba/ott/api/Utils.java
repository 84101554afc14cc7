/*
 * Chooses the program API base address from the Config flags: dev first, then debug, and otherwise
 * the default.
 */
package com.velrerel.wanba.ott.api;

public class Utils {

    public static String getProgramApi() {
        return Config.dev
                ? "http://192.168.31.133:8002/bengbengtiao/program/"
                : Config.debug ? "http://203.0.113.10:8087/api/bengbengtiao/program/"
                : "http://203.0.113.20:8062/api/bengbengtiao/program/";
    }

}
