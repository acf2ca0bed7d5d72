/*
 * Holds one connection's data (type, name, optional session id, close callback, Netty channel,
 * local flag, optional handler) and reports whether its channel is encrypted by looking up two
 * named handlers in the pipeline. The handler names come from a two-slot table that the static
 * initializer fills through initStrings. isEncrypted reaches the decrypting method a through two
 * lazily linked MutableCallSite objects produced by the bootstrap method c. CallSiteLinkage stores
 * each linked site, or its LinkageError, in an atomic array, so each site links once and a failure
 * repeats on later calls. Decrypted names are cached per slot in stringCache.
 */
package com.prisarel.login;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedChannel {

    /**
     * Both shifts of 0 give 0, so this is 0 and isEncrypted reports false for every local
     * connection.
     */
    private static int localResult = (0 >>> 138 | 0 << -138) & ~0;
    public final PlayerSession2 connectionType;
    public final String name;
    @Nullable
    public final UUID sessionId;
    public final boolean enabled;
    @Nullable
    public final Runnable onClose;
    public final Channel channel;
    /**
     * When true, isEncrypted skips the pipeline check entirely.
     */
    public final boolean local;
    @Nullable
    public final PacketHandler session;

    public EncryptedChannel(PlayerSession2 connectionType,
                            String name,
                            @Nullable
                                    UUID sessionId,
                            boolean enabled,
                            @Nullable
                                    Runnable onClose,
                            Channel channel,
                            boolean local,
                            @Nullable
                                    PacketHandler session) {
        this.connectionType = connectionType;
        this.name = name;
        this.sessionId = sessionId;
        this.enabled = enabled;
        this.onClose = onClose;
        this.channel = channel;
        this.local = local;
        this.session = session;
    }

    /**
     * Index and key pairs passed to the two call sites by isEncrypted, all set in the static
     * block: indexA is 0 and indexB is Integer.reverse(0x80000000) = 1.
     */
    private static int indexA;
    private static long keyA;
    private static int indexB;
    private static long keyB;
    private static long keyD;
    private static long keyC;
    /**
     * Only the lowest bit of these is read; after the static block trueResult is 1 and falseResult
     * is 0.
     */
    private static int trueResult;
    private static int falseResult;
    /**
     * Both sizes are Integer.reverse(0x40000000) = 2, one slot for each handler name.
     */
    private static int stringCacheSize;
    private static int stringTableSize;
    /**
     * stringCache holds the decrypted text for each slot and stays null until the first use;
     * stringTable holds the Base64 input that a decrypts.
     */
    private static String[] stringCache;
    private static String[] stringTable;

    public boolean isEncrypted() {
        if (local) {
            return localResult != 0;
        } else {
            ChannelPipeline pipeline = channel.pipeline();
            // Both handlers must be present. Because of &&, the second name is only decrypted when
            // the first handler exists. Slot 0 with keyA gives the first name, and slot 1 with
            // keyB ^ keyC gives the second. A missing handler yields falseResult & 1, which is
            // false.
            return pipeline.get(decryptAtFirstSite(indexA, keyA)) != null && pipeline.get(
                    decryptAtSecondSite(indexB, keyB ^ keyC)) != null ? (trueResult & 1) != 0 : (falseResult & 1) != 0;
        }
    }

    private static void initStrings() {
        try {
            keyD = -7382913363639660016L;
            long key = keyD ^ 0x681fd3fa5249b28bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With steps at 1, the loop runs once with step 0, which fills slots 0 and 1.
            int steps = 1;

            for(int step = 0; step < steps; ++step) {
                switch(step) {
                    case 0:
                        // Each slot receives the StringDecoder7 result for these arguments; a
                        // later Base64-decodes and decrypts it.
                        stringTable[0] = StringDecoder7.D("\u049d\u047f\u047e\u045a\u0493\u0483\u04a2\u0461\u0484\u0460\u04a1\u046c", (byte)37, 68);
                        stringTable[1] = StringDecoder7.B("\u0139\u010f\u013b\u0113\u0101\u0102\u0136\u0142\u0145\u0128\u0118\u0111", (byte)37, 66);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.E("\u0556\u0544\u0548\u0551\u0526\u054d\u0538\u055c\u0521\u051a\u053f\u0566\u0555\u0559\u0559\u0543\u0548\u0538\u0555\u0547\u054a\u0547\u0534\u0535", (byte)37, 69);
                        stringTable[1] = StringDecoder7.B("\u0134\u0111\u0139\u0110\u0146\u0139\u0104\u0143\u0149\u013f\u0102\u010c\u0129\u0137\u0147\u0111\u0129\u010a\u012c\u0121\u014a\u0145\u011c\u011d", (byte)37, 66);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.D("\u0492\u0492\u0492\u048d\u0476\u049f\u047a\u0499\u048f\u0465\u04a5\u046c", (byte)37, 68);
                        break;
                    default:
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.C("\u0478\u0476\u045d\u0473\u0471\u0498\u048f\u0475\u045d\u0499\u0492\u045a\u0464\u04a8\u0497\u047e\u049c\u0497\u04a3\u046f\u04ad\u048a\u0477\u0478", (byte)37, 67);
                }
            }

        } catch (Throwable failure) {
            // Rethrows any failure unwrapped, checked or not. Because this runs from the static
            // initializer, the JVM reports it as ExceptionInInitializerError and the class cannot
            // be used afterwards.
            throw _rethrowUnchecked(failure);
        }
    }

    // Bootstrap method of the call sites below; it is looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String siteName, MethodType siteType) {
        // Wraps in a MutableCallSite a static method of this class, found by a name and a
        // descriptor built at run time, and adapts it with asType to the requested site type. The
        // descriptor is parsed with this class's loader, so the types it names resolve here.
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    EncryptedChannel.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.C(
                                                    "\u0455\u0477\u0479\u0459\u047d\u049c\u0494\u04aa\u0496\u0465\u04a3\u0499\u04a7\u04a1\u046a\u048f\u04b1\u04b0\u04a8\u04ae\u04a8\u047d",
                                                    (byte) 40,
                                                    67),
                                            EncryptedChannel.class
                                                    .getClassLoader()))
                            .asType(siteType));
        } catch (Exception failure) {
            // Lookup or descriptor errors are wrapped with a message carrying the site name and
            // type, and the original error is kept as the cause.
            throw new RuntimeException(
                    StringDecoder7.D("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u07ff\u07fb\u0802\u0808\u07e8\u07f5\u0801\u07f9\u07ff\u07fb\u07ee\u0809\u0484", (byte)40, 68)
                            + siteName
                            + StringDecoder7.D("\u0467", (byte)40, 68)
                            + siteType.toString(),
                    failure);
        }
    }

    // Decrypts and caches a string table entry; linked by the name "a" through the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants before use, so callers pass a pre-mixed
        // value rather than the key itself.
        long mixedKey = key ^ 0x61L ^ 0x681fd3fa5249b28bL;
        // Decryption runs once per slot, and later calls return the cached string. The check is
        // unsynchronized, so concurrent first calls may each decrypt and store a result.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception failure) {
                // If the cipher or key factory cannot be obtained, the failure becomes an
                // unchecked exception with a fixed message.
                throw new RuntimeException(
                        StringDecoder7.E("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08d0\u08cc\u08d3\u08d9\u08b9\u08c6\u08d2\u08ca\u08d0\u08cc\u08bf\u08da", (byte)66, 69));
            }

            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into 8 big-endian bytes, where byte i is (key << 8*i) >>> 56.
            // For example, 0x0102030405060708 gives 01, 02, …, 08.
            keyBytes[0] = (byte) ((int) (mixedKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (mixedKey << position * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes these 8 bytes as the key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. A wrong key or a malformed
            // entry throws BadPaddingException or IllegalBlockSizeException, and the slot stays
            // null.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
        }

        return stringCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException _rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptAtFirstSite(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage.keep(
                                0,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        decryptType()),
                                null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs exactly (int,long)String, which matches decryptType and the asType
            // step in c. Any exception from the target, checked ones included, leaves unwrapped
            // through pass.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap method c, which both call sites share. A
        // reflective failure is turned into the matching LinkageError and cached, so the lookup is
        // never retried.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                EncryptedChannel.class,
                                                "c",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The type both sites request; it must agree with the cast and arguments used at invokeExact.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptAtSecondSite(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage.keep(
                                2,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e83",
                                        decryptType()),
                                null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Once-only linkage slots: cells 0 and 2 hold the two call sites and cell 1 holds the
     * bootstrap handle. Each entry holds either a value or the LinkageError from linking.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored. A thread that loses the race returns the
            // winner's entry, so all callers share one result per cell.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is rethrown on every call rather than retried, as a failed
            // invokedynamic site keeps failing.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(
                MethodHandle bootstrapMethod,
                MethodHandles.Lookup lookup,
                String name,
                MethodType methodType) {
            try {
                // Applies the JVM's checks on an invokedynamic bootstrap result: it must be a
                // CallSite whose target type equals the requested type. Errors pass through, and
                // anything else becomes a BootstrapMethodError.
                Object result = bootstrapMethod.invokeWithArguments(lookup, name, methodType);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(methodType)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(
                MethodHandle bootstrapMethod,
                MethodHandles.Lookup lookup,
                String name,
                Class<?> type) {
            try {
                // Like site but for a constant. The bootstrap must take at least two parameters
                // with a Lookup first, and identity(type).invoke converts the result to type, so
                // an incompatible result ends as a BootstrapMethodError.
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(type)
                        .invoke(bootstrapMethod.invokeWithArguments(lookup, name, type));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // Maps reflective failures to the LinkageError the JVM would raise. A LinkageError
            // cause is returned unchanged; IllegalAccessException becomes IllegalAccessError,
            // NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
            // NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original's cause when there is one, otherwise the
            // original exception.
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // Rethrows unwrapped for the call-site methods, so the target's checked exceptions
            // reach isEncrypted's callers as they are.
            throw _rethrowUnchecked(failure);
        }
    }

    static {
        // Runs after the field initializers; 0 shifted either way is 0, so indexA is 0. The arrays
        // must be allocated before initStrings runs, because initStrings writes into stringTable.
        indexA = 0 >>> 78 | 0 << -78;
        keyA = Long.reverse(-8194190663521578599L);
        indexB = Integer.reverse(-2147483648);
        keyB = Long.reverse(596835809105629593L);
        keyC = Long.reverse(-8791026472627208192L);
        // Integer.reverse(0x80000000) = 1, so trueResult & 1 is 1; falseResult evaluates to 0.
        trueResult = Integer.reverse(-2147483648);
        falseResult = (0 >>> 4 | 0 << ~4 + 1) & ~0;
        stringCacheSize = Integer.reverse(1073741824);
        stringTableSize = Integer.reverse(1073741824);
        stringCache = new String[stringCacheSize];
        stringTable = new String[stringTableSize];
        initStrings();
    }
}
