package com.cyrovio.cloudcontacts;

public final class R
{
}
