package cn.com.chinatelecom.account.base;

/**
 * The account SDK's AES helper under the name the authorizer imports.
 */
public class AesUtil extends cn.com.chinatelecom.account.crypto.AesUtil {
}
