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

class PacketSender implements AccountSettings {

    /**
     * Reversing all-ones bits gives -1, so "mask & baseIndex" in sendPacket reduces to baseIndex.
     */
    private static int mask = Integer.reverse(-1);
    private static int start = Integer.reverse(0);
    private static long cipherKeyBits;
    private static long keySeed = Long.reverse(-1828291301393950672L);
    private static String[] cachedStrings;
    private static String[] encryptedStrings;
    /**
     * Shift distances use only their low five bits, so this is a rotate right by 10, which gives
     * 1. It sizes encryptedStrings.
     */
    private static int encryptedCount = 1024 >>> 106 | 1024 << -106;
    /**
     * Reversing Integer.MIN_VALUE gives 1, the size of cachedStrings, so only index 0 can be
     * cached.
     */
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int baseIndex = (0 >>> 242) | (0 << (~242 + 1));

    static {
        cipherKeyBits = 871550165412545889L;
        // Both arrays must exist before initStrings writes into encryptedStrings.
        cachedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    final PlayerWrappers wrappers;

    PacketSender(PlayerWrappers wrappers) {
        this.wrappers = wrappers;
    }

    @Override
    public void sendPacket(Object packet, Object... listeners) {
        // Packets for an offline player are dropped silently rather than raising an error.
        if (!wrappers.player.isOnline()) {
            return;
        }

        try {
            // The first packet is always sent before the extra objects, which follow in array
            // order. A null varargs array fails on its length.
            ReflectionBridge.setPlayerValue(wrappers.player, packet);
            Object[] others = listeners;
            int length = others.length;

            for (int i = start; i < length; i++) {
                Object o = others[i];
                ReflectionBridge.setPlayerValue(wrappers.player, o);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, with the message text from slot 0 followed by
            // the player name.
            throw new RuntimeException(decryptSite(mask & baseIndex, keySeed) + wrappers.getName(), e);
        }
    }

    private static void initStrings() {
        try {
            long key = cipherKeyBits ^ 0xBF605E21857DB52CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (48 + 20),
                    (byte) (12 + 57),
                    (byte) (73 + 10), (byte) (4 + 43), (byte) (9 + 58), (byte) (6 + 60), (byte) (6 + 61),
                    (byte) (32 + 15),
                    (byte) (9 + 71), (byte) (26 + 49), (byte) (45 + 22), (byte) (30 + 53), (byte) (7 + 46),
                    (byte) (60 + 20),
                    (byte) (8 + 89), (byte) (56 + 44), (byte) (6 + 94), (byte) (14 + 91), (byte) (67 + 43),
                    (byte) (60 + 43) },
                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] { (byte) (58 + 10), (byte) (45 + 24), (byte) (69 + 14) },
                            StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian: 0x0102030405060708 gives the bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                // The left shift drops the bytes already taken, and >>> 56 keeps just the next
                // one.
                keyBytes[i] = (byte) (key << 8 * i >>> 8 * 7);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            int index = 0;
            while (index < count) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F(
                                "\u050f\u0515\u0555\u0545\u0519\u0549\u055c\u052f\u054c\u055f\u054f\u0537\u0534\u0560\u054c\u0523\u0566\u0536\u0562\u0528\u0565\u0547\u0541\u0536\u056a\u0540\u053e\u0569\u0548\u054a\u0574\u0531",
                                (byte) 33,
                                70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E(
                                "\u0530\u0520\u0542\u0541\u0510\u0527\u0557\u052a\u0514\u052b\u0532\u053e\u053b\u051b\u0516\u054f\u0564\u0520\u0520\u053e\u0565\u0549\u0554\u0540\u0562\u0528\u054d\u0566\u053d\u056e\u0542\u0572",
                                (byte) 33,
                                69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B(
                                "\u00f3\u00f9\u0139\u0129\u00fd\u012d\u0140\u0113\u0130\u0143\u0133\u011b\u0118\u0144\u0130\u0107\u014a\u011a\u0146\u010c\u0149\u013c\u0146\u0152\u010d\u012d\u0114\u0110\u0129\u0126\u0157\u0159\u013a\u011a\u0119\u0155\u0148\u014d\u0135\u0135\u0141\u012e\u015a\u0129",
                                (byte) 33,
                                66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E(
                                "\u0523\u0556\u0555\u0552\u0545\u0516\u0546\u0539\u0547\u0560\u051e\u052a\u0534\u055f\u0564\u0546\u0561\u0555\u0554\u055a\u0553\u0569\u0530\u0531",
                                (byte) 33,
                                69);
                        break;
                    default:
                        break;
                }
                index++;
            }
        } catch (Throwable thrown) {
            // The original throwable is propagated unwrapped, even when it is checked.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The unchecked cast is erased, so the compiler allows a checked exception here. The
        // return type lets callers write "throw rethrow(t)".
        throw (T) t;
    }

    // Keeps the name "a": the call site bootstrap looks it up by that name.
    private static String a(int cacheIndex, long keyInput) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is keyed only by cacheIndex, so the first keyInput used for an index decides
        // its text.
        long key = (keyInput ^ 6L) ^ 0xBF605E21857DB52CL;
        // There is no lock. Racing first calls for one index each decrypt the same input and store
        // equal results.
        if (cachedStrings[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (48 + 20),
                        69, (byte) (73 + 10), (byte) (40 + 7),
                        (byte) (40 + 27), (byte) (36 + 30), (byte) (31 + 36), 47, (byte) (30 + 50),
                        (byte) (30 + 45), (byte) (42 + 25), (byte) (2 + 81), (byte) (34 + 19), (byte) (16 + 64),
                        (byte) (25 + 72), (byte) (86 + 14), (byte) (70 + 30), (byte) (29 + 76), (byte) (81 + 29),
                        (byte) (12 + 91) },
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] { 68, 69,
                                (byte) (43 + 40) },
                                StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become unchecked. Failures from init and doFinal stay as the
                // declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C(
                        "\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u083c\u084a\u0823\u0850\u0851\u0847\u0835\u0846\u0851\u0849\u0843\u0850\u0852\u0847\u0855",
                        (byte) 64, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << 8 * i >>> 8 * 7);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            cachedStrings[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return cachedStrings[cacheIndex];
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cell = LinkageCache.cells.get(1);
        if (cell == null) {
            try {
                // Cell 1 holds either the handle to c or the linkage failure, so a failure is
                // cached and rethrown on every later call.
                cell = LinkageCache.keep(1, MethodHandles.lookup().findStatic(PacketSender.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private final static class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
            // Only the first stored cell wins. Racing threads all return that cell, not their own.
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again as the same LinkageError instance.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object made = boot.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // As with invokedynamic linkage, the bootstrap must return a CallSite whose target
                // type equals the requested type in args[2].
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged. Every other throwable becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Later checks override earlier ones. IncompatibleClassChangeError is used only when
            // no subtype matches.
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(error.getMessage());
            }
            // The cause chain keeps the deepest reflective cause when there is one.
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Keeps the name "c": bootstrapHandle looks it up by that name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found method is adapted with asType to the type the caller asked for. The name
            // argument appears only in the failure message.
            return new MutableCallSite(lookup
                    .findStatic(PacketSender.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C(
                                            "\u044f\u0471\u0473\u0453\u0477\u0496\u048e\u04a4\u0490\u045f\u049d\u0493\u04a1\u049b\u0464\u0489\u04ab\u04aa\u04a2\u04a8\u04a2\u0477",
                                            (byte) 38,
                                            67),
                                    PacketSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C(
                    "\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07ee\u07fc\u07d5\u0802\u0803\u07f9\u07e7\u07f8\u0803\u07fb\u07f5\u0802\u0804\u07f9\u0807\u0481",
                    (byte) 38, 67)
                    + name + StringDecoder7.F("\u051c", (byte) 38, 70) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] {
                Integer.TYPE,
                Long.TYPE
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static Object cachedCallSite(int index, long key) {
        LinkageCache cell = LinkageCache.cells.get(0);
        if (cell == null) {
            try {
                // Cell 0 caches the linked call site, or the failure, so bootstrapping happens at
                // most once per successful store.
                cell = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCache.keep(0, null, error);
            }
        }
        try {
            // The cast fixes the exact call type to (int, long) String.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // This rethrows unchanged whatever the target throws, including checked exceptions.
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite(int index, long key) {
        // The result is already a String. The cast only narrows the Object return.
        return (String) cachedCallSite(index, key);
    }
}
