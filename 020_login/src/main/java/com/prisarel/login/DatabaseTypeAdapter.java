/*
 * Converts a DatabaseType value to and from a JSONObject that holds it under a single key. The two
 * key strings are not literals: deserialize and toJson get them through lazily linked call sites
 * whose target decrypts a Base64 DES ciphertext from encryptedStrings and caches the plain text in
 * decryptedCache. The static initializer must run first so that encryptedStrings is filled before
 * any key lookup. Linkage keeps one result per cell in a shared atomic array, so for each call
 * site and for the bootstrap handle only the first stored result, success or error, is ever used.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseTypeAdapter implements JsonAdapter<DatabaseType> {

    /**
     * One shared adapter is enough, since all state is static.
     */
    public static final DatabaseTypeAdapter INSTANCE = new DatabaseTypeAdapter();

    private static long desKeySeed;
    private static String[] encryptedStrings;
    /**
     * Integer.reverse moves bit 30 of 1073741824 to bit 1, giving 2, so both arrays have two
     * slots, matching the indexes 0 and 1 used below.
     */
    private static int         encryptedLength = Integer.reverse(1073741824);
    private static int         cacheLength     = Integer.reverse(1073741824);

    private static String[]      decryptedCache = new String[cacheLength];
    /**
     * Integer.reverse(0) is 0, so toJson passes 0 as the index argument.
     */
    private static int           writeKeyInt    = Integer.reverse(0);
    private static long          writeKeyLong   = Long.reverse(-7067816518286708719L);           // serialize
    /**
     * Shift distances use only their low five bits: 127 gives 31, so MIN_VALUE >>> 31 is 1; ~127 +
     * 1 is -127, whose low bits give 1, so MIN_VALUE << 1 is 0; 1 | 0 masked with ~0 stays 1, so
     * deserialize passes index 1.
     */
    private static int           readKeyInt    = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1) & ~0;
    private static long          readKeyLong   = Long.reverse(-7067816518286708719L);           // deserialize

    static {
        // Static initializers run in textual order, so decryptedCache is already sized here, and
        // this array must exist before initEncryptedStrings stores into it.
        encryptedStrings = new String[encryptedLength];
        initEncryptedStrings();
    }

    @Override public Class<?> getTargetClass() { return DatabaseType.class; }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = -8642540127584233502L;
            long key = desKeySeed ^ 0x590adc25b9951121L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // Bytes are taken most significant first: shifting left by 8 * i drops the i higher
            // bytes and >>> 56 keeps the next, so keyData[i] is byte i counted from the top.
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // e is 1, so the loop runs once with i = 0 and only case 0 assigns slots 0 and 1.
            for (int i = 0, e = 1; i < e; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[0 + 1] = StringDecoder7.E("", (byte) 26, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[0 + 1] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 26, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 26, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets the original throwable leave unchanged; the JVM then reports it as a
            // failed class initialization.
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; resolved reflectively by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two fixed masks before its bytes become the DES key.
        long key = seed ^ 0x5bL ^ 0x590adc25b9951121L;

        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decryptedCache[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;

            try {
                desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            } catch (Exception ignored) {
                // Only a failure to obtain the cipher or key factory is wrapped here; key and
                // padding failures leave as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << i * 8 >>> 56);
            }

            // The IV is eight zero bytes.
            desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public DatabaseType deserialize(@Nonnull JSONObject jObject) {
        // Uses the call site in Linkage cell 0 to get the key.
        return jObject.getEnum(DatabaseType.class, deserializeKey(readKeyInt, readKeyLong));
    }

    @Override
    public JSONObject toJson(@Nonnull DatabaseType value) {
        JSONObject json = new JSONObject();
        // Uses the call site in cell 2, a separate site from the one deserialize uses.
        json.put(serializeKey(writeKeyInt, writeKeyLong), value);
        return json;
    }

    /**
     * T erases to Throwable, so the cast is unchecked and any throwable, checked or not, escapes
     * unwrapped; the RuntimeException return type lets callers write throw rethrow(...) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String deserializeKey(int a, long b) {
        // If another thread already stored this cell, keep below returns that stored result, not
        // the one built here.
        Linkage linked = Linkage.FALLBACKS.get(0);
        if (linked == null) {
            try {
                // site calls the bootstrap with lookup, name and the (int, long) String type, and
                // checks that it returns a CallSite of exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is stored too, so every later call rethrows the same error rather
                // than linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature; site has already checked
            // the target type, and the String cast supplies the return type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            // Failures from the target pass through unchanged.
            throw Linkage.pass(throwable);
        }
    }

    private static String serializeKey(int a, long b) {
        Linkage linked = Linkage.FALLBACKS.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by both key sites.
        Linkage linked = Linkage.FALLBACKS.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DatabaseTypeAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures become a LinkageError so they can be cached and rethrown by
                // get.
                linked = Linkage.keep(1, null, Linkage.bindingAssertionError(ex));
            } catch (LinkageError ex) {
                linked = Linkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // The shape (Lookup, String, MethodType) Object matches the bootstrap method at the end of
        // the class.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites, cached once per cell.
    private static final class Linkage {
        /**
         * Cell 0 is the deserialize key site, cell 1 the bootstrap handle, cell 2 the serialize
         * key site.
         */
        static final AtomicReferenceArray<Linkage> FALLBACKS = new AtomicReferenceArray<>(3);
        
        final Object object;
        final LinkageError error;

        Linkage(Object object, LinkageError error) {
            this.object = object;
            this.error = error;
        }

        static Linkage keep(int cell, Object object, LinkageError error) {
            // compareAndSet succeeds only on an empty cell, so the first result wins and later
            // ones are dropped; reading back returns the winner.
            FALLBACKS.compareAndSet(cell, null, new Linkage(object, error));
            return FALLBACKS.get(cell);
        }

        Object get() {
            // A cached error is thrown again on every access.
            if (error != null) {
                throw error;
            }

            return object;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are lookup, name and type in that order, so args[2] is the expected site
                // type.
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // An identity handle typed to the class in args[2] converts the bootstrap
                    // result to that class when invoked.
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError bindingAssertionError(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it with the
            // matching error, for example NoSuchMethodException gives NoSuchMethodError.
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the underlying cause when present, else the reflective exception
            // itself.
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType type) {
        try {
            // asType adapts the found static method to the requested type, which site then
            // compares with the site type.
            return new MutableCallSite(lookup
                    .findStatic(DatabaseTypeAdapter.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 32, 68), DatabaseTypeAdapter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 32, 65) + invokedName + StringDecoder7.B("", (byte) 32, 66) + type.toString(), e);
        }
    }
}
