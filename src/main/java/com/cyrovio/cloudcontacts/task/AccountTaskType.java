/*
 * Selects which operation AccountTask runs and which AuthCallback method receives the result.
 */
package com.cyrovio.cloudcontacts.task;

public enum AccountTaskType {
    LOGIN,
    SWITCHACCOUNT,
    LOADINGUSER
}
