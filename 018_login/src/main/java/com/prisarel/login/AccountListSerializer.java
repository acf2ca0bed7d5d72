/*
 * Converts a list of AccountData to and from a JSONObject that holds one JSONArray, handing each
 * element to AccountDataCodec.instance. The property name for the array is not a literal.
 * deserialize and toJson get it from decryptReadKey and decryptWriteKey, which lazily link a
 * MutableCallSite through bootstrap to the static method a. That method base64-decodes and
 * deciphers an entry of encryptedStrings and caches the text in decryptedStrings. The static
 * initializer must size both arrays and run loadEncryptedStrings before any conversion, and linked
 * call sites or linkage errors are cached in CallSiteLinker.cells.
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

public class AccountListSerializer
implements JsonConverter<List<AccountData>> {
    /**
     * Base64 ciphertexts written by loadEncryptedStrings and read by a at the index it is given;
     * its length comes from encryptedCount.
     */
    private static String[] encryptedStrings;
    private static int readStartIndex;
    private static long writeKeySeed;
    private static int cacheSize;
    private static int encryptedCount;
    private static long readKeySeed;
    /**
     * Per-index cache of deciphered text, where null means not yet deciphered; its length is
     * cacheSize, so any index passed to a must be below it.
     */
    private static String[] decryptedStrings;
    private static int writeKeyIndex;
    public static AccountListSerializer instance;
    private static long decryptionSeed;
    private static int writeStartIndex = Integer.reverse(0);
    private static long writeKeyMask;
    private static int readKeyIndex;

    static {
        // Java masks int shift distances to their low five bits, so shifting 0 either way leaves
        // writeKeyIndex at 0.
        AccountListSerializer.writeKeyIndex = (0 >>> 89 | 0 << -89) & ~0;
        AccountListSerializer.writeKeySeed = Long.reverse(-333667331913166279L);
        AccountListSerializer.writeKeyMask = Long.reverse(-7493989779944505344L);
        // 512 >>> 73 shifts by 73 & 31 = 9, giving 1, while 512 << -73 shifts by 23, giving 2^32,
        // which overflows int to 0, so readKeyIndex is 1.
        AccountListSerializer.readKeyIndex = (512 >>> 73 | 512 << -73) & ~0;
        AccountListSerializer.readKeySeed = Long.reverse(7160322448031339065L);
        AccountListSerializer.readStartIndex = 0 >>> 112 | 0 << -112;
        // 4096 >>> 139 shifts by 11, giving 2, and 4096 << -139 shifts by 21 and overflows to 0,
        // so cacheSize is 2.
        AccountListSerializer.cacheSize = 4096 >>> 139 | 4096 << ~139 + 1;
        // Both shifts use distance 0, so encryptedCount is 2, enough for the slots 0 and 1 that
        // loadEncryptedStrings fills.
        AccountListSerializer.encryptedCount = 2 >>> 128 | 2 << ~128 + 1;
        AccountListSerializer.decryptedStrings = new String[AccountListSerializer.cacheSize];
        AccountListSerializer.encryptedStrings = new String[AccountListSerializer.encryptedCount];
        // Must follow the array allocations above, because it writes into encryptedStrings, and
        // must precede any call to a.
        AccountListSerializer.loadEncryptedStrings();
        AccountListSerializer.instance = new AccountListSerializer();
    }

    // Looked up by name ("a") from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is derived from the caller's seed by XOR with fixed constants, so the
        // same index with a different seed gives a different key.
        long key = seed ^ 25L ^ 0x20D64E549DCC464AL;
        // Deciphering only happens on a cache miss, and later calls for the same index return the
        // stored string.
        if (AccountListSerializer.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failure to obtain the cipher or key factory is rethrown unchecked, so it reaches
                // the invokeExact caller as a plain RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 116, 70));
            }
            // Splits the 64-bit key into 8 bytes, most significant first; for example, a key of
            // 0x0102030405060708 gives the bytes 01 through 08.
            byte[] byArray = new byte[8];
            int i = 0;
            long shifted = key;
            while (i < 8) {
                byArray[i] = (byte)(shifted >>> 56);
                ++i;
                shifted <<= 8;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec takes the 8 key bytes built above.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, deciphered and read as UTF-8, then stored so that repeat
            // lookups skip the cipher work.
            AccountListSerializer.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountListSerializer.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return AccountListSerializer.decryptedStrings[index];
    }

    @Override
    public Class<?> getValueClass() {
        return List.class;
    }

    @Override
    public List<AccountData> deserialize(@Nonnull JSONObject jSONObject) {
        // The property name comes from slot readKeyIndex, deciphered with readKeySeed.
        JSONArray jSONArray = jSONObject.getJSONArray(AccountListSerializer.decryptReadKey(AccountListSerializer.readKeyIndex, AccountListSerializer.readKeySeed));
        // The result has exactly as many entries as the JSON array, so an empty array gives an
        // empty list.
        AccountData[] accountDataArray = new AccountData[jSONArray.length()];
        int i = AccountListSerializer.readStartIndex;
        while (i < accountDataArray.length) {
            // Each array element must be a JSON object; positions are kept, so list order matches
            // array order.
            accountDataArray[i] = AccountDataCodec.instance.deserialize(jSONArray.getJSONObject(i));
            ++i;
        }
        return JsonUtil.of(accountDataArray);
    }

    // Bootstrap method: links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Finds the static method a by name and descriptor, then adapts it with asType to the
            // requested type, so the call site's target matches what invokeExact expects.
            return new MutableCallSite(lookup.findStatic(AccountListSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 56, 66), AccountListSerializer.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The error message includes the requested name and type to identify which link
            // failed.
            throw new RuntimeException(StringDecoder7.A("", (byte) 56, 65) + string + StringDecoder7.F("", (byte) 56, 70) + methodType.toString(), exception);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            AccountListSerializer.decryptionSeed = -7184485940431586593L;
            // The seed is XORed with the same constant that a uses.
            long key = AccountListSerializer.decryptionSeed ^ 0x20D64E549DCC464AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            int i = 0;
            long shifted = key;
            while (i < 8) {
                byArray[i] = (byte)(shifted >>> 56);
                ++i;
                shifted <<= 8;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once, at step 0, which fills both slots of
            // encryptedStrings.
            int count = 1;
            int step = 0;
            while (step < count) {
                switch (step) {
                    case 0: {
                        AccountListSerializer.encryptedStrings[0] = StringDecoder7.B("", (byte) 53, 66);
                        AccountListSerializer.encryptedStrings[1] = StringDecoder7.F("", (byte) 53, 70);
                        break;
                    }
                    case 1: {
                        AccountListSerializer.encryptedStrings[0] = StringDecoder7.C("", (byte) 53, 67);
                        AccountListSerializer.encryptedStrings[1] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                    }
                    case 2: {
                        AccountListSerializer.encryptedStrings[0] = StringDecoder7.B("", (byte) 53, 66);
                        break;
                    }
                    case 4: {
                        AccountListSerializer.encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                    }
                }
                ++step;
            }
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, so checked exceptions escape the
            // initializer without being wrapped here.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> list) {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        // writeStartIndex is Integer.reverse(0), which is 0, so every list element is written.
        int i = AccountListSerializer.writeStartIndex;
        while (i < list.size()) {
            // put with an explicit index keeps each element at the same position as in the list.
            jSONArray.put(i, AccountDataCodec.instance.toJson(list.get(i)));
            ++i;
        }
        // The write key uses slot writeKeyIndex and the seed writeKeySeed XOR writeKeyMask.
        jSONObject.put(AccountListSerializer.decryptWriteKey(AccountListSerializer.writeKeyIndex, AccountListSerializer.writeKeySeed ^ AccountListSerializer.writeKeyMask), jSONArray);
        return jSONObject;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 caches this method's linked call site, so bootstrapping happens at most once per
     * successful link.
     */
    private static String decryptReadKey(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // The lookup passed in is this class's, which gives bootstrap its access to the
                // private method a.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(AccountListSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountListSerializer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // A LinkageError is cached, so later calls rethrow the same error from get instead
                // of relinking.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static signature (int, long) to String to match the target
            // exactly, which decryptType guarantees.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to bootstrap, and both decryptReadKey and decryptWriteKey share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AccountListSerializer.class, "", AccountListSerializer.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted into the matching LinkageError before caching,
                // so get only ever throws errors.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * This is the three-argument invokedynamic bootstrap shape (Lookup, String, MethodType)
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Works like decryptReadKey but caches in cell 2, so the write key links its own call site.
     */
    private static String decryptWriteKey(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(AccountListSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountListSerializer.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking, and get hands back one
     * or throws the other.
     */
    private static final class CallSiteLinker {
        /**
         * Holds three slots: 0 for the read call site, 1 for the bootstrap handle and 2 for the
         * write call site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet lets only the first store win when threads race; reading the cell back
            // makes every caller use that winner.
            cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the MethodType argument, so the bootstrap must return a
                // CallSite whose target has exactly the requested type.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors pass through unchanged, while any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Rejects handles with fewer than two parameters or whose first parameter is not a
                // Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in objectArray[2] casts the bootstrap result to that
                // class, so a mismatch fails here.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is; otherwise the exception type is mapped, for
            // example NoSuchMethodException to NoSuchMethodError, with the cause attached.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return incompatibleClassChangeError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same erased-cast rethrow as sneakyThrow, used so that invocation failures reach
            // callers unchanged.
            throw (T) throwable;
        }

        static {
            // Size 3 matches the cell indices 0 to 2 used by the outer class.
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
