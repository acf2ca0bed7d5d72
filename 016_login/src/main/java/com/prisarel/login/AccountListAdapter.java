/*
 * Converts a list of account records to and from a JSON object that holds them in a single array,
 * handing each element to AccountDataConverter.INSTANCE. The array key is not written inline:
 * fromJson and toJson get it from readArrayKey and writeArrayKey. On first use those link a
 * CallSite, keep the link or its LinkageError in CallSiteLinkage.cells, and then invoke its
 * target. The target wraps method a, which decrypts an entry of encrypted with a DES cipher and
 * caches the text in decrypted. The static initializer fills encrypted before INSTANCE exists, so
 * any conversion finds its data ready.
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

public class AccountListAdapter implements JsonAdapter<List<AccountData>> {

    /**
     * Assigned in the static initializer only after initStrings has filled the encrypted table.
     */
    public static AccountListAdapter INSTANCE;

    @Override
    public Class<?> getType() {
        // Generic arguments are erased at runtime, so only the raw List class can be reported.
        return List.class;
    }

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject json) {
        // The key index passed here is 1, while toJson passes 0, so reading and writing look up
        // different slots of encrypted.
        JSONArray array = json.getJSONArray(readArrayKey(readKeyIndex, readKeyPart ^ readKeyMask));
        // The result is sized from the JSON array, so an empty array gives an empty list and each
        // element maps to one slot.
        AccountData[] dataArray = new AccountData[array.length()];
        for (int i = 0; i < dataArray.length; i++) {
            dataArray[i] = AccountDataConverter.INSTANCE.fromJson(array.getJSONObject(i));
        }
        return ReadOnlyList.join(dataArray);
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> accountDataList) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < accountDataList.size(); i++) {
            // Elements are put at their list position, so the JSON array keeps the order of the
            // list.
            array.put(i, AccountDataConverter.INSTANCE.toJson(accountDataList.get(i)));
        }
        // writeKeyPart and writeKeyMask hold the same constants as the read pair, so the XOR
        // passed here equals the one in fromJson and only the index differs.
        jsonObject.put(writeArrayKey(writeKeyIndex, writeKeyPart ^ writeKeyMask), array);
        return jsonObject;
    }

    /**
     * One cache slot per entry of encrypted, indexed by the first argument of a; a slot stays null
     * until that entry is first requested.
     */
    private static String[] decrypted = new String[2];

    /**
     * Field initializers run in textual order, so both arrays exist before the static block below
     * calls initStrings.
     */
    private static String[] encrypted = new String[2];

    static {
        // Must run before INSTANCE is built, since conversion reads encrypted through method a.
        initStrings();
        INSTANCE = new AccountListAdapter();
    }

    private static long keySeed;

    private static void initStrings() {
        try {
            long i = -3696574773979969141L;
            keySeed = i;
            // The same constant is XORed again in method a, so both places derive their key bytes
            // from a long that has passed through this mask.
            long key = keySeed ^ 0x686f8820a9a3d67bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian into 8 bytes: for k = 1 the shift left by 8 drops the top
            // byte and the unsigned shift right by 56 keeps what was bits 55 to 48.
            keyBytes[0] = ((byte) (int) (key >>> 56));
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = ((byte) (int) (key << k * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int j;
            for (j = 0; j < 1; j++) {
                switch (j) {
                    case 0:
                        // Fills both slots of encrypted, so indices 0 and 1 are valid in method a.
                        encrypted[0] = StringDecoder7.F("", (byte) 60, 70);
                        encrypted[1] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 60, 70);
                        encrypted[1] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("", (byte) 60, 70);
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave the initializer without being declared; the
            // JVM then reports it as a failed class initialization.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int i, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs turn the call site argument into the long whose bytes become the DES key.
        key ^= 109;
        key ^= 0x686f8820a9a3d67bL;
        // Each slot is decrypted once; later calls return the cached string without touching the
        // cipher.
        if (decrypted[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception, so
                // callers see no checked exception from this step.
                throw new RuntimeException(StringDecoder7.E("", (byte) 29, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (int) (key >>> 56));
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = ((byte) (int) (key << j * 8 >>> 56));
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted, then read as UTF-8.
            decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decrypted[i];
    }

    private static int readKeyIndex = 1;

    private static int writeKeyIndex = 0;

    private static long readKeyPart = Long.reverse(-3346030555110781645L);

    private static long readKeyMask = Long.reverse(-5332261958806667264L);

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor and wraps it in a
            // MutableCallSite. asType adapts it to the requested type, which the callers pass as
            // (int, long) returning String.
            return new MutableCallSite(lookup.findStatic(AccountListAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 7, 67), AccountListAdapter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.D("", (byte) 7, 68) + name + StringDecoder7.E("", (byte) 7, 69) + type.toString(), e);
        }
    }

    /**
     * Holds one lazily resolved link per cell: cell 0 is the read call site, cell 1 the linking
     * handle and cell 2 the write call site.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result when threads race; reading the cell back
            // returns that winner to every caller.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on every call, so a link that failed once keeps
                // failing the same way.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                // The arguments are lookup, name and expected type; the result must be a CallSite
                // whose target type equals that expected type.
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable becomes a
                // BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // Requires a handle taking at least two parameters with a Lookup first, then casts
                // its result to the class given as the third argument.
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(handle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is; otherwise a matching error
         * is built, with later checks overriding earlier ones, so NoSuchMethodException gives
         * NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked cast is erased, so any throwable, checked or not, leaves without being
            // declared.
            throw (T) throwable;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static long writeKeyPart = Long.reverse(-3346030555110781645L);

    private static long writeKeyMask = Long.reverse(-5332261958806667264L);

    // Resolves the key of the JSON array read in fromJson through a lazily linked call site.
    private static String readArrayKey(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The cell is checked before linking, so each later call skips linking.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) returning String, which the
            // asType in bootstrap gives.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // Looks up a static method of this class with the bootstrap signature from
                // bootstrapType.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountListAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        // The signature is (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        // Matches the parameters of a and the two arguments passed by fromJson and toJson.
        return MethodType.methodType(String.class, params);
    }

    // Resolves the key of the JSON array written in toJson through a lazily linked call site.
    private static String writeArrayKey(int index, long key) {
        // Uses its own cell, so the write site is linked apart from the read site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
