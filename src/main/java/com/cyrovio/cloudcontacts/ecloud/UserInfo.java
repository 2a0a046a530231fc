package com.cyrovio.cloudcontacts.ecloud;

public class UserInfo {
}
