package com.sysalio.teog.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.sysalio.teog.R;
import com.sysalio.teog.model.Comment;
import com.sysalio.teog.utils.DateFormatter;
import com.sysalio.teog.utils.FirebaseHelper;

/**
 * Comments with their author's photo, name, text and time, and the school's name when showSchool
 * is set. The author may edit or delete a comment, the admin delete it, and other signed-in users
 * report it.
 */
public class CommentAdapter extends FirebaseRecyclerAdapter<Comment, CommentAdapter.CommentViewHolder> {
    private final Context context;
    private final String userId;
    private final boolean showSchool;
    private final FirebaseHelper helper = new FirebaseHelper();

    public CommentAdapter(Context context, FirebaseRecyclerOptions<Comment> options, String userId, boolean showSchool) {
        super(options);
        this.context = context;
        this.userId = userId;
        this.showSchool = showSchool;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentViewHolder holder, int position, @NonNull final Comment comment) {
        holder.nameText.setText(comment.username);
        holder.commentText.setText(comment.comment);
        holder.timeText.setText(DateFormatter.format(comment.timestamp));
        holder.schoolText.setText(comment.okuladi);
        holder.schoolText.setVisibility(showSchool ? View.VISIBLE : View.GONE);
        Glide.with(context).load(comment.photoUrl).placeholder(R.drawable.v_vesika).error(R.drawable.v_vesikahata).into(holder.avatar);

        final String admin = context.getString(R.string.admin);
        boolean own = !userId.isEmpty() && userId.equals(comment.useruid);
        holder.editButton.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(own || userId.equals(admin) ? View.VISIBLE : View.GONE);
        holder.reportButton.setVisibility(!userId.isEmpty() && !own ? View.VISIBLE : View.GONE);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText input = new EditText(context);
                input.setText(comment.comment);
                new AlertDialog.Builder(context)
                        .setTitle("Yorumu düzenle")
                        .setView(input)
                        .setPositiveButton("Kaydet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (input.getText().toString().length() > 0) {
                                    helper.editComment(input.getText().toString(), comment);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.deleteComment(comment, admin);
            }
        });
        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.reportComment(userId, "Uygunsuz yorum", comment);
                Toast.makeText(context, "Şikayetiniz alındı", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nameText;
        final TextView commentText;
        final TextView timeText;
        final TextView schoolText;
        final View editButton;
        final View deleteButton;
        final View reportButton;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.txtad);
            commentText = itemView.findViewById(R.id.text);
            timeText = itemView.findViewById(R.id.txttarih);
            schoolText = itemView.findViewById(R.id.title);
            editButton = itemView.findViewById(R.id.duzenle);
            deleteButton = itemView.findViewById(R.id.sil);
            reportButton = itemView.findViewById(R.id.sikayet);
        }
    }
}
