package com.hy114.SDK.model;

/**
 * T9搜索到的商家: a customer entry, with the fields of the customer list.
 */
public class ResponseT9Search extends ResponseCustList {
}
