/*
 * Holds a host, a token, a time unit and a timeout, with chainable setters and a static default
 * instance that copy() hands out as clones. The default's host and token come from a table of
 * Base64 ciphertexts that the static initializer fills. Each ciphertext is DES-decrypted on first
 * use under a key derived from a long, and the plaintext is cached. Decryption is reached through
 * call sites that a bootstrap method builds and that Linkage caches per slot, so the first call
 * links and later calls reuse the site or rethrow the stored linkage error. The static fields must
 * be set in the initializer's order, because init() and the decodes read the arrays and values set
 * before them.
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

public class ReportSettings
implements Cloneable {
    /**
     * Base64 ciphertexts that init() stores and a() reads by index; its size is encodedStrings.
     */
    private static String[] decodedStrings2;
    /**
     * Evaluates to 2, since Integer.reverse moves bit 30 of 1073741824 down to bit 1.
     */
    private static int encodedStrings;
    /**
     * Index of the token's ciphertext; the initializer computes it as 1.
     */
    private static int timeout2;
    private static int cacheSize;
    private static long maskB;
    private static int keyA;
    /**
     * Decrypted plaintexts by index, null until a() first fills a slot; its size is cacheSize.
     */
    private static String[] decryptedCache;
    /**
     * Index of the host's ciphertext, 0 since reversing 0 gives 0.
     */
    private static int defaultUnique;
    private static long keyPartOne;
    private static long defaultAsync;
    private static long cipherKey;
    String token;
    String host;
    TimeUnit timeUnit;
    int timeout;
    /**
     * Template that copy() clones, built once during class initialization.
     */
    static ReportSettings aliases;

    static {
        // An int shift uses only the low five bits of its count, so 141 acts as 13 and -141 as 19:
        // 16384 >>> 13 is 2 and 16384 << 19 overflows to 0, giving 2; & ~0 leaves the value
        // unchanged.
        cacheSize = (16384 >>> 141 | 16384 << -141) & ~0;
        encodedStrings = Integer.reverse(1073741824);
        defaultUnique = Integer.reverse(0);
        keyPartOne = Long.reverse(3140289027708698290L);
        defaultAsync = Long.reverse(-2882303761517117440L);
        // Counts mask to 4 and 28: 16 >>> 4 is 1 and 16 << 28 overflows to 0, so timeout2 is 1.
        timeout2 = (16 >>> 132 | 16 << -132) & ~0;
        maskB = Long.reverse(-894936238415266126L);
        // Counts mask to 31 and 1: 0x80000001 >>> 31 is 1, and 0x80000001 << 1 is 2, so keyA is 3,
        // the default timeout.
        keyA = -2147483647 >>> 255 | -2147483647 << -255;
        // Both arrays must exist before init() writes into them and before the decodes below read
        // them; otherwise class initialization fails with a NullPointerException.
        decryptedCache = new String[cacheSize];
        decodedStrings2 = new String[encodedStrings];
        ReportSettings.init();
        // Host is decrypted from slot 0 and token from slot 1, matching the constructor's (host,
        // token) order; the timeout is 3 milliseconds.
        aliases = new ReportSettings(ReportSettings.decodeFirst(defaultUnique, keyPartOne ^ defaultAsync), ReportSettings.decodeSecond(timeout2, maskB), TimeUnit.MILLISECONDS, keyA);
    }

    /**
     * Setters change this object and return it so calls can chain; on a copy() result they leave
     * the default untouched.
     */
    public ReportSettings setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    /**
     * Stores the arguments as given, with no checks, so nulls are accepted.
     */
    public ReportSettings(String host, String token, TimeUnit timeUnit, int timeout) {
        this.host = host;
        this.token = token;
        this.timeUnit = timeUnit;
        this.timeout = timeout;
    }

    public ReportSettings setToken(String token) {
        this.token = token;
        return this;
    }

    /*
     * Prepares the cipher and fills the table of encrypted strings.
     */
    private static void init() {
        try {
            cipherKey = 5583413684122757588L;
            // XOR with the same constant that a() applies gives the long that becomes the DES key.
            long key = cipherKey ^ 0x694E6D0303DF0D04L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Bytes are taken big-endian: shifting left by i*8 and then right by 56 isolates the
            // i-th byte from the top.
            keyBytes[0] = (byte)(key >>> 56);
            int keyIndex = 1;
            while (keyIndex < keyBytes.length) {
                keyBytes[keyIndex] = (byte)(key << keyIndex * 8 >>> 56);
                keyIndex = keyIndex + 1;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte zero IV, the same setup a() uses.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, for n = 0, so the slots hold the values set in
            // case 0.
            int count = 1;
            int n = 0;
            while (n < count) {
                switch (n) {
                    case 0: {
                        // Slots 0 and 1 are the indexes the static initializer decodes for the
                        // host and the token.
                        decodedStrings2[0] = StringDecoder7.F("", (byte)44, 70);
                        decodedStrings2[1] = StringDecoder7.D("", (byte)44, 68);
                        break;
                    }
                    case 1: {
                        decodedStrings2[0] = StringDecoder7.E("", (byte)44, 69);
                        decodedStrings2[1] = StringDecoder7.F("", (byte)44, 70);
                        break;
                    }
                    case 2: {
                        decodedStrings2[0] = StringDecoder7.D("", (byte)44, 68);
                        break;
                    }
                    case 4: {
                        decodedStrings2[0] = StringDecoder7.E("", (byte)44, 69);
                        break;
                    }
                    default:
                        break;
                }
                ++n;
            }
        }
        catch (Throwable throwable) {
            // rethrow lets any throwable, including checked crypto exceptions, leave the
            // initializer unwrapped, where the JVM reports it as an ExceptionInInitializerError.
            throw ReportSettings.rethrow(throwable);
        }
    }

    public static ReportSettings copy() {
        try {
            // Object.clone copies the fields shallowly, so the clone shares the default's String
            // and TimeUnit references; since the class is Cloneable, the catch only wraps the
            // checked exception.
            return (ReportSettings)aliases.clone();
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            throw new RuntimeException(cloneNotSupportedException);
        }
    }

    /*
     * Links a call site to the string decryption method.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, and a mismatch there raises an
            // exception that the catch turns into a RuntimeException; the handle is wrapped in a
            // MutableCallSite whose target Linkage.site then checks.
            return new MutableCallSite(lookup.findStatic(ReportSettings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)85, 68), ReportSettings.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // The message joins two decoded strings with the requested name and type.
            throw new RuntimeException(StringDecoder7.B("", (byte)85, 66) + name + StringDecoder7.D("", (byte)85, 68) + type.toString(), exception);
        }
    }

    public ReportSettings setHost(String host) {
        this.host = host;
        return this;
    }

    public ReportSettings setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /*
     * Decrypts the string at the given index once and caches it.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass the key before mixing, and XOR with 27 and the shared constant yields the
        // DES key.
        long mixedKey = key ^ 27L ^ 0x694E6D0303DF0D04L;
        // Decrypts each index only once, and later calls return the cached string; with no lock,
        // concurrent first calls may each decrypt and store equal strings.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A provider lookup failure is replaced by a RuntimeException carrying a decoded
                // message.
                throw new RuntimeException(StringDecoder7.A("", (byte)24, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            int keyIndex = 1;
            while (keyIndex < keyBytes.length) {
                keyBytes[keyIndex] = (byte)(mixedKey << keyIndex * 8 >>> 56);
                keyIndex = keyIndex + 1;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and read as UTF-8 before it is cached.
            ReportSettings.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings2[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast is not checked, and T is inferred as an unchecked type at
        // the call site, so checked throwables pass out undeclared; the RuntimeException return
        // type only lets callers write throw.
        throw (T) thrown;
    }

    private static String decodeFirst(int index, long key) {
        // Cell 0 caches this method's call site, cell 1 the bootstrap handle, and cell 2
        // decodeSecond's call site.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // site runs the bootstrap with (lookup, name, (int,long)String), and keep stores
                // only the first result.
                linkage = Linkage.keep(0, Linkage.site(ReportSettings.bootstrapHandle(), MethodHandles.lookup(), "", ReportSettings.stringCallType()), null);
            }
            catch (LinkageError linkageError) {
                // A linking failure is cached too, so every later call rethrows the same error
                // instead of linking again.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            Object object = linkage.get();
            // invokeExact needs the exact (int,long)String signature, which site already checked
            // on the target.
            return (String)((CallSite)object).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Rethrows anything raised, including checked exceptions, without wrapping.
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // Looks up a static method of this class with the type (Lookup, String,
                // MethodType) returning Object.
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(ReportSettings.class, "", ReportSettings.bootstrapType());
                linkage = Linkage.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflection failures become LinkageErrors so a cell only ever stores one kind of
                // error.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringCallType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same steps as decodeFirst but with cell 2, so it links and keeps its own call site.
     */
    private static String decodeSecond(int index, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(ReportSettings.bootstrapHandle(), MethodHandles.lookup(), "", ReportSettings.stringCallType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            Object object = linkage.get();
            return (String)((CallSite)object).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /*
     * Holds a linked value or the error raised while linking it, one per cell.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet from null keeps the first result stored; a racing thread's result is
            // discarded, and both threads return the winner read back from the cell.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Arguments are (lookup, name, type); the bootstrap's result must be a CallSite whose
         * target type equals that type.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Requires a bootstrap of at least two parameters whose first is a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the Class in objectArray[2] casts the bootstrap's result
                // to that class, and a failed cast is wrapped as a BootstrapMethodError.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned as is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the fallback, and the checks below replace it by
            // subtype: for example, a NoSuchMethodException becomes a NoSuchMethodError with the
            // same message.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Keeps the trace by chaining the original cause, or the exception itself when it has
            // none.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
