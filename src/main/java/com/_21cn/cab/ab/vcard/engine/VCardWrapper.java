/*
 * Wraps one VCard and gives typed access to its properties. The add methods append a tag for each
 * call. The set methods reuse the first tag of that name, or create and append one. The get
 * methods read tags by name, optionally filtered by TYPE parameters. The remove methods drop
 * either every tag of a name or only those matching the given types. The wrapper keeps no copy of
 * any data; every call reads or changes the wrapped VCard directly, so edits made through
 * getVcard() or another wrapper on the same card show up here. Mutators return this for chaining,
 * while methods returning a tag hand back the live object already held by the card.
 */
package com._21cn.cab.ab.vcard.engine;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.tag.AdrTag;
import com._21cn.cab.ab.vcard.tag.BinaryValueTag;
import com._21cn.cab.ab.vcard.tag.DateValueTag;
import com._21cn.cab.ab.vcard.tag.GeoTag;
import com._21cn.cab.ab.vcard.tag.NTag;
import com._21cn.cab.ab.vcard.tag.OrgTag;
import com._21cn.cab.ab.vcard.tag.RepeatableSingleValueTag;
import com._21cn.cab.ab.vcard.tag.SingleValueTag;
import com._21cn.cab.ab.vcard.tag.Tag;
import com._21cn.cab.ab.vcard.tag.TelTag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com._21cn.cab.ab.vcard.util.VCardUtils;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * vCard结构化包装
 */
public class VCardWrapper
{
	/**
	 * 不计入{@link #getOtherTags()}结果的标签名
	 */
	private static final String[] EXCLUDE_TAG_NAME_OTHER = {"BEGIN", "END", "VERSION", "N", "FN", "NICKNAME", "TEL",
            "EMAIL", "PHOTO", "BDAY", "REV", "CATEGORIES", "AGENT"};
	/**
	 * The only state of the wrapper. A null VCard passed to the one-argument constructor is stored
	 * as is, and later calls then dereference null.
	 */
	private VCard vcard = null;
	
	public VCardWrapper() {
		super();
		// Starts from a freshly created VCard, so a wrapper built this way never shares state with
		// other code until getVcard() hands the card out.
		vcard = new VCard();
	}
	
	/**
	 * 
	 * @param vcardObj 待包装的VCard实例
	 */
	public VCardWrapper(VCard vcardObj)
	{
		// Keeps the caller's reference, so changes made through this wrapper and through vcardObj
		// act on the same object.
		this.vcard = vcardObj;
	}
	
	private BinaryValueTag addBinaryValueTag(VCardTagName tagName, String... types)
	{
		// The cast assumes the KEY, LOGO, PHOTO and SOUND names passed here produce a
		// BinaryValueTag from newInstance(); any other name would throw ClassCastException.
		BinaryValueTag btag = (BinaryValueTag) tagName.newInstance();
		btag.addParam("TYPE", types);
		// The tag is added before the caller sets its content. The public add methods then call
		// setBase64Value, setBytesValue or setUri on the returned object, which is the same
		// instance already in the card, so the value still lands in the card.
		this.vcard.addTag(btag);
		return btag;
	}
	
	private String getSingleValue(VCardTagName tagName)
	{
		// getOneTag returns at most one tag, so only that tag's value is read even if the card
		// holds several of this name. A card without the tag yields null rather than an exception.
		SingleValueTag tag = (SingleValueTag)this.vcard.getOneTag(tagName.name());
		return tag == null ? null : tag.getValue();
	}
	
	private DateValueTag setDateValueTag(VCardTagName tagName, Object value)
	{
		// Looks up by name(), the same key used by getBDAY and getREV, so the setter and getter
		// agree on which tag they touch.
		DateValueTag tag = (DateValueTag)this.vcard.getOneTag(tagName.name());
		// A null value means removal. If there is nothing to remove, the method returns null and
		// the card is unchanged.
		if(value == null)
		{
			if(tag != null)
			{
				this.vcard.removeTag(tag);
			}
		}
		else
		{
		    // Tracks whether the tag came from newInstance(), so that only a new tag is added. An
		    // existing tag keeps its place in the card and is never added a second time.
		    boolean newCreated = false;
			if(tag == null)
			{
				tag = (DateValueTag)tagName.newInstance();
				newCreated = true;
			}
		    // Date objects go through the typed setter. Any other object is stored as its
		    // toString() text, so the String overload of setBDAY passes text such as 19960415 or
		    // 1996-04-15 straight to setTextValue.
		    if(value instanceof Date)
		    {
		        tag.setValue((Date)value);
		    }
		    else
		    {
		        tag.setTextValue(value.toString());
		    }
		    if(newCreated)
		    {
		        this.vcard.addTag(tag);
		    }
		}
		// Returns the live tag, or the tag just removed when value is null, so callers must not
		// assume the result is still in the card.
		return tag;
	}
	
	/**
	 * Unlike setDateValueTag, a null value does not remove anything. It is handed to setValue, and
	 * a tag is created for it if none exists.
	 */
	private VCardWrapper setSingleValue(VCardTagName tagName, String value)
	{
		boolean newCreated = false;
		// Only the first tag of this name is changed; any further tags of the same name are left
		// alone.
		SingleValueTag tag = (SingleValueTag)this.vcard.getOneTag(tagName.name());
		if(tag == null)
		{
			tag = (SingleValueTag)tagName.newInstance();
			newCreated = true;
		}
		tag.setValue(value);
		if(newCreated)
		{
			this.vcard.addTag(tag);
		}
		// Returns the wrapper so the public set methods can return this call directly.
		return this;
	}
	
	/**
	 * 地址字段详细说明请参见 {@link AdrTag#VALUE_FIELDS}
	 * 
	 * @see AdrTag#VALUE_FIELDS
	 */
	public AdrTag addADR(String[] values, String... types)
	{
		// Each call builds a new ADR tag, so calling addADR twice leaves two addresses in the
		// card.
		AdrTag tag = (AdrTag)VCardTagName.ADR.newInstance();
		tag.addParam("TYPE", types);
		if(values != null && values.length > 0)
		{
			// Clears whatever value newInstance() put on the tag before filling it, so only the
			// given values remain.
			tag.clearValue();
			// The array index selects the field in AdrTag.VALUE_FIELDS, so positions are
			// significant. An array longer than VALUE_FIELDS throws
			// ArrayIndexOutOfBoundsException.
			for(int i = 0; i < values.length; i++)
			{
			    String v = VCardUtils.unescapeString(values[i]);
			    // Empty values are skipped but still use up their index. For example, {"", "",
			    // "Main St"} sets only the field at index 2 and leaves the first two unset.
			    if(!VCardUtils.isEmpty(v))
			    {
			        tag.addValue(AdrTag.VALUE_FIELDS[i], v);
			    }
			}
		}
		// The tag is added even when values is null or empty, giving an ADR that carries only its
		// TYPE parameters.
		this.vcard.addTag(tag);
		return tag;
	}
	
	/**
	 * 	<pre>
	 * Example
	 * CATEGORIES:INTERNET
	 * CATEGORIES:MUSIC,BELLS,MANDOLINS</pre>
	 * 
	 * @param categories
	 */
	public VCardWrapper addCategories(String... categories)
	{
		// All categories passed in one call go to VCard's list-value helper under the CATEGORIES
		// name.
		this.vcard.addListValueTag(VCardTagName.CATEGORIES.name(), categories);
		return this;
	}
	
	/**
	 * 	<pre>
	 * Example
	 * EMAIL;TYPE=INTERNET;PREF:user@mail.example</pre>
	 * 
	 * @param value
	 * @param types
	 */
	public VCardWrapper addEMAIL(String value, String... types)
	{
		// Uses the name from getType() as the tag name. The same name is used by getEMAILs and
		// removeEmails, so tags added here are found and removed by them.
		this.vcard.addSingleValueTag(VCardTagName.EMAIL.getType(), value, types);
		return this;
	}
	
	/**
	 * 增加扩展属性
	 * 
	 * @param name
	 * @param value
	 * @param types
	 */
	public VCardWrapper addEXTENDED(String name, String value, String... types)
	{
		// The name is taken as given, so any property name can be added. It is read back with
		// getEXTENDEDs and removed with removeEXTENDEDs using the same name.
		this.vcard.addSingleValueTag(name, value, types);
		return this;
	}
	
	/**
	 * 	<pre>
	 * name    geographic position
	 * GEO     float;float</pre>
	 * 
	 * @param latitude 纬度(double)
	 * @param longitude 经度(double)
	 * @param types
	 */
	public GeoTag addGEO(String latitude, String longitude, String... types)
	{
		GeoTag tag = (GeoTag)VCardTagName.GEO.newInstance();
		tag.addParam("TYPE", types);
		// The coordinates are passed through as strings without being parsed here. The tag is
		// always added to the card.
		tag.setLatitude(latitude);
		tag.setLongitude(longitude);
		this.vcard.addTag(tag);
		return tag;
	}
	
	/**
	 * 	<pre>
	 * Example
	 * IMPP;X-SERVICE-TYPE=Skype:skype:joe.smith
	 * IMPP:sip:joe.smith@example.com</pre>
	 * 
	 * @param value
	 * @param types
	 */
	public VCardWrapper addIMPP(String value, String... types)
	{
		this.vcard.addSingleValueTag(VCardTagName.IMPP.getType(), value, types);
		return this;
	}
	
	/**
	 * @param base64Value BASE64编码string
	 * @param types
	 */
	public BinaryValueTag addKEY(String base64Value, String... types)
	{
		// Stores the already encoded text. The byte[] overload below takes raw bytes, and
		// addKEYUri stores a reference instead of content.
		return addBinaryValueTag(VCardTagName.KEY, types).setBase64Value(base64Value);
	}
	
	/**
	 * @param value
	 * @param types
	 */
	public BinaryValueTag addKEY(byte[] value, String... types)
	{
		return addBinaryValueTag(VCardTagName.KEY, types).setBytesValue(value);
	}
	
	/**
	 * @param value
	 * @param types
	 */
	public BinaryValueTag addKEYUri(String value, String... types)
	{
		return addBinaryValueTag(VCardTagName.KEY, types).setUri(value);
	}
	
	/**
	 * 	<pre>
	 * name    address label
	 * 
	 * Example
	 * LABEL;ENCODING=QUOTED-PRINTABLE;TYPE=DOM,HOME,POSTAL,PARCEL:Mr.Joe Q.Public\r\nPath 16\r\nAnytown, NY 12345\r\nUSA</pre>
	 * 
	 * @param value
	 * @param types
	 */
	public VCardWrapper addLABEL(String value, String... types)
	{
		this.vcard.addSingleValueTag(VCardTagName.LABEL.getType(), value, types);
		return this;
	}
	
	/**
	 * @param base64Value BASE64编码string
	 * @param types
	 */
	public BinaryValueTag addLOGO(String base64Value, String... types)
	{
		return addBinaryValueTag(VCardTagName.LOGO, types).setBase64Value(base64Value);
	}
	
	/**
	 * @param value
	 * @param types
	 */
	public BinaryValueTag addLOGO(byte[] value, String... types)
	{
		return addBinaryValueTag(VCardTagName.LOGO, types).setBytesValue(value);
	}
	
	/**
	 * @param value
	 * @param types
	 */
	public BinaryValueTag addLOGOUri(String value, String... types)
	{
		return addBinaryValueTag(VCardTagName.LOGO, types).setUri(value);
	}
	
	/**
	 * 	<pre>
	 * Example NOTE:John Doe has a long and varied history\, being documented in fiction and biography.</pre>
	 * 
	 * @param value
	 * @param types
	 */
	public VCardWrapper addNOTE(String value, String... types)
	{
		this.vcard.addSingleValueTag(VCardTagName.NOTE.getType(), value, types);
		return this;
	}
	
	/**
	 * 	<pre>
	 * Example
	 * NICKNAME:Jim,Jimmie</pre>
	 * 
	 * @param value
	 */
	public VCardWrapper addNickName(String... value)
	{
		// Nicknames from one call go through VCard's list-value helper under NICKNAME.
		this.vcard.addListValueTag(VCardTagName.NICKNAME.name(), value);
		return this;
	}

	/**
	 * 第一个值为组织名，其余为部门；没有值时不加入vCard
	 * 
	 * 	<pre>
	 * Example
	 * ORG:Example Coffee Supplies Pty Ltd</pre>
	 */
	public OrgTag addORG(String[] values, String[] types)
	{
		// Unlike the other add methods, types is a plain array, so callers must pass an array or
		// null rather than a list of strings.
		OrgTag orgTag = (OrgTag)VCardTagName.ORG.newInstance();
		orgTag.addParam("TYPE", types);
		// With no values the tag is built and returned but never added, so edits on the returned
		// tag do not reach the card.
		if(values != null && values.length > 0)
		{
			// Index 0 is the organisation name, and each later entry is appended in order as a
			// unit. For example, {"Acme", "Sales", "East"} gives the name Acme and the units Sales
			// and East.
			orgTag.setOrgName(values[0]);
			for(int i = 1; i < values.length; i++)
			{
			    orgTag.getUnitList().add(values[i]);
			}
			this.vcard.addTag(orgTag);
		}
		return orgTag;
	}
	
	/**
	 * @param base64Value BASE64 encoding string
	 * @param types
	 */
	public BinaryValueTag addPHOTO(String base64Value, String... types)
	{
		return addBinaryValueTag(VCardTagName.PHOTO, types).setBase64Value(base64Value);
	}
	
	/**
	 * @param value
	 * @param types
	 */
	public BinaryValueTag addPHOTO(byte[] value, String... types)
	{
		return addBinaryValueTag(VCardTagName.PHOTO, types).setBytesValue(value);
	}
	
	/**
	 * 也可以是URL
	 * 
	 * @param value
	 * @param types
	 */
	public BinaryValueTag addPHOTOUri(String value, String... types)
	{
		return addBinaryValueTag(VCardTagName.PHOTO, types).setUri(value);
	}
	
	/**
	 * role in organization
	 * 
	 * @param value
	 * @param types
	 */
	public VCardWrapper addROLE(String value, String... types)
	{
		this.vcard.addSingleValueTag(VCardTagName.ROLE.getType(), value, types);
		return this;
	}
	
	/**
	 * @param base64Value BASE64 编码string
	 * @param types
	 */
	public BinaryValueTag addSOUND(String base64Value, String... types)
	{
		return addBinaryValueTag(VCardTagName.SOUND, types).setBase64Value(base64Value);
	}
	
	/**
	 * @param value
	 * @param types
	 */
	public BinaryValueTag addSOUND(byte[] value, String... types)
	{
		return addBinaryValueTag(VCardTagName.SOUND, types).setBytesValue(value);
	}
	
	/**
	 * @param value
	 * @param types
	 */
	public BinaryValueTag addSOUNDUri(String value, String... types)
	{
		return addBinaryValueTag(VCardTagName.SOUND, types).setUri(value);
	}
	
	/**
	 * 了解更多type类型请参考{@link TelTag}
	 * 
	 * @param value
	 * @param types
	 */
	public VCardWrapper addTEL(String value, String... types)
	{
		// Adds a TEL under getType(), which is the same name getTELs, getTelTags and removeTELs
		// use.
		this.vcard.addSingleValueTag(VCardTagName.TEL.getType(), value, types);
		return this;
	}
	
	/**
	 * 	<pre>
	 * name    job title
	 * 
	 * Example
	 * TITLE:Research Scientist</pre>
	 * 
	 * @param value
	 * @param types
	 */
	public VCardWrapper addTITLE(String value, String... types)
	{
		this.vcard.addSingleValueTag(VCardTagName.TITLE.getType(), value, types);
		return this;
	}
	
	/**
	 * 	<pre>
	 * name    time zone
	 * 
	 * TZ:-05:00</pre>
	 * 
	 * @param value
	 * @param types
	 */
	public VCardWrapper addTZ(String value, String... types)
	{
		this.vcard.addSingleValueTag(VCardTagName.TZ.getType(), value, types);
		return this;
	}
	
	/**
	 * @param value
	 * @param types
	 */
	public VCardWrapper addURL(String value, String... types)
	{
		this.vcard.addSingleValueTag(VCardTagName.URL.getType(), value, types);
		return this;
	}
	
	/**
	 * @see #addADR(String[], String[])
	 */
	public List<AdrTag> getAdrTags(String... types)
	{
		// Unchecked cast: it relies on getFilteredTags returning only AdrTag objects for the ADR
		// name.
		return (List<AdrTag>)this.vcard.getFilteredTags(VCardTagName.ADR.name(), types);
	}
	
	/**
	 * 	<pre>
	 * name    date of birth
	 * 
	 * Example
	 * 
	 * BDAY:19960415
	 * BDAY:1996-04-15</pre>
	 */
	public DateValueTag getBDAY()
	{
		// Returns the live tag, or null when no BDAY is set. Changes to it change the card.
		return (DateValueTag)this.vcard.getOneTag(VCardTagName.BDAY.name());
	}
	
	public String getCLASS()
	{
		return getSingleValue(VCardTagName.CLASS);
	}
	
	/**
	 * @see #addCategories(String...)
	 */
	public Set<String> getCategories()
	{
		return this.vcard.getValueSet(VCardTagName.CATEGORIES.name());
	}
	
	public Set<String> getEMAILs()
	{
		// A call with no arguments resolves to this overload and not to the varargs one, because
		// Java prefers the fixed-arity method; it reads every EMAIL.
		return this.vcard.getValueSet(VCardTagName.EMAIL.getType());
	}
	
	public Set<String> getEMAILs(String... types)
	{
		// Reads only the EMAIL tags that getFilteredTags keeps for the given types.
		return this.vcard.getValueSet(this.vcard.getFilteredTags(VCardTagName.EMAIL.getType(), types));
	}
	
	public Set<String> getEXTENDEDs(String name, String... types)
	{
		// Reads values of any named property, such as one added through addEXTENDED, filtered by
		// types.
		return this.vcard.getValueSet(this.vcard.getFilteredTags(name, types));
	}
	
	public List<RepeatableSingleValueTag> getEmailTags()
	{
		// Returns the tag objects rather than their values, so the caller can see parameters as
		// well.
		return (List<RepeatableSingleValueTag>)this.vcard.getTags(VCardTagName.EMAIL.getType());
	}
	
	public String getFN()
	{
		return getSingleValue(VCardTagName.FN);
	}
	
	/**
	 * @see #addGEO(String, String, String...)
	 */
	public List<GeoTag> getGeoTags(String... types)
	{
		return (List<GeoTag>)this.vcard.getFilteredTags(VCardTagName.GEO.name(), types);
	}
	
	/**
	 * @see #addIMPP(String, String...)
	 */
	public Set<String> getIMPPs(String... types)
	{
		return this.vcard.getValueSet(this.vcard.getFilteredTags(VCardTagName.IMPP.getType(), types));
	}
	
	/**
	 * @see #addKEY
	 */
	public List<BinaryValueTag> getKeyTags(String... types)
	{
		return (List<BinaryValueTag>)this.vcard.getFilteredTags(VCardTagName.KEY.name(), types);
	}
	
	/**
	 * @see #addLABEL(String, String...)
	 */
	public Set<String> getLABELs(String... types)
	{
		return this.vcard.getValueSet(this.vcard.getFilteredTags(VCardTagName.LABEL.getType(), types));
	}
	
	/**
	 * @see #addLOGO
	 */
	public List<BinaryValueTag> getLogoTags(String... types)
	{
		return (List<BinaryValueTag>)this.vcard.getFilteredTags(VCardTagName.LOGO.name(), types);
	}
	
	/**
	 * 代表产品，比如 <b>PC for Windows</b>
	 */
	public String getMAILER()
	{
		return getSingleValue(VCardTagName.MAILER);
	}
	
	public String getNAME()
	{
		// Reads the NAME property, which is separate from the FN and N properties.
		return getSingleValue(VCardTagName.NAME);
	}
	
	/**
	 * @see #addNOTE(String, String...)
	 */
	public Set<String> getNOTEs(String... types)
	{
		return this.vcard.getValueSet(this.vcard.getFilteredTags(VCardTagName.NOTE.getType(), types));
	}
	
	/**
	 * @see #setN(String...)
	 */
	public NTag getNTag()
	{
		// Returns the N tag kept up to date by setN, or null if setN has never stored values.
		return (NTag)this.vcard.getOneTag(VCardTagName.N.name());
	}
	
	/**
	 * @see #addNickName(String...)
	 */
	public Set<String> getNickNames()
	{
		return this.vcard.getValueSet(VCardTagName.NICKNAME.name());
	}
	
	/**
	 * @see #addORG(String[], String[])
	 */
	public List<OrgTag> getOrgTags(String... types)
	{
		return (List<OrgTag>)this.vcard.getFilteredTags(VCardTagName.ORG.name(), types);
	}
	
	/**
	 * 获取本Wrapper不处理的Tag<br/>
	 */
	public List<? extends Tag> getOtherTags()
	{
	    // Skips only the names in EXCLUDE_TAG_NAME_OTHER. Names not in that list, such as ADR, ORG
	    // or GEO, are still returned here.
	    return this.vcard.getTagsByExclude(EXCLUDE_TAG_NAME_OTHER);
	}
	
	public String getPRODID()
	{
		return getSingleValue(VCardTagName.PRODID);
	}
	
	/**
	 * 	<pre>
	 * name        profile
	 * PROFILE     vCard</pre>
	 */
	public String getPROFILE()
	{
		return getSingleValue(VCardTagName.PROFILE);
	}
	
	/**
	 * @see #addPHOTO
	 */
	public List<BinaryValueTag> getPhotoTags(String... types)
	{
		return (List<BinaryValueTag>)this.vcard.getFilteredTags(VCardTagName.PHOTO.name(), types);
	}
	
	/**
	 * 	<pre>
	 * name    revision
	 * 
	 * Example
	 * REV:2037-12-31T23:59:59Z</pre>
	 */
	public DateValueTag getREV()
	{
		// Returns the live REV tag or null. setREV(null) removes it.
		return (DateValueTag)this.vcard.getOneTag(VCardTagName.REV.name());
	}
	
	/**
	 * @see #addROLE(String, String...)
	 */
	public Set<String> getROLEs(String... types)
	{
		return this.vcard.getValueSet(this.vcard.getFilteredTags(VCardTagName.ROLE.getType(), types));
	}
	
	public String getSOURCE()
	{
		return getSingleValue(VCardTagName.SOURCE);
	}
	
	/**
	 * @see #addSOUND(byte[], String...)
	 */
	public List<BinaryValueTag> getSoundTags(String... types)
	{
		return (List<BinaryValueTag>)this.vcard.getFilteredTags(VCardTagName.SOUND.name(), types);
	}
	
	public Set<String> getTELs()
	{
		// With no arguments this overload is chosen, so every TEL value is returned unfiltered.
		return this.vcard.getValueSet(VCardTagName.TEL.getType());
	}
	
	public Set<String> getTELs(String... types)
	{
		return this.vcard.getValueSet(this.vcard.getFilteredTags(VCardTagName.TEL.getType(), types));
	}
	
	/**
	 * @see #addTITLE(String, String...)
	 */
	public Set<String> getTITLEs(String... types)
	{
		return this.vcard.getValueSet(this.vcard.getFilteredTags(VCardTagName.TITLE.getType(), types));
	}
	
	/**
	 * 按照<b>Types</b>过滤
	 * @see #addTZ(String, String...)
	 */
	public Set<String> getTZs(String... types)
	{
		return this.vcard.getValueSet(this.vcard.getFilteredTags(VCardTagName.TZ.getType(), types));
	}
	
	public List<TelTag> getTelTags()
	{
		// Returns every TEL tag. The overload below keeps only the tags that getFilteredTags
		// matches for the given types.
		return (List<TelTag>)this.vcard.getTags(VCardTagName.TEL.getType());
	}
	
	public List<TelTag> getTelTags(String... types)
	{
		return (List<TelTag>)this.vcard.getFilteredTags(VCardTagName.TEL.getType(), types);
	}
	
	public String getUID()
	{
		return getSingleValue(VCardTagName.UID);
	}
	
	/**
	 * @see #addURL(String, String...)
	 */
	public Set<String> getURLs(String... types)
	{
		return this.vcard.getValueSet(this.vcard.getFilteredTags(VCardTagName.URL.getType(), types));
	}
	
	public VCard getVcard()
	{
		// Hands out the wrapped card itself, not a copy, so changes made through it are visible
		// through this wrapper.
		return vcard;
	}

	/**
	 * @see #addADR(String[], String[])
	 */
	public VCardWrapper removeADRs()
	{
		// Removes every ADR tag, whatever its parameters. A call with no arguments resolves here
		// rather than to the varargs overload.
		this.vcard.removeTagByName(VCardTagName.ADR.getType());
		return this;
	}
    
    /**
     * @see #addADR(String[], String[])
     */
    public VCardWrapper removeADRs(String... types)
    {
        // Removes only the ADR tags that getFilteredTags selects for the given types; the others
        // stay.
        this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.ADR.getType(), types));
        return this;
    }
	
	/**
	 * @see #addCategories(String...)
	 */
	public VCardWrapper removeCategories()
	{
		this.vcard.removeTagByName(VCardTagName.CATEGORIES.getType());
		return this;
	}
	
	public VCardWrapper removeEMAILs(String... types)
	{
		// There is no fixed-arity removeEMAILs, so a call with no types goes here with an empty
		// array. Use removeEmails to drop every EMAIL.
		this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.EMAIL.getType(), types));
		return this;
	}

	public VCardWrapper removeEXTENDEDs(String name)
	{
		// Removes every tag with this name. A call with only the name picks this overload over the
		// varargs one.
		this.vcard.removeTagByName(name);
		return this;
	}
	
	public VCardWrapper removeEXTENDEDs(String name, String... types)
	{
		// Removes only the tags of this name that match the types.
		this.vcard.removeTag(this.vcard.getFilteredTags(name, types));
		return this;
	}
	
	/**
	 * @see #addEMAIL(String, String...)
	 */
	public VCardWrapper removeEmails()
	{
		this.vcard.removeTagByName(VCardTagName.EMAIL.getType());
		return this;
	}
	
	/**
	 * @see #addGEO(String, String, String...)
	 */
	public VCardWrapper removeGEOs()
	{
		this.vcard.removeTagByName(VCardTagName.GEO.getType());
		return this;
	}
	
	/**
	 * @see #addGEO(String, String, String...)
	 */
	public VCardWrapper removeGEOs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.GEO.getType(), types));
        return this;
	}
	
	/**
	 * @see #addIMPP(String, String...)
	 */
	public VCardWrapper removeIMPPs()
	{
		this.vcard.removeTagByName(VCardTagName.IMPP.getType());
		return this;
	}
	
	/**
	 * @see #addIMPP(String, String...)
	 */
	public VCardWrapper removeIMPPs(String... types)
	{
		this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.IMPP.getType(), types));
		return this;
	}
	
	/**
	 * @see #addKEY
	 */
	public VCardWrapper removeKEYs()
	{
		this.vcard.removeTagByName(VCardTagName.KEY.getType());
		return this;
	}
	
	/**
	 * @see #addKEY
	 */
	public VCardWrapper removeKEYs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.KEY.getType(), types));
        return this;
	}
	
	/**
	 * @see #addLABEL(String, String...)
	 */
	public VCardWrapper removeLABELs()
	{
		this.vcard.removeTagByName(VCardTagName.LABEL.getType());
		return this;
	}
	
	/**
	 * @see #addLABEL(String, String...)
	 */
	public VCardWrapper removeLABELs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.LABEL.getType(), types));
        return this;
	}
	
	/**
	 * @see #addLOGO
	 */
	public VCardWrapper removeLOGOs()
	{
		this.vcard.removeTagByName(VCardTagName.LOGO.getType());
		return this;
	}
	
	/**
	 * @see #addLOGO
	 */
	public VCardWrapper removeLOGOs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.LOGO.getType(), types));
        return this;
	}
	
	/**
	 * @see #addNOTE(String, String...)
	 */
	public VCardWrapper removeNOTEs()
	{
		this.vcard.removeTagByName(VCardTagName.NOTE.getType());
		return this;
	}
	
	/**
	 * @see #addNOTE(String, String...)
	 */
	public VCardWrapper removeNOTEs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.NOTE.getType(), types));
        return this;
	}
	
	/**
	 * @see #addNickName(String...)
	 */
	public VCardWrapper removeNickName()
	{
		// Removes the NICKNAME tag or tags added by addNickName.
		this.vcard.removeTagByName(VCardTagName.NICKNAME.getType());
		return this;
	}
    
    /**
     * @see #addORG(String[], String[])
     */
    public VCardWrapper removeORGs()
    {
        // Removes ORG tags whether they were added by addORG or came with the card.
        this.vcard.removeTagByName(VCardTagName.ORG.getType());
        return this;
    }
	
	/**
	 * @see #addORG(String[], String[])
	 */
	public VCardWrapper removeORGs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.ORG.getType(), types));
        return this;
	}

	/**
	 * @see #addPHOTO
	 */
	public VCardWrapper removePHOTOs()
	{
		this.vcard.removeTagByName(VCardTagName.PHOTO.getType());
		return this;
	}
	
	/**
	 * @see #addPHOTO
	 */
	public VCardWrapper removePHOTOs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.PHOTO.getType(), types));
        return this;
	}
	
	/**
	 * @see #addROLE(String, String...)
	 */
	public VCardWrapper removeROLEs()
	{
		this.vcard.removeTagByName(VCardTagName.ROLE.getType());
		return this;
	}
	
	/**
	 * @see #addROLE(String, String...)
	 */
	public VCardWrapper removeROLEs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.ROLE.getType(), types));
        return this;
	}
	
	/**
	 * @see #addSOUND(byte[], String...)
	 */
	public VCardWrapper removeSOUNDs()
	{
		this.vcard.removeTagByName(VCardTagName.SOUND.getType());
		return this;
	}
	
	/**
	 * @see #addSOUND(byte[], String...)
	 */
	public VCardWrapper removeSOUNDs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.SOUND.getType(), types));
        return this;
	}
	
	/**
	 * @see #addTEL(String, String...)
	 */
	public VCardWrapper removeTELs()
	{
		// Removes every TEL tag, so the results of getTELs() and getTelTags() are empty
		// afterwards.
		this.vcard.removeTagByName(VCardTagName.TEL.getType());
		return this;
	}
	
	/**
	 * @see #addTEL(String, String...)
	 */
	public VCardWrapper removeTELs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.TEL.getType(), types));
        return this;
	}
	
	/**
	 * @see #addTITLE(String, String...)
	 */
	public VCardWrapper removeTITLEs()
	{
		this.vcard.removeTagByName(VCardTagName.TITLE.getType());
		return this;
	}
	
	/**
	 * @see #addTITLE(String, String...)
	 */
	public VCardWrapper removeTITLEs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.TITLE.getType(), types));
        return this;
	}
	
	/**
	 * @see #addTZ(String, String...)
	 */
	public VCardWrapper removeTZs()
	{
		this.vcard.removeTagByName(VCardTagName.TZ.getType());
		return this;
	}
	
	/**
	 * @see #addTZ(String, String...)
	 */
	public VCardWrapper removeTZs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.TZ.getType(), types));
        return this;
	}
	
	/**
	 * @see #setUID(String)
	 */
	public VCardWrapper removeUID()
	{
		// Removes UID by name, while getUID and setUID look the tag up through name(). Both read
		// the same VCardTagName constant.
		this.vcard.removeTagByName(VCardTagName.UID.getType());
		return this;
	}
	
	/**
	 * @see #addURL(String, String...)
	 */
	public VCardWrapper removeURLs()
	{
		this.vcard.removeTagByName(VCardTagName.URL.getType());
		return this;
	}
	
	/**
	 * @see #addURL(String, String...)
	 */
	public VCardWrapper removeURLs(String... types)
	{
	    this.vcard.removeTag(this.vcard.getFilteredTags(VCardTagName.URL.getType(), types));
        return this;
	}
	
	/**
	 * eg:19960415或1996-04-15
	 * @param value
	 * @see #getBDAY()
	 */
	public VCardWrapper setBDAY(String value)
	{
	    // A null String removes BDAY. Otherwise the text is stored without parsing. A literal null
	    // argument will not compile here, because it matches both the String and the Date overload
	    // and the call is ambiguous.
	    setDateValueTag(VCardTagName.BDAY, value);
		return this;
	}
	
    /**
     * @param date
     * @see #getBDAY()
     */
    public VCardWrapper setBDAY(Date date)
    {
        // A null Date also removes BDAY.
        setDateValueTag(VCardTagName.BDAY, date);
        return this;
    }
	
	/**
	 * 	<pre>
	 * PUBLIC
	 * PRIVATE
	 * CONFIDENTIAL</pre>
	 * 
	 * @see #getCLASS()
	 * @param value
	 */
	public VCardWrapper setCLASS(String value)
	{
		// Overwrites the first CLASS tag, or creates one; a null value is stored rather than
		// removing the tag.
		return setSingleValue(VCardTagName.CLASS, value);
	}

	/**
	 * @param value
	 * @see #getFN()
	 */
	public VCardWrapper setFN(String value)
	{
		return setSingleValue(VCardTagName.FN, value);
	}
	
	/**
	 * 代表产品，比如 <b>PC for Windows</b>
	 * @param value
	 */
	public VCardWrapper setMAILER(String value)
	{
		return setSingleValue(VCardTagName.MAILER, value);
	}
	
	/**
	 * 各字段见{@link NTag#VALUE_FIELDS}；没有值时不做修改
	 * 
	 * <pre>
	 * Example
	 * N:family name;given name;middle names;prefixes;suffixes
	 * N;ENCODING=QUOTED-PRINTABLE:Public;John;Quinlan;Mr.;Esq.</pre>
	 *  
	 * @see #getNTag()
	 * @param values
	 */
    public VCardWrapper setN(String... values)
    {
        // Reuses the first N tag, so repeated calls replace its fields instead of adding more N
        // tags.
        NTag tag = (NTag)this.vcard.getOneTag(VCardTagName.N.name());
        boolean newCreated = false;
        if(tag == null)
        {
            tag = (NTag)VCardTagName.N.newInstance();
            newCreated = true;
        }
        // With null or no values nothing changes, and a tag just created is dropped without being
        // added.
        if(values != null && values.length > 0)
        {
            // Clears the previous fields first, so fields not given in this call are removed
            // rather than kept.
            tag.clearValue();
            // Positions map to NTag.VALUE_FIELDS by index, and empty entries are skipped while
            // keeping later positions. For example, setN("Public", "", "Quinlan") sets the fields
            // at index 0 and 2 only.
            for(int i = 0; i < values.length; i++)
            {
                String v = VCardUtils.unescapeString(values[i]);
                if(!VCardUtils.isEmpty(v))
                {
                    tag.addValue(NTag.VALUE_FIELDS[i], v);
                }
            }
            if(newCreated)
            {
                // Only a new tag is added, which keeps a single N in the card.
                this.vcard.addTag(tag);
            }
        }
        return this;
    }
	
	/**
	 * @see #getNAME()
	 * @param value
	 */
	public VCardWrapper setNAME(String value)
	{
		// Changes only NAME; FN and N are set separately.
		return setSingleValue(VCardTagName.NAME, value);
	}

	/**
	 * @see #getPRODID()
	 * @param value
	 */
	public VCardWrapper setPRODID(String value)
	{
		return setSingleValue(VCardTagName.PRODID, value);
	}

	/**
	 * 	<pre>
	 * name        profile
	 * PROFILE     vCard</pre>
	 * 
	 * @see #getPROFILE()
	 * @param value
	 */
	public VCardWrapper setPROFILE(String value)
	{
		return setSingleValue(VCardTagName.PROFILE, value);
	}
	
	/**
	 * 	<pre>
	 * name    revision</pre>
	 * 
	 * @see #getREV()
	 * @param date 为null时删除REV
	 */
	public VCardWrapper setREV(Date date)
	{
	    // A null date removes REV, as described in the parameter note.
	    setDateValueTag(VCardTagName.REV, date);
		return this;
	}
	
	/**
	 * @see #getSOURCE()
	 * @param value
	 */
	public VCardWrapper setSOURCE(String value)
	{
		return setSingleValue(VCardTagName.SOURCE, value);
	}
	
	
	/**
	 * 	<pre>
	 * name        uid
	 * UID         value
	 * 
	 * Example UID:abc123@example.com</pre>
	 * 
	 * @see #getUID()
	 */
	public VCardWrapper setUID(String value)
	{
		// Sets the first UID tag, or creates one; removeUID drops it again.
		return setSingleValue(VCardTagName.UID, value);
	}
}
