/*
 * Holds likes and follows as maps from string keys to Boolean flags, with an empty constructor for
 * reflection-based mapping.
 */
package com.sysalio.teog.model;

import java.util.HashMap;

public class UserActivity {


    public HashMap<String, Boolean> likes;
    public HashMap<String, Boolean> follows;

    public UserActivity()
    {

    }
}
