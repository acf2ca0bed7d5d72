/*
 * Adapts an account command handler to Velocity's SimpleCommand. register builds command metadata
 * from the handler's name and aliases and registers this object, and Stable removes it again by
 * that name. execute and suggest pass the source, a name, a player flag, the typed alias and the
 * arguments to the handler. The name is the player's username, or for other sources a stored
 * string fetched through a call site that is linked once and cached. Stored strings are Base64
 * ciphertext that is decrypted on first use with a DES key built from a long, then kept in a cache
 * array.
 */
package com.prisarel.login;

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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityCommandAdapter implements RegistrableCommand, SimpleCommand {

    /**
     * Base64 ciphertexts filled by initStrings, indexed the same way as decodedStrings.
     */
    private static String[] encodedStrings;
    private static int suggestNameIndex;
    private static long keySeed;
    private static long executeNameMask;
    private static long executeNameKey;
    private static int decodedCount;
    private static int encodedCount;
    private static int emptyArrayLength;
    /**
     * Both shifts of zero give zero, so execute asks for slot 0.
     */
    private static int executeNameIndex = 0 >>> 185 | 0 << -185;
    private static long suggestNameKey;
    private static long suggestNameMask;
    /**
     * Cache of plaintexts filled lazily by a; a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decodedStrings;

    static {
        // Each key and mask pair is combined by XOR at the call in execute or suggest, and a then
        // XORs further constants into the result.
        executeNameKey = Long.reverse(-7708262290592043161L);
        executeNameMask = Long.reverse(-1008806316530991104L);
        // Reversing the lone sign bit of MIN_VALUE moves it to bit 0, giving 1, so suggest asks
        // for slot 1.
        suggestNameIndex = Integer.reverse(Integer.MIN_VALUE);
        suggestNameKey = Long.reverse(-7708262290592043161L);
        suggestNameMask = Long.reverse(-1008806316530991104L);
        emptyArrayLength = 0 >>> 253 | 0 << -253;
        // Reversing bit 30 moves it to bit 1, so both arrays get two slots, matching the indices 0
        // and 1 that initStrings writes.
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        // Both arrays must exist before initStrings runs, because it writes into encodedStrings
        // straight away.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Decrypts the string at the given index with a DES key derived from the key, caching the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs are applied on every call, so callers must pass the pre-XOR value that yields
        // the wanted key.
        key ^= 79L;
        key ^= 0x49E8AABF6F7FED59L;
        if (decodedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 119, 70));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Packs the key big-endian: shifting left by i*8 and then right by 56 unsigned
                // isolates byte i, so for i = 1 it keeps bits 55 to 48.
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte IV.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Decodes Base64, decrypts and reads UTF-8; storing the result means later calls for
            // this index skip the cipher work.
            decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            // The seed goes through the same XOR constant that a applies to its key.
            VelocityCommandAdapter.keySeed = -1803940455767646039L;
            long seed = VelocityCommandAdapter.keySeed;
            seed ^= 0x49E8AABF6F7FED59L;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(seed << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            // With count set to one, the loop body runs only for entry 0, which fills slots 0 and
            // 1.
            for (int entry = 0; entry < count; ++entry) {
                switch (entry) {
                    case 0: {
                        VelocityCommandAdapter.encodedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
                        VelocityCommandAdapter.encodedStrings[1] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    }
                    case 1: {
                        VelocityCommandAdapter.encodedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        VelocityCommandAdapter.encodedStrings[1] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    }
                    case 2: {
                        VelocityCommandAdapter.encodedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    }
                    case 4: {
                        VelocityCommandAdapter.encodedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    }
                }
            }
        }
        catch (final Throwable thrown) {
            // Rethrows the original throwable unchanged even if it is checked, so a failure here
            // aborts class initialisation.
            throw sneakyThrow(thrown);
        }
    }

    private final ProxyServer proxy;
    /**
     * Supplies the command name, aliases and the execute and suggest behaviour; both fields come
     * from the Lombok constructor.
     */
    private final AccountCriteria<?> handler;

    @Override
    public void register() {
        final CommandManager commandManager = this.proxy.getCommandManager();
        // toArray with a zero-length array allocates an array of the right size; the primary name
        // comes from getName and the rest become aliases.
        commandManager.register(commandManager.metaBuilder(this.handler.getName()).aliases(this.handler.getAliases().toArray(new String[VelocityCommandAdapter.emptyArrayLength])).build(), this);
    }

    public void execute(final Invocation invocation) {
        final CommandSource source = invocation.source();
        // Only players have a username; every other source, such as the console, gets the stored
        // fallback name.
        final boolean isPlayer = source instanceof Player;
        final String name = isPlayer ? ((Player)source).getUsername() : linkString0(VelocityCommandAdapter.executeNameIndex, VelocityCommandAdapter.executeNameKey ^ VelocityCommandAdapter.executeNameMask);
        // The alias actually typed is passed on so the handler can tell its aliases apart.
        this.handler.execute(source, name, isPlayer, invocation.alias(), invocation.arguments());
    }

    public List<String> suggest(final Invocation invocation) {
        final CommandSource source = invocation.source();
        final boolean isPlayer = source instanceof Player;
        final List suggestions = this.handler.suggest(source, isPlayer ? ((Player)source).getUsername() : linkString1(VelocityCommandAdapter.suggestNameIndex, VelocityCommandAdapter.suggestNameKey ^ VelocityCommandAdapter.suggestNameMask), isPlayer, invocation.alias(), invocation.arguments());
        // A null result from the handler becomes an empty list, so Velocity always receives a
        // list.
        return (suggestions != null) ? suggestions : Collections.emptyList();
    }

    @Override
    public void Stable() {
        CommandManager commandManager = this.proxy.getCommandManager();
        CommandMeta meta = commandManager.getCommandMeta(this.handler.getName());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    /**
     * The cast to T is erased, so any Throwable is rethrown without being declared; the return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Signature of a bootstrap method: lookup, name and requested type in, call site out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // The found method is adapted to the requested type and wrapped in a MutableCallSite,
            // which site then checks against that type.
            return new MutableCallSite(lookup.findStatic(VelocityCommandAdapter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 69, 67), VelocityCommandAdapter.class.getClassLoader())).asType(methodType));
        }
        catch (final Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 69, 67) + s + StringDecoder7.B("", (byte) 69, 66) + methodType.toString(), ex);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 caches the bootstrap handle, which linkString0 and linkString1 share.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                final Class clazz = VelocityCommandAdapter.class;
                final String name = "";
                final MethodType methodType = bootstrapType();
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(clazz, name, methodType), null);
            }
            catch (final ReflectiveOperationException ex) {
                // Reflective failures become the matching LinkageError and are cached, so every
                // later call rethrows the same error instead of retrying.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // Returns the cached handle, or throws the cached error.
        return (MethodHandle)linked.get();
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Cell 0 holds the call site for the name used by execute; the first call links it through the
     * bootstrap handle and later calls reuse it.
     */
    private static String linkString0(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static type (int, long) to String, which holds because site
            // has checked the target against stringSiteType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable thrown) {
            // pass rethrows the failure unchanged, checked or not.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as linkString0 but cached in cell 2, for the name used by suggest.
     */
    private static String linkString1(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Result of a one-time link: either a value, which is a handle or a call site, or the
     * LinkageError raised while producing it.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError linkageError) {
            // compareAndSet installs a result only into an empty cell; if two threads race, the
            // later result is dropped and both return the first, so every caller sees one outcome.
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // The array holds lookup, name and type in that order, so array[2] is the
                // requested MethodType.
                final Object made = methodHandle.invokeWithArguments(array);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the requested one, which also
                // keeps the later invokeExact valid.
                if (!((CallSite)made).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                // Errors pass through as they are, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is and not wrapped again.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it with the
            // error type that matches the exception.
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
            // The cause is the original cause when there is one, otherwise the exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Three cells: 0 for the execute site, 1 for the bootstrap handle, 2 for the suggest
            // site; all start null, meaning not yet linked.
            cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        }
    }
}
