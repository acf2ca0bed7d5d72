/*
 * Runs one player's login-authentication step on a worker thread and then releases the packet that
 * was being held for it. Class loading first builds a table of five message strings. It splits the
 * class's recorded source file name into parts and decrypts each group of three parts. The run
 * method looks up the player's auth request by name and wraps the event, player, random source and
 * public key in an AuthContext. process then sends a refusal message, authenticates and stores a
 * pending login while cancelling the packet, or does nothing.
 */
package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class PacketAuthTask implements Runnable {

    /**
     * Kept so run can release this packet and cacheAndCancel can cancel it under its processing
     * lock.
     */
    private final PacketEvent event;
    private final Player player;
    private final Random random;
    private final PublicKey publicKey;
    private final String name;

    static {
        // initStringTable must run first, because initStrings reads encodedStrings and then sets
        // it to null.
        initStringTable();
        initStrings();
    }

    public PacketAuthTask(PacketEvent event, Random random, Player player, String name, PublicKey publicKey) {
        this.event = event;
        this.random = random;
        this.player = player;
        this.name = name;
        this.publicKey = publicKey;
    }

    /**
     * Holds the split file-name parts only during class initialisation; it is null once
     * initStrings finishes.
     */
    private static String[] encodedStrings;
    /**
     * Index 0 is the message sent to a premium player when the feature is disabled. Indices 1 and
     * 2 surround the name in the process error log, and 3 and 4 surround the account in the
     * authenticate-failure log.
     */
    private static String[] strings;

    // the encrypted string parts are carried in the source file name of this class
    private static void initStringTable() {
        // Index 0 of a fresh exception's stack trace is this method, so its file name is this
        // class's source file name. If the "ä" or "ü" marker is missing, the substring call throws
        // and class initialisation fails.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encodedStrings = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initStrings() {
        strings = new String[5];
        // Each decrypted string consumes three consecutive parts (content, key, key material), so
        // the file name must yield at least nine parts.
        strings[0] = decryptWithLengthSuffix(encodedStrings[0], encodedStrings[1], encodedStrings[2]);
        strings[1] = decryptPayload(encodedStrings[3], encodedStrings[4], encodedStrings[5]);
        strings[2] = decryptPayload(encodedStrings[6], encodedStrings[7], encodedStrings[8]);
        // These last two entries take their content, key and key material from literals here
        // rather than from the file name.
        strings[3] = decryptPayload("PRISAREL_OBF:VH09BTbsiRpEz/75tu+vo4nVYuVamP587lXBnpF2MmuEzu8qpJc4LwJ2hD+dpHweo+xBGl6xXSxDSoshWF3HLwv89v1hwV3l", "YjoCJ", "N2UxZWNudWxsN2UxZWM=");
        strings[4] = decryptPayload("PRISAREL_OBF:0oEn6kUPdms=", "zPTXc", "NzRiOTNudWxsNzRiOTM=");
        encodedStrings = null;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    /**
     * Builds a secret key from the digest of base64Data's string form followed by key. The text
     * after the first ':' in content is the encoded payload. On any exception it prints the stack
     * trace and returns null.
     */
    public static String decryptWithLengthSuffix(String content, String key, Object base64Data) {
        try {
            // The parent of an empty path is null, so checkFile below resolves against the working
            // directory.
            File f = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            // The empty-string prefix turns a null base64Data into the text "null" instead of
            // throwing.
            SecretKeySpec secret = new SecretKeySpec(md.digest((""+base64Data+key).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secret);
            String payload = content.split("\\:")[1];
            File checkFile = new File(f, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A payload starting with "T" carries a two-digit offset suffix, otherwise a one-digit
            // one. For example, "T...12" gives offset 12.
            boolean done = payload.startsWith("T");
            // the last one or two characters hold the offset where the data starts
            int b = (done ? 2 : 1);
            int offset = Integer.parseInt(payload.substring(payload.length() - b));
            double ignored = 25.6737373474;
            if (checkFile.exists()) {
                // When the directory exists, the first offset characters are dropped. Then one
                // more leading character and the b-character suffix are cut before Base64
                // decoding.
                payload = payload.substring(offset);
                b = (done ? 2 : 1);
                byte[] data = payload.substring(1, payload.length() - b).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            // Here "   ".length() ^ 4 is 3 ^ 4 = 7, so "7" is appended. Then 8 trailing characters
            // are cut for a "T" payload, or 4 otherwise.
            String padded = payload.substring(offset) + Integer.valueOf("   ".length() ^ 4);
            b = (done ? 8 : 4);
            byte[] data = padded.substring(0, padded.length() - b).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception inner) {
            inner.printStackTrace();
            return null;
        }
    }


    /**
     * Same key-material scheme as decryptWithLengthSuffix, but the digest is cut to its first 8
     * bytes and content after ':' is decoded without offsets. A non-null result comes only when
     * the checked directory exists.
     */
    public static String decryptPayload(String content, String key, Object base64Data) {
        try {
            File f = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(md.digest((""+base64Data+key).getBytes(StandardCharsets.UTF_8)), 8), cipherAlgorithm);
            File checkFile = new File(f, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secret);
            if (checkFile.exists())
                return new String(cipher.doFinal(Base64.getDecoder().decode((content.split("\\:")[1].getBytes(StandardCharsets.UTF_8)))), StandardCharsets.UTF_8);


        } catch (Exception inner) {
            inner.printStackTrace();
            return null;
        }
        "".length();
        if (((1 ^ 9) & ~(0x36 ^ 0x3e)) < 0) {
            return null;
        }
        return null;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isFalse(boolean paramBoolean) {
        return !paramBoolean;
    }

    private static boolean isTrue(boolean paramBoolean) {
        return paramBoolean;
    }

    @Override
    public void run() {
        try {
            process(AuthRequestLookup.find(name).getRequest(), new AuthContext(event, player, random, publicKey));
        } finally {
            // Placed in finally so the held packet is released even when the lookup or process
            // throws.
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(event);
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    public void process(AuthRequest request, AuthContext authContext) {
        try {
            boolean premiumPlayer = request.isPremium();
            boolean premiumEnabled = ConfigUtil.getSetting(SettingKey.ENABLED);
            // A premium request while the setting is off only gets the refusal message and is
            // never cached or cancelled.
            if (isFalse(premiumEnabled) && premiumPlayer) {
                authContext.sendMessage(strings[0]);
                return;
            }
            // && binds tighter than ||, so this is premium OR (not cached or cached-but-locked,
            // AND registered, AND not cacheable). A premium request short-circuits the status
            // query. isSame compares by reference, which matches the status only when getStatus
            // returns that same constant instance.
            if (premiumPlayer || (!isNotNull(AsyncPacketHandler.loginCache.getIfPresent(name)) || isTrue(((PlayerLoginAccessor) AsyncPacketHandler.loginCache.asMap().get(name)).isLocked())) && isSame(new AccountStatusQuery(name).getStatus(), AuthStatus.REGISTERED) && isFalse(request.isCacheable()))
                cacheAndCancel(authContext, name, request);
        } catch (Exception ex) {
            // Any failure is logged with the name between strings[1] and strings[2]. The packet is
            // not cancelled, so it proceeds once run signals it.
            ex.printStackTrace();
            ErrorLogger.log(strings[1] + name + strings[2]);
            return;
        }
        "".length();
        if ("  ".length() == (0xb ^ 1 ^ (0x7c ^ 0x72))) {
            return;
        }
    }

    private void cacheAndCancel(AuthContext authContext, String account, AuthRequest request) {
        try {
            // If authentication fails, the method logs and returns before any session is stored or
            // the packet is cancelled.
            authContext.authenticate();
        } catch (Exception ex) {
            ErrorLogger.log(strings[3] + account + strings[4]);
            return;
        }
        "".length();
        if ("  ".length() < 0) {
            return;
        }
        String label = AuthContext.getLabel();
        byte[] payload = authContext.getPayload();
        // The pending login is keyed by the string form of the context's id and keeps the request
        // together with the label and payload.
        nLogin.getManager().getSessions().put(authContext.getId().toString(), new PendingLogin(request, label, payload));
        "".length();
        // The cancel is done while holding the async marker's processing lock, which serialises
        // changes to the event while it is handled off the main thread.
        synchronized (this.event.getAsyncMarker().getProcessingLock()) {
            event.setCancelled(true);
        }
        "".length();
        if (((0x1d ^ 0x39) & ~(0x7d ^ 0x59)) != ((0x5f ^ 0x18) & ~(0xd5 ^ 0x92))) {
            return;
        }
    }

}
