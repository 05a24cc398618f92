// Stand-in for the publisher SDK's launch listener (fly.fish), which is not rebuilt here.
package fly.fish.aidl;

public interface CallBackListener {

	void callback(int flag, boolean exists);
}
