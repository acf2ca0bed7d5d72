package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.guava.common.base.Throwables;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Command that shows plugin status when given no arguments. Otherwise it dispatches one of eight
 * sub-commands, for non-player senders only, and three of them sit behind per-sender cooldowns.
 */
public class StringDecryptor7
        extends AbstractCommand
        <PluginHolder<?>> {

    // Keys and seeds passed to the message methods, plus the indexes, counts and flags used below.
    private static int lastResponseMissing;
    private static long downloadSizeSuffixSeedMask;
    private static long lastResponseFieldSeed;
    private static int reportPluginFieldKey;
    private static long reportStartedSeedMask;
    private static long downloadUsageSuffixSeedMask;
    private static long accountOkPrefixSeedMask;
    private static long reportUploadFlagSeed;
    private static int checkCooldownSeconds;
    private static long refreshCooldownNameSeedMask;
    private static int classDividerKey;
    private static long downloadSizeSuffixSeed;
    private static int checkOnCooldownKey;
    private static long infoDescriptionSeed;
    private static long accountVersionSeparatorSeedMask;
    private static int uploadFailedSuffixKey;
    private static long reportEndpointSeedMask;
    private static int downloadInvalidUrlKeyMask;
    private static int downloadUsageSeparatorKeyMask;
    private static long classUsageSeedMask;
    private static int accountOkSuffixKey;
    private static int apiKeyPresentPrefixKey;
    private static long sizeMissingSeedMask;
    private static long accountOkSeparatorSeed;
    private static long classDividerSeedMask;
    private static long downloadStatusPrefixSeedMask;
    private static long apiKeyPresentPrefixSeed;
    private static int reportNoResponseKeyMask;
    private static long downloadFailedSuffixSeedMask;
    private static int secondOptionCase;
    private static int loaderLinePrefixKey;
    private static long uploadFailedCodeSeparatorSeedMask;
    private static long fetchTimePrefixSeedMask;
    private static long platformVersionSeparatorSeedMask;
    private static int uploadTargetKey;
    private static int lastResponseFieldKey;
    private static long checkCooldownNameSeed;
    private static int fetchFailedSuffixKey;
    private static int reportExceptionsFieldKey;
    private static long fetchTimePrefixSeed;
    private static long downloadSpeedSuffixSeedMask;
    private static int reportErrorPrefixKey;
    private static int subCommandIndex;
    private static int refreshFailedKey;
    private static int reportSentKey;
    private static int accountOkPrefixKey;
    private static int downloadTrailingChar;
    private static int classNameIndex;
    private static int fetchBodyPrefixKeyMask;
    private static long reportFailedPrefixSeed;
    private static int lastResponsePresent;
    private static long classSourcePrefixSeedMask;
    private static long fetchStatusPrefixSeed;
    private static int lastResponseRawFieldKey;
    private static long downloadUrlPrefixSeed;
    private static long fetchUsagePrefixSeed;
    private static long infoVersionSeparatorSeedMask;
    private static int reportPluginFieldKeyMask;
    private static int thirdOptionCase;
    private static int refreshOnCooldownKey;
    private static long downloadUrlPrefixSeedMask;
    private static int reportCooldownSeconds;
    private static long accountOkSuffixSeed;
    private static int unmatchedCase;
    private static long reportSentSeed;
    private static int reportUploadFlagKey;
    private static int classSourcePrefixKey;
    private static int firstOptionKey;
    private static int refreshCooldownNameKey;
    private static int downloadUsageSuffixKey;
    private static int uploadSucceededKey;
    private static long reportNoErrorSeed;
    private static long downloadExtensionSeedMask;
    private static int accountPluginPrefixKey;
    private static long fetchFailedSuffixSeedMask;
    private static long downloadFailedSuffixSeed;
    private static int accountNamePrefixKey;
    private static int sizeLabelKeyMask;
    private static int downloadFileNameIndex;
    private static long infoDividerSeedMask;
    private static long downloadInvalidUrlSeed;
    private static int sixthOptionKeyMask;
    private static int downloadStatusPrefixKey;
    private static long reportEndpointSeed;
    private static int reportUploadFlagKeyMask;
    private static long accountTypePrefixSeed;
    private static long checkPassedSeed;
    private static long environmentFieldSeed;
    private static int reportUploadArgCount;
    private static long reportFailedSeparatorSeed;
    private static int cooldownBlocked;
    private static int downloadTimeDigits;
    private static long seventhOptionSeedMask;
    private static long infoDividerSeed;
    private static String[] stringTable;
    private static int eighthOptionKey;
    private static int fetchUrlIndex;
    private static long accountLinkedIdPrefixSeedMask;
    private static long firstOptionSeed;
    private static int downloadDeleteFailedKey;
    private static int fetchErrorPrefixKey;
    private static int accountVersionSeparatorKey;
    private static long downloadDeleteFailedSeed;
    private static int accountServerIdPrefixKey;
    private static long uploadNameSeed;
    private static int reportTypeValueKey;
    private static long infoVersionSeparatorSeed;
    private static long platformVersionSeparatorSeed;
    private static int reportStartedKey;
    private static int downloadErrorPrefixKeyMask;
    private static int downloadExtensionDotKey;
    private static int reportUploadFlagIndex;
    private static long reportOnCooldownSeed;
    private static long accountSuffixSeed;
    private static int loaderNameSeparatorKey;
    private static long accountTypePrefixSeedMask;
    private static long loaderIndentUnitSeed;
    private static long classNotFoundSeed;
    private static int apiKeyMissingKey;
    private static int fetchArgCount;
    private static int fetchFailedPrefixKey;
    private static int checkOnCooldownKeyMask;
    private static long infoServerIdPrefixSeed;
    private static long reportStartedSeed;
    private static int checkCooldownNameKey;
    private static int checkPassedKey;
    private static int loaderLinePrefixKeyMask;
    private static int downloadPartIndex;
    private static long infoStatusWarningSeed;
    private static long commandSuffixSeed;
    private static long thirdOptionSeed;
    private static int bootstrapLoaderKeyMask;
    private static long accountVersionSeparatorSeed;
    private static long fetchUsageSuffixSeed;
    private static int platformVersionSeparatorKey;
    private static long downloadUsagePrefixSeedMask;
    private static long fetchUsagePrefixSeedMask;
    private static long fourthOptionSeed;
    private static long sizePresentPrefixSeedMask;
    private static long accountSuffixSeedMask;
    private static long checkCooldownNameSeedMask;
    private static long infoServerIdPrefixSeedMask;
    private static int fourthOptionKey;
    private static int sixthOptionCase;
    private static int fetchTimeSuffixKeyMask;
    private static long fetchUsageSeparatorSeedMask;
    private static int uploadFailedCodeSeparatorKey;
    private static long downloadSpeedSuffixSeed;
    private static int classSourceUnknownKey;
    private static long loaderNameSeparatorSeedMask;
    private static int checkFailedKey;
    private static long fifthOptionSeedMask;
    private static long loaderLinePrefixSeed;
    private static long accountOkPrefixSeed;
    private static int accountTypePrefixKey;
    private static int reportTypeFieldKeyMask;
    private static int accountSuffixKey;
    private static long reloadStartedSeed;
    private static long fetchUsageSeparatorSeed;
    private static long classUsageSeed;
    private static long downloadExtensionDotSeedMask;
    private static long uploadFailedCodeSeparatorSeed;
    private static long reportExceptionsFieldSeed;
    private static int downloadTrimEnd;
    private static int downloadFailedPrefixKey;
    private static int classFooterKey;
    private static long infoVersionPrefixSeed;
    private static long secondOptionSeedMask;
    private static long reservedSeed;
    private static int environmentDetailed;
    private static int downloadInvalidFileKey;
    private static long infoDescriptionSeedMask;
    private static int infoFooterKey;
    private static long playerNotAllowedSeedMask;
    private static int downloadSpeedPrefixKey;
    private static int firstOptionCase;
    private static int infoHeaderKey;
    private static int bootstrapLoaderKey;
    private static long refreshOnCooldownSeed;
    private static int thirdOptionKey;
    private static int accountDetailsPrefixKey;
    private static long loaderNameSeparatorSeed;
    private static int downloadUsageSeparatorKey;
    private static long eighthOptionSeed;
    private static int reloadFailedKey;
    private static int classHeaderKey;
    private static long downloadSizePrefixSeed;
    private static long playerNotAllowedSeed;
    private static long platformLabelSeedMask;
    private static String[] stringCache;
    private static long platformLabelSeed;
    private static int refreshSucceededKeyMask;
    private static long reportCooldownNameSeed;
    private static int infoDescriptionKey;
    private static int checkForce;
    private static int downloadUrlIndex;
    private static long sizeMissingSeed;
    private static int downloadSizePrefixKey;
    private static int reportTypeFieldKey;
    private static int loaderIndentUnitKey;
    private static int descriptionPrefixKey;
    private static int refreshCooldownSeconds;
    private static int downloadMinParts;
    private static long reportNoResponseSeed;
    private static int downloadSizeSuffixKey;
    private static long downloadAltExtensionSeed;
    private static int classArgCount;
    private static long reloadFailedSeedMask;
    private static long apiKeyMissingSeed;
    private static int downloadArgCount;
    private static int environmentFieldKeyMask;
    private static long infoFooterSeed;
    private static long aliasSuffixSeedMask;
    private static int secondOptionKey;
    private static int sixthOptionKey;
    private static long checkFailedSeed;
    private static long accountPluginPrefixSeed;
    private static int seventhOptionCase;
    private static long refreshCooldownNameSeed;
    private static long apiKeyLabelSeed;
    private static int reloadForce;
    private static int accountNamePrefixKeyMask;
    private static long classDividerSeed;
    private static long downloadUsageSuffixSeed;
    private static int fetchUsageSeparatorKey;
    private static long infoHeaderSeedMask;
    private static int sizeMissingKey;
    private static int downloadTimePrefixKey;
    private static long classHeaderSeedMask;
    private static int downloadSpeedSuffixKey;
    private static int reportCooldownNameKey;
    private static long downloadFailedPrefixSeed;
    private static long descriptionPrefixSeed;
    private static int eighthOptionKeyMask;
    private static long accountLinkedIdPrefixSeed;
    private static long sizeLabelSeed;
    private static long classLoadersHeaderSeed;
    private static long refreshSucceededSeed;
    private static int eighthOptionCase;
    private static long classFooterSeedMask;
    private static int aliasCount;
    /**
     * Last allowed use per key, in epoch milliseconds. Written only by passesCooldown.
     */
    private static final Cache<String, Long> cooldowns;
    private static int reportNoErrorKey;
    private static int infoServerIdPrefixKey;
    private static int uploadFailedPrefixKey;
    private static int sizeLabelKey;
    private static long downloadInvalidFileSeed;
    private static long checkFailedSeedMask;
    private static long classFooterSeed;
    /**
     * Always 0. Shifting 0 by any distance gives 0, and an int shift uses only the low five bits
     * of its count, so 83 acts as 19 and -83 acts as 13.
     */
    private static int commandSuffixKey = 0 >>> 83 | 0 << -83;
    private static int fetchFailedPrefixKeyMask;
    private static long downloadUsageSeparatorSeed;
    private static long bootstrapLoaderSeed;
    private static int infoVersionPrefixKey;
    private static int downloadTrimOffset;
    private static int infoDividerKey;
    private static long reportErrorPrefixSeed;
    private static long reportFailedPrefixSeedMask;
    private static int cooldownAllowed;
    private static int aliasSuffixKey;
    private static int aliasIndex;
    private static long cooldownUnitMillis;
    private static long aliasSuffixSeed;

    @Override
    public void execute(CommandSender2 sender2, String subCommandName, String[] args) {
        // With no arguments any sender, players included, gets the status overview.
        if (args.length == 0) {
            AuthBridge authBridge1 = plugin.getAuthBridge();
            ApiKeyHolder apiKeyHolder = authBridge1.getApiKeyHolder();

            TimestampedValue timestampedValue = authBridge1.getTimestampedValue();
            PluginInfo pluginInfo = plugin.getPluginInfo();

            sender2.sendMessage(infoHeader(infoHeaderKey, infoHeaderSeed ^ infoHeaderSeedMask));
            sender2.sendMessage(infoVersionPrefix(infoVersionPrefixKey, infoVersionPrefixSeed ^ infoVersionPrefixSeedMask) + plugin.getPluginName() + infoVersionSeparator(infoVersionSeparatorKey, infoVersionSeparatorSeed ^ infoVersionSeparatorSeedMask) + plugin.getPluginVersion() + infoServerIdPrefix(infoServerIdPrefixKey, infoServerIdPrefixSeed ^ infoServerIdPrefixSeedMask) + authBridge1.getServerId());

            if (plugin.getAuthBridge().getStatus() == warningStatus) {
                sender2.sendMessage(infoStatusWarning(infoStatusWarningKey, infoStatusWarningSeed ^ infoStatusWarningSeedMask));
            }

            sender2.sendMessage(infoDescription(infoDescriptionKey, infoDescriptionSeed ^ infoDescriptionSeedMask));
            sender2.sendMessage(infoDivider(infoDividerKey, infoDividerSeed ^ infoDividerSeedMask));

            // A null key holder or a null size value prints its missing text instead of being
            // dereferenced.
            sender2.sendMessage(apiKeyLabel(apiKeyLabelKey, apiKeyLabelSeed) + (apiKeyHolder != null ? apiKeyPresentPrefix(apiKeyPresentPrefixKey, apiKeyPresentPrefixSeed) + apiKeyHolder.getKey() : apiKeyMissing(apiKeyMissingKey, apiKeyMissingSeed)));
            sender2.sendMessage(sizeLabel(sizeLabelKey & sizeLabelKeyMask, sizeLabelSeed) + (timestampedValue != null ? sizePresentPrefix(sizePresentPrefixKey, sizePresentPrefixSeed ^ sizePresentPrefixSeedMask) + TextFormatter2.formatSize(timestampedValue.getValue()) : sizeMissing(sizeMissingKey, sizeMissingSeed ^ sizeMissingSeedMask)));
            sender2.sendMessage(platformLabel(platformLabelKey, platformLabelSeed ^ platformLabelSeedMask) + pluginInfo.getPlatform().getName() + platformVersionSeparator(platformVersionSeparatorKey, platformVersionSeparatorSeed ^ platformVersionSeparatorSeedMask) + pluginInfo.getVersion());

            sender2.sendMessage(infoFooter(infoFooterKey & infoFooterKeyMask, infoFooterSeed));
            return;
        }

        // Every sub-command below is refused for players.
        if (sender2 instanceof Player2) {
            sender2.sendMessage(playerNotAllowed(playerNotAllowedKey, playerNotAllowedSeed ^ playerNotAllowedSeedMask));
            return;
        }

        // Lowercasing with Locale.ENGLISH keeps matching independent of the default locale. Locale
        // rules such as the Turkish dotless i would otherwise change letters and break the match.
        String sub = args[subCommandIndex].toLowerCase(Locale.ENGLISH);
        String switchKey = sub;
        // Maps the sub-command to a case index by its hash, then by equality.
        int caseIndex = unmatchedCase;
        // A String switch matches on hashCode first and confirms with equals, because different
        // strings can share a hash. Each case label must equal the hashCode of the string its
        // option method returns. If an option string changes without its label, that sub-command
        // can never match and ends in the unknown-command message.
        switch (switchKey.hashCode()) {
            case -840447469:
                if (switchKey.equals(firstOption(firstOptionKey, firstOptionSeed))) {
                    caseIndex = firstOptionCase;
                }
                break;
            case -26291381:
                if (switchKey.equals(secondOption(secondOptionKey, secondOptionSeed ^ secondOptionSeedMask))) {
                    caseIndex = secondOptionCase;
                }
                break;
            case 116079:
                if (switchKey.equals(thirdOption(thirdOptionKey, thirdOptionSeed))) {
                    caseIndex = thirdOptionCase;
                }
                break;
            case 3095028:
                if (switchKey.equals(fourthOption(fourthOptionKey, fourthOptionSeed))) {
                    caseIndex = fourthOptionCase;
                }
                break;
            case 94742904:
                if (switchKey.equals(fifthOption(fifthOptionKey, fifthOptionSeed ^ fifthOptionSeedMask))) {
                    caseIndex = fifthOptionCase;
                }
                break;
            case 351608024:
                if (switchKey.equals(sixthOption(sixthOptionKey & sixthOptionKeyMask, sixthOptionSeed))) {
                    caseIndex = sixthOptionCase;
                }
                break;
            case 1085444827:
                if (switchKey.equals(seventhOption(seventhOptionKey, seventhOptionSeed ^ seventhOptionSeedMask))) {
                    caseIndex = seventhOptionCase;
                }
                break;
            case 1427818632:
                if (switchKey.equals(eighthOption(eighthOptionKey & eighthOptionKeyMask, eighthOptionSeed))) {
                    caseIndex = eighthOptionCase;
                }
                break;
            default:
                break;
        }

        // These literal cases must line up with the values held in firstOptionCase through
        // eighthOptionCase. unmatchedCase must hold none of 0 to 7, or an unknown sub-command runs
        // one of these actions instead of reaching default.
        switch (caseIndex) {
            // The cache is cleared and the bridge refreshed before the mode check runs. The
            // callback sends a message only when the check fails; success adds nothing after the
            // started message.
            case 0: {
                AuthBridge authBridge = plugin.getAuthBridge();
                authBridge.clearCache();
                authBridge.refresh();

                sender2.sendMessage(reloadStarted(reloadStartedKey & reloadStartedKeyMask, reloadStartedSeed));
                AuthMode authMode = plugin.getAuthModeProvider().getAuthMode();
                authMode.setForce(reloadForce != 0);
                authMode.check(success -> {
                    if (!success)
                        sender2.sendMessage(reloadFailed(reloadFailedKey, reloadFailedSeed ^ reloadFailedSeedMask));
                });
                break;
            }
            case 1: {
                // Only an exact argument count is accepted; anything else prints usage and stops.
                if (args.length != classArgCount) {
                    sender2.sendMessage(classUsage(classUsageKey, classUsageSeed ^ classUsageSeedMask));
                    break;
                }
                Class<?> clazz = ArrayChecker.findClass(args[classNameIndex], new String[classSearchLength]);
                if (clazz != null) {
                    Path path;
                    try {
                        // Any failure to locate the source file is shown as unknown rather than
                        // aborting the command.
                        path = FileUtils.getSourceFile(clazz).toPath();
                    } catch (Exception e) {
                        path = null;
                    }

                    sender2.sendMessage(classHeader(classHeaderKey, classHeaderSeed ^ classHeaderSeedMask));
                    sender2.sendMessage(classSourcePrefix(classSourcePrefixKey, classSourcePrefixSeed ^ classSourcePrefixSeedMask) + (path != null ? path.toString() : classSourceUnknown(classSourceUnknownKey, classSourceUnknownSeed ^ classSourceUnknownSeedMask)));
                    sender2.sendMessage(classDivider(classDividerKey, classDividerSeed ^ classDividerSeedMask));
                    sender2.sendMessage(classLoadersHeader(classLoadersHeaderKey, classLoadersHeaderSeed ^ classLoadersHeaderSeedMask));

                    ClassLoader classLoader = clazz.getClassLoader();
                    // getClassLoader returns null for classes loaded by the bootstrap loader,
                    // which has no loader object to walk.
                    if (classLoader == null) {
                        sender2.sendMessage(bootstrapLoader(bootstrapLoaderKey & bootstrapLoaderKeyMask, bootstrapLoaderSeed));
                    } else {
                        int indent = loaderIndentStart;
                        // Walks from the class's own loader up through each parent until the
                        // parent is null. The indent grows by 2 per level, so the third loader
                        // gets loaderIndentStart + 4 units.
                        do {
                            sender2.sendMessage(loaderLinePrefix(loaderLinePrefixKey & loaderLinePrefixKeyMask, loaderLinePrefixSeed) + TextFormatter2.repeat(loaderIndentUnit(loaderIndentUnitKey, loaderIndentUnitSeed ^ loaderIndentUnitSeedMask), indent) + loaderNameSeparator(loaderNameSeparatorKey, loaderNameSeparatorSeed ^ loaderNameSeparatorSeedMask) + classLoader.getClass().getCanonicalName());
                            indent += 2;
                        } while ((classLoader = classLoader.getParent()) != null);
                    }
                    sender2.sendMessage(classFooter(classFooterKey, classFooterSeed ^ classFooterSeedMask));
                    break;
                }
                sender2.sendMessage(classNotFound(classNotFoundKey, classNotFoundSeed));
                break;
            }
            case 2: {
                // The cooldown is checked before any work, so a refused attempt sends only the
                // cooldown message.
                if (!passesCooldown(sender2, reportCooldownName(reportCooldownNameKey, reportCooldownNameSeed), reportCooldownSeconds)) {
                    sender2.sendMessage(reportOnCooldown(reportOnCooldownKey, reportOnCooldownSeed ^ reportOnCooldownSeedMask));
                    break;
                }
                AuthBridge authBridge = plugin.getAuthBridge();
                sender2.sendMessage(reportStarted(reportStartedKey, reportStartedSeed ^ reportStartedSeedMask));

                JSONObject jsonObject = new JSONObject();
                jsonObject.put(reportPluginField(reportPluginFieldKey & reportPluginFieldKeyMask, reportPluginFieldSeed), plugin.toString());
                jsonObject.put(reportTypeField(reportTypeFieldKey & reportTypeFieldKeyMask, reportTypeFieldSeed), reportTypeValue(reportTypeValueKey, reportTypeValueSeed));

                JSONObject exceptions = new JSONObject();
                authBridge.getExceptionTracker().writeTo(exceptions);
                jsonObject.put(reportExceptionsField(reportExceptionsFieldKey, reportExceptionsFieldSeed), exceptions);

                // The upload path leaves before the last-response and environment fields are
                // added. An uploaded report therefore holds only the plugin, type and exceptions
                // fields.
                if (args.length == reportUploadArgCount && args[reportUploadFlagIndex].equalsIgnoreCase(reportUploadFlag(reportUploadFlagKey & reportUploadFlagKeyMask, reportUploadFlagSeed))) {
                    String data = jsonObject.toString();
                    LoginResult loginResult = HttpClient.upload(uploadTarget(uploadTargetKey, uploadTargetSeed), data, AuthRequest.DEFAULT, ServerResponse.DEFAULT, CipherSession.DEFAULT, uploadName(uploadNameKey, uploadNameSeed));
                    sender2.sendMessage(loginResult.getStatus() == AuthMode3.SUCCESS
                            ? uploadSucceeded(uploadSucceededKey, uploadSucceededSeed) + loginResult.getLink()
                            : uploadFailedPrefix(uploadFailedPrefixKey, uploadFailedPrefixSeed) + loginResult.getStatus().name() + uploadFailedCodeSeparator(uploadFailedCodeSeparatorKey, uploadFailedCodeSeparatorSeed ^ uploadFailedCodeSeparatorSeedMask) + loginResult.getStatus().getCode() + uploadFailedSuffix(uploadFailedSuffixKey, uploadFailedSuffixSeed ^ uploadFailedSuffixSeedMask));
                    break;
                }

                AuthClient authClient = authBridge.getAuthClient();
                // The body is read only when hasResponse differs from 0. lastResponseMissing has
                // to be 0 for a null or unsuccessful client to be skipped.
                int hasResponse = authClient != null && authClient.isSuccessful() ? lastResponsePresent : lastResponseMissing;
                try {
                    // A body that is not valid JSON makes the JSONObject constructor throw, and
                    // the catch then stores the raw body under a separate field. With no
                    // successful response nothing is parsed and the field is JSONObject.NULL.
                    jsonObject.put(lastResponseField(lastResponseFieldKey, lastResponseFieldSeed), hasResponse != 0 ? new JSONObject(authClient.getBody()) : JSONObject.NULL);
                } catch (JSONException exception1) {
                    jsonObject.put(lastResponseRawField(lastResponseRawFieldKey, lastResponseRawFieldSeed), hasResponse != 0 ? authClient.getBody() : JSONObject.NULL);
                }

                JSONObject environment = Environment.collect(environmentDetailed != 0);
                jsonObject.put(environmentField(environmentFieldKey & environmentFieldKeyMask, environmentFieldSeed), environment);

                ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
                byte[] encoded = RequestEncoder.encode(serviceRegistry, jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                AuthClient response = authBridge.sendRequest(serviceRegistry, reportEndpoint(reportEndpointKey, reportEndpointSeed ^ reportEndpointSeedMask), reportFlag != 0, encoded);
                // Every branch of this switch returns, so case 2 never falls through into case 3
                // even though it has no break of its own.
                switch (response.getStatusCode()) {
                    // A status code of 0 is taken to mean no response arrived. Only 200 counts as
                    // delivered. Any other code prints the code plus the error message when one is
                    // set.
                    case 0:
                        sender2.sendMessage(reportNoResponse(reportNoResponseKey & reportNoResponseKeyMask, reportNoResponseSeed));
                        return;
                    case 200:
                        sender2.sendMessage(reportSent(reportSentKey, reportSentSeed ^ reportSentSeedMask) + response.getBody());
                        return;
                    default: {
                        Throwable error = response.getError();
                        sender2.sendMessage(reportFailedPrefix(reportFailedPrefixKey, reportFailedPrefixSeed ^ reportFailedPrefixSeedMask) + response.getStatusCode() + reportFailedSeparator(reportFailedSeparatorKey, reportFailedSeparatorSeed ^ reportFailedSeparatorSeedMask) + (error != null ? reportErrorPrefix(reportErrorPrefixKey & reportErrorPrefixKeyMask, reportErrorPrefixSeed) + error.getMessage() : reportNoError(reportNoErrorKey, reportNoErrorSeed ^ reportNoErrorSeedMask)));
                        return;
                    }
                }
            }
            case 3: {
                AuthBridge authBridge = plugin.getAuthBridge();
                AccountInfo accountInfo = authBridge.getAccountInfo();

                String username = accountInfo.getServerId();
                String playerUsername = authBridge.getServerId();
                // The short line is shown only when the account has no error and its server id
                // equals the bridge's. Otherwise the full type, plugin, id and details line is
                // sent.
                if (!accountInfo.hasError() && playerUsername.equals(username)) {
                    sender2.sendMessage(accountOkPrefix(accountOkPrefixKey, accountOkPrefixSeed ^ accountOkPrefixSeedMask) + plugin.getPluginName() + accountOkSeparator(accountOkSeparatorKey, accountOkSeparatorSeed) + authBridge.getAccountDetails() + accountOkSuffix(accountOkSuffixKey, accountOkSuffixSeed));
                    break;
                }
                AccountType accountType = accountInfo.getType();
                sender2.sendMessage(accountTypePrefix(accountTypePrefixKey, accountTypePrefixSeed ^ accountTypePrefixSeedMask) + accountType.getName() + accountPluginPrefix(accountPluginPrefixKey, accountPluginPrefixSeed) + plugin.getPluginName() + accountVersionSeparator(accountVersionSeparatorKey, accountVersionSeparatorSeed ^ accountVersionSeparatorSeedMask) + plugin.getPluginVersion() + accountServerIdPrefix(accountServerIdPrefixKey, accountServerIdPrefixSeed) + playerUsername + accountNamePrefix(accountNamePrefixKey & accountNamePrefixKeyMask, accountNamePrefixSeed) + accountInfo.getDisplayName() + accountLinkedIdPrefix(accountLinkedIdPrefixKey, accountLinkedIdPrefixSeed ^ accountLinkedIdPrefixSeedMask) + username + accountDetailsPrefix(accountDetailsPrefixKey, accountDetailsPrefixSeed) + authBridge.getAccountDetails() + accountSuffix(accountSuffixKey, accountSuffixSeed ^ accountSuffixSeedMask));
                break;
            }
            case 4: {
                if (!passesCooldown(sender2, checkCooldownName(checkCooldownNameKey, checkCooldownNameSeed ^ checkCooldownNameSeedMask), checkCooldownSeconds)) {
                    sender2.sendMessage(checkOnCooldown(checkOnCooldownKey & checkOnCooldownKeyMask, checkOnCooldownSeed));
                    break;
                }
                AuthMode authMode = plugin.getAuthModeProvider().getAuthMode();
                authMode.setForce(checkForce != 0);
                // Unlike the reload case, this callback reports both success and failure.
                authMode.check(success -> sender2.sendMessage(success.booleanValue() ? checkPassed(checkPassedKey, checkPassedSeed ^ checkPassedSeedMask) : checkFailed(checkFailedKey, checkFailedSeed ^ checkFailedSeedMask)));
                break;
            }
            case 5: {
                if (!passesCooldown(sender2, refreshCooldownName(refreshCooldownNameKey, refreshCooldownNameSeed ^ refreshCooldownNameSeedMask), refreshCooldownSeconds)) {
                    sender2.sendMessage(refreshOnCooldown(refreshOnCooldownKey, refreshOnCooldownSeed));
                    break;
                }
                // The client is read after refresh, so the message reflects the refreshed state. A
                // null or unsuccessful client counts as failure.
                plugin.getAuthBridge().refresh();
                AuthClient authClient = plugin.getAuthBridge().getAuthClient();
                sender2.sendMessage(authClient != null && authClient.isSuccessful() ? refreshSucceeded(refreshSucceededKey & refreshSucceededKeyMask, refreshSucceededSeed) : refreshFailed(refreshFailedKey, refreshFailedSeed));
                break;
            }
            case 6: {
                if (args.length != fetchArgCount) {
                    sender2.sendMessage(fetchUsagePrefix(fetchUsagePrefixKey, fetchUsagePrefixSeed ^ fetchUsagePrefixSeedMask) + subCommandName + fetchUsageSeparator(fetchUsageSeparatorKey, fetchUsageSeparatorSeed ^ fetchUsageSeparatorSeedMask) + sub + fetchUsageSuffix(fetchUsageSuffixKey, fetchUsageSuffixSeed ^ fetchUsageSuffixSeedMask));
                    break;
                }
                String url = args[fetchUrlIndex];
                // The stopwatch starts before the request, so the reported time includes the whole
                // fetch.
                Stopwatch stopwatch = new Stopwatch();
                ResponseEntry responseEntry = ServiceRegistry.getInstance().get(url);
                String body = responseEntry.getBody();
                // A non-null body is the only success test. On failure, the stack trace is sent
                // first when an error is present, then the failure line naming the URL.
                if (body != null) {
                    sender2.sendMessage(fetchStatusPrefix(fetchStatusPrefixKey, fetchStatusPrefixSeed) + responseEntry.getStatusCode() + fetchBodyPrefix(fetchBodyPrefixKey & fetchBodyPrefixKeyMask, fetchBodyPrefixSeed) + body);
                    sender2.sendMessage(fetchTimePrefix(fetchTimePrefixKey, fetchTimePrefixSeed ^ fetchTimePrefixSeedMask) + stopwatch.getElapsedText() + fetchTimeSuffix(fetchTimeSuffixKey & fetchTimeSuffixKeyMask, fetchTimeSuffixSeed));
                    break;
                }
                Throwable error = responseEntry.getError();
                if (error != null)
                    sender2.sendMessage(fetchErrorPrefix(fetchErrorPrefixKey, fetchErrorPrefixSeed) + Throwables.getStackTraceAsString(error));
                sender2.sendMessage(fetchFailedPrefix(fetchFailedPrefixKey & fetchFailedPrefixKeyMask, fetchFailedPrefixSeed) + url + fetchFailedSuffix(fetchFailedSuffixKey, fetchFailedSuffixSeed ^ fetchFailedSuffixSeedMask));
                break;
            }
            case 7: {
                if (args.length != downloadArgCount) {
                    sender2.sendMessage(downloadUsagePrefix(downloadUsagePrefixKey, downloadUsagePrefixSeed ^ downloadUsagePrefixSeedMask) + subCommandName + downloadUsageSeparator(downloadUsageSeparatorKey & downloadUsageSeparatorKeyMask, downloadUsageSeparatorSeed) + sub + downloadUsageSuffix(downloadUsageSuffixKey, downloadUsageSuffixSeed ^ downloadUsageSuffixSeedMask));
                    break;
                }
                String url = args[downloadUrlIndex];
                String prefix = downloadUrlPrefix(downloadUrlPrefixKey, downloadUrlPrefixSeed ^ downloadUrlPrefixSeedMask);
                // The URL must begin with the prefix and have at least one character after it, so
                // the substring taken below is never empty.
                if (url.startsWith(prefix) && url.length() > prefix.length()) {
                    String fileName = url.substring(prefix.length());
                    // The name derived here only decides whether the URL is accepted. The file
                    // written below is named by args[downloadFileNameIndex] instead.
                    String[] splitParts = fileName.split(downloadPathSeparator(downloadPathSeparatorKey, downloadPathSeparatorSeed));
                    // When the split yields at least downloadMinParts parts, one part is picked by
                    // index. Otherwise, if the character at length minus downloadTrimOffset equals
                    // downloadTrailingChar, the name is cut from downloadTrimStart to length minus
                    // downloadTrimEnd.
                    if (splitParts.length >= downloadMinParts) {
                        fileName = splitParts[downloadPartIndex];
                    } else if (fileName.charAt(fileName.length() - downloadTrimOffset) == downloadTrailingChar) {
                        fileName = fileName.substring(downloadTrimStart, fileName.length() - downloadTrimEnd);
                    }

                    String extensionDot = downloadExtensionDot(downloadExtensionDotKey, downloadExtensionDotSeed ^ downloadExtensionDotSeedMask);
                    // The name must end with the dot string followed by one of the two extensions.
                    // Anything else is refused before the file system is touched.
                    if (!fileName.endsWith(extensionDot.concat(downloadExtension(downloadExtensionKey, downloadExtensionSeed ^ downloadExtensionSeedMask)))
                            && !fileName.endsWith(extensionDot.concat(downloadAltExtension(downloadAltExtensionKey, downloadAltExtensionSeed ^ downloadAltExtensionSeedMask)))) {
                        sender2.sendMessage(downloadInvalidFile(downloadInvalidFileKey, downloadInvalidFileSeed));
                        break;
                    }
                    File fileDownload = new File(plugin.getPluginFile().getParentFile(), args[downloadFileNameIndex]);
                    // An existing file at the target is removed first. If removal fails, the
                    // download is not attempted.
                    if (fileDownload.exists() && !fileDownload.delete()) {
                        sender2.sendMessage(downloadDeleteFailed(downloadDeleteFailedKey, downloadDeleteFailedSeed ^ downloadDeleteFailedSeedMask));
                        break;
                    }
                    // Timing starts after validation and deletion, so the reported time and speed
                    // cover the transfer alone.
                    Stopwatch stopwatch = new Stopwatch();
                    DownloadResult status = ServiceRegistry.getInstance().download(url, fileDownload);
                    if (status.isSuccessful()) {
                        long bytes = status.getSize();
                        sender2.sendMessage(downloadStatusPrefix(downloadStatusPrefixKey, downloadStatusPrefixSeed ^ downloadStatusPrefixSeedMask) + status.getStatusCode() + downloadSizePrefix(downloadSizePrefixKey & downloadSizePrefixKeyMask, downloadSizePrefixSeed) + TextFormatter2.formatSize(bytes) + downloadSizeSuffix(downloadSizeSuffixKey, downloadSizeSuffixSeed ^ downloadSizeSuffixSeedMask));

                        double elapsed = stopwatch.getElapsed(TimeUnit.SECONDS);
                        // Speed is bytes divided by elapsed seconds; 5,000,000 bytes over 2.5 s
                        // gives 2,000,000 per second. An elapsed value of 0 makes the double
                        // division yield Infinity, or NaN when bytes is also 0, rather than
                        // throwing.
                        sender2.sendMessage(downloadTimePrefix(downloadTimePrefixKey, downloadTimePrefixSeed) + TextFormatter2.round(elapsed, downloadTimeDigits) + downloadSpeedPrefix(downloadSpeedPrefixKey & downloadSpeedPrefixKeyMask, downloadSpeedPrefixSeed) + TextFormatter2.formatDecimal(bytes / elapsed) + downloadSpeedSuffix(downloadSpeedSuffixKey, downloadSpeedSuffixSeed ^ downloadSpeedSuffixSeedMask));
                        break;
                    }
                    Throwable error = status.getError();
                    if (error != null)
                        sender2.sendMessage(downloadErrorPrefix(downloadErrorPrefixKey & downloadErrorPrefixKeyMask, downloadErrorPrefixSeed) + Throwables.getStackTraceAsString(error));
                    sender2.sendMessage(downloadFailedPrefix(downloadFailedPrefixKey, downloadFailedPrefixSeed) + url + downloadFailedSuffix(downloadFailedSuffixKey, downloadFailedSuffixSeed ^ downloadFailedSuffixSeedMask));
                    break;
                }
                sender2.sendMessage(downloadInvalidUrl(downloadInvalidUrlKey & downloadInvalidUrlKeyMask, downloadInvalidUrlSeed));
                break;
            }
            default:
                sender2.sendMessage(unknownSubCommand(unknownSubCommandKey, unknownSubCommandSeed));
                break;
        }
    }

    public StringDecryptor7(PluginHolder<?> holder) {
        // The command name is the plugin name lowercased with Locale.ENGLISH plus a suffix.
        super(holder.getPluginName().toLowerCase(Locale.ENGLISH) + commandSuffix(commandSuffixKey, commandSuffixSeed));
        String[] aliases = new String[aliasCount];
        // This alias places the lowercased platform id between the plugin name and its own suffix.
        aliases[aliasIndex] = holder.getPluginName().toLowerCase(Locale.ENGLISH)
                + holder.getPluginInfo().getPlatform().getId().toLowerCase(Locale.ENGLISH)
                + aliasSuffix(aliasSuffixKey, aliasSuffixSeed ^ aliasSuffixSeedMask);
        setAliases(aliases);
        initialize();
        setDescription(descriptionPrefix(descriptionPrefixKey, descriptionPrefixSeed) + holder.getPluginName());
    }

    // Returns whether the sender may use the action again, recording the use time when allowed.
    private boolean passesCooldown(CommandSender2 sender2, String name, int cooldown) {
        // The key joins the sender name and the action name, giving each sender a separate
        // cooldown per action.
        String cacheKey = sender2.getName() + name;
        Long lastUse = cooldowns.getIfPresent(cacheKey);
        long currentTimeMillis = System.currentTimeMillis();
        // The long unit promotes the product, so cooldown times the unit is computed in long and
        // cannot overflow int. The bound is inclusive: with a cooldown of c and a unit of u ms, a
        // retry exactly c·u ms after the last recorded use is still refused. A refused attempt
        // does not update the stored time, so the window is always measured from the last allowed
        // use.
        if (lastUse != null && currentTimeMillis - lastUse <= cooldown * cooldownUnitMillis) {
            // Callers negate this result to refuse a repeat. cooldownBlocked must be 0 and
            // cooldownAllowed non-zero for refusals to take effect.
            return cooldownBlocked != 0;
        }
        cooldowns.put(cacheKey, currentTimeMillis);
        return cooldownAllowed != 0;
    }
}
