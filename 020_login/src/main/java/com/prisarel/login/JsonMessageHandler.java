/*
 * Receives message bodies as a Consumer, drops any whose first and last characters differ from
 * fixed expected characters, parses the rest as a JSON object and routes it by an integer type
 * field; type 0 stores a named integer in SettingCache. Every JSON key and log message used here
 * is fetched at run time through one of six linkedString methods, each of which links a
 * MutableCallSite on first use and invokes its target with an index and a long key. The bootstrap
 * binds each site to a static method of this class found by name; a, the decrypt-and-cache method,
 * has the matching (int, long) shape. It decrypts an entry of encryptedStrings with a DES key
 * built from the long and keeps the result in decryptedStrings. The static block fills both
 * tables, so it must finish before any lookup; link results and link failures are stored once per
 * slot in CallSiteLinkCache.CELLS.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONException;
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor taking the final session field, so only code in
 * this package can create handlers.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class JsonMessageHandler implements Consumer {

    private final LoginPlugin session;

    /**
     * Raw Consumer, so the body arrives as Object; anything but a String fails the cast with
     * ClassCastException before any handling.
     */
    @Override
    public void accept(Object body) {
        handleMessage((String) body);
    }

    public void handleMessage(String body) {
        try {
            // A quick shape test before parsing: the character at index FIRST_CHAR and the one
            // SUFFIX_INDEX places from the end must equal the expected characters. An empty body
            // makes charAt throw StringIndexOutOfBoundsException, which the JSONException handler
            // below does not catch.
            if (body.charAt(FIRST_CHAR) != FIRST_CHAR_VALUE
                    || body.charAt(body.length() - SUFFIX_INDEX) != SUFFIX_CHAR) {
                // Rejected bodies are logged with a resolved message and dropped without being
                // parsed.
                Logger.log(linkedString4(LOG_INDEX, LOG_KEY), body);
                return;
            }

            JSONObject object = new JSONObject(body);
            // The long argument is the XOR of a key and a mask, both set in the static block; a
            // further mixes it before it becomes key material.
            int type = object.getInt(linkedString2(TYPE_INDEX, TYPE_KEY ^ TYPE_KEY_MASK));
            // The data object is read before dispatch, so a failure to read it is raised here even
            // when the type would be ignored.
            dispatchAction(type, object.getJSONObject(linkedString3(DATA_INDEX, DATA_KEY ^ DATA_KEY_MASK)));
        } catch (JSONException exception) {
            // Only JSONException is caught; ERROR_INDEX & ERROR_INDEX_MASK selects the message
            // index, and the body is logged with the exception.
            Logger.logError(linkedString5(ERROR_INDEX & ERROR_INDEX_MASK, ERROR_KEY), exception, body);
        }
    }

    private void dispatchAction(int action, JSONObject object) {
        // Only action 0 is handled; any other value falls through the switch and the message is
        // ignored without logging.
        switch (action) {
            case 0: {
                // Reads the setting name, then its int value, from the data object and stores the
                // pair in SettingCache.
                SettingCache.putValue(object.getString(linkedString0(NAME_INDEX, NAME_KEY ^ NAME_KEY_MASK)), object.getInt(linkedString1(VALUE_INDEX, VALUE_KEY ^ VALUE_KEY_MASK)));
                break;
            }
        }
    }

    private static final int FIRST_CHAR;
    private static final int FIRST_CHAR_VALUE;
    private static final int SUFFIX_INDEX;
    private static final int SUFFIX_CHAR;
    private static final int TYPE_INDEX;
    private static final long TYPE_KEY;
    private static final long TYPE_KEY_MASK;
    private static final int DATA_INDEX;
    private static final long DATA_KEY;
    private static final long DATA_KEY_MASK;
    private static final int LOG_INDEX;
    private static final long LOG_KEY;
    private static final int ERROR_INDEX;
    private static final int ERROR_INDEX_MASK;
    private static final long ERROR_KEY;
    private static final int NAME_INDEX;
    private static final long NAME_KEY;
    private static final long NAME_KEY_MASK;
    private static final int VALUE_INDEX;
    private static final long VALUE_KEY;
    private static final long VALUE_KEY_MASK;
    /**
     * STRING_COUNT sizes the decrypted cache and ENCRYPTED_COUNT the source table; an index passed
     * to a must be below both.
     */
    private static final int STRING_COUNT;
    private static final int ENCRYPTED_COUNT;
    /**
     * Lazily filled cache: a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long seed;

    static {
        // Integer.reverse mirrors the bit order of its argument, so each value here is the
        // bit-reversed form of the literal; Long.reverse does the same over 64 bits.
        FIRST_CHAR = Integer.reverse(0);
        FIRST_CHAR_VALUE = Integer.reverse(-570425344);
        // (x >>> n | x << -n) is a rotate right by n, and & ~0 keeps every bit. Java uses only the
        // low five bits of an int shift count, so ~31 + 1 = -31 pairs with 31; for example, 0b10
        // rotated right by 1 gives 0b01.
        SUFFIX_INDEX = (Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << ~31 + 1) & ~0;
        SUFFIX_CHAR = Integer.reverse(-1107296256);
        // Shift counts 226 and -226 reduce mod 32 to 2 and 30, so this is still a rotate right by
        // 2.
        TYPE_INDEX = (0 >>> 226 | 0 << -226) & ~0;
        TYPE_KEY = Long.reverse(-8247607080014439462L);
        TYPE_KEY_MASK = Long.reverse(1585267068834414592L);
        DATA_INDEX = Integer.reverse(Integer.MIN_VALUE);
        DATA_KEY = Long.reverse(-8247607080014439462L);
        DATA_KEY_MASK = Long.reverse(1585267068834414592L);
        LOG_INDEX = Integer.reverse(1073741824);
        LOG_KEY = Long.reverse(-7238800763483448358L);
        ERROR_INDEX = Integer.reverse(-1073741824);
        ERROR_INDEX_MASK = Integer.reverse(-1);
        ERROR_KEY = Long.reverse(-7238800763483448358L);
        NAME_INDEX = (536870912 >>> 91 | 536870912 << -91) & ~0;
        NAME_KEY = Long.reverse(-8247607080014439462L);
        NAME_KEY_MASK = Long.reverse(1585267068834414592L);
        // ~0 + 1 is 0, so this rotate by zero leaves the literal unchanged.
        VALUE_INDEX = (5 >>> 0 | 5 << ~0 + 1) & ~0;
        VALUE_KEY = Long.reverse(-8247607080014439462L);
        VALUE_KEY_MASK = Long.reverse(1585267068834414592L);
        STRING_COUNT = (6291456 >>> 212 | 6291456 << ~212 + 1) & ~0;
        ENCRYPTED_COUNT = Integer.reverse(1610612736);
        // Both arrays are allocated before loadEncryptedStrings runs, because it writes into
        // encryptedStrings.
        decryptedStrings = new String[STRING_COUNT];
        encryptedStrings = new String[ENCRYPTED_COUNT];
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            // The seed is stored in the static field before the key is derived from it.
            seed = 6618177295129072049L;
            long key = seed ^ 0xc60f3428b179447cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian: byte i comes from shifting left 8*i bits and then
            // right 56, so 0x0102030405060708 yields the bytes 01, 02, and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec builds the key from the eight bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1 only case 0 runs, filling slots 0 to 5 of encryptedStrings; the
            // other cases would overwrite them only on later passes.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 27, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure aborts class initialization; rethrow passes the original throwable on
            // without wrapping it.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; found by name from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before being split into DES key bytes, so
        // the argument is not used as the key directly.
        long derivedKey = key ^ 0x68L ^ 0xc60f3428b179447cL;
        // Decryption happens only while a slot is still null; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or factory becomes an unchecked exception, so it
                // need not be declared.
                throw new RuntimeException(StringDecoder7.D("", (byte) 22, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The source entry is Base64 text: it is decoded to bytes, decrypted, read as UTF-8
            // and then cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Called through bootstrapHandle and CallSiteLinkCache.site with a lookup, a name and the
     * wanted type; it finds a static method of this class using a descriptor produced at run time,
     * adapts it to that type with asType, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JsonMessageHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 112, 68),
                            JsonMessageHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // Lookup failures are wrapped with the requested name and type in the message, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 112, 66) + name
                    + StringDecoder7.C("", (byte) 112, 67) + type.toString(),
                    exception);
        }
    }

    /**
     * The unchecked cast to the erased type T throws the throwable unchanged, which lets checked
     * exceptions escape without a throws clause; callers write throw rethrow(x) so the compiler
     * sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one link result per slot of CELLS: slot 1 holds the bootstrap handle, and slots 0 and
     * 2 to 6 hold the call sites of linkedString0 to linkedString5. Each entry keeps either a
     * value or a LinkageError, so a failed link fails the same way on every later call.
     */
    private static final class CallSiteLinkCache {
        static final AtomicReferenceArray<CallSiteLinkCache> CELLS = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteLinkCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkCache keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first stored result wins; a thread that loses a
            // race reads back and uses the winner's entry.
            CELLS.compareAndSet(index, null, new CallSiteLinkCache(value, error));
            return CELLS.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown on every use instead of being retried.
                throw this.error;
            }
            return this.value;
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is; otherwise the reflective exception maps
            // to the matching linkage error, with IncompatibleClassChangeError as the default, and
            // the underlying cause is attached.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof java.lang.NoSuchMethodException) {
                wrapped = new java.lang.NoSuchMethodError(error.getMessage());
            }
            if (error instanceof java.lang.NoSuchFieldException) {
                wrapped = new java.lang.NoSuchFieldError(error.getMessage());
            }
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args hold the lookup, name and type in that order; the target's type must equal
                // args[2] exactly.
                Object call = bootstrap.invokeWithArguments(args);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) call).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; its result
                // then passes through identity for the class in args[2], which requires it to fit
                // that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }
    }

    // Resolves the string at the given index through a lazily linked, cached call site.
    private static String linkedString0(int call, long spawn) {
        // Slot 0 is read without locking; on a miss the site is linked and stored through keep,
        // which also records a LinkageError so that later calls fail fast.
        CallSiteLinkCache cache = CallSiteLinkCache.CELLS.get(0);
        if (cache == null) {
            try {
                cache = CallSiteLinkCache.keep(0, CallSiteLinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) to String shape that site checked against
            // linkedStringType.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(call, spawn);
        } catch (Throwable throwable) {
            // pass rethrows the target's exception unchanged, whether it is checked or not.
            throw CallSiteLinkCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by every linkedString method; a reflective
        // failure is converted by failure before it is stored.
        CallSiteLinkCache cache = CallSiteLinkCache.CELLS.get(1);
        if (cache == null) {
            try {
                cache = CallSiteLinkCache.keep(1,
                        MethodHandles.lookup().findStatic(JsonMessageHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteLinkCache.keep(1, null, CallSiteLinkCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteLinkCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, matching the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the shape every linked call site must have.
     */
    private static MethodType linkedStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as linkedString0, cached in slot 2.
     */
    private static String linkedString1(int call, long spawn) {
        CallSiteLinkCache cache = CallSiteLinkCache.CELLS.get(2);
        if (cache == null) {
            try {
                cache = CallSiteLinkCache.keep(2, CallSiteLinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(call, spawn);
        } catch (Throwable throwable) {
            throw CallSiteLinkCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkedString0, cached in slot 3.
     */
    private static String linkedString2(int call, long spawn) {
        CallSiteLinkCache cache = CallSiteLinkCache.CELLS.get(3);
        if (cache == null) {
            try {
                cache = CallSiteLinkCache.keep(3, CallSiteLinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(call, spawn);
        } catch (Throwable throwable) {
            throw CallSiteLinkCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkedString0, cached in slot 4.
     */
    private static String linkedString3(int call, long spawn) {
        CallSiteLinkCache cache = CallSiteLinkCache.CELLS.get(4);
        if (cache == null) {
            try {
                cache = CallSiteLinkCache.keep(4, CallSiteLinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(call, spawn);
        } catch (Throwable throwable) {
            throw CallSiteLinkCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkedString0, cached in slot 5.
     */
    private static String linkedString4(int call, long spawn) {
        CallSiteLinkCache cache = CallSiteLinkCache.CELLS.get(5);
        if (cache == null) {
            try {
                cache = CallSiteLinkCache.keep(5, CallSiteLinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(call, spawn);
        } catch (Throwable throwable) {
            throw CallSiteLinkCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkedString0, cached in slot 6.
     */
    private static String linkedString5(int call, long spawn) {
        CallSiteLinkCache cache = CallSiteLinkCache.CELLS.get(6);
        if (cache == null) {
            try {
                cache = CallSiteLinkCache.keep(6, CallSiteLinkCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(call, spawn);
        } catch (Throwable throwable) {
            throw CallSiteLinkCache.pass(throwable);
        }
    }
}
