package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's LineApiResponseCode (not the real library): how a login ended. */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, NETWORK_ERROR, SERVER_ERROR, AUTHENTICATION_AGENT_ERROR, INTERNAL_ERROR
}
