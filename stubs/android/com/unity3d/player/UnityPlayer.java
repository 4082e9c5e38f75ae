// Stand-in for Unity's UnityPlayer (the Unity engine is a host program that is not here):
// UnitySendMessage hands each message to the receiver the host or a test sets.
package com.unity3d.player;

public class UnityPlayer {

    public interface Receiver {
        void onMessage(String gameObject, String method, String message);
    }

    public static Receiver receiver;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        if (receiver != null) {
            receiver.onMessage(gameObject, method, message);
        }
    }
}
