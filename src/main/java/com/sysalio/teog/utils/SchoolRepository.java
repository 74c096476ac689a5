package com.sysalio.teog.utils;

import com.google.firebase.firestore.n;
import com.sysalio.teog.model.School;

public class SchoolRepository  {
    public n firestore;

    public SchoolRepository() {
        firestore = n.f();
    }

    public void saveSchool(School school){
        // Documents in "okullar" are keyed by school.id, so schools sharing an id map to one
        // document.
        firestore.a("okullar").u(school.id).r(school);
    }

}
