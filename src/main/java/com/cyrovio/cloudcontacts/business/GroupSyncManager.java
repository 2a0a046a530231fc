/*
 * Keeps a local sync table of contact groups in step with the group list that GroupManager
 * reports, through one GroupSyncDao shared by the singleton's methods. initSyncTable seeds the
 * table from the current groups and sends an ACTION_CONTACTS_SYNC broadcast when the batch insert
 * succeeds. groupsChanged compares the current groups with the stored records under
 * Constants.CONTACT_SYNC_LOCK, writes new and changed records back, and returns the ones needing
 * sync. The other dao methods pass straight through, and each creates the dao from its own context
 * if no earlier call has.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.dao.GroupSyncDao;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.solradex.lib.utils.LogUtil;

public class GroupSyncManager {
	
	private static final String TAG = GroupSyncManager.class.getSimpleName();
	
	/**
	 * Created once by getInstance and shared by all callers.
	 */
	private static GroupSyncManager mInstance;
	/**
	 * Created lazily from whichever context first reaches a dao-using method; contexts passed to
	 * later calls are not used for it.
	 */
	private GroupSyncDao dao;
	/**
	 * Holds the last list loaded by initSyncTable or getGroups, or passed to setGroups.
	 */
	private List<GroupBean> groups;
	
	/**
	 * 单例模式
	 * @return 实例
	 */
	public static GroupSyncManager getInstance(){
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if(mInstance == null){
			synchronized(GroupSyncManager.class){
				if(mInstance == null){
					mInstance = new GroupSyncManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 初始化同步表数据
	 * @param context
	 */
	public void initSyncTable(Context context){
		LogUtil.i(TAG, "initSyncTable()");
		
		// Passes true as the second argument, whereas getGroups and groupsChanged pass false.
		groups = GroupManager.getInstance().getGroups(context,true);
		
		if(dao == null){
			dao = new GroupSyncDao(context);
		}
		
		// The broadcast goes out only when batchInsert returns true.
		if(dao.batchInsert(groups)){
			// 同步标志发生变化
			Intent intent = new Intent("ACTION_CONTACTS_SYNC");
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 获取分组表的总数
	 * @return 总数
	 */
	public int getGroupCount(Context context){
		if (dao == null) {
			dao = new GroupSyncDao(context);
		}
		return dao.getCount();
	}
	
	/**
	 * 获取分组数据表的所有数据
	 * @return
	 */
	public Map<Long, GroupBean> getAll(Context context){
		if(dao == null){
			dao = new GroupSyncDao(context);
		}
		
		return dao.getAll();
	}
	
	/**
	 * 通过UUID获取分组ID
	 * @return 分组ID
	 */
	public long getIdByUUid(Context context,String uuid) {
		if(dao == null){
			dao = new GroupSyncDao(context);
		}
		return dao.getIdByUUID(uuid);
	}
	
	/**
	 * 获取分组列表
	 * @return 分组列表
	 */
	public List<GroupBean> getGroups(Context context) {
		groups = GroupManager.getInstance().getGroups(context,false);
		return groups;
	}

	/**
	 * 设置分组列表
	 * @param groups
	 */
	public void setGroups(List<GroupBean> groups) {
		this.groups = groups;
	}
	
	/**
	 * 分组发生变化,需要同步
	 * 
	 * @param context application context
	 * @return 需要同步的分组列表
	 */
	public List<GroupBean> groupsChanged(Context context){
		LogUtil.i(TAG, "groupsChanged()");
		
		// The diff and both dao writes run under this lock, so other code synchronizing on the
		// same object cannot change the table between the read and the write.
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			
			if(dao == null){
				dao = new GroupSyncDao(context);
			}
			
			List<GroupBean> result = new ArrayList<GroupBean>();
			List<Long> needSyncGroupIds = new ArrayList<Long>();
			List<GroupBean> updateRecords = new ArrayList<GroupBean>();
			List<GroupBean> insertRecords = new ArrayList<GroupBean>();
			
			try {
				
				List<GroupBean> systemGroups = GroupManager.getInstance().getGroups(
						context, false);
				
				// Stored records keyed by group id; a current group with no key here falls to the
				// insert branch below.
				Map<Long, GroupBean> recordMap = getAll(context);
				
				for (GroupBean systemGroup : systemGroups) {
					long systemGroupId = systemGroup.getId();
					int systemGroupVersion = systemGroup.getVersion();
					int systemGroupState = systemGroup.getDeleted();
					
					GroupBean recordGroup = null;
					if(recordMap.containsKey(systemGroupId)){
						recordGroup = recordMap.get(systemGroupId);
					}
					
					// Per current group: stored, not deleted and newer becomes an UPDATE record;
					// stored with equal or lower version is re-reported unless it has a uuid and
					// sync 0; stored and deleted becomes a DELETE record; unstored and not deleted
					// becomes an ADD record; any other case is ignored.
					if (recordGroup != null) {
						LogUtils.e(TAG, "sync:"+recordGroup.getSync());
						// 分组在差异表中存储过
						
						if(systemGroupState == 0){
							// 组还有
							if(systemGroupVersion > recordGroup.getVersion()){
								// 最新的分组
								recordGroup.setId(systemGroupId);
								// For example a stored version 3 against a current version 5 takes
								// this branch, while 5 against 5 takes the else below.
								recordGroup.setVersion(systemGroupVersion);
								recordGroup.setDeleted(0);
								recordGroup.setSync(Constants.CONTACT_SYNC_STATU_UPDATE);
								recordGroup.setGroupId(recordGroup.getGroupId());
								recordGroup.setName(systemGroup.getName());
								
								updateRecords.add(recordGroup);
								
								// 添加到需要同步集合中
								if(recordGroup.getSync() != 0){
									// needSyncGroupIds records the id so the stale-record pass
									// below does not report it a second time.
									result.add(recordGroup);
									needSyncGroupIds.add(systemGroupId);
								}
								
							}else{
								// 版本相同
								
								if(!TextUtils.isEmpty(recordGroup.getuUid())){
									// A record with a uuid and sync 0 is left out of the result;
									// one without a uuid is reported even when sync is 0.
									if(recordGroup.getSync() == 0){
										// 遍历其他的分组
										continue;
									}
								}
								
								// Only the in-memory copy gets the current id and name; nothing is
								// added to updateRecords, so the stored row is not rewritten.
								recordGroup.setId(systemGroupId);
								recordGroup.setName(systemGroup.getName());
								
								// 添加到需要同步集合中
								result.add(recordGroup);
								needSyncGroupIds.add(systemGroupId);
							}
						}else if(systemGroupState == 1){
							// 组被删除
							recordGroup.setId(systemGroupId);
							// The record keeps its stored uuid and group id and takes the current
							// version and name.
							recordGroup.setVersion(systemGroupVersion);
							recordGroup.setDeleted(1);
							recordGroup.setSync(Constants.CONTACT_SYNC_STATU_DELETE);
							recordGroup.setuUid(recordGroup.getuUid());
							recordGroup.setGroupId(recordGroup.getGroupId());
							recordGroup.setName(systemGroup.getName());
							updateRecords.add(recordGroup);
							
							// 添加到需要同步集合中
							if(recordGroup.getSync() != 0){
								result.add(recordGroup);
								needSyncGroupIds.add(systemGroupId);
							}
						}
						
					}else{
						// 分组没有在差异表中存储过
						
						if(systemGroupState == 0){
							// 组还有
							
							// 组保存和更新
							recordGroup = new GroupBean();
							recordGroup.setId(systemGroupId);
							recordGroup.setVersion(systemGroupVersion);
							recordGroup.setDeleted(0);
							recordGroup.setSync(Constants.CONTACT_SYNC_STATU_ADD);
							recordGroup.setuUid(recordGroup.getuUid());
							recordGroup.setGroupId(recordGroup.getGroupId());
							recordGroup.setName(systemGroup.getName());
							
							// Unstored groups go to insertRecords, not updateRecords, so
							// dao.insert is what writes them.
							insertRecords.add(recordGroup);
							
							if(recordGroup.getSync() != 0){
								result.add(recordGroup);
								needSyncGroupIds.add(systemGroupId);
							}
						}
						
					}
				}
				
				// Ids of all current groups, used to find stored records whose group no longer
				// appears at all.
				List<Long> systemListIds = new ArrayList<Long>();
				for (GroupBean systemGroup : systemGroups) {
					systemListIds.add(systemGroup.getId());
				}
				
				for (Long recordGroupId : recordMap.keySet()) {
					GroupBean recordGroup = recordMap.get(recordGroupId);
					
					if(recordGroup != null){
						// contains compares boxed Long values with equals, so ids match by value;
						// each check scans the whole list.
						if(!systemListIds.contains(recordGroup.getId())){
							// 组被删除
							GroupBean delRecord = new GroupBean();
							delRecord.setId(recordGroup.getId());
							delRecord.setVersion(recordGroup.getVersion());
							delRecord.setDeleted(1);
							delRecord.setSync(Constants.CONTACT_SYNC_STATU_DELETE);
							delRecord.setuUid(recordGroup.getuUid());
							delRecord.setGroupId(recordGroup.getGroupId());
							
							updateRecords.add(delRecord);
							
							if(delRecord.getSync() != 0 
									&& !needSyncGroupIds.contains(recordGroup.getId())){
								result.add(delRecord);
							}
						}
						LogUtils.e(TAG, "group is delete");
					}
				}
				
				// Inserts run before updates, and both run only if the diff finished; on any
				// exception the error is logged and an empty list is returned.
				dao.insert(insertRecords);
				
				dao.update(updateRecords);
				
			} catch (Exception e) {
				LogUtils.e(TAG, "groupsChanged error: " + e);
				result.clear();
			}
			
			return result;
		}
		
		
	}
	
	/**
	 * 更新同步表中的数据
	 * @param context 程序上下文
	 * @param records 需要更新数据
	 */
	public void update(Context context , List<GroupBean> records){
		if(dao == null){
			dao = new GroupSyncDao(context);
		}
		
		// Unlike groupsChanged, this write takes no lock.
		dao.updateByGroupId(records);
	}
	
	/**
	 * 从同步表中删除数据
	 * @param context 程序上下文
	 * @param needSyncGroupIds 需要删除的分组列表
	 */
	public void delete(Context context , List<GroupBean> needSyncGroupIds) {
		if (dao == null) {
			dao = new GroupSyncDao(context);
		}
		// The GroupBean list goes to delByGroupId as given; no lock is taken.
		dao.delByGroupId(needSyncGroupIds);
	}
	
	/**
	 * 删除所有数据
	 */
	public void deleteAll(Context context){
		if(dao == null){
			dao = new GroupSyncDao(context);
		}
		dao.delAll();
	}
	
	/**
	 * 插入
	 * @param context
	 */
	public void insert(Context context,List<GroupBean> groups){
		if(dao == null){
			dao = new GroupSyncDao(context);
		}
		dao.insert(groups);
	}

	/**
	 * Single-record form, using the dao's one-bean insert.
	 */
	public void insert(Context context,GroupBean groups){
		if(dao == null){
			dao = new GroupSyncDao(context);
		}
		dao.insert(groups);
	}
}
