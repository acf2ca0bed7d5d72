/*
 * Supplies an EncryptedAuthenticator with default mode, a null last argument and three strings
 * decrypted at run time from Base64 entries in encodedTable. Each string comes from its own
 * helper, which on first use links a MutableCallSite through the bootstrap handle, caches it in a
 * CallSiteLinker slot and calls its target with a table index and a long seed. The decoder a
 * derives an 8-byte DES key from the seed, decrypts the entry and keeps the text in decodedCache.
 * The static initializer fills encodedTable during class initialization, which finishes before the
 * constructor can run.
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

public class ProtectedAuthenticator extends EncryptedAuthenticator {


    /**
     * Seeds and indexes for the constructor's three lookups; for instance playerNameIndex^keyBase
     * is the long seed passed with queryPrefixKey.
     */
    private static int errorSuffixBits=Integer.reverse(1073741824);
    private static long keyBase=Long.reverse(2738188573441261568L);
    private static long rowSalt=Long.reverse(-6494683524804087546L);
    /**
     * Both arrays share indexes: decodedCache[i] holds the decrypted text of encodedTable[i], and
     * an index past their common length throws ArrayIndexOutOfBoundsException.
     */
    private static String[] decodedCache = new String[Integer.reverse(-1073741824)];
    private static String[] encodedTable = new String[Integer.reverse(-1073741824)];
    /**
     * Shift distances use only their low 5 bits, so ~14+1 = -14 shifts by 18, and 16384 << 18
     * overflows to 0; with 16384 >>> 14 = 1 this evaluates to 1.
     */
    private static int dataMaskIndex = 16384>>>14|16384<<~14+1;
    private static int queryPrefixKey = Integer.reverse(0) ;

    private static long tableSalt=Long.reverse(-6494683524804087546L);
    private static long playerNameIndex = Long.reverse(8944641722093637369L^-1);
    public ProtectedAuthenticator(AuthEventReporter reporter) {
        // Each helper uses its own cached call site in slot 0, 2 or 3, while slot 1 holds the
        // bootstrap handle they share.
        super(reporter, AuthenticatorMode.DEFAULT,decryptQuery(queryPrefixKey, playerNameIndex^keyBase),textBank(dataMaskIndex,tableSalt),errorPool(errorSuffixBits,rowSalt), null);
    }

    // Links a call site to the string decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookupclass, String methodname, MethodType methodType) {
        try {
            MutableCallSite mutableCallSite;
            // The method type is parsed with this class's loader, so class names in the descriptor
            // resolve from the same loader.
            MethodHandle methodHandle = lookupclass.findStatic(ProtectedAuthenticator.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 36, 66), ProtectedAuthenticator.class.getClassLoader()));
            // asType adapts the found handle to the requested type; CallSiteLinker.site later
            // rejects the site if its target type differs.
            mutableCallSite = new MutableCallSite(methodHandle.asType(methodType));
            return mutableCallSite;

        } catch (Exception e) {
            // Any lookup failure is rethrown unchecked, with the requested name and type appended
            // to the message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 36, 67) + methodname + StringDecoder7.D("", (byte) 36, 68) + methodType.toString(), e);
        }
    }
    /**
     * Declared before the static block because static initializers run in textual order; placed
     * below it, the block would read this field as 0.
     */
    private static long playerArgIndex = 6957532462523907009L;

    static {
        try {
            long s = playerArgIndex ^ 0x4a07e7eeac5e011cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Key bytes are taken most significant first: (s << 8k) >>> 56 isolates byte k, so
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] key = new byte[]{(byte) (s >>> 56), (byte) ((s << 8) >>> 56), (byte) ((s << 16) >>> 56), (byte) ((s << 24) >>> 56), (byte) ((s << 32) >>> 56), (byte) ((s << 40) >>> 56), (byte) ((s << 48) >>> 56), (byte) ((s << 56) >>> 56)};

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the failure unchanged; any non-Error failure then surfaces as
            // ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
        for (int i = 0, length = 1; i < length; i++) {
            switch (i) {
                case 0: {

                    // Case 0 fills slots 0 to 2 of encodedTable with the Base64 text that a later
                    // decrypts by index.
                    encodedTable[0]=StringDecoder7.A("",(byte) 98, 65);encodedTable[1]=StringDecoder7.B("",(byte) 98, 66);encodedTable[2]=StringDecoder7.B("",(byte) 98, 66);
                    break;
                }
                case 1: {

                    encodedTable[0]=StringDecoder7.C("",(byte) 98, 67);encodedTable[1]=StringDecoder7.F("",(byte) 98, 70);encodedTable[2]=StringDecoder7.D("",(byte) 98, 68);
                    break;
                }
                case 2: {

                    encodedTable[0]=StringDecoder7.F("",(byte) 98, 70);
                    break;
                }

                
                case 4: {

                    encodedTable[0]=StringDecoder7.A("",(byte) 98, 65);
                    break;
                }
            }
        }
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int dataId ,long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the seed with two constants, one of them shared with the static block, before the
        // key bytes are split out the same way.
        long s = seed ^ 0x64L ^ 0x4a07e7eeac5e011cL;
        // The cache is keyed by dataId alone, so a later call with the same index but another seed
        // returns the text decoded first.
        if (decodedCache[dataId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Only failures to obtain the cipher or key factory are converted here; key,
                // padding and block-size failures propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69));
            }
            byte[] key = new byte[]{(byte) (s >>> 56), (byte) ((s << 8) >>> 56), (byte) ((s << 16) >>> 56), (byte) ((s << 24) >>> 56), (byte) ((s << 32) >>> 56), (byte) ((s << 40) >>> 56), (byte) ((s << 48) >>> 56), (byte) ((s << 56) >>> 56)};
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted, and read as UTF-8.
            decodedCache[dataId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[dataId])), StandardCharsets.UTF_8);
        }
        return decodedCache[dataId];
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables escape undeclared;
     * the return type lets callers write throw sneakyThrow(t) to end a block.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String decryptQuery(int methodId, long examinePlayerArg) {
        // The first caller links slot 0, and later callers reuse the cached entry.
        ProtectedAuthenticator.CallSiteLinker cachedSite = ProtectedAuthenticator.CallSiteLinker.cells.get(0);
        if (cachedSite == null) {
            try {
                // The last argument, decryptType(), is the type that site() compares against the
                // linked target.
                cachedSite = ProtectedAuthenticator.CallSiteLinker.keep(0, ProtectedAuthenticator.CallSiteLinker.site(lookupBootstrap(), MethodHandles.lookup(), "", decryptType()), null);

            } catch (LinkageError e) {
                // A link failure is cached too, so every later call rethrows the same error from
                // get() without retrying.
                cachedSite = ProtectedAuthenticator.CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, so the String cast and
            // the int and long arguments must stay as they are, or WrongMethodTypeException is
            // thrown.
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(methodId, examinePlayerArg);

        } catch (Throwable throwable) {
            // pass rethrows whatever the decoder threw, checked exceptions included, without
            // wrapping.
            throw ProtectedAuthenticator.CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle lookupBootstrap() {
        // Slot 1 caches one bootstrap handle shared by all three string helpers.
        ProtectedAuthenticator.CallSiteLinker cachedSite = ProtectedAuthenticator.CallSiteLinker.cells.get(1);
        if (cachedSite == null) {
            try {
                cachedSite = ProtectedAuthenticator.CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ProtectedAuthenticator.class, "", bootstrapType()), null);

            } catch (ReflectiveOperationException e) {
                // Reflective failures are first turned into the matching LinkageError, so get()
                // can rethrow them as errors.
                cachedSite = ProtectedAuthenticator.CallSiteLinker.keep(1, null, ProtectedAuthenticator.CallSiteLinker.failure(e));

            } catch (LinkageError e) {
                cachedSite = ProtectedAuthenticator.CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cachedSite.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String textBank(int dataId, long data) {
        // Same linking as decryptQuery, cached in slot 2.
        ProtectedAuthenticator.CallSiteLinker cachedSite = ProtectedAuthenticator.CallSiteLinker.cells.get(2);
        if (cachedSite == null) {
            try {
                cachedSite = ProtectedAuthenticator.CallSiteLinker.keep(2, ProtectedAuthenticator.CallSiteLinker.site(lookupBootstrap(), MethodHandles.lookup(), "", decryptType()), null);

            } catch (LinkageError e) {
                cachedSite = ProtectedAuthenticator.CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(dataId, data);

        } catch (Throwable throwable) {
            throw ProtectedAuthenticator.CallSiteLinker.pass(throwable);
        }
    }

    private static String errorPool(int dataId, long data) {
        // Same linking again, cached in slot 3.
        ProtectedAuthenticator.CallSiteLinker cachedSite = ProtectedAuthenticator.CallSiteLinker.cells.get(3);
        if (cachedSite == null) {
            try {
                cachedSite = ProtectedAuthenticator.CallSiteLinker.keep(3, ProtectedAuthenticator.CallSiteLinker.site(lookupBootstrap(), MethodHandles.lookup(), "", decryptType()), null);

            } catch (LinkageError e) {
                cachedSite = ProtectedAuthenticator.CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(dataId, data);

        } catch (Throwable throwable) {
            throw ProtectedAuthenticator.CallSiteLinker.pass(throwable);
        }
    }

    // Lazily links and caches the call sites and bootstrap handle, remembering link failures.
    private static final class CallSiteLinker {
        /**
         * Index 0 serves decryptQuery, 1 the bootstrap handle, 2 textBank and 3 errorPool.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int site, Object value, LinkageError linkageError) {
            CallSiteLinker created = new ProtectedAuthenticator.CallSiteLinker(value, linkageError);
            // compareAndSet installs only into an empty slot, so if two threads race, both get the
            // winner's entry and the loser's is dropped.
            ProtectedAuthenticator.CallSiteLinker.cells.compareAndSet(site, null, created);
            return ProtectedAuthenticator.CallSiteLinker.cells.get(site);
        }

        Object get() {
            if (this.error != null) {
                // A remembered failure is rethrown on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (result instanceof CallSite) {
                    CallSite site = (CallSite) result;
                    // arguments[2] is the requested MethodType, matching bootstrap's third
                    // parameter.
                    if (site.getTarget().type().equals(arguments[2])) {
                        return site;
                    }
                    throw new WrongMethodTypeException();
                }
                // Neither this nor the WrongMethodTypeException is an Error, so the catch below
                // wraps both in BootstrapMethodError; Errors from the bootstrap pass through
                // unchanged.
                throw new ClassCastException();
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap with a Lookup first and at least two parameters; invoke
                // then converts the result to the class in arguments[2], and a value that does not
                // fit ends in BootstrapMethodError.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));

                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already set as the cause is returned unchanged.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Starts from IncompatibleClassChangeError and narrows by type; e.g. a
            // NoSuchMethodException becomes a NoSuchMethodError with the same message.
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when present, otherwise the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
