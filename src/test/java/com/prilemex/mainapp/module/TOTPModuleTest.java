/*
 * Plays OTPGeneratorModule's counter-based OTP and temporary-password calls through CallsPlayer.
 * The second test fixes the default time zone used to parse the given times and unmasks the
 * returned c to check the fields packed into it. It then feeds call 1's c, randomB, d and e into
 * openCompletePassword, which must rebuild the same password.
 */
package com.prilemex.mainapp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilemex.mainapp.CallsPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TOTPModuleTest {
    private final List<String> out = new ArrayList<>();
    private CallsPlayer player;

    @After
    public void close() {
        player.close();
        // Passing null brings back the JVM's own default, undoing the zone that the second test
        // sets.
        TimeZone.setDefault(null);
    }

    @Test
    public void otpForCounterMatchesRfc4226AndPads() throws Exception {
        player = new CallsPlayer(out::add);
        String call = "OTPGeneratorModule.generateOTPForCounter(%d, \"12345678901234567890\", \"HmacSHA1\", 6)";
        // Counter 9 played twice must give the same code, and counter 30's code starts with 0,
        // which shows the six-digit padding.
        player.play(Arrays.asList(String.format(call, 0), String.format(call, 9), String.format(call, 9),
                String.format(call, 30),
                "OTPGeneratorModule.generateOTPForCounter(1, \"k\", \"NoSuchMac\", 6)"));
        String name = "OTPGeneratorModule.generateOTPForCounter -> ";
        assertEquals(Arrays.asList("[1] " + name + "resolve \"755224\"", "[2] " + name + "resolve \"520489\"",
                "[3] " + name + "resolve \"520489\"", "[4] " + name + "resolve \"026920\""), out.subList(0, 4));
        assertTrue(out.get(4).startsWith("[5] " + name + "reject generateOTPForCounter "));
    }

    @Test
    public void tempPwdEncodesCAndReopens() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        player = new CallsPlayer(out::add);
        String start = "2024-05-05 08:30:00"; // a Sunday: extend 100 + sTime bit 1 = 9
        String end = "2024-05-07 08:30:00";
        // The used list 0-8 leaves 9 as the only free randomB; call 4's list 0-9 leaves none.
        player.play(Arrays.asList(
                "OTPGeneratorModule.generateTempPwd(\"MTIzNDU2Nzg5MA==\", \"salt\", [0,1,2,3,4,5,6,7,8], 60, \""
                        + start + "\", \"" + end + "\", 3, 1)",
                "OTPGeneratorModule.openCompletePassword(\"MTIzNDU2Nzg5MA==\", \"salt\", $1.c, $1.randomB, $1.d, $1.e)",
                "OTPGeneratorModule.generateTempPwd(\"MTIzNDU2Nzg5MA==\", \"salt\", [], 60, \"2024/05/05\", \""
                        + end + "\", 3, 1)",
                "OTPGeneratorModule.generateTempPwd(\"MTIzNDU2Nzg5MA==\", \"salt\", [0,1,2,3,4,5,6,7,8,9], 60, \""
                        + start + "\", \"" + end + "\", 3, 1)"));
        JsonObject got = JsonParser.parseString(out.get(0).substring(out.get(0).indexOf('{'))).getAsJsonObject();
        String pwd = got.get("tempPwd").getAsString();
        assertEquals(9, got.get("randomB").getAsInt());
        assertEquals(2, got.get("d").getAsInt());
        assertEquals("8", got.get("e").getAsString());
        // The digits at positions 1, 4 and 7 are randomB, d and e, and the password is eight
        // characters long.
        assertEquals("9288", "" + pwd.charAt(1) + pwd.charAt(4) + pwd.charAt(7) + pwd.length());
        // c is masked with randomB repeated in every byte: 9 * 0x01010101 is 0x09090909.
        long c = Long.parseLong(got.get("c").getAsString()) ^ (9 * 0x01010101L);
        assertEquals(48, c & 0xFFFFFF); // two days of 60-minute periods, whatever the phone's zone
        // Bits 24-27 hold the seventh argument, 3, and the bits from 28 up hold randomB.
        assertEquals(3, c >> 24 & 0xF);
        assertEquals(9, c >> 28);
        assertEquals("[2] OTPGeneratorModule.openCompletePassword -> resolve \"" + pwd + "\"", out.get(1));
        assertEquals("[3] OTPGeneratorModule.generateTempPwd -> reject generateTempPwd generateTempPwd is err"
                + " [ java.lang.IllegalArgumentException: time is not yyyy-MM-dd HH:mm:ss: 2024/05/05 ]", out.get(2));
        assertEquals("[4] OTPGeneratorModule.generateTempPwd -> reject generateTempPwd generateTempPwd is err"
                + " [ java.lang.IllegalStateException: getRandomB no unused randomB ]", out.get(3));
    }
}
