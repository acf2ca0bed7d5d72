/*
 * Routes a label argument to one of a fixed set of AbstractCommand subcommands, and also builds
 * the help screen and tab completions. registerCommands creates the instances once and stores them
 * in commands, sorted by name. execute, showHelp and tabComplete then search that list by name or
 * alias, and they apply the same login-state and permission gates to Sender sources. Every fixed
 * text, permission node and format template comes from a decryptTextN wrapper, which links a call
 * site on first use, caches it in CallSiteLinker.cells and invokes it with an index and a key
 * taken from static fields. The static initializer must set those fields and fill encryptedStrings
 * before any wrapper runs; a decrypts those entries and memoizes them in decryptedCache.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandManager2 extends BaseCommand {

    /**
     * Holds the registered subcommands, sorted by name. It starts as an immutable empty list, so
     * until registerCommands runs, execute sends the no-commands text, showHelp lists nothing and
     * tabComplete offers nothing. registerCommands replaces the reference with a list it has fully
     * built instead of adding to this one, so readers see either the old list or the complete new
     * one.
     */
    private List<AbstractCommand> commands = Collections.emptyList();

    /**
     * Like the other static int and long fields here, this is set only in the static initializer,
     * from constant bit expressions. The ...Slot fields are positions in the class array of
     * registerCommands. Each ...Index/...IndexMask pair and each ...Key/...KeyMask pair supplies
     * the two arguments of one decryptTextN wrapper. Where the ...ArgCount fields are used, they
     * set the length of the empty Object arrays passed to MessageSender or AuditLogger.
     */
    private static int pendingLoginsSlot;
    private static int firstExtraArgIndex;
    private static int sessionCommandSlot;
    private static int text26Index;
    private static long text25Key;
    private static int text20ArgCount;
    private static int text32Index;
    private static long text4Key;
    private static int loginCommand4Slot;
    private static long text10Key;
    private static int text4ArgCount;
    private static long text15Key;
    private static long text2Key;
    private static int text1IndexMask;
    private static int text39Index;
    private static int text37ArgCount;
    private static int text12Index;
    /**
     * Decrypted texts, by index, filled on first use by a; a null entry means that index has not
     * been decrypted yet. It is created with the same size expression as encryptedStrings, so
     * every index that is valid in one array is valid in the other.
     */
    private static String[] decryptedCache;
    private static long text39Key;
    private static int text20IndexMask;
    private static int text22Index;
    private static int loginCommand5Slot;
    private static int text12IndexMask;
    private static int text11Index;
    private static long text22Key;
    private static int text30Index;
    private static long text0Key;
    private static int lastArgOffset;
    private static long text14Key;
    private static int text7IndexMask;
    private static long text14KeyMask;
    private static int text25Index;
    private static int text27Index;
    private static int constructorArgCount;
    private static long text11KeyMask;
    private static int text19ArgCount;
    private static long text5KeyMask;
    private static int commandClassCount;
    private static int text6ArgCount;
    private static int loginCommandHandlerSlot;
    private static long text24KeyMask;
    private static int text31Index;
    private static long text9KeyMask;
    private static long text19Key;
    private static int text20Index;
    private static int text24Index;
    /**
     * showHelp adds one more fixed line after the header only when the settings mode equals this
     * value.
     */
    private static int extraNoticeMode;
    private static int text29Index;
    private static long text1Key;
    private static int text34Index;
    private static int text0Index;
    private static int passwordCommandSlot;
    /**
     * initStrings assigns this first, then XORs it with a fixed 64-bit constant to form the key
     * bytes for the cipher it sets up.
     */
    private static long seedK;
    private static long text5Key;
    private static int text9Index;
    /**
     * text10Index and text10IndexMask are the only index fields given initializers at their
     * declaration. The static block never reassigns them, so these values are the ones showHelp
     * combines with & when it checks the first help permission.
     */
    private static int text10Index = 0 >>> 105 | 0 << -105;
    private static int text21IndexMask;
    private static int executeLabelIndex;
    private static long text33Key;
    private static int registerCommandSlot;
    private static int text3IndexMask;
    private static long text29Key;
    private static int executeDeniedArgCount;
    private static int text4Index;
    private static long text12Key;
    private static long text3Key;
    private static int text27IndexMask;
    private static long text23Key;
    /**
     * Base64 ciphertexts, indexed like decryptedCache; initStrings fills them once and a reads
     * them.
     */
    private static String[] encryptedStrings;
    private static long text35KeyMask;
    private static int text2Index;
    /**
     * tabComplete offers subcommand names while args.length is at most this value; above it,
     * completion goes to the matched subcommand.
     */
    private static int completionArgLimit;
    private static int premiumLoginCommandSlot;
    private static int reloadCommandSlot;
    private static long text31KeyMask;
    private static long text9Key;
    private static int text8Index;
    private static long text39KeyMask;
    private static long text6KeyMask;
    private static int headerArgCount;
    private static int text14Index;
    private static long text26Key;
    private static long text13Key;
    private static long text16Key;
    private static long text4KeyMask;
    private static int altFormatAliasesIndex;
    private static int text3Index;
    private static long text13KeyMask;
    private static int text5Index;
    private static long text37Key;
    private static long text19KeyMask;
    private static int text36Index;
    private static long text31Key;
    private static long text2KeyMask;
    private static int text16Index;
    private static int formatAliasesIndex;
    private static int encodedStringCommandSlot;
    private static int adminChangePasswordCommandSlot;
    private static int accountCommandSlot;
    private static int text15Index;
    private static int text38ArgCount;
    private static long text36KeyMask;
    private static int text17Index;
    private static int loginPlugin2Slot;
    private static int text13Index;
    private static int text8ArgCount;
    private static int altFormatStateIndex;
    private static int loginHookSlot;
    private static int loginCommand3Slot;
    private static long text35Key;
    private static int loginMessagesSlot;
    private static long text6Key;
    private static int text6Index;
    private static long text25KeyMask;
    private static int unregisterCommandSlot;
    private static long text32Key;
    private static long text22KeyMask;
    private static long text34KeyMask;
    private static int text35Index;
    private static int constructorParamCount;
    private static int helpDeniedArgCount;
    private static int miscCommandSlot;
    private static long text8KeyMask;
    private static long text18Key;
    private static long text28Key;
    private static int text7Index;
    private static long text20Key;
    private static int dumpInfoCommandSlot;
    private static int text33Index;
    private static int altFormatPermissionIndex;
    private static int encryptedStringsSize;
    private static long text17Key;
    private static int text38Index;
    private static int altFormatArgCount;
    private static long text36Key;
    private static int helpCommandSlot;
    private static long text7Key;
    private static long text28KeyMask;
    private static long text18KeyMask;
    private static long text27Key;
    private static long text34Key;
    private static int text37Index;
    private static long text21Key;
    private static int text18ArgCount;
    private static int text21Index;
    private static int formatPermissionIndex;
    private static int loginCommand2Slot;
    private static long text30Key;
    private static int text28Index;
    private static int text10IndexMask = Integer.reverse(-1);
    private static int formatStateIndex;
    private static int contextParamIndex;
    private static long text8Key;
    private static int text23Index;
    private static int contextArgIndex;
    private static int text1Index;
    private static int text39ArgCount;
    private static int completionLabelIndex;
    private static int text7ArgCount;
    private static int text9ArgCount;
    private static int text19Index;
    private static int text12ArgCount;
    private static int text33IndexMask;
    private static int text18Index;
    private static long text24Key;
    private static long text38Key;
    private static int formatArgCount;
    private static int decryptedCacheSize;
    private static int loginCommandExecutorSlot;
    private static long text11Key;
    private static int consoleCommandSlot;
    private static int firstCommandSlot;

    /**
     * Entry point for the command. With no arguments it shows help. Otherwise it picks the
     * subcommand whose name equals the label argument ignoring case, or whose alias list contains
     * the lowercased label; it then checks access and runs the command with the full argument
     * array. For example, a label "ReLoad" becomes "reload" and matches a command named "Reload"
     * through equalsIgnoreCase, or one whose aliases include "reload". An alias stored as "ReLoad"
     * would not match, because contains compares exactly.
     */
    @Override
    public void execute(CommandSender2 CommandSource2, String commandLabel, String[] args) {
        // With no arguments there is nothing to look up, and returning here keeps
        // args[executeLabelIndex] from being read on an empty array.
        if (args.length == 0) {
            showHelp(CommandSource2);
            return;
        }

        // Before registerCommands has run, or when every command class failed to construct, the
        // list is empty: a fixed text is sent instead of searching.
        if (commands.isEmpty()) {
            MessageSender.send(CommandSource2, decryptText4(text4Index, text4Key ^ text4KeyMask), new Object[0]);
            return;
        }

        PlayerRegistry registry = rawPayload.getPlayerRegistry();
        // maskC is true for Sender sources. The login-state gate, the DENIED result and the
        // writable-command refusal below apply only to them.
        boolean maskC = CommandSource2 instanceof Sender;
        String label = args[executeLabelIndex].toLowerCase(Locale.ENGLISH);
        for (AbstractCommand CommandBase : this.commands) {
            if (label.equalsIgnoreCase(CommandBase.getName3())
                    || CommandBase.getAliases().contains(label)) {
                // For a Sender, only LoginCommand5 and ConsoleCommand may run while
                // registry.isLoginBlocked returns false. Any other matched command ends the call
                // silently, with no message, and later commands are not tried.
                if (!(CommandBase instanceof LoginCommand5)
                        && !(CommandBase instanceof ConsoleCommand)
                        && maskC
                        && !registry.isLoginBlocked((Sender) CommandSource2)) {
                    return;
                }

                // getDescription supplies the permission node, and null means unrestricted. A
                // sender passes with either the shared node from decryptText5 or the command's own
                // node. A refusal sends NO_PERMISSION, plus a DENIED result for Sender instances.
                String permission = CommandBase.getDescription();
                if (permission != null
                        && !CommandSource2.hasPermission(decryptText5(text5Index, text5Key ^ text5KeyMask))
                        && !CommandSource2.hasPermission(permission)) {
                    MessageSender.send(CommandSource2, MessageKey.NO_PERMISSION, new Object[0]);
                    if (CommandSource2 instanceof Sender) {
                        MessageSender.sendResult(CommandSource2, CommandResult.DENIED);
                    }
                    return;
                }
                // While PasswordLimits.DEFAULT is strict, commands whose isWritable is true are
                // refused to Sender users. The two-line reply depends on whether the sender's
                // session is active, and the command is not executed in either case.
                if (maskC && CommandBase.isWritable() &&
                        PasswordLimits.DEFAULT.isStrict()) {
                    if ((registry.requireSession((Sender) CommandSource2)).isActive()) {
                        MessageSender.send(CommandSource2, decryptText6(text6Index, text6Key ^ text6KeyMask), new Object[0]);
                        MessageSender.send(CommandSource2, decryptText7(text7Index & text7IndexMask, text7Key), new Object[0]);
                    } else {
                        MessageSender.send(CommandSource2, decryptText8(text8Index, text8Key ^ text8KeyMask), new Object[0]);
                        MessageSender.send(CommandSource2, decryptText9(text9Index, text9Key ^ text9KeyMask), new Object[0]);
                    }
                    return;
                }

                // The full args array, label included, is passed on, so the subcommand must skip
                // its own name itself. Returning here stops the search at the first match, so when
                // names or aliases collide, the command that sorts first wins.
                CommandBase.execute(CommandSource2, args);
                return;
            }
        }
        // No subcommand matched. Help goes to non-Sender sources and to Senders for whom
        // isLoginBlocked is true; other Senders get no reply, as in the silent refusal above.
        if (!maskC || registry.isLoginBlocked((Sender) CommandSource2)) {
            showHelp(CommandSource2);
        }
    }

    /**
     * Shows the help screen to senders that hold either of two fixed permission nodes (from
     * decryptText10 or decryptText11). Anyone else gets NO_PERMISSION and, for a Sender, a DENIED
     * result. The screen has a header built from rawPayload's title, subtitle, settings label and
     * status, plus optional lines. It continues with an interactive per-command list for Sender
     * sources or plain name lines for other sources, and ends with a closing line.
     */
    private void showHelp(CommandSender2 CommandSource2) {
        if (CommandSource2.hasPermission(decryptText10(text10Index & text10IndexMask, text10Key))
                || CommandSource2.hasPermission(decryptText11(text11Index, text11Key ^ text11KeyMask))) {
            MessageSender.send(CommandSource2, decryptText12(text12Index & text12IndexMask, text12Key), new Object[0]);
            // The header line interleaves fixed fragments with the title, the subtitle and the
            // settings label. It ends with one of two texts, chosen by
            // rawPayload.getStatus().isSet().
            MessageSender.send(CommandSource2, decryptText13(text13Index, text13Key ^ text13KeyMask) + rawPayload.getTitle() +
                            decryptText14(text14Index, text14Key ^ text14KeyMask) + rawPayload.getSubtitle() +
                            decryptText15(text15Index, text15Key) +
                            rawPayload.getSettings().getLabel() +
                            (rawPayload.getStatus().isSet() ? decryptText16(text16Index, text16Key)
                                    : decryptText17(text17Index, text17Key)),
                    new Object[0]);
            // This extra line appears only when the configured mode equals extraNoticeMode.
            if (rawPayload.getSettings().getMode() == extraNoticeMode) {
                MessageSender.send(CommandSource2, decryptText18(text18Index, text18Key ^ text18KeyMask), new Object[0]);
            }
            MessageSender.send(CommandSource2, decryptText19(text19Index, text19Key ^ text19KeyMask), new Object[0]);
            // With no registered commands, a fixed text replaces the list and the method returns
            // early, so neither the closing line nor a DONE result is sent.
            if (this.commands.isEmpty()) {
                MessageSender.send(CommandSource2, decryptText20(text20Index & text20IndexMask, text20Key), new Object[0]);
                return;
            } else if (CommandSource2 instanceof Sender) {
                Sender account = (Sender) CommandSource2;
                // Entries go into the session's InvocationInfo rather than being sent one by one.
                // The session's isActive flag is read once before the loop and picks which of two
                // format templates every entry uses.
                InvocationInfo ChatSender = rawPayload.getPlayerRegistry().requireSession(account).getInvocationInfo();
                boolean divisorB = rawPayload.getPlayerRegistry().requireSession(account).isActive();

                for (AbstractCommand CommandBase : this.commands) {
                    // Commands whose isVisible returns true are left out of the list, here and in
                    // the non-Sender branch below.
                    if (CommandBase.isVisible()) {
                        continue;
                    }
                    String permission = CommandBase.getDescription();
                    // Unlike execute and tabComplete, this checks only the command's own node.
                    // Holding the shared node does not make a restricted command appear in this
                    // list.
                    if (permission != null &&
                            !account.hasPermission(permission)) {
                        continue;
                    }

                    List<String> aliases = CommandBase.getAliases();
                    String message;
                    // Both templates take three arguments in the same order. The first is a marker
                    // chosen by whether the command is writable under strict PasswordLimits. The
                    // second is the permission node, or a placeholder when there is none. The
                    // third is a prefix followed by the aliases joined with a separator, or
                    // another placeholder when the alias list is empty. For aliases ["r", "rl"],
                    // the third argument is prefix + "r" + separator + "rl".
                    if (divisorB) {
                        message = String.format(decryptText21(text21Index & text21IndexMask, text21Key),
                                (CommandBase.isWritable() && PasswordLimits.DEFAULT.isStrict() ?
                                        decryptText22(text22Index, text22Key ^ text22KeyMask)
                                        :
                                        decryptText23(text23Index, text23Key)),
                                (permission == null ? decryptText24(text24Index, text24Key ^ text24KeyMask) : permission),
                                (!aliases.isEmpty() ? (decryptText25(text25Index, text25Key ^ text25KeyMask) +
                                        String.join(decryptText26(text26Index, text26Key), aliases)) :
                                        decryptText27(text27Index & text27IndexMask, text27Key))
                        );
                    } else {
                        // Takes the same three arguments as the active-session branch, but each
                        // comes from its own set of texts (decryptText28 to decryptText34).
                        message = String.format(decryptText28(text28Index, text28Key ^ text28KeyMask),
                                (CommandBase.isWritable() && PasswordLimits.DEFAULT.isStrict() ?
                                        decryptText29(text29Index, text29Key)
                                        :
                                        decryptText30(text30Index, text30Key)),
                                (permission == null ? decryptText31(text31Index, text31Key ^ text31KeyMask) : permission),
                                (!aliases.isEmpty() ? (decryptText32(text32Index, text32Key) +
                                        String.join(decryptText33(text33Index & text33IndexMask, text33Key), aliases)) :
                                        decryptText34(text34Index, text34Key ^ text34KeyMask))
                        );
                    }
                    String name = CommandBase.getName3();
                    // Each entry pairs the formatted message with two strings, each made of a
                    // fixed prefix plus the command name.
                    ChatSender.add(
                            decryptText35(text35Index, text35Key ^ text35KeyMask) + name,
                            message,
                            decryptText36(text36Index, text36Key ^ text36KeyMask) + name
                    );
                }
                // A single DONE result covers the whole list and is sent after every entry has
                // been added.
                MessageSender.sendResult(account, CommandResult.DONE);
            } else {
                // Non-Sender sources get one plain line per listed command, made of a fixed prefix
                // plus the name; no permission filtering happens in this branch.
                for (AbstractCommand CommandBase : this.commands) {
                    if (CommandBase.isVisible()) {
                        continue;
                    }
                    MessageSender.send(CommandSource2, decryptText37(text37Index, text37Key) + CommandBase.getName3(), new Object[text37ArgCount]);
                }
            }

            // The closing line is sent after both the Sender and the non-Sender branch, but the
            // empty-list return above skips it.
            MessageSender.send(CommandSource2, decryptText38(text38Index, text38Key), new Object[text38ArgCount]);
        } else {
            MessageSender.send(CommandSource2, MessageKey.NO_PERMISSION, new Object[0]);
            if (CommandSource2 instanceof Sender) {
                MessageSender.sendResult(CommandSource2, CommandResult.DENIED);
            }
        }
    }

    /**
     * Runs the superclass constructor with the handler, then init(). The command list stays empty
     * until registerCommands is called.
     */
    public CommandManager2(Broadcaster handler) {
        super(handler);
        init();
    }

    /**
     * Creates one instance of each listed class through its public constructor that takes a
     * PluginContext, passing rawPayload, then stores the instances sorted by name ignoring case.
     * The slot fields must be distinct values below commandClassCount and must fill every
     * position. A repeated slot overwrites the earlier class, and a position left null makes
     * getConstructor throw a NullPointerException, which the catch below does not list.
     */
    @Override
    public void registerCommands() {
        Class<?>[] classes = new Class[commandClassCount];
        classes[loginCommand2Slot] = LoginCommand2.class;
        classes[loginPlugin2Slot] = LoginPlugin2.class;
        classes[pendingLoginsSlot] = PendingLogins.class;
        classes[loginMessagesSlot] = LoginMessages.class;
        classes[dumpInfoCommandSlot] = DumpInfoCommand.class;
        classes[adminChangePasswordCommandSlot] = AdminChangePasswordCommand.class;
        classes[premiumLoginCommandSlot] = PremiumLoginCommand.class;
        classes[loginCommand4Slot] = LoginCommand4.class;
        classes[loginHookSlot] = LoginHook.class;
        classes[loginCommandExecutorSlot] = LoginCommandExecutor.class;
        classes[passwordCommandSlot] = PasswordCommand.class;
        classes[loginCommandHandlerSlot] = LoginCommandHandler.class;
        classes[loginCommand3Slot] = LoginCommand3.class;
        classes[helpCommandSlot] = HelpCommand.class;
        classes[sessionCommandSlot] = SessionCommand.class;
        classes[miscCommandSlot] = MiscCommand.class;
        classes[accountCommandSlot] = AccountCommand.class;
        classes[consoleCommandSlot] = ConsoleCommand.class;

        classes[registerCommandSlot] = RegisterCommand.class;
        classes[encodedStringCommandSlot] = EncodedStringCommand.class;
        classes[unregisterCommandSlot] = UnregisterCommand.class;
        classes[reloadCommandSlot] = ReloadCommand.class;
        classes[loginCommand5Slot] = LoginCommand5.class;

        List<AbstractCommand> commands = new ArrayList<>();
        // A class that fails to construct is logged with its simple name and skipped, so the list
        // can hold fewer commands than commandClassCount. InvocationTargetException wraps whatever
        // the constructor itself threw.
        for (Class<?> commandClass : classes) {
            try {
                commands.add((AbstractCommand) commandClass.getConstructor(PluginContext.class).newInstance(rawPayload));
            } catch (InstantiationException | IllegalAccessException |
                     InvocationTargetException | NoSuchMethodException e) {
                AuditLogger.error(decryptText39(text39Index, text39Key ^ text39KeyMask) + commandClass.getSimpleName(), e, new Object[text39ArgCount]);
            }
        }
        // Sorts by getName3 ignoring case, so "account" comes before "Reload". This order decides
        // which command wins in execute and tabComplete when names or aliases collide, and it is
        // also the order of the help list.
        commands.sort((CommandBase, other) -> CommandBase.getName3().compareToIgnoreCase(other.getName3()));
        this.commands = commands;
    }

    /**
     * While the argument count is at most completionArgLimit, completes subcommand names filtered
     * by prefix and permission. Beyond that, it hands completion to the matched subcommand, with
     * the leading arguments removed. Returns null when nothing matches, when the login-state gate
     * stops a Sender, or when permission is missing.
     */
    @Override
    public List<String> tabComplete(CommandSender2 CommandSource2, String commandLabel, String[] args) {
        if (args.length <= completionArgLimit) {
            List<String> list = new ArrayList<>();
            // With no arguments the label is a fixed text; otherwise it is the element
            // lastArgOffset places from the end of args.
            String label = (args.length == 0) ? (decryptText0(text0Index, text0Key)) : args[args.length - lastArgOffset];
            // A non-empty label keeps names that start with its lowercased form. The name side is
            // compared as stored, so a command named "Reload" is not offered for "re".
            if (!label.isEmpty()) {
                for (AbstractCommand CommandBase : this.commands) {
                    String name = CommandBase.getName3();
                    if (name.startsWith(label.toLowerCase(Locale.ENGLISH)) &&
                            (CommandBase.getDescription() == null ||
                                    CommandSource2.hasPermission((decryptText1(text1Index & text1IndexMask, text1Key))) ||
                                    CommandSource2.hasPermission(CommandBase.getDescription()))) {
                        list.add(name);
                    }
                }
            } else {
                // An empty label offers every name the sender may use: the unrestricted commands,
                // plus any restricted one whose own node the sender holds or, when the sender
                // holds the shared node from decryptText2, every command.
                for (AbstractCommand CommandBase : this.commands) {
                    String permission = CommandBase.getDescription();
                    if (permission == null ||
                            CommandSource2.hasPermission((decryptText2(text2Index, text2Key ^ text2KeyMask))) ||
                            CommandSource2.hasPermission(permission)) {
                        list.add(CommandBase.getName3());
                    }
                }
            }
            // Uses natural String order, which puts uppercase letters before lowercase ones,
            // unlike the case-insensitive order of the commands list.
            Collections.sort(list);
            return list;
        }
        // Beyond completionArgLimit, the lowercased label must equal a command name exactly,
        // unlike the equalsIgnoreCase in execute. A command whose name contains uppercase letters
        // is therefore reachable here only through an alias.
        String label = args[completionLabelIndex].toLowerCase(Locale.ENGLISH);
        PlayerRegistry registry = rawPayload.getPlayerRegistry();
        for (AbstractCommand CommandBase : this.commands) {
            if (label.equals(CommandBase.getName3()) ||
                    CommandBase.getAliases().contains(label)) {
                // Applies the same Sender login-state gate and permission rule as execute, except
                // that failing either one breaks out of the loop and the method returns null.
                if (!(CommandBase instanceof LoginCommand5)
                        && !(CommandBase instanceof ConsoleCommand)
                        && (CommandSource2 instanceof Sender)
                        && !registry.isLoginBlocked((Sender) CommandSource2)) {
                    break;
                }

                String permission = CommandBase.getDescription();
                if (permission != null
                        && !CommandSource2.hasPermission(decryptText3(text3Index & text3IndexMask, text3Key))
                        && !CommandSource2.hasPermission(permission)) {
                    break;
                }
                // The subcommand receives the lowercased label and a copy of args starting at
                // firstExtraArgIndex. copyOfRange throws if that index is greater than
                // args.length, and returns an empty array when they are equal.
                return CommandBase.tabComplete(CommandSource2, label, Arrays.copyOfRange(args, firstExtraArgIndex, args.length));
            }
        }
        // The caller gets null, not an empty list, whenever no completion was produced on this
        // path.
        return null;
    }

    /**
     * Bootstrap for the decryptTextN call sites, with the (Lookup, String, MethodType) signature
     * that bootstrapType describes. It looks up a static method of this class by a name built from
     * a byte array and a descriptor obtained from StringDecoder7, resolved with this class's
     * loader. It then adapts that method with asType to the requested type and wraps it in a
     * MutableCallSite. The name argument is used only in the failure message. Any lookup or
     * adaptation exception becomes a RuntimeException that carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandManager2.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 107, 66), CommandManager2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67) + name + StringDecoder7.D("", (byte) 107, 68) + type.toString(), e);
        }
    }


    static {
        // Each value below is built from shifts, rotations, or Integer/Long.reverse of constants.
        // x >>> n | x << -n rotates x right by n mod 32 bits; ~n + 1 equals -n in two's
        // complement, so both spellings give the same rotation, and & ~0 leaves a value unchanged.
        // The call sites combine the pairs with ^ or &, or pass a key or index alone, so changing
        // one value here changes what a call site passes on.
        text10Key = Long.reverse(3094196040749048795L);
        text11Index = Integer.reverse(Integer.MIN_VALUE);
        text11Key = Long.reverse(67777091156075483L);
        text11KeyMask = Long.reverse(3026418949592973312L);
        helpDeniedArgCount = (0 >>> 35 | 0 << -35) & ~0;
        text12Index = Integer.reverse(1073741824);
        text12IndexMask = Integer.reverse(-1);
        text12Key = Long.reverse(3094196040749048795L);
        text12ArgCount = 0 >>> 223 | 0 << ~223 + 1;
        text13Index = 1536 >>> 73 | 1536 << -73;
        text13Key = Long.reverse(67777091156075483L);
        text13KeyMask = Long.reverse(3026418949592973312L);
        text14Index = 16384 >>> 204 | 16384 << ~204 + 1;
        text14Key = Long.reverse(67777091156075483L);
        text14KeyMask = Long.reverse(3026418949592973312L);
        text15Index = (80 >>> 196 | 80 << -196) & ~0;
        text15Key = Long.reverse(3094196040749048795L);
        text16Index = Integer.reverse(1610612736);
        text16Key = Long.reverse(3094196040749048795L);
        text17Index = 3584 >>> 233 | 3584 << -233;
        text17Key = Long.reverse(3094196040749048795L);
        headerArgCount = Integer.reverse(0);
        extraNoticeMode = 301989888 >>> 185 | 301989888 << ~185 + 1;
        text18Index = Integer.reverse(268435456);
        text18Key = Long.reverse(67777091156075483L);
        text18KeyMask = Long.reverse(3026418949592973312L);
        text18ArgCount = Integer.reverse(0);
        text19Index = Integer.reverse(-1879048192);
        text19Key = Long.reverse(67777091156075483L);
        text19KeyMask = Long.reverse(3026418949592973312L);
        text19ArgCount = 0 >>> 215 | 0 << -215;
        text20Index = Integer.reverse(1342177280);
        text20IndexMask = (-1 >>> 19 | -1 << ~19 + 1) & ~0;
        text20Key = Long.reverse(3094196040749048795L);
        text20ArgCount = Integer.reverse(0);
        text21Index = (1408 >>> 103 | 1408 << ~103 + 1) & ~0;
        text21IndexMask = Integer.reverse(-1);
        text21Key = Long.reverse(3094196040749048795L);
        formatArgCount = 25165824 >>> 119 | 25165824 << -119;
        formatStateIndex = (0 >>> 218 | 0 << -218) & ~0;
        text22Index = Integer.reverse(805306368);
        text22Key = Long.reverse(67777091156075483L);
        text22KeyMask = Long.reverse(3026418949592973312L);
        text23Index = (212992 >>> 206 | 212992 << ~206 + 1) & ~0;
        text23Key = Long.reverse(3094196040749048795L);
        formatPermissionIndex = (1048576 >>> 148 | 1048576 << ~148 + 1) & ~0;
        text24Index = Integer.reverse(1879048192);
        text24Key = Long.reverse(67777091156075483L);
        text24KeyMask = Long.reverse(3026418949592973312L);
        formatAliasesIndex = Integer.reverse(1073741824);
        text25Index = 30720 >>> 107 | 30720 << ~107 + 1;
        text25Key = Long.reverse(67777091156075483L);
        text25KeyMask = Long.reverse(3026418949592973312L);
        text26Index = (128 >>> 35 | 128 << ~35 + 1) & ~0;
        text26Key = Long.reverse(3094196040749048795L);
        text27Index = (544 >>> 165 | 544 << -165) & ~0;
        text27IndexMask = -1 >>> 178 | -1 << -178;
        text27Key = Long.reverse(3094196040749048795L);
        text28Index = (18432 >>> 74 | 18432 << ~74 + 1) & ~0;
        text28Key = Long.reverse(67777091156075483L);
        text28KeyMask = Long.reverse(3026418949592973312L);
        altFormatArgCount = (201326592 >>> 154 | 201326592 << ~154 + 1) & ~0;
        altFormatStateIndex = 0 >>> 207 | 0 << ~207 + 1;
        text29Index = (-1073741820 >>> 222 | -1073741820 << ~222 + 1) & ~0;
        text29Key = Long.reverse(3094196040749048795L);
        text30Index = Integer.reverse(671088640);
        text30Key = Long.reverse(3094196040749048795L);
        altFormatPermissionIndex = Integer.reverse(Integer.MIN_VALUE);
        text31Index = Integer.reverse(-1476395008);
        text31Key = Long.reverse(67777091156075483L);
        text31KeyMask = Long.reverse(3026418949592973312L);
        altFormatAliasesIndex = Integer.reverse(1073741824);
        text32Index = Integer.reverse(1744830464);
        text32Key = Long.reverse(3094196040749048795L);
        text33Index = Integer.reverse(-402653184);
        text33IndexMask = (-1 >>> 154 | -1 << -154) & ~0;
        text33Key = Long.reverse(3094196040749048795L);
        text34Index = (12 >>> 255 | 12 << -255) & ~0;
        text34Key = Long.reverse(67777091156075483L);
        text34KeyMask = Long.reverse(3026418949592973312L);
        text35Index = Integer.reverse(-1744830464);
        text35Key = Long.reverse(67777091156075483L);
        text35KeyMask = Long.reverse(3026418949592973312L);
        text36Index = (872415232 >>> 121 | 872415232 << -121) & ~0;
        text36Key = Long.reverse(67777091156075483L);
        text36KeyMask = Long.reverse(3026418949592973312L);
        text37Index = (864 >>> 229 | 864 << -229) & ~0;
        text37Key = Long.reverse(3094196040749048795L);
        text37ArgCount = (0 >>> 209 | 0 << ~209 + 1) & ~0;
        text38Index = Integer.reverse(939524096);
        text38Key = Long.reverse(3094196040749048795L);
        text38ArgCount = Integer.reverse(0);
        text4Index = Integer.reverse(-1207959552);
        text4Key = Long.reverse(67777091156075483L);
        text4KeyMask = Long.reverse(3026418949592973312L);
        text4ArgCount = Integer.reverse(0);
        executeLabelIndex = (0 >>> 253 | 0 << ~253 + 1) & ~0;
        text5Index = (-2147483641 >>> 222 | -2147483641 << ~222 + 1) & ~0;
        text5Key = Long.reverse(67777091156075483L);
        text5KeyMask = Long.reverse(3026418949592973312L);
        executeDeniedArgCount = 0 >>> 62 | 0 << -62;
        text6Index = (-268435455 >>> 188 | -268435455 << ~188 + 1) & ~0;
        text6Key = Long.reverse(67777091156075483L);
        text6KeyMask = Long.reverse(3026418949592973312L);
        text6ArgCount = 0 >>> 195 | 0 << ~195 + 1;
        text7Index = 65536 >>> 203 | 65536 << ~203 + 1;
        text7IndexMask = (-1 >>> 172 | -1 << ~172 + 1) & ~0;
        text7Key = Long.reverse(3094196040749048795L);
        text7ArgCount = Integer.reverse(0);
        text8Index = Integer.reverse(-2080374784);
        text8Key = Long.reverse(67777091156075483L);
        text8KeyMask = Long.reverse(3026418949592973312L);
        text8ArgCount = (0 >>> 97 | 0 << ~97 + 1) & ~0;
        text9Index = Integer.reverse(1140850688);
        text9Key = Long.reverse(67777091156075483L);
        text9KeyMask = Long.reverse(3026418949592973312L);
        text9ArgCount = (0 >>> 166 | 0 << -166) & ~0;
        completionArgLimit = (2 >>> 161 | 2 << -161) & ~0;
        text0Index = Integer.reverse(-1006632960);
        text0Key = Long.reverse(3094196040749048795L);
        lastArgOffset = 8 >>> 3 | 8 << ~3 + 1;
        text1Index = 36864 >>> 138 | 36864 << -138;
        text1IndexMask = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
        text1Key = Long.reverse(3094196040749048795L);
        text2Index = Integer.reverse(-1543503872);
        text2Key = Long.reverse(67777091156075483L);
        text2KeyMask = Long.reverse(3026418949592973312L);
        completionLabelIndex = 0 >>> 66 | 0 << ~66 + 1;
        text3Index = Integer.reverse(1677721600);
        text3IndexMask = Integer.reverse(-1);
        text3Key = Long.reverse(3094196040749048795L);
        firstExtraArgIndex = 4194304 >>> 54 | 4194304 << -54;
        // commandClassCount sets the length of the class array in registerCommands, and the Slot
        // fields that follow give each class its position in that array.
        commandClassCount = Integer.reverse(-402653184);
        loginCommand2Slot = Integer.reverse(0);
        loginPlugin2Slot = Integer.reverse(Integer.MIN_VALUE);
        pendingLoginsSlot = 262144 >>> 209 | 262144 << ~209 + 1;
        loginMessagesSlot = (384 >>> 103 | 384 << ~103 + 1) & ~0;
        dumpInfoCommandSlot = Integer.reverse(536870912);
        adminChangePasswordCommandSlot = Integer.reverse(-1610612736);
        premiumLoginCommandSlot = Integer.reverse(1610612736);
        loginCommand4Slot = Integer.reverse(-536870912);
        loginHookSlot = 65536 >>> 109 | 65536 << -109;
        loginCommandExecutorSlot = Integer.reverse(-1879048192);
        passwordCommandSlot = (167772160 >>> 88 | 167772160 << -88) & ~0;
        loginCommandHandlerSlot = Integer.reverse(-805306368);
        loginCommand3Slot = Integer.reverse(805306368);
        helpCommandSlot = 26624 >>> 75 | 26624 << ~75 + 1;
        sessionCommandSlot = Integer.reverse(1879048192);
        miscCommandSlot = Integer.reverse(-268435456);
        accountCommandSlot = Integer.reverse(134217728);
        consoleCommandSlot = Integer.reverse(-2013265920);
        registerCommandSlot = (36864 >>> 203 | 36864 << -203) & ~0;
        encodedStringCommandSlot = Integer.reverse(-939524096);
        unregisterCommandSlot = Integer.reverse(671088640);
        reloadCommandSlot = Integer.reverse(-1476395008);
        loginCommand5Slot = Integer.reverse(1744830464);
        firstCommandSlot = 0 >>> 235 | 0 << ~235 + 1;
        constructorParamCount = Integer.reverse(Integer.MIN_VALUE);
        contextParamIndex = 0 >>> 226 | 0 << -226;
        constructorArgCount = Integer.reverse(Integer.MIN_VALUE);
        contextArgIndex = (0 >>> 146 | 0 << ~146 + 1) & ~0;
        text39Index = -1677721600 >>> 186 | -1677721600 << ~186 + 1;
        text39Key = Long.reverse(67777091156075483L);
        text39KeyMask = Long.reverse(3026418949592973312L);
        text39ArgCount = 0 >>> 213 | 0 << -213;
        decryptedCacheSize = Integer.reverse(335544320);
        encryptedStringsSize = Integer.reverse(335544320);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        // Both arrays must exist before initStrings writes into encryptedStrings, and static
        // initializers run in source order, so this call has to stay last.
        initStrings();
    }

    // Fills the encrypted string table; entries are decrypted lazily by a(int, long).
    private static void initStrings() {
        // Any failure here, including a failed cipher or key-factory lookup, is rethrown
        // unchanged, and the class then cannot be initialized.
        try {
            seedK = -2610361258975490304L;
            // seedT is the 64-bit key material; the lines below split it into the 8 bytes that
            // DESKeySpec reads.
            final long seedT = seedK ^ 0xc11ed590cd17685dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] seedQ = new byte[8];
            // This is a big-endian split. Byte i comes from shifting left 8*i bits and then right
            // 56 bits with zero fill, so a value of 0x1122334455667788 yields 0x11, 0x22, and so
            // on up to 0x88.
            seedQ[0] = (byte) (int) (seedT >>> 56);
            for (int indexD = 1; indexD < 8; indexD++) {
                seedQ[indexD] = (byte) (int) (seedT << indexD * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int k = 0; k < count; k++) {
                switch (k) {
                    case 0:
                        // Entries 0 to 39 are assigned from StringDecoder7. a decodes
                        // encryptedStrings[index] for whatever index it receives, so the position
                        // of each entry matters.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 111, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked Throwable leave the method undeclared. From the static
            // initializer, the JVM reports anything other than an Error wrapped in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's key XOR 0x54 XOR a fixed 64-bit constant. It is computed on
        // every call, but because of the cache check below it is used only the first time an index
        // is requested.
        long desKey = key ^ 0x54L ^ 0xc11ed590cd17685dL;
        // Memoization: once an index has been decrypted, later calls with that index return the
        // cached String, whatever key they pass.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup becomes an unchecked RuntimeException,
                // with a message obtained from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 6, 70));
            }
            byte[] keyBytes = new byte[8];
            // Uses the same big-endian 8-byte split as initStrings.
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // Decrypts with mode 2 (Cipher.DECRYPT_MODE) and an 8-byte zero IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. A BadPaddingException or
            // IllegalBlockSizeException from doFinal reaches the caller and leaves the cache entry
            // null, so a later call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * T is inferred as RuntimeException where this is thrown, so the compiler accepts rethrowing a
     * checked Throwable without a declaration. The cast is unchecked, and the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

    /**
     * Returns the label text that tabComplete uses when there are no arguments, by invoking a call
     * site linked on first use with the two arguments. Cell 0 of CallSiteLinker.cells holds either
     * the linked CallSite or the LinkageError raised while linking it. The call site is requested
     * with the (int, long) to String type from decryptType.
     */
    private static String decryptText0(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // On the first call, or when threads race, several callers may link. keep's compareAndSet
        // stores only the first result and returns whatever the cell holds, so every caller ends
        // up with the same CallSite.
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same
                // LinkageError without linking again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // get throws the cached error if there is one. invokeExact needs the target type to be
            // exactly (int, long) to String, which site checked against decryptType when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable from the target, checked ones included, without wrapping
            // it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Returns the handle to the bootstrap method, resolved once and kept in cell 1, which all
     * decryptTextN wrappers share. findStatic on this class with bootstrapType produces it. A
     * ReflectiveOperationException is turned into the matching LinkageError by
     * CallSiteLinker.failure and cached, so each later request rethrows it through get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(CommandManager2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type (Lookup, String, MethodType) to Object, the signature that bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type (int, long) to String. It is used both to request each call site and to check that call
     * site's target in CallSiteLinker.site.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Supplies the shared permission node for the prefix branch of tabComplete. It links through
     * cell 2 the same way decryptText0 does; from here on, decryptTextN uses cell N + 1.
     */
    private static String decryptText1(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the shared permission node for the empty-label branch of tabComplete (cell 3).
     */
    private static String decryptText2(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the shared permission node checked before tabComplete delegates to a subcommand
     * (cell 4).
     */
    private static String decryptText3(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the reply execute sends when the commands list is empty (cell 5).
     */
    private static String decryptText4(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the shared permission node in execute, which opens every restricted command (cell
     * 6).
     */
    private static String decryptText5(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the first line of the refusal execute sends for a writable command while the
     * sender's session is active (cell 7).
     */
    private static String decryptText6(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the second line of that active-session refusal. It is called with text7Index &
     * text7IndexMask and text7Key alone (cell 8).
     */
    private static String decryptText7(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the first line of the writable-command refusal when the session is not active (cell
     * 9).
     */
    private static String decryptText8(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the second line of the inactive-session refusal (cell 10).
     */
    private static String decryptText9(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the first of the two help permission nodes; a sender needs either one (cell 11).
     */
    private static String decryptText10(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the second help permission node, checked only when the first one is missing (cell
     * 12).
     */
    private static String decryptText11(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the first help line, sent before the header (cell 13).
     */
    private static String decryptText12(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the header fragment placed before rawPayload's title (cell 14).
     */
    private static String decryptText13(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the header fragment between the title and the subtitle (cell 15).
     */
    private static String decryptText14(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the header fragment between the subtitle and the settings label (cell 16).
     */
    private static String decryptText15(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the header ending used when rawPayload.getStatus().isSet() is true (cell 17).
     */
    private static String decryptText16(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the header ending used when that status is not set (cell 18).
     */
    private static String decryptText17(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the extra line shown when the settings mode equals extraNoticeMode (cell 19).
     */
    private static String decryptText18(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the line sent just before the command list, or before the empty-list text (cell
     * 20).
     */
    private static String decryptText19(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the text that replaces the command list when no commands are registered (cell 21).
     */
    private static String decryptText20(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the three-argument format template for help entries while the session is active
     * (cell 22).
     */
    private static String decryptText21(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the active-session marker for commands that are writable while PasswordLimits is
     * strict (cell 23).
     */
    private static String decryptText22(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the active-session marker for all other commands (cell 24).
     */
    private static String decryptText23(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the active-session placeholder used when a command has no permission node (cell
     * 25).
     */
    private static String decryptText24(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the active-session text placed before the joined alias list (cell 26).
     */
    private static String decryptText25(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the active-session separator that String.join puts between aliases (cell 27).
     */
    private static String decryptText26(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the active-session placeholder used when a command has no aliases (cell 28).
     */
    private static String decryptText27(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the format template for help entries while the session is not active (cell 29).
     */
    private static String decryptText28(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the inactive-session marker for commands that are writable under strict
     * PasswordLimits (cell 30).
     */
    private static String decryptText29(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the inactive-session marker for all other commands (cell 31).
     */
    private static String decryptText30(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the inactive-session placeholder for a command without a permission node (cell 32).
     */
    private static String decryptText31(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the inactive-session text placed before the joined alias list (cell 33).
     */
    private static String decryptText32(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the inactive-session separator between aliases (cell 34).
     */
    private static String decryptText33(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the inactive-session placeholder for a command with no aliases (cell 35).
     */
    private static String decryptText34(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the prefix joined to the command name for the first string of each InvocationInfo
     * entry (cell 36).
     */
    private static String decryptText35(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the prefix joined to the command name for the last string of each InvocationInfo
     * entry (cell 37).
     */
    private static String decryptText36(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of each plain help line sent to non-Sender sources (cell 38).
     */
    private static String decryptText37(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the closing help line (cell 39).
     */
    private static String decryptText38(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the log prefix placed before a class's simple name when registerCommands cannot
     * construct it; this wrapper uses the last cell, 40.
     */
    private static String decryptText39(int p0, long p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily links each string call site once and caches the result or the linkage error.
    private static final class CallSiteLinker {
        /**
         * 41 cells. Cell 0 holds decryptText0's call site, cell 1 the bootstrap handle, and cells
         * 2 to 40 the call sites of decryptText1 to decryptText39. Once a cell is set, it is never
         * replaced.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(41);
        /**
         * value is the linked object (a CallSite or a MethodHandle), and error is a LinkageError
         * to throw instead. The callers shown set one of them and pass null for the other; get
         * checks error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a result only if the cell is still empty, then returns the cell's current
         * content. That may be another thread's earlier result, in which case this argument is
         * discarded.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError, so a failed link fails every call in the same way;
         * otherwise returns the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested type. Any other result
         * raises ClassCastException or WrongMethodTypeException. Errors pass through unchanged,
         * while every other throwable, those two exceptions included, is wrapped in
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

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup; any other shape
         * gets a BootstrapMethodError. It runs the bootstrap and passes the result through
         * MethodHandles.identity for the class in arguments[2], which casts it or unboxes it to
         * that type.
         */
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
         * Turns a reflective lookup failure into a LinkageError. A cause that is already a
         * LinkageError is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and any other type becomes
         * IncompatibleClassChangeError. The original cause, or the exception itself when there is
         * none, is attached as the cause.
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

        /**
         * Performs the same unchecked rethrow as rethrow. The wrappers use it so that any
         * Throwable from a call site escapes without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
