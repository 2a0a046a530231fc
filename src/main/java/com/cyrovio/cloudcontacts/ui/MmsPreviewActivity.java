/*
 * Shows one MMS message taken from the shared GroupCache.currentGroup slot: its picture, from a
 * decoded image or else from the attachment URI, and its body text. onCreate sets the layout,
 * finds the views and then binds, so the views exist before bindData uses them. Tapping the
 * picture opens the attachment with either a generic viewer intent or MmsViewer, chosen by the
 * openType extra. The shared slot is cleared once the screen finishes.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.GroupCache;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.mms.MmsViewer;
import com.cyrovio.cloudcontacts.util.DebugLog;

public class MmsPreviewActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = MmsPreviewActivity.class.getSimpleName();

    private ImageView imageView;
    private TextView contentText;

    private int openType;
    private MessageBean mmsBean;

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.mms_picture);
        contentText = (TextView) findViewById(R.id.mms_count_text);
    }

    private void bindData() {
        // A missing extra gives 1, which sends taps to MmsViewer; 0 opens the generic viewer, and
        // any other value makes taps do nothing.
        openType = getIntent().getIntExtra("openType", 1);
        mmsBean = GroupCache.currentGroup;
        // A decoded image takes priority over the attachment URI; with neither, the picture is
        // hidden and gets no click listener.
        if (mmsBean.getImage() != null) {
            imageView.setImageBitmap(mmsBean.getImage().getBitmap());
            imageView.setOnClickListener(this);
        } else {
            if (!TextUtils.isEmpty(mmsBean.getAttachmentUri())) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageURI(Uri.parse(mmsBean.getAttachmentUri()));
                imageView.setOnClickListener(this);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(mmsBean.getBody())) {
            contentText.setText(mmsBean.getBody());
        } else {
            // A null or empty body leaves the text blank.
            contentText.setText("");
        }
        setTitle(R.string.mms_detail_title);
    }

    private void viewSimpleSlideshow() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the receiving viewer read the content URI; the type is always sent as image/png,
        // whatever the attachment's own type.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("SingleItemOnly", true); // So we don't see "surrounding" images in
                                                 // slideshow
        intent.setDataAndType(Uri.parse(mmsBean.getAttachmentUri()), "image/png");
        Log.e(TAG, "viewSimpleSlideshow() uri:" + mmsBean.getAttachmentUri() + ", contentType:"
                + "image/png");
        this.startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        if (mmsBean == null) {
            DebugLog.logError(TAG, "mms onclick. bean is null.");
        }
        if (mmsBean != null && !TextUtils.isEmpty(mmsBean.getAttachmentUri())) {
            if (openType == 0) {
                viewSimpleSlideshow();
            } else if (openType == 1) {
                DebugLog.logError(TAG, "mms onclick. " + mmsBean.getId() + " , " + mmsBean.getAttachmentType() + " , " + mmsBean.getAttachmentUri());
                MmsViewer.viewMmsAttachment(this, mmsBean.getSlideshow(), Uri.parse("content://mms/" + mmsBean.getId()), 0);

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mms_detail_preview);
        initViews();
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared message handed to this screen so a later screen does not read stale
        // data; a screen made anew (the device turned) still reads it.
        if (isFinishing()) {
            GroupCache.currentGroup = null;
        }
    }

}
