/*
 * Decides, late in BungeeCord's pre-login phase, what happens to each connecting name. A
 * connection either stays offline and gets the UUID from a PremiumProfile lookup, or switches to
 * online mode and gets an extra Netty handler spliced into its pipeline. onPreLogin drops
 * cancelled, disabled, hooked and blocked connections, registers an intent on the event and hands
 * handlePreLogin to the plugin helper, which releases the intent on each labelled exit. The static
 * initializer has to finish first: it builds the constants table, derives ids, keys and flags,
 * fills the encrypted string table and resolves the reflected InitialHandler members. Text for
 * member names, labels and messages comes from per-purpose methods that lazily link a call site
 * and keep it once per cell in Linkage's shared atomic array.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.prisarel.login.loader.platform.BungeeLoader;
import com.prisarel.login.proxy.bungee.nLoginBungee;

import io.netty.channel.ChannelPipeline;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.protocol.packet.EncryptionRequest;

public class PreLoginHandler
        extends PluginListenerBase<nLoginBungee> {
    // names a backend server reported as blocked (010's PreLoginListener.blockedNames): no premium lookup for them
    public static final Set<String> blockedNames = new HashSet<>();
    /**
     * Slot in the one-element candidate array built in the static block where the looked-up field
     * name goes. Like the other int fields here, it is assigned only in the static initializer.
     */
    static int nameFieldCandidateIndex;
    /**
     * Each KeyA/KeyB pair is combined with XOR at its call site. Every pair is set from the same
     * two Long.reverse literals, so all pairs XOR to one shared value. The single Key fields all
     * hold a third Long.reverse literal.
     */
    static long handlerMethodNameKeyB;
    static int uniqueIdFieldIndex;
    /**
     * Index of the single TextComponent inside the cancel-reason array of
     * injectErrorComponentCount slots. It must be below that count or the write throws
     * ArrayIndexOutOfBoundsException.
     */
    static int injectErrorComponentIndex;
    static long missingHandlerMessageKeyB;
    static long lookupFailedMessageKeyB;
    /**
     * Same rule as the other component indices: must be below uuidErrorComponentCount, the length
     * of the array it indexes in applyUniqueId.
     */
    static int uuidErrorComponentIndex;
    static long lookupFailedMessageKeyA;
    static long uniqueIdLabelKeyB;
    static long onlineModeLabelKeyA;
    static int nameFieldNameId;
    static long pipelineHandlerKey;
    static int onlineModeFieldIndex;
    /**
     * InitialHandler field picked by name from a candidate list in the static block and passed
     * there to its labelled check.
     */
    static final Field nameField;
    static long warmupStringKeyA;
    static int encryptionRequestLabelId;
    static int handlerMethodNameId;
    static long uuidErrorMessageKeyB;
    static int injectErrorLogId;
    /**
     * Byte written into CodeCache under the lower-cased name when an existing zero entry sends
     * that name down the online-mode path again.
     */
    static int recheckedFlag;
    /**
     * PremiumProfile status that, for a name with no CodeCache entry, sends the connection down
     * the online-mode path instead of applyUniqueId.
     */
    static int onlineStatusCode;
    static int anchorHandlerId;
    /**
     * InitialHandler's UUID-typed field, which applyUniqueId overwrites with the profile's UUID.
     */
    static final Field uniqueIdField;
    static int handlerMethodParameterCount;
    static int pipelineHandlerIdA;
    static long handlerMethodNameKeyA;
    static int handlerMethodLabelIdA;
    static int nameFieldCandidateCount;
    static long uuidLogPrefixKey;
    static long uuidLogSuffixKeyB;
    /**
     * Base64 text per index, filled by stringSite_init. _743844939 turns entry i into text on
     * first request and caches it in decryptedStrings at the same index, so both arrays must be
     * longer than the largest index used.
     */
    static String[] encryptedStrings;
    static long handlerMethodLabelKey;
    static int injectErrorMessageId;
    static long injectErrorLogKeyB;
    static long uuidErrorMessageKeyA;
    /**
     * Length of the cancel-reason array used when the checked pipeline handler is absent;
     * missingHandlerComponentIndex must be below it.
     */
    static int missingHandlerComponentCount;
    static long newHandlerNameKeyA;
    /**
     * Results of _743844939 by index. A null slot means not yet computed; a filled slot is
     * returned without looking at the key again.
     */
    static String[] decryptedStrings;
    static int nameFieldLabelIdA;
    static long loginResultLabelKeyB;
    /**
     * Profiles of names sent down the online-mode path, keyed by the name exactly as sent, unlike
     * CodeCache's lower-cased keys. Each entry is dropped cacheExpirySeconds after it is written.
     * The static initializer sets cacheExpirySeconds before any instance can be built, so this
     * builder reads the assigned value.
     */
    final Cache<String, PremiumProfile> loginCache = CacheBuilder.newBuilder()
            .expireAfterWrite(PreLoginHandler.cacheExpirySeconds, TimeUnit.SECONDS).build();
    static long uniqueIdLabelKeyA;
    static int newHandlerNameId;
    /**
     * Set to Integer.reverse(Integer.MIN_VALUE), which is 1, so
     * setCancelled(missingHandlerCancelFlag != 0) cancels. injectErrorCancelFlag and
     * onlineModeFlag use the same expression and are also 1.
     */
    static int missingHandlerCancelFlag;
    static int injectErrorCancelFlag;
    static int onlineModeLabelId;
    static long injectErrorLogKeyA;
    static long channelWrapperLabelKey;
    static long onlineModeLabelKeyB;
    /**
     * Length given to encryptedStrings; it must exceed every constants-derived index
     * stringSite_init writes.
     */
    static int encryptedStringCount;
    static int uuidLogPrefixId;
    static int uniqueIdLabelId;
    static int nameFieldLabelIdB;
    static long newHandlerNameKeyB;
    /**
     * PremiumProfile status that, on a name's first attempt, stores cachedStatusFlag in CodeCache
     * under the lower-cased name.
     */
    static int statusCodeToCache;
    static int missingHandlerMessageId;
    static long nameFieldLabelKey;
    static int warmupStringId;
    static int channelWrapperLabelId;
    static int loginResultLabelId;
    static int lookupFailedCancelFlag;
    static long uuidLogSuffixKeyA;
    /**
     * encryptionRequestField, loginResultField and onlineModeField are resolved and checked in the
     * static block like the others. The login path here reads channelWrapperField and writes
     * uniqueIdField.
     */
    static final Field encryptionRequestField;
    static int uuidErrorMessageId;
    static int onlineModeFlag;
    /**
     * Table of 69 ints filled by initConstants. Most derived static ints read from it, so
     * initConstants has to run first in the static block.
     */
    static int[] constants;
    static long nameFieldNameKeyB;
    static int loginResultFieldIndex;
    static long nameFieldNameKeyA;
    static int lookupFailedMessageId;
    static long injectErrorMessageKeyB;
    /**
     * Seed assigned at the start of stringSite_init and XOR-ed with a fixed long to form the key
     * for the cipher built there.
     */
    static long stringKeySeed;
    static int missingHandlerComponentIndex;
    /**
     * InitialHandler's ChannelWrapper field; the online-mode path reads it to reach the Netty
     * channel pipeline.
     */
    static final Field channelWrapperField;
    static long encryptionRequestLabelKeyB;
    static long anchorHandlerKeyA;
    static final Field onlineModeField;
    static long missingHandlerMessageKeyA;
    static final Field loginResultField;
    static long injectErrorMessageKeyA;
    /**
     * Expiry of loginCache entries in seconds, assigned from Long.reverse of a literal at the top
     * of the static block.
     */
    static long cacheExpirySeconds;
    static long loginResultLabelKeyA;
    static int uuidErrorCancelFlag;
    static int uuidLogSuffixId;
    static int cachedStatusFlag;
    /**
     * Index passed with a field type to ReflectionHelper.findFieldByType.
     * channelWrapperFieldIndex, loginResultFieldIndex, uniqueIdFieldIndex and onlineModeFieldIndex
     * play the same part for their types.
     */
    static int encryptionRequestFieldIndex;
    static long encryptionRequestLabelKeyA;
    static int channelWrapperFieldIndex;
    static long warmupStringKeyB;
    static int pipelineHandlerIdB;
    static int uuidErrorComponentCount;
    /**
     * Length given to decryptedStrings; it should match encryptedStrings so that every index
     * readable in one is valid in the other.
     */
    static int decryptedStringCount;
    static int handlerMethodLabelIdB;
    static long anchorHandlerKeyB;
    static int injectErrorComponentCount;
    /**
     * InitialHandler method looked up by a name from handlerMethodName and a Class array of
     * handlerMethodParameterCount slots, then checked in the static block.
     */
    static final Method handlerMethod;

    static {
        // Must run first: nearly every assignment below reads PreLoginHandler.constants, which
        // stays null until initConstants allocates it, and would throw NullPointerException.
        initConstants();
        // Long.reverse mirrors all 64 bits, so the stored value is the literal read bit by bit
        // from the other end. Every Long.reverse key below works the same way.
        cacheExpirySeconds = Long.reverse(8646911284551352320L);
        // Shaped like a right rotation of constants[0] by constants[1], but the left-shift
        // distance is (constants[1] ^ constants[2]) + constants[3] rather than a negation. The
        // flag is later tested only for being nonzero.
        uuidErrorCancelFlag = PreLoginHandler.constants[0]
                >>> PreLoginHandler.constants[1]
                | PreLoginHandler.constants[0]
                << (PreLoginHandler.constants[1]
                ^ PreLoginHandler.constants[2])
                + PreLoginHandler.constants[3];
        // x >>> n | x << -n is a right rotation because int shifts use only the low five bits of
        // the distance; for n = 3 it equals x >>> 3 | x << 29. The result is then masked with
        // constants[2].
        uuidErrorComponentCount = (PreLoginHandler.constants[4]
                >>> PreLoginHandler.constants[5]
                | PreLoginHandler.constants[4]
                << -PreLoginHandler.constants[5])
                & PreLoginHandler.constants[2];
        // Integer.reverse mirrors all 32 bits; for example, Integer.reverse(1) is
        // Integer.MIN_VALUE. This and uuidErrorMessageId reverse the same constant, so the two are
        // equal.
        uuidErrorComponentIndex = Integer.reverse(PreLoginHandler.constants[6]);
        uuidErrorMessageId = Integer.reverse(PreLoginHandler.constants[6]);
        uuidErrorMessageKeyA = Long.reverse(8264237637442510023L);
        uuidErrorMessageKeyB = Long.reverse(-2594073385365405696L);
        // Integer.reverse(Integer.MIN_VALUE) is 1. The same expression also sets onlineModeFlag,
        // missingHandlerCancelFlag, injectErrorCancelFlag and nameFieldCandidateCount.
        uuidLogPrefixId = Integer.reverse(Integer.MIN_VALUE);
        uuidLogPrefixKey = Long.reverse(-5859050793991365433L);
        uuidLogSuffixId = PreLoginHandler.constants[7]
                >>> PreLoginHandler.constants[8]
                | PreLoginHandler.constants[7]
                << -PreLoginHandler.constants[8];
        uuidLogSuffixKeyA = Long.reverse(8264237637442510023L);
        uuidLogSuffixKeyB = Long.reverse(-2594073385365405696L);
        lookupFailedMessageId = Integer.reverse(PreLoginHandler.constants[9]);
        lookupFailedMessageKeyA = Long.reverse(8264237637442510023L);
        lookupFailedMessageKeyB = Long.reverse(-2594073385365405696L);
        lookupFailedCancelFlag = PreLoginHandler.constants[10]
                >>> PreLoginHandler.constants[11]
                | PreLoginHandler.constants[10]
                << -PreLoginHandler.constants[11];
        // Reverses constants[4], as recheckedFlag does below, so statusCodeToCache and
        // recheckedFlag hold the same value.
        statusCodeToCache = Integer.reverse(PreLoginHandler.constants[4]);
        cachedStatusFlag = PreLoginHandler.constants[6]
                >>> PreLoginHandler.constants[12]
                | PreLoginHandler.constants[6]
                << (PreLoginHandler.constants[12]
                ^ PreLoginHandler.constants[2])
                + PreLoginHandler.constants[3];
        onlineStatusCode = (PreLoginHandler.constants[13]
                >>> PreLoginHandler.constants[14]
                | PreLoginHandler.constants[13]
                << -PreLoginHandler.constants[14])
                & PreLoginHandler.constants[2];
        recheckedFlag = Integer.reverse(PreLoginHandler.constants[4]);
        onlineModeFlag = Integer.reverse(Integer.MIN_VALUE);
        pipelineHandlerIdA = (PreLoginHandler.constants[15]
                >>> PreLoginHandler.constants[16]
                | PreLoginHandler.constants[15]
                << -PreLoginHandler.constants[16])
                & PreLoginHandler.constants[2];
        // ANDed with pipelineHandlerIdA at the call site, so only bits set in both ids reach
        // pipelineHandlerName.
        pipelineHandlerIdB = (PreLoginHandler.constants[2]
                >>> PreLoginHandler.constants[17]
                | PreLoginHandler.constants[2]
                << (PreLoginHandler.constants[17]
                ^ PreLoginHandler.constants[2])
                + PreLoginHandler.constants[3])
                & PreLoginHandler.constants[2];
        pipelineHandlerKey = Long.reverse(-5859050793991365433L);
        anchorHandlerId = (PreLoginHandler.constants[18]
                >>> PreLoginHandler.constants[8]
                | PreLoginHandler.constants[18]
                << -PreLoginHandler.constants[8])
                & PreLoginHandler.constants[2];
        anchorHandlerKeyA = Long.reverse(8264237637442510023L);
        anchorHandlerKeyB = Long.reverse(-2594073385365405696L);
        newHandlerNameId = Integer.reverse(PreLoginHandler.constants[19]);
        newHandlerNameKeyA = Long.reverse(8264237637442510023L);
        newHandlerNameKeyB = Long.reverse(-2594073385365405696L);
        missingHandlerCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        missingHandlerComponentCount = (PreLoginHandler.constants[4]
                >>> PreLoginHandler.constants[5]
                | PreLoginHandler.constants[4]
                << -PreLoginHandler.constants[5])
                & PreLoginHandler.constants[2];
        missingHandlerComponentIndex = (PreLoginHandler.constants[6]
                >>> PreLoginHandler.constants[20]
                | PreLoginHandler.constants[6]
                << -PreLoginHandler.constants[20])
                & PreLoginHandler.constants[2];
        missingHandlerMessageId = PreLoginHandler.constants[21]
                >>> PreLoginHandler.constants[22]
                | PreLoginHandler.constants[21]
                << -PreLoginHandler.constants[22];
        missingHandlerMessageKeyA = Long.reverse(8264237637442510023L);
        missingHandlerMessageKeyB = Long.reverse(-2594073385365405696L);
        injectErrorLogId = (PreLoginHandler.constants[23]
                >>> PreLoginHandler.constants[24]
                | PreLoginHandler.constants[23]
                << (PreLoginHandler.constants[24]
                ^ PreLoginHandler.constants[2])
                + PreLoginHandler.constants[3])
                & PreLoginHandler.constants[2];
        injectErrorLogKeyA = Long.reverse(8264237637442510023L);
        injectErrorLogKeyB = Long.reverse(-2594073385365405696L);
        injectErrorCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        injectErrorComponentCount = PreLoginHandler.constants[25]
                >>> PreLoginHandler.constants[26]
                | PreLoginHandler.constants[25]
                << -PreLoginHandler.constants[26];
        injectErrorComponentIndex = PreLoginHandler.constants[6]
                >>> PreLoginHandler.constants[27]
                | PreLoginHandler.constants[6]
                << -PreLoginHandler.constants[27];
        injectErrorMessageId = PreLoginHandler.constants[28]
                >>> PreLoginHandler.constants[29]
                | PreLoginHandler.constants[28]
                << (PreLoginHandler.constants[29]
                ^ PreLoginHandler.constants[2])
                + PreLoginHandler.constants[3];
        injectErrorMessageKeyA = Long.reverse(8264237637442510023L);
        injectErrorMessageKeyB = Long.reverse(-2594073385365405696L);
        decryptedStringCount = Integer.reverse(PreLoginHandler.constants[30]);
        encryptedStringCount = PreLoginHandler.constants[31]
                >>> PreLoginHandler.constants[32]
                | PreLoginHandler.constants[31]
                << -PreLoginHandler.constants[32];
        channelWrapperFieldIndex = PreLoginHandler.constants[6]
                >>> PreLoginHandler.constants[33]
                | PreLoginHandler.constants[6]
                << -PreLoginHandler.constants[33];
        encryptionRequestFieldIndex = (PreLoginHandler.constants[6]
                >>> PreLoginHandler.constants[34]
                | PreLoginHandler.constants[6]
                << -PreLoginHandler.constants[34])
                & PreLoginHandler.constants[2];
        loginResultFieldIndex = (PreLoginHandler.constants[6]
                >>> PreLoginHandler.constants[35]
                | PreLoginHandler.constants[6]
                << -PreLoginHandler.constants[35])
                & PreLoginHandler.constants[2];
        nameFieldCandidateCount = Integer.reverse(Integer.MIN_VALUE);
        nameFieldCandidateIndex = (PreLoginHandler.constants[6]
                >>> PreLoginHandler.constants[36]
                | PreLoginHandler.constants[6]
                << -PreLoginHandler.constants[36])
                & PreLoginHandler.constants[2];
        nameFieldNameId = Integer.reverse(PreLoginHandler.constants[37]);
        nameFieldNameKeyA = Long.reverse(8264237637442510023L);
        nameFieldNameKeyB = Long.reverse(-2594073385365405696L);
        uniqueIdFieldIndex = Integer.reverse(PreLoginHandler.constants[6]);
        onlineModeFieldIndex = (PreLoginHandler.constants[6]
                >>> PreLoginHandler.constants[38]
                | PreLoginHandler.constants[6]
                << (PreLoginHandler.constants[38]
                ^ PreLoginHandler.constants[2])
                + PreLoginHandler.constants[3])
                & PreLoginHandler.constants[2];
        handlerMethodNameId = PreLoginHandler.constants[39]
                >>> PreLoginHandler.constants[40]
                | PreLoginHandler.constants[39]
                << -PreLoginHandler.constants[40];
        handlerMethodNameKeyA = Long.reverse(8264237637442510023L);
        handlerMethodNameKeyB = Long.reverse(-2594073385365405696L);
        handlerMethodParameterCount = (PreLoginHandler.constants[6]
                >>> PreLoginHandler.constants[41]
                | PreLoginHandler.constants[6]
                << -PreLoginHandler.constants[41])
                & PreLoginHandler.constants[2];
        warmupStringId = PreLoginHandler.constants[42]
                >>> PreLoginHandler.constants[43]
                | PreLoginHandler.constants[42]
                << (PreLoginHandler.constants[43]
                ^ PreLoginHandler.constants[2])
                + PreLoginHandler.constants[3];
        warmupStringKeyA = Long.reverse(8264237637442510023L);
        warmupStringKeyB = Long.reverse(-2594073385365405696L);
        channelWrapperLabelId = PreLoginHandler.constants[44]
                >>> PreLoginHandler.constants[45]
                | PreLoginHandler.constants[44]
                << -PreLoginHandler.constants[45];
        channelWrapperLabelKey = Long.reverse(-5859050793991365433L);
        encryptionRequestLabelId = Integer.reverse(PreLoginHandler.constants[46]);
        encryptionRequestLabelKeyA = Long.reverse(8264237637442510023L);
        encryptionRequestLabelKeyB = Long.reverse(-2594073385365405696L);
        loginResultLabelId = Integer.reverse(PreLoginHandler.constants[47]);
        loginResultLabelKeyA = Long.reverse(8264237637442510023L);
        loginResultLabelKeyB = Long.reverse(-2594073385365405696L);
        nameFieldLabelIdA = Integer.reverse(PreLoginHandler.constants[48]);
        // ANDed with nameFieldLabelIdA where the label is fetched. handlerMethodLabelIdB reverses
        // the same constants[2] and so holds the same value.
        nameFieldLabelIdB = Integer.reverse(PreLoginHandler.constants[2]);
        nameFieldLabelKey = Long.reverse(-5859050793991365433L);
        uniqueIdLabelId = Integer.reverse(PreLoginHandler.constants[49]);
        uniqueIdLabelKeyA = Long.reverse(8264237637442510023L);
        uniqueIdLabelKeyB = Long.reverse(-2594073385365405696L);
        onlineModeLabelId = (PreLoginHandler.constants[50]
                >>> PreLoginHandler.constants[51]
                | PreLoginHandler.constants[50]
                << -PreLoginHandler.constants[51])
                & PreLoginHandler.constants[2];
        onlineModeLabelKeyA = Long.reverse(8264237637442510023L);
        onlineModeLabelKeyB = Long.reverse(-2594073385365405696L);
        handlerMethodLabelIdA = Integer.reverse(PreLoginHandler.constants[52]);
        handlerMethodLabelIdB = Integer.reverse(PreLoginHandler.constants[2]);
        handlerMethodLabelKey = Long.reverse(-5859050793991365433L);
        // Both arrays must exist before stringSite_init, which writes encryptedStrings; their
        // lengths come from counts derived above.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Has to come before every text lookup below, because the table it fills feeds _743844939.
        // If it fails, it rethrows unchanged and class initialisation fails.
        stringSite_init();
        // Members are resolved once from InitialHandler through ReflectionHelper, by declared type
        // and a derived index. Because these final fields are read during logins, a failure here
        // leaves the class unusable.
        channelWrapperField = ReflectionHelper.findFieldByType(InitialHandler.class, ChannelWrapper.class,
                channelWrapperFieldIndex);
        encryptionRequestField = ReflectionHelper.findFieldByType(InitialHandler.class,
                EncryptionRequest.class, encryptionRequestFieldIndex);
        loginResultField = ReflectionHelper.findFieldByType(InitialHandler.class, LoginResult.class,
                loginResultFieldIndex);
        Class handlerClass = InitialHandler.class;
        // nameFieldCandidateCount is 1, so this is a one-slot array whose slot
        // nameFieldCandidateIndex receives the name from cell 0. Any index other than 0 throws
        // ArrayIndexOutOfBoundsException.
        String[] fieldNames = new String[nameFieldCandidateCount];
        fieldNames[nameFieldCandidateIndex] = nameFieldName(nameFieldNameId, nameFieldNameKeyA ^ nameFieldNameKeyB);
        nameField = ReflectionHelper.findFirstField(handlerClass, fieldNames);
        uniqueIdField = ReflectionHelper.findFieldByType(InitialHandler.class, UUID.class, uniqueIdFieldIndex);
        onlineModeField = ReflectionHelper.findFieldByType(InitialHandler.class, boolean.class,
                onlineModeFieldIndex);
        // The method name comes from cell 2. The parameter array is created with
        // handlerMethodParameterCount slots.
        handlerMethod = ReflectionHelper.findMethodOrNull(InitialHandler.class,
                handlerMethodName(handlerMethodNameId, handlerMethodNameKeyA ^ handlerMethodNameKeyB),
                new Class[handlerMethodParameterCount]);
        // The returned text is discarded. The call links cell 3 and runs its target once during
        // initialisation.
        warmupString(warmupStringId, warmupStringKeyA ^ warmupStringKeyB);
        // As the last step, each reflected member is handed to ArgumentChecker.checkNotNull with
        // its own label text, after all lookups have run.
        ArgumentChecker.checkNotNull(channelWrapperLabel(channelWrapperLabelId, channelWrapperLabelKey), channelWrapperField);
        ArgumentChecker.checkNotNull(encryptionRequestLabel(encryptionRequestLabelId,
                encryptionRequestLabelKeyA ^ encryptionRequestLabelKeyB), encryptionRequestField);
        ArgumentChecker.checkNotNull(loginResultLabel(loginResultLabelId, loginResultLabelKeyA ^ loginResultLabelKeyB),
                loginResultField);
        ArgumentChecker.checkNotNull(nameFieldLabel(nameFieldLabelIdA & nameFieldLabelIdB, nameFieldLabelKey), nameField);
        ArgumentChecker.checkNotNull(uniqueIdLabel(uniqueIdLabelId, uniqueIdLabelKeyA ^ uniqueIdLabelKeyB), uniqueIdField);
        ArgumentChecker.checkNotNull(onlineModeLabel(onlineModeLabelId, onlineModeLabelKeyA ^ onlineModeLabelKeyB),
                onlineModeField);
        ArgumentChecker.checkNotNull(handlerMethodLabel(handlerMethodLabelIdA & handlerMethodLabelIdB, handlerMethodLabelKey),
                handlerMethod);
    }

    /**
     * BungeeCord's event bus calls handlers in ascending priority order. Priority 127 therefore
     * runs after lower-priority listeners, and the isCancelled check sees their decisions.
     */
    @EventHandler(priority = 127)
    public void onPreLogin(PreLoginEvent event) {
        // Disabled or already cancelled events pass through untouched, and no intent is
        // registered, so nothing later needs to complete one.
        if (!event.isCancelled() && ProxyRegistry.LOGIN.isEnabled()) {
            PendingConnection connection = event.getConnection();
            FloodgateBridge filter = plugin.getHook();
            // A null hook skips this check. A player the hook recognises by UUID leaves before any
            // profile lookup.
            if (filter != null
                    && filter.isFloodgatePlayer(connection.getUniqueId())) {
                return;
            }
            // Read once and passed along, so the blocked check, the profile lookup and both caches
            // all use the same string.
            String name = connection.getName();
            // The check is by exact, case-sensitive name, because blockedNames is a plain HashSet
            // of strings.
            if (blockedNames.contains(name)) {
                return;
            }
            BungeeLoader loader = plugin.getPlugin();
            // registerIntent holds the event open until completeIntent is called with the same
            // plugin. handlePreLogin receives the loader for that purpose, so this call must come
            // before the task is handed over.
            event.registerIntent(loader);
            plugin.getHelper().execute(() -> handlePreLogin(connection, event, name, loader));
            return;
        }
    }

    /**
     * Writes the profile's UUID into InitialHandler's UUID field by reflection and leaves the
     * field alone when the profile has none. If the write throws IllegalAccessException, the event
     * is cancelled with a one-component reason and the failure is logged with the handler's name
     * between two text pieces. The caller completes the intent either way.
     */
    private void applyUniqueId(PreLoginEvent event, InitialHandler handler,
            PremiumProfile session) {
        UUID uuid = session.getUniqueId();
        if (uuid != null) {
            try {
                uniqueIdField.set(handler, uuid);
            } catch (IllegalAccessException e) {
                event.setCancelled(uuidErrorCancelFlag != 0);
                // A fresh array of uuidErrorComponentCount slots. Only slot
                // uuidErrorComponentIndex is filled, so any other slot stays null.
                BaseComponent[] components = new BaseComponent[uuidErrorComponentCount];
                components[uuidErrorComponentIndex] = new TextComponent(uuidErrorMessage(uuidErrorMessageId,
                        uuidErrorMessageKeyA ^ uuidErrorMessageKeyB));
                event.setCancelReason(components);
                // The log text is prefix, handler name and suffix joined in that order; the
                // exception goes to the logger alongside it.
                LoginLogger.logException(String.valueOf(new StringBuilder()
                        .append(uuidLogPrefix(uuidLogPrefixId, uuidLogPrefixKey)).append(handler.getName())
                        .append(uuidLogSuffix(uuidLogSuffixId, uuidLogSuffixKeyA ^ uuidLogSuffixKeyB))), e);
                return;
            }
            "".length();
            if (StringDecoder7.C("\u0537", (byte) 118, 67).length()
                    > (0xa7 ^ 0x91 ^ (0x23 ^ 0x11))) {
                return;
            }
        }
    }

    /**
     * Allocates the 69-slot table and fills it from literal arithmetic and from lengths of
     * StringDecoder7 results, so it must run before any read of constants. For example,
     * constants[53] is 0x98 ^ 0x90 = 8 and constants[21] is 0xb5 ^ 0x8d = 0x38 = 56. The key-byte
     * loops use these as the key length and the shift.
     */
    static void initConstants() {
        constants = new int[69];
        constants[0] = 13 + 106 - 37 + 46;
        constants[1] = 41 + 95 - 59 + 90;
        // constants[2] and constants[3] come from the length of the same call with the same
        // arguments, negated for constants[2]. Many shift expressions in the static block combine
        // the two.
        constants[2] = -StringDecoder7.B("\u012d", (byte) 71, 66).length();
        constants[3] = StringDecoder7.B("\u012d", (byte) 71, 66).length();
        constants[4] = -(~0x4384 & 0x5ffd) & (~0x187 & 0x40001dff);
        constants[5] = 0x18 ^ 0x46;
        constants[6] = (0x23 ^ 0x61 ^ (0x65 ^ 4)) & (96 + 125 - 181 + 93 ^ 26 + 56 - -73 + 11
                ^ -StringDecoder7.E("\u0523", (byte) 71, 69).length());
        constants[7] = -(~0x680a & 0x6dde) & (~0x5008 & 0x5ddb);
        constants[8] = 155 + 162 - 147 + 64;
        constants[9] = -(~0x77aa & 0x400077aa);
        constants[10] = ~0x6a43 & 0x46a43;
        constants[11] = (0x5d ^ 0x76) + (0x53 ^ 0x75) - -(0xc5 ^ 0x89) + (0x97 ^ 0xc2);
        constants[12] = 0x1a ^ 0x78;
        constants[13] = StringDecoder7.A("\u012d\u012e", (byte) 71, 65).length();
        constants[14] = 147 + 148 - 273 + 139;
        constants[15] = 0x9a ^ 0x8a;
        constants[16] = 60 + 82 - 79 + 99;
        constants[17] = 3 ^ 0x63 ^ (0x25 ^ 0x7f);
        constants[18] = ~0x4147 & 0x5547;
        constants[19] = -(~0x1088 & 0x3bee) & (~0x549a & 0x60007fff);
        constants[20] = 0x7e ^ 0x37;
        constants[21] = 0xb5 ^ 0x8d;
        constants[22] = 35 + 134 - 86 + 70 + (140 + 175 - 158 + 54) - (59 + 119 - 156 + 119) + (0x81 ^ 0x85);
        constants[23] = -(~8 & 0x2afe) & (~0x1002 & 0x7af7);
        constants[24] = 25 + 15 - -130 + 65;
        constants[25] = ~0x53e3 & 0x153e3;
        constants[26] = (0x94 ^ 0xa6) + (0x83 ^ 0xb1) - -(0x3f ^ 0x13) + ((0xeb ^ 0xb6) & ~(0x4e ^ 0x13));
        constants[27] = 188 + 140 - 191 + 67;
        constants[28] = ~0x69e1 & 0x120069e1;
        constants[29] = (0xc5 ^ 0x9c) + (0xc ^ 0x29) - (0xd3 ^ 0x8b) + (0x14 ^ 0x67);
        constants[30] = ~0x3aa0 & 0x28003aa0;
        constants[31] = -(~0x4220 & 0x6a77) & (~0x14a8 & 0x17cfe);
        constants[32] = (0x39 ^ 0x5e) + (0 + 91 - -107 + 32) - (221 + 215 - 331 + 123) + (121 + 10 - 32 + 32);
        constants[33] = 0x43 ^ 0x4a ^ (0x36 ^ 0xd);
        constants[34] = 93 + 55 - 97 + 98;
        constants[35] = ((0x46 ^ 0x1c) & ~(0x7e ^ 0x24)) + (0x30 ^ 0x3f) - (0xb ^ 0xe) + (130 + 64 - 131 + 114);
        constants[36] = 13 + 119 - -46 + 76 ^ 39 + 116 - 69 + 80;
        constants[37] = ~0x2854 & 0x50002854;
        constants[38] = (0x23 ^ 1) + (0xc9 ^ 0xb9) - (0xe3 ^ 0x81) + (0x96 ^ 0xc7);
        constants[39] = ~0x3ae8 & 0x2fae8;
        constants[40] = (0x6e ^ 0x2c) + (65 + 81 - 127 + 175) - (72 + 102 - 51 + 13) + (0xdd ^ 0x8f);
        constants[41] = 0xec ^ 0xc1 ^ (0x15 ^ 0x26);
        constants[42] = ~0x40cc & 0xc040cc;
        constants[43] = 88 + 36 - -6 + 18;
        constants[44] = ~0x4610 & 0x3404610;
        constants[45] = 98 + 134 - 177 + 123 + (0x5f ^ 0x12) - (0xb8 ^ 0xb4)
                + StringDecoder7.E("\u0523\u0524\u0525", (byte) 71, 69).length();
        constants[46] = ~0x6062 & 0x70006062;
        constants[47] = -(-(~0x2201 & 0x66ff) & (~0x202 & 0x100046ff));
        constants[48] = ~0x756e & 0x800756e;
        constants[49] = -(~0x336e & 0x7800336e);
        constants[50] = ~0x6008 & 0x4806008;
        constants[51] = 0x5e ^ 8;
        constants[52] = -(-(~0x182 & 0x39db) & (~0x621 & 0x38003e79));
        constants[53] = 0x98 ^ 0x90;
        constants[54] = StringDecoder7.D("\u04aa\u04ab\u04ac", (byte) 71, 68)
                .length();
        constants[55] = 0x96 ^ 0x92;
        constants[56] = 0xac ^ 0xa9;
        constants[57] = 0x23 ^ 0x25;
        constants[58] = 0xba ^ 0xbd;
        constants[59] = 0x46 ^ 3 ^ (0xf4 ^ 0xb8);
        constants[60] = 0xb3 ^ 0xb9;
        constants[61] = 105 + 35 - 60 + 106 ^ 18 + 129 - 63 + 93;
        constants[62] = 0x7b ^ 0x77;
        constants[63] = 0x2c ^ 0x21;
        constants[64] = 0x3b ^ 0x35;
        constants[65] = 0x8e ^ 0xb3 ^ (0x6e ^ 0x5c);
        constants[66] = 127 + 109 - 203 + 150 ^ 73 + 125 - 103 + 71;
        constants[67] = 0x6a ^ 0x48 ^ (0x6f ^ 0x5f);
        constants[68] = 3 ^ 0x2d ^ (0xa ^ 0x37);
    }

    // Bootstrap that binds the string call sites to the decrypting method.
    static Object _1030203074(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic resolves a static method of this class whose name and descriptor both come
        // from StringDecoder7 results, loaded through this class's loader. asType adapts it to the
        // requested type, and the handle is wrapped in a MutableCallSite. Any exception becomes a
        // RuntimeException carrying the requested name and type, which Linkage.site then wraps in
        // BootstrapMethodError.
        try {
            return new MutableCallSite(lookup.findStatic(PreLoginHandler.class,
                    StringDecoder7.C("\u0464\u0462\u0462\u0468\u0465\u0466\u046c\u0467\u046e",
                    (byte) 40, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00f7\u0119\u011b\u00fb\u011f\u013e\u0136\u014c\u0138\u0107\u0145\u013b\u0149\u0143\u010c\u0131\u0153\u0152\u014a\u0150\u014a\u011f",
                    (byte) 40, 65), PreLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.D("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u07e6\u07f0\u0807\u07e9\u0809\u07e6\u07ff\u07fa\u07e6\u080f\u07ee\u0483",
                    (byte) 40, 68)).append(name)
                    .append(StringDecoder7.F("\u051e", (byte) 40, 70)).append(type.toString())),
                    e);
        }
    }

    /**
     * Runs the lookup for one pending connection and picks an outcome: cancel, keep offline with
     * the profile UUID via applyUniqueId, or switch to online mode and splice a
     * PremiumLoginHandler into the Netty pipeline. Decisions are remembered per lower-cased name
     * in CodeCache, and online-path profiles per exact name in loginCache. Each labelled exit ends
     * in event.completeIntent(plugin), releasing the intent registered in onPreLogin.
     */
    final void handlePreLogin(PendingConnection connection, PreLoginEvent event, String name,
            net.md_5.bungee.api.plugin.Plugin plugin) {
        // closed, rejected, resolved and handled each end in their own completeIntent. A break
        // jumps out of the named block straight to the call that follows it. For example, a failed
        // lookup breaks rejected and lands on the completeIntent right after that block.
        closed: {
            rejected: {
                resolved: {
                    handled: {
                        try {
                            // The task may run after the client has left or another party has
                            // cancelled; then nothing is looked up or changed.
                            if (!connection.isConnected() || event.isCancelled()) {
                                break closed;
                            }
                            // The PremiumProfile is built from the name captured in onPreLogin. If
                            // isSuccessful is false, the login is rejected with a legacy-formatted
                            // reason, and lookupFailedCancelFlag is tested only for nonzero.
                            PremiumProfile session = new PremiumProfile(name);
                            if (!session.isSuccessful()) {
                                event.setCancelReason(TextComponent.fromLegacyText(lookupFailedMessage(lookupFailedMessageId,
                                        lookupFailedMessageKeyA ^ lookupFailedMessageKeyB)));
                                event.setCancelled(lookupFailedCancelFlag != 0);
                                break rejected;
                            }
                            PendingConnection eventConnection = event.getConnection();
                            // The cast needs the connection to be an InitialHandler. Any other
                            // implementation throws ClassCastException, which the outer catch
                            // answers with completeIntent and a rethrow.
                            InitialHandler handler = (InitialHandler) eventConnection;
                            // CodeCache is keyed by the lower-cased name, so Steve and steve share
                            // one entry. toLowerCase() without arguments uses the default locale.
                            String lowerName = name.toLowerCase();
                            Byte cachedFlag = CodeCache.cache.getIfPresent(lowerName);
                            // With no entry, a status equal to statusCodeToCache stores
                            // cachedStatusFlag for later attempts. The status check further down
                            // still decides this attempt.
                            if (cachedFlag == null) {
                                if (session.getStatus() == statusCodeToCache) {
                                    CodeCache.cache.put(lowerName, (byte) cachedStatusFlag);
                                    "".length();
                                    if (((0xc4 ^ 0xad ^ (0x3f ^ 0x70)) & (97 + 156 - 110 + 26 ^ 25 + 27 - 13 + 104
                                            ^ -StringDecoder7.F("\u04fc",
                                            (byte) 32, 70).length())) < ((33 + 89 - 34 + 53 ^ 105 + 1 - 101 + 191) & (32
                                            + 167 - 98 + 130 ^ 81 + 160 - 130 + 63
                                            ^ -StringDecoder7.E("\u04fc", (byte) 32, 69)
                                            .length()))) {
                                        return;
                                    }
                                }
                            } else if (cachedFlag.byteValue() != 0) {
                                // A nonzero entry skips the status check entirely: the name stays
                                // offline with the profile UUID and leaves through resolved. For
                                // example, a second attempt by Steve that finds a nonzero byte
                                // under steve takes this branch whatever status the new profile
                                // reports.
                                applyUniqueId(event, handler, session);
                                break resolved;
                            }
                            // Only a name without an entry, whose status differs from
                            // onlineStatusCode, stays offline here. A zero entry, or a first
                            // attempt with status onlineStatusCode, falls to the else branch.
                            if (session.getStatus() != onlineStatusCode && cachedFlag == null) {
                                applyUniqueId(event, handler, session);
                            } else {
                                // Stored under the name as sent, before the pipeline is touched,
                                // so the profile is in place before the PremiumLoginHandler is
                                // added.
                                loginCache.put(name, session);
                                // A name that reached this branch through a zero entry gets
                                // recheckedFlag written over it. A first-time name keeps whatever
                                // the earlier status step stored, if anything.
                                if (cachedFlag != null) {
                                    CodeCache.cache.put(lowerName, (byte) recheckedFlag);
                                }
                                // onlineModeFlag is 1, so this passes true.
                                eventConnection.setOnlineMode(onlineModeFlag != 0);
                                try {
                                    // The ChannelWrapper is read reflectively from the handler,
                                    // and its Netty channel's pipeline is taken. Any exception
                                    // from here to the splice lands in the catch below.
                                    ChannelPipeline pipeline = ((ChannelWrapper) channelWrapperField.get(handler)).getHandle().pipeline();
                                    // The splice happens only when a handler under the checked
                                    // name is present; otherwise the login is cancelled with a
                                    // one-component reason. Netty's addAfter throws
                                    // NoSuchElementException when the anchor name is absent and
                                    // IllegalArgumentException when the new name is already taken;
                                    // the catch handles both.
                                    if (pipeline.get(pipelineHandlerName(pipelineHandlerIdA & pipelineHandlerIdB, pipelineHandlerKey)) != null) {
                                        pipeline.addAfter(anchorHandlerName(anchorHandlerId, anchorHandlerKeyA ^ anchorHandlerKeyB),
                                                newHandlerName(newHandlerNameId, newHandlerNameKeyA ^ newHandlerNameKeyB),
                                                new PremiumLoginHandler(this, handler));
                                        "".length();
                                        "".length();
                                        if (StringDecoder7.B("\u00df", (byte) 32,
                                                66).length() < ((0x2f ^ 0x39) & ~(0x84 ^ 0x92))) {
                                            return;
                                        }
                                    } else {
                                        event.setCancelled(missingHandlerCancelFlag != 0);
                                        BaseComponent[] components = new BaseComponent[missingHandlerComponentCount];
                                        components[missingHandlerComponentIndex] = new TextComponent(missingHandlerMessage(missingHandlerMessageId,
                                                missingHandlerMessageKeyA ^ missingHandlerMessageKeyB));
                                        event.setCancelReason(components);
                                    }
                                } catch (Exception e) {
                                    // Logs the failure, cancels, and sets a reason of fixed text
                                    // followed by the exception's message. When the exception has
                                    // no message, StringBuilder appends the text null.
                                    LoginLogger.logException(injectErrorLog(injectErrorLogId,
                                            injectErrorLogKeyA ^ injectErrorLogKeyB), e);
                                    event.setCancelled(injectErrorCancelFlag != 0);
                                    BaseComponent[] components = new BaseComponent[injectErrorComponentCount];
                                    components[injectErrorComponentIndex] = new TextComponent(String.valueOf(new StringBuilder()
                                            .append(injectErrorMessage(injectErrorMessageId, injectErrorMessageKeyA ^ injectErrorMessageKeyB))
                                            .append(e.getMessage())));
                                    event.setCancelReason(components);
                                    "".length();
                                    if (-(0xa ^ 0x19 ^ (0x38 ^ 0x2e)) >= 0) {
                                        return;
                                    }
                                    // Leaves handled, so the completeIntent right after that block
                                    // runs.
                                    break handled;
                                }
                                "".length();
                                if (StringDecoder7.C("\u0435", (byte) 32, 67)
                                        .length()
                                        > StringDecoder7.C("\u0435\u0436\u0437",
                                        (byte) 32, 67).length()) {
                                    return;
                                }
                            }
                        } catch (Throwable e) {
                            // Releases the intent before rethrowing, so an unexpected error does
                            // not leave the login held open. The rethrow passes the original
                            // throwable on to whatever ran the task.
                            event.completeIntent(plugin);
                            throw e;
                        }
                    }
                    // Normal end of both the online-mode path and the offline path through
                    // applyUniqueId.
                    event.completeIntent(plugin);
                    "".length();
                    if (((0xa6 ^ 0x9e ^ (0x22 ^ 0x46)) & (10 + 66 - 13 + 89 ^ 183 + 184 - 251 + 80
                            ^ -StringDecoder7.A("\u00df", (byte) 32, 65).length())) < ((0x41
                            ^ 0x58 ^ (0x89 ^ 0x8c)) & (0xf3 ^ 0x89 ^ (0xca ^ 0xac)
                            ^ -StringDecoder7.C("\u0435", (byte) 32, 67)
                            .length()))) {
                        return;
                    }
                    return;
                }
                // Reached after a nonzero CodeCache entry sent the name through applyUniqueId.
                event.completeIntent(plugin);
                return;
            }
            // Reached after a failed profile lookup cancelled the event.
            event.completeIntent(plugin);
            return;
        }
        // Reached when the connection was gone or the event was already cancelled when the task
        // ran.
        event.completeIntent(plugin);
    }

    /**
     * Returns the text for one index, computing it on the first request. A cipher and a key
     * factory are obtained by names from StringDecoder7, and a DESKeySpec key is built from the
     * mixed long. encryptedStrings[index] is then Base64-decoded, passed through doFinal and read
     * as UTF-8. The result is cached in decryptedStrings, so later calls return it without using
     * the key.
     */
    private static String _743844939(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two fixed longs; only a call that fills an empty slot
        // uses the result.
        long mixedKey = key ^ 0x3bL ^ 0x7e794da6f7c73f44L;
        // Only a null slot triggers work. Concurrent first calls for one index can each compute
        // and store.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("\u0417\u0419\u0428\u0405\u041a\u041a\u041c\u0409\u042b\u0427\u0420\u0431\u0414\u0430\u0442\u0446\u0447\u044d\u0453\u044d",
                        (byte) 10, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u050a\u050c\u051b",
                        (byte) 10, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u044c\u0456\u046d\u044f\u046f\u044c\u0465\u0460\u044c\u0475\u0454",
                        (byte) 10, 66));
            }
            "".length();
            if (((0x7c ^ 0x3d ^ (0xc5 ^ 0x92)) & (84 + 138 - 165 + 93 ^ 6 + 84 - 87 + 125
                    ^ -StringDecoder7.D("\u03f3", (byte) 10, 68).length()))
                    > (6 ^ 0x63 ^ (0xa ^ 0x6b))) {
                return null;
            }
            // keyBytes has constants[53] = 8 slots, which is all DESKeySpec reads; fewer would
            // throw InvalidKeyException. Slot constants[6] gets mixedKey >>> 56, the top byte, and
            // the loop from constants[3] gives slot i the value (mixedKey << 8*i) >>> 56, cut to
            // its low eight bits by the cast. Example: for mixedKey 0x0102030405060708, slot 2
            // gets 0x03.
            byte[] keyBytes = new byte[constants[53]];
            keyBytes[constants[6]] = (byte) (int) (mixedKey >>> constants[21]);
            int byteIndex = constants[3];
            while (byteIndex < constants[53]) {
                keyBytes[byteIndex] = (byte) (int) (mixedKey << byteIndex * constants[53] >>> constants[21]);
                byteIndex++;
                "".length();
                if (((0x20 ^ 0x62 ^ 66 + 76 - 125 + 110) & (0xf1 ^ 0x90 ^ (0x6b ^ 0x37)
                        ^ -StringDecoder7.B("\u00b3", (byte) 10, 66).length()))
                        > StringDecoder7.F("\u04e6", (byte) 10, 70).length()) {
                    return null;
                }
            }
            // Initialised with the mode in constants[13], the generated key and an IvParameterSpec
            // of constants[53] bytes.
            cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[53]]));
            // Malformed Base64 throws IllegalArgumentException and a null table entry throws
            // NullPointerException. Either propagates to the caller with no cache entry written.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the encrypted string table; entries are decrypted on first use by _743844939.
    static void stringSite_init() {
        // Any throwable, checked or not, is rethrown unchanged through rethrow. Because this runs
        // from the static block, a non-Error throwable surfaces as ExceptionInInitializerError and
        // the class cannot be used afterwards.
        try {
            stringKeySeed = -2073567921822626482L;
            long key = stringKeySeed ^ 0x7e794da6f7c73f44L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u0157\u0159\u0168\u0145\u015a\u015a\u015c\u0149\u016b\u0167\u0160\u0171\u0154\u0170\u0182\u0186\u0187\u018d\u0193\u018d",
                    (byte) 74, 65));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u054a\u054c\u055b",
                    (byte) 74, 69));
            // Same key-byte construction as in _743844939: slot constants[6] takes the top byte of
            // key, and slot i takes (key << 8*i) >>> 56.
            byte[] keyBytes = new byte[constants[53]];
            keyBytes[constants[6]] = (byte) (int) (key >>> constants[21]);
            int byteIndex = constants[3];
            while (byteIndex < constants[53]) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * constants[53] >>> constants[21]);
                byteIndex++;
                "".length();
                if (-StringDecoder7.C("\u04b3\u04b4\u04b5", (byte) 74, 67).length() >= 0) {
                    return;
                }
            }
            // Initialised with the same mode constant and IV length as in _743844939.
            cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[53]]));
            int groupCount = constants[3];
            int group = constants[6];
            // Walks group numbers from constants[6] up to, but not including, constants[3]. Each
            // matching case writes entries at indices taken from constants, and a later case that
            // runs overwrites an earlier one at the same index. Group 3, or any number without a
            // case, changes nothing.
            while (group < groupCount) {
                switch (group) {
                    case 0:
                        {
                            // This case writes at indices from constants slots 3, 6, 13, 15 and 53
                            // to 68. encryptedStringCount must exceed each of those values, or a
                            // write throws ArrayIndexOutOfBoundsException.
                            encryptedStrings[constants[6]] = StringDecoder7.B("\u018c\u0155\u018e\u0179\u0162\u0143\u0193\u014b\u0188\u0155\u0164\u0191\u0176\u0161\u014c\u0169\u019c\u016d\u0190\u017c\u0193\u019c\u0160\u018d\u019e\u01a1\u017a\u0187\u0180\u01a7\u017a\u016b\u019d\u0167\u017b\u01a3\u01a8\u0179\u018b\u0184\u018e\u01b4\u01a6\u01b6\u01b4\u0198\u01a5\u019c\u01ae\u01ab\u019c\u01bb\u0188\u01c0\u0174\u01a1\u0192\u019b\u0183\u0190\u0195\u01c1\u0185\u0189",
                                    (byte) 74, 66);
                            encryptedStrings[constants[3]] = StringDecoder7.D("\u04d9\u04d7\u0507\u04ce\u04c7\u0502\u04eb\u04d1\u04e3\u04f5\u04e6\u0500\u04f5\u04e1\u04f6\u04ea\u04d2\u04d8\u051c\u04e9\u04e0\u0510\u0513\u04e1\u0513\u04ef\u0518\u0502\u0528\u0518\u04f8\u0513\u04fe\u0509\u04fa\u0505\u051d\u0524\u04e9\u04ea\u052f\u0526\u050b\u0537\u0524\u0521\u0537\u052e\u0506\u052d\u0539\u0528\u051e\u053f\u0506\u0507",
                                    (byte) 74, 68);
                            encryptedStrings[constants[13]] = StringDecoder7.D("\u04fb\u04dc\u0503\u04cc\u050e\u04e5\u0510\u050d\u04ee\u04ee\u04e6\u04db",
                                    (byte) 74, 68);
                            encryptedStrings[constants[54]] = StringDecoder7.E("\u0569\u0559\u056c\u0552\u054d\u056c\u0578\u055e\u0540\u0546\u057e\u053c\u0560\u0559\u0580\u0549\u058b\u057a\u0586\u057a\u056a\u0574\u0570\u0568\u0581\u0590\u0573\u0558\u059b\u058e\u0598\u0573\u056d\u055a\u059f\u059b\u0575\u059e\u0598\u0597\u05a1\u05a7\u0579\u05ab\u0583\u05ab\u0567\u05af\u059e\u0569\u058c\u0588\u058d\u056d\u0596\u0570\u0572\u05ad\u0598\u05a4\u0588\u0592\u0577\u0576\u0592\u05be\u058f\u058b\u05b8\u0599\u0581\u0585\u05b0\u0597\u05a9\u058e",
                                    (byte) 74, 69);
                            encryptedStrings[constants[55]] = StringDecoder7.F("\u0558\u0554\u0575\u053e\u057e\u055b\u054d\u055a\u055e\u0543\u0560\u0545\u0586\u055e\u058d\u0564\u0584\u054b\u057e\u058e\u054f\u056c\u0559\u055a",
                                    (byte) 74, 70);
                            encryptedStrings[constants[56]] = StringDecoder7.E("\u0558\u0554\u0575\u053e\u057e\u055b\u054d\u055a\u055e\u0543\u0560\u0545\u0586\u055e\u058d\u0564\u0584\u054b\u057e\u058e\u054f\u056c\u0559\u055a",
                                    (byte) 74, 69);
                            encryptedStrings[constants[57]] = StringDecoder7.C("\u04d9\u04e5\u0509\u04e8\u04de\u04e1\u04e4\u050f\u04ee\u04d3\u0505\u0509\u04d2\u04e4\u0510\u04e3\u04dc\u04e7\u04d6\u050c\u04f8\u04f9\u04e6\u04e7",
                                    (byte) 74, 67);
                            encryptedStrings[constants[58]] = StringDecoder7.E("\u0550\u057f\u0553\u0551\u0553\u053e\u053c\u0562\u053d\u0588\u057e\u0566\u055d\u055f\u055b\u057f\u054d\u0558\u054a\u0592\u056c\u0560\u0573\u0556\u0587\u0591\u0592\u0566\u058b\u0553\u055a\u0574\u059c\u0588\u0575\u0560\u0581\u0562\u05a0\u0585\u059c\u0574\u057f\u0569\u0583\u0599\u05aa\u0589\u05aa\u0586\u05b0\u056e\u0590\u0592\u0585\u0568\u05ad\u05b8\u05aa\u0590\u05b1\u0594\u059b\u059b",
                                    (byte) 74, 69);
                            encryptedStrings[constants[53]] = StringDecoder7.C("\u04cb\u04eb\u04eb\u04cd\u04c7\u04fe\u050d\u04f3\u04e5\u0507\u0500\u0516\u04d3\u0518\u0504\u04f1\u04f0\u051e\u0519\u0518\u04ea\u04de\u0500\u0501\u04ee\u050e\u0514\u04f4\u0522\u04f2\u04e7\u04f6\u0517\u0503\u04fa\u050f\u0505\u0528\u04fc\u04ea\u04ee\u051e\u0536\u052c\u050f\u0508\u0516\u053b\u051c\u04fd\u052c\u053f\u04f9\u0519\u0506\u0507",
                                    (byte) 74, 67);
                            encryptedStrings[constants[59]] = StringDecoder7.C("\u050c\u04d5\u050e\u04f9\u04e2\u04c3\u0513\u04cb\u0508\u04d5\u04e4\u0511\u04f6\u04e1\u04cc\u04e9\u051c\u04ed\u0510\u04fc\u0513\u0515\u04fd\u050d\u04fc\u051a\u051f\u04f5\u04fd\u0507\u04e6\u050c",
                                    (byte) 74, 67);
                            encryptedStrings[constants[60]] = StringDecoder7.C("\u0508\u04c4\u04ee\u04f7\u050d\u0501\u04eb\u04d3\u0502\u0505\u04d1\u04db",
                                    (byte) 74, 67);
                            encryptedStrings[constants[61]] = StringDecoder7.F("\u055c\u056b\u054b\u0552\u0562\u0575\u0560\u056e\u0540\u0565\u0583\u054e",
                                    (byte) 74, 70);
                            encryptedStrings[constants[62]] = StringDecoder7.A("\u0159\u0157\u0187\u014e\u0147\u0182\u016b\u0151\u0163\u0175\u0169\u014e\u0176\u0183\u0168\u0183\u0199\u017b\u0193\u0158\u0168\u0190\u019d\u019a\u0198\u0160\u016f\u0184\u0199\u0183\u0166\u01a4\u0165\u019a\u0188\u0161\u0162\u017b\u01ad\u0192\u01a9\u0191\u0192\u017b",
                                    (byte) 74, 65);
                            encryptedStrings[constants[63]] = StringDecoder7.F("\u054c\u054a\u057a\u0541\u053a\u0575\u055e\u0544\u0556\u0568\u055c\u0541\u0569\u0576\u055b\u0576\u058c\u056e\u0586\u054b\u055b\u0583\u0590\u058d\u058b\u0553\u0562\u0577\u058c\u0576\u0559\u0597\u056c\u0568\u0553\u0570\u056b\u056f\u0570\u056f\u059f\u0572\u059c\u0576\u0578\u0583\u05a2\u05aa\u0565\u058e\u0581\u0591\u05a6\u05b0\u05a2\u0596\u0590\u0598\u0583\u0570\u05ba\u05b2\u05bd\u059f",
                                    (byte) 74, 70);
                            encryptedStrings[constants[64]] = StringDecoder7.C("\u04d9\u04d7\u0507\u04ce\u04c7\u0502\u04eb\u04d1\u04e3\u04f5\u04e9\u04ce\u04f6\u0503\u04e8\u0503\u0519\u04fb\u0513\u04d8\u04e8\u0510\u051d\u051a\u0518\u04e0\u04ef\u0504\u0519\u0503\u04e6\u0524\u052d\u051b\u0523\u0530\u04fe\u04ea\u0503\u0513\u0523\u050d\u04fe\u050c\u0502\u04f6\u0523\u04f5\u051a\u052c\u04f7\u050b\u050c\u051c\u0521\u053c\u0530\u0520\u051a\u051c\u0505\u0507\u0539\u0538\u0518\u0524\u052b\u0546\u053a\u052b\u0512\u0530\u0552\u054d\u0526\u051b",
                                    (byte) 74, 67);
                            encryptedStrings[constants[65]] = StringDecoder7.C("\u04d9\u04d7\u0507\u04ce\u04c7\u0502\u04eb\u04d1\u04e3\u04f5\u04e9\u04ce\u04f6\u0503\u04e8\u0503\u0519\u04fb\u0513\u04d8\u04e8\u0510\u051d\u051a\u0518\u04e0\u04ef\u0504\u0519\u0503\u04e6\u0524\u0518\u0526\u04fa\u04e7\u050a\u0519\u0510\u04e9\u04ff\u0523\u0521\u0515\u04ea\u0537\u0531\u0532\u04f3\u0539\u04f6\u0515\u050a\u053f\u051b\u052c\u0519\u052f\u0526\u0505\u0523\u0520\u0515\u051b\u0502\u0536\u050b\u050a\u0550\u051a\u0533\u0510\u050e\u0546\u0522\u051b",
                                    (byte) 74, 67);
                            encryptedStrings[constants[15]] = StringDecoder7.D("\u04d9\u04d7\u0507\u04ce\u04c7\u0502\u04eb\u04d1\u04e3\u04f5\u04e9\u04ce\u04f6\u0503\u04e8\u0503\u0519\u04fb\u0513\u04d8\u04e8\u0510\u051d\u051a\u0518\u04e0\u04ef\u0504\u0519\u0503\u04e6\u0524\u050d\u0523\u050b\u0506\u050a\u0501\u0504\u0520\u052c\u04f3\u050e\u052d\u0515\u0521\u0506\u0530\u052b\u052b\u04fd\u0515\u04f7\u0533\u04fd\u050d\u0544\u051f\u0543\u04f9\u0526\u0508\u052a\u0526",
                                    (byte) 74, 68);
                            encryptedStrings[constants[66]] = StringDecoder7.D("\u04d9\u04d7\u0507\u04ce\u04c7\u0502\u04eb\u04d1\u04e3\u04f5\u04e9\u04ce\u04f6\u0503\u04e8\u0503\u0519\u04fb\u0513\u04d8\u04e8\u0510\u051d\u051a\u0518\u04e0\u04ef\u0504\u0519\u0503\u04e6\u0524\u052c\u04fd\u04eb\u0508\u0511\u04f1\u0520\u0526\u0502\u052f\u04ff\u04ee\u0517\u050e\u0513\u0523\u0537\u050e\u04f0\u051d\u0521\u0540\u0535\u050b\u0521\u0526\u0542\u0524\u0512\u0521\u0545\u054b\u0507\u0529\u052d\u0505\u0508\u0525\u052d\u0512\u0524\u050c\u052a\u051b",
                                    (byte) 74, 68);
                            encryptedStrings[constants[67]] = StringDecoder7.F("\u054c\u054a\u057a\u0541\u053a\u0575\u055e\u0544\u0556\u0568\u055c\u0541\u0569\u0576\u055b\u0576\u058c\u056e\u0586\u054b\u055b\u0583\u0590\u058d\u058b\u0553\u0562\u0577\u058c\u0576\u0559\u0597\u0588\u059d\u055f\u05a2\u057c\u055e\u058d\u0593\u05a6\u0587\u059c\u0595\u0575\u05a3\u0586\u057d\u056e\u05a8\u0599\u0586\u057c\u05b5\u0591\u05b5\u05ab\u05a3\u05ab\u0574\u057a\u05b2\u057c\u05af\u0578\u059d\u059c\u05b6\u05c2\u05a3\u058e\u05a7\u05b9\u059b\u05c7\u058e",
                                    (byte) 74, 70);
                            encryptedStrings[constants[68]] = StringDecoder7.A("\u0159\u0157\u0187\u014e\u0147\u0182\u016b\u0151\u0163\u0175\u0169\u014e\u0176\u0183\u0168\u0183\u0199\u017b\u0193\u0158\u0168\u019a\u01a0\u018f\u018d\u0178\u0178\u016f\u017c\u0199\u01a7\u01a0\u0197\u019d\u01ac\u01a3\u0184\u0183\u016a\u01a0\u01ad\u01a3\u0176\u01b7\u01b9\u0186\u0179\u01b3\u01a7\u01b1\u01b9\u01b9\u018b\u0179\u018c\u0180\u01ad\u018d\u01a7\u01b3\u01a4\u01b9\u017c\u01aa\u01a3\u019b\u01a7\u01c5\u01c7\u01a0\u0189\u01b0\u0193\u01b3\u01d0\u019b",
                                    (byte) 74, 65);
                            "".length();
                            if ((0x23 ^ 0x27) < 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedStrings[constants[6]] = StringDecoder7.D("\u050c\u04d5\u050e\u04f9\u04e2\u04c3\u0513\u04cb\u0508\u04d5\u04e4\u0511\u04f6\u04e1\u04cc\u04e9\u051c\u04ed\u0510\u04fc\u0513\u051c\u04e0\u050d\u051e\u0521\u04fa\u0507\u0500\u0527\u04fa\u04eb\u051d\u04e7\u04fb\u0523\u0528\u04f9\u050b\u0504\u050e\u0534\u0526\u0536\u0534\u0518\u0525\u051c\u052e\u052b\u051c\u053b\u0508\u04f8\u0536\u0503\u04ff\u0533\u0501\u0535\u0544\u0512\u0515\u053e\u0536\u053c\u0506\u0550\u050f\u051c\u0504\u0545\u0532\u0515\u051e\u051b",
                                    (byte) 74, 68);
                            encryptedStrings[constants[3]] = StringDecoder7.F("\u054c\u054a\u057a\u0541\u053a\u0575\u055e\u0544\u0556\u0568\u0559\u0573\u0568\u0554\u0569\u055d\u0545\u054b\u058f\u055c\u0553\u0583\u0586\u0554\u0586\u0562\u058b\u0575\u059b\u058b\u056b\u0586\u0571\u057c\u056d\u0578\u0590\u0597\u055c\u055d\u05a2\u0599\u057d\u0584\u057b\u0588\u055f\u0584\u05a9\u057c\u0583\u0585\u0580\u058c\u0579\u057a",
                                    (byte) 74, 70);
                            encryptedStrings[constants[13]] = StringDecoder7.F("\u0556\u055c\u0582\u0559\u0572\u057c\u0582\u0582\u0562\u0585\u057b\u054e",
                                    (byte) 74, 70);
                            encryptedStrings[constants[54]] = StringDecoder7.B("\u0176\u0166\u0179\u015f\u015a\u0179\u0185\u016b\u014d\u0153\u018b\u0149\u016d\u0166\u018d\u0156\u0198\u0187\u0193\u0187\u0177\u0181\u017d\u0175\u018e\u019d\u0180\u0165\u01a8\u019b\u01a5\u0180\u017a\u0167\u01ac\u01a8\u0182\u01ab\u01a5\u01a4\u01ae\u01b4\u0186\u01b8\u0190\u01b8\u0174\u01bc\u01ab\u0176\u0199\u0195\u019a\u017a\u01a3\u017d\u017f\u01ba\u01a5\u01b1\u0195\u019f\u0184\u0183\u0182\u0186\u01b9\u01c7\u01cd\u01be\u01b3\u01ac\u01c7\u01ce\u01a2\u019b",
                                    (byte) 74, 66);
                            encryptedStrings[constants[55]] = StringDecoder7.F("\u0558\u0554\u0575\u053e\u057e\u055b\u054d\u055a\u055e\u0543\u0560\u0540\u053d\u058a\u0586\u0548\u0568\u0559\u055b\u0590\u0582\u0571\u0594\u055e\u0554\u054f\u0563\u0591\u059a\u0554\u057b\u0572",
                                    (byte) 74, 70);
                            encryptedStrings[constants[56]] = StringDecoder7.E("\u0558\u0554\u0575\u053e\u057e\u055b\u054d\u055a\u055e\u0543\u0560\u053c\u055c\u0555\u054b\u0581\u0559\u058c\u0571\u055e\u0584\u054b\u0551\u054d\u0561\u0558\u058c\u058e\u0579\u0570\u057e\u0573",
                                    (byte) 74, 69);
                            encryptedStrings[constants[57]] = StringDecoder7.C("\u04d9\u04e5\u0509\u04e8\u04de\u04e1\u04e4\u050f\u04ee\u04d3\u0505\u0504\u04ec\u050a\u04e2\u04d5\u04d4\u0514\u04f5\u0519\u04e0\u051f\u04e6\u04e7",
                                    (byte) 74, 67);
                            encryptedStrings[constants[58]] = StringDecoder7.D("\u04dd\u050c\u04e0\u04de\u04e0\u04cb\u04c9\u04ef\u04ca\u0515\u050b\u04f3\u04ea\u04ec\u04e8\u050c\u04da\u04e5\u04d7\u051f\u04f9\u04ed\u0500\u04e3\u0514\u051e\u051f\u04f3\u0518\u04e0\u04e7\u0501\u0529\u0515\u0502\u04ed\u050e\u04ef\u052d\u0512\u0529\u0501\u050c\u04f6\u0510\u0526\u0537\u0516\u0537\u0513\u053d\u04fb\u051d\u052e\u053b\u0501\u04fa\u0521\u04fd\u0514\u0523\u0513\u053e\u0505",
                                    (byte) 74, 68);
                            encryptedStrings[constants[53]] = StringDecoder7.A("\u014b\u016b\u016b\u014d\u0147\u017e\u018d\u0173\u0165\u0187\u0180\u0196\u0153\u0198\u0184\u0171\u0170\u019e\u0199\u0198\u016a\u015e\u0180\u0181\u016e\u018e\u0194\u0174\u01a2\u0172\u0167\u0176\u0197\u0183\u017a\u018f\u0185\u01a8\u017c\u016a\u016e\u019e\u01b7\u0170\u01b2\u01a4\u0185\u01ad\u0190\u0186\u01b5\u01b6\u018c\u0189\u0186\u0187",
                                    (byte) 74, 65);
                            encryptedStrings[constants[59]] = StringDecoder7.C("\u050c\u04d5\u050e\u04f9\u04e2\u04c3\u0513\u04cb\u0508\u04d5\u04e4\u0511\u04f6\u04e1\u04cc\u04e9\u051c\u04ed\u0510\u04fc\u0513\u0510\u04e2\u04f1\u04dc\u0525\u0512\u04fd\u0508\u0507\u0515\u04fc",
                                    (byte) 74, 67);
                            encryptedStrings[constants[60]] = StringDecoder7.B("\u017e\u0144\u017b\u0163\u017b\u017e\u016b\u0168\u0189\u0168\u016d\u0152\u0194\u014b\u0171\u016f\u016b\u015a\u0168\u017e\u018f\u0179\u0166\u0167",
                                    (byte) 74, 66);
                            encryptedStrings[constants[61]] = StringDecoder7.C("\u04ed\u050e\u0508\u0502\u04ed\u04e8\u0500\u04f0\u0503\u04ff\u050e\u0504\u050e\u04d2\u0518\u0510\u0507\u04eb\u04d8\u0509\u0521\u04e9\u04e6\u04e7",
                                    (byte) 74, 67);
                            encryptedStrings[constants[62]] = StringDecoder7.E("\u054c\u054a\u057a\u0541\u053a\u0575\u055e\u0544\u0556\u0568\u055c\u0541\u0569\u0576\u055b\u0576\u058c\u056e\u0586\u054b\u055b\u0583\u0590\u058d\u058b\u0553\u0562\u0577\u058c\u0576\u0559\u0597\u0591\u0557\u059f\u05a0\u057d\u0593\u0585\u0592\u057d\u05a7\u05a7\u056e",
                                    (byte) 74, 69);
                            encryptedStrings[constants[63]] = StringDecoder7.C("\u04d9\u04d7\u0507\u04ce\u04c7\u0502\u04eb\u04d1\u04e3\u04f5\u04e9\u04ce\u04f6\u0503\u04e8\u0503\u0519\u04fb\u0513\u04d8\u04e8\u0510\u051d\u051a\u0518\u04e0\u04ef\u0504\u0519\u0503\u04e6\u0524\u04f9\u04f5\u04e0\u04fd\u04f8\u04fc\u04fd\u04fc\u052c\u04ff\u0529\u0503\u0505\u0510\u052f\u0537\u04f2\u051b\u050e\u051e\u0533\u0531\u053f\u0519\u0504\u0537\u0506\u0539\u0547\u0525\u0517\u0536\u0519\u052c\u053d\u0501\u053e\u0540\u051e\u051c\u050d\u0515\u0550\u051b",
                                    (byte) 74, 67);
                            encryptedStrings[constants[64]] = StringDecoder7.E("\u054c\u054a\u057a\u0541\u053a\u0575\u055e\u0544\u0556\u0568\u055c\u0541\u0569\u0576\u055b\u0576\u058c\u056e\u0586\u054b\u055b\u0583\u0590\u058d\u058b\u0553\u0562\u0577\u058c\u0576\u0559\u0597\u05a0\u058e\u0596\u05a3\u0571\u055d\u0576\u0586\u0596\u0580\u0571\u057f\u0575\u0569\u0596\u0568\u058d\u059f\u056a\u057e\u057f\u058f\u0594\u05af\u05a3\u0593\u058d\u058f\u0578\u057a\u05ac\u05ab\u0592\u0592\u05aa\u059f\u05b1\u05bb\u05a2\u05b5\u05a8\u05c7\u05c7\u058e",
                                    (byte) 74, 69);
                            encryptedStrings[constants[65]] = StringDecoder7.F("\u054c\u054a\u057a\u0541\u053a\u0575\u055e\u0544\u0556\u0568\u055c\u0541\u0569\u0576\u055b\u0576\u058c\u056e\u0586\u054b\u055b\u0583\u0590\u058d\u058b\u0553\u0562\u0577\u058c\u0576\u0559\u0597\u058b\u0599\u056d\u055a\u057d\u058c\u0583\u055c\u0572\u0596\u0594\u0588\u055d\u05aa\u05a4\u05a5\u0566\u05ac\u0569\u0588\u057d\u05b2\u058e\u059f\u058c\u05a2\u0599\u0578\u0596\u0593\u0588\u058e\u0579\u0579\u0599\u05b5\u0575\u0592\u057d\u0594\u0591\u059d\u05c0\u0594\u059c\u05a4\u05cc\u05be\u05af\u05a4\u0589\u05a7\u05ce\u05c2\u0599\u059a",
                                    (byte) 74, 70);
                            encryptedStrings[constants[15]] = StringDecoder7.C("\u04d9\u04d7\u0507\u04ce\u04c7\u0502\u04eb\u04d1\u04e3\u04f5\u04e9\u04ce\u04f6\u0503\u04e8\u0503\u0519\u04fb\u0513\u04d8\u04e8\u0510\u051d\u051a\u0518\u04e0\u04ef\u0504\u0519\u0503\u04e6\u0524\u050d\u0523\u050b\u0506\u050a\u0501\u0504\u0520\u052c\u04f3\u050e\u052d\u0515\u0521\u0506\u0530\u052b\u052b\u04fd\u0515\u04f7\u053e\u0535\u04fe\u0503\u050d\u0534\u051a\u0504\u0545\u051a\u053f\u0544\u051f\u0507\u0549\u054e\u0552\u050e\u054b\u052b\u0556\u0515\u051b",
                                    (byte) 74, 67);
                            encryptedStrings[constants[66]] = StringDecoder7.F("\u054c\u054a\u057a\u0541\u053a\u0575\u055e\u0544\u0556\u0568\u055c\u0541\u0569\u0576\u055b\u0576\u058c\u056e\u0586\u054b\u055b\u0583\u0590\u058d\u058b\u0553\u0562\u0577\u058c\u0576\u0559\u0597\u059f\u0570\u055e\u057b\u0584\u0564\u0593\u0599\u0575\u05a2\u0572\u0561\u058a\u0581\u0586\u0596\u05aa\u0581\u0563\u0590\u0594\u05b3\u05a8\u057e\u0594\u0599\u05b5\u0597\u0585\u0594\u05b8\u05be\u0577\u05a0\u059c\u0599\u05ad\u05bf\u05ad\u0583\u05b4\u05b9\u05b3\u058e",
                                    (byte) 74, 70);
                            encryptedStrings[constants[67]] = StringDecoder7.B("\u0159\u0157\u0187\u014e\u0147\u0182\u016b\u0151\u0163\u0175\u0169\u014e\u0176\u0183\u0168\u0183\u0199\u017b\u0193\u0158\u0168\u0190\u019d\u019a\u0198\u0160\u016f\u0184\u0199\u0183\u0166\u01a4\u0195\u01aa\u016c\u01af\u0189\u016b\u019a\u01a0\u01b3\u0194\u01a9\u01a2\u0182\u01b0\u0193\u018a\u017b\u01b5\u01a6\u0193\u0189\u01c2\u019e\u01c2\u01b8\u01b0\u01b8\u0181\u0187\u01bf\u0189\u01bc\u01c3\u0188\u01bc\u01bb\u01ba\u01c0\u01a7\u01c5\u01bf\u01ae\u01d2\u01b6\u01b8\u01a5\u01da\u01b1\u01da\u01b4\u01b1\u01b2\u01a8\u01a9\u01a6\u01a7",
                                    (byte) 74, 66);
                            encryptedStrings[constants[68]] = StringDecoder7.F("\u054c\u054a\u057a\u0541\u053a\u0575\u055e\u0544\u0556\u0568\u055c\u0541\u0569\u0576\u055b\u0576\u058c\u056e\u0586\u054b\u055b\u058d\u0593\u0582\u0580\u056b\u056b\u0562\u056f\u058c\u059a\u0593\u058a\u0590\u059f\u0596\u0577\u0576\u055d\u0593\u05a0\u0596\u0569\u05aa\u05ac\u0579\u056c\u05a6\u059a\u05a4\u05ac\u05ac\u057e\u056c\u057f\u0573\u05a0\u0580\u059a\u05a6\u0597\u05ac\u056f\u059d\u05a0\u057c\u05be\u05ac\u05b5\u0599\u0583\u05c1\u0583\u05be\u05b7\u058e",
                                    (byte) 74, 70);
                            "".length();
                            if ((0x59 ^ 0x68 ^ (0x6f ^ 0x5a)) == 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedStrings[constants[6]] = StringDecoder7.D("\u050c\u04dd\u0501\u050b\u04da\u04c8\u0508\u04ff\u050b\u04ea\u0502\u04e0\u04eb\u050a\u0507\u04ee\u04e6\u051e\u04d4\u050c\u050a\u050e\u050a\u04d9\u04db\u0525\u051c\u04fc\u0509\u04f7\u04e2\u0525",
                                    (byte) 74, 68);
                            "".length();
                            if (StringDecoder7.C("\u04b3", (byte) 74, 67)
                                    .length() != StringDecoder7.B("\u0133",
                                    (byte) 74, 66).length()) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedStrings[constants[6]] = StringDecoder7.A("\u017a\u0157\u0186\u0179\u0184\u015f\u0191\u016d\u0195\u0155\u0164\u0149\u0181\u018d\u016c\u014d\u0164\u015c\u019b\u0178\u0177\u015a\u018e\u0194\u0197\u0182\u0198\u017e\u01a4\u017c\u0164\u0165",
                                (byte) 74, 65);
                        break;
                    default:
                        break;
                }
                group++;
                "".length();
                if (((0x52 ^ 0x54) & ~(6 ^ 0)) != 0) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Lets a checked throwable leave a method that does not declare it. T is inferred as
     * RuntimeException at the call site and the cast is erased, so the same object is thrown as it
     * is. The return type only lets callers write throw rethrow(...), so the compiler treats that
     * path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on the first call: the bootstrap handle runs with this class's lookup, a fixed
     * numeric name and the (int,long)String type, and Linkage.site checks the result. A
     * LinkageError from linking is stored instead, so later calls rethrow that same error without
     * retrying. invokeExact needs the static call type to be exactly (int,long)String, which the
     * String cast and the int and long arguments supply; changing either throws
     * WrongMethodTypeException.
     */
    private static String nameFieldName(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1792481110", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to _1030203074 found with bootstrapType. A reflective failure
     * becomes a LinkageError through Linkage.failure and is stored. Each string method calls this
     * inside its own LinkageError catch, so that error is stored in its cell too.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PreLoginHandler.class, "_1030203074", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches _1030203074's parameters and Object return, because findStatic requires the exact
     * method type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape every linked string call site must have; Linkage.site compares each site's target type
     * with it and rejects a mismatch.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as nameFieldName, on cell 2 with its own site name. It is called once,
     * in the static block, to name the handlerMethod lookup.
     */
    private static String handlerMethodName(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1580036467", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3, same scheme. Called once in the static block, where its result is discarded.
     */
    private static String warmupString(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1371740746", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, same scheme; supplies the label passed with channelWrapperField to the null check.
     */
    private static String channelWrapperLabel(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-153879150", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; label for encryptionRequestField's check.
     */
    private static String encryptionRequestLabel(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1496233732", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; label for loginResultField's check.
     */
    private static String loginResultLabel(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-563096496", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; label for nameField's check, fetched with the AND of the two id fields.
     */
    private static String nameFieldLabel(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1603435775", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; label for uniqueIdField's check.
     */
    private static String uniqueIdLabel(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1153491649", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; label for onlineModeField's check.
     */
    private static String onlineModeLabel(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1844790963", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; label for handlerMethod's check, fetched with the AND of the two id fields.
     */
    private static String handlerMethodLabel(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "53994345", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; text of the cancel reason set when applyUniqueId cannot write the UUID.
     */
    private static String uuidErrorMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2141740797", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; text appended after the handler name in applyUniqueId's log line.
     */
    private static String uuidLogSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "723090843", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; text placed before the handler name in applyUniqueId's log line.
     */
    private static String uuidLogPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "957907565", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; reason for a failed lookup, which the caller parses with
     * TextComponent.fromLegacyText so legacy formatting codes in it take effect.
     */
    private static String lookupFailedMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2116759450", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; name whose presence in the pipeline decides whether the splice happens.
     */
    private static String pipelineHandlerName(int id, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "278317248", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; name of the pipeline handler the new handler is placed after.
     */
    private static String anchorHandlerName(int id, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1211170415", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; name the new PremiumLoginHandler is registered under, which must not already be in
     * the pipeline.
     */
    private static String newHandlerName(int id, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "918005969", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; text of the reason used when the checked pipeline handler is absent.
     */
    private static String missingHandlerMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-408416148", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; log text for a failed pipeline splice.
     */
    private static String injectErrorLog(int id, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "454774331", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20, the highest of the 21 cells; fixed text placed before the exception message in the
     * splice-failure reason.
     */
    private static String injectErrorMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1110420463", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Record of one linking attempt, holding either the linked object or the LinkageError it
     * failed with. All threads share the records through the atomic array, and a cell, once
     * filled, is never replaced, since keep writes only into an empty cell.
     */
    private static final class Linkage {
        /**
         * 21 cells: 0 for nameFieldName, 1 for the bootstrap handle, and 2 to 20 for the other
         * string methods.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
        /**
         * A CallSite for string cells, or the MethodHandle for cell 1.
         */
        final Object value;
        /**
         * Failure recorded instead of a value; get throws it.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the new record only if the cell is still empty, then returns whatever the cell
         * holds, so racing first calls all end with the winner's record. Example: two threads link
         * cell 4 at once and both build a call site. One compareAndSet succeeds, both threads
         * return that record, and the other site is dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name and type, and accepts only a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through unchanged. Any
         * other throwable becomes a BootstrapMethodError, which the callers' LinkageError catch
         * stores; that includes the ClassCastException, the WrongMethodTypeException and the
         * RuntimeException from _1030203074.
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
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * their Error counterparts, and anything else becomes IncompatibleClassChangeError. The
         * new error's cause is the original cause when there is one, else the exception itself.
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
         * Same unchecked-throw idiom as rethrow. Each string method uses it to pass on whatever
         * the call-site target threw, checked or not, without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
