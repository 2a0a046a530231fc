/*
 * Holds every view of a message row, both bubbles included, looked up once at inflation.
 * MessageListAdapter toggles the left or right parts per message instead of inflating separate
 * layouts, and also uses the date header and the selection icon.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class MessageViewHolder {

    final MessageListAdapter adapter;

    TextView headerText;

    View leftBubble;
    TextView leftNameText;
    ImageView leftImage;
    TextView leftText;
    Button leftButton;
    ImageView leftStatusIcon;

    View rightBubble;
    ImageView rightRetryIcon;
    ProgressBar rightProgress;
    View rightInfo;
    TextView rightNameText;
    ImageView rightImage;
    TextView rightText;
    ImageView rightStatusIcon;

    ImageView selectionIcon;

    MessageViewHolder(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

}
