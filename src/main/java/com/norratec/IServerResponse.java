/*
 * Receives a request's outcome: the response code, the server's message and the raw reply text.
 */
package com.norratec;

interface IServerResponse {
    void onSuccess(int responseCode, String message, String response);

    void onFailure(int responseCode, String message, String response);
}
