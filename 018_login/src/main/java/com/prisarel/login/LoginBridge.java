/*
 * Validates a login request and, if a command sender is registered for the player, sends that
 * sender a formatted message. Every error-message fragment comes from one of the decryptSite
 * methods at run time. Each of those methods links a CallSite on first use through a bootstrap
 * handle found reflectively, keeps it in a shared CallSiteLinkage slot array, and calls its target
 * with an int and a long. The static initializer must fill encryptedStrings before any fragment is
 * fetched. Method a then turns one Base64 entry into text with a cipher keyed through DESKeySpec,
 * and caches the result in decryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;

public class LoginBridge extends AbstractLoginHandler {

    /**
     * Built once per bridge with this bridge passed in, and every internal() call returns this
     * same instance.
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);

    public LoginBridge(AuthPlugin pluginHolder) {
        // The holder goes to the superclass; requestLogin reaches the registry, messages and
        // formatter through pluginHolder.
        super(pluginHolder);
    }

    @Override
    public void requestLogin(Identity identity, Object ownerPlugin) {
        // Null is rejected first and with its own message; without this check, null would fail the
        // instanceof test below and its message would print the literal text null.
        if (ownerPlugin == null) {
            throw new IllegalArgumentException(decryptSite0(maskRA, maskVA ^ maskSA));
        }

        // The owner must be a BungeeCord Plugin, and the message joins fetched text fragments with
        // the rejected object and Plugin.class.
        if (!(ownerPlugin instanceof Plugin)) {
            throw new IllegalArgumentException(decryptSite1(maskZA, maskAbA ^ maskAcA) + ownerPlugin + decryptSite2(maskAeA, maskAfA) + Plugin.class + decryptSite3(maskAgA & maskAoA, maskApA));
        }

        // Each argument is checked in a fixed order: owner null, owner type, identity null,
        // identity type. So the first failing check decides which exception the caller sees.
        if (identity == null) {
            throw new IllegalArgumentException(decryptSite4(maskAqA & maskBdA, maskBeA));
        }

        if (!(identity instanceof PlayerIdentity)) {
            // The message names the required class and the actual class, both by canonical name;
            // identity is known to be non-null here.
            throw new IllegalArgumentException(decryptSite5(maskBkA, maskBlA ^ maskBnA) + PlayerIdentity.class.getCanonicalName() + decryptSite6(maskByA, maskBzA) + identity.getClass().getCanonicalName());
        }

        // If no sender is registered under this key, the method returns quietly, with no message
        // and no exception.
        String key = identityKey(identity);
        CommandSender3 sender = pluginHolder.getRegistry().find(key);
        if (sender != null) {
            // The formatter builds the text from the found sender, and the same sender is the
            // target on the messages channel.
            pluginHolder.getMessages().getChannel().send(sender, pluginHolder.getFormatter().format(sender));
        }
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        // Every call throws, so callers never get an empty Optional back from this bridge.
        throw new UnsupportedOperationException(decryptSite7(maskGA, maskHA ^ maskKA));
    }

    @Override
    public @Nonnull nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    /**
     * The mask fields are read in pairs or triples at the decryptSite calls. There they are
     * combined with ^ or &, so only the combined value reaches a call site. The int ones feed the
     * first parameter and the long ones the second.
     */
    private static final int maskGA = Integer.reverse(0);
    private static final long maskHA = Long.reverse(-7216360075551063845L);
    private static final long maskKA = Long.reverse(5620492334958379008L);
    private static final int maskRA = Integer.reverse(-2147483648);
    private static final long maskSA = Long.reverse(-7216360075551063845L);
    private static final long maskVA = Long.reverse(5620492334958379008L);
    private static final int maskZA = Integer.reverse(1073741824);
    private static final long maskAbA = Long.reverse(-7216360075551063845L);
    private static final long maskAcA = Long.reverse(5620492334958379008L);
    private static final int maskAeA = Integer.reverse(-1073741824);
    private static final long maskAfA = Long.reverse(-3037019621351243557L);
    private static final int maskAgA = Integer.reverse(536870912);
    private static final int maskAoA = Integer.reverse(-1);
    private static final long maskApA = Long.reverse(-3037019621351243557L);
    private static final int maskAqA = (320 >>> 134 | 320 << ~134 + 1) & ~0;
    private static final int maskBdA = -1 >>> 35 | -1 << ~35 + 1;
    private static final long maskBeA = Long.reverse(-3037019621351243557L);
    private static final int maskBkA = Integer.reverse(1610612736);
    private static final long maskBlA = Long.reverse(-7216360075551063845L);
    private static final long maskBnA = Long.reverse(5620492334958379008L);
    private static final int maskByA = 7 >>> 96 | 7 << -96;
    private static final long maskBzA = Long.reverse(-3037019621351243557L);
    /**
     * A null slot means that index has not been decrypted yet; method a fills a slot the first
     * time it is asked for.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Integer.reverse of 268435456, which is 2^28, moves that single bit to position 3, giving 8
     * slots.
     */
    private static final int countCh = Integer.reverse(268435456);
    /**
     * >>> 74 shifts by 74 mod 32 = 10, so 8192 (2^13) becomes 8; << -74 shifts by 22 and pushes
     * the bit past bit 31, giving 0. The OR is 8, which matches the eight indices written below.
     */
    private static final int countCi = 8192 >>> 74 | 8192 << -74;
    private static final long keySeed;

    static {
        // The arrays and keySeed must be set before initEncryptedStrings runs, because it reads
        // keySeed and writes into encryptedStrings.
        decryptedStrings = new String[countCh];
        encryptedStrings = new String[countCi];
        keySeed = -2665024168521999399L;
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            // The same constant is XORed into the key in method a, where it is combined with a
            // caller-supplied mask instead of keySeed.
            long key = keySeed ^ 0xee3cec52461f0221L;
            Cipher cipher;
            SecretKeyFactory factory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The 64-bit key is split big-endian into 8 bytes. For key 0x0102030405060708, byte 0
            // is 0x01, and byte 1 is (key << 8) >>> 56 = 0x02.
            keyBytes[0] = (byte) ((key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh 8-byte array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With i set to 1, the loop body runs once, for idx 0.
            int i = 1;
            for (int idx = 0; idx < i - 0; idx++) {
                switch (idx) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A(new String(), (byte) 91, 65);
                        encryptedStrings[1] = StringDecoder7.C(new String(), (byte) 91, 67);
                        encryptedStrings[2] = StringDecoder7.B(new String(), (byte) 91, 66);
                        encryptedStrings[3] = StringDecoder7.B(new String(), (byte) 91, 66);
                        encryptedStrings[4] = StringDecoder7.A(new String(), (byte) 91, 65);
                        encryptedStrings[5] = StringDecoder7.E(new String(), (byte) 91, 69);
                        encryptedStrings[6] = StringDecoder7.E(new String(), (byte) 91, 69);
                        encryptedStrings[7] = StringDecoder7.C(new String(), (byte) 91, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E(new String(), (byte) 91, 69);
                        break;
                    case 0:
                        // Case 0 writes all eight encryptedStrings slots, each from a
                        // StringDecoder7 call picked by the letter name and passed the same byte
                        // and a matching int.
                        encryptedStrings[0] = StringDecoder7.A(new String(), (byte) 91, 65);
                        encryptedStrings[1] = StringDecoder7.C(new String(), (byte) 91, 67);
                        encryptedStrings[2] = StringDecoder7.C(new String(), (byte) 91, 67);
                        encryptedStrings[3] = StringDecoder7.D(new String(), (byte) 91, 68);
                        encryptedStrings[4] = StringDecoder7.C(new String(), (byte) 91, 67);
                        encryptedStrings[5] = StringDecoder7.F(new String(), (byte) 91, 70);
                        encryptedStrings[6] = StringDecoder7.E(new String(), (byte) 91, 69);
                        encryptedStrings[7] = StringDecoder7.A(new String(), (byte) 91, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B(new String(), (byte) 91, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure escapes unwrapped through rethrow. Because this runs from the static
            // initializer, it fails the loading of the class.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at index i on first use and caches it
    private static String a(int i, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's mask, the constant 114 and the shared constant are folded together, so
        // different masks give different DES keys.
        long key = keyMask ^ 114L ^ 0xee3cec52461f0221L;
        // A cached result is returned before any cipher work. So only the first call for an index
        // can throw the declared crypto exceptions.
        if (decryptedStrings[i] != null) return decryptedStrings[i];
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A failure to obtain the cipher or key factory becomes an unchecked RuntimeException,
            // so the caller sees no checked exception for it.
            throw new RuntimeException(StringDecoder7.E(new String(), (byte) 53, 69));
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) ((key >>> 56));
        // The byte split matches the one in initEncryptedStrings: byte j is bits 63-8j down to
        // 56-8j of key.
        for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte) (key << (j * 8) >>> 56);
        }
        cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The steps run in order: decode the Base64 entry, decrypt it, read the bytes as UTF-8,
        // then store the text in the cache and return it in one expression.
        return decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
    }

    // Links each call site to the static method "a"
    private static Object bootstrapCallSite(MethodHandles.Lookup l, String s, MethodType mt) {
        try {
            // asType(mt) adapts the found handle to the requested type, and a MutableCallSite
            // wraps it, so the call site's target matches what CallSiteLinkage.site checks.
            return new MutableCallSite(l.findStatic(LoginBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D(new String(), (byte) '`', 68), LoginBridge.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            // The failure message carries the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.E(new String(), (byte) '`', 69) + s + StringDecoder7.D(new String(), (byte) '`', 68) + mt.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked throwables pass through
     * undeclared. The RuntimeException return type lets callers write throw, so the compiler
     * treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int value, long key) {
        String result;
        // Slot 0 holds this site's linkage. The first caller builds it, and later callers reuse
        // whatever keep stored, a call site or a LinkageError.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The bootstrap handle gets a lookup on this class, a name and the (int, long)
                // String type, which site checks against the produced target.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // through get() without trying to link again.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature. Passing a different
            // argument type, or dropping the String cast, would throw WrongMethodTypeException.
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all the decryptSite methods, so the
        // reflective lookup runs at most once when it succeeds.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginBridge.class, new String(), bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                // Reflective exceptions are turned into the matching LinkageError by failure, so
                // the slot only ever holds LinkageError failures.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflective));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get() throws the cached error if the lookup failed, so callers never receive a null
        // handle.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // The shape is (Lookup, String, MethodType) Object, the type the bootstrap handle must
        // have to be found by findStatic.
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The shape is (int, long) String: the type every call site target must have, and the type
        // the decryptSite methods invoke.
        Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int value, long key) {
        String result;
        // Same steps as decryptSite0, using slot 2.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static String decryptSite2(int value, long key) {
        String result;
        // Same steps as decryptSite0, using slot 3.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static String decryptSite3(int value, long key) {
        String result;
        // Same steps as decryptSite0, using slot 4.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static String decryptSite4(int value, long key) {
        String result;
        // Same steps as decryptSite0, using slot 5.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static String decryptSite5(int value, long key) {
        String result;
        // Same steps as decryptSite0, using slot 6.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static String decryptSite6(int value, long key) {
        String result;
        // Same steps as decryptSite0, using slot 7.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static String decryptSite7(int value, long key) {
        String result;
        // Same steps as decryptSite0, using slot 8, the last of the nine slots.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static final class CallSiteLinkage {
        /**
         * Nine slots are used: 0 and 2 through 8 hold the call sites for decryptSite0 to
         * decryptSite7, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage result = new CallSiteLinkage(value, error);
            // Only the first store into an empty slot wins. Reading the slot back makes racing
            // threads all use the same stored linkage.
            cells.compareAndSet(index, (CallSiteLinkage)null, result);
            return cells.get(index);
        }

        Object get() {
            // A stored error takes precedence and is rethrown on every call, so a failed link
            // never yields a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are passed in order as lookup, name and type, so arguments[2] is the
         * MethodType the produced target must match.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type is compared with the requested type. A bootstrap returning a
                // CallSite of another shape is rejected here, not at invokeExact.
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take at least two parameters and start with a Lookup, or it
                // is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(arguments);
                // An identity handle of the class in arguments[2] converts the bootstrap result to
                // that type. So a mismatched result fails here with a class cast failure wrapped
                // as BootstrapMethodError.
                return MethodHandles.identity((Class)arguments[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            // A LinkageError already carried as the cause is returned as is, instead of being
            // wrapped again.
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The three checks below replace it for
            // access, missing-method and missing-field failures, and the last matching check wins.
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            // The cause is the original cause if there is one, otherwise the reflective exception
            // itself, so the trace is never dropped.
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        /**
         * This works the same as the outer rethrow. The decryptSite methods use it to let the
         * call-site target's throwables escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
