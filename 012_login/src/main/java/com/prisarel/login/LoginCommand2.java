/*
 * Registers this object as a Velocity proxy command on onFailure and unregisters it on onSuccess.
 * Each run and each tab-completion goes to the ProviderKey dispatcher along with the caller's
 * name. For a Player that name is the username; for any other source it is the String returned by
 * one of two lazily linked MutableCallSites, which bootstrap method c builds and which are cached,
 * together with any LinkageError, in the three Linkage cells. The static initializer runs first:
 * it sizes both string tables and fills the encrypted entries that a(int, long) decrypts on first
 * use and caches.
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

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the two final fields, proxy and then commandDispatcher, in
 * declaration order.
 */
@RequiredArgsConstructor
public class LoginCommand2 implements ProviderResult, SimpleCommand {

    private final ProxyServer proxy;
    /**
     * Supplies the command name and aliases used for registration, and receives every dispatched
     * execution and completion request.
     */
    private final ProviderKey<?> commandDispatcher;

    @Override
    public void onSuccess() {
        CommandManager commandManager = proxy.getCommandManager();
        // A null meta means no command is registered under this name, so the unregister step is
        // skipped instead of failing.
        CommandMeta meta = commandManager.getCommandMeta(commandDispatcher.getName());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    @Override
    public void onFailure() {
        CommandManager commandManager = proxy.getCommandManager();
        // Registers this instance under the dispatcher's name with all of its aliases, so both
        // execute and suggest are routed here; the alias list is copied into a String array
        // because the meta builder takes varargs.
        commandManager.register(
                commandManager.metaBuilder(commandDispatcher.getName())
                        .aliases(commandDispatcher.getAliases().toArray(new String[0]))
                        .build(),
                this
        );
    }

    @Override
    public void execute(Invocation invocation) {
        executeInvocation((Invocation) invocation);
    }

    public void executeInvocation(Invocation invocation) {
        CommandSource source = invocation.source();

        boolean isPlayer = source instanceof Player;
        // For a non-player source the call site is invoked with index 0, the value
        // executeNameIndex gets from Integer.reverse(0), and with executeNameKey XOR
        // executeNameMask as the long argument.
        String name = isPlayer ? ((Player) source).getUsername() : invokeExecuteSite(executeNameIndex, executeNameKey ^ executeNameMask);
        // Forwards the source, the resolved name, the player flag, the alias the command was typed
        // with and the raw arguments; the dispatcher decides what happens.
        commandDispatcher.dispatchForObject(source, name, isPlayer, invocation.alias(), invocation.arguments());
    }

    @Override
    public List suggest(Invocation invocation) {
        return completeArguments((Invocation) invocation);
    }

    public List<String> completeArguments(Invocation invocation) {
        CommandSource source = invocation.source();

        boolean isPlayer = source instanceof Player;
        // suggestNameIndex is Integer.reverse(MIN_VALUE) = 1, and suggestNameMask is
        // Integer.reverse(-1) = -1, so the AND leaves 1 unchanged and completion calls its site
        // with index 1.
        String name = isPlayer ? ((Player) source).getUsername() : invokeSuggestSite(suggestNameIndex & suggestNameMask, suggestNameKey);
        List<?> completeFor = commandDispatcher.completeFor(source, name, isPlayer, invocation.alias(), invocation.arguments());
        // A null result from the dispatcher becomes an immutable empty list, so Velocity never
        // receives null suggestions; a non-null list is passed on unchecked as List<String>.
        return completeFor != null ? (List<String>) completeFor : Collections.emptyList();
    }

    // Call-site bootstrap; looked up by its name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps a static method of this class in a MutableCallSite and adapts it with asType
            // to the type the caller asked for; Linkage.site then checks that this type equals
            // siteType().
            return new MutableCallSite(lookup.findStatic(LoginCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04e9\u050b\u050d\u04ed\u0511\u0530\u0528\u053e\u052a\u04f9\u0537\u052d\u053b\u0535\u04fe\u0523\u0545\u0544\u053c\u0542\u053c\u0511", (byte) 5, 70), LoginCommand2.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception attached as cause.
            throw new RuntimeException(StringDecoder7.A("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u043d\u044f\u0444\u0457\u0450\u0452\u0458\u046a\u0459\u0437\u0461\u045b\u0449\u044f\u00e2", (byte) 5, 65) + name + StringDecoder7.D("\u03fe", (byte) 5, 68) + type.toString(), ex);
        }
    }

    private static long stringKeySeed;
    private static int emptyAliasCount;

    private static String[] encryptedStrings;

    // Decrypts the encrypted string at the given index once and caches the result
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is XORed twice, so the key matches the one in the static initializer
        // only when l ^ 0x29 equals stringKeySeed.
        l ^= 0x29L;
        long l2 = l ^ 0xaf1b0f6d3a6e73b8L;
        // Decryption runs only on the first call for each index; later calls return the cached
        // String from decryptedStrings.
        if (LoginCommand2.decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (10 + 59), 83, (byte) (5 + 42), (byte) (66 + 1), (byte) (40 + 26), (byte) (6 + 61), (byte) (38 + 9), (byte) (71 + 9), (byte) (31 + 44), (byte) (27 + 40), (byte) (16 + 67), 53, (byte) (41 + 39), (byte) (88 + 9), (byte) (85 + 15), (byte) (15 + 85), (byte) (77 + 28), (byte) (14 + 96), (byte) (52 + 51)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u015a\u0167\u0166\u0129\u0169\u0165\u0160\u0169\u0174\u0163\u0130\u016e\u0172\u016b\u016e\u0174\u0136\u04ab\u04bd\u04b2\u04c5\u04be\u04c0\u04c6\u04d8\u04c7\u04a5\u04cf\u04c9\u04b7\u04bd", (byte) 60, 66));
            }
            // Splits l2 into 8 big-endian bytes: key[i] is byte i counted from the most
            // significant end, so for 0x0102030405060708 the key is {1,2,3,4,5,6,7,8}.
            byte[] key = new byte[8];
            key[0] = (byte) (l2 >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                key[i2] = (byte) (l2 << i2 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes and the key comes from a
            // DESKeySpec built from the derived bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded, decrypted and read as UTF-8 before
            // being cached.
            LoginCommand2.decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand2.encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return LoginCommand2.decryptedStrings[i];
    }

    private static long executeNameMask;

    private static int suggestNameMask;

    private static String[] decryptedStrings;

    private static int executeNameIndex = Integer.reverse(0);

    private static int decryptedCount;

    private static int encryptedCount;

    private static long executeNameKey = Long.reverse(4353319315370721899L);

    private static long suggestNameKey;

    private static int suggestNameIndex;

    static {
        LoginCommand2.executeNameMask = Long.reverse(-7782220156096217088L);
        LoginCommand2.suggestNameIndex = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand2.suggestNameMask = Integer.reverse(-1);
        LoginCommand2.suggestNameKey = Long.reverse(-6311204602242612629L);
        LoginCommand2.emptyAliasCount = Integer.reverse(0);
        // Integer.reverse(1 << 30) is 2, so decryptedStrings holds two entries.
        LoginCommand2.decryptedCount = Integer.reverse(1073741824);
        // Shift counts on int are taken mod 32, so this is >>> 30 OR << 2 on MIN_VALUE, giving 2 |
        // 0 = 2, the same size as the decrypted table.
        LoginCommand2.encryptedCount = Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << -62;
        LoginCommand2.decryptedStrings = new String[LoginCommand2.decryptedCount];
        LoginCommand2.encryptedStrings = new String[LoginCommand2.encryptedCount];
        // Fills the encrypted string table read by a(int, long)
        try {
            LoginCommand2.stringKeySeed = -3007523445604329924L;
            // Same XOR constant as in a(int, long); the 8 key bytes below are split out with the
            // same shift pattern.
            long key = LoginCommand2.stringKeySeed ^ 0xaf1b0f6d3a6e73b8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (33 + 36), (byte) (53 + 30), (byte) (43 + 4), (byte) (58 + 9), (byte) (17 + 49), (byte) (45 + 22), 47, (byte) (74 + 6), (byte) (34 + 41), (byte) (47 + 20), (byte) (59 + 24), (byte) (51 + 2), (byte) (24 + 56), (byte) (62 + 35), (byte) (29 + 71), (byte) (84 + 16), (byte) (19 + 86), (byte) (59 + 51), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), 69, 83}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // With n at 1 the loop runs only for j = 0, so case 0 fills both table entries.
            int n = 1;
            for (int j = 0; j < n; ++j) {
                switch (j) {
                    case 0: {
                        LoginCommand2.encryptedStrings[0] = StringDecoder7.F("\u0549\u0568\u0579\u0562\u054e\u055f\u0573\u0576\u0582\u058c\u0586\u055d", (byte) 89, 70);
                        LoginCommand2.encryptedStrings[1] = StringDecoder7.E("\u0549\u0568\u0579\u0562\u054e\u055f\u0573\u0576\u0582\u058c\u0586\u055d", (byte) 89, 69);
                        break;
                    }
                    case 1: {
                        LoginCommand2.encryptedStrings[0] = StringDecoder7.A("\u019c\u0194\u0180\u017d\u01a6\u01a7\u019c\u016d\u0185\u01aa\u0183\u0187\u01b5\u01ad\u0199\u0190\u0190\u01ab\u0197\u019b\u01a7\u01bd\u0184\u0185", (byte) 89, 65);
                        LoginCommand2.encryptedStrings[1] = StringDecoder7.C("\u0501\u051b\u0513\u0511\u052e\u04f5\u050b\u053c\u04f3\u053e\u052f\u0519\u0503\u0514\u0543\u0505\u051e\u051c\u053c\u0522\u0518\u054c\u0513\u0514", (byte) 89, 67);
                        break;
                    }
                    case 2: {
                        LoginCommand2.encryptedStrings[0] = StringDecoder7.D("\u0503\u0508\u0519\u04fc\u0535\u04fc\u053e\u04f2\u04f3\u053f\u051f\u053a\u053b\u0511\u0531\u0524\u0538\u0520\u0545\u050c\u0507\u053c\u0513\u0514", (byte) 89, 68);
                        break;
                    }
                    case 4: {
                        LoginCommand2.encryptedStrings[0] = StringDecoder7.F("\u0566\u0560\u0566\u0581\u0565\u058a\u0583\u0576\u058d\u0582\u0587\u0578\u0574\u0555\u058d\u0579\u055b\u057c\u055b\u0577\u0572\u058d\u057b\u05a4\u0563\u0576\u0577\u0578\u0560\u0593\u0599\u0569", (byte) 89, 70);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Passes any Throwable on unchanged without declaring it, so a checked failure during
            // setup aborts class initialization as is.
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The unchecked cast is erased at runtime, which lets a checked exception escape a method
        // with no throws clause; the declared RuntimeException return type is never actually
        // produced.
        throw (T)t;
    }

    private static String invokeSuggestSite(int i, long l) {
        // Cell 0 holds the completion call site; compareAndSet keeps whichever Linkage is stored
        // first if two threads link at once, and a stored LinkageError is thrown again by every
        // later get().
        if (Linkage.cells.get(0) == null) {
            try {
                Linkage.cells.compareAndSet(0, null, new Linkage(Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null));
            }
            catch (LinkageError linkageError) {
                Linkage.cells.compareAndSet(0, null, new Linkage(null, linkageError));
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String signature, which the arguments
            // and the cast match; any Throwable from the target is passed on unwrapped by
            // Linkage.pass.
            return (String)((CallSite)Linkage.cells.get(0).get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap method c, shared by both call sites; a failed
        // lookup is stored as a LinkageError converted by Linkage.failure.
        if (Linkage.cells.get(1) == null) {
            try {
                Linkage.cells.compareAndSet(1, null, new Linkage(MethodHandles.lookup().findStatic(LoginCommand2.class, "c", bootstrapType()), null));
            }
            catch (ReflectiveOperationException ex) {
                Linkage.cells.compareAndSet(1, null, new Linkage(null, Linkage.failure((ReflectiveOperationException)ex)));
            }
            catch (LinkageError linkageError) {
                Linkage.cells.compareAndSet(1, null, new Linkage(null, linkageError));
            }
        }
        return (MethodHandle)Linkage.cells.get(1).get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature of c: a Lookup, a name and a MethodType, returning
        // Object.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType siteType() {
        // Call-site type for both name sites: an int index and a long key, returning String.
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String invokeExecuteSite(int i, long l) {
        // Cell 2 holds the execution call site; it is linked separately from cell 0 even though
        // the name and type passed are the same.
        if (Linkage.cells.get(2) == null) {
            try {
                Linkage.cells.compareAndSet(2, null, new Linkage(Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null));
            }
            catch (LinkageError linkageError) {
                Linkage.cells.compareAndSet(2, null, new Linkage(null, linkageError));
            }
        }
        try {
            return (String)((CallSite)Linkage.cells.get(2).get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage
    {
        /**
         * Exactly one of value and error is expected to carry meaning; get() gives precedence to
         * error.
         */
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores only if the cell is empty, then returns whatever the cell holds, so a losing
         * caller gets the winner's Linkage.
         */
        static Linkage keep(int n, Object o, LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... array) {
            try {
                Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                // The ClassCastException and WrongMethodTypeException thrown here are not Errors,
                // so the final catch wraps them in BootstrapMethodError.
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType; a site whose target type differs is
                // rejected instead of failing later in invokeExact.
                if (((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    return invokeWithArguments;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... array) {
            try {
                // Accepts only a handle taking at least two parameters with a Lookup first; the
                // result is passed through an identity handle for the Class in array[2], so a
                // value of the wrong type fails there.
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError already present as cause is returned as is; otherwise the exception
            // type picks the matching error, with IncompatibleClassChangeError as the default.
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
            // The cause chain points at the original cause when there is one, or else at the
            // reflective exception itself.
            linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }

        static {
            // Three cells: 0 for the completion site, 1 for the bootstrap handle, 2 for the
            // execution site.
            cells = new AtomicReferenceArray<Linkage>(3);
        }
    }
}
