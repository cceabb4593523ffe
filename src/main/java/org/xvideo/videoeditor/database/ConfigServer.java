package org.xvideo.videoeditor.database;

/**
 * Where the material server is. Its address is a setting: the system property
 * "material.server" points it at a server on this machine.
 */
public class ConfigServer {
    /** Whether the release server is used (a switch of the debug build). */
    public static boolean isConnRelUrl = true;
    public static String SERVER_URL = System.getProperty("material.server", "http://localhost:8090");
}
