/*
 * Holds each uncancelled BungeeCord pre-login while a PremiumProfile for the player's name is
 * built on the plugin helper's executor. It then either cancels the login with a decrypted reason
 * or writes the profile's UUID into the connection's InitialHandler through a reflected field.
 * onPreLogin registers an intent on the event, and processLogin always completes it in a finally
 * block, so the two must stay paired. User-facing text comes from decryptSite2 to decryptSite5,
 * each of which links a MutableCallSite on first use and caches it in CallSiteCache, while
 * _687797331 separately decrypts Base64 DES entries of decodedStrings into decryptedCache. The
 * static initializer runs its steps in a fixed order: constant table, masks, arrays, string table,
 * reflected field, then the first two linked lookups.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BungeeLoader;
import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.event.EventHandler;

/**
 * Pre-login listener that holds the login while a PremiumProfile for the name is checked off-thread,
 * then writes the session's UUID into the proxy's connection handler.
 */
public class BungeeLoginListener extends PluginListenerBase<nLoginBungee> {

    /**
     * One of several long masks set in the static initializer from Long.reverse of a literal; most
     * are XORed in pairs to form the key argument of a decryptSite call.
     */
    static long maskLongA;
    /**
     * Int masks such as this one are built in the static initializer by shifting a constantTable
     * entry both ways and masking with constantTable[3]; each serves as the index argument of a
     * decryptSite call.
     */
    static int maskIntA;
    // Base64 ciphertexts, decrypted lazily into decryptedCache
    static String[] decodedStrings;
    static int componentCount;
    static long maskLongB;
    static long maskLongC;
    /**
     * Set from Integer.reverse of constantTable[8], which is 0x60000000; reversing moves bits 29
     * and 30 to bits 2 and 1, giving 6, so decodedStrings holds six entries.
     */
    static int decodedCacheSize;
    /**
     * Integer.reverse(0) is 0, so this is the index passed to decryptSite3.
     */
    static int zeroIntA;
    static long maskLongD;
    /**
     * Also 6, the size of decryptedCache, so the two tables line up index for index.
     */
    static int stringCount;
    /**
     * 0; passed to ReflectionHelper.findFieldByType when uuidField is resolved.
     */
    static int fieldNameIndex;
    static int maskIntB;
    static long maskLongE;
    static long maskLongF;
    static long maskLongG;
    /**
     * Holds 1 despite its name, so processLogin passes true to setCancelled.
     */
    static int falseFlagInt;
    static long maskLongH;
    static int maskIntC;
    /**
     * constantTable[7] has the bit pattern 0xC0000000, and reversing it gives 3, the index for the
     * failed-profile cancel reason.
     */
    static int cancelReasonIndex;
    static long maskLongI;
    static long maskLongJ;
    /**
     * Per-index cache filled by _687797331; a null entry means that index has not been decrypted
     * yet.
     */
    static String[] decryptedCache;
    /**
     * UUID-typed field of InitialHandler, resolved once during class loading; applyUuid writes
     * through it.
     */
    static final Field uuidField;
    /**
     * Sixteen ints filled by initConstants; it must be filled before any other static step reads
     * it.
     */
    static int[] constantTable;
    /**
     * Holds 1, so applyUuid passes true to setCancelled when the field write is refused.
     */
    static int cancelFlagInt;
    static int zeroIndex;
    static int maskIntD;
    /**
     * Assigned at the start of initEncryptedStrings and used there to derive the key bytes.
     */
    static long cipherKeyLong;

    @EventHandler(
            priority = 126
    )
    public void onPreLogin(PreLoginEvent event) {
        // Skips events another listener has already cancelled, and does nothing unless the
        // REGISTER entry reports enabled.
        if (!event.isCancelled() && ProxyRegistry.REGISTER.isEnabled()) {
            PendingConnection connection = event.getConnection();
            FloodgateBridge floodgateBridge = this.plugin.getHook();
            // Floodgate players leave before registerIntent, so no intent is left open for them; a
            // null hook means no Floodgate check is made.
            if (floodgateBridge != null && floodgateBridge.isFloodgatePlayer(connection.getUniqueId())) {
                return;
            }

            String name = connection.getName();
            BungeeLoader loader = this.plugin.getPlugin();
            // registerIntent keeps BungeeCord from finishing the pre-login until completeIntent is
            // called with the same plugin; processLogin does that in its finally block.
            event.registerIntent(loader);
            // The lookup runs on the helper's executor so the proxy's event thread is not held;
            // the event, connection, name and loader are captured for that task.
            this.plugin.getHelper().execute(() -> {
                this.processLogin(connection, event, name, loader);
            });
        }

    }

    /**
     * Runs on the helper executor after onPreLogin has registered an intent; it chooses between
     * cancelling the login and applying the UUID, and releases the intent on every path.
     */
    final void processLogin(PendingConnection connection, PreLoginEvent event, String name, Plugin loader) {
        try {
            // A player who disconnected, or an event cancelled in the meantime, skips the profile
            // lookup; the finally block still completes the intent.
            if (!connection.isConnected() || event.isCancelled()) {
                return;
            }
            // The profile is built from the name alone; its isSuccessful and getUniqueId results
            // drive the two outcomes below.
            PremiumProfile session = new PremiumProfile(name);
            if (!session.isSuccessful()) {
                // The reason is decryptSite2 at index cancelReasonIndex, which is 3, with key
                // maskLongH ^ maskLongB; fromLegacyText turns its legacy colour codes into
                // components.
                event.setCancelReason(TextComponent.fromLegacyText(BungeeLoginListener.decryptSite2(BungeeLoginListener.cancelReasonIndex, BungeeLoginListener.maskLongH ^ BungeeLoginListener.maskLongB)));
                // falseFlagInt is 1, so this passes true and the login is cancelled.
                event.setCancelled(BungeeLoginListener.falseFlagInt != 0);
                return;
            }
            // The cast expects the pending connection to be BungeeCord's InitialHandler; a
            // ClassCastException here still passes through the finally block before it propagates.
            this.applyUuid(event, (InitialHandler)event.getConnection(), session);
        } finally {
            // This must run on every path, including early returns and exceptions, or the player's
            // login stays suspended.
            event.completeIntent(loader);
        }
        "".length();
        if (StringDecoder7.D("\u0513\u0514\u0515", (byte) 106, 68).length() < StringDecoder7.A("\u0173", (byte) 106, 65).length()) {
            return;
        }
    }

    /**
     * Writes the profile UUID into the handler's reflected UUID field; a null UUID leaves the
     * handler as it was.
     */
    final void applyUuid(PreLoginEvent event, InitialHandler handler, PremiumProfile session) {
        UUID uuid = session.getUniqueId();
        if (uuid != null) {
            try {
                // Field.set changes the value in this handler instance only; uuidField was
                // resolved during class loading.
                uuidField.set(handler, uuid);
            } catch (IllegalAccessException e) {
                // On a refused write the login is cancelled (cancelFlagInt is 1) and given a
                // decryptSite3 reason at index zeroIntA, which is 0. The failure is then logged
                // with the player's name placed between two decrypted pieces of text.
                event.setCancelled(BungeeLoginListener.cancelFlagInt != 0);
                event.setCancelReason(new BaseComponent[]{new TextComponent(BungeeLoginListener.decryptSite3(BungeeLoginListener.zeroIntA, BungeeLoginListener.maskLongD))});
                LoginLogger.logException(new java.lang.StringBuilder().append(BungeeLoginListener.decryptSite5(BungeeLoginListener.maskIntA, BungeeLoginListener.maskLongI)).append(handler.getName()).append(BungeeLoginListener.decryptSite4(BungeeLoginListener.maskIntB, BungeeLoginListener.maskLongC ^ BungeeLoginListener.maskLongA)).toString(), e);
                return;
            }
            "".length();
            if (StringDecoder7.D("\u0468\u0469\u046a", (byte) 49, 68).length() < StringDecoder7.E("\u050d", (byte) 49, 69).length()) {
                return;
            }
        }
    }

    // Decrypts the string at the given index with DES and caches the result.
    private static String _687797331(int index, long maskL) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key long is the caller's mask XORed with 63 and a fixed constant, so each
        // distinct mask yields a different key.
        long encryptionKey = (maskL ^ 63L ^ 0x16ebb6001fa5bca4L);
        // Decryption happens once per index, and later calls return the cached string; the index
        // must lie inside both six-entry tables.
        if (BungeeLoginListener.decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                // The cipher and key factory are fetched on each cache miss; any failure to get
                // them becomes a RuntimeException.
                c = Cipher.getInstance(StringDecoder7.C("\u0471\u0473\u0482\u045f\u0474\u0474\u0476\u0463\u0485\u0481\u047a\u048b\u046e\u048a\u049c\u04a0\u04a1\u04a7\u04ad\u04a7", (byte)40, 67));
                f = SecretKeyFactory.getInstance(StringDecoder7.D("\u0471\u0473\u0482", (byte)40, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u0495\u04a3\u04a1\u0498\u04ad\u049b\u04ac\u04a7\u04b1\u0491", (byte)40, 65));
            }
            "".length();
            if ((0x80 ^ 0x8c ^ (0x59 ^ 0x51)) == 0) {
                return null;
            }

            // The key array has constantTable[12] bytes, which is 0x4b ^ 0x43 = 8, the length
            // DESKeySpec reads.
            byte[] k = new byte[BungeeLoginListener.constantTable[12]];
            // Byte 0 is the top byte of the key long, and each later byte i is (key << 8i) >>> 56,
            // the i-th byte from the most significant end, so the long is laid out big-endian.
            k[BungeeLoginListener.constantTable[0]] = (byte) ((int) (encryptionKey >>> 56));
            for(int i = BungeeLoginListener.constantTable[4]; i < BungeeLoginListener.constantTable[12]; ++i) {
                k[i] = (byte) ((int) (encryptionKey << i * 8 >>> 56));
                "".length();
                if (-StringDecoder7.D("\u044d", (byte) 40, 68).length() > StringDecoder7.E("\u0504\u0505", (byte) 40, 69).length()) {
                    return null;
                }
            }

            // The IV array has the same eight bytes as the key, matching the DES block size; the
            // cipher mode number is taken from constantTable[14].
            c.init(BungeeLoginListener.constantTable[14], f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[BungeeLoginListener.constantTable[12]]));
            // The table entry is Base64-decoded, run through doFinal and read as UTF-8, then
            // cached at the same index.
            BungeeLoginListener.decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(BungeeLoginListener.decodedStrings[index])), StandardCharsets.UTF_8);
        }

        return BungeeLoginListener.decryptedCache[index];
    }

    // Fills the table of encrypted strings.
    static void initEncryptedStrings() {
        // Any Throwable from the body is rethrown unchanged through rethrow, so a failure here
        // fails the static initializer that called it.
        try {
            // The key below comes from this long XORed with the same constant _687797331 uses, but
            // without the 63 term.
            BungeeLoginListener.cipherKeyLong = -5555926637231622400L;
            long encryptionKey = (BungeeLoginListener.cipherKeyLong ^ 0x16ebb6001fa5bca4L);
            Cipher c = Cipher.getInstance(StringDecoder7.B("\u00c7\u00c9\u00d8\u00b5\u00ca\u00ca\u00cc\u00b9\u00db\u00d7\u00d0\u00e1\u00c4\u00e0\u00f2\u00f6\u00f7\u00fd\u0103\u00fd", (byte)2, 66));
            SecretKeyFactory f = SecretKeyFactory.getInstance(StringDecoder7.D("\u03ff\u0401\u0410", (byte)2, 68));
            // The key bytes are packed big-endian into constantTable[12] = 8 bytes, as in
            // _687797331.
            byte[] k = new byte[BungeeLoginListener.constantTable[12]];
            k[BungeeLoginListener.constantTable[0]] = (byte) ((int) (encryptionKey >>> 56));
            for(int i = BungeeLoginListener.constantTable[4]; i < BungeeLoginListener.constantTable[12]; ++i) {
                k[i] = (byte) ((int) (encryptionKey << i * 8 >>> 56));
                "".length();
                if (StringDecoder7.B("\u00a3\u00a4\u00a5", (byte) 2, 66).length() <= ((0xf6 ^ 0xa8) & ~(0xd7 ^ 0x89))) {
                    return;
                }
            }

            c.init(BungeeLoginListener.constantTable[14], f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[BungeeLoginListener.constantTable[12]]));

            // The loop runs from constantTable[0], which is 0, up to constantTable[4]. Each case
            // writes Base64 entries into decodedStrings, and a later iteration overwrites slots an
            // earlier one filled, so the entries left are those of the last case reached.
            for(int i = BungeeLoginListener.constantTable[0]; i < BungeeLoginListener.constantTable[4]; ++i) {
                switch(i) {
                    case 0:
                        // Case 0 fills the slots at constantTable[0], [4], [14], [15], [1] and
                        // [10]; [0] is 0, [1] is 4 and [10] is 5, all inside the six-entry table.
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[0]] = StringDecoder7.C("\u0428\u0409\u03fe\u0401\u0426\u040a\u0433\u03fa\u042b\u040b\u0409\u0411\u043d\u042a\u043d\u042c\u0422\u042e\u0417\u041d\u0412\u0424\u0417\u0414\u0434\u041d\u043a\u044a\u0422\u0429\u043b\u040d\u0441\u0412\u042c\u042a\u0445\u0411\u0456\u0414\u0452\u045a\u0455\u0428\u0437\u043a\u0439\u0419\u0424\u0462\u044f\u045b\u041a\u045c\u0469\u0441\u0469\u0458\u0459\u043a\u043c\u0468\u043c\u0471", (byte)2, 67);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[4]] = StringDecoder7.F("\u052a\u052a\u052b\u051a\u0533\u050b\u051a\u0513\u0539\u0517\u0500\u050c\u050b\u0504\u051b\u0517\u053a\u0536\u0543\u0512\u051a\u054d\u04ff\u0546\u0524\u051c\u053a\u0525\u0510\u0524\u0526\u0551\u0511\u0529\u0526\u0535\u055c\u0558\u0535\u0532\u054e\u051e\u0530\u0553\u0557\u053c\u0537\u055c\u0541\u0532\u055f\u0552\u055a\u055a\u0531\u0532", (byte)2, 70);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[14]] = StringDecoder7.A("\u00b4\u00dc\u00e7\u00b1\u00c9\u00bb\u00f6\u0104\u00f0\u00c2\u0100\u00cb", (byte)2, 65);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[15]] = StringDecoder7.B("\u00cc\u00da\u00d1\u00f1\u00dd\u00fd\u00bf\u00bb\u00f8\u00f2\u00d4\u00e1\u00d0\u00e7\u00ca\u0100\u00c3\u00fa\u00ff\u00de\u00fc\u010b\u0107\u0101\u00ed\u00dd\u00ff\u0116\u0102\u00f4\u0107\u00f2\u0118\u00ef\u0108\u00d1\u00f4\u0120\u0101\u011f\u0121\u0110\u00f4\u00d9\u0103\u0126\u00f5\u00e6\u010b\u012d\u012a\u00ff\u00ff\u00f9\u0109\u010d\u0103\u00f0\u0125\u010d\u0137\u0139\u0124\u0130\u0117\u0116\u0137\u012a\u011f\u011c\u010e\u0118\u0101\u013b\u0101\u010b", (byte)2, 66);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[1]] = StringDecoder7.A("\u00ef\u00ef\u00f0\u00df\u00f8\u00d0\u00df\u00d8\u00fe\u00dc\u00c6\u00c2\u00f9\u00e0\u00c3\u00c1\u00c8\u00ec\u010b\u00c6\u00e1\u00ce\u00f2\u0108\u00f5\u00d0\u0105\u00e9\u00f4\u00e7\u0109\u0110\u00f5\u00e5\u011b\u00eb\u00f2\u011b\u00f6\u00f2\u00f8\u011f\u0124\u00eb", (byte)2, 65);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[10]] = StringDecoder7.C("\u0427\u0427\u0428\u0417\u0430\u0408\u0417\u0410\u0436\u0414\u03fe\u03fa\u0431\u0418\u03fb\u03f9\u0400\u0424\u0443\u03fe\u0419\u0406\u042a\u0440\u042d\u0408\u043d\u0421\u042c\u041f\u0441\u0448\u041d\u0449\u042e\u0442\u0442\u042d\u0428\u0413\u0432\u045b\u0451\u041c\u0460\u042e\u0463\u0438\u0459\u0462\u0460\u043c\u041e\u0465\u0460\u0459\u042b\u043e\u042b\u0468\u046f\u0440\u0442\u045e\u0471\u042f\u046a\u0447\u0456\u046a\u0431\u044e\u0474\u0479\u043d\u0443", (byte)2, 67);
                        "".length();
                        if ((0xc8 ^ 0xae ^ (0xfe ^ 0x9c)) <= StringDecoder7.B("\u00a3", (byte) 2, 66).length()) {
                            return;
                        }
                        break;
                    case 1:
                        // Case 1 writes the same six slots again with its own values.
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[0]] = StringDecoder7.A("\u00f0\u00d1\u00c6\u00c9\u00ee\u00d2\u00fb\u00c2\u00f3\u00d3\u00d1\u00d9\u0105\u00f2\u0105\u00f4\u00ea\u00f6\u00df\u00e5\u00da\u00ec\u00df\u00dc\u00fc\u00e5\u0102\u0112\u00ea\u00f1\u0103\u00d5\u0109\u00da\u00f4\u00f2\u010d\u00d9\u011e\u00dc\u011a\u0122\u011d\u00f0\u00ff\u0102\u0101\u00e1\u00ec\u012a\u0117\u0123\u00e2\u012e\u00ea\u0107\u012f\u012a\u0117\u0129\u0117\u0101\u00f9\u0137", (byte) 2, 65);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[4]] = StringDecoder7.D("\u0427\u0427\u0428\u0417\u0430\u0408\u0417\u0410\u0436\u0414\u03fd\u0409\u0408\u0401\u0418\u0414\u0437\u0433\u0440\u040f\u0417\u044a\u03fc\u0443\u0421\u0419\u0437\u0422\u040d\u0421\u0423\u044e\u040e\u0426\u0423\u0432\u0459\u0455\u0432\u042f\u044b\u041b\u042d\u0460\u0456\u0451\u0451\u0437\u0453\u0446\u0439\u0437\u0428\u0441\u042e\u042f", (byte)2, 68);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[14]] = StringDecoder7.D("\u0428\u0427\u0408\u0425\u03f7\u0401\u0408\u0425\u0436\u03f5\u0438\u0403", (byte)2, 68);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[15]] = StringDecoder7.B("\u00cc\u00da\u00d1\u00f1\u00dd\u00fd\u00bf\u00bb\u00f8\u00f2\u00d4\u00e1\u00d0\u00e7\u00ca\u0100\u00c3\u00fa\u00ff\u00de\u00fc\u010b\u0107\u0101\u00ed\u00dd\u00ff\u0116\u0102\u00f4\u0107\u00f2\u0118\u00ef\u0108\u00d1\u00f4\u0120\u0101\u011f\u0121\u0110\u00f4\u00d9\u0103\u0126\u00f5\u00e6\u010b\u012d\u012a\u00ff\u00ff\u00f9\u0109\u010d\u0103\u00f0\u0125\u010d\u0137\u0139\u0124\u0130\u0139\u010b\u010d\u0111\u0137\u0132\u00f4\u0103\u0144\u0110\u00fd\u010b", (byte)2, 66);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[1]] = StringDecoder7.F("\u052a\u052a\u052b\u051a\u0533\u050b\u051a\u0513\u0539\u0517\u0501\u04fd\u0534\u051b\u04fe\u04fc\u0503\u0527\u0546\u0501\u051c\u0509\u052d\u0543\u0530\u050b\u0540\u0524\u052f\u0522\u0544\u054b\u0551\u0516\u0533\u054b\u0547\u0532\u055a\u053c\u0558\u051b\u0535\u0526", (byte)2, 70);
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[10]] = StringDecoder7.A("\u00ef\u00ef\u00f0\u00df\u00f8\u00d0\u00df\u00d8\u00fe\u00dc\u00c6\u00c2\u00f9\u00e0\u00c3\u00c1\u00c8\u00ec\u010b\u00c6\u00e1\u00ce\u00f2\u0108\u00f5\u00d0\u0105\u00e9\u00f4\u00e7\u0109\u0110\u00e5\u0111\u00f6\u010a\u010a\u00f5\u00f0\u00db\u00fa\u0123\u0119\u00e4\u0128\u00f6\u012b\u0100\u0121\u012a\u0128\u0104\u00e6\u012d\u0128\u0121\u00f3\u0106\u00f3\u0130\u0137\u0108\u010a\u0126\u0130\u013e\u011c\u0108\u00fb\u00f7\u0111\u00fe\u0121\u0104\u010e\u010b", (byte)2, 65);
                        "".length();
                        if (-StringDecoder7.C("\u03db", (byte) 2, 67).length() != -StringDecoder7.E("\u04de", (byte) 2, 69).length()) {
                            return;
                        }
                        break;
                    case 2:
                        // Case 2 replaces only slot 0, leaving the other five as the previous case
                        // left them.
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[0]] = StringDecoder7.A("\u00fd\u00f7\u00ef\u00c7\u00cb\u0102\u00d1\u00b5\u00ce\u0105\u00dd\u00e3\u00d3\u00fd\u00f5\u00fe\u00fe\u00e2\u00c0\u010e\u00d0\u00ca\u010c\u00e1\u0105\u00d5\u00ea\u0113\u00d7\u00d3\u00f3\u0112", (byte)2, 65);
                        "".length();
                        if (StringDecoder7.A("\u00a3", (byte) 2, 65).length() >= StringDecoder7.A("\u00a3\u00a4", (byte) 2, 65).length()) {
                            return;
                        }
                        break;
                    case 4:
                        // Case 4 also replaces only slot 0; an index with no case, such as 3,
                        // changes nothing.
                        BungeeLoginListener.decodedStrings[BungeeLoginListener.constantTable[0]] = StringDecoder7.D("\u0422\u03f1\u03f2\u0411\u0435\u0402\u03f5\u0405\u041b\u042e\u0412\u0403", (byte)2, 68);
                        break;
                    default:
                        break;
                }
                "".length();
                if (StringDecoder7.B("\u00a3", (byte) 2, 66).length() <= -StringDecoder7.E("\u04de", (byte) 2, 69).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.E("\u04de", (byte) 2, 69).length() != StringDecoder7.E("\u04de", (byte) 2, 69).length()) {
                return;
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Fills the sixteen-entry table that every other static step reads; some entries are plain
     * arithmetic and some are lengths of StringDecoder7 results. Worked examples: [0] is 0x5d &
     * ~0x5d = 0, [1] is 100 ^ 96 = 4, and [12] is 0x4b ^ 0x43 = 8.
     */
    static void initConstants() {
        BungeeLoginListener.constantTable = new int[16];
        BungeeLoginListener.constantTable[0] = (0x34 ^ 0x69) & ~(0x1b ^ 0x46);
        BungeeLoginListener.constantTable[1] = (17 ^ 117) ^ (28 ^ 124);
        BungeeLoginListener.constantTable[2] = 62 + 5 - 48 + 130 + (70 ^ 42) - (215 ^ 162) + (15 ^ 57);
        BungeeLoginListener.constantTable[3] = -StringDecoder7.A("\u00ab", (byte)6, 65).length();
        BungeeLoginListener.constantTable[4] = StringDecoder7.F("\u04e2", (byte)6, 70).length();
        BungeeLoginListener.constantTable[5] = ~0x2c7d & 0x6c7d;
        BungeeLoginListener.constantTable[6] = 13 + 98 - 67 + 193;
        // ~0x685 & 0x40000685 leaves 0x40000000, so this entry is -0x40000000, whose bit pattern
        // 0xC0000000 later reverses to cancelReasonIndex 3.
        BungeeLoginListener.constantTable[7] = -(~0x685 & 0x40000685);
        // The left side is -0x6e16 and the right side is 0x60006e15; their low halves share no
        // bits, so the entry is 0x60000000, which reverses to the table size 6.
        BungeeLoginListener.constantTable[8] = -(~0x89 & 0x6e9f) & (~0x10a8 & 0x60007ebd);
        BungeeLoginListener.constantTable[9] = 0x39 ^ 0x47;
        BungeeLoginListener.constantTable[10] = 0x19 ^ 0x26 ^ (0x9f ^ 0xa5);
        BungeeLoginListener.constantTable[11] = 216 + 136 - 338 + 208 ^ 156 + 58 - 98 + 42;
        BungeeLoginListener.constantTable[12] = 0x4b ^ 0x43;
        BungeeLoginListener.constantTable[13] = 0x62 ^ 0x5a;
        BungeeLoginListener.constantTable[14] = StringDecoder7.C("\u03e7\u03e8", (byte)6, 67).length();
        BungeeLoginListener.constantTable[15] = StringDecoder7.C("\u03e7\u03e8\u03e9", (byte)6, 67).length();
    }

    /**
     * Throws t unchanged; the unchecked cast to T lets a checked throwable leave a method that
     * does not declare it, and the RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Lazily links call-site slot 0. On first use the bootstrap handle is invoked with a lookup, a
     * fixed name and the (int, long) to String type, and either the result or its LinkageError is
     * stored, so later calls reuse the same site or rethrow the same error.
     */
    private static String decryptSite0(int index, long key) {
        BungeeLoginListener.CallSiteCache linked = (BungeeLoginListener.CallSiteCache) BungeeLoginListener.CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = BungeeLoginListener.CallSiteCache.keep(0, BungeeLoginListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1638969544", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = BungeeLoginListener.CallSiteCache.keep(0, null, linkageError);
            }
        }

        // get() throws the stored LinkageError if linking failed.
        Object callSite = linked.get();

        try {
            // invokeExact needs the exact (int, long) to String type, which CallSiteCache.site
            // already checked; exceptions from the target pass through unwrapped.
            return (String) ((CallSite)callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BungeeLoginListener.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Finds the static method _622873101 once and caches its handle in slot 1, shared by all six
     * decrypt sites; a reflective failure is turned into a LinkageError and stored, so every later
     * call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        BungeeLoginListener.CallSiteCache linked = (BungeeLoginListener.CallSiteCache) BungeeLoginListener.CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(BungeeLoginListener.class, "_622873101", bootstrapType());
                linked = BungeeLoginListener.CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                LinkageError failure = BungeeLoginListener.CallSiteCache.failure(exception);
                linked = BungeeLoginListener.CallSiteCache.keep(1, null, failure);
            } catch (LinkageError linkageError) {
                linked = BungeeLoginListener.CallSiteCache.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every decrypt site has this (int, long) to String type, and site() rejects a target of any
     * other type.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same lazy linking as decryptSite0, on slot 2 with its own name string; the static
     * initializer calls it.
     */
    private static String decryptSite1(int index, long key) {
        BungeeLoginListener.CallSiteCache linked = (BungeeLoginListener.CallSiteCache) BungeeLoginListener.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = BungeeLoginListener.CallSiteCache.keep(2, BungeeLoginListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1780266944", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = BungeeLoginListener.CallSiteCache.keep(2, null, linkageError);
            }
        }

        Object callSite = linked.get();

        try {
            return (String) ((CallSite)callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BungeeLoginListener.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3; processLogin uses it for the reason shown when the profile check fails.
     */
    private static String decryptSite2(int index, long key) {
        BungeeLoginListener.CallSiteCache linked = (BungeeLoginListener.CallSiteCache) BungeeLoginListener.CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = BungeeLoginListener.CallSiteCache.keep(3, BungeeLoginListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-298335420", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = BungeeLoginListener.CallSiteCache.keep(3, null, linkageError);
            }
        }

        Object callSite = linked.get();

        try {
            return (String) ((CallSite)callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BungeeLoginListener.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4; applyUuid uses it for the reason shown when the field write is refused.
     */
    private static String decryptSite3(int index, long key) {
        BungeeLoginListener.CallSiteCache linked = (BungeeLoginListener.CallSiteCache) BungeeLoginListener.CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = BungeeLoginListener.CallSiteCache.keep(4, BungeeLoginListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-676338231", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = BungeeLoginListener.CallSiteCache.keep(4, null, linkageError);
            }
        }

        Object callSite = linked.get();

        try {
            return (String) ((CallSite)callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BungeeLoginListener.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the log text that follows the player's name.
     */
    private static String decryptSite4(int index, long key) {
        BungeeLoginListener.CallSiteCache linked = (BungeeLoginListener.CallSiteCache) BungeeLoginListener.CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = BungeeLoginListener.CallSiteCache.keep(5, BungeeLoginListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1577542943", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = BungeeLoginListener.CallSiteCache.keep(5, null, linkageError);
            }
        }

        Object callSite = linked.get();

        try {
            return (String) ((CallSite)callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BungeeLoginListener.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6; supplies the log text that precedes the player's name.
     */
    private static String decryptSite5(int index, long key) {
        BungeeLoginListener.CallSiteCache linked = (BungeeLoginListener.CallSiteCache) BungeeLoginListener.CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = BungeeLoginListener.CallSiteCache.keep(6, BungeeLoginListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-384951358", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = BungeeLoginListener.CallSiteCache.keep(6, null, linkageError);
            }
        }

        Object callSite = linked.get();

        try {
            return (String) ((CallSite)callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BungeeLoginListener.CallSiteCache.pass(thrown);
        }
    }

    // Bootstrap for the decrypt sites, looked up by name in bootstrapHandle().
    static Object _622873101(MethodHandles.Lookup lookup, String name, MethodType mt) {
        // Resolves a static target in this class whose name and descriptor come from
        // StringDecoder7, with the descriptor read against this class's loader.
        try {
            MethodHandle target = lookup.findStatic(BungeeLoginListener.class,
                    StringDecoder7.F("\u056d\u0570\u0570\u0571\u0574\u0573\u0570\u0571\u0570", (byte) 123, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u019d\u01bf\u01c1\u01a1\u01c5\u01e4\u01dc\u01f2\u01de\u01ad\u01eb\u01e1\u01ef\u01e9\u01b2\u01d7\u01f9\u01f8\u01f0\u01f6\u01f0\u01c5", (byte)123, 65),
                            BungeeLoginListener.class.getClassLoader()));
            // asType adapts the target to the requested type, and a MutableCallSite lets its
            // target be replaced later without relinking callers.
            return new MutableCallSite(target.asType(mt));
        } catch(Exception e) {
            // A lookup failure becomes a RuntimeException; site() wraps that in a
            // BootstrapMethodError, which the decrypt sites catch as a LinkageError and store.
            throw new RuntimeException(StringDecoder7.B("\u01d8\u01e5\u01e4\u01a7\u01e7\u01e3\u01de\u01e7\u01f2\u01e1\u01ae\u01ec\u01f0\u01e9\u01ec\u01f2\u01b4\u053b\u0549\u0547\u053e\u0553\u0541\u0552\u054d\u0557\u0537\u01ca", (byte)123, 66) + name + StringDecoder7.B("\u01af", (byte)123, 66) + mt.toString(), e);
        }
    }

    static {
        // initConstants must run first because every later step reads constantTable.
        initConstants();
        // Several masks share a literal: F, G, C and H are equal, as are E, J, A and B, so
        // maskLongH ^ maskLongB, maskLongC ^ maskLongA, maskLongG ^ maskLongE and maskLongF ^
        // maskLongJ are the same key, and maskLongD equals maskLongI.
        maskLongF = Long.reverse(66909333044504397L);
        maskLongE = Long.reverse(-288230376151711744L);
        // x >>> n | x << -n rotates constantTable[10] right by constantTable[11] before it is
        // masked with constantTable[3].
        maskIntC = ((BungeeLoginListener.constantTable[10] >>> BungeeLoginListener.constantTable[11] | BungeeLoginListener.constantTable[10] << -BungeeLoginListener.constantTable[11]) & BungeeLoginListener.constantTable[3]);
        maskLongG = Long.reverse(66909333044504397L);
        maskLongJ = Long.reverse(-288230376151711744L);
        maskIntD = ((BungeeLoginListener.constantTable[4] >>> BungeeLoginListener.constantTable[9] | BungeeLoginListener.constantTable[4] << -BungeeLoginListener.constantTable[9]) & BungeeLoginListener.constantTable[3]);
        maskLongD = Long.reverse(-221321043107207347L);
        maskLongA = Long.reverse(-288230376151711744L);
        maskIntA = ((BungeeLoginListener.constantTable[1] >>> BungeeLoginListener.constantTable[2] | BungeeLoginListener.constantTable[1] << (BungeeLoginListener.constantTable[2] ^ BungeeLoginListener.constantTable[3]) + BungeeLoginListener.constantTable[4]) & BungeeLoginListener.constantTable[3]);
        maskLongI = Long.reverse(-221321043107207347L);
        maskIntB = ((BungeeLoginListener.constantTable[5] >>> BungeeLoginListener.constantTable[6] | BungeeLoginListener.constantTable[5] << -BungeeLoginListener.constantTable[6]) & BungeeLoginListener.constantTable[3]);
        maskLongC = Long.reverse(66909333044504397L);
        // Integer.reverse(0) is 0, so zeroIndex, zeroIntA and fieldNameIndex are all 0.
        zeroIndex = Integer.reverse(BungeeLoginListener.constantTable[0]);
        zeroIntA = Integer.reverse(BungeeLoginListener.constantTable[0]);
        fieldNameIndex = Integer.reverse(BungeeLoginListener.constantTable[0]);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1 for componentCount,
        // cancelFlagInt and falseFlagInt.
        componentCount = Integer.reverse(Integer.MIN_VALUE);
        cancelFlagInt = Integer.reverse(Integer.MIN_VALUE);
        cancelReasonIndex = Integer.reverse(BungeeLoginListener.constantTable[7]);
        decodedCacheSize = Integer.reverse(BungeeLoginListener.constantTable[8]);
        maskLongH = Long.reverse(66909333044504397L);
        maskLongB = Long.reverse(-288230376151711744L);
        falseFlagInt = Integer.reverse(Integer.MIN_VALUE);
        stringCount = Integer.reverse(BungeeLoginListener.constantTable[8]);
        // Both tables have six entries and are allocated before initEncryptedStrings, which writes
        // into decodedStrings.
        BungeeLoginListener.decryptedCache = new String[BungeeLoginListener.stringCount];
        BungeeLoginListener.decodedStrings = new String[BungeeLoginListener.decodedCacheSize];
        initEncryptedStrings();
        // Resolved after the string table and before the checks below, with fieldNameIndex 0 as
        // the index argument.
        uuidField = ReflectionHelper.findFieldByType(InitialHandler.class, UUID.class, fieldNameIndex);
        // Links slots 0 and 1 during class loading, so a linking failure surfaces now; the
        // returned string is discarded.
        decryptSite0(maskIntD, maskLongG ^ maskLongE);
        // uuidField is passed to ArgumentChecker.checkNotNull together with the string from
        // decryptSite1.
        ArgumentChecker.checkNotNull(decryptSite1(maskIntC, maskLongF ^ maskLongJ), uuidField);
    }

    /**
     * Write-once cells for linking results; each of the seven slots holds either a value (a
     * CallSite or the bootstrap MethodHandle) or the LinkageError from the attempt.
     */
    private static final class CallSiteCache {
        /**
         * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 6 hold the decrypt sites.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps only the first result per slot; a thread that loses the
         * race gets the winner's entry back, so all callers share one site.
         */
        static BungeeLoginListener.CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new BungeeLoginListener.CallSiteCache(value, error));
            return (BungeeLoginListener.CallSiteCache)cells.get(index);
        }

        /**
         * Returns the stored value or throws the stored error, so a failed link fails the same way
         * on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]; Errors pass through, and anything else becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite callSite = (CallSite)value;
                    if (!callSite.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return value;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: its own LinkageError cause if it has one,
         * otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type, else
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            } else {
                LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    le = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    le = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    le = new NoSuchFieldError(ex.getMessage());
                }

                ((Throwable)le).initCause(ex.getCause() == null ? ex : ex.getCause());
                return le;
            }
        }

        /**
         * Same unchecked rethrow as rethrow, so a decrypt site's target exception reaches the
         * caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
