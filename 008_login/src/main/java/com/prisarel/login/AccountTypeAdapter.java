/*
 * Converts an AccountType to and from a JSONObject, under a key whose text is held encrypted and
 * decrypted on demand. toJson and fromJson get their keys from resolveTypeKey and resolveEnumKey.
 * Each of these links a MutableCallSite once, built by the bootstrap method, whose target is the
 * static decryptor a. That decryptor Base64-decodes an entry of encodedStrings, decrypts it with a
 * DESKeySpec-keyed cipher and caches the text in s. Every linkage result, failures included, is
 * kept in the shared CallSiteLinkage.cells array.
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

public class AccountTypeAdapter implements JsonAdapter<AccountType> {

    /**
     * Shared adapter, built last in the static block so that every table it reads already exists.
     */
    public static final AccountTypeAdapter instance;
    private static long keyMaskLow;
    private static long keyMaskHigh;
    private static long encryptedKeyBase;
    /**
     * Evaluates to 0, since 0 shifted either way stays 0 and & ~0 keeps every bit, so toJson reads
     * slot 0.
     */
    private static int typeKeyIndex = (0 >>> 131 | 0 << -131) & ~0;
    private static int cacheSize;
    private static int encodedCount;
    /**
     * Decrypted strings, filled lazily by a and indexed the same way as encodedStrings.
     */
    private static String[] s;
    private static long enumKeyMask;
    private static int enumKeyIndex;
    private static String[] encodedStrings;

    static {
        // keyMaskLow and keyMaskHigh are only used XORed together, as the key argument for slot 0.
        keyMaskLow = Long.reverse(7404292684905868446L);
        keyMaskHigh = Long.reverse(5476377146882523136L);
        enumKeyIndex = Integer.reverse(Integer.MIN_VALUE); // 1
        enumKeyMask = Long.reverse(3080837042630192286L);
        // 32768 >>> 14 is 2, and 32768 << -14 shifts left by 18, pushing the single set bit past
        // bit 31 to give 0, so cacheSize is 2.
        cacheSize = (32768 >>> 14 | 32768 << -14) & ~0;
        // Integer.reverse of 2^30 is 2, so both tables hold two entries: slot 0 for the type key
        // and slot 1 for the enum key.
        encodedCount = Integer.reverse(1073741824);
        s = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Both arrays must exist before initEncodedStrings writes into them.
        initEncodedStrings();
        instance = new AccountTypeAdapter();
    }

    // Fills the table of encoded strings that the decrypt method reads from
    private static void initEncodedStrings() {
        try {
            encryptedKeyBase = 8734286200563204966L;
            long keys = encryptedKeyBase ^ 0x146e105a97ede820L;
            Cipher byteCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The long is split big-endian into eight key bytes, so 0x0102030405060708 gives the
            // bytes 01 through 08.
            byte[] key = new byte[8];
            key[0] = (byte) (keys >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (keys << i*8 >>> 56);
            }
            byteCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 57, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 57, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull AccountType type) {
        JSONObject jsonObject = new JSONObject();
        // Stores the enum object itself under the key decrypted from slot 0.
        jsonObject.put(resolveTypeKey(typeKeyIndex, keyMaskLow ^ keyMaskHigh), type);
        return jsonObject;
    }

    @Override
    public AccountType fromJson(@Nonnull JSONObject jsonObject) {
        // Reads the enum back under the key decrypted from slot 1.
        return jsonObject.getEnum(AccountType.class, resolveEnumKey(enumKeyIndex, enumKeyMask));
    }

    @Override
    public Class<?> getType() {
        return AccountType.class;
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from the bootstrap method
    private static String a(int index, long keys) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming value is XORed with two constants before its eight bytes become the DES
        // key, so callers pass a masked form.
        keys ^= 0x32l;
        keys ^= 0x146e105a97ede820L;

        // Decryption happens only on the first request for an index, and the index must be 0 or 1
        // because both arrays have length 2.
        if (s[index] == null) {
            Cipher byteCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                byteCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 63, 65));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (keys >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (keys << i*8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            byteCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // A wrong key or damaged data surfaces as one of the declared checked exceptions, and
            // s[index] then stays null.
            s[index] = new String(byteCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return s[index];
    }

    /**
     * Its parameter list matches bootstrapType, which is how bootstrapHandle finds it. asType
     * adapts the found static method to the requested call-site type, and a lookup failure becomes
     * a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(AccountTypeAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 124, 67),
                                    AccountTypeAdapter.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67) + name + StringDecoder7.B("", (byte) 124, 66) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones too, escapes undeclared. The
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Resolves slot 0 through a call site that is linked once and then reused.
     */
    private static String resolveTypeKey(int arg0, long arg1) {
        CallSiteLinkage callSiteLinkage;
        callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // The bootstrap handle receives a lookup of this class, a name, and the
                // (int,long)String type from decryptType.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError e) {
                // Storing the LinkageError makes each later call rethrow it instead of trying to
                // link again.
                callSiteLinkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exactly (int,long)String. The primitive arguments and the String
            // cast supply that, and site has already checked the target type.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget()
                    .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle to bootstrap that both resolvers share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage;
        callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountTypeAdapter.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into a LinkageError by failure, so a cell only
                // ever stores that error type.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsString = new Class<?>[3];
        clsString[0] = MethodHandles.Lookup.class;
        clsString[1] = String.class;
        clsString[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsString);
    }

    private static MethodType decryptType() {
        Class<?>[] clsInt = new Class<?>[2];
        clsInt[0] = int.class;
        clsInt[1] = long.class;
        return MethodType.methodType(String.class, clsInt);
    }

    /**
     * Same as resolveTypeKey but uses cell 2, so each key has its own call site.
     */
    private static String resolveEnumKey(int arg0, long arg1) {
        CallSiteLinkage callSiteLinkage;
        callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget()
                    .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot 0 is the type-key call site, slot 1 the bootstrap handle, and slot 2 the enum-key
         * call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage candidate = new CallSiteLinkage(value, error);
            // The first writer wins. Returning the cell's current content lets threads that lost a
            // race use the winner's result.
            cells.compareAndSet(index, null, candidate);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A mismatch throws WrongMethodTypeException,
                // which the catch below wraps in BootstrapMethodError.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() >= 2 &&
                        boot.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError with
         * the same message and the exception as its cause. A cause that is already a LinkageError
         * is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
         * Same erased-cast rethrow as the outer class's rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
