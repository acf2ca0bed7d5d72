/*
 * Wraps packet-library access for players (sending plugin messages, looking up users, checking
 * fake channels, exposing the packet bridge) and runs a startup check on two installed plugins'
 * versions. Message text comes from private helpers that take an index and a key, often the key
 * XORed with a mask, rather than from string literals. verifyEnvironment records failed downloads
 * in a status array and compares it with an expected array. On a mismatch it logs a warning block
 * in one of two language variants and sleeps, then it may disable the plugin manager and throw.
 * linkedString and bootstrap resolve a MutableCallSite once and cache it in cell 0 of Linkage.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.FakeChannelUtil;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerPluginMessage;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Instances hold the plugin, login handler and packet bridge, while every check parameter lives in
 * static fields that all instances share.
 */
public class CallSiteStrings {
    /**
     * The static int and long fields are indices, keys and masks passed to the text helpers, along
     * with array sizes, slot positions, flag values and version thresholds read by
     * verifyEnvironment; changing any one of them changes the text it selects or the branch taken.
     */
    private static int fallbackOpeningIndexMask;
    private static int bridgeMissingIndex;
    private static long bypassValueKey;
    private static long fallbackThirdKey;
    private static int fallbackOpeningIndex;
    private static int spareCount;
    private static int localizedClosingIndex;
    private static int firstSuffixIndex;
    private static int statusSecondValue;
    private static int firstRequiredMajor;
    private static long localizedThirdKey;
    private static long localizedSeventhKey;
    private static int fallbackFirstCheckSlot;
    private static int statusSecondSlot;
    private static long secondFileKey;
    private static int secondNameIndex;
    private static int failByDefault;
    private static int fallbackSuffixIndex;
    private static int localizedSecondCheckIndex;
    private final LoginDialogHandler loginHandler;
    private static int localizedOpeningIndex;
    private static int statusFirstSlot;
    private static int shutdownMessageIndex;
    private static long fallbackSuffixMask;
    private static long bypassNameMask;
    private static int expectedFirstValue;
    private static long localizedSuffixKey;
    private static long secondSeparatorKey;
    private static int firstMajorPart;
    private static int fallbackThirdIndex;
    private static int localizedFirstCheckSlot;
    private static int bothTextIndexMask;
    private static int otherTextIndex;
    private static long discardedMask;
    private static long fallbackOpeningKey;
    private static long localizedThirdMask;
    private static int fallbackThirdArgs;
    private static int localizedFirstCheckIndex;
    private static int missingUserIndex;
    private static long firstNameKey;
    private static int missingUserSuffixIndex;
    private static int fallbackClosingIndex;
    private static long fallbackClosingMask;
    private static long spareLong;
    private static int statusFirstValue;
    private static int secondOutdatedFail;
    private static int secondMajorPart;
    private static long fallbackEighthKey;
    private static int fallbackOpeningArgs;
    private static int fallbackFourthArgs;
    private static int localizedSuffixIndex;
    private static long discardedKey;
    private static long firstSeparatorKey;
    private static int pluginMessageResult;
    private static long secondUrlKey;
    private static long missingUserSuffixKey;
    private static long fallbackFirstCheckKey;
    private static int localizedSecondCheckSlot;
    private static long fallbackSecondCheckMask;
    private static int fallbackFourthIndexMask;
    private static int localizedEighthIndex;
    private static int firstUrlIndex;
    private static long bothTextKey;
    private static long fallbackFourthKey;
    private static long fallbackSuffixKey;
    private static int localizedPrefixIndex;
    private static long localizedFourthKey;
    private static int firstFailedValue;
    private static int fallbackEighthArgs;
    private static int fallbackFailureArgs;
    private static int localizedThirdIndex;
    private static int secondRequiredMajor;
    private static long otherTextKey;
    private static long secondSuffixMask;
    private static int firstMinorPart;
    private static long onlyFirstTextMask;
    private static int firstNameIndex;
    private static long firstSuffixMask;
    private static long discardedAltKey;
    private static long fallbackEighthMask;
    private static long firstUrlKey;
    private static long bypassValueMask;
    private static int fallbackClosingArgs;
    private static long localizedSuffixMask;
    private static long shutdownMessageKey;
    private static int expectedSecondValue;
    private static int localizedFirstCheckArgs;
    private static long missingUserSuffixMask;
    private static int missingUserIndexMask;
    private static int bypassNameIndex;
    private static int fallbackFourthIndex;
    private static int spareIndex;
    private static int localizedFailureArgs;
    private static long localizedPrefixKey;
    private static int fallbackEighthIndex;
    private static long localizedClosingKey;
    private static int bothSecondSlot;
    private static int secondUrlIndex;
    private static long discardedAltMask;
    private static int failureMessageIndex;
    private static int expectedSecondSlot;
    private static int localizedEighthArgs;
    private static int onlyFirstTextIndex;
    private static long onlyFirstTextKey;
    private static long fallbackSecondCheckKey;
    private static long firstSuffixKey;
    private static int fallbackFirstCheckArgs;
    private static long warningDelayMillis;
    private static int localizedThirdArgs;
    private static int localizedSecondCheckIndexMask;
    private static int firstRequiredMinor;
    private static int fallbackSecondCheckIndex;
    /**
     * Source of the disabled state, the plugin manager and the data folder whose parent directory
     * receives downloaded jars.
     */
    private final LoginPlugin platform;
    private static long spareKey;
    private static int localizedFourthArgs;
    private static int localizedClosingIndexMask;
    private static int secondSplitLimit;
    private static int firstOutdatedFail;
    private static int expectedFirstSlot;
    /**
     * Integer.MIN_VALUE has only bit 31 set, so reversing its bits leaves only bit 0 set, and the
     * value is 1.
     */
    private static int unitConstant = Integer.reverse(Integer.MIN_VALUE);
    private static int localizedOpeningArgs;
    private static long fallbackThirdMask;
    private static int localizedClosingArgs;
    private static long fallbackClosingKey;
    private static int fallbackSeventhArgs;
    private static int secondSeparatorIndex;
    private static long failureMessageKey;
    private static int localizedFourthIndex;
    private static int firstSplitLimit;
    /**
     * May be null, so callers must go through getPacketBridge, which throws in that case instead
     * of returning null.
     */
    private final PacketBridge packetBridge;
    private static int fallbackFirstCheckIndex;
    private static int secondNameIndexMask;
    private static long localizedFirstCheckKey;
    private static int expectedSize;
    private static int fallbackSecondCheckArgs;
    private static int fallbackSeventhIndex;
    private static long spareMask;
    private static long bridgeMissingKey;
    private static int firstFileIndex;
    private static long secondSuffixKey;
    private static long localizedSeventhMask;
    private static int localizedSeventhArgs;
    private static long localizedSecondCheckKey;
    private static int firstExactMajor;
    private static int bypassValueIndex;
    private static long localizedOpeningKey;
    private static long firstSeparatorMask;
    private static int secondFailedSlot;
    private static long missingUserKey;
    private static long fallbackSeventhKey;
    private static int secondFileIndex;
    private static int bothFirstSlot;
    private static long firstUrlMask;
    private static long firstFileMask;
    private static int discardedAltIndex;
    private static int onlyFirstSlot;
    private static int localizedEighthIndexMask;
    private static int secondSuffixIndex;
    private static int secondFailedValue;
    private static long localizedEighthKey;
    private static int localizedSecondCheckArgs;
    private static int localizedSeventhIndex;
    private static int secondFileIndexMask;
    private static int statusSize;
    private static long secondNameKey;
    private static long localizedOpeningMask;
    private static int firstFailedSlot;
    private static int bothTextIndex;
    private static long bypassNameKey;
    private static int firstSeparatorIndex;
    private static int fallbackSecondCheckSlot;
    private static int discardedIndex;
    private static long firstFileKey;
    private static long secondUrlMask;

    // Bootstrap for the encrypted string call sites: links them to the static "a" decoder
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        // The target is a static method on this class found by name and descriptor, then adapted
        // with asType to the type the call site asks for, so invokeExact at the call site matches.
        try {
            return new MutableCallSite(lookup.findStatic(CallSiteStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f1\u0513\u0515\u04f5\u0519\u0538\u0530\u0546\u0532\u0501\u053f\u0535\u0543\u053d\u0506\u052b\u054d\u054c\u0544\u054a\u0544\u0519",
                    (byte) 13, 70), CallSiteStrings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any reflective failure, such as a missing method or a bad descriptor, becomes an
            // unchecked exception whose message includes the requested name s and the call-site
            // type.
            throw new RuntimeException(StringDecoder7.D("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u07a7\u07a1\u07b8\u0799\u07a7\u07b0\u0787\u07b0\u07a7\u07b3\u07b9\u07b8\u078c\u07bd\u0435",
                    (byte) 13, 68) + s + StringDecoder7.C("\u0416", (byte) 13, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Delegates straight to the packet library's fake-channel test.
     */
    public boolean isFakeChannel(Object o) {
        return FakeChannelUtil.isFakeChannel(o);
    }

    public boolean sendPluginMessage(PlatformPlayer player, String channel, byte[] data) {
        // Refuses to send once the plugin is disabled, so no packet is queued during or after
        // shutdown.
        if (platform.isDisabled()) {
            throw new IllegalStateException(shutdownMessage(shutdownMessageIndex, shutdownMessageKey));
        }
        WrapperPlayServerPluginMessage message = new WrapperPlayServerPluginMessage(channel, data);
        // The packet goes to the player's network channel resolved by getChannel, not through the
        // platform's own messaging API.
        PacketEvents.getAPI().getProtocolManager()
                .sendPacket(getChannel(player), (PacketWrapper) message);
        // The return value comes from the static pluginMessageResult flag (nonzero means true),
        // not from the outcome of sendPacket.
        return pluginMessageResult != 0;
    }

    /**
     * Runs both dependency checks in a fixed order. The first check may set failAfterCheck and the
     * second may overwrite it, so only the last outdated dependency's flag decides whether the
     * method throws at the end.
     */
    private void verifyEnvironment() {
        // the check is skipped when the environment variable holds the expected value
        if (bypassValue(bypassValueIndex, bypassValueKey ^ bypassValueMask).equalsIgnoreCase(System.getenv(bypassName(bypassNameIndex, bypassNameKey ^ bypassNameMask)))) {
            return;
        }
        // The results of these two calls are discarded, and only their side effects, if any,
        // remain.
        discardedText(discardedIndex, discardedKey ^ discardedMask);
        discardedAltText(discardedAltIndex, discardedAltKey ^ discardedAltMask);
        // The status array starts from statusFirstValue and statusSecondValue at their slots, and
        // failed downloads later overwrite slots in it.
        boolean[] initialStatus = new boolean[statusSize];
        initialStatus[statusFirstSlot] = statusFirstValue != 0;
        initialStatus[statusSecondSlot] = statusSecondValue != 0;
        boolean[] status = initialStatus;
        int failAfterCheck = CallSiteStrings.failByDefault;
        Node firstDependency = platform.getPluginManager()
                .getPlugin(firstDependencyName(firstNameIndex, firstNameKey));
        // A plugin that is absent, or that reports no version, skips this check entirely and
        // leaves its status slots untouched.
        if (firstDependency != null && firstDependency.getVersion() != null) {
            // The version is split at most firstSplitLimit ways. A non-numeric part makes parseInt
            // throw NumberFormatException out of this method, and too few parts throws
            // ArrayIndexOutOfBoundsException.
            String[] version = firstDependency.getVersion().split(firstVersionSeparator(firstSeparatorIndex, firstSeparatorKey ^ firstSeparatorMask), firstSplitLimit);
            int major = Integer.parseInt(version[firstMajorPart]);
            int minor = Integer.parseInt(version[firstMinorPart]);
            // Outdated means major below firstRequiredMajor, or major equal to firstExactMajor
            // with minor below firstRequiredMinor. For example, with thresholds 2, 2 and 5,
            // version 2.3 is outdated while 3.0 and 2.5 are not.
            if (major < firstRequiredMajor || major == firstExactMajor && minor < firstRequiredMinor) {
                // outdated: download a replacement and move the old jar aside
                File file = FileHelper.getJarFile(firstDependency.getPlugin()
                        .getClass());
                // The replacement is written beside the plugin's data folder, into its parent
                // directory, under a name from firstDependencyFile.
                File target = new File(platform.getDataFolder().getParentFile(), firstDependencyFile(firstFileIndex, firstFileKey ^ firstFileMask));
                if (Downloader.getInstance().download(firstDependencyUrl(firstUrlIndex, firstUrlKey ^ firstUrlMask), target).isSuccessful()) {
                    File backup = FileHelper.sibling(file,
                            FileHelper.getBaseName(file) + firstBackupSuffix(firstSuffixIndex, firstSuffixKey ^ firstSuffixMask));
                    // The old jar is kept as a backup where possible: rename first, delete if the
                    // rename fails, and schedule deletion at JVM exit only if both fail. A file
                    // that is already gone is left alone.
                    if (file.exists() && !file.renameTo(backup) && !file.delete()) {
                        file.deleteOnExit();
                    }
                } else {
                    // Only a failed download marks status, so a successful replacement leaves the
                    // slot at its initial value.
                    status[firstFailedSlot] = firstFailedValue != 0;
                }
                // The fail flag is set whenever the dependency was outdated, whether or not the
                // download succeeded.
                failAfterCheck = firstOutdatedFail;
            }
        }
        Node secondDependency = platform.getPluginManager()
                .getPlugin(secondDependencyName(secondNameIndex & secondNameIndexMask, secondNameKey));
        // The second check compares only the major part against secondRequiredMajor, with the same
        // parse and index exceptions as the first.
        if (secondDependency != null && secondDependency.getVersion() != null
                && Integer.parseInt(secondDependency.getVersion().split(secondVersionSeparator(secondSeparatorIndex, secondSeparatorKey), secondSplitLimit)[secondMajorPart]) < secondRequiredMajor) {
            File file = FileHelper.getJarFile(secondDependency.getPlugin()
                    .getClass());
            File target = new File(platform.getDataFolder().getParentFile(), secondDependencyFile(secondFileIndex & secondFileIndexMask, secondFileKey));
            if (Downloader.getInstance().download(secondDependencyUrl(secondUrlIndex, secondUrlKey ^ secondUrlMask), target).isSuccessful()) {
                File backup = FileHelper.sibling(file,
                        FileHelper.getBaseName(file) + secondBackupSuffix(secondSuffixIndex, secondSuffixKey ^ secondSuffixMask));
                // Same backup order as for the first dependency: rename, then delete, then delete
                // at exit.
                if (file.exists() && !file.renameTo(backup) && !file.delete()) {
                    file.deleteOnExit();
                }
            } else {
                status[secondFailedSlot] = secondFailedValue != 0;
            }
            failAfterCheck = secondOutdatedFail;
        }
        // The shared failure text depends on which status slots are set: both slots true give one
        // text, only onlyFirstSlot true gives another, and otherwise a third is used.
        String failureText = status[bothFirstSlot] && status[bothSecondSlot] ? bothDependenciesText(bothTextIndex & bothTextIndexMask, bothTextKey) : status[onlyFirstSlot] ? onlyFirstDependencyText(onlyFirstTextIndex, onlyFirstTextKey ^ onlyFirstTextMask) : otherDependencyText(otherTextIndex, otherTextKey);
        boolean[] expectedStatus = new boolean[expectedSize];
        expectedStatus[expectedFirstSlot] = expectedFirstValue != 0;
        expectedStatus[expectedSecondSlot] = expectedSecondValue != 0;
        // The warning block is logged only when the status differs from the expected pattern
        // element by element. Arrays.equals also returns false when the lengths differ, so
        // statusSize and expectedSize must match for the block ever to be skipped.
        if (!Arrays.equals(status, expectedStatus)) {
            // The native-language and fallback branches log the same sequence: an opening line,
            // the failure text with its affixes, two fixed lines, up to two lines chosen by
            // status, two more fixed lines and a closing line.
            if (LocaleSettings.isNativeLanguage()) {
                // Each call passes an empty Object array whose length comes from the matching Args
                // field, so every element is null.
                Logger2.d(localizedOpening(localizedOpeningIndex, localizedOpeningKey ^ localizedOpeningMask), new Object[localizedOpeningArgs]);
                Logger2.d(localizedPrefix(localizedPrefixIndex, localizedPrefixKey) + failureText + localizedSuffix(localizedSuffixIndex, localizedSuffixKey ^ localizedSuffixMask),
                        new Object[localizedFailureArgs]);
                Logger2.d(localizedThirdLine(localizedThirdIndex, localizedThirdKey ^ localizedThirdMask), new Object[localizedThirdArgs]);
                Logger2.d(localizedFourthLine(localizedFourthIndex, localizedFourthKey), new Object[localizedFourthArgs]);
                // The optional lines read slots that downloads may have set, so they appear only
                // for the dependencies that failed.
                if (status[localizedFirstCheckSlot]) {
                    Logger2.d(localizedFirstCheckLine(localizedFirstCheckIndex, localizedFirstCheckKey), new Object[localizedFirstCheckArgs]);
                }
                if (status[localizedSecondCheckSlot]) {
                    Logger2.d(localizedSecondCheckLine(localizedSecondCheckIndex & localizedSecondCheckIndexMask, localizedSecondCheckKey), new Object[localizedSecondCheckArgs]);
                }
                Logger2.d(localizedSeventhLine(localizedSeventhIndex, localizedSeventhKey ^ localizedSeventhMask), new Object[localizedSeventhArgs]);
                Logger2.d(localizedEighthLine(localizedEighthIndex & localizedEighthIndexMask, localizedEighthKey), new Object[localizedEighthArgs]);
                Logger2.d(localizedClosing(localizedClosingIndex & localizedClosingIndexMask, localizedClosingKey), new Object[localizedClosingArgs]);
            } else {
                // The fallback opening index is masked with fallbackOpeningIndexMask before use,
                // the same pattern used for several other indices.
                Logger2.d(fallbackOpening(fallbackOpeningIndex & fallbackOpeningIndexMask, fallbackOpeningKey), new Object[fallbackOpeningArgs]);
                // Unlike the native branch, the failure text here has a suffix but no prefix.
                Logger2.d(failureText + fallbackSuffix(fallbackSuffixIndex, fallbackSuffixKey ^ fallbackSuffixMask), new Object[fallbackFailureArgs]);
                Logger2.d(fallbackThirdLine(fallbackThirdIndex, fallbackThirdKey ^ fallbackThirdMask), new Object[fallbackThirdArgs]);
                Logger2.d(fallbackFourthLine(fallbackFourthIndex & fallbackFourthIndexMask, fallbackFourthKey), new Object[fallbackFourthArgs]);
                if (status[fallbackFirstCheckSlot]) {
                    Logger2.d(fallbackFirstCheckLine(fallbackFirstCheckIndex, fallbackFirstCheckKey), new Object[fallbackFirstCheckArgs]);
                }
                if (status[fallbackSecondCheckSlot]) {
                    Logger2.d(fallbackSecondCheckLine(fallbackSecondCheckIndex, fallbackSecondCheckKey ^ fallbackSecondCheckMask), new Object[fallbackSecondCheckArgs]);
                }
                Logger2.d(fallbackSeventhLine(fallbackSeventhIndex, fallbackSeventhKey), new Object[fallbackSeventhArgs]);
                Logger2.d(fallbackEighthLine(fallbackEighthIndex, fallbackEighthKey ^ fallbackEighthMask), new Object[fallbackEighthArgs]);
                Logger2.d(fallbackClosing(fallbackClosingIndex, fallbackClosingKey ^ fallbackClosingMask), new Object[fallbackClosingArgs]);
            }
            try {
                // The thread blocks for warningDelayMillis after the warning. An interrupt ends
                // the wait early and only prints the stack trace, and the interrupt flag is not
                // restored.
                Thread.sleep(warningDelayMillis);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
        // Disabling happens before the exception, so the plugin manager is already disabled when
        // the caller sees the failure message followed by the failure text.
        if (failAfterCheck != 0) {
            platform.getPluginManager().disable();
            throw new IllegalStateException(failureMessage(failureMessageIndex, failureMessageKey) + failureText);
        }
    }

    public User getUser(PlatformPlayer player) {
        // Looks the user up by the player's platform handle, and a player the packet library does
        // not track gives null.
        User user = PacketEvents.getAPI().getPlayerManager().getUser(player.getHandle());
        if (user == null) {
            // The message names the player and their unique id, to tell apart players who share a
            // name.
            throw new IllegalArgumentException(missingUserPrefix(missingUserIndex & missingUserIndexMask, missingUserKey) + player.getName()
                    + missingUserSuffix(missingUserSuffixIndex, missingUserSuffixKey ^ missingUserSuffixMask) + player.getUniqueId());
        }
        return user;
    }

    public PacketBridge getPacketBridge() {
        // Fails fast with a state error when no bridge was set, so callers never receive null.
        if (packetBridge == null) {
            throw new IllegalStateException(bridgeMissingMessage(bridgeMissingIndex, bridgeMissingKey));
        }
        return packetBridge;
    }

    /**
     * Unchecked cast to an erased type parameter: the throwable, checked or not, propagates
     * without being declared. The method never returns normally, and its RuntimeException return
     * type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site lazily on first use and decodes the string through it
    private static String linkedString(int p0, long p1) {
        // Cell 0 caches the linkage, so the bootstrap normally runs only on the first call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links a call site through the bootstrap handle and type with this class's
                // lookup, then stores it in cell 0.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in cell 0 in place of a site rather than thrown from
                // here.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target typed exactly as (int, long) returning String. The
            // asType call in bootstrap provides that, and any mismatch throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Any throwable from linking or from the target, including a stored linkage error,
            // goes to Linkage.pass, and its result is thrown.
            throw Linkage.pass(thrown);
        }
    }
}
