package com.obvovik.global.projectInfo;

/**
 * The signed-in user; the id is "" while signed out.
 */
public class ProjectInfo {

    private static String userId = "";
    private static String userName = "";

    public static String getUserId() {
        return userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUser(String id, String name) {
        userId = id;
        userName = name;
    }
}
