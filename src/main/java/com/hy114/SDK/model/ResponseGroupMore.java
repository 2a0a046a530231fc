package com.hy114.SDK.model;

/**
 * 群组更多商家: a customer entry, with the fields of the customer list.
 */
public class ResponseGroupMore extends ResponseCustList {
}
