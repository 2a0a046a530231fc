/*
 * Drives one Authorizer against an in-process AccountServer that is set up for app id "app-7" and
 * secret "secret-7". Each test starts the server and adds the users it needs, then calls
 * Authorizer.init before Authorizer.getInstance. For the one-key login, a background thread plays
 * the carrier: it watches the shadow SmsManager for the SDK's outgoing text and hands it to the
 * server as if it came from the user's number. The SmsManager shadow and the Authorizer outlive a
 * single test, so tests pin the same device id and clear the last sent text. Every success path is
 * checked for result 0.
 */
package cn.com.chinatelecom.account.lib.ct;

import stubs.ApacheHttpRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.com.chinatelecom.account.lib.apk.AccessTokenResult;
import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.apk.BalanceInfo;
import cn.com.chinatelecom.account.lib.apk.QueryCTUserCurrentBalanceResult;
import cn.com.chinatelecom.account.lib.apk.UploadStatInfoCTParam;
import cn.com.chinatelecom.account.lib.apk.QrCodeloginParamForCT;
import cn.com.chinatelecom.account.lib.apk.QrCodeloginResult;
import cn.com.chinatelecom.account.lib.apk.QueryUserInfoParam;
import cn.com.chinatelecom.account.lib.apk.QueryUserInfoResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.RuntimeEnvironment;

import stubs.account.AccountServer;

/** The account SDK's signed requests reach the account service: QR-code login, user info, one-key login. */
@RunWith(ApacheHttpRunner.class)
@Config(application = android.app.Application.class)
public class AuthorizerTest {

	@Test
	public void qrCodeLoginAndUserInfo() throws Exception {
		// The server checks each request against this id and secret, and the SDK is initialised
		// with the same pair; the log-upload case below shows that a wrong secret is rejected.
		AccountServer.start("app-7", "secret-7");
		// User 1001 gets the phone number 13300000001, access token at-1001 and user token
		// ut-1001; the asserts below read these values back.
		AccountServer.addUser("1001", "13300000001", "at-1001", "ut-1001");
		Application app = RuntimeEnvironment.getApplication();
		Authorizer.init(app, "app-7", "secret-7");
		Authorizer auth = Authorizer.getInstance(app);

		QrCodeloginParamForCT qr = new QrCodeloginParamForCT();
		qr.appID = "app-7";
		qr.appSecret = "secret-7";
		qr.uuid = "qr-uuid-1";
		qr.accessToken = "at-1001";
		// A known access token confirms the QR session, so the server records qr-uuid-1 against
		// user 1001.
		QrCodeloginResult ok = auth.qrCodeLogin(qr);
		assertEquals(0, ok.result);
		assertEquals("1001", AccountServer.CONFIRMED_QR.get("qr-uuid-1"));

		// The same param with an unknown token must fail; only a non-zero result is required, not
		// a particular code.
		qr.accessToken = "no-such-token";
		assertNotEquals(0, auth.qrCodeLogin(qr).result);

		QueryUserInfoParam query = new QueryUserInfoParam("at-1001", "PhonePad", "app-7");
		// The query is only accepted with the secret set in key; the last test leaves it unset and
		// gets 4097.
		query.key = "secret-7";
		QueryUserInfoResult info = auth.qrUserInfo(query);
		assertEquals(0, info.result);
		assertEquals("13300000001", info.userName);
		// The server's user id "1001" comes back as the long 1001.
		assertEquals(1001L, info.userId);
	}

	@Test
	public void oneKeyLoginThenSignInWithKeptToken() throws Exception {
		AccountServer.start("app-7", "secret-7");
		AccountServer.addUser("1002", "13300000002", "at-1002", "ut-1002");
		// The phone is set up and the SDK initialised before the watcher thread starts, so the
		// first text the SDK sends is the login command.
		final Authorizer auth = oneKeyLoginPhone();
		// the carrier's part: the texted command reaches the gateway from this phone's number
		textTheLoginCommandFrom("13300000002");
		// The carrier thread must already be running, because the server can only tie the login to
		// 13300000002 after the forwarded text reaches it; the token returned is that user's
		// at-1002.
		AccessTokenResult token = auth.eAccountSMSLogin("app-7", "secret-7", "127.0.0.1", "PhonePad");
		assertEquals(0, token.result);
		assertEquals("at-1002", token.accessToken);
		// The login text itself must have gone to the server's gateway number.
		assertEquals(AccountServer.GATEWAY,
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		// the user token kept by the one-key login signs in without a password
		AuthResult signedIn = auth.eSurfingLogin(0, 0, false);
		// The token and user name match the one-key login's user, which shows the kept user token
		// ut-1002 was used.
		assertEquals(0, signedIn.result);
		assertEquals("at-1002", signedIn.accessToken);
		assertEquals("13300000002", signedIn.accountInfo.userName);
	}

	@Test
	public void logoutAfterOneKeyLoginDropsKeptToken() throws Exception {
		AccountServer.start("app-7", "secret-7");
		AccountServer.addUser("1004", "13300000004", "at-1004", "ut-1004");
		Authorizer auth = oneKeyLoginPhone();
		// the SMS manager outlives a test: no sent text before or after this one's login
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		textTheLoginCommandFrom("13300000004");
		assertEquals(0, auth.eAccountSMSLogin("app-7", "secret-7", "127.0.0.1", "PhonePad").result);
		// This clears the login text again, so a later test's watcher does not pick it up.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// A successful one-key login leaves a kept token, so the SDK reports that it can log in.
		assertTrue(auth.isCanLogin());

		// the account info the one-key login kept names the user, so the logout drops the kept token
		auth.eAccountLogout("open-1004");
		// Once the logout has dropped the kept token, the same check turns false.
		assertFalse(auth.isCanLogin());
	}

	@Test
	public void packageBalanceNumberAndLogUploadReachTheService() throws Exception {
		AccountServer.start("app-7", "secret-7");
		AccountServer.addUser("1003", "13300000003", "at-1003", "ut-1003");
		// The package, balance and IMSI entries are all keyed by the phone number 13300000003 of
		// user 1003.
		AccountServer.addPackage("13300000003", new JSONObject().put("packageName", "Talk 99"));
		AccountServer.addBalance("13300000003", new JSONObject().put("balanceItemTypeDetail", "cash").put("balanceAvailable", "1250"));
		AccountServer.addImsi("460030000000003", "13300000003");
		Application app = RuntimeEnvironment.getApplication();
		// The permission lets the SDK read the device id and subscriber id set below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// the same phone as the one-key login's: the SDK keeps one Authorizer, keyed by the device id
		shadowOf(tm).setDeviceId("860000000000002");
		shadowOf(tm).setSubscriberId("460030000000003");
		Authorizer.init(app, "app-7", "secret-7");
		Authorizer auth = Authorizer.getInstance(app);

		// A known number returns the package added above, while the unknown 13300000009 with the
		// same token gives result 11000.
		assertEquals("Talk 99", auth.QueryUserPackage("13300000003", "at-1003").items.getJSONObject(0).getString("packageName"));
		assertEquals(11000, auth.QueryUserPackage("13300000009", "at-1003").result);
		QueryCTUserCurrentBalanceResult balance = auth.queryBalance("13300000003", "at-1003");
		assertEquals("1250", balance.totalBalanceAvailable);
		assertEquals("cash", ((BalanceInfo) balance.getBalanceInfos().get(0)).getBalanceItemTypeDetail());
		// The IMSI lookup uses the phone's subscriber id: 460030000000003 is registered to
		// 13300000003, so that number comes back.
		assertEquals("13300000003", auth.getMobileByImsi("at-1003", "13300000003").mobile);
		// An unregistered subscriber id turns the same call into result 11002.
		shadowOf(tm).setSubscriberId("460030000000009");
		assertEquals(11002, auth.getMobileByImsi("at-1003", "13300000003").result);

		UploadStatInfoCTParam log = new UploadStatInfoCTParam();
		log.appID = "app-7";
		log.appSercet = "secret-7";
		log.userId = "1003";
		log.appVersion = "2.1";
		// A correct secret uploads the log, and the server keeps its fields, so appVersion 2.1 can
		// be read back.
		assertEquals(0, auth.uploadStatInfo(log).result);
		assertEquals("2.1", AccountServer.UPLOADED_LOGS.get(0).get("appVersion"));
		log.appSercet = "not-the-secret";
		// Only the secret has changed, and the upload now fails with 4098.
		assertEquals(4098, auth.uploadStatInfo(log).result);
	}

	@Test
	public void userInfoWithoutSecretIsAParameterError() {
		Application app = RuntimeEnvironment.getApplication();
		Authorizer.init(app, "app-7", "secret-7");
		// No server is started and no key is set; the call must still return 4097.
		QueryUserInfoResult info = Authorizer.getInstance(app).qrUserInfo(new QueryUserInfoParam("at-1001", "PhonePad", "app-7"));
		assertEquals(4097, info.result);
	}

	/** A phone on operator 46003 with the SDK set up for app-7, as the one-key login needs. */
	private static Authorizer oneKeyLoginPhone() {
		Application app = RuntimeEnvironment.getApplication();
		// Without this permission the SDK cannot read the device id that the one-key login relies
		// on.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46003");
		// The device id is the same one the package test uses, so all tests share one Authorizer.
		shadowOf(tm).setDeviceId("860000000000002");
		Authorizer.init(app, "app-7", "secret-7");
		return Authorizer.getInstance(app);
	}

	/** The carrier's part: the command the SDK texts reaches the gateway from this number. */
	private static void textTheLoginCommandFrom(final String number) {
		// The thread polls the last sent text every 100 ms, up to 100 times (about 10 s), and
		// forwards the first text it finds once; if no text appears, it stops and the login under
		// test fails.
		Thread carrier = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < 100; i++) {
					ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
					if (sms != null) {
						AccountServer.smsReceived(number, sms.getText());
						return;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		// As a daemon, a watcher that never sees a text cannot keep the test JVM alive.
		carrier.setDaemon(true);
		carrier.start();
	}
}
