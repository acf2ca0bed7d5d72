/*
 * Reads one typed entry from a configuration reader and hands the parsed value to the inherited
 * process method, while every string constant it needs is kept as Base64 ciphertext and decrypted
 * on first use. The static initializer fills encodedValues first. Each decodeSite method then
 * links its own call site on first call: bootstrapHandle finds the bootstrap method, makeSite runs
 * it and checks the site's type, and the site's target is called with a slot index and a seed.
 * Plaintexts are cached per slot in decodedValues. Linked sites, and any linking errors, are
 * cached per cell in CallSiteLinker.cells.
 */
package com.prisarel.login;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Entry processor whose string constants are stored DES-encrypted and Base64-encoded,
 * decrypted lazily through linked call sites.
 */
public class EncryptedStrings2 extends EncryptedEntryProcessor {

    /**
     * The long fields below are passed, alone or XORed in pairs, as the seed argument of a
     * decodeSite call, and a() XORs that seed again to form the key, so changing any of them
     * changes the key for the matching slot.
     */
    private static long seedTail = Long.reverse(-7981263200508895797L);
    private static int shiftIndex = 3;
    /**
     * Integer.reverse reverses bit order: 1610612736 is 0x60000000 (bits 29 and 30), which become
     * bits 2 and 1, giving 6 encoded slots, the same as the six-slot decodedValues cache.
     */
    private static int valueCount = Integer.reverse(1610612736);
    private static String[] encodedValues = new String[valueCount];
    private static long seedMidA = Long.reverse(6629298651489370112L);
    private static long seedLowA = Long.reverse(-3657807558233219637L);
    private static long seedMidB = Long.reverse(6629298651489370112L);
    /**
     * -1610612736 is 0xA0000000 (bits 31 and 29), which reverse to bits 0 and 2, giving 5; with
     * nameIndex 4, cipherIndex 0 and the literals 1, 2 and 3, every slot index used lies in 0..5.
     */
    private static int lengthIndex = Integer.reverse(-1610612736);
    private static int cacheSize3 = 6;
    private static int cipherIndex = Integer.reverse(0);
    private static long seedLowB = Long.reverse(-3657807558233219637L);
    private static long keySeed;
    private static long seedHighA = Long.reverse(6629298651489370112L);
    /**
     * A null slot means that value has not been decrypted yet; a() fills it on first request.
     */
    private static String[] decodedValues = new String[cacheSize3];
    private static long keyTail = Long.reverse(-7981263200508895797L);
    private static long keyLowA = Long.reverse(-3657807558233219637L);
    private static int mixIndex = 2;
    private static long keyHighA = Long.reverse(-3657807558233219637L);
    private static long seedHighB = Long.reverse(6629298651489370112L);
    private static int flagA = 1;
    private static int nameIndex = Integer.reverse(536870912);

    static {
        // Static initializers run in textual order, so this fills encodedValues before the two
        // static final fields below decrypt from it.
        initTables();
    }

    /**
     * Decrypts slot 4, using the XOR of two seed fields as the seed.
     */
    private static final String cipherName = decodeSite0(EncryptedStrings2.nameIndex, EncryptedStrings2.keyHighA ^ EncryptedStrings2.seedHighB);
    /**
     * Decrypts slot 5, using seedTail alone as the seed.
     */
    private static final String secretSeed = decodeSite1(EncryptedStrings2.lengthIndex, EncryptedStrings2.seedTail);

    private static void initTables() {
        try {
            EncryptedStrings2.keySeed = -3190620720881517389L;
            long key = EncryptedStrings2.keySeed ^ 0xdc97d1773bc7b3b9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // DES key bytes are the big-endian bytes of the key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                // Shifting left by index*8 moves byte index to the top, and the unsigned shift by
                // 56 brings it down; for index 1 this keeps bits 48..55 of the key.
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // passes is 1, so the loop runs once with pass 0, and case 0 fills slots 0 through 5
            // from StringDecoder7 calls.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedValues[0] = StringDecoder7.C("", (byte) 72, 67);
                        encodedValues[1] = StringDecoder7.C("", (byte) 72, 67);
                        encodedValues[2] = StringDecoder7.A("", (byte) 72, 65);
                        encodedValues[3] = StringDecoder7.F("", (byte) 72, 70);
                        encodedValues[4] = StringDecoder7.B("", (byte) 72, 66);
                        encodedValues[5] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 1:
                        encodedValues[0] = StringDecoder7.D("", (byte) 72, 68);
                        encodedValues[1] = StringDecoder7.F("", (byte) 72, 70);
                        encodedValues[2] = StringDecoder7.B("", (byte) 72, 66);
                        encodedValues[3] = StringDecoder7.B("", (byte) 72, 66);
                        encodedValues[4] = StringDecoder7.B("", (byte) 72, 66);
                        encodedValues[5] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    case 2:
                        encodedValues[0] = StringDecoder7.C("", (byte) 72, 67);
                        break;
                    case 4:
                        encodedValues[0] = StringDecoder7.C("", (byte) 72, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Checked and unchecked failures leave unwrapped; because this runs during class
            // initialization, a non-Error surfaces wrapped in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as it is, checked or not; the
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use, then calls its target with (index, key) and returns the decrypted
     * string. Cell 1 holds the bootstrap handle, and each decodeSite method uses one other cell,
     * so no two sites share a linked call site.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // keep stores the new site only if the cell is still empty, so when threads race,
                // all of them end up using the first site stored.
                linked = CallSiteLinker.keep(
                    0,
                    CallSiteLinker.makeSite(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so later calls rethrow the same error
                // instead of trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        String result;
        try {
            // get throws the cached LinkageError when linking failed.
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            // invokeExact needs the exact type (int, long)String; makeSite has already checked
            // that the target has this type.
            result = (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked exceptions from decryption reach the caller unwrapped.
            throw CallSiteLinker.rethrowUnchecked(thrown);
        }

        return result;
    }

    /**
     * Looks up, once, a static method of this class with the bootstrap signature (Lookup, String,
     * MethodType)Object, caches it in cell 1, and returns it; every decodeSite method passes it to
     * makeSite.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linked = CallSiteLinker.keep(1, lookup.findStatic(EncryptedStrings2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError so that the cell can store
                // them in its error field.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of every linked call site: an int slot index and a long seed, returning String.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as decodeSite0 on cell 2; decrypts the value for secretSeed.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                    2,
                    CallSiteLinker.makeSite(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        String result;
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            result = (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowUnchecked(thrown);
        }

        return result;
    }

    /**
     * Same steps on cell 3; handleEntry uses it for the type-key suffix.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                    3,
                    CallSiteLinker.makeSite(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        String result;
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            result = (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowUnchecked(thrown);
        }

        return result;
    }

    /**
     * Same steps on cell 4; handleEntry uses it for the value-key suffix.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                    4,
                    CallSiteLinker.makeSite(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        String result;
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            result = (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowUnchecked(thrown);
        }

        return result;
    }

    /**
     * Same steps on cell 5; the constructor uses it for slot 0.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                    5,
                    CallSiteLinker.makeSite(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        String result;
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            result = (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowUnchecked(thrown);
        }

        return result;
    }

    /**
     * Same steps on cell 6; the constructor uses it for slot 1.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                    6,
                    CallSiteLinker.makeSite(
                        bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        String result;
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            result = (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowUnchecked(thrown);
        }

        return result;
    }

    /**
     * Passes the plugin, the shared CallSiteFactory instance and the decrypted slots 0 and 1 to
     * the superclass; the first construction therefore links cells 5 and 6.
     */
    public EncryptedStrings2(AuthPlugin plugin) {
        super(
            plugin,
            CallSiteFactory.INSTANCE,
            decodeSite4(cipherIndex, seedLowB ^ seedMidB),
            decodeSite5(flagA, seedLowA ^ seedHighA));
    }

    // Found by name from the bootstrap method; decrypts and caches one encoded value.
    private static String a(int index, long seed)
        throws InvalidAlgorithmParameterException,
        InvalidKeyException,
        InvalidKeySpecException,
        BadPaddingException,
        IllegalBlockSizeException {
        // Two constants are XORed into the caller's seed, so each slot's key depends on the seed
        // its decodeSite call passes, for example keyTail alone for slot 3.
        long key = seed ^ 0x3aL ^ 0xdc97d1773bc7b3b9L;
        // Each slot is decrypted at most once when it is requested in sequence; later calls return
        // the cached string.
        if (decodedValues[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to get the cipher or key factory becomes an unchecked exception whose
                // message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 3, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            // Uses the same key-byte layout, decrypt mode and eight-byte IV as initTables.
            cipher.init(
                2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8; decryption exceptions pass
            // through invokeExact and rethrowUnchecked unchanged to the decodeSite caller.
            decodedValues[index] =
                new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])), StandardCharsets.UTF_8);
        }

        return decodedValues[index];
    }

    @Override
    protected void handleEntry(ConfigFileReader reader, String name, String path) {
        // The entry's type is read from path plus the decrypted slot 2 suffix; a null type means
        // the entry is skipped and nothing is processed.
        String type = reader.read(path + decodeSite2(mixIndex, keyLowA ^ seedMidA));
        if (type != null) {
            // The value is read from path plus the slot 3 suffix and handed to parse as read, even
            // if it is null.
            String value = reader.read(path + decodeSite3(shiftIndex, keyTail));
            // Upper-casing with Locale.ENGLISH keeps matching independent of the default locale;
            // valueOf throws IllegalArgumentException when no EntryType constant matches.
            this.process(
                name, EntryType.valueOf(type.toUpperCase(Locale.ENGLISH)).parse(value), null, null);
        }
    }

    // Bootstrap that binds a call site to the static decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name built from bytes and a descriptor from
            // StringDecoder7, adapts it with asType to the requested type, and wraps it in a
            // MutableCallSite, so makeSite's type check passes.
            return new MutableCallSite(lookup.findStatic(EncryptedStrings2.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 68, 70),
                            EncryptedStrings2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become an unchecked exception naming the requested
            // site and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 68, 68) + name
                    + StringDecoder7.D("", (byte) 68, 68) + type.toString(), e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. cells has seven
     * slots: 1 for the bootstrap handle, and 0 and 2 through 6 for the decodeSite methods.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored entry wins; reading the cell again
            // returns that winner even when this call lost.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals caller[2], the requested type.
         */
        static Object makeSite(MethodHandle bsm, Object... caller) {
            Object binding;
            try {
                binding = bsm.invokeWithArguments(caller);
                if (!(binding instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) binding).getTarget().type().equals(caller[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return binding;
        }

        /**
         * Handles bootstraps that return a value rather than a call site. The handle must take at
         * least two parameters with Lookup first, and its result goes through an identity handle
         * for the class in caller[2], which casts it to that class.
         */
        static Object constant(MethodHandle bsm, Object... caller) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) caller[2]).invoke(bsm.invokeWithArguments(caller));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by the decodeSite methods.
         */
        static <T extends java.lang.Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Keeps a LinkageError cause as it is. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their matching Error types, and
         * anything else to IncompatibleClassChangeError. The new error's cause is the exception's
         * own cause, or the exception itself when it has none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            Object error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return (LinkageError) error;
        }
    }
}
