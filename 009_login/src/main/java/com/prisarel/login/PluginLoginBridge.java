/*
 * Implements the login API for a BungeeCord proxy: requestLogin checks that the caller passed a
 * BungeeCord Plugin and a PlayerIdentity, then looks up the account for that identity and hands it
 * to the login processor. getSpawnLocation is not supported and internal() exposes a listener
 * built around this instance. Every exception message is fetched at run time through one of the
 * invokeSite helpers, which link a call site lazily, cache it in CallSiteCell, and route each
 * (index, key) pair to the static method a. That method decrypts encryptedStrings[index] with a
 * key derived from the pair and caches the text in decryptedStrings. The static initializer must
 * finish, sizing both arrays and filling encryptedStrings, before any message is requested.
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

/**
 * Holds the per-instance login logic plus the static message tables and call-site cache that the
 * messages depend on.
 */
public class PluginLoginBridge extends NLoginApiBase {
    /**
     * Base64 cipher texts indexed by message slot; filled once by initEncryptedStrings during
     * class initialization.
     */
    private static String[] encryptedStrings;
    private static long cipherKeySeed;
    /**
     * Per-slot cache of decrypted messages, same length rules as encryptedStrings; a null slot
     * means the message has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Built by a field initializer, which Java runs after the super constructor returns, so the
     * super constructor would see this field as null if it called internal().
     */
    private final BungeeLockableListener internalApi = new BungeeLockableListener(this);
    private static int identityTypeSuffixIndex;
    private static int nullPluginMask;
    private static int pluginTypeSuffixIndex;
    private static long pluginTypeSuffixMask;
    private static long nullIdentityKey;
    private static long pluginTypeMiddleMask;
    private static long identityTypePrefixMask;
    private static int encryptedStringCount;
    private static long pluginTypeMiddleKey;
    private static long identityTypePrefixKey;
    private static long identityTypeSuffixKey;
    private static long pluginTypeSuffixKey;
    private static int identityTypePrefixIndex;
    private static int pluginTypeMiddleIndex;
    private static int decryptedStringCount;
    private static long spawnUnsupportedKey;
    private static long nullPluginKey;
    private static long pluginTypePrefixMask;
    private static int nullPluginIndex;
    private static long pluginTypePrefixKey;
    private static long nullIdentityMask;
    private static int pluginTypePrefixIndex;
    private static int nullIdentityIndex;
    /**
     * This initializer runs before the static block below because static initializers run in
     * textual order; the matching key is assigned only in that block.
     */
    private static int spawnUnsupportedIndex = 0 >>> 82 | 0 << ~82 + 1;

    /**
     * All state comes from the base class; this constructor only forwards the context.
     */
    public PluginLoginBridge(PlayerContext playerContext) {
        super(playerContext);
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        // Always throws; the message comes from invokeSite7, which uses cache slot 8.
        throw new UnsupportedOperationException(invokeSite7(PluginLoginBridge.spawnUnsupportedIndex, PluginLoginBridge.spawnUnsupportedKey));
    }

    @Override
    public void requestLogin(Identity identity, Object plugin) {
        // Checks run in a fixed order (plugin null, plugin type, identity null, identity type), so
        // a call with both arguments wrong reports only the plugin problem.
        if (plugin == null) {
            throw new IllegalArgumentException(PluginLoginBridge.invokeSite0(PluginLoginBridge.nullPluginIndex & PluginLoginBridge.nullPluginMask, PluginLoginBridge.nullPluginKey));
        }
        if (!(plugin instanceof Plugin)) {
            // The message is three looked-up fragments around the plugin's toString and the Plugin
            // class, so a maintainer changing the wording must keep the three index/key pairs
            // matched to their slots.
            throw new IllegalArgumentException(PluginLoginBridge.invokeSite1(PluginLoginBridge.pluginTypePrefixIndex, PluginLoginBridge.pluginTypePrefixKey ^ PluginLoginBridge.pluginTypePrefixMask) + plugin + PluginLoginBridge.invokeSite2(PluginLoginBridge.pluginTypeMiddleIndex, PluginLoginBridge.pluginTypeMiddleKey ^ PluginLoginBridge.pluginTypeMiddleMask) + Plugin.class + PluginLoginBridge.invokeSite3(PluginLoginBridge.pluginTypeSuffixIndex, PluginLoginBridge.pluginTypeSuffixKey ^ PluginLoginBridge.pluginTypeSuffixMask));
        }
        if (identity == null) {
            throw new IllegalArgumentException(PluginLoginBridge.invokeSite4(PluginLoginBridge.nullIdentityIndex, PluginLoginBridge.nullIdentityKey ^ PluginLoginBridge.nullIdentityMask));
        }
        if (!(identity instanceof PlayerIdentity)) {
            // The message names both the required class and the actual class of the passed
            // identity, using canonical names.
            throw new IllegalArgumentException(PluginLoginBridge.invokeSite5(PluginLoginBridge.identityTypePrefixIndex, PluginLoginBridge.identityTypePrefixKey ^ PluginLoginBridge.identityTypePrefixMask) + PlayerIdentity.class.getCanonicalName() + PluginLoginBridge.invokeSite6(PluginLoginBridge.identityTypeSuffixIndex, PluginLoginBridge.identityTypeSuffixKey) + identity.getClass().getCanonicalName());
        }
        // The identity is already known to be a PlayerIdentity here, so key resolution receives a
        // checked argument.
        String identityKey = this.resolveIdentityKey(identity);
        AbstractAccount abstractAccount = this.core.getAccountStore().find(identityKey);
        // When no account matches the key the method returns silently; callers get no signal that
        // nothing happened.
        if (abstractAccount != null) {
            this.core.getAuthManager().getLoginProcessor().login(abstractAccount, this.core.getPlayerManager().getPlayer(abstractAccount));
        }
    }

    @Override
    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        // Returns the same listener object on every call; it is created once per bridge.
        return this.internalApi;
    }

    static {
        // Index and key fields are set from constant bit expressions; at the call sites most keys
        // are combined with a mask by XOR, and nullPluginIndex is ANDed with nullPluginMask,
        // before being passed on.
        spawnUnsupportedKey = Long.reverse(5452955435539478374L);
        nullPluginIndex = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
        nullPluginMask = Integer.reverse(-1);
        nullPluginKey = Long.reverse(5452955435539478374L);
        pluginTypePrefixIndex = (1073741824 >>> 61 | 1073741824 << -61) & ~0;
        pluginTypePrefixKey = Long.reverse(2426536485946505062L);
        pluginTypePrefixMask = Long.reverse(7638104968020361216L);
        pluginTypeMiddleIndex = Integer.reverse(-1073741824);
        pluginTypeMiddleKey = Long.reverse(2426536485946505062L);
        pluginTypeMiddleMask = Long.reverse(7638104968020361216L);
        pluginTypeSuffixIndex = (8388608 >>> 181 | 8388608 << -181) & ~0;
        pluginTypeSuffixKey = Long.reverse(2426536485946505062L);
        pluginTypeSuffixMask = Long.reverse(7638104968020361216L);
        nullIdentityIndex = (-2147483646 >>> 63 | -2147483646 << ~63 + 1) & ~0;
        nullIdentityKey = Long.reverse(2426536485946505062L);
        nullIdentityMask = Long.reverse(7638104968020361216L);
        identityTypePrefixIndex = (12288 >>> 107 | 12288 << ~107 + 1) & ~0;
        identityTypePrefixKey = Long.reverse(2426536485946505062L);
        identityTypePrefixMask = Long.reverse(7638104968020361216L);
        identityTypeSuffixIndex = Integer.reverse(-536870912);
        identityTypeSuffixKey = Long.reverse(5452955435539478374L);
        // Both array lengths are fixed here; any index later passed to a must stay below
        // decryptedStringCount and encryptedStringCount or an ArrayIndexOutOfBoundsException is
        // thrown.
        decryptedStringCount = (134217728 >>> 56 | 134217728 << ~56 + 1) & ~0;
        encryptedStringCount = (1073741824 >>> 123 | 1073741824 << -123) & ~0;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must come after the two arrays are allocated, because initEncryptedStrings writes
        // straight into encryptedStrings.
        PluginLoginBridge.initEncryptedStrings();
    }

    /**
     * Same linking pattern as invokeSite0 but with its own cache slot 8, so this site links
     * independently of the others.
     */
    private static String invokeSite7(final int index, final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(8);
        if (callSiteCell == null) {
            try {
                // First caller links the site; if another thread links first, keep returns that
                // thread's cell and this result is discarded.
                callSiteCell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                callSiteCell = CallSiteCell.keep(8, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            // invokeExact needs the call's static type to match the target exactly, so the int and
            // long arguments and the String cast must stay as written to match callSiteType.
            return (String)callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows the Throwable unchanged, including checked exceptions from a, without
            // wrapping.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Fills encryptedStrings during class initialization; any failure is rethrown as is and so
     * surfaces as a class initialization error.
     */
    private static void initEncryptedStrings() {
        try {
            PluginLoginBridge.cipherKeySeed = 7416789751909528964L;
            // The key value is the seed XORed with the same constant that a also applies.
            final long n = PluginLoginBridge.cipherKeySeed ^ 0x930C5BEA14F0896CL;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            // Splits the long into eight bytes, most significant first: for 0x0102030405060708 the
            // array becomes {1, 2, 3, 4, 5, 6, 7, 8}, each later byte taken by shifting it to the
            // top and then down to the low eight bits.
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int j = 1, k = 0; k < j; ++k) {
                switch (k) {
                    case 0: {
                        PluginLoginBridge.encryptedStrings[0] = StringDecoder7.E("", (byte)65, 69);
                        PluginLoginBridge.encryptedStrings[1] = StringDecoder7.C("", (byte)65, 67);
                        PluginLoginBridge.encryptedStrings[2] = StringDecoder7.D("", (byte)65, 68);
                        PluginLoginBridge.encryptedStrings[3] = StringDecoder7.A("", (byte)65, 65);
                        PluginLoginBridge.encryptedStrings[4] = StringDecoder7.F("", (byte)65, 70);
                        PluginLoginBridge.encryptedStrings[5] = StringDecoder7.B("", (byte)65, 66);
                        PluginLoginBridge.encryptedStrings[6] = StringDecoder7.F("", (byte)65, 70);
                        PluginLoginBridge.encryptedStrings[7] = StringDecoder7.F("", (byte)65, 70);
                        break;
                    }
                    case 1: {
                        PluginLoginBridge.encryptedStrings[0] = StringDecoder7.F("", (byte)65, 70);
                        PluginLoginBridge.encryptedStrings[1] = StringDecoder7.D("", (byte)65, 68);
                        PluginLoginBridge.encryptedStrings[2] = StringDecoder7.C("", (byte)65, 67);
                        PluginLoginBridge.encryptedStrings[3] = StringDecoder7.F("", (byte)65, 70);
                        PluginLoginBridge.encryptedStrings[4] = StringDecoder7.D("", (byte)65, 68);
                        PluginLoginBridge.encryptedStrings[5] = StringDecoder7.E("", (byte)65, 69);
                        PluginLoginBridge.encryptedStrings[6] = StringDecoder7.F("", (byte)65, 70);
                        PluginLoginBridge.encryptedStrings[7] = StringDecoder7.A("", (byte)65, 65);
                        break;
                    }
                    case 2: {
                        PluginLoginBridge.encryptedStrings[0] = StringDecoder7.D("", (byte)65, 68);
                        break;
                    }
                    case 4: {
                        PluginLoginBridge.encryptedStrings[0] = StringDecoder7.F("", (byte)65, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Looked up by the name "a" from the call site bootstrap below.
    private static String a(int i, final long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the cipher key from the passed key by XOR with two constants, so the same key
        // always yields the same cipher key.
        final long n2 = n ^ 0x56L ^ 0x930C5BEA14F0896CL;
        // Decrypts a slot only on its first use; the check and the store are not synchronized, so
        // two threads may both decrypt the same slot before one result is kept.
        if (PluginLoginBridge.decryptedStrings[i] == null) {
            Cipher instance = null;
            SecretKeyFactory instance2 = null;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte)65, 70));
            }
            final byte[] array = new byte[8];
            // Same most-significant-first byte split as in initEncryptedStrings, giving the eight
            // bytes that DESKeySpec reads.
            array[0] = (byte)(n2 >>> 56);
            for (int l = 1; l < 8; ++l) {
                array[l] = (byte)(n2 << l * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it with the zero IV, and reads the
            // plaintext as UTF-8; padding or block errors propagate as the declared checked
            // exceptions.
            PluginLoginBridge.decryptedStrings[i] = new String(instance.doFinal(Base64.getDecoder().decode(PluginLoginBridge.encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        // Later calls for the same index return the cached string without touching the cipher.
        return PluginLoginBridge.decryptedStrings[i];
    }

    // Binds a call site to the string decryptor method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class from a descriptor string, adapts it with
            // asType to the type the call site asked for, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(PluginLoginBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)43, 69),
                            PluginLoginBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.A("", (byte)43, 65) + name + StringDecoder7.E("", (byte)43, 69) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable without declaring it; the RuntimeException return type lets callers
     * write throw rethrow(t) so the compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links its call site on first use and caches it in slot 0; afterwards each call only reads
     * the cached cell and invokes the target.
     */
    private static String invokeSite0(final int index, final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Looks up a static method of this class with bootstrapType's signature once and caches the
     * handle in slot 1; all seven message call sites share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                // A successful lookup is stored with a null error; keep keeps whichever cell
                // reached the slot first.
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PluginLoginBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError so that callers
                // only ever see linkage errors from this slot.
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        // Rethrows the cached error if linking failed, otherwise returns the handle.
        return (MethodHandle)callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap signature: (Lookup, String, MethodType) returning Object, which bootstrap
        // matches.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType callSiteType() {
        // The (int, long) to String type that every call site is linked and invoked with; site
        // checks the bound target against it.
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Uses cache slot 2; otherwise identical to invokeSite0.
     */
    private static String invokeSite1(final int index, final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite2(final int index, final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite3(final int index, final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite4(final int index, final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite5(final int index, final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite6(final int index, final long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(7);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)callSiteCell.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Write-once holder for either a linked value or the LinkageError from linking it, stored in a
     * shared array of slots.
     */
    private static final class CallSiteCell
    {
        /**
         * Nine slots: 0 for invokeSite0, 1 for the bootstrap handle, 2 to 8 for invokeSite1
         * through invokeSite7.
         */
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<CallSiteCell>(9);
        }
        
        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet installs the new cell only if the slot is still empty, so the first writer
         * wins and every thread then reads the same cell, success or failure.
         */
        static CallSiteCell keep(final int index, final Object o, final LinkageError linkageError) {
            CallSiteCell.cells.compareAndSet(index, null, new CallSiteCell(o, linkageError));
            return CallSiteCell.cells.get(index);
        }
        
        /**
         * A cell with an error never yields its value; the same error object is thrown on every
         * call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap handle with the lookup, name and type in that order, so array[2] is
         * the requested MethodType.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                // Rejects a bootstrap result that is not a CallSite, and one whose target type
                // differs from the requested type, before it can be cached.
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors, including the WrongMethodTypeException check failures' enclosing errors,
                // pass through unchanged, while any other Throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                return MethodHandles.identity((Class<?>)array[2]).invoke(invokeWithArguments);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective exception to the closest LinkageError: a LinkageError cause is
         * returned as is; otherwise IncompatibleClassChangeError by default, IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original exception's cause when present, else the exception itself,
            // so the stack of the failed lookup is kept.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Same undeclared rethrow as rethrow in the outer class, used by the invokeSite helpers.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
