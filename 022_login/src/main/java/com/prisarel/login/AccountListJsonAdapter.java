/*
 * Converts a list of AccountData to a JSONObject holding one JSONArray, and back, passing each
 * element to AccountDataSerializer. The property name for the array is not a literal: it comes
 * from Base64 text decrypted with DES, reached through a CallSite that is linked on first use and
 * whose target is found by reflection. Static initialization fills the encrypted-string table
 * before any key is asked for. The first call to either key method links the site and caches it,
 * or its linkage error, in CallSiteLinker.cells, and decrypted names are cached per index in
 * decryptedStrings.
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

public class AccountListJsonAdapter implements DataSerializer<List<AccountData>> {

    /**
     * Shared instance; the adapter keeps no per-instance state, so one object can serve every
     * caller.
     */
    public static AccountListJsonAdapter instance = new AccountListJsonAdapter();

    /**
     * Returns the raw List class because the element type AccountData is erased at run time.
     */
    @Override public Class<?> getDataType() {
        return List.class;
    }

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject json) {
        // The key comes from slot jsonArrayKeyIndex, which is Integer.reverse(Integer.MIN_VALUE) =
        // 1, with the seed formed by XOR of the two jsonArrayKey seeds.
        JSONArray jsonArray = json.getJSONArray(decryptArrayKey(jsonArrayKeyIndex, (jsonArrayKeySeedA ^ jsonArrayKeySeedB)));
        AccountData[] data = new AccountData[jsonArray.length()];
        // arrayStartIndex evaluates to 0, since every shift of 0 is 0, so every slot of data is
        // filled from the matching array element.
        for (int i = arrayStartIndex; i < data.length; i++) {
            data[i] = AccountDataSerializer.INSTANCE.fromJson(jsonArray.getJSONObject(i));
        }
        // The result is a read-only view over the filled array, so callers cannot add or remove
        // accounts.
        return ReadOnlyList.wrapArray(data);
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> data) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // listStartIndex is 0, so every list element is written at the same position in the JSON
        // array.
        for (int i = listStartIndex; i < data.size(); i++) {
            jsonArray.put(i, AccountDataSerializer.INSTANCE.toJson(data.get(i)));
        }
        // The key comes from slot listNameIndex, which is Integer.reverse(0) = 0, using the same
        // pair of seed values as the read path.
        json.put(decryptListKey(listNameIndex, (listNameSeedA ^ listNameSeedB)), jsonArray);
        return json;
    }

    /**
     * Evaluates to 0: shifting 0 by any distance gives 0, and masking with ~0 keeps it.
     */
    private static int listStartIndex = (0 >>> 53 | 0 << -53) & ~0;
    private static int listNameIndex = Integer.reverse(0);
    private static long listNameSeedA = Long.reverse(792787742657533360L);
    private static long listNameSeedB = Long.reverse(-7205759403792793600L);

    /**
     * Also evaluates to 0, as both shifted operands are 0.
     */
    private static int arrayStartIndex = 0 >>> 72 | 0 << ~72 + 1;
    private static int jsonArrayKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long jsonArrayKeySeedA = Long.reverse(792787742657533360L);
    private static long jsonArrayKeySeedB = Long.reverse(-7205759403792793600L);

    @SuppressWarnings("unused")
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 34, 66), AccountListJsonAdapter.class.getClassLoader());
            String realName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            return new MutableCallSite(caller.findStatic(AccountListJsonAdapter.class, realName, methodType).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69) + invokedName + StringDecoder7.F("", (byte) 34, 70) + invokedType.toString(), e);
        }
    }

    private static long cipherSeed;
    /**
     * Integer.reverse(2^30) moves the single set bit from position 30 to position 1, giving 2.
     */
    private static int decodedCacheSize = Integer.reverse(1073741824);
    /**
     * Shift distances are taken mod 32, so this is 2048 >>> 10 | 2048 << 22; the first is 2 and
     * the second overflows an int to 0, giving 2.
     */
    private static int encryptedStringCount = 2048 >>> 138 | 2048 << -138;
    private static String[] decryptedStrings = new String[decodedCacheSize], encryptedStrings = new String[encryptedStringCount];

    static {
        initEncryptedStrings();
    }

    // Looked up by name from bootstrapCallSite; decrypts the string at the given index once and caches it.
    private static String a(int index, long cipherSeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key material from the passed seed; a different seed gives different key
        // bytes and a different decryption.
        long key = cipherSeed ^ 57 ^ 0xA77B198A30D1C32AL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string. An index of 2 or more falls outside both tables and throws
        // ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 21, 65));
            }
            // Splits the 64-bit key into 8 bytes, most significant first; for example key
            // 0x0102030405060708 gives bytes 01, 02, …, 08, because shifting left by 8*i and then
            // right by 56 isolates byte i from the top.
            byte[] realKey = new byte[8];
            realKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                realKey[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decrypts with an all-zero 8-byte IV, so each table entry depends only on its own
            // ciphertext and the key.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(realKey)), new IvParameterSpec(new byte[8]));
            // Table entries are Base64 text; they are decoded to bytes, decrypted, and read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 984958897203773648L;
            long key = cipherSeed ^ 0xA77B198A30D1C32AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] realKey = new byte[8];
            realKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                realKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(realKey)), new IvParameterSpec(new byte[8]));
            // The array has length 1 with the default element 0, so the loop runs once with step
            // 0; only case 0 assigns entries, filling both table slots.
            for (int step : new int[0b1]) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 60, 69);
                        continue;
                    case 0b01:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 60, 66);
                        continue;
                    case 0b10:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
                        continue;
                    case 0b100:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows any failure, checked or not, without wrapping, so it reaches the class
            // initializer as thrown.
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the compiler accepts throwing a checked Throwable here
        // without declaring it; the declared return type lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        /**
         * Three slots: 0 caches the site for decryptArrayKey, 1 the bootstrap handle, 2 the site
         * for decryptListKey.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(
                3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored result, so when threads race each caller gets
         * back the same cached cell, whichever link attempt won.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A cached linkage error is rethrown on every later use, so a failed link keeps failing
         * the same way instead of being retried.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs the bootstrap method and accepts its result only if it is a CallSite whose target
         * type equals arguments[2], the requested type; other checked failures are wrapped as
         * BootstrapMethodError while Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError subclass, falling back to
         * IncompatibleClassChangeError, and keeps the underlying cause when one exists.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                mapped = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                mapped = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                mapped = new NoSuchFieldError(thrown.getMessage());
            mapped.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return mapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static String decryptArrayKey(int index, long seed) {
        // Links on first call only; later calls reuse slot 0, whether it holds the site or the
        // error.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                Object resolved = CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType());
                linker = CallSiteLinker.keep(0, resolved, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape (int, long) returning String to match the target
            // type exactly, which site has already checked against decryptType.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap handle once and caches it, or its mapped linkage error, in slot 1 for
     * both key methods.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                        AccountListJsonAdapter.class, "", bootstrapType());
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class,
                        MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String decryptListKey(int index, long seed) {
        // Same linking scheme as decryptArrayKey, but cached in slot 2, so each key method has its
        // own CallSite.
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                Object resolved = CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType());
                linker = CallSiteLinker.keep(2, resolved, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

}
