/*
 * Callback for paged replies: status code, message, parsed result and page count.
 */
package com.garnorix.server;

public interface OnAppParentRequestListener {
    
    void OnAppParentRequest(int code, String message, Object result,int pcount);

}
