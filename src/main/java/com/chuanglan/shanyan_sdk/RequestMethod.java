/*
 * HTTP verbs a request can use; only GET and POST exist.
 */
package com.chuanglan.shanyan_sdk;

public enum RequestMethod {
    GET, POST
}
