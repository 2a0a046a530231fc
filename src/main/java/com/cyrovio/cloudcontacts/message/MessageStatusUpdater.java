/*
 * Tracks how outgoing SMS and MMS messages progress through delivery in a local ex_sms table and
 * pushes the outcome to the system message store through SmsMmsUtils. insertMessage and
 * upsertMessage create or patch a row keyed by message id and protocol. The update methods read
 * that row and append a reporting recipient's address to the comma-separated send_suc_num and
 * receive_broadcast_num lists. They then compare the row's address list against those lists to
 * decide whether the message is sent, failed or still pending. All database work shares one
 * database field opened through DatabaseHelper and closed in each method's finally block, and
 * database errors are printed rather than thrown.
 */
package com.cyrovio.cloudcontacts.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;

/**
 * Uses mContext, fixed at construction, for every SmsMmsUtils call, while refresh broadcasts go
 * through the Context argument each method receives.
 */
public class MessageStatusUpdater {
    final private static String TAG = MessageStatusUpdater.class.getSimpleName();
    private DatabaseHelper dbHelper;
    /**
     * Holds the handle opened by whichever method ran last; each method reassigns it from dbHelper
     * and closes it in its own finally block, so it is closed between calls.
     */
    private SQLiteDatabase database;
    final private String smsUriText = "content://sms/";
    final private Uri smsUri = Uri.parse(smsUriText);
    final private String mmsUriText = "content://mms/";
    final Uri mmsUri = Uri.parse(mmsUriText);
    private Context mContext;

    public MessageStatusUpdater (Context context) {
        mContext = context;
        dbHelper = new DatabaseHelper(context); 
    }

    /**
     * Settles a message in one step instead of counting per-recipient reports. It reads the row
     * matching the bean's id and protocol and acts only when the stored type is
     * MMS_SEND_SMS_TYPE_OUTBOX; any other stored type, or a missing row, leaves both the table and
     * the system store unchanged.
     */
    public void updateMessageSendTypeOne(final Context context,
            MessageBean message) {
        Cursor cursor = null;
        
        try {
            String[] selectionArgs =
                new String[] { String.valueOf(message.getId()), String.valueOf(message.getProtocol()) };

            database = dbHelper.getWritableDatabase();

            cursor = database.query(
                    "ex_sms",
                    new String[] {
                            "type",
                            "address",
                            "send_suc_num",
                            "receive_broadcast_num"
                            },
                    "_id=? and protocol=? ", selectionArgs,
                    null, null, null);
            // Only the first matching row is used; with no row the method just logs.
            if (null != cursor && cursor.moveToNext()) {

                int type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                LogUtils.d(TAG, "MMS updateMessageSendTypeOne() type:" + type);

                switch (type) {
                    case Constants.MMS_SEND_SMS_TYPE_OUTBOX: {

                        //do update sql operation!
                        int updateType = message.getType();
                        int sendStatus=0;

                        // Any bean type other than MMS_SEND_SMS_TYPE_SENT is treated as failure,
                        // and the bean itself is rewritten to MMS_SEND_SMS_TYPE_FAIL, so the
                        // caller's object carries the new type after the call returns.
                        if (updateType == Constants.MMS_SEND_SMS_TYPE_SENT) {
                            sendStatus = Constants.MMS_SEND_SMS_STATUS_COMPLETE;
                        } else {
                            sendStatus = Constants.MMS_SEND_SMS_STATUS_FAILED;
                            updateType = Constants.MMS_SEND_SMS_TYPE_FAIL;
                            message.setType(updateType);
                        }

                        ContentValues values = new ContentValues();
                        values.put("type", message.getType());
                        // Both recipient lists are overwritten with this bean's address alone, so
                        // earlier entries are dropped; a null address is stored as SQL NULL.
                        values.put("send_suc_num", message.getAddress());
                        values.put("receive_broadcast_num", message.getAddress());
                        database.update(
                                "ex_sms",
                                values,
                                "_id=? and protocol=? ", selectionArgs);

                        // Protocol 1 updates the MMS record; every other protocol value, not only
                        // 0, falls through to the SMS record. The status is COMPLETE only for a
                        // sent type.
                        if ( message.getProtocol() == 1) {
                            SmsMmsUtils.updateMmsType(mContext, message.getId(), sendStatus, message.getType(), 0L);
                        } else {
                            SmsMmsUtils.updateSmsStatus(mContext, message.getId(), sendStatus, message.getType(), 0L);
                        }

                        // Both refresh intents go out through the context argument, after the
                        // table and the system store have been written.
                        context.sendBroadcast(new Intent(
                            "MMS_REFRESH_MESSAGE_ACTION"));
                        context.sendBroadcast(new Intent(
                            "MMS_REFRESH_CONVERSATION_ACTION"));
                        break;
                    }
                    default:
                        break;
                }

            } else {

                LogUtils.d(TAG, "MMS updateMessageSendTypeOne() query null.");
            }

 
        } catch (Exception e) {
            // Failures are only printed and the method returns normally, so callers cannot tell a
            // failed update from a skipped one.
            e.printStackTrace();

        } finally {
            if (null != cursor) {
                cursor.close();

            }
            if (null != database) {
                database.close();

            }
        }

    }

    /**
     * Adds a new row with id, thread, protocol, type and address only; send_suc_num and
     * receive_broadcast_num are not set, and the update methods treat a null list as empty.
     */
    public void insertMessage(MessageBean c) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", c.getId());
            contentValues.put("thread_id", c.getThreadId());
            contentValues.put("protocol", c.getProtocol());
            contentValues.put("type", c.getType());
            contentValues.put("address", c.getAddress());
            database = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert reports a failed insert, such as a constraint conflict, by
            // returning -1 rather than throwing, so that case does not reach the catch block.
            database.insert("ex_sms", null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (null != database) {
                database.close();
            }

        }
    }

    /**
     * Patches the row for the bean's id and protocol, or inserts one when no row matches. With
     * updateType true only type changes; with false both recipient lists are replaced by the
     * bean's address.
     */
    public void upsertMessage(MessageBean c, boolean updateType) {
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", c.getId());

            if (updateType) {
                values.put("type", c.getType());
            } else {
                values.put("send_suc_num", c.getAddress());
                values.put("receive_broadcast_num", c.getAddress());
            }
            String[] selectionArgs =
                new String[] { String.valueOf(c.getId()), String.valueOf(c.getProtocol()) };
            // update returns the number of rows changed; zero means no row has this id and
            // protocol pair.
            long rowsUpdated =
                database.update("ex_sms", values,
                        "_id=? and protocol=? ", selectionArgs);
            // The insert goes through insertMessage, which writes its own column set: on this path
            // the lists are not written and type is written whatever updateType was. insertMessage
            // reassigns and closes the shared database field itself before this method's finally
            // runs.
            if (rowsUpdated <= 0) {
                this.insertMessage(c);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != database) {
                database.close();
            }

        }
    }

    /**
     * Records one recipient's report and decides the outcome inside one transaction. The address
     * is appended to both receive_broadcast_num and send_suc_num, and the row's address list is
     * compared against them after ContactsUtils.normalizePhone. The row and the system store are
     * then updated as the outcome dictates. Returns true only when the row update changed a row;
     * no broadcasts are sent here.
     */
    public boolean mergeRecipientStatus(long threadId, long messageId, int protocal,
                                        String address, int new_message_type) {

        Cursor cursor = null;
        boolean result = false;

        try {

            String[] selectionArgs =
                new String[] { String.valueOf(messageId), String.valueOf(protocal) };
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            String select = "_id =? and protocol =?";
            cursor = database.query("ex_sms", new String[] {
                        "address",
                        "send_suc_num",
                        "receive_broadcast_num"
                    }, select, selectionArgs, null, null, null);

            // With no matching row nothing is written, setTransactionSuccessful is never reached,
            // and the method returns false.
            if (null != cursor && cursor.moveToNext()) {

                String toAddress = cursor.getString(cursor
                        .getColumnIndex("address"));
                String current = cursor.getString(cursor
                        .getColumnIndex("send_suc_num"));
                String bro = cursor.getString(cursor
                        .getColumnIndex("receive_broadcast_num"));

                // A null, empty or literal "null" list starts fresh; otherwise the address goes
                // after the existing entries. For example, "5551," plus address "5552" gives
                // "5551,5552,", which split turns into two entries because trailing empty strings
                // are dropped.
                if (bro == null || "".equals(bro) || "null".equals(bro)) {
                    bro = address + ",";
                } else {
                    bro = bro + address + ",";
                }

                String[] addressSplited = bro.split(",");

                // The address joins send_suc_num unconditionally, exactly as for
                // receive_broadcast_num, whatever new_message_type is.
                if (current == null || "".equals(current) || "null".equals(current)) {
                    current = address + ",";
                } else {
                    current = current + address + ",";
                }

                String[] currentAddressSplited = current.split(",");

                // A null address column throws here; the exception is caught, the transaction
                // rolls back and false is returned. A single address gets a trailing comma, which
                // split then discards, so it still yields one entry.
                if (!toAddress.contains(",")) {
                    toAddress = toAddress + ",";
                }

                String[] toAddressSplited = toAddress.split(",");

                // allMatch ends true only if at least one non-empty normalized address exists and
                // every such address is found in send_suc_num; the loop stops at the first miss.
                // An address list with only empty entries leaves it false.
                boolean allMatch = false;

                for (int i = 0; i < toAddressSplited.length; i++) {
                    toAddress = toAddressSplited[i];
                    // Both sides are normalized before the exact comparison, unlike
                    // updateMessageSendTypeMany, which compares raw strings with spaces removed.
                    toAddress = ContactsUtils.normalizePhone(toAddress);
                    if (!toAddress.equals("")) {
                        allMatch = false;
                        for (int j = 0; j < currentAddressSplited.length; j++) {
                            String location = currentAddressSplited[j];
                            location = ContactsUtils.normalizePhone(location);
                            if (toAddress.equals(location)) {
                                allMatch = true;
                                break;
                            }

                        }

                        if (!allMatch) {
                            break;
                        }
                    }
                }

                // sendAllFailed starts true and turns false at the first non-empty address missing
                // from receive_broadcast_num, so it means every recipient has reported back; with
                // no non-empty addresses it stays true and the row is marked failed.
                boolean sendAllFailed = true;
                ContentValues values = new ContentValues(); 
                if (!allMatch) {
                  for (int i = 0; i < toAddressSplited.length; i++) {
                      toAddress = toAddressSplited[i];
                      toAddress = ContactsUtils.normalizePhone(toAddress);
                      if (!toAddress.equals("")) {
                          boolean match = false;
                          for (int j = 0; j < addressSplited.length; j++) {
                              String location = addressSplited[j];
                              location = ContactsUtils.normalizePhone(location);
                              if (toAddress.equals(location)) {
                                  match = true;
                                  break;
                              }
                          }
            
                          if (!match) {
                              sendAllFailed = false;
                              break;
                          }
                      }
                  }

                    if (sendAllFailed) {
                        // every recipient has reported back without all of them succeeding
                        values.put("type", Constants.MMS_SEND_SMS_TYPE_FAIL);
                        if (protocal == 1) {
                            SmsMmsUtils.updateMmsType(mContext, messageId, Constants.MMS_SEND_SMS_STATUS_FAILED, Constants.MMS_SEND_SMS_TYPE_FAIL, 0L);
                        } else {
                            SmsMmsUtils.updateSmsStatus(mContext, messageId, Constants.MMS_SEND_SMS_STATUS_FAILED,
                                    Constants.MMS_SEND_SMS_TYPE_FAIL, 0L);
                        }
                    }

                    // The appended lists are stored whether or not the outcome is final, so the
                    // next report builds on them.
                    values.put("receive_broadcast_num", bro);
                    values.put("send_suc_num", current);

                } else {
                    // When all recipients are in send_suc_num, only a new type of 2 writes the row
                    // type here. A new type of 5 updates only the system store; both lists are
                    // still stored by the row update below.
                    values.put("send_suc_num", current);
                    values.put("receive_broadcast_num", bro);
                    if (new_message_type == Constants.MMS_SEND_SMS_TYPE_SENT) {
                        values.put("type", new_message_type);
                        if (protocal == 1) {
                            SmsMmsUtils.updateMmsType(mContext, messageId, Constants.MMS_SEND_SMS_STATUS_COMPLETE, new_message_type, 0L);
                        } else {
                            SmsMmsUtils.updateSmsStatus(mContext, messageId, Constants.MMS_SEND_SMS_STATUS_COMPLETE, new_message_type, 0L);
                        }

                    }
                    if (new_message_type == Constants.MMS_SEND_SMS_TYPE_FAIL) {
                        if (protocal == 1) {
                            SmsMmsUtils.updateMmsType(mContext, messageId, Constants.MMS_SEND_SMS_STATUS_FAILED, new_message_type, 0L);
                        } else {
                            SmsMmsUtils.updateSmsStatus(mContext, messageId, Constants.MMS_SEND_SMS_STATUS_FAILED, new_message_type, 0L);
                        }
                    }
                }

                long rew =
                    database.update("ex_sms", values, select, selectionArgs);
                result = (rew > 0);
                // Success is marked only after the update, so any exception above leaves
                // endTransaction to roll everything back.
                database.setTransactionSuccessful();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (null != cursor) {
                cursor.close();
            }

            if (null != database) {
                database.close();
            }
        }

        return result;
    }

    /*
     * Returns true when every non-empty entry of toAddress is contained in current.
     */
    public boolean allNonEmptyIn(String[] toAddress,String[] current) {
        // Comparison is exact and case-sensitive with no normalization. An empty toAddress array,
        // or one holding only empty strings, returns true; for example [""] from an empty address
        // column counts as fully matched. A null entry in toAddress throws.
        for (int i = 0; i < toAddress.length; i++) {
          String ta = toAddress[i];
          if (!ta.equals("")) {
              boolean contai = false;
              for (int j = 0; j < current.length; j++) {
                  String c = current[j];
                  if (ta.equals(c)) {
                      contai = true;
                      break;
                  }
              }
            
              if (!contai) return false;
          }
      }

      return true;

    }

    
    /**
     * Accumulates per-recipient reports for a row whose stored type is MMS_SEND_SMS_TYPE_OUTBOX.
     * Every call appends the bean's address to receive_broadcast_num, and a MMS_SEND_SMS_TYPE_SENT
     * bean also appends it to send_suc_num. A sent bean, or one of another type, settles the row
     * as sent when every address is in send_suc_num. Otherwise, and always for a
     * MMS_SEND_SMS_TYPE_FAIL bean, the row is settled as failed once every address is in
     * receive_broadcast_num.
     */
    public void updateMessageSendTypeMany(Context context, MessageBean message) {
        Cursor cursor = null;
        boolean sucRes = false;
        boolean recRes = false;
        try {
            LogUtils.d(TAG, "MMS updateMessageSendTypeMany().");
            String[] selectionArgs =
                new String[] { String.valueOf(message.getId()), String.valueOf(message.getProtocol()) };

            database = dbHelper.getWritableDatabase();

            cursor = database.query(
                    "ex_sms",
                    new String[] {
                            "type",
                            "address",
                            "send_suc_num",
                            "receive_broadcast_num"
                     },
                    "_id=? and protocol=? ", selectionArgs,
                    null, null, null);

            if (null != cursor) {
                if (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor
                            .getColumnIndex("type"));
                    String toAddress = cursor.getString(cursor
                            .getColumnIndex("address"));
                    String current = cursor.getString(cursor
                            .getColumnIndex("send_suc_num"));
                    String bro = cursor.getString(cursor
                            .getColumnIndex("receive_broadcast_num"));

                    // Rows in any state other than MMS_SEND_SMS_TYPE_OUTBOX are left untouched, so
                    // a message already settled ignores later reports.
                    switch (type) {
                        case Constants.MMS_SEND_SMS_TYPE_OUTBOX: {
                            // The address list is split after removing all spaces; a null address
                            // column makes that throw, which the catch block only logs, leaving
                            // the row unchanged.
                            LogUtils.d(TAG, "MMS updateMessageSendTypeMany(). MMS_SEND_SMS_TYPE_OUTBOX");
                            //do update sql operation!
                           
                            String[] addressSplited = toAddress.replace(" ", "").split(",");
                           
                            // A separator comma is added only when the existing list is non-empty
                            // and lacks a trailing comma, so "5551" becomes "5551," before the new
                            // address is appended.
                            if (bro == null || "".equals(bro) || bro.endsWith(",")) {
                              
                            } else {
                                bro += ",";
                            }
                            
                            bro +=  (message.getAddress() + ",");
                            // Java turns a null list into the text "null" when concatenating, so
                            // null plus "5552," gives "null5552,", and this replace turns it into
                            // "5552,"; it also strips "null" anywhere else in the list.
                            bro = bro.replace("null", "");
                            bro = bro.replace(" ", "");
                            String[] braocastSplited = bro.split(",");

                            ContentValues values = new ContentValues(); 
                          
                            
                            // Only a sent report adds the address to send_suc_num; the other two
                            // branches store current as it was read.
                            if (message.getType() == Constants.MMS_SEND_SMS_TYPE_SENT) {
                                LogUtils.d(TAG, "MMS updateMessageSendTypeMany(). MMS_SEND_SMS_TYPE_SENT");
                                
                                if (current == null || "".equals(current) || current.endsWith(",")) {
                                } else {
                                    current = current + ",";
                                }
                                
                                current += (message.getAddress() + ",");
                                current = current.replace("null","");
                                current = current.replace(" ","");
                                String[] currentSplited = current.split(",");
 
                                // Matching is on raw strings after space removal, with no phone
                                // normalization, so "+1 555" and "1555" count as different
                                // recipients.
                                boolean allMatch = allNonEmptyIn(addressSplited, currentSplited);

                                if (allMatch) {
                                    int updateType = message.getType();
                                    // Protocols 0 and 1 are checked separately, so any other
                                    // protocol value updates neither store while the row type
                                    // still changes.
                                    if (message.getProtocol() == 0) {
                                        SmsMmsUtils.updateSmsStatus(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_COMPLETE,
                                                updateType, 0L);
                                    }

                                    if (message.getProtocol() == 1) {
                                        SmsMmsUtils.updateMmsType(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_COMPLETE,
                                                updateType, 0L);
                                    }
                                    values.put("type", updateType);
                                    context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
                                    context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
                                } else {
                                    // Not every recipient has succeeded yet: the message fails
                                    // only once every address appears in receive_broadcast_num;
                                    // otherwise no type is set and the row stays in the outbox.
                                    recRes = allNonEmptyInList(addressSplited,braocastSplited);
                                    if (recRes) {
                                       if (message.getProtocol() == 0) {
                                           SmsMmsUtils.updateSmsStatus(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_FAILED,
                                               Constants.MMS_SEND_SMS_TYPE_FAIL, 0L);
                                       }

                                       if (message.getProtocol() == 1) {
                                           SmsMmsUtils.updateMmsType(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_FAILED,
                                               Constants.MMS_SEND_SMS_TYPE_FAIL, 0L);

                                       }
                                        values.put("type",
                                                Constants.MMS_SEND_SMS_TYPE_FAIL);
                                       context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
                                       context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
                                    }
                                    
                                }
                            } else if (message.getType() == Constants.MMS_SEND_SMS_TYPE_FAIL) {
                                LogUtils.d(TAG, "MMS updateMessageSendTypeMany(). MMS_SEND_SMS_TYPE_FAIL");
                                
                                // A failure report settles the row as failed as soon as every
                                // address has reported, even if all had also succeeded;
                                // send_suc_num is not consulted here.
                                recRes = allNonEmptyInList(addressSplited,braocastSplited);
                                if (recRes) {
                                    if (message.getProtocol() == 0) {
                                        SmsMmsUtils.updateSmsStatus(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_FAILED,
                                                Constants.MMS_SEND_SMS_TYPE_FAIL, 0L);
                                    }

                                    if (message.getProtocol() == 1) {
                                        SmsMmsUtils.updateMmsType(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_FAILED,
                                                Constants.MMS_SEND_SMS_TYPE_FAIL, 0L);
                                        }
                                    
                                    values.put("type",
                                            Constants.MMS_SEND_SMS_TYPE_FAIL);
                                    context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
                                    context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
                                }
                                    
                            } else {
                                // Any other bean type triggers a recheck without adding to
                                // send_suc_num; here current is split as read, without removing
                                // spaces or "null" text.
                                LogUtils.d(TAG, "MMS updateMessageSendTypeMany(). check");
                                
                                if (!TextUtils.isEmpty(current)) {
                                    String[] currentSplited = current.split(",");
                                    if (currentSplited.length > 0) {
                                        sucRes = allNonEmptyIn(addressSplited,currentSplited);
                                    }
                                    
                                }
                                
                                LogUtils.d(TAG, "MMS sucRes:" + sucRes);
                                
                                if (sucRes) {
                                    //all sucess!
                                    if (message.getProtocol() == 0) {
                                        SmsMmsUtils.updateSmsStatus(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_COMPLETE,
                                                Constants.MMS_SEND_SMS_TYPE_SENT, 0L);
                                    }
                                    
                                    if (message.getProtocol() == 1) {
                                        SmsMmsUtils.updateMmsType(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_COMPLETE,
                                                Constants.MMS_SEND_SMS_TYPE_SENT, 0L);
                                    }
                                    values.put("type",
                                            Constants.MMS_SEND_SMS_TYPE_SENT);
                                    context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
                                    context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
                                } else {
                                    // The check hinges on braocastSplited being non-empty: for
                                    // example, a null bean address with an empty stored list
                                    // leaves bro as ",", which splits into an empty array, so
                                    // recRes stays false and the row is not failed.
                                    if (addressSplited != null && addressSplited.length > 0 && braocastSplited != null && braocastSplited.length > 0) {
                                        recRes = allNonEmptyInList(addressSplited,braocastSplited);
                                    }

                                    LogUtils.d(TAG, "MMS recRes:" + recRes);
                                    if (recRes) {
                                       if (message.getProtocol() == 0) {
                                           SmsMmsUtils.updateSmsStatus(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_FAILED,
                                                Constants.MMS_SEND_SMS_TYPE_FAIL, 0L);
                                       }
                                       
                                       if (message.getProtocol() == 1) {
                                           SmsMmsUtils.updateMmsType(mContext, message.getId(), Constants.MMS_SEND_SMS_STATUS_FAILED,
                                                Constants.MMS_SEND_SMS_TYPE_FAIL, 0L);
                                           }
                                       
                                       values.put("type",
                                                Constants.MMS_SEND_SMS_TYPE_FAIL);
                                       context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
                                       context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
                                    }
                                }
                            }
                            
                            // The lists are written on every outbox report, whether or not a type
                            // was chosen; _id is rewritten with the same value it was matched on.
                            values.put("_id" , message.getId());
                            values.put("send_suc_num", current);
                            values.put("receive_broadcast_num", bro);
                            database.update("ex_sms", values,
                                "_id=? and protocol=? ", selectionArgs);
                      break;
                    }
                    default:
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // SmsMmsUtils calls and broadcasts run before the row update, so an exception in that
            // update leaves the system store already changed.
            e.printStackTrace();
            LogUtils.d(TAG, "Exception:" +e.getCause());
        } finally {
            if (null != cursor) {
                cursor.close();

            }

            if (null != database) {
                database.close();

            }
        }
    }

    /*
     * Returns true when every non-empty entry of toAddress is contained in current.
     */
    public boolean allNonEmptyInList(String[] toAddress,String[] current) {
        // Performs the same exact, unnormalized check as allNonEmptyIn. For an empty address
        // column it returns true, so such a row settles on its first report: as sent where a
        // non-empty send_suc_num is checked first, otherwise as failed.
        for (int i = 0; i < toAddress.length; i++) {
          String ta = toAddress[i];
          if (!ta.equals("")) {
              boolean contai = false;
              for (int j = 0; j < current.length; j++) {
                  String c = current[j];
                  if (ta.equals(c)) {
                      contai = true;
                      break;
                  }
              }
            
              if (!contai) return false;
          }
      }

      return true;
    }
    
  
}
