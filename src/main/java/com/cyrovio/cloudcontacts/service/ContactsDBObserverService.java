/*
 * A sticky service that cannot be bound registers content observers on the Contacts and Groups
 * provider URIs in onCreate and unregisters them in onDestroy. A contacts change calls
 * CloudContactsApplication.sendUpdate(). A groups change does nothing beyond the base call. Both
 * observers deliver their callbacks through one static Handler shared by all instances.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;

import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;

public class ContactsDBObserverService extends Service {
    private final static String TAG = ContactsDBObserverService.class.getSimpleName();
    /**
     * Handler() binds to the Looper of the thread that initialises this class, so every onChange
     * runs on that thread.
     */
    private static Handler handler = new Handler();
    private final ContactsContentObserver contactsObs = new ContactsContentObserver();
    private final GroupsContentObserver groupsObs = new GroupsContentObserver();
    private SettingManagerUtils mUtils;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case STOP:
                break;
            default:
                break;
            }
        }

    };
    private final static int STOP = 10 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        // notifyForDescendants is true, so changes to individual rows under these URIs also
        // trigger onChange.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObs);
        getContentResolver().registerContentObserver(ContactsContract.Groups.CONTENT_URI, true, groupsObs);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the observers again through onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(contactsObs);
        getContentResolver().unregisterContentObserver(groupsObs);
        super.onDestroy();
    }

    /**
     * Notifies interested parties that the current state of Contacts has changed.
     */
    private static class ContactsContentObserver extends ContentObserver {

        public ContactsContentObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            CloudContactsApplication.sendUpdate();
        }

    }

    /**
     * Listens for Group state changes; currently takes no further action.
     */
    private static class GroupsContentObserver extends ContentObserver {

        public GroupsContentObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }

}
