/*
 * Implements the login API on top of AbstractLoginApi: it hands out one internal event bridge,
 * refuses spawn location lookups, and logs in the player whose session matches an identity.
 * Exception messages are not kept as literals; each comes from a helper that lazily links a
 * MutableCallSite through the bootstrap method c to the decryptor a. The decryptor turns a Base64
 * entry of encryptedStrings into text with a DES key derived from its long argument and caches the
 * result in decryptedStrings. The static initializer allocates both arrays before initStrings
 * fills them, and CallSiteCache keeps each linked site or its linkage error in one atomic cell so
 * every later call sees the same outcome.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NLoginApiImpl extends AbstractLoginApi {
    private static long identityKeyB;
    private static long spawnKeyA;
    private static int decryptedCount;
    /**
     * Field initializers run after super(context) returns, so the bridge receives an instance
     * whose superclass state is already set up; the same bridge is shared for the object's
     * lifetime.
     */
    private final VelocityEventBridge internalApi = new VelocityEventBridge(this);
    private static int typeIndex;
    private static long typeKeyB;
    private static int targetIndex;
    private static int actualIndex;
    private static int identityIndex;
    private static String[] decryptedStrings;
    private static long targetKey;
    private static long identityKeyA;
    private static String[] encryptedStrings;
    private static long spawnKeyB;
    private static long stringSeed;
    private static int targetMask;
    private static long actualKeyA;
    private static long actualKeyB;
    private static long typeKeyA;
    private static int encryptedCount;
    private static int spawnIndex = (0 >>> 15 | 0 << ~15 + 1) & ~0;

    static {
        // Each message helper gets an index and a pair of keys, and callers pass the XOR of the
        // pair, so the decryptor only ever sees the combined key.
        spawnKeyA = Long.reverse(5157540841839689662L);
        spawnKeyB = Long.reverse(-8791026472627208192L);
        targetIndex = Integer.reverse(Integer.MIN_VALUE);
        targetMask = (-1 >>> 120 | -1 << -120) & ~0;
        targetKey = Long.reverse(-4498176759242653762L);
        identityIndex = (1024 >>> 41 | 1024 << ~41 + 1) & ~0;
        identityKeyA = Long.reverse(5157540841839689662L);
        identityKeyB = Long.reverse(-8791026472627208192L);
        typeIndex = Integer.reverse(-1073741824);
        typeKeyA = Long.reverse(5157540841839689662L);
        typeKeyB = Long.reverse(-8791026472627208192L);
        actualIndex = Integer.reverse(536870912);
        actualKeyA = Long.reverse(5157540841839689662L);
        actualKeyB = Long.reverse(-8791026472627208192L);
        decryptedCount = (10485760 >>> 181 | 10485760 << -181) & ~0;
        encryptedCount = 671088640 >>> 123 | 671088640 << ~123 + 1;
        // a() reads decryptedStrings[id] and encryptedStrings[id] with the same id, so both arrays
        // must cover every id passed in; initStrings writes entries 0 through 4, so encryptedCount
        // must be at least five.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must stay last: initStrings stores into encryptedStrings, which is null until the line
        // above allocates it.
        initStrings();
    }

    // Looked up by name from the call site bootstrap; decrypts and caches one string.
    private static String a(int id, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants; the same combined key drives every byte
        // of the DES key built below.
        long decodeKey = stringKey ^ 0x61L ^ 0xb09dd2b214cbd79fL;
        // Only the first call for an id decrypts. Two threads racing here may both decrypt, but
        // each stores the same deterministic result.
        if (decryptedStrings[id] == null) {
            Cipher des;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation and key factory names are assembled from byte arrays at run
                // time. A missing provider fails here and is rethrown unchecked below.
                des = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (5 + 64), (byte) (64 + 19),
                        (byte) (33 + 14), (byte) (63 + 4), (byte) (4 + 62), (byte) (13 + 54), (byte) (6 + 41),
                        (byte) (52 + 28), (byte) (62 + 13), (byte) (51 + 16), (byte) (35 + 48), (byte) (49 + 4),
                        (byte) (36 + 44), (byte) (45 + 52), (byte) (76 + 24), 100, 105, (byte) (7 + 103),
                        (byte) (10 + 93)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (33 + 36), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Any lookup failure becomes a RuntimeException, so nothing checked escapes this
                // step even though the method declares checked crypto exceptions.
                throw new RuntimeException(StringDecoder7.B("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u047e\u046a\u0479\u046f\u047f\u0476\u0471\u047a\u047e\u0483\u0478\u046b\u0488\u048a",
                        (byte) 20, 66));
            }
            // Splits the 64-bit key big-endian: for decodeKey 0x0102030405060708 the loop yields
            // bytes 01, 02, …, 08 in that order.
            byte[] hashedKey = new byte[8];
            hashedKey[0] = (byte) (int) (decodeKey >>> 56);
            for (int j = 1; j < 8; j++) {
                // Shifting left by 8·j and then unsigned-right by 56 isolates byte j counting from
                // the most significant; for j = 3 in the example above this gives 04.
                hashedKey[j] = (byte) (int) (decodeKey << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and DESKeySpec takes the
            // eight key bytes just built.
            des.init(2, secretKeyFactory.generateSecret(new DESKeySpec(hashedKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8 before
            // caching it under the same id.
            decryptedStrings[id] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    public NLoginApiImpl(PluginContext context) {
        super(context);
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        // Returns the single bridge created at construction, never a new one.
        return internalApi;
    }

    private static void initStrings() {
        try {
            // The fixed seed is folded with the same constant that a() uses, and its key bytes are
            // split the same big-endian way as there.
            stringSeed = 9078753304802150882L;
            long key = stringSeed ^ 0xb09dd2b214cbd79fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (44 + 25),
                    (byte) (30 + 53), (byte) (34 + 13), (byte) (46 + 21), (byte) (38 + 28), (byte) (31 + 36),
                    (byte) (41 + 6), (byte) (23 + 57), 75, (byte) (6 + 61), (byte) (11 + 72), (byte) (37 + 16),
                    (byte) (70 + 10), (byte) (78 + 19), (byte) (26 + 74), (byte) (96 + 4), (byte) (51 + 54),
                    (byte) (61 + 49), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (20 + 49), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        // Slot 0 stores five entries at indices 0–4, each produced by
                        // StringDecoder7 from an encoded literal. These are the Base64 texts that
                        // a() later decrypts by id.
                        encryptedStrings[0] = StringDecoder7.B("\u0163\u0191\u0180\u01a9\u0178\u01a9\u0165\u01a1\u01a9\u0165\u017c\u017a\u0186\u0191\u01a4\u018d\u0188\u0181\u0176\u01b4\u01ba\u0187\u01b4\u0198\u019b\u0187\u018c\u01ad\u019c\u0180\u01b5\u0180",
                                (byte) 87, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u056c\u055b\u0567\u058c\u0547\u056f\u0550\u0570\u055e\u0563\u056d\u0572\u0583\u0597\u0585\u0598\u057c\u0586\u058a\u059f\u0571\u0574\u0558\u0563\u056c\u0584\u0578\u0580\u0586\u057d\u05a4\u059c\u05a1\u0581\u056a\u0568\u0585\u05a1\u056d\u059c\u05b2\u056d\u0596\u057b",
                                (byte) 87, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u0577\u0581\u0587\u058d\u0566\u0590\u0563\u0562\u058b\u054d\u0581\u056f\u0598\u0596\u0598\u0589\u054e\u059b\u0595\u0580\u057d\u05a0\u055c\u056b\u059c\u056d\u0575\u05a5\u059f\u0577\u055c\u059c\u057e\u0599\u0576\u0597\u05a7\u058f\u0583\u058e\u0592\u05b5\u058a\u057b",
                                (byte) 87, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u0577\u0581\u0587\u058d\u0566\u0590\u0563\u0562\u058b\u054d\u0582\u0577\u0578\u0592\u0583\u0576\u059c\u0570\u059c\u057e\u0577\u0559\u0581\u055b\u0599\u0590\u059c\u0572\u057c\u0568\u0560\u0585\u057e\u057d\u0581\u058a\u058e\u056c\u05b2\u0584\u056c\u0573\u05a4\u057b",
                                (byte) 87, 69);
                        encryptedStrings[4] = StringDecoder7.A("\u017e\u0173\u015e\u0183\u0182\u017f\u019b\u01a1\u018b\u0182\u017d\u017d\u019f\u01a8\u0190\u0183\u0184\u01a0\u0178\u01ba\u018e\u0193\u0180\u0181",
                                (byte) 87, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04f0\u051e\u050d\u0536\u0505\u0536\u04f2\u052e\u0536\u04f2\u0509\u0507\u0513\u051e\u0531\u051a\u0515\u050e\u0503\u0541\u0547\u0514\u0509\u0518\u053f\u0528\u054e\u0539\u0543\u051a\u051d\u053a\u0520\u0552\u0549\u054b\u0544\u0532\u0547\u0550\u055c\u0527\u051c\u0522",
                                (byte) 87, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u056c\u055b\u0567\u058c\u0547\u056f\u0550\u0570\u055e\u0563\u056d\u0572\u0583\u0597\u0585\u0598\u057c\u0586\u058a\u059f\u0571\u0574\u0558\u0563\u056c\u0584\u0578\u0580\u0586\u057d\u05a4\u059c\u05a4\u0575\u05ab\u0580\u056f\u05b2\u05b0\u0580\u058e\u05b2\u0596\u057b",
                                (byte) 87, 69);
                        encryptedStrings[2] = StringDecoder7.F("\u0577\u0581\u0587\u058d\u0566\u0590\u0563\u0562\u058b\u054d\u0581\u056f\u0598\u0596\u0598\u0589\u054e\u059b\u0595\u0580\u057d\u05a0\u055c\u056b\u059c\u056d\u0575\u05a5\u059f\u0577\u055c\u059c\u056b\u0595\u0582\u057e\u05ae\u059e\u057f\u0572\u057c\u05b5\u058e\u057b",
                                (byte) 87, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0577\u0581\u0587\u058d\u0566\u0590\u0563\u0562\u058b\u054d\u0582\u0577\u0578\u0592\u0583\u0576\u059c\u0570\u059c\u057e\u0577\u0559\u0581\u055b\u0599\u0590\u059c\u0572\u057c\u0568\u0560\u0585\u0579\u0581\u0580\u0582\u0584\u0588\u0593\u059b\u0580\u0585\u0570\u057f\u05b3\u05b0\u0597\u05aa\u057a\u059e\u057e\u057d\u058f\u0599\u0586\u0587",
                                (byte) 87, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0564\u0559\u0544\u0569\u0568\u0565\u0581\u0587\u0571\u0568\u0565\u054f\u0590\u058f\u057b\u0586\u0558\u0570\u057f\u057b\u055f\u058f\u0566\u0567",
                                (byte) 87, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u057a\u0561\u0582\u056d\u054e\u054e\u055c\u054a\u0583\u0592\u0591\u058d\u054e\u058b\u0572\u0564\u0595\u0568\u0592\u0551\u057b\u0579\u0566\u0567",
                                (byte) 87, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u053e\u0565\u0584\u057e\u0587\u055a\u0567\u0569\u058f\u0567\u0586\u058b\u0552\u0583\u0573\u0597\u056d\u058f\u055d\u057c\u056f\u059f\u0566\u0567",
                                (byte) 87, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever failed unchanged. Because this runs inside the static initializer,
            // a non-Error becomes ExceptionInInitializerError and the class is left unusable.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap method that links each call site to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class whose name and descriptor are built at run time,
            // resolving descriptor types with this class's loader. asType then adapts the handle
            // to the requested site type; name is used only in the failure message.
            return new MutableCallSite(lookup.findStatic(NLoginApiImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0473\u0495\u0497\u0477\u049b\u04ba\u04b2\u04c8\u04b4\u0483\u04c1\u04b7\u04c5\u04bf\u0488\u04ad\u04cf\u04ce\u04c6\u04cc\u04c6\u049b",
                    (byte) 50, 67), NLoginApiImpl.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure message appends the site name and requested type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("\u04ae\u04bb\u04ba\u047d\u04bd\u04b9\u04b4\u04bd\u04c8\u04b7\u0484\u04c2\u04c6\u04bf\u04c2\u04c8\u048a\u0822\u080e\u081d\u0813\u0823\u081a\u0815\u081e\u0822\u0827\u081c\u080f\u082c\u082e\u04a4",
                    (byte) 50, 67) + name + StringDecoder7.A("\u011d", (byte) 50, 65)
                    + type.toString(), e);
        }
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        // Always throws; the message text is produced on demand through the linked decryptor.
        throw new UnsupportedOperationException(spawnLocationMessage(spawnIndex, spawnKeyA ^ spawnKeyB));
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object author) {
        // The checks run despite @Nonnull because the annotations are not enforced at run time.
        // author is tested first, so when both arguments are null the author message is reported.
        if (author == null) {
            throw new IllegalArgumentException(nullTargetMessage(targetIndex & NLoginApiImpl.targetMask, targetKey));
        }
        if (identity == null) {
            throw new IllegalArgumentException(nullIdentityMessage(identityIndex, identityKeyA ^ identityKeyB));
        }
        // Only IdentityImpl is accepted; the message names the expected canonical class and then
        // the actual class of the argument.
        if (!(identity instanceof IdentityImpl)) {
            throw new IllegalArgumentException(identityTypeMessage(typeIndex, typeKeyA ^ typeKeyB)
                    + IdentityImpl.class.getCanonicalName()
                    + actualTypeMessage(actualIndex, actualKeyA ^ actualKeyB) + ((Object) identity).getClass().getCanonicalName());
        }
        String name = resolveName(identity);
        PlayerSession player = plugin.getSessionManager()
                .findSession(name);
        // When no session matches the resolved name the call returns silently, with no login and
        // no error.
        if (player != null) {
            // The account service receives the player together with the account the repository
            // finds for that player.
            plugin.getAuthModule().getAccountService()
                    .performLogin(player,
                    plugin.getAccountRepository().findAccount(player));
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, so any Throwable, checked or not, is rethrown as
     * is. The RuntimeException return type lets callers write throw sneakyThrow(...) to end a
     * path.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String spawnLocationMessage(int index, long key) {
        // Cell 0 belongs to this helper. On first use the site is linked through the shared
        // bootstrap handle, and a LinkageError is stored rather than thrown so every later call
        // replays it.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int,long)String; site() has already checked the
            // linked target against decryptorType, which is that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows decryptor failures unchanged, including the checked crypto exceptions a()
            // declares.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap MethodHandle shared by all five message helpers, so c is
        // resolved only once.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(NLoginApiImpl.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are mapped to the matching LinkageError so they can be
                // stored and replayed like linkage errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // get() rethrows a stored failure instead of returning null.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's signature exactly, (Lookup, String, MethodType)Object, or findStatic
        // fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptorType() {
        // Must match a's signature, (int,long)String; site() compares the linked target against
        // it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nullTargetMessage(int index, long key) {
        // Same linking pattern as spawnLocationMessage, using cell 2.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nullIdentityMessage(int index, long key) {
        // Same pattern using cell 3, with its own name argument, which c uses only in its failure
        // message.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptorType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String identityTypeMessage(int index, long key) {
        // Same pattern using cell 4.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptorType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String actualTypeMessage(int index, long key) {
        // Same pattern using cell 5.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptorType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on each use.
    private static final class CallSiteCache {
        /**
         * Six cells: 0 and 2–5 hold message call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result. A thread that loses the race
            // returns the winner's entry, so all callers agree, and a failure stored first stays
            // for good.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Replays the stored linkage failure on every use.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are (lookup, name, type), so arguments[2] is the MethodType the site
                // must have.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A target of any other type is rejected, which guarantees that the invokeExact
                // calls in the helpers match.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters. Its result is passed through an identity handle for the class in
                // arguments[2], which checks it against that class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly rather than wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by a matching subtype when
            // there is one; for example, NoSuchMethodException becomes NoSuchMethodError.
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
            // The cause is the original exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-rethrow trick as sneakyThrow: the cast is erased, so the Throwable leaves
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
