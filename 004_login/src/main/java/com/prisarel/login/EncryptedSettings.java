/*
 * Holds a mutable settings record of prefix, suffix, time unit and delay, plus a shared template
 * built once when the class loads. The static initializer first fills the encoded string table
 * through initTables, then builds the template from two strings fetched through resolvePrefix and
 * resolveSuffix. Each resolver links a call site lazily through a bootstrap method, caches it in a
 * CallSiteLinkage slot and invokes its target. Callers get their own copies through copyTemplate.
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

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class EncryptedSettings implements Cloneable {
    /**
     * The generated all-args constructor takes these fields in declaration order (prefix, suffix,
     * unit, delay), and the template construction below relies on that order.
     */
    String prefix;
    String suffix;
    TimeUnit unit;
    int delay;

    /**
     * Each setter mutates this instance and returns it so calls chain, e.g.
     * copyTemplate().setPrefix(p).setDelay(5).
     */
    public EncryptedSettings setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public EncryptedSettings setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public EncryptedSettings setUnit(TimeUnit unit) {
        this.unit = unit;
        return this;
    }

    public EncryptedSettings setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    /**
     * Shift counts are taken mod 32 for int and mod 64 for long, so each paired left and right
     * shift on the same value is a bit rotation.
     */
    private static int decodedCount = 2097152 >>> 212 | 2097152 << -212;
    private static int encodedCount = Integer.reverse(1073741824);
    private static int prefixIndex = Integer.reverse(0);
    /**
     * Each resolver receives the XOR of a key and mask pair; the prefix and suffix pairs hold the
     * same values, so the two lookups differ only in their index.
     */
    private static long prefixKey = Long.reverse(-4686546679352496148L);
    private static long prefixMask = Long.reverse(-3602879701896396800L);

    private static int suffixIndex = 512 >>> 105 | 512 << -105;
    private static long suffixKey = Long.reverse(-4686546679352496148L);
    private static long suffixMask = Long.reverse(-3602879701896396800L);

    /**
     * Here ~22 + 1 equals -22, so this is again a rotation, and & ~0 keeps every bit; the result
     * becomes the template delay in milliseconds.
     */
    private static int defaultDelay = (12582912 >>> 22 | 12582912 << ~22 + 1) & ~0;

    /**
     * Method a indexes both arrays with the same index, so any index it receives must stay below
     * both lengths.
     */
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];
    private static long tableKey;
    static EncryptedSettings template;

    static {
        // initTables must run before the template is built because resolving strings reads
        // encodedStrings.
        initTables();
        template = new EncryptedSettings(resolvePrefix(prefixIndex, (prefixKey ^ prefixMask)), resolveSuffix(suffixIndex, (suffixKey ^ suffixMask)), TimeUnit.MILLISECONDS, defaultDelay);
    }

    /**
     * Object.clone makes a shallow copy, but every field is a String, TimeUnit or int, so setters
     * on the copy never reach the template. The class implements Cloneable, so the catch only
     * wraps the checked exception.
     */
    public static EncryptedSettings copyTemplate() {
        try {
            return (EncryptedSettings) template.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    // Decrypts and caches the string at the given index; found by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants, and the result, not the raw key, becomes
        // the eight DES key bytes.
        long fallbackKey = key ^ 0x73L ^ 0x284af76e4934cf39L;

        // Decryption runs only when the slot is empty, and later calls return the cached text.
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any provider lookup failure is rethrown unchecked without the original exception
                // as its cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 2, 66));
            }

            // Splits the 64-bit key into eight bytes, most significant byte first. Shifting left
            // by i*8 and then unsigned right by 56 isolates byte i, so key 0x0102030405060708
            // gives bytes 01 02 03 04 05 06 07 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (fallbackKey >>>      56);
            for (int i = 1; i < 8; i++)
                bytes[i] = (byte) ((fallbackKey << (i*8)) >>> 56);
            // Math.min(8, Integer.MAX_VALUE) is 8, which gives an IV of one DES block.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[Math.min(8, Integer.MAX_VALUE)]));

            // If decoding or decryption fails, the declared checked exception propagates and the
            // slot stays null, so a later call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Finds a static method on this class by a computed name and descriptor, adapts it to the
     * requested type with asType, and returns it in a MutableCallSite; asType throws if the types
     * cannot be converted.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            final MethodHandle handle = caller.findStatic(EncryptedSettings.class, new String(new byte[]{(byte) (95 + 2)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 57, 69), EncryptedSettings.class.getClassLoader()));
            final CallSite site = new MutableCallSite(handle.asType(type));
            return site;
        } catch (Exception ex) {
            // Failures are wrapped with the requested name and type in the message, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 57, 69) + name + StringDecoder7.F("", (byte) 57, 70) + type.toString(), ex);
        }
    }

    // Throws the given throwable unchanged, even if it is a checked exception.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and a checked exception
        // escapes a method that declares none; callers write throw rethrow(x) so the compiler
        // treats the path as ending.
        throw (T) thrown;
    }

    // Caches the result of linking a call site, or the error that linking raised.
    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds resolvePrefix's call site, slot 1 the bootstrap handle and slot 2
         * resolveSuffix's call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first value stored in a slot wins, and a losing thread gets the winner's linkage
         * back, so every caller sees the same result or error.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is rethrown on every call, so a slot that failed to link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2] exactly. Errors pass through unchanged and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object r = bootstrap.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result passes
         * through an identity handle for the class in args[2], so a value of the wrong type fails
         * there.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, using
         * IncompatibleClassChangeError for any other kind; a cause that is already a LinkageError
         * is returned unchanged.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as rethrow, so exceptions thrown by call-site targets
         * reach the resolvers' callers unchanged.
         */
        static <E extends Throwable> RuntimeException pass(Throwable e) throws E {
            throw (E) e;
        }
    }

    /**
     * Looks up the bootstrap handle once and caches it, or its linkage failure, in slot 1.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedSettings.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }
    /**
     * On first use, links slot 0's site through the bootstrap handle. site has already checked
     * that the target type is exactly (int, long)String, which the invokeExact call here requires.
     */
    private static String resolvePrefix(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Works like resolvePrefix but uses slot 2, so the two resolvers link separate call sites.
     */
    private static String resolveSuffix(int i, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Sets tableKey, prepares a DES cipher from it, then fills encodedStrings. Any throwable
     * propagates unchanged through rethrow, so a failure aborts static initialization of the
     * class.
     */
    private static void initTables() {
        try {
            tableKey = 4032436372149137277L;
            long fallbackKey = tableKey ^ 0x284af76e4934cf39L;
            byte[] bytes;

            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            bytes = new byte[8];
            bytes[0] = (byte) (fallbackKey >>> 56);
            for (int i = 1; i < 8; i++)
                bytes[i] = (byte) ((fallbackKey << (i * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            // Because tc is fixed at 1, only case 0 runs, and it fills entries 0 and 1.
            for (int tc = 1, i = 0; i < tc; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 43, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 43, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 43, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 43, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 43, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }
}
