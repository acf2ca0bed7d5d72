/*
 * Decides at runtime which optional integrations to create by asking the Bukkit PluginManager
 * whether certain plugins are installed, and registers or removes a message handler in the owning
 * plugin's handler registry. Every plugin and channel name it passes comes from one of the
 * resolveSite methods, each of which lazily links a MutableCallSite through bootstrap and then
 * calls a static (int,long)String method of this class. That method decrypts a Base64 entry of
 * encryptedStrings with a DES key derived from the seed and caches the text in decryptedStrings.
 * The static initializer must fill both arrays before any resolve call, and CallSiteLinkage keeps
 * each linked site or its failure in a shared atomic array.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.plugin.PluginManager;

public class PluginHookManager implements ServiceHolder, PluginLookup {

    /**
     * Int key and two long halves for the first plugin-name lookup; the halves are XORed together
     * at the call, so only their combination reaches the decrypting method.
     */
    private static int pluginNameKeyA;
    private static long nameSeedA;
    private static long nameSeedB;
    @Getter private NpcChecker npcChecker;
    private static int resolverNameKey;
    private static long resolverNameSeedA;
    private static long resolverNameSeedB;
    @Getter private DiscordLinkResolver discordLinkResolver;
    /**
     * Unlike the two groups above, this lookup passes a single seed rather than an XORed pair.
     */
    private static int checkerNameKey;
    private static long checkerNameSeed;
    /**
     * Both ints are ANDed before use, so the fallback lookup sees only the bits set in both.
     */
    private static int fallbackNameKeyA;
    private static int fallbackNameKeyB;
    private static long fallbackNameSeed;
    /**
     * Holds whichever of two implementations matched, or null when neither plugin is found or
     * after start().
     */
    @Getter private SessionChecker commandRegistry;
    /**
     * Assigned at most once per instance; its null check in stop() also guards the handler
     * registration.
     */
    @Getter private SecureMessenger sessionManager;
    private static int hookKey;
    private static long hookSeed;
    private static int unhookKey;
    private static long unhookSeedA;
    private static long unhookSeedB;
    /**
     * Owning plugin, the source of the config, the server and the handler registry.
     */
    private final nLogin plugin;
    private static int decryptedCount;
    /**
     * Plain-text cache indexed by id; a null slot means that id has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int encodedCount;
    /**
     * Base64 ciphertexts indexed by the same id as decryptedStrings, filled during class
     * initialization.
     */
    private static String[] encryptedStrings;
    /**
     * Base value from which the key inside initEncryptedStrings is derived.
     */
    private static long stringSeed;

    // Keys passed to the string call sites below.
    static {
        pluginNameKeyA = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        // Long.reverse flips the bit order, so the stored seed differs from the literal written
        // here.
        nameSeedA = Long.reverse(-8711791336657041978L);
        nameSeedB = Long.reverse(5476377146882523136L);
        resolverNameKey = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
        resolverNameSeedA = Long.reverse(-8711791336657041978L);
        resolverNameSeedB = Long.reverse(5476377146882523136L);
        // Each int key is a rotation written as x >>> n | x << -n; Java masks int shift counts to
        // their low five bits, so a count of 11 and its negation shift by 11 and 21, together a
        // full 32-bit rotation.
        checkerNameKey = (4096 >>> 11 | 4096 << -11) & ~0;
        checkerNameSeed = Long.reverse(-3811874942077942330L);
        fallbackNameKeyA = 192 >>> 38 | 192 << -38;
        fallbackNameKeyB = Integer.reverse(-1);
        fallbackNameSeed = Long.reverse(-3811874942077942330L);
        hookKey = (32 >>> 131 | 32 << -131) & ~0;
        hookSeed = Long.reverse(-3811874942077942330L);
        unhookKey = -2147483646 >>> 95 | -2147483646 << ~95 + 1;
        unhookSeedA = Long.reverse(-8711791336657041978L);
        unhookSeedB = Long.reverse(5476377146882523136L);
        // Array sizes come from the same rotation pattern, and both arrays must exist before
        // initEncryptedStrings writes into them.
        decryptedCount = (48 >>> 195 | 48 << -195) & ~0;
        encodedCount = (1536 >>> 232 | 1536 << -232) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encodedCount];
        // Runs last, after both arrays are allocated; an exception here makes class initialization
        // fail.
        initEncryptedStrings();
    }

    /**
     * Completion of the config load triggers the same hook setup as stop().
     */
    @Override
    public void onComplete(ConfigBase config) {
        stop();
    }

    @Override
    public void stop() {
        // Config is read once and shared by the LoginStep and SecureMessenger constructors.
        ConfigBase config = plugin.getConfigBase();
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();

        // A non-null getPlugin result means the named plugin is loaded; the name is decrypted on
        // the first call through resolveSite0.
        if (pluginManager.getPlugin(resolveSite0(pluginNameKeyA, nameSeedA ^ nameSeedB)) != null) npcChecker = new NpcChecker();

        if (pluginManager.getPlugin(resolveSite1(resolverNameKey, resolverNameSeedA ^ resolverNameSeedB)) != null) discordLinkResolver = new DiscordLinkResolver();

        // The first check wins: LoginStep is preferred, BedrockPlayerDetector is used only when
        // the first plugin is missing, and null otherwise, so a repeated call can replace an
        // earlier choice.
        if (pluginManager.getPlugin(resolveSite2(checkerNameKey, checkerNameSeed)) != null) commandRegistry = new LoginStep(config);
        else if (pluginManager.getPlugin(resolveSite3(fallbackNameKeyA & fallbackNameKeyB, fallbackNameSeed)) != null) commandRegistry = new BedrockPlayerDetector();
        else commandRegistry = null;

        // Keeps the messenger and its channel handler from being created and registered twice when
        // this method runs again.
        if (sessionManager == null) {
            sessionManager = new SecureMessenger(config);
            // The handler gets the same messenger stored in the field, so both share its state.
            PluginMessageHandler messageHandler = new PluginMessageHandler(plugin, sessionManager);
            plugin.getHandlerRegistry().register(resolveSite4(hookKey, hookSeed), messageHandler);
        }
    }

    @Override
    public void start() {
        // Unregisters only if a messenger was ever created, using a channel name from its own call
        // site; the messenger field itself is kept.
        if (sessionManager != null) plugin.getHandlerRegistry().unregister(resolveSite5(unhookKey, unhookSeedA ^ unhookSeedB));
        // Clearing the registry makes the next stop() choose an implementation again.
        commandRegistry = null;
    }

    public PluginHookManager(nLogin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Builds a DES cipher in decrypt mode the same way the per-id decryptor does, then writes
     * ciphertexts into encryptedStrings through a switch on ind; any failure is rethrown unchecked
     * so the static initializer aborts.
     */
    private static void initEncryptedStrings() {
        try {
            long dsId;
            byte[] b;
            long sl;
            int ind, j;
            Cipher decipher = null;
            SecretKeyFactory decipherFactory = null;

            stringSeed = 7179543395730102497L;
            // The key comes from XORing the stored seed with a fixed constant.
            dsId = stringSeed ^ 0xbe3e9c891d5bf7a4L;
            decipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            decipherFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes for DESKeySpec: each left shift by j*8
            // brings byte j to the top and >>> 56 keeps it, so 0x0102030405060708 yields the bytes
            // 1, 2, ..., 8.
            b = new byte[8];
            b[0] = (byte) (dsId >>> 56);
            for (j = 1; j < 8; j++) {
                b[j] = (byte) (dsId << j * 8 >>> 56);
            }
            // Decrypt mode with the derived key and a fixed IV of eight zero bytes; the per-id
            // decryptor repeats this setup.
            decipher.init(Cipher.DECRYPT_MODE, 
                    decipherFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            for (ind = 0, sl = 1; ind < sl; ind++) {
                switch (ind) {
                    case 0:
                        // The index written here is the id that later selects this ciphertext for
                        // decryption and caching.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x7d, 0x41);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x7d, 0x41);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 0x7d, 0x43);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0x7d, 0x41);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 0x7d, 0x42);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 0x7d, 0x42);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x7d, 0x45);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 0x7d, 0x46);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0x7d, 0x46);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 0x7d, 0x44);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 0x7d, 0x43);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 0x7d, 0x43);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x7d, 0x42);
                        break;
                    case 3:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x7d, 0x42);
                        break;
                }
            }
        }
        catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The cast to the type variable is unchecked, so any Throwable, checked or not, leaves without
     * a throws clause; the RuntimeException return type lets callers write throw rethrow(th) so
     * the compiler treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    
    // Looked up by name from the bootstrap; decrypts the string on first use and caches it.
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants before key bytes are taken, so the caller's seed is
        // not the key itself.
        long dsId = seed ^ 0x32L ^ 0xbe3e9c891d5bf7a4L;
        // Decrypts only on a cache miss; later calls with the same id return the stored string
        // without touching the cipher.
        if (decryptedStrings[id] == null) {
            Cipher decipher;
            SecretKeyFactory decipherFactory;
            try {
                decipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                decipherFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x28, 0x46));
            }
            byte[] b = new byte[8];
            b[0] = (byte) (dsId >>> 56);
            for (int j = 1; j < 8; j++) {
                b[j] = (byte) (dsId << j * 8 >>> 56);
            }
            decipher.init(Cipher.DECRYPT_MODE, 
                    decipherFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            // The Base64 text is decoded, decrypted and read as UTF-8 before being cached under
            // id.
            decryptedStrings[id] = new String(decipher.doFinal(Base64.getDecoder().decode(
                    encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class found by name and
     * descriptor, adapted with asType to the type the caller asks for, here (int,long)String from
     * siteType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginHookManager.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0x6c, 0x43), PluginHookManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x6c, 0x44) + name + StringDecoder7.F("", (byte) 0x6c, 0x46) + type.toString(), e);
        }
    }

    /**
     * Caches each lazily linked call site, or the error from linking it, in a fixed seven-slot
     * array: slot 1 holds the bootstrap handle and slots 0 and 2 to 6 hold the sites for
     * resolveSite0 to resolveSite5.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only the first result, so threads racing to link the same slot
            // all get back the one cell that won.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on every use, so a failed link fails the same way
            // each time instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals the requested MethodType
                // at arguments[2], otherwise linking fails with the matching exception.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError; a cause that is already
         * a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            // The cause points at the original cause when there is one, else at the exception
            // itself.
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the resolveSite methods so cached errors
         * leave unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle for all six sites, so the reflective lookup runs once
        // unless threads race, and keep then retains the first result.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginHookManager.class, "", PluginHookManager.bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType siteType() {
        // Every site is linked with this (int,long)String type, which the invokeExact in each
        // resolveSite method must match exactly.
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Links its call site on the first call, then invokes the target with the key and seed; later
     * calls skip the bootstrap entirely.
     */
    private static String resolveSite0(int inA, long inB) {
        try {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
            if (linkage == null) {
                try {
                    linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(PluginHookManager.bootstrapHandle(), MethodHandles.lookup(), "", PluginHookManager.siteType()), null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(0, null, error);
                }
            }
            // invokeExact needs the static types int, long and the String cast to match siteType
            // exactly, or it throws WrongMethodTypeException.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(inA, inB);
        } catch (Throwable throwable) {
            // Any throwable, including a cached LinkageError, leaves unchanged through pass.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern as resolveSite0 but cached in slot 2, since slot 1 holds the bootstrap handle.
     */
    private static String resolveSite1(int inA, long inB) {
        try {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
            if (linkage == null) {
                try {
                    linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(PluginHookManager.bootstrapHandle(), MethodHandles.lookup(), "", PluginHookManager.siteType()), null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(2, null, error);
                }
            }
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(inA, inB);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cached in slot 3; supplies the name checked first when choosing
     * commandRegistry.
     */
    private static String resolveSite2(int inA, long inB) {
        try {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
            if (linkage == null) {
                try {
                    linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(PluginHookManager.bootstrapHandle(), MethodHandles.lookup(), "", PluginHookManager.siteType()), null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(3, null, error);
                }
            }
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(inA, inB);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cached in slot 4; consulted only when the slot 3 lookup finds no plugin.
     */
    private static String resolveSite3(int inA, long inB) {
        try {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
            if (linkage == null) {
                try {
                    linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(PluginHookManager.bootstrapHandle(), MethodHandles.lookup(), "", PluginHookManager.siteType()), null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(4, null, error);
                }
            }
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(inA, inB);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cached in slot 5; supplies the channel name used when registering the handler.
     */
    private static String resolveSite4(int inA, long inB) {
        try {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
            if (linkage == null) {
                try {
                    linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(PluginHookManager.bootstrapHandle(), MethodHandles.lookup(), "", PluginHookManager.siteType()), null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(5, null, error);
                }
            }
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(inA, inB);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, cached in the last slot, 6; supplies the channel name used by start() when
     * unregistering.
     */
    private static String resolveSite5(int inA, long inB) {
        try {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
            if (linkage == null) {
                try {
                    linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(PluginHookManager.bootstrapHandle(), MethodHandles.lookup(), "", PluginHookManager.siteType()), null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(6, null, error);
                }
            }
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(inA, inB);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
