/*
 * Implements an AuthEventHandler that sends a player five chat lines, a title with subtitle, and a
 * footer line, choosing one of two message sets by whether the session is registered, and then
 * returns StringDecryptor4.resolveAll over a small account array. Each message text is fetched by
 * index and a long mask through a call site whose target has type (int, long) to String. The
 * method a decrypts an entry of the static Base64 table with a key built through DESKeySpec and
 * caches the plaintext by index. Call sites and their bootstrap handle are linked lazily and
 * memoized, failures included, in the CallLinkage cell array. The static initializer must finish
 * filling the tables before any message is requested.
 */
package com.prisarel.login;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteStringTable implements AuthEventHandler {
    /**
     * Several initializers use x >>> n | x << -n, which rotates an int right by n mod 32 because
     * Java uses only the low five bits of an int shift count (rotating by 33 equals rotating by
     * 1). The trailing & ~0 ANDs with all ones and leaves the value unchanged. isEligible compares
     * this field against the environment mode.
     */
    private static int excludedMode = (294912 >>> 239 | 294912 << -239) & ~0;
    /**
     * Bound passed to RandomSource.nextInt in isEligible.
     */
    private static int chanceBound = (536870915 >>> 123 | 536870915 << -123) & ~0;
    /**
     * Draws less than or equal to this value count as a hit, so the threshold value itself passes.
     */
    private static int chanceThreshold;
    /**
     * Only the low bit is read, in isEligible's true branch.
     */
    private static int eligibleFlag;
    /**
     * Built by rotating 0, which stays 0, so isEligible's false branch yields false.
     */
    private static int ineligibleFlag;
    /**
     * Final, so it is assigned exactly once, as the last step of the static block, from
     * reservedSeed.
     */
    private static final int reserved;

    /**
     * Index and key pair for the entry fetched at the start of createCallSites, before any message
     * is sent.
     */
    private static int prefetchIndex;
    private static long prefetchKeyA;
    private static long prefetchKeyB;

    /**
     * The message fields come in three shapes: an index with KeyA and KeyB whose XOR becomes the
     * mask; an index ANDed with a Mask plus a single Key; or an index with a single Key and no
     * mask.
     */
    private static int registeredLine1Index;
    private static long registeredLine1KeyA;
    private static long registeredLine1KeyB;
    private static int registeredLine2Index;
    private static long registeredLine2KeyA;
    private static long registeredLine2KeyB;
    private static int registeredLine3Index;
    private static int registeredLine3Mask;
    private static long registeredLine3Key;
    private static int registeredLine4Index;
    private static int registeredLine4Mask;
    private static long registeredLine4Key;
    private static int registeredLine5Index;
    private static long registeredLine5KeyA;
    private static long registeredLine5KeyB;
    private static int registeredTitleIndex;
    private static int registeredTitleMask;
    private static long registeredTitleKey;
    private static int registeredSubtitleIndex;
    private static int registeredSubtitleMask;
    private static long registeredSubtitleKey;
    private static int registeredFooterIndex;
    private static long registeredFooterKeyA;
    private static long registeredFooterKeyB;

    /**
     * Same three shapes as the registered set; these feed the branch taken when the session is not
     * registered.
     */
    private static int unregisteredLine1Index;
    private static int unregisteredLine1Mask;
    private static long unregisteredLine1Key;
    private static int unregisteredLine2Index;
    private static long unregisteredLine2Key;
    private static int unregisteredLine3Index;
    private static long unregisteredLine3Key;
    private static int unregisteredLine4Index;
    private static long unregisteredLine4KeyA;
    private static long unregisteredLine4KeyB;
    private static int unregisteredLine5Index;
    private static long unregisteredLine5Key;
    private static int unregisteredTitleIndex;
    private static long unregisteredTitleKeyA;
    private static long unregisteredTitleKeyB;
    private static int unregisteredSubtitleIndex;
    private static long unregisteredSubtitleKeyA;
    private static long unregisteredSubtitleKeyB;
    private static int unregisteredFooterIndex;
    private static int unregisteredFooterMask;
    private static long unregisteredFooterKey;

    /**
     * Length of the account array built in createCallSites; it must exceed entrySlot or the store
     * there throws ArrayIndexOutOfBoundsException.
     */
    private static int entryCount;
    private static int entrySlot;
    /**
     * Length of decryptedStrings; every id passed to a must be below it.
     */
    private static int decryptedCacheSize;
    /**
     * Length of encryptedStrings; loadEncryptedStrings writes slots 0 through 16, so it needs at
     * least 17.
     */
    private static int encryptedTableSize;
    private static int reservedSeed;
    /**
     * Written inside loadEncryptedStrings, not at declaration.
     */
    private static long cipherKeySeed;

    /**
     * Plaintext cache indexed by table id; a slot stays null until a decrypts it once.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts indexed by the same ids as decryptedStrings.
     */
    private static String[] encryptedStrings;

    /**
     * Set once by the constructor and returned unchanged by getHandler.
     */
    private final ChannelSource handler;

    // Call-site indices and keys for the encrypted message table
    static {
        // Integer.reverse mirrors the 32 bits, so bit 0 swaps with bit 31, bit 1 with bit 30, and
        // so on; Long.reverse does the same over 64 bits.
        chanceThreshold = Integer.reverse(1073741824);
        eligibleFlag = Integer.reverse(Integer.MIN_VALUE);
        ineligibleFlag = 0 >>> 255 | 0 << -255;
        prefetchIndex = (0 >>> 216 | 0 << -216) & ~0;
        prefetchKeyA = Long.reverse(-7086107465133528113L);
        prefetchKeyB = Long.reverse(-6485183463413514240L);
        registeredLine1Index = (2048 >>> 139 | 2048 << -139) & ~0;
        registeredLine1KeyA = Long.reverse(-7086107465133528113L);
        registeredLine1KeyB = Long.reverse(-6485183463413514240L);
        registeredLine2Index = Integer.reverse(1073741824);
        registeredLine2KeyA = Long.reverse(-7086107465133528113L);
        registeredLine2KeyB = Long.reverse(-6485183463413514240L);
        // ~182 + 1 is the two's-complement negation of 182, so this is the same right-rotation
        // form as x << -n.
        registeredLine3Index = (12582912 >>> 182 | 12582912 << ~182 + 1) & ~0;
        registeredLine3Mask = Integer.reverse(-1);
        registeredLine3Key = Long.reverse(4298992392859085775L);
        registeredLine4Index = Integer.reverse(536870912);
        registeredLine4Mask = (-1 >>> 61 | -1 << ~61 + 1) & ~0;
        registeredLine4Key = Long.reverse(4298992392859085775L);
        registeredLine5Index = (327680 >>> 16 | 327680 << ~16 + 1) & ~0;
        registeredLine5KeyA = Long.reverse(-7086107465133528113L);
        registeredLine5KeyB = Long.reverse(-6485183463413514240L);
        registeredTitleIndex = Integer.reverse(1610612736);
        registeredTitleMask = Integer.reverse(-1);
        registeredTitleKey = Long.reverse(4298992392859085775L);
        registeredSubtitleIndex = Integer.reverse(-536870912);
        registeredSubtitleMask = -1 >>> 155 | -1 << -155;
        registeredSubtitleKey = Long.reverse(4298992392859085775L);
        registeredFooterIndex = Integer.reverse(268435456);
        registeredFooterKeyA = Long.reverse(-7086107465133528113L);
        registeredFooterKeyB = Long.reverse(-6485183463413514240L);
        unregisteredLine1Index = Integer.reverse(-1879048192);
        unregisteredLine1Mask = Integer.reverse(-1);
        unregisteredLine1Key = Long.reverse(4298992392859085775L);
        unregisteredLine2Index = 10 >>> 128 | 10 << -128;
        unregisteredLine2Key = Long.reverse(4298992392859085775L);
        unregisteredLine3Index = Integer.reverse(-805306368);
        unregisteredLine3Key = Long.reverse(4298992392859085775L);
        unregisteredLine4Index = (6144 >>> 105 | 6144 << -105) & ~0;
        unregisteredLine4KeyA = Long.reverse(-7086107465133528113L);
        unregisteredLine4KeyB = Long.reverse(-6485183463413514240L);
        unregisteredLine5Index = 106496 >>> 77 | 106496 << -77;
        unregisteredLine5Key = Long.reverse(4298992392859085775L);
        unregisteredTitleIndex = Integer.reverse(1879048192);
        unregisteredTitleKeyA = Long.reverse(-7086107465133528113L);
        unregisteredTitleKeyB = Long.reverse(-6485183463413514240L);
        unregisteredSubtitleIndex = Integer.reverse(-268435456);
        unregisteredSubtitleKeyA = Long.reverse(-7086107465133528113L);
        unregisteredSubtitleKeyB = Long.reverse(-6485183463413514240L);
        unregisteredFooterIndex = Integer.reverse(134217728);
        unregisteredFooterMask = Integer.reverse(-1);
        unregisteredFooterKey = Long.reverse(4298992392859085775L);
        entryCount = Integer.reverse(Integer.MIN_VALUE);
        entrySlot = Integer.reverse(0);
        decryptedCacheSize = 69632 >>> 44 | 69632 << -44;
        encryptedTableSize = (-2147483640 >>> 63 | -2147483640 << -63) & ~0;
        reservedSeed = Integer.reverse(1073741824);
        // Both arrays must exist before loadEncryptedStrings runs, because it writes into
        // encryptedStrings.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Any throwable from the loader reaches the class initializer unchanged; if it is not an
        // Error the JVM wraps it in ExceptionInInitializerError, and the class cannot be used
        // afterwards.
        loadEncryptedStrings();
        reserved = reservedSeed;
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one table entry
    private static String a(int id, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the caller's mask XORed with 0x65 and a fixed 64-bit constant, so
        // equal masks always yield equal keys.
        long cipherKey = mask ^ 0x65L ^ 0xdd59b50434943315L;
        long k = cipherKey;

        // Only the first request for an id decrypts; later calls return the cached string whatever
        // mask they pass.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                // The cipher and key factory are looked up by name on every cache miss, and any
                // lookup failure becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 106, 69));
            }

            // Splits the 64-bit key into eight big-endian bytes: k << 8*i moves byte i to the top
            // and >>> 56 brings it down, so for k = 0x0102030405060708, i = 3 gives 0x04.
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                byteKey[i] = (byte) (k << 8 * i >>> 56);
            }

            // DESKeySpec reads the first eight bytes, and the IV is eight zero bytes.
            SecretKey decryptionKey = factory.generateSecret(new DESKeySpec(byteKey));
            cipher.init(Cipher.DECRYPT_MODE, decryptionKey, new IvParameterSpec(new byte[8]));

            // encryptedStrings[id] must be non-null valid Base64 whose decrypted bytes are UTF-8;
            // otherwise decoding or doFinal throws and nothing is cached.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    @Override
    public boolean isEligible(AuthConfig config, Player2 player, PlayerSession session) {
        // The ternary binds loosest, so all three conditions are ANDed first. Because &&
        // short-circuits, the random draw is taken only when settings are disabled and the mode
        // differs from excludedMode.
        return !config.getSettings().isEnabled()
                && config.getEnvironment().getMode() != excludedMode
                && RandomSource.get().nextInt(chanceBound) <= chanceThreshold ? (eligibleFlag & 1) != 0 : (ineligibleFlag & 1) != 0;
    }

    @Override
    public ChannelSource getHandler() {
        return handler;
    }

    /**
     * Fills the ciphertext table once, during class initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            // Derives the key bytes the same way a does, but from this fixed seed rather than from
            // a caller mask.
            cipherKeySeed = -876198446637738567L;
            long mixedCipherKey = cipherKeySeed ^ 0xdd59b50434943315L;
            long k = mixedCipherKey;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                byteKey[i] = (byte) (k << 8 * i >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(byteKey));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            // The loop runs once with i = 0, so the case 0 branch fills slots 0 through 16.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                case 0: {
                encryptedStrings[0] = StringDecoder7.A("", (byte) 33, 65);
                encryptedStrings[1] = StringDecoder7.E("", (byte) 33, 69);
                encryptedStrings[2] = StringDecoder7.D("", (byte) 33, 68);
                encryptedStrings[3] = StringDecoder7.F("", (byte) 33, 70);
                encryptedStrings[4] = StringDecoder7.D("", (byte) 33, 68);
                encryptedStrings[5] = StringDecoder7.E("", (byte) 33, 69);
                encryptedStrings[6] = StringDecoder7.C("", (byte) 33, 67);
                encryptedStrings[7] = StringDecoder7.F("", (byte) 33, 70);
                encryptedStrings[8] = StringDecoder7.D("", (byte) 33, 68);
                encryptedStrings[9] = StringDecoder7.E("", (byte) 33, 69);
                encryptedStrings[10] = StringDecoder7.D("", (byte) 33, 68);
                encryptedStrings[11] = StringDecoder7.B("", (byte) 33, 66);
                encryptedStrings[12] = StringDecoder7.F("", (byte) 33, 70);
                encryptedStrings[13] = StringDecoder7.B("", (byte) 33, 66);
                encryptedStrings[14] = StringDecoder7.D("", (byte) 33, 68);
                encryptedStrings[15] = StringDecoder7.A("", (byte) 33, 65);
                encryptedStrings[16] = StringDecoder7.C("", (byte) 33, 67);
                }
                break;
                case 1: {
                encryptedStrings[0] = StringDecoder7.B("", (byte) 33, 66);
                encryptedStrings[1] = StringDecoder7.A("", (byte) 33, 65);
                encryptedStrings[2] = StringDecoder7.F("", (byte) 33, 70);
                encryptedStrings[3] = StringDecoder7.C("", (byte) 33, 67);
                encryptedStrings[4] = StringDecoder7.C("", (byte) 33, 67);
                encryptedStrings[5] = StringDecoder7.C("", (byte) 33, 67);
                encryptedStrings[6] = StringDecoder7.F("", (byte) 33, 70);
                encryptedStrings[7] = StringDecoder7.F("", (byte) 33, 70);
                encryptedStrings[8] = StringDecoder7.C("", (byte) 33, 67);
                encryptedStrings[9] = StringDecoder7.D("", (byte) 33, 68);
                encryptedStrings[10] = StringDecoder7.A("", (byte) 33, 65);
                encryptedStrings[11] = StringDecoder7.F("", (byte) 33, 70);
                encryptedStrings[12] = StringDecoder7.F("", (byte) 33, 70);
                encryptedStrings[13] = StringDecoder7.E("", (byte) 33, 69);
                encryptedStrings[14] = StringDecoder7.B("", (byte) 33, 66);
                encryptedStrings[15] = StringDecoder7.B("", (byte) 33, 66);
                encryptedStrings[16] = StringDecoder7.C("", (byte) 33, 67);
                }
                break;
                case 4: {
                encryptedStrings[0] = StringDecoder7.F("", (byte) 33, 70);
                }
                break;
                case 2: {
                encryptedStrings[0] = StringDecoder7.B("", (byte) 33, 66);
                }
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw lets the compiler treat this path as ending,
            // while the original throwable propagates unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * The handler may be any ChannelSource, including null, since it is stored without checks.
     */
    public CallSiteStringTable(ChannelSource handler) {
        this.handler = handler;
    }

    @Override
    public StringDecryptor4[] createCallSites(AuthConfig config, Player2 player, PlayerSession session) {
        // The returned string is discarded. The call links cell 0 and fills the cache slot for
        // prefetchIndex before any message is sent.
        decryptLinked0(prefetchIndex, prefetchKeyA ^ prefetchKeyB);
        // Built before the branch, so both message sets send their title through the same
        // dispatcher.
        Dispatcher dispatcher = Dispatcher.of(config, player);
        if (session.isRegistered()) {
            player.send2(decryptLinked1(registeredLine1Index, registeredLine1KeyA ^ registeredLine1KeyB));
            player.send2(decryptLinked2(registeredLine2Index, registeredLine2KeyA ^ registeredLine2KeyB));
            // Each mask is built from -1, and bit reversal or rotation of -1 is still -1, so the
            // AND leaves the index unchanged.
            player.send2(decryptLinked3(registeredLine3Index & registeredLine3Mask, registeredLine3Key));
            player.send2(decryptLinked4(registeredLine4Index & registeredLine4Mask, registeredLine4Key));
            player.send2(decryptLinked5(registeredLine5Index, registeredLine5KeyA ^ registeredLine5KeyB));
            // Java evaluates arguments left to right, so the title is fetched before the subtitle,
            // and both are fetched before sendTitle runs.
            dispatcher.sendTitle(decryptLinked6(registeredTitleIndex & registeredTitleMask, registeredTitleKey), decryptLinked7(registeredSubtitleIndex & registeredSubtitleMask, registeredSubtitleKey));
            player.send2(decryptLinked8(registeredFooterIndex, registeredFooterKeyA ^ registeredFooterKeyB));
        } else {
            player.send2(decryptLinked9(unregisteredLine1Index & unregisteredLine1Mask, unregisteredLine1Key));
            player.send2(decryptLinked10(unregisteredLine2Index, unregisteredLine2Key));
            player.send2(decryptLinked11(unregisteredLine3Index, unregisteredLine3Key));
            player.send2(decryptLinked12(unregisteredLine4Index, unregisteredLine4KeyA ^ unregisteredLine4KeyB));
            player.send2(decryptLinked13(unregisteredLine5Index, unregisteredLine5Key));
            dispatcher.sendTitle(decryptLinked14(unregisteredTitleIndex, unregisteredTitleKeyA ^ unregisteredTitleKeyB), decryptLinked15(unregisteredSubtitleIndex, unregisteredSubtitleKeyA ^ unregisteredSubtitleKeyB));
            player.send2(decryptLinked16(unregisteredFooterIndex & unregisteredFooterMask, unregisteredFooterKey));
        }

        // Every slot except entrySlot stays null when it is passed to resolveAll.
        AccountStore2[] accounts = new AccountStore2[entryCount];
        // entrySlot is Integer.reverse(0), which is 0, so the default store goes in the first
        // slot.
        accounts[entrySlot] = AccountStore2.DEFAULT;
        return StringDecryptor4.resolveAll(player, accounts);
    }

    // Bootstrap for the decrypt call sites: binds them to the static method "a"
    private static Object bootstrapStatic(MethodHandles.Lookup bsmLookup, String bsmName, MethodType bsmMethodType) {
        // Parses the target method type from a descriptor string using this class's loader, then
        // adapts the found handle to the type the caller asked for.
        try {
            MethodHandle mh = bsmLookup.findStatic(CallSiteStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 88, 68), CallSiteStringTable.class.getClassLoader()));
            // asType throws WrongMethodTypeException when the types cannot be converted; the catch
            // below turns that into the RuntimeException.
            return new MutableCallSite(mh.asType(bsmMethodType));
        } catch (Exception e) {
            // The message joins bsmName and the requested type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 88, 70) + bsmName + StringDecoder7.F("", (byte) 88, 70) + bsmMethodType.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, leaves this method
     * unchanged and without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The call site is built once from linkHandle's bootstrap with this class's
     * lookup, an empty name and decryptType, then invoked directly each time.
     */
    private static String decryptLinked0(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from linkHandle or from site, including BootstrapMethodError, is
                // stored here as well, so every later call throws the same error without trying to
                // link again.
                linked = CallLinkage.keep(0, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) to String; changing the cast or
            // argument types would raise WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1 to memoize a static method of this class that has the bootstrap signature. Every
     * decryptLinked method shares this handle.
     */
    private static MethodHandle linkHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached like any other linkage failure.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrapStatic's parameters: lookup, name and requested type, returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The shape every decrypt call site must have; CallLinkage.site checks the produced target
        // against it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptLinked0. Each decryptLinkedN for N of 1 or more owns cell N + 1,
     * because cell 1 holds the bootstrap handle.
     */
    private static String decryptLinked1(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked2(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked3(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked4(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked5(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked6(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked7(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked8(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked9(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked10(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked11(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked12(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked13(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked14(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLinked15(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * The last site, on cell 17. The cell array has exactly 18 slots, so adding a site needs a
     * larger array.
     */
    private static String decryptLinked16(int methodIndex, long mask) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(methodIndex, mask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class CallLinkage {
        /**
         * Slots 0 through 17 start null and are each written at most once through keep.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(18);
        /**
         * Holds the linked CallSite or MethodHandle; it is null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer install a cell. A thread that loses the race
         * returns the winner's value, so all callers share one linked object or one error.
         */
        static CallLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallLinkage(value, error));
            return cells.get(id);
        }

        /**
         * Throws the cached error again on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, the third argument after lookup and name. A
         * result that is not a CallSite, or whose target type differs, is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (result instanceof CallSite && ((CallSite) result).getTarget().type().equals(arguments[2])) {
                    return result;
                }
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup. The bootstrap's
         * result goes through an identity handle for the class in arguments[2], so invoke converts
         * it to that type or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the error, with IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linked = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linked = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linked = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linked = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error was created without a cause, so initCause is allowed; it links the
            // underlying cause, or the exception itself when it has none.
            linked.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linked;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used by the call-site wrappers to
         * pass target exceptions through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
