/*
 * Sends on-screen titles to a Bukkit player by reflectively building a title packet and passing it
 * to a player method, both resolved once in the constructor. The class name, method name, default
 * texts and error message parts are read from encrypted, Base64 entries in static arrays, through
 * per-slot call sites that route into the static decrypt method, which caches each plain string
 * after first use. The static initializer must run first: it sets every index and array size and
 * then fills the encrypted table. Linkage keeps each lazily linked call site, or the error that
 * linking raised, in a shared atomic array with one slot per accessor.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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

/**
 * Login handler that clears the title on an attempt and, on a request, sends a title and subtitle
 * with fade-in, stay and fade-out times through the reflected constructor and method.
 */
public class ReflectiveTitleSender implements PlayerLoginHandler {

    /**
     * Public constructor of the reflectively loaded packet class, taking two strings and three
     * ints in the positions set by the parameter index fields.
     */
    private final java.lang.reflect.Constructor<?> counter;
    /**
     * Public Player method that takes the packet object; invoked reflectively on the target player
     * in onLoginRequest.
     */
    private final Method titleMethod;

    // Encoded indices, array sizes and keys; their values are computed in the static initializer.
    private static long methodNameMask;
    private static int titleParamIndex;
    private static int titleArgIndex;
    private static int subtitleArgIndex;
    private static int constructorParamCount;
    private static int defaultSubtitleIndex;
    private static int stayArgIndex;
    private static int packetParamIndex;
    private static int methodParamCount;
    private static int invokeArgCount;
    private static int methodNameIndex;
    private static long errorSuffixKey;
    private static long classNameKey;
    private static long defaultSubtitleMask;
    private static int packetArgIndex;
    private static long defaultSubtitleKey;
    private static int stayParamIndex;
    private static int fadeOutParamIndex;
    private static String[] encryptedStrings;
    /**
     * ANDed with encodedStrings1 in the constructor to form the index passed to classNameSite.
     */
    private static int decodedStrings = 0 >>> 105 | 0 << ~105 + 1;
    private static int decryptedCount;
    private static int defaultTitleIndex;
    private static int encryptedCount;
    private static long seed;
    private static int errorPrefixIndex;
    private static int subtitleParamIndex;
    private static int fadeOutArgIndex;
    private static long defaultTitleKey;
    private static long defaultTitleMask;
    private static int errorSuffixIndex;
    private static int encodedStrings1 = (-1 >>> 92 | -1 << ~92 + 1) & ~0;
    private static int fadeInParamIndex;
    private static int fadeInArgIndex;
    private static long errorPrefixKey;
    private static String[] decryptedStrings;
    private static int argumentCount;
    private static long errorSuffixMask;
    private static long methodNameKey;
    private static int errorPrefixMask;

    static {
        classNameKey = Long.reverse(2265046833683398597L);
        constructorParamCount = (163840 >>> 111 | 163840 << -111) & ~0;
        titleParamIndex = 0 >>> 222 | 0 << ~222 + 1;
        subtitleParamIndex = Integer.reverse(Integer.MIN_VALUE);
        fadeInParamIndex = Integer.reverse(1073741824);
        stayParamIndex = Integer.reverse(-1073741824);
        fadeOutParamIndex = (2048 >>> 9 | 2048 << -9) & ~0;
        methodNameIndex = Integer.reverse(Integer.MIN_VALUE);
        methodNameKey = Long.reverse(535664576773128133L);
        methodNameMask = Long.reverse(1729382256910270464L);
        methodParamCount = Integer.reverse(Integer.MIN_VALUE);
        packetParamIndex = (0 >>> 211 | 0 << -211) & ~0;
        defaultTitleIndex = Integer.reverse(1073741824);
        defaultTitleKey = Long.reverse(535664576773128133L);
        defaultTitleMask = Long.reverse(1729382256910270464L);
        defaultSubtitleIndex = (-2147483647 >>> 63 | -2147483647 << -63) & ~0;
        defaultSubtitleKey = Long.reverse(535664576773128133L);
        defaultSubtitleMask = Long.reverse(1729382256910270464L);
        argumentCount = Integer.reverse(-1610612736);
        titleArgIndex = 0 >>> 1 | 0 << -1;
        subtitleArgIndex = Integer.reverse(Integer.MIN_VALUE);
        fadeInArgIndex = 67108864 >>> 217 | 67108864 << ~217 + 1;
        stayArgIndex = 1610612736 >>> 157 | 1610612736 << ~157 + 1;
        fadeOutArgIndex = Integer.reverse(536870912);
        invokeArgCount = Integer.reverse(Integer.MIN_VALUE);
        packetArgIndex = Integer.reverse(0);
        errorPrefixIndex = (4 >>> 0 | 4 << -0) & ~0;
        errorPrefixMask = (-1 >>> 98 | -1 << -98) & ~0;
        errorPrefixKey = Long.reverse(2265046833683398597L);
        errorSuffixIndex = Integer.reverse(-1610612736);
        errorSuffixKey = Long.reverse(535664576773128133L);
        errorSuffixMask = Long.reverse(1729382256910270464L);
        decryptedCount = 49152 >>> 141 | 49152 << ~141 + 1;
        encryptedCount = 1572864 >>> 210 | 1572864 << -210;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Prepares a decrypting cipher from the seed and fills the encrypted-string table; any
     * failure, checked or not, leaves the static initializer unwrapped through rethrow.
     */
    private static void initStrings() {
        try {
            seed = -6629779635883673888L;
            // The key stored in seed is XORed with a fixed mask; the decrypt method applies the
            // same mask to its own key argument.
            long key = seed ^ 0xaa7a59f90a99be9dL;
            byte[] requiredKey = new byte[0];
            Cipher cipher = Cipher.getInstance(new String(requiredKey, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(requiredKey, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first; for example a key of
            // 0x0102030405060708 yields bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                // Shifting left by pos*8 pushes the wanted byte to the top, and the unsigned shift
                // by 56 then isolates it.
                seedBs[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and the key spec built
            // from the eight key bytes is turned into a secret key by the factory.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            int groups = 1;
            for (int group = 0; group < groups; group++) {
                switch (group) {
                    // Fills slots 0 through 5, so encryptedStrings must have been allocated with
                    // at least six entries.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 24, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Throws the original throwable as-is, so checked cipher exceptions need no
            // declaration here.
            throw rethrow(e);
        }
    }

    /**
     * Resolves both reflective targets eagerly, so a missing class or method shows up as an
     * exception when the handler is created rather than on the first title sent.
     */
    public ReflectiveTitleSender() throws ClassNotFoundException, NoSuchMethodException {
        Class<?> packetTitleClass = Class.forName(classNameSite(decodedStrings & encodedStrings1, classNameKey));
        // The array is sized by constructorParamCount and filled at the positions held in the
        // index fields, so those indices must all be distinct and lower than that count.
        Class<?>[] parameterTypes = new Class<?>[constructorParamCount];
        parameterTypes[titleParamIndex] = String.class;
        parameterTypes[subtitleParamIndex] = String.class;
        parameterTypes[fadeInParamIndex] = int.class;
        parameterTypes[stayParamIndex] = int.class;
        parameterTypes[fadeOutParamIndex] = int.class;
        // getConstructor only finds public constructors whose parameter types match exactly, so
        // int.class must stay primitive here.
        this.counter = packetTitleClass.getConstructor(parameterTypes);

        Class<?> nmp = Player.class;
        String methodName = methodNameSite(methodNameIndex, methodNameKey ^ methodNameMask);
        Class<?>[] methodParameterTypes = new Class<?>[methodParamCount];
        methodParameterTypes[packetParamIndex] = packetTitleClass;
        // getMethod searches public methods of Player, including inherited ones, for the decoded
        // name and the single packet parameter position.
        this.titleMethod = nmp.getMethod(methodName, methodParameterTypes);
    }

    @Override
    public void onLoginAttempt(Player player) {
        // Clears any title currently shown to the player.
        player.resetTitle();
    }

    @Override
    public void onLoginRequest(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Both texts empty means there is nothing to show, so the existing title is cleared
        // instead of sending a blank packet.
        if (title.isEmpty() && subtitle.isEmpty()) {
            onLoginAttempt(player);
            return;
        }
        // A single empty text is replaced by a decoded default, so the packet always gets two
        // non-empty strings.
        if (title.isEmpty()) {
            title = defaultTitleSite(defaultTitleIndex, defaultTitleKey ^ defaultTitleMask);
        }
        if (subtitle.isEmpty()) {
            subtitle = defaultSubtitleSite(defaultSubtitleIndex, defaultSubtitleKey ^ defaultSubtitleMask);
        }

        try {
            java.lang.reflect.Constructor<?> constructor = this.counter;
            Object[] arguments = new Object[argumentCount];
            arguments[titleArgIndex] = title;
            arguments[subtitleArgIndex] = subtitle;
            // The int timings are boxed here and unboxed by newInstance to match the primitive
            // constructor parameters.
            arguments[fadeInArgIndex] = fadeIn;
            arguments[stayArgIndex] = stay;
            arguments[fadeOutArgIndex] = fadeOut;
            Object packetTitle = constructor.newInstance(arguments);
            Method method = this.titleMethod;
            Object[] invokeArguments = new Object[invokeArgCount];
            invokeArguments[packetArgIndex] = packetTitle;
            method.invoke(player, invokeArguments);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(errorPrefixSite(errorPrefixIndex & errorPrefixMask, errorPrefixKey) + player.getName() + errorSuffixSite(errorSuffixIndex, errorSuffixKey ^ errorSuffixMask), e);
        }
    }

    /**
     * Bootstrap for the string call sites: finds the static decrypt method by name and descriptor,
     * adapts it with asType to the requested type, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType descriptor) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectiveTitleSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 102, 67),
                            ReflectiveTitleSender.class.getClassLoader())).asType(descriptor));
        } catch (Exception exception) {
            // Any lookup failure becomes a RuntimeException naming the requested call-site name
            // and descriptor.
            throw new RuntimeException(StringDecoder7.C("", (byte) 102, 67) + name + StringDecoder7.E("", (byte) 102, 69) + descriptor.toString(), exception);
        }
    }

    // Looked up by name from the bootstrap; decrypts the string at the index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Strips the fixed masks from the key before its eight bytes are taken in the same
        // most-significant-first order as initStrings.
        long keyBits = key ^ 0x18L ^ 0xaa7a59f90a99be9dL;
        // Decrypts only on first request for an index; later calls return the cached string
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 83, 65));
            }
            byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (int) (keyBits >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                seedBs[pos] = (byte) (int) (keyBits << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8; a wrong
            // key or corrupt entry surfaces as BadPaddingException or IllegalBlockSizeException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Generic throw: the cast to T is erased, and T is inferred as an unchecked type at call
     * sites, so a checked exception escapes undeclared; the RuntimeException return type lets
     * callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(java.lang.Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Slot 0 accessor: links a call site once through the shared bootstrap handle, caches it or
     * the LinkageError, then calls its target with the index and key.
     */
    private static String classNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact type (int, long) returning String, matching
            // decryptType and the String cast.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows anything raised by the target, including checked cipher exceptions,
            // unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle, which every string accessor shares.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ReflectiveTitleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so that
                // they can be cached and rethrown like linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) returning Object signature; findStatic
     * needs this exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every string call site must expose; Linkage.site rejects a call site whose target type
     * differs.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as classNameSite, using slot 2, for the Player method name.
     */
    private static String methodNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 3 accessor, for the default title used when only the title is empty.
     */
    private static String defaultTitleSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 4 accessor, for the default subtitle used when only the subtitle is empty.
     */
    private static String defaultSubtitleSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 5 accessor, for the text placed before the player name in the wrapped error.
     */
    private static String errorPrefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 6 accessor, for the text placed after the player name in the wrapped error.
     */
    private static String errorSuffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Per-slot cache of a linked value or of the error that linking raised.
    private static final class Linkage {
        /**
         * Seven slots: 0 and 2 to 6 for the string accessors, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot, and returning the slot's
            // current content makes racing threads all use that same entry.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again on every call, so a failed link keeps failing the same
         * way instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, requires a CallSite whose target
         * type equals the requested type, and lets Errors pass while wrapping any other throwable
         * in BootstrapMethodError.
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
         * Checks that the bootstrap takes a Lookup first and at least two parameters, invokes it,
         * and passes the result through an identity handle of the class at position 2 to convert
         * it to that type.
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
         * Maps a reflective exception to the matching LinkageError; a LinkageError cause is
         * returned directly, and otherwise the last matching check wins, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the underlying cause when there is one, else the reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same generic throw as rethrow, used to pass throwables out of call-site invocations
         * undeclared.
         */
        static <T extends Throwable> RuntimeException pass(java.lang.Throwable x) throws T {
            throw (T) x;
        }
    }

}
