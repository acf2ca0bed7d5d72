package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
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
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerClearDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerShowDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerClearDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerShowDialog;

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

public class PluginContext3 {

    private static int unsupportedPhaseResult = Integer.reverse(0);
    private static int dialogsDisabledResult;
    private static int oldClientResult;
    private static int oldProtocolResult;
    private static int noSessionResult;
    private static int premiumSkipResult;
    private static int protectionSkipResult;
    private static int autoLoginSkipResult;
    private static int shownResult;
    private static int sessionMissingPrefixIndex;
    private static int sessionMissingPrefixMask;
    private static long sessionMissingPrefixKey;
    private static int sessionMissingSuffixIndex;
    private static long sessionMissingSuffixKey;
    private static long sessionMissingSuffixSalt;
    private static int sessionWarnArgs;
    private static int sessionKickFirstIndex;
    private static long sessionKickFirstKey;
    private static int sessionKickSecondIndex;
    private static int sessionKickSecondMask;
    private static long sessionKickSecondKey;
    private static int sessionKickThirdIndex;
    private static long sessionKickThirdKey;
    private static int sessionKickFourthIndex;
    private static long sessionKickFourthKey;
    private static long sessionKickFourthSalt;
    private static int sessionKickFifthIndex;
    private static long sessionKickFifthKey;
    private static int codecMissingPrefixIndex;
    private static int codecMissingPrefixMask;
    private static long codecMissingPrefixKey;
    private static int codecMissingSuffixIndex;
    private static long codecMissingSuffixKey;
    private static long codecMissingSuffixSalt;
    private static int codecWarnArgs;
    private static int codecKickFirstIndex;
    private static int codecKickFirstMask;
    private static long codecKickFirstKey;
    private static int codecKickSecondIndex;
    private static int codecKickSecondMask;
    private static long codecKickSecondKey;
    private static int codecKickThirdIndex;
    private static int codecKickThirdMask;
    private static long codecKickThirdKey;
    private static int codecKickFourthIndex;
    private static int codecKickFourthMask;
    private static long codecKickFourthKey;
    private static int codecKickFifthIndex;
    private static long codecKickFifthKey;
    private static long codecKickFifthSalt;
    private static int platformErrorPrefixIndex;
    private static long platformErrorPrefixKey;
    private static long platformErrorPrefixSalt;
    private static int platformErrorSuffixIndex;
    private static long platformErrorSuffixKey;
    private static long platformErrorSuffixSalt;
    private static int loginTitleArgs;
    private static int loginBodyArgs;
    private static int loginBodyWidth;
    private static int loginPasswordInputIndex;
    private static long loginPasswordInputKey;
    private static long loginPasswordInputSalt;
    private static int loginPasswordWidth;
    private static int loginPasswordArgs;
    private static int loginPasswordLabelVisible;
    private static int loginPasswordInitialIndex;
    private static long loginPasswordInitialKey;
    private static long loginPasswordInitialSalt;
    private static int loginPasswordMaxLength;
    private static int loginConfirmLabelIndex;
    private static long loginConfirmLabelKey;
    private static long loginConfirmLabelSalt;
    private static int loginConfirmWidth;
    private static int loginConfirmNamespaceIndex;
    private static int loginConfirmNamespaceMask;
    private static long loginConfirmNamespaceKey;
    private static int loginConfirmPathIndex;
    private static long loginConfirmPathKey;
    private static long loginConfirmPathSalt;
    private static int loginCancelLabelIndex;
    private static int loginCancelLabelMask;
    private static long loginCancelLabelKey;
    private static int loginCancelWidth;
    private static int loginCancelNamespaceIndex;
    private static int loginCancelNamespaceMask;
    private static long loginCancelNamespaceKey;
    private static int loginCancelPathIndex;
    private static int loginCancelPathMask;
    private static long loginCancelPathKey;
    private static int registerTitleArgs;
    private static int registerBodyArgs;
    private static int registerBodyWidth;
    private static int registerPasswordInputIndex;
    private static long registerPasswordInputKey;
    private static long registerPasswordInputSalt;
    private static int registerPasswordWidth;
    private static int registerPasswordArgs;
    private static int registerPasswordLabelVisible;
    private static int registerPasswordInitialIndex;
    private static long registerPasswordInitialKey;
    private static long registerPasswordInitialSalt;
    private static int registerPasswordMaxLength;
    private static int registerRepeatInputIndex;
    private static long registerRepeatInputKey;
    private static long registerRepeatInputSalt;
    private static int registerRepeatWidth;
    private static int registerRepeatArgs;
    private static int registerRepeatLabelVisible;
    private static int registerRepeatInitialIndex;
    private static long registerRepeatInitialKey;
    private static int registerRepeatMaxLength;
    private static int registerConfirmLabelIndex;
    private static long registerConfirmLabelKey;
    private static long registerConfirmLabelSalt;
    private static int registerConfirmWidth;
    private static int registerConfirmNamespaceIndex;
    private static long registerConfirmNamespaceKey;
    private static long registerConfirmNamespaceSalt;
    private static int registerConfirmPathIndex;
    private static int registerConfirmPathMask;
    private static long registerConfirmPathKey;
    private static int registerCancelLabelIndex;
    private static long registerCancelLabelKey;
    private static long registerCancelLabelSalt;
    private static int registerCancelWidth;
    private static int registerCancelNamespaceIndex;
    private static long registerCancelNamespaceKey;
    private static long registerCancelNamespaceSalt;
    private static int registerCancelPathIndex;
    private static int registerCancelPathMask;
    private static long registerCancelPathKey;
    private static int escapeClosable;
    private static int pausesGame;
    private static int showStateIndex;
    private static long showStateKey;
    private static int pendingStateFlag;
    private static int clearStateIndex;
    private static int clearStateMask;
    private static long clearStateKey;
    private static int timeoutArgs;
    private static int decodedTableSize;
    private static int encryptedTableSize;
    private static long keySeed;
    private static String[] decodedStrings;
    private static String[] encryptedStrings;

    // Constants are kept in encoded form and computed at class load.
    static {
        dialogsDisabledResult = Integer.reverse(0);
        oldClientResult = 0 >>> 84 | 0 << ~84 + 1;
        oldProtocolResult = (0 >>> 56 | 0 << ~56 + 1) & ~0;
        noSessionResult = Integer.reverse(0);
        premiumSkipResult = Integer.reverse(0);
        protectionSkipResult = (0 >>> 24 | 0 << -24) & ~0;
        autoLoginSkipResult = Integer.reverse(0);
        shownResult = (256 >>> 40 | 256 << -40) & ~0;
        sessionMissingPrefixIndex = 0 >>> 232 | 0 << -232;
        sessionMissingPrefixMask = Integer.reverse(-1);
        sessionMissingPrefixKey = Long.reverse(-5521589675512832771L);
        sessionMissingSuffixIndex = (4096 >>> 76 | 4096 << ~76 + 1) & ~0;
        sessionMissingSuffixKey = Long.reverse(9034044320148610301L);
        sessionMissingSuffixSalt = Long.reverse(-3602879701896396800L);
        sessionWarnArgs = 0 >>> 67 | 0 << -67;
        sessionKickFirstIndex = Integer.reverse(1073741824);
        sessionKickFirstKey = Long.reverse(-5521589675512832771L);
        sessionKickSecondIndex = (786432 >>> 82 | 786432 << -82) & ~0;
        sessionKickSecondMask = (-1 >>> 10 | -1 << ~10 + 1) & ~0;
        sessionKickSecondKey = Long.reverse(-5521589675512832771L);
        sessionKickThirdIndex = Integer.reverse(536870912);
        sessionKickThirdKey = Long.reverse(-5521589675512832771L);
        sessionKickFourthIndex = Integer.reverse(-1610612736);
        sessionKickFourthKey = Long.reverse(9034044320148610301L);
        sessionKickFourthSalt = Long.reverse(-3602879701896396800L);
        sessionKickFifthIndex = Integer.reverse(1610612736);
        sessionKickFifthKey = Long.reverse(-5521589675512832771L);
        codecMissingPrefixIndex = Integer.reverse(-536870912);
        codecMissingPrefixMask = -1 >>> 239 | -1 << -239;
        codecMissingPrefixKey = Long.reverse(-5521589675512832771L);
        codecMissingSuffixIndex = Integer.reverse(268435456);
        codecMissingSuffixKey = Long.reverse(9034044320148610301L);
        codecMissingSuffixSalt = Long.reverse(-3602879701896396800L);
        codecWarnArgs = (0 >>> 255 | 0 << -255) & ~0;
        codecKickFirstIndex = 294912 >>> 207 | 294912 << ~207 + 1;
        codecKickFirstMask = Integer.reverse(-1);
        codecKickFirstKey = Long.reverse(-5521589675512832771L);
        codecKickSecondIndex = Integer.reverse(1342177280);
        codecKickSecondMask = Integer.reverse(-1);
        codecKickSecondKey = Long.reverse(-5521589675512832771L);
        codecKickThirdIndex = (90112 >>> 77 | 90112 << -77) & ~0;
        codecKickThirdMask = Integer.reverse(-1);
        codecKickThirdKey = Long.reverse(-5521589675512832771L);
        codecKickFourthIndex = Integer.reverse(805306368);
        codecKickFourthMask = -1 >>> 166 | -1 << ~166 + 1;
        codecKickFourthKey = Long.reverse(-5521589675512832771L);
        codecKickFifthIndex = Integer.reverse(-1342177280);
        codecKickFifthKey = Long.reverse(9034044320148610301L);
        codecKickFifthSalt = Long.reverse(-3602879701896396800L);
        platformErrorPrefixIndex = (114688 >>> 77 | 114688 << -77) & ~0;
        platformErrorPrefixKey = Long.reverse(9034044320148610301L);
        platformErrorPrefixSalt = Long.reverse(-3602879701896396800L);
        platformErrorSuffixIndex = Integer.reverse(-268435456);
        platformErrorSuffixKey = Long.reverse(9034044320148610301L);
        platformErrorSuffixSalt = Long.reverse(-3602879701896396800L);
        loginTitleArgs = Integer.reverse(0);
        loginBodyArgs = Integer.reverse(0);
        loginBodyWidth = Integer.reverse(880803840);
        loginPasswordInputIndex = (4 >>> 158 | 4 << ~158 + 1) & ~0;
        loginPasswordInputKey = Long.reverse(9034044320148610301L);
        loginPasswordInputSalt = Long.reverse(-3602879701896396800L);
        loginPasswordWidth = Integer.reverse(880803840);
        loginPasswordArgs = Integer.reverse(0);
        loginPasswordLabelVisible = Integer.reverse(Integer.MIN_VALUE);
        loginPasswordInitialIndex = (4352 >>> 136 | 4352 << ~136 + 1) & ~0;
        loginPasswordInitialKey = Long.reverse(9034044320148610301L);
        loginPasswordInitialSalt = Long.reverse(-3602879701896396800L);
        loginPasswordMaxLength = Integer.reverse(33554432);
        loginConfirmLabelIndex = 18 >>> 96 | 18 << -96;
        loginConfirmLabelKey = Long.reverse(9034044320148610301L);
        loginConfirmLabelSalt = Long.reverse(-3602879701896396800L);
        loginConfirmWidth = 2457600 >>> 142 | 2457600 << -142;
        loginConfirmNamespaceIndex = Integer.reverse(-939524096);
        loginConfirmNamespaceMask = Integer.reverse(-1);
        loginConfirmNamespaceKey = Long.reverse(-5521589675512832771L);
        loginConfirmPathIndex = Integer.reverse(671088640);
        loginConfirmPathKey = Long.reverse(9034044320148610301L);
        loginConfirmPathSalt = Long.reverse(-3602879701896396800L);
        loginCancelLabelIndex = Integer.reverse(-1476395008);
        loginCancelLabelMask = -1 >>> 168 | -1 << -168;
        loginCancelLabelKey = Long.reverse(-5521589675512832771L);
        loginCancelWidth = 1476395010 >>> 186 | 1476395010 << ~186 + 1;
        loginCancelNamespaceIndex = (1610612737 >>> 28 | 1610612737 << -28) & ~0;
        loginCancelNamespaceMask = (-1 >>> 202 | -1 << ~202 + 1) & ~0;
        loginCancelNamespaceKey = Long.reverse(-5521589675512832771L);
        loginCancelPathIndex = Integer.reverse(-402653184);
        loginCancelPathMask = Integer.reverse(-1);
        loginCancelPathKey = Long.reverse(-5521589675512832771L);
        registerTitleArgs = Integer.reverse(0);
        registerBodyArgs = Integer.reverse(0);
        registerBodyWidth = (-2147483611 >>> 93 | -2147483611 << ~93 + 1) & ~0;
        registerPasswordInputIndex = (-2147483647 >>> 28 | -2147483647 << ~28 + 1) & ~0;
        registerPasswordInputKey = Long.reverse(9034044320148610301L);
        registerPasswordInputSalt = Long.reverse(-3602879701896396800L);
        registerPasswordWidth = 9600 >>> 101 | 9600 << ~101 + 1;
        registerPasswordArgs = Integer.reverse(0);
        registerPasswordLabelVisible = (16 >>> 68 | 16 << -68) & ~0;
        registerPasswordInitialIndex = Integer.reverse(-1744830464);
        registerPasswordInitialKey = Long.reverse(9034044320148610301L);
        registerPasswordInitialSalt = Long.reverse(-3602879701896396800L);
        registerPasswordMaxLength = Integer.reverse(33554432);
        registerRepeatInputIndex = Integer.reverse(1476395008);
        registerRepeatInputKey = Long.reverse(9034044320148610301L);
        registerRepeatInputSalt = Long.reverse(-3602879701896396800L);
        registerRepeatWidth = Integer.reverse(880803840);
        registerRepeatArgs = 0 >>> 215 | 0 << -215;
        registerRepeatLabelVisible = 32 >>> 37 | 32 << ~37 + 1;
        registerRepeatInitialIndex = (13824 >>> 201 | 13824 << ~201 + 1) & ~0;
        registerRepeatInitialKey = Long.reverse(-5521589675512832771L);
        registerRepeatMaxLength = Integer.reverse(33554432);
        registerConfirmLabelIndex = Integer.reverse(939524096);
        registerConfirmLabelKey = Long.reverse(9034044320148610301L);
        registerConfirmLabelSalt = Long.reverse(-3602879701896396800L);
        registerConfirmWidth = Integer.reverse(1761607680);
        registerConfirmNamespaceIndex = Integer.reverse(-1207959552);
        registerConfirmNamespaceKey = Long.reverse(9034044320148610301L);
        registerConfirmNamespaceSalt = Long.reverse(-3602879701896396800L);
        registerConfirmPathIndex = Integer.reverse(2013265920);
        registerConfirmPathMask = (-1 >>> 226 | -1 << ~226 + 1) & ~0;
        registerConfirmPathKey = Long.reverse(-5521589675512832771L);
        registerCancelLabelIndex = -1073741817 >>> 158 | -1073741817 << -158;
        registerCancelLabelKey = Long.reverse(9034044320148610301L);
        registerCancelLabelSalt = Long.reverse(-3602879701896396800L);
        registerCancelWidth = 19660800 >>> 145 | 19660800 << -145;
        registerCancelNamespaceIndex = Integer.reverse(67108864);
        registerCancelNamespaceKey = Long.reverse(9034044320148610301L);
        registerCancelNamespaceSalt = Long.reverse(-3602879701896396800L);
        registerCancelPathIndex = Integer.reverse(-2080374784);
        registerCancelPathMask = Integer.reverse(-1);
        registerCancelPathKey = Long.reverse(-5521589675512832771L);
        escapeClosable = 0 >>> 182 | 0 << -182;
        pausesGame = Integer.reverse(0);
        showStateIndex = 1073741828 >>> 221 | 1073741828 << ~221 + 1;
        showStateKey = Long.reverse(-5521589675512832771L);
        pendingStateFlag = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;
        clearStateIndex = (2293760 >>> 112 | 2293760 << -112) & ~0;
        clearStateMask = -1 >>> 250 | -1 << ~250 + 1;
        clearStateKey = Long.reverse(-5521589675512832771L);
        timeoutArgs = Integer.reverse(0);
        decodedTableSize = 2304 >>> 230 | 2304 << ~230 + 1;
        encryptedTableSize = 18874368 >>> 51 | 18874368 << ~51 + 1;
        decodedStrings = new String[decodedTableSize];
        encryptedStrings = new String[encryptedTableSize];
        loadEncryptedStrings();
    }

    final CommandSender2 plugin;
    public final LoginPacketHandler2 buttonFactory;
    public final ClickActionListener dialogRegistry;
    public final ClientSessionHandler sessionHandler;
    public final PacketChannelListener dialogListener;

    @Generated
    public PluginContext3(CommandSender2 plugin) {
        this.sessionHandler = new ClientSessionHandler(this);
        this.dialogListener = new PacketChannelListener(this);
        this.buttonFactory = new LoginPacketHandler2();
        this.dialogRegistry = new ClickActionListener(this);
        this.plugin = plugin;
    }

    public boolean checkAndShowDialog(User user, ConfigPacketAction action) {
        if (Session.getAuthConfig() != SessionPhase.READY) {
            return unsupportedPhaseResult != 0;
        } else if (plugin.getDialogSettings().isDisabled()) {
            return dialogsDisabledResult != 0;
        } else if (user.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return oldClientResult != 0;
        } else if (plugin.getVersionTracker().getVersion(user).isOlderThan(ClientVersion.V_1_21_6)) {
            return oldProtocolResult != 0;
        } else {
            Channel channel = (Channel) user.getChannel();
            DatabaseSettings databaseSettings = findSessionAttribute(user, channel);
            if (databaseSettings == null) {
                return noSessionResult != 0;
            }

            Account account = databaseSettings.getProvider();
            boolean abstractRegistered = account.needsRegistration();
            if (!abstractRegistered) {
                if (ConfigFlags.SKIP_PREMIUM.isEnabled() && account.isPremium()) {
                    return premiumSkipResult != 0;
                } else {
                    ProtectionStatus protectionStatus = plugin.getProtectionStatus();
                    if (protectionStatus.check(account, user.getAddress().getAddress().getHostAddress()) == ExecutionMode.SKIP) {
                        return protectionSkipResult != 0;
                    }

                    SessionChecker authServiceImpl = plugin.getAuthSessionProvider().getApi();
                    boolean seamlessEnabled = databaseSettings.isEnabled() || authServiceImpl != null && authServiceImpl.isRegistered(user.getUUID());
                    if (ConfigFlags.SKIP_SEAMLESS.isEnabled() && seamlessEnabled) {
                        return autoLoginSkipResult != 0;
                    }
                }
            }

            if (abstractRegistered) {
                this.showRegisterDialog(user, databaseSettings.getName(), action);
            } else {
                this.showLoginDialog(user, databaseSettings.getName(), action);
            }

            channel.eventLoop().schedule(() -> {
                if (!channel.isActive()) return;
                if (!channel.hasAttr(ChannelState.DECODER_KEY)) return;
                ChannelState channelState = (ChannelState) channel.attr(ChannelState.DECODER_KEY).get();
                if (channelState == null) return;
                if (channelState.owner != null) {
                    this.clearDialog(user);
                    PlayerDisconnector.disconnectLiteral(user, MessageSender.format(abstractRegistered ? MessageKey.REGISTER_TIMEOUT : MessageKey.LOGIN_TIMEOUT, new Object[timeoutArgs]));
                }
            }, PluginConfig.DIALOG_TIMEOUT.getValue(), TimeUnit.SECONDS);
            return shownResult != 0;
        }
    }

    final void clearDialog(User user) {
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerClearDialog());
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerClearDialog());
                break;
            default:
                throw new IllegalArgumentException(decodeSite0(clearStateIndex & clearStateMask, clearStateKey) + user.getEncoderState());
        }
    }

    public void showLoginDialog(User user, String playerName, @Nullable ConfigPacketAction action) {
        TextComponent headerComponent = ChatComponents.parseLegacy(MessageSender.formatFor(MessageKey.LOGIN_DIALOG_TITLE, playerName, null, new Object[loginTitleArgs]));
        DialogBody bodyComponent = new PlainMessageDialogBody(new PlainMessage(ChatComponents.parseLegacy(MessageSender.formatFor(MessageKey.LOGIN_DIALOG_BODY, playerName, null, new Object[loginBodyArgs])), loginBodyWidth));
        List<DialogBody> body = StringJoiner.of(bodyComponent);
        TextInputControl passwordInput = new TextInputControl(loginPasswordWidth, ChatComponents.parseLegacy(MessageSender.formatFor(MessageKey.LOGIN_DIALOG_PASSWORD, playerName, null, new Object[loginPasswordArgs])), loginPasswordLabelVisible != 0, decodeSite19(loginPasswordInitialIndex, loginPasswordInitialKey ^ loginPasswordInitialSalt), loginPasswordMaxLength, null);
        Input passwordInputComponent = new Input(decodeSite18(loginPasswordInputIndex, loginPasswordInputKey ^ loginPasswordInputSalt), passwordInput);
        List<Input> inputs = StringJoiner.of(passwordInputComponent);

        CommonButtonData loginButton = new CommonButtonData(Component.translatable(decodeSite20(loginConfirmLabelIndex, loginConfirmLabelKey ^ loginConfirmLabelSalt)), null, loginConfirmWidth);
        DynamicCustomAction loginAction = new DynamicCustomAction(new ResourceLocation(decodeSite21(loginConfirmNamespaceIndex & loginConfirmNamespaceMask, loginConfirmNamespaceKey), decodeSite22(loginConfirmPathIndex, loginConfirmPathKey ^ loginConfirmPathSalt)), null);
        ActionButton actionButton1 = new ActionButton(loginButton, loginAction);

        CommonButtonData exitButton = new CommonButtonData(Component.translatable(decodeSite23(loginCancelLabelIndex & loginCancelLabelMask, loginCancelLabelKey)), null, loginCancelWidth);
        DynamicCustomAction exitAction = new DynamicCustomAction(new ResourceLocation(decodeSite24(loginCancelNamespaceIndex & loginCancelNamespaceMask, loginCancelNamespaceKey), decodeSite25(loginCancelPathIndex & loginCancelPathMask, loginCancelPathKey)), null);
        ActionButton actionButton2 = new ActionButton(exitButton, exitAction);
        this.showConfirmationDialog(user, headerComponent, body, inputs, actionButton1, actionButton2, action);
    }

    public void showRegisterDialog(User user, String playerName, @Nullable ConfigPacketAction action) {
        TextComponent headerComponent = ChatComponents.parseLegacy(MessageSender.formatFor(MessageKey.REGISTER_DIALOG_TITLE, playerName, null, new Object[registerTitleArgs]));
        DialogBody bodyComponent = new PlainMessageDialogBody(new PlainMessage(ChatComponents.parseLegacy(MessageSender.formatFor(MessageKey.REGISTER_DIALOG_BODY, playerName, null, new Object[registerBodyArgs])), registerBodyWidth));
        List<DialogBody> body = StringJoiner.of(bodyComponent);
        TextInputControl passwordInput = new TextInputControl(registerPasswordWidth, ChatComponents.parseLegacy(MessageSender.formatFor(MessageKey.REGISTER_DIALOG_PASSWORD, playerName, null, new Object[registerPasswordArgs])), registerPasswordLabelVisible != 0, decodeSite27(registerPasswordInitialIndex, registerPasswordInitialKey ^ registerPasswordInitialSalt), registerPasswordMaxLength, null);
        Input passwordInputComponent = new Input(decodeSite26(registerPasswordInputIndex, registerPasswordInputKey ^ registerPasswordInputSalt), passwordInput);
        TextInputControl repeatPasswordInput = new TextInputControl(registerRepeatWidth, ChatComponents.parseLegacy(MessageSender.formatFor(MessageKey.REGISTER_DIALOG_CONFIRM, playerName, null, new Object[registerRepeatArgs])), registerRepeatLabelVisible != 0, decodeSite29(registerRepeatInitialIndex, registerRepeatInitialKey), registerRepeatMaxLength, null);
        Input repeatInputComponent = new Input(decodeSite28(registerRepeatInputIndex, registerRepeatInputKey ^ registerRepeatInputSalt), repeatPasswordInput);
        List<Input> inputs = StringJoiner.of(passwordInputComponent, repeatInputComponent);

        CommonButtonData loginButton = new CommonButtonData(Component.translatable(decodeSite30(registerConfirmLabelIndex, registerConfirmLabelKey ^ registerConfirmLabelSalt)), null, registerConfirmWidth);
        DynamicCustomAction loginAction = new DynamicCustomAction(new ResourceLocation(decodeSite31(registerConfirmNamespaceIndex, registerConfirmNamespaceKey ^ registerConfirmNamespaceSalt), decodeSite32(registerConfirmPathIndex & registerConfirmPathMask, registerConfirmPathKey)), null);
        ActionButton actionButton1 = new ActionButton(loginButton, loginAction);

        CommonButtonData exitButton = new CommonButtonData(Component.translatable(decodeSite33(registerCancelLabelIndex, registerCancelLabelKey ^ registerCancelLabelSalt)), null, registerCancelWidth);
        DynamicCustomAction exitAction = new DynamicCustomAction(new ResourceLocation(decodeSite34(registerCancelNamespaceIndex, registerCancelNamespaceKey ^ registerCancelNamespaceSalt), decodeSite35(registerCancelPathIndex & registerCancelPathMask, registerCancelPathKey)), null);
        ActionButton actionButton2 = new ActionButton(exitButton, exitAction);
        this.showConfirmationDialog(user, headerComponent, body, inputs, actionButton1, actionButton2, action);
    }

    private void showConfirmationDialog(
            User user,
            TextComponent title,
            List<DialogBody> body,
            List<Input> inputs,
            ActionButton okButton,
            ActionButton cancelButton,
            @Nullable ConfigPacketAction action
    ) {
        CommonDialogData dialogData = new CommonDialogData(title,
                null,
                escapeClosable != 0,
                pausesGame != 0,
                DialogAction.CLOSE,
                body,
                inputs);
        ConfirmationDialog dialog = new ConfirmationDialog(dialogData, okButton, cancelButton);

        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerShowDialog(dialog));
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerShowDialog(dialog));
                break;
            default:
                throw new IllegalArgumentException(decodeSite1(showStateIndex, showStateKey) + user.getEncoderState());
        }
        ((Channel) user.getChannel()).attr(ChannelState.DECODER_KEY).set(new ChannelState(action, (byte) pendingStateFlag));
    }

    @Nullable
    private DatabaseSettings findSessionAttribute(User user, Channel channel) {
        switch (plugin.getEnvironment().getType()) {
            case LOGIN:
                PlayerSession session = (PlayerSession) channel.attr(PlayerSession.SESSION_KEY).get();
                if (session == null) {
                    String descriptionMessage = decodeSite2(sessionMissingPrefixIndex & sessionMissingPrefixMask, sessionMissingPrefixKey) + user.getName() + decodeSite3(sessionMissingSuffixIndex, sessionMissingSuffixKey ^ sessionMissingSuffixSalt);
                    Logger2.warn(descriptionMessage, new Object[sessionWarnArgs]);
                    this.clearDialog(user);
                    PlayerDisconnector.sendDisconnect(user, ChatComponents.parseLegacy(TextFormatter.join(new String[]{decodeSite4(sessionKickFirstIndex, sessionKickFirstKey), decodeSite5(sessionKickSecondIndex & sessionKickSecondMask, sessionKickSecondKey), decodeSite6(sessionKickThirdIndex, sessionKickThirdKey) + descriptionMessage, decodeSite7(sessionKickFourthIndex, sessionKickFourthKey ^ sessionKickFourthSalt), decodeSite8(sessionKickFifthIndex, sessionKickFifthKey)})));
                    return null;
                }

                return session;
            case SHOULD_UPDATE:
            case UPDATED:
                EncryptedPacket encryptedSession = (EncryptedPacket) channel.attr(EncryptedPacket.CODEC_KEY).get();
                if (encryptedSession == null) {
                    String descriptionMessage = decodeSite9(codecMissingPrefixIndex & codecMissingPrefixMask, codecMissingPrefixKey) + user.getName() + decodeSite10(codecMissingSuffixIndex, codecMissingSuffixKey ^ codecMissingSuffixSalt);
                    Logger2.warn(descriptionMessage, new Object[codecWarnArgs]);
                    this.clearDialog(user);
                    PlayerDisconnector.sendDisconnect(user, ChatComponents.parseLegacy(TextFormatter.join(new String[]{decodeSite11(codecKickFirstIndex & codecKickFirstMask, codecKickFirstKey), decodeSite12(codecKickSecondIndex & codecKickSecondMask, codecKickSecondKey), decodeSite13(codecKickThirdIndex & codecKickThirdMask, codecKickThirdKey) + descriptionMessage, decodeSite14(codecKickFourthIndex & codecKickFourthMask, codecKickFourthKey), decodeSite15(codecKickFifthIndex, codecKickFifthKey ^ codecKickFifthSalt)})));
                    return null;
                }

                return encryptedSession;
            default:
                throw new IllegalStateException(decodeSite16(platformErrorPrefixIndex, platformErrorPrefixKey ^ platformErrorPrefixSalt) + plugin.getEnvironment().getType() + decodeSite17(platformErrorSuffixIndex, platformErrorSuffixKey ^ platformErrorSuffixSalt));
        }
    }

    // Fills the encrypted string table read by a(int, long).
    private static void loadEncryptedStrings() {
        try {
            keySeed = -4666879459633464642L;
            long mixedKey = keySeed ^ 0x55797b121b0780aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x73L ^ 0x55797b121b0780aL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 16, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that binds a decode call site to a(int, long).
    private static Object linkDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginContext3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 1, 65),
                            PluginContext3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 1, 65) + name + StringDecoder7.F("", (byte) 1, 70)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache s = CallSiteCache.cells.get(1);
        if (s == null) {
            try {
                s = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginContext3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                s = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                s = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeSite0(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(0);
        if (s == null) {
            try {
                s = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite1(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(2);
        if (s == null) {
            try {
                s = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite2(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(3);
        if (s == null) {
            try {
                s = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite3(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(4);
        if (s == null) {
            try {
                s = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite4(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(5);
        if (s == null) {
            try {
                s = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite5(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(6);
        if (s == null) {
            try {
                s = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite6(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(7);
        if (s == null) {
            try {
                s = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite7(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(8);
        if (s == null) {
            try {
                s = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite8(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(9);
        if (s == null) {
            try {
                s = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite9(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(10);
        if (s == null) {
            try {
                s = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite10(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(11);
        if (s == null) {
            try {
                s = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite11(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(12);
        if (s == null) {
            try {
                s = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite12(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(13);
        if (s == null) {
            try {
                s = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite13(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(14);
        if (s == null) {
            try {
                s = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite14(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(15);
        if (s == null) {
            try {
                s = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite15(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(16);
        if (s == null) {
            try {
                s = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite16(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(17);
        if (s == null) {
            try {
                s = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite17(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(18);
        if (s == null) {
            try {
                s = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite18(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(19);
        if (s == null) {
            try {
                s = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite19(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(20);
        if (s == null) {
            try {
                s = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite20(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(21);
        if (s == null) {
            try {
                s = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite21(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(22);
        if (s == null) {
            try {
                s = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite22(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(23);
        if (s == null) {
            try {
                s = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite23(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(24);
        if (s == null) {
            try {
                s = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite24(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(25);
        if (s == null) {
            try {
                s = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite25(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(26);
        if (s == null) {
            try {
                s = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite26(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(27);
        if (s == null) {
            try {
                s = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite27(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(28);
        if (s == null) {
            try {
                s = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite28(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(29);
        if (s == null) {
            try {
                s = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite29(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(30);
        if (s == null) {
            try {
                s = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite30(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(31);
        if (s == null) {
            try {
                s = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite31(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(32);
        if (s == null) {
            try {
                s = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite32(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(33);
        if (s == null) {
            try {
                s = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite33(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(34);
        if (s == null) {
            try {
                s = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite34(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(35);
        if (s == null) {
            try {
                s = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite35(int id, long seed) {
        CallSiteCache s = CallSiteCache.cells.get(36);
        if (s == null) {
            try {
                s = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object made = handle.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkage = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkage = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkage = new NoSuchFieldError(e.getMessage());
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
