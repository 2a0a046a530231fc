/*
 * Confirms a card save or non-save with CloudCardApi on a background thread and reports the
 * outcome to the CardSaver's handler as a message code. Whichever branch runs, the reply is stored
 * in saver.savedCard.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * 保存名片的线程，网络和本地保存都操作
 *
 */
class SaveCardThread extends Thread {
    final CardSaver saver;
    boolean saveToServer;//置为true时，表示保存名片

    public SaveCardThread(CardSaver saver,boolean saveToServer) {
        this.saver = saver;
        this.saveToServer = saveToServer;
    }

    @Override
    public void run() {
        super.run();
        // True passes 1 as the third confirmSaveCard argument and then writes the card locally;
        // false passes 0 and skips the local write.
        if(saveToServer)
        {
            saver.savedCard = CloudCardApi.confirmSaveCard(false,saver.cardItem.getApplyId()+"",1,1, null, ContactsUtils.getToken(saver.context), null, null);
            if (saver.savedCard != null) {
                if (saver.savedCard.getResultCode() == 0) {
                    long rawId = CloudCardUtil.saveCardToContacts(saver.savedCard, saver.context);
                    // Any positive result sends 10, -11 (already in local contacts) sends 9, and
                    // anything else, including -1, sends 11.
                    if (rawId > 0) {
                        saver.handler.sendEmptyMessage(10);
                    } else if (rawId ==-11){
                        saver.handler.sendEmptyMessage(9);
                    } else {
                        saver.handler.sendEmptyMessage(11);
                    }
                } else {
                    // A non-zero server result code also sends 11, without touching local
                    // contacts.
                    saver.handler.sendEmptyMessage(11);
                }
            }
        }
        else
        {
            saver.savedCard = CloudCardApi.confirmSaveCard(false,saver.cardItem.getApplyId()+"",0,1, null, ContactsUtils.getToken(saver.context), null, null);
            if (saver.savedCard != null) {
                if (saver.savedCard.getResultCode() == 0) {
                    saver.handler.sendEmptyMessage(12);
                } else {
                    saver.handler.sendEmptyMessage(13);
                }
            }
        }
    }
}
