/*
 * Adapts the login API for a BungeeCord proxy: spawn lookups are refused, internal() hands out an
 * event router bound to this instance, and requestLogin checks its arguments before sending a
 * stored account's encoded form through the account message sender. The exception messages are
 * assembled from message0 through message7. On first use, each of these links a call site into its
 * own slot of a shared cache, then invokes it with an index and a key. The linked target is a
 * static decoder that decrypts a Base64 entry of encodedStrings with DES and memoizes the text in
 * decodedStrings. The static initializer must size both arrays and fill encodedStrings before any
 * message is requested.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * Adds proxy-specific behavior on top of the abstract API. Its only instance state is the router
 * created when the bridge is constructed.
 */
public class NLoginBungeeBridge extends AbstractNLoginApi {

    /**
     * Built once per bridge with this instance as its owner. internal() returns this same object
     * every time, so all callers share one router.
     */
    private final LockableEventRouter internalApi = new LockableEventRouter(this);

    /**
     * Only forwards the command spec to the superclass. The router field is initialized by its
     * declaration, not here.
     */
    public NLoginBungeeBridge(CommandSpec commandSpec) {
        super(commandSpec);
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        // Always fails, so callers get an UnsupportedOperationException instead of an empty
        // Optional. The two key fields are XORed into one long before the decoder sees them.
        throw new UnsupportedOperationException(message0(message0Index, message0Key1 ^ message0Key2));
    }

    @Override
    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    @Override
    public void requestLogin(Identity identityObj, Object plugin) {
        // The checks run in a fixed order: null plugin, wrong plugin type, null identity, wrong
        // identity type. The first one that fails decides the message, and nothing is sent.
        if (plugin == null) {
            throw new IllegalArgumentException(message1(message1Index, message1Key1 ^ message1Key2));
        } else if (!(plugin instanceof Plugin)) {
            // The message is three decoded fragments joined around the rejected plugin's toString
            // and the expected Plugin class.
            throw new IllegalArgumentException(message2(message2Index, message2Key) + plugin + message3(message3Index, message3Key) + Plugin.class + message4(message4Index, message4Key1 ^ message4Key2));
        } else if (identityObj == null) {
            throw new IllegalArgumentException(message5(message5Index, message5Key1 ^ message5Key2));
        } else if (!(identityObj instanceof PlayerIdentity)) {
            // Only PlayerIdentity is accepted. The message names both the expected and the actual
            // canonical class. message7's index is ANDed with message7Mask before use.
            throw new IllegalArgumentException(message6(message6Index, message6Key1 ^ message6Key2) + PlayerIdentity.class.getCanonicalName() + message7(message7Index & message7Mask, message7Key) + identityObj.getClass().getCanonicalName());
        }
        // Turns the validated identity into the key used to look up the account index.
        String identity = identityKey(identityObj);
        AccountRecord account = accounts.index().find(identity);
        // An identity with no stored account is ignored: find returns null, nothing is sent, and
        // the method returns normally.
        if (account != null) {
            // The codec's encoding of the account is sent along with the record itself, so the
            // sender gets both the target and the payload.
            accounts.messages().sender().send(account, accounts.codec().encode(account));
        }
    }

    /**
     * The index fields are computed from shifts and bit reversals when the class initializes. Each
     * one pairs with the key fields passed to the same message method.
     */
    private static int message0Index = 0 >>> 248 | 0 << ~248 + 1;

    /**
     * Paired keys are XORed at the call site, so only their combination reaches the decoder.
     * Changing either half of a pair changes the decoded text.
     */
    private static long message0Key1 = Long.reverse(7680392590863188053L);

    private static long message0Key2 = Long.reverse(6196953087261802496L);

    private static int message1Index = 128 >>> 167 | 128 << ~167 + 1;

    private static long message1Key1 = Long.reverse(7680392590863188053L);

    private static long message1Key2 = Long.reverse(6196953087261802496L);

    private static int message2Index = 536870912 >>> 188 | 536870912 << -188;

    private static long message2Key = Long.reverse(4365743265118502997L);

    private static int message3Index = Integer.reverse(-1073741824);

    private static long message3Key = Long.reverse(4365743265118502997L);

    private static int message4Index = 1048576 >>> 210 | 1048576 << ~210 + 1;

    private static long message4Key1 = Long.reverse(7680392590863188053L);

    private static long message4Key2 = Long.reverse(6196953087261802496L);

    private static int message5Index = Integer.reverse(-1610612736);

    private static long message5Key1 = Long.reverse(7680392590863188053L);

    private static long message5Key2 = Long.reverse(6196953087261802496L);

    private static int message6Index = Integer.reverse(1610612736);

    private static long message6Key1 = Long.reverse(7680392590863188053L);

    private static long message6Key2 = Long.reverse(6196953087261802496L);

    private static int message7Index = Integer.reverse(-536870912);

    private static int message7Mask = -1 >>> 118 | -1 << -118;

    private static long message7Key = Long.reverse(4365743265118502997L);

    /**
     * Holds either a resolved value or the linkage error that prevented it. Cell 1 caches the
     * bootstrap handle; cells 0 and 2 through 8 cache the call sites of message0 through message7.
     */
    private static final class CallSiteCache {

        /**
         * Nine slots shared by every resolving method. A slot stays null until its first lookup
         * completes.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells
                = new java.util.concurrent.atomic.AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs an entry only into an empty slot. Under a race the first
            // stored entry wins, and every thread returns that entry, which may not be the one it
            // built.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Replays a cached failure. Once linking has failed, every later call throws the same
            // error instead of retrying.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). It accepts the result only if it
         * is a CallSite whose target type equals args[2]; a mismatch raises
         * WrongMethodTypeException.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters whose first is Lookup. Its
                // result then goes through an identity handle of type args[2], which casts it to
                // that class.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }

                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * their matching errors, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause becomes the original cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast lets any throwable, checked or not, leave without a throws clause.
         * The RuntimeException return type lets callers write throw pass(x) to satisfy flow
         * analysis, but the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Binds the string decoder "a" to a mutable call site of the requested type.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class through the caller's lookup, by name and
            // descriptor, then adapts it with asType to the requested call-site type. A
            // MutableCallSite leaves the target replaceable later.
            return new MutableCallSite(lookup.findStatic(NLoginBungeeBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(DescriptorSource.unmask("", (byte) 7, 65),
                            NLoginBungeeBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException. Its message joins a
            // decoded prefix, the requested name, a decoded separator and the type, with the
            // original exception as cause.
            throw new RuntimeException(MessageSource.decrypt("", (byte) 7, 69) + name
                    + LabelSource.unmask("", (byte) 7, 65) + type.toString(), e);
        }
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the signature of a bootstrap method. findStatic
     * in bootstrapHandle matches on exactly this type.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        final Class<?>[] types = new Class<?>[3];
        types[0] = java.lang.invoke.MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = java.lang.invoke.MethodType.class;
        return java.lang.invoke.MethodType.methodType(Object.class, types);
    }

    /**
     * Builds (int, long)String, the type every message call site must have. site() rejects any
     * call site whose target type differs.
     */
    private static java.lang.invoke.MethodType decodeType() {
        final Class<?>[] types = new Class<?>[2];
        types[0] = int.class;
        types[1] = long.class;
        return java.lang.invoke.MethodType.methodType(String.class, types);
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // The handle is resolved at most once and kept in cell 1. A failed lookup is cached too,
        // so it is never retried.
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        java.lang.invoke.MethodHandles.lookup().findStatic(
                                NLoginBungeeBridge.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are first converted by failure(), so the cache only ever
                // holds LinkageErrors.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cached.get();
    }

    private static String message0(int param, long key) {
        // The first call builds a call site through site() and stores it in cell 0, and later
        // calls reuse it. BootstrapMethodError is a LinkageError, so wrapped bootstrap failures
        // are cached as well.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call shape to match (int, long)String exactly. The
            // String cast and the int and long arguments provide that shape.
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(param, key);
        } catch (Throwable thrown) {
            // Anything the target throws, including the checked crypto exceptions of the decoder,
            // propagates unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String message1(int param, long key) {
        // Same pattern as message0, using cell 2. Each message method links on its own, so one
        // failing does not affect the others.
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(param, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String message2(int param, long key) {
        // Same pattern, cell 3.
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(param, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String message3(int param, long key) {
        // Same pattern, cell 4.
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(param, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String message4(int param, long key) {
        // Same pattern, cell 5.
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(param, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String message5(int param, long key) {
        // Same pattern, cell 6.
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(param, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String message6(int param, long key) {
        // Same pattern, cell 7.
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(param, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String message7(int param, long key) {
        // Same pattern, cell 8, the last of the nine slots.
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(param, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Set in initEncodedStrings and XORed there with a constant to form that method's 64-bit key
     * value.
     */
    private static long stringKeySeed;

    /**
     * Memo of decrypted text, indexed like encodedStrings. An entry is null until the first decode
     * at that index.
     */
    private static String[] decodedStrings;

    /**
     * Base64 ciphertext entries, read by a() at the index the caller passes.
     */
    private static String[] encodedStrings;

    private static void initEncodedStrings() {
        try {
            stringKeySeed = -6196232295209473706L;
            long derivedKey = stringKeySeed ^ 0xbf7f7f763e4bf59L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit value into eight bytes, most significant first. Shifting left by
            // i*8 and then unsigned-right by 56 isolates byte i; for example, 0x0102030405060708
            // gives 01, 02, … 08.
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes. The IV is eight zero bytes, the same IV a()
            // uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int end = 1;
            // The loop index selects which switch branch fills table entries. Case 0 writes slots
            // 0 through 7, one per helper call.
            for (int i = 0; i < end; i++) {
                switch (i) {
                    case 1:
                        encodedStrings[0] = KeySource.reveal("", (byte) 6, 66);
                        encodedStrings[1] = WordSource.unscramble("", (byte) 6, 70);
                        encodedStrings[2] = ValueSource.decipher("", (byte) 6, 67);
                        encodedStrings[3] = SymbolSource.decode("", (byte) 6, 68);
                        encodedStrings[4] = ConstantSource.unscramble("", (byte) 6, 70);
                        encodedStrings[5] = ConstantSource.decrypt("", (byte) 6, 69);
                        encodedStrings[6] = LabelSource.unmask("", (byte) 6, 65);
                        encodedStrings[7] = LiteralSource.reveal("", (byte) 6, 66);
                        break;
                    case 2:
                        encodedStrings[0] = TextSource.decode("", (byte) 6, 68);
                        break;
                    case 0:
                        // Slot order matters: the index fields of the message methods select
                        // entries by position, so reordering these lines changes which text each
                        // message decodes to.
                        encodedStrings[0] = StringSource.unscramble("", (byte) 6, 70);
                        encodedStrings[1] = TextSource.unmask("", (byte) 6, 65);
                        encodedStrings[2] = LabelSource.decrypt("", (byte) 6, 69);
                        encodedStrings[3] = PhraseSource.decrypt("", (byte) 6, 69);
                        encodedStrings[4] = WordSource.decode("", (byte) 6, 68);
                        encodedStrings[5] = TokenSource.decipher("", (byte) 6, 67);
                        encodedStrings[6] = NameSource.unscramble("", (byte) 6, 70);
                        encodedStrings[7] = MessageSource.decipher("", (byte) 6, 67);
                        break;
                    case 4:
                        encodedStrings[0] = TextSource.reveal("", (byte) 6, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged, including checked ones. Because this runs from the
            // static initializer, a non-Error throwable reaches callers as
            // ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int stringIdx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed key is XORed with 0x6a and then with the same constant used in
        // initEncodedStrings, giving the value split into key bytes below.
        long derivedKey = key ^ 0x6aL ^ 0xbf7f7f763e4bf59L;

        // Only the first call for an index decrypts. Later calls return the cached text, and
        // concurrent first calls may each decrypt and store.
        if (decodedStrings[stringIdx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException with a
                // decoded message and no cause attached.
                throw new RuntimeException(FailureTextSource.reveal("", (byte) 50, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with doFinal and read as UTF-8. A wrong key
            // or damaged entry surfaces as BadPaddingException or IllegalBlockSizeException, which
            // are declared.
            decodedStrings[stringIdx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIdx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIdx];
    }

    /**
     * Same unchecked-throw technique as CallSiteCache.pass, used by initEncodedStrings.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Integer.reverse moves bit 28 to bit 3, so each capacity is 8, matching the eight slots the
     * case-0 branch fills.
     */
    private static int decodedCapacity = Integer.reverse(1 << 28);

    private static int encodedCapacity = Integer.reverse(1 << 28);

    static {
        // Both arrays must exist before initEncodedStrings writes into encodedStrings. This block
        // comes after all the static field initializers, so the capacities and keys are already
        // set.
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        initEncodedStrings();
    }
}
