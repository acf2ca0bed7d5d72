/*
 * Holds a byte payload with an int mode and an optional Throwable, exposing the payload as UTF-8
 * text and the mode as a flag. Its toString takes its four labels from encrypted entries, each
 * reached through a decryptSite method that links a call site once, lazily, via the bootstrap
 * handle and then invokes it with an index and a long key. bootstrapCallSite builds such a site
 * around the static method a, which turns the key into a DESKeySpec, decrypts the Base64 entry of
 * stringTable at that index and keeps the text in cache. Static initialisation must size both
 * arrays and fill stringTable before toString runs. Linked sites and link failures are shared per
 * slot in CallSiteLinker.cells.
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

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok generates getters for the three instance fields and a constructor taking data, mode and
 * cause in that order; static fields are left out of both.
 */
@Getter
@AllArgsConstructor
public class EncryptedText {
    private final byte[] data;
    private final int mode;
    private final Throwable cause;

    private static final int arraySize;
    private static final int cacheSize;

    static {
        // Integer.reverse mirrors the bits, so 2^29 becomes 2^2 and both arrays get 4 entries,
        // matching the indices 0 to 3 that initStringTable fills and toString reads.
        arraySize = Integer.reverse(536870912);
        cacheSize = Integer.reverse(536870912);
    }

    private static final int flagsA = Integer.reverse(Integer.MIN_VALUE);
    private static long desKeySeed;
    private static final String[] cache;
    private static final String[] stringTable;
    private static final int flagsB = Integer.reverse(0);

    static {
        // Static blocks run in source order, so arraySize and cacheSize are already 4 here; moving
        // this block above the one that sets them would create zero-length arrays, and the first
        // store in initStringTable would throw.
        cache = new String[cacheSize];
        stringTable = new String[arraySize];
        initStringTable();
    }

    /**
     * Example: mode 5 reads flagsA & 1 = 1 and returns true, while mode 0 reads flagsB & 1 = 0 and
     * returns false.
     */
    public boolean isFlagged() {
        return mode != 0 ? (flagsA & 1) != 0 : (flagsB & 1) != 0;
    }

    /**
     * Decodes anew on every call; a null payload gives null rather than an empty string.
     */
    public String toText() {
        if (data == null) {
            return null;
        }

        return new String(data, StandardCharsets.UTF_8);
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // transform key
        key = key ^ 0x55L ^ 0x5ddb880a3cdb64a9L;
        // The incoming key was XORed with two constants just above; once a slot is filled, later
        // calls with the same index return it without touching the cipher, whatever key they pass.
        if (cache[i] == null) {
            Cipher decryptCipher;
            SecretKeyFactory factory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is replaced by a
                // RuntimeException that carries no cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67));
            }

            // Splits the long big-endian: shifting left by 8j and then unsigned right by 56
            // isolates byte j without sign fill, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * Byte.SIZE) >>> 56);
            }

            final Key keySpec = factory.generateSecret(new DESKeySpec(keyBytes));
            // Eight zero bytes act as the initialisation vector, so the same entry decrypted with
            // the same key always yields the same text.
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(new byte[8]));
            // A null entry, bad Base64, bad padding or a wrong key throws out of a before cache[i]
            // is set, so the next call with that index tries again.
            byte[] bytes = Base64.getDecoder().decode(stringTable[i]);
            cache[i] = new String(decryptCipher.doFinal(bytes), StandardCharsets.UTF_8);
        }

        return cache[i];
    }

    private static final long seedA;
    private static final long seedB;
    private static int intMaskA = 0 >>> 157 | 0 << -157;
    private static final int intMaskB;
    private static final long longMaskA;
    private static final long longMaskB;
    private static final int intMaskE;
    private static final int intMaskC;
    private static final int intMaskD;

    static {
        intMaskE = Integer.reverse(~0);
        longMaskA = Long.reverse(3023868005763828339L);
        intMaskD = Integer.reverse(Integer.MIN_VALUE);
        longMaskB = Long.reverse(3023868005763828339L);
        intMaskB = Integer.reverse(0x4000_0000);
        seedA = Long.reverse(-8937692604532209037L);
        seedB = Long.reverse(-6196953087261802496L);
        // Shift distances are taken mod 32, so 126 becomes 30 and -126 becomes 2: 0xC0000000 >>>
        // 30 = 3 and 0xC0000000 << 2 = 0, giving index 3 for decryptSite3.
        intMaskC = -1073741824 >>> 126 | -1073741824 << -126;
    }

    @Override
    public String toString() {
        // Interleaves four decrypted labels with the payload listed as an array, the mode and the
        // cause; the first call links each site, so a linking or decryption failure surfaces as an
        // exception from toString.
        return decryptSite0(intMaskA & intMaskE, longMaskA) + Arrays.toString(this.data) + decryptSite1(intMaskD, longMaskB) + this.mode + decryptSite2(intMaskB, seedA ^ seedB) + this.cause + decryptSite3(intMaskC, seedC ^ seedD);
    }

    /**
     * Declared after toString, but assigned during class initialisation, so both are set before
     * any instance is built.
     */
    private static final long seedC;
    private static final long seedD;

    static {
        seedC = Long.reverse(-8937692604532209037L);
        seedD = Long.reverse(-6196953087261802496L);
    }

    /**
     * Leaves cause null and delegates to the Lombok-generated three-argument constructor.
     */
    public EncryptedText(byte[] data, int mode) {
        this(data, mode, null);
    }

    private static void initStringTable() {
        try {
            desKeySeed = -3579485562778193983L;
            long key = desKeySeed ^ 0x5ddb880a3cdb64a9L;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * Byte.SIZE) >>> 56);
            }

            final Key keySpec = factory.generateSecret(new DESKeySpec(keyBytes));
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(new byte[8]));
            // With len fixed at 1 the body runs only for i = 0, so case 0 fills all four slots of
            // stringTable.
            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0: {
                        stringTable[0] = StringDecoder7.C("", (byte) 54, 67);
                        stringTable[1] = StringDecoder7.A("", (byte) 54, 65);
                        stringTable[2] = StringDecoder7.A("", (byte) 54, 65);
                        stringTable[3] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    }
                    case 1: {
                        stringTable[0] = StringDecoder7.D("", (byte) 54, 68);
                        stringTable[1] = StringDecoder7.F("", (byte) 54, 70);
                        stringTable[2] = StringDecoder7.D("", (byte) 54, 68);
                        stringTable[3] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    }
                    case 2: {
                        stringTable[0] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    }
                    case 4: {
                        stringTable[0] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked crypto exceptions included, escapes unwrapped through rethrow;
            // because this runs during class initialisation, the JVM wraps a non-Error in
            // ExceptionInInitializerError and the class becomes unusable.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as it is, checked or not; the
     * RuntimeException return type only lets callers write throw rethrow(x), and the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Looks up the static method a with a type parsed from a descriptor, wraps it in a
     * MutableCallSite and adapts it with asType to the requested type; any failure becomes a
     * RuntimeException naming the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(EncryptedText.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 94, 68),
                    EncryptedText.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 94, 66) + name + StringDecoder7.F("", (byte) 94, 70) + type.toString(), e);
        }
    }

    /**
     * Records either a linked value or the LinkageError from trying to link it; slot 1 of cells
     * holds the bootstrap handle, and slots 0, 2, 3 and 4 hold the sites of decryptSite0 to
     * decryptSite3.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(5);

        CallSiteLinker(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        /**
         * compareAndSet keeps only the first record stored in a slot, and threads racing to link
         * all get that same record back, so one outcome, success or failure, is shared for the
         * life of the class.
         */
        static CallSiteLinker keep(int slot, Object v, LinkageError e) {
            cells.compareAndSet(slot, null, new CallSiteLinker(v, e));
            return cells.get(slot);
        }

        /**
         * A stored failure is rethrown on every call, so a slot that failed to link never retries.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args must be (lookup, name, type); a result that is not a CallSite, or whose target type
         * differs from args[2], throws inside the try and so ends up as a BootstrapMethodError
         * wrapping ClassCastException or WrongMethodTypeException, while Errors pass through
         * unchanged.
         */
        static Object site(MethodHandle target, Object ... args) {
            try {
                Object made = target.invokeWithArguments(args);
                if (made instanceof CallSite) {
                    if (!((CallSite)made).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
                return made;
            }
            catch (Error e2) {
                throw e2;
            }
            catch (Throwable e3) {
                throw new BootstrapMethodError(e3);
            }
        }

        static Object constant(MethodHandle target, Object ... args) {
            try {
                if (target.type().parameterCount() < 2 || (target.type().parameterType(0)) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error e2) {
                throw e2;
            }
            catch (Throwable e4) {
                throw new BootstrapMethodError(e4);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching linkage error: IllegalAccessException
         * to IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
         * to NoSuchFieldError, anything else to IncompatibleClassChangeError; a LinkageError
         * already held as the cause is returned unchanged.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the inner cause when there is one, otherwise the reflective exception itself.
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        /**
         * Same erased-cast rethrow as rethrow, used by the decryptSite methods so that failures
         * from invokeExact leave unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T)exception;
        }
    }

    /**
     * (Lookup, String, MethodType)Object, the shape bootstrapCallSite has.
     */
    private static MethodType bsmType() {
        Class<?>[] clazzArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clazzArray);
    }

    private static MethodHandle bootstrapHandle() {
        // Lookup failures are stored in slot 1 just like a found handle, so every later call
        // throws the same error instead of looking up again.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedText.class, "", bsmType()), null);
            }
            catch (ReflectiveOperationException e) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError e2) {
                callSiteLinker = CallSiteLinker.keep(1, null, e2);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * (int, long)String, the shape of a; site checks the linked target against exactly this type.
     */
    private static MethodType decryptType() {
        Class<?>[] clazzArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clazzArray);
    }

    private static String decryptSite0(int n, long l) {
        CallSite callSite;
        // Slot 0 belongs to this site: the first caller links it, and later callers reuse the
        // stored CallSite or rethrow its stored error.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(EncryptedText.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedText.decryptType()), null);
            }
            catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            // invokeExact takes its expected type from the (String) cast and the int and long
            // arguments, so changing a parameter type or dropping the cast throws
            // WrongMethodTypeException here.
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same flow as decryptSite0, using slot 2.
     */
    private static String decryptSite1(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(EncryptedText.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedText.decryptType()), null);
            }
            catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same flow as decryptSite0, using slot 3.
     */
    private static String decryptSite2(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(EncryptedText.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedText.decryptType()), null);
            }
            catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same flow as decryptSite0, using slot 4.
     */
    private static String decryptSite3(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(EncryptedText.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedText.decryptType()), null);
            }
            catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
}
