/*
 * Implements the login API on a BungeeCord proxy: requestLogin checks that it was given a non-null
 * Plugin and a BaseIdentity, then passes the cached player and that player's state to the login
 * handler. Error messages are built at run time. Each decodeTextN links a MutableCallSite through
 * bootstrap once, and that call site's target is method a, which decrypts one Base64 entry of
 * encodedStrings and keeps the result in decodedStrings. The static initializer must finish first,
 * because it sets every index and key field and fills encodedStrings. CallSiteLinker.cells stores
 * each linked call site or link failure once per slot, so later calls reuse that first result.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI.nLoginInternal;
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
import java.security.spec.KeySpec;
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

public class LoginApiImpl extends AbstractLoginApi {

    /**
     * Built with this instance and returned unchanged by every internal() call.
     */
    private final BungeeLockListener authMode = new BungeeLockListener(this);
    /**
     * These fields are set only in the static initializer. Each decodeTextN call passes one int
     * field as the table index and a long key, which is usually the XOR of two of these longs.
     */
    private static long keyLong11;
    private static long keyT;
    private static long keyV;
    private static long errorInt;
    private static long keyH;
    private static long keyLong18;
    private static int markR;
    private static long seedAs;
    private static int countAa;
    private static int markBq;
    private static long keyAh;
    private static int cacheSize;
    private static int maskAu;
    private static long keyK;
    private static long errorCodeA;
    /**
     * Base64 ciphertext, one entry per message index, written by initEncodedStrings.
     */
    private static String[] encodedStrings;
    private static int maskAq;
    private static long offsetInt01;
    /**
     * Never assigned, so it keeps the default 0, which getSpawnLocation uses as its index.
     */
    private static int messageIndex;
    private static long keyAj;
    private static long keyAc;
    private static int maskAf;
    private static int maskAi;
    private static long keyBr;
    private static int maskBi;
    /**
     * Decrypted text per index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int encodedCount;

    static {
        // Integer.reverse turns the int constants into small indices: reverse(Integer.MIN_VALUE)
        // is 1, reverse(1 << 30) is 2, reverse(1 << 29) is 4 and reverse(1 << 28) is 8. The long
        // fields fall into three groups that share one reversed value, so keyH ^ keyK, keyT ^
        // keyV, offsetInt01 ^ keyAh, keyAj ^ keyLong18 and seedAs ^ keyLong11 are all equal.
        keyH = Long.reverse(3618684318516468927L);
        keyK = Long.reverse(3891110078048108544L);
        markR = Integer.reverse(Integer.MIN_VALUE);
        keyT = Long.reverse(3618684318516468927L);
        keyV = Long.reverse(3891110078048108544L);
        countAa = Integer.reverse(1073741824);
        keyAc = Long.reverse(304034992771783871L);
        maskAf = Integer.reverse(-1073741824);
        offsetInt01 = Long.reverse(3618684318516468927L);
        keyAh = Long.reverse(3891110078048108544L);
        maskAi = Integer.reverse(536870912);
        keyAj = Long.reverse(3618684318516468927L);
        keyLong18 = Long.reverse(3891110078048108544L);
        maskAq = Integer.reverse(-1610612736);
        seedAs = Long.reverse(3618684318516468927L);
        keyLong11 = Long.reverse(3891110078048108544L);
        maskAu = Integer.reverse(1610612736);
        // -1 >>> 9 is 0x007FFFFF, and -1 << -9 shifts by 23 because only the low five bits of the
        // shift count, giving 0xFF800000. Their OR is -1, so maskAu & maskBi is just maskAu, which
        // is 6.
        maskBi = -1 >>> 9 | -1 << -9;
        errorCodeA = Long.reverse(304034992771783871L);
        markBq = Integer.reverse(-536870912);
        keyBr = Long.reverse(304034992771783871L);
        cacheSize = Integer.reverse(268435456);
        encodedCount = Integer.reverse(268435456);
        // Both tables get 8 slots (indices 0 to 7). They must exist before initEncodedStrings
        // writes into encodedStrings, or that call would throw a NullPointerException.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(int index, long keyA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed depends only on keyA, so the same keyA always produces the same DES key
        // bytes.
        long seed = keyA ^ 108L ^ 0x24b5f9999588e98cL;
        // Memoized: only the first call for an index decrypts, and later calls return the stored
        // string. An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is rethrown as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 79, 69));
            }

            // Builds the eight key bytes big-endian: byte s is (seed << 8s) >>> 56. For example,
            // seed 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08, and byte 0 is that
            // formula with s = 0 written out.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int s = 1; s < 8; ++s) {
                keyBytes[s] = (byte) (seed << s * 8 >>> 56);
            }
            KeySpec spec = new DESKeySpec(keyBytes);
            // The IV is eight zero bytes, so every entry is decrypted with the same IV.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // Steps run in order: Base64-decode, decrypt, then read the plaintext as UTF-8, and
            // the result is stored before it is returned.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            // errorInt receives its value here, and the seed for the key is taken from it.
            errorInt = -199619699311109044L;
            long seed = errorInt ^ 0x24b5f9999588e98cL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int s = 1; s < 8; ++s) {
                keyBytes[s] = (byte) (seed << s * 8 >>> 56);
            }

            KeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));

            // count is 1, so only i = 0 runs and case 0 fills all eight slots of encodedStrings.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 61, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 61, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 61, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 61, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The Throwable leaves unchanged. Because this runs inside the static initializer, any
            // non-Error reaches callers as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    public LoginApiImpl(PluginContext context) {
        super(context);
    }

    @Nonnull
    @Override
    public nLoginInternal internal() {
        return authMode;
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        // Always throws. The message comes from decodeText0 with index messageIndex, which is 0.
        throw new UnsupportedOperationException(decodeText0(messageIndex, keyH ^ keyK));
    }

    // Bootstrap for the string call sites; links them to the decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static method whose one-byte name is given by the comment above, and
            // adapts it with asType to the requested type. The result is a MutableCallSite whose
            // target must match (int,long)String, which link then checks.
            return new MutableCallSite(lookup.findStatic(LoginApiImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 29, 66), LoginApiImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // On failure the message includes the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66) + name + StringDecoder7.C("", (byte) 29, 67) + type.toString(), e);
        }
    }

    @Override
    public void requestLogin(Identity pluginIdentity, Object plugin) {
        // Checks run in this order: null plugin, non-Plugin plugin, null identity,
        // non-BaseIdentity identity. The first check that fails throws IllegalArgumentException,
        // and the type-mismatch messages include the offending object or class name.
        if (plugin == null) {
            throw new IllegalArgumentException(decodeText1(markR, keyT ^ keyV));
        }
        if (!(plugin instanceof Plugin)) {
            throw new IllegalArgumentException(decodeText2(countAa, keyAc) + plugin + decodeText3(maskAf, offsetInt01 ^ keyAh) + Plugin.class + decodeText4(maskAi, keyAj ^ keyLong18));
        }
        if (pluginIdentity == null) {
            throw new IllegalArgumentException(decodeText5(maskAq, seedAs ^ keyLong11));
        }
        if (!(pluginIdentity instanceof BaseIdentity)) {
            throw new IllegalArgumentException(decodeText6(maskAu & maskBi, errorCodeA) + BaseIdentity.class.getCanonicalName() + decodeText7(markBq, keyBr) + pluginIdentity.getClass().getCanonicalName());
        }
        // The resolved name is the player cache key. If no player is cached under it, the method
        // returns without doing anything.
        String name = resolveName(pluginIdentity);
        AuthPlayer player = loginMode.getPlayerCache().getPlayer(name);
        // The same player is used to fetch its state, so the handler gets a matching pair.
        if (player != null) loginMode.getLoginService().getLoginHandler().handleLogin(player, loginMode.getPlayerStates().getState(player));
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown without
     * wrapping. The RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees that branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(int index, long key) {
        Object site;
        // Both shifted operands are zero, so the index is 0. Cell 0 belongs to decodeText0, cell 1
        // to linkageHandle, and cells 2 to 8 to decodeText1 through decodeText7.
        CallSiteLinker linker = CallSiteLinker.cells.get(0 >>> 198 | 0 << 1 + ~198);
        if (linker == null) {
            try {
                // On first use, link calls the bootstrap handle with a lookup, a name and
                // decodeType(), and keep stores the first result that wins.
                site = CallSiteLinker.link(linkageHandle(), MethodHandles.lookup(), "", decodeType());
                linker = CallSiteLinker.keep(0 >>> 198 | 0 << 1 + ~198, site, null);
            } catch (LinkageError e) {
                // A LinkageError is cached as well, so every later call rethrows that same error
                // from get() instead of linking again.
                linker = CallSiteLinker.keep(0 >>> 198 | 0 << 1 + ~198, null, e);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            // invokeExact needs the target type to be exactly (int,long)String, which link
            // confirmed when it created the site.
            return (String) handle.invokeExact(index, key);
        } catch (Throwable t) {
            // Anything the target throws reaches the caller unchanged.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle linkageHandle() {
        // Cell 1 holds the bootstrap handle shared by all eight decodeTextN methods, so the lookup
        // happens once.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginApiImpl.class, "", bootstrapType());
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are converted to a LinkageError so the cell can store them
                // and get() can rethrow them.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }

        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // Matches a's signature (int, long) returning String, which is the type the call site is
        // checked against.
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeText1(int index, long key) {
        Object site;
        // Same pattern on cell 2. requestLogin uses it for the null-plugin message, with markR as
        // index 1.
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                site = CallSiteLinker.link(linkageHandle(), MethodHandles.lookup(), "", decodeType());
                linker = CallSiteLinker.keep(2, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText2(int index, long key) {
        Object site;
        // Cell 3. Gives the first part of the wrong-plugin-type message, index 2, with key keyAc.
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                site = CallSiteLinker.link(linkageHandle(), MethodHandles.lookup(), "", decodeType());
                linker = CallSiteLinker.keep(3, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText3(int index, long key) {
        Object site;
        // Cell 4. Gives the text between the plugin and the Plugin class name, index 3.
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                site = CallSiteLinker.link(linkageHandle(), MethodHandles.lookup(), "", decodeType());
                linker = CallSiteLinker.keep(4, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText4(int index, long key) {
        Object site;
        // Cell 5. Gives the tail of the wrong-plugin-type message, index 4.
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                site = CallSiteLinker.link(linkageHandle(), MethodHandles.lookup(), "", decodeType());
                linker = CallSiteLinker.keep(5, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText5(int index, long key) {
        Object site;
        // Cell 6. Gives the null-identity message, index 5.
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                site = CallSiteLinker.link(linkageHandle(), MethodHandles.lookup(), "", decodeType());
                linker = CallSiteLinker.keep(6, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(6, null, e);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText6(int index, long key) {
        Object site;
        // Cell 7. Gives the first part of the wrong-identity-type message, index 6.
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                site = CallSiteLinker.link(linkageHandle(), MethodHandles.lookup(), "", decodeType());
                linker = CallSiteLinker.keep(7, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(7, null, e);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText7(int index, long key) {
        Object site;
        // Cell 8. Gives the text between the two class names in the wrong-identity-type message,
        // index 7.
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                site = CallSiteLinker.link(linkageHandle(), MethodHandles.lookup(), "", decodeType());
                linker = CallSiteLinker.keep(8, site, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(8, null, e);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Nine slots, indices 0 to 8. Each slot is written at most once.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        /**
         * Holds either a CallSite or a MethodHandle; error is non-null only when linking failed.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first writer wins. A losing thread's new object is
            // dropped and it gets the stored one back, so racing threads end up sharing one
            // result.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A failed link is never retried; every caller gets the same stored error.
            if (error != null) throw error;
            return value;
        }

        static Object link(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                // args are the lookup, the name and the requested type, so args[2] is the
                // MethodType the target must match exactly.
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires a handle with at least two parameters whose first is Lookup. The result
                // is passed through identity of the class in args[2], so a result of the wrong
                // class raises ClassCastException, which is then wrapped.
                if (handle.type().parameterCount() < 2 ||
                        handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError that is already the cause is returned as it is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            // Starts as IncompatibleClassChangeError and is replaced by the matching subtype; at
            // most one of the three instanceof checks can match.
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
            // The cause is set to the exception's own cause when it has one, otherwise to the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer class's, so checked throwables from invokeExact
         * pass through without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
