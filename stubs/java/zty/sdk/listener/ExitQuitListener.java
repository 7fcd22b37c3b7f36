// Stand-in for the MZYW game SDK's listener for closing its exit panel (not rebuilt here).
package zty.sdk.listener;

public interface ExitQuitListener {
	void onExitQuit(Object arg);
}
