/*
 * Result of an account query: the status and label kept by MeetingStatus, plus a total time, and
 * the MeetingApi that produced it.
 */
package com.cyrovio.cloudcontacts.meeting;

public class AccountResult extends MeetingStatus
{
    private int totalTime;

    public void setTotalTime(int totalTime)
    {
        this.totalTime = totalTime;
    }

    public int getTotalTime()
    {
        return totalTime;
    }

    public AccountResult(MeetingApi api)
    {
        super();
        this.api = api;
    }

    final MeetingApi api;
}
