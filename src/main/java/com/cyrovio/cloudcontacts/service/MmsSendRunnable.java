/*
 * Calls the service's processPendingMMS on the worker thread MmsTransactionHandler starts, so the
 * send does not run on the handler's thread.
 */
package com.cyrovio.cloudcontacts.service;

class MmsSendRunnable implements Runnable {
    final MmsTransactionHandler handler;

    MmsSendRunnable(MmsTransactionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.mmsService.processPendingMMS();
    }
}
