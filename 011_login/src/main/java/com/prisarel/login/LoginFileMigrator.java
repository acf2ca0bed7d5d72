/*
 * Loads one login configuration file into four value slots, one each for the LoginMessages2,
 * ChatChannel, ConfigScope and ConfigEntry constants. Each value is looked up in the loaded file,
 * then in one of two default readers loaded from a bundled resource, and last in the constant's
 * own default. The constructor creates or loads the file through tryMigrate; if that reports any
 * failure, it renames the file aside and loads once more under a fresh header. The public getters
 * read values back out of the matching NamedSlot. Literal text comes from an encoded table that
 * the static block fills and the linkStringN methods decode lazily through cached call sites, so
 * the static block must finish before any instance is built.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All loading happens inside the constructor, so a returned instance already has every slot filled
 * by at least one run of tryMigrate.
 */
public class LoginFileMigrator {
    /**
     * Reader for the target file under the host data folder. It is the first source for message,
     * scope and entry values, and the file whose header is set when it is created or recreated.
     */
    private final ConfigFileReader configFile;
    /**
     * Slot for ConfigScope values, sized by the number of ConfigScope constants. The scope
     * overload of decrypt writes it and getTitle reads it.
     */
    private final NamedSlot expectedIndexA;
    /**
     * Slot for ConfigEntry values, sized by the number of ConfigEntry constants. The entry
     * overload of decrypt writes it and getMessage reads it.
     */
    private final NamedSlot slotsC;
    /**
     * Slot for LoginMessages2 values. It is written by the message overload of decrypt, by
     * resolveMessage and by the failure branch of tryMigrate, and read by the four message
     * getters.
     */
    private final NamedSlot slotsA;
    /**
     * Slot for ChatChannel values. It is written by the channel overload of decrypt and the
     * channel failure branch, and read by the channel getters.
     */
    private final NamedSlot slotsB;
    /**
     * Supplies the code used in every slot name, the resource name for the defaults and warnings,
     * and the PRIMARY/SECONDARY test in resolveMessage.
     */
    private final ConnectionTask connectionTask;

    /**
     * Like the other static pairs named Key and Seed, this feeds a linkStringN call as (table
     * index, decoder seed). Pairs ending in A and B are recombined with & or ^ at the call site.
     * The remaining statics are argument counts, array indexes and 0/1 flags. Only this field is
     * initialised inline; all others are assigned in the static block below.
     */
    private static int folderKeyA = (0 >>> 159 | 0 << ~159 + 1) & ~0;
    private static int folderKeyB;
    private static long folderSeed;
    private static int messageFileKey;
    private static long messageFileSeedA;
    private static long messageFileSeedB;
    private static int messageFileArgCount;
    private static int messageFileArgIndex;
    private static int channelFileKeyA;
    private static int channelFileKeyB;
    private static long channelFileSeed;
    private static int channelFileArgCount;
    private static int channelFileArgIndex;
    private static int scopeFileKey;
    private static long scopeFileSeedA;
    private static long scopeFileSeedB;
    private static int scopeFileArgCount;
    private static int scopeFileArgIndex;
    private static int entryFileKey;
    private static long entryFileSeedA;
    private static long entryFileSeedB;
    private static int entryFileArgCount;
    private static int entryFileArgIndex;
    private static int firstFallbackFlag;
    private static int secondFallbackFlag;
    private static int createFailedKey;
    private static long createFailedSeed;
    private static int createFailedArgCount;
    private static int createFailedNameIndex;
    private static int createFailedTaskIndex;
    private static int backupKeyA;
    private static int backupKeyB;
    private static long backupSeed;
    private static int backupSuffixKey;
    private static long backupSuffixSeedA;
    private static long backupSuffixSeedB;
    private static int recreateFailedKey;
    private static long recreateFailedSeed;
    private static int recreateFailedArgCount;
    private static int recreateFailedNameIndex;
    private static int recreateFailedTaskIndex;
    private static int messageTextErrorKey;
    private static long messageTextErrorSeed;
    private static int loginListErrorKey;
    private static long loginListErrorSeed;
    private static int messageListErrorKey;
    private static long messageListErrorSeedA;
    private static long messageListErrorSeedB;
    private static int channelTextErrorKey;
    private static long channelTextErrorSeed;
    private static int channelRowsErrorKeyA;
    private static int channelRowsErrorKeyB;
    private static long channelRowsErrorSeed;
    private static int channelListErrorKey;
    private static long channelListErrorSeedA;
    private static long channelListErrorSeedB;
    private static int messageListStart;
    private static int messageListFallbackStart;
    private static int messageListFlag;
    private static int messageTextStart;
    private static int skipMarkerKey;
    private static long skipMarkerSeedA;
    private static long skipMarkerSeedB;
    private static int messageTextFallbackStart;
    private static int messageTextFlag;
    private static int channelListStart;
    private static int channelListFlag;
    private static int channelTextStart;
    private static int channelTextFlag;
    private static int sourcePathIndex;
    private static int altPrefixKey;
    private static long altPrefixSeedA;
    private static long altPrefixSeedB;
    private static int altFirstKey;
    private static long altFirstSeedA;
    private static long altFirstSeedB;
    private static int altSecondKey;
    private static long altSecondSeed;
    private static int altSuffixKeyA;
    private static int altSuffixKeyB;
    private static long altSuffixSeed;
    private static int altSourceFlag;
    private static int altTargetKeyA;
    private static int altTargetKeyB;
    private static long altTargetSeed;
    private static int altTargetFlag;
    private static int defaultPrefixKey;
    private static long defaultPrefixSeedA;
    private static long defaultPrefixSeedB;
    private static int defaultFirstKey;
    private static long defaultFirstSeed;
    private static int defaultSecondKey;
    private static long defaultSecondSeed;
    private static int defaultSuffixKeyA;
    private static int defaultSuffixKeyB;
    private static long defaultSuffixSeed;
    private static int defaultSourceFlag;
    private static int defaultTargetKeyA;
    private static int defaultTargetKeyB;
    private static long defaultTargetSeed;
    private static int defaultTargetFlag;
    private static int resetResultKey;
    private static long resetResultSeed;
    private static int formatArgCount;
    private static int formatArgIndex;
    private static int placeholderKey;
    private static long placeholderSeed;
    private static int splitKey;
    private static long splitSeedA;
    private static long splitSeedB;
    private static int singlePartCount;
    private static int altSplitKey;
    private static long altSplitSeed;
    private static int altPartCount;
    private static int rawArgCount;
    private static int replaceTargetKey;
    private static long replaceTargetSeedA;
    private static long replaceTargetSeedB;
    private static int replacementKey;
    private static long replacementSeedA;
    private static long replacementSeedB;
    private static int replaceFlag;
    private static int expectedPartCount;
    private static int headIndex;
    private static int headMinLength;
    private static int tailIndex;
    private static int tailMinLength;
    private static int headLookupIndex;
    private static int headMarkerKey;
    private static long headMarkerSeed;
    private static int tailLookupIndex;
    private static int tailMarkerKeyA;
    private static int tailMarkerKeyB;
    private static long tailMarkerSeed;
    private static int headPartIndex;
    private static int headMarkerOffset;
    private static int joinKey;
    private static long joinSeedA;
    private static long joinSeedB;
    private static int tailPartIndex;
    private static int tailStart;
    private static int fallbackKeyA;
    private static int fallbackKeyB;
    private static long fallbackSeed;
    private static int scopeKeyIndex;
    private static int scopeStoreFlag;
    private static int entryKeyIndex;
    private static int entryStoreFlag;
    private static int headerKeyA;
    private static int headerKeyB;
    private static long headerSeed;
    private static int loadLogKey;
    private static long loadLogSeedA;
    private static long loadLogSeedB;
    private static int loadLogSuffixKey;
    private static long loadLogSuffixSeed;
    private static int loadLogArgCount;
    private static int initialResult;
    private static int messageLoopStart;
    private static int messageFailureResult;
    private static int messageResetFlag;
    private static int messageErrorKey;
    private static long messageErrorSeedA;
    private static long messageErrorSeedB;
    private static int messageLogPathIndex;
    private static int messageErrorSuffixKeyA;
    private static int messageErrorSuffixKeyB;
    private static long messageErrorSuffixSeed;
    private static int messageErrorArgCount;
    private static int channelLoopStart;
    private static int channelFailureResult;
    private static int channelResetFlag;
    private static int channelErrorKey;
    private static long channelErrorSeedA;
    private static long channelErrorSeedB;
    private static int channelLogPathIndex;
    private static int channelErrorSuffixKeyA;
    private static int channelErrorSuffixKeyB;
    private static long channelErrorSuffixSeed;
    private static int channelErrorArgCount;
    private static int scopeLoopStart;
    private static int scopeFailureResult;
    private static int scopeErrorKeyA;
    private static int scopeErrorKeyB;
    private static long scopeErrorSeed;
    private static int scopeLogPathIndex;
    private static int scopeErrorSuffixKeyA;
    private static int scopeErrorSuffixKeyB;
    private static long scopeErrorSuffixSeed;
    private static int scopeErrorArgCount;
    private static int entryLoopStart;
    private static int entryFailureResult;
    private static int entryErrorKeyA;
    private static int entryErrorKeyB;
    private static long entryErrorSeed;
    private static int entryLogPathIndex;
    private static int entryErrorSuffixKey;
    private static long entryErrorSuffixSeed;
    private static int entryErrorArgCount;
    /**
     * Both sizes work out to 47 in the static block, one slot per encoded string, matching
     * encoded[0] through encoded[46].
     */
    private static int decodedSize;
    private static int encodedSize;
    /**
     * Plaintext cache indexed like encoded. An entry stays null until a() first decodes that
     * index, and every later lookup of the index returns the stored String.
     */
    private static String[] decoded;
    /**
     * Base64 text filled by loadEncodedTable. a() only reads it.
     */
    private static String[] encoded;
    /**
     * Set by loadEncodedTable before it derives its own cipher key.
     */
    private static long cipherSeed;

    LoginFileMigrator(AuthPluginHost host, ConnectionTask connectionTask, String fileName) {
        // Assigned first because the file name formats below read connectionTask.code, and
        // tryMigrate and resolveMessage read this field later.
        this.connectionTask = connectionTask;
        // The file sits in a subfolder of the host data folder whose name is decoded from the
        // table; File(parent, child) then appends fileName inside that folder.
        this.configFile = new ConfigFileReader(new File(host.getDataFolder() + File.separator
                + linkString36(folderKeyA & folderKeyB, folderSeed), fileName));
        // Each slot name is a decoded format string filled with the task code, so two tasks get
        // different slot names for the same enum. The capacity passed along is the enum's constant
        // count.
        String messageFormat = linkString37(messageFileKey, messageFileSeedA ^ messageFileSeedB);
        Object[] messageArgs = new Object[messageFileArgCount];
        // messageFileArgCount is 1 and messageFileArgIndex is 0 (see the static block), so the
        // format gets a one-element array holding the code; the other three slots are built the
        // same way.
        messageArgs[messageFileArgIndex] = connectionTask.code;
        this.slotsA = new NamedSlot(String.format(messageFormat, messageArgs), LoginMessages2.values().length);
        String channelFormat = linkString38(channelFileKeyA & channelFileKeyB, channelFileSeed);
        Object[] channelArgs = new Object[channelFileArgCount];
        channelArgs[channelFileArgIndex] = connectionTask.code;
        this.slotsB = new NamedSlot(String.format(channelFormat, channelArgs), ChatChannel.values().length);
        String scopeFormat = linkString39(scopeFileKey, scopeFileSeedA ^ scopeFileSeedB);
        Object[] scopeArgs = new Object[scopeFileArgCount];
        scopeArgs[scopeFileArgIndex] = connectionTask.code;
        this.expectedIndexA = new NamedSlot(String.format(scopeFormat, scopeArgs), ConfigScope.values().length);
        String entryFormat = linkString40(entryFileKey, entryFileSeedA ^ entryFileSeedB);
        Object[] entryArgs = new Object[entryFileArgCount];
        entryArgs[entryFileArgIndex] = connectionTask.code;
        this.slotsC = new NamedSlot(String.format(entryFormat, entryArgs), ConfigEntry.values().length);

        // Both default readers come from the same bundled resource and differ only in the boolean.
        // firstFallbackFlag is 0, so this one gets false; secondFallbackFlag works out to 1, so
        // the next one gets true.
        ConfigFileReader primaryDefaults = TempFiles.load(connectionTask.resourceName, firstFallbackFlag != 0);
        ConfigFileReader secondaryDefaults = TempFiles.load(connectionTask.resourceName, secondFallbackFlag != 0);

        // A missing file gets a header and a first load. An existing file is loaded as it is and
        // rebuilt only if that load reports a failure.
        if (!this.configFile.exists()) {
            // False means at least one constant threw while loading. Values are stored either way
            // (defaults for failed messages and channels), so this branch only warns.
            if (!this.checkAndMigrate(primaryDefaults, secondaryDefaults)) {
                String warning = linkString41(createFailedKey, createFailedSeed);
                // createFailedArgCount is 2: the resource name goes at index 0 and the task at
                // index 1 (createFailedTaskIndex works out to 1).
                Object[] warningArgs = new Object[createFailedArgCount];
                warningArgs[createFailedNameIndex] = connectionTask.resourceName;
                warningArgs[createFailedTaskIndex] = connectionTask;
                AuditLogger.warn(warning, warningArgs);
            }
        } else if (!this.tryMigrate(primaryDefaults, secondaryDefaults)) {
            // keep the unreadable file aside and start over from the defaults
            File backup = FileUtils.resolve(new File(this.configFile.getFile().getParentFile(),
                    fileName + linkString42(backupKeyA & backupKeyB, backupSeed)),
                    FileUtils.getBaseName(this.configFile.getFile())
                    + linkString43(backupSuffixKey, backupSuffixSeedA ^ backupSuffixSeedB));
            // renameTo reports failure by returning false rather than throwing. In that case the
            // constructor returns here, so the retry and both release calls below are skipped, and
            // the values from the first tryMigrate stay in the slots.
            if (!this.configFile.getFile().renameTo(backup)) {
                return;
            }
            // Second load after writing a fresh header. Every constant is stored again by this
            // run, and a failure here only produces a warning with the same two arguments as
            // above.
            if (!this.checkAndMigrate(primaryDefaults, secondaryDefaults)) {
                String warning = linkString44(recreateFailedKey, recreateFailedSeed);
                Object[] warningArgs = new Object[recreateFailedArgCount];
                warningArgs[recreateFailedNameIndex] = connectionTask.resourceName;
                warningArgs[recreateFailedTaskIndex] = connectionTask;
                AuditLogger.warn(warning, warningArgs);
            }
        }
        // The default readers are used only during loading and are not kept by the instance.
        primaryDefaults.release();
        secondaryDefaults.release();
    }

    /**
     * Sets the header to a decoded prefix followed by the task's resource name, then loads. It
     * runs only for a new or renamed-away file and returns tryMigrate's result unchanged.
     */
    private boolean checkAndMigrate(ConfigFileReader primaryDefaults, ConfigFileReader secondaryDefaults) {
        this.configFile.setHeader(linkString34(headerKeyA & headerKeyB, headerSeed) + this.connectionTask.resourceName);
        return this.tryMigrate(primaryDefaults, secondaryDefaults);
    }

    /**
     * Loads every constant of all four enums in a fixed order (messages, channels, scopes,
     * entries) and returns true only if none threw. result starts at 1 (initialResult) and each
     * catch block sets it to 0, so (result & 1) is 1 only when no catch ran. One failing constant
     * does not stop the loop; the rest are still loaded.
     */
    private boolean tryMigrate(ConfigFileReader primaryDefaults, ConfigFileReader secondaryDefaults) {
        File file = this.configFile.getFile();
        // loadLogArgCount is 0, so the info line is logged with an empty argument array.
        AuditLogger.info(linkString1(loadLogKey, loadLogSeedA ^ loadLogSeedB) + file.getName()
                + linkString2(loadLogSuffixKey, loadLogSuffixSeed), new Object[loadLogArgCount]);

        int result = initialResult;
        LoginMessages2[] messages = LoginMessages2.values();
        int messageCount = messages.length;
        // messageLoopStart is 0, so every message is visited. Messages are read from the file,
        // with primaryDefaults as the backup source.
        for (int index = messageLoopStart; index < messageCount; index++) {
            LoginMessages2 message = messages[index];
            try {
                this.decrypt(primaryDefaults, message);
            }
            catch (Exception exception) {
                result = messageFailureResult;
                // A message that threw is reset to its constant default with flag true
                // (messageResetFlag works out to 1). A getter therefore still finds a stored value
                // after the exception.
                LoginRegistry.store(message, this.slotsA, message.defaultValue, messageResetFlag != 0);
                // The log names the constant's first path (messageLogPathIndex is 0) and the file
                // name, and passes the exception with no format arguments.
                AuditLogger.error(linkString3(messageErrorKey, messageErrorSeedA ^ messageErrorSeedB)
                        + message.keys.getPaths()[messageLogPathIndex]
                        + linkString4(messageErrorSuffixKeyA & messageErrorSuffixKeyB, messageErrorSuffixSeed)
                        + file.getName(), exception, new Object[messageErrorArgCount]);
            }
        }
        ChatChannel[] channels = ChatChannel.values();
        int channelCount = channels.length;
        // Channels are resolved only from secondaryDefaults; the loaded file is never read for
        // them.
        for (int index = channelLoopStart; index < channelCount; index++) {
            ChatChannel channel = channels[index];
            try {
                this.decrypt(secondaryDefaults, channel);
            }
            catch (Exception exception) {
                result = channelFailureResult;
                // Same reset as for messages: the constant default is stored with flag true
                // (channelResetFlag is 1).
                LoginRegistry.store(channel, this.slotsB, channel.getDefaultValue(), channelResetFlag != 0);
                AuditLogger.error(linkString5(channelErrorKey, channelErrorSeedA ^ channelErrorSeedB)
                        + channel.keys.getPaths()[channelLogPathIndex]
                        + linkString6(channelErrorSuffixKeyA & channelErrorSuffixKeyB, channelErrorSuffixSeed)
                        + file.getName(), exception, new Object[channelErrorArgCount]);
            }
        }
        ConfigScope[] scopes = ConfigScope.values();
        int scopeCount = scopes.length;
        for (int index = scopeLoopStart; index < scopeCount; index++) {
            ConfigScope scope = scopes[index];
            try {
                // Scopes and entries get both default readers, because their useSecondary flag
                // decides which reader comes first.
                this.decrypt(primaryDefaults, secondaryDefaults, scope);
            }
            catch (Exception exception) {
                // Unlike messages and channels, a failed scope is only logged and nothing is
                // stored for it. The same holds for entries below.
                result = scopeFailureResult;
                AuditLogger.error(linkString7(scopeErrorKeyA & scopeErrorKeyB, scopeErrorSeed)
                        + scope.keys.getPaths()[scopeLogPathIndex]
                        + linkString8(scopeErrorSuffixKeyA & scopeErrorSuffixKeyB, scopeErrorSuffixSeed)
                        + file.getName(), exception, new Object[scopeErrorArgCount]);
            }
        }
        ConfigEntry[] entries = ConfigEntry.values();
        int entryCount = entries.length;
        for (int index = entryLoopStart; index < entryCount; index++) {
            ConfigEntry entry = entries[index];
            try {
                this.decrypt(primaryDefaults, secondaryDefaults, entry);
            }
            catch (Exception exception) {
                // Sets result to 0 (entryFailureResult); the entry is only logged, not reset.
                result = entryFailureResult;
                AuditLogger.error(linkString9(entryErrorKeyA & entryErrorKeyB, entryErrorSeed)
                        + entry.keys.getPaths()[entryLogPathIndex]
                        + linkString10(entryErrorSuffixKey, entryErrorSuffixSeed)
                        + file.getName(), exception, new Object[entryErrorArgCount]);
            }
        }
        // With initialResult 1 and every failure value 0, this is true exactly when no catch block
        // ran in this call.
        return (result & 1) != 0;
    }

    /**
     * Handles only the two combined messages and returns null for every other constant; the caller
     * treats null as "keep searching the defaults".
     */
    @Nullable
    private String resolveMessage(LoginMessages2 message) {
        switch (message) {
            case FIRST_COMBINED:
            case SECOND_COMBINED: {
                boolean first = message == LoginMessages2.FIRST_COMBINED;
                // Each combined message has its own source message, and this method derives the
                // combined text from the source's text.
                LoginMessages2 source = first ? LoginMessages2.FIRST_SOURCE : LoginMessages2.SECOND_SOURCE;
                // sourcePathIndex is 0, so only the source's first path is checked in the loaded
                // file.
                if (!this.configFile.contains(source.keys.getPaths()[sourcePathIndex])) {
                    // When that key is absent, both the source and the combined message are seeded
                    // with composed decoded text. PRIMARY and SECONDARY tasks get the alt strings;
                    // every other task gets the default strings. All four stores use flag false,
                    // since every one of these flags is 0.
                    if (this.connectionTask != ConnectionTask.PRIMARY && this.connectionTask != ConnectionTask.SECONDARY) {
                        // The seeded source text is prefix + (first or second part, chosen by
                        // which combined message this is) + suffix.
                        LoginRegistry.store(source, this.slotsA,
                                linkString11(defaultPrefixKey, defaultPrefixSeedA ^ defaultPrefixSeedB)
                                + (first ? linkString12(defaultFirstKey, defaultFirstSeed)
                                : linkString13(defaultSecondKey, defaultSecondSeed))
                                + linkString14(defaultSuffixKeyA & defaultSuffixKeyB, defaultSuffixSeed),
                                defaultSourceFlag != 0);
                        LoginRegistry.store(message, this.slotsA,
                                linkString15(defaultTargetKeyA & defaultTargetKeyB, defaultTargetSeed),
                                defaultTargetFlag != 0);
                    } else {
                        LoginRegistry.store(source, this.slotsA,
                                linkString16(altPrefixKey, altPrefixSeedA ^ altPrefixSeedB)
                                + (first ? linkString17(altFirstKey, altFirstSeedA ^ altFirstSeedB)
                                : linkString18(altSecondKey, altSecondSeed))
                                + linkString19(altSuffixKeyA & altSuffixKeyB, altSuffixSeed), altSourceFlag != 0);
                        LoginRegistry.store(message, this.slotsA,
                                linkString20(altTargetKeyA & altTargetKeyB, altTargetSeed), altTargetFlag != 0);
                    }
                    // The caller compares this return value with the skip marker; on a match it
                    // stores nothing more, keeping the two values stored just above.
                    return linkString21(resetResultKey, resetResultSeed);
                }
                // formatArgCount is 1 and formatArgIndex is 0, so the source text is formatted
                // with one decoded placeholder as its only argument.
                Object[] args = new Object[formatArgCount];
                args[formatArgIndex] = linkString22(placeholderKey, placeholderSeed);
                String text = this.getMessageText(source, args);
                // split takes a regular expression. singlePartCount is 1, so a text without the
                // first separator is split again on a second separator.
                String[] parts = text.split(linkString23(splitKey, splitSeedA ^ splitSeedB));
                if (parts.length == singlePartCount) {
                    parts = text.split(linkString24(altSplitKey, altSplitSeed));
                    // altPartCount is 2. If the second separator cuts the text in two, the stored
                    // source text (formatted with no arguments, rawArgCount 0) is rewritten with
                    // one decoded substring replaced by another, and stored with flag false. parts
                    // keeps the second split's result, so the test below sees it.
                    if (parts.length == altPartCount) {
                        LoginRegistry.store(source, this.slotsA,
                                source.getText(this.slotsA, new Object[rawArgCount])
                                .replace(linkString25(replaceTargetKey, replaceTargetSeedA ^ replaceTargetSeedB),
                                linkString26(replacementKey, replacementSeedA ^ replacementSeedB)), replaceFlag != 0);
                    }
                }
                // The test needs exactly 2 parts (expectedPartCount), with each part longer than 1
                // character (headMinLength and tailMinLength are both 1).
                if (parts.length == expectedPartCount && parts[headIndex].length() > headMinLength
                        && parts[tailIndex].length() > tailMinLength) {
                    // The head marker is the last occurrence in part 0; the tail marker is the
                    // first occurrence in part 1 and must be past index 0, so the tail slice is
                    // never empty.
                    int headMarker = parts[headLookupIndex].lastIndexOf(linkString27(headMarkerKey, headMarkerSeed));
                    int tailMarker = parts[tailLookupIndex].indexOf(linkString28(tailMarkerKeyA & tailMarkerKeyB, tailMarkerSeed));
                    if (headMarker >= 0 && tailMarker > 0) {
                        // Example: with the head marker at index 4 of part 0 and the tail marker
                        // at index 6 of part 1, the result is part 0 from index 5 (offset 1), then
                        // the decoded joiner, then part 1 from index 0 (tailStart) up to index 6,
                        // exclusive.
                        return parts[headPartIndex].substring(headMarker + headMarkerOffset)
                                + linkString29(joinKey, joinSeedA ^ joinSeedB)
                                + parts[tailPartIndex].substring(tailStart, tailMarker);
                    }
                }
                // Any other shape gives a decoded fallback string. The caller stores it as the
                // message text unless it equals the skip marker.
                return linkString30(fallbackKeyA & fallbackKeyB, fallbackSeed);
            }
            default:
                return null;
        }
    }

    /**
     * Reads a Title from the scope's first path (scopeKeyIndex is 0). A scope with useSecondary
     * set reads only secondaryDefaults. Others read the loaded file and retry from primaryDefaults
     * when the title is not valid. The result is stored with flag false (scopeStoreFlag is 0).
     */
    private void decrypt(ConfigFileReader primaryDefaults, ConfigFileReader secondaryDefaults, ConfigScope scope) {
        String path = scope.keys.getPaths()[scopeKeyIndex];
        Title title = Title.read(path, scope.useSecondary ? secondaryDefaults : this.configFile);
        if (!scope.useSecondary && !title.isValid()) {
            title = Title.read(path, primaryDefaults);
        }
        // A null from whichever reader was used last falls back to the constant's own default.
        if (title == null) {
            title = (Title) scope.getDefaultValue();
        }
        LoginRegistry.store(scope, this.expectedIndexA, title, scopeStoreFlag != 0);
    }

    /**
     * Same source order as for scopes, but the retry from primaryDefaults happens on a null value
     * rather than on an invalid one. The result is stored with flag false (entryStoreFlag is 0).
     */
    private void decrypt(ConfigFileReader primaryDefaults, ConfigFileReader secondaryDefaults, ConfigEntry entry) {
        String path = entry.keys.getPaths()[entryKeyIndex];
        Message2 value = ConfigEntry.read(path, entry.useSecondary ? secondaryDefaults : this.configFile);
        if (!entry.useSecondary && value == null) {
            value = ConfigEntry.read(path, primaryDefaults);
        }
        if (value == null) {
            value = (Message2) entry.getDefaultValue();
        }
        LoginRegistry.store(entry, this.slotsC, value, entryStoreFlag != 0);
    }

    /**
     * Lists and single texts follow the same order: each of the constant's paths in the loaded
     * file, then each path in the given defaults, then the constant default. The first path that
     * yields a value wins, so earlier paths take priority over later ones.
     */
    private void decrypt(ConfigFileReader defaults, LoginMessages2 message) {
        if (message.isList) {
            List<String> list = null;
            String[] paths = message.keys.getPaths();
            int length = paths.length;
            // messageListStart is 0, so every path is tried in declared order.
            for (int index = messageListStart; index < length; index++) {
                String path = paths[index];
                // The search stops at the first path for which getStringList returns a non-null
                // list, even if that list is empty.
                if ((list = this.configFile.getStringList(path, null)) != null) {
                    break;
                }
            }
            if (list == null) {
                String[] fallbackPaths = message.keys.getPaths();
                int fallbackLength = fallbackPaths.length;
                // The loop body is empty; the condition does the work and stops at the first path
                // whose defaults list is non-null.
                for (int index = messageListFallbackStart; index < fallbackLength
                        && (list = defaults.getStringList(fallbackPaths[index], null)) == null; index++) {}
            }
            // An empty list counts as missing only at this last step. An empty list found earlier
            // still ended its search, so the defaults are not consulted for it.
            if (list == null || list.isEmpty()) {
                list = (List) message.defaultValue;
            }
            // messageListFlag works out to 1, so lists are stored with flag true.
            LoginRegistry.store(message, this.slotsA, list, messageListFlag != 0);
            return;
        }
        String text = null;
        String[] paths = message.keys.getPaths();
        int length = paths.length;
        for (int index = messageTextStart; index < length; index++) {
            String path = paths[index];
            // For single texts any non-null string counts as found, including an empty one.
            if ((text = this.configFile.getString(path)) != null) {
                break;
            }
        }
        // Because of the && short-circuit, resolveMessage runs only when no file path had text,
        // and its result then replaces text. For ordinary constants it returns null, so equals is
        // false and the defaults are searched next.
        if (text == null && linkString45(skipMarkerKey, skipMarkerSeedA ^ skipMarkerSeedB).equals(text = this.resolveMessage(message))) {
            // A match means resolveMessage has already stored the source and combined values
            // itself, so the normal store is skipped.
            return;
        }
        // Also reached with a non-null text from resolveMessage; in that case the defaults are not
        // searched and that text is stored.
        if (text == null) {
            String[] fallbackPaths = message.keys.getPaths();
            int fallbackLength = fallbackPaths.length;
            for (int index = messageTextFallbackStart; index < fallbackLength
                    && (text = defaults.getString(fallbackPaths[index])) == null; index++) {}
        }
        if (text == null) {
            text = (String) message.defaultValue;
        }
        // messageTextFlag is 1: an int shift by 32 acts as a shift by 0, so 1 >>> 32 | 1 << -32 is
        // 1 | 1.
        LoginRegistry.store(message, this.slotsA, text, messageTextFlag != 0);
    }

    /**
     * Searches only the given defaults, which tryMigrate passes as the secondary reader, path by
     * path, then falls back to the constant default. An empty list falls back, an empty string
     * does not. Both branches store with flag true (channelListFlag and channelTextFlag are 1).
     */
    private void decrypt(ConfigFileReader defaults, ChatChannel channel) {
        if (channel.isList) {
            List<String> list = null;
            String[] paths = channel.keys.getPaths();
            int length = paths.length;
            // Empty-bodied loop: it stops at the first path whose list is non-null, starting from
            // index 0 (channelListStart).
            for (int index = channelListStart; index < length
                    && (list = defaults.getStringList(paths[index], null)) == null; index++) {}
            if (list == null || list.isEmpty()) {
                list = (List) channel.getDefaultValue();
            }
            LoginRegistry.store(channel, this.slotsB, list, channelListFlag != 0);
        } else {
            String text = null;
            String[] paths = channel.keys.getPaths();
            int length = paths.length;
            // Same pattern for single texts, starting at channelTextStart, which is 0.
            for (int index = channelTextStart; index < length
                    && (text = defaults.getString(paths[index])) == null; index++) {}
            if (text == null) {
                text = (String) channel.getDefaultValue();
            }
            LoginRegistry.store(channel, this.slotsB, text, channelTextFlag != 0);
        }
    }

    /**
     * Returns whatever the scope overload of decrypt last stored in the ConfigScope slot, cast to
     * Title.
     */
    public Title getTitle(ConfigScope scope) {
        return (Title) scope.getValue(this.expectedIndexA);
    }

    /**
     * Accepts only list-type messages and formats through the message's getList. getMessageList,
     * by contrast, uses getLines on the same slot.
     */
    public List<String> getLoginList(LoginMessages2 message, Object ... args) {
        if (!message.isList) {
            // The exception text is the constant followed by a decoded suffix.
            throw new IllegalStateException(message + linkString0(loginListErrorKey, loginListErrorSeed));
        }
        return message.getList(this.slotsA, args);
    }

    /**
     * Accepts only single-text messages and formats them with args through getText on the message
     * slot.
     */
    public String getMessageText(LoginMessages2 message, Object ... args) {
        if (message.isList) {
            throw new IllegalStateException(message + linkString32(messageTextErrorKey, messageTextErrorSeed));
        }
        return message.getText(this.slotsA, args);
    }

    /**
     * Accepts only list-type messages and formats them through getLines on the message slot.
     */
    public List<String> getMessageList(LoginMessages2 message, Object ... args) {
        if (!message.isList) {
            throw new IllegalStateException(message + linkString31(messageListErrorKey, messageListErrorSeedA ^ messageListErrorSeedB));
        }
        return message.getLines(this.slotsA, args);
    }

    /**
     * Returns the value the entry overload of decrypt last stored in the ConfigEntry slot, cast to
     * Message2.
     */
    public Message2 getMessage(ConfigEntry entry) {
        return (Message2) entry.getValue(this.slotsC);
    }

    /**
     * Accepts only list-type channels and formats them through getLines on the channel slot.
     */
    public List<String> getChannelList(ChatChannel channel, Object ... args) {
        if (!channel.isList) {
            throw new IllegalStateException(channel + linkString33(channelListErrorKey, channelListErrorSeedA ^ channelListErrorSeedB));
        }
        return channel.getLines(this.slotsB, args);
    }

    /**
     * Accepts only single-text channels and formats them with args through getText on the channel
     * slot.
     */
    public String getChannelText(ChatChannel channel, Object ... args) {
        if (channel.isList) {
            throw new IllegalStateException(channel + linkString35(channelTextErrorKey, channelTextErrorSeed));
        }
        return channel.getText(this.slotsB, args);
    }

    /**
     * Accepts only list-type channels and formats them through getList, unlike getChannelList,
     * which uses getLines.
     */
    public List<String> getChannelRows(ChatChannel channel, Object ... args) {
        if (!channel.isList) {
            throw new IllegalStateException(channel + linkString46(channelRowsErrorKeyA & channelRowsErrorKeyB, channelRowsErrorSeed));
        }
        return channel.getList(this.slotsB, args);
    }

    // Decodes and caches one entry of the encoded string table; linked by the name "a" from bootstrap().
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is mixed with two constants to form the DES key, and the int selects
        // the table slot. Once a slot is filled, later calls skip the cipher because of the null
        // check below.
        long key = seed ^ 0x18L ^ 0xf3ed69869e606842L;
        // Two threads may both see null and decode the same slot. The input is the same, so each
        // writes an equal String, and the race only repeats work.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown unchecked, with a
                // message produced by StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 42, 69));
            }
            // Splits the key big-endian: byte 0 takes bits 63 to 56, and byte i shifts left by
            // 8*i, then keeps the top 8 bits. For i = 1 that is bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each table entry is Base64 of the ciphertext, and the decrypted bytes are read as
            // UTF-8.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * Fills encoded with one StringDecoder7 result per slot. It runs last in the static block,
     * after both arrays exist. Any throwable is rethrown unchanged through sneakyThrow, which
     * makes class initialisation fail.
     */
    private static void loadEncodedTable() {
        try {
            cipherSeed = -2361154276068480763L;
            // Derives a key from cipherSeed the same way a() does, with one constant fewer in the
            // mix.
            long key = cipherSeed ^ 0xf3ed69869e606842L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Same big-endian byte split as in a().
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot gets the string StringDecoder7 returns for its selector; a()
                        // later Base64-decodes and decrypts these values.
                        encoded[0] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[1] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[2] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[3] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[4] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[5] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[6] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[7] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[8] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[9] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[10] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[11] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[12] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[13] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[14] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[15] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[16] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[17] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[18] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[19] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[20] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[21] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[22] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[23] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[24] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[25] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[26] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[27] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[28] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[29] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[30] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[31] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[32] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[33] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[34] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[35] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[36] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[37] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[38] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[39] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[40] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[41] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[42] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[43] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[44] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[45] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[46] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[1] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[2] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[3] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[4] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[5] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[6] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[7] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[8] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[9] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[10] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[11] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[12] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[13] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[14] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[15] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[16] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[17] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[18] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[19] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[20] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[21] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[22] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[23] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[24] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[25] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[26] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[27] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[28] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[29] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[30] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[31] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[32] = StringDecoder7.D("", (byte) 62, 68);
                        encoded[33] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[34] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[35] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[36] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[37] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[38] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[39] = StringDecoder7.C("", (byte) 62, 67);
                        encoded[40] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[41] = StringDecoder7.E("", (byte) 62, 69);
                        encoded[42] = StringDecoder7.B("", (byte) 62, 66);
                        encoded[43] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[44] = StringDecoder7.A("", (byte) 62, 65);
                        encoded[45] = StringDecoder7.F("", (byte) 62, 70);
                        encoded[46] = StringDecoder7.E("", (byte) 62, 69);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E("", (byte) 62, 69);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable, checked or not, leaves the method without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Call-site bootstrap: binds the string decoder "a" to a mutable call site of the requested type.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is a static method of this class, found by a descriptor from StringDecoder7.
        // asType adapts it to the requested type, which every linkStringN passes as decoderType(),
        // so their invokeExact calls with (int, long) match it.
        try {
            return new MutableCallSite(lookup.findStatic(LoginFileMigrator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 41, 68), LoginFileMigrator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped, with the requested name and type
            // appended to its message.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 41, 70) + name + StringDecoder7.B("", (byte) 41, 66)
                    + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked Throwable escapes without
     * a throws clause. Erasure drops the cast, so the same object is thrown. The declared return
     * type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each linkStringN resolves one encoded string through its own lazily linked call site.
    private static String linkString0(int key, long seed) {
        // Cell 0 caches this method's call site, cell 1 holds the shared bootstrap handle, and
        // cells 2 to 47 belong to linkString1 to linkString46. A LinkageError raised while linking
        // is cached as well, so every later call rethrows the same error instead of retrying. This
        // one supplies the getLoginList error suffix.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The two arguments pass straight
            // through to a(index, seed), and anything thrown, including a()'s checked cipher
            // exceptions, is rethrown unchanged by Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap method handle in cell 1, so all 47 linkString methods share one lookup.
     * A reflective failure is turned into the matching LinkageError subtype by Linkage.failure and
     * cached like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginFileMigrator.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() rethrows a cached error on every call, so a failed lookup fails every string that
        // needs it.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the signature bootstrap() is declared with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, matching a(int, long); Linkage.site checks the new call site's target
     * type against it.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int key, long seed) {
        // Cell 2; supplies the start of the load line logged by tryMigrate, before the file name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString2(int key, long seed) {
        // Cell 3; supplies the text that follows the file name in the load log line.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString3(int key, long seed) {
        // Cell 4; prefix of the message failure log, before the constant's first path.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString4(int key, long seed) {
        // Cell 5; text between the message path and the file name in the failure log.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString5(int key, long seed) {
        // Cell 6; prefix of the channel failure log.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString6(int key, long seed) {
        // Cell 7; text between the channel path and the file name.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString7(int key, long seed) {
        // Cell 8; prefix of the scope failure log.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString8(int key, long seed) {
        // Cell 9; text between the scope path and the file name.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString9(int key, long seed) {
        // Cell 10; prefix of the entry failure log.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString10(int key, long seed) {
        // Cell 11; text between the entry path and the file name.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString11(int key, long seed) {
        // Cell 12; opening of the default source text that resolveMessage seeds for non-PRIMARY,
        // non-SECONDARY tasks.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString12(int key, long seed) {
        // Cell 13; middle part used for FIRST_COMBINED in the default seed.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString13(int key, long seed) {
        // Cell 14; middle part used for SECOND_COMBINED in the default seed.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString14(int key, long seed) {
        // Cell 15; closing part of the default source seed.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString15(int key, long seed) {
        // Cell 16; combined-message text stored alongside the default seed.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString16(int key, long seed) {
        // Cell 17; opening of the source text seeded for PRIMARY and SECONDARY tasks.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString17(int key, long seed) {
        // Cell 18; middle part used for FIRST_COMBINED in the alt seed.
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString18(int key, long seed) {
        // Cell 19; middle part used for SECOND_COMBINED in the alt seed.
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString19(int key, long seed) {
        // Cell 20; closing part of the alt source seed.
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString20(int key, long seed) {
        // Cell 21; combined-message text stored alongside the alt seed.
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString21(int key, long seed) {
        // Cell 22; value resolveMessage returns after seeding, which decrypt compares against the
        // skip marker.
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString22(int key, long seed) {
        // Cell 23; the single argument used to format the source text before splitting.
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString23(int key, long seed) {
        // Cell 24; first separator regex tried on the source text.
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString24(int key, long seed) {
        // Cell 25; second separator regex, tried when the first gives only one part.
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString25(int key, long seed) {
        // Cell 26; substring replaced in the stored source text after the second split succeeds.
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString26(int key, long seed) {
        // Cell 27; replacement inserted in that rewrite.
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString27(int key, long seed) {
        // Cell 28; marker whose last position in part 0 starts the head slice.
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString28(int key, long seed) {
        // Cell 29; marker whose first position in part 1 ends the tail slice.
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString29(int key, long seed) {
        // Cell 30; text placed between the head and tail slices.
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString30(int key, long seed) {
        // Cell 31; fallback result when the source text does not have the expected shape.
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString31(int key, long seed) {
        // Cell 32; suffix for the getMessageList error.
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString32(int key, long seed) {
        // Cell 33; suffix for the getMessageText error.
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString33(int key, long seed) {
        // Cell 34; suffix for the getChannelList error.
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString34(int key, long seed) {
        // Cell 35; header prefix that checkAndMigrate puts before the resource name.
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString35(int key, long seed) {
        // Cell 36; suffix for the getChannelText error.
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString36(int key, long seed) {
        // Cell 37; name of the data subfolder that holds the file.
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString37(int key, long seed) {
        // Cell 38; format for the message slot name, filled with the task code.
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString38(int key, long seed) {
        // Cell 39; format for the channel slot name.
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString39(int key, long seed) {
        // Cell 40; format for the scope slot name.
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString40(int key, long seed) {
        // Cell 41; warning logged when loading a new file reports a failure.
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString41(int key, long seed) {
        // Cell 42; suffix added to fileName for the directory passed to FileUtils.resolve when
        // backing up.
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString42(int key, long seed) {
        // Cell 43; suffix added to the base name of the backup file.
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString43(int key, long seed) {
        // Cell 44; warning logged when the second load after a backup reports a failure.
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString44(int key, long seed) {
        // Cell 45; skip marker that decrypt compares against resolveMessage's result.
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString45(int key, long seed) {
        // Cell 46; suffix for the getChannelRows error.
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString46(int key, long seed) {
        // Cell 47, the last of the 48 cells; no other linkString method uses this index.
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the linked value or linkage error for each call-site cell.
    private static final class Linkage {
        /**
         * Holds 48 cells: index 0 for linkString0, 1 for the bootstrap handle, and 2 to 47 for
         * linkString1 to linkString46. Each cell is written once and never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(48);
        final Object value;
        final LinkageError error;

        /**
         * Either value holds the linked object and error is null, or error holds the cached
         * failure and value is null.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell. When two threads link the same cell at
         * once, the first one wins and both return its entry, and a later success never replaces a
         * cached error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call; otherwise the stored value is returned.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It then checks that the result is a
         * CallSite whose target type equals arguments[2], the requested type. Errors pass through
         * as they are, and any other throwable becomes a BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters and Lookup first. It then runs the
         * bootstrap and passes the result through an identity handle of the class in arguments[2],
         * which casts the result to that class; a failed cast ends as a BootstrapMethodError.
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
         * A LinkageError cause is returned as it is. Otherwise the exception type selects
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other type, and the message is copied.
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
            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by every linkStringN, so a()'s checked
         * exceptions reach their callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Rotating -1 by any amount still gives -1, so folderKeyB has all bits set and folderKeyA
        // & folderKeyB equals folderKeyA.
        folderKeyB = (-1 >>> 102 | -1 << -102) & ~0;
        folderSeed = Long.reverse(-5146258932645307141L);
        messageFileKey = 32768 >>> 239 | 32768 << ~239 + 1;
        messageFileSeedA = Long.reverse(-6875641189555577605L);
        messageFileSeedB = Long.reverse(1729382256910270464L);
        // Integer.reverse moves bit 31 to bit 0, so this is 1: a one-element argument array for
        // the message slot name.
        messageFileArgCount = Integer.reverse(Integer.MIN_VALUE);
        messageFileArgIndex = Integer.reverse(0);
        channelFileKeyA = 4 >>> 1 | 4 << ~1 + 1;
        channelFileKeyB = (-1 >>> 24 | -1 << ~24 + 1) & ~0;
        channelFileSeed = Long.reverse(-5146258932645307141L);
        channelFileArgCount = Integer.reverse(Integer.MIN_VALUE);
        // Zero shifted either way is 0, so the code goes at index 0.
        channelFileArgIndex = 0 >>> 45 | 0 << ~45 + 1;
        scopeFileKey = Integer.reverse(-1073741824);
        scopeFileSeedA = Long.reverse(-6875641189555577605L);
        scopeFileSeedB = Long.reverse(1729382256910270464L);
        // Shift counts are taken mod 32: 32768 >>> 15 is 1, and 32768 << 17 overflows to 0, so the
        // scope format also gets one argument.
        scopeFileArgCount = 32768 >>> 207 | 32768 << ~207 + 1;
        scopeFileArgIndex = (0 >>> 154 | 0 << -154) & ~0;
        entryFileKey = Integer.reverse(536870912);
        entryFileSeedA = Long.reverse(-6875641189555577605L);
        entryFileSeedB = Long.reverse(1729382256910270464L);
        // 2048 >>> 11 is 1, and 2048 << 21 overflows to 0, so the entry format gets one argument.
        entryFileArgCount = 2048 >>> 235 | 2048 << -235;
        entryFileArgIndex = 0 >>> 86 | 0 << -86;
        firstFallbackFlag = Integer.reverse(0);
        // 2^28 >>> 28 is 1, and 2^28 << 4 overflows to 0, so the secondary defaults reader is
        // loaded with true.
        secondFallbackFlag = 268435456 >>> 92 | 268435456 << ~92 + 1;
        createFailedKey = Integer.reverse(-1610612736);
        createFailedSeed = Long.reverse(-5146258932645307141L);
        // Reversing bit 30 gives bit 1, so the creation warning gets 2 arguments.
        createFailedArgCount = Integer.reverse(1073741824);
        createFailedNameIndex = Integer.reverse(0);
        // 8192 >>> 13 is 1, and 8192 << 19 overflows to 0, so the task goes at index 1.
        createFailedTaskIndex = 8192 >>> 109 | 8192 << ~109 + 1;
        backupKeyA = 12 >>> 161 | 12 << -161;
        backupKeyB = Integer.reverse(-1);
        backupSeed = Long.reverse(-5146258932645307141L);
        backupSuffixKey = Integer.reverse(-536870912);
        backupSuffixSeedA = Long.reverse(-6875641189555577605L);
        backupSuffixSeedB = Long.reverse(1729382256910270464L);
        recreateFailedKey = (4 >>> 31 | 4 << -31) & ~0;
        recreateFailedSeed = Long.reverse(-5146258932645307141L);
        // Also 2: the recreate warning has the same two-argument layout.
        recreateFailedArgCount = Integer.reverse(1073741824);
        recreateFailedNameIndex = Integer.reverse(0);
        // 16384 >>> 14 is 1, and 16384 << 18 overflows to 0: task index 1.
        recreateFailedTaskIndex = 16384 >>> 78 | 16384 << ~78 + 1;
        messageTextErrorKey = Integer.reverse(-1879048192);
        messageTextErrorSeed = Long.reverse(-5146258932645307141L);
        loginListErrorKey = Integer.reverse(1342177280);
        loginListErrorSeed = Long.reverse(-5146258932645307141L);
        messageListErrorKey = Integer.reverse(-805306368);
        messageListErrorSeedA = Long.reverse(-6875641189555577605L);
        messageListErrorSeedB = Long.reverse(1729382256910270464L);
        channelTextErrorKey = Integer.reverse(805306368);
        channelTextErrorSeed = Long.reverse(-5146258932645307141L);
        channelRowsErrorKeyA = Integer.reverse(-1342177280);
        channelRowsErrorKeyB = -1 >>> 125 | -1 << ~125 + 1;
        channelRowsErrorSeed = Long.reverse(-5146258932645307141L);
        channelListErrorKey = (224 >>> 164 | 224 << ~164 + 1) & ~0;
        channelListErrorSeedA = Long.reverse(-6875641189555577605L);
        channelListErrorSeedB = Long.reverse(1729382256910270464L);
        messageListStart = (0 >>> 100 | 0 << ~100 + 1) & ~0;
        messageListFallbackStart = 0 >>> 192 | 0 << ~192 + 1;
        // 2^26 >>> 26 is 1, and 2^26 << 6 overflows to 0, so message lists are stored with flag
        // true.
        messageListFlag = 67108864 >>> 218 | 67108864 << -218;
        messageTextStart = (0 >>> 186 | 0 << ~186 + 1) & ~0;
        skipMarkerKey = 3840 >>> 168 | 3840 << ~168 + 1;
        skipMarkerSeedA = Long.reverse(-6875641189555577605L);
        skipMarkerSeedB = Long.reverse(1729382256910270464L);
        messageTextFallbackStart = Integer.reverse(0);
        messageTextFlag = 1 >>> 32 | 1 << -32;
        channelListStart = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so channel lists are stored with flag true.
        channelListFlag = Integer.reverse(Integer.MIN_VALUE);
        channelTextStart = 0 >>> 252 | 0 << -252;
        // 65536 >>> 16 is 1, and 65536 << 16 overflows to 0: channel texts are also stored with
        // flag true.
        channelTextFlag = (65536 >>> 144 | 65536 << -144) & ~0;
        sourcePathIndex = (0 >>> 8 | 0 << -8) & ~0;
        altPrefixKey = Integer.reverse(134217728);
        altPrefixSeedA = Long.reverse(-6875641189555577605L);
        altPrefixSeedB = Long.reverse(1729382256910270464L);
        altFirstKey = Integer.reverse(-2013265920);
        altFirstSeedA = Long.reverse(-6875641189555577605L);
        altFirstSeedB = Long.reverse(1729382256910270464L);
        altSecondKey = Integer.reverse(1207959552);
        altSecondSeed = Long.reverse(-5146258932645307141L);
        altSuffixKeyA = (318767104 >>> 216 | 318767104 << ~216 + 1) & ~0;
        altSuffixKeyB = Integer.reverse(-1);
        altSuffixSeed = Long.reverse(-5146258932645307141L);
        // Zero, so resolveMessage's seeded values are stored with flag false; the other seed flags
        // below also reverse 0 to 0.
        altSourceFlag = (0 >>> 0 | 0 << -0) & ~0;
        altTargetKeyA = Integer.reverse(671088640);
        altTargetKeyB = Integer.reverse(-1);
        altTargetSeed = Long.reverse(-5146258932645307141L);
        altTargetFlag = Integer.reverse(0);
        defaultPrefixKey = (344064 >>> 46 | 344064 << ~46 + 1) & ~0;
        defaultPrefixSeedA = Long.reverse(-6875641189555577605L);
        defaultPrefixSeedB = Long.reverse(1729382256910270464L);
        defaultFirstKey = Integer.reverse(1744830464);
        defaultFirstSeed = Long.reverse(-5146258932645307141L);
        defaultSecondKey = Integer.reverse(-402653184);
        defaultSecondSeed = Long.reverse(-5146258932645307141L);
        defaultSuffixKeyA = (50331648 >>> 245 | 50331648 << -245) & ~0;
        defaultSuffixKeyB = Integer.reverse(-1);
        defaultSuffixSeed = Long.reverse(-5146258932645307141L);
        defaultSourceFlag = Integer.reverse(0);
        defaultTargetKeyA = Integer.reverse(-1744830464);
        defaultTargetKeyB = (-1 >>> 87 | -1 << ~87 + 1) & ~0;
        defaultTargetSeed = Long.reverse(-5146258932645307141L);
        defaultTargetFlag = Integer.reverse(0);
        resetResultKey = Integer.reverse(1476395008);
        resetResultSeed = Long.reverse(-5146258932645307141L);
        // 128 >>> 7 is 1, and 128 << 25 overflows to 0: one format argument for the source text.
        formatArgCount = (128 >>> 231 | 128 << -231) & ~0;
        formatArgIndex = 0 >>> 245 | 0 << ~245 + 1;
        placeholderKey = (1769472 >>> 16 | 1769472 << -16) & ~0;
        placeholderSeed = Long.reverse(-5146258932645307141L);
        splitKey = Integer.reverse(939524096);
        splitSeedA = Long.reverse(-6875641189555577605L);
        splitSeedB = Long.reverse(1729382256910270464L);
        // 32 >>> 5 is 1, and 32 << 27 overflows to 0, so a split into a single part triggers the
        // second separator.
        singlePartCount = (32 >>> 197 | 32 << -197) & ~0;
        altSplitKey = 3801088 >>> 209 | 3801088 << ~209 + 1;
        altSplitSeed = Long.reverse(-5146258932645307141L);
        // Bit 30 reversed to bit 1 gives 2 parts for the second split; expectedPartCount below is
        // also 2.
        altPartCount = Integer.reverse(1073741824);
        rawArgCount = (0 >>> 95 | 0 << ~95 + 1) & ~0;
        replaceTargetKey = Integer.reverse(2013265920);
        replaceTargetSeedA = Long.reverse(-6875641189555577605L);
        replaceTargetSeedB = Long.reverse(1729382256910270464L);
        replacementKey = Integer.reverse(-134217728);
        replacementSeedA = Long.reverse(-6875641189555577605L);
        replacementSeedB = Long.reverse(1729382256910270464L);
        replaceFlag = (0 >>> 12 | 0 << -12) & ~0;
        expectedPartCount = Integer.reverse(1073741824);
        headIndex = 0 >>> 88 | 0 << -88;
        // 8192 >>> 13 is 1, so the head part must be longer than 1 character.
        headMinLength = (8192 >>> 237 | 8192 << ~237 + 1) & ~0;
        // 2^17 >>> 17 is 1, and 2^17 << 15 overflows to 0, so the tail is part 1.
        tailIndex = 131072 >>> 113 | 131072 << ~113 + 1;
        tailMinLength = Integer.reverse(Integer.MIN_VALUE);
        headLookupIndex = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        headMarkerKey = (262144 >>> 13 | 262144 << -13) & ~0;
        headMarkerSeed = Long.reverse(-5146258932645307141L);
        tailLookupIndex = Integer.reverse(Integer.MIN_VALUE);
        tailMarkerKeyA = Integer.reverse(-2080374784);
        tailMarkerKeyB = Integer.reverse(-1);
        tailMarkerSeed = Long.reverse(-5146258932645307141L);
        headPartIndex = Integer.reverse(0);
        // 1, so the head slice starts one character after the head marker.
        headMarkerOffset = Integer.reverse(Integer.MIN_VALUE);
        joinKey = (8704 >>> 136 | 8704 << ~136 + 1) & ~0;
        joinSeedA = Long.reverse(-6875641189555577605L);
        joinSeedB = Long.reverse(1729382256910270464L);
        tailPartIndex = Integer.reverse(Integer.MIN_VALUE);
        tailStart = Integer.reverse(0);
        fallbackKeyA = Integer.reverse(-1006632960);
        fallbackKeyB = (-1 >>> 217 | -1 << ~217 + 1) & ~0;
        fallbackSeed = Long.reverse(-5146258932645307141L);
        scopeKeyIndex = Integer.reverse(0);
        // Zero: scope values are stored with flag false, and entryStoreFlag below is also 0.
        scopeStoreFlag = Integer.reverse(0);
        entryKeyIndex = Integer.reverse(0);
        entryStoreFlag = 0 >>> 254 | 0 << -254;
        headerKeyA = Integer.reverse(603979776);
        headerKeyB = -1 >>> 86 | -1 << ~86 + 1;
        headerSeed = Long.reverse(-5146258932645307141L);
        loadLogKey = Integer.reverse(-1543503872);
        loadLogSeedA = Long.reverse(-6875641189555577605L);
        loadLogSeedB = Long.reverse(1729382256910270464L);
        loadLogSuffixKey = 311296 >>> 205 | 311296 << -205;
        loadLogSuffixSeed = Long.reverse(-5146258932645307141L);
        loadLogArgCount = (0 >>> 178 | 0 << ~178 + 1) & ~0;
        // 256 >>> 8 is 1, and 256 << 24 overflows to 0, so tryMigrate starts from a passing result
        // of 1.
        initialResult = (256 >>> 136 | 256 << -136) & ~0;
        messageLoopStart = 0 >>> 198 | 0 << ~198 + 1;
        // Zero, which clears the low bit that tryMigrate returns.
        messageFailureResult = 0 >>> 56 | 0 << ~56 + 1;
        // 1, so a failed message is reset to its default with flag true.
        messageResetFlag = Integer.reverse(Integer.MIN_VALUE);
        messageErrorKey = Integer.reverse(-469762048);
        messageErrorSeedA = Long.reverse(-6875641189555577605L);
        messageErrorSeedB = Long.reverse(1729382256910270464L);
        messageLogPathIndex = 0 >>> 157 | 0 << ~157 + 1;
        messageErrorSuffixKeyA = (5 >>> 221 | 5 << ~221 + 1) & ~0;
        messageErrorSuffixKeyB = Integer.reverse(-1);
        messageErrorSuffixSeed = Long.reverse(-5146258932645307141L);
        messageErrorArgCount = 0 >>> 61 | 0 << -61;
        channelLoopStart = Integer.reverse(0);
        channelFailureResult = Integer.reverse(0);
        channelResetFlag = Integer.reverse(Integer.MIN_VALUE);
        channelErrorKey = Integer.reverse(-1811939328);
        channelErrorSeedA = Long.reverse(-6875641189555577605L);
        channelErrorSeedB = Long.reverse(1729382256910270464L);
        channelLogPathIndex = (0 >>> 185 | 0 << ~185 + 1) & ~0;
        channelErrorSuffixKeyA = Integer.reverse(1409286144);
        channelErrorSuffixKeyB = Integer.reverse(-1);
        channelErrorSuffixSeed = Long.reverse(-5146258932645307141L);
        channelErrorArgCount = (0 >>> 209 | 0 << ~209 + 1) & ~0;
        scopeLoopStart = Integer.reverse(0);
        scopeFailureResult = Integer.reverse(0);
        scopeErrorKeyA = (44032 >>> 202 | 44032 << ~202 + 1) & ~0;
        scopeErrorKeyB = (-1 >>> 123 | -1 << ~123 + 1) & ~0;
        scopeErrorSeed = Long.reverse(-5146258932645307141L);
        scopeLogPathIndex = 0 >>> 168 | 0 << ~168 + 1;
        scopeErrorSuffixKeyA = (-2147483643 >>> 93 | -2147483643 << -93) & ~0;
        scopeErrorSuffixKeyB = (-1 >>> 186 | -1 << ~186 + 1) & ~0;
        scopeErrorSuffixSeed = Long.reverse(-5146258932645307141L);
        scopeErrorArgCount = Integer.reverse(0);
        entryLoopStart = Integer.reverse(0);
        entryFailureResult = (0 >>> 10 | 0 << -10) & ~0;
        entryErrorKeyA = (1474560 >>> 175 | 1474560 << -175) & ~0;
        entryErrorKeyB = (-1 >>> 140 | -1 << -140) & ~0;
        entryErrorSeed = Long.reverse(-5146258932645307141L);
        entryLogPathIndex = (0 >>> 92 | 0 << ~92 + 1) & ~0;
        entryErrorSuffixKey = Integer.reverse(1946157056);
        entryErrorSuffixSeed = Long.reverse(-5146258932645307141L);
        entryErrorArgCount = (0 >>> 197 | 0 << ~197 + 1) & ~0;
        // 0xF4000000 has bits 31, 30, 29, 28 and 26 set; reversed they become bits 0, 1, 2, 3 and
        // 5, so the size is 47.
        decodedSize = Integer.reverse(-201326592);
        encodedSize = Integer.reverse(-201326592);
        decoded = new String[decodedSize];
        encoded = new String[encodedSize];
        // Runs after both arrays exist and after every key and seed field has been set, so no
        // linkStringN call can see an unfilled table.
        loadEncodedTable();
    }
}
