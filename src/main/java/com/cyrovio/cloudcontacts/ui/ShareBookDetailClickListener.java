/*
 * Opens the shared book detail screen for the activity's current shared book. It sends a new
 * ContactGroup2 that holds only the id, note, search key, name, sort key, create time, count and
 * level, so other fields such as the selection flag are not carried over. putExtra only accepts
 * this object because ContactGroup2 is Serializable or Parcelable. Request code 1190 lets the
 * activity match the returned result.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.view.View;

import com.cyrovio.cloudcontacts.model.ContactGroup2;

/**
 * 分享地址详情点击事件
 *
 */
class ShareBookDetailClickListener implements View.OnClickListener {
    final ShareContactListActivity activity;
    ShareBookDetailClickListener(ShareContactListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent shareDetailIntent = new Intent(this.activity, ShareBookDetailActivity.class);

        ContactGroup2 sharedBook = new ContactGroup2();
        sharedBook.setId(this.activity.sharedBook.getId());
        sharedBook.setNote(this.activity.sharedBook.getNote());
        sharedBook.setSearchKey(this.activity.sharedBook.getSearchKey());
        sharedBook.setName(this.activity.sharedBook.getName());
        sharedBook.setSortKey(this.activity.sharedBook.getSortKey());
        sharedBook.setCreateTime(this.activity.sharedBook.getCreateTime());
        sharedBook.setCount(this.activity.sharedBook.getCount());
        sharedBook.setLevel(this.activity.sharedBook.getLevel());

        shareDetailIntent.putExtra("shared_book", sharedBook);

        this.activity.startActivityForResult(shareDetailIntent, 1190);
    }
}
