/*
 * Reply to a single-flock lookup: the base Response status fields plus one FlockInfo, which stays
 * null until setFlock is called.
 */
package com.cyrovio.cloudcontacts.flock2;

public class FlockDetailResponse extends Response {
    private static final long serialVersionUID = 1L;
    
    /**
     * 返回的群信息
     */
    private FlockInfo flock;

    public FlockInfo getFlock() {
        return flock;
    }

    public void setFlock(FlockInfo value) {
        flock = value;
    }
}
