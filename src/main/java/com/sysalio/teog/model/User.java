/*
 * Models a user profile as public fields, and @IgnoreExtraProperties lets Firebase skip stored
 * keys that have no matching field when reading. Each constructor fills a different subset and
 * leaves the other fields null or zero, and toMap gives the map form for writes.
 */
package com.sysalio.teog.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties

public class User {

    public String uid;
    public String username;
    public String email;
    public String photoUrl;
    public String tokenId;
    public String lastschool;
    public long freeuntil;

    public boolean isOnline;
    public long lastSeen;

    public User()
    {

    }

    /**
     * recentPost is stored in lastschool.
     */
    public User(String username, String email, String recentPost)
    {
        this.username = username;
        this.email = email;
        this.lastschool = recentPost;
    }

    public User(String username, String email)
    {
        this.username = username;
        this.email = email;
    }

    public User(String uid, String username, String email,String photoUrl,String tokenId)
    {
        this.uid = uid;
        this.username = username;
        this.email = email;
        this.photoUrl = photoUrl;
        this.tokenId = tokenId;
    }

    @Exclude
    public Map<String, Object> toMap()
    {
        HashMap<String,Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("username", username);
        map.put("email", email);
        map.put("photoUrl", photoUrl);
        map.put("tokenId", tokenId);
        map.put("lastschool", lastschool);
        map.put("freeuntil", freeuntil);

        return map;
    }

    }
