package com.dorvonor.mms.lib.model;

/**
 * Told when a message model changes.
 */
public interface IModelChangedObserver {
    void onModelChanged(Object model, boolean dataChanged);
}
