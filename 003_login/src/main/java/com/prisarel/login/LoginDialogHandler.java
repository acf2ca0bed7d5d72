package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.dialog.CommonDialogData;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.ConfirmationDialog;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.DialogAction;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.action.DynamicCustomAction;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.DialogBody;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.PlainMessage;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.PlainMessageDialogBody;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.button.ActionButton;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.button.CommonButtonData;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.input.Input;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.input.TextInputControl;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerClearDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerShowDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerClearDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerShowDialog;
import com.prisarel.login.bukkit.ClientSession;

import io.netty.channel.Channel;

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
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

public class LoginDialogHandler {
    private static int ipSessionResult;
    private static long proxyWarnSuffixSeed;
    private static int bukkitKickDetailIndex;
    public final LoginPacketListener packetListener = new LoginPacketListener(this);
    private static long loginCancelPathSeedMask;
    private static long platformErrorSuffixSeed;
    public final BridgeDetectionListener dialogListener;
    private static int loginInputIndex;
    private static long proxyKickHeaderSeedMask;
    private static long registerConfirmNamespaceSeedMask;
    private static int loginCancelPathIndex;
    private static int bukkitKickLineCount;
    private static long proxyKickHintSeed;
    private static long bukkitKickDetailSeedMask;
    private static int registerConfirmKeyIndex;
    private static String[] encrypted;
    private static int registerConfirmWidth;
    private static long proxyKickBodySeed;
    private static String[] decrypted;
    private static int premiumResult;
    private static int loginCancelWidth;
    private static int loginCancelNamespaceIndex;
    private static long bukkitWarnSuffixSeedMask;
    private static int loginInputInitialIndex;
    private static int loginInputKeyIndex;
    private static int registerConfirmPathMask;
    private static int bukkitWarnSuffixIndex;
    private static long registerCancelKeySeed;
    private static long bukkitKickHeaderSeed;
    private static long proxyKickDetailSeed;
    private static int proxyWarnSuffixIndex;
    private static int clearDialogErrorIndex;
    private static long bukkitKickBodySeed;
    private static long proxyKickHintSeedMask;
    private static int loginInputCount;
    private static int registerInputIndex;
    private static int loginBodyCount;
    private static int verifiedFlag;
    private static int loginInputLabelArgCount;
    private static long proxyWarnPrefixSeedMask;
    private static long registerRepeatKeySeed;
    private static int registerRepeatWidth;
    private static int loginConfirmKeyMask;
    private static long registerCancelNamespaceSeed;
    private static long bukkitWarnSuffixSeed;
    private static int proxyWarnPrefixIndex;
    private static int timeoutArgCount;
    private static long registerCancelNamespaceSeedMask;
    private static int registerInputInitialMask;
    private static long loginConfirmNamespaceSeed;
    private static int registerRepeatLabelVisible;
    private static int registerConfirmNamespaceIndex;
    private static int registerBodyArgCount;
    private static int proxyKickLineCount;
    private static long registerConfirmKeySeedMask;
    private static long clearDialogErrorSeed;
    private static int proxyKickFooterSlot;
    private static int loginInputMaxLength;
    private static int bukkitKickBodySlot;
    private static int registerTitleArgCount;
    private static long showDialogErrorSeed;
    private static int bukkitWarnPrefixMask;
    private static long registerInputInitialSeed;
    private static int proxyKickBodyIndex;
    private static long loginInputKeySeed;
    private static int proxyKickHintIndex;
    private static int loginCancelKeyIndex;
    private static int noSessionResult;
    private static long loginCancelPathSeed;
    private static int loginConfirmNamespaceIndex;
    private static int loginInputKeyMask;
    private static long bukkitKickBodySeedMask;
    private static long bukkitKickDetailSeed;
    private static int bukkitKickBodyIndex;
    private static int bukkitWarnArgCount;
    private static int loginBodyIndex;
    private static int oldClientResult;
    private static int bukkitKickFooterSlot;
    private static int clearDialogErrorMask;
    private static long registerRepeatInitialSeed;
    private static int registerInputWidth;
    private static int registerInputLabelArgCount;
    private static int stateMismatchResult = (0 >>> 132 | 0 << -132) & ~0;
    private static int platformErrorPrefixIndex;
    private static long registerRepeatInitialSeedMask;
    private static long bukkitWarnPrefixSeed;
    private static int bukkitWarnPrefixIndex;
    private static int bukkitKickHintIndex;
    private static int proxyKickDetailMask;
    private static int bukkitKickHintSlot;
    private static long bukkitKickHintSeedMask;
    private static long cipherSeed;
    private static int shownResult;
    private static long loginCancelKeySeed;
    private static int registerInputKeyIndex;
    private static long registerConfirmNamespaceSeed;
    private static long registerConfirmPathSeed;
    private static long loginInputInitialSeedMask;
    private static long loginConfirmPathSeed;
    private static long registerCancelPathSeed;
    private static long platformErrorPrefixSeedMask;
    private static int loginTitleArgCount;
    private static long registerInputKeySeed;
    private static int proxyKickDetailSlot;
    private static int decryptedCount;
    private static long bukkitKickHintSeed;
    private static long proxyKickHeaderSeed;
    final nLogin api;
    private static long bukkitKickHeaderSeedMask;
    private static long registerConfirmKeySeed;
    private static long platformErrorSuffixSeedMask;
    private static long loginCancelNamespaceSeed;
    private static int registerRepeatMaxLength;
    private static int proxyKickHintSlot;
    private static int registerBodyWidth;
    private static int registerInputLabelVisible;
    private static int registerInputInitialIndex;
    private static int loginConfirmKeyIndex;
    private static int proxyKickHeaderSlot;
    private static int proxyKickBodySlot;
    private static int oldProxyClientResult;
    private static long bukkitKickFooterSeed;
    private static int platformErrorSuffixIndex;
    private static int loginInputLabelVisible;
    private static int registerCancelNamespaceIndex;
    private static int loginConfirmPathIndex;
    private static int showDialogErrorMask;
    private static int bukkitKickHeaderIndex;
    private static long loginConfirmKeySeed;
    private static int proxyKickBodyMask;
    private static int dialogStateFlag;
    private static int dialogCloseWithEscape;
    private static long proxyKickFooterSeed;
    private static int loginBodyArgCount;
    private static int proxyKickHeaderIndex;
    private static int bukkitKickDetailSlot;
    private static long loginInputInitialSeed;
    private static int registerConfirmPathIndex;
    private static int registerRepeatIndex;
    private static int loginInputWidth;
    private static int registerRepeatLabelArgCount;
    private static long proxyWarnPrefixSeed;
    private static int loginConfirmWidth;
    private static int unverifiedFlag;
    private static int disabledResult = Integer.reverse(0);
    private static int loginBodyWidth;
    private static int encryptedCount;
    private static long platformErrorPrefixSeed;
    private static int proxyWarnArgCount;
    private static int verifiedResult;
    private static int registerBodyIndex;
    private static long loginConfirmNamespaceSeedMask;
    private static int proxyKickFooterIndex;
    private static int registerCancelPathIndex;
    private static int registerInputCount;
    private static int proxyWarnSuffixMask;
    private static int registerCancelWidth;
    private static int registerRepeatInitialIndex;
    private static int showDialogErrorIndex;
    private static int bukkitKickFooterIndex;
    private static int dialogPause;
    private static int registerRepeatKeyIndex;
    private static int proxyKickDetailIndex;
    public final VersionPacketListener versionListener = new VersionPacketListener(this);
    private static long registerRepeatKeySeedMask;
    private static int registerInputMaxLength;
    private static int registerCancelKeyIndex;
    private static int bukkitKickHeaderSlot;
    private static int registerBodyCount;

    static {
        oldClientResult = (0 >>> 15 | 0 << -15) & ~0;
        oldProxyClientResult = (0 >>> 216 | 0 << -216) & ~0;
        noSessionResult = (0 >>> 154 | 0 << -154) & ~0;
        premiumResult = (0 >>> 187 | 0 << ~187 + 1) & ~0;
        ipSessionResult = 0 >>> 93 | 0 << -93;
        verifiedFlag = Integer.reverse(Integer.MIN_VALUE);
        unverifiedFlag = (0 >>> 55 | 0 << ~55 + 1) & ~0;
        verifiedResult = Integer.reverse(0);
        shownResult = Integer.reverse(Integer.MIN_VALUE);
        bukkitWarnPrefixIndex = Integer.reverse(0);
        bukkitWarnPrefixMask = Integer.reverse(-1);
        bukkitWarnPrefixSeed = Long.reverse(7801624310759722888L);
        bukkitWarnSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        bukkitWarnSuffixSeed = Long.reverse(-8051046377584423032L);
        bukkitWarnSuffixSeedMask = Long.reverse(-288230376151711744L);
        bukkitWarnArgCount = Integer.reverse(0);
        bukkitKickLineCount = Integer.reverse(-1610612736);
        bukkitKickHeaderSlot = Integer.reverse(0);
        bukkitKickHeaderIndex = (1048576 >>> 51 | 1048576 << -51) & ~0;
        bukkitKickHeaderSeed = Long.reverse(-8051046377584423032L);
        bukkitKickHeaderSeedMask = Long.reverse(-288230376151711744L);
        bukkitKickBodySlot = 536870912 >>> 157 | 536870912 << ~157 + 1;
        bukkitKickBodyIndex = Integer.reverse(-1073741824);
        bukkitKickBodySeed = Long.reverse(-8051046377584423032L);
        bukkitKickBodySeedMask = Long.reverse(-288230376151711744L);
        bukkitKickDetailSlot = (1073741824 >>> 125 | 1073741824 << -125) & ~0;
        bukkitKickDetailIndex = Integer.reverse(536870912);
        bukkitKickDetailSeed = Long.reverse(-8051046377584423032L);
        bukkitKickDetailSeedMask = Long.reverse(-288230376151711744L);
        bukkitKickHintSlot = Integer.reverse(-1073741824);
        bukkitKickHintIndex = (1073741825 >>> 30 | 1073741825 << -30) & ~0;
        bukkitKickHintSeed = Long.reverse(-8051046377584423032L);
        bukkitKickHintSeedMask = Long.reverse(-288230376151711744L);
        bukkitKickFooterSlot = 128 >>> 197 | 128 << ~197 + 1;
        bukkitKickFooterIndex = Integer.reverse(1610612736);
        bukkitKickFooterSeed = Long.reverse(7801624310759722888L);
        proxyWarnPrefixIndex = 58720256 >>> 55 | 58720256 << ~55 + 1;
        proxyWarnPrefixSeed = Long.reverse(-8051046377584423032L);
        proxyWarnPrefixSeedMask = Long.reverse(-288230376151711744L);
        proxyWarnSuffixIndex = (4096 >>> 201 | 4096 << -201) & ~0;
        proxyWarnSuffixMask = Integer.reverse(-1);
        proxyWarnSuffixSeed = Long.reverse(7801624310759722888L);
        proxyWarnArgCount = Integer.reverse(0);
        proxyKickLineCount = Integer.reverse(-1610612736);
        proxyKickHeaderSlot = (0 >>> 243 | 0 << ~243 + 1) & ~0;
        proxyKickHeaderIndex = 4608 >>> 73 | 4608 << ~73 + 1;
        proxyKickHeaderSeed = Long.reverse(-8051046377584423032L);
        proxyKickHeaderSeedMask = Long.reverse(-288230376151711744L);
        proxyKickBodySlot = (16777216 >>> 24 | 16777216 << -24) & ~0;
        proxyKickBodyIndex = Integer.reverse(1342177280);
        proxyKickBodyMask = Integer.reverse(-1);
        proxyKickBodySeed = Long.reverse(7801624310759722888L);
        proxyKickDetailSlot = 65536 >>> 111 | 65536 << -111;
        proxyKickDetailIndex = Integer.reverse(-805306368);
        proxyKickDetailMask = Integer.reverse(-1);
        proxyKickDetailSeed = Long.reverse(7801624310759722888L);
        proxyKickHintSlot = Integer.reverse(-1073741824);
        proxyKickHintIndex = Integer.reverse(805306368);
        proxyKickHintSeed = Long.reverse(-8051046377584423032L);
        proxyKickHintSeedMask = Long.reverse(-288230376151711744L);
        proxyKickFooterSlot = Integer.reverse(536870912);
        proxyKickFooterIndex = Integer.reverse(-1342177280);
        proxyKickFooterSeed = Long.reverse(7801624310759722888L);
        platformErrorPrefixIndex = (896 >>> 134 | 896 << ~134 + 1) & ~0;
        platformErrorPrefixSeed = Long.reverse(-8051046377584423032L);
        platformErrorPrefixSeedMask = Long.reverse(-288230376151711744L);
        platformErrorSuffixIndex = Integer.reverse(-268435456);
        platformErrorSuffixSeed = Long.reverse(-8051046377584423032L);
        platformErrorSuffixSeedMask = Long.reverse(-288230376151711744L);
        loginTitleArgCount = Integer.reverse(0);
        loginBodyCount = 64 >>> 70 | 64 << -70;
        loginBodyIndex = (0 >>> 216 | 0 << ~216 + 1) & ~0;
        loginBodyArgCount = Integer.reverse(0);
        loginBodyWidth = Integer.reverse(880803840);
        loginInputCount = (512 >>> 105 | 512 << ~105 + 1) & ~0;
        loginInputIndex = Integer.reverse(0);
        loginInputKeyIndex = Integer.reverse(134217728);
        loginInputKeyMask = -1 >>> 100 | -1 << ~100 + 1;
        loginInputKeySeed = Long.reverse(7801624310759722888L);
        loginInputWidth = 39321600 >>> 49 | 39321600 << ~49 + 1;
        loginInputLabelArgCount = Integer.reverse(0);
        loginInputLabelVisible = Integer.reverse(Integer.MIN_VALUE);
        loginInputInitialIndex = (8704 >>> 137 | 8704 << -137) & ~0;
        loginInputInitialSeed = Long.reverse(-8051046377584423032L);
        loginInputInitialSeedMask = Long.reverse(-288230376151711744L);
        loginInputMaxLength = 268435456 >>> 54 | 268435456 << ~54 + 1;
        loginConfirmKeyIndex = 301989888 >>> 56 | 301989888 << -56;
        loginConfirmKeyMask = (-1 >>> 3 | -1 << ~3 + 1) & ~0;
        loginConfirmKeySeed = Long.reverse(7801624310759722888L);
        loginConfirmWidth = (1200 >>> 227 | 1200 << -227) & ~0;
        loginConfirmNamespaceIndex = (4864 >>> 40 | 4864 << ~40 + 1) & ~0;
        loginConfirmNamespaceSeed = Long.reverse(-8051046377584423032L);
        loginConfirmNamespaceSeedMask = Long.reverse(-288230376151711744L);
        loginConfirmPathIndex = Integer.reverse(671088640);
        loginConfirmPathSeed = Long.reverse(7801624310759722888L);
        loginCancelKeyIndex = Integer.reverse(-1476395008);
        loginCancelKeySeed = Long.reverse(7801624310759722888L);
        loginCancelWidth = Integer.reverse(1761607680);
        loginCancelNamespaceIndex = 184549376 >>> 119 | 184549376 << ~119 + 1;
        loginCancelNamespaceSeed = Long.reverse(7801624310759722888L);
        loginCancelPathIndex = (48234496 >>> 85 | 48234496 << ~85 + 1) & ~0;
        loginCancelPathSeed = Long.reverse(-8051046377584423032L);
        loginCancelPathSeedMask = Long.reverse(-288230376151711744L);
        registerTitleArgCount = Integer.reverse(0);
        registerBodyCount = (262144 >>> 242 | 262144 << ~242 + 1) & ~0;
        registerBodyIndex = Integer.reverse(0);
        registerBodyArgCount = 0 >>> 87 | 0 << -87;
        registerBodyWidth = (-1778384896 >>> 247 | -1778384896 << ~247 + 1) & ~0;
        registerInputCount = Integer.reverse(1073741824);
        registerInputIndex = 0 >>> 210 | 0 << -210;
        registerInputKeyIndex = Integer.reverse(402653184);
        registerInputKeySeed = Long.reverse(7801624310759722888L);
        registerInputWidth = (300 >>> 0 | 300 << -0) & ~0;
        registerInputLabelArgCount = Integer.reverse(0);
        registerInputLabelVisible = 2 >>> 65 | 2 << ~65 + 1;
        registerInputInitialIndex = Integer.reverse(-1744830464);
        registerInputInitialMask = Integer.reverse(-1);
        registerInputInitialSeed = Long.reverse(7801624310759722888L);
        registerInputMaxLength = Integer.reverse(33554432);
        registerRepeatIndex = 536870912 >>> 157 | 536870912 << ~157 + 1;
        registerRepeatKeyIndex = Integer.reverse(1476395008);
        registerRepeatKeySeed = Long.reverse(-8051046377584423032L);
        registerRepeatKeySeedMask = Long.reverse(-288230376151711744L);
        registerRepeatWidth = 39321600 >>> 241 | 39321600 << -241;
        registerRepeatLabelArgCount = Integer.reverse(0);
        registerRepeatLabelVisible = Integer.reverse(Integer.MIN_VALUE);
        registerRepeatInitialIndex = (54 >>> 129 | 54 << -129) & ~0;
        registerRepeatInitialSeed = Long.reverse(-8051046377584423032L);
        registerRepeatInitialSeedMask = Long.reverse(-288230376151711744L);
        registerRepeatMaxLength = 1073741824 >>> 56 | 1073741824 << -56;
        registerConfirmKeyIndex = (469762048 >>> 88 | 469762048 << -88) & ~0;
        registerConfirmKeySeed = Long.reverse(-8051046377584423032L);
        registerConfirmKeySeedMask = Long.reverse(-288230376151711744L);
        registerConfirmWidth = Integer.reverse(1761607680);
        registerConfirmNamespaceIndex = Integer.reverse(-1207959552);
        registerConfirmNamespaceSeed = Long.reverse(-8051046377584423032L);
        registerConfirmNamespaceSeedMask = Long.reverse(-288230376151711744L);
        registerConfirmPathIndex = (30 >>> 96 | 30 << ~96 + 1) & ~0;
        registerConfirmPathMask = Integer.reverse(-1);
        registerConfirmPathSeed = Long.reverse(7801624310759722888L);
        registerCancelKeyIndex = (1015808 >>> 47 | 1015808 << -47) & ~0;
        registerCancelKeySeed = Long.reverse(7801624310759722888L);
        registerCancelWidth = Integer.reverse(1761607680);
        registerCancelNamespaceIndex = Integer.reverse(67108864);
        registerCancelNamespaceSeed = Long.reverse(-8051046377584423032L);
        registerCancelNamespaceSeedMask = Long.reverse(-288230376151711744L);
        registerCancelPathIndex = (2112 >>> 166 | 2112 << -166) & ~0;
        registerCancelPathSeed = Long.reverse(7801624310759722888L);
        dialogCloseWithEscape = 0 >>> 130 | 0 << ~130 + 1;
        dialogPause = Integer.reverse(0);
        showDialogErrorIndex = Integer.reverse(1140850688);
        showDialogErrorMask = Integer.reverse(-1);
        showDialogErrorSeed = Long.reverse(7801624310759722888L);
        dialogStateFlag = Integer.reverse(Integer.MIN_VALUE);
        clearDialogErrorIndex = Integer.reverse(-1006632960);
        clearDialogErrorMask = -1 >>> 64 | -1 << ~64 + 1;
        clearDialogErrorSeed = Long.reverse(7801624310759722888L);
        timeoutArgCount = (0 >>> 72 | 0 << -72) & ~0;
        decryptedCount = Integer.reverse(603979776);
        encryptedCount = Integer.reverse(603979776);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncrypted();
    }

    public void showLoginDialog(User user, String locale, @Nullable ResumeCallback callback) {
        TextComponent component = LegacyComponents.parseLegacy(MessageService.format(MessageKey.LOGIN_DIALOG_TITLE,
                locale, null, new Object[loginTitleArgCount]));
        DialogBody[] bodys = new DialogBody[loginBodyCount];
        bodys[loginBodyIndex] = new PlainMessageDialogBody(new PlainMessage(LegacyComponents.parseLegacy(MessageService.format(MessageKey.LOGIN_DIALOG_BODY,
                locale, null, new Object[loginBodyArgCount])), loginBodyWidth));
        List<DialogBody> bodyList = List.of(bodys);
        Input[] inputs = new Input[loginInputCount];
        inputs[loginInputIndex] = new Input(loginInputKey(loginInputKeyIndex & loginInputKeyMask, loginInputKeySeed),
                new TextInputControl(loginInputWidth,
                LegacyComponents.parseLegacy(MessageService.format(MessageKey.LOGIN_DIALOG_PASSWORD,
                locale, null, new Object[loginInputLabelArgCount])), loginInputLabelVisible != 0,
                loginInputInitial(loginInputInitialIndex, loginInputInitialSeed ^ loginInputInitialSeedMask), loginInputMaxLength, null));
        showDialog(user, component, bodyList, List.of(inputs),
                new ActionButton(new CommonButtonData(Component.translatable(loginConfirmKey(loginConfirmKeyIndex & loginConfirmKeyMask, loginConfirmKeySeed)), null, loginConfirmWidth),
                new DynamicCustomAction(new ResourceLocation(loginConfirmNamespace(loginConfirmNamespaceIndex, loginConfirmNamespaceSeed ^ loginConfirmNamespaceSeedMask),
                loginConfirmPath(loginConfirmPathIndex, loginConfirmPathSeed)), null)),
                new ActionButton(new CommonButtonData(Component.translatable(loginCancelKey(loginCancelKeyIndex, loginCancelKeySeed)), null, loginCancelWidth),
                new DynamicCustomAction(new ResourceLocation(loginCancelNamespace(loginCancelNamespaceIndex, loginCancelNamespaceSeed),
                loginCancelPath(loginCancelPathIndex, loginCancelPathSeed ^ loginCancelPathSeedMask)), null)),
                callback);
    }

    public void showRegisterDialog(User user, String locale, @Nullable ResumeCallback callback) {
        TextComponent component = LegacyComponents.parseLegacy(MessageService.format(MessageKey.REGISTER_DIALOG_TITLE,
                locale, null, new Object[registerTitleArgCount]));
        DialogBody[] bodys = new DialogBody[registerBodyCount];
        bodys[registerBodyIndex] = new PlainMessageDialogBody(new PlainMessage(LegacyComponents.parseLegacy(MessageService.format(MessageKey.REGISTER_DIALOG_BODY,
                locale, null, new Object[registerBodyArgCount])), registerBodyWidth));
        List<DialogBody> bodyList = List.of(bodys);
        Input[] inputs = new Input[registerInputCount];
        inputs[registerInputIndex] = new Input(registerInputKey(registerInputKeyIndex, registerInputKeySeed),
                new TextInputControl(registerInputWidth,
                LegacyComponents.parseLegacy(MessageService.format(MessageKey.REGISTER_DIALOG_PASSWORD,
                locale, null, new Object[registerInputLabelArgCount])), registerInputLabelVisible != 0,
                registerInputInitial(registerInputInitialIndex & registerInputInitialMask, registerInputInitialSeed), registerInputMaxLength, null));
        inputs[registerRepeatIndex] = new Input(registerRepeatKey(registerRepeatKeyIndex, registerRepeatKeySeed ^ registerRepeatKeySeedMask),
                new TextInputControl(registerRepeatWidth,
                LegacyComponents.parseLegacy(MessageService.format(MessageKey.REGISTER_DIALOG_CONFIRM_PASSWORD,
                locale, null, new Object[registerRepeatLabelArgCount])), registerRepeatLabelVisible != 0,
                registerRepeatInitial(registerRepeatInitialIndex, registerRepeatInitialSeed ^ registerRepeatInitialSeedMask), registerRepeatMaxLength, null));
        showDialog(user, component, bodyList, List.of(inputs),
                new ActionButton(new CommonButtonData(Component.translatable(registerConfirmKey(registerConfirmKeyIndex, registerConfirmKeySeed ^ registerConfirmKeySeedMask)), null, registerConfirmWidth),
                new DynamicCustomAction(new ResourceLocation(registerConfirmNamespace(registerConfirmNamespaceIndex, registerConfirmNamespaceSeed ^ registerConfirmNamespaceSeedMask),
                registerConfirmPath(registerConfirmPathIndex & registerConfirmPathMask, registerConfirmPathSeed)), null)),
                new ActionButton(new CommonButtonData(Component.translatable(registerCancelKey(registerCancelKeyIndex, registerCancelKeySeed)), null, registerCancelWidth),
                new DynamicCustomAction(new ResourceLocation(registerCancelNamespace(registerCancelNamespaceIndex, registerCancelNamespaceSeed ^ registerCancelNamespaceSeedMask),
                registerCancelPath(registerCancelPathIndex, registerCancelPathSeed)), null)),
                callback);
    }

    @Generated
    public LoginDialogHandler(nLogin api) {
        dialogListener = new BridgeDetectionListener();
        this.api = api;
    }

    // Bootstrap for the string call sites: links them to the static method named "a" below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginDialogHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 120, 65), LoginDialogHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 120, 70) + name
                    + StringDecoder7.C("", (byte) 120, 67) + type.toString(),
                    e);
        }
    }

    // Decrypts the encrypted string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x3fL ^ 0xeb2a0d7f1b55765eL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 39, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (mixedKey << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Nullable
    private ClientSession findSession(User user, Channel channel) {
        switch (api.getCore().getPlatformInfo().getKind()) {
            case BUKKIT:
                {
                    ClientSession bukkitSession = channel.attr(ClientSession.SESSION_KEY)
                            .get();
                    if (bukkitSession == null) {
                        String warning = bukkitWarnPrefix(bukkitWarnPrefixIndex & bukkitWarnPrefixMask, bukkitWarnPrefixSeed) + user.getName()
                                + bukkitWarnSuffix(bukkitWarnSuffixIndex, bukkitWarnSuffixSeed ^ bukkitWarnSuffixSeedMask);
                        FormattingLogger.log(warning, new Object[bukkitWarnArgCount]);
                        clearDialog(user);
                        String[] lines = new String[bukkitKickLineCount];
                        lines[bukkitKickHeaderSlot] = bukkitKickHeader(bukkitKickHeaderIndex, bukkitKickHeaderSeed ^ bukkitKickHeaderSeedMask);
                        lines[bukkitKickBodySlot] = bukkitKickBody(bukkitKickBodyIndex, bukkitKickBodySeed ^ bukkitKickBodySeedMask);
                        lines[bukkitKickDetailSlot] = bukkitKickDetail(bukkitKickDetailIndex, bukkitKickDetailSeed ^ bukkitKickDetailSeedMask) + warning;
                        lines[bukkitKickHintSlot] = bukkitKickHint(bukkitKickHintIndex, bukkitKickHintSeed ^ bukkitKickHintSeedMask);
                        lines[bukkitKickFooterSlot] = bukkitKickFooter(bukkitKickFooterIndex, bukkitKickFooterSeed);
                        UserActions.disconnect(user,
                                LegacyComponents.parseLegacy(CipherStrings.joinStrings(lines)));
                        return null;
                    }
                    return bukkitSession;
                }
            case BUNGEE:
            case VELOCITY:
                {
                    ClientSession proxySession = channel.attr(ClientSession.SESSION_KEY)
                            .get();
                    if (proxySession == null) {
                        String warning = proxyWarnPrefix(proxyWarnPrefixIndex, proxyWarnPrefixSeed ^ proxyWarnPrefixSeedMask) + user.getName()
                                + proxyWarnSuffix(proxyWarnSuffixIndex & proxyWarnSuffixMask, proxyWarnSuffixSeed);
                        FormattingLogger.log(warning, new Object[proxyWarnArgCount]);
                        clearDialog(user);
                        String[] lines = new String[proxyKickLineCount];
                        lines[proxyKickHeaderSlot] = proxyKickHeader(proxyKickHeaderIndex, proxyKickHeaderSeed ^ proxyKickHeaderSeedMask);
                        lines[proxyKickBodySlot] = proxyKickBody(proxyKickBodyIndex & proxyKickBodyMask, proxyKickBodySeed);
                        lines[proxyKickDetailSlot] = proxyKickDetail(proxyKickDetailIndex & proxyKickDetailMask, proxyKickDetailSeed) + warning;
                        lines[proxyKickHintSlot] = proxyKickHint(proxyKickHintIndex, proxyKickHintSeed ^ proxyKickHintSeedMask);
                        lines[proxyKickFooterSlot] = proxyKickFooter(proxyKickFooterIndex, proxyKickFooterSeed);
                        UserActions.disconnect(user,
                                LegacyComponents.parseLegacy(CipherStrings.joinStrings(lines)));
                        return null;
                    }
                    return proxySession;
                }
            default:
                throw new IllegalStateException(platformErrorPrefix(platformErrorPrefixIndex, platformErrorPrefixSeed ^ platformErrorPrefixSeedMask)
                        + api.getCore().getPlatformInfo().getKind()
                        + platformErrorSuffix(platformErrorSuffixIndex, platformErrorSuffixSeed ^ platformErrorSuffixSeedMask));
        }
    }

    public boolean openDialog(User user, ResumeCallback callback) {
        if (!api.getCore().isLoaded()) {
            return stateMismatchResult != 0;
        }
        if (ConfigSetting.DIALOG_DISABLED.asBoolean()) {
            return disabledResult != 0;
        }
        if (user.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return oldClientResult != 0;
        }
        if (user.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return oldProxyClientResult != 0;
        }
        Channel channel = (Channel) user.getChannel();
        ClientSession session = findSession(user, channel);
        if (session == null) {
            return noSessionResult != 0;
        }
        AccountRecord account = session.getAccount();
        boolean register = !account.isRegistered();
        if (!register) {
            if (ConfigSetting.PREMIUM_SKIP_DIALOG.asBoolean() && account.isValid()) {
                return premiumResult != 0;
            }
            if (SessionResult.check(account, user.getAddress().getAddress().getHostAddress())
                    == SessionResult.VALID) {
                return ipSessionResult != 0;
            }
            Set<UUID> filter = null; // no other login plugin's integration in the build
            int verified = !AccountManager.getSession(user.getName()).has(AuthFlag.AUTHENTICATED) && (filter
                    == null || !filter.contains(user.getUUID()))
                    ? unverifiedFlag : verifiedFlag;
            if (ConfigSetting.TRUSTED_SKIP_DIALOG.asBoolean() && verified != 0) {
                return verifiedResult != 0;
            }
        }
        if (register) {
            showRegisterDialog(user, user.getName(),
                    callback);
        } else {
            showLoginDialog(user, user.getName(),
                    callback);
        }
        // Closes the dialog and kicks the player if it is still pending after the timeout.
        channel.eventLoop().schedule(() -> {
            if (!channel.isActive()) {
                return;
            }
            if (!channel.hasAttr(DialogChannelState.attributeKey)) {
                return;
            }
            DialogChannelState state = channel.attr(DialogChannelState.attributeKey)
                    .get();
            if (state == null) {
                return;
            }
            if (state.owner != null) {
                clearDialog(user);
                UserActions.kick(user,
                        MessageService.format(register ? MessageKey.REGISTER_DIALOG_TIMEOUT
                        : MessageKey.LOGIN_DIALOG_TIMEOUT, new Object[timeoutArgCount]));
            }
        }, ConfigSetting.DIALOG_TIMEOUT.asInt(), TimeUnit.SECONDS);
        return shownResult != 0;
    }

    private static void loadEncrypted() {
        try {
            cipherSeed = 1292893233041842697L;
            long key = cipherSeed ^ 0xeb2a0d7f1b55765eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[6] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[7] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[9] = StringDecoder7.B("",
                                (byte) 58, 66);
                        encrypted[10] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 58, 66);
                        encrypted[12] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[13] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[14] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[15] = StringDecoder7.B("",
                                (byte) 58, 66);
                        encrypted[16] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[17] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[18] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[19] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[20] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[21] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[22] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[23] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[24] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[25] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[26] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[27] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[28] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[29] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[30] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[31] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[32] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[33] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[34] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[35] = StringDecoder7.A("",
                                (byte) 58, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[5] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[6] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[7] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[8] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[9] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[10] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[11] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[12] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[13] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[14] = StringDecoder7.B("",
                                (byte) 58, 66);
                        encrypted[15] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[16] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[17] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[18] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[19] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[20] = StringDecoder7.B("",
                                (byte) 58, 66);
                        encrypted[21] = StringDecoder7.B("",
                                (byte) 58, 66);
                        encrypted[22] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[23] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[24] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[25] = StringDecoder7.A("",
                                (byte) 58, 65);
                        encrypted[26] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[27] = StringDecoder7.B("",
                                (byte) 58, 66);
                        encrypted[28] = StringDecoder7.D("",
                                (byte) 58, 68);
                        encrypted[29] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[30] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[31] = StringDecoder7.F("",
                                (byte) 58, 70);
                        encrypted[32] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[33] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encrypted[34] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encrypted[35] = StringDecoder7.B("",
                                (byte) 58, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 58, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 58, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void showDialog(User user, TextComponent component, List<DialogBody> bodies, List<Input> inputs, ActionButton confirmButton,
            ActionButton cancelButton,
            @Nullable ResumeCallback callback) {
        CommonDialogData data = new CommonDialogData(component, null, dialogCloseWithEscape != 0, dialogPause != 0, DialogAction.CLOSE, bodies, inputs);
        ConfirmationDialog dialog = new ConfirmationDialog(data, confirmButton, cancelButton);
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently((PacketWrapper) new WrapperConfigServerShowDialog(dialog));
                break;
            case PLAY:
                user.sendPacketSilently((PacketWrapper) new WrapperPlayServerShowDialog(dialog));
                break;
            default:
                throw new IllegalArgumentException(showDialogErrorPrefix(showDialogErrorIndex & showDialogErrorMask, showDialogErrorSeed) + user.getEncoderState());
        }
        ((Channel) user.getChannel()).attr(DialogChannelState.attributeKey)
                .set(new DialogChannelState(callback,
                (byte) dialogStateFlag));
    }

    final void clearDialog(User user) {
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently((PacketWrapper) new WrapperConfigServerClearDialog());
                break;
            case PLAY:
                user.sendPacketSilently((PacketWrapper) new WrapperPlayServerClearDialog());
                break;
            default:
                throw new IllegalArgumentException(clearDialogErrorPrefix(clearDialogErrorIndex & clearDialogErrorMask, clearDialogErrorSeed) + user.getEncoderState());
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String loginInputKey(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginDialogHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String loginInputInitial(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginConfirmKey(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginConfirmNamespace(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginConfirmPath(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginCancelKey(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginCancelNamespace(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginCancelPath(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerInputKey(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerInputInitial(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerRepeatKey(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerRepeatInitial(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerConfirmKey(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerConfirmNamespace(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerConfirmPath(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerCancelKey(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerCancelNamespace(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerCancelPath(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bukkitWarnPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bukkitWarnSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bukkitKickHeader(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bukkitKickBody(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bukkitKickDetail(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bukkitKickHint(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bukkitKickFooter(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyWarnPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyWarnSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyKickHeader(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyKickBody(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyKickDetail(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyKickHint(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyKickFooter(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String platformErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String platformErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String showDialogErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String clearDialogErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
