package com.hy114.SDK.model;

/**
 * 商家详情: a customer entry, with the fields of the customer list.
 */
public class ResponseCustDetails extends ResponseCustList {
}
