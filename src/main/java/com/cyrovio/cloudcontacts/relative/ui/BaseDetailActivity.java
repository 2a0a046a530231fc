package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.util.PreferenceStore;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordInfo;
import com.cyrovio.cloudcontacts.ui.BaseActivity;

/**
 * The detail screens of the relatives: a record or card (info) with its name, phone, company,
 * position, email, region and time, the relatives both users share (a row each, opening that
 * relative's card), and agree / reject for an apply still waiting (type 2, status 0).
 */
public class BaseDetailActivity extends BaseActivity implements View.OnClickListener {

    protected ApplyRecordInfo info;

    /** The signed-in account (stored Base64-encoded under SAVE_ACCOUNTS). */
    static String account(Context context) {
        // Read from preferences on each call, so a task uses the account stored when it runs.
        return new String(Base64.decode(new PreferenceStore(context).getString("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_detail);
        findViewById(R.id.detail_agree_btn).setOnClickListener(this);
        findViewById(R.id.detail_reject_btn).setOnClickListener(this);
        // Subclasses fill info here; showInfo returns early while info is still null.
        loadIntentData();
        showInfo();
    }

    /** Reads what to show from the intent and asks the service for it. */
    protected void loadIntentData() {
    }

    /** Loads the rest once the record or card came: the relatives shared. */
    protected void startLoading() {
    }

    /** Agree pressed: on a relative card (card type 1) the applies of its relative are agreed to here. */
    protected void onAgree() {
        answer(1);
    }

    protected void onReject() {
        answer(2);
    }

    private void answer(int act) {
        // Both buttons are disabled at once so one answer cannot be followed by the other.
        findViewById(R.id.detail_agree_btn).setEnabled(false);
        findViewById(R.id.detail_reject_btn).setEnabled(false);
        // For other card types nothing is sent from here.
        if (info.getCardType() == 1) {
            new RelativeCardHandleTask(this, act).execute();
        }
    }

    /** Fills a row of the shared relatives. */
    protected void bindItem(View v, ApplyRecordHolder holder) {
        ((TextView) v.findViewById(R.id.mutual_name)).setText(holder.getName());
        ((TextView) v.findViewById(R.id.mutual_company)).setText(holder.getCompany());
    }

    /** Opens the card of a shared relative. */
    protected void onMutualDetailClick(View v, ApplyRecordHolder item) {
        Intent intent = new Intent(this, RelativeCardDetailActivity.class);
        intent.putExtra("key_relative_card", item);
        // The card screen gets type 2 for a shared relative.
        intent.putExtra("key_relative_card_type", 2);
        startActivity(intent);
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        ((View) view.getParent()).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    void showInfo() {
        if (info == null) {
            return;
        }
        ((TextView) findViewById(R.id.detail_name)).setText(info.getName());
        setText(R.id.detail_phone, info.getPhone());
        setText(R.id.detail_company, info.getCompany());
        setText(R.id.detail_position, info.getPosition());
        setText(R.id.detail_email, info.getEmail());
        setText(R.id.detail_region, info.getRegion());
        setText(R.id.detail_time, info.getTime());
        LinearLayout mutual = (LinearLayout) findViewById(R.id.detail_mutual_layout);
        // Cleared first because showInfo runs again after each load; otherwise rows would repeat.
        mutual.removeAllViews();
        findViewById(R.id.detail_mutual_title).setVisibility(
                info.getMutualInfo() == null || info.getMutualInfo().isEmpty() ? View.GONE : View.VISIBLE);
        if (info.getMutualInfo() != null) {
            // Final so that each row's click listener captures its own holder.
            for (final ApplyRecordHolder holder : info.getMutualInfo()) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_mutual_relative, mutual, false);
                bindItem(row, holder);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMutualDetailClick(v, holder);
                    }
                });
                mutual.addView(row);
            }
        }
        // Agree and reject show only for a received apply that is still waiting.
        findViewById(R.id.detail_button_layout).setVisibility(
                info.getType() == 2 && info.getStatus() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail_agree_btn) {
            onAgree();
        } else if (v.getId() == R.id.detail_reject_btn) {
            onReject();
        }
    }
}
