/*
 * Gives a login command its chat texts, dispatcher arguments and rule keys, each produced at run
 * time from a small int index and a long seed rather than held as plain text. The static
 * initializer sets every index, seed and mask field, sizes stringCache and encryptedTable, and
 * fills the table, so it must finish before the constructor, dispatch or isAllowed run. Each text
 * comes from a private helper that links a call site once into its own FactoryBinder slot and then
 * invokes it with (index, seed). bootstrap builds call sites bound to a, which Base64-decodes and
 * decrypts a table entry with a key derived from the seed and caches the result by index.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Passes the name from commandName to EncryptedStringTable and overrides dispatch, isAllowed and
 * isAuthenticated.
 */
public class SecureStringTable extends EncryptedStringTable {

    /**
     * Each index and seed field is set once by the static initializer and read by dispatch,
     * isAllowed or the constructor. The fields named with Mask are combined with their partner at
     * the call: indexes by AND and seeds by XOR. Changing either value of a pair changes which
     * text is produced.
     */
    private static int activeFirstPartIndexMask;
    private static int inactiveFourthLineIndex;
    /**
     * isAllowed returns this, turned into a boolean by != 0, whenever the reporter's rules contain
     * the chosen key. It is set to Integer.reverse(0), which is 0, so a match yields false.
     */
    private static int matchedResult;
    private static long stateKeySeedMask;
    /**
     * Holds decrypted texts by index and is filled lazily by a; a null slot means that index has
     * not been decrypted yet.
     */
    private static String[] stringCache;
    private static int activeFirstLineIndex;
    private static int activeSecondPartIndex;
    private static long inactiveSecondLineSeed;
    private static int inactiveThirdLineIndex;
    private static long activeThirdLineSeedMask;
    private static long inactiveFirstLineSeedMask;
    private static int activeFirstLineIndexMask;
    private static int defaultKeyIndex;
    private static long inactiveFirstPartSeedMask;
    private static int stateKeyIndex;
    /**
     * Assigned only inside initEncryptedStrings, where it is XORed with a fixed constant to form
     * the key material.
     */
    private static long decryptionSeed;
    private static long inactiveSecondPartSeed;
    private static long stateKeySeed;
    /**
     * cacheSize and tableSize give the lengths of stringCache and encryptedTable. a reads both
     * arrays at the same index, so an index must be below both.
     */
    private static int cacheSize;
    private static long activeFourthLineSeed;
    private static long defaultKeySeed;
    private static long inactiveFourthLineSeed;
    private static long inactiveFirstLineSeed;
    private static int inactiveLastLineIndex;
    private static int activeFourthLineIndex;
    private static long activeSecondLineSeed;
    private static int activeSecondLineIndex;
    private static long activeLastLineSeed;
    private static int activeSecondPartIndexMask;
    private static long inactiveFirstPartSeed;
    private static long inactiveSecondLineSeedMask;
    private static long inactiveThirdLineSeed;
    private static long activeFourthLineSeedMask;
    private static int inactiveSecondPartIndex;
    private static long activeThirdLineSeed;
    private static int inactiveFirstLineIndex;
    private static long activeSecondPartSeed;
    private static int activeSecondLineIndexMask;
    private static long activeFirstPartSeed;
    private static int activeLastLineIndex;
    private static int tableSize;
    private static long nameSeed;
    private static int inactiveThirdLineIndexMask;
    /**
     * Field initializers and static blocks run in textual order, so this is set before the static
     * block runs. It is 0 and is passed to commandName by the constructor.
     */
    private static int nameIndex = Integer.reverse(0);
    private static int activeFirstPartIndex;
    private static long inactiveLastLineSeed;
    private static int defaultKeyIndexMask;
    /**
     * Read by isAuthenticated. Integer.reverse(0) is 0, so that method returns false.
     */
    private static int authenticatedFlag;
    /**
     * Holds the Base64 ciphertexts that a decodes and decrypts; initEncryptedStrings fills it.
     */
    private static String[] encryptedTable;
    private static long activeFirstLineSeed;
    private static int inactiveFirstPartIndex;
    private static int inactiveSecondLineIndex;
    private static int activeThirdLineIndex;

    static {
        // Values are built with Long.reverse, Integer.reverse and expressions of the form x >>> n
        // | x << -n, which rotate x right by n. For an int only the low five bits of a shift count
        // are used, so 139 acts as 11, and ~n + 1 equals -n. For example, rotating 0x00000100
        // right by 4 gives 0x00000010. A trailing & ~0 ANDs with all ones and changes nothing.
        nameSeed = Long.reverse(-5415446798347061301L);
        stateKeyIndex = Integer.reverse(-2147483648);
        stateKeySeed = Long.reverse(3087349298128435147L);
        stateKeySeedMask = Long.reverse(-7061644215716937728L);
        defaultKeyIndex = Integer.reverse(1073741824);
        // Rotating -1 by any amount, like bit-reversing -1, still gives -1. So this mask and every
        // other index mask has all bits set, and the AND where each is used leaves the index
        // unchanged.
        defaultKeyIndexMask = (-1 >>> 139 | -1 << ~139 + 1) & ~0;
        defaultKeySeed = Long.reverse(-5415446798347061301L);
        matchedResult = Integer.reverse(0);
        activeFirstLineIndex = Integer.reverse(-1073741824);
        activeFirstLineIndexMask = Integer.reverse(-1);
        activeFirstLineSeed = Long.reverse(-5415446798347061301L);
        activeSecondLineIndex = Integer.reverse(536870912);
        activeSecondLineIndexMask = (-1 >>> 99 | -1 << ~99 + 1) & ~0;
        activeSecondLineSeed = Long.reverse(-5415446798347061301L);
        activeThirdLineIndex = (655360 >>> 241 | 655360 << ~241 + 1) & ~0;
        activeThirdLineSeed = Long.reverse(3087349298128435147L);
        activeThirdLineSeedMask = Long.reverse(-7061644215716937728L);
        activeFourthLineIndex = Integer.reverse(1610612736);
        activeFourthLineSeed = Long.reverse(3087349298128435147L);
        activeFourthLineSeedMask = Long.reverse(-7061644215716937728L);
        activeFirstPartIndex = 14680064 >>> 21 | 14680064 << -21;
        activeFirstPartIndexMask = (-1 >>> 75 | -1 << -75) & ~0;
        activeFirstPartSeed = Long.reverse(-5415446798347061301L);
        activeSecondPartIndex = Integer.reverse(268435456);
        activeSecondPartIndexMask = (-1 >>> 248 | -1 << ~248 + 1) & ~0;
        activeSecondPartSeed = Long.reverse(-5415446798347061301L);
        activeLastLineIndex = Integer.reverse(-1879048192);
        activeLastLineSeed = Long.reverse(-5415446798347061301L);
        inactiveFirstLineIndex = 655360 >>> 48 | 655360 << -48;
        inactiveFirstLineSeed = Long.reverse(3087349298128435147L);
        inactiveFirstLineSeedMask = Long.reverse(-7061644215716937728L);
        inactiveSecondLineIndex = -1073741822 >>> 158 | -1073741822 << ~158 + 1;
        inactiveSecondLineSeed = Long.reverse(3087349298128435147L);
        inactiveSecondLineSeedMask = Long.reverse(-7061644215716937728L);
        inactiveThirdLineIndex = 24576 >>> 107 | 24576 << -107;
        inactiveThirdLineIndexMask = Integer.reverse(-1);
        inactiveThirdLineSeed = Long.reverse(-5415446798347061301L);
        inactiveFourthLineIndex = (3407872 >>> 18 | 3407872 << ~18 + 1) & ~0;
        inactiveFourthLineSeed = Long.reverse(-5415446798347061301L);
        inactiveFirstPartIndex = (-536870912 >>> 188 | -536870912 << ~188 + 1) & ~0;
        inactiveFirstPartSeed = Long.reverse(3087349298128435147L);
        inactiveFirstPartSeedMask = Long.reverse(-7061644215716937728L);
        inactiveSecondPartIndex = Integer.reverse(-268435456);
        inactiveSecondPartSeed = Long.reverse(-5415446798347061301L);
        inactiveLastLineIndex = Integer.reverse(134217728);
        inactiveLastLineSeed = Long.reverse(-5415446798347061301L);
        authenticatedFlag = Integer.reverse(0);
        cacheSize = Integer.reverse(-2013265920);
        tableSize = (570425344 >>> 121 | 570425344 << -121) & ~0;
        // Both arrays are created only after their sizes are set and before initEncryptedStrings
        // writes into encryptedTable, which would otherwise hit a null array.
        stringCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        // An exception escaping here ends class initialization with ExceptionInInitializerError,
        // and later attempts to use the class throw NoClassDefFoundError.
        initEncryptedStrings();
    }

    public SecureStringTable(ChannelSource channelSource) {
        // The superclass receives the name produced through binder slot 0. Class initialization
        // completes before any constructor runs, so the fields commandName depends on are already
        // set.
        super(channelSource, commandName(nameIndex, nameSeed));
    }

    /**
     * Builds a decrypting cipher from decryptionSeed, then fills encryptedTable entries from
     * StringDecoder7 calls chosen by the step loop.
     */
    private static void initEncryptedStrings() {
        try {
            decryptionSeed = -3175884214483674284L;
            long key = decryptionSeed ^ 0xe89a633a9c202d99L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first; DESKeySpec reads the
            // first eight bytes. For key 0x1122334455667788 and k = 2, key << 16 gives
            // 0x3344556677880000, and >>> 56 leaves 0x33, so keyBytes[2] is 0x33.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (key << k * 8 >>> 56);
            }
            // Uses an all-zero eight-byte IV, the same IV that a uses for decryption.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The switch runs once for each step from 0 to count - 1, and a later step's writes
            // replace earlier ones at the same index. Cases for other step values run only if
            // count lets the loop reach them.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // a Base64-decodes each entry before decrypting it, so every entry must be
                        // Base64 text that the cipher in a accepts.
                        encryptedTable[0] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedTable[2] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedTable[3] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedTable[4] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedTable[5] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedTable[6] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedTable[7] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedTable[8] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedTable[9] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedTable[10] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedTable[11] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedTable[12] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedTable[13] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedTable[14] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedTable[15] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedTable[16] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedTable[2] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedTable[3] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedTable[5] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedTable[6] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedTable[7] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedTable[8] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedTable[9] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedTable[10] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedTable[11] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedTable[12] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedTable[13] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedTable[14] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedTable[15] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedTable[16] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 41, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unchanged, including checked cipher
            // exceptions, without wrapping it.
            throw rethrow(thrown);
        }
    }

    // Links each call site to the string decryptor method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the handle for a to the requested call-site type, so a caller asking for
        // (int, long) String gets a target that invokeExact accepts. MutableCallSite allows the
        // target to be replaced later.
        try {
            return new MutableCallSite(lookup.findStatic(SecureStringTable.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 117, 65), SecureStringTable.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // A lookup or descriptor failure is wrapped in a RuntimeException whose message
            // includes the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + name
                    + StringDecoder7.A("", (byte) 117, 65)
                    + type.toString(), ex);
        }
    }

    @Override
    public void dispatch(AuthEventReporter ctx, PlayerHandle player, PlayerSession session) {
        // The Dispatcher is created before the branch because both branches pass it two texts.
        Dispatcher dispatcher = Dispatcher.create(ctx, player);
        // An active session gets four lines, a two-part dispatcher.send, then a last line; an
        // inactive one gets the same shape built from the inactive fields. Each text is resolved
        // just before use, so a failed lookup throws partway through and the lines already sent
        // stay sent.
        if (session.isActive()) {
            player.sendMessage(activeFirstLine(activeFirstLineIndex & activeFirstLineIndexMask, activeFirstLineSeed));
            player.sendMessage(activeSecondLine(activeSecondLineIndex & activeSecondLineIndexMask, activeSecondLineSeed));
            player.sendMessage(activeThirdLine(activeThirdLineIndex, activeThirdLineSeed ^ activeThirdLineSeedMask));
            player.sendMessage(activeFourthLine(activeFourthLineIndex, activeFourthLineSeed ^ activeFourthLineSeedMask));
            dispatcher.send(activeFirstPart(activeFirstPartIndex & activeFirstPartIndexMask, activeFirstPartSeed),
                    activeSecondPart(activeSecondPartIndex & activeSecondPartIndexMask, activeSecondPartSeed));
            player.sendMessage(activeLastLine(activeLastLineIndex, activeLastLineSeed));
        } else {
            player.sendMessage(inactiveFirstLine(inactiveFirstLineIndex, inactiveFirstLineSeed ^ inactiveFirstLineSeedMask));
            player.sendMessage(inactiveSecondLine(inactiveSecondLineIndex, inactiveSecondLineSeed ^ inactiveSecondLineSeedMask));
            player.sendMessage(inactiveThirdLine(inactiveThirdLineIndex & inactiveThirdLineIndexMask, inactiveThirdLineSeed));
            player.sendMessage(inactiveFourthLine(inactiveFourthLineIndex, inactiveFourthLineSeed));
            dispatcher.send(inactiveFirstPart(inactiveFirstPartIndex, inactiveFirstPartSeed ^ inactiveFirstPartSeedMask),
                    inactiveSecondPart(inactiveSecondPartIndex, inactiveSecondPartSeed));
            player.sendMessage(inactiveLastLine(inactiveLastLineIndex, inactiveLastLineSeed));
        }
    }

    @Override
    public boolean isAllowed(AuthEventReporter reporter, PlayerHandle player, PlayerSession session) {
        // The key comes from the helper on binder slot 16 when the connection state is ALTERNATE,
        // and from slot 17 otherwise. Linking happens only once per slot, but the helper is called
        // on every check.
        String key = reporter.connection().state() == ConnectionState.ALTERNATE
                ? stateKey(stateKeyIndex, stateKeySeed ^ stateKeySeedMask) : defaultKey(defaultKeyIndex & defaultKeyIndexMask, defaultKeySeed);
        EventRules rules = reporter.rules();
        // A rule that contains the key overrides the access check and returns matchedResult as a
        // boolean. Otherwise the answer is whatever reporter.access().isGranted() reports.
        if (rules.contains(key)) {
            return matchedResult != 0;
        }
        return reporter.access().isGranted();
    }

    @Override
    public boolean isAuthenticated() { return authenticatedFlag != 0; }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the seed with two constants by XOR, so the same seed always gives the same
        // key. The cache is keyed only by index, though, so once an index has been decrypted,
        // later calls return that text whatever seed they pass.
        long key = seed ^ 0x79L ^ 0xe89a633a9c202d99L;
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to get the cipher or key factory is reported as an unchecked
                // RuntimeException. Key and decryption failures instead surface as the checked
                // exceptions the method declares.
                throw new RuntimeException(StringDecoder7.A("", (byte) 107, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (key << k * 8 >>> 56);
            }
            // The key bytes and the zero IV are built the same way as in initEncryptedStrings. If
            // decryption throws, the cache slot stays null and a later call tries again.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // An index beyond either array throws ArrayIndexOutOfBoundsException, and a null table
            // entry makes the Base64 decoder throw NullPointerException.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    /**
     * The cast to T is erased, so the Throwable leaves unchanged while callers' code compiles as
     * if a RuntimeException were returned. Writing throw rethrow(t) tells the compiler that the
     * path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each helper below follows this pattern with its own slot in FactoryBinder.binders: link
     * once, then call the call site's target with invokeExact(value, seed). invokeExact needs
     * exactly the type (int, long) String, which the (String) cast and the parameter types supply;
     * changing either throws WrongMethodTypeException.
     */
    private static String commandName(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(0);
        // If two threads link at once, store keeps only the first entry and both continue with it.
        // A LinkageError while linking is stored too, so every later call rethrows that error
        // instead of retrying.
        if (linked == null) {
            try {
                linked = FactoryBinder.store(0, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(0, null, error);
            }
        }
        try {
            // Exceptions thrown by the target pass through FactoryBinder.pass unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    /**
     * Slot 1 holds a static method handle of bootstrapType, looked up in this class by the name
     * given, and every helper uses it to build its call site. A missing or inaccessible method
     * becomes a LinkageError through failure, and that error is cached.
     */
    private static MethodHandle bootstrapHandle() {
        FactoryBinder linked = FactoryBinder.binders.get(1);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(1,
                        MethodHandles.lookup().findStatic(SecureStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = FactoryBinder.store(1, null, FactoryBinder.failure(error));
            } catch (LinkageError error) {
                linked = FactoryBinder.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Gives the factory shape (Lookup, String, MethodType) returning Object; site then checks that
     * the returned Object is a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Every helper's call site must have this type; site compares the built target's type against
     * it.
     */
    private static MethodType siteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Slot 2 serves the first line sent to an active session.
     */
    private static String activeFirstLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(2);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(2, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String activeSecondLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(3);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(3, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String activeThirdLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(4);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(4, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String activeFourthLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(5);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(5, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    /**
     * Slot 6; its result is the first argument to dispatcher.send in the active branch.
     */
    private static String activeFirstPart(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(6);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(6, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    /**
     * Slot 7; its result is the second argument to dispatcher.send in the active branch.
     */
    private static String activeSecondPart(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(7);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(7, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String activeLastLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(8);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(8, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String inactiveFirstLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(9);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(9, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String inactiveSecondLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(10);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(10, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String inactiveThirdLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(11);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(11, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String inactiveFourthLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(12);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(12, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    /**
     * Slot 13; its result is the first argument to dispatcher.send for an inactive session.
     */
    private static String inactiveFirstPart(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(13);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(13, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String inactiveSecondPart(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(14);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(14, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    private static String inactiveLastLine(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(15);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(15, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    /**
     * Slot 16; isAllowed uses it only when the connection state is ALTERNATE.
     */
    private static String stateKey(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(16);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(16, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    /**
     * Slot 17; it gives the key for every other connection state.
     */
    private static String defaultKey(int value, long seed) {
        FactoryBinder linked = FactoryBinder.binders.get(17);
        if (linked == null) {
            try {
                linked = FactoryBinder.store(17, FactoryBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = FactoryBinder.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable throwable) {
            throw FactoryBinder.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, one slot each; a link failure is kept and rethrown.
    private static final class FactoryBinder {
        /**
         * One slot per lazily linked item: 0 for commandName, 1 for the factory handle, and 2 to
         * 17 for the text helpers. A new helper needs a larger array and an unused slot.
         */
        static final AtomicReferenceArray<FactoryBinder> binders = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one field is meaningful: a successful link stores a value with a null error, and
         * a failed one stores null with the error.
         */
        FactoryBinder(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, so the first stored entry wins. The return reads
         * back the slot, which may hold another thread's entry rather than the one just built.
         */
        static FactoryBinder store(int slot, Object value, LinkageError error) {
            binders.compareAndSet(slot, null, new FactoryBinder(value, error));
            return binders.get(slot);
        }

        /**
         * A stored error is rethrown on every call, and it is the same LinkageError instance each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the factory handle with the lookup, name and type, and accepts the result only
         * if it is a CallSite whose target type equals the requested type in args[2]. Errors pass
         * unchanged. Any other Throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError, a
         * LinkageError, so callers that catch LinkageError store it.
         */
        static Object site(MethodHandle target, Object... args) {
            try {
                Object out = target.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Handles a factory whose result is a plain value rather than a call site. The handle must
         * take at least two parameters with Lookup first. Passing the result through
         * MethodHandles.identity of the class in args[2] casts it to that class, and a mismatch is
         * wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A cause that already is a
         * LinkageError is returned as is. Otherwise IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException become IllegalAccessError, NoSuchMethodError and
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, or else the
            // exception itself, so the stack trace leads back to the failed lookup.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as the outer rethrow, so callers write throw pass(t)
         * and the original Throwable escapes unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
