/*
 * Supplies the ConfigLineLoader constructor argument by decrypting a stored Base64 string with a
 * DES key built from a long. The static initializer sets the key parts and sizes the string
 * arrays, and then initEncodedStrings fills the encoded slot. linkDecrypt builds a MutableCallSite
 * once through the bootstrap method c and then invokes its target with an index and a key. a
 * decrypts the string at an index the first time it is asked for and caches it. Built call sites
 * and link failures are kept in Linkage cells that all callers share.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor5 extends ConfigLineLoader {

    private static long desKeySeed;
    private static long keyLow;
    private static long keyHigh;
    /**
     * decodedStrings caches the plaintext for each index and runs in parallel with
     * encodedStrings3, which holds the Base64 ciphertext.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings3;
    private static int decodedCount;
    private static int encodedCount;
    private static int zeroOffset;

    // Bootstrap method; resolved by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class whose name and descriptor come from encoded
            // values; asType adapts the handle to the requested type, so a mismatch fails here
            // rather than when the site is invoked.
            return new MutableCallSite(lookup.findStatic(StringDecryptor5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04ee\u0510\u0512\u04f2\u0516\u0535\u052d\u0543\u052f\u04fe\u053c\u0532\u0540\u053a\u0503\u0528\u054a\u0549\u0541\u0547\u0541\u0516", (byte)91, 68), StringDecryptor5.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // Any failure to look up or adapt the method is wrapped with the requested name and
            // type in the message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u0503\u04fb\u04fa\u0511\u050a\u0511\u04f5\u0511\u050f\u0514\u0509\u050b\u0518\u04fc\u04fc\u018f", (byte)91, 65) + name + StringDecoder7.E("\u0551", (byte)91, 69) + type.toString(), ex);
        }
    }

    private static void initEncodedStrings() {
        try {
            StringDecryptor5.desKeySeed = 5281679786545414032L;
            // The seed is XORed with a fixed mask, and the eight bytes of the result, highest
            // first, become the DES key.
            final long dangerousIndexes = StringDecryptor5.desKeySeed ^ 0xe346085b3e6a6f1cL;
            final Cipher decrypt = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(dangerousIndexes >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i counted from
                // the top; for i = 1 that is bits 55 to 48.
                array[i] = (byte)(dangerousIndexes << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the size of a DES
            // block.
            decrypt.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // encodedCount is 1 at this point, so the loop runs only for j = 0 and case 0 fills
            // slot 0; encodedStrings3 must already be allocated.
            for (int firstElement = encodedCount, j = 0; j < firstElement; ++j) {
                switch (j) {
                    case 0: {
                        StringDecryptor5.encodedStrings3[0] = StringDecoder7.E("\u054b\u051d\u050d\u0552\u0542\u0543\u0521\u0528\u0536\u055b\u0517\u052b\u055f\u0538\u0552\u0554\u053f\u055e\u0557\u0556\u055a\u0566\u052d\u052e", (byte)30, 69);
                        break;
                    }
                    case 1: {
                        StringDecryptor5.encodedStrings3[0] = StringDecoder7.B("\u012c\u00fe\u00ee\u0133\u0123\u0124\u0102\u0109\u0117\u013c\u00f7\u0116\u0111\u013c\u0138\u011e\u00fa\u00f7\u0101\u0137\u0107\u0137\u010e\u010f", (byte)30, 66);
                        break;
                    }
                    case 2: {
                        StringDecryptor5.encodedStrings3[0] = StringDecoder7.B("\u00ef\u0102\u00f1\u0117\u00f6\u00f1\u00f5\u0126\u00f4\u013a\u00fa\u0110\u0120\u0133\u0111\u0132\u0116\u0136\u00f8\u0140\u0104\u0111\u010e\u010f", (byte)30, 66);
                        break;
                    }
                    case 4: {
                        StringDecryptor5.encodedStrings3[0] = StringDecoder7.B("\u0114\u00ef\u00f0\u0112\u012b\u012f\u0115\u00f8\u010a\u010e\u012c\u00f1\u013a\u010c\u013f\u0134\u00fa\u0146\u011f\u0144\u0141\u0137\u010e\u010f", (byte)30, 66);
                        break;
                    }
                }
            }
        }
        catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Call-site target; resolved by name in c()
    private static String a(int firstElement, long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's long XORed with 0x60 and with the mask used in
        // initEncodedStrings, so a given caller value always yields the same key.
        final long n2 = n ^ 0x60L ^ 0xe346085b3e6a6f1cL;
        // A null slot means the string has not been decrypted yet; each later call returns the
        // cached string.
        if (StringDecryptor5.decodedStrings[firstElement] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u0505\u04fd\u04fc\u0513\u050c\u0513\u04f7\u0513\u0511\u0516\u050b\u050d\u051a\u04fe\u04fe", (byte)92, 65));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(n2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n2 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            StringDecryptor5.decodedStrings[firstElement] = new String(instance.doFinal(Base64.getDecoder().decode(StringDecryptor5.encodedStrings3[firstElement])), StandardCharsets.UTF_8);
        }
        return StringDecryptor5.decodedStrings[firstElement];
    }

    public StringDecryptor5(final PluginContext pluginContext, final ServerLogger serverLogger) {
        // The third argument is the decrypted string at index zeroOffset, keyed by keyHigh XOR
        // keyLow; the static initializer sets both before any constructor runs.
        super(pluginContext, serverLogger, linkDecrypt(StringDecryptor5.zeroOffset, StringDecryptor5.keyHigh ^ StringDecryptor5.keyLow));
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged; the
     * RuntimeException return type lets callers write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T)ex;
    }

    private static String linkDecrypt(int n, long n2) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                // The bootstrap handle is invoked with a fresh lookup, a name and the (int, long)
                // to String type; a LinkageError is stored in place of the site, so each later
                // call rethrows it instead of trying again.
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                site = Linkage.keep(0, (Object)null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which the String cast
            // and the primitive arguments supply; pass rethrows anything the target throws without
            // wrapping it.
            return (String)((CallSite)site.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage blocked = Linkage.cells.get(1);
        if (blocked == null) {
            try {
                // Cell 1 caches the handle to c, or the error from finding it; a reflective
                // failure is first mapped to a LinkageError.
                blocked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor5.class, "c", bootstrapType()), (LinkageError)null);
            }
            catch (ReflectiveOperationException e) {
                blocked = Linkage.keep(1, (Object)null, Linkage.failure(e));
            }
            catch (LinkageError e2) {
                blocked = Linkage.keep(1, (Object)null, e2);
            }
        }
        return (MethodHandle)blocked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { Integer.TYPE, Long.TYPE });
    }

    static {
        // Integer.reverse(0) is 0, so the constructor asks for index 0, the only slot.
        StringDecryptor5.zeroOffset = Integer.reverse(0);
        StringDecryptor5.keyHigh = Long.reverse(720125561851228818L);
        StringDecryptor5.keyLow = Long.reverse(432345564227567616L);
        encodedCount = 1;
        decodedCount = encodedCount;
        StringDecryptor5.decodedStrings = new String[decodedCount];
        StringDecryptor5.encodedStrings3 = new String[encodedCount];
        // This call runs last because it writes into the array allocated just above it.
        initEncodedStrings();
    }

    /**
     * Holds a value or a LinkageError that is written once, stored by slot in the shared cells
     * array: slot 0 holds the call site and slot 1 the bootstrap handle.
     */
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int n, final Object o, final LinkageError error) {
            // compareAndSet from null lets the first writer win; a thread that loses discards its
            // own result and returns the stored one.
            Linkage.cells.compareAndSet(n, null, new Linkage(o, error));
            return Linkage.cells.get(n);
        }

        Object get() {
            // A stored error is rethrown on every get, so a failed link stays failed for that
            // slot.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType, and the site's target must match it
                // exactly.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors propagate unchanged; anything else, including both exceptions above,
                // becomes a BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result passes through an identity handle for the class in array[2], which
                // fails if the value is not of that type.
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the default, and the checks below replace it; for
            // example, a NoSuchMethodException gives a NoSuchMethodError.
            LinkageError initCause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original's cause if it has one, otherwise the original
            // itself.
            initCause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return initCause;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<Linkage>(2);
        }
    }
}
