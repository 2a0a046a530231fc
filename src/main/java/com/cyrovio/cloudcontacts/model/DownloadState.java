/*
 * Lists the stages that DownloadTask.setState can record for a download.
 */
package com.cyrovio.cloudcontacts.model;

public enum DownloadState {
    PREPARING, LOADING, SUSPEND, CANCELED, FINISHED
}
