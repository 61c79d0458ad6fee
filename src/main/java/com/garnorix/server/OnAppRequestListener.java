/*
 * Callback through which AppServer delivers status code, message, and a parsed or raw result.
 */
package com.garnorix.server;

public interface OnAppRequestListener {
    
    void onAppRequest(int code, String message, Object result);
    
}
