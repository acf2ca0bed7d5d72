/*
 * Implements the login API on top of BaseApi: spawn lookup is refused, internal() hands out a
 * per-instance listener, and requestLogin checks its arguments, resolves a name from the identity
 * and dispatches the registered handler with a new task. The error texts are not literals. Each
 * comes from a private helper that links a call site once; the site's target is method a, which
 * decrypts a Base64 entry of encodedStrings and caches the result in decodedStrings. The static
 * initializer sets the per-message indices and keys, sizes both tables and fills encodedStrings,
 * so it must finish before any message is requested. Linkage keeps one linked value or linking
 * error per cell in a shared atomic array.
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

public class LoginApiImpl extends BaseApi {
    /**
     * Each message pairs an index into the string tables with a long key. The identity and type
     * messages also have a mask, which is XORed into the key at the call site before a sees it.
     */
    private static int typePrefixIndex;
    private static long typePrefixMask;
    private static int identityMessageIndex;
    private static int typeInfixIndex;
    private static long typeInfixMask;
    private static int encodedCount;
    private static int decodedCount;
    private static long spawnMessageKey;
    private static long identityMessageKey;
    private static String[] encodedStrings;
    private static long typeInfixKey;
    private static long identityMessageMask;
    private static long targetMessageKey;
    private static long desKey;
    private static long typePrefixKey;
    /**
     * Created once per instance and returned unchanged by every internal() call.
     */
    private final LoginEventListener2 internalApi = new LoginEventListener2(this);
    /**
     * Reversing zero gives zero, so the spawn message reads slot 0.
     */
    private static int spawnMessageIndex = Integer.reverse(0);
    private static int targetMessageIndex;
    private static String[] decodedStrings;

    static {
        spawnMessageKey = Long.reverse(7321615838740021734L);
        // This is a 32-bit rotation: 177 mod 32 is 17, and 131072 is 2^17, so the right shift
        // gives 1 while the left shift by 15 overflows to 0. The target message uses slot 1.
        targetMessageIndex = (131072 >>> 177 | 131072 << ~177 + 1) & ~0;
        targetMessageKey = Long.reverse(7321615838740021734L);
        // Integer.reverse moves bit 30 to bit 1, giving 2, the identity message's slot.
        identityMessageIndex = Integer.reverse(1073741824);
        identityMessageKey = Long.reverse(1124662751478219238L);
        identityMessageMask = Long.reverse(7638104968020361216L);
        // Shifts use the distance mod 32: 48 >>> 4 is 3, and 48 << 28 overflows to 0, so the type
        // prefix uses slot 3.
        typePrefixIndex = (48 >>> 36 | 48 << -36) & ~0;
        typePrefixKey = Long.reverse(1124662751478219238L);
        typePrefixMask = Long.reverse(7638104968020361216L);
        // Reversing 2^29 sets bit 2, giving slot 4 for the class infix text.
        typeInfixIndex = Integer.reverse(536870912);
        typeInfixKey = Long.reverse(1124662751478219238L);
        typeInfixMask = Long.reverse(7638104968020361216L);
        // 20480 is 5·2^12, and rotating it right by 12 gives 5. encodedCount works out to 5 the
        // same way, so both tables cover indices 0 to 4.
        decodedCount = (20480 >>> 12 | 20480 << ~12 + 1) & ~0;
        encodedCount = 80 >>> 164 | 80 << ~164 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // This has to run after both arrays exist, because it writes into encodedStrings.
        initStringTable();
    }

    public LoginApiImpl(AccountRegistry plugin) {
        super(plugin);
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        // Always throws; the message is fetched through the linked call site for slot 0.
        throw new UnsupportedOperationException(spawnUnsupportedText(spawnMessageIndex, spawnMessageKey));
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object o) {
        // Argument o is checked before identity, so when both are null the target message is the
        // one reported.
        if (o == null) {
            throw new IllegalArgumentException(missingTargetText(targetMessageIndex, targetMessageKey));
        } else if (identity == null) {
            throw new IllegalArgumentException(missingIdentityText(identityMessageIndex, identityMessageKey ^ identityMessageMask));
        } else if (!(identity instanceof BaseIdentity)) {
            // The message joins the expected class's canonical name with the actual class's name,
            // between two table texts.
            throw new IllegalArgumentException(identityTypeText(typePrefixIndex, typePrefixKey ^ typePrefixMask) + BaseIdentity.class.getCanonicalName() + identityClassText(typeInfixIndex, typeInfixKey ^ typeInfixMask) + identity.getClass().getCanonicalName());
        } else {
            String name = resolveName(identity);
            ActionHandler handler = plugin.getRegistry().find(name);
            // When no handler is registered under the resolved name, the request is dropped
            // without an error.
            if (handler != null) {
                plugin.getPluginEvents().getEventBus().dispatch(handler, plugin.getTaskManager().create(handler));
            }
        }
    }

    private static void initStringTable() {
        try {
            // Any failure in this block, checked or not, is rethrown unwrapped through rethrow, so
            // it surfaces from the class's static initialization.
            desKey = 7458136398170282480L;
            long key = desKey ^ 0x3ee37746cfd69b6eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The 64-bit key is split big-endian: byte i takes bits 63−8i down to 56−8i. For
            // example, 0x0102030405060708 becomes bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at one, only iteration k = 0 runs, so case 0 supplies all five
            // encoded entries.
            int count = 1;
            for (int k = 0; k < count; k++) {
                switch (k) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 110, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 110, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 110, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 110, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 110, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 110, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 110, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 110, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Looked up by the name "a" from the bootstrap method below.
    private static String a(int stringId, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // Every caller's key is further XORed with the same two constants before it is split into
        // DES key bytes.
        key = key ^ 86L ^ 0x3ee37746cfd69b6eL;
        // Decryption happens once per slot. Later calls return the cached string, so the key
        // passed on those calls is not used.
        if (decodedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted with the DES key and an eight-byte IV,
            // and read as UTF-8.
            decodedStrings[stringId] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringId];
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is unchecked. The
     * RuntimeException return type only lets callers write throw rethrow(...); it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable key) throws T {
        throw (T) key;
    }

    /**
     * Builds the call site for a text helper: it finds the static decrypting method and adapts it
     * with asType to the type the site requests, here (int, long) String.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(LoginApiImpl.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                                    (byte) 22, 67), LoginApiImpl.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type, with the original
            // exception as the cause.
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 22, 70) + name
                            + StringDecoder7.B("", (byte) 22, 66)
                            + type.toString(),
                    e);
        }
    }

    // Each of the following call sites is linked once through the bootstrap method and cached.
    private static String spawnUnsupportedText(int p0, long p1) {
        // Cell 0 caches this site. If linking throws a LinkageError, that error is stored instead,
        // and every later call rethrows it without retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) returning String. Changing the parameter types
            // or dropping the String cast makes it throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by all text helpers. Reflective failures are
        // turned into LinkageErrors, so they are cached like any other linking error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginApiImpl.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature: lookup, name and type in, Object out.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textSiteType() {
        // Matches a's signature and the exact call in each text helper.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String missingTargetText(int p0, long p1) {
        // Same pattern as slot 0, using cell 2 for the missing-target text.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingIdentityText(int p0, long p1) {
        // Cell 3 holds the missing-identity site.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String identityTypeText(int p0, long p1) {
        // Cell 4 holds the site for the text placed before the expected class name.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String identityClassText(int p0, long p1) {
        // Cell 5 holds the site for the text placed before the actual class name.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it, one cell per call site.
    private static final class Linkage {
        /**
         * Six cells: 0 and 2 to 5 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins. Concurrent linkers all return the stored entry, so every
            // thread sees one value or one error per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached linking failure is thrown again on every use.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, name and type. The result must be a CallSite whose
                // target type equals the requested type (arguments[2]).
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
                // Errors pass through unchanged, and any other throwable is wrapped as a
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
            // A LinkageError cause is returned as is. Otherwise the most specific matching
            // subclass is chosen, since later checks overwrite earlier ones, with
            // IncompatibleClassChangeError as the default.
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
            // The cause is the original exception's cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow in the outer class; it lets the text helpers pass
            // on a Throwable from invokeExact without declaring it.
            throw (T) thrown;
        }
    }

}
