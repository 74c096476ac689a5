/*
 * Turns database cursor rows into school records and shows them in a RecyclerView, with selection
 * state from SelectableAdapter deciding which rows show their detail panel and overlay. The
 * constructor copies each row, decrypts column "a" through AesCipher, and then compares every
 * record with the first to set three flags; onBindViewHolder reads these flags to build section
 * labels. When images are enabled, each bind registers a Firebase stamp listener and loads the
 * school photo from Storage through GlideUtils, keyed by that stamp. Clicks and long clicks go to
 * the SchoolClickListener, except that a signed-in user whose uid equals the admin string resource
 * gets a Firestore photo reload or an EOkulFragment instead.
 */
package com.sysalio.teog.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.sysalio.teog.Fragments.EOkulFragment;
import com.sysalio.teog.R;
import com.sysalio.teog.model.School;
import com.sysalio.teog.model.SchoolRecord;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends SelectableAdapter<SchoolAdapter.SchoolViewHolder> {
    private static final String TAG = SchoolAdapter.class.getSimpleName();
    private List<SchoolRecord> records;
    private Context context;
    private SchoolViewHolder.SchoolClickListener listener;
    /**
     * A single helper is shared by all binds of this adapter for photo-stamp listeners.
     */
    private FirebaseHelper firebaseHelper = new FirebaseHelper();
    private boolean showImages;
    /**
     * These three flags are set only in the constructor. They stay false when there are fewer than
     * two records.
     */
    private boolean differentProvince;
    private boolean differentDistrict;
    private boolean differentTable;

    /**
     * The cursor is read fully here and not kept, so later cursor changes do not reach the list. A
     * null cursor leaves the list empty.
     */
    public SchoolAdapter(Context context, SchoolViewHolder.SchoolClickListener listener, final Cursor cursor, boolean showImages) {
        this.context = context;
        this.showImages = showImages;
        this.listener = listener;
        records = new ArrayList<>(); /* records is a list of individual schoolrecords */

        /* the cursor may be null */
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String iladi = cursor.getString(cursor.getColumnIndex("iladi"));
                String ilceadi = cursor.getString(cursor.getColumnIndex("ilceadi"));
                String okulturu = cursor.getString(cursor.getColumnIndex("okulturu"));
                String alan = cursor.getString(cursor.getColumnIndex("alan"));
                String puan = cursor.getString(cursor.getColumnIndex("puan"));
                String dilim = cursor.getString(cursor.getColumnIndex("dilim"));
                String dil = cursor.getString(cursor.getColumnIndex("dil"));
                String bos = cursor.getString(cursor.getColumnIndex("bos"));
                String puan1 = cursor.getString(cursor.getColumnIndex("puan1"));
                String bos1 = cursor.getString(cursor.getColumnIndex("bos1"));
                String puan2 = cursor.getString(cursor.getColumnIndex("puan2"));
                String bos2 = cursor.getString(cursor.getColumnIndex("bos2"));
                String kontenjan = cursor.getString(cursor.getColumnIndex("kontenjan"));
                String cins = cursor.getString(cursor.getColumnIndex("cins"));
                String sure = cursor.getString(cursor.getColumnIndex("sure"));
                String pansiyon = cursor.getString(cursor.getColumnIndex("pansiyon"));
                int fav = cursor.getInt(cursor.getColumnIndex("fav"));
                String a = cursor.getString(cursor.getColumnIndex("a"));
                // The decrypt helper never throws: unreadable values come back as "0". Both the
                // encrypted value and its decrypted text go into the record.
                String aa = decrypt(a);
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                // The argument order must match the SchoolRecord constructor exactly; many of the
                // arguments are Strings, so a swap would still compile.
                records.add(new SchoolRecord(context, id, iladi, ilceadi, okulturu, alan, puan, dilim, dil, fav, a, aa, kontenjan, cins, bos, sure, pansiyon, puan1, bos1, puan2, bos2));
            }
        }

        // Every record is compared with the first one, including the first itself, which never
        // sets a flag. For provinces A, A, B, differentProvince turns true at the third record.
        // The loop stops early once all three flags are true.
        if (records.size() > 1){
            String il = records.get(0).getIl();
            String ilce = records.get(0).getIlce();
            String tabloadi = records.get(0).getTabloadi();
            for (SchoolRecord a : records) {
                if (!a.getIl().equals(il)) {
                    differentProvince = true;
                }

                if (!a.getIlce().equals(ilce)) {
                    differentDistrict = true;
                }

                if (!a.getTabloadi().equals(tabloadi)) {
                    differentTable = true;
                }
                if (differentProvince && differentDistrict && differentTable) {
                    break;
                }
            }
        }
    }

    /**
     * A new AesCipher is built for each row. Any failure, such as a null or empty value, bad hex
     * or bad padding, is printed and gives "0". The bytes become a String in the platform default
     * charset.
     */
    private String decrypt(String encrypted) {
        AesCipher aes = new AesCipher();
        String s = null;
        byte[] decrypted;
        try {
            decrypted = aes.decrypt(encrypted);
            s = new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            s = "0";
        }
        return s;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant view type is returned, so every row uses the list_item layout.
        return 1;
    }

    /**
     * The array holds at most 20 entries: with 25 positions selected, only the first 20 in list
     * order are filled, and the loop breaks once j reaches 20. Every position must be a valid
     * index into records.
     */
    public String[] getItemStrings(List<Integer> selectedItemPositions) {
        String[] idList = new String[Math.min(selectedItemPositions.size(), 20)];
        int j = 0;
        for (int i : selectedItemPositions) {
            idList[j] = records.get(i).toString();
            j++;
            if (j > 19) break;
        }
        return idList;
    }

    /**
     * Unlike getItemStrings there is no cap: one id is returned for each position, in the order
     * given.
     */
    public int[] getIds(List<Integer> selectedItemPositions) {
        int[] idList = new int[selectedItemPositions.size()];
        int j = 0;
        for (int i : selectedItemPositions) {
            idList[j] = records.get(i).getId();
            j++;
        }
        return idList;
    }

    /* sets multiple record favorite flags */
    public void markFavorites(List<Integer> selectedItemPositions) {
        // Only the in-memory records change. No notify call is made, so rows show the new flag
        // only after they are bound again.
        for (int i : selectedItemPositions) {
            records.get(i).setSfav(1);
        }
    }

    public SchoolRecord getItem(int position) {
        return records.get(position);
    }

    /**
     * getSelectedItems returns SparseBooleanArray keys in ascending order, so this is the lowest
     * selected position. With nothing selected, get(0) throws IndexOutOfBoundsException.
     */
    public SchoolRecord getFirstItem() {
        int idx = getSelectedItems().get(0);
        return records.get(idx);
    }

    /**
     * Uses the same lowest selected position as getFirstItem, with the same exception when nothing
     * is selected. The query joins province, district and getSifresiz with spaces.
     */
    public String getSearchUrl() {
        int idx = getSelectedItems().get(0);
        final String prefix = "https://www.google.com.tr/search?q=";
        String g = prefix + records.get(idx).getIl() + " " + records.get(idx).getIlce() + " " + records.get(idx).getSifresiz();
        return g;
    }

    @Override
    public void onBindViewHolder(final SchoolViewHolder holder, final int position) {
        final SchoolRecord record = records.get(position);
        final int id = record.getId();
        final String iladi = record.getIl();
        final String ilceadi = record.getIlce();
        final String score = record.getPuan();
        final String sifresiz = record.getSifresiz().trim();
        // itemId records which school this holder shows, so async callbacks can tell whether the
        // holder was rebound meanwhile.
        holder.itemId = "" + id;
        holder.schoolNoText.setText(score + "*");
        holder.percentText.setText(record.getDilim());

        // The prefix depends only on the constructor flags. If provinces and districts both
        // differ, it is "P/D/". If only districts differ, it is "D/". If only provinces differ, it
        // is "P/".
        final StringBuilder sectionname = new StringBuilder();
        if (differentProvince) {
            sectionname.append(iladi);
        }

        if (differentProvince) {
            sectionname.append("/");
        }

        if (differentDistrict) {
            sectionname.append(ilceadi + "/");
        }

        holder.nameText.setText(sifresiz);

        String sectionLabel = "";
        // With neither flag set, the label starts empty even though sectionname was built.
        if (differentProvince || differentDistrict) {
            sectionLabel = sectionname.toString();
        }

        // alan is used only when it is non-empty and longer than one character. Otherwise
        // getTabloadi is used, so an alan of "-" shows the table name instead.
        sectionLabel += !TextUtils.isEmpty(record.getAlan()) && record.getAlan().length() > 1 ? record.getAlan() : record.getTabloadi();
        holder.sectionText.setText(sectionLabel);

        holder.dateText.setText(record.getDil());
        holder.quotaText.setText(String.format("Kontenjan: %s", record.getKontenjan()));
        holder.genderText.setText(record.getCins());
        holder.durationText.setText(record.getSure());
        holder.boardingText.setText(record.getPansiyon());
        holder.emptyText.setText("Bo\u015f: " + record.getBos());
        holder.empty1Text.setText("Bo\u015f: " + record.getBos1());
        holder.scoreText.setText(record.getPuan());
        holder.score1Text.setText(record.getPuan1());
        holder.empty2Text.setText("Bo\u015f: " + record.getBos2());
        holder.score2Text.setText(record.getPuan2());

        holder.statusImage.setImageResource(record.getDurumResId());

        // A new stamp listener is added on every bind, so one holder can receive callbacks meant
        // for a school it no longer shows; the guard below drops those.
        if (showImages) {
            holder.photoImage.setVisibility(View.VISIBLE);
            firebaseHelper.addPhotoStampListener(""+record.getId(), new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {}

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The row may show another school by now, or its screen may be gone.
                    if (context == null || !holder.itemId.equals("" + id) || ((AppCompatActivity) context).isDestroyed()) return;

                    // A missing stamp falls back to 0L in the signature, so the cached image stays
                    // valid until the stored stamp changes.
                    Long dbStamp = (Long) dataSnapshot.getValue();
                    StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(context.getString(R.string.gslink));
                    // The photo path is okullar/okul_<id>.jpg under the storage root named by
                    // R.string.gslink.
                    StorageReference httpsReference = storageReference.child("okullar").child("okul_"+record.getId()+".jpg");
                    GlideUtils.withContext(context)
                            .loadModel(httpsReference)
                            .error(R.drawable.okul)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .signature(new ObjectKey(dbStamp != null ? dbStamp : 0L)) /* stamp based on time-sensitive data */
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.photoImage);
                }
            });
        } else {
            /* if showImages isn't checked by the user */
            holder.photoImage.setVisibility(View.GONE);
        }

        // Only selected rows show the detail panel. The overlay uses INVISIBLE rather than GONE,
        // so it keeps its layout space when hidden.
        holder.detailLayout.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        // The admin check compares the current user's uid with the admin string resource. Every
        // branch returns true, so the long click is always consumed here, and for non-admins the
        // listener's own return value is ignored.
        holder.photoImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().getUid().equals(context.getString(R.string.admin))) {
                    FirebaseFirestore firestore = FirebaseFirestore.getInstance(); /* Firebase Cloud Firestore */
                    // The lookup is asynchronous. The callback does not check itemId, so it may
                    // load into a holder that was rebound meanwhile.
                    firestore.collection("okullar").document("okul_" + record.getId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            School s = documentSnapshot.toObject(School.class);
                            if (s != null) {
                                StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(context.getString(R.string.gslink));
                                StorageReference httpsReference = storageReference.child("okullar").child("okul_" + record.getId()+".jpg");
                                Log.w(TAG, " FSOkul: " + s.adi);
                                GlideUtils.withContext(context)
                                        .loadModel(httpsReference)
                                        .error(R.drawable.okul)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .signature(new ObjectKey(""+s.photoStamp)) /* stamp based on time-sensitive data */
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(holder.photoImage);
                            }
                            else {
                                Log.w(TAG, " FSOkul: " + documentSnapshot.getReference().getPath());
                            }
                        }
                    });
                    return  true;
                }
                else {
                    listener.onItemLongClick(position);
                    return true;
                }
            }
        });

        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, unlike the holder's getAdapterPosition, so it
                // stays at that value if rows move without a rebind.
                listener.onItemClick(position);
            }
        });
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admins get EOkulFragment in place of the container, with a Google image-search
                // query built from province, district and trimmed name. It is added to the back
                // stack, so Back returns to the list. context must be an AppCompatActivity.
                if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().getUid().equals(context.getString(R.string.admin))) {
                    final String prefixtwo = "https://www.google.com.tr/search?tbm=isch&q=";
                    String hgoogle = prefixtwo + record.getIl() + " " + record.getIlce() + " " + record.getSifresiz().trim();
                    EOkulFragment fragment = new EOkulFragment(record, hgoogle);
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();//replace the fragment
                    fragmentTransaction.replace(R.id.My_Container_1_ID, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack("EOkulFragment");
                    fragmentTransaction.commit();
                } else {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new SchoolViewHolder(view, listener);
    }

    /**
     * The views are looked up once per holder and reused on every bind. The row itself forwards
     * clicks to the same listener the adapter uses for the photo and name.
     */
    public static class SchoolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final View itemView;
        public final TextView nameText;
        public final TextView schoolNoText;
        public final TextView sectionText;
        public final TextView dateText;
        public final TextView quotaText;
        public final TextView genderText;
        public final TextView durationText;
        public final TextView boardingText;
        public final TextView emptyText;
        public final TextView empty1Text;
        public final TextView empty2Text;
        public final TextView scoreText;
        public final TextView score1Text;
        public final TextView score2Text;
        public final TextView percentText;
        public final ImageView statusImage;
        public final ImageView photoImage;
        LinearLayout detailLayout;
        View selectedOverlay;
        /**
         * The bind sets itemId to the school id as text, and the stamp callback compares it before
         * loading.
         */
        public String itemId;
        private SchoolClickListener clickListener;

        public SchoolViewHolder(View itemView, SchoolClickListener clickListener) {
            super(itemView);
            this.itemView = itemView;
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            schoolNoText = itemView.findViewById(R.id.txtokulno);
            nameText = itemView.findViewById(R.id.txtad);
            sectionText = itemView.findViewById(R.id.txtsube);
            dateText = itemView.findViewById(R.id.txttarih);
            percentText = itemView.findViewById(R.id.txtyuzde);
            quotaText = itemView.findViewById(R.id.txtkon);
            durationText = itemView.findViewById(R.id.txtsure);
            boardingText = itemView.findViewById(R.id.txtpans);
            genderText = itemView.findViewById(R.id.txtcins);
            emptyText = itemView.findViewById(R.id.txtbos);
            scoreText = itemView.findViewById(R.id.txtpuan);
            score1Text = itemView.findViewById(R.id.txtpuan1);
            empty1Text = itemView.findViewById(R.id.txtbos1);
            score2Text = itemView.findViewById(R.id.txtpuan2);
            empty2Text = itemView.findViewById(R.id.txtbos2);
            detailLayout = itemView.findViewById(R.id.layoutdetay);
            statusImage = itemView.findViewById(R.id.durum);
            photoImage = itemView.findViewById(R.id.image);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during layout changes, and
            // that value is passed on unchecked.
            if (clickListener != null) clickListener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener this returns false, so the long click is not consumed.
            return clickListener != null && clickListener.onItemLongClick(getAdapterPosition());
        }

        public interface SchoolClickListener {
            void onItemClick(int position);
            boolean onItemLongClick(int position);
        }
    }
}
