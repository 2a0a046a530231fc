package com.hy114.SDK.model;

/**
 * 号码对应的商家: a customer entry, with the fields of the customer list.
 */
public class ResponseTelInfos extends ResponseCustList {
}
