/*
 * Decides whether the app runs on an emulator. isEmulator reads encrypted rule data and a
 * last-update time from EncryptedPreferences, and once a day starts a background RuleUpdateTask
 * through scheduleUpdate. When stored rules exist, it decrypts them and counts how many build-info
 * fields match them. When there are no rules, or any step throws, it falls back to built-in checks
 * of Build fields, telephony values and files. The static updateAllowed flag is shared with the
 * update task.
 */
package cn.com.chinatelecom.emulator;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cn21.netlib.mulutils.CryptUtil;
import com.cn21.netlib.mulutils.KeyUtil;

import cn.com.chinatelecom.device.DeviceInfo;
import cn.com.chinatelecom.device.EncryptedPreferences;
import cn.com.chinatelecom.device.StringCipher;

import java.io.File;
import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmulatorDetector {
	// Cleared when a rule update starts; set again when the update fails
	static volatile boolean updateAllowed = true;

	/**
	 * Counts build-info keys whose value contains a pattern from the rule array under the same
	 * key, and returns true only when the count is strictly above rating. For example, rating 2
	 * needs three matching keys. An exception inside the loop stops counting, and the partial
	 * count is used.
	 */
	private static boolean matchesRules(Context context, JSONObject rules, int rating) {
		JSONObject buildInfo = DeviceInfo.getBuildInfo(context);
		Iterator<String> keys = buildInfo.keys();
		int matches = 0;
		try {
			while (keys.hasNext()) {
				String key = keys.next();
				if (rules.has(key) && containsAny(rules.getJSONArray(key), buildInfo.getString(key))) {
					matches++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matches > rating;
	}

	// Case-insensitive check whether the value contains any of the patterns
	private static boolean containsAny(JSONArray patterns, String value) throws JSONException {
		// The first match ends the loop, and an empty array yields false. An empty pattern matches
		// any value, since contains("") is true.
		boolean found = false;
		int length = patterns.length();
		for (int index = 0; index < length; index++) {
			if (value.toUpperCase().contains(patterns.getString(index).toUpperCase())) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * The flag is cleared before the thread starts, so later calls start no other task until the
	 * flag is set again. The secret is passed before appId.
	 */
	private static void scheduleUpdate(Context context, String appId, String appSecret) {
		if (updateAllowed) {
			updateAllowed = false;
			new Thread(new RuleUpdateTask(appSecret, appId, context)).start();
		}
	}

	private static boolean isEmulatorByDeviceInfo(Context context) {
		// A matching fingerprint decides at once, without scoring.
		if (Build.FINGERPRINT.contains("vbox86p/vbox86p")
				|| Build.FINGERPRINT.contains("ttVM_Hdragon/ttVM_Hdragon")
				|| Build.FINGERPRINT.contains("generic/sdk/generic")
				|| Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86")
				|| Build.FINGERPRINT.contains("generic/google_sdk/generic")) {
			return true;
		}
		// Counts emulator traits; more than four of them, or emulator files, mean an emulator
		int score;
		// For example, a test-keys fingerprint plus goldfish hardware scores 2, which is not
		// enough on its own.
		if (Build.BRAND.contains("generic") || Build.BRAND.contains("Android")) {
			score = 1;
		} else {
			score = 0;
		}
		if (Build.DEVICE.equals("Droid4X") || Build.DEVICE.equals("ttVM_Hdragon")
				|| Build.DEVICE.equals("vbox86p") || Build.DEVICE.equals("generic")
				|| Build.DEVICE.equals("generic_x86")) {
			score++;
		}
		if (Build.FINGERPRINT.contains("test-keys")) {
			score++;
		}
		if (Build.HARDWARE.equals("vbox86") || Build.HARDWARE.equals("ttVM_x86")
				|| Build.HARDWARE.equals("goldfish")) {
			score++;
		}
		if (Build.HOST.contains("Droid4x") || Build.HOST.contains("ttvm") || Build.HOST.contains("genymobile")) {
			score++;
		}
		if (Build.MANUFACTURER.equals("unknown") || Build.MANUFACTURER.equals("Genymotion")
				|| Build.MANUFACTURER.equals("TiantianVM") || Build.MANUFACTURER.equals("MIT")) {
			score++;
		}
		if (Build.MODEL.equals("sdk") || Build.MODEL.equals("Droid4X-WIN") || Build.MODEL.equals("TianTian")
				|| Build.MODEL.equals("google_sdk") || Build.MODEL.equals("Android SDK built for x86")
				|| Build.MODEL.toLowerCase().contains("bluestacks")
				|| Build.MODEL.toLowerCase().contains("genymotion")) {
			score++;
		}
		if (Build.PRODUCT.equals("Droid4X") || Build.PRODUCT.equals("ttVM_Hdragon") || Build.PRODUCT.equals("vbox86p")
				|| Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk")
				|| Build.PRODUCT.equals("sdk_x86") || Build.PRODUCT.equals("vbox86p")) {
			score++;
		}
		// Each of the three value lists below adds at most one point, because its loop breaks on
		// the first match.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
		String[] knownValues = new String[]{"000000000000000", "357139052587891", "244853564069442"};
		int length = knownValues.length;
		int index = 0;
		while (index < length) {
			if (knownValues[index].equalsIgnoreCase(telephonyManager.getDeviceId())) {
				score++;
				break;
			}
			index++;
		}
		knownValues = new String[]{"15555215554", "15555215556", "15555215558", "15555215560", "15555215562",
				"15555215564", "15555215566", "15555215568", "15555215570", "15555215572", "15555215574",
				"15555215576", "15555215578", "15555215580", "15555215582", "15555215584"};
		String line1Number = telephonyManager.getLine1Number();
		length = knownValues.length;
		index = 0;
		while (index < length) {
			if (knownValues[index].equalsIgnoreCase(line1Number)) {
				score++;
				break;
			}
			index++;
		}
		knownValues = new String[]{"310260000000000"};
		length = knownValues.length;
		int subscriberIndex = 0;
		while (subscriberIndex < length) {
			if (knownValues[subscriberIndex].equalsIgnoreCase(telephonyManager.getSubscriberId())) {
				score++;
				break;
			}
			subscriberIndex++;
		}
		// The system service is fetched again here rather than reusing telephonyManager.
		if (((TelephonyManager) context.getSystemService("phone")).getNetworkOperatorName()
				.equalsIgnoreCase("Android")) {
			score++;
		}
		// Emulator files override the score, but they are checked only after all telephony calls
		// have run.
		if (hasEmulatorFiles()) {
			return true;
		}
		return score > 4;
	}

	/**
	 * Returns true on the first path that exists.
	 */
	private static boolean hasEmulatorFiles() {
        String[] files = new String[]{"/dev/socket/qemud", "/dev/qemu_pipe", "/system/bin/bstfolder_ctl", "/system/bin/bstfolderd", "/system/bin/bstshutdown", "/system/bin/bstshutdown_core", "/system/bin/bstcmd_shim", "/system/bin/bstshutdown"};
        for (String s : files) {
            if (new File(s).exists()) {
                return true;
            }
        }
        return false;
    }

	public static boolean isEmulator(Context context, String appId, String appSecret) {
		boolean result;
		try {
			String data = (String) EncryptedPreferences.load(context, appSecret, "EMULATORDATAKEY", null);
			// A missing timestamp defaults to 0, so the first call always finds more than a day
			// elapsed.
			long lastUpdate = (Long) EncryptedPreferences.load(context, appSecret, "EMULATORLASTUPDATETIMEKEY", 0L);
			// Refresh the rules at most once a day
			if (updateAllowed && System.currentTimeMillis() - lastUpdate > 86400000L) {
				// 86400000 ms is 24 hours.
				scheduleUpdate(context, appId, appSecret);
			}
			// Null or blank stored data means no rules are cached yet.
			if (data == null || data.trim().equals("")) {
				result = isEmulatorByDeviceInfo(context);
			} else {
				// Decoding runs in order: URL-decode, then CryptUtil with a key built from the
				// appSecret bytes, then StringCipher.
				String rulesText = StringCipher.decrypt(CryptUtil.decrypt(URLDecoder.decode(data, "UTF-8"), "UTF-8",
						KeyUtil.toKey(appSecret.getBytes())));
				JSONObject rules = new JSONObject(rulesText);
				// The rules must hold an integer "rating". If it is missing, a JSONException is
				// thrown and handled by the fallback below.
				result = matchesRules(context, rules, rules.getInt("rating"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in loading, decrypting or parsing the rules uses the built-in checks
			// instead.
			result = isEmulatorByDeviceInfo(context);
		}
		return result;
	}
}
