package android.telephony;

/** A vendor build's multi-SIM SMS manager, which the dual-SIM library looks up by name. */
public class MSimSmsManager {
	public static MSimSmsManager getDefault() {
		return new MSimSmsManager();
	}
}
