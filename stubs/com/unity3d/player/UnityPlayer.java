// Stand-in for the Unity engine, the host that loads this plug-in; a Unity project brings the real one.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    /**
     * Null here until a caller assigns it; in Unity the player sets it to its running activity.
     */
    public static Activity currentActivity;

    /**
     * Prints what would reach the game: gameObjectName.methodName(message)
     */
    public static void UnitySendMessage(String gameObjectName, String methodName, String message) {
        System.out.println(gameObjectName + "." + methodName + "(" + message + ")");
    }
}
