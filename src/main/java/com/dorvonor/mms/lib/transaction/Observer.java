/*
 * Implementations are called through update with the Observable that invokes them.
 */
package com.dorvonor.mms.lib.transaction;

public interface Observer {
    void update(Observable observable);
}
