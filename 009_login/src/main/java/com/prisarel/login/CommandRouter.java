/*
 * Routes one parent command to a fixed set of sub-command objects and supplies the text it shows
 * through indexed string lookups. registerCommands builds every listed command class by
 * reflection, sorts the results by name and publishes the list. execute and tabComplete match the
 * first argument against names and aliases, apply an authentication gate and a permission gate,
 * and then hand over to the command's handle or suggest. showHelp lists the commands a sender may
 * see. Every visible string comes from a siteStringN helper that links a cached call site on first
 * use and calls it with an index and stringKey; the static initializer must fill encodedStrings
 * before any helper runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandRouter extends AbstractCommand {

    /**
     * Starts as an immutable empty list, so execute, tabComplete or showHelp called before
     * registerCommands find no commands instead of hitting null. registerCommands replaces the
     * whole reference rather than changing this list.
     */
    private List<AbstractLoginCommand> commands = Collections.emptyList();

    /**
     * The superclass takes pluginAccess first; register(), which is inherited, runs only after
     * that.
     */
    public CommandRouter(LoginPlugin pluginAccess) {
        super(pluginAccess);
        register();
    }

    /**
     * Builds the list in a local variable and assigns the field once at the end, so the field
     * never holds a list that is still being filled or sorted.
     */
    @Override
    public void registerCommands() {
        List<AbstractLoginCommand> commands = new ArrayList<>();

        // Twenty-three classes. Their order here only matters for ties: the sort below is stable,
        // so commands with equal names keep this order, and lookups take the first of them.
        for (Class<? extends AbstractLoginCommand> commandClass : new Class[]{
                RegisterCommand.class, LoginCommand2.class,
                LoginCommand3.class, LoginCommand4.class, LoginCommand5.class,
                UnregisterCommand.class, PremiumLoginCommand.class,
                AdminChangePasswordCommand.class, CommandHandler.class,
                CommandVariantB.class, CommandVariantC.class,
                CommandVariantD.class, CommandVariantE.class,
                CommandVariantF.class, CommandVariantG.class,
                CommandVariantH.class, CommandVariantI.class,
                CommandVariantA.class, CommandVariantJ.class,
                CommandVariantK.class, CommandVariantL.class,
                CommandVariantM.class, LoginCommand11.class
        }) {
            // A class that fails to build is logged and skipped, and the other commands are still
            // registered, so the list may end up shorter than the array or even empty.
            try {
                // getConstructor finds only a public constructor whose single parameter is
                // declared exactly as PluginAccess. A constructor that takes a subtype gives
                // NoSuchMethodException. An exception thrown inside the constructor arrives
                // wrapped in InvocationTargetException.
                commands.add(commandClass.getConstructor(PluginAccess.class).newInstance(pluginAccess));
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                // The log text is string index 39 followed by the simple name of the class that
                // failed.
                ErrorLogger.error(siteString0(39, stringKey) + commandClass.getSimpleName(), e);
            }
        }
        // alphabetically order
        commands.sort((o1, o2) -> o1.getName3().compareToIgnoreCase(o2.getName3()));

        // Later calls replace the list as a whole, so a loop that already holds the old list keeps
        // iterating it unchanged.
        this.commands = commands;
    }

    /**
     * Completes in two modes: with at most one argument it offers sub-command names; with more it
     * hands the rest of the line to the matched sub-command's suggest.
     */
    @Override
    public List<String> tabComplete(CommandSender3 sender, String name, String[] args) {
        if (args.length <= 1) {
            List<String> completions = new ArrayList<>();
            // With no arguments the prefix is string index 35. Otherwise it is the only argument
            // the user has typed.
            String text = args.length == 0 ? siteString1(35, stringKey) : args[args.length - 1];
            // A non-empty prefix is matched against every command's name, including commands
            // flagged by isRequired, which the empty-prefix branch skips. Aliases are never
            // offered as completions.
            if (!text.isEmpty()) {
                for (AbstractLoginCommand command : commands) {
                    String commandName = command.getName3();
                    // Only the prefix is lowercased, with the English locale. For example, "LoG"
                    // becomes "log" and matches a name "login", but it would not match a name
                    // stored as "Login".
                    if (commandName.startsWith(text.toLowerCase(Locale.ENGLISH))) {
                        // A null description means the command needs no permission. Otherwise the
                        // sender needs either permission string 36, which admits every command, or
                        // the command's own description used as a permission.
                        if (command.getDescription() == null || sender.hasPermission(siteString2(36, stringKey)) || sender.hasPermission(command.getDescription())) {
                            completions.add(commandName);
                        }
                    }
                }
            } else {
                // An empty prefix lists every command not flagged by isRequired that the sender
                // may use, using the same permission rule with string 37 as the overriding
                // permission.
                for (AbstractLoginCommand command : commands) {
                    if (command.isRequired()) {
                        continue;
                    }
                    String permission = command.getDescription();
                    if (permission == null || sender.hasPermission(siteString3(37, stringKey)) || sender.hasPermission(permission)) {
                        completions.add(command.getName3());
                    }
                }
            }
            // The commands are already ordered without regard to case, but Collections.sort uses
            // natural, case-sensitive order. For example, "Zed" sorts before "apple", so the
            // result can differ from the registry order.
            Collections.sort(completions);
            return completions;
        } else {
            // From here on at least two arguments exist. Unlike execute, the name must equal
            // getName3 exactly after lowercasing, so a command whose name contains capitals is
            // matched here only through an alias.
            String commandName = args[0].toLowerCase(Locale.ENGLISH);
            SessionCache sessionCache = pluginAccess.getSessionCache();
            for (AbstractLoginCommand command : commands) {
                if (commandName.equals(command.getName3()) || command.getAliases().contains(commandName)) {
                    // Players who are not yet authenticated get null for every command except
                    // LoginCommand11 and CommandVariantA. Senders that are not PlayerSession6 skip
                    // this check entirely.
                    if (!(command instanceof LoginCommand11) && !(command instanceof CommandVariantA)
                            && sender instanceof PlayerSession6 && !sessionCache.isAuthenticated((PlayerSession6) sender)) {
                        return null;
                    }
                    // The same permission rule as the name completion, here with string 38 as the
                    // overriding permission; a sender failing it gets null.
                    String permission = command.getDescription();
                    if (permission != null && !sender.hasPermission(siteString4(38, stringKey)) &&
                            !sender.hasPermission(permission)) {
                        return null;
                    }
                    // suggest receives the lowercased sub-command name and the arguments without
                    // the first one. For example, ["login", "pa"] passes "login" and ["pa"].
                    return command.suggest(sender, commandName, Arrays.copyOfRange(args, 1, args.length));
                }
            }
            // No name or alias matched the first argument.
            return null;
        }
    }

    /**
     * Runs the sub-command named by the first argument after the same authentication and
     * permission gates that tabComplete uses, and otherwise falls back to the help listing.
     */
    @Override
    public void execute(CommandSender3 sender, String commandName, String[] args) {
        // A bare parent command shows help. showHelp applies its own permission check.
        if (args.length == 0) {
            showHelp(sender);
            return;
        }
        // Reached when no command could be built or registration has not run; the sender gets
        // message index 29.
        if (commands.isEmpty()) {
            LocalizedMessages.sendMessage(sender, siteString5(29, stringKey));
            return;
        }
        SessionCache sessionCache = pluginAccess.getSessionCache();
        boolean isPlayer = sender instanceof PlayerSession6;
        // Lowercased once so the alias test below works: aliases match only if they are stored in
        // lower case, while the name test also ignores case.
        String commandArg = args[0].toLowerCase(Locale.ENGLISH);
        for (AbstractLoginCommand command : commands) {
            if (commandArg.equalsIgnoreCase(command.getName3()) || command.getAliases().contains(commandArg)) {
                // Players who are not authenticated are turned away silently, with no message, for
                // every command except LoginCommand11 and CommandVariantA.
                if (!(command instanceof LoginCommand11) && !(command instanceof CommandVariantA)
                        && isPlayer && !sessionCache.isAuthenticated((PlayerSession6) sender)) {
                    return;
                }
                String permission = command.getDescription();
                // Permission string 30 overrides every command's own permission. A denied sender
                // gets NO_PERMISSION, and players also receive a DENIED action.
                if (permission != null && !sender.hasPermission(siteString6(30, stringKey))
                        && !sender.hasPermission(permission)) {
                    LocalizedMessages.sendMessage(sender, Messages.NO_PERMISSION);
                    if (sender instanceof PlayerSession6) {
                        LocalizedMessages.sendAction(sender, ActionType.DENIED);
                    }
                    return;
                }
                // When the sender is a player, the command reports isActive and the global OPTION
                // is enabled, the command is not run; the player gets two messages instead.
                if (isPlayer && command.isActive() && ArgsProvider.OPTION.isEnabled()) {
                    // The pair of messages depends on the session's simple mode: indices 31 and 32
                    // when it is set, 33 and 34 when it is not.
                    if (sessionCache.getSession((PlayerSession6) sender).isSimpleMode()) {
                        LocalizedMessages.sendMessage(sender, siteString7(31, stringKey));
                        LocalizedMessages.sendMessage(sender, siteString8(32, stringKey));
                    } else {
                        LocalizedMessages.sendMessage(sender, siteString9(33, stringKey));
                        LocalizedMessages.sendMessage(sender, siteString10(34, stringKey));
                    }
                    return;
                }
                // handle receives the full argument array, sub-command name still at index 0,
                // unlike suggest, which gets it trimmed.
                command.handle(sender, args);
                return;
            }
        }
        // For an unknown sub-command, console senders and authenticated players get help;
        // unauthenticated players get nothing.
        if (!isPlayer || sessionCache.isAuthenticated((PlayerSession6) sender)) {
            showHelp(sender);
        }
    }

    /**
     * Prints a header, then one entry per visible command, then a closing line. Players get
     * interactive entries through their session's message channel; other senders get plain text
     * lines.
     */
    private void showHelp(CommandSender3 sender) {
        // The sender must hold at least one of permission strings 0 and 1, or gets NO_PERMISSION,
        // and players also get a DENIED action.
        if (!sender.hasPermission(siteString11(0, stringKey)) && !sender.hasPermission(siteString12(1, stringKey))) {
            LocalizedMessages.sendMessage(sender, Messages.NO_PERMISSION);
            if (sender instanceof PlayerSession6) {
                LocalizedMessages.sendAction(sender, ActionType.DENIED);
            }
            return;
        }
        LocalizedMessages.sendMessage(sender, siteString13(2, stringKey));
        // One line joins the plugin name, version and platform name, with strings 3, 4 and 5
        // between them, and ends with string 6 or 7 depending on whether the settings report
        // enabled.
        LocalizedMessages.sendMessage(sender, siteString14(3, stringKey) + pluginAccess.getName() + siteString15(4, stringKey) + pluginAccess.getVersion() + siteString16(5, stringKey) + pluginAccess.getPlatform().getName() + (pluginAccess.getSettings().isEnabled() ? siteString17(6, stringKey) : siteString18(7, stringKey)));
        if (pluginAccess.getPlatform().getTypeId() == 9) {
            LocalizedMessages.sendMessage(sender, siteString19(8, stringKey));
        }
        LocalizedMessages.sendMessage(sender, siteString20(9, stringKey));

        if (commands.isEmpty()) {
            LocalizedMessages.sendMessage(sender, siteString21(10, stringKey));
            return;
        }
        if (sender instanceof PlayerSession6) {
            PlayerSession6 key = (PlayerSession6) sender;
            // The session is looked up twice, once for its channel and once for its simple-mode
            // flag; both belong to the same player.
            MessageChannel messageChannel = pluginAccess.getSessionCache().getSession(key).getMessageChannel();
            boolean simpleMode = pluginAccess.getSessionCache().getSession(key).isSimpleMode();
            for (AbstractLoginCommand command : commands) {
                // Commands flagged by isRequired are hidden in both the player and the console
                // listings.
                if (command.isRequired()) {
                    continue;
                }
                String permission = command.getDescription();
                // Players see a command only if it has no permission or they hold its own
                // permission; the override permissions used by execute and tabComplete are not
                // consulted here.
                if (permission != null && !key.hasPermission(permission)) {
                    continue;
                }
                List<String> aliases = command.getAliases();
                String hover;
                // The hover text fills a three-slot format: an active marker, the permission or a
                // placeholder, and the alias part. For example, aliases ["l", "lg"] give string 15
                // + "l" + separator 16 + "lg"; no aliases give string 17. Simple mode picks format
                // 11 and pieces 12 to 17, and otherwise format 18 and pieces 19 to 24.
                if (simpleMode) {
                    hover = String.format(siteString22(11, stringKey), command.isActive() && ArgsProvider.OPTION.isEnabled() ? siteString23(12, stringKey) : siteString24(13, stringKey), permission == null ? siteString25(14, stringKey) : permission, !aliases.isEmpty() ? siteString26(15, stringKey) + String.join(siteString27(16, stringKey), aliases) : siteString28(17, stringKey));
                } else {
                    hover = String.format(siteString29(18, stringKey), command.isActive() && ArgsProvider.OPTION.isEnabled() ? siteString30(19, stringKey) : siteString31(20, stringKey), permission == null ? siteString32(21, stringKey) : permission, !aliases.isEmpty() ? siteString33(22, stringKey) + String.join(siteString34(23, stringKey), aliases) : siteString35(24, stringKey));
                }
                String name = command.getName3();
                // The entry gets the label string 25 plus the name, the hover text, and string 26
                // plus the name as its command string.
                messageChannel.sendCommand(siteString36(25, stringKey) + name, hover, siteString37(26, stringKey) + name);
            }
            // The COMPLETED action is sent once, after all entries, and only to players.
            LocalizedMessages.sendAction(key, ActionType.COMPLETED);
        } else {
            // Console senders see every command not flagged by isRequired, with no permission
            // filter, each on a line prefixed with string 27.
            for (AbstractLoginCommand command : commands) {
                if (command.isRequired()) {
                    continue;
                }
                LocalizedMessages.sendMessage(sender, siteString38(27, stringKey) + command.getName3());
            }
        }
        LocalizedMessages.sendMessage(sender, siteString39(28, stringKey));
    }

    /**
     * Holds the outcome of linking once, either a value or the LinkageError that linking raised.
     * Cell 0 and cells 2 to 40 belong to siteString0 to siteString39, and cell 1 holds the
     * bootstrap handle, which gives 41 cells.
     */
    private static final class Linkage {
        /**
         * An empty cell means linking has not been tried. Once set, a cell is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(41);
    
        /**
         * Exactly one of value and error is meant to be set; get prefers the error.
         */
        final Object value;
        final LinkageError error;
    
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
    
        /**
         * compareAndSet against null lets the first writer win. Threads racing on one cell may
         * each link, but every one of them returns the same stored entry, not necessarily the one
         * it built.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
    
        /**
         * A stored error is thrown again on every call, so a cell that failed to link is never
         * retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    
        /**
         * Calls a bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type, the third argument.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The ClassCastException and the WrongMethodTypeException thrown below are not
                // Errors, so the second catch wraps both in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals((MethodType) arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
    
        /**
         * Links a single value: the bootstrap must take at least two parameters with a Lookup
         * first, and its result is passed through an identity handle of the requested class, the
         * third argument, so a value of the wrong type fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
    
        /**
         * Turns a reflective lookup failure into the matching linkage error: access maps to
         * IllegalAccessError, a missing method to NoSuchMethodError, a missing field to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as it is, without wrapping.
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
            // The cause of the new error is the original cause when one exists, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
    
        /**
         * The unchecked cast to T lets a checked throwable leave without a throws clause. The
         * RuntimeException return type lets callers write throw pass(t) so the compiler sees the
         * method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Second argument passed to every string call site
    private static long stringKey = Long.reverse(-4937830734516559151L);
    /**
     * Cache of plain strings with the same indices as encodedStrings; an entry stays null until
     * a() first decrypts it.
     */
    private static String[] decodedStrings;
    /**
     * Encoded text, one entry per string index from 0 to 39; a() reads it as Base64.
     */
    private static String[] encodedStrings;
    static {
        // Both arrays hold 40 entries, matching indices 0 to 39, and must exist before initStrings
        // writes into them.
        decodedStrings = new String[40];
        encodedStrings = new String[40];
        initStrings();
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a name
     * built from a byte array and a descriptor returned by StringDecoder7.B, and then adapted with
     * asType to the requested type t.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(CommandRouter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)45, 66), CommandRouter.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            // The exception carries the call-site name and type. Linkage.site then wraps this
            // RuntimeException in a BootstrapMethodError, which the calling helper stores in its
            // cell.
            throw new RuntimeException(StringDecoder7.B("", (byte)45, 66) + n + StringDecoder7.B("", (byte)45, 66) + t.toString(), e);
        }
    }
    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int key, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The first argument is the array index and the second is the 64-bit key material; callers
        // in this class pass stringKey as the second.
        String base64 = encodedStrings[key];
        // The key is value XOR 0x2B XOR the constant. This is computed on every call, even when
        // the cache already holds the string.
        long keyData = value ^ 0x2BL;
        long magic = 0xBF1749EEAE09DDB6L;
        long decoded = keyData ^ magic;
        // Only the first call for an index does cipher work. Concurrent first calls may each
        // decrypt and store the same string.
        if (decodedStrings[key] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The algorithm names come from byte arrays. A lookup failure becomes a
                // RuntimeException, which a checked exception list would not cover.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)114, 67));
            }
            // Spreads the 64-bit key into eight bytes, most significant first: shifting left by 8i
            // and then right by 56 isolates byte i. For example, 0x0102030405060708 gives bytes 01
            // to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decoded >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(decoded << (i * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array as the key.
            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey key2 = skf.generateSecret(ks);
            // The IV is fixed at eight bytes, so the same input always produces the same output.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key2, iv);
            // The stored text is Base64-decoded first, and the cipher output is then read as
            // UTF-8. Wrong padding or block length surfaces as the declared checked exceptions.
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(base64));
            decodedStrings[key] = new String(plain, StandardCharsets.UTF_8);
        }
        return decodedStrings[key];
    }
    /**
     * Fills encodedStrings for indices 0 to 39, called once from the static initializer. Any
     * failure is rethrown unchanged, so the class fails to initialize.
     */
    private static void initStrings() {
        try {
            // Derives a key the same way a() does: a constant XOR the same 64-bit mask, split into
            // eight bytes most significant first.
            long k = -8410960298957955338L;
            k ^= 0xBF1749EEAE09DDB6L;

            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((k << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Cipher.DECRYPT_MODE with an eight-byte IV, the same setup as in a().
            decipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            // The loop body runs once with i equal to 0, so the case 0 assignments are the ones
            // stored.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                // Every index from 0 to 39 gets a value, as showHelp, execute, tabComplete and
                // registerCommands expect.
                case 0:
                    encodedStrings[0] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[1] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[2] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[3] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[4] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[5] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[6] = StringDecoder7.F("", (byte)22, 70);
                    encodedStrings[7] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[8] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[9] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[10] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[11] = StringDecoder7.F("", (byte)22, 70);
                    encodedStrings[12] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[13] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[14] = StringDecoder7.F("", (byte)22, 70);
                    encodedStrings[15] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[16] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[17] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[18] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[19] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[20] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[21] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[22] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[23] = StringDecoder7.F("", (byte)22, 70);
                    encodedStrings[24] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[25] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[26] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[27] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[28] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[29] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[30] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[31] = StringDecoder7.F("", (byte)22, 70);
                    encodedStrings[32] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[33] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[34] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[35] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[36] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[37] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[38] = StringDecoder7.F("", (byte)22, 70);
                    encodedStrings[39] = StringDecoder7.F("", (byte)22, 70);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[1] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[2] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[3] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[4] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[5] = StringDecoder7.F("", (byte)22, 70);
                    encodedStrings[6] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[7] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[8] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[9] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[10] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[11] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[12] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[13] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[14] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[15] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[16] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[17] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[18] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[19] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[20] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[21] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[22] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[23] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[24] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[25] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[26] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[27] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[28] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[29] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[30] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[31] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[32] = StringDecoder7.E("", (byte)22, 69);
                    encodedStrings[33] = StringDecoder7.F("", (byte)22, 70);
                    encodedStrings[34] = StringDecoder7.B("", (byte)22, 66);
                    encodedStrings[35] = StringDecoder7.F("", (byte)22, 70);
                    encodedStrings[36] = StringDecoder7.C("", (byte)22, 67);
                    encodedStrings[37] = StringDecoder7.A("", (byte)22, 65);
                    encodedStrings[38] = StringDecoder7.D("", (byte)22, 68);
                    encodedStrings[39] = StringDecoder7.A("", (byte)22, 65);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.B("", (byte)22, 66);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.A("", (byte)22, 65);
                    break;
                }
            }

        } catch (Throwable t) {
            // From a static initializer, an Error propagates as it is and any other exception
            // becomes ExceptionInInitializerError.
            throw rethrow(t);
        }
    }
    /**
     * The same unchecked-throw trick as Linkage.pass, kept at class level for initStrings.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
    /**
     * Links its own call site in cell 0 on first use, then invokes the target with exactly (int,
     * long) returning String. Linkage.site has already checked that type, so invokeExact cannot
     * fail on it. Any exception from the target leaves unchanged through pass. registerCommands
     * calls it with index 39.
     */
    private static String siteString0(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Looks up, once, a static method of this class with bootstrapType's shape and keeps it in
     * cell 1. A reflective failure is stored as the matching LinkageError, so every later helper
     * fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage reference = Linkage.cells.get(1);
        if (reference == null) {
            try {
                reference = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandRouter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                reference = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                reference = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) reference.get();
    }
    /**
     * The shape a bootstrap must have here: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }
    /**
     * The exact type every string call site must have; Linkage.site rejects any other target type.
     */
    private static MethodType siteType() {
        Class<?>[] parameterTypes = { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }
    /**
     * Cell 2; tabComplete calls it with index 35 for the prefix used when no argument is present.
     */
    private static String siteString1(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 3; tabComplete uses index 36 as the overriding permission when a prefix is typed.
     */
    private static String siteString2(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 4; tabComplete uses index 37 as the overriding permission when the prefix is empty.
     */
    private static String siteString3(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(4);
        if (site == null) {
            try {
                site = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 5; tabComplete uses index 38 as the overriding permission for argument completion.
     */
    private static String siteString4(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(5);
        if (site == null) {
            try {
                site = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 6; execute sends index 29 when no command is registered.
     */
    private static String siteString5(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(6);
        if (site == null) {
            try {
                site = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 7; execute uses index 30 as the permission that overrides each command's own.
     */
    private static String siteString6(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(7);
        if (site == null) {
            try {
                site = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 8; execute sends index 31, the first message in simple mode, when an active command is
     * blocked.
     */
    private static String siteString7(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(8);
        if (site == null) {
            try {
                site = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 9; index 32, the second simple-mode message in execute.
     */
    private static String siteString8(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(9);
        if (site == null) {
            try {
                site = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 10; index 33, the first message in execute when the session is not in simple mode.
     */
    private static String siteString9(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(10);
        if (site == null) {
            try {
                site = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 11; index 34, the second message when the session is not in simple mode.
     */
    private static String siteString10(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(11);
        if (site == null) {
            try {
                site = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 12; showHelp checks index 0 as the first of its two permissions.
     */
    private static String siteString11(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(12);
        if (site == null) {
            try {
                site = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 13; showHelp checks index 1 as the second permission.
     */
    private static String siteString12(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(13);
        if (site == null) {
            try {
                site = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 14; index 2, the first header line in showHelp.
     */
    private static String siteString13(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(14);
        if (site == null) {
            try {
                site = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 15; index 3, the text before the plugin name in the info line.
     */
    private static String siteString14(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(15);
        if (site == null) {
            try {
                site = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 16; index 4, the text between the name and the version.
     */
    private static String siteString15(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(16);
        if (site == null) {
            try {
                site = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 17; index 5, the text between the version and the platform name.
     */
    private static String siteString16(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(17);
        if (site == null) {
            try {
                site = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 18; index 6, the ending of the info line when the settings report enabled.
     */
    private static String siteString17(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(18);
        if (site == null) {
            try {
                site = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 19; index 7, the ending of the info line otherwise.
     */
    private static String siteString18(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(19);
        if (site == null) {
            try {
                site = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 20; index 8, the extra line sent only for platform type id 9.
     */
    private static String siteString19(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(20);
        if (site == null) {
            try {
                site = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 21; index 9, the header line sent just before the command entries.
     */
    private static String siteString20(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(21);
        if (site == null) {
            try {
                site = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 22; index 10, sent when the command list is empty.
     */
    private static String siteString21(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(22);
        if (site == null) {
            try {
                site = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 23; index 11, the three-slot hover format used in simple mode.
     */
    private static String siteString22(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(23);
        if (site == null) {
            try {
                site = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 24; index 12, the active marker in simple mode.
     */
    private static String siteString23(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(24);
        if (site == null) {
            try {
                site = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 25; index 13, the inactive marker in simple mode.
     */
    private static String siteString24(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(25);
        if (site == null) {
            try {
                site = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 26; index 14, shown in simple mode when a command has no permission.
     */
    private static String siteString25(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(26);
        if (site == null) {
            try {
                site = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 27; index 15, the text before the alias list in simple mode.
     */
    private static String siteString26(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(27);
        if (site == null) {
            try {
                site = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 28; index 16, the separator between aliases in simple mode.
     */
    private static String siteString27(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(28);
        if (site == null) {
            try {
                site = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 29; index 17, the alias slot in simple mode when there are no aliases.
     */
    private static String siteString28(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(29);
        if (site == null) {
            try {
                site = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 30; index 18, the hover format used when the session is not in simple mode.
     */
    private static String siteString29(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(30);
        if (site == null) {
            try {
                site = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 31; index 19, the active marker outside simple mode.
     */
    private static String siteString30(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(31);
        if (site == null) {
            try {
                site = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 32; index 20, the inactive marker outside simple mode.
     */
    private static String siteString31(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(32);
        if (site == null) {
            try {
                site = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 33; index 21, the permission placeholder outside simple mode.
     */
    private static String siteString32(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(33);
        if (site == null) {
            try {
                site = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 34; index 22, the text before the alias list outside simple mode.
     */
    private static String siteString33(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(34);
        if (site == null) {
            try {
                site = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 35; index 23, the alias separator outside simple mode.
     */
    private static String siteString34(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(35);
        if (site == null) {
            try {
                site = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 36; index 24, the empty-alias text outside simple mode.
     */
    private static String siteString35(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(36);
        if (site == null) {
            try {
                site = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 37; index 25, the label prefix for each player entry, placed before the command name.
     */
    private static String siteString36(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(37);
        if (site == null) {
            try {
                site = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 38; index 26, the prefix of the command string attached to each player entry.
     */
    private static String siteString37(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(38);
        if (site == null) {
            try {
                site = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 39; index 27, the line prefix for each command listed to console senders.
     */
    private static String siteString38(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(39);
        if (site == null) {
            try {
                site = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Cell 40, the last of the 41; index 28, the closing line of a help listing that has commands.
     */
    private static String siteString39(int slot0, long slot1) {
        Linkage site = Linkage.cells.get(40);
        if (site == null) {
            try {
                site = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(slot0, slot1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
