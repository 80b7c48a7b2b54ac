/*
 * Browses the connected player's media by tab. Choosing a tab stores its index in the static
 * mTabselectId and lists the top folder of that kind. Each listing and each play request runs on a
 * new thread through GetDataFromBD, and its result is posted to mHandler, so the list, the adapter
 * and the toast are touched only on the UI thread. A tap looks up the last name of the tapped path
 * in mTypes: a folder is listed in place, and anything else is sent to play and, on OK, marked in
 * the adapter that was showing at the tap. Back disconnects off the UI thread and ends the screen.
 */
package com.oppo.oremote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.oppo.adapter.AllInfoAdapter;
import com.oppo.avplay.RemoteUtils;

import java.util.HashMap;

/**
 * View mode: the connected player's media by kind, one tab each (0 music, 1 video, 2 photo,
 * 3 other). A folder opens, a file plays on the player and gets the playing marker.
 */
public class FileTabActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The selected tab, which is also the kind of media listed; AllInfoAdapter reads it for the
     * file icons.
     */
    public static int mTabselectId = 0;
    private static final String TOP_FOLDER = "/";
    /** The tabs in the order of their ids. */
    private static final int[] mTabs = {R.id.music, R.id.video, R.id.picture, R.id.dlna};
    private ListView mFileList = null;
    private AllInfoAdapter mAdapter = null;
    /** Each shown entry's name to "FOLDER" or "FILE". */
    private HashMap<String, String> mTypes = new HashMap<String, String>();
    private Handler mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_filetab_layout);
        ActivityStackControlUtil.add(this);
        // Bound to the main looper so the lists fetched by worker threads are shown on the UI thread.
        mHandler = new Handler(getMainLooper());
        for (int tab : mTabs) {
            findViewById(tab).setOnClickListener(this);
        }
        mFileList = (ListView) findViewById(R.id.all_file_list);
        mFileList.setOnItemClickListener(this);
        // mTabselectId is static, so a new instance of this screen reopens the tab chosen last.
        selectTab(mTabselectId);
    }

    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            // The position in mTabs is both the tab index and the kind sent in the listing
            // request.
            if (mTabs[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int tab) {
        mTabselectId = tab;
        for (int i = 0; i < mTabs.length; i++) {
            findViewById(mTabs[i]).setSelected(i == tab);
        }
        listFolder(TOP_FOLDER);
    }

    /**
     * Asks the player for a folder's entries of the selected kind off the UI thread, and shows them.
     */
    private void listFolder(final String folder) {
        // Copied before the thread starts, so a tab change during the request cannot alter the
        // kind this listing asks for.
        final int kind = mTabselectId;
        new Thread() {

            @Override
            public void run() {
                final HashMap<String, String> types = new HashMap<String, String>();
                // paths is null when the player gave no full answer, and it is passed to the
                // adapter unchanged.
                final String[] paths = GetDataFromBD.getInstance().getFileList(kind, folder, types);
                mHandler.post(new Runnable() {
                    public void run() {
                        // mTypes and mAdapter are replaced in the same UI-thread runnable, so
                        // onItemClick reads a type map that matches the list being shown.
                        mTypes = types;
                        mAdapter = new AllInfoAdapter(FileTabActivity.this, paths, types);
                        mFileList.setAdapter(mAdapter);
                    }
                });
            }

        }.start();
    }

    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final String path = (String) mAdapter.getItem(position);
        // Types are keyed by last name, so "/Albums" is looked up as "Albums". A name missing from
        // the map is treated as a file.
        if ("FOLDER".equals(mTypes.get(RemoteUtils.splitString(path)))) {
            listFolder(path);
            return;
        }
        // Captured now, so a listing that replaces mAdapter while the play request is out does not
        // put the marker on the wrong list.
        final AllInfoAdapter adapter = mAdapter;
        new Thread() {

            @Override
            public void run() {
                final boolean played = GetDataFromBD.getInstance().playFile(path);
                mHandler.post(new Runnable() {
                    public void run() {
                        if (played) {
                            adapter.setSelectItem(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A missing link, a refusal and a timeout all end here, because
                            // playFile is true only for an OK line.
                            Toast.makeText(FileTabActivity.this, getString(R.string.play_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        }.start();
    }

    @Override
    public void onBackPressed() {
        new Thread() {

            @Override
            public void run() {
                GetDataFromBD.getInstance().cancelRequestWait();
                GetDataFromBD.getInstance().disconnectServer();
            }

        }.start();

        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
