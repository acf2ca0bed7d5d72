/*
 * Builds ActionEntry objects that each pair a ModuleState with a ModuleEntryPair, and turns a list
 * of states into one action per state for an account. Message text is kept as Base64 ciphertext in
 * decodedStrings2 and decrypted on first use into decryptedCache by the private a(int,long), using
 * a key derived from a long argument. invokeDecrypt reaches that method through a call site that
 * it links once. The links go through handle() and the nested Linkage cells, which keep either the
 * linked object or the LinkageError for reuse. The static initializer must allocate both string
 * arrays before initDecoders fills the ciphertext table.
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

public class ActionEntry {
    /**
     * Ciphertext table, indexed the same way as decryptedCache; a(int,long) reads the entry at the
     * index it is given.
     */
    private static String[] decodedStrings2;
    private final ModuleState state;
    private static int defaultAsync ;
    private static long defaultUnique ;
    private static long aliases ;
    private static int cipherKey ;
    private final ModuleEntryPair pair;
    /**
     * Index passed to invokeDecrypt for the message thrown when no states are given.
     */
    private static int decodedStrings ;
    /**
     * Plaintext cache; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int keyPartOne;

    static {
        aliases = Long.reverse(4491037680402740331L);
        cipherKey = Integer.reverse(0 - 1 ^ -1);
        keyPartOne = (536870912 >>> 189 | 536870912 << ~189 + 1) & ~0;
        defaultAsync = Integer.reverse(1 << 31);
        // The cache is allocated before initDecoders runs, because a(int,long) indexes it directly
        // and an index past its length throws ArrayIndexOutOfBoundsException.
        decryptedCache = new String[keyPartOne];
        decodedStrings = 0 >>> 122 | 0 << -(((0 + 1 - 1) | 0) | (0 * 0)) - (-(~(~0 | 0)));
        decodedStrings2 = new String[defaultAsync];
        // Must come after decodedStrings2 is allocated, since initDecoders writes into slot 0.
        initDecoders();
    }

    private static void initDecoders()  {
        try {
            defaultUnique = -3013696828584834485L;
            // The 64-bit key material is the XOR of two constants, the same scheme a(int,long)
            // applies to its argument.
            long stringKey = defaultUnique ^ 0x56487d843d1a7661L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            // Packs the long into 8 bytes, most significant first. For example, 0x0102030405060708
            // gives the bytes 01 through 08. Each shift left by i*8 moves byte i to the top, and
            // the unsigned shift by 56 isolates it.
            bs[0] = (byte) (stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (stringKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bs)),
                    new IvParameterSpec(new byte[8]));

            int MAGIC = 1;

            // Runs once per index below MAGIC, and the switch chooses the entry that index stores.
            for (int i = 0; i < MAGIC; i++) {
                switch (i) {

                    case 0:
                        decodedStrings2[0] = StringDecoder7.C(
                            "",
                            (byte) 52,
                            67);
                            break;
                    case 1:
                        decodedStrings2[0] = StringDecoder7.C(
                            "",
                            (byte) 52,
                            67);
                            break;
                    case 2:
                        decodedStrings2[0] = StringDecoder7.C(
                            "",
                            (byte) 52,
                            67);
                            break;
                    case 4:
                        decodedStrings2[0] = StringDecoder7.A(
                            "",
                            (byte) 52,
                            65);
                            break;
                    default: break;
                }
            }
        } catch (Throwable throwable) {
            // Lets checked crypto exceptions leave the static initializer unwrapped, which
            // surfaces as ExceptionInInitializerError when the class loads.
            throw rethrow(throwable);
        }
    }

    public ModuleState getState() {
        return state;
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor. asType adapts it to invokedType, so the exact-type check in Linkage.site and
     * invokeExact in invokeDecrypt both match.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String callerName, MethodType invokedType)  {

        try
        {
            return new MutableCallSite(
                    caller.findStatic(ActionEntry.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 113,
                                    69), ActionEntry.class.getClassLoader()))
                            .asType(invokedType));
        } catch (Exception e)
        {
            // On any lookup failure, the message carries callerName and invokedType for diagnosis.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 113, 65)
                            + callerName + StringDecoder7.B("",
                            (byte) 113, 66) + invokedType.toString(), e);
        }
    }

    public ActionEntry(ModuleState state, ModuleEntryPair pair) {
        this.state = state;
        this.pair = pair;
    }

    public ModuleEntryPair getPair() {
        return pair;
    }

    /**
     * Returns one action per state, in the same order, each made by states[i].toAction(player). An
     * empty list throws IllegalArgumentException with a decrypted message instead of returning an
     * empty array.
     */
    public static ActionEntry[] a(AccountEntry player, ModuleState ... states) {
        if (states.length == 0) {
            throw new IllegalArgumentException(invokeDecrypt(decodedStrings, aliases));
        }
        ActionEntry[] arrent = new ActionEntry[states.length];
        for (int i = cipherKey; i < arrent.length; ++i) {
            arrent[i] = states[i].toAction(player);
        }
        return arrent;
    }

    // Resolved by the name "a" from the bootstrap method
    private static String a(int bcMethodOpcode, long bf) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
        BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x37 and a fixed constant, and the result is packed into
        // a key the same way as in initDecoders.
        long stringKey = bf ^ 0x37L ^ 0x56487d843d1a7661L;
        String decryptedString = null;
        // Decryption happens only on the first request for an index. Two threads arriving together
        // may both decrypt, but they store the same text.
        if (decryptedCache[bcMethodOpcode] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A(
                    "",
                    (byte) 7,
                    65));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte) (stringKey >>> 56);
            for (int k = 1; k < 8; k++) {
                bs[k] = (byte) (stringKey << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it with a zero IV, and reads the
            // plaintext as UTF-8.
            decryptedCache[bcMethodOpcode] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings2[bcMethodOpcode])), StandardCharsets.UTF_8);
        }
        decryptedString = decryptedCache[bcMethodOpcode];
        return decryptedString;
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable is rethrown as is without being
     * declared. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 caches the linked call site. A LinkageError from the first attempt is stored too, so
     * every later call rethrows that same error instead of relinking.
     */
    private static String invokeDecrypt(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(ActionEntry.handle(), MethodHandles.lookup(), "", ActionEntry.decryptType()), null);
            } catch (LinkageError d3) {
                linkage = Linkage.keep(0, null, d3);
            }
        }
        try {
            MethodHandle d2 = ((CallSite) linkage.get()).getTarget();
            // invokeExact needs exactly (int,long)String. decryptType supplies that type, and
            // Linkage.site has already checked that the target's type matches.
            return (String) d2.invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of the bootstrap shape. Reflective failures are
     * turned into LinkageErrors by Linkage.failure so they can be stored and rethrown.
     */
    private static MethodHandle handle()  {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        ActionEntry.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError lE) {
                linkage = Linkage.keep(1, null, lE);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Shape (Lookup, String, MethodType) returning Object, matching the bootstrap signature.
     */
    private static MethodType bootstrapType() {
        Class[] clsArray0 = new Class[3];
        clsArray0[0] = MethodHandles.Lookup.class;
        clsArray0[1] = String.class;
        clsArray0[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray0);
    }

    /**
     * Shape (int, long) returning String, used both as the call site type and in the exact
     * invocation.
     */
    private static MethodType decryptType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Holds either a linked value or the error from linking it. The two cells are index 0 for the
     * call site and index 1 for the handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            Linkage linkage = new Linkage(object, linkageError);
            // compareAndSet keeps only the first stored result. A thread that loses the race gets
            // the winner's entry back, so all callers share one outcome.
            cells.compareAndSet(n, null, linkage);
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the handle with (lookup, name, type), requires a CallSite whose target type equals
         * that type, and wraps non-Error failures in BootstrapMethodError.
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
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects handles with fewer than two parameters or a first parameter other than Lookup.
         * The result passes through an identity handle for the class in objectArray[2], so a
         * result of the wrong type fails there.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError subclass. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception. A cause that is already a LinkageError is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as ActionEntry.rethrow, used on failures from the linked call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
