// Stand-in for the MZYW game SDK's exit listener (not rebuilt here): the player leaves the game.
package zty.sdk.listener;

public interface ExitListener {
	void onExit(Object arg);
}
