/*
 * Connects a Unity game to the OutFace SDK. Creating the activity launches the SDK and registers
 * callbacks, and after that Unity drives it by command name through UnityCallSDK, which runs the
 * init, login, pay, logout, quit and lifecycle methods. Results go back to Unity as
 * UnitySendMessage calls on the "SDKCallUnity" object, mostly as fields joined by "=". The isinit
 * flag gates pay and logout, which call InitSDK instead while it is false. SetInitData must run
 * before InitSDK so that init gets the credentials Unity supplied.
 */
package toy.survivor.agamemod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;
import fly.fish.asdk.MyApplication;
import fly.fish.report.ASDKReport;
import fly.fish.tools.OthPhone;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
	
	private OutFace mOutface;

	/**
	 * These are the defaults until SetInitData overwrites all four; init, pay and login read
	 * whatever value is current when they are called.
	 */
	private String cpid="YOUR_CP_ID";			 //从控制台获取
	private String gameid="YOUR_GAME_ID";		 //从控制台获取
	private String gamekey="YOUR_GAME_KEY";		 //从控制台获取
	private String gamename="wjxcz";		 //从控制台获取

	/**
	 * While this is false, as it starts out, the back key shows a confirm dialog instead of
	 * handing the exit straight to the SDK.
	 */
	private boolean hasExitBox;
	
	/**
	 * Only the success branch of initback and SetIsinit assign this; pay and LogoutGame check it
	 * before they talk to the SDK.
	 */
	private boolean isinit = false;			//判断是否初始化
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("测试 创建 ----> ");
		super.onCreate(savedInstanceState);
		
		InitGameSDK();				
	}

	@Override
	protected void onStop() {
		System.out.println("测试 销毁 ----> ");
		super.onStop();
		
	}
	
	private void InitGameSDK(){
		mOutface=OutFace.getInstance(this);

		mOutface.setDebug(true);
		// Unity gets the launch flag as text. A flag of 1 is reported as event 1006000 and any
		// other value as 1007000.
		mOutface.outInitLaunch(this, false, new CallBackListener() {
				@Override
				public void callback(int flag, boolean exists) {
					// 初始化启动回调
					UnityPlayer.UnitySendMessage("SDKCallUnity", "InitAGame", String.valueOf(flag));
					if(flag == 1) {
						ReportPut(1006000,"null");
					} else {
						ReportPut(1007000,"null");
					}
				}
		});

		// gamekey is read here, during onCreate, so the SDK gets the value the field holds at
		// creation time.
		mOutface.callBack(callback,gamekey);
		mOutface.outOnCreate(this);
		ReportPut(1005000,"null");

	}
	
	@Override
	public void onBackPressed() {
		
		if (hasExitBox) {
			mOutface.outQuit(this);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您确定退出游戏吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After quitting and finishing, System.exit(0) ends the whole process,
							// so the Unity player goes down with it.
							dialog.dismiss();
							mOutface.outQuit(MainActivity.this);
							MainActivity.this.finish();
							System.exit(0);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	
	public void InitSDK() {
		System.out.println("InitSDK初始化");
		System.out.println(isinit);
		// Init is skipped once isinit is true. The flag only turns true later, inside initback, so
		// each call made before that callback arrives calls init again.
		if(isinit == false){
			mOutface.init(cpid, gameid, gamekey, gamename);
			System.out.println("SDK初始化完成");
		}
		
	}
	
	/**
	 * 角色帐户登录
	 */
	public void LoginAGame(String role) {
		System.out.println("游戏角色登录");
		mOutface.outInGame(role);
	}
	
	/**
	 * 退出游戏
	 */
	public void QuitAGame() {
		mOutface.outQuit(this);
		System.out.println("退出游戏");
	}
	
	/**
	 * 注销
	 */
	public void LogoutGame() {
		// Before init has succeeded, a logout request starts init instead, and the logout is not
		// retried afterwards.
		if (isinit == true) {
			mOutface.outLogout(this);
			System.out.println("注销");
		} else {
			InitSDK();
		}
		
	}
	
	/**
	 * 生命周期 onCreate
	 */
	public void Create() {
		// Each lifecycle method only forwards to the matching OutFace hook. The activity's own
		// onStop does not forward, so Unity has to call these at the right moments.
		mOutface.outOnCreate(this);
		System.out.println("生命周期OnCreate");
	}
	
	/**
	 * 生命周期 onStart
	 */
	public void OnStart() {
		mOutface.outOnStart(this);
		System.out.println("生命周期OnStart");
	}
	
	/**
	 * 生命周期 Restart
	 */
	public void Restart() {
		mOutface.outRestart(this);
		System.out.println("生命周期Restart");
	}
	
	/**
	 * 生命周期 Resume
	 */
	public void Resume() {
		mOutface.outOnResume(this);
		System.out.println("生命周期Resume");
	}
	
	/**
	 * 生命周期 Pause
	 */
	public void Pause() {
		mOutface.outOnPause(this);
		System.out.println("生命周期Pause");
	}
	
	/**
	 * 生命周期 Stop
	 */
	public void Stop() {
		mOutface.outOnStop(this);
		System.out.println("生命周期Stop");
	}
	
	/**
	 * 生命周期 Destroy
	 */
	public void Destroy() {
		mOutface.outDestroy(this);
		System.out.println("生命周期Destroy");
	}

	/**
	 * 生命周期 NewIntent
	 */
	public void NewIntent(Intent intent) {
		mOutface.outNewIntent(this, intent);
		System.out.println("生命周期NewIntent");
	}

	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		mOutface.outActivityResult(this, requestCode, resultCode, data);
		System.out.println("生命周期ActivityResult");
	}

	public void RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		mOutface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		System.out.println("生命周期RequestPermissionsResult");
	}

	public void SetInitData(String msg) {
		// The message must be a JSON object with cpid, gameid, gamekey and gamename. A missing key
		// makes get return null, and toString then throws NullPointerException.
		Map<String,Object> data = (Map<String, Object>) JSON.parse(msg);
		cpid = data.get("cpid").toString();
		gameid = data.get("gameid").toString();
		gamekey = data.get("gamekey").toString();
		gamename = data.get("gamename").toString();
	}
	
	/**
	 * 支付方法
	 */
	public void pay(String msg) {
		
		System.out.println("按下调用");
		// Calls inside the 3000 ms debounce window are dropped without any message to Unity.
		if(isValidHits()){
			if (isinit == true) {
				//获取参数信息
				Map<String,Object> data = (Map<String, Object>) JSON.parse(msg);
				// Unity's key names differ from the SDK argument names: "sum" becomes feepoint,
				// "feepoint" becomes paychannel, and "callBackData" becomes goodsext.
				String customOrderId = data.get("customorderid").toString();
				String callBackUrl = data.get("url").toString();
				String feepoint = data.get("sum").toString();
				String paychannel = data.get("feepoint").toString();
				String goodsdesc= data.get("desc").toString();
				String goodsext = data.get("callBackData").toString();
				mOutface.pay(this, customOrderId, callBackUrl, feepoint, paychannel, goodsdesc, goodsext,gamekey);
				System.out.println("调用支付完成");
			} else {
				InitSDK();
			}
		}
		
	}
	/**
	 * 获取设备信息
	 */
	public void ReportData() {
		System.out.println("获取设备信息");
		String model = Build.MODEL;
		String sdk = Build.VERSION.RELEASE;
		String deviceId = getIMEI();
		String operatorName = getNetWorkOperatorName();
		String android_id = Settings.Secure.getString(MyApplication.context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				
		// An empty or null value becomes the text "null", so Unity always receives exactly five
		// fields.
		if (model == null || model.equals("")) model = "null";
		if (sdk == null || sdk.equals("")) sdk = "null";
		if (deviceId == null || deviceId.equals("")) deviceId = "null";
		if (operatorName == null || operatorName.equals("")) operatorName = "null";
		if (android_id == null || android_id.equals("")) android_id = "null";			
		
		// The order is model, OS release, operator, device id, then Android ID. The device id may
		// repeat the Android ID because of the fallback in getIMEI. A "=" inside any value would
		// shift the fields Unity splits out.
		String returnData = model+"="+sdk+"="+operatorName+"="+deviceId+"="+android_id;				
		
		UnityPlayer.UnitySendMessage("SDKCallUnity", 
				 "CommonBack", "ReportData="+returnData);
	}
	
	//获取运营商名称
	public String getNetWorkOperatorName() {	
		// This reads the activity held by OutFace, not this instance, so OutFace must already hold
		// one.
		Context context = OutFace.mActivity;
		String operatorName = "null";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			try {
				// If the lookup throws, the method returns the "null" text it started with.
				operatorName = telephonyManager.getNetworkOperatorName();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return operatorName;
	}
	
	//获取IMEI，取不到时使用ANDROID_ID
	public String getIMEI(){
		String imei = null;
		Activity activity = OutFace.mActivity;
		
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null){
			try {
				// Without phone-state permission this can throw SecurityException. That case, and
				// an empty result, both fall back to the Android ID.
				imei = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			
			if(TextUtils.isEmpty(imei))
				imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);				
		}else{
			imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
			
		return imei;
	}	 
	 
	 
	 private final static long MIN_CLICK_DELAY_TIME = 3000;
	 protected long lastClickTime;


	/**
	 * Returns true and records the time only when more than 3000 ms have passed since the last
	 * accepted call; rejected calls leave lastClickTime unchanged. Since lastClickTime starts at
	 * 0, the first call passes. Example: after a call accepted at t=10000, a call at 12999 gives
	 * elapsed 2999 and returns false, while one at 13001 returns true.
	 */
	protected boolean isValidHits() {
	        long currentTime = System.currentTimeMillis();
	        long elapsed = currentTime - lastClickTime;
	        if (elapsed > MIN_CLICK_DELAY_TIME) {
	            lastClickTime = currentTime;
	            return true;
	        }
	        return false;
	    } 
	
	/**
	 * The name must match exactly. The ifs are independent, but no two names are equal, so at most
	 * one branch runs, and an unknown name does nothing. The return value is always the text
	 * "null".
	 */
	private String UnityCallSDK(String name,String argument){
		System.out.println("SDK收到Uintiy调用方法:"+name+"  信息:"+argument);
		if(name.equals("LoginAGame")){
			LoginAGame(argument);
		}
		
		if(name.equals("pay")){
			pay(argument);
		}
		
		if(name.equals("InitSDK")){
			System.out.println("进入InitSDK");
			InitSDK();
		}
		
		if(name.equals("QuitAGame")){
			QuitAGame();
		}
		
		if(name.equals("LogoutGame")){
			LogoutGame();
		}
		
		if(name.equals("Create")){
			Create();
		}
		
		if(name.equals("OnStart")){
			OnStart();
		}
		
		if(name.equals("Restart")){
			Restart();
		}
		
		if(name.equals("Resume")){
			Resume();
		}
		
		if(name.equals("Pause")){
			Pause();
		}
		
		if(name.equals("Stop")){
			Stop();
		}
		
		if(name.equals("Destroy")){
			Destroy();
		}
		
		if(name.equals("SetInitData")){
			SetInitData(argument);
		}
		
		if(name.equals("ReportData")){
			ReportData();
		}
		
		if(name.equals("onBackPressed")){
			onBackPressed();
		}
		
		if(name.equals("SetIsinit")) {
			SetIsinit(argument);
		}
		
		System.out.println("UnityCallSDK运行到结尾");
			
		return "null";
	}
	
	public void SetIsinit(String value) {
		// Only the exact lowercase "true" sets the flag. Any other text, including "True", clears
		// it.
		if(value.equals("true")) {
			isinit = true;
		} else {
			isinit = false;
		}
	}
	
	/**
	 * SDK回调接口
	 */
	public OutFace.FlyFishSDK callback = new OutFace.FlyFishSDK() {
		/**
		 * 初始化support回调
		 */
		@Override
		public void initback(String data) throws RemoteException {
			System.out.println("initback ----> " + data);
			// The text "0" means success: the flag is set and login starts right away. Any other
			// value is only logged, so isinit stays as it was.
			if("0".equals(data)){				
				isinit = true;
				mOutface.login(MainActivity.this, "myself",gamekey);	
				
				String phoneNumber = OthPhone.ForAsdkGetnum();
				System.out.println("othphone   maniact 000" +  phoneNumber);
				
			}else{
				System.out.println("初始化失败");
			}		
		}
		
		/**
		 * 用户登录support回调
		 */
		@Override
		public void loginback(String uid, String token, String exdata,
				String sign) throws RemoteException {
			// Four login fields go to Unity's Loginback joined by "=", in this order.
			String temp = uid+"="+token+"="+exdata+"="+sign;
			System.out.println("loginback ----> " + temp);
			
			UnityPlayer.UnitySendMessage("SDKCallUnity", 
					 "Loginback", temp);
		}
		
		/**
		 * 支付support回调
		 */
		@Override
		public void payback(String customOrderId, String orderId,
				String extr, String paysign, String pext, String data)
				throws RemoteException {
			
			// Six payment fields go to Unity's Payback, joined by "=" in parameter order.
			String temp = customOrderId+"="+orderId+"="+extr+"="+paysign+"="+pext+"="+data;
			System.out.println("payback ----> " + temp);
			
			UnityPlayer.UnitySendMessage("SDKCallUnity", 
					 "Payback", temp);
		}

		/**
		 * 查询订单回调
		 */
		@Override
		public void queryback(String uid, String token, String exdata,
				String sign) throws RemoteException {
			// This has the same four-field shape as loginback but is sent to Queryback.
			String temp = uid+"="+token+"="+exdata+"="+sign;
					
			System.out.println("queryback ----> " + temp);
			
			UnityPlayer.UnitySendMessage("SDKCallUnity", 
					 "Queryback", temp);
		}
	};

	
	/**
	 * 流水上报
	 */
	public void ReportPut(int type,String msg){
		System.out.println("消息上报:"+type+"  信息:"+msg);
		
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("gameid", gameid);
		// The text "null" means there are no extra fields. Otherwise msg must be a JSON object
		// whose entries are merged in after gameid, so a "gameid" key in msg replaces it. Example:
		// {"level":5} reports gameid and level.
		if(!msg.equals("null")){
			Map<String,Object> fields = (Map<String, Object>) JSON.parse(msg);
			for (Map.Entry<String, Object> entry : fields.entrySet()) {
			    data.put(entry.getKey(), entry.getValue());		    
			}
			
		}

		ASDKReport.getInstance().startReportCommon(this, type, data);
	}

	
	
	
}
