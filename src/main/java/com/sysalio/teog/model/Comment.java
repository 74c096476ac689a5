/*
 * Holds one comment with its author and school fields as public properties, and toMap builds the
 * key/value form used for Firebase Realtime Database writes.
 */
package com.sysalio.teog.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

public class Comment
{

    public String photoUrl;
    public String username;
    public String useruid;
    public String comment;
    public long timestamp;
    public String key;
    public String okulid;
    public String okuladi;
    public String ilkodu;
    public String ilcekodu;

    @Exclude
    public Map<String, Object> toMap()
    {
        HashMap<String,Object> map = new HashMap<>();
        map.put("username", username);
        map.put("key", key);
        map.put("useruid", useruid);
        map.put("okulid", okulid);
        map.put("okuladi", okuladi);
        map.put("comment", comment);
        map.put("photoUrl", photoUrl);
        map.put("ilkodu", ilkodu);
        map.put("ilcekodu", ilcekodu);
        map.put("timestamp", ServerValue.TIMESTAMP);

        return map;
    }

    @Override
    public String toString()
    {
        return comment;
    }
}
