package com.cyrovio.cloudcontacts.util;

public class TaskExecutors {
}
