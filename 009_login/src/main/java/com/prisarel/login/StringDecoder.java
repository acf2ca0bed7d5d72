/*
 * Holds a string value and decrypts a table of Base64 strings on demand. The static initializer
 * fills the encoded table, and toString wraps the held value between two decrypted strings fetched
 * through decodeFirst and decodeSecond. Those two methods lazily link a MutableCallSite through
 * the bootstrap method, then invoke its target with a table index and a mix value. The linked
 * sites and the bootstrap handle are shared through the three CallLinkage cells. Each decrypted
 * string is cached by index, so later calls reuse it.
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

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class StringDecoder extends OptionsFactory {

    /**
     * toString XORs the two A seeds into the mix for decodeFirst and the two B seeds into the mix
     * for decodeSecond.
     */
    private static long seedHighB = Long.reverse(4770223527397397821L),
            seedHighA = Long.reverse(4770223527397397821L),
            seedLowB = Long.reverse(-3026418949592973312L),
            seedLowA = Long.reverse(-3026418949592973312L);
    /**
     * Static fields initialize in textual order, so cacheSize and encodedSize get their values
     * here before the arrays below are sized from them; declared after the arrays, they would
     * still be zero and the arrays would be empty.
     */
    private static int offsetB = Integer.reverse(0),
            offsetA = (536870912 >>> 157 | 536870912 << ~157 + 1) & ~0,
            cacheSize = Integer.reverse(1073741824),
            encodedSize = (32768 >>> 174 | 32768 << -174) & ~0;
    /**
     * Assigned by initStrings and used there to derive the key.
     */
    private static long cipherKeyBits;
    /**
     * Indexed like encodedTable; a null slot means that string has not been decrypted yet.
     */
    private static String[] decodedCache = new String[cacheSize];
    private static String[] encodedTable = new String[encodedSize];

    @Getter
    private final String value;

    static {
        // This block follows the field initializers, so both arrays already exist when initStrings
        // writes into them.
        initStrings();
    }

    private static void initStrings() {
        int i;
        cipherKeyBits = -4852103571476526014L;
        String algo = new String(new byte[]{}, StandardCharsets.UTF_8), factoryType = new String(new byte[]{}, StandardCharsets.UTF_8);
        // The key is the stored bits XORed with the same constant that a() also applies.
        long key = cipherKeyBits ^ 0xfeeb8067d9be6250L;
        try {
            Cipher c = Cipher.getInstance(algo);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(factoryType);
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            // Shifting left by 8*i and then unsigned right by 56 isolates the i-th byte from the
            // top, so keyData holds the key big-endian; for example 0x0102030405060708 becomes
            // bytes 01 through 08.
            for (i = 1; i < 8; i++) keyData[i] = (byte) (key << i * 8 >>> 56);
            SecretKey cipherKey = factory.generateSecret(new DESKeySpec(keyData));
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            c.init(2, cipherKey, new IvParameterSpec(new byte[8]));
            // With the bound at one, the loop body runs only for m equal to zero, which fills
            // table slots 0 and 1.
            i = 1;
            for (int m = 0; m < i; m++) {
                switch (m) {
                    case 0:
                        encodedTable[0] = StringDecoderC2.decode("", (byte) 9, 65);
                        encodedTable[1] = StringDecoder13.decode("", (byte) 9, 67);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoderE2.decode("", (byte) 9, 66);
                        encodedTable[1] = StringDecoderA.decode("", (byte) 9, 67);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoderE.decode("", (byte) 9, 69);
                        break;
                    case 4:
                        encodedTable[0] = ExceptionMessageDecoder.decode("", (byte) 9, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave unwrapped; the JVM then reports any non-Error
            // thrown during class initialization as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, looked up by name
     * with a type parsed from a descriptor and adapted with asType to the requested type; any
     * failure is rewrapped with the call name and type in its message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoder.class, new String(
                            new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoderE.decodeDescriptor("", (byte) 36, 70),
                            StringDecoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder15.decode("", (byte) 36, 67) + name + StringDecoder07.decode("", (byte) 36, 70) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        // Each decoder receives a slot index and a mix value; the held value sits between the two
        // results.
        return decodeFirst(offsetB, seedHighA ^ seedLowA) + this.getValue() + decodeSecond(offsetA, seedHighB ^ seedLowB);
    }

    // Decrypts the table entry at the given index once and caches it; resolved by name from the bootstrap method.
    private static String a(int stringIndex, long stringMix) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String algo = new String(new byte[]{}, StandardCharsets.UTF_8), factoryType = new String(new byte[]{}, StandardCharsets.UTF_8);
        // Each string's key depends on the mix value its caller passes, XORed with two constants.
        long key = stringMix ^ 0x6bL ^ 0xfeeb8067d9be6250L;
        // This check and the write below are not synchronized, so concurrent first calls can both
        // decrypt, but they store the same result.
        if (decodedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory f;
            try {
                cipher = Cipher.getInstance(algo);
                f = SecretKeyFactory.getInstance(factoryType);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoderA.decodeMessage("", (byte) 118, 69));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyData[i] = (byte) (key << i * 8 >>> 56);
            SecretKey keySpec = f.generateSecret(new DESKeySpec(keyData));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and read as UTF-8.
            decodedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[stringIndex])), StandardCharsets.UTF_8);
        }

        return decodedCache[stringIndex];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links call site 0 on first use; a linking error is cached as well, so every later call
     * rethrows that same error.
     */
    private static String decodeFirst(int index, long mix) {
        CallLinkage cs = CallLinkage.cells.get(0);
        if (cs == null) {
            try {
                cs = CallLinkage.keep(0, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cs = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String shape, which the String cast and the
            // argument types supply to match decodeType.
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, mix);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by both decoders.
        CallLinkage holder = CallLinkage.cells.get(1);
        if (holder == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(StringDecoder.class,
                        "", bootstrapType());
                holder = CallLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                // A reflective failure is converted to the matching LinkageError before it is
                // cached.
                holder = CallLinkage.keep(1, null, CallLinkage.failure(exception));
            } catch (LinkageError error) {
                holder = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) Object shape of the bootstrap method.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decodeFirst, stored in cell 2 instead of cell 0.
     */
    private static String decodeSecond(int index, long mix) {
        CallLinkage cs = CallLinkage.cells.get(2);
        if (cs == null) {
            try {
                cs = CallLinkage.keep(2, CallLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cs = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, mix);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Holds a linked call site or method handle, or the error raised while linking it.
    private static final class CallLinkage {

        /**
         * Cell 0 holds the first call site, cell 1 the bootstrap handle, and cell 2 the second
         * call site.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored; a thread that loses the race reads back
            // the winner's entry, so every caller sees one site or one error.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached linking failure is rethrown on each access.
                throw this.error;
            }
            return this.value;
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            // arguments[2] is the requested MethodType; the site's target must match it exactly.
            // Errors pass through unchanged, and any other throwable is wrapped in
            // BootstrapMethodError.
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

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup; the result
                // then passes through an identity handle for the class in arguments[2], which
                // converts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
            // IncompatibleClassChangeError; for example, a NoSuchMethodException with no cause
            // becomes a NoSuchMethodError whose cause is that exception.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
}
