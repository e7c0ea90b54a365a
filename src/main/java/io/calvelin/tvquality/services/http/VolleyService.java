/*
 * Sends string GET requests through Volley and reports each result to the one Responsable given at
 * construction. The requestType passed to get is echoed back with the body, so a single callback
 * can tell its requests apart.
 */
package io.calvelin.tvquality.services.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class VolleyService {
    // One queue, and so one set of worker threads, serves every call of this service.
    private RequestQueue que;
    private Responsable respCallback;
    private Context context;

    public VolleyService(Responsable respCallback, Context context) {
        this.respCallback = respCallback;
        this.context = context;
    }

    public void get(String url, JSONObject params, final int requestType){

        try {

            // The queue is created on the first call and reused afterwards.
            if (que == null) {
                que = Volley.newRequestQueue(context);
            }
            // Volley delivers both listeners on the main thread, so Responsable implementations
            // can update views directly.
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    respCallback.onSuccessResponse(response, requestType);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    respCallback.onErrorResponse();
                }
            });

            que.add(request);

        }catch (Exception e){
            // An exception while building or queueing is only printed, and then neither callback
            // fires.
            e.printStackTrace();
        }

    }
}
