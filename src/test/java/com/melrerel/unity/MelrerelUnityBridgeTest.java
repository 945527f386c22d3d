/*
 * Robolectric tests drive MelrerelUnityBridge over the stub SDK and check its effects in two ways:
 * the messages it passes to the game, read from its log lines under the tag MelrerelUnityBridge,
 * and the state the stubs keep in the SDK's shared preferences. The stubs post every SDK call to
 * the main looper, so no answer arrives until the looper is idled. sent() idles, collects the
 * message lines and clears the log, so each call returns only what arrived since the one before.
 * Every test starts from initBridge, which registers the bridge and then discards the log that
 * init wrote.
 */
package com.melrerel.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MelrerelUnityBridgeTest {

    /**
     * Prefix of each bridge log line that carries a message to the game; sent() keeps only the
     * lines that start with it and cuts it off.
     */
    private static final String SENT = "Invoking unity method ";

    private MelrerelUnityBridge bridge;

    @Before
    public void initBridge() {
        // Set first, because nothing else gives the stub UnityPlayer an activity and it stays null
        // otherwise.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new MelrerelUnityBridge();
        // Both keys are non-empty, so the registration can succeed and keep "sdk-key" as the app
        // id that initRegistersTheAppAndReportsActivation checks.
        bridge.init("Game", "sdk-key", "secret", false);
        // Registration is posted to the main looper, so it has not run until the looper is idled
        // here.
        idle();
        // Drops the lines that init logged, so the first sent() of a test returns only that test's
        // messages.
        ShadowLog.clear();
    }

    private static void idle() {
        // Runs every task posted to the paused main looper, including tasks that those tasks post
        // in turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the game since the last call, as "Method with payload: message". */
    private static List<String> sent() {
        // Idling first lets the queued SDK callbacks, and the messages they cause, run before the
        // log is read.
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MelrerelUnityBridge")) {
            if (item.msg.startsWith(SENT)) {
                messages.add(item.msg.substring(SENT.length()));
            }
        }
        // Clearing means a later sent() returns only newer messages; tests call sent() once just
        // to throw away setup output.
        ShadowLog.clear();
        return messages;
    }

    private static boolean appActive() {
        // The default of false makes a missing flag count as inactive.
        return MelrerelManager.getSharedPreferences().getBoolean(Melrerel.APP_ACTIVE, false);
    }

    @Test
    public void initRegistersTheAppAndReportsActivation() {
        assertEquals("sdk-key", bridge.getMelrerelAppID());
        assertTrue(appActive());
    }

    @Test
    public void lifecycleReportsDeactivationAndActivation() {
        // Neither assertion idles the looper, so the active flag has to change at once when the
        // lifecycle is reported.
        bridge.reportDeactivation();
        assertFalse(appActive());
        bridge.reportActivation();
        assertTrue(appActive());
    }

    private static void receivePush(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        // Each push gets a newly set-up service; "sender" is passed as the from argument.
        Robolectric.setupService(ApxUnityPushIntentService.class).onMessageReceived("sender", data);
    }

    @Test
    public void pushIsReadOnceThenEmpty() {
        receivePush("p", "Welcome");
        assertEquals("{\"p\":\"Welcome\"}", bridge.getLastPushPayload());
        // The first read takes the payload, so the second read finds nothing and gives "".
        assertEquals("", bridge.getLastPushPayload());
    }

    @Test
    public void richPushValueIsStoredUnderP() {
        // A value under the key apbcd still comes back under "p", just as a plain "p" push does.
        receivePush("apbcd", "rich");
        assertEquals("{\"p\":\"rich\"}", bridge.getLastPushPayload());
    }

    @Test
    public void optOutDisablesPush() {
        // Push counts as enabled before any opt-out because the stub reads the flag with a default
        // of true.
        assertTrue(bridge.isPushEnabled());
        bridge.optOut(true);
        // The opt-out answer is posted, so it shows up only once sent() idles; the stored flag is
        // checked after that for the same reason.
        assertEquals(Arrays.asList("OnPushOptOut with payload: true"), sent());
        assertFalse(bridge.isPushEnabled());
    }

    @Test
    public void aliasIsSetGotAndRemoved() {
        bridge.setAlias("hero");
        bridge.getAlias();
        bridge.removeAlias();
        // After the alias is removed, the getter gives an empty payload, which is the stub's
        // default when no alias is stored.
        bridge.getAlias();
        assertEquals(Arrays.asList("OnSetAlias with payload: true", "OnGetAlias with payload: hero",
                "OnRemoveAlias with payload: true", "OnGetAlias with payload: "), sent());
    }

    @Test
    public void deviceTagsAreSetGotAndRemovedToAnEmptyList() {
        bridge.setDeviceTags("a,b");
        bridge.getDeviceTags();
        bridge.removeDeviceTags("a");
        bridge.getDeviceTags();
        bridge.removeDeviceTags("b");
        bridge.getDeviceTags();
        // Traced: a,b are stored in the order given; removing a leaves [b]; removing b leaves an
        // empty array rather than no payload.
        assertEquals(Arrays.asList("OnSetDeviceTags with payload: true",
                "OnGetDeviceTags with payload: {\"tags\":[\"a\",\"b\"]}",
                "OnRemoveDeviceTags with payload: true",
                "OnGetDeviceTags with payload: {\"tags\":[\"b\"]}",
                "OnRemoveDeviceTags with payload: true",
                "OnGetDeviceTags with payload: {\"tags\":[]}"), sent());
    }

    @Test
    public void appTagsKeepEveryTagGivenToTheDevice() {
        bridge.setDeviceTags("a");
        // Removing a tag from the device does not remove it from the app's tags; the sent() after
        // this discards the set and remove answers.
        bridge.removeDeviceTags("a");
        sent();
        bridge.getAppTags();
        assertEquals(Arrays.asList("OnGetAppTags with payload: {\"app_tags\":[\"a\"]}"), sent());
    }

    @Test
    public void setDeviceTagsDropsBlanksAndTakesBareAndQuotedTags() {
        // Spaces inside a tag are dropped as well as around it, and quotes are stripped: " my tag
        // " becomes mytag and "x" becomes x.
        bridge.setDeviceTags(" my tag , \"x\" ");
        sent();
        bridge.getDeviceTags();
        assertEquals(Arrays.asList("OnGetDeviceTags with payload: {\"tags\":[\"mytag\",\"x\"]}"), sent());
    }

    @Test
    public void customFieldsAreSetAndGotBack() {
        // Each value comes back as text: 12L reads 12 and 1.5f reads 1.5. A field that was never
        // set gives an empty payload.
        bridge.setLongField("level", 12L);
        bridge.setFloatField("speed", 1.5f);
        bridge.setStringField("name", "hero");
        bridge.getCustomField("level");
        bridge.getCustomField("speed");
        bridge.getCustomField("name");
        bridge.getCustomField("missing");
        assertEquals(Arrays.asList("OnSetCustomField with payload: true", "OnSetCustomField with payload: true",
                "OnSetCustomField with payload: true", "OnGetCustomField with payload: 12",
                "OnGetCustomField with payload: 1.5", "OnGetCustomField with payload: hero",
                "OnGetCustomField with payload: "), sent());
    }

    @Test
    public void rejectedInputSendsNothing() {
        // A lone opening quote, null tags, a null field name or value and an empty field name each
        // produce no message to the game.
        bridge.setDeviceTags("\"a");
        bridge.removeDeviceTags(null);
        bridge.setStringField(null, "hero");
        bridge.setStringField("name", null);
        bridge.getCustomField("");
        assertEquals(new ArrayList<String>(), sent());
    }

    @Test
    public void deviceGettersDescribeTheDevice() {
        assertEquals(Build.VERSION.RELEASE, bridge.getOsNumber());
        assertEquals(Build.MODEL, bridge.getHardwareType());
        assertEquals(Locale.getDefault().getCountry(), bridge.getDeviceCountry());
        assertEquals("Android", bridge.getDevicePlatform());
    }

    @Test
    public void nativeLogWritesToTheLog() {
        // Called with no argument it logs "ok"; the log items come back in call order under the
        // tag "native log".
        MelrerelUnityBridge.nativeLog();
        MelrerelUnityBridge.nativeLog("hello");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("native log");
        assertEquals("ok", logs.get(0).msg);
        assertEquals("hello", logs.get(1).msg);
    }
}
