/*
 * Implements the login API for a BungeeCord plugin host. Spawn-location lookups are refused, and a
 * login request is checked for a Plugin and a known identity type before the named player goes to
 * the login handler. Each error message comes from a helper that, on first use, links a
 * method-handle call site, caches it in a shared AtomicReferenceArray, and then invokes it with an
 * int flag and a long key. The static initializer must create both string tables before filling
 * the encrypted one, because the decryptor method below reads them by index and caches its
 * results.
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

public class LoginCore extends AbstractNLoginApi {

    private static long keyHighA;
    private static long keyHighB;
    private static int siteFlagH;
    /**
     * Base64 ciphertext per message index, filled by initDecryptTables during static
     * initialization and only read afterwards.
     */
    private static String[] encryptedStrings;
    private static long keyHighC;
    private static int siteFlagF;
    private static int siteFlagE;
    private static int decryptedCacheSize;
    private static int encryptedTableSize;
    private static long keyMaskA;
    private static long keyLowF;
    private static long keyLowG;
    private static int siteFlagB;
    private static long keyLowB;
    private static long desKeySeed;
    private static long keyLowE;
    private static long keyMaskB;
    private static int siteFlagC;
    private static long keyLowD;
    private static long keyHighD;
    private static int siteFlagG;
    private static long keyHighE;
    /**
     * Decrypted text, one slot per index of encryptedStrings; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long keyHighG;
    /**
     * Both shifts of zero give 0, so siteFlagA starts at 0 whatever the shift distances are.
     */
    private static int siteFlagA = 0 >>> 242 | 0 << ~242 + 1;
    private static long keyHighF;
    private static int siteFlagD;
    private static int siteFlagI;
    /**
     * Created once in the constructor around this instance and handed out by internal().
     */
    private final LockableEventHandler internalApi;

    // Looked up by name ("a") from the call-site bootstrap below.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is never used as passed; it is first XORed with two constants, so
        // callers must supply the matching pre-mixed value.
        key = key ^ 0x4FL ^ 0x9A36657F189D4FE8L;
        // The ciphertext is decrypted at most once per index while the cached slot stays set; the
        // check is not synchronized, so two threads may both decrypt the same entry and store the
        // same text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Any lookup failure is turned into an unchecked RuntimeException, so callers see
                // no NoSuchAlgorithmException.
                throw new RuntimeException(StringDecoder7.B("", (byte) 64, 66));
            }
            // The key bytes are taken from the long in big-endian order; for example, a key of
            // 0x0102030405060708 gives byte 0 = 0x01 and byte 3 = 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte)(int)(key >>> 56));
            byte[] partialCopy = keyBytes;
            // Shifting left by 8*i and then right by 56 isolates the i-th most significant byte,
            // so i runs from 1 to 7 after byte 0 is set above.
            for (int i = 1; i < 8; i++) {
                partialCopy[i] = ((byte)(int)(key << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses exactly these 8 bytes as the key
            // material.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(partialCopy)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded first and then decrypted; a wrong key or corrupt
            // entry surfaces as BadPaddingException or IllegalBlockSizeException from doFinal.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static
    {
        keyHighC = Long.reverse(-3682744001664424316L);
        keyHighA = Long.reverse(-1008806316530991104L);
        siteFlagB = 4 >>> 34 | 4 << -34;
        keyHighD = Long.reverse(-3682744001664424316L);
        keyLowD = Long.reverse(-1008806316530991104L);
        siteFlagC = Integer.reverse(1073741824);
        keyHighB = Long.reverse(-3682744001664424316L);
        keyLowB = Long.reverse(-1008806316530991104L);
        siteFlagD = 12582912 >>> 22 | 12582912 << -22;
        siteFlagE = Integer.reverse(-1);
        keyMaskA = Long.reverse(4531821718659360388L);
        siteFlagF = Integer.reverse(536870912);
        keyHighE = Long.reverse(-3682744001664424316L);
        keyLowE = Long.reverse(-1008806316530991104L);
        siteFlagG = Integer.reverse(-1610612736);
        keyMaskB = Long.reverse(4531821718659360388L);
        siteFlagH = Integer.reverse(1610612736);
        keyHighF = Long.reverse(-3682744001664424316L);
        keyLowF = Long.reverse(-1008806316530991104L);
        siteFlagI = Integer.reverse(-536870912);
        keyHighG = Long.reverse(-3682744001664424316L);
        keyLowG = Long.reverse(-1008806316530991104L);
        // Shift distances on an int are taken mod 32, so both 240 and -240 act as 16: 524288 >>>
        // 16 is 8, and 524288 << 16 overflows to 0, giving 8 slots.
        decryptedCacheSize = (524288 >>> 240 | 524288 << -240);
        encryptedTableSize = Integer.reverse(268435456);
        // Both arrays must exist before initDecryptTables writes into encryptedStrings, or that
        // call fails with a NullPointerException.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        initDecryptTables();
    }

    /**
     * Builds a cipher from desKeySeed in the same way as the decryptor, then fills
     * encryptedStrings; because k is fixed at 1, only the m == 0 branch of the switch runs.
     */
    private static void initDecryptTables()
    {
        try {
            desKeySeed = 2406866644040296243L;

            long p = desKeySeed ^ 0x9A36657F189D4FE8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte)(int)(p >>> 56));
            byte[] partialCopy = keyBytes;
            for (int k = 1; k < 8; k++) {
                partialCopy[k] = ((byte)(int)(p << k * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(partialCopy)), new IvParameterSpec(new byte[8]));
            // The loop bound alone decides which switch branches execute; raising k would let
            // later branches overwrite the entries written by case 0.
            int k = 1;
            for (int m = 0; m < k; m++) {
                switch (m) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 34, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 34, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 34, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 34, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 34, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 34, 65);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown)
        {
            // Rethrows the original throwable unchanged, so checked crypto exceptions escape the
            // static initializer without being declared; the JVM then reports them as an
            // initialization failure of this class.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the same handler instance on every call, never null.
     */
    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return this.internalApi;
    }

    /**
     * Always throws, for every spawn type; the message is built through call site 0.
     */
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        throw new UnsupportedOperationException(siteString0(siteFlagA, keyHighC ^ keyHighA));
    }

    /**
     * Validates in this order: plugin null, plugin type, identity null, identity type. Each
     * failure throws IllegalArgumentException before any player lookup is done.
     */
    public void requestLogin(Identity identity, Object plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException(siteString1(siteFlagB, keyHighD ^ keyLowD));
        }
        // The null check must come first; otherwise a null plugin would fail this instanceof test
        // and be reported with the type-mismatch message.
        if (!(plugin instanceof Plugin)) {
            throw new IllegalArgumentException(siteString2(siteFlagC, keyHighB ^ keyLowB) + plugin + siteString3(siteFlagD & siteFlagE, keyMaskA) + Plugin.class + siteString4(siteFlagF, keyHighE ^ keyLowE));
        }
        if (identity == null) {
            throw new IllegalArgumentException(siteString5(siteFlagG, keyMaskB));
        }
        // Only identities created as IdentityType are accepted; the message includes both the
        // expected and the actual canonical class names.
        if (!(identity instanceof IdentityType)) {
            throw new IllegalArgumentException(siteString6(siteFlagH, keyHighF ^ keyLowF) + IdentityType.class.getCanonicalName() + siteString7(siteFlagI, keyHighG ^ keyLowG) + identity.getClass().getCanonicalName());
        }
        String playerName = resolveName(identity);
        // The name resolved from the identity is looked up through the inherited driver; an
        // unknown name yields null.
        AuthPlayer player = this.driver.getPlayerManager().getPlayer(playerName);
        // When no player is found, the request returns silently and no exception is raised.
        if (player != null) {
            this.driver.getAuthService().getLoginHandler().handleLogin(player, this.driver.getPlayerContexts().forPlayer(player));
        }
    }

    /**
     * Bootstrap that builds a MutableCallSite around a static method of this class, adapted with
     * asType to the type requested by the caller.
     */
    private static Object bootstrapCallSite(
            java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type)
    {
        try
        {
            // asType lets the found method be invoked with the exact (int, long) String type that
            // the siteString helpers use with invokeExact.
            return new MutableCallSite(
                    lookup.findStatic(
                            LoginCore.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 24, 66), LoginCore.class.getClassLoader())).asType(type));
        }
        catch (Exception e)
        {
            // Any lookup or type-descriptor failure is wrapped together with the requested name
            // and type, so a linking error shows which site failed.
            throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69) + name + StringDecoder7.E("", (byte) 24, 69) + type.toString(), e);
        }
    }

    /**
     * The handler is created after super(pluginHost) so that it receives a fully constructed base
     * object.
     */
    public LoginCore(PluginHost pluginHost)
    {
        super(pluginHost);
        this.internalApi = new LockableEventHandler(this);
    }

    /**
     * Throws any throwable without wrapping it; the unchecked generic cast is erased, and the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
            throws T
    {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the call site for this message; cell 1 holds the bootstrap handle, and cells 2
     * to 8 belong to siteString1 to siteString7.
     */
    private static String siteString0(int flag, long key) {
        StringObfCallSite linked = (StringObfCallSite)StringObfCallSite.cells.get(0);
        // Linking happens on first use only; the LinkageError is caught and stored so that every
        // later call rethrows the same error instead of retrying.
        if (linked == null) {
            try {
                linked = StringObfCallSite.keep(0, StringObfCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = StringObfCallSite.keep(0, null, error);
            }
        }
        // invokeExact needs the target type to match (int, long) String exactly, which site() has
        // already verified when linking.
        try {
            return 
              (String)((CallSite)linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, unchanged, including checked crypto exceptions
            // from the decryptor.
            throw StringObfCallSite.pass(thrown);
        }
    }

    /**
     * Looks up, once, a static method of this class with the bootstrap signature, and caches it in
     * cell 1 for all the siteString helpers to share.
     */
    private static MethodHandle bootstrapHandle() {
        StringObfCallSite linked = (StringObfCallSite)StringObfCallSite.cells.get(1);
        if (linked == null) {
            try
            {
                linked = StringObfCallSite.keep(1, MethodHandles.lookup().findStatic(LoginCore.class, "", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = StringObfCallSite.keep(1, null, error);
            } catch (ReflectiveOperationException exception) {
                // Reflective failures are converted into the matching LinkageError, so they are
                // cached and rethrown the same way as linkage errors.
                linked = StringObfCallSite.keep(1, null, StringObfCallSite.failure(exception));
            }
        }
        // get() throws the cached error if linking failed, so callers never receive a null handle
        // from a failed lookup.
        return (MethodHandle)linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, matching bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3]; parameters[0] = MethodHandles.Lookup.class; parameters[1] = String.class; parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every message call site: an int flag and a long key in, a String out.
     */
    private static MethodType stringSiteType() {
        Class[] parameters = new Class[2]; parameters[0] = Integer.TYPE; parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-then-invoke pattern as siteString0, using cell 2; siteString2 to siteString7
     * repeat it with cells 3 to 8.
     */
    private static String siteString1(int flag, long key) {
        StringObfCallSite linked = (StringObfCallSite)StringObfCallSite.cells.get(2);
        if (linked == null) {
            try {
                linked = StringObfCallSite.keep(2, StringObfCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = StringObfCallSite.keep(2, null, error);
            }
        }
        try {
            return 
              (String)((CallSite)linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw StringObfCallSite.pass(thrown);
        }
    }

    private static String siteString2(int flag, long key) {
        StringObfCallSite linked = (StringObfCallSite)StringObfCallSite.cells.get(3);
        if (linked == null) {
            try {
                linked = StringObfCallSite.keep(3, StringObfCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = StringObfCallSite.keep(3, null, error);
            }
        }
        try {
            return 
              (String)((CallSite)linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw StringObfCallSite.pass(thrown);
        }
    }

    private static String siteString3(int flag, long key) {
        StringObfCallSite linked = (StringObfCallSite)StringObfCallSite.cells.get(4);
        if (linked == null) {
            try {
                linked = StringObfCallSite.keep(4, StringObfCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = StringObfCallSite.keep(4, null, error);
            }
        }
        try {
            return 
              (String)((CallSite)linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw StringObfCallSite.pass(thrown);
        }
    }

    private static String siteString4(int flag, long key) {
        StringObfCallSite linked = (StringObfCallSite)StringObfCallSite.cells.get(5);
        if (linked == null) {
            try {
                linked = StringObfCallSite.keep(5, StringObfCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = StringObfCallSite.keep(5, null, error);
            }
        }
        try {
            return 
              (String)((CallSite)linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw StringObfCallSite.pass(thrown);
        }
    }

    private static String siteString5(int flag, long key) {
        StringObfCallSite linked = (StringObfCallSite)StringObfCallSite.cells.get(6);
        if (linked == null) {
            try {
                linked = StringObfCallSite.keep(6, StringObfCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = StringObfCallSite.keep(6, null, error);
            }
        }
        try {
            return 
              (String)((CallSite)linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw StringObfCallSite.pass(thrown);
        }
    }

    private static String siteString6(int flag, long key) {
        StringObfCallSite linked = (StringObfCallSite)StringObfCallSite.cells.get(7);
        if (linked == null) {
            try {
                linked = StringObfCallSite.keep(7, StringObfCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = StringObfCallSite.keep(7, null, error);
            }
        }
        try {
            return 
              (String)((CallSite)linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw StringObfCallSite.pass(thrown);
        }
    }

    private static String siteString7(int flag, long key) {
        StringObfCallSite linked = (StringObfCallSite)StringObfCallSite.cells.get(8);
        if (linked == null) {
            try {
                linked = StringObfCallSite.keep(8, StringObfCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = StringObfCallSite.keep(8, null, error);
            }
        }
        try {
            return 
              (String)((CallSite)linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw StringObfCallSite.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per cell of the shared
     * array.
     */
    private static final class StringObfCallSite
    {
        /**
         * Nine cells: index 0 and indices 2 to 8 hold message call sites, and index 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<StringObfCallSite> cells = new AtomicReferenceArray(9);
        final Object value;
        final LinkageError error;

        StringObfCallSite(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only when the cell is still empty, so when threads race, the first
         * stored result wins and every caller gets that same entry back.
         */
        static StringObfCallSite keep(int cell, Object value, LinkageError error)
        {
            cells.compareAndSet(cell, null, new StringObfCallSite(value, error));
            return (StringObfCallSite)cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access rather than returning null.
         */
        Object get()
        {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle and accepts only a CallSite whose target type equals the
         * requested type; anything else fails before it could reach an invokeExact.
         */
        static Object site(MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type)
        {
            try
            {
                Object made = bootstrap.invokeWithArguments(new Object[] { lookup, name, type });
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then
         * invokes it and passes the result through identity(type) so the value is checked or
         * converted to that type.
         */
        static Object constant(MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup lookup, String name, Class type)
        {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(new Object[] { lookup, name, type });
                return MethodHandles.identity(type).invoke(value);
            }
            catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Prefers an existing LinkageError cause; otherwise it maps the exception kind to the
         * matching error.
         */
        static LinkageError failure(ReflectiveOperationException thrown)
        {
            if ((thrown.getCause() instanceof LinkageError)) {
                return (LinkageError)thrown.getCause();
            }
            // Starts from the general IncompatibleClassChangeError; the checks below replace it
            // when a more specific kind matches.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if ((thrown instanceof IllegalAccessException)) error = new IllegalAccessError(thrown.getMessage());
            if ((thrown instanceof NoSuchMethodException)) error = new NoSuchMethodError(thrown.getMessage());
            if ((thrown instanceof NoSuchFieldException)) error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception, or that exception's own cause when one exists,
            // so the stack trace points at the underlying failure.
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; it lets the siteString helpers write throw
         * pass(t) for any throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }
}
