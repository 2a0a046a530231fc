/*
 * Holds a contact card as Tag objects indexed twice: tagMap groups them by tag name, and
 * typeTagMap groups them by type tag name for repeatable tags and by plain name for the rest.
 * Adding goes through addTag, which updates both maps together and numbers each repeatable tag by
 * how many tags already sit under its type key. Removal drops a tag from both maps. Lookups can
 * filter by TYPE parameter values and prefer tags typed PREF. The merge methods fold an incoming
 * tag into this card, one method per tag kind, and regulateTag cleans phone values and makes N and
 * FN agree, falling back to a name derived from a phone or email.
 */
package com._21cn.cab.ab.vcard;

import com._21cn.cab.ab.vcard.tag.BinaryValueTag;
import com._21cn.cab.ab.vcard.tag.DateValueTag;
import com._21cn.cab.ab.vcard.tag.ListValueTag;
import com._21cn.cab.ab.vcard.tag.NTag;
import com._21cn.cab.ab.vcard.tag.OrgTag;
import com._21cn.cab.ab.vcard.tag.RepeatableSingleValueTag;
import com._21cn.cab.ab.vcard.tag.RepeatableTag;
import com._21cn.cab.ab.vcard.tag.SingleValueTag;
import com._21cn.cab.ab.vcard.tag.StructuredValueTag;
import com._21cn.cab.ab.vcard.tag.Tag;
import com._21cn.cab.ab.vcard.tag.TelTag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com._21cn.cab.ab.vcard.util.MultiValueMap;
import com._21cn.cab.ab.vcard.util.VCardUtils;
import com._21cn.framework.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VCard implements Serializable, Comparable<VCard> {

	private static final long serialVersionUID = -9210255730190282335L;

	/** 该名片的各个属性，以第一名字来分类 */
	protected MultiValueMap<String, Tag> tagMap = MultiValueMap
			.newArrayListValueHashMap();

	/** 该名片的各个属性，以Type加第一名字来分类 */
	protected MultiValueMap<String, Tag> typeTagMap = MultiValueMap
			.newArrayListValueHashMap();

	/**
	 * 获取过滤后的属性
	 * 
	 * @param tags
	 * @param typeValues
	 * @return
	 */
	public static List<? extends Tag> getFilteredTags(
			Collection<? extends Tag> tags, Collection<String> typeValues) {
		// A tag passes only when its TYPE values contain every requested value, so once any filter
		// value is given a tag with no TYPE parameter is dropped. For example, filter {CELL} keeps
		// a tag typed {CELL, PREF} but not one typed {HOME}. With no filter values every tag is
		// copied. The result is always a new list, and it is empty for null or empty input.
		List<Tag> filteredTagList = new ArrayList<Tag>();
		if (tags != null && !tags.isEmpty()) {
			if (typeValues == null || typeValues.isEmpty()) {
				filteredTagList.addAll(tags);
			} else {
				for (Tag tag : tags) {
					Collection<String> typeParams = tag.getParamValues("TYPE");
					if (typeParams != null && !typeParams.isEmpty()) {
						if (typeParams.containsAll(typeValues)) {
							filteredTagList.add(tag);
						}
					}
				}
			}
		}

		return filteredTagList;
	}

	/**
	 * 获取过滤后的属性
	 * 
	 * @param tags
	 * @param typeValues
	 * @return
	 */
	public static List<? extends Tag> getFilteredTags(
			Collection<? extends Tag> tags, String... typeValues) {
		// Null or empty varargs become an empty list, which the collection overload treats as no
		// filter.
		if (typeValues == null || typeValues.length == 0) {
			return getFilteredTags(tags, new ArrayList<String>());
		}

		return getFilteredTags(tags, Arrays.asList(typeValues));
	}

	private String getDefaultName() {
		// Tries the preferred CELL phone value first, then the preferred phone of any type.
		// Failing both, it uses the part before '@' of the preferred email, but only when
		// StringUtil.isEmail accepts it. Otherwise it returns the fixed placeholder name.
		TelTag telphone = getPreferredTelTag("CELL");
		if (telphone == null)
			telphone = getPreferredTelTag();
		if (telphone != null)
			return telphone.getValue();
		SingleValueTag mailTag = getPreferredEmailTag();
		if (mailTag != null) {
			String mail = mailTag.getValue();
			if (StringUtil.isEmail(mail))
				return mail.substring(0, mail.indexOf('@'));
		}
		return "无名氏";
	}

	public VCard() {
	}

	/**
	 * 添加一日期值
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public VCard addDateValueTag(String name, Date value) {
		// An empty name or a null date is ignored without error; this is still returned for
		// chaining.
		if (!VCardUtils.isEmpty(name) && value != null) {
			Tag tag = new DateValueTag(name, value);
			addTag(tag);
		}
		return this;
	}

	/**
	 * 为非重复类属性的list类属性添加值
	 * 
	 * @param name
	 *            名称
	 * @param values
	 *            值
	 * @return
	 */
	public VCard addListValueTag(String name, String... values) {
		if (VCardUtils.isEmpty(name) || values == null || values.length == 0)
			return this;

		// Keeps one list tag per name. An existing tag's value set absorbs the new values;
		// otherwise a new tag is built from the VCardTagName entry for the name. The cast requires
		// that the first tag under this name is a ListValueTag.
		ListValueTag listValueTag = (ListValueTag) getOneTag(name);
		if (listValueTag != null) {
			listValueTag.getValueSet().addAll(Arrays.asList(values));
		} else {
			listValueTag = (ListValueTag) VCardTagName.get(name).newInstance(name);
			listValueTag.addValue(values);
			addTag(listValueTag);
		}
		return this;
	}

	/**
	 * 为指定名称的单值属性添加一值
	 * 
	 * @param name
	 *            名称
	 * @param value
	 *            值
	 * @param typeParams
	 *            类型
	 * @return
	 */
	public VCard addSingleValueTag(String name, String value,
			String... typeParams) {
		if (VCardUtils.isEmpty(name) || VCardUtils.isEmpty(value))
			return this;

		// Unlike addListValueTag, this does not look for an existing tag first; each call builds a
		// new tag. The TYPE parameter is attached only when type values are given.
		SingleValueTag vCardTag = (SingleValueTag) VCardTagName.get(name).newInstance(name);
		if (typeParams != null && typeParams.length > 0) {
			vCardTag.addParam("TYPE", typeParams);
		}
		vCardTag.setValue(value);
		addTag(vCardTag);
		return this;
	}

	public VCard addTag(List<? extends Tag> tags) {
		if (tags != null && !tags.isEmpty()) {
			for (Tag tag : tags) {
				// A tag already held under its name, by the map's containsAll check, is skipped,
				// so it is never indexed a second time.
				if (!this.tagMap.containsAll(tag.getName(), tag)) {
					String typeTagName = tag.getName();
					if (tag instanceof RepeatableTag) {
						// The type key is read before setOrder runs. The order equals the number
						// of tags already under that key, so the first tag gets 0, the next 1, and
						// so on.
						typeTagName = tag.getTypeTagName();
						((RepeatableTag) tag).setOrder(this.typeTagMap
								.size(typeTagName));
					}
					// Both maps are updated together, and removeTag later drops the tag from each
					// under its name and its type tag name.
					this.typeTagMap.put(typeTagName, tag);
					this.tagMap.put(tag.getName(), tag);
				}
			}
		}
		return this;
	}

	public VCard addTag(Tag... tags) {
		if (tags != null && tags.length != 0) {
			List<Tag> tagList = Arrays.asList(tags);
			addTag(tagList);
		}
		return this;
	}

	@Override
	public int compareTo(VCard another) {
		// A null argument sorts before this card. A card without an N tag sorts before one that
		// has it, and two cards without N compare as 0. Otherwise full names compare ignoring
		// case, so "alice" against "Bob" is negative.
		if (another == null)
			return 1;
		// 依据姓名排序
		NTag ntag = (NTag) this.getOneTag(VCardTagName.N.getType());
		NTag ntag2 = (NTag) another.getOneTag(VCardTagName.N.getType());
		if (ntag == null)
			return ntag2 == null ? 0 : -1;
		else if (ntag2 == null)
			return 1;

		return ntag.getFullName().compareToIgnoreCase(ntag2.getFullName());
	}

	public boolean contains(Tag tag) {
		if (tag != null) {
			// Uses the same presence check that addTag uses to skip duplicates.
			return this.tagMap.containsAll(tag.getName(), tag);
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VCard other = (VCard) obj;
		// Only tagMap is compared; typeTagMap and the order values of repeatable tags play no
		// part.
		if (this.tagMap == null) {
			if (other.tagMap != null)
				return false;
		} else if (!this.tagMap.equals(other.tagMap))
			return false;
		return true;
	}

	public List<? extends Tag> getFilteredTags(String tagName,
			Collection<String> typeValues) {
		// Returns null, not an empty list, when no tag has this name; getPreferredTag checks for
		// this.
		if (this.tagMap != null && this.tagMap.containsKey(tagName)) {
			return getFilteredTags(this.tagMap.get(tagName), typeValues);
		}
		return null;
	}

	public List<? extends Tag> getFilteredTags(String tagName,
			String... typeValues) {
		if (typeValues == null || typeValues.length == 0) {
			return getFilteredTags(tagName, new ArrayList<String>());
		}

		return getFilteredTags(tagName, Arrays.asList(typeValues));
	}

	public String getFirstNickName() {
		// Takes the first value in the set's iteration order, so which nickname comes back depends
		// on that set.
		ListValueTag ntag = (ListValueTag) getOneTag(VCardTagName.NICKNAME
				.getType());
		if (ntag != null) {
			Set<String> valueSet = ntag.getValueSet();
			if (!valueSet.isEmpty()) {
				return valueSet.iterator().next();
			}
		}
		return null;
	}

	public String getFullName() {
		// An N tag takes precedence over FN even when both exist; the result is null when neither
		// exists.
		NTag nameTag = (NTag) getOneTag(VCardTagName.N.getType());
		String defaultName = null;
		if (nameTag != null)
			defaultName = nameTag.getFullName();
		else {
			SingleValueTag fullNameTag = (SingleValueTag) getOneTag(VCardTagName.FN
					.getType());
			if (fullNameTag != null)
				defaultName = fullNameTag.getValue();
		}
		return defaultName;
	}

	public Tag getOneTag(String tagName) {
		// Returns the first tag stored under the name, or null when there is none.
		return this.tagMap != null && this.tagMap.containsKey(tagName) ? this.tagMap
				.getFirst(tagName) : null;
	}

	/**
	 * 根据typeTagName获取指定的tag
	 * 
	 * @param typeTagName
	 *            注：若传进来的typeTagName没有".",则返回的是第一个简单名词的属性
	 * @return
	 */
	public Tag getOneTagByTypeTagName(String typeTagName) {
		Tag tag = null;
		// Only a name with a dot after its first character is looked up in typeTagMap, under a
		// lock on that map. Any other name, including one starting with '.', reads the first tag
		// under that name in tagMap.
		if (typeTagName == null || typeTagName.trim().length() == 0) {
			return null;
		}
		if (typeTagName.indexOf(".") > 0) {
			synchronized (this.typeTagMap) {
				if (this.typeTagMap != null
						&& this.typeTagMap.containsKey(typeTagName)) {
					tag = this.typeTagMap.getFirst(typeTagName);
				}
			}
		} else {
			tag = this.tagMap.getFirst(typeTagName);
		}
		return tag;
	}

	/**
	 * 从列表中获取首选的邮件地址
	 * 
	 * @return
	 */
	public RepeatableSingleValueTag getPreferredEmailTag(String... typeValues) {
		// The cast assumes EMAIL tags are RepeatableSingleValueTag instances; the PREF preference
		// comes from getPreferredTag.
		return (RepeatableSingleValueTag) getPreferredTag(VCardTagName.EMAIL
				.getType(), true, typeValues);
	}

	/**
	 * 从tag名和typeValue中获取首选tag
	 * 
	 * @param tagName
	 * @param checkPreferred
	 *            优先返回带PREF类型的tag
	 * @param typeValues
	 * @return
	 */
	public Tag getPreferredTag(String tagName, boolean checkPreferred,
			String... typeValues) {
		Tag resultTag = null;
		// Tags of the name are first narrowed to those whose TYPE values include every typeValue,
		// then, if checkPreferred is set, to those also typed PREF. For example, TEL tags typed
		// {CELL} and {CELL, PREF} asked for CELL return the second; with no PREF match the first
		// in stored order wins. The result is null when nothing passes the first filter.
		List<? extends Tag> filteredTags = getFilteredTags(tagName, typeValues);
		if (filteredTags != null && !filteredTags.isEmpty()) {
			if (checkPreferred) {
				List<? extends Tag> preferredTags = getFilteredTags(filteredTags, "PREF");
				if (preferredTags != null && !preferredTags.isEmpty()) {
					return preferredTags.get(0);
				}
			}
			return filteredTags.get(0);
		}
		return resultTag;
	}

	/**
	 * 获取首选的电话号码
	 * 
	 * @return
	 */
	public TelTag getPreferredTelTag(String... typeValues) {
		return (TelTag) getPreferredTag(VCardTagName.TEL.getType(), true,
				typeValues);
	}

	public List<? extends Tag> getSingleValueTagList4SameValue(VCard otherVCard,
			String tagName) {
		// Builds a set of the other card's values, then keeps this card's tags whose value is in
		// it; the match is a HashSet lookup, so it is case-sensitive. Both cards' tags are cast to
		// SingleValueTag, so the name must hold single value tags. The result is never null, only
		// possibly empty.
		List<Tag> sameValueTagList = new ArrayList<Tag>();
		if (otherVCard != null) {
			List<? extends Tag> tagList = getTags(tagName);
			if (tagList != null && !tagList.isEmpty()) {
				List<? extends Tag> otherTagList = otherVCard.getTags(tagName);
				if (otherTagList != null && !otherTagList.isEmpty()) {
					Set<String> valueSet = new HashSet<String>();
					for (Tag tag : otherTagList) {
						SingleValueTag singleValueTag = (SingleValueTag) tag;
						valueSet.add(singleValueTag.getValue());
					}
					for (Tag tag : tagList) {
						SingleValueTag singleValueTag = (SingleValueTag) tag;
						if (valueSet.contains(singleValueTag.getValue())) {
							sameValueTagList.add(tag);
						}
					}
				}
			}
		}
		return sameValueTagList;
	}

	/**
	 * The tag name is taken from the id as the part before the first '.' or, if there is none,
	 * before the first '_'; "TEL_2" searches the TEL tags. Only tags under that name are scanned,
	 * matching the id ignoring case.
	 */
	public Tag getTagById(String id) {
		if (id == null)
			return null;
		String tagName = id;
		if (id.indexOf(".") > -1) {
			tagName = id.split("\\.")[0];
		} else if (id.indexOf("_") > -1) {
			tagName = id.split("_")[0];
		}
		if (this.tagMap != null && this.tagMap.containsKey(tagName)) {
			for (Tag tag : this.tagMap.get(tagName)) {
				if (id.equalsIgnoreCase(tag.getId()))
					return tag;
			}
		}
		return null;
	}

	/**
	 * Returns the live map, so changes made through it do not reach typeTagMap.
	 */
	public MultiValueMap<String, Tag> getTagMap() {
		return this.tagMap;
	}

	@SuppressWarnings("rawtypes")
	public List getTags(String tagName) {
		// A copy is returned, so callers may change the list without touching the card; null means
		// no tag of that name. Raw, so callers take it as the list of the tag class they expect.
		return this.tagMap != null && this.tagMap.containsKey(tagName) ? new ArrayList<Tag>(
				this.tagMap.get(tagName))
				: null;
	}

	public List<? extends Tag> getTagsByExclude(Collection<String> excludeTypes) {
		// Exclusion is by exact tag name through contains on the given collection; the result is
		// always a fresh list.
		List<Tag> returnList = new ArrayList<Tag>();
		if (excludeTypes == null || excludeTypes.isEmpty()) {
			returnList = new ArrayList<Tag>(this.tagMap.allValues2Collection());
			return returnList;
		}
		for (Tag tag : this.tagMap.allValues2Collection()) {
			if (!excludeTypes.contains(tag.getName())) {
				returnList.add(tag);
			}
		}
		return returnList;
	}

	/**
	 * 获取除了参数之外的属性列表
	 * 
	 * @param excludeTypes
	 * @return
	 */
	public List<? extends Tag> getTagsByExclude(String... excludeTypes) {
		if (excludeTypes == null || excludeTypes.length == 0) {
			return new ArrayList<Tag>(this.tagMap.allValues2Collection());
		}
		
		return getTagsByExclude(Arrays.asList(excludeTypes));
	}

	/**
	 * 根据typeTagName获取指定的tag
	 * 
	 * @param typeTagName
	 *            注：若传进来的typeTagName没有".",则返回的是第一个简单名词的属性集合
	 * @return
	 */
	public List<? extends Tag> getTagsByTypeTagName(String typeTagName) {
		// Uses the same dot rule as getOneTagByTypeTagName, but returns a copy of every matching
		// tag rather than only the first.
		List<Tag> tagList = null;
		if (typeTagName == null || typeTagName.trim().length() == 0) {
			return null;
		}
		if (typeTagName.indexOf(".") > 0) {
			synchronized (this.typeTagMap) {
				if (this.typeTagMap != null
						&& this.typeTagMap.containsKey(typeTagName)) {
					tagList = new ArrayList<Tag>(this.typeTagMap
							.get(typeTagName));
				}
			}
		} else {
			// If the name is absent the result stays null.
			if (this.tagMap.containsKey(typeTagName)) {
				tagList = new ArrayList<Tag>(this.tagMap.get(typeTagName));
			}
		}
		return tagList;
	}

	/**
	 * 获取指定tag的可能值
	 * 
	 * @param tagName
	 * @return
	 */
	public Set<String> getValueSet(String tagName) {
		// Returns null for an empty name, and also when the card has no tag of that name, because
		// getTags then returns null.
		if (VCardUtils.isEmpty(tagName)) {
			return null;
		}
		List<? extends Tag> tags = getTags(tagName);
		return getValueSet(tags);
	}

	/**
	 * 获取属性值
	 * 
	 * @param tags
	 * @return
	 */
	public Set<String> getValueSet(Collection<? extends Tag> tags) {
		// A single value tag adds its value and a list tag adds its whole value set; other tag
		// kinds add nothing. Values merge into one set, so duplicates collapse. The result is
		// null, not empty, for null or empty input.
		if (tags != null && !tags.isEmpty()) {
			Set<String> values = new HashSet<String>();
			for (Tag tag : tags) {
				if (tag instanceof SingleValueTag) {
					values.add(((SingleValueTag) tag).getValue());
				} else if (tag instanceof ListValueTag) {
					values.addAll(((ListValueTag) tag).getValueSet());
				}
			}
			return values;
		}
		return null;
	}

	public boolean hasSameEmail(VCard otherVCard) {
		if (otherVCard != null) {
			// A shared value counts only if VCardUtils.isEmail also accepts it.
			List<? extends Tag> sameEmailTagList = getSingleValueTagList4SameValue(
					otherVCard, VCardTagName.EMAIL.getType());
			for (Tag tag : sameEmailTagList) {
				SingleValueTag singleValueTag = (SingleValueTag) tag;
				if (VCardUtils.isEmail(singleValueTag.getValue())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasSameMobilePhone(VCard otherVCard) {
		if (otherVCard != null) {
			// A shared TEL value counts when VCardUtils.isMobilePhone accepts it, or when this
			// card's tag is typed CELL. A shared value that isMobilePhone rejects, on a tag typed
			// only HOME, does not count.
			List<? extends Tag> sameTelList = getSingleValueTagList4SameValue(
					otherVCard, VCardTagName.TEL.getType());
			if (sameTelList != null && !sameTelList.isEmpty()) {
				for (Tag tag : sameTelList) {
					SingleValueTag singleValueTag = (SingleValueTag) tag;
					if (VCardUtils.isMobilePhone(singleValueTag.getValue())
							|| tag.contains("TYPE", "CELL")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Derived from tagMap alone, in line with equals; a null map gives 31.
		int prime = 31;
		int result = prime + (this.tagMap == null ? 0 : this.tagMap.hashCode());
		return result;
	}

	/**
	 * 判断是否相似人
	 * 
	 * @param another
	 * @return
	 */
	public boolean isSimilarMan(VCard another) {
		if (another != null) {
			// The phone check runs first, so the email check runs only when no mobile number is
			// shared.
			return hasSameMobilePhone(another) || hasSameEmail(another);
		}
		return false;
	}

	/**
	 * 将该属性值合并入原先的值中
	 * 
	 * @param tag2
	 * @param overwriteDuplication
	 *            覆盖已存在的值
	 * @return 是否发生合并
	 */
	public boolean mergeBinaryValueTag(BinaryValueTag tag2,
			boolean overwriteDuplication) {
		if (tag2 == null)
			return false;
		// An incoming tag with neither a URI nor bytes is treated as a deletion. With overwrite
		// set, the tag with its id is removed, and true is returned even if no such tag existed.
		if (VCardUtils.isEmpty(tag2.getUri())
				&& tag2.getBytesValue() == null) {
			if (overwriteDuplication) {
				removeTagById(tag2.getId());
				return true;
			}
			return false;
		}
		// Otherwise the existing tag under the same type tag name merges the incoming one, or the
		// incoming tag itself is added when there is none.
		BinaryValueTag tag1 = (BinaryValueTag) getOneTagByTypeTagName(tag2
				.getTypeTagName());
		if (tag1 == null) {
			addTag(tag2);
			return true;
		}

		return tag1.mergeValues(tag2, overwriteDuplication);
	}

	/**
	 * 将该属性值合并入原先的值中
	 * 
	 * @param tag2
	 * @param overwriteDuplication
	 *            覆盖已存在的值
	 * @return 是否发生合并
	 */
	public boolean mergeDateValueTag(DateValueTag tag2,
			boolean overwriteDuplication) {
		if (tag2 == null)
			return false;
		Date date2 = tag2.getValue();
		// A null date is treated as a deletion, and only in that case does overwriteDuplication
		// matter. A date that differs from the existing one always replaces it, while an equal
		// date returns false.
		if (date2 == null) {
			if (overwriteDuplication) {
				removeTagById(tag2.getId());
				return true;
			}
			return false;
		}
		DateValueTag tag1 = (DateValueTag) getOneTagByTypeTagName(tag2
				.getTypeTagName());
		if (tag1 == null) {
			addTag(tag2);
			return true;
		}

		Date date1 = tag1.getValue();
		if (!date2.equals(date1)) {
			tag1.setValue(date2);
			return true;
		}

		return false;
	}

	/**
	 * 将该属性值合并入原先的值中
	 * 
	 * @param tag2
	 * @param overwriteDuplication
	 *            覆盖已存在的值
	 * @return 是否发生合并
	 */
	public boolean mergeListValueTag(ListValueTag tag2,
			boolean overwriteDuplication) {
		if (tag2 == null)
			return false;
		// An empty value set is treated as a deletion, following the same rules as the binary and
		// date merges.
		if (tag2.getValueSet().isEmpty()) {
			if (overwriteDuplication) {
				removeTagById(tag2.getId());
				return true;
			}
			return false;
		}
		ListValueTag tag1 = (ListValueTag) getOneTagByTypeTagName(tag2
				.getTypeTagName());
		if (tag1 == null) {
			addTag(tag2);
			return true;
		}

		return tag1.mergeValues(tag2, overwriteDuplication);
	}

	/**
	 * 将该属性值合并入原先的值中
	 * 
	 * @param tag2
	 * @param overwriteDuplication
	 *            覆盖已存在的值
	 * @return 是否发生合并
	 */
	public boolean mergeNTag(NTag tag2, boolean overwriteDuplication) {
		if (tag2 == null)
			return false;
		// Unlike the other merges, an N tag with no values never removes anything. If the full
		// names differ and overwrite is set, the old tag is swapped out whole rather than merged.
		// Equal full names leave the card unchanged.
		NTag tag1 = (NTag) getOneTagByTypeTagName(tag2.getTypeTagName());
		if (tag1 == null) {
			if (tag2.size() > 0) {
				addTag(tag2);
				return true;
			}
		} else {
			String fullname2 = tag2.getFullName();
			String fullname1 = tag1.getFullName();
			if (fullname1.equals(fullname2)) {
				//如果姓名一样，则不覆盖
			} else if (overwriteDuplication) {
				removeTag(tag1);
				addTag(tag2);
				return true;
			}
		}
		return false;
	}

	/**
	 * 将该属性值合并入原先的值中
	 * 
	 * @param tag2
	 * @param overwriteDuplication
	 *            覆盖已存在的值
	 * @return 是否发生合并
	 */
	public boolean mergeOrgTag(OrgTag tag2, boolean overwriteDuplication) {
		if (tag2 == null)
			return false;
		// The tag counts as empty only when it has neither an organisation name nor any units.
		if (VCardUtils.isEmpty(tag2.getOrgName())
				&& tag2.getUnitList().isEmpty()) {
			if (overwriteDuplication) {
				removeTagById(tag2.getId());
				return true;
			}
			return false;
		}
		OrgTag tag1 = (OrgTag) getOneTagByTypeTagName(tag2.getTypeTagName());
		if (tag1 == null) {
			addTag(tag2);
			return true;
		}

		return tag1.mergeValues(tag2, overwriteDuplication);
	}

	/**
	 * 将该属性值合并入原先的值中
	 * 
	 * @param tag2
	 * @param overwriteDuplication
	 *            覆盖已存在的值
	 * @return 是否发生合并
	 */
	public boolean mergeRepeatableSingleValueTag(SingleValueTag tag2,
			boolean overwriteDuplication) {
		if (tag2 == null)
			return false;
		// An empty incoming value is treated as a deletion by id, as in the other merges.
		String value = tag2.getValue();
		if (VCardUtils.isEmpty(value)) {
			if (overwriteDuplication) {
				removeTagById(tag2.getId());
				return true;
			}
			return false;
		} else {
			// All tags of this name are scanned, not only those under the incoming type key,
			// because a matching value may be filed under a different type.
			List<? extends Tag> tagList = getTags(tag2.getName());
			if (tagList == null || tagList.isEmpty()) {
				addTag(tag2);
				return true;
			}
			for (Tag tag : tagList) {
				String value0 = ((SingleValueTag) tag).getValue();
				// A value equal ignoring case is treated as the same entry. If its type key
				// already matches, nothing changes; otherwise the existing tag takes over the
				// incoming TYPE values. It is removed from typeTagMap before the change and put
				// back afterwards, so it is filed under the type tag name it reports after the
				// change. Its order value is kept.
				if (value.equalsIgnoreCase(value0)) {
					if (tag.getTypeTagName().equalsIgnoreCase(
							tag2.getTypeTagName()))
						return false;
					this.typeTagMap.remove(tag.getTypeTagName(), tag);
					tag.removeParam("TYPE");
					tag.addParam("TYPE", tag2.getParamValues("TYPE"));
					this.typeTagMap.put(tag.getTypeTagName(), tag);
					return true;
				}
			}
			// When no value matched and overwrite is set, a tag with the incoming id gets the new
			// value in place. Otherwise the incoming tag is added alongside the others.
			if (overwriteDuplication) {
				SingleValueTag tag1 = (SingleValueTag)getTagById(tag2.getId());
				if(tag1 != null){
					tag1.setValue(value);
					return true;
				}
			}
			addTag(tag2);
			return true;
		}
	}

	/**
	 * 将该属性值合并入原先的值中
	 * 
	 * @param tag2
	 * @param overwrite
	 *            覆盖已存在的值
	 * @return 是否发生合并
	 */
	public boolean mergeSingleValueTag(SingleValueTag tag2, boolean overwrite) {
		if (tag2 == null)
			return false;
		String value = tag2.getValue();
		if (VCardUtils.isEmpty(value)) {
			if (overwrite) {
				removeTagById(tag2.getId());
				return true;
			}
			return false;
		}
		// overwrite matters only for an empty incoming value. A value that differs ignoring case
		// always replaces the existing one, while "abc" against "ABC" counts as unchanged and
		// returns false.
		SingleValueTag tag1 = (SingleValueTag) getOneTagByTypeTagName(tag2
				.getTypeTagName());
		if (tag1 == null) {
			addTag(tag2);
			return true;
		}

		String value0 = tag1.getValue();
		if (!value.equalsIgnoreCase(value0)) {
			tag1.setValue(value);
			return true;
		}

		return false;
	}

	/**
	 * 将该属性值合并入原先的值中
	 * 
	 * @param tag2
	 * @param overwriteDuplication
	 *            覆盖已存在的值
	 * @return 是否发生合并
	 */
	public boolean mergeStructuredValueTag(StructuredValueTag tag2,
			boolean overwriteDuplication) {
		if (tag2 == null)
			return false;
		// An empty incoming tag is neither added nor treated as a deletion. When a tag exists, its
		// own mergeValues decides the result, including for empty input.
		StructuredValueTag tag1 = (StructuredValueTag) getOneTagByTypeTagName(tag2
				.getTypeTagName());
		if (tag1 == null) {
			if (tag2.size() > 0) {
				addTag(tag2);
				return true;
			}
			return false;
		} else {
			return tag1.mergeValues(tag2, overwriteDuplication);
		}
	}

	/**
	 * 初步调整格式
	 * 
	 * @return
	 */
	public VCard regulateTag() {
		String fullname = null;
		NTag nameTag = null;
		// A single pass remembers the last N tag seen and strips "+86", '-' and spaces from phone
		// values, so "+86 138-0000" becomes "1380000". It also reads FN, filling an empty FN with
		// the default name, and removes any other single value tag whose value is empty.
		for (Tag tag : this.tagMap.allValues2Collection()) {
			if (tag instanceof NTag) {
				nameTag = (NTag) tag;
			}
			//格式化电话号码
			if (tag instanceof TelTag) {
				((TelTag) tag).setValue(((TelTag) tag).getValue()
						.replace("+86", "").replace("-", "").replace(" ", ""));
			}
			if (tag instanceof SingleValueTag) {
				SingleValueTag vTag = (SingleValueTag) tag;
				// The FN check compares the tag name with the enum constant's name, ignoring case.
				if (tag.getName().equalsIgnoreCase(VCardTagName.FN.name())) {
					fullname = vTag.getValue();
					if (StringUtil.isEmpty(fullname)) {
						fullname = getDefaultName();
						vTag.setValue(fullname);
					}
				} else if (StringUtil.isEmpty(vTag.getValue())) {
					// 如不为FN，则为空时，则移除此属性
					removeTag((Tag) vTag);
				}
			}
		}
		// Both N and FN are present: an empty N takes FN as its family name. An N whose full name
		// is longer than FN and contains it is reset to FN; for example, N "Wang Xiao" with FN
		// "Wang" ends with family name "Wang". Any other N is left unchanged.
		if (nameTag != null && !StringUtil.isEmpty(fullname)) {
			String fullname0 = nameTag.getFullName();
			if (StringUtil.isEmpty(fullname0)) {
				//Name和FullNmae都存在，但Name为空
				nameTag.setFamilyName(fullname);
			} else if (fullname0.length() > fullname.length()
					&& fullname0.contains(fullname)) {
				//如果Name的长度比FullName长，则认为Name有异常，与FullName值保持一致
				nameTag.clearValue();
				nameTag.setFamilyName(fullname);
			}
		} else if (nameTag == null && !StringUtil.isEmpty(fullname)) {
			//NAME不存在，FullName存在
			nameTag = new NTag();
			nameTag.setFamilyName(fullname);
			addTag(nameTag);
		} else if (nameTag != null && StringUtil.isEmpty(fullname)) {
			//NAME存在，FullName不存在
			fullname = nameTag.getFullName();
			if (StringUtil.isEmpty(fullname)) {
				fullname = getDefaultName();
			}
			SingleValueTag fn = (SingleValueTag) getOneTag(VCardTagName.FN
					.name());
			if (fn == null) {
				addSingleValueTag(VCardTagName.FN.name(), fullname);
			} else {
				fn.setValue(fullname);
			}
		} else if (nameTag == null && StringUtil.isEmpty(fullname)) {
			//NAME与FullName都不存在
			nameTag = new NTag();
			fullname = getDefaultName();
			nameTag.setFamilyName(fullname);
			addTag(nameTag);
			addSingleValueTag(VCardTagName.FN.name(), fullname);
		}
		return this;
	}

	/**
	 * 从VCard中移除指定的tagList
	 * 
	 * @param tags
	 * @return
	 */
	public VCard removeTag(Collection<? extends Tag> tags) {
		// Each tag is removed under its name and its current type tag name. Order values of the
		// remaining repeatable tags are not renumbered; resetRepeatableTagOrder does that.
		if (tags != null && !tags.isEmpty()) {
			for (Tag tag : tags) {
				this.tagMap.remove(tag.getName(), tag);
				this.typeTagMap.remove(tag.getTypeTagName(), tag);
			}
		}
		return this;
	}

	/**
	 * 从VCard中移除指定的tag
	 * 
	 * @param tags
	 * @return
	 */
	public VCard removeTag(Tag... tags) {
		if (tags != null && tags.length != 0) {
			List<Tag> tagList = Arrays.asList(tags);
			return removeTag(tagList);
		}
		return this;
	}

	/**
	 * 移除对应ID的属性
	 * 
	 * @param tagIds
	 * @return
	 */
	public VCard removeTagById(String... tagIds) {
		if (tagIds != null && tagIds.length != 0) {
			// Ids that match no tag are skipped; the matches are then removed together.
			List<Tag> removeList = new ArrayList<Tag>();
			for(String tagId : tagIds){
				Tag tag = getTagById(tagId);
				if (tag != null){
					removeList.add(tag);
				}
			}
			
			return removeTag(removeList);
		}
		return this;
	}

	/**
	 * 移除指定名的tag
	 * 
	 * @param tagNames
	 * @return
	 */
	public VCard removeTagByName(String... tagNames) {
		if (tagNames != null && tagNames.length != 0) {
			List<Tag> removeList = new ArrayList<Tag>();
			for(String tagName : tagNames){
				// The tags are copied into a separate list first, so removeTag does not change the
				// collections being read.
				Collection<Tag> tagList = this.tagMap.get(tagName);
				if (tagList != null){
					removeList.addAll(tagList);
				}
			}
			
			return removeTag(removeList);
		}
		return this;
	}

	/**
	 * 移除指定类型名的tag
	 * 
	 * @param typeTagNames
	 * @return
	 */
	public VCard removeTagByTypeName(String... typeTagNames) {
		if (typeTagNames != null && typeTagNames.length != 0) {
			List<Tag> removeList = new ArrayList<Tag>();
			for(String typeTagName : typeTagNames){
				// Keys are looked up in typeTagMap, so a repeatable tag needs its full type tag
				// name, while any other tag matches by plain name.
				Collection<Tag> tagList = this.typeTagMap.get(typeTagName);
				if (tagList != null){
					removeList.addAll(tagList);
				}
			}
			
			return removeTag(removeList);
		}
		return this;
	}

	/**
	 * 重建typeTagMap并重置可重复属性的顺序
	 */
	public void resetRepeatableTagOrder() {
		// Rebuilds typeTagMap from tagMap under a lock on that map, using the same keying as
		// addTag. Repeatable tags are renumbered from 0 within each type key in tagMap's iteration
		// order, which closes gaps left by removals.
		synchronized (this.typeTagMap) {
			// 清空typeTagMap
			this.typeTagMap.clear();
			for (Tag tag : this.tagMap.allValues2Collection()) {
				String keyName = tag.getName();
				if (tag instanceof RepeatableTag) {
					keyName = tag.getTypeTagName();
					((RepeatableTag) tag).setOrder(this.typeTagMap.size(keyName));
				}
				this.typeTagMap.put(keyName, tag);
			}
		}
	}

}
