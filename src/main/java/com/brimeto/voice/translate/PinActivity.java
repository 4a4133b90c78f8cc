/*
 * Lists the pinned words from WordHelper in a vertical RecyclerView and lets the user remove
 * entries. The activity registers itself as the adapter's OnUnPinListener. An unpin comes back
 * through onUnPin, which deletes the row by _id and switches to the empty-list message once
 * nothing is left. The helper is opened in onCreate and closed in onDestroy.
 */
package com.brimeto.voice.translate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brimeto.voice.adapter.PinAdapter;
import com.brimeto.voice.helper.WordHelper;
import com.brimeto.voice.listener.OnUnPinListener;
import com.brimeto.voice.object.PinObject;

import java.util.ArrayList;

public class PinActivity extends AppCompatActivity implements OnUnPinListener {
    private TextView txtAlert;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PinAdapter adapter;
    private WordHelper wordHelper;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_main);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtAlert = (TextView) findViewById(R.id.txt_no_words);

        wordHelper = new WordHelper(this);
        // The list is read once here. Rows pinned while this screen stays open appear only after
        // the next onCreate.
        ArrayList<PinObject> wordArray = wordHelper.getWords();
        adapter = new PinAdapter(wordArray);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinActivity.this.finish();
            }
        });

        // getWords returns an empty list rather than null, so in practice the size check is what
        // shows the message when there are no pins.
        if(wordArray == null || wordArray.size() == 0){
            txtAlert.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        wordHelper.close();
        super.onDestroy();

    }

    @Override
    public void onUnPin(int rowId) {
        wordHelper.delete(rowId);
        //UnPin click
        if(adapter.getItemCount() == 0){
            txtAlert.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }
}
