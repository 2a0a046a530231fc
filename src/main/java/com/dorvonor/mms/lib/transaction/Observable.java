/*
 * Keeps a list of observers and calls each one's update with this object.
 */
package com.dorvonor.mms.lib.transaction;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Something Observers can watch; notifyObservers calls update on each attached one.
 */
public abstract class Observable {
    private final ArrayList<Observer> mObservers = new ArrayList<Observer>();

    public void attach(Observer observer) {
        mObservers.add(observer);
    }

    public void detach(Observer observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers() {
        // Iterating a copy lets an observer attach or detach during update without a
        // ConcurrentModificationException; such a change takes effect from the next notify.
        for (Iterator<Observer> it = new ArrayList<Observer>(mObservers).iterator(); it.hasNext();) {
            it.next().update(this);
        }
    }
}
