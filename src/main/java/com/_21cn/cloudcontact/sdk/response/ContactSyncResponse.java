/*
 * Carries three lists, each with one setter for the answer parser and two getters that return the
 * same list. So getVcards and getContactChanges, getGroups and getGroupChanges, and
 * getGroupRelations and getRelationChanges are interchangeable. The count, the version and the
 * status code come from BackupStatusResponse.
 */
package com._21cn.cloudcontact.sdk.response;

import com._21cn.cloudcontact.sdk.model.ContactChange;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.model.GroupRelation;

import java.util.List;

/**
 * Answer of a contact sync: the contacts (vcards), groups and group relations the server changed,
 * with the version it is at afterwards.
 */
public class ContactSyncResponse extends BackupStatusResponse {
    private static final long serialVersionUID = -5301707807435566585L;

    /**
     * Null until setVcards runs. The getters hand back this list object itself, so a caller that
     * changes it changes what every other reader sees.
     */
    private List<ContactChange> vcards;

    private List<Group> groups;

    private List<GroupRelation> groupRelations;

    public List<ContactChange> getVcards() {
        return vcards;
    }

    public void setVcards(List<ContactChange> vcards) {
        this.vcards = vcards;
    }

    public List<ContactChange> getContactChanges() {
        return vcards;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public List<Group> getGroupChanges() {
        return groups;
    }

    public List<GroupRelation> getGroupRelations() {
        return groupRelations;
    }

    public void setGroupRelations(List<GroupRelation> groupRelations) {
        this.groupRelations = groupRelations;
    }

    public List<GroupRelation> getRelationChanges() {
        return groupRelations;
    }
}
