/*
 * Boots the app under Robolectric through CallsPlayer, checks that the six native modules exist in
 * this order and that MainActivity is the current activity, then plays one mixed script. The
 * script pins down how lines are parsed: a whole-line # comment uses no call number and a trailing
 * # comment is dropped. A # inside quotes stays part of the argument, and $3 passes call 3's
 * resolved value into call 4.
 */
package com.prilemex.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final List<String> out = new ArrayList<>();
    private CallsPlayer player;

    @After
    public void close() {
        player.close();
    }

    @Test
    public void startCreatesEveryModuleAndPlaysCalls() throws Exception {
        player = new CallsPlayer(out::add);
        List<String> names = new ArrayList<>();
        for (NativeModule module : player.instance.getNativeModules()) {
            names.add(module.getName());
        }
        assertEquals(Arrays.asList("WifiModule", "OTPGeneratorModule", "DOEModule", "UpgradeModule",
                "JPushMessageModule", "SystemModule"), names);
        assertTrue(player.reactContext.getCurrentActivity() instanceof MainActivity);

        player.play(Arrays.asList(
                "# a comment",
                "SystemModule.getProducer()",
                "OTPGeneratorModule.generateOTPForCounter(1, \"12345678901234567890\", \"HmacSHA1\", 6)  # RFC 4226",
                "SystemModule.base64ToHex(\"q80=\")",
                "SystemModule.SHA256($3)",
                "DOEModule.doeInit(\"\")",
                "SystemModule.Log_I(\"# not a comment\")"));
        // Call 4 hashes "abcd", the value call 3 resolved, and the empty path given to doeInit
        // rejects with -2.
        assertEquals(Arrays.asList(
                "[1] SystemModule.getProducer -> resolve \"robolectricrobolectric\"",
                "[2] OTPGeneratorModule.generateOTPForCounter -> resolve \"287082\"",
                "[3] SystemModule.base64ToHex -> resolve \"abcd\"",
                "[4] SystemModule.SHA256 -> resolve \"88d4266fd4e6338d13b845fcf289579d209c897823b9217da3e161936f031589\"",
                "[5] DOEModule.doeInit -> reject -2 doeInit dirPath is null !",
                "[6] SystemModule.Log_I -> done"), out);
    }
}
