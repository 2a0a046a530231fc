package com.cyrovio.cloudcontacts.cache;

public class ContactCache2 {
}
