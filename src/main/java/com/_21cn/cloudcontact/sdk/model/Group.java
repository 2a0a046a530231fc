package com._21cn.cloudcontact.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组Bean
 */
public class Group implements Serializable,Cloneable {
	
	
	/**
	 * Changing this id makes previously serialized groups fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/** 联系人组ID */
	private long id;
	/** 联系人组名 */
	private String name;
	/** 组是否被选中 */
	private boolean checked;
	/** 在该组下所有联系人id列表 */
	private List<Long> rawContactIdList = new ArrayList<Long>();
	/** 版本号 */
	private int version = -1;
	/** 该组是否已经被删除了 */
	private  int deleted;
	private int sync;
	/** 组id */
	private long groupId;
	
	private String uuid;
	
	
	private String status;
	
	private String modifyTime;
	
	/** 组内关联的联系人的客户端处理属性 */
	private String clientOper;
	
	/**
	 * 操作状态
	 */
	private String   cloudHandleStatus;
	/** id of the phone's group (its sync record's group_id), sent to the server as the group's client id */
	private Long localId;
	
	
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Accepts null; getRawContactIdList replaces null with a new empty list on read.
	 */
	public void setRawContactIdList(List<Long> rawContactIdList) {
		this.rawContactIdList = rawContactIdList;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public Group(long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Unlike the two-argument constructor, this one sets version and deleted as well; otherwise
	 * version stays -1.
	 */
	public Group(long id, String name, int version, int deleted) {
		this.id = id;
		this.name = name;
		this.version = version;
		this.deleted = deleted;
	}

	public Group() {

	}

	public long getGroupId() {
		return groupId;
	}

	public String getUuid() {
		return uuid;
	}
	
	public String getCloudHandleStatus() {
		return cloudHandleStatus;
	}

    public void setSync(int sync) {
        this.sync = sync;
    }

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int getDeleted() {
		return deleted;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}

    public String getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
    
    public int getSync() {
        return this.sync;
    }

	public void setClientOper(String clientOper) {
		this.clientOper = clientOper;
	}

	public int getVersion() {
		return version;
	}
	
	public void setCloudHandleStatus(String cloudHandleStatus) {
		this.cloudHandleStatus = cloudHandleStatus;
	}
	
	public long getId() {
		return id;
	}

	/** The group as a contact's sync record lists it (CommonUtils.joinNames): its id, which the sync diff reads back. */
	public String getDisplayName() {
		return String.valueOf(id);
	}

	public String getGroupName() {
		return name;
	}

	/**
	 * The phone's group this one stands for; a group parsed from the server's answer carries the
	 * client id it was sent with as its id.
	 */
	public Long getLocalId() {
		return localId != null ? localId : id;
	}

	public void setLocalId(Long localId) {
		this.localId = localId;
	}

	/** The client id sent for this group. */
	public long getClientId() {
		return getLocalId();
	}

	public long getGroupClientId() {
		return getClientId();
	}

	/** The sync state (1, 2 add, 3 update, 4 delete, 6 check). */
	public int getState() {
		return sync;
	}

	public void setState(int state) {
		this.sync = state;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, not a copy, so callers' changes alter this group.
	 */
	public List<Long> getRawContactIdList() {
		if (rawContactIdList == null) {
			rawContactIdList = new ArrayList<Long>();
		}
		return rawContactIdList;
	}

	public boolean getChecked() {
		return checked;
	}
	
	public String getClientOper() {
		return clientOper;
	}

	/**
	 * A shallow copy: rawContactIdList is shared between the original and the copy, so adding an
	 * id to one shows up in both. Returns null if cloning fails.
	 */
	public Group copy() {
		Group bean = null;
		try {
			bean = (Group) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return bean;
	}
	@Override
	public Object clone()  {
		return copy();
	}
	
	@Override
	public String toString() {
		return "GroupBean [id=" + id + ", name=" + name + ", checked=" + checked
				+ ", rawContactIdList=" + rawContactIdList + ", version=" + version
				+ ", deleted=" + deleted + ", sync=" + sync + ", groupId=" + groupId
				+ ", uUid=" + uuid + ", status=" + status + ", modifyTime="
				+ modifyTime + ", clientOper=" + clientOper
				+ ", cloudHandleStatus=" + cloudHandleStatus + "]";
	}
	
}
