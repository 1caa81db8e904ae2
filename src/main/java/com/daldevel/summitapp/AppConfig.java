package com.daldevel.summitapp;

/**
 * The address of the app's backend server: scheme, host and port. Every call and file address
 * of the app starts with it. It ships pointing at the stand-in server (stubs/) on this machine.
 */
public class AppConfig {
    public static String SERVER_URL = "http://127.0.0.1:8089";
}
