package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor for the two final fields only; registration and activeState start
 * null.
 */
@RequiredArgsConstructor
public class VelocityLoginHandler implements ConfigProvider {

    private final nLoginVelocity proxy;
    private final PluginMessageListener2 handler;
    @Getter
    private EncryptedMessenger registration;
    @Getter
    private SessionChecker activeState;

    @Override
    public void refreshState() {
        AuthPlugin authPlugin = proxy.authPlugin();
        // slotIndex & siteMask is 0 & -1, so this looks up cached string 0.
        if (proxy.playerStates().contains(decodeSite0(slotIndex & siteMask, siteKey))) {
            activeState = new OnlineSession(authPlugin);
        } else if (proxy.playerStates().contains(decodeSite1(keyInt, linkKey))) {
            activeState = new BedrockLoginChecker();
        } else {
            // If neither entry is present, there is no active checker; callers of getActiveState
            // must handle null.
            activeState = null;
        }

        // The guard keeps repeated refreshes from registering the handler on the channels a second
        // time.
        if (registration == null) {
            ChannelRegistryBridge channelRegistry = proxy.channelRegistry();
            channelRegistry.handle(PluginMessageListener2.legacyChannel, handler);
            channelRegistry.handle(PluginMessageListener2.modernChannel, handler);
            registration = new EncryptedMessenger(authPlugin);
        }
    }

    @Override
    public void unregister() {
        if (registration != null) {
            ChannelRegistryBridge channelRegistry = proxy.channelRegistry();
            channelRegistry.release(PluginMessageListener2.legacyChannel);
            channelRegistry.release(PluginMessageListener2.modernChannel);
            registration = null;
        }
        // The checker is cleared whether or not anything was registered.
        activeState = null;
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, leaves undeclared. The
     * return type lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // This applies the same mask that initStrings uses to derive its key, so both produce the
        // same DES key bytes.
        key ^= 91L ^ 0xf65f1cfe7dcdd01bL;
        // Each index is decrypted at most once; later calls return the cached text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher =
                        Cipher.getInstance(
                                new String(
                                        new byte[] {
                                            (byte) (10 + 58),
                                            (byte) (16 + 53),
                                            (byte) 'S',
                                            (byte) (18 + 29),
                                            (byte) (30 + 37),
                                            (byte) (41 + 25),
                                            (byte) (26 + 41),
                                            (byte) (27 + 20),
                                            (byte) (54 + 26),
                                            (byte) (24 + 51),
                                            (byte) (19 + 48),
                                            (byte) 'S',
                                            (byte) (47 + 6),
                                            (byte) (19 + 61),
                                            (byte) (72 + 25),
                                            (byte) (32 + 68),
                                            (byte) (10 + 90),
                                            (byte) (67 + 38),
                                            (byte) (93 + 17),
                                            (byte) (12 + 91)
                                        },
                                        StandardCharsets.UTF_8));
                keyFactory =
                        SecretKeyFactory.getInstance(
                                new String(
                                        new byte[] {
                                            68, 69, (byte) (5 + 78)
                                        },
                                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(
                        StringDecoder7.A(
                                "\u0110\u011d\u011c\u00df\u011f\u011b\u0116\u011f\u012a\u0119\u00e6\u0124\u0128\u0121\u0124\u012a\u00ec\u0472\u0470\u0477\u0483\u047d\u0474\u045f\u0458\u0484\u0483\u0480",
                                (byte) 23, 65));
            }
            // The key is split into big-endian bytes: 0x0102030405060708 gives bytes 01 through
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, then read as UTF-8; a bad index throws
            // ArrayIndexOutOfBoundsException.
            decodedStrings[index] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that links a call site to the string decryption method "a".
    private static Object c(
            MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The bootstrap method for call sites. It binds the static method "a" and adapts it
            // with asType to the requested type. Any failure is wrapped with the site name and
            // type in the message.
            return new MutableCallSite(
                    lookup.findStatic(
                                    VelocityLoginHandler.class,
                                    new String(new byte[] {(byte) 'a'}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.C("\u0494\u04b6\u04b8\u0498\u04bc\u04db\u04d3\u04e9\u04d5\u04a4\u04e2\u04d8\u04e6\u04e0\u04a9\u04ce\u04f0\u04ef\u04e7\u04ed\u04e7\u04bc", (byte) 61, 67),
                                            VelocityLoginHandler.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.C(
                                    "\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u0831\u082f\u0836\u0842\u083c\u0833\u081e\u0817\u0843\u0842\u083f\u04c2",
                                    (byte) 61,
                                    67)
                            + name
                            + StringDecoder7.D("\u04a6", (byte) 61, 68)
                            + type.toString(),
                    e);
        }
    }

    // Resolves the decoded string through a lazily linked call site.
    private static String decodeSite0(int index, long key) {
        // Cell 0 holds this site. Once linked or failed, the outcome is kept, so a LinkageError is
        // rethrown on every later call instead of retrying.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked =
                        CallSiteCache.keep(
                                0,
                                CallSiteCache.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()),
                                null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape from siteType, including the
            // String cast on the result.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // The original throwable is rethrown unchanged.
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap method "c", which both call sites share.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked =
                        CallSiteCache.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                VelocityLoginHandler.class,
                                                "c",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like link errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        // Cell 2 holds this second site, linked and cached the same way as decodeSite0.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked =
                        CallSiteCache.keep(
                                2,
                                CallSiteCache.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()),
                                null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static long siteKey;
    private static long linkKey;
    private static long cipherKeySeed;

    /**
     * ~-1 is 0, and shifting 0 by any distance leaves 0.
     */
    private static int slotIndex = ~-1 >>> 133 << 133 >>> -133;

    private static int keyInt;

    /**
     * Reversing all-ones bits gives -1, so masking with it changes nothing.
     */
    private static int siteMask = Integer.reverse(-1);

    private static int encodedCount, decodedCapacity;

    private static String[] encodedStrings, decodedStrings;

    private static final class CallSiteCache {
        /**
         * Cells: 0 for decodeSite0, 1 for the bootstrap handle, 2 for decodeSite1.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // The first writer wins. Returning the stored cell makes racing threads agree on one
            // result.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached link failure is thrown again on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Keeps the checks the JVM applies to a bootstrap result: it must be a CallSite
                // whose target type equals the requested type (arguments[2]).
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is reused directly. Otherwise the exception type is mapped:
            // access to IllegalAccessError, missing method to NoSuchMethodError, missing field to
            // NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Chains the root cause, or the exception itself when it has no cause.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // siteKey and linkKey are reversed from the same constant, so they are equal.
        siteKey = Long.reverse(2513744375857048778L);

        // Reversing Integer.MIN_VALUE moves its single bit to bit 0, giving 1.
        keyInt = Integer.reverse(Integer.MIN_VALUE);

        linkKey = Long.reverse(2513744375857048778L);

        // Shift distances use their low 5 bits. 111 becomes 15 and -111 becomes 17, so 65536 >>>
        // 15 is 2 and 65536 << 17 overflows to 0, giving 2.
        decodedCapacity = (65536 >>> 111 | 65536 << -111) & ~0;
        // Likewise 231 becomes 7 and -231 becomes 25: 256 >>> 7 is 2 and 256 << 25 is 0, giving 2.
        encodedCount = (256 >>> 231 | 256 << -231) & ~0;
        // Both arrays must exist before initStrings writes to them.
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Fills the table of encrypted strings used by the decryption method.
    private static void initStrings() {
        try {
            cipherKeySeed = 5996007169164134175L;
            long key = cipherKeySeed ^ 0xf65f1cfe7dcdd01bL;
            Cipher cipher =
                    Cipher.getInstance(
                            new String(
                                    new byte[] {
                                        (byte) (60 + 8),
                                        (byte) (61 + 8),
                                        (byte) (13 + 70),
                                        (byte) (7 + 40),
                                        (byte) (4 + 63),
                                        (byte) (43 + 23),
                                        (byte) 'C',
                                        (byte) (11 + 36),
                                        (byte) (19 + 61),
                                        (byte) (40 + 35),
                                        (byte) 'C',
                                        (byte) (16 + 67),
                                        (byte) (27 + 26),
                                        (byte) (32 + 48),
                                        (byte) (62 + 35),
                                        (byte) (48 + 52),
                                        (byte) (58 + 42),
                                        (byte) (59 + 46),
                                        (byte) (97 + 13),
                                        (byte) (87 + 16)
                                    },
                                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(
                            new String(
                                    new byte[] {
                                        (byte) 'D', (byte) 'E', (byte) (18 + 65)
                                    },
                                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte index;
            int count;
            // With count fixed at 1, the loop visits index -1 and then 0. Index -1 matches no
            // case, and index 0 fills both slots.
            for (index = -1, count = 1; index < count; ++index) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u00f6\u0116\u012d\u012b\u0131\u011d\u012f\u012b\u0133\u013d\u00fa\u0144\u0110\u00fe\u0127\u013b\u0105\u0102\u0137\u014c\u0108\u014d\u0114\u0115", (byte) 33, 66);
                        encodedStrings[1] = StringDecoder7.D("\u0484\u046e\u0460\u048b\u0460\u0482\u0460\u0472\u0475\u045a\u047b\u0460", (byte) 33, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0512\u0532\u0549\u0547\u054d\u0539\u054b\u0547\u054f\u0559\u051f\u052d\u0518\u0551\u055a\u0530\u0532\u0520\u0535\u055c\u051c\u0569\u0530\u0531", (byte) 33, 70);
                        encodedStrings[1] = StringDecoder7.B("\u00f0\u010e\u0135\u011c\u00f7\u00f6\u0132\u011c\u0110\u010d\u013e\u0137\u0135\u0115\u0147\u0115\u0129\u0141\u0141\u010d\u010e\u0117\u0114\u0115", (byte) 33, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u052e\u0514\u0551\u0553\u053b\u054b\u053d\u0513\u052a\u0530\u0549\u0529\u0538\u0519\u0530\u055e\u0533\u0544\u0522\u0559\u0526\u0543\u0530\u0531", (byte) 33, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u011a\u011c\u010c\u00f5\u0118\u00fa\u012d\u010a\u0130\u00f9\u013b\u0144\u0122\u0134\u0119\u0122\u011b\u0139\u0127\u011a\u0138\u013d\u0114\u0115", (byte) 33, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure escapes the static initializer unchecked. The JVM then wraps non-Error
            // throwables in ExceptionInInitializerError, and the class cannot be used.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void onChange(AuthPlugin plugin, boolean queue) {
        refreshState();
    }
}
