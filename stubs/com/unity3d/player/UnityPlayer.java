package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (not the real engine): UnitySendMessage prints each
 * message to System.out and records it in {@link #messages}, where tests and the example read it.
 */
public final class UnityPlayer {
    /** Every message sent, oldest first, each {gameObject, methodName, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + " " + message);
        messages.add(new String[]{gameObject, methodName, message});
    }
}
