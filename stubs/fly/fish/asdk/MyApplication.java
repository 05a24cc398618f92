// Stand-in for the publisher SDK's Application (fly.fish), which is not rebuilt here: it keeps the
// application context that the SDK and the game read.
package fly.fish.asdk;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
