/*
 * Kinds of data the backup screen can work on, selected through openType.
 */
package com.cyrovio.cloudcontacts.ui;

/**
 * 备份类型
 *
 */
public enum BackupType {
    BACKUP_CONTACT,
    BACKUP_SMS,
    BACKUP_CALLLOG;
}
