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

import org.bukkit.entity.Player;

public class GlidingGuard {

    /**
     * Derived key material for the string table; the value used by the decryptor comes from the
     * handle key passed in, not from this field.
     */
    private static long cipherKey;
    private static String[] glidingDecryptedCache;
    private static int glidingEncryptedSize;
    private static int glidingValue = Integer.reverse(Integer.MIN_VALUE);
    private static int glidingFlag;
    private static String[] glidingEncryptedStrings;
    private static int fallbackFlag;
    private static int lookupIndex;
    private static int argumentCount;
    private static int glidingDecryptedCacheSize;
    // Set when the reflective lookup on Player finds the method.
    public static final boolean glidingSupported;
    private static long lookupSeed;
    private static int notGlidingValue = Integer.reverse(0);

    static {
        glidingDecryptedCacheSize = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances are masked to five bits: 256 >>> 8 is 1, and 256 << 24 overflows to 0,
        // so the table holds one entry.
        glidingEncryptedSize = 256 >>> 136 | 256 << ~136 + 1;
        lookupIndex = Integer.reverse(0);
        lookupSeed = Long.reverse(6661861264046920752L);
        argumentCount = Integer.reverse(0);
        glidingFlag = Integer.reverse(Integer.MIN_VALUE);
        fallbackFlag = 0 >>> 101 | 0 << -101;
        // Both arrays must exist before initEncryptedStrings runs, and that must finish before
        // siteCall, because the decryptor reads and fills them by slot.
        glidingDecryptedCache = new String[glidingDecryptedCacheSize];
        glidingEncryptedStrings = new String[glidingEncryptedSize];
        initEncryptedStrings();
        // With glidingFlag at 1 and fallbackFlag at 0, this is true exactly when findMethod
        // returns non-null. It is assigned last because it depends on every field above.
        glidingSupported = ReflectionHelper.findMethod(Player.class, siteCall(lookupIndex, lookupSeed),
                new Class[argumentCount]) != null ? (glidingFlag & 1) != 0 : (fallbackFlag & 1) != 0;
    }

    // Decrypts the string at the given slot once and caches it; looked up by name from the bootstrap method.
    private static String a(int handleSlot, long handleKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each handle key gives its own DES key, so the key passed with a slot must match the one
        // that slot was encrypted with, or doFinal fails on padding.
        long key = handleKey ^ 0x74L ^ 0x91c34c533bbf097dL;
        // Each slot is decrypted at most once per successful call sequence; later calls return the
        // cached string.
        if (glidingDecryptedCache[handleSlot] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, (byte) (20 + 63), (byte) (7 + 40),
                        (byte) (23 + 44), (byte) (42 + 24), (byte) (45 + 22), (byte) (7 + 40), (byte) (43 + 37),
                        (byte) (19 + 56), (byte) (42 + 25), (byte) (56 + 27), (byte) (18 + 35), (byte) (5 + 75),
                        (byte) (40 + 57), (byte) (3 + 97), (byte) (51 + 49), (byte) (5 + 100), (byte) (86 + 24),
                        (byte) (64 + 39)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (15 + 53), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception impossible) {
                throw new RuntimeException(StringDecoder7.C("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u07ab\u079d\u078c\u07b2\u0781\u07b3\u078b\u07a7",
                        (byte) 12, 67));
            }
            byte[] raw = new byte[8];
            raw[0] = (byte)(key >>> 56);
            // Splits the 64-bit key big-endian: raw[0] is the top byte and raw[7] the lowest.
            for (int i = 1; i < 8; i++) raw[i] = (byte)(key << 8 * i >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(glidingEncryptedStrings[handleSlot]));
            glidingDecryptedCache[handleSlot] = new String(plain, StandardCharsets.UTF_8);
        }
        return glidingDecryptedCache[handleSlot];
    }

    public static boolean isGliding(Player player) {
        // && binds tighter than ?:, so player.isGliding() is never called when the lookup failed.
        // With glidingValue 1 and notGlidingValue 0, this returns true only when supported and
        // gliding.
        return glidingSupported && player.isGliding() ? (glidingValue & 1) != 0 : (notGlidingValue & 1) != 0;
    }

    public static void setGliding(Player player, boolean gliding) {
        // When the lookup failed, the player method is never reached, so nothing on an unsupported
        // server tries to resolve it.
        if (glidingSupported) {
            player.setGliding(gliding);
        }
    }

    // Bootstrap method that links call sites to the string decryptor; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        Class<?> caller = GlidingGuard.class;
        try {
            // asType adapts the decryptor to the call-site type the caller asked for. A mismatch
            // fails here and is rethrown with the requested name and type.
            return new MutableCallSite(lookup.findStatic(caller, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0497\u04b9\u04bb\u049b\u04bf\u04de\u04d6\u04ec\u04d8\u04a7\u04e5\u04db\u04e9\u04e3\u04ac\u04d1\u04f3\u04f2\u04ea\u04f0\u04ea\u04bf",
                    (byte) 62, 67), caller.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0841\u0833\u0822\u0848\u0817\u0849\u0821\u083d\u04c2",
                    (byte) 62, 68) + name + StringDecoder7.E("\u0534", (byte) 62, 69)
                    + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 876458447136476750L;
            long timeKey = cipherKey ^ 0x91c34c533bbf097dL;
            Cipher timeCipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (16 + 53),
                    (byte) (47 + 36), (byte) (8 + 39), (byte) (63 + 4), 66, (byte) (29 + 38), (byte) (9 + 38),
                    (byte) (14 + 66), (byte) (36 + 39), (byte) (20 + 47), (byte) (40 + 43), (byte) (24 + 29),
                    (byte) (10 + 70), (byte) (41 + 56), (byte) (49 + 51), (byte) (45 + 55), (byte) (55 + 50),
                    (byte) (95 + 15), (byte) (97 + 6)}, StandardCharsets.UTF_8));
            SecretKeyFactory timeFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (42 + 26), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte)(timeKey >>> 56);
            for (int i = 1; i < 8; i++) raw[i] = (byte)(timeKey << 8 * i >>> 56);
            timeCipher.init(Cipher.DECRYPT_MODE, timeFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // Only index 0 runs while count is 1, and it fills the single slot.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        glidingEncryptedStrings[0] = StringDecoder7.E("\u0556\u0514\u052d\u0529\u0553\u0527\u0548\u0551\u053b\u0537\u0534\u053c\u0519\u0532\u0522\u0533\u051e\u0565\u0567\u0544\u0562\u0569\u0530\u0531",
                                (byte) 33, 69);
                        break;
                    case 1:
                        glidingEncryptedStrings[0] = StringDecoder7.F("\u0556\u0514\u052d\u0529\u0553\u0527\u0548\u0551\u053b\u0537\u0537\u055a\u052a\u0522\u0559\u0533\u0550\u0534\u0562\u0538\u0542\u0559\u0530\u0531",
                                (byte) 33, 70);
                        break;
                    case 2:
                        glidingEncryptedStrings[0] = StringDecoder7.A("\u0139\u00fa\u0104\u012e\u011b\u0108\u0121\u013d\u00ff\u011b\u00fd\u0112\u00f8\u0135\u011f\u0119\u0113\u0134\u0136\u0120\u010e\u013d\u0114\u0115",
                                (byte) 33, 65);
                        break;
                    case 4:
                        glidingEncryptedStrings[0] = StringDecoder7.C("\u0481\u045d\u047f\u0462\u0447\u0456\u044d\u048f\u0473\u0497\u0451\u0452\u0468\u0450\u0499\u0493\u0470\u0481\u045f\u0460\u0457\u04a4\u046b\u046c",
                                (byte) 33, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws any Throwable unchecked without declaring it. The RuntimeException return type lets
     * callers write throw rethrow(...), which keeps the compiler's flow analysis happy.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteCall(int handleSlot, long handleKey) {
        // Cell 0 caches the linked call site; a failure is cached too and rethrown on every later
        // call.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(handleFor(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String, which site() has
            // already checked against siteType().
            return (String) ((CallSite) linked.value()).getTarget().invokeExact(handleSlot, handleKey);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle handleFor() {
        // Cell 1 caches the bootstrap handle that the call site in cell 0 is built from.
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(GlidingGuard.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so they can be
                // stored and rethrown like link-time errors.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.value();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class LinkageCell {
        /**
         * One slot per lazily linked value: 0 is the call site and 1 is the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first thread to store wins. Racing callers all get back the same cell, including a
         * cached error.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object value() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                MethodType target = site.getTarget().type();
                // args[2] is the MethodType requested for the site, after the lookup and the name.
                Object expected = args[2];
                if (!target.equals(expected)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is reused as is. Otherwise the error is picked by
            // exception type, with IncompatibleClassChangeError as the fallback.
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
