/*
 * Serializable holder of a single count, exposed only through a getter.
 */
package com.cyrovio.cloudcontacts.meeting;

import java.io.Serializable;

public class ResultCode implements Serializable
{
    private int count;

    public int getCount()
    {
        return count;
    }

}
