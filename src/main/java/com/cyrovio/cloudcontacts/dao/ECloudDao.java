package com.cyrovio.cloudcontacts.dao;

public class ECloudDao {
}
