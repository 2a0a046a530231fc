/*
 * Checked exception for contact, call-log and SMS data operations; its message is either looked up
 * from a numeric code by describeError or passed in directly.
 */
package com._21cn.cloudcontact.sdk.c;

public class ContactException extends Exception {
   
    private static final long serialVersionUID = -6079480790447057273L;
    
    /**
     * Static, so one value is shared by every instance; only the two-argument constructor writes
     * it, and the code-only constructor leaves it unchanged.
     */
    private static int errorCode = 0;

    public ContactException(int errorCode) {
        super(describeError(errorCode));
    }
    
    public ContactException(int errorCode, String message) {
        super(message);
        ContactException.errorCode = errorCode;
    }
    
    /**
     * Codes read as 0x01, an area byte (01 contacts, 02 call log, 03 SMS), then an operation byte;
     * e.g. 0x010203 gives the call-log update message.
     */
    public static String describeError(int code) {
        String message = "";
        switch(code) {
        case 0x010101:
            message = "联系人：插入数据错误";
            break;
        case 0x010102:
            message = "联系人：删除数据错误";
            break;
        case 0x010103:
            message = "联系人：更新数据错误";
            break;
        case 0x010104:
            message = "联系人：查询数据错误";
            break;
        case 0x010201:
            message = "通话记录：插入数据错误";
            break;
        case 0x010202:
            message = "通话记录：删除数据错误";
            break;
        case 0x010203:
            message = "通话记录：更新数据错误";
            break;
        case 0x010204:
            message = "通话记录：查询数据错误";
            break;
        case 0x010301:
            message = "短信：准备数据失败";
            break;
        case 0x010302:
            message = "短信：数据库操作失败";
            break;
        case 0x010303:
            message = "短信：数据库操作，异常RemoteException";
            break;
        case 0x010304:
            message = "短信：数据库操作，异常OperationApplicationException";
            break;
        // Any unlisted code, such as 0x010105, yields the undefined-exception message, never the
        // empty initial string.
        default:
            message = "未定义异常";
            break;
        }
            
        return message;
    }

}
