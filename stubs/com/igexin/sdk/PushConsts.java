// Stands in for the Getui push SDK's constants: the broadcast by which the push service hands a
// received message to the app's receiver, and the extras it carries.
package com.igexin.sdk;

public class PushConsts {
    public static final String ACTION_RECEIVE_MESSAGE = "com.igexin.sdk.action.RECEIVE_MESSAGE";
    public static final String KEY_MESSAGE_ID = "messageid";
    public static final String KEY_PAYLOAD = "payload";
}
