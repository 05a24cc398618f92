/*
 * Checks MainActivity only through what it leaves on System.out: the stubs print each SDK call as
 * "SDK <- ", each message to the game as "Unity <- " and each report as "ASDKReport -> ". The stub
 * SDK answers inside the call, so the log already holds every answer a call caused. Each test
 * starts from a freshly launched activity with the launch output already logged, and the id and
 * key are the YOUR_GAME_ID and YOUR_GAME_KEY defaults until SetInitData runs.
 */
package toy.survivor.agamemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Each job as the game runs it: Robolectric starts MainActivity, Unity's calls go through UnityCallSDK. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * All four keys are non-empty, so the stub's init answers "0" and the activity counts as
	 * initialised.
	 */
	private static final String KEYS = "{\"cpid\":\"c1\",\"gameid\":\"g1\",\"gamekey\":\"k1\",\"gamename\":\"n1\"}";
	/**
	 * The pay test shows these fields reaching the SDK in this order, followed by the game key.
	 */
	private static final String ORDER = "{\"customorderid\":\"o1\",\"url\":\"u\",\"sum\":\"600\",\"feepoint\":\"f\","
			+ "\"desc\":\"d\",\"callBackData\":\"x1\"}";

	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private MainActivity activity;

	@Before
	public void launch() {
		// Swapped in before launch so the launch output is captured; autoflush puts each println
		// in the log before out() reads it.
		System.setOut(new PrintStream(log, true));
		activity = UnityHost.launch();
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	private String call(String name, String argument) throws Exception {
		return UnityHost.call(activity, name, argument);
	}

	private String out() {
		return log.toString();
	}

	/**
	 * The -1 limit keeps trailing empty pieces, so "aXbX" split on "X" gives a, b and an empty
	 * piece: 3 - 1 = 2 matches, where the default limit would give 1.
	 */
	private int count(String text) {
		return out().split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	@Test
	public void launchTellsUnityAndReportsInOrder() {
		String out = out();
		int initAGame = out.indexOf("Unity <- SDKCallUnity InitAGame 1\n");
		int launched = out.indexOf("ASDKReport -> 1006000 {\"gameid\":\"YOUR_GAME_ID\"}");
		int created = out.indexOf("ASDKReport -> 1005000 {\"gameid\":\"YOUR_GAME_ID\"}");
		// indexOf gives -1 when a text is absent, so this chain proves all three were printed and
		// fixes their order.
		assertTrue(out, initAGame >= 0 && initAGame < launched && launched < created);
		assertFalse(out.contains("1007000"));
	}

	@Test
	public void setInitDataIsUsedByInitAndReports() throws Exception {
		call("SetInitData", KEYS);
		call("InitSDK", "");
		// The JSON text "null" adds no fields, so the report carries only the game id, expected to
		// be g1 from SetInitData.
		activity.ReportPut(5, "null");
		assertTrue(out(), out().contains("SDK <- init [c1, g1, k1, n1]"));
		assertTrue(out(), out().contains("ASDKReport -> 5 {\"gameid\":\"g1\"}"));
	}

	@Test
	public void initSdkLogsInAndTellsUnity() throws Exception {
		call("InitSDK", "");
		// (?s) lets .* cross line breaks; the =-joined fields are the stub's guest uid, a UUID
		// token, the login text myself and a hex sign.
		assertTrue(out(), out().matches("(?s).*Unity <- SDKCallUnity Loginback guest\\w+=[-\\w]+=myself=\\w+\n.*"));
	}

	@Test
	public void initSucceedsOnlyOnZeroAndOnlyOnce() throws Exception {
		call("SetInitData", "{\"cpid\":\"\",\"gameid\":\"g1\",\"gamekey\":\"k1\",\"gamename\":\"n1\"}");
		call("InitSDK", "");
		// An empty cpid makes the stub's init answer "1", which the activity reports with its
		// failure text instead of logging in.
		assertTrue(out().contains("初始化失败"));
		call("LogoutGame", "");
		// The second init comes from LogoutGame, which starts init instead of logging out while
		// the activity is not initialised.
		assertEquals(2, count("SDK <- init "));
		assertFalse(out().contains("Loginback") || out().contains("outLogout"));

		call("SetInitData", KEYS);
		call("InitSDK", "");
		call("InitSDK", "");
		// Once init has succeeded, a further InitSDK adds no init and no second Loginback.
		assertEquals(3, count("SDK <- init "));
		assertEquals(1, count("Unity <- SDKCallUnity Loginback "));
	}

	@Test
	public void setIsinitOnlyTrueSetsTheFlag() throws Exception {
		call("SetIsinit", "true");
		call("LogoutGame", "");
		assertEquals(1, count("SDK <- outLogout"));
		// Matching is exact: "TRUE" clears the flag, so this LogoutGame starts init instead,
		// leaving one outLogout and giving the single init.
		call("SetIsinit", "TRUE");
		call("LogoutGame", "");
		assertEquals(1, count("SDK <- outLogout"));
		assertEquals(1, count("SDK <- init "));
	}

	@Test
	public void loginAGameHandsTheRoleToTheSdk() throws Exception {
		call("LoginAGame", "{\"roleid\":\"r1\"}");
		assertTrue(out(), out().contains("SDK <- outInGame [{\"roleid\":\"r1\"}]"));
	}

	@Test
	public void payAnswersUnityWithTheSdksUnpaidAnswer() throws Exception {
		call("InitSDK", "");
		call("pay", ORDER);
		assertTrue(out(), out().contains("SDK <- pay [o1, u, 600, f, d, x1, YOUR_GAME_KEY]"));
		// The Payback text joins the stub's answer with "=": o1, the SDK's order id, callBackData,
		// sign, sum and the stub's fixed unpaid.
		assertTrue(out(), out().matches("(?s).*Unity <- SDKCallUnity Payback o1=[-\\w]+=x1=\\w+=600=unpaid\n.*"));
	}

	@Test
	public void payBeforeInitStartsInitAndPaysAtMostOncePerThreeSeconds() throws Exception {
		call("pay", ORDER);
		assertEquals(1, count("SDK <- init "));
		assertFalse(out().contains("SDK <- pay"));
		call("pay", ORDER);
		// Blocked by the three-second window, which the first call opened although it only started
		// init.
		assertFalse(out().contains("SDK <- pay"));
		// 3001 is one more than three seconds in milliseconds, so the next pay falls outside the
		// window.
		activity.lastClickTime -= 3001;
		call("pay", ORDER);
		assertEquals(1, count("Unity <- SDKCallUnity Payback o1="));
	}

	@Test
	public void logoutGameStartsInitUntilInitialisedThenLogsOut() throws Exception {
		call("LogoutGame", "");
		assertEquals(1, count("SDK <- init "));
		assertFalse(out().contains("outLogout"));
		call("LogoutGame", "");
		assertEquals(1, count("SDK <- outLogout"));
	}

	@Test
	public void quitAndBack() throws Exception {
		call("QuitAGame", "");
		assertEquals(1, count("SDK <- outQuit"));
		activity.onBackPressed();
		// Both the direct call and the one routed from Unity show a dialog, hence two shown
		// dialogs below.
		call("onBackPressed", "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button must only close the dialog; idling the main looper runs whatever the
		// click posted before the checks.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(1, count("SDK <- outQuit"));
		assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void lifecycleCallsReachTheSdk() throws Exception {
		for (String name : new String[] {"Create", "OnStart", "Restart", "Resume", "Pause", "Stop", "Destroy"}) {
			call(name, "");
		}
		activity.NewIntent(new Intent("n"));
		activity.ActivityResult(1, 2, null);
		activity.RequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
		// Each text is the stub's print form, the name then Arrays.deepToString of the arguments
		// without the activity; the trailing newline anchors the match.
		for (String sdk : new String[] {"outOnCreate []", "outOnStart []", "outRestart []", "outOnResume []",
				"outOnPause []", "outOnStop []", "outDestroy []", "outNewIntent [Intent { act=n }]",
				"outActivityResult [1, 2, null]", "onRequestPermissionsResult [3, [p], [0]]"}) {
			assertTrue(out(), out().contains("SDK <- " + sdk + "\n"));
		}
	}

	@Test
	public void reportDataSendsDeviceInfoWithNullForEmptyParts() throws Exception {
		String device = Build.MODEL + "=" + Build.VERSION.RELEASE;
		call("ReportData", "");
		// Fields are model=release=operator=device id=Android id, each empty one written as null.
		assertTrue(out(), out().contains("CommonBack ReportData=" + device + "=null=null=null\n"));

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperatorName("op");
		call("ReportData", "");
		// With no device id, the Android id fills that field too.
		assertTrue(out(), out().contains("CommonBack ReportData=" + device + "=op=aid=aid\n"));
		shadowOf(tm).setDeviceId("imei");
		call("ReportData", "");
		assertTrue(out(), out().contains("CommonBack ReportData=" + device + "=op=imei=aid\n"));
		// Without the phone-state permission the device id read is refused, and the Android id is
		// used again.
		shadowOf(tm).setReadPhoneStatePermission(false);
		call("ReportData", "");
		assertTrue(out(), out().contains("CommonBack ReportData=" + device + "=op=aid=aid\n"));
	}

	@Test
	public void reportPutMergesTheJsonOverTheGameid() {
		activity.ReportPut(7, "{\"gameid\":\"g2\",\"level\":3}");
		// Cut at this report so the launch reports, which carry YOUR_GAME_ID, cannot touch the
		// checks.
		String report = out().substring(out().indexOf("ASDKReport -> 7 "));
		assertTrue(report, report.contains("\"gameid\":\"g2\"") && report.contains("\"level\":3"));
		assertFalse(report.contains("YOUR_GAME_ID"));
	}

	@Test
	public void querybackReachesUnity() throws Exception {
		activity.callback.queryback("u", "t", "e", "s");
		assertTrue(out(), out().contains("Unity <- SDKCallUnity Queryback u=t=e=s\n"));
	}

	@Test
	public void unityCallSdkIgnoresUnknownNamesAndAlwaysAnswersNull() throws Exception {
		// Drops the launch output so "<-" below can only come from these calls.
		log.reset();
		// The answer is the string "null" here and for ReportData, whose result is printed as
		// CommonBack instead.
		assertEquals("null", call("Unknown", "x"));
		assertFalse(out().contains("<-"));
		assertEquals("null", call("ReportData", ""));
		assertTrue(out().contains("CommonBack"));
	}
}
