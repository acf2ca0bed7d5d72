/*
 * Adds two properties to each connecting player's game profile on the Velocity proxy: one carries
 * the username, the other joins a mode-dependent prefix, the username, a separator and the
 * client's IP address. The property names, signatures and text pieces come from DES-encrypted,
 * Base64 strings. The static initializer builds constants, derives the index and key fields from
 * them, and fills encryptedStrings. Each text accessor links a MutableCallSite once through
 * bootstrap, caches it in a CallSiteLinker cell, and calls its target with an index and key.
 * decryptString has that same (int, long) to String shape and decrypts a slot into
 * decryptedStrings on first use.
 */
package com.prisarel.login;

import com.google.common.collect.ImmutableSet;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.GameProfileRequestEvent;
import com.velocitypowered.api.util.GameProfile;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances hold only the owning plugin. All decryption state is static, shared by every instance
 * and filled once when the class initializes.
 */
public class GameProfileListener extends AbstractLoginModule implements VelocityListenerRegistrar {

    /**
     * Set once by the constructor and read only by registerListeners.
     */
    final nLoginVelocity plugin;

    /**
     * Key arguments for the text accessors. Seeds 1, 2, 3, 7 and 9 are bit reversals of one
     * literal, 5 and 8 of another, and 4 and 6 of a third, so several accessors receive equal
     * keys. desKeySeed feeds the key built in initEncryptedStrings.
     */
    static long cipherSeed1, cipherSeed2, cipherSeed3, cipherSeed4, cipherSeed5, cipherSeed6, cipherSeed7, cipherSeed8, cipherSeed9, desKeySeed;
    /**
     * Index arguments for the accessors, each rotated, reversed or masked from entries of
     * constants in the static block. listenerIndex sets the length of the array passed at
     * registration.
     */
    static int cipherShift1, cipherShift2, cipherShift3, cipherShift4, cipherMask1, cipherMask2, cipherMask3, cipherMask4, listenerIndex;
    /**
     * Twenty-five ints built by initConstants; every derived static field reads them, so they must
     * exist first.
     */
    static int[] constants;
    /**
     * encryptedStrings holds Base64 ciphertext by slot. decryptedStrings is the plaintext cache
     * for the same slots, null until a slot's first decryption.
     */
    static String[] encryptedStrings, decryptedStrings;
    static int encryptedCount, decryptedCount;

    static {
        // Order matters: constants must be built before any derived field, and both arrays must be
        // allocated before initEncryptedStrings writes into them.
        initConstants();
        // x >>> n | x << -n rotates x right by n, because Java keeps only the low five bits of an
        // int shift count, so << -n acts as << (32 - n). For example, rotating 8 right by 3 gives
        // 1 | (8 << 29), and 8 << 29 overflows to 0, so the result is 1.
        listenerIndex = constants[0] >>> constants[1] | constants[0] << -constants[1];
        // Same rotation shape, but the left shift count is computed from constants[3] and
        // constants[4] rather than by negation.
        cipherShift4 = constants[0] >>> constants[2] | constants[0] << (constants[2] ^ constants[3]) + constants[4];
        cipherSeed9 = Long.reverse(8571231719106902831L);
        // The rotated value is then ANDed with constants[3], which masks its bits.
        cipherMask4 = (constants[5] >>> constants[6] | constants[5] << (constants[6] ^ constants[3]) + constants[4]) & constants[3];
        cipherSeed8 = Long.reverse(68435622631406383L);
        cipherSeed6 = Long.reverse(8502796096475496448L);
        cipherMask1 = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[3]) + constants[4]) & constants[3];
        cipherMask3 = (constants[3] >>> constants[9] | constants[3] << -constants[9]) & constants[3];
        cipherSeed2 = Long.reverse(8571231719106902831L);
        cipherShift3 = constants[10] >>> constants[11] | constants[10] << -constants[11];
        cipherSeed5 = Long.reverse(68435622631406383L);
        cipherSeed4 = Long.reverse(8502796096475496448L);
        // Integer.reverse mirrors the bit order, so bit 0 becomes bit 31.
        cipherShift1 = Integer.reverse(constants[12]);
        cipherSeed7 = Long.reverse(8571231719106902831L);
        cipherShift2 = constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[3]) + constants[4];
        cipherSeed1 = Long.reverse(8571231719106902831L);
        cipherMask2 = (constants[15] >>> constants[16] | constants[15] << -constants[16]) & constants[3];
        cipherSeed3 = Long.reverse(8571231719106902831L);
        // Both array sizes come from constants. An index at or past these sizes makes
        // decryptString throw ArrayIndexOutOfBoundsException.
        decryptedCount = (constants[17] >>> constants[14] | constants[17] << -constants[14]) & constants[3];
        encryptedCount = Integer.reverse(constants[18]);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * PostOrder.LAST runs this after other subscribers, so the properties are added to whatever
     * profile they left on the event.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onGameProfileRequest(GameProfileRequestEvent event) {
        String playerName = event.getUsername();
        // The host is the textual IP of the connection's remote socket address, without the port.
        String clientHost = event.getConnection().getRemoteAddress().getAddress().getHostAddress();

        StringBuilder message = new StringBuilder();
        String status;
        // The prefix depends on whether the proxy authenticated the player in online mode. The two
        // branches pass different index and key pairs, so they read different slots.
        if (event.isOnlineMode()) {
            status = onlineModeText(cipherShift4, cipherSeed9);
            "".length();
            if ((0x6e ^ 0x53 ^ (0x58 ^ 0x61)) == StringDecoder7.A("", (byte) 96, 65).length()) {
                return;
            }
        } else {
            status = offlineModeText(cipherMask4, cipherSeed8 ^ cipherSeed6);
        }
        // The text is prefix + username + separator + host. With prefix P, name Steve, separator S
        // and host h, it becomes PSteveSh.
        String value = String.valueOf(message.append(status).append(playerName).append(hostSeparatorText(cipherMask1 & cipherMask3, cipherSeed2)).append(clientHost));

        // addProperties returns a profile with both properties appended, and setGameProfile puts
        // it back on the event. Each property gets its own decrypted name and signature string.
        event.setGameProfile(event.getGameProfile().addProperties(ImmutableSet.of(
                new GameProfile.Property(firstPropertyName(cipherShift3, cipherSeed5 ^ cipherSeed4), playerName, firstPropertySignature(cipherShift1, cipherSeed7)),
                new GameProfile.Property(secondPropertyName(cipherShift2, cipherSeed1), value, secondPropertySignature(cipherMask2, cipherSeed3)))));
    }

    // Bootstrap for the string call sites.
    static Object bootstrap(final MethodHandles.Lookup lookup, String name, final MethodType type) {
        // Finds a static method of this class by a decoded name and descriptor, adapts it to the
        // requested type with asType, and wraps it in a MutableCallSite. A lookup failure becomes
        // a RuntimeException whose message includes the requested name and type, with the failure
        // as its cause.
        try {
            return new MutableCallSite(lookup.findStatic(GameProfileListener.class, StringDecoder7.F("", (byte) 52, 70), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 52, 70), GameProfileListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("", (byte) 52, 67)).append(name).append(StringDecoder7.E("", (byte) 52, 69)).append(type.toString())), e);
        }
    }

    @Override
    public void registerListeners() {
        prepare();
        // The plugin receives this instance and a new array of listenerIndex entries, all null.
        plugin.registerListener(this, new ObjectListener[listenerIndex]);
    }

    /**
     * Fills every entry from XOR and arithmetic expressions and from lengths of decoded strings.
     * It runs first in the static initializer, so no entry may read a field that is set later.
     */
    static void initConstants() {
        constants = new int[25];
        constants[0] = (0x3c ^ 0x79 ^ (0x4d ^ 0x4b)) & (0x4f ^ 0x2f ^ (0x5e ^ 0x7d) ^ -StringDecoder7.E("", (byte) 68, 69).length());
        constants[1] = (0x99 ^ 0x91) + (0x5c ^ 0x2b) - (0x58 ^ 0x6c) + (0x15 ^ 0x2b);
        constants[2] = 135 + 39 - 77 + 68 + (0xab ^ 0x81) - (2 + 41 - 35 + 139) + (27 + 121 - 15 + 58);
        constants[3] = -StringDecoder7.D("", (byte) 68, 68).length();
        constants[4] = StringDecoder7.C("", (byte) 68, 67).length();
        constants[5] = 0xfc ^ 0xbc;
        constants[6] = 0xe3 ^ 0xc5 ^ (0x35 ^ 0x75);
        constants[7] = ~0x2032 & 0x22032;
        constants[8] = 0x30 ^ 0x20;
        constants[9] = 14 + 106 - -50 + 4;
        constants[10] = -(~0x2423 & 0x3ffb) & (~0x20 & 0x7bf7);
        constants[11] = 0x76 ^ 0x7b;
        constants[12] = -(~0x4022 & 0x777f) & (~0x822 & 0x20003f7e);
        constants[13] = 0x26 ^ 0x23;
        constants[14] = 125 + 69 - 177 + 175;
        constants[15] = 0x57 ^ 0x4d ^ StringDecoder7.F("", (byte) 68, 70).length();
        constants[16] = (0x5c ^ 0x3f) + (0x87 ^ 0xb3) - (76 + 20 - 54 + 102) + (0xbf ^ 0xc4);
        constants[17] = 0xe ^ 9;
        constants[18] = -(~0x71e0 & 0x200071e0);
        constants[19] = 0x82 ^ 0xb1 ^ (0x4a ^ 0x71);
        constants[20] = 0x5c ^ 0x64;
        constants[21] = StringDecoder7.B("", (byte) 68, 66).length();
        constants[22] = StringDecoder7.D("", (byte) 68, 68).length();
        constants[23] = 0x22 ^ 0x26;
        constants[24] = 0x25 ^ 0x23;
    }

    /**
     * Derives an 8-byte-wide DES key from desKeySeed, initializes a cipher with it and an all-zero
     * IV, then stores Base64 ciphertexts into encryptedStrings from a switch inside a counting
     * loop. Any throwable is rethrown unchanged through rethrow, which fails class initialization.
     */
    static void initEncryptedStrings() {
        try {
            desKeySeed = -802002436833882368L;
            // d is the 64-bit source of the key bytes.
            long d = desKeySeed ^ 0x2332a35d35011ad3L;
            Cipher cipher2 = Cipher.getInstance(StringDecoder7.A("", (byte) 94, 65));
            SecretKeyFactory keyFactory2 = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 94, 69));
            byte[] keyBytes2 = new byte[constants[19]];
            // Byte 0 takes the top of d, shifted right by constants[20]. Each later byte i first
            // shifts d left by i * constants[19], so successive bytes walk down through d.
            keyBytes2[constants[0]] = (byte) (d >>> constants[20]);
            int i0 = constants[4];
            while (i0 < constants[19]) {
                keyBytes2[i0] = (byte) (d << i0 * constants[19] >>> constants[20]);
                ++i0;
                "".length();
                if (StringDecoder7.C("", (byte) 94, 67).length() != StringDecoder7.C("", (byte) 94, 67).length()) {
                    return;
                }
            }
            // constants[21] is passed as the Cipher.init operation mode. DESKeySpec reads the
            // first eight bytes of keyBytes2.
            cipher2.init(constants[21], keyFactory2.generateSecret(new DESKeySpec(keyBytes2)), new IvParameterSpec(new byte[constants[19]]));
            int count = constants[4];
            int index = constants[0];
            // index counts from constants[0] up to, but not including, constants[4]. Only the case
            // matching each index runs, and a later write to the same slot replaces an earlier
            // one.
            while (index < count) {
                switch (index) {
                    case 0: {
                        // Slots are addressed through constants entries rather than literal
                        // indices, so changing constants moves where each ciphertext lands.
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 94, 69);
                        encryptedStrings[constants[4]] = StringDecoder7.E("", (byte) 94, 69);
                        encryptedStrings[constants[21]] = StringDecoder7.C("", (byte) 94, 67);
                        encryptedStrings[constants[22]] = StringDecoder7.A("", (byte) 94, 65);
                        encryptedStrings[constants[23]] = StringDecoder7.F("", (byte) 94, 70);
                        encryptedStrings[constants[13]] = StringDecoder7.D("", (byte) 94, 68);
                        encryptedStrings[constants[24]] = StringDecoder7.B("", (byte) 94, 66);
                        "".length();
                        if (-StringDecoder7.A("", (byte) 94, 65).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 94, 69);
                        encryptedStrings[constants[4]] = StringDecoder7.C("", (byte) 94, 67);
                        encryptedStrings[constants[21]] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[constants[22]] = StringDecoder7.F("", (byte) 94, 70);
                        encryptedStrings[constants[23]] = StringDecoder7.C("", (byte) 94, 67);
                        encryptedStrings[constants[13]] = StringDecoder7.F("", (byte) 94, 70);
                        encryptedStrings[constants[24]] = StringDecoder7.F("", (byte) 94, 70);
                        "".length();
                        if (((0x64 ^ 0x3d) & ~(0xd5 ^ 0x8c)) > StringDecoder7.B("", (byte) 94, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 94, 67);
                        "".length();
                        if (-StringDecoder7.D("", (byte) 94, 68).length() > 0) {
                            return;
                        }
                        break;
                    }
                    // Case 4 rewrites only the first slot. Any other index falls to default and
                    // writes nothing.
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 94, 69);
                        break;
                    default:
                        break;
                }
                ++index;
                "".length();
                if ((0x26 ^ 0x32 ^ (0 ^ 0x10)) <= 0) {
                    return;
                }
            }
            "".length();
            if (((0x88 ^ 0xb9) & ~(0xf5 ^ 0xc4)) < 0) {
                return;
            }
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions escape the static block without wrapping.
            throw GameProfileListener.rethrow(throwable);
        }
    }

    // Decrypts the stored string at the given index once and caches it.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the caller's key argument, so each slot decrypts correctly only
        // with the key it was encrypted under. Any other key makes doFinal fail or return
        // different text.
        long d = key ^ 0x6EL ^ 0x2332a35d35011ad3L;
        // Each slot is decrypted on its first successful call and then served from the cache. The
        // array has no locking, so concurrent first calls may each decrypt the slot and write it.
        if (decryptedStrings[index] == null) {
            Cipher cipher2;
            SecretKeyFactory keyFactory2;
            try {
                cipher2 = Cipher.getInstance(StringDecoder7.E("", (byte) 98, 69));
                keyFactory2 = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 98, 67));
            } catch (Exception exception) {
                // A failed cipher or key factory lookup becomes a RuntimeException with a decoded
                // message, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 98, 68));
            }
            "".length();
            if (((106 + 80 - 38 + 5 ^ 115 + 14 - -42 + 25) & (StringDecoder7.E("", (byte) 98, 69).length() ^ (0xd4 ^ 0x8b) ^ -StringDecoder7.D("", (byte) 98, 68).length())) != 0) {
                return null;
            }
            // This key-byte loop uses the same construction as initEncryptedStrings, applied to
            // this method's d.
            byte[] keyBytes2 = new byte[constants[19]];
            keyBytes2[constants[0]] = (byte) (d >>> constants[20]);
            int i0 = constants[4];
            while (i0 < constants[19]) {
                keyBytes2[i0] = (byte) (d << i0 * constants[19] >>> constants[20]);
                ++i0;
                "".length();
                if (((0x64 ^ 0x72) & ~(0x65 ^ 0x73)) >= StringDecoder7.D("", (byte) 98, 68).length()) {
                    return null;
                }
            }
            cipher2.init(constants[21], keyFactory2.generateSecret(new DESKeySpec(keyBytes2)), new IvParameterSpec(new byte[constants[19]]));
            // The slot's text is Base64-decoded, decrypted, read as UTF-8 and stored before it is
            // returned.
            decryptedStrings[index] = new String(cipher2.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public GameProfileListener(nLoginVelocity plugin) {
        this.plugin = plugin;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 on first use by invoking the bootstrap handle with a fresh lookup, an empty
     * name and the (int, long) to String type, then records the call site or the LinkageError.
     * Later calls reuse that record and call the site's target with the given index and key.
     */
    private static String onlineModeText(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.linkageErrors.get(0);
        if (callSiteLinker == null) {
            try {
                // If two threads link at once, keep installs only the first record and both
                // threads use it.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapSite(), MethodHandles.lookup(), "", decryptionSite()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly (int, long) to String at this call. site already checked
            // that the target has that type.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, unchanged.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Looks up, once, a static method of this class with the empty name and the
     * bootstrapDescriptor type, and stores it in cell 1. A ReflectiveOperationException is turned
     * into a LinkageError by failure and recorded, so every later call rethrows that same error
     * through get.
     */
    private static MethodHandle bootstrapSite() {
        CallSiteLinker callSiteLinker = CallSiteLinker.linkageErrors.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(GameProfileListener.class, "", bootstrapDescriptor()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapDescriptor() {
        // Builds the bootstrap shape (Lookup, String, MethodType) returning Object.
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptionSite() {
        // Builds (int, long) returning String, the type every accessor invokes and the one site
        // checks against.
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same linking pattern as onlineModeText, on cell 2. Its text is the prefix used for players
     * not in online mode.
     */
    private static String offlineModeText(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.linkageErrors.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapSite(), MethodHandles.lookup(), "", decryptionSite()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 3. Its text goes between the username and the host.
     */
    private static String hostSeparatorText(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.linkageErrors.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapSite(), MethodHandles.lookup(), "", decryptionSite()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 4. Its text names the property that holds the bare username.
     */
    private static String firstPropertyName(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.linkageErrors.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapSite(), MethodHandles.lookup(), "", decryptionSite()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 5. Its text is the signature of the username property.
     */
    private static String firstPropertySignature(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.linkageErrors.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapSite(), MethodHandles.lookup(), "", decryptionSite()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 6. Its text names the property that holds the composed text.
     */
    private static String secondPropertyName(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.linkageErrors.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapSite(), MethodHandles.lookup(), "", decryptionSite()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 7. Its text is the signature of the composed property.
     */
    private static String secondPropertySignature(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.linkageErrors.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapSite(), MethodHandles.lookup(), "", decryptionSite()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Caches each linked call site or handle, or the error raised while linking it.
    private static final class CallSiteLinker {
        /**
         * Eight cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 each hold one
         * accessor's call site.
         */
        static final AtomicReferenceArray<CallSiteLinker> linkageErrors = new AtomicReferenceArray<>(8);
        /**
         * In every shown use of keep, exactly one of site and error is non-null.
         */
        final Object site;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError linkageError) {
            this.site = value;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError linkageError) {
            // compareAndSet installs the record only while the cell is empty, so the first result
            // wins. A losing caller gets the winner's record from the following get.
            linkageErrors.compareAndSet(cell, null, new CallSiteLinker(value, linkageError));
            return linkageErrors.get(cell);
        }

        Object get() {
            // A recorded linkage error is rethrown on every call, so a failed link fails each use
            // the same way and is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.site;
        }

        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                // The third argument is the expected MethodType. A result that is not a CallSite,
                // or whose target type differs, is rejected. Errors pass through unchanged; any
                // other throwable is wrapped in BootstrapMethodError.
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object singleton(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = reflectiveOperationException instanceof IllegalAccessException ? new IllegalAccessError(reflectiveOperationException.getMessage()) : (reflectiveOperationException instanceof NoSuchMethodException ? new NoSuchMethodError(reflectiveOperationException.getMessage()) : (reflectiveOperationException instanceof NoSuchFieldException ? new NoSuchFieldError(reflectiveOperationException.getMessage()) : new IncompatibleClassChangeError(reflectiveOperationException.getMessage())));
            // The message is copied, and the cause is the exception's own cause or, if that is
            // null, the exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
