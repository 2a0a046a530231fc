package com.cyrovio.cloudcontacts.mms;

import com.dorvonor.mms.lib.model.IModelChangedObserver;

/**
 * monitor the model changes
 *
 */
public abstract class MmsModelObserver implements IModelChangedObserver{
}
