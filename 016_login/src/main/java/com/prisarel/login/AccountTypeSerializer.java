/*
 * Converts an AccountType to and from a JSONObject by storing the enum under a key string that is
 * produced at runtime rather than written as a literal. The static initializer sizes the string
 * tables, fills the encrypted entries through initStrings, and only then creates INSTANCE, so the
 * tables exist before any adapter call. Both toJson and fromJson get their key from nameSite or
 * keySite. These link a MutableCallSite once through bootstrap to the static method a and cache
 * the result in CallSiteLinkage cells. Method a decrypts a table entry on first use and keeps the
 * plaintext in decryptedStrings.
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

public class AccountTypeSerializer implements JsonAdapter<AccountType> {
    /**
     * The int and long statics below are passed in pairs to nameSite and keySite; the long half
     * becomes the decryption key inside a.
     */
    private static long keyPartA;
    private static int enumKeyHigh = Integer.reverse(0);
    private static long keyPartB;
    private static int ensureFlagA;
    /**
     * Base64 ciphertext per index, filled by initStrings and read by a.
     */
    private static String[] encryptedStrings;
    private static int stringTableSize;
    private static long enumNameHash = Long.reverse(1319916512399639827L);
    private static int enumKeyLow = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Plaintext cache parallel to encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Shared stateless adapter, assigned last in the static block.
     */
    public static final AccountTypeSerializer INSTANCE;
    /**
     * Holds the raw key value set by initStrings.
     */
    private static long encryptedKey;

    static {
        AccountTypeSerializer.keyPartA = Long.reverse(166995007792792851L);
        AccountTypeSerializer.keyPartB = Long.reverse(1152921504606846976L);
        AccountTypeSerializer.ensureFlagA = Integer.reverse(1073741824);
        AccountTypeSerializer.stringTableSize = Integer.reverse(1073741824);
        // Both tables are sized from the same reversed constant, so any index valid in one is
        // valid in the other.
        AccountTypeSerializer.decryptedStrings = new String[AccountTypeSerializer.ensureFlagA];
        AccountTypeSerializer.encryptedStrings = new String[AccountTypeSerializer.stringTableSize];
        initStrings();
        INSTANCE = new AccountTypeSerializer();
    }

    /**
     * Reports the class this adapter handles.
     */
    @Override
    public Class<?> getType() {
        return AccountType.class;
    }

    // Lazily decrypts an entry of the string table; resolved by name ("a") from the bootstrap method
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the working key by XORing the caller's long with two constants.
        final long n3 = n2 ^ 0x8L ^ 0xB4F3D4A6DCF693F0L;
        // Decryption runs only when the slot is empty; later calls return the cached string.
        if (AccountTypeSerializer.decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69));
            }
            final byte[] array = new byte[8];
            // Packs the 64-bit key big-endian: for 0x0102030405060708 the bytes come out as 01,
            // 02, …, 08.
            array[0] = (byte)(n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then unsigned-right by 56 isolates byte i, counting
                // from the most significant.
                array[i] = (byte)(n3 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8 before
            // caching.
            AccountTypeSerializer.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(AccountTypeSerializer.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return AccountTypeSerializer.decryptedStrings[n];
    }

    @Override
    public JSONObject toJson(@Nonnull final AccountType accountType) {
        final JSONObject jsonObject = new JSONObject();
        // The key name comes from call site 0; the enum value itself is passed to put unchanged.
        jsonObject.put(nameSite(AccountTypeSerializer.enumKeyHigh, AccountTypeSerializer.enumNameHash), accountType);
        return jsonObject;
    }

    // Links the string call sites to the static decryption method
    private static Object bootstrap(final MethodHandles.Lookup caller, final String methodName, final MethodType type) {
        try {
            // Resolves the static target named by the single-byte array and adapts it with asType
            // to the requested type, so that CallSiteLinkage.site's type check passes.
            return new MutableCallSite(caller.findStatic(AccountTypeSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 78, 70), AccountTypeSerializer.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // A lookup failure is rethrown with the requested name and type in the message,
            // keeping the original cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 78, 67) + methodName + StringDecoder7.A("", (byte) 78, 65) + type.toString(), ex);
        }
    }

    @Override
    public AccountType fromJson(@Nonnull final JSONObject jsonObject) {
        // Call site 2 supplies the key, and its long argument is the XOR of the two key parts;
        // getEnum maps the stored value back to an AccountType.
        return (AccountType) jsonObject.getEnum(AccountType.class, keySite(AccountTypeSerializer.enumKeyLow, AccountTypeSerializer.keyPartA ^ AccountTypeSerializer.keyPartB));
    }

    // Fills the encrypted string table
    private static void initStrings() {
        try {
            // The same long is stored in encryptedKey and then XORed into the working key.
            final long n = -3989341113523467712L;
            AccountTypeSerializer.encryptedKey = n;
            final long n2 = n ^ 0xB4F3D4A6DCF693F0L;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n2 << i * 8 >>> 56);
            }
            // Same key packing and decrypt setup as in a.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int j = 0, p = 1; j < p; ++j) {
                switch (j) {
                    case 0: {
                        // Entries 0 and 1 receive the strings that a later decrypts.
                        AccountTypeSerializer.encryptedStrings[0] = StringDecoder7.C("", (byte) 18, 67);
                        AccountTypeSerializer.encryptedStrings[1] = StringDecoder7.E("", (byte) 18, 69);
                        break;
                    }
                    case 1: {
                        AccountTypeSerializer.encryptedStrings[0] = StringDecoder7.F("", (byte) 18, 70);
                        AccountTypeSerializer.encryptedStrings[1] = StringDecoder7.C("", (byte) 18, 67);
                        break;
                    }
                    case 2: {
                        AccountTypeSerializer.encryptedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        break;
                    }
                    case 4: {
                        AccountTypeSerializer.encryptedStrings[0] = StringDecoder7.C("", (byte) 18, 67);
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            // Any failure, checked or not, escapes unwrapped and aborts class initialization.
            throw sneakyThrow(t);
        }
    }

    /**
     * Erasure turns the cast into a no-op, so t is rethrown as-is without being declared; the
     * return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Cell 0 caches either the linked call site or the LinkageError from linking, so a failed link
     * is rethrown on every later call instead of being retried.
     */
    private static String nameSite(final int n, final long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which stringSiteType guarantees.
            return (String)((CallSite)site.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up a static method of bootstrapType in this class once and caches the handle or the
     * failure in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage bootstrap = CallSiteLinkage.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountTypeSerializer.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError so callers only
                // need to handle one error type.
                bootstrap = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError error) {
                bootstrap = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)bootstrap.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature: lookup, name and type in, call site returned as Object.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        // Same parameter types as a, so the adapted target lines up with the arguments nameSite
        // and keySite pass.
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Mirrors nameSite but uses cell 2, so the two sites link and fail independently.
     */
    private static String keySite(final int n, final long n2) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * A write-once cell holding either a linked value or the error from linking it.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet stores only into an empty cell; when threads race, all of them read
            // back and use the first stored result.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A stored linkage failure is rethrown each time the cell is read.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // array is (lookup, name, type); the result must be a CallSite whose target type
                // equals the requested type at array[2].
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final MethodType type = ((CallSite)invokeWithArguments).getTarget().type();
                if (!type.equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors propagate unchanged; any other throwable is wrapped as
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Requires at least two parameters with a Lookup first, then runs the handle and
                // passes its result through identity on the class at array[2].
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // An existing LinkageError cause is returned directly rather than wrapped again.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by the more specific error for
            // access, method or field failures.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Same unchecked rethrow as sneakyThrow.
            throw (T)t;
        }

        static {
            // Three slots: 0 for nameSite, 1 for the bootstrap handle, 2 for keySite.
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
