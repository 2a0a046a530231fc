/*
 * Result of creating a meeting: the status and label kept by MeetingStatus, plus the meeting id,
 * and the MeetingApi that produced it.
 */
package com.cyrovio.cloudcontacts.meeting;

public class MeetingResult extends MeetingStatus
{
    private int meetingId;

    public void setMeetingId(int meetingId)
    {
        this.meetingId = meetingId;
    }

    public int getMeetingId()
    {
        return meetingId;
    }

    public MeetingResult(MeetingApi api)
    {
        super();
        this.api = api;
    }

    final MeetingApi api;
}
