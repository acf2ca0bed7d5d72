/*
 * Checks at construction that Bukkit's Player exposes a five-argument title method and a method
 * with no arguments, both looked up by decrypted names, and then shows or clears titles for a
 * player. Decrypted text comes from the static method a, which decrypts a Base64 entry of
 * encodedStrings with a key derived from a seed and caches the result in decryptedStrings. Each
 * decrypt helper reaches its target through a call site that is linked lazily and held in one slot
 * of CallLinkage.cells, so linking happens once per slot and a failure is stored and rethrown on
 * later calls. The static block must fill encodedStrings before any lookup runs.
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

import org.bukkit.entity.Player;

/**
 * Primary implementation of {@link ServiceApi} that integrates with the modern Bukkit title API.
 */
public class PrimaryService implements ServiceApi {

    private static int sendTitleIndex = 0 >>> 205 | 0 << -205;
    private static int allOnesMask = Integer.reverse(-1);
    private static long methodNameKey = Long.reverse(-994466423183271160L);
    private static int paramCount = Integer.reverse(-1610612736);
    private static int titleParamIndex = (0 >>> 165 | 0 << -165) & ~0;
    private static int subtitleParamIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int fadeInParamIndex = Integer.reverse(1073741824);
    private static int stayParamIndex = 24576 >>> 109 | 24576 << -109;
    private static int fadeOutParamIndex = 2097152 >>> 243 | 2097152 << ~243 + 1;
    private static int resetTitleIndex = 32768 >>> 47 | 32768 << ~47 + 1;
    private static long resetTitleKey = Long.reverse(-994466423183271160L);
    private static int noArgCount = Integer.reverse(0);
    private static int defaultTitleIndex = 16 >>> 131 | 16 << ~131 + 1;
    private static long titleSeedHigh = Long.reverse(-7767880262748497144L);
    private static long titleSeedLow = Long.reverse(7349874591868649472L);
    private static int defaultSubtitleIndex = Integer.reverse(-1073741824);
    private static long subtitleSeedHigh = Long.reverse(-7767880262748497144L);
    private static long subtitleSeedLow = Long.reverse(7349874591868649472L);
    /**
     * Assigned only inside initStrings, where it is XORed with a fixed constant to form the key
     * for the setup cipher.
     */
    private static long cipherKey;
    private static int decryptedCount = Integer.reverse(536870912);
    private static int encodedCount = Integer.reverse(536870912);
    /**
     * The cache and the encoded table have separate lengths. Every index passed to a must be valid
     * in both, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encodedStrings = new String[encodedCount];

    static {
        // Field initializers run in textual order before this block, so both arrays already exist
        // when initStrings writes into encodedStrings.
        initStrings();
    }

    // Links each dynamic call site to the string decoder "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The method name comes from a byte array and the descriptor from StringDecoder7.C.
            // asType adapts the found handle to the type the caller asked for, so a mismatch fails
            // here and not at invocation.
            return new MutableCallSite(caller.findStatic(PrimaryService.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 119, 67), PrimaryService.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and type, with the original kept as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 119, 69) + name + StringDecoder7.D("", (byte) 119, 68) + type.toString(), ex);
        }
    }

    // Decrypts and caches the encoded string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants before use, so callers pass a pre-mixed seed and
        // never the raw key.
        long key = seed ^ 0x66L ^ 0x2579f8aa6c17ad03L;
        // Decryption runs only the first time an index is requested. Later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing cipher or key factory is reported as a RuntimeException. The
                // underlying exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66));
            }

            // Splits the 64-bit key into eight big-endian bytes. Byte i takes bits 8i through 8i+7
            // counted from the top, so key 0x0102030405060708 yields bytes 01 through 08.
            byte[] bytedKey = new byte[8];
            bytedKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytedKey[i] = (byte) (key << 8 * i >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(bytedKey);
            SecretKey secretKey = skf.generateSecret(keySpec);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the eight-byte
            // block the DES key spec implies.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            // The entry is Base64-decoded, decrypted and read as UTF-8. A null encoded entry makes
            // the decoder throw.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void sendAuthState(Player player, String title, String sub, int fadeIn, int stay, int fadeOut) {
        // When both strings are empty, any title on screen is cleared and nothing is sent. Null
        // strings throw NullPointerException here.
        if (title.isEmpty() && sub.isEmpty()) {
            handleJoin(player);
        } else {
            // An empty title or subtitle is replaced by a decrypted default, and each is resolved
            // independently. With title "" and sub "x", only the title is replaced.
            if (title.isEmpty()) {
                title = decryptTitle(defaultTitleIndex, titleSeedHigh ^ titleSeedLow);
            }
            if (sub.isEmpty()) {
                sub = decryptSubtitle(defaultSubtitleIndex, subtitleSeedHigh ^ subtitleSeedLow);
            }
            player.sendTitle(title, sub, fadeIn, stay, fadeOut);
        }
    }

    // Fails when the server's Player lacks the required title methods.
    public PrimaryService() throws NoSuchMethodException {
        Class playerClass = Player.class;
        // Masking with allOnesMask before the lookup leaves the index bits to whatever that mask
        // keeps. The decrypted name must match a public method on Player.
        String sendTitleName = decryptSendTitleName(sendTitleIndex & allOnesMask, methodNameKey);
        // paramCount sets the array length. Each of the five index fields must be below it, or the
        // assignment throws ArrayIndexOutOfBoundsException.
        Class[] parameterTypes = new Class[paramCount];
        parameterTypes[titleParamIndex] = String.class;
        parameterTypes[subtitleParamIndex] = String.class;
        parameterTypes[fadeInParamIndex] = int.class;
        parameterTypes[stayParamIndex] = int.class;
        parameterTypes[fadeOutParamIndex] = int.class;
        // The returned Method is discarded. The call matters only because getMethod throws
        // NoSuchMethodException, so construction fails on servers without this signature.
        playerClass.getMethod(sendTitleName, parameterTypes);
        // noArgCount is Integer.reverse(0), which is zero, so this looks up a method with an empty
        // parameter list.
        Player.class.getMethod(decryptNoArgName(resetTitleIndex, resetTitleKey), new Class[noArgCount]);
    }

    @Override
    public void handleJoin(Player player) {
        // Called directly for joins and by sendAuthState when both strings are empty.
        player.resetTitle();
    }

    private static void initStrings() {
        try {
            // The key is derived exactly as in a, then turned into eight bytes and a decrypting
            // cipher. None of these locals are kept after the method returns.
            cipherKey = 1214239728078900265L;
            long key = cipherKey ^ 0x2579f8aa6c17ad03L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bytedKey = new byte[8];
            bytedKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytedKey[i] = (byte) (key << 8 * i >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(bytedKey);
            SecretKey secretKey = skf.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            // With count at one, only case 0 runs. It fills indices 0 through 3, so encodedStrings
            // needs at least four slots.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 93, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 93, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Passes any failure, checked ones included, out of the static initializer unchanged.
            // The JVM then reports the class as failing to initialize.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T is erased, so checked throwables escape without being declared. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler treats the
     * path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptTitle(int i, long k) {
        // Slot 0 belongs to this helper alone. The first call links a call site through
        // bootstrapHandle and stores either the site or the LinkageError it raised.
        CallLinkage c = CallLinkage.cells.get(0);
        if (c == null) {
            try {
                c = CallLinkage.keep(0, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSignature()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The String cast and the int and
            // long arguments are what make the call match.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            // Throwables pass through unchanged. A stored linkage error is rethrown on every call
            // without relinking.
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that the decrypt helpers share, so the reflective
        // lookup runs only once.
        CallLinkage c = CallLinkage.cells.get(1);
        if (c == null) {
            try {
                c = CallLinkage.keep(1, MethodHandles.lookup().findStatic(PrimaryService.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into a matching LinkageError so they can
                // be stored like other linkage errors.
                c = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                c = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptSignature() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String decryptSubtitle(int i, long k) {
        // This is the same lazy link-then-invoke pattern as decryptTitle, using slot 2.
        CallLinkage c = CallLinkage.cells.get(2);
        if (c == null) {
            try {
                c = CallLinkage.keep(2, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSignature()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSendTitleName(int i, long k) {
        // This is the same pattern using slot 3, and it is reached from the constructor for the
        // title method name.
        CallLinkage c = CallLinkage.cells.get(3);
        if (c == null) {
            try {
                c = CallLinkage.keep(3, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSignature()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptNoArgName(int i, long k) {
        // This is the same pattern using slot 4, and it is reached from the constructor for the
        // no-argument method name.
        CallLinkage c = CallLinkage.cells.get(4);
        if (c == null) {
            try {
                c = CallLinkage.keep(4, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSignature()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Each cell pairs a linked value with a linkage error, and get either returns the value or
     * throws the stored error. Five slots match indices 0 through 4 used above.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored in a slot. A thread that loses the
            // race returns the winner's cell, so every caller sees the same outcome.
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                // The arguments are a lookup, a name and a MethodType. The result must be a
                // CallSite whose target type equals that MethodType, args[2].
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error e) {
                // Errors, including those raised by the checks above, are rethrown as they are.
                // Any other throwable is wrapped in BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            // A LinkageError cause is returned directly. Otherwise the exception type picks the
            // subclass: illegal access, a missing method or a missing field each map to their own
            // error, and anything else becomes IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            // The cause is the original cause when present, or else the reflective exception
            // itself.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Uses the same erased-cast throw as rethrow, which keeps the helpers' catch blocks free
         * of checked-exception declarations.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
