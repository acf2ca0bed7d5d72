/*
 * Sends raw plugin-channel payloads to a player through ProtocolLib custom-payload packets, and
 * owns the packet listeners registered for the login flow. The constructor calls initHandlers,
 * which registers one group of listeners when premiumMode is false and a single
 * LoginPacketListener2 otherwise, plus an InventoryHider when the HIDE_INVENTORY flag is on.
 * onConfigReload later adds or removes that hider, and shutdown unregisters whatever exists.
 * sendPayload fills whichever channel field the packet type exposes, attaches the bytes and sends
 * the packet; a sticky failed flag makes later calls return false. Log texts and other literals
 * come from a table: each xxxString helper invokes, with an (index, key) pair, a call site linked
 * once per slot through CallSiteLinker, and method a decrypts encodedStrings entries with DES into
 * decodedCache.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
import com.comphenix.protocol.wrappers.MinecraftKey;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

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
import java.util.ConcurrentModificationException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PluginMessageSender implements PluginLifecycle {
    // Indices, keys and flags for the encrypted string table and the send results.
    private static int unsupportedSuffixIndex;
    private static int stringWritten;
    private static int payloadFieldIndex;
    private static long separatorKey;
    private static int unsupportedPrefixIndex;
    private static long sendErrorMask;
    private static long knownErrorKey;
    private static int altUnsupportedHintIndex;
    private static int unsupportedHintMask;
    /**
     * Compiled once in the static initializer from a table entry. Pattern is immutable, so
     * toMinecraftKey can share this one instance across every call.
     */
    private static final Pattern keyPattern;
    private static int altUnsupportedPrefixIndex;
    private static long knownErrorAdviceMask;
    private static long replacementMask;
    /**
     * Handler fields stay null until initHandlers or onConfigReload creates them. shutdown and
     * notifyPlayer check each one for null before use.
     */
    private HandshakePacketListener chatHandler;
    private static int replacementIndex;
    private InventoryHider bossBarHandler;
    private static long errorMessageKey;
    private final nLoginBukkit plugin;
    private static long shutdownErrorMask;
    private static long altUnsupportedSuffixKey;
    private static long replacementKey;
    private static int knownErrorSuffixIndex;
    /**
     * Decrypted entries are stored by table index, and a null slot marks an entry not yet
     * decrypted. encodedStrings holds the matching Base64 ciphertexts written by
     * initEncodedStrings.
     */
    private static String[] decodedCache;
    private static int stringFieldIndex;
    private static int classArgumentCount;
    private static int notSentResult;
    private static int errorMessageFailed;
    private static int pathPart;
    private SettingsPacketListener packetListener;
    private static String[] encodedStrings;
    private static long knownErrorAdviceKey;
    private static int altUnsupportedSuffixIndex;
    private static int cacheSize;
    private static int knownErrorIndex;
    private static long errorMessageMask;
    private static int separatorIndex;
    private static int causeFailed;
    private static long knownErrorHintMask;
    private TabCompleteListener scoreboardHandler;
    private static long altUnsupportedHintMask;
    private static int knownErrorHintIndex;
    private static int errorMessageIndex;
    private static long altUnsupportedPrefixKey;
    private static int missingMethodIndex;
    private static int namespaceMask;
    private static int writtenDefault;
    private static int sentResult;
    private LoginPacketListener2 fallbackHandler;
    /**
     * Evaluates to 0, because every bit of 0 stays 0 under any shift. It is the table index
     * initHandlers passes to requiredClassString.
     */
    private static int requiredClassIndex = 0 >>> 201 | 0 << ~201 + 1;
    private ProtocolModule connectionHandler;
    private static int payloadWritten;
    private static int sendErrorIndex;
    private LoginPacketListener messageHandler;
    private static long shutdownErrorKey;
    private static int keyPatternIndex;
    private static long knownErrorPrefixKey;
    private static long missingMethodKey;
    private static long knownErrorHintKey;
    private static long altUnsupportedHintKey;
    private static long sendErrorKey;
    private static int causeMessageIndex;
    private static int bufferFieldIndex;
    private static int causeMessageMask;
    private static long stringSeed;
    private static int missingMethodFailed;
    private static long altMissingMethodKey;
    private static long altUnsupportedSuffixMask;
    private static long requiredClassKey = Long.reverse(-8704261698426469296L);
    private static long knownErrorSuffixMask;
    private static long unsupportedPrefixKey;
    private static int separatorMask;
    private static int serializerFieldIndex;
    private static int unsupportedFailed;
    private static int unsupportedHintIndex;
    private static int namespaceIndex;
    private static int altMissingMethodMask;
    private static int knownErrorAdviceIndex;
    /**
     * Chooses which listener set initHandlers registers. It is final, so the choice holds for the
     * object's whole lifetime.
     */
    private final boolean premiumMode;
    private static int knownErrorFailed;
    private static long keyPatternKey;
    private static long unsupportedHintKey;
    private static int namespacePart;
    private static int shutdownErrorIndex;
    private static long causeMessageKey;
    private static int altMissingMethodIndex;
    private static int keyWritten;
    private static int keyFieldIndex;
    private static int knownErrorMask;
    private static int encodedCount;
    private static int failedResult;
    private static long namespaceKey;
    private static int knownErrorPrefixIndex;
    private static long unsupportedSuffixKey;
    /**
     * Sticky flag: once true, sendPayload returns false without building a packet, and no method
     * in this class sets it back to false.
     */
    private boolean failed;
    private static long knownErrorSuffixKey;
    private static int keyPartCount;

    static {
        // Each (x >>> n | x << -n) expression below equals Integer.rotateRight(x, n), because int
        // shifts use only the low five bits of the count. A trailing & ~0 changes nothing. For
        // example, payloadWritten is 65536 >>> 16 | 65536 << 16, which gives 1 | 0 = 1.
        classArgumentCount = Integer.reverse(0);
        shutdownErrorIndex = (1 >>> 96 | 1 << -96) & ~0;
        shutdownErrorKey = Long.reverse(7868984930296955984L);
        shutdownErrorMask = Long.reverse(-1585267068834414592L);
        // failedResult, writtenDefault and notSentResult evaluate to 0, and sentResult evaluates
        // to 1 (Integer.reverse moves the top bit of MIN_VALUE to bit 0). So sendPayload returns
        // false when it is short-circuited or nothing is sent, and true after a send.
        failedResult = (0 >>> 63 | 0 << -63) & ~0;
        writtenDefault = Integer.reverse(0);
        payloadFieldIndex = 0 >>> 184 | 0 << -184;
        // payloadWritten, stringWritten and keyWritten all evaluate to 1, so sendPayload only
        // needs written != 0 to know a channel field was filled. For example, keyWritten is 2^18
        // rotated right by 18, since 178 & 31 = 18.
        payloadWritten = 65536 >>> 16 | 65536 << ~16 + 1;
        stringFieldIndex = Integer.reverse(0);
        stringWritten = Integer.reverse(Integer.MIN_VALUE);
        keyFieldIndex = Integer.reverse(0);
        keyWritten = (262144 >>> 178 | 262144 << -178) & ~0;
        altUnsupportedPrefixIndex = Integer.reverse(1073741824);
        altUnsupportedPrefixKey = Long.reverse(-8704261698426469296L);
        altUnsupportedSuffixIndex = 384 >>> 135 | 384 << -135;
        altUnsupportedSuffixKey = Long.reverse(7868984930296955984L);
        altUnsupportedSuffixMask = Long.reverse(-1585267068834414592L);
        altUnsupportedHintIndex = Integer.reverse(536870912);
        altUnsupportedHintKey = Long.reverse(7868984930296955984L);
        altUnsupportedHintMask = Long.reverse(-1585267068834414592L);
        unsupportedPrefixIndex = (80 >>> 36 | 80 << ~36 + 1) & ~0;
        unsupportedPrefixKey = Long.reverse(-8704261698426469296L);
        unsupportedSuffixIndex = (393216 >>> 208 | 393216 << ~208 + 1) & ~0;
        unsupportedSuffixKey = Long.reverse(-8704261698426469296L);
        unsupportedHintIndex = Integer.reverse(-536870912);
        // The int masks in this block evaluate to -1, with all bits set. unsupportedHintMask is
        // 0x00FFFFFF | 0xFF000000, so index & mask leaves the index unchanged. The same holds for
        // separatorMask, altMissingMethodMask, causeMessageMask, knownErrorMask and namespaceMask.
        unsupportedHintMask = (-1 >>> 104 | -1 << ~104 + 1) & ~0;
        unsupportedHintKey = Long.reverse(-8704261698426469296L);
        // unsupportedFailed, missingMethodFailed, causeFailed, errorMessageFailed and
        // knownErrorFailed all evaluate to 1. So every failure branch in sendPayload that assigns
        // failed sets it to true.
        unsupportedFailed = Integer.reverse(Integer.MIN_VALUE);
        bufferFieldIndex = 0 >>> 236 | 0 << ~236 + 1;
        serializerFieldIndex = Integer.reverse(0);
        sentResult = Integer.reverse(Integer.MIN_VALUE);
        altMissingMethodIndex = (16384 >>> 43 | 16384 << ~43 + 1) & ~0;
        altMissingMethodMask = -1 >>> 249 | -1 << ~249 + 1;
        altMissingMethodKey = Long.reverse(-8704261698426469296L);
        missingMethodIndex = 147456 >>> 174 | 147456 << -174;
        missingMethodKey = Long.reverse(-8704261698426469296L);
        missingMethodFailed = Integer.reverse(Integer.MIN_VALUE);
        causeMessageIndex = 5 >>> 63 | 5 << -63;
        causeMessageMask = Integer.reverse(-1);
        causeMessageKey = Long.reverse(-8704261698426469296L);
        causeFailed = 262144 >>> 178 | 262144 << -178;
        errorMessageIndex = Integer.reverse(-805306368);
        errorMessageKey = Long.reverse(7868984930296955984L);
        errorMessageMask = Long.reverse(-1585267068834414592L);
        errorMessageFailed = Integer.reverse(Integer.MIN_VALUE);
        knownErrorIndex = 1572864 >>> 209 | 1572864 << -209;
        knownErrorMask = Integer.reverse(-1);
        knownErrorKey = Long.reverse(-8704261698426469296L);
        knownErrorPrefixIndex = 52 >>> 130 | 52 << ~130 + 1;
        knownErrorPrefixKey = Long.reverse(-8704261698426469296L);
        knownErrorSuffixIndex = Integer.reverse(1879048192);
        knownErrorSuffixKey = Long.reverse(7868984930296955984L);
        knownErrorSuffixMask = Long.reverse(-1585267068834414592L);
        knownErrorHintIndex = Integer.reverse(-268435456);
        knownErrorHintKey = Long.reverse(7868984930296955984L);
        knownErrorHintMask = Long.reverse(-1585267068834414592L);
        knownErrorAdviceIndex = (524288 >>> 143 | 524288 << ~143 + 1) & ~0;
        knownErrorAdviceKey = Long.reverse(7868984930296955984L);
        knownErrorAdviceMask = Long.reverse(-1585267068834414592L);
        knownErrorFailed = Integer.reverse(Integer.MIN_VALUE);
        sendErrorIndex = 17408 >>> 234 | 17408 << -234;
        sendErrorKey = Long.reverse(7868984930296955984L);
        sendErrorMask = Long.reverse(-1585267068834414592L);
        notSentResult = Integer.reverse(0);
        separatorIndex = Integer.reverse(1207959552);
        separatorMask = -1 >>> 111 | -1 << -111;
        separatorKey = Long.reverse(-8704261698426469296L);
        // keyPartCount is Integer.reverse(2^30) = 2, with namespacePart 0 and pathPart 1. So
        // toMinecraftKey uses the split pieces directly only when splitting yields exactly two of
        // them.
        keyPartCount = Integer.reverse(1073741824);
        namespacePart = Integer.reverse(0);
        pathPart = Integer.reverse(Integer.MIN_VALUE);
        namespaceIndex = (637534208 >>> 121 | 637534208 << -121) & ~0;
        namespaceMask = Integer.reverse(-1);
        namespaceKey = Long.reverse(-8704261698426469296L);
        replacementIndex = Integer.reverse(671088640);
        replacementKey = Long.reverse(7868984930296955984L);
        replacementMask = Long.reverse(-1585267068834414592L);
        // cacheSize and encodedCount both evaluate to 22 (45056 >>> 11 and 5632 >>> 8, while the
        // left-shift halves overflow to 0). That matches the 22 entries initEncodedStrings writes.
        cacheSize = 45056 >>> 203 | 45056 << ~203 + 1;
        encodedCount = 5632 >>> 232 | 5632 << -232;
        keyPatternIndex = Integer.reverse(-1476395008);
        keyPatternKey = Long.reverse(-8704261698426469296L);
        // Both arrays must be allocated, and initEncodedStrings must run, before keyPatternString
        // is called, because decoding reads encodedStrings and fills decodedCache. A failure
        // anywhere here aborts class initialization.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        // keyPattern is compiled once from a table entry. toMinecraftKey reuses it to rewrite
        // channels that do not split into two pieces.
        keyPattern = Pattern.compile(keyPatternString(keyPatternIndex, keyPatternKey));
    }

    /**
     * Unregisters every handler that was created. All the calls share one try block, so an
     * exception from one unregister skips those after it. A ConcurrentModificationException,
     * thrown directly or as the cause, is swallowed without logging; anything else is logged. The
     * fields are not cleared, so a second call unregisters the same objects again.
     */
    public void shutdown() {
        try {
            if (this.connectionHandler != null) {
                this.connectionHandler.unregister();
            }
            if (this.packetListener != null) {
                this.packetListener.unregister();
            }
            if (this.scoreboardHandler != null) {
                this.scoreboardHandler.unregister();
            }
            if (this.bossBarHandler != null) {
                this.bossBarHandler.unregister();
            }
            if (this.chatHandler != null) {
                this.chatHandler.unregister();
            }
            if (this.messageHandler != null) {
                this.messageHandler.unregister();
            }
            if (this.fallbackHandler != null) {
                this.fallbackHandler.unregister();
            }
        }
        catch (Exception e) {
            if (!(e instanceof ConcurrentModificationException) && !(e.getCause() instanceof ConcurrentModificationException)) {
                ErrorLogger.error(shutdownErrorString(shutdownErrorIndex, shutdownErrorKey ^ shutdownErrorMask), e);
            }
        }
    }

    @Override
    public void onConfigReload(CallSiteTable callSiteTable) {
        // Takes the plugin from the passed table rather than from this object's plugin field.
        nLoginBukkit plugin = (nLoginBukkit) callSiteTable.getPlugin();
        // Keeps the InventoryHider in step with the flag: it is created and registered only if
        // absent, and unregistered and cleared when the flag is off. Repeated reloads therefore
        // never register two hiders.
        if (FeatureFlags.HIDE_INVENTORY.isEnabled()) {
            if (this.bossBarHandler == null) {
                this.bossBarHandler = new InventoryHider(plugin);
                this.bossBarHandler.register();
            }
        } else if (this.bossBarHandler != null) {
            this.bossBarHandler.unregister();
            this.bossBarHandler = null;
        }
    }

    /**
     * Builds a namespaced key from a channel name. String.split treats the separator from the
     * table as a regular expression and drops trailing empty pieces, so a channel ending in the
     * separator yields one piece. Exactly two pieces map straight to namespace and path. Any other
     * count uses a fixed namespace from the table plus the whole channel, lowercased with
     * Locale.ROOT so the result does not vary with server locale, with keyPattern matches
     * replaced.
     */
    private MinecraftKey toMinecraftKey(String channel) {
        String[] split = channel.split(separatorString(separatorIndex & separatorMask, separatorKey));
        return split.length == keyPartCount ? new MinecraftKey(split[namespacePart], split[pathPart])
                : new MinecraftKey(namespaceString(namespaceIndex & namespaceMask, namespaceKey),
                keyPattern.matcher(channel.toLowerCase(Locale.ROOT)).replaceAll(replacementString(replacementIndex, replacementKey ^ replacementMask)));
    }

    /**
     * Listeners are registered inside the constructor through initHandlers, so creating an
     * instance already installs them. premiumMode must be assigned first, because initHandlers
     * branches on it.
     */
    public PluginMessageSender(nLoginBukkit plugin, boolean premiumMode) {
        this.plugin = plugin;
        this.premiumMode = premiumMode;
        initHandlers();
    }

    /**
     * Returns true only after a packet carrying the payload has been handed to PacketSender. After
     * failed is set, every later call returns false immediately. The unmatched-exception branch
     * logs but leaves failed false, so that call fails while the next one tries again.
     */
    public boolean sendPayload(Player player, String channel, byte[] payload) {
        if (this.failed) {
            return failedResult != 0;
        }
        try {
            // written stays 0 unless one of the channel fields below is filled, and it is the only
            // signal that the packet may be sent.
            int written = writtenDefault;
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);
            // On servers at or above the required version whose packet exposes a custom payload
            // field, the key and bytes go together into one CustomPacketPayloadWrapper. The
            // separate ByteBuf write further down sits in the else branch, so it is skipped here.
            if (ServerVersion.getCurrent().isAtLeast(ServerVersion.requiredVersion) && packet.getCustomPacketPayloads().size() > 0) {
                packet.getCustomPacketPayloads().write(payloadFieldIndex, new CustomPacketPayloadWrapper(payload, this.toMinecraftKey(channel)));
                written = payloadWritten;
            } else {
                // Older packet layouts hold the channel either as a plain string or as a
                // MinecraftKey. The string field is tried first, so a packet exposing both gets
                // the raw channel text.
                if (packet.getStrings().size() > 0) {
                    packet.getStrings().write(stringFieldIndex, channel);
                    written = stringWritten;
                } else if (packet.getMinecraftKeys().size() > 0) {
                    packet.getMinecraftKeys().write(keyFieldIndex, this.toMinecraftKey(channel));
                    written = keyWritten;
                } else {
                    // No usable channel field exists, so a two-line warning naming the packet type
                    // is logged in the chosen locale and the sender is marked failed. written
                    // stays 0, so nothing is sent and the call returns false.
                    if (MessageSender.isAlternateLocale()) {
                        ErrorLogger.warn(altUnsupportedPrefixString(altUnsupportedPrefixIndex, altUnsupportedPrefixKey) + packet.getType()
                                + altUnsupportedSuffixString(altUnsupportedSuffixIndex, altUnsupportedSuffixKey ^ altUnsupportedSuffixMask));
                        ErrorLogger.warn(altUnsupportedHintString(altUnsupportedHintIndex, altUnsupportedHintKey ^ altUnsupportedHintMask));
                    } else {
                        ErrorLogger.warn(unsupportedPrefixString(unsupportedPrefixIndex, unsupportedPrefixKey) + packet.getType()
                                + unsupportedSuffixString(unsupportedSuffixIndex, unsupportedSuffixKey));
                        ErrorLogger.warn(unsupportedHintString(unsupportedHintIndex & unsupportedHintMask, unsupportedHintKey));
                    }
                    this.failed = unsupportedFailed != 0;
                }
                if (written != 0) {
                    // The payload bytes become a Netty buffer, because the packet stores its data
                    // in a ByteBuf-typed field.
                    ByteBuf buf = Unpooled.wrappedBuffer(payload);
                    Class<?> dataSerializerClass;
                    try {
                        // getPacketDataSerializerClass may be absent from the running ProtocolLib.
                        // A NoSuchMethodError here is treated as having no serializer class, which
                        // routes to the wrapping branch below.
                        dataSerializerClass = MinecraftReflection.getPacketDataSerializerClass();
                    }
                    catch (NoSuchMethodError noSuchMethodError) {
                        dataSerializerClass = null;
                    }
                    // If the plain buffer's class is already assignable to the serializer type,
                    // the buffer is written as is; otherwise getPacketDataSerializer wraps it
                    // first. Both writes target the first ByteBuf field, since bufferFieldIndex
                    // and serializerFieldIndex are both 0.
                    if (dataSerializerClass != null && dataSerializerClass.isAssignableFrom(buf.getClass())) {
                        packet.getModifier().withType(ByteBuf.class).write(bufferFieldIndex, buf);
                    } else {
                        Object serializedBuf = MinecraftReflection.getPacketDataSerializer(buf);
                        packet.getModifier().withType(ByteBuf.class).write(serializerFieldIndex, serializedBuf);
                    }
                }
            }
            if (written != 0) {
                // Reached on the modern path and on either older path that filled a channel field.
                // The call then returns true, because sentResult is 1.
                PacketSender.sendPacketSafely(player, packet);
                return sentResult != 0;
            }
        }
        catch (NoSuchMethodError error) {
            // A NoSuchMethodError anywhere in the send means the runtime lacks a method this code
            // calls. The stack trace prints only in debug mode, a one-line warning is logged in
            // the chosen locale, and failed is set so later calls stop at the top.
            if (ErrorLogger.isDebug()) {
                error.printStackTrace();
            }
            ErrorLogger.warn(MessageSender.isAlternateLocale()
                    ? altMissingMethodString(altMissingMethodIndex & altMissingMethodMask, altMissingMethodKey)
                    : missingMethodString(missingMethodIndex, missingMethodKey));
            this.failed = missingMethodFailed != 0;
        }
        catch (Throwable throwable) {
            // Three message matches set failed: the cause's message, the throwable's own message,
            // and a third message that also produces three severe log lines. Each equals call is
            // made on the table string, so a null message simply does not match. Any other
            // throwable is logged with its stack, and failed stays false.
            String message = throwable.getMessage();
            if (throwable.getCause() != null && causeMessageString(causeMessageIndex & causeMessageMask, causeMessageKey).equals(throwable.getCause().getMessage())) {
                this.failed = causeFailed != 0;
            } else if (errorMessageString(errorMessageIndex, errorMessageKey ^ errorMessageMask).equals(throwable.getMessage())) {
                this.failed = errorMessageFailed != 0;
            } else if (knownErrorString(knownErrorIndex & knownErrorMask, knownErrorKey).equals(message)) {
                if (ErrorLogger.isDebug()) {
                    throwable.printStackTrace();
                }
                ErrorLogger.severe(knownErrorPrefixString(knownErrorPrefixIndex, knownErrorPrefixKey) + message
                        + knownErrorSuffixString(knownErrorSuffixIndex, knownErrorSuffixKey ^ knownErrorSuffixMask));
                ErrorLogger.severe(knownErrorHintString(knownErrorHintIndex, knownErrorHintKey ^ knownErrorHintMask));
                ErrorLogger.severe(knownErrorAdviceString(knownErrorAdviceIndex, knownErrorAdviceKey ^ knownErrorAdviceMask));
                this.failed = knownErrorFailed != 0;
            } else {
                ErrorLogger.error(sendErrorString(sendErrorIndex, sendErrorKey ^ sendErrorMask), throwable);
            }
        }
        // Every path that did not send ends here and returns false, because notSentResult is 0.
        return notSentResult != 0;
    }

    /**
     * Does nothing unless an InventoryHider is registered, which depends on the HIDE_INVENTORY
     * flag at construction or at the last reload.
     */
    public void notifyPlayer(Player player) {
        if (this.bossBarHandler != null) {
            this.bossBarHandler.sendEmptyInventory(player);
        }
    }

    /**
     * Bootstrap for the string call sites. It finds a static method of this class by a
     * one-character name and a descriptor from StringDecoder7, adapts the method with asType to
     * the requested type, and wraps it in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException that names the requested site and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 67, 68), PluginMessageSender.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 67, 65) + name + StringDecoder7.F("", (byte) 67, 70)
                    + type.toString(), e);
        }
    }

    /**
     * With premiumMode off, registers ProtocolModule, an optional SettingsPacketListener,
     * TabCompleteListener, HandshakePacketListener and LoginPacketListener, in that order; with it
     * on, registers only LoginPacketListener2. Each call constructs and registers new objects and
     * overwrites the fields. The constructor runs it once.
     */
    public void initHandlers() {
        if (!this.premiumMode) {
            this.connectionHandler = new ProtocolModule(this.plugin);
            this.connectionHandler.register();
            // SettingsPacketListener needs both the minimum server version and a class named in
            // the table. classArgumentCount is 0, so hasClass receives an empty String array.
            if (ServerVersion.getCurrent().isAtLeast(ServerVersion.requiredVersion)
                    && ReflectionHelper2.hasClass(requiredClassString(requiredClassIndex, requiredClassKey), new String[classArgumentCount])) {
                this.packetListener = new SettingsPacketListener(this.plugin);
                this.packetListener.register();
            }
            this.scoreboardHandler = new TabCompleteListener(this.plugin);
            this.scoreboardHandler.register();
            this.chatHandler = new HandshakePacketListener(this.plugin);
            this.chatHandler.register();
            this.messageHandler = new LoginPacketListener(this.plugin);
            this.messageHandler.register();
        } else {
            this.fallbackHandler = new LoginPacketListener2(this.plugin);
            this.fallbackHandler.register();
        }
        // The InventoryHider does not depend on premiumMode; it follows the HIDE_INVENTORY flag,
        // which onConfigReload checks again later.
        if (FeatureFlags.HIDE_INVENTORY.isEnabled()) {
            this.bossBarHandler = new InventoryHider(this.plugin);
            this.bossBarHandler.register();
        }
    }

    // Decrypts and caches an entry of the string table; the bootstrap links to it by name.
    private static String a(int index, long id) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the id XORed with two constants, so entries differ in key only through
        // id. The cache slot is keyed by index alone, so the first successful call for an index
        // fixes its text, and later calls return it without decrypting.
        long key = id ^ 0x57L ^ 0xac820be5ef2c4204L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A missing cipher or key factory is rethrown as an unchecked exception and
                // reaches whoever invoked the call site.
                throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68));
            }
            // Serializes the 64-bit key big-endian: byte i is (key << 8i) >>> 56, so key
            // 0x0102030405060708 gives bytes 01 through 08. DESKeySpec reads these first eight
            // bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The stored entry is Base64 text, which is decoded to
            // bytes, decrypted and read back as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Stores the 22 Base64 entries that a decrypts on demand. With rounds set to 1, the loop runs
     * once and takes case 0, which fills indices 0 to 21. Any failure is rethrown unchanged
     * through rethrow; because this runs from the static initializer, that stops class
     * initialization.
     */
    private static void initEncodedStrings() {
        try {
            stringSeed = 729867485125422262L;
            long key = stringSeed ^ 0xac820be5ef2c4204L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 49, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 49, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 49, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 49, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 49, 65);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 49, 65);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 49, 67);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 49, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 49, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 49, 67);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 49, 69);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 49, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 49, 65);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 49, 70);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 49, 66);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 49, 67);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 49, 68);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 49, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw PluginMessageSender.rethrow(throwable);
        }
    }

    /**
     * Exposes the sticky failure flag, which stays false until one of sendPayload's failure
     * branches runs.
     */
    public boolean hasFailed() {
        return this.failed;
    }

    /**
     * Throws any Throwable, checked or not, without declaring it, because the cast to T is erased
     * at runtime. The RuntimeException return type lets callers write throw rethrow(x) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0 of CallSiteLinker.cells. The first call links a call site through
     * bootstrapHandle and keeps either the site or the LinkageError, so later calls reuse the site
     * or rethrow the same error. invokeExact needs exactly the (int, long)String shape from
     * stringSiteType together with the String cast; a mismatch throws WrongMethodTypeException.
     */
    private static String keyPatternString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap MethodHandle, looked up by name with the (Lookup, String,
     * MethodType)Object shape from bootstrapType. A ReflectiveOperationException is converted by
     * failure into a matching LinkageError, so every string helper sees the same error on each
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginMessageSender.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Follows the standard bootstrap parameter order of lookup, name and requested type, which is
     * the order in which site receives its arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every string call site is linked to this type, and site rejects any call site whose target
     * type differs from it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2, used only by shutdown's catch block. The caller passes shutdownErrorKey XORed with
     * shutdownErrorMask, so the call site receives that XOR rather than either field alone.
     */
    private static String shutdownErrorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 3 supplies the separator regex, and toMinecraftKey calls it on every call. The index
     * arrives ANDed with separatorMask, which is -1, so the index is unchanged.
     */
    private static String separatorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 4 supplies the fallback namespace that toMinecraftKey uses whenever the channel does
     * not split into exactly two pieces.
     */
    private static String namespaceString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 5 supplies the replacement text for keyPattern matches. toMinecraftKey passes the key
     * XORed with replacementMask.
     */
    private static String replacementString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 6 holds the opening text of the alternate-locale unsupported-packet warning; the packet
     * type is inserted between it and slot 7's text.
     */
    private static String altUnsupportedPrefixString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 7 holds the closing text of that alternate-locale warning, and its key is XORed with
     * altUnsupportedSuffixMask by the caller.
     */
    private static String altUnsupportedSuffixString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 8 holds the second warning line logged in the alternate-locale unsupported-packet case.
     */
    private static String altUnsupportedHintString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 9 is the default-locale counterpart of slot 6, chosen when
     * MessageSender.isAlternateLocale() returns false.
     */
    private static String unsupportedPrefixString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 10 is the default-locale counterpart of slot 7. Unlike slot 7, its key is passed
     * without a mask.
     */
    private static String unsupportedSuffixString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 11 holds the default-locale second warning line. Its index arrives ANDed with
     * unsupportedHintMask, which is -1.
     */
    private static String unsupportedHintString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 12 holds the alternate-locale warning for a NoSuchMethodError raised during
     * sendPayload.
     */
    private static String altMissingMethodString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 13 holds the default-locale version of the missing-method warning.
     */
    private static String missingMethodString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 14 is compared against throwable.getCause().getMessage(), and a match sets failed
     * without any logging.
     */
    private static String causeMessageString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 15 is compared against the throwable's own message, and a match also sets failed
     * silently.
     */
    private static String errorMessageString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 16 is the message that triggers the three severe log lines in sendPayload.
     */
    private static String knownErrorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 17 is the text placed before the matched message in the first severe line.
     */
    private static String knownErrorPrefixString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 18 is the text placed after the matched message in that first severe line.
     */
    private static String knownErrorSuffixString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 19 is the second severe line logged after a match on slot 16.
     */
    private static String knownErrorHintString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 20 is the third severe line; failed is set right after it is logged.
     */
    private static String knownErrorAdviceString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 21 is the error text logged with any unmatched throwable, the only catch branch that
     * leaves failed false.
     */
    private static String sendErrorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 22 names the class that initHandlers checks before registering SettingsPacketListener,
     * and it is called with index 0.
     */
    private static String requiredClassString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and handles used above.
    private static final class CallSiteLinker {
        /**
         * Holds 23 slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 22 each hold one
         * string call site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(23);
        /**
         * Holds the linked object, or null when error records why linking failed.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet writes only into an empty slot, and the slot is then read back. When two
         * threads link the same slot, both continue with whichever value was stored first.
         */
        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is rethrown on every access, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks the result. A non-CallSite
         * raises ClassCastException, and a target type differing from arr[2] raises
         * WrongMethodTypeException; both are wrapped as BootstrapMethodError. Errors from the
         * bootstrap itself pass through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            Object[] arr = args;
            try {
                Object obj = bootstrap.invokeWithArguments(arr);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(arr[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first parameter. It then
         * passes the bootstrap's result through identity on the class in arr[2], which casts it to
         * that type, and wraps failures the same way site does.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            Object[] arr = args;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arr[2]).invoke(bootstrap.invokeWithArguments(arr));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError. An existing LinkageError cause is
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError. The new error's cause is the original cause when present,
         * else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Performs the same unchecked rethrow as the outer rethrow, so the string helpers pass on
         * whatever the call site target throws without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
