/*
 * Holds a vCard property whose value is a set of strings kept in a TreeSet, so values are unique
 * and iterate in sorted order. Values can be added, removed or merged from another tag. Empty
 * strings are filtered out only by addValue, not by the list setters or by merging.
 */
package com._21cn.cab.ab.vcard.tag;

import com._21cn.cab.ab.vcard.util.VCardUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ListValueTag extends Tag{

	private static final long serialVersionUID = 895989960674815084L;
	
	protected Set<String> valueSet;
	
	public ListValueTag(){
		super();
		valueSet = new TreeSet<String>();
	}
	
	public ListValueTag(String name){
		super(name);
		valueSet = new TreeSet<String>();
	}
	
	public ListValueTag addValue(String... values){
		if(values == null || values.length == 0){
			return this;
		}
		
		for(String value : values){
			if(!VCardUtils.isEmpty(value)){
				valueSet.add(value);
			}
		}
		
		return this;
	}
	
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
		ListValueTag other = (ListValueTag) obj;
		
		if (valueSet == null) {
			if (other.valueSet != null){
				return false;
			}
		} else if (!valueSet.equals(other.valueSet)){
			return false;
		}
		
		return true;
	}

	public Set<String> getValueSet(){
		return valueSet;
	}
	
	public int hashCode(){
		final int prime = 31;
		
		int result = super.hashCode();
		
		result = prime * result + (valueSet == null ? 0 : valueSet.hashCode());
		
		return result;
	}
	
	/**
	 * Without forceUpdate, the incoming values are unioned in, and the result is true only if
	 * something new arrived. With forceUpdate, the set is replaced by the incoming values and true
	 * is returned even if the contents were equal. Null input returns false.
	 */
	public boolean mergeValues(ListValueTag newListValueTag, boolean forceUpdate){
		boolean hasChange = false;
		
		if(newListValueTag == null){
			return hasChange;
		}
		
		if(!forceUpdate){
			Set<String> newValueSet = newListValueTag.getValueSet();

			for (String newValue : newValueSet) {
				if(!valueSet.contains(newValue)){
					valueSet.add(newValue);
					hasChange = true;
				}
			}
		} else {
			valueSet.clear();
			valueSet.addAll(newListValueTag.getValueSet());
			hasChange = true;
		}
		
		return hasChange;
	}	
	
	public ListValueTag removeValue(String... values){
		if(values == null || values.length == 0){
			return this;
		}
		
		for(String value : values){
			// Values that are not present are ignored; a null element throws from the TreeSet.
			valueSet.remove(value);
		}
		
		return this;
	}
	
	/**
	 * Adds to the existing set rather than replacing it, and a null or empty list leaves it
	 * unchanged. setValueSet below behaves the same way.
	 */
	public void setValueList(List<String> valueList){
		if(valueList == null || valueList.isEmpty()){
			return;
		}
		
		valueSet.addAll(valueList);
	}

	public void setValueSet(List<String> valueList){
		if(valueList == null || valueList.isEmpty()){
			return;
		}
		
		valueSet.addAll(valueList);
	}
}
