/*
 * Builds the XML text of a sync request: a request root holding accountName, type, override and
 * tag, then a commands list. Group commands come first, then one command per contact, each
 * followed right after by its contact-to-group relation commands. Every command's name is chosen
 * from the item's state, and items whose state gives no name are dropped. Each contact's Android
 * contact details are mapped to vCard properties through VCardWrapper and written out by
 * toVCardString. SIM contacts are skipped, and with debug logging on, the document is also written
 * to a fixed file path.
 */
package com._21cn.cloudcontact.sdk.util;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.engine.BinaryFoldingScheme;
import com._21cn.cab.ab.vcard.engine.CompatibilityMode;
import com._21cn.cab.ab.vcard.engine.FoldingScheme;
import com._21cn.cab.ab.vcard.engine.VCardWrapper;
import com._21cn.cab.ab.vcard.engine.VCardWriter;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.Group;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

/**
 * 同步XML文件构建类
 *
 */
public class RequestXmlBuilder {
	/**
	 * Tag for the failure log written when the debug copy cannot be saved.
	 */
	private static final String TAG = RequestXmlBuilder.class.getSimpleName();
	private static int lastCount = -1;

	/**
	 * The type, override and tag numbers are copied as text into their elements; override 2 also
	 * stops every uuid from being written (group, vcard, relation and vCard UID).
	 */
	public static String buildRequestXml(Context context, String accountName,
			int tag, int type, int override,
			List<Contact> updateRawContactInfos,
			List<Group> groups, int state,
			boolean useGzip) {
		// Local time in the default locale; each command is stamped when it is built, so times
		// within one request can differ.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// One counter shared by group, contact and relation commands. Commands are numbered 1, 2,
		// 3… in document order, and a dropped command is removed before it takes a number, so
		// there are no gaps.
		int seq = 0;
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("request");
		Element account = root.addElement("accountName");
		account.setText(accountName);

		Element typeNode = root.addElement("type");
		typeNode.setText("" + type);

		Element overrideNode = root.addElement("override");
		overrideNode.setText("" + override);

		Element tagNode = root.addElement("tag");
		tagNode.setText("" + tag);

		// Children are appended in the order they are built below, so document order follows the
		// loops: groups, then each contact with its relations.
		Element commandsNode = root.addElement("commands");
		// 查询所有SIM卡联系人的ID
		List<Long> simRawContactIds = ContactManager
				.getSimRawContactIds(context);

		// 遍历组操作
		if (groups != null && !groups.isEmpty()) {
			for (Group group : groups) {
				Element commandNode = commandsNode.addElement("command");
				Element commandNameNode = commandNode
						.addElement("commandName");
				// States 1 and 2 give AddGroup even without a uuid; states 3, 4 and 6 need a uuid
				// for Update, Delete or Check.
				if (group.getState() == 2 || group.getState() == 1) {
					// 新增
					commandNameNode.setText("AddGroup");
				} else if (group.getState() == 3
						&& !TextUtils.isEmpty(group
								.getUuid())) {
					// 修改
					commandNameNode.setText("UpdateGroup");
				} else if (group.getState() == 4
						&& !TextUtils.isEmpty(group
								.getUuid())) {
					// 删除
					commandNameNode.setText("DeleteGroup");
				} else if (group.getState() == 6
						&& !TextUtils.isEmpty(group
								.getUuid())) {
					// 检查
					commandNameNode.setText("CheckGroup");
				}

				// A group with any other state, or with state 3, 4 or 6 but no uuid, is dropped:
				// its command element is removed so it is neither sent nor numbered.
				if (TextUtils.isEmpty(commandNameNode.getText())) {
					commandsNode.remove(commandNameNode);
					commandsNode.remove(commandNode);
					continue;
				}

				Element commandTime = commandNode.addElement("commandTime");
				commandTime.setText(dateFormat.format(new Date()));

				Element cmdSeq = commandNode.addElement("cmdSeq");
				cmdSeq.setText(++seq + "");

				Element groupNode = commandNode.addElement("group");
				// clientId is always written; uuid only when present and override is not 2.
				groupNode.addAttribute("clientId", group.getClientId() + "");
				if (!TextUtils.isEmpty(group.getUuid()) && override != 2) {
					groupNode.addAttribute("uuid", group.getUuid());
				}

				// Only check and update commands carry the modifyTime.
				if ("CheckGroup".equals(commandNameNode.getText())
						|| "UpdateGroup".equals(commandNameNode.getText())) {
					if (!TextUtils.isEmpty(group.getModifyTime())) {
						groupNode.addAttribute("modifyTime", group.getModifyTime());
					}
				}

				// The group name becomes the element text except for deletes, which carry
				// identifiers only.
				if (!"DeleteGroup".equals(commandNameNode.getText())
						&& !TextUtils.isEmpty(group.getName())) {
					groupNode.setText(group.getName());
				}
			}
		}

		// 遍历操作联系人
		if (updateRawContactInfos != null && updateRawContactInfos.size() > 0) {
			for (Contact rawContactInfo : updateRawContactInfos) {
				if (null == rawContactInfo) {
					continue;
				}
				// 过滤掉SIM卡联系人
				String clientId = rawContactInfo.getClientId();
				boolean isSimContact = false;
				if (!TextUtils.isEmpty(clientId)) {
					// A clientId that is not a plain number makes parseLong throw, and the
					// exception leaves buildRequestXml because nothing here catches it.
					long clientIdInt = Long.parseLong(clientId);
					if (simRawContactIds.contains(clientIdInt)) {
						isSimContact = true;
					}
				}
				if (isSimContact) {
					continue;
				}

				// The contact's command is added before its relation commands, so it sits before
				// them and takes the smaller sequence number.
				Element commandNode = commandsNode.addElement("command");
				Element commandNameNode = commandNode
						.addElement("commandName");
				// Same state rules as for groups. A contact left without a name has its command
				// removed, as for groups.
				if (rawContactInfo.getState() == 2
						|| rawContactInfo.getState() == 1) {
					commandNameNode.setText("AddLinkman");
				} else if (rawContactInfo.getState() == 3
						&& !TextUtils.isEmpty(rawContactInfo
								.getUuid())) {
					// 修改
					commandNameNode.setText("UpdateLinkman");
				} else if (rawContactInfo.getState() == 4
						&& !TextUtils.isEmpty(rawContactInfo
								.getUuid())) {
					// 删除
					commandNameNode.setText("DeleteLinkman");
				} else if (rawContactInfo.getState() == 6
						&& !TextUtils.isEmpty(rawContactInfo
								.getUuid())) {
					// 检查
					commandNameNode.setText("CheckLinkman");
				}

				if (TextUtils.isEmpty(commandNameNode.getText())) {
					commandsNode.remove(commandNode);
					continue;
				}

				Element commandTime = commandNode.addElement("commandTime");
				commandTime.setText(dateFormat.format(new Date()));

				Element cmdSeq = commandNode.addElement("cmdSeq");
				cmdSeq.setText(++seq + "");

				Element vcardNode = commandNode.addElement("vcard");
				// cid is written whenever present, independent of override.
				vcardNode.addAttribute("clientId", rawContactInfo.getClientId());

				if (!TextUtils.isEmpty(rawContactInfo.getUuid()) && override != 2) {
					vcardNode.addAttribute("uuid", rawContactInfo.getUuid());
				}
				if (!TextUtils.isEmpty(rawContactInfo.getCid())) {
					vcardNode.addAttribute("cid", rawContactInfo.getCid());
				}

				if ("CheckLinkman".equals(commandNameNode.getText())
						|| "UpdateLinkman".equals(commandNameNode.getText())) {
					if (!TextUtils.isEmpty(rawContactInfo.getModifyTime())) {
						vcardNode.addAttribute("modifyTime",
								rawContactInfo.getModifyTime());
					}
				}

				// Deletes carry only the identifying attributes; relations and vCard content are
				// built for every other command.
				if (!"DeleteLinkman".equals(commandNameNode.getText())) {
					VCardWrapper vCardWrapper = new VCardWrapper();
					if (rawContactInfo.getGroups() != null) {
						for (Group group : rawContactInfo
								.getGroups()) {
							if (null == group) {
								continue;
							}

							// A group's name becomes a vCard CATEGORIES value unless the group's
							// state is 4.
							if (!TextUtils.isEmpty(group.getName())) {
								if (group.getState() != 4) {
									vCardWrapper.addCategories(group.getName());
								}
							}

							// State 5 adds no relation command. State 0 adds none either
							// unless the contact is a check, and a check always turns into
							// CheckGroupRelation.
							if (group.getState() != 5) {
								Element cmdNode = commandsNode
										.addElement("command");
								Element cmdNameNode = cmdNode
										.addElement("commandName");
								// Example: contact with state 3 and uuid, group state 3, gives
								// AddLinkmanToGroup; group state 4 gives DeleteLinkmanFromGroup.
								if (group.getState() == 2
										|| group.getState() == 1) {
									// 新增
									cmdNameNode.setText("AddLinkmanToGroup");
								} else if (group.getState() == 4) {
									cmdNameNode
											.setText("DeleteLinkmanFromGroup");
								} else if (group.getState() != 0) {
									cmdNameNode
											.setText("AddLinkmanToGroup");
								}

								// For a checked contact this replaces any name chosen above, even
								// DeleteLinkmanFromGroup for a group in state 4.
								if ("CheckLinkman"
										.equals(commandNameNode.getText())) {
									cmdNameNode.setText("CheckGroupRelation");
								}

								// Only a group in state 0 under a contact that is not a check
								// reaches here with no name; the element is removed before it
								// takes a number.
								if (TextUtils.isEmpty(cmdNameNode.getText())) {
									commandsNode.remove(cmdNode);
									continue;
								}

								Element groupRelationNode = cmdNode
										.addElement("groupRelation");
								// groupClientId comes from getGroupClientId, not the group's
								// getClientId.
								groupRelationNode
										.addAttribute("groupClientId",
												group.getGroupClientId() + "");
								groupRelationNode
										.addAttribute("linkmanClientId",
												rawContactInfo.getClientId() + "");
								if (!TextUtils.isEmpty(rawContactInfo
										.getUuid()) && override != 2) {
									groupRelationNode
											.addAttribute(
													"linkmanUuid",
													rawContactInfo
															.getUuid()
															+ "");
								}

								if (!TextUtils.isEmpty(group.getUuid())
										&& override != 2) {
									groupRelationNode
											.addAttribute("groupUuid",
													group.getUuid());
								}

								// The relation check carries the group's modifyTime, not the
								// contact's.
								if ("CheckGroupRelation".equals(cmdNameNode
										.getText())) {
									if (!TextUtils.isEmpty(group
											.getModifyTime())) {
										groupRelationNode
												.addAttribute("modifyTime",
														group.getModifyTime());
									}
								}

								Element cmdTime = cmdNode
										.addElement("commandTime");
								cmdTime.setText(dateFormat
										.format(new Date()));

								Element cmdCeq = cmdNode
										.addElement("cmdSeq");
								cmdCeq.setText((++seq) + "");
							}
						}
					}

					// FN and N both get the single name string, or an empty string when there is
					// no name, so both properties are always present.
					if (!TextUtils.isEmpty(rawContactInfo.getName())) {
						vCardWrapper.setFN(rawContactInfo.getName());
						vCardWrapper.setN(rawContactInfo.getName());
					} else {
						vCardWrapper.setFN("");

						vCardWrapper.setN("");
					}

					if (!TextUtils.isEmpty(rawContactInfo.getSoundUri())) {
						vCardWrapper.addSOUNDUri(rawContactInfo.getSoundUri());
					}
					if (rawContactInfo.getPhoto() != null) {
						vCardWrapper.addPHOTO(rawContactInfo.getPhoto());
					}

					// The vCard UID repeats the uuid under the same override rule as the
					// attributes.
					if (!TextUtils.isEmpty(rawContactInfo.getUuid()) && override != 2) {
						vCardWrapper.setUID(rawContactInfo.getUuid());
					}

					if (rawContactInfo.getDetails() != null) {
						if (!"DeleteLinkman".equals(commandNameNode.getText())) {
							// Each detail is matched by mime type; details of any other mime type
							// add nothing to the vCard.
							for (ContactDetail detail : rawContactInfo.getDetails()) {
								// The strings matched here are the Android contacts mime types.
								if ("vnd.android.cursor.item/postal-address_v2"
										.equals(detail.getMimeType())) {
									int detailType = detail.getType();
									String data = detail.getValue();
									// The whole value goes into the street part of ADR; a custom
									// type uses its label, falling back to OTHER when the label is
									// empty.
									if (detailType == StructuredPostal.TYPE_HOME) {
										vCardWrapper
												.addADR(null,
														new String[] { "HOME" })
												.setStreetAddress(data);
									} else if (detailType == StructuredPostal.TYPE_WORK) {
										vCardWrapper
												.addADR(null,
														new String[] { "WORK" })
												.setStreetAddress(data);
									} else if (detailType == StructuredPostal.TYPE_OTHER) {
										vCardWrapper
												.addADR(null,
														new String[] { "OTHER" })
												.setStreetAddress(data);
									} else if (detailType == StructuredPostal.TYPE_CUSTOM) {
										// 自定义
										if (!TextUtils.isEmpty(detail.getLabel())) {
											vCardWrapper.addADR(null,
													new String[] { detail.getLabel() })
													.setStreetAddress(data);
										} else {
											vCardWrapper
													.addADR(null,
															new String[] { "OTHER" })
													.setStreetAddress(data);
										}
									} else {
										vCardWrapper
												.addADR(null,
														new String[] { "OTHER" })
												.setStreetAddress(data);
									}
								} else if ("vnd.android.cursor.item/phone_v2"
										.equals(detail.getMimeType())) {
									// 电话
									int detailType = detail.getType();
									String data = detail.getValue();
									// Only the work fax type maps to FAX; home fax and other
									// unlisted types become OTHER.
									if (detailType == Phone.TYPE_HOME) {
										vCardWrapper.addTEL(data,
												"HOME");
									} else if (detailType == Phone.TYPE_MOBILE) {
										vCardWrapper.addTEL(data,
												"CELL");
									} else if (detailType == Phone.TYPE_WORK) {
										vCardWrapper.addTEL(data,
												"WORK");
									} else if (detailType == Phone.TYPE_FAX_WORK) {
										vCardWrapper.addTEL(data,
												"FAX");
									} else if (detailType == Phone.TYPE_CUSTOM) {
										// 自定义
										if (TextUtils.isEmpty(detail.getLabel())) {
											vCardWrapper.addTEL(data,
													"OTHER");
										} else {
											vCardWrapper
													.addTEL(data, detail.getLabel());
										}
									} else {
										vCardWrapper.addTEL(data,
												"OTHER");
									}
								} else if ("vnd.android.cursor.item/email_v2"
										.equals(detail.getMimeType())) {
									int detailType = detail.getType();
									String data = detail.getValue();
									// An empty custom label falls back to WORK here, unlike phone
									// and IM, which fall back to OTHER; a home email becomes
									// OTHER.
									if (detailType == Email.TYPE_WORK) {
										vCardWrapper
												.addEMAIL(data,
														"WORK");
									} else if (detailType == Email.TYPE_MOBILE) {
										vCardWrapper
												.addEMAIL(data,
														"CELL");
									} else if (detailType == Email.TYPE_CUSTOM) {
										// 自定义
										if (!TextUtils.isEmpty(detail.getLabel())) {
											vCardWrapper
													.addEMAIL(data,
															detail.getLabel());
										} else {
											vCardWrapper
													.addEMAIL(data,
															"WORK");
										}
									} else {
										vCardWrapper
												.addEMAIL(data,
														"OTHER");
									}
								} else if ("vnd.android.cursor.item/organization"
										.equals(detail.getMimeType())) {
									// org
									int detailType = detail.getType();
									String data = detail.getValue();
									// With a department, ORG holds two values, company then
									// department. A custom type passes its label unchecked, and
									// other types use OTHER, or WORK when there is no department.
									if (detailType == Organization.TYPE_WORK) {// 工作
										if (!TextUtils.isEmpty(detail.getDepartment())) {
											vCardWrapper
													.addORG(new String[] {
															data,
															detail.getDepartment() },
															new String[] { "WORK" });
										} else {
											vCardWrapper
													.addORG(new String[] { data },
															new String[] { "WORK" });
										}
									} else if (detailType == Organization.TYPE_CUSTOM) {// 自定义
										if (!TextUtils.isEmpty(detail.getDepartment())) {
											vCardWrapper
													.addORG(new String[] {
															data,
															detail.getDepartment() },
															new String[] { detail.getLabel() });
										} else {
											vCardWrapper
													.addORG(new String[] { data },
															new String[] { detail.getLabel() });
										}
									} else {
										if (!TextUtils.isEmpty(detail.getDepartment())) {
											vCardWrapper
													.addORG(new String[] {
															data,
															detail.getDepartment() },
															new String[] { "OTHER" });
										} else {
											vCardWrapper
													.addORG(new String[] { data },
															new String[] { "WORK" });
										}
									}
									// org title
									if (!TextUtils.isEmpty(detail.getTitle())) {
										// The title is added for every organization type,
										// separately from ORG.
										vCardWrapper.addTITLE(detail.getTitle());
									}
								} else if ("vnd.android.cursor.item/im"
										.equals(detail.getMimeType())) {
									// im
									int detailType = detail.getType();
									String data = detail.getValue();
									// An IM detail's type is its protocol; the custom label goes
									// with PROTOCOL_CUSTOM.
									if (detailType == Im.PROTOCOL_AIM) {
										vCardWrapper.addIMPP(data,
												"AIM");
									} else if (detailType == Im.PROTOCOL_MSN) {
										vCardWrapper.addIMPP(data,
												"MSN");
									} else if (detailType == Im.PROTOCOL_YAHOO) {
										vCardWrapper.addIMPP(data,
												"YAHOO");
									} else if (detailType == Im.PROTOCOL_SKYPE) {
										vCardWrapper.addIMPP(data,
												"SKYPE");
									} else if (detailType == Im.PROTOCOL_QQ) {
										vCardWrapper.addIMPP(data,
												"QQ");
									} else if (detailType == Im.PROTOCOL_GOOGLE_TALK) {
										vCardWrapper.addIMPP(data,
												"GTALK");
									} else if (detailType == Im.PROTOCOL_ICQ) {
										vCardWrapper.addIMPP(data,
												"ICQ");
									} else if (detailType == Im.PROTOCOL_JABBER) {
										vCardWrapper.addIMPP(data,
												"JABBER");
									} else if (detailType == Im.PROTOCOL_NETMEETING) {
										vCardWrapper.addIMPP(data,
												"NETMEETING");
									} else if (detailType == Im.PROTOCOL_CUSTOM) {
										// 自定义
										if (TextUtils.isEmpty(detail.getLabel())) {
											vCardWrapper.addIMPP(data,
													"OTHER");
										} else {
											vCardWrapper.addIMPP(data,
													detail.getLabel());
										}
									} else {
										// Unlisted protocols become OTHER.
										vCardWrapper.addIMPP(data,
												"OTHER");
									}
								} else if ("vnd.android.cursor.item/contact_event"
										.equals(detail.getMimeType())) {
									// 生日写入BDAY，其他纪念日写入X-ABDATE
									int detailType = detail.getType();
									String data = detail.getValue();
									// A birthday is written as BDAY and no X-ABDATE line is made
									// for it; other types go to X-ABDATE with a label.
									if (detailType == Event.TYPE_BIRTHDAY) {
										vCardWrapper.setBDAY(data);
									}

									// Each label is a fixed Chinese text; a custom event uses its
									// own label when it has one.
									if (detailType == Event.TYPE_ANNIVERSARY) {
										vCardWrapper.addEXTENDED("X-ABDATE",
												data, "周年纪念日");
									} else if (detailType == Event.TYPE_CUSTOM) {
										if (!TextUtils.isEmpty(detail.getLabel())) {
											vCardWrapper.addEXTENDED(
													"X-ABDATE", data,
													detail.getLabel());
										} else {
											vCardWrapper.addEXTENDED(
													"X-ABDATE", data, "自定义纪念日");
										}
									} else if (detailType != Event.TYPE_BIRTHDAY) {
										vCardWrapper.addEXTENDED("X-ABDATE",
												data, "其他纪念日");
									}
								} else if ("vnd.android.cursor.item/note"
										.equals(detail.getMimeType())) {
									// Notes are added even when empty, unlike nicknames below.
									String data = detail.getValue();
									vCardWrapper.addNOTE(data);
								} else if ("vnd.android.cursor.item/nickname"
										.equals(detail.getMimeType())) {
									String data = detail.getValue();
									if (!TextUtils.isEmpty(data)) {
										vCardWrapper.addNickName(data);
									}
								} else if ("vnd.android.cursor.item/website"
										.equals(detail.getMimeType())) {
									int detailType = detail.getType();
									String data = detail.getValue();
									// A custom website uses its label, or OTHER when the label is
									// empty; unlisted types become OTHER.
									if (detailType == Website.TYPE_BLOG) {
										vCardWrapper.addURL(data, "BLOG");
									} else if (detailType == Website.TYPE_HOMEPAGE) {
										vCardWrapper
												.addURL(data, "HOMEPAG");
									} else if (detailType == Website.TYPE_PROFILE) {
										vCardWrapper.addURL(data, "PROFILE");
									} else if (detailType == Website.TYPE_HOME) {
										vCardWrapper.addURL(data, "HOME");
									} else if (detailType == Website.TYPE_WORK) {
										vCardWrapper.addURL(data, "WORK");
									} else if (detailType == Website.TYPE_FTP) {
										vCardWrapper.addURL(data, "FTP");
									} else if (detailType == Website.TYPE_CUSTOM) {
										// 自定义
										if (TextUtils.isEmpty(detail.getLabel())) {
											vCardWrapper.addURL(data, "OTHER");
										} else {
											vCardWrapper.addURL(data,
													detail.getLabel());
										}
									} else {
										vCardWrapper.addURL(data, "OTHER");
									}
								}
							}
						}
					}
					// With useGzip the vcard element keeps only its attributes, and the vCard
					// built above is not used further in this method.
					if (!useGzip) {
						vcardNode.addCDATA(toVCardString(vCardWrapper.getVcard()));
					}
				}
			}
		}

		// The returned text is taken before the debug copy, so a failed file write changes nothing
		// for the caller.
		String requestXml = document.asXML();
		// The copy overwrites the same file on each call; an IOException is printed and logged,
		// not rethrown.
		if (DebugLog.isEnabled()) {
			try
			{
				FileWriter fw = new FileWriter("/sdcard/request.xml");
				XMLWriter writer = new XMLWriter(fw);
				writer.write(document);
				writer.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				DebugLog.logFailure(TAG, e.getMessage());
			}
		}
		return requestXml ;
	}

	static String toVCardString(VCard vcard)
	{
		// Writes RFC 2426 (vCard 3.0) output, folding long text and binary lines, such as a photo,
		// by the MIME-DIR scheme.
		VCardWriter writer = new VCardWriter();
		writer.setCompatibilityMode(CompatibilityMode.RFC2426);
		writer.setFoldingScheme(FoldingScheme.MIME_DIR);
		writer.setBinaryfoldingScheme(BinaryFoldingScheme.MIME_DIR);

		return writer.buildVCardString(vcard);
	}
}
