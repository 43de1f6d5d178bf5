package com.google.firebase.iid;

/** Stand-in for Firebase Instance ID's InstanceIdResult: the app instance's messaging token. */
public interface InstanceIdResult {
    String getToken();
}
