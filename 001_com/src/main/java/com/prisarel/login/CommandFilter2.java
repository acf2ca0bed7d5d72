/*
 * Keeps a login plugin's own commands usable on a Velocity proxy while hiding them from players'
 * tab completion and command trees. The constructor builds two lowercase sets from the plugin name
 * and every CommandAlias: bare node names, and the same names with a leading slash. The three
 * event handlers only read these sets. The static part supplies a runtime-decrypted split pattern
 * through a lazily linked MutableCallSite, with each linkage result stored once in Linkage.cells.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.PlayerAvailableCommandsEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;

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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandFilter2 implements EventHandler2 {

    /**
     * Bare node names as they appear in the command tree, both plain and namespaced; for example,
     * if getName() returns "Auth", this set holds "authc" and "auth:authc".
     */
    private final Set<String> allowedNodes;
    private final Set<String> allowedCommands;
    /**
     * Lowercased plugin name, shared by every name built in the constructor and by the prefix
     * checks in the tab-complete and command-tree handlers.
     */
    private final String rootPrefix;

    public CommandFilter2(LoginPluginBase plugin) {
        // Locale.ENGLISH keeps the lowercasing independent of the server's default locale, so the
        // sets match what the handlers compute later.
        rootPrefix = plugin.getName().toLowerCase(Locale.ENGLISH);

        // Command node names (lowercased)
        Set<String> base = new HashSet<>();
        base.add(rootPrefix + (char) 99);
        // Namespaced variant: prefix, ':', prefix, then the same trailing character as the plain
        // entry.
        base.add(rootPrefix + (char) 58 + rootPrefix + (char) 99);
        for (CommandAlias commandAlias : CommandAlias.values()) {
            String aliasName = commandAlias.getName().toLowerCase(Locale.ENGLISH);
            // Each alias adds a plain name and a namespaced name, so the set holds two entries per
            // alias plus the two base entries.
            base.add(rootPrefix + aliasName + (char) 99);
            base.add(rootPrefix + (char) 58 + rootPrefix + aliasName + (char) 99);
        }
        allowedNodes = PlayerArrayConverter.copySet(base);
        // Command labels with a leading slash
        Set<String> commands = base.stream().map(val -> (char) 47 + val)
                .collect(Collectors.toSet());
        allowedCommands = PlayerArrayConverter.copySet(commands);
    }

    /**
     * LAST runs after the other listeners, so this allowed() result overrides a denial set
     * earlier; for a non-matching command, any earlier result is left as is.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        // Allow the plugin's own commands
        if (isAllowedCommand(event.getCommand())) {
            event.setResult(CommandExecuteEvent.CommandResult.allowed());
        }
    }

    /**
     * Returns true only when the first token, lowercased, is in allowedCommands; empty input and
     * text without a leading slash give false. For example, "/AuthC secret" yields the label
     * "/authc".
     */
    private boolean isAllowedCommand(String rawCommand) {
        if (rawCommand.isEmpty()) {
            return false;
        } else if (rawCommand.charAt(0) != 47) { // '/'
            return false;
        } else {
            // Split arguments
            String[] args = rawCommand.split(invokeStringSite(0, Long.reverse(-9169165895144119621L)));
            // split can return an empty array when the input consists only of separator matches,
            // and args[0] would then throw.
            if (args.length <= 0) {
                return false;
            }

            // Allowed command
            String label = args[0].toLowerCase(Locale.ENGLISH);
            return allowedCommands.contains(label);
        }
    }

    /**
     * EARLY runs before most listeners, so later listeners already see the filtered suggestion
     * list.
     */
    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        // Suggestions are filtered in place on the list the event returns.
        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        // Only handle empty input or command input
        String buffer = event.getPartialMessage().trim();
        // Completions for ordinary chat text, with no leading slash, are left untouched.
        if (!buffer.isEmpty() && buffer.charAt(0) != 47) {
            return;
        }

        // Hide the plugin's own command suggestions
        suggestions.removeIf(suggestion -> suggestion.startsWith((char) 47 + rootPrefix + (char) 58) || isAllowedCommand(suggestion));
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onAvailableCommands(PlayerAvailableCommandsEvent event) {
        // Only direct children of the root node are examined; nodes nested below other commands
        // are kept.
        event.getRootNode().getChildren().removeIf(node -> {
            // Hide the plugin's own command nodes
            String nodeName = node.getName().toLowerCase(Locale.ENGLISH);
            // Removes namespaced nodes for this plugin and exact matches of its plain node names.
            return nodeName.startsWith(rootPrefix + (char) 58) || allowedNodes.contains(nodeName);
        });
    }

    /**
     * Single-slot caches: encodedCache holds the Base64 ciphertext stored by initStrings, and
     * decodedCache holds the plaintext filled lazily by a.
     */
    private static String[] decodedCache = new String[1];
    private static String[] encodedCache = new String[1];
    static {
        // Runs while the class initializes, before any handler can call isAllowedCommand; an
        // exception here aborts class initialization.
        initStrings();
    }

    // Resolved by name from the call site bootstrap c
    private static String a(int index, long magicValue) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the caller's long argument XORed with fixed constants, so
        // decryption depends on the exact value passed in.
        long key = magicValue ^ 0x11L ^ 0x7F7C68A078E9F923L;
        // Decrypts once per index; later calls return the cached plaintext.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key-factory names are built from byte arithmetic at runtime.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (27 + 42),
                        (byte) (59 + 24), (byte) (32 + 15), (byte) (17 + 50), (byte) (65 + 1), (byte) (45 + 22),
                        (byte) (44 + 3), (byte) (76 + 4), (byte) (44 + 31), (byte) (41 + 26), (byte) (65 + 18),
                        (byte) (40 + 13), (byte) (79 + 1), (byte) (78 + 19), (byte) (91 + 9), (byte) (17 + 83),
                        (byte) (91 + 14), 110, (byte) (29 + 74)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (39 + 29), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures are wrapped in a RuntimeException and are not declared.
                throw new RuntimeException(StringDecoder7.B("\u015E\u016B\u016A\u012D\u016D\u0169\u0164\u016D\u0178\u0167\u0134\u0172\u0176\u016F\u0172\u0178\u013A\u04B4\u04D5\u04CA\u04AA\u04D1\u04D0\u04D4\u04C9", (byte)62, 66));
            }
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian into eight bytes: byte i is (key << 8i) >>> 56, so
            // 0x0102030405060708 becomes 01 through 08.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the cached ciphertext, decrypts it, and reads the result as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }
    
    private static void initStrings() {
        try {
            long magicValue = -2501904919218814192L;
            long key = magicValue ^ 0x7F7C68A078E9F923L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (61 + 8),
                    (byte) (37 + 46), (byte) (45 + 2), (byte) (66 + 1), (byte) (20 + 46), 67, (byte) (3 + 44), 80,
                    (byte) (43 + 32), (byte) (8 + 59), (byte) (68 + 15), (byte) (30 + 23), (byte) (77 + 3),
                    (byte) (84 + 13), (byte) (33 + 67), (byte) (76 + 24), (byte) (20 + 85), (byte) (68 + 42),
                    (byte) (8 + 95)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (30 + 39), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With limit fixed at 1, only case 0 executes.
            for (int i = 0, limit = 1; i < limit; i++) {
                switch (i) {
                    case 0:
                        // Stores the ciphertext that a later decrypts for index 0.
                        encodedCache[0] = StringDecoder7.E("\u058D\u0581\u056B\u05A1\u05A0\u057C\u0571\u0590\u056D\u0572\u05A2\u057D", (byte)121, 69);
                        break;
                    case 1:
                        encodedCache[0] = StringDecoder7.B("\u01DC\u01CB\u01EA\u01A9\u01DA\u01A8\u01CF\u01AC\u01AD\u01EB\u01B3\u01B9", (byte)121, 66);
                        break;
                    case 2:
                        encodedCache[0] = StringDecoder7.E("\u0577\u05B0\u0583\u058F\u0564\u0587\u058F\u05A4\u05B6\u0588\u05A4\u05AA\u0584\u0578\u0590\u0585\u05B7\u059C\u05AF\u05B8\u05A2\u058C\u05A4\u05B1\u05BA\u05A0\u05C6\u05C4\u05C4\u05AB\u05A4\u05A4", (byte)121, 69);
                        break;
                    case 4:
                        encodedCache[0] = StringDecoder7.A("\u01C1\u01A1\u01D4\u01BC\u01E0\u01D7\u01E6\u01E5\u01A4\u01C9\u01C2\u01CF\u01EC\u01F5\u01C5\u01E1\u01CF\u01D5\u01F2\u01CC\u01BE\u01B6\u01E0\u01CF\u01FB\u01E4\u01BC\u01D9\u01DD\u0206\u01D1\u01F5", (byte)121, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, which lets checked exceptions leave methods
     * that do not declare them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap that links the string call site to the static decryptor
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandFilter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u054B\u056D\u056F\u054F\u0573\u0592\u058A\u05A0\u058C\u055B\u0599\u058F\u059D\u0597\u0560\u0585\u05A7\u05A6\u059E\u05A4\u059E\u0573",
                    (byte) 103, 70), CommandFilter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The error message includes the requested name and type to aid diagnosis.
            throw new RuntimeException(StringDecoder7.A("\u01B0\u01BD\u01BC\u017F\u01BF\u01BB\u01B6\u01BF\u01CA\u01B9\u0186\u01C4\u01C8\u01C1\u01C4\u01CA\u018C\u0506\u0527\u051C\u04FC\u0523\u0522\u0526\u051B\u01A0",
                    (byte) 103, 65) + name
                    + StringDecoder7.F("\u055D", (byte) 103, 70)
                    + type.toString(), e);
        }
    }

    private static String invokeStringSite(int index, long magicValue) {
        // Cell 0 caches the linked call site; a LinkageError is stored too, so every later call
        // rethrows that same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long)String; siteType and
            // the check in Linkage.site guarantee this.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, magicValue);
        } catch (Throwable thrown) {
            // Throwables from the target pass through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle; a ReflectiveOperationException is converted into the
        // matching LinkageError before it is stored.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandFilter2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get throws the stored error if linking failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Immutable result holder; slot 0 of cells holds the call-site result and slot 1 holds the
     * bootstrap-handle result.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first writer win a race; re-reading the slot gives every
            // thread the same stored instance.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * the requested MethodType. Errors pass through, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a LinkageError cause directly. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to the matching Error, and anything else
         * to IncompatibleClassChangeError, keeping the original as cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
