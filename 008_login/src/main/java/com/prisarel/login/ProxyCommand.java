/*
 * Adapts a handler to Velocity's SimpleCommand and Lifecycle: onEnable registers the handler's
 * label with the aliases returned by handler.reload(), and onDisable unregisters it. execute and
 * suggest each pass the source, a sender name, a player flag, the alias and the arguments to the
 * handler. When the source is not a Player, the sender name is decrypted at run time through a
 * call site that is linked lazily. decryptFirst and decryptSecond get a bootstrap handle to c,
 * build a MutableCallSite through it, and keep each result in a shared AtomicReferenceArray, so
 * each cell is linked once. The static initializer must size the arrays and fill cipherTexts
 * before any decrypt call.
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

import lombok.AllArgsConstructor;

/**
 * Lombok generates a constructor for the two instance fields, proxy then handler in declaration
 * order; the static fields are set only in the static initializer.
 */
@AllArgsConstructor
public class ProxyCommand implements Lifecycle, SimpleCommand {

    /**
     * XORed with executeKeyRight in execute to form the key for decryptSecond; the initializer
     * sets both key pairs from the same reversed constants, so execute and suggest pass equal
     * keys.
     */
    private static long executeKeyLeft;
    private final ProxyServer proxy;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving index 1 into
     * cipherTexts and decryptCache.
     */
    private static int suggestNameIndex;
    private static long keySeed;
    /**
     * Set to 0 and used as the toArray length in onEnable, so toArray allocates an array of the
     * right size itself.
     */
    private static int emptyLength;
    private static int cacheSize;
    private static long suggestKeyLeft;
    private static int cipherTextCount;
    private static long suggestKeyRight;
    /**
     * Base64 text for each index, filled by initCipherTexts; decryptCache is the parallel array of
     * decrypted results.
     */
    private static String[] cipherTexts;
    private static String[] decryptCache;
    private final AbstractCommandHandler<?> handler;
    private static long executeKeyRight;
    /**
     * Integer.reverse(0) is 0, so execute decrypts index 0 while suggest uses index 1.
     */
    private static int executeNameIndex = Integer.reverse(0);

    private static String decryptFirst(int index, long key) {
        // Cell 0 holds the call site for suggest; cell 1 holds the bootstrap handle and cell 2 the
        // site for execute.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets this class's lookup, a site name and the (int, long) to
                // String type; createSite rejects a site whose target has another type.
                linked = CallSiteLinkage.store(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // Storing the error means later calls rethrow the same LinkageError instead of
                // retrying the link.
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long) to String exactly, which the String
            // cast and the int and long arguments provide.
            return (String) ((CallSite) linked.getLinked()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any failure from the target, including checked cipher exceptions, is rethrown as is
            // without being declared or wrapped.
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    // Bootstrap for the name lookups; found by its name through bootstrapHandle() and links to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class from a name built from bytes and a descriptor
            // decoded with this class's loader, adapts it with asType to the requested type and
            // wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(ProxyCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0491\u04b3\u04b5\u0495\u04b9\u04d8\u04d0\u04e6\u04d2\u04a1\u04df\u04d5\u04e3\u04dd\u04a6\u04cb\u04ed\u04ec\u04e4\u04ea\u04e4\u04b9", (byte)60, 68), ProxyCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message ends with
            // the requested site name and type.
            throw new RuntimeException(StringDecoder7.B("\u015a\u0167\u0166\u0129\u0169\u0165\u0160\u0169\u0174\u0163\u0130\u016e\u0172\u016b\u016e\u0174\u0136\u04c6\u04c0\u04b0\u04a6\u04af\u04c5\u04d2\u04c4\u014a", (byte)60, 66) + name + StringDecoder7.E("\u0532", (byte)60, 69) + type.toString(), e);
        }
    }

    static {
        executeKeyLeft = Long.reverse(4060956195968593568L);
        executeKeyRight = Long.reverse(8935141660703064064L);
        suggestNameIndex = Integer.reverse(Integer.MIN_VALUE);
        suggestKeyLeft = Long.reverse(4060956195968593568L);
        suggestKeyRight = Long.reverse(8935141660703064064L);
        emptyLength = 0 >>> 76 | 0 << -76;
        // Shift counts are taken mod 32: 2048 >>> 10 is 2 and 2048 << 22 overflows to 0, so
        // cacheSize is 2.
        cacheSize = (2048 >>> 202 | 2048 << ~202 + 1) & ~0;
        // Integer.MIN_VALUE >>> 30 is 2 and Integer.MIN_VALUE << 2 is 0, so two cipher texts are
        // held, matching indexes 0 and 1.
        cipherTextCount = (Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << -62) & ~0;
        // The arrays are created before initCipherTexts runs, because it writes into cipherTexts.
        decryptCache = new String[cacheSize];
        cipherTexts = new String[cipherTextCount];
        initCipherTexts();
    }

    @Override
    public List<String> suggest(SimpleCommand.Invocation invocation) {
        CommandSource source = invocation.source();
        boolean player = source instanceof Player;
        // A non-player source, such as the console, has no username, so a decrypted string at
        // index 1 stands in as the sender.
        String sender = player ? ((Player)source).getUsername() : decryptFirst(suggestNameIndex, suggestKeyLeft ^ suggestKeyRight);
        List<String> adapted = handler.suggest(source, sender, player, invocation.alias(), invocation.arguments());
        // A null result from the handler becomes an empty list.
        return adapted != null ? adapted : Collections.emptyList();
    }

    @Override
    public void onDisable() {
        CommandManager commandManager = proxy.getCommandManager();
        // Looks the command up by the handler's label; if nothing is registered under it, the
        // method does nothing.
        CommandMeta meta = commandManager.getCommandMeta(handler.getLabel());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle to c is looked up once; a reflective failure is turned into the matching
        // LinkageError and cached in cell 1.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked != null) {
            return (MethodHandle)linked.getLinked();
        } else {
            try {
                linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(ProxyCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }

            return (MethodHandle)linked.getLinked();
        }
    }

    @Override
    public void onEnable() {
        CommandManager commandManager = proxy.getCommandManager();
        // Aliases come from handler.reload(), so each enable reloads the handler before it
        // registers.
        commandManager.register(commandManager.metaBuilder(handler.getLabel()).aliases(handler.reload().toArray(new String[emptyLength])).build(), this);
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Decrypts and caches the string at the given index; linked by its name from c()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with fixed constants before it becomes key material.
        long mixedKey = key ^ 0x3eL ^ 0xece00d36e89070f1L;
        // Each index is decrypted at most once and then served from decryptCache.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(61 + 7), (byte)(17 + 52), (byte)(21 + 62), (byte)(13 + 34), (byte)(50 + 17), (byte)(2 + 64), (byte)(19 + 48), (byte)(10 + 37), (byte)(5 + 75), (byte)(18 + 57), (byte)(36 + 31), (byte)(71 + 12), (byte)(12 + 41), 80, (byte)(22 + 75), (byte)(62 + 38), (byte)(48 + 52), (byte)(101 + 4), (byte)(54 + 56), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(5 + 63), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u0514\u050e\u04fe\u04f4\u04fd\u0513\u0520\u0512", (byte)99, 66));
            }

            byte[] keyBytes = new byte[8];
            // Spreads mixedKey into eight bytes, most significant first: for i = 1 the left shift
            // by 8 drops the top byte and >>> 56 keeps the next one.
            keyBytes[0] = (byte)(mixedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and DESKeySpec reads the
            // first eight bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }

    private static void initCipherTexts() {
        try {
            keySeed = 393084955251890716L;
            // The key is built from keySeed and spread into bytes the same way as in a().
            long key = keySeed ^ 0xece00d36e89070f1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(12 + 56), (byte)(11 + 58), (byte)(34 + 49), (byte)(29 + 18), (byte)(16 + 51), (byte)(13 + 53), (byte)(53 + 14), (byte)(43 + 4), (byte)(6 + 74), (byte)(10 + 65), (byte)(22 + 45), 83, (byte)(9 + 44), (byte)(9 + 71), (byte)(38 + 59), (byte)(84 + 16), 100, (byte)(40 + 65), (byte)(103 + 7), (byte)(86 + 17)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(66 + 17)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With steps set to 1 the loop runs once with step 0, so only case 0 runs and fills
            // indexes 0 and 1.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.E("\u053d\u051b\u053f\u0522\u04f9\u0501\u053a\u052a\u0507\u053a\u053b\u0512", (byte)14, 69);
                        cipherTexts[1] = StringDecoder7.C("\u0452\u0430\u0454\u0437\u040e\u0416\u044f\u043f\u041c\u044f\u0450\u0427", (byte)14, 67);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.E("\u0500\u0502\u052e\u0537\u0533\u0544\u0528\u0513\u0508\u0524\u050c\u0529\u054e\u0506\u0519\u052a\u053e\u0535\u0511\u051e\u0556\u0556\u051d\u051e", (byte)14, 69);
                        cipherTexts[1] = StringDecoder7.E("\u0541\u053a\u0501\u0519\u0537\u0505\u0549\u0547\u0527\u0542\u053b\u052b\u0546\u0520\u051b\u0550\u051d\u0529\u0554\u054e\u0514\u0520\u051d\u051e", (byte)14, 69);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.D("\u0448\u0411\u0434\u0459\u0426\u0429\u044c\u042e\u043a\u0459\u044e\u041e\u0441\u044d\u043d\u045e\u0457\u0463\u043b\u0428\u044b\u0445\u0432\u0433", (byte)14, 68);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.E("\u053c\u0514\u053e\u0541\u0538\u0516\u052a\u0521\u0506\u0516\u0525\u0512", (byte)14, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves the static initializer unchecked, so the class fails to
            // initialize.
            throw rethrow(thrown);
        }
    }

    @Override
    public void execute(SimpleCommand.Invocation invocation) {
        CommandSource source = invocation.source();
        boolean player = source instanceof Player;
        // A non-player source gets the decrypted string at index 0 as its sender name.
        String sender = player ? ((Player)source).getUsername() : decryptSecond(executeNameIndex, executeKeyLeft ^ executeKeyRight);
        handler.dispatch(source, sender, player, invocation.alias(), invocation.arguments());
    }

    /**
     * The cast to T is erased, so checked throwables pass through undeclared; the RuntimeException
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSecond(int index, long key) {
        // Cell 2 is separate from cell 0, so execute links its own site, apart from the one used
        // by suggest.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getLinked()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * Three cells: index 0 for the suggest site, 1 for the bootstrap handle and 2 for the
         * execute site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, and get returns it, so a caller that
            // loses a race uses the winner's value.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object getLinked() {
            // A cached failure is thrown again on every access, so a failed link stays failed.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the site name and the requested MethodType, in
                // that order.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target has any other type
                // is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            LinkageError error;
            // A LinkageError that is already the cause is reused as it is.
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default; each later instanceof check
                // replaces it with a more specific error.
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the original cause if there is one, else the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        /**
         * Uses the same erased cast as rethrow, so callers can throw checked exceptions from
         * invokeExact without wrapping them.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
