/*
 * Intercepts outgoing system chat packets and, when the queueSystemChat setting is on, holds them
 * back for players who have a session identifier but are not yet authenticated. Each held message
 * goes into a per-session list and its packet is cancelled according to a flag field. The texts it
 * needs (log message pieces and one translation key) are kept as Base64 DES ciphertext and
 * decrypted on first use. Each one is reached through a call site that is built lazily and stored
 * in Linkage. The static initializer must run first: it sets the index and key fields, allocates
 * both string tables and fills the encrypted one. Decrypted strings are cached in a shared static
 * array.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

/**
 * Lombok generates a package-private constructor that takes the final context field.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class SystemChatFilter implements PacketListener2 {

    /**
     * Supplies the platform services used in onPacketSend: the player adapter and the map from
     * users to their session identifiers.
     */
    final ServiceHolder context;

    /**
     * The static fields are set in the static initializer. The int fields serve as table indices,
     * array sizes, the queue cap or cancel flags. The long fields are XORed in pairs to form the
     * key argument passed to a.
     */
    private static int maxQueued;
    private static long ignoredKeySeed;
    private static long seed;
    private static long errorSuffixKey;
    private static int cacheSize;
    private static int cancelQueued;
    private static int ignoredKeyIndex;
    private static int noArgsWarn;
    private static long warnPrefixMask;
    private static long warnInfixMask;
    private static long errorPrefixKey;
    /**
     * Base64 ciphertext filled by loadStrings; a() reads the entry at the same index it caches in
     * decrypted.
     */
    private static String[] encrypted;
    private static long warnPrefixKey;
    private static int errorSuffixIndex;
    private static long errorPrefixMask;
    private static int encryptedCount;
    private static int errorSuffixMask;
    /**
     * Cache of plaintexts; a null entry means the index has not been decrypted yet.
     */
    private static String[] decrypted;
    /**
     * Set by its own initializer, which runs before the static block because it appears earlier in
     * the text; the block never reassigns it.
     */
    private static int errorPrefixIndex = Integer.reverse(0);
    private static long warnInfixKey;
    private static long ignoredKeyMask;
    private static int cancelIgnored;
    private static int noArgsError;
    private static int warnPrefixIndex;
    private static int warnInfixIndex;

    static {
        // Long.reverse flips the bit order of its argument, so the stored key differs from the
        // literal.
        errorPrefixKey = Long.reverse(4323918783682790292L);
        errorPrefixMask = Long.reverse(4035225266123964416L);
        // The pattern x >>> n | x << -n rotates x right by n, and & ~0 leaves every bit unchanged.
        errorSuffixIndex = (524288 >>> 19 | 524288 << -19) & ~0;
        // Rotating -1 by any distance still gives all ones, so this mask is -1 and ANDing with it
        // later keeps errorSuffixIndex as is.
        errorSuffixMask = (-1 >>> 218 | -1 << -218) & ~0;
        errorSuffixKey = Long.reverse(288693517558825876L);
        noArgsError = Integer.reverse(0);
        // For an int, shift distances are taken mod 32: 63 becomes 31 and -63 becomes 1, so this
        // is 0 | (1 << 1) = 2.
        warnPrefixIndex = 1 >>> 63 | 1 << -63;
        warnPrefixKey = Long.reverse(4323918783682790292L);
        warnPrefixMask = Long.reverse(4035225266123964416L);
        warnInfixIndex = (49152 >>> 110 | 49152 << -110) & ~0;
        warnInfixKey = Long.reverse(4323918783682790292L);
        warnInfixMask = Long.reverse(4035225266123964416L);
        noArgsWarn = Integer.reverse(0);
        // ~109 + 1 is just -109, written as a two's complement negation; the rotation idiom is the
        // same.
        ignoredKeyIndex = (32768 >>> 109 | 32768 << ~109 + 1) & ~0;
        ignoredKeySeed = Long.reverse(4323918783682790292L);
        ignoredKeyMask = Long.reverse(4035225266123964416L);
        cancelIgnored = (32768 >>> 15 | 32768 << ~15 + 1) & ~0;
        maxQueued = Integer.reverse(-268435456);
        cancelQueued = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = 163840 >>> 111 | 163840 << -111;
        encryptedCount = Integer.reverse(-1610612736);
        // Both tables must exist before loadStrings runs, because it writes into encrypted and a()
        // later indexes both with the same index.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        // Runs last so that every field and array above is already set; a failure here fails class
        // initialization.
        loadStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            // The seed is stored in a static field, and the DES key is the seed XORed with the
            // same constant that a() applies.
            seed = 3009161846640181308L;
            long key = seed ^ 0xa3db3c9e86c5b5f9L;
            // The cipher transformation and key factory names are built from byte arrays at
            // runtime.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (62 + 7),
                    (byte) (62 + 21), (byte) (3 + 44), (byte) (25 + 42), (byte) (42 + 24), (byte) (2 + 65),
                    (byte) (20 + 27), 80, (byte) (54 + 21), (byte) (8 + 59), (byte) (30 + 53), (byte) (31 + 22),
                    (byte) (6 + 74), (byte) (36 + 61), (byte) (22 + 78), (byte) (58 + 42), (byte) (17 + 88),
                    (byte) (33 + 77), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (47 + 21), 69, 83},
                    StandardCharsets.UTF_8));
            // The 64-bit key is split big-endian into eight bytes: for 0x0102030405060708 the
            // bytes come out as 01, 02, and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                // Shifting left by index*8 drops the higher bytes, and >>> 56 then keeps only the
                // next one, so index 1 yields the second-highest byte.
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // The pass number selects which case fills the encrypted table.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each StringDecoder7 call turns a literal plus a byte and an int argument
                        // into the Base64 text stored in one slot; a() later decodes and decrypts
                        // it.
                        encrypted[0] = StringDecoder7.E("\u0507\u0514\u0519\u0528\u0538\u0510\u04f8\u051d\u052a\u04fe\u0531\u0524\u052c\u0519\u052f\u051f\u0548\u0500\u0513\u0544\u050c\u0516\u052c\u0545\u051b\u0519\u052f\u052d\u0540\u0523\u0525\u052f\u0548\u0529\u0515\u052e\u0546\u0538\u052d\u0530\u0560\u052e\u055f\u055a\u055e\u0551\u0523\u0563\u053d\u051f\u055a\u0545\u0560\u056b\u0532\u0533",
                                (byte) 3, 69);
                        encrypted[1] = StringDecoder7.F("\u0519\u04f6\u0531\u052a\u051b\u0517\u051f\u052f\u0500\u0531\u0517\u052f\u051e\u0512\u0530\u053e\u0502\u0535\u0540\u0543\u0517\u0539\u054a\u052a\u0549\u050a\u053d\u0550\u0548\u051d\u0511\u054a\u0545\u052a\u0528\u054a\u053a\u0513\u0517\u0556\u055e\u0556\u0552\u0559\u0533\u0561\u0547\u0521\u0527\u0567\u0523\u0549\u055d\u0545\u0532\u0533",
                                (byte) 3, 70);
                        encrypted[2] = StringDecoder7.A("\u00cd\u00da\u00df\u00ee\u00fe\u00d6\u00be\u00e3\u00f0\u00c4\u00f7\u00ea\u00f2\u00df\u00f5\u00e5\u010e\u00c6\u00d9\u010a\u00d2\u00dc\u00f2\u010b\u00e1\u00df\u00f5\u00f3\u0106\u00e9\u00eb\u00f5\u010e\u00ef\u00db\u00f4\u010c\u00fe\u00f3\u00f6\u0126\u00f4\u0125\u0120\u0124\u0117\u00e9\u0129\u0103\u00e5\u0120\u010b\u0126\u0131\u00f8\u00f9",
                                (byte) 3, 65);
                        encrypted[3] = StringDecoder7.A("\u00da\u00ba\u00d0\u00da\u00f2\u00dc\u00e3\u00df\u0103\u00f7\u00e8\u00cd",
                                (byte) 3, 65);
                        encrypted[4] = StringDecoder7.D("\u0409\u0426\u0430\u040e\u0435\u0413\u042a\u041e\u0415\u043a\u043b\u042c\u03f5\u0404\u043e\u0413\u0418\u043c\u0435\u043d\u0419\u0419\u040d\u044f\u0445\u043b\u0424\u0408\u044e\u0406\u0445\u0443\u0451\u0451\u044e\u0414\u0412\u042a\u044b\u045d\u043b\u0429\u0438\u041a\u041e\u0422\u0432\u0455\u0466\u0468\u046a\u0441\u0449\u045a\u0431\u0432",
                                (byte) 3, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("\u00cd\u00da\u00df\u00ee\u00fe\u00d6\u00be\u00e3\u00f0\u00c4\u00f7\u00ea\u00f2\u00df\u00f5\u00e5\u010e\u00c6\u00d9\u010a\u00d2\u00dc\u00f2\u010b\u00e1\u00df\u00f5\u00f3\u0106\u00e9\u00eb\u00f5\u010e\u00ef\u00db\u00f4\u010c\u00fe\u00f3\u00f6\u0126\u00f4\u0125\u0101\u0112\u0117\u00e3\u0126\u0116\u012a\u010d\u011e\u00fb\u010b\u00f8\u00f9",
                                (byte) 3, 66);
                        encrypted[1] = StringDecoder7.A("\u00df\u00bc\u00f7\u00f0\u00e1\u00dd\u00e5\u00f5\u00c6\u00f7\u00dd\u00f5\u00e4\u00d8\u00f6\u0104\u00c8\u00fb\u0106\u0109\u00dd\u00ff\u0110\u00f0\u010f\u00d0\u0103\u0116\u010e\u00e3\u00d7\u0110\u010b\u00f0\u00ee\u0110\u0100\u00d9\u00dd\u011c\u0124\u011c\u0117\u00e9\u0105\u012c\u00e7\u010b\u00ee\u0103\u0102\u010b\u012a\u0121\u00f8\u00f9",
                                (byte) 3, 65);
                        encrypted[2] = StringDecoder7.B("\u00cd\u00da\u00df\u00ee\u00fe\u00d6\u00be\u00e3\u00f0\u00c4\u00f7\u00ea\u00f2\u00df\u00f5\u00e5\u010e\u00c6\u00d9\u010a\u00d2\u00dc\u00f2\u010b\u00e1\u00df\u00f5\u00f3\u0106\u00e9\u00eb\u00f5\u010e\u00ef\u00db\u00f4\u010c\u00fe\u00f3\u00f6\u0126\u00f4\u0123\u0105\u00e4\u0129\u0107\u0116\u0120\u00e8\u0101\u011b\u00e8\u00fb\u00f8\u00f9",
                                (byte) 3, 66);
                        encrypted[3] = StringDecoder7.C("\u0435\u0431\u0406\u043a\u0423\u03f6\u03f7\u03f8\u0436\u0416\u042b\u0406",
                                (byte) 3, 67);
                        encrypted[4] = StringDecoder7.B("\u00d0\u00ed\u00f7\u00d5\u00fc\u00da\u00f1\u00e5\u00dc\u0101\u0102\u00f3\u00bc\u00cb\u0105\u00da\u00df\u0103\u00fc\u0104\u00e0\u00e0\u00d4\u0116\u010c\u0102\u00eb\u00cf\u0115\u00cd\u010c\u010a\u0118\u0118\u0115\u00db\u00d9\u00f1\u0112\u0124\u0102\u00f0\u00fe\u0121\u00f6\u00f3\u010d\u0116\u012f\u0104\u00e7\u011f\u0120\u010b\u00f8\u00f9",
                                (byte) 3, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("\u00bd\u00eb\u00bb\u00ef\u00b8\u00f1\u00bd\u00fd\u00c3\u00e2\u00c3\u00cd",
                                (byte) 3, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("\u00da\u00c9\u00ce\u00c0\u00f2\u00eb\u00d2\u00c3\u00f3\u0101\u00bf\u00cd",
                                (byte) 3, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, checked or not, so the caller
            // sees the real cause.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; found by name from c(...).
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass the XOR of two key fields; a further XOR with 0x1c and the loadStrings
        // constant gives the DES key for this index.
        long desKey = key ^ 0x1cL ^ 0xa3db3c9e86c5b5f9L;
        // Decryption happens only while the slot is empty; later calls return the cached string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (53 + 16), 83,
                        (byte) (3 + 44), 67, (byte) (57 + 9), (byte) (11 + 56), (byte) (46 + 1), (byte) (15 + 65),
                        (byte) (21 + 54), (byte) (32 + 35), (byte) (58 + 25), (byte) (26 + 27), (byte) (12 + 68),
                        (byte) (92 + 5), (byte) (26 + 74), (byte) (27 + 73), (byte) (31 + 74), (byte) (48 + 62),
                        (byte) (51 + 52)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (4 + 65), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failure for the cipher or key factory becomes an unchecked exception with
                // a decoded message.
                throw new RuntimeException(StringDecoder7.F("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08e7\u08e4\u08ec\u08c8\u08cf\u08e2\u08e4\u08f0\u08eb\u08ce\u08e8",
                        (byte) 85, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8 before
            // caching them.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a byte-built name and a descriptor decoded at
            // runtime, adapts it with asType to the requested type and wraps it in a
            // MutableCallSite; name is used only in the error message.
            return new MutableCallSite(lookup.findStatic(SystemChatFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0543\u0565\u0567\u0547\u056b\u058a\u0582\u0598\u0584\u0553\u0591\u0587\u0595\u058f\u0558\u057d\u059f\u059e\u0596\u059c\u0596\u056b",
                    (byte) 95, 69), SystemChatFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message appends the requested name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.B("\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u0513\u0510\u0518\u04f4\u04fb\u050e\u0510\u051c\u0517\u04fa\u0514\u0193",
                    (byte) 95, 66) + name + StringDecoder7.A("\u0177", (byte) 95, 65)
                    + type.toString(), e);
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // When queueing is off, every packet passes untouched.
        if (!Config.queueSystemChat.asBoolean()) return;
        Object rawPlayer = event.getPlayer();
        // Packets with no player cannot be tied to a session, so they are sent normally.
        if (rawPlayer == null) return;
        LoginUser user = context.platform.getPlayerAdapter().adapt(rawPlayer);
        ChannelIdentifier2 identifier2 = this.context.platform.getIdentifiers().get(user);
        // Users without a session identifier are not tracked by the login flow, so their messages
        // are not held.
        if (identifier2 == null) {
            return;
        }
        // Once authenticated, messages go straight through; only sessions still waiting are
        // affected.
        if (identifier2.getFlags().contains(SessionFlag.AUTHENTICATED)) {
            return;
        }

        WrapperPlayServerSystemChatMessage packet;
        try {
            // Parsing the packet can fail; any failure is logged and the packet is left as it is.
            packet = new WrapperPlayServerSystemChatMessage(event);
        } catch (Throwable error) {
            // Outside debug mode an IllegalArgumentException logs only its message; any other
            // failure, or any failure in debug mode, is logged with the throwable itself.
            if (!PluginLogger.isDebug() && error instanceof IllegalArgumentException) {
                PluginLogger.warn(warnPrefix(warnPrefixIndex, warnPrefixKey ^ warnPrefixMask)
                        + user.getName() + warnInfix(warnInfixIndex, warnInfixKey ^ warnInfixMask)
                        + error.getMessage(), new Object[noArgsWarn]);
            } else {
                PluginLogger.warn(errorPrefix(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask)
                        + user.getName()
                        + errorSuffix(SystemChatFilter.errorSuffixIndex & errorSuffixMask, errorSuffixKey), error, new Object[noArgsError]);
            }
            return;
        }

        // Overlay messages are never queued or cancelled.
        boolean overlay = packet.isOverlay();
        if (overlay) {
            return;
        }

        Component message = packet.getMessage();
        if (message instanceof TranslatableComponent) {
            TranslatableComponent translatable = (TranslatableComponent) message;
            // A translatable message whose key matches the decrypted ignored key gets the
            // cancelIgnored decision and is not queued.
            if (ignoredKey(ignoredKeyIndex, ignoredKeySeed ^ ignoredKeyMask).equals(translatable.key())) {
                event.setCancelled(cancelIgnored != 0);
                return;
            }
        }

        // Held back until the player is authenticated.
        List<Component> queuedMessages = identifier2.getOrCreate(SessionKey.QUEUED_MESSAGES, k -> new ArrayList<Component>());
        // The list is created once per session by getOrCreate. Once it reaches maxQueued, further
        // messages are dropped, but their packets still get the cancel decision below.
        if (queuedMessages.size() < maxQueued) {
            queuedMessages.add(message);
        }

        // Cancellation here depends only on cancelQueued being non-zero, whether or not the
        // message was stored.
        event.setCancelled(cancelQueued != 0);
    }

    /**
     * Type erasure makes the cast to T unchecked, so any throwable leaves through this method
     * without being declared. The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and then calls the cached site's target. warnInfix, errorPrefix,
     * errorSuffix and ignoredKey follow the same pattern with cells 2 to 5.
     */
    private static String warnPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string only reaches c's error message; a LinkageError is stored so
                // later calls rethrow it instead of retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site() has
            // already checked against decoderType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, such as decryption exceptions, without wrapping
            // it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches a handle to c in cell 1 so that every string site shares one bootstrap lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SystemChatFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted into the matching LinkageError, so the cell
                // only ever stores that type.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature: a lookup, a name and a method type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's signature and the exact type used by invokeExact in the accessors.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String warnInfix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ignoredKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept in its own cell.
    private static final class Linkage {
        /**
         * Six cells: 0 and 2 to 5 hold string call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell; racing threads all read back that
         * same winner, even if theirs was built differently.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, the name and the type, and accepts the result only
         * if it is a CallSite.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of another type is rejected
                // so that invokeExact in the accessors cannot mismatch.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. Its result is passed through an identity handle of the class in
         * arguments[2], which checks the type of the value.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error:
         * access, method or field, with IncompatibleClassChangeError for the rest.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original cause when there is one, or else the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so the accessors can propagate any throwable from
         * invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
