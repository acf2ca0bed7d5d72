/*
 * Implements an admin command that routes its first argument to one of a set of subcommand objects
 * and prints a usage listing. loadSubcommands instantiates 23 classes reflectively through a
 * public constructor taking a CommandOwner and keeps the built ones sorted by name; execute and
 * tabComplete match args[0] against those names and aliases, then check session validity and
 * permissions before delegating. Every message and permission name comes from a *Text method,
 * which links a call site to a on first use; a decrypts entry index of encodedStrings and caches
 * it in decodedStrings. The static block derives each index, slot and count with bit operations,
 * traced at those lines.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginAdminCommand extends AbstractCommand2 {
    private static int loadFailureIndex;
    private static long legacyPlayerOnlyNoticeKey;
    private static long listWildcardKey;
    private static long consoleLineKey;
    private static int emptyArgumentIndex;
    private static long consoleLineKeyMask;
    private static int playerOnlySlot;
    private static int keyStringHolderSlot;
    private static int legacyAliasesPrefixIndex;
    private static int emptyArgumentIndexMask;
    private static int legacyPlayerOnlyTagIndex;
    private static int infoArgCount;
    private static int maxSubcommandArgs;
    private static int ownerParamSlot;
    private static int unavailableIndex;
    private static int statusSlot;
    private static int legacyAliasSeparatorIndex;
    private static int executeDeniedArgCount;
    private static int statsLabelIndex;
    private static int disabledLabelIndexMask;
    private static long statsLabelKey;
    private static int hostLabelIndex;
    private static int childArgsStart;
    private static int legacyEntryFormatArgCount;
    private static long legacyEntryFormatKeyMask;
    private static long footerKeyMask;
    private static long executeWildcardKeyMask;
    private static int encryptedStrings8Slot;
    private static int defaultPermissionIndexMask;
    private static int headerArgCount;
    private static long completeWildcardKey;
    private static long anySenderTagKey;
    private static int childWildcardIndex;
    private static int listWildcardIndex;
    private static int aliasesPrefixIndexMask;
    private static int legacyPlayerOnlySlot;
    private static long headerKey;
    private static long modeNoticeKey;
    private static int logoutSlot;
    /**
     * Base64 cipher texts for indexes 0 to 39, filled by initEncodedStrings and read by a.
     */
    private static String[] encodedStrings;
    private static int permissionSlot;
    private static int legacyPlayerOnlyNoticeArgCount;
    private static int executeWildcardIndex;
    private static long anySenderTagKeyMask;
    private static int modeNoticeIndex;
    private static int hostLabelIndexMask;
    /**
     * Field initializers that appear before the static block run first, so this index, its mask
     * and usagePermissionKey are ready when the static block runs.
     */
    private static int usagePermissionIndex = (0 >>> 179 | 0 << -179) & ~0;
    private static int deniedArgCount;
    private static int consoleLineIndex;
    private static int legacyAnySenderTagIndex;
    private static int firstSubcommandClass;
    private static long disabledLabelKey;
    private static long legacyAnySenderTagKeyMask;
    private static long legacyEntryFormatKey;
    private static int resetSlot;
    private static int modeNoticeArgCount;
    private static long executeWildcardKey;
    private static int aliasSeparatorIndex;
    private static int aliasesPrefixIndex;
    private static int runCommandIndex;
    private static long legacyPlayerOnlyHintKey;
    private static int completeWildcardIndex;
    private static int stringKeyTableSlot;
    private static int suggestCommandIndex;
    private static int unavailableArgCount;
    private static int legacyEntryFormatIndex;
    private static long enabledLabelKeyMask;
    private static long completeWildcardKeyMask;
    private static int completeSubcommandSlot;
    private static long playerOnlyTagKey;
    private static int legacyPlayerOnlyHintIndex;
    private static int changePasswordSlot;
    private static long childWildcardKey;
    private static int noticeMode;
    private static int altPermissionIndex;
    private static long legacyDefaultPermissionKey;
    private static long enabledLabelKey;
    private static int forceLoginSlot;
    private static long legacyAliasSeparatorKeyMask;
    private static int runCommandIndexMask;
    private static int disabledLabelIndex;
    private static int legacyDefaultPermissionIndex;
    private static int uuidSlot;
    private static int playerOnlyTagIndex;
    private static int ownerArgSlot;
    private static long aliasesPrefixKey;
    private static long footerKey;
    private static int entryFormatArgCount;
    private static long playerOnlyNoticeKey;
    private static long unavailableKey;
    private static long legacyAnySenderTagKey;
    /**
     * Seed for the table-loading key; only initEncodedStrings sets it.
     */
    private static long keySeed;
    private static int encodedStringCount;
    private static int playerOnlyNoticeArgCount;
    /**
     * Starts as an empty list, so execute reports no commands and sendUsage lists none until
     * loadSubcommands replaces it.
     */
    private List<CommandBase> subcommands = Collections.emptyList();
    private static long noCommandsKey;
    private static long playerOnlyNoticeKeyMask;
    private static long legacyNoAliasesKeyMask;
    private static int playerOnlyHintIndex;
    private static long loadFailureKeyMask;
    private static long legacyNoAliasesKey;
    private static long commandsTitleKeyMask;
    private static long runCommandKey;
    private static long legacyAliasesPrefixKeyMask;
    private static int loginCommand2Slot;
    private static long loadFailureKey;
    private static long legacyAliasSeparatorKey;
    private static int dynamicCallSitesSlot;
    private static int legacyPlayerOnlyHintArgCount;
    private static long listWildcardKeyMask;
    private static int headerIndex;
    private static long altPermissionKey;
    private static long playerOnlyHintKey;
    private static long legacyPlayerOnlyTagKeyMask;
    private static int pendingLoginRegistrySlot;
    private static int enabledLabelIndex;
    private static int commandsTitleArgCount;
    private static int loadFailureArgCount;
    private static long noAliasesKeyMask;
    private static long unavailableKeyMask;
    private static int reloadSlot;
    private static long defaultPermissionKey;
    /**
     * Integer.reverse(-1) is still -1, so ANDing the index with it leaves the index unchanged.
     */
    private static int usagePermissionIndexMask = Integer.reverse(-1);
    private static int cipherKeyTableSlot;
    private static int loginCommand11Slot;
    private static long portLabelKey;
    private static int loginMessagesSlot;
    private static int subcommandClassCount;
    private static int legacyPermissionSlot;
    private static int noCommandsArgCount;
    private static int constructorParamCount;
    private static int entryFormatIndex;
    private static int consoleLineArgCount;
    private static int loginCommand8Slot;
    private static int passwordUpdateSlot;
    private static int helpSlot;
    private static int legacyNoAliasesIndex;
    private static int loginCommand7Slot;
    private static long usagePermissionKey = Long.reverse(2596593521140300060L);
    /**
     * Lazily filled plain-text cache; a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long noAliasesKey;
    private static long statsLabelKeyMask;
    private static long suggestCommandKey;
    private static int adminUnregisterSlot;
    private static long emptyArgumentKey;
    private static int commandsTitleIndex;
    private static int lastArgOffset;
    private static long legacyAliasesPrefixKey;
    private static int constructorArgCount;
    private static int decodedStringCount;
    private static long hostLabelKey;
    private static long altPermissionKeyMask;
    private static long legacyPlayerOnlyTagKey;
    private static int noAliasesIndex;
    private static long aliasSeparatorKey;
    private static int legacyPlayerOnlyNoticeIndex;
    private static long portLabelKeyMask;
    private static int aliasesSlot;
    private static int footerIndex;
    private static int aliasSeparatorIndexMask;
    private static int defaultPermissionIndex;
    private static int noCommandsIndex;
    private static int subcommandArgSlot;
    private static int playerOnlyNoticeIndex;
    private static int loginCommand13Slot;
    private static int footerArgCount;
    private static long legacyPlayerOnlyHintKeyMask;
    private static long legacyPlayerOnlyNoticeKeyMask;
    private static long commandsTitleKey;
    private static int playerOnlyHintArgCount;
    private static int legacyAliasesSlot;
    private static long entryFormatKey;
    private static long entryFormatKeyMask;
    private static int portLabelIndex;
    private static int constantTableSlot;
    private static int anySenderTagIndex;

    public LoginAdminCommand(CommandHandler2 commandHandler) {
        super(commandHandler);
        initialize();
    }

    @Override
    public void loadSubcommands() {
        // 23 entries; the slot fields assigned below decode to 0 through 22, so each entry is
        // filled exactly once.
        Class<?>[] classes = new Class[subcommandClassCount];
        classes[stringKeyTableSlot] = StringKeyTable.class;
        classes[cipherKeyTableSlot] = CipherKeyTable.class;
        classes[pendingLoginRegistrySlot] = PendingLoginRegistry.class;
        classes[encryptedStrings8Slot] = EncryptedStrings8.class;
        classes[keyStringHolderSlot] = KeyStringHolder.class;
        classes[changePasswordSlot] = ChangePasswordCommand.class;
        classes[uuidSlot] = UuidCommand.class;
        classes[resetSlot] = ResetCommand.class;
        classes[loginCommand7Slot] = LoginCommand7.class;
        classes[constantTableSlot] = ConstantTable.class;
        classes[passwordUpdateSlot] = PasswordUpdateCommand.class;
        classes[loginCommand13Slot] = ChangePasswordAdminCommand.class;
        classes[loginCommand8Slot] = LoginCommand8.class;
        classes[adminUnregisterSlot] = AdminUnregisterCommand.class;
        classes[forceLoginSlot] = ForceLoginCommand.class;
        classes[loginMessagesSlot] = LoginMessages.class;
        classes[logoutSlot] = LogoutCommand.class;
        classes[reloadSlot] = ReloadCommand.class;
        classes[loginCommand11Slot] = LoginCommand11.class;
        classes[loginCommand2Slot] = LoginCommand2.class;
        classes[statusSlot] = StatusCommand.class;
        classes[dynamicCallSitesSlot] = DynamicCallSites.class;
        classes[helpSlot] = HelpCommand.class;
        List<CommandBase> list = new ArrayList<>();
        int length = classes.length;
        // Starts at firstSubcommandClass, which is 0, so all 23 classes are tried.
        for (int i = firstSubcommandClass; i < length; ++i) {
            Class<?> commandClass = classes[i];
            try {
                // The one-element parameter array asks for a constructor taking exactly a
                // CommandOwner.
                Class<?>[] parameterTypes = new Class[constructorParamCount];
                parameterTypes[ownerParamSlot] = CommandOwner.class;
                // getConstructor finds only public constructors; a class without a public
                // (CommandOwner) constructor throws NoSuchMethodException and is logged and
                // skipped.
                Constructor<?> constructor = commandClass.getConstructor(parameterTypes);
                Object[] arguments = new Object[constructorArgCount];
                // Each subcommand receives this command's config as its owner.
                arguments[ownerArgSlot] = this.config;
                // The cast to CommandBase is outside the caught exception types, so a
                // ClassCastException would leave the method with subcommands unchanged.
                list.add((CommandBase) constructor.newInstance(arguments));
            }
            catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException exception) {
                // Logs text 39 followed by the class's simple name, with the exception and no
                // format arguments.
                Logger2.log(LoginAdminCommand.loadFailureText(loadFailureIndex, loadFailureKey ^ loadFailureKeyMask) + commandClass.getSimpleName(), exception, new Object[loadFailureArgCount]);
            }
        }
        // Orders by getName3 ignoring case, so usage and console listings follow alphabetical
        // order regardless of capitals.
        list.sort(Comparator.comparing(CommandBase::getName3, String::compareToIgnoreCase));
        // Replaces the list in one assignment; readers see either the previous list or the new
        // sorted one.
        this.subcommands = list;
    }

    @Override
    public void execute(CommandSender3 sender, String label, String[] args) {
        // No arguments shows usage, which still applies its own permission check.
        if (args.length == 0) {
            this.sendUsage(sender);
            return;
        }
        // Text 29 is sent when no subcommand was built.
        if (this.subcommands.isEmpty()) {
            Messenger2.send(sender, LoginAdminCommand.unavailableText(unavailableIndex, unavailableKey ^ unavailableKeyMask), new Object[unavailableArgCount]);
            return;
        }
        LoginMapperHandle sessionMapper = this.config.getSessionMapper();
        // Only AuthPlayer senders go through session checks; other senders skip them.
        boolean isPlayer = sender instanceof AuthPlayer;
        // subcommandArgSlot is 0, so the first argument names the subcommand.
        String name = args[subcommandArgSlot].toLowerCase(Locale.ENGLISH);
        for (CommandBase subcommand : this.subcommands) {
            // The name is compared ignoring case, but aliases must contain the lowercased argument
            // exactly, so only lowercase aliases can match.
            if (!name.equalsIgnoreCase(subcommand.getName3()) && !subcommand.getAliases().contains(name)) continue;
            // A player whose session mapper reports them not valid gets no reply for any
            // subcommand except HelpCommand and ReloadCommand.
            if (!(subcommand instanceof HelpCommand || subcommand instanceof ReloadCommand) && isPlayer && !sessionMapper.isValid((AuthPlayer) sender)) {
                return;
            }
            // getDescription serves as the required permission; null means the subcommand needs
            // none.
            String permission = subcommand.getDescription();
            // The wildcard permission is text 30; holding it or the subcommand's own permission
            // passes the check.
            if (permission != null && !sender.hasPermission(LoginAdminCommand.executeWildcardText(executeWildcardIndex, executeWildcardKey ^ executeWildcardKeyMask)) && !sender.hasPermission(permission)) {
                Messenger2.send(sender, MessageKey.noPermission, new Object[executeDeniedArgCount]);
                // Players also get the DENIED message type after the text.
                if (sender instanceof AuthPlayer) {
                    Messenger2.send(sender, MessageType.DENIED);
                }
                return;
            }
            // A player picking a subcommand flagged player-only while ConfigHolder is enabled gets
            // two notices and no dispatch.
            if (isPlayer && subcommand.isPlayerOnly() && ConfigHolder.INSTANCE.isEnabled()) {
                // Legacy clients get texts 31 and 32, others texts 33 and 34.
                if (sessionMapper.forPlayer((AuthPlayer) sender).isLegacyClient()) {
                    Messenger2.send(sender, LoginAdminCommand.legacyPlayerOnlyNoticeText(legacyPlayerOnlyNoticeIndex, legacyPlayerOnlyNoticeKey ^ legacyPlayerOnlyNoticeKeyMask), new Object[legacyPlayerOnlyNoticeArgCount]);
                    Messenger2.send(sender, LoginAdminCommand.legacyPlayerOnlyHintText(legacyPlayerOnlyHintIndex, legacyPlayerOnlyHintKey ^ legacyPlayerOnlyHintKeyMask), new Object[legacyPlayerOnlyHintArgCount]);
                } else {
                    Messenger2.send(sender, LoginAdminCommand.playerOnlyNoticeText(playerOnlyNoticeIndex, playerOnlyNoticeKey ^ playerOnlyNoticeKeyMask), new Object[playerOnlyNoticeArgCount]);
                    // This hint uses playerOnlyHintKey alone, without a mask.
                    Messenger2.send(sender, LoginAdminCommand.playerOnlyHintText(playerOnlyHintIndex, playerOnlyHintKey), new Object[playerOnlyHintArgCount]);
                }
                return;
            }
            // dispatch receives the full args array, subcommand name included, and the loop ends
            // at the first match.
            subcommand.dispatch(sender, args);
            return;
        }
        // With no match, usage is sent to non-players and to players with a valid session; other
        // players get nothing.
        if (!isPlayer || sessionMapper.isValid((AuthPlayer) sender)) {
            this.sendUsage(sender);
        }
    }

    @Override
    public List<String> tabComplete(CommandSender3 sender, String label, String[] args) {
        // maxSubcommandArgs is 1, so zero or one argument completes subcommand names; more
        // arguments delegate to the named subcommand.
        if (args.length <= maxSubcommandArgs) {
            List<String> completions = new ArrayList<>();
            // With one argument, lastArgOffset 1 picks args[0]; with none, current is text 35, and
            // which branch runs then depends on whether that text is empty.
            String current = args.length == 0 ? LoginAdminCommand.emptyArgumentText(emptyArgumentIndex & emptyArgumentIndexMask, emptyArgumentKey) : args[args.length - lastArgOffset];
            if (!current.isEmpty()) {
                for (CommandBase subcommand : this.subcommands) {
                    String name = subcommand.getName3();
                    // Skips names not starting with the lowercased prefix, and names whose
                    // permission the sender lacks without wildcard text 36; && binds tighter than
                    // ||.
                    if (!name.startsWith(current.toLowerCase(Locale.ENGLISH)) || subcommand.getDescription() != null && !sender.hasPermission(LoginAdminCommand.completeWildcardText(completeWildcardIndex, completeWildcardKey ^ completeWildcardKeyMask)) && !sender.hasPermission(subcommand.getDescription())) continue;
                    completions.add(name);
                }
            } else {
                // An empty prefix offers every subcommand the sender may use.
                for (CommandBase subcommand : this.subcommands) {
                    String permission = subcommand.getDescription();
                    // This branch checks wildcard text 37 instead of 36.
                    if (permission != null && !sender.hasPermission(LoginAdminCommand.listWildcardText(listWildcardIndex, listWildcardKey ^ listWildcardKeyMask)) && !sender.hasPermission(permission)) continue;
                    completions.add(subcommand.getName3());
                }
            }
            // Natural, case-sensitive order, unlike the case-insensitive order loadSubcommands
            // keeps.
            Collections.sort(completions);
            return completions;
        }
        // completeSubcommandSlot is 0, so args[0] names the subcommand.
        String name = args[completeSubcommandSlot].toLowerCase(Locale.ENGLISH);
        LoginMapperHandle sessionMapper = this.config.getSessionMapper();
        for (CommandBase subcommand : this.subcommands) {
            // Exact equals against getName3, unlike execute's case-insensitive match, so a
            // subcommand name with capitals never matches the lowercased argument here.
            if (!name.equals(subcommand.getName3()) && !subcommand.getAliases().contains(name)) continue;
            // Players without a valid session get no completions except from HelpCommand and
            // ReloadCommand.
            if (!(subcommand instanceof HelpCommand || subcommand instanceof ReloadCommand) && sender instanceof AuthPlayer && !sessionMapper.isValid((AuthPlayer) sender)) {
                return null;
            }
            String permission = subcommand.getDescription();
            // Wildcard text 38 is decrypted with childWildcardKey alone.
            if (permission != null && !sender.hasPermission(LoginAdminCommand.childWildcardText(childWildcardIndex, childWildcardKey)) && !sender.hasPermission(permission)) {
                return null;
            }
            // childArgsStart is 1, so ["reset", "al"] hands ["al"] to the subcommand, with the
            // lowercased name as label.
            return subcommand.tabComplete(sender, name, Arrays.copyOfRange(args, childArgsStart, args.length));
        }
        // null when no subcommand matches.
        return null;
    }

    private void sendUsage(CommandSender3 sender) {
        // Usage needs either permission text 0 (index 0 & -1) or text 1.
        if (!sender.hasPermission(LoginAdminCommand.usagePermissionText(usagePermissionIndex & usagePermissionIndexMask, usagePermissionKey)) && !sender.hasPermission(LoginAdminCommand.altPermissionText(altPermissionIndex, altPermissionKey ^ altPermissionKeyMask))) {
            // deniedArgCount is 0, so the message gets an empty argument array.
            Messenger2.send(sender, MessageKey.noPermission, new Object[deniedArgCount]);
            if (sender instanceof AuthPlayer) {
                Messenger2.send(sender, MessageType.DENIED);
            }
            return;
        }
        // Text 2 opens the listing.
        Messenger2.send(sender, LoginAdminCommand.headerText(headerIndex, headerKey), new Object[headerArgCount]);
        // Builds one line from texts 3, 4 and 5 around host, port and stats description, ending
        // with text 6 when settings are enabled or text 7 otherwise.
        Messenger2.send(sender, LoginAdminCommand.hostLabelText(hostLabelIndex & hostLabelIndexMask, hostLabelKey) + this.config.getHost() + LoginAdminCommand.portLabelText(portLabelIndex, portLabelKey ^ portLabelKeyMask) + this.config.getPort() + LoginAdminCommand.statsLabelText(statsLabelIndex, statsLabelKey ^ statsLabelKeyMask) + this.config.getStats().describe() + (this.config.getSettings().isEnabled() ? LoginAdminCommand.enabledLabelText(enabledLabelIndex, enabledLabelKey ^ enabledLabelKeyMask) : LoginAdminCommand.disabledLabelText(disabledLabelIndex & disabledLabelIndexMask, disabledLabelKey)), new Object[infoArgCount]);
        // noticeMode is 9; text 8 is added only when the stats mode equals it.
        if (this.config.getStats().getMode() == noticeMode) {
            Messenger2.send(sender, LoginAdminCommand.modeNoticeText(modeNoticeIndex, modeNoticeKey), new Object[modeNoticeArgCount]);
        }
        // Text 9 heads the command list.
        Messenger2.send(sender, LoginAdminCommand.commandsTitleText(commandsTitleIndex, commandsTitleKey ^ commandsTitleKeyMask), new Object[commandsTitleArgCount]);
        if (this.subcommands.isEmpty()) {
            // Text 10 replaces the list, and the early return also skips the footer.
            Messenger2.send(sender, LoginAdminCommand.noCommandsText(noCommandsIndex, noCommandsKey), new Object[noCommandsArgCount]);
            return;
        }
        if (sender instanceof AuthPlayer) {
            AuthPlayer player = (AuthPlayer) sender;
            // Each player gets lines through the ActionRunner from their own session mapper entry.
            ActionRunner actionRunner = this.config.getSessionMapper().forPlayer(player).getActionRunner();
            boolean legacyClient = this.config.getSessionMapper().forPlayer(player).isLegacyClient();
            for (CommandBase subcommand : this.subcommands) {
                String line;
                // Hidden subcommands are left out for players and console alike.
                if (subcommand.isHidden()) continue;
                String permission = subcommand.getDescription();
                // Players see only subcommands whose permission they hold exactly; the wildcard
                // permissions are not checked here.
                if (permission != null && !player.hasPermission(permission)) continue;
                List<String> aliases = subcommand.getAliases();
                // Legacy clients use texts 11 to 17, others texts 18 to 24.
                if (legacyClient) {
                    String pattern = LoginAdminCommand.legacyEntryFormatText(legacyEntryFormatIndex, legacyEntryFormatKey ^ legacyEntryFormatKeyMask);
                    // legacyEntryFormatArgCount is 3: slot 0 is the sender tag, slot 1 the
                    // permission, slot 2 the aliases.
                    Object[] values = new Object[legacyEntryFormatArgCount];
                    // Text 12 marks player-only subcommands while ConfigHolder is enabled; text 13
                    // marks the rest.
                    values[legacyPlayerOnlySlot] = subcommand.isPlayerOnly() && ConfigHolder.INSTANCE.isEnabled() ? LoginAdminCommand.legacyPlayerOnlyTagText(legacyPlayerOnlyTagIndex, legacyPlayerOnlyTagKey ^ legacyPlayerOnlyTagKeyMask) : LoginAdminCommand.legacyAnySenderTagText(legacyAnySenderTagIndex, legacyAnySenderTagKey ^ legacyAnySenderTagKeyMask);
                    // Text 14 stands in when no permission is required.
                    values[legacyPermissionSlot] = permission == null ? LoginAdminCommand.legacyDefaultPermissionText(legacyDefaultPermissionIndex, legacyDefaultPermissionKey) : permission;
                    // Text 15 followed by the aliases joined with text 16, or text 17 when there
                    // are none.
                    values[legacyAliasesSlot] = !aliases.isEmpty() ? LoginAdminCommand.legacyAliasesPrefixText(legacyAliasesPrefixIndex, legacyAliasesPrefixKey ^ legacyAliasesPrefixKeyMask) + String.join(LoginAdminCommand.legacyAliasSeparatorText(legacyAliasSeparatorIndex, legacyAliasSeparatorKey ^ legacyAliasSeparatorKeyMask), aliases) : LoginAdminCommand.legacyNoAliasesText(legacyNoAliasesIndex, legacyNoAliasesKey ^ legacyNoAliasesKeyMask);
                    // String.format throws MissingFormatArgumentException if the pattern
                    // references more than the 3 values.
                    line = String.format(pattern, values);
                } else {
                    String pattern = LoginAdminCommand.entryFormatText(entryFormatIndex, entryFormatKey ^ entryFormatKeyMask);
                    Object[] values = new Object[entryFormatArgCount];
                    // Modern tags are text 19, decrypted with playerOnlyTagKey alone, or text 20.
                    values[playerOnlySlot] = subcommand.isPlayerOnly() && ConfigHolder.INSTANCE.isEnabled() ? LoginAdminCommand.playerOnlyTagText(playerOnlyTagIndex, playerOnlyTagKey) : LoginAdminCommand.anySenderTagText(anySenderTagIndex, anySenderTagKey ^ anySenderTagKeyMask);
                    // Text 21 stands in when no permission is required.
                    values[permissionSlot] = permission == null ? LoginAdminCommand.defaultPermissionText(defaultPermissionIndex & defaultPermissionIndexMask, defaultPermissionKey) : permission;
                    // Text 22 followed by the aliases joined with text 23, or text 24 when there
                    // are none.
                    values[aliasesSlot] = !aliases.isEmpty() ? LoginAdminCommand.aliasesPrefixText(aliasesPrefixIndex & aliasesPrefixIndexMask, aliasesPrefixKey) + String.join(LoginAdminCommand.aliasSeparatorText(aliasSeparatorIndex & aliasSeparatorIndexMask, aliasSeparatorKey), aliases) : LoginAdminCommand.noAliasesText(noAliasesIndex, noAliasesKey ^ noAliasesKeyMask);
                    line = String.format(pattern, values);
                }
                String name = subcommand.getName3();
                // Passes text 25 plus the name, the formatted line, and text 26 plus the name.
                actionRunner.sendCommand(LoginAdminCommand.runCommandText(runCommandIndex & runCommandIndexMask, runCommandKey) + name, line, LoginAdminCommand.suggestCommandText(suggestCommandIndex, suggestCommandKey) + name);
            }
            // DONE follows the list for players only.
            Messenger2.send(player, MessageType.DONE);
        } else {
            for (CommandBase subcommand : this.subcommands) {
                if (subcommand.isHidden()) continue;
                // Console gets text 27 plus the name per visible subcommand, with no permission
                // filter.
                Messenger2.send(sender, LoginAdminCommand.consoleLineText(consoleLineIndex, consoleLineKey ^ consoleLineKeyMask) + subcommand.getName3(), new Object[consoleLineArgCount]);
            }
        }
        // Text 28 closes the listing for every sender type.
        Messenger2.send(sender, LoginAdminCommand.footerText(footerIndex, footerKey ^ footerKeyMask), new Object[footerArgCount]);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Same linking as LocationJsonCodec's bootstrap, with the descriptor taken from
            // StringDecoder7.A and this class's loader.
            return new MutableCallSite(lookup.findStatic(LoginAdminCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)33, 65), LoginAdminCommand.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Wraps the failure with a message built from the requested name and type.
            throw new RuntimeException(StringDecoder7.D("", (byte)33, 68) + name + StringDecoder7.D("", (byte)33, 68) + methodType.toString(), exception);
        }
    }

    static {
        // ~62 + 1 is -62, so this is a right rotation by 62 mod 32 = 30: 2^30 rotated right 30
        // places gives 1.
        altPermissionIndex = 1073741824 >>> 62 | 1073741824 << ~62 + 1;
        altPermissionKey = Long.reverse(-3600359566121502436L);
        altPermissionKeyMask = Long.reverse(-1585267068834414592L);
        // A shift or reverse of 0 is still 0, so every argument count set this way gives empty
        // arrays.
        deniedArgCount = 0 >>> 93 | 0 << ~93 + 1;
        // Rotating 2^9 right by 200 mod 32 = 8 gives 2.
        headerIndex = 512 >>> 200 | 512 << ~200 + 1;
        headerKey = Long.reverse(2596593521140300060L);
        headerArgCount = Integer.reverse(0);
        // 201326592 is 3·2^26; rotating right by 122 mod 32 = 26 gives 3, and & ~0 keeps every
        // bit.
        hostLabelIndex = (201326592 >>> 122 | 201326592 << ~122 + 1) & ~0;
        hostLabelIndexMask = Integer.reverse(-1);
        hostLabelKey = Long.reverse(2596593521140300060L);
        // Reversing 2^29 moves bit 29 to bit 2, giving 4.
        portLabelIndex = Integer.reverse(536870912);
        portLabelKey = Long.reverse(-3600359566121502436L);
        portLabelKeyMask = Long.reverse(-1585267068834414592L);
        // 671088640 is 5·2^27; rotating right by 59 mod 32 = 27 gives 5.
        statsLabelIndex = 671088640 >>> 59 | 671088640 << -59;
        statsLabelKey = Long.reverse(-3600359566121502436L);
        statsLabelKeyMask = Long.reverse(-1585267068834414592L);
        // 0x60000000 has bits 30 and 29; reversed they become bits 1 and 2, giving 6.
        enabledLabelIndex = Integer.reverse(1610612736);
        enabledLabelKey = Long.reverse(-3600359566121502436L);
        enabledLabelKeyMask = Long.reverse(-1585267068834414592L);
        // 0xE0000000 reverses to bits 0, 1 and 2, giving 7.
        disabledLabelIndex = Integer.reverse(-536870912);
        disabledLabelIndexMask = (-1 >>> 89 | -1 << ~89 + 1) & ~0;
        disabledLabelKey = Long.reverse(2596593521140300060L);
        infoArgCount = (0 >>> 32 | 0 << ~32 + 1) & ~0;
        // 0x90000000 has bits 31 and 28, which reverse to bits 0 and 3, giving 9.
        noticeMode = Integer.reverse(-1879048192);
        // 2^28 reverses to 2^3, giving 8.
        modeNoticeIndex = Integer.reverse(268435456);
        modeNoticeKey = Long.reverse(2596593521140300060L);
        modeNoticeArgCount = Integer.reverse(0);
        // 4608 is 9·2^9; rotating right by 169 mod 32 = 9 gives 9.
        commandsTitleIndex = (4608 >>> 169 | 4608 << ~169 + 1) & ~0;
        commandsTitleKey = Long.reverse(-3600359566121502436L);
        commandsTitleKeyMask = Long.reverse(-1585267068834414592L);
        commandsTitleArgCount = Integer.reverse(0);
        // Rotating 20 right by 161 mod 32 = 1 gives 10.
        noCommandsIndex = (20 >>> 161 | 20 << ~161 + 1) & ~0;
        noCommandsKey = Long.reverse(2596593521140300060L);
        noCommandsArgCount = (0 >>> 198 | 0 << ~198 + 1) & ~0;
        // 0xD0000000 reverses to bits 0, 1 and 3, giving 11.
        legacyEntryFormatIndex = Integer.reverse(-805306368);
        legacyEntryFormatKey = Long.reverse(-3600359566121502436L);
        legacyEntryFormatKeyMask = Long.reverse(-1585267068834414592L);
        // 100663296 is 3·2^25; rotating right by 249 mod 32 = 25 gives 3.
        legacyEntryFormatArgCount = 100663296 >>> 249 | 100663296 << -249;
        legacyPlayerOnlySlot = 0 >>> 54 | 0 << -54;
        // 0x30000000 reverses to bits 2 and 3, giving 12.
        legacyPlayerOnlyTagIndex = Integer.reverse(805306368);
        legacyPlayerOnlyTagKey = Long.reverse(-3600359566121502436L);
        legacyPlayerOnlyTagKeyMask = Long.reverse(-1585267068834414592L);
        // 0xB0000000 reverses to bits 0, 2 and 3, giving 13.
        legacyAnySenderTagIndex = Integer.reverse(-1342177280);
        legacyAnySenderTagKey = Long.reverse(-3600359566121502436L);
        legacyAnySenderTagKeyMask = Long.reverse(-1585267068834414592L);
        // Rotating 4 right by 2 gives 1.
        legacyPermissionSlot = 4 >>> 2 | 4 << -2;
        // 229376 is 7·2^15; rotating right by 174 mod 32 = 14 gives 14.
        legacyDefaultPermissionIndex = (229376 >>> 174 | 229376 << -174) & ~0;
        legacyDefaultPermissionKey = Long.reverse(2596593521140300060L);
        // Rotating 2^30 right by 93 mod 32 = 29 gives 2.
        legacyAliasesSlot = (1073741824 >>> 93 | 1073741824 << -93) & ~0;
        // 0xF0000000 reverses to 15.
        legacyAliasesPrefixIndex = Integer.reverse(-268435456);
        legacyAliasesPrefixKey = Long.reverse(-3600359566121502436L);
        legacyAliasesPrefixKeyMask = Long.reverse(-1585267068834414592L);
        // Rotating 2^24 right by 244 mod 32 = 20 gives 16.
        legacyAliasSeparatorIndex = (16777216 >>> 244 | 16777216 << ~244 + 1) & ~0;
        legacyAliasSeparatorKey = Long.reverse(-3600359566121502436L);
        legacyAliasSeparatorKeyMask = Long.reverse(-1585267068834414592L);
        // 8704 is 17·2^9; rotating right by 41 mod 32 = 9 gives 17.
        legacyNoAliasesIndex = (8704 >>> 41 | 8704 << -41) & ~0;
        legacyNoAliasesKey = Long.reverse(-3600359566121502436L);
        legacyNoAliasesKeyMask = Long.reverse(-1585267068834414592L);
        // 0x48000000 reverses to bits 1 and 4, giving 18.
        entryFormatIndex = Integer.reverse(1207959552);
        entryFormatKey = Long.reverse(-3600359566121502436L);
        entryFormatKeyMask = Long.reverse(-1585267068834414592L);
        // 0xC0000000 reverses to bits 0 and 1, giving 3.
        entryFormatArgCount = Integer.reverse(-1073741824);
        playerOnlySlot = Integer.reverse(0);
        // 0xC8000000 reverses to bits 0, 1 and 4, giving 19.
        playerOnlyTagIndex = Integer.reverse(-939524096);
        playerOnlyTagKey = Long.reverse(2596593521140300060L);
        // 0x28000000 reverses to bits 2 and 4, giving 20.
        anySenderTagIndex = Integer.reverse(671088640);
        anySenderTagKey = Long.reverse(-3600359566121502436L);
        anySenderTagKeyMask = Long.reverse(-1585267068834414592L);
        // Rotating 2^27 right by 123 mod 32 = 27 gives 1.
        permissionSlot = 134217728 >>> 123 | 134217728 << -123;
        // 0xA8000000 reverses to bits 0, 2 and 4, giving 21.
        defaultPermissionIndex = Integer.reverse(-1476395008);
        defaultPermissionIndexMask = Integer.reverse(-1);
        defaultPermissionKey = Long.reverse(2596593521140300060L);
        // Rotating 4 right by 225 mod 32 = 1 gives 2.
        aliasesSlot = (4 >>> 225 | 4 << -225) & ~0;
        // 22528 is 11·2^11; rotating right by 234 mod 32 = 10 gives 22.
        aliasesPrefixIndex = (22528 >>> 234 | 22528 << ~234 + 1) & ~0;
        aliasesPrefixIndexMask = Integer.reverse(-1);
        aliasesPrefixKey = Long.reverse(2596593521140300060L);
        // 0xE8000000 reverses to bits 0, 1, 2 and 4, giving 23.
        aliasSeparatorIndex = Integer.reverse(-402653184);
        aliasSeparatorIndexMask = Integer.reverse(-1);
        aliasSeparatorKey = Long.reverse(2596593521140300060L);
        // 0x18000000 reverses to bits 3 and 4, giving 24.
        noAliasesIndex = Integer.reverse(402653184);
        noAliasesKey = Long.reverse(-3600359566121502436L);
        noAliasesKeyMask = Long.reverse(-1585267068834414592L);
        // 209715200 is 25·2^23; rotating right by 23 gives 25.
        runCommandIndex = 209715200 >>> 23 | 209715200 << -23;
        runCommandIndexMask = Integer.reverse(-1);
        runCommandKey = Long.reverse(2596593521140300060L);
        // 0x58000000 reverses to bits 1, 3 and 4, giving 26.
        suggestCommandIndex = Integer.reverse(1476395008);
        suggestCommandKey = Long.reverse(2596593521140300060L);
        // 0xD8000000 reverses to bits 0, 1, 3 and 4, giving 27.
        consoleLineIndex = Integer.reverse(-671088640);
        consoleLineKey = Long.reverse(-3600359566121502436L);
        consoleLineKeyMask = Long.reverse(-1585267068834414592L);
        consoleLineArgCount = Integer.reverse(0);
        // 229376 is 7·2^15; rotating right by 141 mod 32 = 13 gives 28.
        footerIndex = 229376 >>> 141 | 229376 << -141;
        footerKey = Long.reverse(-3600359566121502436L);
        footerKeyMask = Long.reverse(-1585267068834414592L);
        footerArgCount = Integer.reverse(0);
        // 0xB8000000 reverses to bits 0, 2, 3 and 4, giving 29.
        unavailableIndex = Integer.reverse(-1207959552);
        unavailableKey = Long.reverse(-3600359566121502436L);
        unavailableKeyMask = Long.reverse(-1585267068834414592L);
        unavailableArgCount = 0 >>> 189 | 0 << -189;
        subcommandArgSlot = (0 >>> 225 | 0 << -225) & ~0;
        // 251658240 is 30·2^23; rotating right by 23 gives 30.
        executeWildcardIndex = 251658240 >>> 23 | 251658240 << -23;
        executeWildcardKey = Long.reverse(-3600359566121502436L);
        executeWildcardKeyMask = Long.reverse(-1585267068834414592L);
        executeDeniedArgCount = Integer.reverse(0);
        // 0xF8000000 reverses to 31.
        legacyPlayerOnlyNoticeIndex = Integer.reverse(-134217728);
        legacyPlayerOnlyNoticeKey = Long.reverse(-3600359566121502436L);
        legacyPlayerOnlyNoticeKeyMask = Long.reverse(-1585267068834414592L);
        legacyPlayerOnlyNoticeArgCount = 0 >>> 17 | 0 << -17;
        // Rotating 2^31 right by 154 mod 32 = 26 gives 2^5 = 32.
        legacyPlayerOnlyHintIndex = (Integer.MIN_VALUE >>> 154 | Integer.MIN_VALUE << ~154 + 1) & ~0;
        legacyPlayerOnlyHintKey = Long.reverse(-3600359566121502436L);
        legacyPlayerOnlyHintKeyMask = Long.reverse(-1585267068834414592L);
        legacyPlayerOnlyHintArgCount = Integer.reverse(0);
        // 0x84000000 reverses to bits 0 and 5, giving 33.
        playerOnlyNoticeIndex = Integer.reverse(-2080374784);
        playerOnlyNoticeKey = Long.reverse(-3600359566121502436L);
        playerOnlyNoticeKeyMask = Long.reverse(-1585267068834414592L);
        playerOnlyNoticeArgCount = Integer.reverse(0);
        // 35651584 is 17·2^21; rotating right by 212 mod 32 = 20 gives 34.
        playerOnlyHintIndex = 35651584 >>> 212 | 35651584 << ~212 + 1;
        playerOnlyHintKey = Long.reverse(2596593521140300060L);
        playerOnlyHintArgCount = (0 >>> 35 | 0 << -35) & ~0;
        // Rotating 32 right by 165 mod 32 = 5 gives 1.
        maxSubcommandArgs = 32 >>> 165 | 32 << -165;
        // 0xC4000000 reverses to bits 0, 1 and 5, giving 35.
        emptyArgumentIndex = Integer.reverse(-1006632960);
        emptyArgumentIndexMask = (-1 >>> 43 | -1 << ~43 + 1) & ~0;
        emptyArgumentKey = Long.reverse(2596593521140300060L);
        // Rotating 2^20 right by 84 mod 32 = 20 gives 1.
        lastArgOffset = 1048576 >>> 84 | 1048576 << -84;
        // 0x24000000 reverses to bits 2 and 5, giving 36.
        completeWildcardIndex = Integer.reverse(603979776);
        completeWildcardKey = Long.reverse(-3600359566121502436L);
        completeWildcardKeyMask = Long.reverse(-1585267068834414592L);
        // 151552 is 37·2^12; rotating right by 12 gives 37.
        listWildcardIndex = 151552 >>> 12 | 151552 << ~12 + 1;
        listWildcardKey = Long.reverse(-3600359566121502436L);
        listWildcardKeyMask = Long.reverse(-1585267068834414592L);
        completeSubcommandSlot = 0 >>> 63 | 0 << -63;
        // 0x64000000 reverses to bits 1, 2 and 5, giving 38.
        childWildcardIndex = Integer.reverse(1677721600);
        childWildcardKey = Long.reverse(2596593521140300060L);
        childArgsStart = Integer.reverse(Integer.MIN_VALUE);
        // 0xE8000000 reverses to 23, the length of the subcommand class array.
        subcommandClassCount = Integer.reverse(-402653184);
        stringKeyTableSlot = (0 >>> 214 | 0 << ~214 + 1) & ~0;
        cipherKeyTableSlot = 536870912 >>> 221 | 536870912 << -221;
        pendingLoginRegistrySlot = 8192 >>> 44 | 8192 << -44;
        // 0x80000001 rotated right by 31, that is left by 1, gives 3.
        encryptedStrings8Slot = -2147483647 >>> 31 | -2147483647 << ~31 + 1;
        keyStringHolderSlot = 67108864 >>> 216 | 67108864 << -216;
        changePasswordSlot = Integer.reverse(-1610612736);
        uuidSlot = Integer.reverse(1610612736);
        resetSlot = 1835008 >>> 178 | 1835008 << ~178 + 1;
        loginCommand7Slot = 134217728 >>> 88 | 134217728 << ~88 + 1;
        // Rotating 288 right by 5 gives 9.
        constantTableSlot = (288 >>> 5 | 288 << ~5 + 1) & ~0;
        passwordUpdateSlot = (40960 >>> 44 | 40960 << -44) & ~0;
        loginCommand13Slot = Integer.reverse(-805306368);
        loginCommand8Slot = Integer.reverse(805306368);
        adminUnregisterSlot = Integer.reverse(-1342177280);
        forceLoginSlot = 3584 >>> 232 | 3584 << ~232 + 1;
        loginMessagesSlot = 960 >>> 102 | 960 << -102;
        logoutSlot = (4096 >>> 40 | 4096 << ~40 + 1) & ~0;
        reloadSlot = (272 >>> 164 | 272 << ~164 + 1) & ~0;
        loginCommand11Slot = Integer.reverse(1207959552);
        loginCommand2Slot = (9961472 >>> 83 | 9961472 << -83) & ~0;
        statusSlot = (10240 >>> 233 | 10240 << ~233 + 1) & ~0;
        // Rotating 42 right by 97 mod 32 = 1 gives 21.
        dynamicCallSitesSlot = (42 >>> 97 | 42 << -97) & ~0;
        // 0x68000000 reverses to bits 1, 2 and 4, giving 22, the last slot.
        helpSlot = Integer.reverse(1744830464);
        firstSubcommandClass = 0 >>> 217 | 0 << -217;
        // Reversing MIN_VALUE gives 1: the constructor takes one parameter, at slot 0, and gets
        // one argument.
        constructorParamCount = Integer.reverse(Integer.MIN_VALUE);
        ownerParamSlot = Integer.reverse(0);
        constructorArgCount = Integer.reverse(Integer.MIN_VALUE);
        ownerArgSlot = 0 >>> 55 | 0 << ~55 + 1;
        // 319488 is 39·2^13; rotating right by 237 mod 32 = 13 gives 39.
        loadFailureIndex = (319488 >>> 237 | 319488 << -237) & ~0;
        loadFailureKey = Long.reverse(-3600359566121502436L);
        loadFailureKeyMask = Long.reverse(-1585267068834414592L);
        loadFailureArgCount = Integer.reverse(0);
        // 0x14000000 reverses to bits 3 and 5, giving 40, one entry per text index 0 to 39.
        decodedStringCount = Integer.reverse(335544320);
        encodedStringCount = Integer.reverse(335544320);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs last, after both tables exist, so a can read encodedStrings.
        LoginAdminCommand.initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 4080161942087340147L;
            // The seed XOR the constant that a also mixes into its per-call key.
            long dynamicTypeKey = keySeed ^ 0xB3F96C30AF94AB60L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same big-endian byte split as a, written out for all 8 bytes.
            byte[] keyBytes = new byte[]{(byte)(dynamicTypeKey >>> 56), (byte)(dynamicTypeKey << 8 >>> 56), (byte)(dynamicTypeKey << 16 >>> 56), (byte)(dynamicTypeKey << 24 >>> 56), (byte)(dynamicTypeKey << 32 >>> 56), (byte)(dynamicTypeKey << 40 >>> 56), (byte)(dynamicTypeKey << 48 >>> 56), (byte)(dynamicTypeKey << 56 >>> 56)};
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A single pass, so only case 0 runs.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        // Case 0 fills all 40 entries, indexes 0 to 39, with StringDecoder7
                        // results, the Base64 texts a later decrypts.
                        LoginAdminCommand.encodedStrings[0] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[1] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[2] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[3] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[4] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[5] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[6] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[7] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[8] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[9] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[10] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[11] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[12] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[13] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[14] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[15] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[16] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[17] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[18] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[19] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[20] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[21] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[22] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[23] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[24] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[25] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[26] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[27] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[28] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[29] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[30] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[31] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[32] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[33] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[34] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[35] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[36] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[37] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[38] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[39] = StringDecoder7.C("", (byte)123, 67);
                        break;
                    }
                    case 1: {
                        LoginAdminCommand.encodedStrings[0] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[1] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[2] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[3] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[4] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[5] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[6] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[7] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[8] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[9] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[10] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[11] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[12] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[13] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[14] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[15] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[16] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[17] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[18] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[19] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[20] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[21] = StringDecoder7.E("", (byte)123, 69);
                        LoginAdminCommand.encodedStrings[22] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[23] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[24] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[25] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[26] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[27] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[28] = StringDecoder7.B("", (byte)123, 66);
                        LoginAdminCommand.encodedStrings[29] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[30] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[31] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[32] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[33] = StringDecoder7.C("", (byte)123, 67);
                        LoginAdminCommand.encodedStrings[34] = StringDecoder7.D("", (byte)123, 68);
                        LoginAdminCommand.encodedStrings[35] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[36] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[37] = StringDecoder7.F("", (byte)123, 70);
                        LoginAdminCommand.encodedStrings[38] = StringDecoder7.A("", (byte)123, 65);
                        LoginAdminCommand.encodedStrings[39] = StringDecoder7.B("", (byte)123, 66);
                        break;
                    }
                    case 2: {
                        LoginAdminCommand.encodedStrings[0] = StringDecoder7.A("", (byte)123, 65);
                        break;
                    }
                    case 4: {
                        LoginAdminCommand.encodedStrings[0] = StringDecoder7.D("", (byte)123, 68);
                    }
                }
            }
        }
        catch (Throwable cause) {
            // Rethrows unchanged; a non-Error failure leaves the static initializer as
            // ExceptionInInitializerError.
            throw LoginAdminCommand.rethrow(cause);
        }
    }

    // Resolved by name from the call-site bootstrap; decrypts and caches string number index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Per-call key is key XOR 0x57 XOR the table constant; callers pass either a key field
        // alone or XORed with its mask.
        long dynamicTypeKey = key ^ 0x57L ^ 0xB3F96C30AF94AB60L;
        // Decrypts on first request per index; later requests return the cached text.
        if (LoginAdminCommand.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Unchecked failure carrying a StringDecoder7 message, without the original
                // exception.
                throw new RuntimeException(StringDecoder7.C("", (byte)11, 67));
            }
            byte[] keyBytes = new byte[]{(byte)(dynamicTypeKey >>> 56), (byte)(dynamicTypeKey << 8 >>> 56), (byte)(dynamicTypeKey << 16 >>> 56), (byte)(dynamicTypeKey << 24 >>> 56), (byte)(dynamicTypeKey << 32 >>> 56), (byte)(dynamicTypeKey << 40 >>> 56), (byte)(dynamicTypeKey << 48 >>> 56), (byte)(dynamicTypeKey << 56 >>> 56)};
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts and reads the bytes as UTF-8; cipher errors propagate as
            // the declared checked exceptions.
            LoginAdminCommand.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginAdminCommand.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginAdminCommand.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // Unchecked cast that lets a checked Throwable leave without being declared; callers write
        // throw rethrow(t).
        throw (T) throwable;
    }

    // Each text method links its own call site once and then resolves the string through it.
    private static String usagePermissionText(int index, long key) {
        // Cell 0 caches this call site; sendUsage passes index 0 with usagePermissionKey alone.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        // Only the first caller links; others reuse the cached site or its error.
        if (callSiteCache == null) {
            try {
                // Links a call site typed (int, long) String through the shared bootstrap handle.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is stored, so every later call rethrows it.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // All text methods reach the same a; only the index and key passed in pick the string,
            // and invokeExact requires exactly (int, long) String.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Passes failures of a through unchanged, checked ones included.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle every text method links through.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // Looks the bootstrap up by the name given and the signature from bootstrapType.
                MethodHandle methodHandle = lookup.findStatic(LoginAdminCommand.class, "", LoginAdminCommand.bootstrapType());
                callSiteCache = CallSiteCache.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Converts the reflective failure to the matching LinkageError before caching it.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and MethodType returning Object: the signature bootstrap declares.
        Class<?>[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringSiteType() {
        // (int, long) String: the signature of a and of every invokeExact call.
        Class<?>[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String altPermissionText(int index, long key) {
        // Cell 2; sendUsage passes index 1 with the masked key.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String headerText(int index, long key) {
        // Cell 3; sendUsage passes index 2 with headerKey alone.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String hostLabelText(int index, long key) {
        // Cell 4; sendUsage passes index 3, masked with -1, and hostLabelKey alone.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String portLabelText(int index, long key) {
        // Cell 5; sendUsage passes index 4 with the masked key.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String statsLabelText(int index, long key) {
        // Cell 6; sendUsage passes index 5 with the masked key.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String enabledLabelText(int index, long key) {
        // Cell 7; sendUsage passes index 6 when settings are enabled.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String disabledLabelText(int index, long key) {
        // Cell 8; sendUsage passes index 7 when settings are disabled.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String modeNoticeText(int index, long key) {
        // Cell 9; sendUsage passes index 8, only for stats mode 9.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String commandsTitleText(int index, long key) {
        // Cell 10; sendUsage passes index 9 before the command list.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String noCommandsText(int index, long key) {
        // Cell 11; sendUsage passes index 10 when no subcommands exist.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String legacyEntryFormatText(int index, long key) {
        // Cell 12; index 11 is the per-line pattern for legacy clients.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String legacyPlayerOnlyTagText(int index, long key) {
        // Cell 13; index 12 tags player-only subcommands for legacy clients.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String legacyAnySenderTagText(int index, long key) {
        // Cell 14; index 13 tags other subcommands for legacy clients.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String legacyDefaultPermissionText(int index, long key) {
        // Cell 15; index 14 fills the permission slot when none is required, legacy clients.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String legacyAliasesPrefixText(int index, long key) {
        // Cell 16; index 15 precedes the alias list for legacy clients.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String legacyAliasSeparatorText(int index, long key) {
        // Cell 17; index 16 separates aliases for legacy clients.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String legacyNoAliasesText(int index, long key) {
        // Cell 18; index 17 replaces an empty alias list for legacy clients.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String entryFormatText(int index, long key) {
        // Cell 19; index 18 is the per-line pattern for other clients.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String playerOnlyTagText(int index, long key) {
        // Cell 20; index 19 tags player-only subcommands, with playerOnlyTagKey alone.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String anySenderTagText(int index, long key) {
        // Cell 21; index 20 tags the other subcommands.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String defaultPermissionText(int index, long key) {
        // Cell 22; index 21 fills the permission slot when none is required.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String aliasesPrefixText(int index, long key) {
        // Cell 23; index 22 precedes the alias list.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(23, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String aliasSeparatorText(int index, long key) {
        // Cell 24; index 23 separates aliases.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(24, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String noAliasesText(int index, long key) {
        // Cell 25; index 24 replaces an empty alias list.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(25, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String runCommandText(int index, long key) {
        // Cell 26; index 25 is prefixed to the name in the first ActionRunner argument.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(26, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String suggestCommandText(int index, long key) {
        // Cell 27; index 26 is prefixed to the name in the last ActionRunner argument.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(27, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String consoleLineText(int index, long key) {
        // Cell 28; index 27 is prefixed to each name in the console listing.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(28, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String footerText(int index, long key) {
        // Cell 29; index 28 closes every full listing.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(29, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String loadFailureText(int index, long key) {
        // Cell 30; loadSubcommands passes index 39 when a class cannot be built.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(30);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(30, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String unavailableText(int index, long key) {
        // Cell 31; execute passes index 29 when no subcommands exist.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(31);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(31, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String executeWildcardText(int index, long key) {
        // Cell 32; execute passes index 30, the wildcard permission.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(32);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(32, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String legacyPlayerOnlyNoticeText(int index, long key) {
        // Cell 33; execute passes index 31 to legacy clients for player-only subcommands.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(33);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(33, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String legacyPlayerOnlyHintText(int index, long key) {
        // Cell 34; execute passes index 32 after the legacy notice.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(34);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(34, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String playerOnlyNoticeText(int index, long key) {
        // Cell 35; execute passes index 33 to other clients for player-only subcommands.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(35);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(35, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(35, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String playerOnlyHintText(int index, long key) {
        // Cell 36; execute passes index 34 with playerOnlyHintKey alone.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(36);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(36, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(36, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String emptyArgumentText(int index, long key) {
        // Cell 37; tabComplete passes index 35 when no argument is typed yet.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(37);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(37, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(37, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String completeWildcardText(int index, long key) {
        // Cell 38; tabComplete passes index 36, the wildcard checked when filtering by prefix.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(38);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(38, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(38, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String listWildcardText(int index, long key) {
        // Cell 39; tabComplete passes index 37, the wildcard checked when listing everything.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(39);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(39, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(39, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String childWildcardText(int index, long key) {
        // Cell 40; tabComplete passes index 38 with childWildcardKey alone before delegating.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(40);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(40, CallSiteCache.site(LoginAdminCommand.bootstrapHandle(), MethodHandles.lookup(), "", LoginAdminCommand.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(40, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        /**
         * 41 cells: 0 and 2 to 40 for the text call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first stored value; a thread that loses the race gets the
            // winner from the re-read.
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            // Replays the first linkage failure on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                // arguments are lookup, name and expected MethodType, in that order.
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A call site whose target type differs from the requested one is rejected, as JVM
                // linkage does.
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // Errors propagate unchanged; anything else becomes BootstrapMethodError.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                // Requires at least two parameters with Lookup first.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // An identity handle of the type in arguments[2] converts the bootstrap result or
                // rejects it.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // Defaults to IncompatibleClassChangeError, replaced by IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError for those exception types.
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the underlying cause, or the reflective exception when it has none.
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Unchecked rethrow used when a linked target fails.
            throw (T) throwable;
        }
    }
}
