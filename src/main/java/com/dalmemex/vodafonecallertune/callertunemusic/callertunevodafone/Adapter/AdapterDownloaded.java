/*
 * Shows locally stored tunes as rows of the raw_ring layout, each with its name, its duration, a
 * play button and a delete button. Tapping play starts MusicPlayerActivity with the whole list,
 * the tapped index and an offline flag. Tapping delete opens a confirmation dialog. Confirming
 * deletes the tune's file from storage and, if that worked, removes the entry from the list and
 * refreshes every row. The list is held by reference, so a removal here also changes the caller's
 * list.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.CreationActivity;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.MusicPlayerActivity;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.RingModel;

import java.io.File;
import java.util.ArrayList;

public class AdapterDownloaded extends RecyclerView.Adapter<AdapterDownloaded.DownloadedHolder> {
    /**
     * Backing list shared with the caller: the row count and every bound position index into it.
     */
    ArrayList<RingModel> ringModels;
    /**
     * The constructor only accepts a CreationActivity, so this is always an Activity context,
     * which the delete dialog needs in order to show.
     */
    Context context;

    public AdapterDownloaded(CreationActivity creationActivity, ArrayList<RingModel> ringModels) {

        this.ringModels = ringModels;
        this.context = creationActivity;

    }

    @NonNull
    @Override
    public DownloadedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.raw_ring, parent, false);
        return new DownloadedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadedHolder holder, final int position) {
        // The model and the position are captured as final by the click listeners below, so each
        // listener acts on the row as it was when it was last bound.
        final RingModel ringModel = ringModels.get(position);
        holder.tvRindTitle.setText(ringModel.getRingName());
        holder.tvRindDuration.setText(ringModel.getRingDuration());
        holder.ivPlayTune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tune with no path ignores the tap, since the player has nothing to open.
                if (ringModel.getRingPath() != null) {
                    Intent in = new Intent(context, MusicPlayerActivity.class);
                    Bundle args = new Bundle();
                    // The whole list goes to the player with the tapped index, so the player can
                    // move through the other tunes.
                    args.putSerializable("Path", ringModels);
                    in.putExtras(args);
                    // "Position" indexes into the list sent under "Path": tapping the third row
                    // sends 2.
                    in.putExtra("Position", position);
                    // Only this adapter sets this extra; FavoriteAdapter starts the same player
                    // without it.
                    in.putExtra("setbooleanoffline",true);
                    Log.d("position", "" + position);
                    context.startActivity(in);

                }
            }
        });
        // The layout's ivDownload view is reused here as the delete button, so its icon is
        // replaced on every bind.
        holder.ivDelete.setImageResource(R.drawable.ic_delete);
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context, R.style.MyDeleteDialog);
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // The root is null because the view is handed to the dialog as its content rather
                // than attached to a parent.
                View view = layoutInflater.inflate(R.layout.delete_diaglog, null);
                // A transparent window background lets only the inflated layout's own drawing show
                // around the buttons.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(view);
                dialog.create();
                // Both buttons are looked up in the inflated delete_diaglog content, and the
                // handlers below need both ids to exist there.
                ImageView deleteDialog = dialog.findViewById(R.id.dl_delete);
                ImageView cancelDialog = dialog.findViewById(R.id.dl_cancel);


                deleteDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File tuneFile = new File(ringModel.getRingPath());
                        // The row is removed only when the file existed and was deleted. Otherwise
                        // the list stays unchanged and a failure toast shows. Either way the dialog
                        // is dismissed.
                        if (tuneFile.exists() && tuneFile.delete()) {
                            Toast.makeText(context, "Delete Successfully.", Toast.LENGTH_SHORT).show();
                            // notifyDataSetChanged rebinds every visible row, so each row gets new
                            // listeners that capture its position in the shorter list.
                            ringModels.remove(position);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "File is not Delete Successfully.", Toast.LENGTH_SHORT).show();

                        }
                        dialog.dismiss();
                    }
                });
                cancelDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog, leaving the file and the list untouched.
                        dialog.dismiss();
                    }
                });
                dialog.show();


            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it drops by one after each successful delete.
        return ringModels.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    public class DownloadedHolder extends RecyclerView.ViewHolder {

        ImageView ivPlayTune;
        ImageView ivDelete;
        TextView tvRindTitle,tvRindDuration;
        public DownloadedHolder(@NonNull View view) {
            super(view);
            ivPlayTune=view.findViewById(R.id.ivPlayTune);
            tvRindTitle=view.findViewById(R.id.tv_RingName);
            tvRindDuration=view.findViewById(R.id.tvDuration);
            // The delete button reuses the ivDownload id from the shared row layout.
            ivDelete=view.findViewById(R.id.ivDownload);

        }
    }
}
