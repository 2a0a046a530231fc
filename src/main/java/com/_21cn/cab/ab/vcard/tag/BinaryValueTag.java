/*
 * Holds a vCard property whose value is inline binary data, a base64 string or a URI. Setting
 * bytes or base64 clears the URI and sets the ENCODING parameter. Setting a non-empty URI clears
 * both inline forms and removes ENCODING.
 */
package com._21cn.cab.ab.vcard.tag;

import com._21cn.cab.ab.vcard.param.EncodingType;
import com._21cn.cab.ab.vcard.util.VCardUtils;

import java.util.Arrays;

public class BinaryValueTag extends Tag {

	private static final long serialVersionUID = 1543490703553506096L;
	
	protected byte[] bytesValue;
	
	protected String base64Value;
	
	protected String uri;
	
	public BinaryValueTag(){
		super();
	}

	public BinaryValueTag(String name){
		super(name);
	}
	
	/**
	 * Compares bytes and URI on top of the inherited fields. hashCode mixes in these same fields,
	 * which keeps the two consistent; base64Value takes no part in either.
	 */
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}
		
		if(!super.equals(obj)){
			return false;
		}
		if(getClass() != obj.getClass()){
			return false;
		}
		BinaryValueTag other = (BinaryValueTag) obj;
		
		if (!Arrays.equals(bytesValue, other.bytesValue)){
			return false;
		}
		
		if (uri == null) {
			if (other.uri != null){
				return false;
			}
		} else if (!uri.equals(other.uri)){
			return false;
		}
		
		return true;
	}

	public String getBase64Value() {
		return base64Value;
	}
	
	public byte[] getBytesValue() {
		return bytesValue;
	}

	public String getUri() {
		return uri;
	}

	public int hashCode(){
		final int prime = 31;
		
		int result = super.hashCode();
		
		result = prime * result +Arrays.hashCode(bytesValue);
		
		result = prime * result + (uri == null ? 0 : uri.hashCode());
		
		return result;
	}
	
	/**
	 * A non-empty incoming URI is applied when the current URI is empty or differs ignoring case.
	 * Incoming bytes are considered only when there is no such URI, and they are copied in when
	 * non-empty and different. Returns true when anything changed, and false for null input.
	 */
	public boolean mergeValues(BinaryValueTag newBinaryValueTag, boolean forceUpdate){
		boolean hasChange = false;
		
		if(newBinaryValueTag == null){
			return hasChange;
		}
		
		String newURI = newBinaryValueTag.getUri();
		if(!VCardUtils.isEmpty(newURI)){
			if(VCardUtils.isEmpty(uri) || !uri.equalsIgnoreCase(newURI)){
				setUri(newURI);
				hasChange = true;
			}
		} else {
			byte[] newBytesValue = newBinaryValueTag.getBytesValue();
			
			if(newBytesValue != null && newBytesValue.length > 0){
				if(bytesValue == null || bytesValue.length == 0 || !Arrays.equals(bytesValue, newBytesValue)){
					setBytesValue(newBytesValue);
					hasChange = true;
				}
			}
		}
		
		return hasChange;
	}
	
	public BinaryValueTag setBase64Value(String base64Value) {
		if(!VCardUtils.isEmpty(base64Value)){
			this.base64Value = base64Value;
			this.uri = null;
			// Base64 text is marked with the same ENCODING token as raw bytes.
			addParam("ENCODING", EncodingType.BINARY.getType());
		} else {
			this.base64Value = null;
			removeParam("ENCODING");
		}
		
		return this;
	}
	
	/**
	 * 设置二进制值，可能是图片或音频或视频值、声音或其它非文本值
	 */
	public BinaryValueTag setBytesValue(byte[] bytes) {
		if(bytes != null){
			// Stores a copy, so later changes to the caller's array don't reach this tag.
			this.bytesValue = Arrays.copyOf(bytes, bytes.length);
			this.uri = null;
			addParam("ENCODING", EncodingType.BINARY.getType());
		} else {
			// Null clears the bytes but leaves the URI and the ENCODING parameter as they are.
			this.bytesValue = null;
		}
		return this;
	}
	
	public BinaryValueTag setUri(String uri){
		this.uri = uri;
		// A null or empty URI is stored, but the inline value and ENCODING are left untouched.
		if(!VCardUtils.isEmpty(uri)){
			this.base64Value = null;
			this.bytesValue = null;
			removeParam("ENCODING");
		}
		
		return this;
	}	
}
