/*
 * Shows the favourite tunes in the same raw_ring row layout that the downloaded list uses. Play
 * starts MusicPlayerActivity with the whole list and the tapped index, without an offline flag.
 * The delete button removes the favourite through FavouriteDBManager by the tune's path, with no
 * dialog and without touching the file on disk. The row leaves the shared list only when the
 * manager reports that a stored entry was found and removed; otherwise a toast shows.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Database.FavouriteDBManager;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.MusicPlayerActivity;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.RingModel;

import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder> {

    Context context;
    ArrayList<RingModel> ringModels;
    /**
     * Used only by the delete button, so open() must have run on it before any tap, because delete
     * queries the database that open() sets.
     */
    FavouriteDBManager favouriteDBManager;

    public FavoriteAdapter(Activity favoriteActivity, ArrayList<RingModel> ringModels, FavouriteDBManager favouriteDBManager) {
        this.ringModels = ringModels;
        this.context = favoriteActivity;
        this.favouriteDBManager = favouriteDBManager;
    }

    @NonNull
    @Override
    public FavoriteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.raw_ring, parent, false);
        return new FavoriteHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteHolder holder, final int position) {
        final RingModel ringModel = ringModels.get(position);
        holder.tvRindTitle.setText(ringModel.getRingName());
        holder.tvRindDuration.setText(ringModel.getRingDuration());
        holder.ivPlayTune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringModel.getRingPath() != null) {
                    Intent in = new Intent(context, MusicPlayerActivity.class);
                    Bundle args = new Bundle();
                    // Key "Path" carries the whole list, and "Position" below is the index into
                    // it.
                    args.putSerializable("Path", ringModels);
                    in.putExtras(args);
                    in.putExtra("Position", position);
                    Log.d("position", "" + position);
                    context.startActivity(in);

                }
            }
        });
        // The ivDownload view in the shared layout serves as the unfavourite button, so its icon
        // is replaced on each bind.
        holder.ivDelete.setImageResource(R.drawable.ic_delete);
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // delete returns false when no stored row has this path, for example one already
                // removed elsewhere; the list then stays as it is and the toast shows.
                if (favouriteDBManager.delete(ringModel.getRingPath())) {
                    ringModels.remove(position);
                    // A full refresh rebinds the visible rows, so their listeners capture
                    // positions in the shortened list.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "File is not UnFavorite Successfully.", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so it falls as favourites are removed.
        return ringModels.size();
    }

    public class FavoriteHolder extends RecyclerView.ViewHolder {

        ImageView ivPlayTune;
        ImageView ivDelete;
        TextView tvRindTitle, tvRindDuration;

        public FavoriteHolder(@NonNull View view) {
            super(view);

            ivPlayTune = view.findViewById(R.id.ivPlayTune);
            tvRindTitle = view.findViewById(R.id.tv_RingName);
            tvRindDuration = view.findViewById(R.id.tvDuration);
            ivDelete = view.findViewById(R.id.ivDownload);

        }
    }
}
