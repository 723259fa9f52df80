/*
 * Stand-in for the nend SDK's error codes, which the carried SDK files log: each error has a
 * message, optionally followed by a detail.
 */
package net.nend.support;

enum SdkError {
    ERR_UNEXPECTED("Unexpected error."),
    ERR_INVALID_URL("Invalid url."),
    ERR_HTTP_REQUEST("Failed to http request.");

    private final String message;

    SdkError(String message) {
        this.message = message;
    }

    String getMessage() {
        return message;
    }

    String getMessage(String detail) {
        return message + " " + detail;
    }
}
