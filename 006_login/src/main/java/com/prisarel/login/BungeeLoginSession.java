/*
 * Manages a login session component's lifecycle: start picks a session implementation depending on
 * which plugin the environment reports, registers a channel with the storage provider and builds a
 * settings section, and stop undoes the registration and clears both fields. Every name passed to
 * the environment or the storage provider comes from callSite0 through callSite3. Each of these
 * links a call site on first use through the handle from bootstrapHandle, keeps the outcome in a
 * Linkage cell and invokes the site's target with an int index and a long key. The static
 * initializer fills encryptedStrings, which method a decrypts and caches per index.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * plugin and channelRegistrar are fixed at construction, while sessionChannel and playerSession
 * stay null until start and are reset by stop.
 */
public class BungeeLoginSession implements DataLifecycle {

    private final nLoginBungee plugin;
    private final ChannelRegistrar3 channelRegistrar;

    /**
     * A non-null value doubles as the flag that the channel is registered, so register and
     * unregister are each called at most once per start/stop cycle.
     */
    private ConfigSection sessionChannel;
    private ActiveSession playerSession;

    @Override
    public void start() {
        PluginContext context = plugin.getContext();
        // The first plugin check wins: because of the else-if, the second plugin is looked up only
        // when the first is absent, and neither branch replaces an existing playerSession.
        if (plugin.getEnvironment().hasPlugin(callSite0(firstSiteIndex, firstSiteKeyHigh ^ firstSiteKeyLow))) {
            // This guard lets repeated start calls, for example one per player join, keep the same
            // session object.
            if (playerSession == null) {
                playerSession = new FloodgateHook(context);
            }
        } else if (plugin.getEnvironment().hasPlugin(callSite1(secondSiteIndex, secondSiteKey)) && playerSession == null) {
            playerSession = new GeyserPlayerCheck();
        }
        // Registration happens before the ConfigSection is built; if register throws,
        // sessionChannel stays null and the next start tries again.
        if (sessionChannel == null) {
            plugin.getStorageProvider().register(callSite2(thirdSiteIndex, thirdSiteKeyHigh ^ thirdSiteKeyLow), channelRegistrar);
            sessionChannel = new ConfigSection(context);
        }
    }

    @Override
    public void stop() {
        if (sessionChannel != null) {
            // The index passed here is the bitwise AND of two static fields; the same
            // name-resolving path as in start supplies the channel name.
            plugin.getStorageProvider().unregister(callSite3(fourthSiteIndexBits & fourthSiteIndexMask, fourthSiteKey));
            sessionChannel = null;
        }
        // Cleared whether or not a channel was registered, so a later start chooses an
        // implementation from scratch.
        playerSession = null;
    }

    @Override
    public void onPlayerJoin(PluginContext event) {
        // Each join rechecks the plugins, but the null guards in start keep existing objects and
        // avoid a second registration.
        start();
    }

    @Override
    public ActiveSession getStorage() {
        // Returns null before start, after stop, or when neither plugin was reported.
        return playerSession;
    }

    @Override
    public ConfigSection getSettings() {
        return sessionChannel;
    }

    /**
     * Each callSite call takes an index and a key from these fields; for the first and third
     * calls, the key is the XOR of a high and a low field.
     */
    private static long firstSiteKeyHigh = Long.reverse(-7675425619855477906L);
    private static long firstSiteKeyLow = Long.reverse(-1729382256910270464L);
    private static int firstSiteIndex = Integer.reverse(0);
    private static int secondSiteIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long secondSiteKey = Long.reverse(9041936196943803246L);
    private static int thirdSiteIndex = (1073741824 >>> 253 | 1073741824 << ~253 + 1) & ~0;
    private static long thirdSiteKeyHigh = Long.reverse(-7675425619855477906L);
    private static long thirdSiteKeyLow = Long.reverse(-1729382256910270464L);
    private static int fourthSiteIndexBits = Integer.reverse(-1073741824);
    private static int fourthSiteIndexMask = -1 >>> 5 | -1 << ~5 + 1;
    private static long fourthSiteKey = Long.reverse(9041936196943803246L);
    /**
     * Assigned in initEncryptedStrings; nothing else in this class writes it.
     */
    private static long keySeed;
    private static int stringCount = Integer.reverse(536870912);
    private static int encryptedSlotCount = (65536 >>> 46 | 65536 << ~46 + 1) & ~0;
    /**
     * Both arrays are created before the static block runs, because their initializers come
     * earlier in the text; any index given to a must be valid in both.
     */
    private static String[] decryptedCache = new String[stringCount];
    private static String[] encryptedStrings = new String[encryptedSlotCount];

    // Decrypts and caches the string at the given index; bound by the name "a" in bootstrap().
    private static String a(int index, long callerId) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with fixed constants, so the same index decrypts correctly
        // only with the matching key.
        long keyMaterial = callerId ^ 0x17L ^ 0x4E8B108A65A44D8CL;

        // Only the first call for an index decrypts; later calls return the cached string without
        // touching the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to create the cipher or key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte) 111, 68));
            }

            // The key bytes are big-endian: step i shifts left by 8i and keeps the top byte, so
            // 0x0102030405060708 gives the bytes 01 through 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMaterial << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a missing slot or
            // bad padding throws out of a.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 8561106741588582057L;
            long keyMaterial = keySeed ^ 0x4E8B108A65A44D8CL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMaterial << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Four slots are filled, each from a StringDecoder7 call with its own
                        // selector argument.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 114, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 114, 66);
                        break;
                }
            }
        } catch (Throwable failure) {
            // rethrow passes the original throwable on unchanged, so a failure here aborts class
            // initialization.
            throw rethrow(failure);
        }
    }

    /**
     * Links a MutableCallSite to the static method named by a one-byte string, with its descriptor
     * read via StringDecoder7, adapted through asType to the requested type; a failed lookup or
     * adaptation becomes a RuntimeException naming the site and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginSession.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 125, 65), BungeeLoginSession.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 125, 69) + name + StringDecoder7.F("", (byte) 125, 70) + type.toString(), e);
        }
    }

    static {
        // Must run before any call to a, because a reads encryptedStrings.
        initEncryptedStrings();
    }

    public BungeeLoginSession(nLoginBungee plugin, ChannelRegistrar3 channelRegistrar) {
        this.plugin = plugin;
        this.channelRegistrar = channelRegistrar;
    }

    /**
     * The unchecked cast to the type variable lets checked exceptions escape undeclared; the
     * return type lets callers write throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one lazily resolved value per cell: cells 0, 2, 3 and 4 belong to callSite0 through
     * callSite3, and cell 1 to the bootstrap handle. A cell keeps either the value or the
     * LinkageError, so a failed link is rethrown on every later use instead of being retried.
     */
    private static final class Linkage {

        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(5);

        private final Object value;
        private final LinkageError error;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first writer win when threads race, and the re-read returns
            // that winner, so all callers share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts the bootstrap result only if it is a CallSite whose target type equals
         * arguments[2], the requested MethodType; Errors pass through and any other failure
         * becomes a BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then casts its
         * result through an identity handle for the class in arguments[2].
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the default
         * IncompatibleClassChangeError is replaced by a matching error for access, method or field
         * failures, with the underlying cause attached.
         */
        private static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow, for use inside the call-site helpers.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    /**
     * Cell 0 is filled on the first call; a link failure is stored there too, so holder.get throws
     * it now and on every later call.
     */
    private static String callSite0(int key0, long key1) {
        Linkage holder = Linkage.cells.get(0);
        if (holder == null) {
            try {
                holder = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                holder = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String shape, which site has already
            // checked against callSiteType.
            return (String) ((java.lang.invoke.CallSite) holder.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * Both reflective exceptions, after conversion by Linkage.failure, and LinkageErrors are
     * cached in cell 1, so the lookup is tried only once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage holder = Linkage.cells.get(1);
        if (holder == null) {
            try {
                holder = Linkage.keep(1, MethodHandles.lookup().findStatic(BungeeLoginSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                holder = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError error) {
                holder = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) holder.get();
    }

    /**
     * Has the shape (Lookup, String, MethodType) returning Object, matching the parameters of
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Has the shape (int, long) returning String, the same as a and as each callSite method.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Identical to callSite0 but uses cell 2.
     */
    private static String callSite1(int key0, long key1) {
        Linkage holder = Linkage.cells.get(2);
        if (holder == null) {
            try {
                holder = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                holder = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) holder.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * Identical to callSite0 but uses cell 3.
     */
    private static String callSite2(int key0, long key1) {
        Linkage holder = Linkage.cells.get(3);
        if (holder == null) {
            try {
                holder = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                holder = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) holder.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * Identical to callSite0 but uses cell 4.
     */
    private static String callSite3(int key0, long key1) {
        Linkage holder = Linkage.cells.get(4);
        if (holder == null) {
            try {
                holder = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                holder = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) holder.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
}
