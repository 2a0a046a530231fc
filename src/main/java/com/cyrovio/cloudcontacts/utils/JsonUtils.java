package com.cyrovio.cloudcontacts.utils;

import com.cyrovio.cloudcontacts.model.BackupDialLogResult;
import com.cyrovio.cloudcontacts.model.DialLogResult;
import com.cyrovio.cloudcontacts.model.GetNumber;
import com.cyrovio.cloudcontacts.model.MessageRestoreBean;
import com.cyrovio.cloudcontacts.model.PersonalLogin;
import com.cyrovio.cloudcontacts.model.PersonalUserImag;
import com.cyrovio.cloudcontacts.model.PersonalUserInfo;
import com.cyrovio.cloudcontacts.model.RecordEntity;
import com.cyrovio.cloudcontacts.model.RecordLogin;
import com.cyrovio.cloudcontacts.model.UpAppResult;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the JSON answers of the backup, restore, update and account services into their beans.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static DialLogResult SetResultLogJson(String json) {
		return GSON.fromJson(json, DialLogResult.class);
	}

	public static MessageRestoreBean parseMessageJson(String json) {
		return GSON.fromJson(json, MessageRestoreBean.class);
	}

	public static GetNumber SetNumberJson(InputStream in) {
		return GSON.fromJson(new InputStreamReader(in), GetNumber.class);
	}

	public static UpAppResult SetUpAppJson(String json) {
		return GSON.fromJson(json, UpAppResult.class);
	}

	public static BackupDialLogResult SetBackupLogJson(String json) {
		return GSON.fromJson(json, BackupDialLogResult.class);
	}

	/** The result code of the profile-update answer. */
	public static int setImagJson(String json) {
		return GSON.fromJson(json, RecordEntity.class).getResult();
	}

	public static PersonalUserImag SetUserImagJson(String json) {
		return GSON.fromJson(json, PersonalUserImag.class);
	}

	public static PersonalUserInfo SetPersonalInfoJson(String json) {
		return GSON.fromJson(json, PersonalUserInfo.class);
	}

	public static PersonalLogin SetPersonalLoginJson(String json) {
		return GSON.fromJson(json, PersonalLogin.class);
	}

	public static RecordEntity SetLoginJson(String json) {
		return GSON.fromJson(json, RecordEntity.class);
	}

	public static RecordLogin SetLanDingJson(String json) {
		return GSON.fromJson(json, RecordLogin.class);
	}
}
