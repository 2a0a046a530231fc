package com.hy114.SDK.model;

/**
 * 群组详情: a customer entry, with the fields of the customer list.
 */
public class ResponseGroupDetail extends ResponseCustList {
}
