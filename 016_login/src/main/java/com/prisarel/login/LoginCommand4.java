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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Registers one command with Velocity and forwards execution and tab completion to the handler. It
 * passes the player's name or, for other sources, a name read from the string table.
 */
public class LoginCommand4 implements BoundCommand, SimpleCommand {

    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int keyInt;
    private static long keyLong;
    private static int aliasCount;
    private static int encodedCount;
    private static long seedLong;
    private static int seedInt;
    private static int decodedCount;
    private static int maskInt;
    private final ProxyServer proxy;
    private final AbstractSiteHolder<?> handler;
    private static long cipherKey;

    static {
        int i = 0;
        int n = 3;
        // Both shifts of zero give zero, so keyInt is 0 and non-player command runs read table
        // index 0.
        keyInt = i >>> n | i << ~n + 1;
        long keyReversed = Long.reverse(-1771350139095246689L);
        keyLong = keyReversed;
        seedInt = 4;
        // Shift distances are taken mod 32. 4 >>> 2 is 1 and 4 << 30 overflows to 0, so seedInt is
        // 1.
        seedInt = (seedInt >>> 34 | seedInt << -34) & ~0;
        // Reversing -1 gives -1, so seedInt & maskInt leaves seedInt unchanged and suggestions
        // read table index 1.
        maskInt = Integer.reverse(-1);
        seedLong = Long.reverse(-1771350139095246689L);
        aliasCount = Integer.reverse(0);

        int t35 = 16384;
        int t36 = 173;
        int t37 = ~t36 + 1;
        // 173 mod 32 is 13 and -173 mod 32 is 19. 16384 >>> 13 is 2 and 16384 << 19 overflows to
        // 0, so decodedCount is 2.
        decodedCount = t35 >>> t36 | t35 << t37;
        // Reversing bit 30 lands on bit 1, so both string tables have length 2.
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays are allocated, since it writes into encodedStrings.
        initEncodedTable();
    }

    public void runCommand(SimpleCommand.Invocation invocation) {
        String name;
        CommandSource commandSource = invocation.source();
        boolean bl = commandSource instanceof Player;
        if (bl) {
            name = ((Player)commandSource).getUsername();
        } else {
            // Non-player sources such as the console get their name from table index 0.
            name = LoginCommand4.resolveRunName(LoginCommand4.keyInt, LoginCommand4.keyLong);
        }
        this.handler.handleCommand(commandSource, name, bl, invocation.alias(), invocation.arguments());
    }

    public List<String> suggestions(SimpleCommand.Invocation invocation) {
        String name;
        CommandSource source = invocation.source();
        boolean isPlayer = source instanceof Player;
        if (isPlayer) {
            name = ((Player)source).getUsername();
        } else {
            name = LoginCommand4.resolveSuggestionName(LoginCommand4.seedInt & LoginCommand4.maskInt, LoginCommand4.seedLong);
        }
        List tabSuggestions = this.handler.tabComplete(source, name, isPlayer, invocation.alias(), invocation.arguments());
        // A null result from the handler becomes an empty list, so Velocity never receives null.
        return tabSuggestions == null ? Collections.emptyList() : tabSuggestions;
    }

    // Resolved by name through the bootstrap method c.
    private static String a(int index, long decryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This mask XORs in 0x1f on top of the constant used in initEncodedTable, so the key
        // derived here depends on the value passed in, not on cipherKey.
        long l = decryptionKey ^ 0x1fL ^ 0x835d739c86e6faf2L;
        // Each string is decoded once and then served from the cache by index. The index must be
        // below decodedCount, which is 2, or the array access throws.
        if (LoginCommand4.decodedStrings[index] == null) {
            SecretKeyFactory decHelp;
            Cipher cipher;
            try {
                String cipheralg = new String(new byte[]{(byte) (17 + 51), (byte) (66 + 3), 83, (byte) (18 + 29), (byte) (42 + 25), (byte) (46 + 20), (byte) (18 + 49), (byte) (41 + 6), (byte) (13 + 67), (byte) (39 + 36), (byte) (32 + 35), (byte) (45 + 38), (byte) (52 + 1), (byte) (77 + 3), (byte) (62 + 35), (byte) (36 + 64), (byte) (44 + 56), (byte) (14 + 91), (byte) (11 + 99), (byte) (35 + 68)}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(cipheralg);
                String keyalg = new String(new byte[]{(byte) (58 + 10), (byte) (10 + 59), 83}, StandardCharsets.UTF_8);
                decHelp = SecretKeyFactory.getInstance(keyalg);
            } catch (Exception e) {
                throw new RuntimeException(com.prisarel.login.StringDecoder7.B("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04e4\u04e2\u04d1\u04c9\u04e5\u04e1\u04f1\u04f2", (byte) 75, 66));
            }
            // Packs l into eight bytes, most significant first, which is the minimum length
            // DESKeySpec accepts.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (l >>> 56);
            int i = 1;
            while (i < 8) {
                keyData[i] = (byte) (l << i * 8 >>> 56);
                ++i;
            }
            KeySpec keySpec = new DESKeySpec(keyData);
            SecretKey key = decHelp.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, key, iv);
            LoginCommand4.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand4.encodedStrings[index])), StandardCharsets.UTF_8);
            return LoginCommand4.decodedStrings[index];
        }
        return LoginCommand4.decodedStrings[index];
    }

    private static String resolveSuggestionName(int index, long key) {
        // Slot 0 holds the call site for suggestions, slot 1 the bootstrap handle and slot 2 the
        // call site for commands. The cells array has exactly these three slots.
        LoginCommand4.CallSiteLinkage callSite = LoginCommand4.CallSiteLinkage.cells.get(0);
        if (callSite == null) {
            try {
                String lookupName = "\u3e80";
                Object bootstrapSite = LoginCommand4.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), lookupName, resolveType());
                callSite = LoginCommand4.CallSiteLinkage.keep(0, bootstrapSite, null);
            } catch (LinkageError linkageError) {
                callSite = LoginCommand4.CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // The cast to CallSite holds because site() rejects any other result.
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable linkageFailure) {
            throw LoginCommand4.CallSiteLinkage.pass(linkageFailure);
        }
    }

    private static String resolveRunName(int index, long key) {
        LoginCommand4.CallSiteLinkage callSite = LoginCommand4.CallSiteLinkage.cells.get(2);
        if (callSite == null) {
            try {
                String lookupName = "\u3e80";
                Object bootstrapSite = LoginCommand4.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), lookupName, resolveType());
                callSite = LoginCommand4.CallSiteLinkage.keep(2, bootstrapSite, null);
            } catch (LinkageError linkageError) {
                callSite = LoginCommand4.CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable linkageFailure) {
            throw LoginCommand4.CallSiteLinkage.pass(linkageFailure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LoginCommand4.CallSiteLinkage callSite = LoginCommand4.CallSiteLinkage.cells.get(1);
        if (callSite == null) {
            try {
                String bootstrapName = "c";
                MethodHandle target = MethodHandles.lookup().findStatic(LoginCommand4.class, bootstrapName, LoginCommand4.bootstrapType());
                callSite = LoginCommand4.CallSiteLinkage.keep(1, target, null);
            } catch (ReflectiveOperationException reflectiveError) {
                // Reflective lookup failures are turned into LinkageError so they are cached the
                // same way as linkage failures.
                callSite = LoginCommand4.CallSiteLinkage.keep(1, null, LoginCommand4.CallSiteLinkage.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                callSite = LoginCommand4.CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // get() rethrows any cached failure, so a returned value is always the handle for c.
        return (MethodHandle)callSite.get();
    }

    private static MethodType bootstrapType() {
        // The shape of the bootstrap method: lookup, name and type in, Object out.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType resolveType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Bootstrap method, looked up by name in bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String dispatchName = new String(new byte[]{(byte) (36 + 61)}, StandardCharsets.UTF_8);
            String dispatchDescriptor = StringDecoder7.A("\u0137\u0159\u015b\u013b\u015f\u017e\u0176\u018c\u0178\u0147\u0185\u017b\u0189\u0183\u014c\u0171\u0193\u0192\u018a\u0190\u018a\u015f", (byte) 72, 65);
            MethodType dispatchType = MethodType.fromMethodDescriptorString(dispatchDescriptor, LoginCommand4.class.getClassLoader());
            MethodHandle target = lookup.findStatic(LoginCommand4.class, dispatchName, dispatchType);
            // asType adapts the found method to the requested type, so site() can compare the
            // target type against resolveType().
            MethodHandle coerced = target.asType(type);
            Object callSite = new MutableCallSite(coerced);
            return callSite;
        } catch (Exception e) {
            String bootstrapErrorMessage = com.prisarel.login.StringDecoder7.B("\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b\u0148\u0186\u018a\u0183\u0186\u018c\u014e\u04de\u04dc\u04cb\u04c3\u04df\u04db\u04eb\u04ec\u0162", (byte) 72, 66) + name + com.prisarel.login.StringDecoder7.B("\u0149", (byte) 72, 66) + type.toString();
            throw new RuntimeException(bootstrapErrorMessage, e);
        }
    }

    @Override
    public void onEnable() {
        CommandManager commandManager = this.proxy.getCommandManager();
        // aliasCount is 0, and toArray allocates a correctly sized array when the given one is too
        // small.
        CommandMeta commandMeta = commandManager.metaBuilder(this.handler.getCommandName()).aliases(this.handler.getAliases().toArray(new String[aliasCount])).build();
        commandManager.register(commandMeta, this);
    }

    @Override
    public void onDisable() {
        CommandManager commandManager = this.proxy.getCommandManager();
        CommandMeta meta = commandManager.getCommandMeta(this.handler.getCommandName());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    public LoginCommand4(ProxyServer proxy, AbstractSiteHolder<?> handler) {
        this.proxy = proxy;
        this.handler = handler;
    }

    private static void initEncodedTable() {
        try {
            cipherKey = -497148170537052424L;
            long l = cipherKey;
            long initVal = l ^ 0x835d739c86e6faf2L;
            String cipheralg = new String(new byte[]{(byte) 68, (byte) (34 + 35), (byte) (33 + 50), (byte) (11 + 36), (byte) (22 + 45), (byte) (40 + 26), (byte) (37 + 30), (byte) (33 + 14), (byte) (29 + 51), (byte) (39 + 36), (byte) (48 + 19), (byte) (62 + 21), (byte) (29 + 24), (byte) (58 + 22), (byte) (26 + 71), (byte) (71 + 29), (byte) (80 + 20), (byte) (60 + 45), (byte) (56 + 54), (byte) (-1 + 104)}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipheralg);
            String keyalg = new String(new byte[]{(byte) 68, (byte) 69, (byte) (28 + 55)}, StandardCharsets.UTF_8);
            SecretKeyFactory decHelp = SecretKeyFactory.getInstance(keyalg);

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (initVal >>> 56);
            int i = 1;
            while (i < 8) {
                keyData[i] = (byte) (initVal << i * 8 >>> 56);
                ++i;
            }
            KeySpec desKeySpec = new DESKeySpec(keyData);
            SecretKey key = decHelp.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(2, key, iv);
            for (int idx = 0; idx < 1; ++idx) {
                switch (idx) {
                    case 0: {
                        // Case 0 fills both slots of encodedStrings, matching its length of 2.
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.F("\u0535\u0557\u055e\u0576\u054d\u0564\u0563\u057c\u057f\u0581\u0583\u054e", (byte) 74, 70);
                        encodedStrings[1] = com.prisarel.login.StringDecoder7.D("\u04c2\u04e4\u04eb\u0503\u04da\u04f1\u04f0\u0509\u050c\u050e\u0510\u04db", (byte) 74, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.C("\u0501\u0505\u04e6\u04c8\u04fd\u050a\u050a\u04f4\u04de\u0512\u04e7\u04ef\u0516\u0503\u04d1\u04d4\u0507\u0508\u051a\u0517\u051d\u04f9\u04e6\u04e7", (byte) 74, 67);
                        encodedStrings[1] = com.prisarel.login.StringDecoder7.C("\u04fc\u04ed\u04dc\u050f\u0511\u04e0\u0506\u04fb\u04ea\u04f6\u0503\u04e9\u04d3\u0512\u04d7\u050b\u050c\u0510\u051c\u04ff\u04fb\u050f\u04e6\u04e7", (byte) 74, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.C("\u04d7\u04fb\u04e5\u04ed\u04f1\u04ce\u04ea\u04e5\u04ce\u04e5\u04d5\u050f\u04f7\u04d9\u04e8\u04cd\u0516\u0508\u04f9\u04de\u0501\u04f7\u04f4\u04f1\u04e0\u0513\u0523\u04e4\u04f0\u0520\u04e8\u052a", (byte) 74, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.A("\u0180\u0146\u016b\u017e\u0142\u0184\u0163\u0191\u0154\u0171\u015f\u0175\u0157\u0164\u0155\u0156\u0171\u0169\u015c\u0196\u0181\u0169\u0166\u0167", (byte) 74, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure while building the table escapes the static initializer, so the class
            // fails to initialize.
            throw LoginCommand4.rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so t is rethrown as is, checked or not, without wrapping. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    @Override
    public List<String> suggest(SimpleCommand.Invocation invocation) {
        return this.suggestions(invocation);
    }

    @Override
    public void execute(SimpleCommand.Invocation invocation) {
        this.runCommand(invocation);
    }

    /**
     * Holds one cached outcome per slot: either a value or the LinkageError raised while producing
     * it.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first outcome stored for a slot. A thread that loses
            // the race returns the winner's entry, so every caller sees one handle or one error
            // per slot.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A failed link is cached as well, so every later call rethrows the same
                // LinkageError instead of retrying the lookup.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The callers use invokeExact, which needs the target type to equal resolveType()
                // exactly, that is (int,long)String. Any mismatch is rejected here rather than at
                // the call.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException root) {
            // A LinkageError cause is returned as is. Otherwise the most specific matching subtype
            // replaces the IncompatibleClassChangeError default.
            if (root.getCause() instanceof LinkageError) {
                return (LinkageError)root.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(root.getMessage());
            if (root instanceof IllegalAccessException) {
                result = new IllegalAccessError(root.getMessage());
            }
            if (root instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(root.getMessage());
            }
            if (root instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(root.getMessage());
            }
            // The new error's cause is the root's own cause when present, else the root itself.
            result.initCause(root.getCause() == null ? root : root.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
