/*
 * Loads a caller-tune catalogue from Firebase Remote Config and shows it as a horizontal category
 * strip above a vertical tune list. onCreate builds the loading dialog and config settings, then
 * checkdata fetches and activates the config, reads the "set_caller_tune" JSON string and runs
 * ParseCallerTunes on a worker thread to fill the category list and the first category's tunes.
 * Tapping a category parses the same stored string again for that index and rebuilds the tune
 * adapter. A tune's play icon sends the whole list and the index to MusicPlayerActivity, and its
 * download icon streams the file to storage through SaveCallerTune.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.MyApplication;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Model.CategoryModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneListActivity extends AppCompatActivity {
    RecyclerView rv_ringlist, rv_TuneCategory;
    RingListAdapter ringListAdapter;
    /**
     * Loading dialog shown by checkdata and closed by the fetch failure listener, by
     * onPostExecute, or when the fourth tune row is bound; SaveCallerTune uses its own dialog with
     * the same name.
     */
    Dialog progressDialog;
    CategoryListAdapter categoryListAdapter;
    TextView textView;
    /**
     * Tunes of the selected category: ParseCallerTunes appends to it, while a category tap
     * replaces it with a new list, so setRingAdapter must run after any swap for the list view to
     * follow.
     */
    ArrayList<RingModel> ringModels;
    /**
     * One entry per element of the JSON "callretune" array, added in array order, so an entry's
     * index equals its JSON index; the category click relies on this to find that category's
     * links.
     */
    ArrayList<CategoryModel> Arr_CATEGORY_TUNE;

    FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Raw JSON kept after the fetch so category taps can parse it again without another network
     * call.
     */
    String callerTuneJson;
    /** The last fetch's result: true when it activated new values. */
    boolean fetchedNew;
    /**
     * Counts every link parsed for the first category, summed over all parse runs of this
     * activity.
     */
    int tuneCount = 0;
    /**
     * Created up front and, on back or destroy, stopped, released and set to null; the null checks
     * keep back-then-destroy from releasing it twice.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        MyApplication.FbBanner(RingtoneListActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
        // A transparent window background leaves only the loading layout visible instead of the
        // default dialog frame.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setContentView(view);
        // Back cannot close it, so the screen stays blocked until code dismisses it.
        progressDialog.setCancelable(false);

        rv_ringlist = findViewById(R.id.rv_ringlist);
        rv_TuneCategory = findViewById(R.id.rv_categorylist);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, fetches within an hour may be answered from cached
        // values, and fetchAndActivate then yields false, which sets fetchedNew to false.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).setMinimumFetchIntervalInSeconds(3600).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // These defaults give set_caller_tune a value until a fetch activates server values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config);
        ringModels = new ArrayList<>();
        Arr_CATEGORY_TUNE = new ArrayList<>();
        // Runs last because parsing appends to the two lists created just above.
        checkdata();

    }

    /**
     * Shows the non-cancelable loading dialog, then fetches remote config. Parsing in
     * ParseCallerTunes starts only when the fetch task reports success.
     */
    private void checkdata() {
        progressDialog.show();
        // The completion listener is bound to this activity, so the Tasks API removes it when the
        // activity stops; the failure listener below is not bound that way.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {

                if (task.isSuccessful()) {
                    // Read here, once the fetched values are active.
                    callerTuneJson = mFirebaseRemoteConfig
                            .getString("set_caller_tune");
                    // True only when the fetch activated new values; onPostExecute uses it to
                    // decide whether another fetch could change a bad JSON result.
                    fetchedNew = task.getResult();
                    // A fresh task every time, since an AsyncTask instance can be executed only
                    // once.
                    new ParseCallerTunes().execute();

                } else {
                    // This branch only toasts; for a task that failed with an exception the
                    // failure listener dismisses the dialog.
                    Toast.makeText(RingtoneListActivity.this, "Fetch failed",
                            Toast.LENGTH_SHORT).show();

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
                // Concatenating with an empty string shows the exception's toString text.
                Toast.makeText(RingtoneListActivity.this, "" + e,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void onBack(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    private void setRingAdapter() {

        // A new adapter each time so it holds the list now in ringModels; after a category tap
        // reassigns that field, the old adapter would still show the old list.
        ringListAdapter = new RingListAdapter(RingtoneListActivity.this, ringModels);
        rv_ringlist.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(RingtoneListActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_ringlist.setLayoutManager(layoutManager);
        rv_ringlist.setAdapter(ringListAdapter);
    }

    /**
     * Binds one row per RingModel with title and duration; the play icon opens MusicPlayerActivity
     * and the download icon saves the tune through the activity's SaveCallerTune.
     */
    public class RingListAdapter extends RecyclerView.Adapter<RingListAdapter.MyViewHolder> {

        ArrayList<RingModel> ringArray;
        Context context;

        public RingListAdapter(RingtoneListActivity ringtoneListActivity, ArrayList<RingModel> ringModels) {
            this.ringArray = ringModels;
            this.context = ringtoneListActivity;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.raw_ring, parent, false);

            return new RingListAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // Hide the loading dialog once the first rows have been bound
            if (position == 3) {
                progressDialog.dismiss();
            }
            final RingModel ringModel = ringArray.get(position);
            holder.tvRindTitle.setText(ringModel.getRingName());

            holder.tvRindDuration.setText(ringModel.getRingDuration());
            holder.ivPlayTune.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a path ignore the play tap.
                    if (ringModel.getRingPath() != null) {
                        Intent intent = new Intent(context, MusicPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole category list goes under "Path" and the tapped index under
                        // "Position", so the next screen receives every tune and knows which one
                        // was chosen.
                        bundle.putSerializable("Path", ringArray);
                        intent.putExtras(bundle);
                        intent.putExtra("Position", position);
                        Log.d("position", position + "");
                        context.startActivity(intent);
                    }
                }
            });
            holder.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved file takes the name cut from the URL, so its extension is kept.
                    SaveCallerTune(ringModel.getRingPath(), ringModel.RingName);
                }
            });

        }


        /**
         * Queues a system download of url into JioRingtone under external storage and returns the
         * target path at once, before the download has finished.
         */
        public String saveAs(String url, int position) {
            DownloadManager downloadmanager =
                    (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);

            DownloadManager.Request request =
                    new DownloadManager.Request(uri);
            request.setTitle("Ringtone Download.");

            request.setDescription("Downloading...");
            // The system notification shows while downloading and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            File file = new File(Environment
                    .getExternalStorageDirectory()
                    .getAbsolutePath() + "/JioRingtone/");
            if (!file.exists()) {
                file.mkdirs();
            }

            // position must be a valid index into ringArray. Names already keep their URL's
            // extension, so "song.mp3" becomes "song.mp3.mp3" here.
            String RingName = ringArray.get(position).getRingName() + ".mp3";
            request.setDestinationUri(Uri.fromFile(new File(file, RingName)));
            downloadmanager.enqueue(request);
            // Built from the same folder and name as the request destination, so it matches where
            // DownloadManager writes.
            return new File(file, RingName).getPath();
        }

        @Override
        public int getItemCount() {
            return ringArray.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPlayTune, ivDownload;
            TextView tvRindTitle, tvRindDuration;


            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                ivPlayTune = itemView.findViewById(R.id.ivPlayTune);
                tvRindTitle = itemView.findViewById(R.id.tv_RingName);
                tvRindDuration = itemView.findViewById(R.id.tvDuration);
                ivDownload = itemView.findViewById(R.id.ivDownload);
            }


        }
    }

    /**
     * Parses callerTuneJson off the main thread into Arr_CATEGORY_TUNE and ringModels, then
     * onPostExecute attaches both adapters on the main thread; it also writes the raw JSON to
     * Notes/ringtone.txt.
     */
    public class ParseCallerTunes extends AsyncTask<Void, Void, Void> {
        /**
         * Set when parsing threw a JSONException; onPostExecute reads it to decide on a new fetch.
         */
        boolean badJson;

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                try {
                    // The FileWriter replaces any earlier ringtone.txt; a write error is only
                    // logged and parsing goes on.
                    File root = new File(Environment.getExternalStorageDirectory(), "Notes");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    File jsonFile = new File(root, "ringtone.txt");
                    FileWriter writer = new FileWriter(jsonFile);
                    writer.append(callerTuneJson);
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i("callerTuneJson", callerTuneJson + "");
                // Expects an object whose "callretune" array holds objects with a "name" string
                // and a "Link" array of URL strings; a missing key or wrong type throws
                // JSONException into the catch below.
                JSONObject jsonObject = new JSONObject(callerTuneJson);
                JSONArray jsonArray = jsonObject.getJSONArray("callretune");
                for (int i = 0; i < jsonArray.length(); i++) {

                    final JSONObject object = jsonArray.getJSONObject(i);
                    CategoryModel categoryModel = new CategoryModel();
                    String Name = object.getString("name");
                    categoryModel.setName(Name);
                    // Marks the first category selected so its highlight matches the tunes loaded
                    // for it below.
                    if (i == 0) {
                        categoryModel.setSelect(true);
                    } else {
                        categoryModel.setSelect(false);
                    }

                    Log.d("category", Name + "");

                    // Only the first (selected) category's tunes are loaded up front
                    if (i == 0) {
                        JSONArray linkArray = object.getJSONArray("Link");
                        for (int j = 0; j < linkArray.length(); j++) {
                            RingModel ringModel = new RingModel();

                            String link = linkArray.getString(j);
                            // Keeps the text after the last '/', so "a/b/tune.mp3" gives
                            // "tune.mp3"; with no '/' lastIndexOf returns -1 and the whole link is
                            // kept.
                            String fileName = link.substring(link.lastIndexOf('/') + 1);
                            ringModel.setRingPath(link);

                            tuneCount++;
                            ringModel.setRingName(fileName);
                            ringModel.setRingPlayPause(false);
                            ringModels.add(ringModel);
                        }

                    }
                    Arr_CATEGORY_TUNE.add(categoryModel);
                }

            } catch (JSONException e) {
                // On a JSON error the lists are emptied and onPostExecute, on the main thread,
                // fetches again.
                Arr_CATEGORY_TUNE.clear();
                ringModels.clear();
                badJson = true;
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void aVoid) {
            // A fetch that brought nothing new would give the same bad JSON again, so the screen
            // then shows no tunes.
            if (badJson && fetchedNew) {
                // Closed first; checkdata shows it again for the new fetch.
                progressDialog.dismiss();
                checkdata();
                return;
            }
            // With no categories the tune list gets no adapter and stays empty, while the category
            // strip below is still attached, with no rows.
            if (!Arr_CATEGORY_TUNE.isEmpty()) {
                setRingAdapter();
            }
            // The adapter shares Arr_CATEGORY_TUNE itself, so selection flags changed in a tap
            // appear after notifyDataSetChanged.
            categoryListAdapter = new CategoryListAdapter(RingtoneListActivity.this, Arr_CATEGORY_TUNE);
            rv_TuneCategory.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(RingtoneListActivity.this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rv_TuneCategory.setLayoutManager(layoutManager);
            rv_TuneCategory.setAdapter(categoryListAdapter);
            // Closes the dialog on every path that reaches here, including lists shorter than four
            // rows, where the bind-time dismissal never runs.
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Shows one chip per category, coloured by its select flag; tapping a chip loads that
     * category's tunes into a new list and moves the selection to it.
     */
    private class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryHolder> {


        ArrayList<CategoryModel> arr_category_tune;
        Context context;

        public CategoryListAdapter(RingtoneListActivity ringtoneListActivity, ArrayList<CategoryModel> categoryModels) {
            this.arr_category_tune = categoryModels;
            this.context = ringtoneListActivity;

        }

        @NonNull
        @Override
        public CategoryListAdapter.CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_category_ring, parent, false);
            return new CategoryListAdapter.CategoryHolder(view);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBindViewHolder(@NonNull final CategoryListAdapter.CategoryHolder holder, final int position) {
                holder.tvCategoryName.setText(arr_category_tune.get(position).getName());

            if (arr_category_tune.get(position).isSelect()) {
                // Context.getDrawable(int) needs API 21, which is why this method is marked for
                // Lollipop.
                holder.ivSelectCate.setImageDrawable(getDrawable(R.drawable.cate_select));
                holder.tvCategoryName.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.ivSelectCate.setImageDrawable(getDrawable(R.drawable.cate_unselect));
                holder.tvCategoryName.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            holder.ivSelectCate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new list replaces the field, so the previous adapter keeps the old tunes
                    // until setRingAdapter below attaches a new one.
                    ringModels = new ArrayList<>();
                    try {

                        // Parses the stored JSON again; position matches the "callretune" index
                        // because categories were added in array order.
                        JSONObject jsonObject = new JSONObject(callerTuneJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("callretune");

                        final JSONObject object = jsonArray.getJSONObject(position);

                        String Name = object.getString("name");

                        Log.d("category", Name + "");


                            JSONArray linkArray = object.getJSONArray("Link");
                            for (int j = 0; j < linkArray.length(); j++) {
                                RingModel ringModel = new RingModel();

                                String link = linkArray.getString(j);
                                String fileName = link.substring(link.lastIndexOf('/') + 1);
                                ringModel.setRingPath(link);
                                ringModel.setRingName(fileName);
                                ringModel.setRingPlayPause(false);
                                ringModels.add(ringModel);
                            }


                    } catch (Exception e) {
                        // On an error the new list keeps whatever links were added before it,
                        // possibly none, and that list is still shown below.
                        e.printStackTrace();
                    }

                    setRingAdapter();
                    // Every flag is cleared before the tapped one is set, so exactly one chip is
                    // highlighted, and notifyDataSetChanged rebinds all rows to apply the colours.
                    for (int i = 0; i < arr_category_tune.size(); i++) {
                        arr_category_tune.get(i).setSelect(false);
                    }
                    arr_category_tune.get(position).setSelect(true);
                    notifyDataSetChanged();

                }
            });

        }

        @Override
        public int getItemCount() {
            return arr_category_tune.size();
        }

        public class CategoryHolder extends RecyclerView.ViewHolder {
            TextView tvCategoryName;
            ImageView ivSelectCate;

            public CategoryHolder(@NonNull final View itemView) {
                super(itemView);
                tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
                ivSelectCate = itemView.findViewById(R.id.ivSelectCate);
            }
        }
    }

    /**
     * Downloads url into SetCallerTune/RingName on a background task, replacing any file with that
     * name. CreationActivity opens once the tune is saved; after a caught URL, IO or security error
     * the partial file is deleted and a toast says so.
     */
    private void SaveCallerTune(final String url, final String RingName) {
        // The SetCallerTune folder under the external storage root, created with any missing
        // parents on first use.
        File root = new File(Environment
                .getExternalStorageDirectory()
                .getAbsolutePath() + "/SetCallerTune/");
        if (!root.exists()) {
            root.mkdirs();
        }
        final File outputFile = new File(root, RingName);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        AsyncTask<Void, Void, Void> voidAsyncTask = new AsyncTask<Void, Void, Void>() {
            // Its own spinner dialog, so dismissing it leaves the activity's loading dialog
            // untouched.
            ProgressDialog progressDialog = new ProgressDialog(RingtoneListActivity.this);
            // Becomes true only after the copy loop and both closes finish without an exception.
            boolean saved;

            @Override
            protected void onPreExecute() {
                progressDialog.setMessage("Tune is Downloading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL u = new URL(url);
                    InputStream is = u.openStream();

                    DataInputStream dis = new DataInputStream(is);

                    // The response is copied in 1 KB chunks.
                    byte[] buffer = new byte[1024];
                    int length;

                    FileOutputStream fos = new FileOutputStream(outputFile);
                    try {
                        // read returns -1 at end of stream, ending the loop; with a non-empty
                        // buffer it never returns 0 before that.
                        while ((length = dis.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                        }
                    } finally {
                        // Both streams are closed even when a write throws, and that exception
                        // still reaches the catches below.
                        fos.close();
                        dis.close();
                    }
                    saved = true;
                } catch (MalformedURLException mue) {
                    Log.e("SYNC getUpdate", "malformed url error", mue);
                } catch (IOException ioe) {
                    Log.e("SYNC getUpdate", "io error", ioe);
                } catch (SecurityException se) {
                    Log.e("SYNC getUpdate", "security error", se);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                if (saved) {
                    startActivity(new Intent(RingtoneListActivity.this, CreationActivity.class));
                } else {
                    // Removes any partial file so a failed download leaves nothing under that
                    // name.
                    outputFile.delete();
                    Toast.makeText(RingtoneListActivity.this, "Tune is not Downloaded.", Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(aVoid);
            }
        };
        voidAsyncTask.execute();
    }
}
