// Stand-in for the MZYW game SDK's login listener (a sign-in service that is not rebuilt here).
package zty.sdk.listener;

public interface GameSDKLoginListener {
	void onLoginSucess(String username, int userId, String sign);

	void onLoginCancelled();
}
