package com.prisarel.login;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

public class AuthModeCommand extends BaseCommand {
    // Lookup values for the encoded texts and command settings
    static long firstExtraCommandAllowedKey;
    static int firstExtraCommandIdMask;
    static long firstExtraAllowedKey;
    static long switchSubtitleSuffixAllowedKey;
    static long primaryConflictKey;
    static long missingTaskAllowedMask;
    static int modeCommandId;
    static long extraHoverKey;
    static int missingTaskId;
    static int modeHintAllowedIdMask;
    static long secondExtraCommandKey;
    static int secondExtraCommandIdMask;
    static long missingTaskAllowedKey;
    static long extraHoverAllowedKey;
    static int modeHintSuffixId;
    static int missingTaskAllowedId;
    static int plainLoopStart;
    static int commandNameId;
    static long modeLineSuffixKey;
    static long modeCommandKey;
    static int commandAliasId;
    static long missingTaskMask;
    static long switchSubtitlePrefixKey;
    static int modeLineSuffixIdMask;
    static int modeArgCount;
    static int commandAliasIdMask;
    static int switchSubtitleSuffixAllowedId;
    static int secondExtraId;
    static long extraHoverMask;
    static int modesHeaderId;
    static long commandInfoMask;
    static long modeLinePrefixKey;
    static long firstExtraKey;
    static int titleFadeOut;
    static int commandFirstFlag;
    static long modeHintAllowedKey;
    static int switchSubtitlePrefixId;
    static int plainModeLinePrefixId;
    static long secondExtraAllowedKey;
    static long unknownModeKey;
    static long modeCommandMask;
    static int switchSubtitlePrefixAllowedId;
    static int primaryConflictId;
    static int secondaryConflictIdMask;
    static long modeHintSuffixKey;
    static int firstExtraCommandAllowedId;
    static int modeArgIndex;
    static int switchSubtitlePrefixIdMask;
    static long firstExtraCommandKey;
    static int modeHintSuffixIdMask;
    static long modeHintPrefixKey;
    static int firstExtraCommandId;
    static int emptyArgCount;
    static long switchSubtitlePrefixAllowedKey;
    static int primaryConflictAllowedIdMask;
    static int secondaryConflictAllowedId;
    static long secondaryConflictKey;
    static long switchDelaySeconds;
    static int commandSecondFlag;
    static long plainModeLinePrefixMask;
    static long modesFooterKey;
    static int modeLinePrefixId;
    static long modesHeaderKey;
    static int firstExtraAllowedId;
    static long commandAliasKey;
    static int unknownModeId;
    static int switchTaskAsync;
    static long secondaryConflictAllowedKey;
    static int primaryConflictAllowedId;
    static int modeHintAllowedId;
    static long primaryConflictMask;
    static long firstExtraCommandAllowedMask;
    static int switchSubtitleSuffixId;
    static long modesNoteMask;
    static long unknownModeAllowedMask;
    static int aliasCount;
    static int aliasIndex;
    static long commandInfoKey;
    static long missingTaskKey;
    static int modeHoverId;
    static long modeHoverKey;
    static long primaryConflictAllowedKey;
    static int secondExtraAllowedId;
    static int secondExtraAllowedIdMask;
    static int clickableLoopStart;
    static long modeHoverAllowedMask;
    static long secondaryConflictAllowedMask;
    static long unknownModeAllowedKey;
    static int titleFadeIn;
    static long modesHeaderMask;
    static long switchTitleKey;
    static long modeLineSeparatorKey;
    static int switchTitleId;
    static int extraHoverId;
    static long secondExtraCommandAllowedKey;
    static long switchSubtitlePrefixAllowedMask;
    static int modeHintPrefixIdMask;
    static int titleStay;
    static int modeHintPrefixId;
    static int modeLineSuffixId;
    static long switchSubtitleSuffixKey;
    static int firstExtraId;
    static int modesFooterId;
    static int secondExtraCommandId;
    static long switchSubtitleSuffixMask;
    static long secondExtraKey;
    static int modeLineSeparatorId;
    static long switchSubtitleSuffixAllowedMask;
    static int unknownModeAllowedId;
    static int secondaryConflictId;
    static long commandNameKey;
    static long modesFooterMask;
    static int secondExtraCommandAllowedId;
    static int modeHoverAllowedId;
    static long secondExtraCommandAllowedMask;
    static int modesNoteId;
    static long modesNoteKey;
    static long plainModeLinePrefixKey;
    static long firstExtraMask;
    static int commandInfoId;
    static long modeHoverMask;
    static int extraHoverAllowedId;
    static long modeHoverAllowedKey;

    @Override
    public void execute(Nameable sender, String[] args) {
        // Only AuthPlayer senders can switch modes, because the rest of the method sends titles
        // and clickable lines to a player.
        if (!(sender instanceof AuthPlayer)) {
            sender.add(Messages.format(MessageKey.PLAYERS_ONLY, new Object[emptyArgCount]));
            return;
        }
        AuthPlayer player = (AuthPlayer) sender;
        // Any argument count other than modeArgCount shows the list of modes instead of switching,
        // including when no argument is given.
        if (args.length != modeArgCount) {
            sendAvailableModes(player);
            return;
        }
        // The argument is uppercased before lookup, so mode names match regardless of case; a null
        // result means no type carries that name.
        AuthModeType modeType = AuthModeType.fromName(args[modeArgIndex].toUpperCase());
        if (modeType == null) {
            // Every reply below comes in two variants, chosen by isAllowed(), and the same choice
            // is made again at each message.
            player.add(isAllowed() ? unknownModeAllowedText(unknownModeAllowedId, unknownModeAllowedKey ^ unknownModeAllowedMask)
                    : unknownModeText(unknownModeId, unknownModeKey));
            return;
        }
        AbstractPluginTask task = modeType.getTask();
        // A known mode type with no task cannot be switched to, so the command stops here without
        // showing a title.
        if (task == null) {
            player.add(isAllowed() ? missingTaskAllowedText(missingTaskAllowedId, missingTaskAllowedKey ^ missingTaskAllowedMask)
                    : missingTaskText(missingTaskId, missingTaskKey ^ missingTaskMask));
            return;
        }
        AuthMode authMode = ServerState.getAuthMode();
        // Switching is refused only when the requested type already matches the current server
        // mode; any other pairing goes on to the switch.
        if (modeType == AuthModeType.PRIMARY && authMode == AuthMode.PRIMARY) {
            player.add(isAllowed() ? primaryConflictAllowedText(primaryConflictAllowedId & primaryConflictAllowedIdMask, primaryConflictAllowedKey)
                    : primaryConflictText(primaryConflictId, primaryConflictKey ^ primaryConflictMask));
            return;
        }
        if (modeType == AuthModeType.SECONDARY && authMode == AuthMode.SECONDARY) {
            player.add(isAllowed() ? secondaryConflictAllowedText(secondaryConflictAllowedId, secondaryConflictAllowedKey ^ secondaryConflictAllowedMask)
                    : secondaryConflictText(secondaryConflictId & secondaryConflictIdMask, secondaryConflictKey));
            return;
        }
        String title = switchTitleText(switchTitleId, switchTitleKey);
        String subtitle;
        if (isAllowed()) {
            subtitle = switchSubtitlePrefixAllowedText(switchSubtitlePrefixAllowedId, switchSubtitlePrefixAllowedKey ^ switchSubtitlePrefixAllowedMask)
                    + modeType.getName()
                    + switchSubtitleSuffixAllowedText(switchSubtitleSuffixAllowedId, switchSubtitleSuffixAllowedKey ^ switchSubtitleSuffixAllowedMask);
        } else {
            subtitle = switchSubtitlePrefixText(switchSubtitlePrefixId & switchSubtitlePrefixIdMask, switchSubtitlePrefixKey)
                    + modeType.getName()
                    + switchSubtitleSuffixText(switchSubtitleSuffixId, switchSubtitleSuffixKey ^ switchSubtitleSuffixMask);
        }
        // The fade-in, stay and fade-out values are passed to sendTitle in that order.
        player.sendTitle(title, subtitle, titleFadeIn, titleStay, titleFadeOut);
        // The task runs only after the title has been shown, delayed by switchDelaySeconds; a
        // nonzero switchTaskAsync asks the store to schedule it asynchronously, and the original
        // sender, not the cast player, is passed on to dispatch.
        this.plugin.getConfigStore().schedule(switchTaskAsync != 0, () -> this.dispatch(task, sender), switchDelaySeconds, TimeUnit.SECONDS);
    }

    /**
     * The two flag ints count as true when nonzero, as the superclass takes booleans.
     */
    public AuthModeCommand(nLogin plugin) {
        super(plugin, commandNameText(commandNameId, commandNameKey), commandInfoText(commandInfoId, commandInfoKey ^ commandInfoMask),
                Arrays.asList(buildAliases()), commandFirstFlag != 0, commandSecondFlag != 0);
    }

    // Builds the alias array handed to the superclass constructor
    private static String[] buildAliases() {
        // Only the slot at aliasIndex is filled, so any other slot of an array longer than one
        // stays null and goes into the alias list as null.
        String[] aliases = new String[aliasCount];
        aliases[aliasIndex] = commandAliasText(commandAliasId & commandAliasIdMask, commandAliasKey);
        return aliases;
    }

    /**
     * Sends the header, then a list of mode types, clickable or plain depending on the setting,
     * and always ends with the footer.
     */
    final void sendAvailableModes(AuthPlayer player) {
        player.add(modesHeaderText(modesHeaderId, modesHeaderKey ^ modesHeaderMask));
        if (Settings.CLICKABLE_MESSAGES.isEnabled()) {
            // getValue() is cast to a Bukkit Player, so this branch expects the wrapped value to
            // be one.
            TitleSender titleSender = TitleSender.of((Player) player.getValue());
            AuthModeType[] loginSources = AuthModeType.values();
            int length = loginSources.length;
            // The loop starts at clickableLoopStart, so entries of values() before that index are
            // never shown.
            int i = clickableLoopStart;
            while (i < length) {
                AuthModeType source = loginSources[i];
                // The clickable listing leaves out PRIMARY and SECONDARY, while the plain listing
                // further down prints every value of AuthModeType.
                if (source != AuthModeType.PRIMARY && source != AuthModeType.SECONDARY) {
                    String linePrefix = modeLinePrefixText(modeLinePrefixId, modeLinePrefixKey) + source.getName()
                            + modeLineSeparatorText(modeLineSeparatorId, modeLineSeparatorKey);
                    String hint;
                    if (isAllowed()) {
                        hint = modeHintAllowedText(modeHintAllowedId & modeHintAllowedIdMask, modeHintAllowedKey) + source.getName();
                    } else {
                        hint = modeHintPrefixText(modeHintPrefixId & modeHintPrefixIdMask, modeHintPrefixKey) + source.getName()
                                + modeHintSuffixText(modeHintSuffixId & modeHintSuffixIdMask, modeHintSuffixKey);
                    }
                    String message = linePrefix + hint + modeLineSuffixText(modeLineSuffixId & modeLineSuffixIdMask, modeLineSuffixKey);
                    String hover;
                    if (isAllowed()) {
                        hover = modeHoverAllowedText(modeHoverAllowedId, modeHoverAllowedKey ^ modeHoverAllowedMask);
                    } else {
                        hover = modeHoverText(modeHoverId, modeHoverKey ^ modeHoverMask);
                    }
                    // Clicking the line suggests the command text followed by the mode name in
                    // lowercase, and the hover text is shown on the same line.
                    titleSender.sendWithPrefixChar(message, hover,
                            modeCommandText(modeCommandId, modeCommandKey ^ modeCommandMask) + source.getName().toLowerCase());
                }
                i++;
            }
            // After the mode lines come a note and two extra clickable lines that share one hover
            // text, each with its own command.
            player.add(modesNoteText(modesNoteId, modesNoteKey ^ modesNoteMask));
            if (isAllowed()) {
                String titleAlternate = extraHoverAllowedText(extraHoverAllowedId, extraHoverAllowedKey);
                titleSender.sendWithPrefixChar(firstExtraAllowedText(firstExtraAllowedId, firstExtraAllowedKey), titleAlternate,
                        firstExtraCommandAllowedText(firstExtraCommandAllowedId, firstExtraCommandAllowedKey ^ firstExtraCommandAllowedMask));
                titleSender.sendWithPrefixChar(secondExtraAllowedText(secondExtraAllowedId & secondExtraAllowedIdMask, secondExtraAllowedKey), titleAlternate,
                        secondExtraCommandAllowedText(secondExtraCommandAllowedId, secondExtraCommandAllowedKey ^ secondExtraCommandAllowedMask));
            } else {
                String titleAlternate = extraHoverText(extraHoverId, extraHoverKey ^ extraHoverMask);
                titleSender.sendWithPrefixChar(firstExtraText(firstExtraId, firstExtraKey ^ firstExtraMask), titleAlternate,
                        firstExtraCommandText(firstExtraCommandId & firstExtraCommandIdMask, firstExtraCommandKey));
                titleSender.sendWithPrefixChar(secondExtraText(secondExtraId, secondExtraKey), titleAlternate,
                        secondExtraCommandText(secondExtraCommandId & secondExtraCommandIdMask, secondExtraCommandKey));
            }
        } else {
            // Every mode type is printed here, lowercased, as one line each with the same prefix
            // text.
            AuthModeType[] sources = AuthModeType.values();
            int count = sources.length;
            // Entries before plainLoopStart are skipped in the plain listing in the same way.
            int index = plainLoopStart;
            while (index < count) {
                AuthModeType loginSource = sources[index];
                player.add(plainModeLinePrefixText(plainModeLinePrefixId, plainModeLinePrefixKey ^ plainModeLinePrefixMask)
                        + loginSource.getName().toLowerCase());
                index++;
            }
        }
        player.add(modesFooterText(modesFooterId, modesFooterKey ^ modesFooterMask));
    }
}
