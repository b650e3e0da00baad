/*
 * Callback that receives either a whole list of devices or one device at a time.
 */
package android.rapid.connect;

import java.util.List;

public interface IAvailableDeviceListener {
	void availableDevice(List<ConnectDevice> devices);
	void nextDevice(ConnectDevice d);
}
