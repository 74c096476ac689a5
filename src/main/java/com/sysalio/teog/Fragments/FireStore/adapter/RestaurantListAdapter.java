package com.sysalio.teog.Fragments.FireStore.adapter;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.sysalio.teog.model.School;

/** FSActivity's list of schools from Firestore; it listens between startListening and stopListening. */
public abstract class RestaurantListAdapter extends FirestoreRecyclerAdapter<School, RestaurantViewHolder> {

    public RestaurantListAdapter(FirestoreRecyclerOptions<School> options) {
        super(options);
    }
}
