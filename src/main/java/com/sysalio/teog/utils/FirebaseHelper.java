/*
 * Writes to and listens on paths in the Firebase Realtime Database for comments, complaints,
 * school follows and likes, photo stamps and user presence, all built from the one root reference.
 * Comment writes fan the same map out to three paths, comments-school, comments-user and comments,
 * keyed by the comment's key, and add, edit and delete each touch all three. The gated methods
 * read FirebaseAuth's current user at the moment they are called, not when the helper was built.
 * No method returns the Task from a write or reports failure to its caller.
 */
package com.sysalio.teog.utils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.sysalio.teog.model.Comment;

import java.util.HashMap;
import java.util.Map;

/**
 * Each write first requires a signed-in user. Most also require getUid() of that user to equal a given
 * id. If a check fails, the method returns silently and writes nothing.
 */
public class FirebaseHelper {
    /**
     * Root reference of the default database, fetched once in the constructor; every path below is
     * relative to it.
     */
    private DatabaseReference database;
    public FirebaseHelper(){
        database = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
    }


    /**
     * Writes only when getUid() equals useruid. The four fields sit under complains/useruid/comment.key,
     * so reporting the same comment again lands on the same path.
     */
    public void reportComment(String useruid, String complain, Comment comment) {

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            if (firebaseUser == null){
            } else {
                if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(useruid)){

                    HashMap<String, Object> updateCommentHashMap = new HashMap<>();
                    // All four leaves go into one updateChildren call, so they land as a single
                    // multi-path update. Any other children already under that complaint node stay
                    // as they are, because only the listed leaf paths are replaced. The comment
                    // must be non-null, since its key is read to build each path.
                    updateCommentHashMap.put("/complains/"+useruid+"/"+comment.key+"/useruid" , useruid);
                    updateCommentHashMap.put("/complains/"+useruid+"/"+comment.key+"/complain" , complain);
                    // ServerValue.TIMESTAMP is replaced by the database server with its own clock
                    // time in milliseconds, so the device clock does not affect the stored value.
                    updateCommentHashMap.put("/complains/"+useruid+"/"+comment.key+"/timestamp" , ServerValue.TIMESTAMP);
                    updateCommentHashMap.put("/complains/"+useruid+"/"+comment.key+"/comment" , comment.toMap());

                    database.updateChildren(updateCommentHashMap);
                }
            }


    }



    /**
     * Deletes when the current user either wrote the comment (comment.useruid) or matches useruid.
     * A caller can therefore pass another permitted id to let a user remove someone else's
     * comment. The three removeValue calls are separate requests, and each succeeds or fails on
     * its own.
     */
    public void deleteComment(Comment comment, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser == null){
            return;
        } else {
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(comment.useruid) ||  FirebaseAuth.getInstance().getCurrentUser().getUid().equals(useruid)){
            // The school copy is found through comment.okulid. This must equal the okulid that was
            // passed to addComment, because addComment files the copy by its argument.
            database.child("/comments-school/"+comment.okulid+"/"+comment.key).removeValue();
            database.child("/comments-user/"+comment.useruid+"/"+comment.key).removeValue();
            database.child("/comments/"+comment.key).removeValue();
            } else {
                return;
            }
        }

    }

    /**
     * Only the author (comment.useruid) may edit. The new text is set on the caller's Comment
     * before toMap, so the caller's object keeps it even if the database rejects the write.
     */
    public void editComment(String yeniComment, Comment comment) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(comment.useruid)){
                comment.comment = yeniComment;
                Map<String, Object> commentValues = comment.toMap();
                HashMap<String, Object> updateCommentHashMap = new HashMap<>();
            // Each path is replaced by the whole map in one update, so a field missing from toMap
            // disappears from all three copies.
            updateCommentHashMap.put("/comments-school/" + comment.okulid + "/" + comment.key, commentValues);
            updateCommentHashMap.put("/comments-user/" + comment.useruid + "/" + comment.key, commentValues);
            updateCommentHashMap.put("/comments/" + comment.key, commentValues);
            database.updateChildren(updateCommentHashMap);
            }
        }

    }

    public void doNothing(String useruid, String userName){
    }



    /**
     * Sets true at followers-school/okulid/follows/useruid. Following twice rewrites the same
     * leaf, and unfollowSchool removes that leaf.
     */
    public void followSchool(String okulid, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(useruid)){
                HashMap<String, Object> updateCommentHashMap = new HashMap<>();
                updateCommentHashMap.put("/followers-school/"+okulid+ "/" + "follows" + "/" +useruid  , true);
            database.updateChildren(updateCommentHashMap);
            }
        }
    }
    /**
     * The listener fires with the current value and again on every change, until the caller
     * removes it from that reference. No authentication check is made.
     */
    public void addUserListener(ValueEventListener listener, String useruid) {

        database.child("users").child(useruid).addValueEventListener(listener);
    }
    /**
     * Listens on .info/connected, the client's own connection state. On connect it registers
     * server-side onDisconnect handlers and then marks this device and the user online. On a
     * reported disconnect it writes isOnline false itself.
     */
    public void setupPresence(String useruid) {

        // Writes server time to a root-level time node, with no user in the path and no sign-in
        // check.
        database.child("time")
                .setValue(ServerValue.TIMESTAMP);

        final DatabaseReference connectionsRef = database.child("users/"+useruid+"/connections");
        final DatabaseReference lastOnlineRef = database.child("/users/"+useruid+"/lastSeen");
        final DatabaseReference isOnline = database.child("/users/"+useruid+"/isOnline");

        final DatabaseReference connectedRef = database.child(".info/connected");
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                // The Boolean is unboxed here, so a missing value would throw
                // NullPointerException.
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    // push() makes a unique key on the client, so each connection of this device
                    // gets its own child under connections.
                    DatabaseReference con = connectionsRef.push();
                    Crashlytics.log("ISONLINE true");
                    // When this device disconnects, remove it
                    con.onDisconnect().removeValue();
                    //when device disconnects, update the last time user was seen offline
                    connectionsRef.onDisconnect().removeValue();
                    // onDisconnect handlers are stored on the server and run when the server sees
                    // this client drop. As a result, lastSeen receives server time even if the app
                    // is killed.
                    lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);
                    isOnline.onDisconnect().setValue(false);


                    // Add this device to my connections list
                    // this value could contain info about the device or a timestamp too
                    con.setValue(true);

                    // Runs after the onDisconnect handlers are registered, so true is never
                    // written before the handler that resets it to false is in place.
                    isOnline.setValue(true);

                }
                else{
                    isOnline.setValue(false);
                    Crashlytics.log("ISONLINE false");
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                System.err.println("Listener was cancelled at .info/connected");
            }
        });
    }

    /**
     * Same as followSchool but under the likes branch; unlikeSchool removes the same leaf.
     */
    public void likeSchool(String okulid, String useruid) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(useruid)){
                HashMap<String, Object> updateCommentHashMap = new HashMap<>();
                updateCommentHashMap.put("/followers-school/"+okulid+ "/" + "likes" + "/" +useruid  , true);
            database.updateChildren(updateCommentHashMap);
            }
        }
    }

    /**
     * Needs a signed-in user but does not compare it with comment.useruid. The key comes from
     * push() under comments-school/okulid, which generates it on the client without writing. The
     * key is stored in the caller's Comment so that later edit and delete calls can find all three
     * copies.
     */
    public void addComment(String okulid, Comment comment) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null){
        } else {

            String key = database.child("comments-school").child(okulid).push().getKey();
            comment.key = key;
            Map<String, Object> commentValues = comment.toMap();

            Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/comments-school/" + okulid + "/" + key, commentValues);
        childUpdates.put("/comments-user/" + comment.useruid + "/" + key, commentValues);
        childUpdates.put("/comments/" + key, commentValues);
        database.updateChildren(childUpdates);
        }
    }


    /**
     * Listens on the value that stampPhoto overwrites, so each new stamp reaches the listener.
     */
    public void addPhotoStampListener(String okulid, ValueEventListener listener) {
        database.child("photoStamp-school").child(okulid).addValueEventListener(listener);

    }
    /**
     * Replaces the school's stamp with the current server time.
     */
    public void stampPhoto(String okulid, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(useruid)){

                HashMap<String, Object> updateCommentHashMap = new HashMap<>();
                // Writes the same ServerValue.TIMESTAMP value that reportComment stores as the complaint timestamp.
                updateCommentHashMap.put("/photoStamp-school/"+okulid  , ServerValue.TIMESTAMP);
                database.updateChildren(updateCommentHashMap);
            }
        }
    }

    /**
     * Removes the leaf that followSchool sets; removing a leaf that is not there changes nothing.
     */
    public void unfollowSchool(String okulid, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(useruid)){
                database.child("/followers-school/"+okulid+ "/" + "follows" + "/" +useruid).removeValue();
            }
        }
    }

    /**
     * Removes the leaf that likeSchool sets.
     */
    public void unlikeSchool(String okulid, String useruid) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser == null){
        } else {
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(useruid)){
                database.child("/followers-school/"+okulid+ "/" + "likes" + "/" +useruid).removeValue();
            }
        }
    }


}
