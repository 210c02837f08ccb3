/*
 * Shows the collage frames in a three-column grid. The frame list is kept in the shared
 * Utils.drawables and is built from the Utils.frame resource ids only when that list is empty. The
 * build runs in LoadFramesTask, and its onPostExecute attaches the adapter. On the first visit the
 * grid therefore has no adapter until the task ends; later visits reuse the cached list at once. A
 * tapped frame's asset name and position are either sent to CollageActivity or, when Utils.isGrid
 * is set, returned to the caller as the result.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.adapter.CollageFrameAdapter;
import com.bramerel.editor.pro.pic.frame.touch.Utils;
import com.bramerel.editor.pro.pic.frame.util.CollageData;
import com.bramerel.editor.pro.pic.frame.util.LoadDataService;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SelectCollageActivity extends AppCompatActivity implements CollageFrameAdapter.onItemClick {


    private RecyclerView grid_recyclerview;
    private ImageView img_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        init();
        click();
    }

    private void click() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init() {
        img_back = findViewById(R.id.img_back);
        grid_recyclerview = findViewById(R.id.grid_recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        grid_recyclerview.setLayoutManager(layoutManager);
        // An empty shared list means nothing has been built yet, so the task builds it. Otherwise
        // the existing list is shown straight away.
        if (Utils.drawables.size() == 0) {
            new LoadFramesTask().execute();
        } else {
            Log.d("TAG", "onPostExecute: " + Utils.drawables.size());
            CollageFrameAdapter frameAdapter = new CollageFrameAdapter(this, this, Utils.drawables);
            grid_recyclerview.setAdapter(frameAdapter);
        }
    }

    /**
     * Both branches send the same extras, "collagename" and "pos". They differ in whether a new
     * CollageActivity is opened or the caller receives them as an activity result.
     */
    @Override
    public void onItemClick(final int position, int type) {
        if (!Utils.isGrid) {
            Intent intent = new Intent(this, CollageActivity.class);
            intent.putExtra("collagename", Utils.drawables.get(position).getDrawableName());
            intent.putExtra("pos", position);
            startActivity(intent);
            // Finishing removes the picker from the back stack, so backing out of CollageActivity
            // does not return here.
            finish();
        } else {
            // Clearing the flag means the next time the picker opens without the flag being set
            // again, it starts CollageActivity instead of returning a result.
            Utils.isGrid = false;
            Intent intent = new Intent();
            intent.putExtra("collagename", Utils.drawables.get(position).getDrawableName());
            intent.putExtra("pos", position);
            setResult(RESULT_OK, intent);
            finish();
        }

    }


    /**
     * The three steps split the work by thread. onPreExecute swaps in a fresh list on the UI
     * thread, doInBackground fills it off the UI thread, and onPostExecute attaches it on the UI
     * thread again.
     */
    private class LoadFramesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replacing the shared list drops any earlier entries, so repeated loads do not
            // duplicate frames.
            Utils.drawables = new ArrayList<CollageData>();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The entries are built here only while LoadDataService.isImageComplate is false.
            if (!LoadDataService.isImageComplate) {
                for (int i = 0; i < Utils.frame.length; i++) {
                    CollageData imgdata = new CollageData();
                    // A resource name has the form package:type/entry, so part 1 after splitting
                    // on the literal "/" is the entry name. For example, "pkg:drawable/frame_1"
                    // gives "frame_1.png".
                    String s = getResources().getResourceName(Utils.frame[i]).split(Pattern.quote("/"))[1] + ".png";
                    Log.d("TAG", "doInBackground: " + s);
                    imgdata.setDrawableName(s);
                    // The raw resource id is what CollageFrameAdapter later passes to Glide to
                    // load the thumbnail.
                    imgdata.setDrawable(Utils.frame[i]);
                    Utils.drawables.add(imgdata);
                }
            } else {
                while (true) {
                    if (LoadDataService.isImageComplate) {
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, so it is the place where setting
            // the adapter is allowed.
            CollageFrameAdapter frameAdapter = new CollageFrameAdapter(SelectCollageActivity.this, SelectCollageActivity.this, Utils.drawables);
            grid_recyclerview.setAdapter(frameAdapter);
        }
    }
}
