package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBT;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBTCompound;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientCustomClickAction;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientCustomClickAction;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CustomClickListener implements PacketReceiveListener {
    final LoginDialogManager plugin;

    private static String[] encryptedStrings;

    private static String[] decryptedCache;

    private static long desKeySeed;

    private static long namespaceKeyMask = Long.reverse(6625049706325932398L);
    private static int namespaceIndex = (int) (long) 0;
    private static long playPhaseMarker = Long.reverse(6773413839565225984L);

    private static int playNoStateIndex = Integer.rotateRight(64, 166);
    private static long playNoStateSeed = Long.reverse(428096619064129902L);
    private static int noPlayerIndex = Integer.reverse(1073741824);
    private static long noPlayerSeed = Long.reverse(428096619064129902L);
    private static int playCancelFlag = Integer.rotateRight(134217728, 219);
    private static int playAsyncFlag = Integer.rotateRight(512, 201);
    private static int configNamespaceIndex = Integer.reverse(-1073741824);
    private static int configNamespaceIndexMask = Integer.rotateRight(-1, 151);
    private static long configNamespaceSeed = Long.reverse(428096619064129902L);
    private static int configNoStateIndex = Integer.rotateRight(1048576, 18);
    private static long configNoStateSeed = Long.reverse(428096619064129902L);
    private static int configNoResumerIndex = Integer.rotateRight(20, 98);
    private static long configNoResumerSeed = Long.reverse(6625049706325932398L);
    private static long configNoResumerSeedMask = Long.reverse(6773413839565225984L);
    private static int configCancelFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int configAsyncFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int unexpectedPacketIndex = Integer.rotateRight(49152, 45);
    private static long unexpectedPacketSeed = Long.reverse(6625049706325932398L);
    private static long unexpectedPacketSeedMask = Long.reverse(6773413839565225984L);
    private static int invalidPayloadIndex = Integer.rotateRight(56, 163);
    private static long invalidPayloadSeed = Long.reverse(6625049706325932398L);
    private static long invalidPayloadSeedMask = Long.reverse(6773413839565225984L);
    private static int missingKeyIndex = Integer.rotateRight(Integer.MIN_VALUE, 28);
    private static long missingKeySeed = Long.reverse(428096619064129902L);
    private static int defaultClickType = Integer.reverse(-1);
    private static int loginVariantIndex = Integer.reverse(-1879048192);
    private static long loginVariantSeed = Long.reverse(428096619064129902L);
    private static int loginVariantType = Integer.reverse(0);
    private static int loginActionIndex = Integer.rotateRight(40960, 108);
    private static int loginActionIndexMask = Integer.rotateRight(-1, 107);
    private static long loginActionSeed = Long.reverse(428096619064129902L);
    private static int loginActionType = Integer.rotateRight(2097152, 117);
    private static int dismissActionIndex = Integer.reverse(-805306368);
    private static long dismissActionSeed = Long.reverse(6625049706325932398L);
    private static long dismissActionSeedMask = Long.reverse(6773413839565225984L);
    private static int dismissActionType = Integer.rotateRight(128, 166);
    private static int registerVariantIndex = Integer.rotateRight(98304, 141);
    private static long registerVariantSeed = Long.reverse(6625049706325932398L);
    private static long registerVariantSeedMask = Long.reverse(6773413839565225984L);
    private static int registerVariantType = Integer.reverse(-1073741824);
    private static int registerActionIndex = Integer.rotateRight(106496, 237);
    private static long registerActionSeed = Long.reverse(6625049706325932398L);
    private static long registerActionSeedMask = Long.reverse(6773413839565225984L);
    private static int registerActionType = Integer.rotateRight(524288, 145);
    private static int loginKeyIndex = Integer.rotateRight(896, 166);
    private static long loginKeySeed = Long.reverse(6625049706325932398L);
    private static long loginKeySeedMask = Long.reverse(6773413839565225984L);
    private static int loginMismatchFlag = Integer.rotateRight(134217728, 251);
    private static int loginMismatchIndex = Integer.rotateRight(15728640, 212);
    private static int loginMismatchIndexMask = Integer.rotateRight(-1, 96);
    private static long loginMismatchSeed = Long.reverse(428096619064129902L);
    private static int passwordTagIndex = Integer.reverse(134217728);
    private static long passwordTagSeed = Long.reverse(6625049706325932398L);
    private static long passwordTagSeedMask = Long.reverse(6773413839565225984L);
    private static int missingPasswordIndex = Integer.reverse(-2013265920);
    private static int missingPasswordIndexMask = Integer.rotateRight(-1, 217);
    private static long missingPasswordSeed = Long.reverse(428096619064129902L);
    private static int notRegisteredArgCount = Integer.rotateRight(0, 247);
    private static int cooldownArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int cooldownArgSlot = Integer.rotateRight(0, 19);
    private static int wrongPasswordArgCount = Integer.rotateRight(0, 224);
    private static int loginForceFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int loginSilentFlag = Integer.rotateRight(0, 83);
    private static int dismissClosedFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int dismissCancelledFlag = Integer.rotateRight(134217728, 219);
    private static int registerKeyIndex = Integer.reverse(1207959552);
    private static int registerKeyIndexMask = Integer.reverse(-1);
    private static long registerKeySeed = Long.reverse(428096619064129902L);
    private static int registerMismatchFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int registerMismatchIndex = Integer.rotateRight(76, 194);
    private static int registerMismatchIndexMask = Integer.rotateRight(-1, 47);
    private static long registerMismatchSeed = Long.reverse(428096619064129902L);
    private static int registerPasswordTagIndex = Integer.reverse(671088640);
    private static long registerPasswordTagSeed = Long.reverse(428096619064129902L);
    private static int registerMissingPasswordIndex = Integer.reverse(-1476395008);
    private static long registerMissingPasswordSeed = Long.reverse(428096619064129902L);
    private static int confirmTagIndex = Integer.reverse(1744830464);
    private static long confirmTagSeed = Long.reverse(428096619064129902L);
    private static int missingConfirmIndex = Integer.reverse(-402653184);
    private static long missingConfirmSeed = Long.reverse(6625049706325932398L);
    private static long missingConfirmSeedMask = Long.reverse(6773413839565225984L);
    private static int tooShortArgCount = Integer.reverse(0);
    private static int tooLongArgCount = Integer.reverse(0);
    private static int invalidPatternArgCount = Integer.reverse(0);
    private static int mismatchArgCount = Integer.reverse(0);
    private static int alreadyRegisteredArgCount = Integer.reverse(0);
    private static int whitelistArgCount = Integer.reverse(0);
    private static int lookupFailedArgCount = Integer.reverse(0);
    private static int accountLimitArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int accountLimitArgSlot = Integer.rotateRight(0, 54);
    private static int joinDelimiterIndex = Integer.rotateRight(201326592, 119);
    private static long joinDelimiterSeed = Long.reverse(6625049706325932398L);
    private static long joinDelimiterSeedMask = Long.reverse(6773413839565225984L);
    private static int registerForceFlag = Integer.rotateRight(16384, 206);
    private static int registerSilentFlag = Integer.rotateRight(0, 12);
    private static int unsupportedPrefixIndex = Integer.reverse(-1744830464);
    private static long unsupportedPrefixSeed = Long.reverse(428096619064129902L);
    private static int unsupportedSuffixIndex = Integer.reverse(1476395008);
    private static long unsupportedSuffixSeed = Long.reverse(6625049706325932398L);
    private static long unsupportedSuffixSeedMask = Long.reverse(6773413839565225984L);
    private static int configPhaseFlag = Integer.rotateRight(0, 156);
    private static int resumeAfterErrorFlag = Integer.reverse(0);
    private static int resumeAfterSuccessFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int playPhaseFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int stringTableSize = Integer.rotateRight(1728, 6);
    private static int stringBufferSize = Integer.rotateRight(54, 161);

    static {
        decryptedCache = new String[stringTableSize];
        encryptedStrings = new String[stringBufferSize];
        initStringTable();
    }

    // Looked up by the name "a" from bootstrapCallSite; decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveSeed = key ^ 0x7AL ^ 0x400B8A88F08BE8BBL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)42, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (effectiveSeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        PacketTypeCommon packetType = event.getPacketType();
        if (packetType == PacketType.Play.Client.CUSTOM_CLICK_ACTION) {
            if (AuthSettings.getSettings() != LoginState3.PLAY) {
                return;
            }

            WrapperPlayClientCustomClickAction wrapper = new WrapperPlayClientCustomClickAction(event);
            ResourceLocation id = wrapper.getId();
            if (!playNamespace(namespaceIndex, namespaceKeyMask ^ playPhaseMarker)
                    .equals(id.getNamespace())) return;
            Channel channel = (Channel) event.getChannel();
            CryptoStrings2 stage = channel.hasAttr(CryptoStrings2.KEY)
                    ? channel.attr(CryptoStrings2.KEY).get() : null;
            User user = event.getUser();
            if (user == null) {
                return;
            }

            if (stage == null) {
                plugin.clearDialog(user);
                PlayerDisconnector.sendDisconnectText(user, playNoStateText(playNoStateIndex, playNoStateSeed));
                return;
            }

            Object player = event.getPlayer();
            if (player == null) {
                plugin.clearDialog(user);
                PlayerDisconnector.sendDisconnectText(user, noPlayerText(noPlayerIndex, noPlayerSeed));
                return;
            }

            event.setCancelled(playCancelFlag != 0);
            plugin.protocolHelper.executor(playAsyncFlag != 0)
                    .execute(() -> {
                        if (!channel.isActive()) {
                            return;
                        }
                        String result = handleCustomClick(user, id, wrapper.getPayload(), player, (Channel) event.getChannel(), playPhaseFlag != 0);
                        if (result != null) {
                            plugin.clearDialog(user);
                            PlayerDisconnector.sendDisconnectText(user, result);
                        } else {
                            plugin.clearDialog(user);
                        }
                    });

        } else if (packetType == PacketType.Configuration.Client.CUSTOM_CLICK_ACTION) {
            if (AuthSettings.getSettings() != LoginState3.CONFIGURATION) {
                return;
            }

            WrapperConfigClientCustomClickAction wrapper = new WrapperConfigClientCustomClickAction(event);
            ResourceLocation id = wrapper.getId();
            if (!configNamespace(configNamespaceIndex & configNamespaceIndexMask, configNamespaceSeed).equals(id.getNamespace())) return;

            User user = event.getUser();
            if (user == null) {
                return;
            }

            Channel channel = (Channel) event.getChannel();
            CryptoStrings2 stage = channel.hasAttr(CryptoStrings2.KEY)
                    ? channel.attr(CryptoStrings2.KEY).get() : null;
            if (stage == null) {
                plugin.clearDialog(user);
                PlayerDisconnector.sendDisconnectText(user, configNoStateText(configNoStateIndex, configNoStateSeed));
                return;
            }

            if (stage.continuation == null) {
                plugin.clearDialog(user);
                PlayerDisconnector.sendDisconnectText(user, configNoResumerText(configNoResumerIndex, configNoResumerSeed ^ configNoResumerSeedMask));
                return;
            }

            event.setCancelled(configCancelFlag != 0);
            plugin.protocolHelper.executor(configAsyncFlag != 0)
                    .execute(() -> {
                        if (!channel.isActive()) {
                            return;
                        }
                        String result = handleCustomClick(user, id, wrapper.getPayload(), null, channel, configPhaseFlag != 0);
                        if (result != null) {
                            plugin.clearDialog(user);
                            if (!result.isEmpty()) {
                                PlayerDisconnector.sendDisconnectText(user, result);
                            } else {
                                plugin.clearDialog(user);
                                user.closeConnection();
                            }
                            stage.continuation.resume(resumeAfterErrorFlag != 0);
                        } else {
                            channel.attr(CryptoStrings2.KEY).set(null);
                            stage.continuation.resume(resumeAfterSuccessFlag != 0);
                            plugin.clearDialog(user);
                        }
                    });

        } else {
            throw new IllegalArgumentException(unexpectedPacketText(unexpectedPacketIndex, unexpectedPacketSeed ^ unexpectedPacketSeedMask) + event.getPacketType());
        }
    }

    private String handleCustomClick(User user, ResourceLocation id, NBT payload, @Nullable Object playerObject, Channel channel, boolean inPlay) {
        if (!(payload instanceof NBTCompound)) {
            return invalidPayloadText(invalidPayloadIndex, invalidPayloadSeed ^ invalidPayloadSeedMask);
        }
        NBTCompound compound = ((NBTCompound) payload);
        PlayerKey key = playerObject != null ? plugin.protocolHelper.keyResolver().resolve(playerObject) : null;

        if (inPlay && key == null) {
            return missingKeyText(missingKeyIndex, missingKeySeed);
        }

        if (key != null && plugin.protocolHelper.sessions()
                .get(key)
                .flags()
                .has(SessionFlag.BYPASS)) {
            return null;
        }

        String actionKey = id.getKey();
        int type = defaultClickType;
        // Matches the hash first, then confirms the key by equality.
        switch (actionKey.hashCode()) {
            case -1792388092:
                if (actionKey.equals(loginActionName(loginActionIndex & loginActionIndexMask, loginActionSeed))) {
                    type = loginActionType;
                }
                break;
            case -1434679030:
                if (actionKey.equals(registerActionName(registerActionIndex, registerActionSeed ^ registerActionSeedMask))) {
                    type = registerActionType;
                }
                break;
            case 266377754:
                if (actionKey.equals(loginVariantName(loginVariantIndex, loginVariantSeed))) {
                    type = loginVariantType;
                }
                break;
            case 397861054:
                if (actionKey.equals(dismissActionName(dismissActionIndex, dismissActionSeed ^ dismissActionSeedMask))) {
                    type = dismissActionType;
                }
                break;
            case 963182420:
                if (actionKey.equals(registerVariantName(registerVariantIndex, registerVariantSeed ^ registerVariantSeedMask))) {
                    type = registerVariantType;
                }
                break;
            default:
                break;
        }

        switch (type) {
            case 0:
            case 1: {
                if (!loginKeyName(loginKeyIndex, loginKeySeed ^ loginKeySeedMask)
                        .equals(id.getKey())) {
                    if (inPlay) {
                        ClientSession session = plugin.protocolHelper.sessions()
                                .get(key);
                        session.set(SessionAttribute.DIALOG_CLOSED, loginMismatchFlag != 0);
                        return null;
                    } else {
                        return loginMismatchText(loginMismatchIndex & loginMismatchIndexMask, loginMismatchSeed);
                    }
                }

                PlayerSession4 session = plugin.findSession(user, channel);
                if (session == null) {
                    return null;
                }

                String password = compound.getStringTagValueOrNull(passwordTagName(passwordTagIndex, passwordTagSeed ^ passwordTagSeedMask));
                if (password == null) {
                    return missingPasswordText(missingPasswordIndex & missingPasswordIndexMask, missingPasswordSeed);
                }

                ClientAuth clientAuth = session.getAccount();
                if (!clientAuth.isRegistered()) {
                    return LocalizedMessages.format(Messages.NOT_REGISTERED, new Object[notRegisteredArgCount]);
                }

                if (clientAuth.isRestricted()) {
                    if (FeatureToggles.RESTRICTED_LOGIN.isEnabled() && !session.isConfirmed()) {
                        return null;
                    }
                }

                if (!plugin.protocolHelper.authService().checkPassword(clientAuth, password)) {
                    Long cooldown = plugin.protocolHelper.authService()
                            .recordFailedAttempt(
                                    clientAuth,
                                    clientAuth.getIdentifier(),
                                    user.getAddress().getAddress().getHostAddress()
                            );
                    if (cooldown != null) {
                        Object[] args = new Object[cooldownArgCount];
                        args[cooldownArgSlot] = LocalizedTimeFormatter.formatElapsed(cooldown);
                        return LocalizedMessages.format(Messages.TOO_MANY_ATTEMPTS, args);
                    }
                    return LocalizedMessages.format(Messages.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                }

                if (inPlay) {
                    ClientSession session1 = plugin.protocolHelper.sessions()
                            .get(key);
                    plugin.protocolHelper.loginHandler()
                            .login(clientAuth, key, session1, password, loginForceFlag != 0, loginSilentFlag != 0);
                } else {
                    session.authenticate(password, null);
                }
                return null;
            }
            case 2: {
                if (inPlay) {
                    ClientSession session = plugin.protocolHelper.sessions()
                            .get(key);
                    session.set(SessionAttribute.DIALOG_CLOSED, dismissClosedFlag != 0);
                    session.set(SessionAttribute.DIALOG_CANCELLED, dismissCancelledFlag != 0);
                } else {
                    PlayerSession4 session = plugin.findSession(user, channel);
                    if (session == null) {
                        return null;
                    }
                    session.dismiss();
                }

                return null;
            }
            case 3:
            case 4: {
                if (!registerKeyName(registerKeyIndex & registerKeyIndexMask, registerKeySeed)
                        .equals(id.getKey())) {
                    if (inPlay) {
                        ClientSession session = plugin.protocolHelper.sessions()
                                .get(key);
                        session.set(SessionAttribute.DIALOG_CLOSED, registerMismatchFlag != 0);
                        return null;
                    } else {
                        return registerMismatchText(registerMismatchIndex & registerMismatchIndexMask, registerMismatchSeed);
                    }
                }

                PlayerSession4 session = plugin.findSession(user, channel);
                if (session == null) {
                    return null;
                }

                String password = compound.getStringTagValueOrNull(registerPasswordTagName(registerPasswordTagIndex, registerPasswordTagSeed));
                if (password == null) {
                    return registerMissingPasswordText(registerMissingPasswordIndex, registerMissingPasswordSeed);
                }

                String confirmPassword = compound.getStringTagValueOrNull(confirmTagName(confirmTagIndex, confirmTagSeed));
                if (confirmPassword == null) {
                    return missingConfirmText(missingConfirmIndex, missingConfirmSeed ^ missingConfirmSeedMask);
                }

                int passwordSize = password.length();
                if (passwordSize < ArgsProvider.PASSWORD_MIN_LENGTH.asInt()) {
                    return LocalizedMessages.format(Messages.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
                }

                if (passwordSize > ArgsProvider.PASSWORD_MAX_LENGTH.asInt()) {
                    return LocalizedMessages.format(Messages.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
                }

                if (ArgsProvider.PASSWORD_PATTERN_CHECK.asBoolean()) {
                    if (!AuthSettings.getPattern().matcher(password).matches()) {
                        return LocalizedMessages.format(Messages.PASSWORD_INVALID, new Object[invalidPatternArgCount]);
                    }
                }

                if (!password.equals(confirmPassword)) {
                    return LocalizedMessages.format(Messages.PASSWORD_MISMATCH, new Object[mismatchArgCount]);
                }

                ClientAuth account = session.getAccount();
                if (account.isRegistered()) {
                    return LocalizedMessages.format(Messages.ALREADY_REGISTERED, new Object[alreadyRegisteredArgCount]);
                }

                AuthState2 authId = account.getState();
                if (authId != AuthState2.EXEMPT && authId != AuthState2.WHITELISTED) {
                    String registeredIP = ((InetSocketAddress) channel.remoteAddress()).getAddress().getHostAddress();
                    if (ArgsProvider.ADDRESS_LIMIT.asBoolean()) {
                        if (!ArgsProvider.ADDRESS_WHITELIST.asList(new Object[whitelistArgCount]).contains(registeredIP)) {
                            SessionGate name = plugin.protocolHelper.authService()
                                    .lookupAddress(registeredIP);
                            if (name == null) {
                                return LocalizedMessages.format(Messages.ADDRESS_LOOKUP_FAILED, new Object[lookupFailedArgCount]);
                            }

                            if (name.exceeds(ArgsProvider.ACCOUNTS_PER_ADDRESS.asInt())) {
                                Object[] args = new Object[accountLimitArgCount];
                                args[accountLimitArgSlot] = name.getAccounts().stream().map(AccountInfo::getName).collect(Collectors.joining(joinDelimiter(joinDelimiterIndex, joinDelimiterSeed ^ joinDelimiterSeedMask)));
                                return LocalizedMessages.format(Messages.ACCOUNT_LIMIT, args);
                            }
                        }
                    }
                }

                String processedPassword = AuthSettings.getMode().hash(password);
                if (inPlay) {
                    ClientSession session1 = plugin.protocolHelper.sessions()
                            .get(key);
                    plugin.protocolHelper.loginHandler()
                            .register(account, key, session1, password, processedPassword, registerForceFlag != 0, registerSilentFlag != 0);
                } else {
                    session.authenticate(password, processedPassword);
                }
                return null;
            }
            default:
                return unsupportedActionPrefix(unsupportedPrefixIndex, unsupportedPrefixSeed) + id.getKey() + unsupportedActionSuffix(unsupportedSuffixIndex, unsupportedSuffixSeed ^ unsupportedSuffixSeedMask);
        }
    }

    public CustomClickListener(LoginDialogManager plugin) {
        this.plugin = plugin;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(CustomClickListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)22, 70), CustomClickListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)22, 68) + name + StringDecoder7.B("", (byte)22, 66) + type.toString(), e);
        }
    }

    private static void initStringTable() {
        desKeySeed = 8547615741722431450L;
        long effectiveSeed = desKeySeed ^ 0x400B8A88F08BE8BBL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveSeed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (effectiveSeed << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int BATCH_SIZE = 1;
            for (int batch = 0; batch < BATCH_SIZE; batch++) {
                switch (batch) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)102, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)102, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)102, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[17] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte)102, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[22] = StringDecoder7.A("", (byte)102, 65);
                        encryptedStrings[23] = StringDecoder7.E("", (byte)102, 69);
                        encryptedStrings[24] = StringDecoder7.A("", (byte)102, 65);
                        encryptedStrings[25] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte)102, 67);
                    }
                    break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)102, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)102, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)102, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)102, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)102, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)102, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[21] = StringDecoder7.E("", (byte)102, 69);
                        encryptedStrings[22] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[24] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[26] = StringDecoder7.B("", (byte)102, 66);
                    }
                    break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                    }
                    break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)102, 66);
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each text below is resolved once through a bootstrapped call site that is cached in its own cell.
    private static String invalidPayloadText(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle lookupHandle() {
        Linkage supply = Linkage.cells.get(1);
        if (supply != null) {
            return (MethodHandle) supply.get();
        }
        MethodHandle target = null;
        LinkageError fail = null;
        try {
            target = MethodHandles.lookup().findStatic(CustomClickListener.class, "", lookupType());
        } catch (ReflectiveOperationException e) {
            fail = Linkage.failure(e);
        } catch (LinkageError e) {
            fail = e;
        }
        supply = Linkage.keep(1, target, fail);
        return (MethodHandle) supply.get();
    }

    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String missingKeyText(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginActionName(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerActionName(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginVariantName(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String dismissActionName(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerVariantName(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginKeyName(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginMismatchText(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String passwordTagName(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingPasswordText(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerKeyName(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerMismatchText(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerPasswordTagName(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerMissingPasswordText(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String confirmTagName(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingConfirmText(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String joinDelimiter(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedActionPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedActionSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String playNamespace(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String playNoStateText(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noPlayerText(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unexpectedPacketText(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String configNamespace(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String configNoStateText(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String configNoResumerText(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new Linkage(v, e));
            return cells.get(i);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) mapped = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) mapped = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) mapped = new NoSuchFieldError(e.getMessage());
            mapped.initCause(e.getCause() == null ? e : e.getCause());
            return mapped;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
