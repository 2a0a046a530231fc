/*
 * Holds process-wide APM settings in mutable static fields. The static initializer sets the
 * defaults once: empty strings for most text values, userId "0", uploads and crash capture
 * enabled, fixed record-format versions, and two empty maps. hasConfig reports whether configMap
 * holds a non-empty string under a key.
 */
package com.cn21.ued.apm.config;

import com.cn21.ued.apm.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class AppConfig
{
  public static String key;
  public static String appVersion;
  public static String channel;
  public static String serverUrl;
  public static String userId;
  public static String country;
  public static String carrierName;
  public static String networkType;
  public static String language;
  public static String sdkBuild;
  public static String sessionId;
  public static boolean uploadEnabled;
  public static boolean crashEnabled;
  public static long lastUploadTime;
  /**
   * A raw map, so callers cast whatever they read from it.
   */
  public static Map extraInfo;
  public static int sequence;
  public static String imei;
  public static String imsi;
  public static String modelVersion;
  public static String dataVersion;
  public static String cacheVersion;
  public static String formatVersion;
  public static String buildId;
  public static String protocolVersion;
  public static String uploadUrl;
  public static String cacheDir;
  public static Date startDate;
  public static Date endDate;
  public static String processName;
  public static String appChannel;
  public static String appPackage;
  public static String deviceToken;
  public static Map configMap;
  public static String apmId;
  public static String createTime;
  public static String mac;
  public static String uploadToken;
  public static boolean publishClosed;

  /** Kinds of cached record, as the report server is told them. */
  public static final int UB_TYPE = 1;
  public static final int UE_TYPE = 2;
  public static final int EXCEPTION_TYPE = 3;
  public static final int CUSTOM_EVENT_TYPE = 4;

  /**
   * Fields not assigned here, such as key, sessionId, imei and the dates, start as null. The
   * remaining booleans start false.
   */
  static
  {
    appVersion = "";
    buildId = "";
    channel = "";
    serverUrl = "";
    country = "";
    language = "";
    sdkBuild = "";
    userId = "0";

    uploadEnabled = true;
    crashEnabled = true;

    lastUploadTime = 0L;

    extraInfo = new HashMap();

    sequence = 0;

    modelVersion = "v1.2";
    dataVersion = "v1.2";
    cacheVersion = "v1.2";
    formatVersion = "v1.2";

    protocolVersion = "v1.1";

    configMap = new HashMap();
  }

  public static boolean hasConfig(String key)
  {
    // An empty map returns false before get is called. A non-String value under the key makes the
    // cast throw ClassCastException.
    return (configMap != null) && (configMap.size() != 0) && (!StringUtils.isEmpty((String)configMap.get(key)));
  }
}
