/*
 * Converts a list of AccountData to and from a JSON object that holds the elements as one JSON
 * array under a single key, delegating each element to AccountDataJsonAdapter. Neither direction
 * writes the key literally: toJson asks resolveKeyForPut and fromJson asks resolveKeyForGet, and
 * each lazily links a MutableCallSite whose target must have the (int, long) to String type of a,
 * which Base64-decodes and decrypts an entry of encryptedStrings and caches the text in
 * decryptedStrings. Each linking outcome, success or LinkageError, is stored once per slot in
 * CallSiteLinkage.cells and reused by every later call. The static initializer must fill
 * encryptedStrings before any key is resolved.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.lib.json.JSONArray;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountListJsonAdapter implements JsonAdapter<List<AccountData>> {
    /**
     * Integer.reverse(0) is 0, so toJson resolves its key with index 0.
     */
    private static int keyIndex = Integer.reverse(0);
    private static long keySeed = Long.reverse(4614569970303613723L);
    /**
     * Reversing the lone sign bit moves it to bit 0, giving index 1 for fromJson's key.
     */
    private static int fieldKeyIndex = Integer.reverse(-2147483648);
    private static long nameKeySeedA = Long.reverse(-7202875451916567781L);
    private static long nameKeySeedB = Long.reverse(-2594073385365405696L);
    private static int arrayStartIndex = Integer.reverse(0);
    private static int listStartIndex = Integer.reverse(0);
    /**
     * Lazily filled by a; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int stringCacheSize;
    private static int encryptedTableSize;
    private static long decryptKeySeed;
    public static AccountListJsonAdapter INSTANCE;
    static {
        // Reversing bit 30 lands on bit 1, so both sizes are 2 and valid string indexes are 0 and
        // 1.
        stringCacheSize = Integer.reverse(1073741824);
        encryptedTableSize = Integer.reverse(1073741824);
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Runs before INSTANCE is created so the encrypted table is populated before any adapter
        // method can resolve a key.
        initEncryptedStrings();
        INSTANCE = new AccountListJsonAdapter();
    }
    
    @Override
    public JSONObject toJson(@Nonnull List<AccountData> object) {
        JSONObject json = new JSONObject();
        JSONArray data = new JSONArray();

        // listStartIndex is 0, so every element is written at the same position it has in the
        // list.
        for (int i = listStartIndex; i < object.size(); i++) {
            data.put(i, AccountDataJsonAdapter.INSTANCE.toJson(object.get(i)));
        }
        // The array is stored only after it is complete; the key comes from the call site in slot
        // 0.
        json.put(resolveKeyForPut(keyIndex, keySeed), data);

        return json;
    }

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject object) {
        // The key seed is the XOR of two fields, passed as the entropy argument to the slot-2 call
        // site.
        JSONArray jsonArray = object.getJSONArray(resolveKeyForGet(fieldKeyIndex, ((nameKeySeedA ^ nameKeySeedB))));
        // Sizing the result from the JSON array keeps the loop and the list the same length; an
        // empty array yields an empty list.
        AccountData[] data = new AccountData[jsonArray.length()];

        for (int i = arrayStartIndex; i < data.length; i++) {
            data[i] = AccountDataJsonAdapter.INSTANCE.fromJson(jsonArray.getJSONObject(i));
        }

        return WrappedList.of(data);
    }

    @Override
    public Class<?> getType() {
        // Generic parameters are erased at runtime, so the raw List class is the only type that
        // can be reported.
        return List.class;
    }

    private static void initEncryptedStrings() {
        try {
            decryptKeySeed = -2819951582127566791L;
            // The key is built the same way a builds its own, by XOR with the same constant.
            long keyValue = (decryptKeySeed ^ 0xaa088f6598f1535cL);
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8·i then right by 56 isolates the i-th byte from the top, so
                // 0x0102030405060708 gives bytes 01 through 08 in order.
                keyBytes[i] = (byte) (keyValue << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1 only index 0 runs, and that case fills both slots of
            // encryptedStrings.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 0x65, 70);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 0x65, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7
                                .E("", (byte) 0x65, 69);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 0x65, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 0x65, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 0x65, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable failure) {
            // Any failure, checked or not, leaves static initialization unwrapped by this method.
            throw rethrow(failure);
        }
    }

    // Looked up by name from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long entropy) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call re-derives the key from the caller's entropy, so the same index must always be
        // asked for with the same entropy to get a consistent cached result.
        long keystream = (entropy ^ ((long) 0x3b)) ^ ((long) 0xaa088f6598f1535cL);
        // Decryption happens only on the first request for an index; later calls return the cached
        // string without touching a cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x0e, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keystream >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keystream << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, decoded to cipher bytes before decryption and read
            // back as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable propagate as-is without being declared or wrapped;
        // the RuntimeException return type lets callers write throw rethrow(x) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle for both key call sites, so the reflective lookup
        // runs once.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountListJsonAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectionFailure) {
                // A reflective failure is converted to a LinkageError and cached, so every later
                // call rethrows the same error instead of retrying.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectionFailure));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?> lookup = MethodHandles.Lookup.class;
        Class<?> textParam = String.class;
        Class<?> typeParam = MethodType.class;
        // Matches bootstrap's own parameters so the handle can be invoked with a lookup, a name
        // and the requested type.
        return MethodType.methodType(Object.class, lookup, textParam, typeParam);
    }

    private static MethodType stringCallType() {
        // The call-site type both key resolvers invoke exactly; site rejects any target whose type
        // differs.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String lookupName, MethodType factoryType) {
        try {
            // The found method is adapted to factoryType and wrapped in a MutableCallSite, which
            // site then checks against the requested type.
            return new MutableCallSite(
                    lookup
                            .findStatic(
                                    AccountListJsonAdapter.class,
                                    new String(new byte[] { 0x61 }, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.B("",
                                                    (byte) 0x23, 66), 
                            AccountListJsonAdapter.class.getClassLoader())).asType(factoryType));
        } catch (Exception reflectionFailure) {
            // The message carries the requested name and type so a linking failure shows which
            // site failed.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 0x23, 70) + lookupName + StringDecoder7.E("", (byte) 0x23, 69)
                    + factoryType.toString(), reflectionFailure);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Three slots: 0 for the toJson key site, 1 for the bootstrap handle, 2 for the fromJson
         * key site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first stored outcome wins; a racing thread's
            // result is dropped and the winner is returned instead.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every call, so one failed link stays failed for the
            // life of the class.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (result instanceof CallSite) {
                    MethodType actualType = ((CallSite) result).getTarget().type();
                    // arguments[2] is the requested MethodType; a site of any other type is
                    // refused.
                    if (actualType.equals(arguments[2])) {
                        return result;
                    }
                    throw new WrongMethodTypeException();
                }
                // WrongMethodTypeException and ClassCastException are runtime exceptions, so the
                // catch below wraps them in BootstrapMethodError, which callers cache as a
                // LinkageError.
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the requested class checks and passes through the bootstrap result
                // as that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // An existing LinkageError cause is returned unchanged rather than wrapped again.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the fallback, replaced by a more specific error when
            // the exception type matches one of the checks below.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error points at the deepest known cause, or at the reflective exception
            // itself when it has none.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static String resolveKeyForPut(int index, long entropy) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String type, which site guaranteed
            // when the call site was stored.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, entropy);
        } catch (Throwable failure) {
            // Failures from the target, including checked cipher exceptions, propagate unwrapped
            // through pass.
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String resolveKeyForGet(int index, long entropy) {
        // Uses slot 2, separate from the put path, so each direction links and caches its own call
        // site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, entropy);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }
}
