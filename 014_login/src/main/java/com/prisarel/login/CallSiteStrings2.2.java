package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.guava.common.base.Throwables;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CallSiteStrings2 extends AbstractCommand<PluginWrapper<?>> {
    private static int trimStart;
    private static int probeFailedEndKey;
    private static int nameLabelKey;
    private static int reloadStartedKey;
    private static long formatValueSeed;
    private static int jarExtensionKey;
    private static int reportCooldownNameKeyMask;
    private static long urlPrefixSeed;
    private static long statusRemoteTokenSeedMask;
    private static long statusEndSeedMask;
    private static long thirdOptionSeed;
    private static long probeErrorSeedMask;
    private static long reportUploadedSeedMask;
    private static int lookupFooterKeyMask;
    private static long reconnectCooldownMessageSeedMask;
    private static long jarExtensionSeed;
    private static long downloadUsageMiddleSeed;
    private static long connectionRawFieldSeed;
    private static int probeBodyKey;
    private static int lookupHeaderKey;
    private static long statusCodeLabelSeedMask;
    private static int queryDelimiterKey;
    private static int fourthOptionIndex;
    private static long downloadSizeSeed;
    private static int downloadFailedEndKey;
    private static long senderRejectedSeedMask;
    private static int loaderLineKeyMask;
    private static int testFlagKey;
    private static int upToDateEndKey;
    private static int errorSeparatorKey;
    private static long probeTimeEndSeedMask;
    private static int infoSeparatorKey;
    private static long downloadUsageEndSeedMask;
    private static long probeBodySeed;
    private static int testPassedKey;
    private static int reportCooldownNameKey;
    private static int downloadUrlIndex;
    private static int urlPrefixKey;
    private static int eighthOptionIndex;
    private static long durationLabelSeed;
    private static long noValidatorSeed;
    private static int senderRejectedKey;
    private static long downloadUsageSeed;
    private static int extraPathCount;
    private static int testUrlKey;
    private static int invalidFileKey;
    private static long bootstrapLoaderSeed;
    private static long reconnectCooldownNameSeedMask;
    private static long statusRemoteTokenSeed;
    private static long unknownSubcommandSeed;
    private static long testPassedSeedMask;
    private static long downloadSizeSeedMask;
    private static int downloadTimeKey;
    private static int statusLocalTokenKey;
    private static long testFailedSeedMask;
    private static int indentUnitKey;
    private static long reportStartedSeed;
    private static long errorSeparatorSeed;
    private static long downloadFailedSeedMask;
    private static int reportErrorKey;
    private static int authenticationFieldKey;
    private static int resyncDoneKeyMask;
    private static long reconnectCooldownNameSeed;
    private static int lookupUsageKeyMask;
    private static long secondOptionSeed;
    private static long upToDateSeed;
    private static long stringSeed;
    private static long downloadErrorSeed;
    private static int invalidUrlKeyMask;
    private static long reloadFailedSeedMask;
    private static long saltLabelSeed;
    private static int statusSummaryKey;
    private static long resyncCooldownMessageSeed;
    private static long reportErrorSeed;
    private static long errorCauseSeedMask;
    private static long downloadSizeEndSeed;
    private static long eighthOptionSeedMask;
    private static int statusVersionKey;
    private static long statusModeSeed;
    private static long nameLabelSeed;
    private static int reconnectedKey;
    private static long eighthOptionSeed;
    private static long sourceLabelSeedMask;
    private static long statusEndSeed;
    private static int upToDateKey;
    private static long reportCooldownNameSeed;
    private static int handlerDescriptionKey;
    private static int probeBodyKeyMask;
    private static long testLabelSeedMask;
    private static long invalidUrlSeed;
    private static long missingSourceSeedMask;
    private static int errorNoCauseKey;
    private static long seventhOptionSeed;
    private static long resyncCooldownMessageSeedMask;
    private static int downloadUsageKey;
    private static int resyncCooldownNameKey;
    private static long upToDateSeparatorSeed;
    private static long statusLocalTokenSeed;
    private static long probeUsageSeed;
    private static int probeUrlIndex;
    private static long invalidFileSeed;
    private static long testUrlSeed;
    private static long reconnectFailedSeedMask;
    private static int downloadErrorKey;
    private static long downloadSpeedEndSeed;
    private static long reportUploadedSeed;
    private static int statusModeKey;
    private static long probeFailedSeedMask;
    private static long fifthOptionSeed;
    private static int lastCharOffset;
    private static long statusSessionSeed;
    private static long messagesFieldSeed;
    private static int lookupFooterKey;
    private static long sixthOptionSeed;
    private static int missingSourceKey;
    private static int connectionRawFieldKey;
    private static long statusSummarySeed;
    private static int infoFooterKey;
    private static long deleteFailedSeedMask;
    private static int reportStartedKey;
    private static long testFailedEndSeed;
    private static int resyncForced;
    private static int sixthOptionIndex;
    private static int resyncDoneKey;
    private static int lookupSeparatorKey;
    private static long lookupFooterSeed;
    private static int withoutConnection;
    private static int loaderArrowKeyMask;
    private static long testFlagSeedMask;
    private static int statusCodeLabelKey;
    private static long errorSeparatorSeedMask;
    private static long handlerDescriptionSeedMask;
    private static int downloadSpeedEndKey;
    private static long reportCooldownMessageSeed;
    private static int messagesFieldKey;
    private static int noValidatorKey;
    private static int testLabelKey;
    private static long downloadDoneSeed;
    private static int reportCooldown;
    private static int deleteFailedKey;
    private static int downloadUsageMiddleKey;
    private static int noResponseKeyMask;
    private static long downloadTimeSeed;
    private static long handlerDescriptionSeed;
    private static long downloadFailedEndSeedMask;
    private static long missingSourceSeed;
    private static long senderRejectedSeed;
    private static long reconnectedSeedMask;
    private static int errorCauseKey;
    private static long lookupHeaderSeed;
    private static int bootstrapLoaderKey;
    private static int insideCooldown;
    private static int stringKey;
    private static long probeFailedSeed;
    private static long altSuffixSeed;
    private static long statusModeSeedMask;
    private static int decimalPlaces;
    private static long reloadFailedSeed;
    private static long probeStatusSeed;
    private static int noResponseKey;
    private static final Cache<String, Long> cooldowns;
    private static int thirdOptionIndex;
    private static long statusSummarySeedMask;
    private static long pendingLabelSeed;
    private static int infoDetailsKey;
    private static int indentUnitKeyMask;
    private static int testFailedKey;
    private static long noResponseSeed;
    private static long statusVersionSeedMask;
    private static long resyncFailedSeed;
    private static long infoSeparatorSeed;
    private static int statusSessionKey;
    private static int handlerLabelKey;
    private static int fifthOptionKey;
    private static long versionLabelSeed;
    private static int loaderHeaderKey;
    private static long testFlagSeed;
    private static int probeErrorKey;
    private static long thirdOptionSeedMask;
    private static long resyncCooldownNameSeedMask;
    private static int reloadForced;
    private static long urlPrefixSeedMask;
    private static long probeErrorSeed;
    private static long queryDelimiterSeedMask;
    private static long testPassedSeed;
    private static int downloadSizeKey;
    private static int resyncCooldownMessageKey;
    private static int secondOptionIndex;
    private static int formatValueKey;
    private static int seventhOptionIndex;
    private static int unknownSubcommandKey;
    private static long validatorLabelSeed;
    private static int saltLabelKey;
    private static int probeUsageKey;
    private static long errorNoCauseSeed;
    private static long baseSeed;
    private static long probeTimeSeed;
    private static String[] stringTable;
    private static long extraSeed;
    private static long fourthOptionSeed;
    private static int uploadFlag;
    private static int pendingLabelKey;
    private static int indentStart;
    private static int fourthOptionKeyMask;
    private static int connectionFieldKey;
    private static int reconnectCooldown;
    private static long unknownSubcommandSeedMask;
    private static int reloadFailedKey;
    private static long cooldownUnit;
    private static int formatFieldKey;
    private static int statusRemoteTokenKey;
    private static int loaderLineKey;
    private static int downloadFailedKey;
    private static int probeUsageMiddleKey;
    private static int secondOptionKey;
    private static int reportCooldownMessageKey;
    private static int downloadArgCount;
    private static int reconnectCooldownNameKey;
    private static int reportFlagIndex;
    private static long deleteFailedSeed;
    private static long plainSuffixSeed;
    private static int reconnectFailedKey;
    private static int fifthOptionIndex;
    private static int testUrlKeyMask;
    private static long probeUsageMiddleSeed;
    private static int bootstrapLoaderKeyMask;
    private static long pluginFieldSeed;
    private static int probeTimeKey;
    private static long reportPathSeed;
    private static long reportStartedSeedMask;
    private static int seventhOptionKey;
    private static int noChoice;
    private static int reportUploadedKey;
    private static long statusNameSeed;
    private static int subcommandIndex;
    private static long downloadUsageSeedMask;
    private static int altSuffixKey;
    private static long statusCodeLabelSeed;
    private static long handlerLabelSeedMask;
    private static int firstOptionIndex;
    private static long classNotFoundSeedMask;
    private static long downloadSpeedEndSeedMask;
    private static int loaderArrowKey;
    private static long errorCauseSeed;
    private static int withConnection;
    private static int statusNameKey;
    private static int infoHeaderKey;
    private static int pendingLabelKeyMask;
    private static int probeArgCount;
    private static int versionLabelKey;
    private static int sourceLabelKey;
    private static int downloadUsageEndKey;
    private static long statusVersionSeed;
    private static long loaderHeaderSeedMask;
    private static long jarExtensionSeedMask;
    private static long tableSeed;
    private static int outsideCooldown;

    @Override
    public void execute(MessageLogger sender, String label, String[] args) {
        if (args.length == 0) {
            RegistrationRequest authManager = plugin.getAuthManager();
            ResponseValidator config = authManager.getConfig2();
            PendingTask verify = authManager.getPendingTask();
            RuntimeProfile handler = plugin.getHandler();

            sender.log(lookupString(infoHeaderKey, infoHeaderSeed));
            sender.log(lookupString(versionLabelKey, versionLabelSeed) + plugin.getVersion() + lookupString(nameLabelKey, nameLabelSeed) + plugin.getName3() + lookupString(tokenLabelKey, (tokenLabelSeed ^ tokenLabelSeedMask)) + authManager.getAuthToken());
            if (plugin.getAuthManager().getType() == flaggedType) sender.log(lookupString(typeWarningKey, typeWarningSeed));
            sender.log(lookupString(infoSeparatorKey, infoSeparatorSeed));

            sender.log(lookupString((infoDetailsKey & infoDetailsKeyMask), infoDetailsSeed));
            sender.log(lookupString(validatorLabelKey, validatorLabelSeed) + (config != null ? lookupString(saltLabelKey, (saltLabelSeed ^ saltLabelSeedMask)) + config.getSaltPrefix() : lookupString(noValidatorKey, (noValidatorSeed ^ noValidatorSeedMask))));
            sender.log(lookupString((pendingLabelKey & pendingLabelKeyMask), pendingLabelSeed) + (verify != null ? lookupString(durationLabelKey, (durationLabelSeed ^ durationLabelSeedMask)) + MessageFormatter.formatSize(verify.getSize()) : lookupString(noPendingKey, (noPendingSeed ^ noPendingSeedMask))));
            sender.log(lookupString(handlerLabelKey, (handlerLabelSeed ^ handlerLabelSeedMask)) + handler.getPlatform().getName() + lookupString(handlerDescriptionKey, (handlerDescriptionSeed ^ handlerDescriptionSeedMask)) + handler.getVersion());
            sender.log(lookupString(infoFooterKey, infoFooterSeed));
            return;
        }

        if (sender instanceof Player) {
            sender.log(lookupString(senderRejectedKey, (senderRejectedSeed ^ senderRejectedSeedMask)));
            return;
        }

        String subCommand = args[subcommandIndex].toLowerCase(Locale.ENGLISH);
        // Os nomes dos subcomandos só existem em tempo de execução, então a escolha é feita pelo hash
        int choice = noChoice;
        switch (subCommand.hashCode()) {
            case -840447469:
                if (subCommand.equals(lookupString(firstOptionKey, CallSiteStrings2.firstOptionSeed))) {
                    choice = firstOptionIndex;
                }
                break;
            case -26291381:
                if (subCommand.equals(lookupString(secondOptionKey, secondOptionSeed))) {
                    choice = secondOptionIndex;
                }
                break;
            case 116079:
                if (subCommand.equals(lookupString(thirdOptionKey, (thirdOptionSeed ^ thirdOptionSeedMask)))) {
                    choice = thirdOptionIndex;
                }
                break;
            case 3095028:
                if (subCommand.equals(lookupString((fourthOptionKey & fourthOptionKeyMask), fourthOptionSeed))) {
                    choice = fourthOptionIndex;
                }
                break;
            case 94742904:
                if (subCommand.equals(lookupString(fifthOptionKey, (fifthOptionSeed ^ fifthOptionSeedMask)))) {
                    choice = fifthOptionIndex;
                }
                break;
            case 351608024:
                if (subCommand.equals(lookupString((sixthOptionKey & sixthOptionKeyMask), sixthOptionSeed))) {
                    choice = sixthOptionIndex;
                }
                break;
            case 1085444827:
                if (subCommand.equals(lookupString(seventhOptionKey, (seventhOptionSeed ^ seventhOptionSeedMask)))) {
                    choice = seventhOptionIndex;
                }
                break;
            case 1427818632:
                if (subCommand.equals(lookupString(eighthOptionKey, (eighthOptionSeed ^ eighthOptionSeedMask)))) {
                    choice = eighthOptionIndex;
                }
                break;
            default:
                break;
        }

        switch (choice) {
            case 0: {
                RegistrationRequest authManager = plugin.getAuthManager();
                authManager.reset();
                authManager.refresh();
                sender.log(lookupString(reloadStartedKey, reloadStartedSeed));
                CatchedPacket encryptedStrings = plugin.getConnection().getPacket();
                encryptedStrings.setForced(reloadForced != 0);
                encryptedStrings.whenComplete(success -> {
                    if (!success) {
                        sender.log(lookupString(reloadFailedKey, (reloadFailedSeed ^ reloadFailedSeedMask)));
                    }
                });
            }
            break;

            case 1: {
                if (args.length != lookupArgCount) {
                    sender.log(lookupString((lookupUsageKey & lookupUsageKeyMask), lookupUsageSeed));
                    return;
                }

                String className = args[lookupClassIndex];
                Class<?> providerClass = ReflectionHelper2.findClass(className, new String[extraPathCount]);
                if (providerClass != null) {
                    // Obter o arquivo
                    Path path;
                    try {
                        path = FileUtil.getSource(providerClass).toPath();
                    } catch (Exception e) {
                        path = null;
                    }

                    sender.log(lookupString(lookupHeaderKey, lookupHeaderSeed));
                    sender.log(lookupString(sourceLabelKey, (sourceLabelSeed ^ sourceLabelSeedMask)) + (path != null ? path.toString() : lookupString(missingSourceKey, (missingSourceSeed ^ missingSourceSeedMask))));
                    sender.log(lookupString(lookupSeparatorKey, (lookupSeparatorSeed ^ lookupSeparatorSeedMask)));
                    sender.log(lookupString(loaderHeaderKey, (loaderHeaderSeed ^ loaderHeaderSeedMask)));
                    ClassLoader classLoader = providerClass.getClassLoader();
                    if (classLoader == null) {
                        sender.log(lookupString((bootstrapLoaderKey & bootstrapLoaderKeyMask), bootstrapLoaderSeed));
                    } else {
                        // Cada carregador pai é recuado mais dois níveis
                        int count = indentStart;
                        do {
                            sender.log(lookupString((loaderLineKey & loaderLineKeyMask), loaderLineSeed) + MessageFormatter.repeat(lookupString((indentUnitKey & indentUnitKeyMask), indentUnitSeed), count) + lookupString((loaderArrowKey & loaderArrowKeyMask), loaderArrowSeed) + classLoader.getClass().getCanonicalName());
                            count += 2;
                        } while ((classLoader = classLoader.getParent()) != null);
                    }
                    sender.log(lookupString((lookupFooterKey & lookupFooterKeyMask), lookupFooterSeed));
                } else {
                    sender.log(lookupString(classNotFoundKey, (classNotFoundSeed ^ classNotFoundSeedMask)));
                }
            }
            break;

            case 2: {
                if (!isOnCooldown(sender, lookupString((reportCooldownNameKey & reportCooldownNameKeyMask), reportCooldownNameSeed), reportCooldown)) {
                    sender.log(lookupString(reportCooldownMessageKey, reportCooldownMessageSeed));
                    break;
                }

                RegistrationRequest authManager = plugin.getAuthManager();
                sender.log(lookupString(reportStartedKey, (reportStartedSeed ^ reportStartedSeedMask)));

                JSONObject json = new JSONObject();
                json.put(lookupString(pluginFieldKey, pluginFieldSeed), plugin.toString());
                json.put(lookupString(formatFieldKey, (formatFieldSeed ^ formatFieldSeedMask)), lookupString(formatValueKey, formatValueSeed));

                JSONObject authentication = new JSONObject();
                authManager.getAuthentication().writeTo(authentication);
                json.put(lookupString(authenticationFieldKey, (authenticationFieldSeed ^ authenticationFieldSeedMask)), authentication);

                // Com o argumento extra, apenas teste o JSON.
                if (args.length == reportArgCount && args[reportFlagIndex]
                        .equalsIgnoreCase(lookupString(testFlagKey, (testFlagSeed ^ testFlagSeedMask)))) {
                    String encodedJson = json.toString();

                    HttpResponse response = EncryptedPayload
                            .send(lookupString((testUrlKey & testUrlKeyMask), testUrlSeed), encodedJson, RequestMethod.POST, ContentType.JSON, Compression.NONE, lookupString(testLabelKey, (testLabelSeed ^ testLabelSeedMask)));

                    if (response.getStatus() == ResponseStatus.OK) {
                        sender.log(lookupString(testPassedKey, (testPassedSeed ^ testPassedSeedMask)) + response.getBody());
                    } else {
                        sender.log(lookupString(testFailedKey, (testFailedSeed ^ testFailedSeedMask)) + response.getStatus().name() + lookupString(statusCodeLabelKey, (statusCodeLabelSeed ^ statusCodeLabelSeedMask)) + response.getStatus().getCode() + lookupString((testFailedEndKey & testFailedEndKeyMask), testFailedEndSeed));
                    }
                    break;
                }

                CacheEntry results = authManager.getConnection();
                int existingConnection = results != null && results.isSuccessful() ? withConnection : withoutConnection;

                try {
                    json.put(lookupString(connectionFieldKey, connectionFieldSeed), existingConnection != 0 ? new JSONObject(results.getBody()) : JSONObject.NULL);
                } catch (JSONException ex) {
                    json.put(lookupString((connectionRawFieldKey & connectionRawFieldKeyMask), connectionRawFieldSeed), existingConnection != 0 ? results.getBody() : JSONObject.NULL);
                }

                JSONObject messages = MessageStore.toJson(includeDetails != 0);
                json.put(lookupString(messagesFieldKey, (messagesFieldSeed ^ messagesFieldSeedMask)), messages);

                ProviderRegistry provider = ProviderRegistry.getInstance();
                byte[] data = QueryStringCodec.encode(provider, json.toString().getBytes(StandardCharsets.UTF_8));
                CacheEntry resp = authManager.upload(provider, lookupString(reportPathKey, reportPathSeed), uploadFlag != 0, data);
                switch (resp.getStatusCode()) {
                    case 0:
                        sender.log(lookupString((noResponseKey & noResponseKeyMask), noResponseSeed));
                        break;

                    case 200:
                        sender.log(lookupString(reportUploadedKey, (reportUploadedSeed ^ reportUploadedSeedMask)) + resp.getBody());
                        break;

                    default:
                        Throwable t = resp.getError();
                        sender.log(lookupString(reportErrorKey, reportErrorSeed) + resp.getStatusCode() + lookupString(errorSeparatorKey, (errorSeparatorSeed ^ errorSeparatorSeedMask)) + (t != null ? lookupString(errorCauseKey, (errorCauseSeed ^ errorCauseSeedMask)) + t.getMessage() : lookupString(errorNoCauseKey, errorNoCauseSeed)));
                }
            }
            break;

            case 3: {
                RegistrationRequest authManager = plugin.getAuthManager();
                AuthSession session = authManager.getSession();
                String userToken = session.getToken();
                String authToken = authManager.getAuthToken();
                if (!session.isOffline() && authToken.equals(userToken)) {
                    sender.log(lookupString(upToDateKey, (upToDateSeed ^ upToDateSeedMask)) + plugin.getVersion() + lookupString(upToDateSeparatorKey, upToDateSeparatorSeed) + authManager.getSummary() + lookupString(upToDateEndKey, upToDateEndSeed));
                    return;
                }

                LoadMode mode = session.getMode();
                sender.log(
                        lookupString(statusModeKey, (statusModeSeed ^ statusModeSeedMask)) + mode.getName() +
                                lookupString(statusVersionKey, (statusVersionSeed ^ statusVersionSeedMask)) + plugin.getVersion() +
                                lookupString(statusNameKey, statusNameSeed) + plugin.getName3() +
                                lookupString(statusLocalTokenKey, statusLocalTokenSeed) + authToken +
                                lookupString(statusSessionKey, statusSessionSeed) + session.getState() +
                                lookupString(statusRemoteTokenKey, (statusRemoteTokenSeed ^ statusRemoteTokenSeedMask)) + userToken +
                                lookupString(statusSummaryKey, (statusSummarySeed ^ statusSummarySeedMask)) + authManager.getSummary() +
                                lookupString(statusEndKey, (statusEndSeed ^ statusEndSeedMask))
                );
            }
            break;

            case 4: {
                if (!isOnCooldown(sender, lookupString(resyncCooldownNameKey, (resyncCooldownNameSeed ^ resyncCooldownNameSeedMask)), resyncCooldown)) {
                    sender.log(lookupString(resyncCooldownMessageKey, (resyncCooldownMessageSeed ^ resyncCooldownMessageSeedMask)));
                    break;
                }

                CatchedPacket encryptedStrings = plugin.getConnection().getPacket();
                encryptedStrings.setForced(resyncForced != 0);
                encryptedStrings.whenComplete(success -> {
                    if (success) {
                        sender.log(lookupString((resyncDoneKey & resyncDoneKeyMask), resyncDoneSeed));
                    } else {
                        sender.log(lookupString((resyncFailedKey & resyncFailedKeyMask), resyncFailedSeed));
                    }
                });
            }
            break;

            case 5: {
                if (!isOnCooldown(sender, lookupString(reconnectCooldownNameKey, (reconnectCooldownNameSeed ^ reconnectCooldownNameSeedMask)), reconnectCooldown)) {
                    sender.log(lookupString(reconnectCooldownMessageKey, (reconnectCooldownMessageSeed ^ reconnectCooldownMessageSeedMask)));
                    break;
                }

                plugin.getAuthManager().refresh();
                CacheEntry results = plugin.getAuthManager().getConnection();
                boolean connected = results != null && results.isSuccessful();
                sender.log(connected ? lookupString(reconnectedKey, (reconnectedSeed ^ reconnectedSeedMask)) : lookupString(reconnectFailedKey, (reconnectFailedSeed ^ reconnectFailedSeedMask)));
            }
            break;

            case 6: {
                if (args.length != probeArgCount) {
                    sender.log(lookupString(probeUsageKey, (probeUsageSeed ^ probeUsageSeedMask)) + label + lookupString(probeUsageMiddleKey, (probeUsageMiddleSeed ^ probeUsageMiddleSeedMask)) + subCommand + lookupString(probeUsageEndKey, probeUsageEndSeed));
                    return;
                }

                String providerURL = args[probeUrlIndex];

                Stopwatch stopwatch = new Stopwatch();
                ProbeResult probe = ProviderRegistry.getInstance().probe(providerURL);

                String encodedJson = probe.getBody();
                if (encodedJson != null) {
                    sender.log(lookupString(probeStatusKey, (probeStatusSeed ^ probeStatusSeedMask)) + probe.getStatusCode() + lookupString((probeBodyKey & probeBodyKeyMask), probeBodySeed) + encodedJson);
                    sender.log(lookupString(probeTimeKey, probeTimeSeed) + stopwatch.formatElapsed() + lookupString(probeTimeEndKey, (probeTimeEndSeed ^ probeTimeEndSeedMask)));
                } else {
                    Throwable t = probe.getError();
                    if (t != null) {
                        sender.log(lookupString(probeErrorKey, (probeErrorSeed ^ probeErrorSeedMask)) + Throwables.getStackTraceAsString(t));
                    }

                    sender.log(lookupString(probeFailedKey, (probeFailedSeed ^ probeFailedSeedMask)) + providerURL + lookupString(probeFailedEndKey, probeFailedEndSeed));
                }
            }
            break;

            case 7: {
                if (args.length != downloadArgCount) {
                    sender.log(lookupString(downloadUsageKey, (downloadUsageSeed ^ downloadUsageSeedMask)) + label + lookupString((downloadUsageMiddleKey & downloadUsageMiddleKeyMask), downloadUsageMiddleSeed) + subCommand + lookupString(downloadUsageEndKey, (downloadUsageEndSeed ^ downloadUsageEndSeedMask)));
                    return;
                }

                String providerURL = args[downloadUrlIndex];

                String URL_PATTERN = lookupString(urlPrefixKey, (urlPrefixSeed ^ urlPrefixSeedMask));
                if (!providerURL.startsWith(URL_PATTERN) || providerURL.length() <= URL_PATTERN.length()) {
                    sender.log(lookupString((invalidUrlKey & invalidUrlKeyMask), invalidUrlSeed));
                    return;
                }

                String fileName = providerURL.substring(URL_PATTERN.length());
                String[] cut = fileName.split(lookupString(queryDelimiterKey, (queryDelimiterSeed ^ queryDelimiterSeedMask)));
                if (cut.length >= minParts) {
                    fileName = cut[partIndex];
                } else if (fileName.charAt(fileName.length() - lastCharOffset) == trailingChar) {
                    fileName = fileName.substring(trimStart, fileName.length() - trimEnd);
                }

                String JAR_EXTENSION = lookupString(jarExtensionKey, (jarExtensionSeed ^ jarExtensionSeedMask));
                if (!fileName.endsWith(JAR_EXTENSION.concat(lookupString(plainSuffixKey, (plainSuffixSeed ^ plainSuffixSeedMask)))) && !fileName.endsWith(JAR_EXTENSION.concat(lookupString(altSuffixKey, altSuffixSeed)))) {
                    sender.log(lookupString(invalidFileKey, (invalidFileSeed ^ invalidFileSeedMask)));
                    return;
                }

                File providerFile = new File(plugin.getJarFile().getParentFile(), args[fileNameIndex]);
                if (providerFile.exists() && !providerFile.delete()) {
                    sender.log(lookupString(deleteFailedKey, (deleteFailedSeed ^ deleteFailedSeedMask)));
                    return;
                }

                Stopwatch stopwatch = new Stopwatch();
                DownloadResult probe = ProviderRegistry.getInstance().download(providerURL, providerFile);
                if (probe.isSuccessful()) {
                    long time = probe.getSize();
                    sender.log(lookupString((downloadDoneKey & downloadDoneKeyMask), downloadDoneSeed) + probe.getStatusCode() + lookupString(downloadSizeKey, (downloadSizeSeed ^ downloadSizeSeedMask)) + MessageFormatter.formatSize(time) + lookupString(downloadSizeEndKey, (downloadSizeEndSeed ^ downloadSizeEndSeedMask)));

                    double seconds = stopwatch.elapsed(TimeUnit.SECONDS);
                    sender.log(lookupString(downloadTimeKey, downloadTimeSeed) + MessageFormatter.formatDecimal(seconds, decimalPlaces) + lookupString(downloadSpeedKey, (downloadSpeedSeed ^ downloadSpeedSeedMask)) + MessageFormatter.formatRate(time / seconds) + lookupString(downloadSpeedEndKey, (downloadSpeedEndSeed ^ downloadSpeedEndSeedMask)));
                } else {
                    Throwable t = probe.getError();
                    if (t != null) {
                        sender.log(lookupString(downloadErrorKey, (downloadErrorSeed ^ downloadErrorSeedMask)) + Throwables.getStackTraceAsString(t));
                    }

                    sender.log(lookupString(downloadFailedKey, (downloadFailedSeed ^ downloadFailedSeedMask)) + providerURL + lookupString(downloadFailedEndKey, (downloadFailedEndSeed ^ downloadFailedEndSeedMask)));
                }
            }
            break;

            default:
                sender.log(lookupString(unknownSubcommandKey, (unknownSubcommandSeed ^ unknownSubcommandSeedMask)));
                break;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CallSiteStrings2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 38, 69), CallSiteStrings2.class
                    .getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69) + name + StringDecoder7.D("", (byte) 38, 68) + type.toString(), e);
        }
    }

    private boolean isOnCooldown(MessageLogger sender, String subcommand, int cooldown) {
        String key = sender.getName() + subcommand;
        Long time = cooldowns.getIfPresent(key);
        long currentTime = System.currentTimeMillis();
        if (time != null) {
            long cd = cooldown * cooldownUnit;
            if (currentTime - time <= cd) {
                return insideCooldown != 0;
            }
        }

        cooldowns.put(key, currentTime);
        return outsideCooldown != 0;
    }

}
