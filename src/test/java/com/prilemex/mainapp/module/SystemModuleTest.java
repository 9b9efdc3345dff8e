/*
 * Plays SystemModule's digest, key, AES, sound and SMS calls through CallsPlayer, and checks
 * resolved values against results the test computes itself with the JDK's Mac and Cipher. The AES
 * case needs a random key from an earlier call, so it decodes that key locally and passes it back
 * as $5 in a later call.
 */
package com.prilemex.mainapp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.prilemex.mainapp.CallsPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SystemModuleTest {
    private final List<String> out = new ArrayList<>();
    private CallsPlayer player;

    @After
    public void close() {
        player.close();
    }

    /**
     * Takes a zero-based out index, not a call number, so resolved(4) is call 5's value; it strips
     * the prefix and parses the JSON string.
     */
    private String resolved(int i) {
        return JsonParser.parseString(out.get(i).substring(out.get(i).indexOf(" -> resolve ") + 12)).getAsString();
    }

    @Test
    public void digestsKeysAndAes() throws Exception {
        player = new CallsPlayer(out::add);
        player.play(Arrays.asList("SystemModule.getProducer()", "SystemModule.SHA256(\"abc\")",
                "SystemModule.encryptDataWithHMacsha256(\"abc\")", "SystemModule.base64ToHex(\"/wAB\")",
                "SystemModule.generateRandomKey(16)", "SystemModule.generateRandomKey(16)"));
        // The expected HMAC is recomputed here with the same key string and Base64-encoded to
        // match call 3.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_HMAC_SHA256_KEY".getBytes(), "HmacSHA256"));
        assertEquals(Arrays.asList("[1] SystemModule.getProducer -> resolve \"robolectricrobolectric\"",
                "[2] SystemModule.SHA256 -> resolve \"ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad\"",
                "[3] SystemModule.encryptDataWithHMacsha256 -> resolve \""
                        + Base64.getEncoder().encodeToString(mac.doFinal("abc".getBytes())) + "\"",
                "[4] SystemModule.base64ToHex -> resolve \"ff0001\""), out.subList(0, 4));
        byte[] key = Base64.getDecoder().decode(resolved(4));
        assertEquals(16, key.length);
        // Calls 5 and 6 both ask for 16 random bytes, and their results must differ.
        assertNotEquals(resolved(4), resolved(5));

        // 32 ASCII characters make two full AES blocks, so NoPadding can encrypt the text.
        String text = "0123456789abcdef0123456789ABCDEF";
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        String sealed = Base64.getEncoder().encodeToString(aes.doFinal(text.getBytes()));
        // $5 is the key from call 5, the same one decoded above; "AAAA" decodes to three bytes,
        // which is no AES key length, so call 8 rejects.
        player.play(Arrays.asList("SystemModule.aesECBDecrypt(\"" + sealed + "\", $5)",
                "SystemModule.aesECBDecrypt(\"" + sealed + "\", \"AAAA\")"));
        assertEquals("[7] SystemModule.aesECBDecrypt -> resolve \"" + text + "\"", out.get(6));
        assertTrue(out.get(7).startsWith("[8] SystemModule.aesECBDecrypt -> reject aesECBDecrypt "));
    }

    @Test
    public void soundAndSms() throws Exception {
        player = new CallsPlayer(out::add);
        player.play(Arrays.asList("SystemModule.loadSoundPlay()", "SystemModule.playSound()",
                "SystemModule.releaseSound()", "SystemModule.openSms(\"code 1234\")"));
        assertEquals(Arrays.asList("[1] SystemModule.loadSoundPlay -> done", "[2] SystemModule.playSound -> done",
                "[3] SystemModule.releaseSound -> done", "[4] SystemModule.openSms -> done"), out);
        // Checks that the bundled sound asset is present with its expected size.
        assertEquals(2716, player.activity.get().getAssets().openFd("remote_get_task_sound.mp3").getLength());
        // openSms starts a SENDTO activity with an empty smsto: address and the text in sms_body.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("code 1234", sms.getStringExtra("sms_body"));
    }
}
