/*
 * Contract for an indicator bound to a ViewFlow, told of its switches and scroll offsets.
 */
package com.cyrovio.cloudcontacts.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    public void setViewFlow(ViewFlow view);
    
    public void onScrolled(int h, int v, int oldh, int oldv);
}
