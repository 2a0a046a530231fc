/*
 * Converts between the app's contact model and the XML exchanged with the contacts server. The
 * create...Xml methods build a dom4j request document: each ContactBean becomes a vcard element
 * whose CDATA body is a vCard assembled in a VCardWrapper and rendered by Writer, and group and
 * contact changes become command elements chosen from sync values. The ...Parser methods walk a
 * response stream with an XmlPullParser and fill a ContactResult with status fields, groups and
 * parsed VCard objects. The vCard-reading parsers share the static mCurrentstate flag, which is
 * set on a vcard or vcards start tag and cleared once the following text event is consumed.
 * formatXMLFile pretty-prints an XML file in place.
 */
package com.cyrovio.cloudcontacts.utils;

import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.engine.BinaryFoldingScheme;
import com._21cn.cab.ab.vcard.engine.CompatibilityMode;
import com._21cn.cab.ab.vcard.engine.FoldingScheme;
import com._21cn.cab.ab.vcard.engine.VCardEngine;
import com._21cn.cab.ab.vcard.engine.VCardWrapper;
import com._21cn.cab.ab.vcard.engine.VCardWriter;
import com._21cn.cab.ab.vcard.tag.AdrTag;
import com.cyrovio.cloudcontacts.business.ContactManager;
import com.cyrovio.cloudcontacts.model.Card;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.ui.ContactResult;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContactXmlPullParser {

    /**
     * Charset passed to every setInput call, so response streams are decoded as UTF-8 instead of
     * being left to the parser to detect.
     */
    private static final String inputEncoding = "utf-8";

    /**
     * Log tag for the LogUtils calls, taken from the class's simple name.
     */
    private static final String TAG = ContactXmlPullParser.class
            .getSimpleName();

    /**
     * Value of mCurrentstate meaning the next TEXT event holds vCard text and must be handed to a
     * VCardEngine.
     */
    private static final int VCARD = 1;

    /**
     * Parse state for the vCard-reading parsers: -1 means no vCard text is expected, VCARD means
     * the next text event is vCard data. It is static, so its value carries across calls and is
     * shared by all of them.
     */
    private static int mCurrentstate = -1;

    /**
     * Formatter for every commandTime value: four-digit year, month, day, then 24-hour hours,
     * minutes and seconds, giving a 19-character string; one instance serves all request builders.
     */
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * 联系人更新
     */
    public static List<Object> ContactUpdataParser(InputStream is) {

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            // The stream is decoded with inputEncoding; the loop below then advances one event per
            // pass with next() until END_DOCUMENT.
            parser.setInput(is, inputEncoding);
            /** 解析XML文档 */

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("result".equals(nodeName) 
                                || "errorMsg".equals(nodeName)
                                || "count".equals(nodeName)
                                || "versionNo".equals(nodeName)
                                || "versionTime".equals(nodeName) 
                                || "vcard".equals(nodeName)

                                || "clientId".equals(nodeName)
                                || "uuid".equals(nodeName)
                                || "status".equals(nodeName)
                                || "group".equals(nodeName)
                                || "clientId".equals(nodeName)) {

                        }

                        break;
                    default:
                        break;

                }
                eventType = parser.next();
            }
        } catch (Exception e) {

        }
        // The method returns null whether the stream parses or an exception is caught above.
        return null;
    }

    /**
     * 恢复所有通讯录
     */
    public static List<Object> ContactRestoreParser(InputStream is) {

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            // Same event loop as the update parser: tag names are matched but take no action, and
            // the document is read to its end.
            parser.setInput(is, inputEncoding);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        if ("result".equals(nodeName) || "errorMsg".equals(nodeName)
                                || "count".equals(nodeName) || "versionNo".equals(nodeName)
                                || "versionTime".equals(nodeName) || "vcard".equals(nodeName)
                                || "groups".equals(nodeName)) {

                        }

                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {

        }
        // Returns null in every case, including after a caught exception.
        return null;
    }

    /**
     * 获取联系人VCard一键备份
     */
    public static List<Object> ContactOnekeyBackupVcardParser(InputStream is) {

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            // Reads the stream to END_DOCUMENT; the matched start tags store nothing.
            parser.setInput(is, inputEncoding);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("result".equals(nodeName) 
                                || "errorMsg".equals(nodeName)
                                || "count".equals(nodeName) 
                                || "versionNo".equals(nodeName)) {
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {

        }
        // Null is returned both on success and after a caught exception.
        return null;
    }

    /**
     * 获取联系人更改记录
     */
    public static List<Object> ContactGetSummaryParser(InputStream is) {

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            // The parser walks every event to the end of the document; none of the matched names
            // produce output.
            parser.setInput(is, inputEncoding);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("result".equals(nodeName) 
                                || "errorMsg".equals(nodeName)
                                || "summary".equals(nodeName)
                                || "versionNo".equals(nodeName)) {
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
        }
        // Always null, whether or not parsing threw.
        return null;
    }

    /**
     * 获取通讯录信息 修改时间
     */
    public static ContactResult ContactBookAddressInfoParser(InputStream is) {

        // Stays null until the START_DOCUMENT event; if creating the parser or setting the input
        // throws, the method returns null.
        ContactResult reslut = null;
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(is, inputEncoding);

            // A freshly set-up pull parser reports START_DOCUMENT first, and that event is what
            // creates reslut before any START_TAG branch calls a setter on it.
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        reslut = new ContactResult();
                        break;
                    case XmlPullParser.START_TAG:

                        if ("result".equals(nodeName)) {

                            // nextText reads the element's text and leaves the parser on its
                            // END_TAG, so the loop's next() moves past the closing tag; for
                            // example <result>0</result> stores "0". Tags not listed here are
                            // passed over.
                            String resultStr = parser.nextText();
                            reslut.setResult(resultStr);
                        } else if ("errorMsg".equals(nodeName)) {
                            String errorMsge = parser.nextText();
                            reslut.setErrorMsg(errorMsge);
                        } else if ("count".equals(nodeName)) {

                            String count = parser.nextText();
                            reslut.setCount(count);
                        } else if ("versionNo".equals(nodeName)) {
                            String versionNo = parser.nextText();
                            reslut.setVersionNo(versionNo);
                        } else if ("versionTime".equals(nodeName)) {
                            String versionTime = parser.nextText();
                            reslut.setVersionTime(versionTime);
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // The error is only printed; any fields filled before the failure are still returned
            // in reslut.
            e.printStackTrace();
        }
        // Null only when the failure came before START_DOCUMENT; otherwise the result holds
        // whichever of result, errorMsg, count, versionNo and versionTime were present.
        return reslut;
    }

    /***
     * 生成一键备份请求XML
     * 
     * @param accountName : 账号名称
     * @param contactList : 联系人列表
     * @param groupList : 分组列表
     * @return String
     */
    public static String createContactBackUpRequestXml(String accountName,
            List<ContactBean> contactList, List<GroupBean> groupList, String tag) {
        // 生成一个Document对象
        Document doc = DocumentHelper.createDocument();
        // 向Document对象添加根节点
        Element request = doc.addElement("request");
        // Request layout: request holds accountName, tag and vcards, with one vcard per contact,
        // then an optional groups list; the document is serialised with asXML at the end.
        Element accountNameElement = request.addElement("accountName");
        accountNameElement.setText(accountName);
        Element tagElement = request.addElement("tag");
        tagElement.setText(tag);
        // 创建vcards标签
        Element vcards = request.addElement("vcards");

        // 添加联系人
        for (ContactBean bean : contactList) {
            // Null entries are logged and skipped, so the vcards list can be shorter than
            // contactList.
            if (null == bean) {
                LogUtils.e(TAG, "bean is null");
                continue;
            }

            //写名片
            Element vcard = vcards.addElement("vcard");
            // clientId carries the contact's local id string; the uuid attribute is added only
            // when the bean has a non-empty uuid.
            vcard.addAttribute("clientId", bean.getId());
            if (!TextUtils.isEmpty(bean.getUuid())) {
                vcard.addAttribute("uuid", bean.getUuid());
            }

            // A fresh wrapper per contact collects the vCard properties; its VCard is rendered
            // into the element's CDATA only after every detail row has been added.
            VCardWrapper vCardWrapper = new VCardWrapper();
            
            //装载分组信息
            if (bean.getGroupList() != null) {
                for (GroupBean groupBean : bean.getGroupList()) {
                    // Null groups and groups without a name are left out of the CATEGORIES values.
                    if (groupBean != null && !TextUtils.isEmpty(groupBean.getName())) {
                        vCardWrapper.addCategories(groupBean.getName());
                    }
                }
            }

            
            //写名字
            if (!TextUtils.isEmpty(bean.getName())) {
                vCardWrapper.setFN(bean.getName());
                // The display name is split on single spaces for the structured N value, so "first
                // middle last" gives three parts and a one-word name gives one; two adjacent
                // spaces would give an empty part between them.
                vCardWrapper.setN(bean.getName().split(" "));
            } else {
                // An empty FN and N are still written when the bean has no name, so every vCard
                // carries both properties.
                vCardWrapper.setFN("");
                vCardWrapper.setN("");
            }
            
            //写铃声
            if (!TextUtils.isEmpty(bean.getRingtone())) {
                // The ringtone string is added as a SOUND URI only when non-empty.
                vCardWrapper.addSOUNDUri(bean.getRingtone());
            }
            
            //写头像
            if (bean.getmFaceByte() != null) {
                // The photo bytes go to the wrapper as they are; how the binary value is folded is
                // set in Writer.
                vCardWrapper.addPHOTO(bean.getmFaceByte());
            }
            
            //写UUID
            if (!TextUtils.isEmpty(bean.getUuid())) {
                // UID repeats the uuid attribute inside the vCard body.
                vCardWrapper.setUID(bean.getUuid());
            }
            
            //详细信息
            if (bean.getContactDetailList() != null) {
                // Each detail row is routed by its Android mimetype; a row whose mimetype matches
                // none of the branches adds nothing.
                for (ContactDetail contactDetail : bean.getContactDetailList()) {
                    // 地址
                    if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        int category = contactDetail.getContentCategory();
                        String addressText = contactDetail.getContentText();

                        // Address types: custom uses the row's own label as the ADR type, home,
                        // work and other map to HOME, WORK and OTHER, and any other category also
                        // becomes OTHER. Only the street part of the ADR is filled, with the whole
                        // address text.
                        switch (category) {
                            case StructuredPostal.TYPE_CUSTOM:
                                AdrTag adrCustom = vCardWrapper
                                        .addADR(null, new String[] {contactDetail.getContentMark()});
                                adrCustom.setStreetAddress(addressText);
                                break;
                            case StructuredPostal.TYPE_HOME:
                                AdrTag adr = vCardWrapper.addADR(null, new String[] {"HOME"});
                                adr.setStreetAddress(addressText);
                                break;
                            case StructuredPostal.TYPE_WORK:
                                AdrTag adrWork = vCardWrapper.addADR(null, new String[] {"WORK"});
                                adrWork.setStreetAddress(addressText);
                                break;
                            case StructuredPostal.TYPE_OTHER:
                                AdrTag adrOther = vCardWrapper
                                        .addADR(null, new String[] {"OTHER"});
                                adrOther.setStreetAddress(addressText);
                                break;
                            default:
                                AdrTag adrOther2 = vCardWrapper
                                .addADR(null, new String[] {"OTHER"});
                                adrOther2.setStreetAddress(addressText);
                                break;
                        }
                    }
                    // 电话号码
                    else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        int phoneType = contactDetail.getContentCategory();
                        String phoneNum = contactDetail.getContentText();

                        // Phone types: custom passes the row's label through as the TEL type,
                        // mobile becomes CELL, work fax becomes FAX, and every type not listed,
                        // such as home fax or pager, falls to OTHER.
                        switch (phoneType) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                vCardWrapper.addTEL(phoneNum,
                                        contactDetail.getContentMark());
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                vCardWrapper.addTEL(phoneNum, "HOME");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                vCardWrapper.addTEL(phoneNum, "CELL");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                vCardWrapper.addTEL(phoneNum, "WORK");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                vCardWrapper.addTEL(phoneNum, "FAX");
                                break;
                            default:
                                vCardWrapper.addTEL(phoneNum, "OTHER");
                                break;
                        }
                    }
                    // 邮箱地址
                    else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        int emailType = contactDetail.getContentCategory();
                        String email = contactDetail.getContentText();

                        // A custom email with an empty label is sent as WORK rather than with a
                        // blank type; mobile becomes CELL and any unlisted type OTHER.
                        switch (emailType) {
                            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                                if (!TextUtils.isEmpty(contactDetail.getContentMark())) {
                                    vCardWrapper.addEMAIL(email, contactDetail.getContentMark());
                                } else {
                                    vCardWrapper.addEMAIL(email, "WORK");
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                vCardWrapper.addEMAIL(email, "WORK");
                                break;

                            case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                                vCardWrapper.addEMAIL(email, "CELL");
                                break;

                            default:
                                vCardWrapper.addEMAIL(email, "OTHER");
                                break;
                        }
                    }
                    // 组织
                    else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        int orgType = contactDetail.getContentCategory();
                        String org = contactDetail.getContentText();

                        // ORG gets a second value when getOther is non-empty, paired with a ROLE
                        // type: under TYPE_WORK an org text plus other "Engineer" gives values
                        // [org, "Engineer"] with types ["WORK", "ROLE"]. Without it only the org
                        // text is sent, and in the default branch that lone value is typed WORK,
                        // while with a role it is typed OTHER.
                        switch (orgType) {
                            case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:

                                if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                    vCardWrapper.addORG(
                                            new String[] {org, contactDetail.getOther()},
                                            new String[] {contactDetail.getContentMark(), "ROLE"});
                                } else {
                                    vCardWrapper.addORG(new String[] {org},
                                            new String[] {contactDetail.getContentMark()});
                                }

                                break;

                            case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:

                                if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                    vCardWrapper.addORG(new String[] {org,
                                            contactDetail.getOther()},
                                            new String[] {"WORK", "ROLE"});
                                } else {
                                    vCardWrapper.addORG(new String[] {org}, new String[] {"WORK"});
                                }

                                break;

                            default:

                                if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                    vCardWrapper.addORG(new String[] {org,
                                            contactDetail.getOther()},
                                            new String[] {"OTHER", "ROLE"});
                                } else {
                                    vCardWrapper.addORG(new String[] {org}, new String[] {"WORK"});
                                }

                                break;
                        }
                    }
                    // 即时通讯
                    else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(contactDetail
                            .getMimetype())) {
                        int imType = contactDetail.getContentCategory();
                        String im = contactDetail.getContentText();

                        // IM rows are keyed on the protocol constants rather than a type: QQ and
                        // Google Talk get fixed labels, custom uses the row's label, and any other
                        // protocol becomes OTHER.
                        switch (imType) {
                            case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
                                vCardWrapper.addIMPP(im, contactDetail.getContentMark());
                                break;
                            case ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ:
                                vCardWrapper.addIMPP(im, "QQ");
                                break;
                            case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                                vCardWrapper.addIMPP(im, "GTALK");
                                break;
                            default:
                                vCardWrapper.addIMPP(im, "OTHER");
                                break;
                        }
                    }
                    // 生日
                    else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        String birthday = contactDetail.getContentText();
                        // Every event row is treated as the birthday, and its text goes to setBDAY
                        // without any date conversion.
                        vCardWrapper.setBDAY(birthday);
                    }
                    // 备注
                    else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        String note = contactDetail.getContentText();
                        // Notes, nicknames and websites are added by their text alone, with no
                        // type label.
                        vCardWrapper.addNOTE(note);
                    }
                    // 昵称
                    else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        String nickname = contactDetail.getContentText();
                        vCardWrapper.addNickName(nickname);
                    }
                    // 网址
                    else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        String url = contactDetail.getContentText();
                        vCardWrapper.addURL(url);
                    }
                }
            }
            // Writer renders the finished VCard as text, stored as CDATA so the vCard's line
            // breaks and characters such as < need no XML escaping.
            vcard.addCDATA(Writer(vCardWrapper.getVcard()));

        }

        //写分组
        if (groupList != null && groupList.size() > 0) {
            // The groups element is written only for a non-empty list, and each group without a
            // name is skipped.
            Element groups = request.addElement("groups");
            for (GroupBean groupBean : groupList) {
                if (!TextUtils.isEmpty(groupBean.getName())) {
                    Element group = groups.addElement("group");
                    // getId() + "" turns the numeric group id into attribute text, e.g. 7 becomes
                    // "7".
                    group.addAttribute("clientId", groupBean.getId() + "");

                    if (!TextUtils.isEmpty(groupBean.getuUid())) {
                        group.addAttribute("uuid", groupBean.getuUid());
                    }

                    // The group name is the element's text content.
                    group.setText(groupBean.getName());

                }

            }
        }

        // The returned string is the whole serialised request document.
        return doc.asXML();
    }

    /**
     * 联系人增量上传
     */
    public static String createContactSyncRequestXml(Context mContext, String accountName,
            List<ContactBean> contactList, List<GroupBean> groupList, int type, String tag,
            int version) {
        // 生成一个Document对象
        Document doc = DocumentHelper.createDocument();
        // 向Document对象添加根节点
        Element request = doc.addElement("request");
        // Same request root as the backup builder plus a type element; each change is a command
        // under commands, carrying a commandName, a commandTime and a group, vcard or
        // groupRelation payload.
        Element accountNameElement = request.addElement("accountName");
        accountNameElement.setText(accountName);
        // 向request添加类型
        Element typeElement = request.addElement("type");
        // type + "" renders the int as decimal text, e.g. 1 gives "1".
        typeElement.setText(type + "");
        Element tagElement = request.addElement("tag");
        tagElement.setText(tag);

        //此处对应<commands></commands>
        Element commands = request.addElement("commands");

        // 记录sim卡联系人id
        List<Long> simContactIdList = ContactManager.getSimContactId(mContext);

        // 写分组
        if (groupList != null) {
            // Group commands are appended before any contact command, so they precede all contact
            // commands in document order.
            for (GroupBean groupBean : groupList) {
                Element groupcommand = commands.addElement("command");
                Element groupcommandName = groupcommand.addElement("commandName");
                
                // Group sync mapping: 1 or 2 gives AddGroup; 3, 4 and 6 give UpdateGroup,
                // DeleteGroup and CheckGroup only when the group has a uuid; any other value, or
                // 3, 4 or 6 without a uuid, leaves the name empty.
                if (groupBean.getSync() == 2
                        || groupBean.getSync() == 1) {
                    groupcommandName.setText("AddGroup");

                } else if (groupBean.getSync() == 3
                        && !TextUtils.isEmpty(groupBean.getuUid())) {
                    groupcommandName.setText("UpdateGroup");

                } else if (groupBean.getSync() == 4 
                        && !TextUtils.isEmpty(groupBean.getuUid())) {
                    groupcommandName.setText("DeleteGroup");

                } else if (groupBean.getSync() == 6
                        && !TextUtils.isEmpty(groupBean.getuUid())) {
                    groupcommandName.setText("CheckGroup");

                }
                
                //没有触发项，清除此op
                if (TextUtils.isEmpty(groupcommandName.getText())) {
                    // A command with no name is removed from commands and the group is skipped. A
                    // group without a name is dropped as well unless it is being deleted, because
                    // a delete writes only ids.
                    commands.remove(groupcommandName);
                    commands.remove(groupcommand);
                    continue;
                } else if (TextUtils.isEmpty(groupBean.getName())
                        && !"DeleteGroup".equals(groupcommandName.getText())) {
                    commands.remove(groupcommandName);
                    commands.remove(groupcommand);
                    continue;
                }
                
                // commandTime is the moment the request is built, formatted with the shared
                // mDateFormat.
                Element groupcommandTime = groupcommand.addElement("commandTime");
                groupcommandTime.setText(mDateFormat.format(new Date()));

                // The group element always carries clientId; uuid is added when known.
                Element group = groupcommand.addElement("group");
                group.addAttribute("clientId", groupBean.getId() + "");

                if (!TextUtils.isEmpty(groupBean.getuUid())) {
                    group.addAttribute("uuid", groupBean.getuUid());
                }

                // Delete commands carry only the clientId and uuid attributes; every other group
                // command also carries the name as element text.
                if (!"DeleteGroup".equals(groupcommandName.getText())) {
                    group.setText(groupBean.getName());
                }

            }
        }

        //遍历联系人
        for (ContactBean bean : contactList) {
            // Null contacts are logged and skipped.
            if (null == bean) {
                LogUtils.e(TAG, "bean is null");
                continue;
            }

            // 去掉sim卡联系人
            if (!TextUtils.isEmpty(bean.getId())
                    && simContactIdList.contains(Long.parseLong(bean.getId()))) {
                // Contacts whose non-empty id string, parsed as a long, appears in the SIM contact
                // id list get no command at all; for example id "15" is skipped when the list
                // contains 15.
                continue;
            }

            // Each remaining contact starts its own command; it is removed again below if no
            // command name applies.
            Element command = commands.addElement("command");
            Element commandName = command.addElement("commandName");

            // Contact sync mapping mirrors the group one: 1 or 2 is AddLinkman, while 3, 4 and 6
            // need a uuid to become UpdateLinkman, DeleteLinkman or CheckLinkman.
            if (bean.getSync() == 2
                    || bean.getSync() == 1) {
                commandName.setText("AddLinkman");

            } else if (bean.getSync() == 3
                    && !TextUtils.isEmpty(bean.getUuid())) {
                commandName.setText("UpdateLinkman");

            } else if (bean.getSync() == 4
                    && !TextUtils.isEmpty(bean.getUuid())) {
                commandName.setText("DeleteLinkman");

            } else if (bean.getSync() == 6
                    && !TextUtils.isEmpty(bean.getUuid())) {
                commandName.setText("CheckLinkman");

            }

            // 没有触发项，跳过
            if (TextUtils.isEmpty(commandName.getText())) {
                // With no command name the whole command element is removed, and the contact
                // contributes nothing further, not even group relation commands.
                commands.remove(command);
                continue;
            }
            
            Element commandTime = command.addElement("commandTime");
            commandTime.setText(mDateFormat.format(new Date()));

            // The vcard element is created for every kept command; for DeleteLinkman it stays
            // empty apart from its id attributes.
            Element vcard = command.addElement("vcard");
            vcard.addAttribute("clientId", bean.getId());

            if (!TextUtils.isEmpty(bean.getUuid())) {
                vcard.addAttribute("uuid", bean.getUuid());
            }

            //删除联系人，不用写vcard内容
            if ("DeleteLinkman".equals(commandName.getText())) {
                // A delete stops here, so no vCard body, categories or group relation commands are
                // written for a deleted contact.
                continue;
            }
            
            // The wrapper is filled with categories first, then name, sound, photo, UID and
            // details, before being rendered into the vcard element.
            VCardWrapper vCardWrapper = new VCardWrapper();

            // 装载分组信息
            if (bean.getGroupList() != null) {
                for (GroupBean groupBean : bean.getGroupList()) {
                    if (null == groupBean) {
                        continue;
                    }
                    // A membership with sync 4 is left out of CATEGORIES, so the uploaded vCard
                    // lists only groups the contact still belongs to, while the
                    // DeleteLinkmanFromGroup command below records the removal.
                    if (!TextUtils.isEmpty(groupBean.getName())
                            && groupBean.getSync() != 4) {
                        vCardWrapper.addCategories(groupBean.getName());
                    }
                    // Memberships with sync 5 get no relation command; every other value appends a
                    // separate command after the contact's own command.
                    if (groupBean.getSync() != 5) {


                        Element groupcommand = commands.addElement("command");
                        Element gourpcommandName = groupcommand.addElement("commandName");
                        // Relation mapping: 1 or 2 gives AddLinkmanToGroup, 4 gives
                        // DeleteLinkmanFromGroup, 0 leaves the name empty, and any other value,
                        // such as 3 or 6, is written as an add.
                        if (groupBean.getSync() == 2
                                || groupBean.getSync() == 1) {
                            gourpcommandName.setText("AddLinkmanToGroup");
                        } else if (groupBean.getSync() == 4) {
                            gourpcommandName
                                    .setText("DeleteLinkmanFromGroup");
                        } else {
                            if (groupBean.getSync() != 0) {
                                gourpcommandName
                                        .setText("AddLinkmanToGroup");
                            }
                        }

                        // 查询联系人操作下的，查询组关系
                        if ("CheckLinkman".equals(commandName.getText())) {
                            // Under a CheckLinkman contact every relation command becomes
                            // CheckGroupRelation, whatever the group's sync value, including 0.
                            gourpcommandName.setText("CheckGroupRelation");
                        }

                        // groupRelation is written only when a name was chosen; a relation command
                        // with sync 0 outside a check keeps an empty commandName and only a
                        // commandTime.
                        if ("AddLinkmanToGroup".equals(gourpcommandName.getText())
                                || "DeleteLinkmanFromGroup"
                                        .equals(gourpcommandName.getText())
                                || "CheckGroupRelation".equals(gourpcommandName.getText())) {
                            Element groupRelation = groupcommand.addElement("groupRelation");
                            groupRelation.addAttribute("groupClientId", groupBean.getId() + "");
                            // Both client ids are always present; the contact and group uuids are
                            // added only when known, so a new contact or group is identified by
                            // client id alone.
                            groupRelation.addAttribute("linkmanClientId", bean.getId() + "");
                            if (!TextUtils.isEmpty(bean.getUuid())) {
                                groupRelation.addAttribute("linkmanUuid", bean.getUuid() + "");
                            }

                            if (!TextUtils.isEmpty(groupBean.getuUid())) {
                                groupRelation.addAttribute("groupUuid", groupBean.getuUid());
                            }
                        }

                        // In relation commands commandTime comes after groupRelation, whereas
                        // contact and group commands place it right after commandName.
                        Element groupcommandTime = groupcommand.addElement("commandTime");
                        groupcommandTime.setText(mDateFormat.format(new Date()));
                    }

                }
            }

            // 写名字
            if (!TextUtils.isEmpty(bean.getName())) {
                vCardWrapper.setFN(bean.getName());
                // Same single-space split as the backup builder: a three-word name gives three N
                // parts.
                vCardWrapper.setN(bean.getName().split(" "));
            } else {
                vCardWrapper.setFN("");
                vCardWrapper.setN("");
            }

            // 写铃声
            if (!TextUtils.isEmpty(bean.getRingtone())) {
                vCardWrapper.addSOUNDUri(bean.getRingtone());
            }

            // 写头像
            if (bean.getmFaceByte() != null) {
                vCardWrapper.addPHOTO(bean.getmFaceByte());
            }

            // 写UUID
            if (!TextUtils.isEmpty(bean.getUuid())) {
                vCardWrapper.setUID(bean.getUuid());
            }

            // 详细信息
            if (bean.getContactDetailList() != null
                    && !"DeleteLinkman".equals(commandName.getText())) {
                // Each detail row is mapped with the same type rules as the backup builder; no
                // rows are skipped for being deleted or empty here.
                for (ContactDetail contactDetail : bean.getContactDetailList()) {
                    // 地址
                    if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        int category = contactDetail.getContentCategory();
                        String addressText = contactDetail.getContentText();

                        // Custom addresses use the row's label; unknown categories are written as
                        // OTHER like TYPE_OTHER.
                        switch (category) {
                            case StructuredPostal.TYPE_CUSTOM:
                                AdrTag adrCustom = vCardWrapper
                                        .addADR(null, new String[] {contactDetail.getContentMark()});
                                adrCustom.setStreetAddress(addressText);

                                break;
                            case StructuredPostal.TYPE_HOME:
                                AdrTag adr = vCardWrapper.addADR(null, new String[] {"HOME"});
                                adr.setStreetAddress(addressText);

                                break;
                            case StructuredPostal.TYPE_WORK:
                                AdrTag adrWork = vCardWrapper.addADR(null, new String[] {"WORK"});
                                adrWork.setStreetAddress(addressText);

                                break;
                            case StructuredPostal.TYPE_OTHER:
                                AdrTag adrOther = vCardWrapper
                                        .addADR(null, new String[] {"OTHER"});
                                adrOther.setStreetAddress(addressText);

                                break;

                            default:
                                AdrTag adrOther1 = vCardWrapper
                                .addADR(null, new String[] {"OTHER"});
                                adrOther1.setStreetAddress(addressText);
                                break;
                        }
                    }
                    // 电话号码
                    else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        int phoneType = contactDetail.getContentCategory();
                        String phoneNum = contactDetail.getContentText();

                        // CELL for mobile, FAX for work fax, the custom label for custom, and
                        // OTHER for every unlisted phone type.
                        switch (phoneType) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                vCardWrapper.addTEL(phoneNum,
                                        contactDetail.getContentMark());
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                vCardWrapper.addTEL(phoneNum, "HOME");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                vCardWrapper.addTEL(phoneNum, "CELL");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                vCardWrapper.addTEL(phoneNum, "WORK");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                vCardWrapper.addTEL(phoneNum, "FAX");
                                break;
                            default:
                                vCardWrapper.addTEL(phoneNum, "OTHER");
                                break;
                        }
                    }
                    // 邮箱地址
                    else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        int emailType = contactDetail.getContentCategory();
                        String email = contactDetail.getContentText();

                        // An empty custom label falls back to WORK so the EMAIL property never
                        // gets a blank type.
                        switch (emailType) {

                            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:

                                if (!TextUtils.isEmpty(contactDetail.getContentMark())) {
                                    vCardWrapper.addEMAIL(email, contactDetail.getContentMark());
                                } else {
                                    vCardWrapper.addEMAIL(email, "WORK");
                                }
                                break;

                            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:

                                vCardWrapper.addEMAIL(email, "WORK");
                                break;

                            case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                                vCardWrapper.addEMAIL(email, "CELL");
                                break;

                            default:
                            	vCardWrapper.addEMAIL(email, "OTHER");
                                break;

                        }

                    }
                    // 组织
                    else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        int orgType = contactDetail.getContentCategory();
                        String org = contactDetail.getContentText();

                        // The role from getOther adds a second ORG value typed ROLE; the default
                        // branch types a lone org as WORK.
                        switch (orgType) {
                            case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:

                                if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                    vCardWrapper.addORG(
                                            new String[] {org, contactDetail.getOther()},
                                            new String[] {contactDetail.getContentMark(), "ROLE"});
                                } else {
                                    vCardWrapper.addORG(new String[] {org},
                                            new String[] {contactDetail.getContentMark()});
                                }

                                break;

                            case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:

                                if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                    vCardWrapper.addORG(new String[] {org,
                                            contactDetail.getOther()},
                                            new String[] {"WORK", "ROLE"});
                                } else {
                                    vCardWrapper.addORG(new String[] {org}, new String[] {"WORK"});
                                }

                                break;

                            default:

                                if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                    vCardWrapper.addORG(new String[] {org,
                                            contactDetail.getOther()},
                                            new String[] {"OTHER", "ROLE"});
                                } else {
                                    vCardWrapper.addORG(new String[] {org}, new String[] {"WORK"});
                                }

                                break;

                        }
                    }
                    // 即时通讯
                    else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(contactDetail
                            .getMimetype())) {
                        int imType = contactDetail.getContentCategory();
                        String im = contactDetail.getContentText();

                        // QQ and GTALK are fixed labels; the custom protocol passes the row's
                        // label through.
                        switch (imType) {
                            case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
                            	vCardWrapper.addIMPP(im, contactDetail.getContentMark());
                                break;
                            case ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ:
                            	vCardWrapper.addIMPP(im, "QQ");
                                break;
                            case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                            	vCardWrapper.addIMPP(im, "GTALK");
                                break;
                            default:
                            	vCardWrapper.addIMPP(im, "OTHER");
                                break;
                        }
                    }
                    // 生日
                    else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        String birthday = contactDetail.getContentText();

                        // Any event row, of whatever event type, is written as the birthday.
                        vCardWrapper.setBDAY(birthday);
                    }
                    // 备注
                    else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        String note = contactDetail.getContentText();

                        vCardWrapper.addNOTE(note);
                    }
                    // 昵称
                    else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        String nickname = contactDetail.getContentText();

                        vCardWrapper.addNickName(nickname);
                    }
                    // 网址
                    else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                            .equals(contactDetail.getMimetype())) {
                        String url = contactDetail.getContentText();

                        vCardWrapper.addURL(url);
                    }

                }

            }
            // The vCard text goes into the vcard element inside this contact's own command, even
            // though its relation commands were appended after that command.
            vcard.addCDATA(Writer(vCardWrapper.getVcard()));

        }

        // Returns the serialised document; contacts and groups that produced no command leave no
        // trace in it.
        return doc.asXML();
    }

    /**
     * 联系人增量上传(对应一个联系人)
     */
    public static String createContactSyncRequestXml(ContactBean contactBean) {
        // 生成一个Document对象
        Document doc = DocumentHelper.createDocument();
        // 向Document对象添加根节点
        Element request = doc.addElement("request");
        // Builds a one-contact request with an empty account name, no tag and no commandTime
        // elements; type is fixed to "0".
        Element accountNameElement = request.addElement("accountName");
        accountNameElement.setText("");
        // type is written as the literal "0".
        Element typeElement = request.addElement("type");
        typeElement.setText("0");

        ContactBean bean = contactBean;

        Element commands = request.addElement("commands");

        Element command = commands.addElement("command");
        Element commandName = command.addElement("commandName");
        // Unlike the batch builder, sync 1, 6, 0, and 3 or 4 without a uuid all fall back to
        // AddLinkman, so the command name is never empty.
        if (bean.getSync() == 2) {
            commandName.setText("AddLinkman");

        } else if (bean.getSync() == 3
                && !TextUtils.isEmpty(bean.getUuid())) {
            commandName.setText("UpdateLinkman");

        } else if (bean.getSync() == 4
                && !TextUtils.isEmpty(bean.getUuid())) {
            commandName.setText("DeleteLinkman");
        } else {
            // 其他状态为add
            commandName.setText("AddLinkman");
        }

        // The vCard body is filled even for DeleteLinkman, since this builder has no early exit
        // for deletes.
        Element vcard = command.addElement("vcard");
        vcard.addAttribute("clientId", bean.getId());
        if (!TextUtils.isEmpty(bean.getUuid())) {
            vcard.addAttribute("uuid", bean.getUuid());
        }

        if (bean.getGroupList() != null) {
            for (GroupBean groupBean : bean.getGroupList()) {
                // Only groups marked checked produce a command; unchecked groups produce neither
                // an add nor a removal.
                if (groupBean.isChecked()) {
                    Element groupcommand = commands.addElement("command");

                    Element gourpcommandName = groupcommand.addElement("commandName");

                    // Each relation command carries a group element, with the name added as text
                    // at the end, and a groupRelation, which here has no groupUuid attribute.
                    Element group = groupcommand.addElement("group");
                    group.addAttribute("clientId", groupBean.getId() + "");

                    // The group element carries the group's uuid when it has one.
                    if (!TextUtils.isEmpty(groupBean.getuUid())) {
                        group.addAttribute("uuid", groupBean.getuUid());
                    }

                    // The name is set just before the check below, so every checked group gets
                    // AddLinkmanToGroup and a groupRelation.
                    gourpcommandName.setText("AddLinkmanToGroup");
                    if ("AddLinkmanToGroup".equals(gourpcommandName.getText())
                            || "deleteLinkmanFromGroup".equals(gourpcommandName.getText())) {
                        Element groupRelation = groupcommand.addElement("groupRelation");
                        groupRelation.addAttribute("groupClientId", groupBean.getId() + "");
                        groupRelation.addAttribute("linkmanClientId", bean.getId() + "");

                        if (!TextUtils.isEmpty(bean.getUuid())) {
                            groupRelation.addAttribute("linkmanUuid", bean.getUuid() + "");
                        }
                    }

                    group.setText(groupBean.getName());

                }
            }
        }

        // No UID is set in this vCard; the uuid travels only as the vcard attribute.
        VCardWrapper vCardWrapper = new VCardWrapper();

        // 写名字
        if (!TextUtils.isEmpty(bean.getName())) {
            // Name, ringtone and photo are written exactly as in the batch builders.
            vCardWrapper.setFN(bean.getName());
            vCardWrapper.setN(bean.getName().split(" "));
        } else {
            vCardWrapper.setFN("");
            vCardWrapper.setN("");
        }

        // 写铃声
        if (!TextUtils.isEmpty(bean.getRingtone())) {
            vCardWrapper.addSOUNDUri(bean.getRingtone());
        }

        // 写头像
        if (bean.getmFaceByte() != null) {
            vCardWrapper.addPHOTO(bean.getmFaceByte());
        }

        // 详细信息
        if (bean.getContactDetailList() != null) {
            for (ContactDetail contactDetail : bean.getContactDetailList()) {
                // Rows flagged as deleted are skipped, so a removed field is simply absent from
                // the uploaded vCard.
                if (contactDetail.isDelete()) {
                    continue;
                }

                // Rows with empty text are skipped too, so no property with an empty value is
                // added.
                if (TextUtils.isEmpty(contactDetail.getContentText())) {
                    continue;
                }
                // 地址
                if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                        .equals(contactDetail.getMimetype())) {
                    int category = contactDetail.getContentCategory();
                    String addressText = contactDetail.getContentText();

                    // The address type mapping matches the batch builders, with unknown categories
                    // written as OTHER.
                    switch (category) {
                        case StructuredPostal.TYPE_CUSTOM:
                            AdrTag adrCustom = vCardWrapper
                                    .addADR(null, new String[] {contactDetail.getContentMark()});
                            adrCustom.setStreetAddress(addressText);

                            break;
                        case StructuredPostal.TYPE_HOME:
                            AdrTag adr = vCardWrapper.addADR(null, new String[] {"HOME"});
                            adr.setStreetAddress(addressText);

                            break;
                        case StructuredPostal.TYPE_WORK:
                            AdrTag adrWork = vCardWrapper.addADR(null, new String[] {"WORK"});
                            adrWork.setStreetAddress(addressText);

                            break;
                        case StructuredPostal.TYPE_OTHER:
                            AdrTag adrOther = vCardWrapper.addADR(null, new String[] {"OTHER"});
                            adrOther.setStreetAddress(addressText);

                            break;

                        default:
                            AdrTag adrOther1 = vCardWrapper
                            .addADR(null, new String[] {"OTHER"});
                            adrOther1.setStreetAddress(addressText);
                            break;
                    }
                }
                // 电话号码
                else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                        .equals(contactDetail.getMimetype())) {
                    int phoneType = contactDetail.getContentCategory();
                    String phoneNum = contactDetail.getContentText();

                    switch (phoneType) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                            vCardWrapper.addTEL(phoneNum, contactDetail.getContentMark());
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                            vCardWrapper.addTEL(phoneNum, "HOME");
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            vCardWrapper.addTEL(phoneNum, "CELL");
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                            vCardWrapper.addTEL(phoneNum, "WORK");
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                            vCardWrapper.addTEL(phoneNum, "FAX");
                            break;
                        default:
                            vCardWrapper.addTEL(phoneNum, "OTHER");
                            break;
                    }
                }
                // 邮箱地址
                else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                        .equals(contactDetail.getMimetype())) {
                    int emailType = contactDetail.getContentCategory();
                    String email = contactDetail.getContentText();

                    // Custom emails with no label become WORK, mobile CELL, unlisted types OTHER.
                    switch (emailType) {

                        case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:

                            if (!TextUtils.isEmpty(contactDetail.getContentMark())) {
                                vCardWrapper.addEMAIL(email, contactDetail.getContentMark());
                            } else {
                                vCardWrapper.addEMAIL(email, "WORK");
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Email.TYPE_WORK:

                            vCardWrapper.addEMAIL(email, "WORK");
                            break;

                        case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                            vCardWrapper.addEMAIL(email, "CELL");
                            break;

                        default:
                        	vCardWrapper.addEMAIL(email, "OTHER");
                            break;

                    }

                }
                // 组织
                else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                        .equals(contactDetail.getMimetype())) {
                    int orgType = contactDetail.getContentCategory();
                    String org = contactDetail.getContentText();

                    // The second ORG value and its ROLE type appear only when getOther has text.
                    switch (orgType) {
                        case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:

                            if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                vCardWrapper.addORG(new String[] {org, contactDetail.getOther()},
                                        new String[] {contactDetail.getContentMark(), "ROLE"});
                            } else {
                                vCardWrapper.addORG(new String[] {org},
                                        new String[] {contactDetail.getContentMark()});
                            }

                            break;

                        case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:

                            if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                vCardWrapper.addORG(new String[] {org, contactDetail.getOther()},
                                        new String[] {"WORK", "ROLE"});
                            } else {
                                vCardWrapper.addORG(new String[] {org}, new String[] {"WORK"});
                            }

                            break;

                        default:

                            if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                vCardWrapper.addORG(new String[] {org, contactDetail.getOther()},
                                        new String[] {"OTHER", "ROLE"});
                            } else {
                                vCardWrapper.addORG(new String[] {org}, new String[] {"WORK"});
                            }

                            break;

                    }
                }
                // 即时通讯
                else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(contactDetail
                        .getMimetype())) {
                    int imType = contactDetail.getContentCategory();
                    String im = contactDetail.getContentText();

                    switch (imType) {
                        case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
                            vCardWrapper.addIMPP(im, contactDetail.getContentMark());
                            break;
                        case ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ:
                            vCardWrapper.addIMPP(im, "QQ");
                            break;
                        case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                            vCardWrapper.addIMPP(im, "GTALK");
                            break;
                        default:
                            vCardWrapper.addIMPP(im, "OTHER");
                            break;
                    }
                }
                // 生日
                else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                        .equals(contactDetail.getMimetype())) {
                    String birthday = contactDetail.getContentText();

                    // The event text is passed to setBDAY without reformatting.
                    vCardWrapper.setBDAY(birthday);
                }
                // 备注
                else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                        .equals(contactDetail.getMimetype())) {
                    String note = contactDetail.getContentText();

                    vCardWrapper.addNOTE(note);
                }
                // 昵称
                else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                        .equals(contactDetail.getMimetype())) {
                    String nickname = contactDetail.getContentText();

                    vCardWrapper.addNickName(nickname);
                }
                // 网址
                else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                        .equals(contactDetail.getMimetype())) {
                    String url = contactDetail.getContentText();

                    vCardWrapper.addURL(url);
                }
            }
        }
        // The body is attached after the group commands were added, but it still lands in the
        // first command's vcard element.
        vcard.addCDATA(Writer(vCardWrapper.getVcard()));
        String xml = doc.asXML();

        return xml;
    }

    
    

    /**
     * 联系人同步解析
     */
    public static ContactResult ContactContactSyncParser(InputStream is) {
        // reslut is created on START_DOCUMENT; card and vCard hold the vcard element currently
        // being read and are replaced at each vcard start tag.
        ContactResult reslut = null;
        Card card = null;
        VCard vCard = null;
        // Starts as a detached list, so a group tag seen before any groups tag is still collected;
        // a groups tag replaces it with the list stored in the result.
        List<GroupBean> groups = new ArrayList<GroupBean>();

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(is, inputEncoding);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        reslut = new ContactResult();
                        break;
                    case XmlPullParser.START_TAG:

                        if ("result".equals(nodeName)) {
                            String resultStr = parser.nextText();
                            reslut.setResult(resultStr);
                            // Any result other than "0" ends parsing at once; e.g. "2" returns a
                            // result holding that code and whatever fields came before it in the
                            // document.
                            if (!"0".equals(resultStr)) {
                                return reslut;
                            }
                        } else if ("errorMsg".equals(nodeName)) {
                            String errorMsge = parser.nextText();
                            reslut.setErrorMsg(errorMsge);
                        } else if ("count".equals(nodeName)) {
                            String count = parser.nextText();
                            reslut.setCount(count);
                        } else if ("versionNo".equals(nodeName)) {
                            String versionNo = parser.nextText();
                            reslut.setVersionNo(versionNo);
                        } else if ("versionTime".equals(nodeName)) {
                            String versionTime = parser.nextText();
                            reslut.setVersionTime(versionTime);
                        } else if ("vcards".equals(nodeName)) {
                            // Fresh lists are installed when vcards opens; each finished vcard is
                            // appended to both, keeping cards and vcards aligned by index.
                            reslut.setCards(new ArrayList<Card>());
                            reslut.setVcards(new ArrayList<VCard>());

                        } else if ("groups".equals(nodeName)) {
                            groups = new ArrayList<GroupBean>();
                            reslut.setGroups(groups);

                        } else if ("vcard".equals(nodeName)) {
                            // Marks that the next TEXT event carries this card's vCard body; the
                            // attributes are read now, while the parser is still on the start tag.
                            mCurrentstate = VCARD;
                            card = new Card();
                            vCard = new VCard();
                            String uuId = parser.getAttributeValue("", "uuid");
                            String clientId = parser.getAttributeValue("", "clientId");
                            // clientId defaults to -1 when absent or empty; "42" becomes 42, and a
                            // non-numeric value throws, which the catch below turns into result
                            // "1".
                            long clientIdLong = (long)- 1;
                            if (!TextUtils.isEmpty(clientId)) {
                                clientIdLong = Long.parseLong(clientId);
                            }

                            String status = parser.getAttributeValue("", "status");
                            card.setUuid(uuId);
                            card.setUserId(clientIdLong);
                            card.setStatus(status);

                        } else if ("group".equals(nodeName)) {

                            GroupBean groupBean = new GroupBean();

                            // Attributes must be read before nextText, because nextText moves the
                            // parser on to the END_TAG.
                            String groupId = parser.getAttributeValue("", "clientId");
                            String groupUUID = parser.getAttributeValue("", "uuid");
                            String status = parser.getAttributeValue("", "status");
                            groupBean.setStatus(status);
                            groupBean.setuUid(groupUUID);

                            long clientIdLong = (long)- 1;
                            if (!TextUtils.isEmpty(groupId)) {
                                clientIdLong = Long.parseLong(groupId);
                            }
                            groupBean.setId(clientIdLong);

                            // The element text is the group name, e.g. a group with clientId "3"
                            // and text Family yields id 3 and name Family.
                            String groupName = parser.nextText();
                            groupBean.setName(groupName);

                            groups.add(groupBean);

                            // Logs each group as it is added, with the running list size.
                            LogUtils.e(TAG, "groupId:" + clientIdLong + ",status:" + status
                                    + ",size:" + groups.size());

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // On the vcard end tag the parsed VCard, or null if its text was empty, is
                        // attached to the card and both go into the result lists.
                        if ("vcard".equals(nodeName)) {

                            if (reslut.getCards() == null) {
                                reslut.setCards(new ArrayList<Card>());
                            }

                            card.setvCard(vCard);
                            reslut.getCards().add(card);
                            reslut.getVcards().add(vCard);
                        } else if ("group".equals(nodeName)) {

                        }
                        break;
                    // next() reports an element's text and CDATA as one coalesced TEXT event, so
                    // the vCard body arrives here; the replace calls remove literal CDATA markers
                    // should the text still contain them.
                    case XmlPullParser.TEXT:
                        switch (mCurrentstate) {
                            case VCARD:

                                String vCardStr = parser.getText();
                                if (!TextUtils.isEmpty(vCardStr)) {

                                    vCardStr = vCardStr.replace("<![CDATA[", "");
                                    vCardStr = vCardStr.replace("]]>", "");

                                    // A new engine parses each body into a single VCard.
                                    VCardEngine vEngine = new VCardEngine();

                                    vCard = vEngine.parse(vCardStr);

                                } else {
                                    vCard = null;
                                }

                                // Resetting the state means only the first text event after a
                                // vcard start tag is parsed; text elsewhere in the document is
                                // ignored.
                                mCurrentstate = -1;
                                break;
                            default:
                                break;
                        }
                    default:
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            // Any exception returns a result with code "1", creating one if the failure came
            // before START_DOCUMENT.
            if (reslut == null) {
                reslut = new ContactResult();
            }
            reslut.setResult("1");
            e.printStackTrace();
        }
        return reslut;
    }

    /**
     * 恢复所有通讯录 解析
     */
    public static ContactResult restoreAllAddressBookParser(InputStream is) {
        // Unlike the sync parser, this reads all contacts from a single text block under vcards
        // and returns them as one VCard list, without Card objects.
        ContactResult reslut = null;
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            List<GroupBean> groups = new ArrayList<GroupBean>();

            parser.setInput(is, inputEncoding);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                // Every event's node name is logged; for text events getName returns null.
                LogUtils.e(TAG, "nodeName:" + nodeName);
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        reslut = new ContactResult();
                        break;
                    case XmlPullParser.START_TAG:

                        if ("result".equals(nodeName)) {
                            String resultStr = parser.nextText();
                            reslut.setResult(resultStr);
                            // A non-"0" result ends parsing and returns the result as it stands.
                            if (!"0".equals(resultStr)) {
                                return reslut;
                            }
                        } else if ("errorMsg".equals(nodeName)) {
                            String errorMsge = parser.nextText();
                            reslut.setErrorMsg(errorMsge);
                        } else if ("count".equals(nodeName)) {
                            String count = parser.nextText();
                            reslut.setCount(count);

                        } else if ("versionNo".equals(nodeName)) {
                            String versionNo = parser.nextText();
                            reslut.setVersionNo(versionNo);
                        } else if ("versionTime".equals(nodeName)) {
                            String versionTime = parser.nextText();
                            reslut.setVersionTime(versionTime);
                        } else if ("vcards".equals(nodeName)) {
                            // The whole text content of vcards is taken as one run of vCards; the
                            // next TEXT event is passed to parse2VCardList.
                            mCurrentstate = VCARD;

                        } else if ("groups".equals(nodeName)) {
                            groups = new ArrayList<GroupBean>();
                            reslut.setGroups(groups);

                        } else if ("group".equals(nodeName)) {
                            GroupBean groupBean = new GroupBean();

                            String groupId = parser.getAttributeValue("", "clientId");
                            String groupUUID = parser.getAttributeValue("", "uuid");
                            String status = parser.getAttributeValue("", "status");
                            // The attributes are read on the lines above, before nextText moves
                            // the parser to the END_TAG.
                            String groupName = parser.nextText();
                            groupBean.setName(groupName);
                            groupBean.setStatus(status);
                            groupBean.setuUid(groupUUID);
                            long clientIdLong = (long)- 1;
                            if (!TextUtils.isEmpty(groupId)) {
                                clientIdLong = Long.parseLong(groupId);
                            }
                            groupBean.setId(clientIdLong);

                            groups.add(groupBean);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        switch (mCurrentstate) {
                            case VCARD:
                                String vCardStr = parser.getText();
                                // No emptiness check is made here; the text is passed to the
                                // engine even if it is blank.
                                vCardStr = vCardStr.replace("<![CDATA[", "");
                                vCardStr = vCardStr.replace("]]>", "");

                                VCardEngine vEngine = new VCardEngine();
                                List<VCard> vCards = vEngine.parse2VCardList(vCardStr);
                                // The parsed list is stored as the result's vcards, replacing any
                                // earlier value.
                                reslut.setVcards(vCards);

                                mCurrentstate = -1;
                                break;
                            default:
                                break;
                        }
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // The error is printed only; no result code is set, and null is returned if the
            // failure came before START_DOCUMENT.
            e.printStackTrace();
        }
        return reslut;
    }

    /**
     * Reads a full-backup response with the same element handling as ContactContactSyncParser:
     * status fields, one Card with its VCard per vcard element, and groups, stopping early on a
     * non-"0" result.
     */
    public static ContactResult ContactContactBackUpAllParser(InputStream is) {
        ContactResult reslut = null;
        Card card = null;
        VCard vCard = null;
        // Detached list so group tags seen before groups still parse; replaced by the result's
        // list when groups opens.
        List<GroupBean> groups = new ArrayList<GroupBean>();

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(is, inputEncoding);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        reslut = new ContactResult();
                        break;
                    case XmlPullParser.START_TAG:

                        if ("result".equals(nodeName)) {

                            String resultStr = parser.nextText();
                            reslut.setResult(resultStr);
                            // A result other than "0" returns immediately with what has been read
                            // so far.
                            if (!"0".equals(resultStr)) {
                                return reslut;
                            }
                        } else if ("errorMsg".equals(nodeName)) {
                            String errorMsge = parser.nextText();
                            reslut.setErrorMsg(errorMsge);
                        } else if ("count".equals(nodeName)) {
                            String count = parser.nextText();
                            reslut.setCount(count);
                        } else if ("versionNo".equals(nodeName)) {
                            String versionNo = parser.nextText();
                            reslut.setVersionNo(versionNo);
                        } else if ("versionTime".equals(nodeName)) {
                            String versionTime = parser.nextText();
                            reslut.setVersionTime(versionTime);
                        } else if ("vcards".equals(nodeName)) {
                            reslut.setCards(new ArrayList<Card>());
                            reslut.setVcards(new ArrayList<VCard>());

                        } else if ("groups".equals(nodeName)) {
                            groups = new ArrayList<GroupBean>();
                            reslut.setGroups(groups);

                        } else if ("vcard".equals(nodeName)) {
                            // Sets the shared state so the following text event is parsed as this
                            // card's vCard.
                            mCurrentstate = VCARD;
                            card = new Card();
                            vCard = new VCard();
                            String uuId = parser.getAttributeValue("", "uuid");
                            String clientId = parser.getAttributeValue("", "clientId");
                            // -1 stands in when clientId is missing or empty; a non-numeric value
                            // throws and yields result "1" in the catch below.
                            long clientIdLong = (long)- 1;
                            if (!TextUtils.isEmpty(clientId)) {
                                clientIdLong = Long.parseLong(clientId);
                            }

                            String status = parser.getAttributeValue("", "status");
                            card.setUuid(uuId);
                            card.setUserId(clientIdLong);
                            card.setStatus(status);

                        } else if ("group".equals(nodeName)) {

                            GroupBean groupBean = new GroupBean();

                            String groupId = parser.getAttributeValue("", "clientId");
                            String groupUUID = parser.getAttributeValue("", "uuid");
                            String status = parser.getAttributeValue("", "status");

                            // nextText is called only after the three attributes are read, since
                            // it leaves the parser on the end tag.
                            String groupName = parser.nextText();
                            groupBean.setName(groupName);
                            groupBean.setStatus(status);
                            groupBean.setuUid(groupUUID);
                            long clientIdLong = (long)- 1;
                            if (!TextUtils.isEmpty(groupId)) {
                                clientIdLong = Long.parseLong(groupId);
                            }
                            groupBean.setId(clientIdLong);
                            groups.add(groupBean);

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Attaches the parsed VCard, or null for an empty body, to the card and
                        // appends both to the result lists.
                        if ("vcard".equals(nodeName)) {

                            if (reslut.getCards() == null) {
                                reslut.setCards(new ArrayList<Card>());
                            }

                            card.setvCard(vCard);
                            reslut.getCards().add(card);
                            reslut.getVcards().add(vCard);
                        } else if ("group".equals(nodeName)) {

                        }
                        break;
                    case XmlPullParser.TEXT:
                        switch (mCurrentstate) {
                            case VCARD:

                                // The coalesced text of the vcard element; empty text produces a
                                // null VCard.
                                String vCardStr = parser.getText();
                                if (!TextUtils.isEmpty(vCardStr)) {

                                    vCardStr = vCardStr.replace("<![CDATA[", "");
                                    vCardStr = vCardStr.replace("]]>", "");

                                    VCardEngine vEngine = new VCardEngine();

                                    vCard = vEngine.parse(vCardStr);

                                } else {
                                    vCard = null;
                                }

                                // Cleared after one text event, so only the text directly inside a
                                // vcard element is parsed.
                                mCurrentstate = -1;
                                break;
                            default:
                                break;
                        }
                    default:
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            if (reslut == null) {
                reslut = new ContactResult();
            }
            // Parse failures are reported as result "1", with a new result created if none existed
            // yet.
            reslut.setResult("1");
            e.printStackTrace();
        }
        return reslut;
    }

    /**
     * Renders a VCard to text with RFC2426 compatibility mode and the MIME_DIR folding scheme for
     * both text and binary properties such as the photo; every request builder uses it for the
     * vcard CDATA.
     */
    static String Writer(VCard vcard) {
        // A new writer per call, configured before buildVCardString is called.
        VCardWriter vcWitter = new VCardWriter();
        vcWitter.setCompatibilityMode(CompatibilityMode.RFC2426);
        vcWitter.setFoldingScheme(FoldingScheme.MIME_DIR);
        vcWitter.setBinaryfoldingScheme(BinaryFoldingScheme.MIME_DIR);
        return vcWitter.buildVCardString(vcard);
    }

    /**
     * Rewrites the XML file at filePath pretty-printed; returns 1 on success and 0 if reading or
     * writing throws.
     */
    public static int formatXMLFile(String filePath) {

        int returnValue = 0;
        try {
            //创建解析器
            SAXReader saxReader = new SAXReader();
            // 不解析外部实体
            saxReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity or DTD reference resolves to an empty input, so
                    // nothing outside the file is read during parsing.
                    return new InputSource(new StringReader(""));
                }
            });
            //获取文档
            Document document = saxReader.read(new File(filePath));

            // The whole document is already in memory at this point, which matters because opening
            // the FileWriter below truncates the same file.
            OutputFormat format = OutputFormat.createPrettyPrint();
            //设置xml文件的编码为UTF-8
            format.setEncoding("UTF-8");
            // The FileWriter on the source path replaces the original contents; close flushes the
            // output.
            XMLWriter writer = new XMLWriter(
                    new FileWriter(new File(filePath)), format);
            writer.write(document);
            writer.close();
            // Set to 1 only after writing and closing returned without an exception.
            returnValue = 1;
        } catch (Exception ex) {
            // Any failure is printed and the method returns 0.
            ex.printStackTrace();
        }

        return returnValue;
    }

    /**
     * 新批量地址簿
     */
    public static String createUpdateAddressRequestXml(String accountName,
            List<ContactBean> contactList, List<GroupBean> groupList, String tag) {
        // 生成一个Document对象
        Document doc = DocumentHelper.createDocument();
        // 向Document对象添加根节点
        Element request = doc.addElement("request");
        // Builds a batch upload in which every named group becomes AddGroup and every non-null
        // contact AddLinkman, regardless of sync values, with relation commands taken from each
        // contact's group list.
        Element accountNameElement = request.addElement("accountName");
        accountNameElement.setText(accountName);
        Element tagElement = request.addElement("tag");
        tagElement.setText(tag);

        Element commands = request.addElement("commands");

        if (groupList != null) {
            for (GroupBean groupBean : groupList) {

                // Groups without a name are skipped entirely.
                if (!TextUtils.isEmpty(groupBean.getName())) {

                    Element groupcommand = commands.addElement("command");
                    Element groupcommandName = groupcommand.addElement("commandName");
                    groupcommandName.setText("AddGroup");

                    if (!TextUtils.isEmpty(groupcommandName.getText())) {
                        // Each group command gets a timestamp and a group element with clientId,
                        // the uuid when known, and the name as text.
                        Element groupcommandTime = groupcommand.addElement("commandTime");
                        groupcommandTime.setText(mDateFormat.format(new Date()));

                        Element group = groupcommand.addElement("group");
                        group.addAttribute("clientId", groupBean.getId() + "");

                        if (!TextUtils.isEmpty(groupBean.getuUid())) {
                            group.addAttribute("uuid", groupBean.getuUid());
                        }

                        group.setText(groupBean.getName());
                    }
                }
            }
        }

        // 添加联系人
        for (ContactBean bean : contactList) {
            if (null == bean) {
                LogUtils.e(TAG, "bean is null");
                continue;
            }

            Element command = commands.addElement("command");
            Element commandName = command.addElement("commandName");
            // Every contact is sent as an add, with its full vCard.
            commandName.setText("AddLinkman");

            if (!TextUtils.isEmpty(commandName.getText())) {
                Element commandTime = command.addElement("commandTime");
                commandTime.setText(mDateFormat.format(new Date()));

                // 写名片
                Element vcard = command.addElement("vcard");
                // The contact's id string becomes the clientId attribute, with uuid added when
                // known.
                vcard.addAttribute("clientId", bean.getId());
                if (!TextUtils.isEmpty(bean.getUuid())) {
                    vcard.addAttribute("uuid", bean.getUuid());
                }
                VCardWrapper vCardWrapper = new VCardWrapper();

                // 装载分组信息
                if (bean.getGroupList() != null) {
                    for (GroupBean groupBean : bean.getGroupList()) {
                        if (null == groupBean) {
                            continue;
                        }

                        // Groups with sync 4 are left out of CATEGORIES, like in the sync builder.
                        if (!TextUtils.isEmpty(groupBean.getName())
                                && groupBean.getSync() != 4) {
                            vCardWrapper.addCategories(groupBean.getName());
                        }

                        // Sync 5 memberships get no relation command; all others append one after
                        // this contact's command.
                        if (groupBean.getSync() != 5) {
                            Element groupcommand = commands.addElement("command");
                            Element gourpcommandName = groupcommand.addElement("commandName");

                            // Here the relation command also carries a group element, but only
                            // when the group has a uuid; the name is added as its text only when
                            // non-empty.
                            if (!TextUtils.isEmpty(groupBean.getuUid())) {
                                Element group = groupcommand.addElement("group");
                                group.addAttribute("clientId", groupBean.getId() + "");
                                group.addAttribute("uuid", groupBean.getuUid());

                                if (!TextUtils.isEmpty(groupBean.getName())) {
                                    group.setText(groupBean.getName());
                                }
                            }

                            // 1 or 2 gives AddLinkmanToGroup, 4 DeleteLinkmanFromGroup, 0 no name,
                            // and any other value an add.
                            if (groupBean.getSync() == 2
                                    || groupBean.getSync() == 1) {
                                gourpcommandName.setText("AddLinkmanToGroup");
                            } else if (groupBean.getSync() == 4) {
                                gourpcommandName
                                        .setText("DeleteLinkmanFromGroup");
                            } else {
                                if (groupBean.getSync() != 0) {
                                    gourpcommandName
                                            .setText("AddLinkmanToGroup");
                                }
                            }
                            // There is no CheckGroupRelation case in this builder; only the two
                            // named commands get a groupRelation.
                            if ("AddLinkmanToGroup".equals(gourpcommandName
                                    .getText())
                                    || "DeleteLinkmanFromGroup"
                                            .equals(gourpcommandName.getText())) {
                                Element groupRelation = groupcommand.addElement("groupRelation");
                                groupRelation.addAttribute("groupClientId", groupBean.getId()
                                        + "");
                                groupRelation.addAttribute("linkmanClientId", bean.getId() + "");
                                if (!TextUtils.isEmpty(bean.getUuid())) {
                                    groupRelation.addAttribute("linkmanUuid", bean.getUuid() + "");
                                }

                                if (!TextUtils.isEmpty(groupBean.getuUid())) {
                                    groupRelation.addAttribute("groupUuid", groupBean.getuUid());
                                }
                            }

                            // commandTime closes each relation command, after any group and
                            // groupRelation elements.
                            Element groupcommandTime = groupcommand.addElement("commandTime");
                            groupcommandTime.setText(mDateFormat.format(new Date()));
                        }

                    }
                }

                // 写名字
                if (!TextUtils.isEmpty(bean.getName())) {
                    // The name is split on single spaces into N parts, as in the other builders.
                    vCardWrapper.setFN(bean.getName());
                    vCardWrapper.setN(bean.getName().split(" "));
                } else {
                    vCardWrapper.setFN("");
                    vCardWrapper.setN("");
                }

                // 写铃声
                if (!TextUtils.isEmpty(bean.getRingtone())) {
                    vCardWrapper.addSOUNDUri(bean.getRingtone());
                }

                // 写头像
                if (bean.getmFaceByte() != null) {
                    vCardWrapper.addPHOTO(bean.getmFaceByte());
                }

                // 写UUID
                if (!TextUtils.isEmpty(bean.getUuid())) {
                    vCardWrapper.setUID(bean.getUuid());
                }

                // 详细信息
                if (bean.getContactDetailList() != null
                        && !"DeleteLinkman".equals(commandName.getText())) {
                    // Every detail row is written with the same type mapping as the other
                    // builders.
                    for (ContactDetail contactDetail : bean.getContactDetailList()) {
                        // 地址
                        if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                                .equals(contactDetail.getMimetype())) {
                            int category = contactDetail.getContentCategory();
                            String addressText = contactDetail.getContentText();

                            // Custom addresses use the row's label; all unknown categories become
                            // OTHER.
                            switch (category) {
                                case StructuredPostal.TYPE_CUSTOM:
                                    AdrTag adrCustom = vCardWrapper.addADR(null,
                                            new String[] {contactDetail.getContentMark()});
                                    adrCustom.setStreetAddress(addressText);

                                    break;
                                case StructuredPostal.TYPE_HOME:
                                    AdrTag adr = vCardWrapper.addADR(null,
                                            new String[] {"HOME"});
                                    adr.setStreetAddress(addressText);

                                    break;
                                case StructuredPostal.TYPE_WORK:
                                    AdrTag adrWork = vCardWrapper.addADR(null,
                                            new String[] {"WORK"});
                                    adrWork.setStreetAddress(addressText);

                                    break;
                                case StructuredPostal.TYPE_OTHER:
                                    AdrTag adrOther = vCardWrapper.addADR(null,
                                            new String[] {"OTHER"});
                                    adrOther.setStreetAddress(addressText);

                                    break;

                                default:
                                    AdrTag adrOther1 = vCardWrapper.addADR(null, new String[] {
                                        "OTHER"});
                                    adrOther1.setStreetAddress(addressText);
                                    break;
                            }
                        }
                        // 电话号码
                        else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                                .equals(contactDetail.getMimetype())) {
                            int phoneType = contactDetail.getContentCategory();
                            String phoneNum = contactDetail.getContentText();

                            // Custom phones keep their label; unlisted phone types become OTHER.
                            switch (phoneType) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                    vCardWrapper.addTEL(phoneNum, contactDetail.getContentMark());
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    vCardWrapper.addTEL(phoneNum, "HOME");
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    vCardWrapper.addTEL(phoneNum, "CELL");
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    vCardWrapper.addTEL(phoneNum, "WORK");
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                    vCardWrapper.addTEL(phoneNum, "FAX");
                                    break;
                                default:
                                    vCardWrapper.addTEL(phoneNum, "OTHER");
                                    break;
                            }
                        }
                        // 邮箱地址
                        else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                                .equals(contactDetail.getMimetype())) {
                            int emailType = contactDetail.getContentCategory();
                            String email = contactDetail.getContentText();

                            // A blank custom email label falls back to WORK.
                            switch (emailType) {

                                case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:

                                    if (!TextUtils.isEmpty(contactDetail.getContentMark())) {
                                        vCardWrapper.addEMAIL(email, contactDetail.getContentMark());
                                    } else {
                                        vCardWrapper.addEMAIL(email, "WORK");
                                    }
                                    break;

                                case ContactsContract.CommonDataKinds.Email.TYPE_WORK:

                                    vCardWrapper.addEMAIL(email, "WORK");
                                    break;

                                case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                                    vCardWrapper.addEMAIL(email, "CELL");
                                    break;

                                default:
                                	vCardWrapper.addEMAIL(email, "OTHER");
                                    break;

                            }

                        }
                        // 组织
                        else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                                .equals(contactDetail.getMimetype())) {
                            int orgType = contactDetail.getContentCategory();
                            String org = contactDetail.getContentText();

                            // A role from getOther adds a ROLE-typed second ORG value.
                            switch (orgType) {
                                case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:

                                    if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                        vCardWrapper.addORG(
                                                new String[] {org, contactDetail.getOther()},
                                                new String[] {contactDetail.getContentMark(),
                                                        "ROLE"});
                                    } else {
                                        vCardWrapper.addORG(new String[] {org},
                                                new String[] {contactDetail.getContentMark()});
                                    }

                                    break;

                                case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:

                                    if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                        vCardWrapper.addORG(new String[] {org,
                                                contactDetail.getOther()}, new String[] {"WORK",
                                                "ROLE"});
                                    } else {
                                        vCardWrapper
                                                .addORG(new String[] {org}, new String[] {"WORK"});
                                    }

                                    break;

                                default:

                                    if (!TextUtils.isEmpty(contactDetail.getOther())) {
                                        vCardWrapper.addORG(new String[] {org,
                                                contactDetail.getOther()}, new String[] {"OTHER",
                                                "ROLE"});
                                    } else {
                                        vCardWrapper
                                                .addORG(new String[] {org}, new String[] {"WORK"});
                                    }

                                    break;

                            }
                        }
                        // 即时通讯
                        else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(contactDetail
                                .getMimetype())) {
                            int imType = contactDetail.getContentCategory();
                            String im = contactDetail.getContentText();

                            // QQ and GTALK are fixed labels; unknown protocols become OTHER.
                            switch (imType) {
                                case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
                                    vCardWrapper.addIMPP(im, contactDetail.getContentMark());
                                    break;
                                case ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ:
                                    vCardWrapper.addIMPP(im, "QQ");
                                    break;
                                case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                                    vCardWrapper.addIMPP(im, "GTALK");
                                    break;
                                default:
                                    vCardWrapper.addIMPP(im, "OTHER");
                                    break;
                            }
                        }
                        // 生日
                        else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                                .equals(contactDetail.getMimetype())) {
                            String birthday = contactDetail.getContentText();

                            // Any event row's text is written as the birthday.
                            vCardWrapper.setBDAY(birthday);
                        }
                        // 备注
                        else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                                .equals(contactDetail.getMimetype())) {
                            String note = contactDetail.getContentText();

                            vCardWrapper.addNOTE(note);
                        }
                        // 昵称
                        else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                                .equals(contactDetail.getMimetype())) {
                            String nickname = contactDetail.getContentText();

                            vCardWrapper.addNickName(nickname);
                        }
                        // 网址
                        else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                                .equals(contactDetail.getMimetype())) {
                            String url = contactDetail.getContentText();

                            vCardWrapper.addURL(url);
                        }

                    }

                }
                // The vCard is attached to this contact's command element, after its relation
                // commands have been appended to commands.
                vcard.addCDATA(Writer(vCardWrapper.getVcard()));
            }
        }

        // Returns the serialised request with all group commands first, then each contact's
        // command followed by its relation commands.
        return doc.asXML();
    }

}
