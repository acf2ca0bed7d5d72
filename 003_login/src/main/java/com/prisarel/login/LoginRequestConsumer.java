/*
 * Handles text messages for a login flow. A message that starts and ends with configured
 * characters is parsed as JSON, and its command id and nested data object are read. Command 0
 * passes a text field and a number field of that object to StringCache.decrypt, while rejected and
 * unparsable messages are logged. Every JSON key and log format comes from an encrypted string
 * table: the static initializer fills it, and lookups run through lazily linked call sites that
 * reach method a. Method a derives an 8-byte DES key from a long, decrypts the Base64 entry, and
 * caches the plain text by index.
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
 * Lombok generates a package-private constructor whose single parameter is the final field owner.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class LoginRequestConsumer implements Consumer<String> {
    /**
     * Character compared with the message's first character in handleMessage; closeBrace plays the
     * same role for the last character.
     */
    private static int openBrace;
    private static int textKeyIndex;
    private static long numberKeySeed;
    private static long keySeed;
    private static int errorArgCount;
    private static long invalidFormatSeed;
    private static int dataKeyIndex;
    /**
     * Subtracted from the message length to index the character checked against closeBrace.
     */
    private static int lastCharOffset;
    private static int commandIdMask;
    /**
     * Set once by the generated constructor; not read in the methods here.
     */
    private final ConsumerOwner owner;
    private static long commandIdSeed;
    private static long textKeySeed;
    private static int numberKeyIndex;
    private static int invalidArgCount;
    private static long errorFormatSeed;
    private static int commandIdIndex;
    private static int closeBrace;
    /**
     * Base64 ciphertexts indexed by the int passed to a; filled by loadEncryptedStrings during
     * class initialization.
     */
    private static String[] encryptedStrings;
    private static int invalidFormatIndex;
    private static int firstCharIndex = Integer.reverse(0);
    /**
     * Per-index cache of decrypted text written by a; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int encryptedCount;
    private static long invalidFormatMask;
    private static int errorFormatIndex;
    private static long dataKeySeed;
    private static int errorArgSlot;
    private static int invalidArgSlot;
    private static int decryptedCount;
    private static int numberKeyMask;
    private static long textKeyMask;

    static {
        // The pattern x >>> n | x << -n rotates an int right by n mod 32, because Java masks int
        // shift distances to five bits.
        openBrace = Integer.reverse(-570425344);
        lastCharOffset = 8192 >>> 45 | 8192 << ~45 + 1;
        closeBrace = Integer.reverse(-1107296256);
        // Rotating 0 by any distance gives 0.
        commandIdIndex = 0 >>> 64 | 0 << -64;
        commandIdMask = Integer.reverse(-1);
        commandIdSeed = Long.reverse(-8276769633360720301L);
        dataKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        dataKeySeed = Long.reverse(-8276769633360720301L);
        invalidFormatIndex = Integer.reverse(1073741824);
        invalidFormatSeed = Long.reverse(-6835617752602161581L);
        invalidFormatMask = Long.reverse(3170534137668829184L);
        invalidArgCount = Integer.reverse(Integer.MIN_VALUE);
        invalidArgSlot = Integer.reverse(0);
        errorFormatIndex = 6 >>> 225 | 6 << ~225 + 1;
        errorFormatSeed = Long.reverse(-8276769633360720301L);
        errorArgCount = Integer.reverse(Integer.MIN_VALUE);
        errorArgSlot = 0 >>> 225 | 0 << -225;
        textKeyIndex = Integer.reverse(536870912);
        textKeySeed = Long.reverse(-6835617752602161581L);
        textKeyMask = Long.reverse(3170534137668829184L);
        // The & ~0 keeps every bit, so it does not change the rotated value.
        numberKeyIndex = (20971520 >>> 54 | 20971520 << ~54 + 1) & ~0;
        // Rotating -1 keeps all bits set, so numberKeyIndex & numberKeyMask in dispatch leaves the
        // index unchanged.
        numberKeyMask = -1 >>> 67 | -1 << -67;
        numberKeySeed = Long.reverse(-8276769633360720301L);
        decryptedCount = (384 >>> 230 | 384 << -230) & ~0;
        encryptedCount = Integer.reverse(1610612736);
        // Both array sizes must be assigned before these allocations, and the arrays must exist
        // before loadEncryptedStrings writes into encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    /**
     * Only command 0 does anything; any other value falls to default and the message is dropped
     * without logging.
     */
    private void dispatch(int command, JSONObject data) {
        switch (command) {
            case 0:
                // Both field names are decrypted strings; the string and the int read from data
                // become the two arguments of StringCache.decrypt.
                StringCache.decrypt(data.getString(textKey(textKeyIndex, textKeySeed ^ textKeyMask)),
                        data.getInt(numberKey(numberKeyIndex & numberKeyMask, numberKeySeed)));
                break;
            default:
                break;
        }
    }

    // Links the string lookups to the static method "a" below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method in this class, adapts it to the requested type with asType, and
        // wraps it in a MutableCallSite so Linkage.site can check its type.
        try {
            return new MutableCallSite(lookup.findStatic(LoginRequestConsumer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 40, 66), LoginRequestConsumer.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or type failure becomes a RuntimeException whose message carries the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 40, 69) + name + StringDecoder7.E("", (byte) 40, 69)
                    + type.toString(), ex);
        }
    }

    /**
     * A null message throws NullPointerException and an empty one throws
     * StringIndexOutOfBoundsException from charAt; neither is caught here.
     */
    public void handleMessage(String message) {
        try {
            // Checking the first and last characters before parsing keeps text that does not match
            // the expected framing away from the JSON parser.
            if (message.charAt(firstCharIndex) == openBrace && message.charAt(message.length() - lastCharOffset) == closeBrace) {
                JSONObject jsonObject = new JSONObject(message);
                // The command id and data object are both read before dispatch runs; a
                // JSONException from either read is logged by the catch below.
                dispatch(jsonObject.getInt(commandIdKey(commandIdIndex & commandIdMask, commandIdSeed)),
                        jsonObject.getJSONObject(dataKey(dataKeyIndex, dataKeySeed)));
                return;
            }
            // Rejected messages are logged at debug level, with the raw message in one slot of an
            // argument array sized by invalidArgCount.
            String format = invalidMessageFormat(invalidFormatIndex, invalidFormatSeed ^ invalidFormatMask);
            Object[] arguments = new Object[invalidArgCount];
            arguments[invalidArgSlot] = message;
            ErrorLogger.debug(format, arguments);
        } catch (JSONException ex) {
            // Parse failures are logged at error level with the exception and the raw message as
            // the argument.
            String format = parseErrorFormat(errorFormatIndex, errorFormatSeed);
            Object[] arguments = new Object[errorArgCount];
            arguments[errorArgSlot] = message;
            ErrorLogger.error(format, ex, arguments);
        }
    }

    /**
     * Any Throwable is rethrown unchanged through rethrow, so a failure here aborts class
     * initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = -3858789076979104635L;
            // The stored seed is XORed with a fixed constant to get the 64-bit value split into
            // key bytes below.
            long seedKeyFull = keySeed ^ 0xaac74e246a108853L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Bytes are taken most significant first; for example 0x0102030405060708 yields {1, 2,
            // 3, 4, 5, 6, 7, 8}.
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (int) (seedKeyFull >>> 56);
            for (int offset = 1; offset < 8; offset++) {
                // Shifting left by offset*8 drops the higher bytes, and >>> 56 then keeps the byte
                // at position offset.
                keyMaterial[offset] = (byte) (int) (seedKeyFull << offset * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            // Only the first section is ever loaded.
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        // This case writes slots 0 to 5, so encryptedStrings must have at least
                        // six entries or an ArrayIndexOutOfBoundsException fails initialization.
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 3, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 3, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 3, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 3, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void accept(String message) {
        // Consumer entry point; every message goes straight to handleMessage.
        handleMessage(message);
    }

    // Looked up by name from bootstrap(); decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two constants before the byte split, so a caller's key
        // only has to match after this mixing.
        long seedKeyFull = key ^ 0x34L ^ 0xaac74e246a108853L;
        // A filled slot is returned with no crypto work. The slot is not locked, so two threads
        // may decrypt the same index, but both write equal text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain the cipher or the key factory is reported as a
                // RuntimeException, and the cause is not attached.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 114, 65));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (int) (seedKeyFull >>> 56);
            for (int offset = 1; offset < 8; offset++) {
                keyMaterial[offset] = (byte) (int) (seedKeyFull << offset * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with doFinal, and read as UTF-8 before it is
            // cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T is erased, so checked exceptions leave without a throws clause; the
     * return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String textKey(int index, long key) {
        // Cell 0 holds this lookup's call site. The first call builds it through bootstrapHandle
        // and Linkage.site, and it caches either the site or the LinkageError for every later
        // call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which siteType supplies and
            // Linkage.site has already checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions thrown while decrypting leave unchanged through Linkage.pass, checked
            // ones included.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of the static bootstrap method, shared by all six string
        // lookups.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginRequestConsumer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError and cached,
                // so later calls rethrow it without searching again.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: lookup, name and requested type in, Object out.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The (int, long)String shape of method a and of every cached call site.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String numberKey(int index, long key) {
        // Same lazy pattern as textKey, using cell 2 for the number field name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String commandIdKey(int index, long key) {
        // Cell 3 holds the site that yields the key of the command id read in handleMessage.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String dataKey(int index, long key) {
        // Cell 4 holds the site that yields the key of the nested data object.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidMessageFormat(int index, long key) {
        // Cell 5 holds the site that yields the debug format for rejected messages.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String parseErrorFormat(int index, long key) {
        // Cell 6 holds the site that yields the error format for JSON parse failures.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2 to 6 hold call sites, and 1 holds the bootstrap method handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a value; reading the cell back gives
            // every racing thread that same winner.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every access, so failed linkage is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, the name and the requested MethodType, so arguments[2]
                // is the type the target must have.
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
                // Requires at least two parameters with a Lookup first; the bootstrap result is
                // then converted to the class given as arguments[2].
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // subclass, for example NoSuchMethodException becomes NoSuchMethodError with the same
            // message.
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
            // The cause is the original cause when one exists, else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow, used by the lookup methods.
            throw (T) thrown;
        }
    }
}
