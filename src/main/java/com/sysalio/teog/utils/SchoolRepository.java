/*
 * Saves a School to the Firestore collection okullar under its id, replacing any document already
 * stored with that id.
 */
package com.sysalio.teog.utils;

import com.google.firebase.firestore.FirebaseFirestore;
import com.sysalio.teog.model.School;

public class SchoolRepository  {
    public FirebaseFirestore firestore;

    public SchoolRepository() {
        firestore = FirebaseFirestore.getInstance();
    }

    public void saveSchool(School school){
        firestore.collection("okullar").document(school.id).set(school);
    }

}
