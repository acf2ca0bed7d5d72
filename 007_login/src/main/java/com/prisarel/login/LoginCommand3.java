/*
 * Implements a command that takes exactly the expected number of arguments, resolves a player
 * session from the target argument, unregisters it, then reports the outcome to the sender and
 * writes a log line. The literal texts it sends and logs come from the site$N helpers. Each helper
 * lazily links a CallSite through bootstrap to the method a, which decrypts a Base64 entry of
 * encryptedStrings with a DESKeySpec key and caches the plaintext in decryptedStrings. The static
 * initializer must run first: it computes the indices, keys and sizes, allocates both arrays, then
 * fills the ciphertext table through initStrings. Linkage$ keeps each linked site, or its linkage
 * error, in a shared atomic array, so each site holds one linking result.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends BaseCommand, which receives the decrypted name and detail texts and supplies the plugin
 * and permission members used in execute.
 */
public class LoginCommand3 extends BaseCommand {
    private static long timePrefixKeyMask;
    private static long logPrefixKey;
    private static long usageSuffixKey;
    private static int logArgCount;
    private static int timePrecision;
    /**
     * Assigned inside initStrings rather than in the static block, where it is combined with a
     * constant to form the key.
     */
    private static long keySeed;
    private static int logMiddleIndex;
    private static int cacheSize;
    private static int aliasCount;
    private static int timeArgCount;
    private static long logPrefixKeyMask;
    private static int expectedArgs;
    private static int usagePrefixIndex;
    private static long detailKey;
    private static int sessionSuffixIndex;
    private static long nameKey;
    private static int infoIndexMask;
    private static long usageSuffixKeyMask;
    private static int sessionPrefixIndex;
    private static int usageArgCount;
    private static int firstFlag;
    private static long usagePrefixKey;
    private static int usageSuffixIndex;
    private static long logSuffixKey;
    private static int usageArgIndex;
    /**
     * Base64 ciphertexts addressed by the same index that each site passes to a; written by
     * initStrings and read only by a.
     */
    private static String[] encryptedStrings;
    private static int infoArgCount;
    private static float soundPitch;
    private static int usagePrefixMask;
    private static long timePrefixKey;
    private static int failedArgCount;
    private static int sessionArgCount;
    private static long sessionSuffixKey;
    private static int nameIndex = Integer.reverse(0);
    private static int encryptedCount;
    private static int targetArgIndex;
    private static int notRegisteredArgCount;
    /**
     * Per-index plaintext cache sized by cacheSize; a null slot means that index has not been
     * decrypted yet, so a decrypts it on its next request.
     */
    private static String[] decryptedStrings;
    private static int secondFlag;
    private static long sessionPrefixKey;
    private static long sessionPrefixKeyMask;
    private static float soundVolume;
    private static int detailIndex;
    private static int logPrefixIndex;
    private static int logMiddleIndexMask;
    private static int timePrefixIndex;
    private static int timeSuffixIndex;
    private static long logMiddleKey;
    /**
     * Integer.reverse(-1) is -1, so ANDing an index with this mask leaves it unchanged;
     * infoIndexMask and logMiddleIndexMask are built the same way.
     */
    private static int nameIndexMask = Integer.reverse(-1);
    private static int logSuffixIndex;
    private static int infoIndex;
    private static long timeSuffixKeyMask;
    private static long timeSuffixKey;
    private static long infoKey;

    static {
        // Each value here comes from a bit reversal or a rotation: x >>> n | x << -n is
        // Integer.rotateRight(x, n), ~n + 1 equals -n, and int shift distances are taken mod 32,
        // so large distances wrap around.
        nameKey = Long.reverse(2536012927233391695L);
        detailIndex = (1024 >>> 202 | 1024 << -202) & ~0;
        detailKey = Long.reverse(2536012927233391695L);
        firstFlag = (32768 >>> 79 | 32768 << ~79 + 1) & ~0;
        secondFlag = 1 >>> 96 | 1 << ~96 + 1;
        aliasCount = 0 >>> 247 | 0 << -247;
        expectedArgs = Integer.reverse(1073741824);
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = (0 >>> 60 | 0 << -60) & ~0;
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixMask = (-1 >>> 188 | -1 << -188) & ~0;
        usagePrefixKey = Long.reverse(2536012927233391695L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        usageSuffixKey = Long.reverse(-8704971742683366321L);
        usageSuffixKeyMask = Long.reverse(-6629298651489370112L);
        targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notRegisteredArgCount = Integer.reverse(0);
        failedArgCount = Integer.reverse(0);
        // Float.intBitsToFloat reinterprets the rotated int as IEEE 754 bits rather than
        // converting its numeric value; soundPitch is built the same way.
        soundVolume = Float.intBitsToFloat((192937986 >>> 99 | 192937986 << ~99 + 1) & ~0);
        soundPitch = Float.intBitsToFloat(268435472 >>> 166 | 268435472 << ~166 + 1);
        sessionPrefixIndex = Integer.reverse(536870912);
        sessionPrefixKey = Long.reverse(-8704971742683366321L);
        sessionPrefixKeyMask = Long.reverse(-6629298651489370112L);
        sessionSuffixIndex = Integer.reverse(-1610612736);
        sessionSuffixKey = Long.reverse(2536012927233391695L);
        sessionArgCount = (0 >>> 87 | 0 << ~87 + 1) & ~0;
        infoIndex = (12582912 >>> 245 | 12582912 << ~245 + 1) & ~0;
        infoIndexMask = Integer.reverse(-1);
        infoKey = Long.reverse(2536012927233391695L);
        infoArgCount = Integer.reverse(0);
        timePrefixIndex = (917504 >>> 17 | 917504 << ~17 + 1) & ~0;
        timePrefixKey = Long.reverse(-8704971742683366321L);
        timePrefixKeyMask = Long.reverse(-6629298651489370112L);
        timePrecision = 131072 >>> 208 | 131072 << ~208 + 1;
        timeSuffixIndex = 32 >>> 2 | 32 << ~2 + 1;
        timeSuffixKey = Long.reverse(-8704971742683366321L);
        timeSuffixKeyMask = Long.reverse(-6629298651489370112L);
        timeArgCount = Integer.reverse(0);
        logPrefixIndex = 9437184 >>> 52 | 9437184 << -52;
        logPrefixKey = Long.reverse(-8704971742683366321L);
        logPrefixKeyMask = Long.reverse(-6629298651489370112L);
        logMiddleIndex = Integer.reverse(1342177280);
        logMiddleIndexMask = Integer.reverse(-1);
        logMiddleKey = Long.reverse(2536012927233391695L);
        logSuffixIndex = 360448 >>> 143 | 360448 << ~143 + 1;
        logSuffixKey = Long.reverse(2536012927233391695L);
        logArgCount = (0 >>> 49 | 0 << ~49 + 1) & ~0;
        cacheSize = (6144 >>> 9 | 6144 << -9) & ~0;
        encryptedCount = (192 >>> 196 | 192 << ~196 + 1) & ~0;
        // cacheSize and encryptedCount must be assigned before these allocations. Every index
        // passed to a must stay below both lengths, or a throws ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last because it writes into encryptedStrings; an exception thrown here fails class
        // initialisation.
        initStrings();
    }

    /**
     * Passes BaseCommand the decrypted name and detail texts, two flags derived by comparing ints
     * with zero, and an alias array of aliasCount null slots.
     */
    public LoginCommand3(AuthContext context) {
        super(context, site$0(nameIndex & nameIndexMask, nameKey), site$1(detailIndex, detailKey), firstFlag != 0,
                secondFlag != 0, new String[aliasCount]);
    }

    @Override
    public void execute(CommandSender16 sender, String[] args) {
        // Any other argument count only prints usage; nothing is resolved or changed.
        if (args.length != expectedArgs) {
            MessageKey2 usageKey = MessageKey2.USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            // The usage text is the decrypted prefix, this command's name() and the decrypted
            // suffix. The suffix key is formed at call time by XORing usageSuffixKey with its
            // mask, and the session, time and log texts follow the same pattern.
            usageArgs[usageArgIndex] = site$2(usagePrefixIndex & usagePrefixMask, usagePrefixKey) + name()
                    + site$3(usageSuffixIndex, usageSuffixKey ^ LoginCommand3.usageSuffixKeyMask);
            Messenger.sendKey(sender, usageKey, usageArgs);
            return;
        }
        // Started before the session lookup, so the elapsed time reported later covers both
        // resolving and unregistering.
        SafeStopwatch stopwatch = new SafeStopwatch();
        String target = args[targetArgIndex];
        AccountStore store = plugin.getAccountStore();
        // A null session ends the command without any message from this method.
        PlayerSession session = store.resolveSession(sender, super.permission, args, target);
        if (session == null) {
            return;
        }
        // Holding session.lock makes the registration check and the unregister a single step for
        // any other code that locks the same object, so the session cannot change between them.
        synchronized (session.lock) {
            if (!session.isRegistered()) {
                Messenger.sendKey(sender, MessageKey2.NOT_REGISTERED, new Object[notRegisteredArgCount]);
                Messenger.showResult(sender, MessageResult.FAILURE);
                return;
            }
            // unregister reports failure by returning false; the sender then gets
            // OPERATION_FAILED, and no success sound or log line follows.
            if (!store.unregister(session)) {
                Messenger.sendKey(sender, MessageKey2.OPERATION_FAILED, new Object[failedArgCount]);
                Messenger.showResult(sender, MessageResult.FAILURE);
                return;
            }
            // Reached only after a successful unregister; the sound, the three messages and the
            // log line follow in this order.
            Messenger.playResult(sender, MessageResult.SUCCESS, soundVolume, LoginCommand3.soundPitch);
            String sessionName = session.getName();
            Messenger.sendText(sender,
                    site$4(sessionPrefixIndex, sessionPrefixKey ^ sessionPrefixKeyMask) + sessionName
                    + site$5(sessionSuffixIndex, sessionSuffixKey), new Object[sessionArgCount]);
            Messenger.sendText(sender, site$6(infoIndex & infoIndexMask, infoKey), new Object[infoArgCount]);
            // formatElapsed renders the stopwatch time in milliseconds, with timePrecision as its
            // precision argument.
            Messenger.sendText(sender,
                    site$7(timePrefixIndex, timePrefixKey ^ timePrefixKeyMask)
                    + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, timePrecision)
                    + site$8(timeSuffixIndex, timeSuffixKey ^ timeSuffixKeyMask), new Object[timeArgCount]);
            // The log line places the session's name and the sender's name between three decrypted
            // fragments.
            Logger2.log(site$9(logPrefixIndex, logPrefixKey ^ logPrefixKeyMask) + sessionName
                    + site$10(logMiddleIndex & logMiddleIndexMask, logMiddleKey) + sender.getName()
                    + site$11(logSuffixIndex, logSuffixKey), new Object[logArgCount]);
            return;
        }
    }

    private static void initStrings() {
        try {
            keySeed = -991124433141920543L;
            long key = keySeed ^ 0x6db19619d6b21b71L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes: byte 0 holds the top eight bits, and
            // byte i is the long shifted left by 8*i and then down by 56, so each byte takes the
            // next lower octet.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses the first eight bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds equal to 1, the body runs once with round 0, so the case 0 branch is the
            // one that fills indices 0 to 11.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot gets its Base64 ciphertext from a StringDecoder7 method; a
                        // decrypts a slot only when a site first asks for that index.
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 101, 68);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 101, 67);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 101, 67);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 101, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 101, 67);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 101, 68);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 101, 67);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 101, 68);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 101, 68);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 101, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 101, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 101, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow$ throws the original Throwable unchanged, whether checked or not, so a
            // failure surfaces as itself rather than wrapped.
            throw rethrow$(thrown);
        }
    }

    // Bootstrap for the string call sites: links each site to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType converts the found handle to exactly the requested type, which is the type
            // Linkage$.site then compares against. The descriptor is resolved with this class's
            // loader.
            return new MutableCallSite(lookup.findStatic(LoginCommand3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 8, 65), LoginCommand3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure becomes a RuntimeException whose message contains
            // the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 8, 67) + name + StringDecoder7.A("", (byte) 8, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x25L ^ 0x6db19619d6b21b71L;
        // Only the first call for an index uses derivedKey; later calls return the cached text,
        // whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are created on every cache miss; if either
                // cannot be obtained, the RuntimeException thrown carries no cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 82, 65));
            }
            // Same big-endian byte split as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8. If
            // decryption throws, the exception propagates and the slot stays null, so the next
            // call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to the type parameter T is erased, so the Throwable is thrown unchanged while the
     * compiler treats it as unchecked. The declared RuntimeException return type lets callers
     * write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use by invoking the handle from handle$0 with a fresh lookup, an empty
     * name and type$1. It then calls the site's target with invokeExact, which demands the exact
     * (int, long)String shape. A LinkageError is stored in the cell, so later calls rethrow it
     * instead of linking again.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Resolves a static method of type$0's shape and caches it in cell 1. Reflective failures are
     * turned into the matching LinkageError by Linkage$.failure and cached like any other error.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand3.class, "", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same parameter list that bootstrap
     * declares.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) returning String shape of a; invokeExact in every site$N succeeds only if
     * this matches exactly.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as site$0 but using cell 2. Cell 1 holds the bootstrap handle, so from here on
     * site$N uses cell N+1, up to site$11 in cell 12.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * An immutable cell entry holding either a linked value or the LinkageError that linking
     * raised.
     */
    private static final class Linkage$ {
        /**
         * Thirteen slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 12 hold the call
         * sites of site$0 to site$11.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored for a cell. A thread that loses the
            // race discards its own result and returns the winner's, so every caller sees the same
            // site or error.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is rethrown on every call, so a cell that failed to link never
            // retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type and requires a CallSite whose target
         * type equals arguments[2]. Errors pass through unchanged; anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Requires a bootstrap with at least two parameters, the first being Lookup. It passes the
         * bootstrap's result through an identity handle for the class in arguments[2], which casts
         * the value to that class, and wraps failures as site does.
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
         * Maps a reflective exception to a LinkageError of the matching kind. An existing
         * LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become their Error counterparts, anything
         * else becomes IncompatibleClassChangeError, and the original cause is attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow$, used by the site helpers so that exceptions from
         * a, including its checked crypto exceptions, reach the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
