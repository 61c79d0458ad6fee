/*
 * Callback receiving raw reply text, which AppServer then parses as a JSON envelope.
 */
package com.garnorix.server;

public interface OnRequestFinishedListener {

    void onRequestFinished(String jsonStr);

}
