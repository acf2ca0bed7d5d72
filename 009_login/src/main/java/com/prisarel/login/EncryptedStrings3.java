/*
 * Holds three strings that are stored Base64-encoded and DES-encrypted, and decrypts them during
 * class initialization into labelA, labelB and labelC, alongside a set of int constants. The
 * static block computes masks and seeds, fills encodedTable through initEncodedTable, then calls
 * invokeStringA, B and C. Each of those links and caches a call site whose target decrypts one
 * table slot with a key derived from a long. Linkage keeps each call site and the bootstrap handle
 * in an atomic array, resolving them on first use and remembering any linkage failure so later
 * calls rethrow it. decodedCache keeps each decrypted string, so a slot that is already filled is
 * returned without decrypting again.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings3 {
    public static final String labelA;
    public static final int indexAlpha;
    public static final int seedAr;
    public static final String labelB;
    public static final int indexDelta;
    public static final int indexEpsilon;
    public static final int indexBeta;
    public static final int indexZeta;
    public static final int indexEta;
    public static final String labelC;
    public static final int indexTheta;
    public static final int indexIota;
    private static int initMaskC;
    private static String[] encodedTable;
    /**
     * The form x >>> n | x << ~n + 1 rotates x right by n, with the int shift count taken mod 32.
     * Here n is 254, so it rotates right by 30, which moves the two high bits of -1073741824 to
     * the bottom and gives 3. This initializer runs before the static block, so the block sees 3
     * when it sizes decodedCache.
     */
    private static int cacheSize = -1073741824 >>> 254 | -1073741824 << ~254 + 1;
    private static long seedLow;
    private static int maskG;
    private static String[] decodedCache;
    private static long cipherSeed;
    private static int maskH;
    private static long seedMid;
    private static int tableSize;
    private static int maskM;
    private static int maskK;
    private static int cursorL;
    private static int maskJ;
    private static int maskS;
    private static int maskN;
    private static int maskR;
    private static long seedHigh;
    private static int maskP;
    private static int maskO;
    private static long seedTop;
    private static int maskF;

    static {
        // Uses the same rotate form: 67 mod 32 is 3, and 24 rotated right by 3 is 3, which matches
        // the three slots initEncodedTable writes.
        tableSize = 24 >>> 67 | 24 << ~67 + 1;
        initMaskC = (0 >>> 249 | 0 << -249) & ~0;
        seedHigh = Long.reverse(-836712160560808240L);
        seedLow = Long.reverse(7349874591868649472L);
        // Integer.reverse mirrors the bit order; -1073741824 has only its top two bits set, so
        // reversing it gives 3.
        maskF = Integer.reverse(-1073741824);
        maskG = Integer.reverse(1073741824);
        maskH = (512 >>> 233 | 512 << -233) & ~0;
        seedMid = Long.reverse(-7898356376277745968L);
        maskJ = Integer.reverse(1610612736);
        maskK = -1 >>> 28 | -1 << ~28 + 1;
        cursorL = Integer.reverse(536870912);
        maskM = 939524096 >>> 219 | 939524096 << ~219 + 1;
        maskN = Integer.reverse(-1610612736);
        maskO = Integer.reverse(1073741824);
        maskP = (-1 >>> 17 | -1 << ~17 + 1) & ~0;
        seedTop = Long.reverse(-7898356376277745968L);
        maskR = 0 >>> 248 | 0 << ~248 + 1;
        maskS = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays must exist before initEncodedTable and the invokeString calls run, since the
        // decryption target reads encodedTable and writes decodedCache.
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        initEncodedTable();
        // The slot indices work out to 0, 1 and 2 for the three labels: initMaskC rotates 0 to 0,
        // maskH rotates 512 right by 9 to 1, and maskO & maskP is 2 & -1, which is 2.
        labelA = invokeStringA(initMaskC, seedHigh ^ seedLow);
        indexAlpha = maskF;
        seedAr = maskG;
        labelB = invokeStringB(maskH, seedMid);
        indexDelta = maskJ;
        indexEpsilon = maskK;
        indexBeta = cursorL;
        indexZeta = maskM;
        indexEta = maskN;
        labelC = invokeStringC(maskO & maskP, seedTop);
        indexTheta = maskR;
        indexIota = maskS;
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants, and only the result feeds the DES key
        // bytes.
        long deobf = key ^ 0x66L ^ 0x994fd5bc5db1f070L;
        // Once a slot is filled, later calls return it without using key, so passing a different
        // key for the same index does not change the result.
        if (decodedCache[index] == null) {
            Cipher ciphey;
            SecretKeyFactory keyFactory;
            try {
                ciphey = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            } catch (Exception error) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 124, 69));
            }
            // Splits the long into 8 bytes, most significant first. raw[0] is bits 63–56; for mix
            // 1 the left shift by 8 drops the top byte, so >>> 56 yields bits 55–48, and so on
            // down to the low byte.
            byte[] raw = new byte[8];
            raw[0] = (byte) (deobf >>> 56);
            for (int mix = 1; mix < 8; mix++) {
                raw[mix] = (byte) (deobf << mix * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(raw);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            ciphey.init(2, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded and decrypted, and the plaintext is read as UTF-8.
            decodedCache[index] = new String(ciphey.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Links a call site to the decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String dynName, MethodType type) {
        // The returned MutableCallSite wraps the found static method, adapted with asType to the
        // call-site type; Linkage.site later checks that this type equals the one requested.
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings3.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 118, 70), EncryptedStrings3.class.getClassLoader())).asType(type));
        } catch (Exception error) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying dynName and the
            // type text, with the original failure as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68) + dynName + StringDecoder7.F("", (byte) 118, 70) + type.toString(), error);
        }
    }

    private static void initEncodedTable() {
        try {
            cipherSeed = 828558258429412911L;
            long deobf = cipherSeed ^ 0x994fd5bc5db1f070L;
            Cipher ciphey = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (deobf >>> 56);
            for (int mix = 1; mix < 8; mix++) {
                raw[mix] = (byte) (deobf << mix * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(raw);
            ciphey.init(2, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            int size = 1;
            // With size set to 1 the loop makes one pass, blockPos 0, which fills all three slots.
            for (int blockPos = 0; blockPos < size; blockPos++) {
                switch (blockPos) {
                    case 0:
                        encodedTable[0] = StringDecoder7.C("", (byte) 84, 67);
                        encodedTable[1] = StringDecoder7.B("", (byte) 84, 66);
                        encodedTable[2] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.D("", (byte) 84, 68);
                        encodedTable[1] = StringDecoder7.B("", (byte) 84, 66);
                        encodedTable[2] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, is rethrown unchanged; thrown from the static
            // initializer, anything that is not an Error surfaces as ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape without a throws clause, since T is
     * inferred as RuntimeException at the call. The RuntimeException return type only lets callers
     * write throw rethrow(...), and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Stands in for an invokedynamic instruction: cell 0 holds the linked call site, which is
     * bootstrapped on first use with the bootstrap handle, a lookup on this class and the
     * (int,long)String type.
     */
    private static String invokeStringA(int index, long key) {
        Linkage _site = Linkage.cells.get( 0);
        if (_site == null) {
            try {
                MethodHandle _handle = bootstrapHandle();
                MethodHandles.Lookup _l = MethodHandles.lookup();
                MethodType _mt = decodeType();
                _site = Linkage.keep( 0, Linkage.site( _handle, _l, "", _mt), null);
            } catch (LinkageError _e) {
                _site = Linkage.keep(0, null, _e);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String signature, which the (String) cast and
            // the primitive arguments supply; a mismatch would throw WrongMethodTypeException.
            return (String) ((java.lang.invoke.CallSite) _site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _ex) {
            // pass rethrows checked exceptions from the target unchanged, without wrapping them.
            throw Linkage.pass(_ex);
        }
    }

    /**
     * Resolves the bootstrap method once into cell 1. Lookup failures are turned into
     * LinkageErrors and cached, so every later call rethrows the same error.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage _site = Linkage.cells.get( 1);
        if (_site == null) {
            try {
                _site = Linkage.keep( 1, MethodHandles.lookup().findStatic( EncryptedStrings3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException _e) {
                _site = Linkage.keep( 1, null, Linkage.failure(_e));
            } catch (LinkageError _e) {
                _site = Linkage.keep( 1, null, _e);
            }
        }
        return (java.lang.invoke.MethodHandle) _site.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class[] _p = {
                java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, _p);
    }

    private static java.lang.invoke.MethodType decodeType() {
        java.lang.Class[] _p = {
                int.class, long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, _p);
    }

    /**
     * Works like invokeStringA but uses cell 2; invokeStringC does the same with cell 3.
     */
    private static String invokeStringB(int index, long key) {
        Linkage _site = Linkage.cells.get( 2);
        if (_site == null) {
            try {
                MethodHandle _handle = bootstrapHandle();
                MethodHandles.Lookup _l = MethodHandles.lookup();
                MethodType _mt = decodeType();
                _site = Linkage.keep( 2, Linkage.site( _handle, _l, "", _mt), null);
            } catch (LinkageError _e) {
                _site = Linkage.keep(2, null, _e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) _site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _ex) {
            throw Linkage.pass(_ex);
        }
    }

    private static String invokeStringC(int index, long key) {
        Linkage _site = Linkage.cells.get( 3);
        if (_site == null) {
            try {
                MethodHandle _handle = bootstrapHandle();
                MethodHandles.Lookup _l = MethodHandles.lookup();
                MethodType _mt = decodeType();
                _site = Linkage.keep( 3, Linkage.site( _handle, _l, "", _mt), null);
            } catch (LinkageError _e) {
                _site = Linkage.keep(3, null, _e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) _site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _ex) {
            throw Linkage.pass(_ex);
        }
    }

    /**
     * Each Linkage is a fixed outcome holding either a value or the error to throw when get is
     * called.
     */
    private static final class Linkage {
        /**
         * Slots 0, 2 and 3 hold the three call sites, and slot 1 holds the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored outcome. A thread that loses a race discards
            // its own and returns the winner's, so all callers see one result per slot.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            Object result;
            try {
                result = handle.invokeWithArguments(args);
                // Matches the checks invokedynamic makes: the bootstrap must return a CallSite
                // whose target type equals args[2], the requested MethodType. Errors pass through,
                // and other throwables are wrapped in BootstrapMethodError.
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
            return result;
        }

        static Object constant(MethodHandle handle, Object... args) {
            Object result;
            try {
                // Requires a bootstrap method taking at least two arguments with a Lookup first.
                // The result is passed through identity for the Class in args[2], which casts it
                // to that type.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new java.lang.BootstrapMethodError();
                result = java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
            return result;
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error, falling back to IncompatibleClassChangeError when none of the three checks
            // match, and initCause keeps the original in the chain.
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError mapped = new java.lang.IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) mapped = new java.lang.IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) mapped = new java.lang.NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) mapped = new java.lang.NoSuchFieldError(exception.getMessage());
            mapped.initCause(exception.getCause() == null ? exception : exception.getCause());
            return mapped;
        }

        /**
         * Uses the same generic-cast throw as rethrow, so checked exceptions from a call-site
         * target propagate unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
