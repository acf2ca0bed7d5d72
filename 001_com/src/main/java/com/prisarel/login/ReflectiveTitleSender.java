/*
 * Sends titles to a Bukkit player by reflection: the constructor resolves a class and a public
 * Player method by names it decrypts at run time, and sendTitle builds an instance of that class
 * and passes it to that method. The class name, method name, default texts and error message
 * pieces sit Base64-encoded in a static table. The static method a decrypts an entry on first use
 * and caches it. Each string accessor reaches a through its own MutableCallSite, which is linked
 * lazily by bootstrap and kept, with any linkage failure, in CallSiteLinkage.cells. The static
 * initializer must fill the table before any accessor runs.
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

public class ReflectiveTitleSender implements TitleSender {

    private static int encodedTableSize;
    private static long seed;
    /**
     * Base64 ciphertexts written by loadEncodedStrings; slot i is decrypted by a(i, key) into
     * decoded[i].
     */
    private static String[] encoded;
    private static long errorSuffixMask;
    private static int defaultSubtitleIndex;
    private static long titleClassNameMask;
    /**
     * Public method on Player that takes one argument of the reflected class; set once in the
     * constructor.
     */
    private final Method titleMethod;
    /**
     * Public constructor of the reflected class taking (String, String, int, int, int), matching
     * the title, subtitle and three timing arguments of sendTitle.
     */
    private final Constructor<?> titleConstructor;
    private static long defaultSubtitleMask;
    private static long defaultTitleKey;
    private static int errorSuffixIndex;
    private static int titleMethodNameIndex;
    private static int defaultTitleIndex;
    private static int decodedCacheSize;
    /**
     * Lazy cache parallel to encoded, where a null slot means not yet decrypted; both arrays get
     * six slots, so valid indices are 0 to 5.
     */
    private static String[] decoded;
    private static long errorSuffixKey;
    private static long titleClassNameKey;
    private static long errorPrefixKey;
    private static long titleMethodNameMask;
    private static int errorPrefixIndex;
    private static long defaultSubtitleKey;
    private static long errorPrefixMask;
    /**
     * Integer.reverse(0) is 0, so the class name comes from table slot 0.
     */
    private static int titleClassNameIndex = Integer.reverse(0);
    private static long titleMethodNameKey;

    @Override
    public void clearTitle(Player player) {
        player.resetTitle();
    }

    static {
        // Five of the strings pass key ^ mask to their accessor, and all five use the same two
        // constants, so a receives the same key for each of them; the default title passes its key
        // with no mask.
        titleClassNameKey = Long.reverse(5406165785988220080L);
        titleClassNameMask = Long.reverse(1585267068834414592L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving index 1; the same reversal
        // gives 3, 4 and 5 for the subtitle and the two error pieces below.
        titleMethodNameIndex = Integer.reverse(Integer.MIN_VALUE);
        titleMethodNameKey = Long.reverse(5406165785988220080L);
        titleMethodNameMask = Long.reverse(1585267068834414592L);
        // Shift counts use only their low five bits, so 161 and -161 become 1 and 31 and this is a
        // rotate right by one: 4>>>1 is 2 and 4<<31 is 0, giving index 2.
        defaultTitleIndex = (4 >>> 161 | 4 << -161) & ~0;
        defaultTitleKey = Long.reverse(6703202478670922928L);
        defaultSubtitleIndex = Integer.reverse(-1073741824);
        defaultSubtitleKey = Long.reverse(5406165785988220080L);
        defaultSubtitleMask = Long.reverse(1585267068834414592L);
        errorPrefixIndex = Integer.reverse(536870912);
        errorPrefixKey = Long.reverse(5406165785988220080L);
        errorPrefixMask = Long.reverse(1585267068834414592L);
        errorSuffixIndex = Integer.reverse(-1610612736);
        errorSuffixKey = Long.reverse(5406165785988220080L);
        errorSuffixMask = Long.reverse(1585267068834414592L);
        // Reversing 0x60000000 sets bits 1 and 2, so both arrays hold 6 entries, one for each
        // index 0 to 5.
        decodedCacheSize = Integer.reverse(1610612736);
        encodedTableSize = Integer.reverse(1610612736);
        // The arrays must exist before loadEncodedStrings writes into encoded, so this order
        // matters.
        decoded = new String[decodedCacheSize];
        encoded = new String[encodedTableSize];
        loadEncodedStrings();
    }

    public ReflectiveTitleSender() throws ClassNotFoundException, NoSuchMethodException {
        // Both lookups throw the checked exceptions declared here when the class, constructor or
        // method is absent, so a missing target fails at construction rather than in sendTitle.
        Class<?> titleClass = Class.forName(titleClassName(titleClassNameIndex, titleClassNameKey ^ titleClassNameMask));
        this.titleConstructor = titleClass.getConstructor(String.class, String.class, int.class, int.class, int.class);
        String methodName = titleMethodName(titleMethodNameIndex, titleMethodNameKey ^ titleMethodNameMask);
        this.titleMethod = Player.class.getMethod(methodName, titleClass);
    }

    @Override
    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // title and subtitle must be non-null, because isEmpty would throw NullPointerException;
        // when both are empty nothing is sent and any shown title is reset instead.
        if (title.isEmpty() && subtitle.isEmpty()) {
            this.clearTitle(player);
            return;
        }
        // When only one string is empty it is replaced by a decrypted default, so the constructor
        // receives two non-empty strings.
        if (title.isEmpty()) {
            title = defaultTitle(defaultTitleIndex, defaultTitleKey);
        }
        if (subtitle.isEmpty()) {
            subtitle = defaultSubtitle(defaultSubtitleIndex, defaultSubtitleKey ^ defaultSubtitleMask);
        }
        try {
            // The int timings are boxed for newInstance and unboxed again to fit the (String,
            // String, int, int, int) constructor.
            Object titleComponent = this.titleConstructor.newInstance(title, subtitle, fadeIn, stay, fadeOut);
            this.titleMethod.invoke(player, titleComponent);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(errorPrefix(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + player.getName()
                    + errorSuffix(errorSuffixIndex, errorSuffixKey ^ errorSuffixMask), e);
        }
    }

    private static void loadEncodedStrings() {
        try {
            seed = 946685446169125074L;
            // The eight key bytes are the bytes of key in big-endian order: byte 0 holds the top
            // eight bits, and byte i is key shifted left by 8*i and then down by 56.
            long key = seed ^ 0x197139f08418be2bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            // With stepCount at 1 the loop runs once with step 0, which fills slots 0 to 5, one
            // for each index set in the static initializer.
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encoded[0] = StringDecoder7.A("", (byte) 8, 65);
                        encoded[1] = StringDecoder7.F("", (byte) 8, 70);
                        encoded[2] = StringDecoder7.C("", (byte) 8, 67);
                        encoded[3] = StringDecoder7.C("", (byte) 8, 67);
                        encoded[4] = StringDecoder7.C("", (byte) 8, 67);
                        encoded[5] = StringDecoder7.B("", (byte) 8, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("", (byte) 8, 67);
                        encoded[1] = StringDecoder7.F("", (byte) 8, 70);
                        encoded[2] = StringDecoder7.E("", (byte) 8, 69);
                        encoded[3] = StringDecoder7.C("", (byte) 8, 67);
                        encoded[4] = StringDecoder7.A("", (byte) 8, 65);
                        encoded[5] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.E("", (byte) 8, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable without wrapping it; leaving the static
            // initializer this way stops the class from initializing.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the call sites below: binds them to the static decoder method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the handle for a to the type the caller asks for, which is decoderType
        // here; a conversion failure is caught below and reported with the name and the type.
        try {
            return new MutableCallSite(lookup.findStatic(ReflectiveTitleSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 58, 67),
                            ReflectiveTitleSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 58, 69) + name
                    + StringDecoder7.E("", (byte) 58, 69)
                    + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts an entry of the encoded table once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants and then split into eight big-endian bytes,
        // as in loadEncodedStrings.
        long derivedKey = key ^ 0x68L ^ 0x197139f08418be2bL;
        // Only the first call for an index decrypts, and later calls return the cached string; an
        // index outside 0 to 5 throws ArrayIndexOutOfBoundsException. The check is not
        // synchronized, so two threads may both decrypt, each storing the same text.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 92, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // encoded[index] is Base64 text: it is decoded to bytes, decrypted, and read as UTF-8.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])),
                    StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause; the
     * RuntimeException return type only lets callers write throw rethrow(x), so the compiler sees
     * that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String titleClassName(int index, long key) {
        // Cell 0 holds this accessor's call site; the first call links it through bootstrapHandle
        // and stores either the site or the LinkageError, so a failed link fails the same way on
        // each later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type that CallSiteLinkage.site checked
            // against decoderType, and the String cast belongs to that signature.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows checked exceptions from a, such as BadPaddingException, without
            // wrapping them.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle that bootstraps the six call sites; a lookup failure is turned
        // into a LinkageError and stored, so get rethrows it on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ReflectiveTitleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters of bootstrap (lookup, name, type) and its Object return.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The signature of a, (int, long) returning String; each accessor links its site and invokes
     * it with this type.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String titleMethodName(int index, long key) {
        // Same linking pattern as titleClassName, using cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String defaultTitle(int index, long key) {
        // Same pattern, using cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String defaultSubtitle(int index, long key) {
        // Same pattern, using cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String errorPrefix(int index, long key) {
        // Same pattern, using cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String errorSuffix(int index, long key) {
        // Same pattern, using cell 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; cells has one slot per
     * link: 0 and 2 to 6 for call sites, and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;

        Object get() {
            // A stored error is rethrown on each get instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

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

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the requested
                // MethodType that the new site's target must equal.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty cell, so when threads race, the first stored
            // result wins and every caller returns that one, not its own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception is mapped to the
            // matching error, and each later check overrides the IncompatibleClassChangeError
            // default.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
    }
}
