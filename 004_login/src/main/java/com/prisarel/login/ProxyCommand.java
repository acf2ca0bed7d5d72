/*
 * Adapts a command delegate to Velocity's SimpleCommand, registering it under the delegate's name
 * and aliases on enable and removing it on disable. Execution and suggestion both hand the
 * delegate the source, a sender name, a player flag, the alias and the arguments. A player's name
 * is its username. Any other source gets a name from a lazily built MutableCallSite, which the
 * bootstrap method binds to the static method a. That method DES-decrypts a Base64 entry of
 * encodedStrings, filled by the static initializer, and caches the text in stringCache;
 * CallSiteCache keeps the call sites and any linkage failure.
 */
package com.prisarel.login;

import com.velocitypowered.api.command.CommandInvocation;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ProxyCommand implements CommandLifecycle, SimpleCommand {
    private static long keyHigh;
    private static long keyLow;
    private static long nameKey;
    private static long cipherKey;
    /**
     * Decrypted strings, filled lazily by a; a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] stringCache;
    /**
     * Base64 ciphertexts that a decrypts; they are written by initStrings during class
     * initialization.
     */
    private static String[] encodedStrings;
    private static int cacheIndex;
    private static int nameIndex;
    private static int cacheSize;
    private static int encodedSize;
    /**
     * Used only to size the array passed to toArray; the static initializer leaves it at zero, so
     * toArray allocates an array of the list's own size.
     */
    private static int aliasArrayLength;

    private final ProxyServer proxy;
    private final CommandDelegate<?> delegate;

    @Override
    public void enable() {
        CommandManager manager = proxy.getCommandManager();
        // The command goes into the proxy's CommandManager under the delegate's primary name, with
        // every alias it reports.
        manager.register(manager.metaBuilder(this.delegate.getName()).aliases(this.delegate.getAliases().toArray(new String[aliasArrayLength])).build(), this);
    }

    @Override
    public void disable() {
        CommandManager commandManager = proxy.getCommandManager();
        // The meta is looked up again by name instead of being kept from enable; unregister is
        // called only when the manager still knows the command, so disable before enable, or
        // twice, does nothing.
        CommandMeta meta = commandManager.getCommandMeta(this.delegate.getName());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    public void handleInvocation(Invocation invocation) {
        CommandSource source = invocation.source();
        boolean isPlayer = source instanceof Player;
        // Non-player sources such as the console have no username, so a fixed name is resolved
        // through the cached call site at slot 0 and decrypted on first use.
        String senderName = isPlayer ? ((Player) source).getUsername() : nameSite(nameIndex, nameKey);
        this.delegate.dispatch(source, senderName, isPlayer, invocation.alias(), invocation.arguments());
    }

    public List<String> complete(Invocation invocation) {
        CommandSource source = invocation.source();
        boolean isPlayer = source instanceof Player;
        // Same as handleInvocation, but through a separate call site at slot 2 with a different
        // index and a key made by XORing two static fields.
        String senderName = isPlayer ? ((Player) source).getUsername() : suggestSite(cacheIndex, keyHigh ^ keyLow);
        List<String> suggestions = this.delegate.dispatchWithResult(
                source,
                senderName,
                isPlayer,
                invocation.alias(),
                invocation.arguments());
        // A null result from the delegate becomes an immutable empty list, so Velocity never
        // receives null suggestions.
        return suggestions != null ? suggestions : Collections.emptyList();
    }

    @Override
    public void execute(CommandInvocation commandinvocation) {
        // Velocity passes a SimpleCommand.Invocation here, so the cast lets the typed handler read
        // source, alias and arguments.
        this.handleInvocation((Invocation) commandinvocation);
    }

    @Override
    public List suggest(CommandInvocation commandinvocation) {
        return this.complete((Invocation) commandinvocation);
    }

    static {
        // Every key and size must be assigned before the arrays are allocated and initStrings
        // runs, because initStrings writes into encodedStrings.
        nameKey = Long.reverse(267350432247702893L);
        keyHigh = Long.reverse(-6938408971545090707L);
        keyLow = Long.reverse(-7205759403792793600L);
        nameIndex = Integer.reverse(0);
        cacheIndex = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = Integer.reverse(1073741824);
        encodedSize = Integer.reverse(1073741824);
        // All the shifted operands are zero, so this evaluates to zero whatever the shift counts.
        aliasArrayLength = (0 >>> 192 | 0 << -192) & ~0;
        stringCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    // Resolved by name ("a") from the bootstrap method, so the name must stay.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is XORed with two constants before use; the same derivation must match
        // the one used in initStrings or decryption yields garbage or BadPaddingException.
        long effectiveKey = key ^ 0x39L ^ 0xe6e10c3c38d81305L;
        // Decryption happens once per index; later calls for the same index return the cached
        // String.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 31,  68));
            }

            // The long is split big-endian into the eight DES key bytes. For example,
            // 0x0102030405060708L gives 01, 02, up to 08: each step shifts byte i to the top, then
            // shifts it down to the low byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (effectiveKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so it must match the IV
            // used when the entries were encrypted.
            cipher.init(2,
                        factory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; a null encodedStrings slot
            // would fail here with a NullPointerException.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    private static void initStrings() {
        try {
            // The key is stored in a static field as well as used locally, and is XORed with the
            // same constant as in a.
            cipherKey = -5285021318447911431L;
            long effectiveKey = cipherKey ^ 0xe6e10c3c38d81305L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (effectiveKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int upperBound = 1;
            // The switch chooses which decoded values go into the encodedStrings slots for each
            // loop step.
            for (int stringIndex = 0; stringIndex < upperBound; ++stringIndex) {
                switch (stringIndex) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 5,  65);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 5,  69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 5,  65);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 5,  66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 5,  65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 5,  67);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, propagates unchanged from the static initializer, so
            // class loading fails with that error.
            throw rethrow(throwable);
        }
    }

    /**
     * Bootstrap for the call sites: it resolves the static method a with a descriptor decoded at
     * runtime and adapts it to the requested type. The MutableCallSite lets the target be replaced
     * later.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType targetType) {
        try {
            return new MutableCallSite(lookup.findStatic(ProxyCommand.class,
                            new String(new byte[]{97},
                                    StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                                            (byte) 118,
                                            68),
                                    ProxyCommand.class.getClassLoader()))
                    .asType(targetType));
        } catch (Exception exception) {
            // Lookup failures are reported with the requested name and type in the message, and
            // the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("",
                            (byte) 118,
                            66) + methodName +
                            StringDecoder7.B("",
                                    (byte) 118,
                                    66) + targetType.toString(),
                    exception);
        }
    }

    /**
     * Generic rethrow: the unchecked cast lets a checked Throwable escape without a throws clause,
     * and the RuntimeException return type lets callers write throw rethrow(t) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
            throws T {
        throw (T) throwable;
    }

    private static String nameSite(int n, long l) {
        // Slot 0 holds this call site. It is built on first use, and a LinkageError during linking
        // is stored so every later call rethrows the same error instead of retrying.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type that site() has already checked
            // against siteType.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap MethodHandle shared by both call sites; a reflective failure
        // is first turned into the matching LinkageError so it can be cached.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ProxyCommand.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clArray = new Class[3];
        clArray[0] = MethodHandles.Lookup.class;
        clArray[1] = String.class;
        clArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clArray);
    }

    private static MethodType siteType() {
        Class<?>[] clArray = new Class[2];
        clArray[0] = Integer.TYPE;
        clArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clArray);
    }

    private static String suggestSite(int n, long l) {
        // Slot 2 is this method's own call site, linked in the same way as nameSite's but cached
        // separately.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, stored once per slot in a
     * shared three-element atomic array.
     */
    private static final class CallSiteCache {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallSiteCache> cells;

        static {
            cells = new AtomicReferenceArray<>(3);
        }

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet makes the first stored result win under concurrent linking; rereading
            // the slot returns that winner, which may not be the object made here.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type). It accepts the result only if it is a
         * CallSite whose target type equals the requested type in objectArray[2]. Errors pass
         * through, and anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least a Lookup followed by one more parameter, or it is
                // rejected as a bootstrap.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through identity of the class in objectArray[2],
                // so a value of the wrong type fails here.
                return MethodHandles.identity((Class) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // An existing LinkageError cause is returned as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
            // IncompatibleClassChangeError, with the cause or the exception itself attached.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
