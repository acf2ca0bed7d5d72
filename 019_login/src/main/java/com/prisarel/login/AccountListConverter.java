/*
 * Converts a list of AccountData to and from a JSON object that holds one array under a single
 * key, with each element handled by AccountDataSerializer. The key name is not stored as plain
 * text: toJson asks for string slot 0 and fromJson for slot 1, and each request goes through a
 * lazily created call site whose target decrypts and caches an entry of encryptedStrings. The
 * first static block must fill the string tables before INSTANCE exists, and call sites are cached
 * once per slot in CallSiteCell.cells so that later calls skip linking.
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

public class AccountListConverter
implements JsonConverter<List<AccountData>> {
    /**
     * Base64 ciphertexts filled by initEncryptedStrings; decryptedStrings has the same length and
     * keeps a null entry until that index is first decrypted.
     */
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static int startIndex;
    private static int keyIndex;
    private static long desKeyBits;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    /**
     * Created as the last step of the first static block, after both string tables are ready.
     */
    public static AccountListConverter INSTANCE;
    private static int fieldKeyIndex;
    private static long keySeed;
    private static long fieldKeySeed;
    private static int zeroIndex;

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> value) {
        JSONObject result = new JSONObject();
        JSONArray list = new JSONArray();
        for (int i = zeroIndex; i < value.size(); ++i) {
            list.put(i, AccountDataSerializer.INSTANCE.toJson(value.get(i)));
        }
        // The key name comes from call site slot 0 with index 0 (keyIndex) and the shared seed, so
        // serialised output and fromJson's lookup must resolve to matching names.
        result.put(linkDecryptKey(keyIndex, keySeed), list);
        return result;
    }

    @Override
    public Class<?> getType() {
        // Returns the raw List class because erased generics give List<AccountData> no class
        // literal of its own.
        return List.class;
    }

    // Bootstrap for the string call sites; binds them to the decrypting method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the decrypting static method with the descriptor given by the decoded string,
            // then adapts it with asType to the requested call-site type, here (int, long) to
            // String from decryptType.
            return new MutableCallSite(lookup.findStatic(AccountListConverter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u051d\u053f\u0541\u0521\u0545\u0564\u055c\u0572\u055e\u052d\u056b\u0561\u056f\u0569\u0532\u0557\u0579\u0578\u0570\u0576\u0570\u0545",
                    (byte) 57, 69), AccountListConverter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message names
            // the call site and its type.
            throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0814\u0836\u081c\u0829\u081b\u081f\u0831\u083f\u081c\u083e\u04b5",
                    (byte) 57, 67) + name + StringDecoder7.D("\u049a", (byte) 57, 68)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with two constants; initEncryptedStrings XORs desKeyBits with
        // the same large constant, so the cipher key depends on the seed passed in by each link
        // method.
        long key = seed ^ 0x4aL ^ 0x20ae32b66e0b8e5eL;
        // The cache check means each index is decrypted at most once per successful call; later
        // calls return the stored String.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (36 + 33), (byte) (39 + 44),
                        47, (byte) (38 + 29), (byte) (61 + 5), (byte) (62 + 5), 47, (byte) (8 + 72), (byte) (25 + 50),
                        (byte) (2 + 65), (byte) (51 + 32), (byte) (3 + 50), (byte) (3 + 77), (byte) (56 + 41),
                        (byte) (87 + 13), (byte) (33 + 67), (byte) (84 + 21), (byte) (56 + 54), (byte) (16 + 87)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (43 + 26), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04cc\u04d9\u04d8\u049b\u04db\u04d7\u04d2\u04db\u04e6\u04d5\u04a2\u04e0\u04e4\u04dd\u04e0\u04e6\u04a8\u081d\u083f\u0825\u0832\u0824\u0828\u083a\u0848\u0825\u0847",
                        (byte) 60, 68));
            }
            // Splits the 64-bit key into eight bytes, most significant first; for i = 2, shifting
            // left by 16 and then right by 56 leaves the third-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and the key bytes are
            // wrapped in a DESKeySpec.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject obj) {
        // Reads the array under the name from call site slot 2, which decrypts index fieldKeyIndex
        // (1).
        JSONArray list = obj.getJSONArray(linkDecryptField(fieldKeyIndex, fieldKeySeed));
        // The result array is sized from the JSON array, so an empty array yields a zero-length
        // input to AccountListFactory.of.
        AccountData[] value = new AccountData[list.length()];
        for (int i = startIndex; i < value.length; ++i) {
            // Each element must be a JSON object; startIndex is 0, so no element is skipped.
            value[i] = AccountDataSerializer.INSTANCE.fromJson(list.getJSONObject(i));
        }
        return AccountListFactory.of(value);
    }

    static {
        // Integer.reverse(0) is 0, and both seeds reverse the same long, so slots 0 and 1 decrypt
        // with the same key.
        keyIndex = Integer.reverse(0);
        keySeed = Long.reverse(5828334999773918740L);
        // The pattern x >>> n | x << -n rotates right: 249 mod 32 is 25, so 2^25 rotated right by
        // 25 gives 1.
        fieldKeyIndex = 33554432 >>> 249 | 33554432 << -249;
        fieldKeySeed = Long.reverse(5828334999773918740L);
        startIndex = Integer.reverse(0);
        // Rotating 1024 right by 137 mod 32 = 9 gives 2; rotating 256 right by 199 mod 32 = 7 also
        // gives 2, and the final & ~0 keeps it. Both tables therefore hold two entries.
        decryptedCount = 1024 >>> 137 | 1024 << -137;
        encryptedCount = (256 >>> 199 | 256 << ~199 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before INSTANCE is built and before any call site decrypts, because a() reads
        // encryptedStrings directly.
        initEncryptedStrings();
        INSTANCE = new AccountListConverter();
    }

    private static void initEncryptedStrings() {
        try {
            // Decrypts with the same cipher and key-factory setup as a(), but builds its key from
            // desKeyBits instead of a caller's seed.
            desKeyBits = 2912704943215757120L;
            long key = desKeyBits ^ 0x20ae32b66e0b8e5eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), 69, (byte) (41 + 42),
                    (byte) (3 + 44), (byte) (40 + 27), (byte) (32 + 34), (byte) (59 + 8), (byte) (10 + 37),
                    (byte) (21 + 59), 75, (byte) (7 + 60), (byte) (46 + 37), (byte) (32 + 21), (byte) (10 + 70),
                    (byte) (95 + 2), (byte) (54 + 46), (byte) (55 + 45), (byte) (92 + 13), (byte) (13 + 97),
                    (byte) (100 + 3)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (9 + 60), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Fills both table slots from identical decoder arguments.
                        encryptedStrings[0] = StringDecoder7.C("\u04f2\u04bd\u04e2\u04ed\u04cd\u04ce\u04f9\u04c3\u0501\u04e7\u04f2\u04e4\u04f9\u04e4\u04c0\u04f7\u04fd\u04fc\u0512\u04eb\u04e4\u04ed\u04da\u04db",
                                (byte) 70, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u04f2\u04bd\u04e2\u04ed\u04cd\u04ce\u04f9\u04c3\u0501\u04e7\u04f2\u04e4\u04f9\u04e4\u04c0\u04f7\u04fd\u04fc\u0512\u04eb\u04e4\u04ed\u04da\u04db",
                                (byte) 70, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04f2\u04bd\u04e2\u04ed\u04cd\u04ce\u04f9\u04c3\u0501\u04e7\u04ea\u04c3\u04cc\u04cd\u04ce\u04de\u04ef\u0507\u0501\u0503\u0503\u04ed\u04da\u04db",
                                (byte) 70, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u0176\u0141\u0166\u0171\u0151\u0152\u017d\u0147\u0185\u016b\u016f\u0146\u0149\u014e\u018b\u016d\u0160\u0172\u0175\u0192\u018a\u0171\u015e\u015f",
                                (byte) 70, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u055b\u0557\u056b\u056b\u0536\u0578\u0581\u054d\u056c\u0579\u053c\u054a",
                                (byte) 70, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04c9\u04cc\u04ed\u04d4\u04fd\u04fc\u04fa\u04be\u04c7\u04e4\u04e1\u04c1\u04d5\u04cd\u04d6\u04ed\u04e4\u04cd\u0512\u04fc\u0513\u04dd\u04da\u04db",
                                (byte) 70, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows the original Throwable without wrapping it, so class initialisation fails
            // with the real cause.
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to the inferred T lets a checked exception leave a method that does not
     * declare it; the declared return type only allows call sites to write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static MethodHandle linkHandle() {
        // Slot 1 holds the handle to the bootstrap c with the signature from handleType, looked up
        // on the first call only.
        CallSiteCell bootDelegate = CallSiteCell.cells.get(1);
        if ((CallSiteCell)bootDelegate == null) {
            try {
                bootDelegate = CallSiteCell.store(1, MethodHandles.lookup().findStatic(AccountListConverter.class, "c", handleType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // A failed lookup is stored as a LinkageError, so every later call rethrows the
                // same error from get() instead of retrying.
                bootDelegate = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(ex));
            }
            catch (LinkageError ex2) {
                bootDelegate = CallSiteCell.store(1, null, ex2);
            }
        }
        return (MethodHandle)((CallSiteCell)bootDelegate).get();
    }

    static {
        zeroIndex = Integer.reverse(0);
    }

    private static String linkDecryptKey(int cipherIndex, long cipherSeed) {
        // Slot 0 caches the call site that toJson uses.
        CallSiteCell call = CallSiteCell.cells.get(0);
        if(call == null) {
            try {
                // The name argument is passed to c but used only in its error message; the
                // requested type is (int, long) to String.
                call = CallSiteCell.store(0, CallSiteCell.bootstrapSite(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                call = CallSiteCell.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) to String; the cast and the primitive
            // arguments match decryptType, and bootstrapSite has already checked the target type.
            return (String)((CallSite)call.get()).getTarget().invokeExact(cipherIndex, cipherSeed);
        } catch (Throwable th) {
            // Lets checked exceptions from decryption propagate unchanged.
            throw CallSiteCell.rethrowUnchecked(th);
        }
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, (Class<?>[])new Class[] {Integer.TYPE, Long.TYPE});
    }

    private static String linkDecryptField(int cipherIndex, long cipherSeed) {
        // Slot 2 holds a separate call site with the same type for fromJson, so the two methods
        // link independently.
        CallSiteCell call = CallSiteCell.cells.get(2);
        if(call == null) {
            try {
                call = CallSiteCell.store(2, CallSiteCell.bootstrapSite(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                call = CallSiteCell.store(2, null, e);
            }
        }
        try {
            return (String)((CallSite)call.get()).getTarget().invokeExact(cipherIndex, cipherSeed);
        } catch (Throwable th) {
            throw CallSiteCell.rethrowUnchecked(th);
        }
    }

    private static MethodType handleType() {
        // Matches c's parameters (Lookup, String, MethodType) and Object return, as findStatic
        // requires.
        return MethodType.methodType(Object.class, (Class<?>[])new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * An immutable cell holding either a linked value or the LinkageError raised while linking it;
     * get() returns the value or throws the error.
     */
    private static final class CallSiteCell {
        final Object value;
        final LinkageError error;
        /**
         * Three slots: 0 is the toJson call site, 1 is the bootstrap handle, 2 is the fromJson
         * call site.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell store(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored cell when threads race, and every caller then
            // uses that winner.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bootstrapSite(MethodHandle delegateBootstrap, Object ... args) {
            try {
                // Invokes the bootstrap with (lookup, name, type), then requires a CallSite whose
                // target type equals args[2]; a non-CallSite result or a type mismatch is reported
                // as a BootstrapMethodError.
                Object obj = delegateBootstrap.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)obj).getTarget().type().equals(args[2])) {
                    return obj;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object bootstrapConstant(MethodHandle delegateBootstrap, Object ... args) {
            try {
                if(delegateBootstrap.type().parameterCount() < 2 || delegateBootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle adapted = MethodHandles.identity((Class<?>)args[2]);
                return adapted.invoke(delegateBootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the reflective exception type
            // decides the error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError by default.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if(e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if(e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause chain points at the original exception, or at its own cause if it has one.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
            throw (T) e;
        }
    }
}
