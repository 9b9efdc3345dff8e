// Replacement for the DOE key SDK, which is not served here (see the README); its key server and SMS gateway are a plain stand-in kept in the store.
package com.brasarix.data.api;

import com.brasarix.data.api.bean.RetAuthKeyLabel;
import com.brasarix.data.api.bean.RetAuthKeyToken;
import com.brasarix.data.api.bean.RetDecResult;
import com.brasarix.data.api.bean.RetEncResult;
import com.brasarix.data.api.bean.RetPublicKey;
import com.brasarix.data.api.bean.RetSessionId;
import com.brasarix.data.api.bean.RetSignResult;
import com.brasarix.data.api.bean.RetUserLabel;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The DOE key calls, done in Java with BouncyCastle's SM2 (curve sm2p256v1).
 * <p>
 * Return codes: 0 success, -1 failure (bad signature, wrong code or ticket, undecryptable cipher,
 * I/O), -2 bad argument (null, empty or malformed), -3 not initialised, -4 unknown session,
 * -5 no such key (or no backup).
 * <p>
 * Forms: a public key is hex of the uncompressed point (04 || X || Y); a signature is Base64 of its
 * DER form; a cipher text is Base64 of SM2Engine's C1 || C2 || C3; text is UTF-8. An auth key token
 * is "authKeyLabel.signature", the signature being the user key's over the label's bytes.
 * <p>
 * Store (the folder given to JniDoeInit): user/&lt;label&gt; holds a user key's private key as hex;
 * auth/&lt;label&gt; holds an auth key's private key hex and, on the next line, its user key label.
 * The key server stand-in: server/backup/&lt;label&gt; holds the backed-up private key hex and the
 * backup's phones, one a line; server/code/&lt;label&gt; the last restore code sent. The SMS
 * stand-in writes a code to sms/&lt;phone&gt;. Keys are read from the files on every call, so they
 * outlast a restart. Sessions (id and ticket) live in memory only.
 */
public class DoeApi {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    private static final SecureRandom RANDOM = new SecureRandom();

    private static File store;
    private static final Map<Integer, String> sessions = new HashMap<>();
    private static int lastSession;

    public static synchronized int JniDoeInit(String folder) {
        if (empty(folder)) {
            return -2;
        }
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return -1;
        }
        store = dir;
        return 0;
    }

    public static synchronized int JniDoeEstablishSession(String ticket, RetSessionId ret) {
        if (store == null) {
            return -3;
        }
        if (empty(ticket) || ret == null) {
            return -2;
        }
        ret.sessionId = ++lastSession;
        sessions.put(ret.sessionId, ticket);
        return 0;
    }

    public static synchronized int JniDoeCreateEccUserKey(int session, int type, RetUserLabel ret) {
        int c = check(session, ret);
        if (c != 0) {
            return c;
        }
        String label = "U" + Hex.toHexString(random(8));
        AsymmetricCipherKeyPair pair = newKeyPair();
        if (!write("user", label, hex(pair))) {
            return -1;
        }
        ret.userKeyLabel = label;
        return 0;
    }

    public static synchronized int JniDoeCheckUserKeyState(int session, String label) {
        int c = check(session, label);
        return c != 0 ? c : read("user", label) != null ? 0 : -5;
    }

    public static synchronized int JniDoeGetPublicKey(int session, String label, RetPublicKey ret) {
        return publicKey(session, "user", label, ret);
    }

    public static synchronized int JniDoeSM2UserKeySignData(int session, String label, String base64Data, RetSignResult ret) {
        int c = check(session, label, base64Data, ret);
        if (c != 0) {
            return c;
        }
        byte[] data = unBase64(base64Data);
        List<String> key = read("user", label);
        if (data == null) {
            return -2;
        }
        if (key == null) {
            return -5;
        }
        ret.sign = Base64.getEncoder().encodeToString(sign(privateKey(key.get(0)), data));
        return 0;
    }

    public static synchronized int JniDoeSM2UserKeyDecryptData(int session, String label, String cipher, RetDecResult ret) {
        int c = check(session, label, cipher, ret);
        if (c != 0) {
            return c;
        }
        List<String> key = read("user", label);
        return key == null ? -5 : decrypt(key.get(0), cipher, ret);
    }

    public static synchronized int JniDoeSM2PubKeyVerify(String publicKey, String msg, String sign) {
        if (store == null) {
            return -3;
        }
        ECPublicKeyParameters pub = publicKey(publicKey);
        byte[] signature = unBase64(sign);
        if (pub == null || msg == null || signature == null) {
            return -2;
        }
        return verify(pub, msg.getBytes(StandardCharsets.UTF_8), signature) ? 0 : -1;
    }

    public static synchronized int JniDoeSM2PubKeyEncrypt(String publicKey, String plain, RetEncResult ret) {
        if (store == null) {
            return -3;
        }
        ECPublicKeyParameters pub = publicKey(publicKey);
        if (pub == null || plain == null || ret == null) {
            return -2;
        }
        try {
            SM2Engine engine = new SM2Engine();
            engine.init(true, new ParametersWithRandom(pub, RANDOM));
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            ret.cipherData = Base64.getEncoder().encodeToString(engine.processBlock(data, 0, data.length));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static synchronized int JniDoeCreateAuthKey(int session, String userKeyLabel, RetAuthKeyLabel ret) {
        int c = check(session, userKeyLabel, ret);
        if (c != 0) {
            return c;
        }
        if (read("user", userKeyLabel) == null) {
            return -5;
        }
        String label = "A" + Hex.toHexString(random(8));
        if (!write("auth", label, hex(newKeyPair()) + "\n" + userKeyLabel)) {
            return -1;
        }
        ret.authKeyLabel = label;
        return 0;
    }

    public static synchronized int JniDoeGetAuthKeyPubKey(int session, String authKeyLabel, RetPublicKey ret) {
        return publicKey(session, "auth", authKeyLabel, ret);
    }

    public static synchronized int JniDoeIssueAuthKeyLicense(int session, String userKeyLabel, String authKeyLabel, RetAuthKeyToken ret) {
        int c = check(session, userKeyLabel, authKeyLabel, ret);
        if (c != 0) {
            return c;
        }
        List<String> user = read("user", userKeyLabel);
        List<String> auth = read("auth", authKeyLabel);
        if (user == null || auth == null) {
            return -5;
        }
        if (!userKeyLabel.equals(auth.get(1))) {
            return -1;
        }
        byte[] signature = sign(privateKey(user.get(0)), authKeyLabel.getBytes(StandardCharsets.UTF_8));
        ret.authKeyToken = authKeyLabel + "." + Base64.getEncoder().encodeToString(signature);
        return 0;
    }

    public static synchronized int JniDoeAuthKeyDecrypt(int session, String token, String cipher, RetDecResult ret) {
        int c = check(session, token, cipher, ret);
        if (c != 0 || token.indexOf('.') < 0) {
            return c != 0 ? c : -2;
        }
        String label = token.substring(0, token.indexOf('.'));
        byte[] signature = unBase64(token.substring(token.indexOf('.') + 1));
        if (signature == null) {
            return -2;
        }
        List<String> auth = read("auth", label);
        List<String> user = auth == null ? null : read("user", auth.get(1));
        if (user == null) {
            return -5;
        }
        if (!verify(publicKey(privateKey(user.get(0))), label.getBytes(StandardCharsets.UTF_8), signature)) {
            return -1;
        }
        return decrypt(auth.get(0), cipher, ret);
    }

    public static synchronized int JniDoeBackupUserKey(int session, String label, String[] phones, int[] lengths) {
        int c = check(session, label, phones, lengths);
        if (c != 0 || phones.length == 0 || phones.length != lengths.length) {
            return c != 0 ? c : -2;
        }
        for (int i = 0; i < phones.length; i++) {
            if (!name(phones[i]) || phones[i].length() != lengths[i]) {
                return -2;
            }
        }
        List<String> key = read("user", label);
        if (key == null) {
            return -5;
        }
        return write("server/backup", label, key.get(0) + "\n" + String.join("\n", phones)) ? 0 : -1;
    }

    public static synchronized int JniDoeGenUserKeyRestoreCode(int session, String label, String phone, int length) {
        int c = check(session, label, phone);
        if (c != 0 || phone.length() != length) {
            return c != 0 ? c : -2;
        }
        List<String> backup = read("server/backup", label);
        if (backup == null) {
            return -5;
        }
        if (!backup.subList(1, backup.size()).contains(phone)) {
            return -1;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        return write("server/code", label, code) && write("sms", phone, code) ? 0 : -1;
    }

    public static synchronized int JniDoeRestoreUserKey(int session, String label, String code) {
        int c = check(session, label, code);
        return c != 0 ? c : restore(label, code);
    }

    public static synchronized int JniDoeRestorePreCreationUserKeyByPassword(int session, String ticket, String label, String base64Password) {
        int c = check(session, label, ticket, base64Password);
        if (c != 0) {
            return c;
        }
        byte[] password = unBase64(base64Password);
        if (password == null) {
            return -2;
        }
        if (!ticket.equals(sessions.get(session))) {
            return -1;
        }
        return restore(label, new String(password, StandardCharsets.UTF_8));
    }

    /** Puts the backed-up key of label back into the store when code is the last one sent for it. */
    private static int restore(String label, String code) {
        List<String> backup = read("server/backup", label);
        List<String> sent = read("server/code", label);
        if (backup == null) {
            return -5;
        }
        if (sent == null || !sent.get(0).equals(code)) {
            return -1;
        }
        return write("user", label, backup.get(0)) ? 0 : -1;
    }

    private static int publicKey(int session, String dir, String label, RetPublicKey ret) {
        int c = check(session, label, ret);
        if (c != 0) {
            return c;
        }
        List<String> key = read(dir, label);
        if (key == null) {
            return -5;
        }
        ret.strSm2PubKey = Hex.toHexString(publicKey(privateKey(key.get(0))).getQ().getEncoded(false));
        return 0;
    }

    private static int decrypt(String privateHex, String cipher, RetDecResult ret) {
        byte[] data = unBase64(cipher);
        if (data == null) {
            return -2;
        }
        try {
            SM2Engine engine = new SM2Engine();
            engine.init(false, privateKey(privateHex));
            ret.plainData = new String(engine.processBlock(data, 0, data.length), StandardCharsets.UTF_8);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** 0 when initialised, the session is known and no argument is null or "", else its code. */
    private static int check(int session, Object... args) {
        if (store == null) {
            return -3;
        }
        if (!sessions.containsKey(session)) {
            return -4;
        }
        for (Object arg : args) {
            if (arg == null || "".equals(arg)) {
                return -2;
            }
        }
        return 0;
    }

    private static byte[] sign(ECPrivateKeyParameters key, byte[] data) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithRandom(key, RANDOM));
            signer.update(data, 0, data.length);
            return signer.generateSignature();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean verify(ECPublicKeyParameters key, byte[] data, byte[] signature) {
        SM2Signer signer = new SM2Signer();
        signer.init(false, key);
        signer.update(data, 0, data.length);
        return signer.verifySignature(signature);
    }

    private static AsymmetricCipherKeyPair newKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        return generator.generateKeyPair();
    }

    private static String hex(AsymmetricCipherKeyPair pair) {
        return ((ECPrivateKeyParameters) pair.getPrivate()).getD().toString(16);
    }

    private static ECPrivateKeyParameters privateKey(String hex) {
        return new ECPrivateKeyParameters(new BigInteger(hex, 16), DOMAIN);
    }

    private static ECPublicKeyParameters publicKey(ECPrivateKeyParameters key) {
        return new ECPublicKeyParameters(DOMAIN.getG().multiply(key.getD()).normalize(), DOMAIN);
    }

    /** The key of a hex uncompressed (or compressed) point, or null when it is not one. */
    private static ECPublicKeyParameters publicKey(String hex) {
        try {
            return new ECPublicKeyParameters(DOMAIN.getCurve().decodePoint(Hex.decode(hex)), DOMAIN);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] unBase64(String text) {
        try {
            return Base64.getDecoder().decode(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] random(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Whether s can serve as a file name in the store (labels and phone numbers). */
    private static boolean name(String s) {
        return s != null && s.matches("[A-Za-z0-9+_-]+");
    }

    /** The lines of a store file, or null when it is missing or unreadable or name is no name. */
    private static List<String> read(String dir, String name) {
        try {
            File file = new File(store, dir + "/" + name);
            return name(name) && file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean write(String dir, String name, String text) {
        if (!name(name)) {
            return false;
        }
        try {
            File file = new File(store, dir + "/" + name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
