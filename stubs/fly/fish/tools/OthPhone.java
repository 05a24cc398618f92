// Stand-in for the publisher SDK's phone tools (fly.fish), which are not rebuilt here.
package fly.fish.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import fly.fish.aidl.OutFace;

public class OthPhone {

	/** The device's phone number, as the TelephonyManager of the SDK's activity gives it. */
	public static String ForAsdkGetnum() {
		TelephonyManager tm = (TelephonyManager) OutFace.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getLine1Number();
	}
}
