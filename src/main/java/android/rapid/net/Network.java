/*
 * Contract that turns a Request into a NetworkResponse or throws NetworkException.
 */
package android.rapid.net;

import android.rapid.net.exception.NetworkException;

public interface Network {
    NetworkResponse performRequest(Request<?> request) throws NetworkException;
}
