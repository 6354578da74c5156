/*
 * Receives the outcome of one HTTP call: the status code (or -1 for a local failure), the body
 * text, the OkHttp response (null for a local failure), and whether it came from a cache.
 */
package callback;

import okhttp3.Response;

public interface HttpCallback {
    void parse(int code, String body, Response response, boolean fromCache);
}
