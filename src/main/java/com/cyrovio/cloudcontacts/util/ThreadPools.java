/*
 * Holds static state shared across the whole process. EXECUTOR and THREAD_POOL_EXECUTOR refer to
 * the same cached pool as executor, so tasks sent through any of them can run side by side, while
 * DEFAULT_EXECUTOR runs its tasks one at a time in order. The flags are plain statics without
 * locking: volatile makes a write from a worker thread visible to other threads, but a check
 * followed by a set is not atomic.
 */
package com.cyrovio.cloudcontacts.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.model.ContactCard;
import com.cyrovio.cloudcontacts.model.PersonalInfo;
import com.cyrovio.cloudcontacts.model.PersonalUserInfo;

/**
 * Process-wide state: the executors the screens run their tasks on, the preference key names of
 * the account screens, the flags that tell which long job (backup, restore, sync, delete) is
 * running, and the lists handed from one screen to the next.
 */
public class ThreadPools {

    /**
     * A cached pool starts a new thread whenever none is idle and lets idle ones end, so it puts
     * no upper bound on the number of threads.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Executor EXECUTOR = executor;
    public static final Executor THREAD_POOL_EXECUTOR = executor;
    /**
     * A separate single thread: tasks sent here queue behind each other and never run alongside
     * one another.
     */
    public static final Executor DEFAULT_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Names ending in "_" are prefixes; a caller appends a suffix to make one preference key per
     * item.
     */
    public static final String CLOUD_CARD_UPDATED_PREFIX = "cloud_card_updated_";
    public static final String CLOUD_CARD_UPDATE_TIME_PREFIX = "cloud_card_update_time_";
    public static final String KEY_ACCOUNT_TOKEN = "account_token_";
    public static final String KEY_CLOUD_CARD_UPDATE = "cloud_card_update_";
    public static final String KEY_SHOW_CLOUD_CARD_DOT = "show_cloud_card_dot";
    public static final String LAST_SYNC_KEY_PREFIX = "last_sync_time_";

    /** The app's keys for the account and cloud services; this copy of the code holds none. */
    public static String appKey;
    public static String appSecret;
    public static String signSecret;

    public static boolean debug;
    public static boolean debugEnabled;
    public static boolean testLogEnabled;

    public static boolean loggedIn;
    public static boolean isGuest;
    public static boolean requireLogoutConfirm;
    public static PersonalInfo personalInfo;
    public static PersonalUserInfo userInfo;

    /**
     * Several flags have near-duplicate names (isSyncing, syncing, contactSyncRunning, and
     * others). Each is a separate field, so setting one does not set the others.
     */
    public static volatile boolean autoSyncRunning;
    public static volatile boolean backupRunning;
    public static volatile boolean callLogBackupRunning;
    public static volatile boolean callLogRestoreRunning;
    public static volatile boolean checkupRunning;
    public static volatile boolean contactDeleting;
    public static volatile boolean contactSyncRunning;
    public static volatile boolean editingContacts;
    public static volatile boolean importRunning;
    public static volatile boolean isBackingUp;
    public static volatile boolean isCheckingUp;
    public static volatile boolean isDeletingCallLogs;
    public static volatile boolean isDeletingContacts;
    public static volatile boolean isSyncing;
    public static volatile boolean messageObserverPaused;
    public static volatile boolean restoreRunning;
    public static volatile boolean restoringCallLog;
    public static volatile boolean restoringContacts;
    public static volatile boolean restoringMessages;
    public static volatile boolean saving;
    public static volatile boolean syncing;
    public static volatile boolean taskRunning;

    /** Ids of contacts and groups changed locally, waiting for the real-time backup. */
    public static List<Long> pendingContacts = new ArrayList<Long>();
    /**
     * These are plain ArrayLists without synchronization, so code that touches them from more than
     * one thread needs its own lock.
     */
    public static List<Long> pendingGroups = new ArrayList<Long>();
    public static List<Long> pendingAdds = new ArrayList<Long>();
    public static List<Long> pendingUpdates = new ArrayList<Long>();

    /**
     * Null until some code assigns it, so readers must handle the null case.
     */
    public static Map<String, List<List<Contact>>> duplicateCache;
    public static Object mergeData;

    /**
     * These hand-off lists and maps are null until a screen sets them and stay set until replaced,
     * so a later screen may see data left from an earlier one.
     */
    public static List<ContactCard> pendingCards;
    public static List<ContactCard> pickedCards;
    public static List<ContactCard> selectedCards;
    public static Map<String, Contact> pendingContactMap;
    public static Map<String, Contact> selectedContactMap;
    public static Map<String, Contact> selectedContacts;
}
