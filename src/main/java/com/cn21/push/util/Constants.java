/*
 * Build-time switches read by Logger2; both false turns off logcat and file logging.
 */
package com.cn21.push.util;

public class Constants {

    // 是否log调试中
    public static final Boolean DEBUG = false;
    // 是否发送Log日志到文件中
    public static final Boolean DEBUG_TO_FILE = false;
}
