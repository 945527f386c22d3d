/*
 * Reads the calls file (example/calls.txt unless -Dcalls names another) one line at a time,
 * skipping blank lines and lines that start with #. A line starting with push hands a Bundle of
 * key=value words to a newly set-up ApxUnityPushIntentService. Any other line is matched to a
 * public bridge method by its name and its number of arguments, and then invoked. After each line
 * the main looper is idled, so the SDK's posted work and the messages it prints appear before the
 * next line is echoed. Nothing here calls init, so the calls file has to do that itself.
 */
package com.melrerel.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the hosts under Robolectric: Unity calls the bridge by name and GCM hands it pushes, a line
 * of the calls file each. Run with: mvn -q test -Dtest=UnityHostExample -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        MelrerelUnityBridge bridge = new MelrerelUnityBridge();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // A blank line trims to "" and splits to [""], which the isEmpty check below skips.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("push")) {
                Bundle data = new Bundle();
                // Words from index 2 are key=value pairs, split at the first "=" only: p=a=b
                // stores "a=b" under p, and a bare p stores "".
                for (int i = 2; i < words.length; i++) {
                    String[] pair = words[i].split("=", 2);
                    data.putString(pair[0], pair.length > 1 ? pair[1] : "");
                }
                Robolectric.setupService(ApxUnityPushIntentService.class).onMessageReceived(words[1], data);
            } else {
                call(bridge, words);
            }
            // Idling after every line runs the posted SDK work, so its output follows the line
            // that caused it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void call(MelrerelUnityBridge bridge, String[] words) throws Exception {
        // Only the name and the number of parameters are matched. Static methods such as nativeLog
        // match too, and invoke ignores the bridge for them.
        for (Method method : MelrerelUnityBridge.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words[i + 1];
                    // boolean, long and float parameters are parsed from the word; every other
                    // parameter gets the word as it is. Boolean.parseBoolean gives false for
                    // anything but "true" (in any case), and a bad number throws and ends the run.
                    args[i] = types[i] == boolean.class ? Boolean.parseBoolean(word)
                            : types[i] == long.class ? Long.parseLong(word)
                            : types[i] == float.class ? Float.parseFloat(word) : word;
                }
                Object result = method.invoke(bridge, args);
                // Void methods print nothing; a method that returns null prints "= null".
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        // Reached only when nothing matched; the line is skipped and the run goes on.
        System.out.println("no method " + words[0] + " with " + (words.length - 1) + " parameters");
    }
}
