/*
 * Runnable that, when run, initializes the UnreadCache singleton and then attaches the
 * application's static context to the DraftCache singleton.
 */
package com.cyrovio.cloudcontacts;

import com.cyrovio.cloudcontacts.cache.DraftCache;
import com.cyrovio.cloudcontacts.cache.UnreadCache;

class CloudContactsInitTask implements Runnable {

    final CloudContactsApplication app;

    CloudContactsInitTask(CloudContactsApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        UnreadCache.getInstance().init(CloudContactsApplication.context);
        DraftCache.getInstance().attachContext(CloudContactsApplication.context);
    }

}
