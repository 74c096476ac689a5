/*
 * Shows students read from a cursor in a RecyclerView, with avatars loaded from PNG files in
 * external storage named after each student's tc value. The constructor copies every cursor row
 * into Student objects, and that list backs the counts, binding and id lookups. removeItems sorts
 * the positions in descending order and groups consecutive runs, so each run is removed with one
 * range notification and lower indices stay valid while higher ones go.
 */
package com.sysalio.teog.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalio.teog.R;
import com.sysalio.teog.model.Student;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StudentAdapter extends SelectableAdapter<StudentAdapter.StudentViewHolder> {
    private List<Student> students;
    Cursor cursor;
    private StudentViewHolder.StudentClickListener listener;

    public StudentAdapter(Context context, StudentViewHolder.StudentClickListener listener, final Cursor cursor) {
        this.listener = listener;
        this.cursor = cursor;
        students = new ArrayList<>();
        // The cursor must be non-null here, and it is read fully at construction. Storing it in
        // the field does not keep the list in step with it.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String adi = cursor.getString(cursor.getColumnIndex("adi"));
            String tc = cursor.getString(cursor.getColumnIndex("tc"));
            String okulno = cursor.getString(cursor.getColumnIndex("okulno"));
            String sube = cursor.getString(cursor.getColumnIndex("sube"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            students.add(new Student(context, id, adi, tc, okulno, sube));
        }
    }

    /**
     * Removing at the same index repeatedly works because the list shifts left each time: start 3
     * and count 2 remove the original items 3 and 4. A single notifyItemRangeRemoved then covers
     * the whole run.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            students.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * One id is returned per position, in the caller's order. Every position must be a valid
     * index.
     */
    public int[] getIds(List<Integer> selectedItemPositions) {
        int[] idList = new int[selectedItemPositions.size()];
        int j = 0;
        for (int i : selectedItemPositions) {
            idList[j] = students.get(i).getId();
            j++;
        }
        return idList;
    }

    @Override
    public void onBindViewHolder(final StudentViewHolder holder, int position) {
        Student student = students.get(position);
        int id = student.getId();
        String adi = student.getAdi();
        String tc = student.getTc();
        String okulno = student.getOkulno();
        String sube = student.getSube();
        holder.itemId = "" + id;
        holder.classText.setText(okulno);
        holder.nameText.setText(adi);

         /* SHOW SINIF - DURUM  */
        if (!sube.equals("0")){holder.dateText.setText(sube);} else {holder.dateText.setText("");}
        holder.avatar.setImageBitmap(null); /* prevents recycled images (located in listview) from showing irrelevant images */
        // The path is external storage root + "/TEOG2015/" + tc + ".png", both for the existence
        // check and for the decode.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/TEOG2015");
        File curFile = new File(myDir, tc + ".png");
        if (curFile.exists()) {
            holder.avatar.setVisibility(View.VISIBLE);
            try {
                // decodeFile returns null for a file it cannot decode, so such a row shows a
                // visible but empty avatar rather than reaching the catch.
                Bitmap bmp = BitmapFactory.decodeFile(myDir + "/" + tc + ".png");
                holder.avatar.setImageBitmap(bmp);
            } catch (Exception ex) {
                System.out.println("Resim Yok");
            }
        } else {
            System.out.println("Resim Yok");
            // INVISIBLE rather than GONE keeps the avatar's space, so rows stay aligned.
            holder.avatar.setVisibility(View.INVISIBLE);
        }

        // The overlay follows the SelectableAdapter state. toggleSelection calls
        // notifyItemChanged, which rebinds the row and updates it.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ogrenci, parent, false);
        return new StudentViewHolder(view, listener);
    }

    public void removeItem(int position) {
        students.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The caller's list is sorted in place and emptied. Example: [2, 5, 4, 3, 8] sorts to [8, 5,
     * 4, 3, 2]; 8 is removed alone, then the run 5..2 is removed as removeRange(2, 4).
     */
    public void removeItems(List<Integer> positions) {
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                // Subtraction gives descending order, so higher indices are removed first and the
                // lower positions still to be removed are not shifted.
                return rhs - lhs;
            }
        });

        // Split the list in ranges
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                // The run grows while each next position is exactly one less than the one before
                // it. Duplicates end the run, and the repeated position is later removed again as
                // a separate item.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // In a descending run, the last entry is the smallest index, which is where
                    // the range starts.
                    removeRange(positions.get(count - 1), count);
                }

                // Drops the entries just handled, so the next pass starts at the following run.
                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    public Student getItem(int position) {
        return students.get(position);
    }
    public String getSchoolNo(int position) {
        return students.get(position).getOkulno();
    }

    public String getTcNo(int position) {
        return students.get(position).getTc();
    }

    public static class StudentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final View itemView;
        public final TextView nameText;
        public final TextView dateText;
        public final TextView classText;
        public final ImageView avatar;
        View selectedOverlay;
        public final ImageView statusImage;
        public String itemId;
        private StudentClickListener clickListener;

        public StudentViewHolder(View itemView, StudentClickListener clickListener) {
            super(itemView);
            this.itemView = itemView;
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            avatar = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.txtad);
            classText = itemView.findViewById(R.id.txtsube);
            dateText = itemView.findViewById(R.id.txttarih);
            statusImage = itemView.findViewById(R.id.durum);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition may be NO_POSITION (-1) during layout changes, and that value is
            // passed on unchecked.
            if (clickListener != null) clickListener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return clickListener != null && clickListener.onItemLongClick(getAdapterPosition());
        }

        public interface StudentClickListener {
            public void onItemClick(int position);
            public boolean onItemLongClick(int position);
        }
    }
}
