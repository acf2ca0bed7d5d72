/*
 * Turns an AccountType into a one-entry JSONObject and reads it back through getEnum, with the
 * JSON key string fetched at run time rather than written as a literal. Both serialize and
 * deserialize get their key through lookupPutKey or lookupEnumKey. Each of these links a
 * MutableCallSite once through bootstrap and then invokes its target with an index and a long. The
 * static initializer must run first: it sets the count fields, allocates encodedStrings and
 * decodedStrings, stores Base64 text into encodedStrings, and only then creates INSTANCE. Method a
 * decrypts one entry on first use and keeps it in decodedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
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
 * Converts {@link AccountType} values between Java objects and JSON values.
 */
public class AccountTypeJsonCodec implements JsonAdapter<AccountType> {

    /**
     * This is the index serialize passes to lookupPutKey; the shift pair rotates 0, so the field
     * starts at 0.
     */
    private static int seedIndex = 0 >>> 29 | 0 << -29;
    private static int encodedCount;
    /**
     * Holds Base64 text written by initEncodedStrings; a decodes the entry at the index it is
     * given.
     */
    private static String[] encodedStrings;
    private static int decodedCount;
    /**
     * Assigned last in the static block, after both string tables exist.
     */
    public static final AccountTypeJsonCodec INSTANCE;
    private static int typeKeyIndex;
    private static long longKeyOne;
    /**
     * serialize XORs this with longKeyOne to form the long argument for lookupPutKey.
     */
    private static long attributeKey = Long.reverse(3930393586257961500L);
    /**
     * Lazily filled cache of decrypted strings, using the same indexes as encodedStrings; a null
     * slot means the entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long decryptKey;
    private static long longKeyTwo;

    @Override
    public AccountType deserialize(@Nonnull JSONObject jsonObject) {
        // The key name comes from the call site in slot 0 of CallSiteCache, invoked with
        // typeKeyIndex and longKeyTwo, and is passed to getEnum together with AccountType.class.
        return jsonObject.getEnum(AccountType.class, lookupEnumKey(AccountTypeJsonCodec.typeKeyIndex, AccountTypeJsonCodec.longKeyTwo));
    }

    /**
     * Keeps, for each of three slots, either the linked result or the LinkageError raised while
     * linking: slot 0 is lookupEnumKey's call site, slot 1 the bootstrap method handle, slot 2
     * lookupPutKey's call site.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet installs a cell only into an empty slot, and the read afterwards means
            // threads racing here all get the first cell stored.
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        Object get() {
            // A failed link is replayed: every later use of that slot throws the same stored error
            // instead of trying again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle factory, Object... arguments) {
            try {
                Object site = factory.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other shape is refused
                // here, which lets callers use invokeExact safely afterwards.
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle factory, Object... arguments) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(factory.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception, while a cause that is already a LinkageError is returned as
            // it is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same generic trick as rethrow, so checked Throwables from an invoked target leave
         * without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    @Override
    public JSONObject serialize(@Nonnull AccountType value) {
        JSONObject result = new JSONObject();
        // The long argument is attributeKey XOR longKeyOne; the string returned becomes the single
        // key of the result.
        String key = lookupPutKey(AccountTypeJsonCodec.seedIndex, AccountTypeJsonCodec.attributeKey ^ AccountTypeJsonCodec.longKeyOne);
        result.put(key, value);
        return result;
    }

    @Override
    public Class<?> getType() {
        return AccountType.class;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is found with the caller's Lookup, and asType adapts it to the type the
            // call site asks for, here (int, long) returning String.
            return new MutableCallSite(lookup.findStatic(AccountTypeJsonCodec.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 82, 70), AccountTypeJsonCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is reported with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.E("", (byte) 82, 69) + name + StringDecoder7.D("", (byte) 82, 68) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            AccountTypeJsonCodec.decryptKey = 4054512903998001516L;
            long key = AccountTypeJsonCodec.decryptKey ^ 0xe48518424010a9c0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 8 * 7);
            // Splits key into its eight bytes, highest first: shifting left by index*8 and then
            // right by 56 keeps byte number index, so 0x0102030405060708L gives the bytes 01
            // through 08.
            for (int index = 1; index < 8; ++index) keyBytes[index] = (byte) (key << index * 8 >>> 8 * 7);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int next = 1;
            for (int location = 0; location < next; ++location) switch (location) {
                case 0: {
                    // Stores Base64 text in slots 0 and 1, which a later decodes.
                    AccountTypeJsonCodec.encodedStrings[(short)0] = StringDecoder7.A("", (byte)119,65);
                    AccountTypeJsonCodec.encodedStrings[(short)1] = StringDecoder7.D("", (byte)119,68);
                    break;
                }
                case 1: {
                    AccountTypeJsonCodec.encodedStrings[(byte)0] =  StringDecoder7.E("",(byte)119,69);
                    AccountTypeJsonCodec.encodedStrings[(byte)1] =  StringDecoder7.B("",(byte)119,66);
                    break;
                }
                case 2: {
                    AccountTypeJsonCodec.encodedStrings[0] = StringDecoder7.C("",(byte)119,67);
                    break;
                }
                case 4: {
                    AccountTypeJsonCodec.encodedStrings[0] =  StringDecoder7.B("",(byte)119,66);
                    break;
                }
                default: {
                    continue;
                }
            }
        } catch (Throwable e) {
            // The call throws by itself; writing throw in front only tells the compiler that this
            // path ends here.
            throw rethrow(e);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so any Throwable, checked or not,
     * leaves without a throws clause; the cast is erased and never fails.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        AccountTypeJsonCodec.longKeyOne = Long.reverse(1008806316530991104L);
        // x >>> n | x << -n rotates x right by n mod 32, and & ~0 keeps every bit, so this equals
        // Integer.rotateRight(4194304, 246).
        AccountTypeJsonCodec.typeKeyIndex = (4194304 >>> 246 | 4194304 << -246) & ~0;
        AccountTypeJsonCodec.longKeyTwo = Long.reverse(4074508774333817372L);
        AccountTypeJsonCodec.decodedCount = Integer.reverse(1073741824);
        AccountTypeJsonCodec.encodedCount = (1024 >>> 73 | 1024 << -73) & ~0;
        // Both arrays must exist before initEncodedStrings writes into encodedStrings, or that
        // call would throw NullPointerException.
        AccountTypeJsonCodec.decodedStrings = new String[AccountTypeJsonCodec.decodedCount];
        AccountTypeJsonCodec.encodedStrings = new String[AccountTypeJsonCodec.encodedCount];
        // An exception from here escapes the static block as ExceptionInInitializerError, so the
        // class fails to initialise and INSTANCE is never set.
        initEncodedStrings();
        INSTANCE = new AccountTypeJsonCodec();
    }

    // Decrypts and caches an encoded string; looked up by its name "a" in bootstrap.
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x70 and then with the fixed mask to give the 64-bit
        // value whose bytes, highest first, form the DES key.
        salt ^= 0x70L;
        long key = salt ^ 0xe48518424010a9c0L;
        // Decryption happens only the first time an index is requested; later calls return the
        // cached string.
        if (AccountTypeJsonCodec.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)101,69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 8 * 7);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 8 * 7);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8.
            AccountTypeJsonCodec.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountTypeJsonCodec.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return AccountTypeJsonCodec.decodedStrings[index];
    }

    private static String lookupEnumKey(int index, long key) {
        // Slot 0 is linked once; later calls reuse the cached call site or rethrow the stored link
        // error.
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(0, null, e);
            }
        }
        // invokeExact needs the exact (int, long) to String shape, which site has already checked
        // against stringIntLongType; any Throwable from the target is rethrown unchanged through
        // pass.
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of this class that has bootstrapType's
     * signature; failure turns a ReflectiveOperationException into the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountTypeJsonCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * Lookup, String and MethodType returning Object, the same signature that bootstrap has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the shape of a and of both key lookups.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class<?>[] {
            Integer.TYPE,
            Long.TYPE
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupPutKey(int index, long key) {
        // Uses the same scheme as lookupEnumKey but slot 2, so the two key lookups are linked and
        // cached separately.
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(2, null, e);
            }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }
}
