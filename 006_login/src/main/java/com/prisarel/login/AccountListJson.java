/*
 * Converts a list of AccountData to and from a JSON object holding one array, and hands each
 * element to AccountDataJson.defaultInstance. The JSON key names are not literals. Each comes from
 * a lazily linked call site whose target is the private method a, which decodes a Base64 string
 * from encryptedStrings, decrypts it with a DESKeySpec key and caches the text in
 * decryptedStrings. The static initializer sizes and fills those arrays before it creates
 * instance. Each call site is built once and then kept in a Linkage cell.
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

public class AccountListJson implements IdentityConverter<List<AccountData>> {
    /**
     * Shared converter. It is assigned last in the static initializer, so the string tables are
     * ready before any caller can reach it.
     */
    public static AccountListJson instance;

    private static int listKeyIndex;
    private static long listKeySeed;
    private static long listKeyMask;
    private static int readKeyIndex;
    private static int indexMask;
    private static long readKeySeed;
    private static int readStartIndex;
    /**
     * Integer.reverse(0) is 0, so toJson starts from the first list element.
     */
    private static int writeStartIndex = Integer.reverse(0);
    private static int decryptedCount;
    private static int encryptedCount;
    private static long keySeed;

    /**
     * Uses the same indexes as encryptedStrings. A null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        // Every shift of zero is zero, so listKeyIndex is 0, the key index toJson writes under.
        listKeyIndex = (0 >>> 115 | 0 << -115) & ~0;
        listKeySeed = Long.reverse(-5644807942723168175L);
        listKeyMask = Long.reverse(-5044031582654955520L);
        // Reversing Integer.MIN_VALUE moves its top bit to bit 0, giving 1. With indexMask =
        // Integer.reverse(-1) = -1, the mask leaves it unchanged, so fromJson reads key index 1.
        readKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        indexMask = Integer.reverse(-1);
        readKeySeed = Long.reverse(840375520690346065L);
        readStartIndex = Integer.reverse(0);
        // 1073741824 has only bit 30 set, and reversing it gives bit 1, so both arrays have length
        // 2. That covers key indexes 0 and 1.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // The arrays must exist before initStrings stores into them.
        initStrings();
        instance = new AccountListJson();
    }

    @Override
    public Class<?> getType() {
        return List.class;
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> entity) {
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        // Element i goes to position i, so array order follows list order. An empty list still
        // writes an empty array under the key.
        for (int i = writeStartIndex; i < entity.size(); i++) {
            jsonArray.put(i, AccountDataJson.defaultInstance.toJson(entity.get(i)));
        }
        // The first call links call site 0. Later calls reuse the cached site.
        jsonObject.put(linkedKeyOut(listKeyIndex, listKeySeed ^ listKeyMask), jsonArray);

        return jsonObject;
    }

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.getJSONArray(linkedKeyIn(readKeyIndex & indexMask, readKeySeed));
        // The array is sized from the JSON length, so each JSON element fills exactly one slot, in
        // order.
        AccountData[] accountData = new AccountData[jsonArray.length()];
        for (int i = readStartIndex; i < accountData.length; i++) {
            accountData[i] = AccountDataJson.defaultInstance.fromJson(jsonArray.getJSONObject(i));
        }
        return ReadOnlyList.of(accountData);
    }

    private static void initStrings() {
        try {
            // The key value is this seed XORed with the same constant that a also XORs in.
            keySeed = -8495630413157788275L;
            long keyValue = keySeed ^ 0xe7e8923d48b6103bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Splits the long into 8 big-endian bytes. For i = 1, shifting left 8 and then
            // unsigned right 56 isolates bits 55 to 48.
            key[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With blockCount 1, only case 0 runs, and it fills both slots of encryptedStrings.
            int blockCount = 1;
            for (int block = 0; block < blockCount; block++) {
                switch (block) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 69, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 69, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Lets any checked exception leave the static initializer unwrapped, which aborts
            // class initialization.
            throw rethrow(e);
        }
    }

    /**
     * Finds a static method of this class from a name and a descriptor string, adapts it with
     * asType to the requested type and wraps it in a MutableCallSite. This is what bootstrapHandle
     * resolves.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountListJson.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 49, 68),
                            AccountListJson.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type for diagnosis.
            throw new RuntimeException(StringDecoder7.D("", (byte) 49, 68) + name
                    + StringDecoder7.D("", (byte) 49, 68) + type.toString(), e);
        }
    }

    // Looked up by the name "a" from the bootstrap method.
    private static String a(int index, long keyValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the XOR layers on the caller's long to recover the 8-byte key value.
        long key = keyValue ^ 0x5dL ^ 0xe7e8923d48b6103bL;
        // Decrypts only on first use of an index. Later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 96, 70));
            }
            byte[] bKey = new byte[8];
            bKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T lets a checked throwable escape undeclared. The RuntimeException
     * return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedKeyOut(int index, long key) {
        // Cell 0 holds either the linked call site or the LinkageError from the first attempt. A
        // cached error is thrown again on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, so the argument types and
            // the String cast must match keyLookupType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any throwable on unchanged, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that both linkedKeyOut and linkedKeyIn share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountListJson.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Maps the reflective failure to a LinkageError so it can be cached and rethrown
                // like other link errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The target type both call sites must have, and which Linkage.site checks.
     */
    private static MethodType keyLookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedKeyIn(int index, long key) {
        // Uses cell 2, so fromJson gets its own call site, separate from toJson's in cell 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Links each call site once and caches either the result or the linkage error.
    private static final class Linkage {
        /**
         * Three slots: 0 is toJson's call site, 1 is the bootstrap handle, 2 is fromJson's call
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored entry. A thread that loses the race
            // returns the winner's entry, so all callers share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link is replayed as the same error on each use.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with its arguments and accepts the result only if it is a CallSite
         * whose target type equals the requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the cause if it is already a LinkageError. Otherwise it picks the matching error
         * type: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError by default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The cause is the original cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as rethrow, used for call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
