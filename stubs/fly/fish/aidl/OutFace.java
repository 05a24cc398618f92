// Stand-in for the publisher SDK's entry point (fly.fish), a sign-in, billing and report service with
// its servers, which is not rebuilt here. It answers at once: init checks that the four keys are set,
// login signs in a guest, pay answers unpaid; every other call only prints itself while debug is on.
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.UUID;

public class OutFace {

	public static Activity mActivity;

	private static OutFace instance;

	private final String guest = "guest" + UUID.randomUUID().toString().substring(0, 8);

	private boolean debug;

	private FlyFishSDK sdk;

	public interface FlyFishSDK {
		void initback(String data) throws RemoteException;

		void loginback(String uid, String token, String exdata, String sign) throws RemoteException;

		void payback(String customOrderId, String orderId, String extr, String paysign, String pext,
				String data) throws RemoteException;

		void queryback(String uid, String token, String exdata, String sign) throws RemoteException;
	}

	private interface Answer {
		void send() throws RemoteException;
	}

	public static OutFace getInstance(Context context) {
		if (instance == null) {
			instance = new OutFace();
		}
		mActivity = (Activity) context;
		return instance;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void outInitLaunch(Activity activity, boolean landscape, CallBackListener listener) {
		print("outInitLaunch", landscape);
		listener.callback(1, false);
	}

	public void callBack(FlyFishSDK sdk, String key) {
		print("callBack", key);
		this.sdk = sdk;
	}

	public void init(String cpid, String gameid, String gamekey, String gamename) {
		print("init", cpid, gameid, gamekey, gamename);
		boolean complete = !empty(cpid) && !empty(gameid) && !empty(gamekey) && !empty(gamename);
		answer(() -> sdk.initback(complete ? "0" : "1"));
	}

	public void login(Activity activity, String text, String key) {
		print("login", text, key);
		String token = UUID.randomUUID().toString();
		answer(() -> sdk.loginback(guest, token, text, sign(guest, token, key)));
	}

	public void pay(Activity activity, String customOrderId, String callBackUrl, String price, String paychannel,
			String desc, String goodsext, String key) {
		print("pay", customOrderId, callBackUrl, price, paychannel, desc, goodsext, key);
		String orderId = UUID.randomUUID().toString();
		answer(() -> sdk.payback(customOrderId, orderId, goodsext, sign(customOrderId, orderId, key), price, "unpaid"));
	}

	public void outInGame(String role) {
		print("outInGame", role);
	}

	public void outLogout(Activity activity) {
		print("outLogout");
	}

	public void outQuit(Activity activity) {
		print("outQuit");
	}

	public void outOnCreate(Activity activity) {
		print("outOnCreate");
	}

	public void outOnStart(Activity activity) {
		print("outOnStart");
	}

	public void outRestart(Activity activity) {
		print("outRestart");
	}

	public void outOnResume(Activity activity) {
		print("outOnResume");
	}

	public void outOnPause(Activity activity) {
		print("outOnPause");
	}

	public void outOnStop(Activity activity) {
		print("outOnStop");
	}

	public void outDestroy(Activity activity) {
		print("outDestroy");
	}

	public void outNewIntent(Activity activity, Intent intent) {
		print("outNewIntent", intent);
	}

	public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		print("outActivityResult", requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		print("onRequestPermissionsResult", requestCode, permissions, grantResults);
	}

	private void print(String call, Object... args) {
		if (debug) {
			System.out.println("SDK <- " + call + " " + Arrays.deepToString(args));
		}
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static String sign(String... parts) {
		return UUID.nameUUIDFromBytes(String.join("|", parts).getBytes()).toString().replace("-", "");
	}

	private static void answer(Answer answer) {
		try {
			answer.send();
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
	}
}
