/*
 * Mutable holder pairing a device handle with its name, status text, status code and connected
 * flag.
 */
package android.rapid.connect;

public class ConnectDevice<T> {
	public T device;
	public String deviceName = "";
	public String deviceStatus = "Unknown";
	public int status = -1;
	public boolean connected = false;
}
