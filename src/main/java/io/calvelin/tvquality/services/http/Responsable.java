/*
 * Callback through which VolleyService returns a response body together with the caller's request
 * type, or signals a failure.
 */
package io.calvelin.tvquality.services.http;

public interface Responsable {
    void onSuccessResponse(String response, int requestType);
    void onErrorResponse();
}
