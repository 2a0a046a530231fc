/*
 * Holds a tag whose value is a set of named components in a key-to-string map, on top of the name,
 * group and parameters inherited from Tag. Components arrive one at a time through addValue, in
 * bulk through setValueMap, or from another tag of the same class through mergeValues. equals and
 * hashCode extend the parent's with the component map, so equal parameters with different
 * components still compare unequal.
 */
package com._21cn.cab.ab.vcard.tag;

import com._21cn.cab.ab.vcard.util.VCardUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 该标签的值是结构化的值，例如N，ADR等。
 * 
 */
public class StructuredValueTag extends Tag {
    private static final long serialVersionUID = 895989960674815084L;
    protected Map<String, String> valueMap = new HashMap<String, String>();

    protected StructuredValueTag() {
        super();
    }

    protected StructuredValueTag(String tag) {
        super(tag);
    }

    /**
     * An empty key is ignored, and an empty value deletes that key rather than storing it, so this
     * path never stores an empty value. Returns this for chaining.
     */
    public StructuredValueTag addValue(String key, String value) {
        if (!VCardUtils.isEmpty(key)) {
            if (VCardUtils.isEmpty(value)) {
                // 值为空，则删除该值
                valueMap.remove(key);
            } else {
                valueMap.put(key, value);
            }
        }

        return this;
    }

    public void clearValue() {
        valueMap.clear();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // super.equals has already rejected null and any other class, so this cast is safe.
        StructuredValueTag other = (StructuredValueTag) obj;
        if (valueMap == null) {
            if (other.valueMap != null) {
                return false;
            }
        } else if (!valueMap.equals(other.valueMap)) {
            return false;
        }
        return true;
    }

    public String getValue(String key) {
        return valueMap.get(key);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((valueMap == null) ? 0 : valueMap.hashCode());
        return result;
    }

    /**
     * Requires other to be exactly the same class, else returns false with nothing changed. With
     * replaceValues a differing map is swapped wholesale, even for an empty one. Without it,
     * other's entries are laid over this one's. Example: this {a=1,b=2} and other {b=3} give {b=3}
     * when replacing and {a=1,b=3} when merging, both returning true.
     */
    public boolean mergeValues(StructuredValueTag other, boolean replaceValues) {
        boolean result = false;

        // 如果other为null，或者是不同标签的合并，则直接返回
        if (other == null || this.getClass() != other.getClass()) {
            return result;
        }

        boolean equals = valueMap.equals(other.valueMap);

        if (replaceValues) {
            if (!equals) {
                valueMap.clear();
                valueMap.putAll(other.valueMap);
                result = true;
            }
        } else {
            if (!equals) {
                if (!other.valueMap.isEmpty()) {
                    valueMap.putAll(other.valueMap);
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Adds on top of existing entries without clearing them and, unlike addValue, keeps empty
     * values.
     */
    public void setValueMap(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            valueMap.putAll(map);
        }
    }

    public int size() {
        return valueMap.size();
    }
}
