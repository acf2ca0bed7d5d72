/*
 * Converts DatabaseType enum values to and from a JSONObject that holds the value under a single
 * key. The key strings are not literals. serialize and deserialize get them through linkTypeName
 * and linkEnumName. Those methods lazily build a CallSite from a bootstrap handle, cache it in
 * CallSiteLinker.cells, and invoke its target with an index and a long key. The target decrypts
 * the Base64 entry at that index of encodedStrings with a DES cipher and caches the text in
 * decodedStrings. The static initializer must fill the indexes, keys and arrays before config is
 * built, because every later lookup reads them.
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

/**
 * Instances hold no state, so the single shared instance in config serves every caller.
 */
public class DatabaseTypeAdapter
implements JsonConverter<DatabaseType> {

    /**
     * Assigned last in the static block, after the string tables exist.
     */
    public static final DatabaseTypeAdapter config;
    private static int encodedCacheSize;
    private static String[] encodedStrings;
    private static long typeKeyLow;
    private static int typeNameIndex;
    private static long typeKeyHigh;
    private static int enumNameIndex;
    private static long enumKeyHigh;
    private static String[] decodedStrings;
    private static long desKeySeed;
    private static long enumKeyLow;
    private static int decodedCacheSize;

    static {
        // typeKeyLow and enumKeyLow come from the same constant, as do the two High fields. The
        // XOR passed to both lookups is therefore the same key, and only the index differs.
        typeKeyLow = Long.reverse(-1410549670313558848L);
        typeKeyHigh = Long.reverse(8502796096475496448L);
        typeNameIndex = Integer.reverse(0);
        // Shift distances are masked to five bits: 217 gives 25, so 2^25 >>> 25 is 1. The left
        // shift by 7 overflows to 0, so enumNameIndex is 1.
        enumNameIndex = (33554432 >>> 217 | 33554432 << ~217 + 1) & ~0;
        enumKeyLow = Long.reverse(-1410549670313558848L);
        enumKeyHigh = Long.reverse(8502796096475496448L);
        // 168 masks to 8, so 512 >>> 8 is 2. The left shift by 24 pushes the bit out of the int,
        // so the size is 2.
        decodedCacheSize = 512 >>> 168 | 512 << ~168 + 1;
        // 157 masks to 29, so 2^30 >>> 29 is 2. The shift by 3 overflows to 0, so the size is
        // again 2.
        encodedCacheSize = (1073741824 >>> 157 | 1073741824 << -157) & ~0;
        // Both tables have length 2, so only indexes 0 and 1 are valid. Any other index throws
        // ArrayIndexOutOfBoundsException in a().
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        // Must run before any serialize or deserialize call, since a() Base64-decodes
        // encodedStrings[index] without a null check.
        DatabaseTypeAdapter.initEncodedStrings();
        config = new DatabaseTypeAdapter();
    }

    @Override
    public JSONObject serialize(@Nonnull DatabaseType value) {
        JSONObject object = new JSONObject();
        // Index 0 selects the key string under which the enum value is stored.
        object.put(DatabaseTypeAdapter.linkTypeName(typeNameIndex, typeKeyLow ^ typeKeyHigh), value);
        return object;
    }

    @Override
    public Class<?> getTargetClass() {
        return DatabaseType.class;
    }

    @Override
    public DatabaseType deserialize(@Nonnull JSONObject jsonObject) {
        // Index 1 selects the key read back. Round-tripping depends on both indexes decrypting to
        // matching text.
        return jsonObject.getEnum(DatabaseType.class, DatabaseTypeAdapter.linkEnumName(enumNameIndex, enumKeyLow ^ enumKeyHigh));
    }

    /**
     * Finds a static method of this class by name and adapts it with asType to the requested type
     * mt. The result is wrapped in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException whose message carries mn and mt.
     */
    private static Object bootstrap(MethodHandles.Lookup lk, String mn, MethodType mt) {
        try {
            return new MutableCallSite(lk.findStatic(DatabaseTypeAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)95, 68), DatabaseTypeAdapter.class.getClassLoader())).asType(mt));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)95, 67) + mn + StringDecoder7.C("", (byte)95, 67) + mt.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = 233720275552515639L;
            // The local shadows the static field of the same name and exists only to build this
            // key.
            long enumKeyLow = DatabaseTypeAdapter.desKeySeed ^ 0x2AC0D68CA1D78893L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The long is split big-endian. For example, 0x0102030405060708 yields bytes 01, 02, …
            // 08, because each step shifts byte i to the top and then down to the low eight bits.
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(enumKeyLow >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte)(enumKeyLow << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. This local cipher is discarded when the method
            // returns, and the loop below only fills encodedStrings.
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // With cnt at 1, the loop runs once with i2 = 0, so both entries come from case 0.
            int cnt = 1;
            for (int i2 = 0; i2 < cnt; ++i2) {
                switch (i2) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte)10, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte)10, 65);
                        continue;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)10, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte)10, 69);
                        continue;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)10, 65);
                        continue;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)10, 68);
                    }
                }
            }
            return;
        } catch (Throwable thrown) {
            // Passes any failure, checked or not, out of the static initializer unchanged.
            throw DatabaseTypeAdapter.rethrow(thrown);
        }
    }

    // Looked up by name from the call site bootstrap
    private static String a(int index, long desKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants to get the DES key. Callers therefore pass
        // the pre-XOR value, not the key itself.
        long desKeyLong = desKey ^ 0x6EL ^ 0x2AC0D68CA1D78893L;
        // Each entry is decrypted at most once per non-null result. There is no locking, so two
        // threads arriving together may each decode the same entry.
        if (decodedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. The original exception is not attached.
                throw new RuntimeException(StringDecoder7.A("", (byte)111, 65));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(desKeyLong >>> 56);
            int i = 1;
            while (i < 8) {
                keyData[i] = (byte)(desKeyLong << i * 8 >>> 56);
                ++i;
            }
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts, and reads the bytes as UTF-8. Bad padding or block size
            // surfaces as the declared checked exceptions.
            DatabaseTypeAdapter.decodedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(DatabaseTypeAdapter.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return DatabaseTypeAdapter.decodedStrings[index];
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable leaves undeclared. The
     * RuntimeException return type lets callers write throw rethrow(t) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Builds the call site in cell 0 on first use and reuses it afterwards. If linking fails, the
     * LinkageError is cached and rethrown on every later call.
     */
    private static String linkTypeName(int index, long desKey) {
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(0, CallSiteLinker.site(DatabaseTypeAdapter.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseTypeAdapter.decodeStringType()), null);
            }
            catch (LinkageError e) {
                site = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // CallSiteLinker.site checked when the site was built.
            return (String)((CallSite)site.get()).getTarget().invokeExact(index, desKey);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by both linking methods, so it is resolved once for
     * the whole class.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker site = CallSiteLinker.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DatabaseTypeAdapter.class, "", DatabaseTypeAdapter.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective failures are mapped to the matching LinkageError, so get() can throw
                // them uniformly.
                site = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError e) {
                site = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle)site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] argv = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argv);
    }

    private static MethodType decodeStringType() {
        Class<?>[] argv = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, argv);
    }

    /**
     * Same scheme as linkTypeName, but cached in cell 2.
     */
    private static String linkEnumName(int index, long desKey) {
        CallSiteLinker site = CallSiteLinker.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(2, CallSiteLinker.site(DatabaseTypeAdapter.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseTypeAdapter.decodeStringType()), null);
            }
            catch (LinkageError e) {
                site = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(index, desKey);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Cell 0 holds the type-name site, cell 1 the bootstrap handle, and cell 2 the enum-name
         * site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(3);
        private final LinkageError error;
        private final Object value;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first racing thread store its result. Every caller gets back
         * whatever won, so all threads share one site or one error.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error makes the failure permanent: every call rethrows the same LinkageError
         * instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Rejects a bootstrap result that is not a CallSite, or whose target type differs from
         * args[2], the requested MethodType. Non-Error throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires the bootstrap to take at least two parameters with a Lookup first. It then
         * passes the result through an identity handle of the class in args[2], which casts it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> constantType = (Class<?>)args[2];
                return MethodHandles.identity(constantType).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is returned as is. Otherwise later type checks override
         * earlier ones, defaulting to IncompatibleClassChangeError, and the cause is kept for
         * tracing.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(cause.getMessage());
            }
            replacement.initCause(cause.getCause() == null ? cause : cause.getCause());
            return replacement;
        }

        /**
         * Same unchecked-throw technique as rethrow, used by the call-site invokers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
