/*
 * Turns server sync responses into response objects. parseXml walks an XML document with a pull
 * parser and fills a ContactSyncResponse with header fields and with ContactChange, Group and
 * GroupRelation lists. The text inside each vcard element is parsed into a VCard by VCardEngine.
 * parseJson copies the fields of a JSON summary into a SummaryResponse. parseXml turns any
 * exception into result 1, while parseJson only prints the exception.
 */
package com._21cn.cloudcontact.sdk.util;

import android.text.TextUtils;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.engine.VCardEngine;
import com._21cn.cloudcontact.sdk.model.ContactChange;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.model.GroupRelation;
import com._21cn.cloudcontact.sdk.response.ContactSyncResponse;
import com._21cn.cloudcontact.sdk.response.SummaryResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResponseParser
{
    private static final String TAG = ResponseParser.class.getSimpleName();

    /**
     * Parse state outside a vcard element, where TEXT events are ignored.
     */
    private static final int STATE_NONE = -1;

    /**
     * Parse state set by a vcard start tag, so that the next TEXT event is parsed as the card
     * body.
     */
    private static final int STATE_COPYRIGHT = 1;

    /**
     * Builds the response event by event: start tags create or fill objects, end tags attach
     * finished contacts and relations, and text is read only in the vcard state. The result can be
     * partly filled if an exception stops parsing.
     */
    public static ContactSyncResponse parseXml(String response)
    {
        ContactSyncResponse contactResp = null;
        ContactChange contactChange = null;
        VCard vcard = null;
        GroupRelation groupRelation = null;
        // Starts as a detached list, so group tags seen before any groups tag are collected but
        // never reach the response.
        List<Group> groupList = new ArrayList<Group>();
        // Set when a vcard tag opens, so that the following text is parsed as a vCard
        int parseState = STATE_NONE;
        try
        {
            XmlPullParser parser = XmlPullParserFactory
                    .newInstance()
                    .newPullParser();
            // The string is encoded as UTF-8 and the parser is told the same encoding, so both
            // sides agree on multi-byte characters.
            InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                // getName() is only meaningful for tag events; the TEXT branch does not use it.
                String tag = parser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the first event, so contactResp exists before any tag
                        // is handled.
                        contactResp = new ContactSyncResponse();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("result".equals(tag))
                        {
                            // nextText() reads the element's text and leaves the parser on its
                            // END_TAG, which the loop's next() then moves past. A non-numeric
                            // value makes parseInt throw, and the catch block then sets result 1.
                            String result = parser.nextText();
                            contactResp.setResult(Integer.parseInt(result));
                            // Any result other than "0", for example "3", returns straight away
                            // with result 3 and all later elements unread.
                            if (!"0".equals(result))
                            {
                                return contactResp;
                            }
                        }
                        else if ("errorMsg".equals(tag))
                        {
                            contactResp.setErrorMsg(parser.nextText());
                        }
                        else if ("count".equals(tag))
                        {
                            String text = parser.nextText();
                            // Values such as "" or "-5" fail this check and leave count unset. A
                            // digit string too long for a long makes parseLong throw, which ends
                            // in result 1.
                            if (!TextUtils.isEmpty(text)
                                    && TextUtils.isDigitsOnly(text))
                                contactResp.setCount(Long.parseLong(text));
                        }
                        else if ("versionNo".equals(tag))
                        {
                            String text = parser.nextText();
                            if (!TextUtils.isEmpty(text)
                                    && TextUtils.isDigitsOnly(text))
                                contactResp.setVersionNo(Long.parseLong(text));
                        }
                        else if ("versionTime".equals(tag))
                        {
                            contactResp.setVersionTime(parser.nextText());
                        }
                        else if ("vcards".equals(tag))
                        {
                            // Creates the list that each closing vcard tag appends to.
                            contactResp.setVcards(new ArrayList<ContactChange>());
                        }
                        else if ("groups".equals(tag))
                        {
                            // Replaces the detached list, so the group tags that follow are added
                            // to the list held by the response.
                            groupList = new ArrayList<Group>();
                            contactResp.setGroups(groupList);
                        }
                        else if ("groupRelations".equals(tag))
                        {
                            contactResp.setGroupRelations(new ArrayList<GroupRelation>());
                        }
                        else if ("vcard".equals(tag))
                        {
                            // The ContactChange and an empty VCard are kept until the matching end
                            // tag. If no text arrives, the empty VCard is the one stored.
                            parseState = STATE_COPYRIGHT;
                            contactChange = new ContactChange();
                            vcard = new VCard();

                            String uuid = parser.getAttributeValue("", "uuid");
                            String clientIdStr = parser.getAttributeValue("", "clientId");
                            // -1 stands for a missing clientId; a non-numeric value throws
                            // instead.
                            long clientId = -1;
                            if (!TextUtils.isEmpty(clientIdStr))
                            {
                                clientId = Long.parseLong(clientIdStr);
                            }
                            String clientOper = parser.getAttributeValue("", "clientOper");
                            String cloudHandleStatus = parser.getAttributeValue("",
                                    "cloudHandleStatus");
                            String modifyTime = parser.getAttributeValue("", "modifyTime");

                            contactChange.setUuid(uuid);
                            contactChange.setClientId(clientId);
                            contactChange.setModifyTime(modifyTime);
                            contactChange.setClientOper(clientOper);
                            contactChange.setCloudHandleStatus(cloudHandleStatus);
                        }
                        else if ("group".equals(tag))
                        {
                            Group group = new Group();
                            String id = parser.getAttributeValue("", "clientId");
                            String uuid = parser.getAttributeValue("", "uuid");
                            String clientOper = parser.getAttributeValue("", "clientOper");
                            String cloudHandleStatus = parser.getAttributeValue("",
                                    "cloudHandleStatus");
                            String modifyTime = parser.getAttributeValue("", "modifyTime");
                            // Reads the group's name from its text content and moves the parser
                            // onto the group's END_TAG.
                            String name = parser.nextText();
                            group.setName(name);
                            group.setClientOper(clientOper);
                            group.setCloudHandleStatus(cloudHandleStatus);
                            group.setUuid(uuid);
                            group.setModifyTime(modifyTime);
                            long clientId = -1;
                            if (!TextUtils.isEmpty(id))
                            {
                                clientId = Long.parseLong(id);
                            }
                            // The same parsed clientId, or -1 when the attribute is absent, goes
                            // into both id and groupId.
                            group.setId(clientId);
                            group.setGroupId(clientId);

                            groupList.add(group);
                        }
                        else if ("groupRelation".equals(tag))
                        {
                            long linkmanClientId = -1;
                            String linkmanClientIdText = parser.getAttributeValue("",
                                    "linkmanClientId");
                            if (!TextUtils.isEmpty(linkmanClientIdText))
                            {
                                linkmanClientId = Long.parseLong(linkmanClientIdText);
                            }
                            String linkmanUuid = parser.getAttributeValue("", "linkmanUuid");
                            long groupClientId = -1;
                            String groupClientIdText = parser.getAttributeValue("", "groupClientId");
                            if (!TextUtils.isEmpty(groupClientIdText))
                            {
                                groupClientId = Long.parseLong(groupClientIdText);
                            }
                            String groupUuid = parser.getAttributeValue("", "groupUuid");
                            String clientOper = parser.getAttributeValue("", "clientOper");
                            String handleStatus = parser.getAttributeValue("", "cloudHandleStatus");
                            // Held until the closing groupRelation tag adds it to the response.
                            groupRelation = new GroupRelation(linkmanClientId, linkmanUuid, groupClientId,
                                    groupUuid, clientOper, handleStatus);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("vcard".equals(tag))
                        {
                            // Creates the list when a vcard appears without an enclosing vcards
                            // tag.
                            if (contactResp.getVcards() == null)
                                contactResp.setVcards(new ArrayList<ContactChange>());
                            // vcard is the VCard parsed from the text, the empty one from the
                            // start tag, or null when the text was empty.
                            contactChange.setVcard(vcard);
                            contactResp.getVcards().add(contactChange);
                            parseState = STATE_NONE;
                        }
                        else if ("group".equals(tag))
                        {

                        }
                        else if ("groupRelation".equals(tag))
                        {
                            // Appends to the list created by the groupRelations start tag.
                            contactResp.getGroupRelations().add(groupRelation);
                        }
                        else if ("groups".equals(tag))
                        {

                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Only the first TEXT event after a vcard start tag is parsed, because the
                        // state is reset below.
                        switch (parseState)
                        {
                            case STATE_COPYRIGHT:
                                String text = parser.getText();
                                if (!TextUtils.isEmpty(text))
                                {
                                    // Strips literal CDATA markers if they appear in the text. For
                                    // example, "<![CDATA[BEGIN:VCARD...]]>" becomes
                                    // "BEGIN:VCARD...".
                                    text = text.replace("<![CDATA[", "");
                                    text = text.replace("]]>", "");
                                    VCardEngine engine = new VCardEngine();
                                    vcard = engine.parse(text);
                                }
                                else
                                {
                                    vcard = null;
                                }
                                parseState = STATE_NONE;
                                break;
                        }
                        break;
                    default:
                        // nop
                        break;
                }
                // Advances to the next event. After a nextText() call, this steps past the END_TAG
                // that nextText() left the parser on.
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // contactResp is still null only if the failure happened before the first event was
            // processed, for example in factory setup.
            if (contactResp == null)
            {
                contactResp = new ContactSyncResponse();
            }
            // Marks failure while keeping any fields already parsed.
            contactResp.setResult(1);
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        }
        return contactResp;
    }
    
    /**
     * Missing keys fall back to the opt defaults: 0 for the numbers and an empty string for the
     * text fields. versionNo is read with optInt while count is read with optLong. If the text is
     * not valid JSON, the constructor throws before any field is set, and the result is returned
     * with its default fields.
     */
    public static SummaryResponse parseJson(String response)
    {
        SummaryResponse result = new SummaryResponse();
        try
        {
            JSONObject jsonObj = new JSONObject(response);
            result.setResult(jsonObj.optInt("result"));
            result.setErrorMsg(jsonObj.optString("errorMsg"));
            result.setSummary(jsonObj.optString("summary"));
            result.setCount(jsonObj.optLong("count"));
            result.setVersionNo(jsonObj.optInt("versionNo"));
            result.setVersionTime(jsonObj.optString("versionTime"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
