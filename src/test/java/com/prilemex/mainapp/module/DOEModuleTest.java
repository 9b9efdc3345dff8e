/*
 * Drives DOEModule's key calls through CallsPlayer and reads each resolved result as a JSON object
 * holding a code (0 for success, negative for failure) and a data string. Most tests first run
 * start(), so calls 1-4 set up storage, a session in $2.data, a user key label in $3.data and its
 * public key in $4.data, which later call strings refer to. Call numbers keep counting across
 * play() calls within one test, so call n is out.get(n - 1). The helpers result, code and data
 * parse those lines, and the backup helper deletes the key file on disk to force a restore.
 */
package com.prilemex.mainapp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilemex.mainapp.CallsPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DOEModuleTest {
    /**
     * Second of the two backup numbers: the restore code is sent to it and read back from the sms
     * folder under this name.
     */
    private static final String PHONE = "13900000002";
    private final List<String> out = new ArrayList<>();
    private CallsPlayer player;

    @After
    public void close() {
        player.close();
    }

    @Test
    public void userKeySignsVerifiesEncryptsAndDecrypts() throws Exception {
        start();
        player.play(Arrays.asList(
                "DOEModule.signDataWithUserKey($2.data, \"open door 7\", $3.data)",
                "DOEModule.verifySignWithPublicKey($4.data, \"open door 7\", $5.data)",
                "DOEModule.verifySignWithPublicKey($4.data, \"open door 8\", $5.data)",
                "DOEModule.encryptDataWithPublicKey($2.data, $4.data, \"lock 42\")",
                "DOEModule.decryptDataWithUserKey($2.data, $8.data, $3.data)"));
        // Call 5 signs with the user key; call 6 verifies that signature against the same text and
        // call 7 against altered text.
        assertEquals(0, code(5));
        assertEquals("[6] DOEModule.verifySignWithPublicKey -> resolve {\"code\":0,\"data\":\"\"}", out.get(5));
        assertTrue(out.get(6), code(7) < 0);
        // Call 8 encrypts with the user's public key, and call 9 decrypts that ciphertext with the
        // user key.
        assertEquals(0, code(8));
        assertEquals("[9] DOEModule.decryptDataWithUserKey -> resolve {\"code\":0,\"data\":\"lock 42\"}", out.get(8));
    }

    @Test
    public void authKeyWithLicenseDecryptsWhatItsPublicKeyEncrypted() throws Exception {
        start();
        player.play(Arrays.asList(
                "DOEModule.createAuthKey($2.data, $3.data)",
                "DOEModule.getAuthKeyPublicKey($2.data, $5.data)",
                "DOEModule.issueAuthKeyLicense($2.data, $5.data, $3.data)",
                "DOEModule.encryptDataWithPublicKey($2.data, $6.data, \"auth text\")",
                "DOEModule.decryptDataWithAuthKey($2.data, $7.data, $8.data)"));
        // Calls 5-8 create an auth key under the user key, get its public key, issue its license
        // with the user key and encrypt with that public key; call 9 then decrypts with the
        // license.
        for (int call = 5; call <= 8; call++) {
            assertEquals(out.get(call - 1), 0, code(call));
        }
        assertEquals("[9] DOEModule.decryptDataWithAuthKey -> resolve {\"code\":0,\"data\":\"auth text\"}", out.get(8));
    }

    @Test
    public void backedUpKeyIsRestoredBySmsCode() throws Exception {
        assertRestoredWithCode("DOEModule.restoreUserKeyWithSMS($2.data, \"%s\", $3.data)");
    }

    @Test
    public void backedUpKeyIsRestoredByPassword() throws Exception {
        assertRestoredWithCode("DOEModule.restoreUserKeyWithPWD($2.data, \"ticket-1\", \"%s\", $3.data)");
    }

    /** Backs the key up and deletes it; restoreCall (a format taking the code) fails with another code, then restores. */
    private void assertRestoredWithCode(String restoreCall) throws Exception {
        start();
        String code = backUpDeleteAndSendCode();
        // The first restore uses a wrong code and becomes call 8, the second uses the sent code
        // and becomes call 9, and call 10 then finds the key label again.
        player.play(Arrays.asList(String.format(restoreCall, other(code)), String.format(restoreCall, code),
                "DOEModule.checkUserKeyLabelState($2.data, $3.data)"));
        assertTrue(out.get(7), code(8) < 0);
        assertEquals(0, code(9));
        assertEquals("[10] DOEModule.checkUserKeyLabelState -> resolve {\"code\":0,\"data\":\"\"}", out.get(9));
    }

    @Test
    public void emptyOrNullArgumentsRejectWithMinusTwo() throws Exception {
        // There is no start() here: each empty or null argument is rejected with -2 without any
        // session or storage.
        player = new CallsPlayer(out::add);
        player.play(Arrays.asList(
                "DOEModule.createSession(\"\")",
                "DOEModule.getUserPubKey(\"1\", null)",
                "DOEModule.signDataWithUserKey(\"1\", \"\", \"U1\")",
                "DOEModule.backupUserKey(\"1\", \"\", \"U1\")",
                "DOEModule.restoreUserKeyWithPWD(\"1\", \"ticket-1\", \"\", \"U1\")",
                "DOEModule.verifySignWithPublicKey(\"04\", \"text\", \"\")"));
        assertEquals(Arrays.asList(
                "[1] DOEModule.createSession -> reject -2 createSession ticket is null !",
                "[2] DOEModule.getUserPubKey -> reject -2 getUserPubKey userKeyLabel is null !",
                "[3] DOEModule.signDataWithUserKey -> reject -2 signDataWithUserKey signData is null !",
                "[4] DOEModule.backupUserKey -> reject -2 backupUserKey phoneNumbers is null !",
                "[5] DOEModule.restoreUserKeyWithPWD -> reject -2 restoreUserKeyWithPWD pwd is null !",
                "[6] DOEModule.verifySignWithPublicKey -> reject -2 verifySignWithPublicKey sign is null !"), out);
    }

    @Test
    public void unknownSessionAndForeignTokensFail() throws Exception {
        start();
        player.play(Arrays.asList(
                "DOEModule.createUserKey(\"99999\")",
                "DOEModule.createUserKey(\"abc\")",
                "DOEModule.createUserKey($2.data)",
                "DOEModule.createAuthKey($2.data, $3.data)",
                "DOEModule.issueAuthKeyLicense($2.data, $8.data, $7.data)",
                "DOEModule.createAuthKey($2.data, $7.data)",
                "DOEModule.issueAuthKeyLicense($2.data, $10.data, $7.data)",
                "DOEModule.getAuthKeyPublicKey($2.data, $8.data)",
                "DOEModule.encryptDataWithPublicKey($2.data, $12.data, \"secret\")"));
        // An unknown numeric session resolves with code -4 rather than rejecting, while the
        // non-numeric "abc" at call 6 rejects with -1.
        assertEquals("[5] DOEModule.createUserKey -> resolve {\"code\":-4,\"data\":null}", out.get(4));
        assertTrue(out.get(5), out.get(5).startsWith("[6] DOEModule.createUserKey -> reject -1 "));
        // Call 7 is a second user key; call 9 asks it to license the auth key from call 8, which
        // was made under the first user key, and gets -1.
        assertEquals("[9] DOEModule.issueAuthKeyLicense -> resolve {\"code\":-1,\"data\":null}", out.get(8));
        // Keeps license 11 from its first '.' on, dot included; call 14 puts auth key 8's value in
        // front of it, and the module must refuse the result.
        String foreignSignature = data(11).substring(data(11).indexOf('.'));
        player.play(Arrays.asList(
                "DOEModule.decryptDataWithAuthKey($2.data, \"" + data(8) + foreignSignature + "\", $13.data)"));
        assertEquals("[14] DOEModule.decryptDataWithAuthKey -> resolve {\"code\":-1,\"data\":null}", out.get(13));
    }

    /** Calls 1-4: doeInit, createSession("ticket-1"), createUserKey, getUserPubKey. */
    private void start() throws Exception {
        player = new CallsPlayer(out::add);
        player.play(Arrays.asList(
                "DOEModule.doeInit(\"/doe\")",
                "DOEModule.createSession(\"ticket-1\")",
                "DOEModule.createUserKey($2.data)",
                "DOEModule.getUserPubKey($2.data, $3.data)"));
        // doeInit resolves code 0 with empty data.
        assertEquals("[1] DOEModule.doeInit -> resolve {\"code\":0,\"data\":\"\"}", out.get(0));
        for (int call = 2; call <= 4; call++) {
            assertEquals(out.get(call - 1), 0, code(call));
        }
    }

    /** Calls 5-7: backupUserKey, then (key file deleted) checkUserKeyLabelState, genRestoreCode; gives the sms code. */
    private String backUpDeleteAndSendCode() throws Exception {
        player.play(Arrays.asList("DOEModule.backupUserKey($2.data, \"13900000001," + PHONE + "\", $3.data)"));
        // The module's storage is the doe folder under the app's files directory; deleting the
        // label file makes call 6's state check fail.
        File doe = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doe");
        assertTrue(new File(doe, "user/" + data(3)).delete());
        player.play(Arrays.asList(
                "DOEModule.checkUserKeyLabelState($2.data, $3.data)",
                "DOEModule.genRestoreCode($2.data, \"" + PHONE + "\", $3.data)"));
        assertEquals(0, code(5));
        assertTrue(out.get(5), code(6) < 0);
        assertEquals(0, code(7));
        // The restore code is the sms file's content with surrounding whitespace trimmed.
        return new String(Files.readAllBytes(new File(doe, "sms/" + PHONE).toPath()), StandardCharsets.UTF_8).trim();
    }

    private static String other(String code) {
        // Adds one, wraps at a million and pads to six digits, so "000123" gives "000124" and
        // "999999" gives "000000"; a six-digit code never maps to itself.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    private JsonObject result(int call) {
        String line = out.get(call - 1);
        // 12 is the length of " -> resolve ", so the substring starts at the JSON; the assertion
        // also checks that the line belongs to this call and is not a reject.
        assertTrue(line, line.startsWith("[" + call + "] ") && line.contains(" -> resolve "));
        return JsonParser.parseString(line.substring(line.indexOf(" -> resolve ") + 12)).getAsJsonObject();
    }

    private int code(int call) {
        return result(call).get("code").getAsInt();
    }

    private String data(int call) {
        JsonElement data = result(call).get("data");
        // A JSON null in data becomes Java null.
        return data.isJsonNull() ? null : data.getAsString();
    }
}
