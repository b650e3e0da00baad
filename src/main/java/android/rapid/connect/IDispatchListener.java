/*
 * Callback for received bytes with their count, and for lost or failed connections.
 */
package android.rapid.connect;

public interface IDispatchListener {
	void recv(int size, byte[] data);
	void connectionLost();
	void connectionFailed();
}
