/*
 * Stand-in for the Urovo handheld's scanner SDK class android.device.ScanManager (a device: the
 * laser scanner). It keeps the members LoginActivity calls and the state they set; no scanner exists
 * here, so scans reach the screens as typed text plus Enter, as in the SDK's keyboard output mode.
 */
package android.device;

public class ScanManager {
    private boolean opened;

    public boolean openScanner() {
        opened = true;
        return true;
    }

    /** 0: broadcast, 1: keyboard (text box) output */
    public boolean switchOutputMode(int mode) {
        if (!opened) {
            return false;
        }
        return mode == 0 || mode == 1;
    }
}
