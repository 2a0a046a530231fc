/*
 * Pairs a SlideView with an order and a position; SlideItemComparator sorts these by position,
 * then by order.
 */
package com.cyrovio.cloudcontacts.mms;

class SlideElement {
	final SlideView slide;
	public int position;
	public int order;

	public SlideElement(SlideView slideView, int order, int position) {
		this.slide = slideView;
		this.position = position;
		this.order = order;
	}
}
