/*
 * Comparator over SlideElement objects. compare casts both arguments, so any other type raises
 * ClassCastException.
 */
package com.cyrovio.cloudcontacts.mms;

import java.util.Comparator;

class SlideItemComparator implements Comparator<Object> {
	final SlideView slide;

	SlideItemComparator(SlideView slideView) {
		this.slide = slideView;
	}

	/**
	 * Orders by position, then by order; never reports two elements as equal.
	 */
	public int compareSlides(SlideElement first, SlideElement second) {
		int order = first.order;
		int position = first.position;
		int otherOrder = second.order;
		int result = second.position;
		if (position - result == 0) {
			result = order - otherOrder;
		}else {
			result = position - result;
		}
		// Equal keys yield -1 instead of 0. For example, positions 2 and 2 with orders 5 and 5
		// give 0, which becomes -1.
		if (result == 0) {
			result = -1;
		}
		return result;
	}

	public int compare(Object first, Object second) {
		return compareSlides((SlideElement)first, (SlideElement)second);
	}
}
