/*
 * Writes a fetched cloud card into the device contacts, finds the top activity among running
 * tasks, and draws QR codes as bitmaps. saveCardToContacts checks CloudCardDBUtil for an earlier
 * mapping, creates a raw contact, starts a PhotoSaveThread for the avatar and inserts one data row
 * per non-empty field. It records the card once the contact query sees it. createQrCode sizes its
 * output from CloudCardState.screenWidth, which ScreenUtil fills.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.cloudcard.db.CloudCardDBUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.FileImageLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class CloudCardUtil {

    /**
     * @return 保存结果，-11表示联系人已经在本地存在，-1表示保存失败
     */
    public static long saveCardToContacts(CloudCardDetail card,Context context)
    {
        CloudCardDBUtil cloudCardDBUtil = new CloudCardDBUtil(context);
        // -1 means no earlier mapping; a mapping whose contact is gone from ContactListCache does
        // not block a new save.
        long oldRawId = cloudCardDBUtil.getContactIdByCloudCardId(card.getCloudCardId());
        if (oldRawId != -1 && ContactListCache.getContact(context, oldRawId) != null) {
            DebugLog.debug("CloudCardUtil", "the contact is exist in local ");
            return -11;
        }
        List<ContactDetail> details = new ArrayList<ContactDetail>();
        long rawId = ContactManager.insertRawContact(context,null);

        FileImageLoader imageLoader =new FileImageLoader(context, R.drawable.cloud_card_avatar,80,80, true);
        imageLoader.clearCache();
        // Runs concurrently, so the avatar may be written after this method returns, and a failed
        // load leaves the contact without one.
        new PhotoSaveThread(imageLoader,card,context,rawId).start();
        // The name row is added unconditionally, even for an empty name; each later row is added
        // only when its field is non-empty.
        ContactDetail cf =new ContactDetail();
        // These MIME strings are the Android ContactsContract item types for name, phone, email,
        // organization, postal address and website.
        cf.setMimetype("vnd.android.cursor.item/name");
        cf.setRawId(rawId);
        cf.setContentText(card.getName());
        details.add(cf);

        if(!TextUtils.isEmpty(card.getMobile())){
            cf = new ContactDetail();
            cf.setMimetype("vnd.android.cursor.item/phone_v2");
            cf.setRawId(rawId);
            cf.setContentCategory(1);
            cf.setContentText(card.getMobile());
            details.add(cf);
        }

        if(!TextUtils.isEmpty(card.getEmail())){
            cf = new ContactDetail();
            cf.setMimetype("vnd.android.cursor.item/email_v2");
            cf.setRawId(rawId);
            cf.setContentCategory(1);
            cf.setContentText(card.getEmail());
            details.add(cf);
        }

        // One organization row carries company, department and position together, so any one of
        // them is enough; a card with only a position still gets a row with empty company text.
        if(!TextUtils.isEmpty(card.getCompany()) || !TextUtils.isEmpty(card.getDepartment())
                || !TextUtils.isEmpty(card.getPosition())){
            cf = new ContactDetail();
            cf.setMimetype("vnd.android.cursor.item/organization");
            cf.setRawId(rawId);
            cf.setContentCategory(0);
            cf.setContentText(card.getCompany());
            cf.setDepartment(card.getDepartment());
            cf.setTitle(card.getPosition());
            details.add(cf);
        }

        if(!TextUtils.isEmpty(card.getAddress())){
            cf = new ContactDetail();
            cf.setMimetype("vnd.android.cursor.item/postal-address_v2");
            cf.setRawId(rawId);
            cf.setContentCategory(1);
            cf.setContentText(card.getAddress());
            details.add(cf);
        }

        if(!TextUtils.isEmpty(card.getWebSite())){
            cf = new ContactDetail();
            cf.setMimetype("vnd.android.cursor.item/website");
            cf.setRawId(rawId);
            cf.setContentCategory(1);
            cf.setContentText(card.getWebSite());
            details.add(cf);
        }
        ContactDataWriter.insertContactData(context, rawId, details);
        
        
        long retRawId=-1;
        
        ContactManager contactManager = ContactManager.getInstance();
        List<Long> rawIds = new ArrayList<Long>();
        rawIds.add(rawId);
        // The card is recorded only if the new raw contact is seen as active; otherwise -1 is
        // returned although the rows were already written.
        List<Contact> contacts = contactManager.queryContactsActiveOnly(context, rawIds);
        if (contacts.size() > 0)
        {
            // Deleting first keeps a single database row per cloud card id and replaces a stale
            // mapping whose contact no longer exists.
            cloudCardDBUtil.deleteByCloudCardId(card.getCloudCardId());
            // The stored version comes from the queried contact, and this insert's result becomes
            // the return value; SaveCardThread reads any positive value as success.
            retRawId = cloudCardDBUtil.insertCloudCard(card, rawId, contacts.get(0).getVersion());
        }

        
        return retRawId;
       
    }

    /**
     * Walks the running tasks, most recent first, and returns the top activity of the first task
     * in this app's package, or null when there is none.
     */
    public static ComponentName getOwnTopActivity(Context context) {
        List<RunningTaskInfo> list = queryRunningTasks(context);
        ComponentName topActivity = null;

        if (list.isEmpty()) {
            return null;
        } else {
            Iterator<RunningTaskInfo> iter = list.iterator();
            while (iter.hasNext()) {
                RunningTaskInfo ti = iter.next();
                topActivity = ti.topActivity;
                DebugLog.info(
                        "CloudCardUtil",
                        "topActivity.getPackageName()="
                                + topActivity.getPackageName()
                                + ",topActivity.getClassName()="
                                + topActivity.getClassName());
                if (topActivity.getPackageName().equals(
                        context.getPackageName())) {
                    return topActivity;
                }
            }
            return null;

        }
    }

    /**
     * Returns the top activity of the most recent task, whatever app owns it, or null when the
     * list is empty.
     */
    public static ComponentName getTopActivity(Context context)
    {
        List<RunningTaskInfo> list = queryRunningTasks(context);
        if (!list.isEmpty())
        {
            return list.get(0).topActivity;
        }
        else
        {
            return null;
        }
    }

    private static List<RunningTaskInfo> queryRunningTasks(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am
                .getRunningTasks(50);
    }
    
    public static Bitmap createQrCode(String token,BarcodeFormat format) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        // The UTF-8 hint lets tokens with non-ASCII characters encode correctly.
        Hashtable hst = new Hashtable();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Size follows the screen width, CloudCardState.screenWidth: over 720 gives 600, over 480
        // gives 500, else 350.
        int pixel = 350;  
  
        // A width of 1080 gives 600; exactly 720 is not over 720, so it gives 500; exactly 480
        // gives 350.
        if(CloudCardState.screenWidth > 720)  
            pixel = 600;  
        else if (CloudCardState.screenWidth > 480)  
            pixel = 500;  
  
        BitMatrix bit = writer.encode(token, format,  
                pixel, pixel, hst);  
  
        int width = bit.getWidth();  
        int height = bit.getHeight();  
        // Entries start at 0, which is fully transparent in ARGB_8888, so only set modules turn
        // opaque black and the background stays transparent rather than white.
        int[] pixels = new int[width *height];  
        for (int y = 0; y < height; y++) {  
                for (int x = 0; x < width; x++) {  
                        // The row-major index y*width+x matches the stride of width passed to
                        // setPixels.
                        if (bit.get(x, y))  
                                pixels[y * width + x] = 0xff000000;  
                }  
        }  
  
        Bitmap bm = Bitmap.createBitmap(width, height,  
                        Bitmap.Config.ARGB_8888);  
        bm.setPixels(pixels, 0, width, 0, 0, width, height);  
        return bm;  
}  

}
