// Stand-in for the Unity engine's UnityPlayer: keeps and prints the messages sent to the game.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The text of every message sent to the game, oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Sends a message to the method of a game object.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        // Nothing receives it; only recorded here.
        messages.add(message);
        System.out.println(object + "." + method + ": " + message);
    }
}
