// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth).
// Its id token carries the account's claims (sub, name, email, picture) as JSON, as Google's id
// token does, so that the Firebase Auth stand-in can make the user from it.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        try {
            return new JSONObject().put("sub", id).put("name", displayName).put("email", email)
                    .put("picture", photoUrl == null ? null : photoUrl.toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
