// Stand-in for the publisher SDK's flow-report client (fly.fish), which is not rebuilt here: instead of
// sending a report to the server it prints the type and the data it would send.
package fly.fish.report;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class ASDKReport {

	private static final ASDKReport instance = new ASDKReport();

	public static ASDKReport getInstance() {
		return instance;
	}

	public void startReportCommon(Context context, int type, Map<String, Object> data) {
		System.out.println("ASDKReport -> " + type + " " + JSON.toJSONString(data));
	}
}
