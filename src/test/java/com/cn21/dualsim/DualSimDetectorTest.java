package com.cn21.dualsim;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.IInterface;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.models.LenovoDualSim3;
import com.cn21.dualsim.models.ZTEDualSim;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.provider.CallLogStub;
import stubs.provider.StubProviders;

/**
 * The dual-SIM library on the host's phone: detection, per-SIM facts and sending by slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DualSimApp.class)
public class DualSimDetectorTest {
	private Context ctx;
	private ShadowTelephonyManager tm;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		tm = Shadows.shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void detectionFindsNoVendorDualSimOnThisHost() {
		// single SIM, no vendor: the generic MTK / common / HTC detectors all fail
		tm.setActiveModemCount(1);
		assertNull(DualSimDetector.detectSimModel(ctx, false));
		// two SIMs on a Samsung: the vendor services ("phone2", "isms2", MultiSimTelephonyManager)
		// are not on this host, so every Samsung detector fails too
		tm.setActiveModemCount(2);
		ShadowBuild.setManufacturer("samsung");
		assertNull(DualSimDetector.detectSimModel(ctx, false));
	}

	/** A call log whose rows carry the card's sub_id, as on a multi-SIM build. */
	public static class SubIdCallLog extends CallLogStub {
		@Override
		protected void create(SQLiteDatabase db) {
			super.create(db);
			db.execSQL("ALTER TABLE calls ADD COLUMN sub_id INTEGER");
		}
	}

	@Test
	public void lenovoWithoutMultiSimTelephonyManagerGetsTheStockPhoneModel() {
		// the "phone_msim" service, MSimSmsManager and the sub_id columns are there, but
		// android.telephony.MSimTelephonyManager is not: the models that need it don't fit
		StubProviders.register();
		Robolectric.setupContentProvider(SubIdCallLog.class, CallLog.AUTHORITY);
		ShadowServiceManager.addBinderService("phone_msim",
				com.android.internal.telephony.msim.ITelephonyMSim.class,
				(IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { ITelephonyMSim.class }, (proxy, method, args) -> null));
		ShadowBuild.setManufacturer("lenovo");
		ShadowBuild.setModel("A3000");
		assertEquals(LenovoDualSim3.class, DualSimDetector.detectSimModel(ctx, false).getClass());
	}

	@Test
	public void perSimFactsAndSendBySlot() {
		tm.setSubscriberId("460030123456789");
		DualSimInterface dsi = new ZTEDualSim();
		assertEquals("460030123456789", dsi.getIMSI(0, ctx));
		assertEquals("46003", dsi.getSimOperator(0));
		assertEquals("电信", dsi.getSimOperatorName(0));
		// only slots with a ready SIM or a valid IMSI count: slot 1 has none here
		assertEquals(1, dsi.countAvailableSim());
		// no "isms" service on this host: sending through the slot's ISms fails with -4
		assertEquals(-4, dsi.sendTextMessage("10086", null, "hi", null, null, 0));

		// the library's plain send falls back to the SmsManager
		DualSimUtils.sendMultipartTextMessage(0, "10086", null,
				new ArrayList<String>(Arrays.asList("hello")), null, null);
		ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", sms.getLastSentTextMessageParams().getText());
	}
}
