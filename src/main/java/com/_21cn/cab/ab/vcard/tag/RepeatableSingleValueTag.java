/*
 * Extends a single-value tag so it can appear several times in a card. It adds an order, which
 * getId appends to the inherited id, and addType for attaching TYPE parameters.
 */
package com._21cn.cab.ab.vcard.tag;

import java.io.Serializable;

public class RepeatableSingleValueTag extends SingleValueTag implements RepeatableTag, Serializable{
	private static final long serialVersionUID = -2839565753751574197L;
    private int order;

    public RepeatableSingleValueTag() {
        super();
    }
    
    public RepeatableSingleValueTag(String name) {
        super(name);
    }
    
    public RepeatableSingleValueTag(String name, String value){
        super(name, value);
    }

    public RepeatableSingleValueTag addType(String... types){
    	// Passes all given types to addParam under TYPE in one call and returns this for chaining.
    	addParam("TYPE", types);
        return this;
    }

    public String getId() {
        StringBuilder sb = new StringBuilder(super.getId());
        sb.append("_").append(order);
        return sb.toString();
    }
    
	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
}
