/*
 * Lists flock types from a FlockTypeResponse passed as the "key_flock_type_response" extra and
 * returns the chosen type to the caller. As soon as the list is set up, the first type becomes the
 * RESULT_OK result, so closing without a tap still returns a type. Item taps and the close button
 * are handled by listener classes built with this activity.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.GroupAdapter;
import com.cyrovio.cloudcontacts.flock2.FlockType;
import com.cyrovio.cloudcontacts.flock2.FlockTypeResponse;

public class FlockTypeActivity extends BaseActivity {
    
    private ListView typeList;
    
    GroupAdapter adapter;
    
    private FlockTypeResponse response;
    
    private void onComplete() {
        typeList = (ListView) findViewById(R.id.flock_type_list);
    }
    
    @SuppressWarnings("unchecked")
    private void initData() {
        response = (FlockTypeResponse) getIntent().getSerializableExtra("key_flock_type_response");
        adapter = new GroupAdapter(this, response.getFlockTypes());
        adapter.notifyDataSetChanged();
        typeList.setAdapter(adapter);
        
        // The response must hold at least one type, because the first one is taken as the default
        // result with its id and name.
        FlockType item = response.getFlockTypes().get(0);
        Intent result = new Intent();
        result.putExtra("flockTypeId", item.getFlockTypeId());
        result.putExtra("flockTypeName", item.getFlockTypeName());
        setResult(Activity.RESULT_OK, result);
        
        typeList.setOnItemClickListener(new FlockTypeItemClickListener(this));
    }
    
    @Override
    protected void onRightButtonReady(Button rightButton) {
        super.onRightButtonReady(rightButton);

        rightButton.setText(R.string.button_close);
        // The right title-bar button is relabelled as a close button and handed its own listener.
        rightButton.setOnClickListener(new FlockTypeCloseListener(this));
    }

    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);

        titleView.setText(R.string.flock_type_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flock_type_list);
        onComplete();
        initData();
    }
    
    

}
