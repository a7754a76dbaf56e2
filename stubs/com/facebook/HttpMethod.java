// Stand-in for the Facebook Android SDK, not the real SDK: the HTTP method of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
