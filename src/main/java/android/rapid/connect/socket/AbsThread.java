/*
 * Thread base whose final run only delegates to execute; subclasses also supply cancel and share
 * port 12589.
 */
package android.rapid.connect.socket;

public abstract class AbsThread extends Thread {
	protected final int mServerPort = 12589;

	@Override
	public final void run() {
		execute();
	}

	public abstract void execute();

	public abstract void cancel();
}
