package com.zentatec.ngx.routing;

/**
 * The answer of a route calculated in the server's format.
 */
public class SKRouteJsonAnswer {
}
