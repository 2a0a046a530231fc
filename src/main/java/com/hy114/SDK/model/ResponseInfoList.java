package com.hy114.SDK.model;

/**
 * 关键字搜索到的商家: a customer entry, with the fields of the customer list.
 */
public class ResponseInfoList extends ResponseCustList {
}
