/*
 * Converts a list of AccountData to and from a JSON object holding one array of per-account
 * objects, and hands each element to AccountDataJsonConverter. The property name of that array is
 * not a literal: it comes from decrypting one slot of a two-slot string table that the static
 * initializer fills. Each name lookup goes through a call site that CallSiteLinker links on first
 * use, whose target is the static method a; a builds a key from its long argument, decrypts the
 * Base64 table entry and caches the plaintext. Linked sites and linkage failures are kept in
 * atomic cells, so every caller sees the first outcome.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Apart from its static caches it holds no state, so one shared instance serves all callers.
 */
public class AccountListCodec implements JsonConverter<List<AccountData>> {

    public static AccountListCodec instance = new AccountListCodec();
    /**
     * Reversing the bits of 0 gives 0, so the loops in toJson and fromJson both start at the first
     * element.
     */
    private static int offset = Integer.reverse(0);
    private static int startIndex = Integer.reverse(0);
    /**
     * toJson XORs these two together to form the key part it passes with table index 0.
     */
    private static long keyFirst = Long.reverse(7541286629780247467L);
    private static long keySecond = Long.reverse(7926335344172072960L);
    /**
     * Both shifts of 0 give 0, so toJson reads table slot 0.
     */
    private static int jsonKeyIndex = 0 >>> 239 | 0 << -239;
    /**
     * Integer.reverse moves the single top bit of MIN_VALUE to bit 0, giving 1, so fromJson reads
     * table slot 1.
     */
    private static int jsonArrayKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long jsonKeySeed = Long.reverse(479642414063309739L);

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject json) {
        // The array is read under the name from slot 1, while toJson writes under the name from
        // slot 0, so both slots must decrypt to the same text for a round trip to work.
        JSONArray indexed = json.getJSONArray(AccountListCodec.decryptArrayKey(jsonArrayKeyIndex, jsonKeySeed));
        // The result is sized from the JSON array, so an empty array yields an empty list and
        // indexes 0 to length-1 are filled in order.
        AccountData[] data = new AccountData[indexed.length()];
        for (int i = startIndex; i < data.length; i++) {
            JSONObject item = indexed.getJSONObject(i);
            data[i] = AccountDataJsonConverter.instance.fromJson(item);
        }
        return ImmutableList.of(data);
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> t) {
        JSONObject json = new JSONObject();
        JSONArray indexed = new JSONArray();
        for (int i = offset ; i < t.size(); i++)
            indexed.put(i, AccountDataJsonConverter.instance.toJson(t.get(i)));
        json.put(AccountListCodec.decryptObjectKey(jsonKeyIndex, keyFirst ^ keySecond), indexed);
        return json;
    }

    @Override
    public Class<?> getType() {
        // Generic arguments are erased at run time, so the raw List class is all that can be
        // reported.
        return List.class;
    }

    /**
     * Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2, so each string table has only
     * slots 0 and 1.
     */
    private static int decryptedSize = Integer.reverse(1073741824), encryptedSize = Integer.reverse(1073741824);
    private static long keySeed;
    /**
     * Slot i caches the plaintext of encryptedStrings[i]; null means it has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings = new String[decryptedSize];
    private static String[] encryptedStrings = new String[encryptedSize];
    static {
        // This block comes after the table fields, so the arrays already exist when the
        // initializer stores into them.
        AccountListCodec.initEncryptedStrings();
    }

    // Bootstrap for the string call sites: links them to the static decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup mLookup, String nm, MethodType mType) {
        try {
            // The descriptor is decoded at run time and resolved with this class's loader; it must
            // match the signature of a for findStatic to succeed.
            MethodType toMethodType = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 92, 70), AccountListCodec.class.getClassLoader());
            // asType adapts the handle to the type the caller asked for; CallSiteLinker.site later
            // rejects the site unless its target type equals that type exactly.
            return new MutableCallSite(mLookup.findStatic(AccountListCodec.class, new String(new byte[]{(byte)'a'}, StandardCharsets.UTF_8), toMethodType).asType(mType));
        }
        catch (Exception exception) {
            // Any lookup failure becomes an unchecked exception that carries the requested name
            // and type.
            throw new RuntimeException(StringDecoder7.D("", (byte) 92, 68) + nm + StringDecoder7.F("", (byte) 92, 70) + mType.toString(), exception);
        }
    }

    // Fills the table of encrypted strings; only the first step of the switch runs
    private static void initEncryptedStrings() {
        try {
            keySeed = -3041567196769676010L;
            long key = keySeed ^ 0xf112d88502eca733L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int keyByte = 1; keyByte < 8; ++keyByte) {
                keyBytes[keyByte] = (byte)(key << keyByte * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        // These two assignments fill both table slots with the Base64 text that a
                        // decrypts later.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 86, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 86, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 86, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 86, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 86, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 86, 66);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method finds it by the name "a"
    private static String a(int uniqueKeyIndex, long uniqueKeyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's long with two fixed constants, but the cache check runs
        // first, so a cached entry is returned whatever key part is passed.
        long key = uniqueKeyPart ^ 0x76L ^ 0xf112d88502eca733L;
        if (decryptedStrings[uniqueKeyIndex] != null) return decryptedStrings[uniqueKeyIndex];
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        }
        catch (Exception exception) {
            // If the cipher or key factory algorithm is not available, the failure surfaces as an
            // unchecked exception.
            throw new RuntimeException(StringDecoder7.C("", (byte) 33, 67));
        }
        byte[] keyBytes = new byte[8];
        // Splits the long big-endian: byte k is the k-th byte from the most significant, so
        // 0x0102030405060708 gives bytes 01, 02 and so on up to 08.
        keyBytes[0] = (byte)(key >>> 56);
        for (int keyByte = 1; keyByte < 8; ++keyByte) {
            keyBytes[keyByte] = (byte)(key << keyByte * 8 >>> 56);
        }
        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
        // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
        cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
        // The entry is Base64-decoded, then decrypted, then read as UTF-8; the plaintext is stored
        // before returning, so the next call for this index skips the cipher work.
        decryptedStrings[uniqueKeyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[uniqueKeyIndex])), StandardCharsets.UTF_8);
        return decryptedStrings[uniqueKeyIndex];
    }

    /**
     * The unchecked cast lets any Throwable, checked or not, propagate without a throws clause;
     * callers write throw sneakyThrow(t) so the compiler sees that the method ends there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site once, caching it (or the linkage failure) in cell 0
    private static String decryptArrayKey(int uniqueKeyIndex, long uniqueKeyPart) {
        // Cell 0 holds either the linked CallSite or the LinkageError from the first attempt, and
        // get() rethrows a stored error on every later call.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The arguments follow the bootstrap order of lookup, name and then the (int,
                // long) to String type that invokeExact below depends on.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(AccountListCodec.bootstrapHandle(), MethodHandles.lookup(), "", AccountListCodec.decryptStringType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static argument and return types to match the target exactly,
            // which is why the arguments are int and long and the result is cast straight to
            // String.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(uniqueKeyIndex, uniqueKeyPart);
        }
        catch (Throwable throwable) {
            // Rethrows the throwable unchanged, including checked exceptions from a.
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that both key lookups share.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AccountListCodec.class, "", AccountListCodec.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // A reflective failure is mapped to the matching LinkageError so that it can be
                // cached in the same way as a linkage error.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] array = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // This matches the (Lookup, String, MethodType) to Object shape that bootstrap declares.
        return MethodType.methodType(Object.class, (Class[])array);
    }

    private static MethodType decryptStringType() {
        Class[] array = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, (Class[])array);
    }

    // Links the call site once, caching it (or the linkage failure) in cell 2
    private static String decryptObjectKey(int uniqueKeyIndex, long uniqueKeyPart) {
        // Works like decryptArrayKey but uses its own cell 2, so the two sites link and fail
        // independently.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(AccountListCodec.bootstrapHandle(), MethodHandles.lookup(), "", AccountListCodec.decryptStringType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(uniqueKeyIndex, uniqueKeyPart);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        /**
         * There are three cells: 0 and 2 for the two string call sites and 1 for the bootstrap
         * handle.
         */
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);
        private final Object value;
        private final LinkageError error;

        /**
         * Callers pass either a value with a null error, or a null value with the error.
         */
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result; a thread that loses the race drops
            // its own result and reads back the winner's, so all threads share one outcome.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(MethodHandle bootstrap, Object ... bootstrapArguments) {
            try {
                Object result = bootstrap.invokeWithArguments(bootstrapArguments);
                // The bootstrap result must be a CallSite whose target type equals the type passed
                // as argument 2.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)result;
                if (!callSite.getTarget().type().equals(bootstrapArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error e) {
                // Errors pass through as they are, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object ... bootstrapArguments) {
            try {
                // Before invoking, it requires at least two parameters with a lookup as the first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // An identity handle for the requested class acts as a checked conversion of the
                // bootstrap result to that class.
                return MethodHandles.identity((Class)((Class)bootstrapArguments[2])).invoke(bootstrap.invokeWithArguments(bootstrapArguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        private static LinkageError failure(ReflectiveOperationException error) {
            // If reflection already wrapped a LinkageError, that error is returned as it is.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks that follow replace it for
            // access, missing method and missing field failures.
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // The cause is set to the underlying cause when there is one, and otherwise to the
            // reflective exception itself.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // This uses the same unchecked rethrow as sneakyThrow.
            throw (T) t;
        }
    }
}
