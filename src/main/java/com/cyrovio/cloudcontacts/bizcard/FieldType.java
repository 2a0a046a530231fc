/*
 * Enumerates eleven card field kinds, such as phone, email and address.
 */
package com.cyrovio.cloudcontacts.bizcard;

/**
 * 创建新名片输入字段类型
 */
public enum FieldType {
    TELEPHONE, MOBILE, PHONEFAX, EMAIL, WEBSITE, ADDRESS, SNS, POSTCODE, COMPANY, DEPARTMENT, POSITION
}
