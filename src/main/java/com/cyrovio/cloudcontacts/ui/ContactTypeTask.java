package com.cyrovio.cloudcontacts.ui;

/**
 * Type of ContactTypeActivity's typeTask field; the picker builds its list on the main thread and
 * starts no task, so the class has no members.
 */
class ContactTypeTask {
}
