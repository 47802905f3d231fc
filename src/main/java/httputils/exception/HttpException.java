package httputils.exception;

/**
 * Failure of a request: the server's msg, or the reason a transport or parse step failed.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
