/*
 * Implements a login API on BungeeCord: requestLogin validates its plugin and identity arguments,
 * looks up the player and passes it with its context to the login handler, while getSpawnLocation
 * always throws. Every exception message is built from strings returned by linkString0 to
 * linkString7. Each of those links a MutableCallSite once, by calling bootstrap through a cached
 * method handle, and then invokes its (int, long) to String target. That target is the static
 * method a, which DES-decrypts a Base64 entry of encryptedStrings with a key derived from the long
 * argument and caches the text by index. The static initializer fills encryptedStrings first, and
 * the nested Linkage class keeps each linked site, or its failure, in a shared atomic array.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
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

/**
 * The constructor passes the plugin context to BasePluginApi; the methods here rely on nLoginAPI2
 * lookups and on the inherited resolveName.
 */
public class LoginApiImpl
extends BasePluginApi {
    /**
     * keyG ^ keyJ is the long passed to linkString0, and linkString5 and later sites pass similar
     * key pairs; a combines that long with its own constants to form the DES key.
     */
    private static long keyG = Long.reverse(-8049087806824751289L);
    private static long keyJ = Long.reverse(432345564227567616L);
    /**
     * The pattern x >>> k | x << ~k + 1 rotates x right by k, because ~k + 1 equals -k and an int
     * shift uses only the low five bits of its count.
     */
    private static int maskF = 0 >>> 189 | 0 << ~189 + 1;
    /**
     * Always throws; there is no code path that returns an Optional.
     */
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        throw new UnsupportedOperationException(LoginApiImpl.linkString0(maskF, keyG ^ keyJ));
    }
    private static int spawnIndexQ = 8192 >>> 173 | 8192 << ~173 + 1;
    private static long keyR = Long.reverse(-7616742242597183673L);
    private static int maskS = Integer.reverse(1073741824);
    private static int maskT = Integer.reverse(-1);
    private static long keyU = Long.reverse(-7616742242597183673L);
    private static int maskAa = (402653184 >>> 123 | 402653184 << -123) & ~0;
    private static int maskAd = Integer.reverse(-1);
    private static long keyAf = Long.reverse(-7616742242597183673L);
    private static int maskAg = Integer.reverse(536870912);
    private static long keyAi = Long.reverse(-7616742242597183673L);
    /**
     * Checks run in a fixed order, plugin null, plugin type, identity null, identity type, so the
     * first failing check decides which message is thrown.
     */
    public void requestLogin(Identity identity, Object plugin) {
        if (plugin == null) {
            // The message text comes from the call site in cell 2, decrypted on first use.
            throw new IllegalArgumentException(LoginApiImpl.linkString1(spawnIndexQ, keyR));
        }
        // Only a BungeeCord Plugin is accepted, even though the parameter is typed Object.
        if (!(plugin instanceof Plugin)) {
            // The message joins three decrypted fragments with the rejected plugin object and the
            // expected Plugin class.
            throw new IllegalArgumentException(LoginApiImpl.linkString2(maskS & maskT, keyU) + plugin + LoginApiImpl.linkString3(maskAa & maskAd, keyAf) + Plugin.class + LoginApiImpl.linkString4(maskAg, keyAi));
        }
        if (identity == null) {
            throw new IllegalArgumentException(LoginApiImpl.linkString5(maskAp, keyAr));
        }
        // Identity is an API type, and only the concrete PlayerIdentity2 is accepted, because
        // resolveName is used on it next.
        if (!(identity instanceof PlayerIdentity2)) {
            // The message includes the canonical names of both the expected class and the actual
            // class.
            throw new IllegalArgumentException(LoginApiImpl.linkString6(spawnIndexAt, keyAu ^ keyAv) + PlayerIdentity2.class.getCanonicalName() + LoginApiImpl.linkString7(maskBg, keyBh) + identity.getClass().getCanonicalName());
        }
        // The player is looked up by the name that resolveName returns for the identity.
        Player2 player = nLoginAPI2.getPlayers().getPlayer(this.resolveName(identity));
        // A null player ends the call quietly with no login request and no exception.
        if (player == null) {
            return;
        }
        // The login context is fetched for the same player object that is passed to the login
        // handler.
        nLoginAPI2.getLoginManager().getLoginHandler().requestLogin(player, nLoginAPI2.getContexts().contextFor(player));
    }
    /**
     * Same right rotation as maskF; it is the index argument for linkString5.
     */
    private static int maskAp = 671088640 >>> 219 | 671088640 << ~219 + 1;
    private static long keyAr = Long.reverse(-7616742242597183673L);
    private static int spawnIndexAt = Integer.reverse(1610612736);
    /**
     * keyAu and keyAv use the same literals as keyG and keyJ, so linkString6 receives the same
     * long as linkString0.
     */
    private static long keyAu = Long.reverse(-8049087806824751289L);
    private static long keyAv = Long.reverse(432345564227567616L);
    /**
     * Integer.reverse mirrors the bit order, so the value used is the literal's bits reversed.
     */
    private static int maskBg = Integer.reverse(-536870912);
    private static long keyBh = Long.reverse(-7616742242597183673L);

    public LoginApiImpl(PluginContext2 pluginContext) {
        super(pluginContext);
    }

    // Bootstrap for the string call sites, bound to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The handle found is adapted with asType to the requested type, so its type matches
            // methodType exactly; Linkage.bind checks this match and invokeExact depends on it.
            return new MutableCallSite(lookup.findStatic(LoginApiImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)55, 68), LoginApiImpl.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup or descriptor failure is wrapped with the site name and the requested
            // type in the message.
            throw new RuntimeException(StringDecoder7.E("", (byte)55, 69) + string + StringDecoder7.F("", (byte)55, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Each instance builds its own bridge, handing it this API, and internal() returns that same
     * bridge on every call.
     */
    private final InternalApiBridge internalApi = new InternalApiBridge(this);
    /**
     * Length of decryptedCache; an index given to a must be below both this and sizeBr.
     */
    private static int cacheSize;
    private static int sizeBr;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    /**
     * Written by initEncryptionTable and read there to derive a key.
     */
    private static long tableSeed;

    static {
        // Both sizes use the rotation pattern; & ~0 keeps every bit and changes nothing.
        cacheSize = (2097152 >>> 50 | 2097152 << ~50 + 1) & ~0;
        sizeBr = 8388608 >>> 84 | 8388608 << -84;
        // Both arrays must exist before initEncryptionTable writes entries, and class
        // initialization runs this block before any static method of the class can be called from
        // outside.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[sizeBr];
        LoginApiImpl.initEncryptionTable();
    }

    @Nonnull
    public nLoginAPI$nLoginInternal internal() {
        return this.internalApi;
    }

    /**
     * Fills encryptedStrings; any failure, including checked crypto exceptions, escapes unwrapped
     * through rethrow and aborts class initialization.
     */
    private static void initEncryptionTable() {
        try {
            tableSeed = -2091339042772233719L;
            // The XOR constant here is the same one a applies, after it first XORs its argument
            // with 0x60.
            long l = tableSeed ^ 0x8024C1F330BD5504L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes; for l = 0x0102030405060708, byte 0 is
            // 0x01 and byte 3 is (l << 24) >>> 56 = 0x04.
            byte[] dESKeyBytes = new byte[8];
            dESKeyBytes[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                dESKeyBytes[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(dESKeyBytes)), new IvParameterSpec(new byte[8]));
            // With n2 = 1 the loop runs once, with n3 = 0, so indices 0 to 7 are set by the first
            // case.
            int n2 = 1;
            int n3 = 0;
            while (n3 < n2) {
                switch (n3) {
                    case 0: {
                        LoginApiImpl.encryptedStrings[0] = StringDecoder7.E("", (byte)47, 69);
                        LoginApiImpl.encryptedStrings[1] = StringDecoder7.E("", (byte)47, 69);
                        LoginApiImpl.encryptedStrings[2] = StringDecoder7.E("", (byte)47, 69);
                        LoginApiImpl.encryptedStrings[3] = StringDecoder7.E("", (byte)47, 69);
                        LoginApiImpl.encryptedStrings[4] = StringDecoder7.C("", (byte)47, 67);
                        LoginApiImpl.encryptedStrings[5] = StringDecoder7.C("", (byte)47, 67);
                        LoginApiImpl.encryptedStrings[6] = StringDecoder7.C("", (byte)47, 67);
                        LoginApiImpl.encryptedStrings[7] = StringDecoder7.F("", (byte)47, 70);
                        break;
                    }
                    case 1: {
                        LoginApiImpl.encryptedStrings[0] = StringDecoder7.B("", (byte)47, 66);
                        LoginApiImpl.encryptedStrings[1] = StringDecoder7.A("", (byte)47, 65);
                        LoginApiImpl.encryptedStrings[2] = StringDecoder7.C("", (byte)47, 67);
                        LoginApiImpl.encryptedStrings[3] = StringDecoder7.E("", (byte)47, 69);
                        LoginApiImpl.encryptedStrings[4] = StringDecoder7.C("", (byte)47, 67);
                        LoginApiImpl.encryptedStrings[5] = StringDecoder7.B("", (byte)47, 66);
                        LoginApiImpl.encryptedStrings[6] = StringDecoder7.B("", (byte)47, 66);
                        LoginApiImpl.encryptedStrings[7] = StringDecoder7.A("", (byte)47, 65);
                        break;
                    }
                    case 2: {
                        LoginApiImpl.encryptedStrings[0] = StringDecoder7.F("", (byte)47, 70);
                        break;
                    }
                    case 4: {
                        LoginApiImpl.encryptedStrings[0] = StringDecoder7.A("", (byte)47, 65);
                    }
                }
                ++n3;
            }
        }
        catch (Throwable throwable) {
            // rethrow lets a checked Throwable pass out without being declared or wrapped.
            throw LoginApiImpl.rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on l, but the cache is keyed by n alone, so after the first call for an
        // index, later calls return the cached text whatever l they pass.
        long l2 = l ^ 0x60L ^ 0x8024C1F330BD5504L;
        // A null slot means not yet decrypted; there is no locking, so concurrent first calls may
        // each decrypt and write the slot.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failing to obtain the cipher or key factory becomes an unchecked exception with
                // a decrypted message, and the original cause is dropped.
                throw new RuntimeException(StringDecoder7.F("", (byte)56, 70));
            }
            // Same big-endian byte split as in initEncryptionTable, here applied to the key
            // derived from l.
            byte[] dESKeyBytes = new byte[8];
            dESKeyBytes[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                dESKeyBytes[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            try {
                cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(dESKeyBytes)), new IvParameterSpec(new byte[8]));
                // The entry is Base64-decoded, decrypted and read as UTF-8; BadPaddingException
                // and IllegalBlockSizeException are not caught here and propagate as declared.
                LoginApiImpl.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
            }
            catch (InvalidAlgorithmParameterException | InvalidKeyException | InvalidKeySpecException throwable) {
                // Key and parameter errors are rethrown unchanged, even though they are checked.
                throw LoginApiImpl.rethrow(throwable);
            }
        }
        // The cached text is returned both on a first call and on repeat calls.
        return decryptedCache[n];
    }

    /**
     * Casting to the type variable T lets a checked exception be thrown without declaring it; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler treats the
     * branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links the string site in cell 0 on first use and then calls its target with (n, l);
     * linkString1 to linkString7 repeat this exactly for cells 2 to 8.
     */
    private static String linkString0(int n, long l) {
        LoginApiImpl.Linkage linkage = LoginApiImpl.Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // The bootstrap is called with this class's lookup, a site name and the (int,
                // long) to String type, and bind checks that the returned site has exactly that
                // type.
                linkage = LoginApiImpl.Linkage.keep(0, LoginApiImpl.Linkage.bind(LoginApiImpl.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginApiImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is stored, so every later call rethrows the same error instead
                // of retrying.
                linkage = LoginApiImpl.Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // get throws the stored LinkageError if linking failed.
            CallSite callSite = (CallSite)linkage.get();
            // invokeExact needs the exact (int, long) to String type, which bootstrap guarantees
            // through asType.
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Anything thrown by the target, including checked crypto exceptions from a, passes
            // through unchanged.
            throw LoginApiImpl.Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method, shared by all eight string sites.
     */
    private static MethodHandle bootstrapHandle() {
        LoginApiImpl.Linkage linkage = LoginApiImpl.Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // The lookup uses bootstrapType, so it finds only a static method taking (Lookup,
                // String, MethodType) and returning Object.
                linkage = LoginApiImpl.Linkage.keep(1, MethodHandles.lookup().findStatic(LoginApiImpl.class, "", LoginApiImpl.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being stored.
                linkage = LoginApiImpl.Linkage.keep(1, null, LoginApiImpl.Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = LoginApiImpl.Linkage.keep(1, null, linkageError);
            }
        }
        // Returns the cached handle or throws the stored error.
        return (MethodHandle)linkage.get();
    }

    /**
     * The signature that bootstrap must have for bootstrapHandle to find it.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The (int, long) to String type shared by all string sites and checked by bind.
     */
    private static MethodType stringSiteType() {
        Class[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Same as linkString0, using cell 2.
     */
    private static String linkString1(int n, long l) {
        LoginApiImpl.Linkage linkage = LoginApiImpl.Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = LoginApiImpl.Linkage.keep(2, LoginApiImpl.Linkage.bind(LoginApiImpl.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginApiImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = LoginApiImpl.Linkage.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LoginApiImpl.Linkage.pass(throwable);
        }
    }

    /**
     * Same as linkString0, using cell 3.
     */
    private static String linkString2(int n, long l) {
        LoginApiImpl.Linkage linkage = LoginApiImpl.Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = LoginApiImpl.Linkage.keep(3, LoginApiImpl.Linkage.bind(LoginApiImpl.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginApiImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = LoginApiImpl.Linkage.keep(3, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LoginApiImpl.Linkage.pass(throwable);
        }
    }

    /**
     * Same as linkString0, using cell 4.
     */
    private static String linkString3(int n, long l) {
        LoginApiImpl.Linkage linkage = LoginApiImpl.Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = LoginApiImpl.Linkage.keep(4, LoginApiImpl.Linkage.bind(LoginApiImpl.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginApiImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = LoginApiImpl.Linkage.keep(4, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LoginApiImpl.Linkage.pass(throwable);
        }
    }

    /**
     * Same as linkString0, using cell 5.
     */
    private static String linkString4(int n, long l) {
        LoginApiImpl.Linkage linkage = LoginApiImpl.Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = LoginApiImpl.Linkage.keep(5, LoginApiImpl.Linkage.bind(LoginApiImpl.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginApiImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = LoginApiImpl.Linkage.keep(5, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LoginApiImpl.Linkage.pass(throwable);
        }
    }

    /**
     * Same as linkString0, using cell 6.
     */
    private static String linkString5(int n, long l) {
        LoginApiImpl.Linkage linkage = LoginApiImpl.Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = LoginApiImpl.Linkage.keep(6, LoginApiImpl.Linkage.bind(LoginApiImpl.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginApiImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = LoginApiImpl.Linkage.keep(6, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LoginApiImpl.Linkage.pass(throwable);
        }
    }

    /**
     * Same as linkString0, using cell 7.
     */
    private static String linkString6(int n, long l) {
        LoginApiImpl.Linkage linkage = LoginApiImpl.Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = LoginApiImpl.Linkage.keep(7, LoginApiImpl.Linkage.bind(LoginApiImpl.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginApiImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = LoginApiImpl.Linkage.keep(7, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LoginApiImpl.Linkage.pass(throwable);
        }
    }

    /**
     * Same as linkString0, using cell 8.
     */
    private static String linkString7(int n, long l) {
        LoginApiImpl.Linkage linkage = LoginApiImpl.Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = LoginApiImpl.Linkage.keep(8, LoginApiImpl.Linkage.bind(LoginApiImpl.bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)LoginApiImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = LoginApiImpl.Linkage.keep(8, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LoginApiImpl.Linkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking, so a result or failure
     * is computed once per cell.
     */
    private static final class Linkage {
        /**
         * Nine slots: 0 and 2 to 8 for the string sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet keeps the first stored result, so when threads race the loser gets the
         * winner's entry and all callers see the same value or error.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the stored error on every call rather than returning null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray[2] must be the expected MethodType, as the string sites pass it.
         */
        static Object bind(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested type is rejected, so
                // invokeExact cannot fail later on a type mismatch.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors, including the ClassCastException and WrongMethodTypeException thrown
                // above, pass unchanged; only checked throwables are wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the LinkageError that a failed link of the same kind
         * would raise.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned as is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by the more specific error for
            // access, method and field failures.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the string sites to pass any
         * Throwable from a target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
