/*
 * Builds its list view in code and starts LoadAlbums from onCreate. Once the load returns, the
 * adapter gets one "name (count)" line per album. mAlbums and the adapter are filled in the same
 * order, so a clicked position picks the matching AlbumInfo. A RESULT_OK from the browser becomes
 * this activity's result, but the activity does not finish itself.
 */
package com.nd.album.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.album.bean.AlbumInfo;
import com.nd.album.com.AlbumCom;
import com.product.android.business.ApplicationVariable;

import java.util.ArrayList;

/**
 * 用户的相册列表（extra UAP_ID、OAP_ID）；点一个相册在 AlbumBrowserActivity 里打开，其结果交回调用者
 */
public class AlbumListActivity extends Activity {
    private static final int REQUEST_BROWSE = 1;
    private long mUapId;
    private long mOapId;
    private final ArrayList<AlbumInfo> mAlbums = new ArrayList<AlbumInfo>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids are 0 when the extra is absent. mOapId selects whose albums are loaded.
        mUapId = getIntent().getLongExtra("UAP_ID", 0L);
        mOapId = getIntent().getLongExtra("OAP_ID", 0L);
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlbumListActivity.this, AlbumBrowserActivity.class);
                intent.putExtra("UAP_ID", mUapId);
                intent.putExtra("OAP_ID", mOapId);
                // Sending an AlbumInfo as an extra requires it to be Parcelable or Serializable.
                intent.putExtra("ALBUM_INFO", mAlbums.get(position));
                startActivityForResult(intent, REQUEST_BROWSE);
            }
        });
        setContentView(listView);
        // The list stays empty until the load finishes.
        new LoadAlbums().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results leave any earlier result untouched.
        if (requestCode == REQUEST_BROWSE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
    }

    private class LoadAlbums extends AsyncTask<Void, Void, ArrayList<AlbumInfo>> {
        @Override
        protected ArrayList<AlbumInfo> doInBackground(Void... params) {
            try {
                // True when mOapId equals ApplicationVariable's current getOapUid; it is passed to
                // getAlbumListInfo along with the id.
                boolean isMyself = mOapId == ApplicationVariable.INSTANCE.getOapUid();
                return AlbumCom.getInstance().getAlbumListInfo(mOapId, isMyself);
            } catch (Exception e) {
                // Every failure turns into null, which onPostExecute treats as "keep the current
                // list"; the user sees no error.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<AlbumInfo> result) {
            if (result == null) {
                return;
            }
            // Refilled together with the adapter below so a list position indexes the same album
            // in both.
            mAlbums.clear();
            mAlbums.addAll(result);
            mAdapter.clear();
            for (AlbumInfo info : result) {
                mAdapter.add(info.mAlbumName + " (" + info.mPicNum + ")");
            }
        }
    }
}
