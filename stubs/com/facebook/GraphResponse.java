package com.facebook;

/** Stand-in for the Facebook SDK's GraphResponse (not the real library): its callers read nothing from it. */
public class GraphResponse {
    GraphResponse() {
    }
}
