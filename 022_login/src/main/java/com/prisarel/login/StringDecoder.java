/*
 * Holds a byte array, an integer mode and an optional Throwable, and builds its toString text from
 * pieces fetched through method-handle call sites instead of from literals. The static initializer
 * sets numeric fields, allocates two String tables and fills the encoded table through
 * initTextTable. Each linkedTextN method lazily links a MutableCallSite, stores it in one cell of
 * CallSiteLinker.cells and invokes its target with an int index and a long key. Method a derives
 * an 8-byte DES key from that long, Base64-decodes and decrypts the table entry, and caches the
 * plaintext. The initializer must finish first, because a reads the arrays it allocates.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder {
    private static long keyHigh;
    private static int textCount;
    private static long keyLow;
    private static int maskB;
    /**
     * Seed set inside initTextTable and XORed with a constant to form the key used there.
     */
    private static long keySeed;
    private static int maskLow;
    private static int defaultFlags;
    private static long shiftB;
    private static int tableCount;
    private static long keyTail;
    private static int maskA;
    /**
     * Decrypted texts by index; a null slot means a has not yet decrypted that entry.
     */
    private static String[] cachedTexts;
    /**
     * Stored as passed in, and getData returns this same array reference.
     */
    private final byte[] data;
    private static int shiftA;
    private static int maskHigh;
    /**
     * Base64 ciphertext entries filled by initTextTable and read by a at the same index.
     */
    private static String[] decodedTexts;
    private final int mode;
    private final Throwable cause;
    private static int shiftC;
    private static int flags;

    static {
        // Each x >>> n | x << -n pair is a rotate right by n; Java masks int shift counts to their
        // low five bits and long counts to six.
        flags = 0x2000000 >>> 185 | 0x2000000 << -185;
        defaultFlags = 0 >>> 21 | 0 << -21;
        // Integer.reverse and Long.reverse reverse bit order, so these fields take fixed values
        // computed once at class load.
        maskLow = Integer.reverse(0);
        maskHigh = Integer.reverse(-1);
        // keyLow, shiftB, keyHigh and keyTail are built from the same argument and so hold equal
        // values.
        keyLow = Long.reverse(4182071780914831272L);
        shiftA = 512 >>> 73 | 512 << -73;
        shiftB = Long.reverse(4182071780914831272L);
        shiftC = 524288 >>> 146 | 524288 << ~146 + 1;
        keyHigh = Long.reverse(4182071780914831272L);
        maskA = (786432 >>> 50 | 786432 << -50) & ~0;
        maskB = -1 >>> 85 | -1 << -85;
        keyTail = Long.reverse(4182071780914831272L);
        textCount = Integer.reverse(536870912);
        tableCount = Integer.reverse(536870912);
        // textCount and tableCount come from the same reversed constant, so both tables have the
        // same length and share indices.
        cachedTexts = new String[textCount];
        decodedTexts = new String[tableCount];
        // Called only after both arrays exist; run earlier, the writes into decodedTexts would hit
        // a null array.
        initTextTable();
    }

    public StringDecoder(byte[] data, int mode) {
        this(data, mode, null);
    }

    public StringDecoder(byte[] data, int mode, Throwable cause) {
        this.data = data;
        this.mode = mode;
        this.cause = cause;
    }

    public int getMode() {
        return mode;
    }

    public boolean isFlagged() {
        // A nonzero mode reads bit 0 of flags, and mode 0 reads bit 0 of defaultFlags.
        return mode != 0 ? (flags & 1) != 0 : (defaultFlags & 1) != 0;
    }

    @Override
    public String toString() {
        // Four linked pieces alternate with the data as Arrays.toString, the mode and the cause;
        // string concatenation prints a null data array or cause as "null" instead of throwing.
        return linkedText0(maskLow & maskHigh, keyLow) + Arrays.toString(getData()) + linkedText1(shiftA, shiftB) + getMode() + linkedText2(shiftC, keyHigh) + getCause() + linkedText3(maskA & maskB, keyTail);
    }

    private static void initTextTable() {
        try {
            keySeed = 1583219164073267306L;
            // The key comes from the seed by XOR, so changing either constant changes every byte
            // of the DES key.
            long cipherKey = keySeed ^ 0x8e531a23200003eL;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            // Bytes are taken big-endian: for 0x0102030405060708 the array becomes 01, 02 up to
            // 08.
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 isolates byte i; for i = 1 the example
                // above yields 02.
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            Key key = factory.generateSecret(spec);
            // A zero IV is used here and in a, so both must stay identical for decryption to
            // match.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            // The loop runs only with i equal to 0, so the case 0 branch is what fills entries 0
            // to 3.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                case 4:
                    decodedTexts[0] = StringDecoder7.A("", (byte) 36, 65);
                    break;
                case 0:
                    decodedTexts[0] = StringDecoder7.C("", (byte) 36, 67);
                    decodedTexts[1] = StringDecoder7.D("", (byte) 36, 68);
                    decodedTexts[2] = StringDecoder7.B("", (byte) 36, 66);
                    decodedTexts[3] = StringDecoder7.A("", (byte) 36, 65);
                    break;
                case 1:
                    decodedTexts[0] = StringDecoder7.C("", (byte) 36, 67);
                    decodedTexts[1] = StringDecoder7.F("", (byte) 36, 70);
                    decodedTexts[2] = StringDecoder7.D("", (byte) 36, 68);
                    decodedTexts[3] = StringDecoder7.F("", (byte) 36, 70);
                    break;
                case 2:
                    decodedTexts[0] = StringDecoder7.F("", (byte) 36, 70);
                    break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow raises the caught throwable unchecked, so it leaves the initializer as the
            // original object instead of a new wrapper.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the text at the given index; bootstrapCallSite looks this method up by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 54 and then with the same constant used in initTextTable
        // before its bytes are extracted.
        key = (key ^ 54) ^ 0x8e531a23200003eL;
        // Decryption happens once per index; later calls return the cached string directly.
        if (cachedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Lookup failures become an unchecked RuntimeException whose message is built by
                // StringDecoder7.F.
                throw new RuntimeException(StringDecoder7.F("", (byte) 15, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            Key key2 = factory.generateSecret(spec);
            cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, DES-decrypted and read as UTF-8; a wrong key surfaces
            // as BadPaddingException from doFinal.
            cachedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedTexts[index])), StandardCharsets.UTF_8);
        }
        return cachedTexts[index];
    }

    // Bootstrap method: links a call site to the static method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the caller's requested type, so the
            // site's target type equals the type that CallSiteLinker.site checks.
            return new MutableCallSite(lookup.findStatic(StringDecoder.class, new String(new byte[] {
                    97
            }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 77, 68), StringDecoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type, with the original exception
            // kept as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 77, 68) + name + StringDecoder7.F("", (byte) 77, 70) + type.toString(), e);
        }
    }

    public byte[] getData() {
        return data;
    }

    public String getDataAsString() {
        // A null data array yields null here rather than an exception.
        return this.data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public Throwable getCause() {
        return cause;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so any Throwable leaves unchanged without being declared by
        // callers.
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        /**
         * Cells 0, 2, 3 and 4 hold the call sites of linkedText0 through linkedText3, and cell 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, so threads that lose a race get the
            // winner's entry from get.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }
        Object get() {
            // A stored error is thrown on every call, so a failed link keeps failing the same way
            // instead of retrying.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals args[2], the
                // MethodType requested by the caller.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters; the identity
                // handle of the class in args[2] casts its result to that type.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned directly; otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    result = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(error.getMessage());
                }

                // The new error's cause is the exception's own cause when there is one, and the
                // exception itself otherwise.
                result.initCause(error.getCause() == null ? error : error.getCause());
                return result;
            }
        }
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
    private static String linkedText0(int n, long key) {
        // The cell is filled on first use; later calls reuse the stored call site or rethrow the
        // stored error.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String; the String cast and
            // primitive arguments supply it, and any other static type would throw
            // WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method whose signature comes from bootstrapType, the same
                // signature as bootstrapCallSite; reflective failures are stored as matching
                // LinkageErrors.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches bootstrapCallSite's parameters and Object return type, as findStatic needs
        // exactly.
        return MethodType.methodType(Object.class, paramTypes);
    }
    private static MethodType textType() {
        Class<?>[] paramTypes = {int.class, long.class};
        // Matches the signature of a, which the call sites' targets are adapted to.
        return MethodType.methodType(String.class, paramTypes);
    }
    private static String linkedText1(int n, long key) {
        // Same lazy pattern as linkedText0, using cell 2.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
    private static String linkedText2(int n, long key) {
        // Same lazy pattern as linkedText0, using cell 3.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
    private static String linkedText3(int n, long key) {
        // Same lazy pattern as linkedText0, using cell 4, the last cell in the array.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
}
