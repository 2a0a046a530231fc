/*
 * Asks through an InputDialog whether to save the card of an ApplyNotice. SaveDialogCallback then
 * starts a SaveCardThread, which fills savedCard and reports through handler.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import android.content.Context;
import android.os.Handler;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyNotice;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.dialog.InputDialog;

public class CardSaver {
    Context context;
    /**
     * Supplies the apply id that is actually sent; the showSaveDialog argument only names the card
     * in the dialog text.
     */
    ApplyNotice cardItem;
    CloudCardDetail savedCard;

    public CardSaver(Context context,ApplyNotice cardItem){
        this.context = context;
        this.cardItem = cardItem;
    }

    /**
     * 显示保存对话框
     */
    public void showSaveDialog(ApplyNotice cardItem) {

        InputDialog dialog = new InputDialog(this.context,
                context.getResources().getString(R.string.cloudcard_dialog_title),
                cardItem.getName() + context.getResources().getString(R.string.cloudcard_dialog_content2),
                false,
                context.getResources().getString(R.string.cloudcard_dialog_title),
                context.getResources().getString(R.string.dialog_save));

        dialog.setInputListener(new SaveDialogCallback(this,dialog));
        dialog.show();
    }

    /**
     * Binds to the looper of the thread that creates this CardSaver, so build CardSaver on a
     * looper thread.
     */
    Handler handler = new SaveResultHandler(this);
}
