/*
 * Names the three methods a request can be sent with.
 */
package httputils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT
    }
}
