package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.dialog.CommonDialogData;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.DialogAction;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.MultiActionDialog;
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

import net.kyori.adventure.text.TextComponent;

public class DialogAuthHandler {

    public final DialogTracker dialogTracker = new DialogTracker(this);
    final PluginHost plugin;
    public final LoginPacketListener2 dialogSender;
    public final AuthPacketListener dialogState;
    public final ClickActionListener sessionListener;

    @Generated
    public DialogAuthHandler(PluginHost plugin) {
        this.dialogSender = new LoginPacketListener2(this);
        this.dialogState = new AuthPacketListener();
        this.sessionListener = new ClickActionListener(this);
        this.plugin = plugin;
    }

    static ServerConnection2 access$200(DialogAuthHandler handler, User user, Channel channel) {
        return handler.getOrCreateDialogState(user, channel);
    }

    final void clearDialog(User user) {
        PacketWrapper<?> clearPacket;
        switch (user.getEncoderState()) {
            case CONFIGURATION: {
                clearPacket = new WrapperConfigServerClearDialog();
                break;
            }
            case PLAY: {
                clearPacket = new WrapperPlayServerClearDialog();
                break;
            }
            default: {
                throw new IllegalArgumentException(DialogAuthHandler.decryptSite0(site0Index, site0KeyA ^ site0KeyB) + user.getEncoderState());
            }
        }
        user.sendPacketSilently(clearPacket);
    }

    // Decrypts the string at the given index once and caches it; linked by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x2fL ^ 0x4da95902ceb21a3dL;
        if (DialogAuthHandler.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)100, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DialogAuthHandler.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DialogAuthHandler.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DialogAuthHandler.decryptedStrings[index];
    }

    public boolean tryOpenDialog(User user, ChannelContext writeFuture, boolean alreadyJoined) {
        boolean availableFlag;
        if (AuthConfig.getSharedInstance() != ActionConstants.DIALOG) {
            return inactiveStateFlag != 0;
        }
        if (this.plugin.getDialogSettings().isDisabled()) {
            return disabledFlag != 0;
        }
        if (user.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return olderClientFlag != 0;
        }
        if (this.plugin.getVersionResolver().resolve(user).isOlderThan(ClientVersion.V_1_21_6)) {
            return olderPlatformFlag != 0;
        }
        Channel channel = (Channel) user.getChannel();
        ServerConnection2 dialogState = this.getOrCreateDialogState(user, channel);
        if (dialogState == null) {
            return noConnectionFlag != 0;
        }
        AccountRecord4 accountRecord = dialogState.session;
        boolean registration = accountRecord.isRegistrationPending();
        if (!registration) {
            int blockFlag;
            if (ConfigKey.SESSION_BYPASS.isEnabled() && accountRecord.hasSession() && !alreadyJoined) {
                return skipFlag != 0;
            }
            if (this.plugin.getAddressGuard().check(accountRecord, dialogState.address.getAddress().getHostAddress()) == AddressCheckResult.BLOCKED) {
                return blockedAddressFlag != 0;
            }
            LoginStatusSource loginRequired = this.plugin.getLoginStatusProvider().getSource();
            blockFlag = dialogState.hasAccount() || loginRequired != null && loginRequired.contains(user.getUUID()) ? defaultGateFlag : dialogGateFlag;
            if (ConfigKey.NEW_PLAYERS_ONLY.isEnabled() && blockFlag != 0) {
                return dialogBlockedFlag != 0;
            }
        }
        if (registration) {
            this.showRegisterDialog(user, dialogState.serverId, writeFuture);
        } else {
            availableFlag = StringDecryptor10.isPreRegistered(this.plugin, accountRecord);
            this.showLoginDialog(user, dialogState.serverId, availableFlag, writeFuture);
        }
        channel.eventLoop().schedule(() -> {
            int resumeState;
            try {
                if (!channel.isActive()) {
                    resumeState = resumeInactiveFlag;
                } else if (!channel.hasAttr(DesStringDecoder3.attributeKey)) {
                    resumeState = resumeNoAttrFlag;
                } else {
                    DesStringDecoder3 dialogContext = (DesStringDecoder3) channel.attr(DesStringDecoder3.attributeKey).get();
                    if (dialogContext == null) {
                        resumeState = resumeNoStateFlag;
                    } else {
                        // dialog still open when the timeout runs out
                        if (dialogContext.owner != null) {
                            this.clearDialog(user);
                            DisconnectPackets.sendDisconnectText(user, MessageFormatter.format(registration ? MessageKey2.REGISTER_TIMEOUT : MessageKey2.LOGIN_TIMEOUT, new Object[0]));
                        }
                        resumeState = resumeFlag;
                    }
                }
            } catch (Throwable e) {
                writeFuture.resume(resumeFailFlag != 0);
                throw e;
            }
            writeFuture.resume(resumeState != 0);
        }, ConfigSettings.DIALOG_TIMEOUT.value(), TimeUnit.SECONDS);
        return successFlag != 0;
    }

    @Nullable
    private ServerConnection2 getOrCreateDialogState(User user, Channel channel) {
        ServerConnection2 dialogState = (ServerConnection2) channel.attr(ServerConnection2.attributeKey).get();
        if (dialogState == null) {
            String msg = DialogAuthHandler.decryptSite11(site11Index, site11Key) + user.getName() + DialogAuthHandler.decryptSite12(site12Index, site12KeyA ^ site12KeyB);
            PluginLogger.warn(msg, new Object[0]);
            this.clearDialog(user);
            String[] lines = new String[lineCount];
            lines[lineIndexA] = DialogAuthHandler.decryptSite13(site13IndexA, site13Key);
            lines[lineIndexB] = DialogAuthHandler.decryptSite14(site14Index, site14KeyA ^ site14KeyB);
            lines[lineIndexC] = DialogAuthHandler.decryptSite15(site15IndexA, site15Key) + msg;
            lines[lineIndexD] = DialogAuthHandler.decryptSite16(site16IndexA, site16Key);
            lines[lineIndexE] = DialogAuthHandler.decryptSite17(site17Index, site17KeyA ^ site17KeyB);
            TextComponent message = LegacyComponentUtil.deserializeLegacy(ComponentBuilder.join(lines));
            DisconnectPackets.sendDisconnect(user, message);
            return null;
        }
        return dialogState;
    }

    public void showLoginDialog(User user, String serverId, boolean hasPreRegisteredAccount, @Nullable ChannelContext token) {
        TextComponent title = LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.LOGIN_DIALOG_TITLE, serverId, null, new Object[0]));
        PlainMessageDialogBody mainBody = new PlainMessageDialogBody(new PlainMessage(LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.LOGIN_DIALOG_BODY, serverId, null, new Object[0])), bodyWidth));
        DialogBody[] bodies = new DialogBody[bodyCount];
        bodies[0] = mainBody;
        ArrayUtil dialogBodyList = ArrayUtil.of(bodies);
        TextInputControl passwordInput = new TextInputControl(inputWidth, LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.LOGIN_DIALOG_PASSWORD, serverId, null, new Object[0])), inputVisibleFlag != 0, DialogAuthHandler.decryptSite2(site2Index, site2Key), inputMaxLength, null);
        Input inputField = new Input(DialogAuthHandler.decryptSite1(site1Index, site1KeyA ^ site1KeyB), passwordInput);
        Input[] inputs = new Input[inputCount];
        inputs[0] = inputField;
        ArrayUtil inputList = ArrayUtil.of(inputs);
        ArrayUtil actionButtonList;
        if (hasPreRegisteredAccount) {
            DynamicCustomAction loginAction = new DynamicCustomAction(new ResourceLocation(DialogAuthHandler.decryptSite3(site3Index, site3KeyA ^ site3KeyB), DialogAuthHandler.decryptSite4(site4IndexA, site4Key)), null);
            ActionButton loginButton = new ActionButton(new CommonButtonData(LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.LOGIN_DIALOG_SECONDARY_BUTTON, serverId, null, new Object[0])), null, buttonWidth), loginAction);
            DynamicCustomAction registerAction = new DynamicCustomAction(new ResourceLocation(DialogAuthHandler.decryptSite5(site5Index, site5KeyA ^ site5KeyB), DialogAuthHandler.decryptSite6(site6IndexA, site6Key)), null);
            ActionButton registerButton = new ActionButton(new CommonButtonData(LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.LOGIN_DIALOG_BUTTON, serverId, null, new Object[0])), null, buttonWidthTwo), registerAction);
            ActionButton[] buttons = new ActionButton[buttonCount];
            buttons[0] = loginButton;
            buttons[buttonIndexTwo] = registerButton;
            actionButtonList = ArrayUtil.of(buttons);
        } else {
            DynamicCustomAction registerAction = new DynamicCustomAction(new ResourceLocation(DialogAuthHandler.decryptSite7(site7Index, site7Key), DialogAuthHandler.decryptSite8(site8IndexA, site8Key)), null);
            ActionButton registerButton = new ActionButton(new CommonButtonData(LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.LOGIN_DIALOG_BUTTON, serverId, null, new Object[0])), null, buttonWidthElse), registerAction);
            ActionButton[] buttons = new ActionButton[buttonCountElse];
            buttons[buttonIndexElse] = registerButton;
            actionButtonList = ArrayUtil.of(buttons);
        }
        DynamicCustomAction exitAction = new DynamicCustomAction(new ResourceLocation(DialogAuthHandler.decryptSite9(site9IndexA, site9Key), DialogAuthHandler.decryptSite10(site10Index, site10Key)), null);
        ActionButton exitButton = new ActionButton(new CommonButtonData(LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.LOGIN_DIALOG_EXIT_BUTTON, serverId, null, new Object[0])), null, lastButtonWidth), exitAction);
        this.sendDialog(user, title, dialogBodyList, inputList, actionButtonList, exitButton, token);
    }

    private void sendDialog(User user, TextComponent title, List<DialogBody> dialogBodyList, List<Input> inputList, List<ActionButton> actionButtonList, ActionButton exitButton, @Nullable ChannelContext token) {
        CommonDialogData commonData = new CommonDialogData(title, null, escapeCloseFlag != 0, pauseFlag != 0, DialogAction.CLOSE, dialogBodyList, inputList);
        MultiActionDialog dialog = new MultiActionDialog(commonData, actionButtonList, exitButton, columnCount);
        PacketWrapper<?> showPacket;
        switch (user.getEncoderState()) {
            case CONFIGURATION: {
                showPacket = new WrapperConfigServerShowDialog(dialog);
                break;
            }
            case PLAY: {
                showPacket = new WrapperPlayServerShowDialog(dialog);
                break;
            }
            default: {
                throw new IllegalArgumentException(DialogAuthHandler.decryptSite18(site18Index, site18KeyA ^ site18KeyB) + user.getEncoderState());
            }
        }
        user.sendPacketSilently(showPacket);
        Channel channel = (Channel) user.getChannel();
        channel.attr(DesStringDecoder3.attributeKey).set(new DesStringDecoder3(token, (byte) markerByte));
    }

    public void showRegisterDialog(User user, String serverId, @Nullable ChannelContext token) {
        TextComponent title = LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.REGISTER_DIALOG_TITLE, serverId, null, new Object[0]));
        PlainMessageDialogBody mainBody = new PlainMessageDialogBody(new PlainMessage(LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.REGISTER_DIALOG_BODY, serverId, null, new Object[0])), registerBodyWidth));
        DialogBody[] bodies = new DialogBody[registerBodyCount];
        bodies[0] = mainBody;
        ArrayUtil dialogBodyList = ArrayUtil.of(bodies);
        TextInputControl firstPasswordControl = new TextInputControl(registerInputWidth, LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.REGISTER_DIALOG_PASSWORD, serverId, null, new Object[0])), registerInputVisibleFlag != 0, DialogAuthHandler.decryptSite20(site20IndexA, site20Key), registerInputMaxLength, null);
        Input firstPasswordField = new Input(DialogAuthHandler.decryptSite19(site19Index, site19Key), firstPasswordControl);
        TextInputControl confirmPasswordControl = new TextInputControl(registerInputWidthTwo, LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.REGISTER_DIALOG_CONFIRM_PASSWORD, serverId, null, new Object[0])), registerInputTwoVisibleFlag != 0, DialogAuthHandler.decryptSite22(site22Index, site22KeyA ^ site22KeyB), registerInputTwoMaxLength, null);
        Input confirmPasswordField = new Input(DialogAuthHandler.decryptSite21(site21Index, site21Key), confirmPasswordControl);
        Input[] inputs = new Input[registerInputCount];
        inputs[0] = firstPasswordField;
        inputs[registerInputIndexTwo] = confirmPasswordField;
        ArrayUtil inputList = ArrayUtil.of(inputs);
        DynamicCustomAction registerAction = new DynamicCustomAction(new ResourceLocation(DialogAuthHandler.decryptSite23(site23Index, site23KeyA ^ site23KeyB), DialogAuthHandler.decryptSite24(site24Index, site24Key)), null);
        ActionButton registerButton = new ActionButton(new CommonButtonData(LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.REGISTER_DIALOG_BUTTON, serverId, null, new Object[0])), null, registerButtonWidth), registerAction);
        ActionButton[] buttons = new ActionButton[registerButtonCount];
        buttons[0] = registerButton;
        ArrayUtil actionButtonList = ArrayUtil.of(buttons);
        DynamicCustomAction exitAction = new DynamicCustomAction(new ResourceLocation(DialogAuthHandler.decryptSite25(site25Index, site25KeyA ^ site25KeyB), DialogAuthHandler.decryptSite26(site26Index, site26Key)), null);
        ActionButton exitButton = new ActionButton(new CommonButtonData(LegacyComponentUtil.deserializeLegacy(MessageFormatter.formatFor(MessageKey2.REGISTER_DIALOG_EXIT_BUTTON, serverId, null, new Object[0])), null, lastRegisterWidth), exitAction);
        this.sendDialog(user, title, dialogBodyList, inputList, actionButtonList, exitButton, token);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            long baseKey = seedKey = 3238752923294680402L;
            long key = baseKey ^ 0x4da95902ceb21a3dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte)(key << k * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int state = 0; state < count; ++state) {
                switch (state) {
                    default: {
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)30, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[18] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[21] = StringDecoder7.B("", (byte)30, 66);
                        encryptedStrings[22] = StringDecoder7.B("", (byte)30, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte)30, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[25] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[26] = StringDecoder7.E("", (byte)30, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)30, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)30, 69);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)30, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[22] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[23] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[25] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[26] = StringDecoder7.D("", (byte)30, 68);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            Class<?> hostClass = DialogAuthHandler.class;
            return new MutableCallSite(caller.findStatic(hostClass, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)118, 67), hostClass.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)118, 67) + name + StringDecoder7.B("", (byte)118, 66) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DialogAuthHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Each decryptSiteN links its own call site on first use and then invokes it.
    private static String decryptSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite24(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite25(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite26(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<CallSiteLinker>(28);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinker keep(int index, Object value,
                                           LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) throw error;
            return value;
        }

        private static Object site(MethodHandle delegate, Object... args) {
            try {
                Object site = delegate.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle delegate, Object... args) {
            try {
                if (delegate.type().parameterCount() < 2
                        || delegate.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = delegate.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                mapped = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                mapped = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                mapped = new NoSuchFieldError(ex.getMessage());
            mapped.initCause(ex.getCause() == null ? ex : ex.getCause());
            return mapped;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static final int decryptCacheSize;
    private static final int encryptedCacheSize;
    private static int inactiveStateFlag;
    private static int disabledFlag;
    private static int olderClientFlag;
    private static int olderPlatformFlag;
    private static int noConnectionFlag;
    private static int skipFlag;
    private static int blockedAddressFlag;
    private static int defaultGateFlag;
    private static int dialogGateFlag;
    private static int dialogBlockedFlag;
    private static int successFlag;
    private static int site11Index;
    private static long site11Key;
    private static int site12Index;
    private static long site12KeyA;
    private static long site12KeyB;
    private static int lineCount;
    private static int lineIndexA;
    private static int site13IndexA;
    private static long site13Key;
    private static int lineIndexB;
    private static int site14Index;
    private static long site14KeyA;
    private static long site14KeyB;
    private static int lineIndexC;
    private static int site15IndexA;
    private static long site15Key;
    private static int lineIndexD;
    private static int site16IndexA;
    private static long site16Key;
    private static int lineIndexE;
    private static int site17Index;
    private static long site17KeyA;
    private static long site17KeyB;
    private static int bodyCount;
    private static int bodyWidth;
    private static int inputCount;
    private static int site1Index;
    private static long site1KeyA;
    private static long site1KeyB;
    private static int inputWidth;
    private static int inputVisibleFlag;
    private static int site2Index;
    private static long site2Key;
    private static int inputMaxLength;
    private static int buttonCount;
    private static int buttonWidth;
    private static int site3Index;
    private static long site3KeyA;
    private static long site3KeyB;
    private static int site4IndexA;
    private static long site4Key;
    private static int buttonIndexTwo;
    private static int buttonWidthTwo;
    private static int site5Index;
    private static long site5KeyA;
    private static long site5KeyB;
    private static int site6IndexA;
    private static long site6Key;
    private static int buttonCountElse;
    private static int buttonIndexElse;
    private static int buttonWidthElse;
    private static int site7Index;
    private static long site7Key;
    private static int site8IndexA;
    private static long site8Key;
    private static int lastButtonWidth;
    private static int site9IndexA;
    private static long site9Key;
    private static int site10Index;
    private static long site10Key;
    private static int registerBodyCount;
    private static int registerBodyWidth;
    private static int registerInputCount;
    private static int site19Index;
    private static long site19Key;
    private static int registerInputWidth;
    private static int registerInputVisibleFlag;
    private static int site20IndexA;
    private static long site20Key;
    private static int registerInputMaxLength;
    private static int registerInputIndexTwo;
    private static int site21Index;
    private static long site21Key;
    private static int registerInputWidthTwo;
    private static int registerInputTwoVisibleFlag;
    private static int site22Index;
    private static long site22KeyA;
    private static long site22KeyB;
    private static int registerInputTwoMaxLength;
    private static int registerButtonCount;
    private static int registerButtonWidth;
    private static int site23Index;
    private static long site23KeyA;
    private static long site23KeyB;
    private static int site24Index;
    private static long site24Key;
    private static int lastRegisterWidth;
    private static int site25Index;
    private static long site25KeyA;
    private static long site25KeyB;
    private static int site26Index;
    private static long site26Key;
    private static int escapeCloseFlag;
    private static int pauseFlag;
    private static int columnCount;
    private static int site18Index;
    private static long site18KeyA;
    private static long site18KeyB;
    private static int markerByte;
    private static int site0Index;
    private static long site0KeyA;
    private static long site0KeyB;
    private static int resumeInactiveFlag;
    private static int resumeNoStateFlag;
    private static int resumeNoAttrFlag;
    private static int resumeFlag;
    private static int resumeFailFlag;
    private static long seedKey;

    static {
        decryptCacheSize = 27;
        encryptedCacheSize = 27;
        site0Index = 26;
        site0KeyA = Long.reverse(5378208505213374260L);
        site0KeyB = Long.reverse(-864691128455135232L);
        markerByte = 1;
        resumeInactiveFlag = 0;
        resumeNoStateFlag = 0;
        resumeNoAttrFlag = 0;
        resumeFlag = 0;
        resumeFailFlag = 0;
        inactiveStateFlag = 0;
        disabledFlag = 0;
        olderClientFlag = 0;
        olderPlatformFlag = 0;
        noConnectionFlag = 0;
        skipFlag = 0;
        blockedAddressFlag = 0;
        defaultGateFlag = 1;
        dialogGateFlag = 0;
        dialogBlockedFlag = 0;
        successFlag = 1;
        site11Index = 0;
        site11Key = Long.reverse(-4709854660096536780L);
        site12Index = 1;
        site12KeyA = Long.reverse(5378208505213374260L);
        site12KeyB = Long.reverse(-864691128455135232L);
        lineCount = 5;
        lineIndexA = 0;
        site13IndexA = 2;
        site13Key = Long.reverse(-4709854660096536780L);
        lineIndexB = 1;
        site14Index = 3;
        site14KeyA = Long.reverse(5378208505213374260L);
        site14KeyB = Long.reverse(-864691128455135232L);
        lineIndexC = 2;
        site15IndexA = 4;
        site15Key = Long.reverse(-4709854660096536780L);
        lineIndexD = 3;
        site16IndexA = 5;
        site16Key = Long.reverse(-4709854660096536780L);
        lineIndexE = 4;
        site17Index = 6;
        site17KeyA = Long.reverse(5378208505213374260L);
        site17KeyB = Long.reverse(-864691128455135232L);
        bodyCount = 1;
        bodyWidth = 300;
        inputCount = 1;
        site1Index = 7;
        site1KeyA = Long.reverse(5378208505213374260L);
        site1KeyB = Long.reverse(-864691128455135232L);
        inputWidth = 300;
        inputVisibleFlag = 1;
        site2Index = 8;
        site2Key = Long.reverse(-4709854660096536780L);
        inputMaxLength = 64;
        buttonCount = 2;
        buttonWidth = 150;
        site3Index = 9;
        site3KeyA = Long.reverse(5378208505213374260L);
        site3KeyB = Long.reverse(-864691128455135232L);
        site4IndexA = 10;
        site4Key = Long.reverse(-4709854660096536780L);
        buttonIndexTwo = 1;
        buttonWidthTwo = 150;
        site5Index = 11;
        site5KeyA = Long.reverse(5378208505213374260L);
        site5KeyB = Long.reverse(-864691128455135232L);
        site6IndexA = 12;
        site6Key = Long.reverse(-4709854660096536780L);
        buttonCountElse = 1;
        buttonIndexElse = 0;
        buttonWidthElse = 200;
        site7Index = 13;
        site7Key = Long.reverse(-4709854660096536780L);
        site8IndexA = 14;
        site8Key = Long.reverse(-4709854660096536780L);
        lastButtonWidth = 150;
        site9IndexA = 15;
        site9Key = Long.reverse(-4709854660096536780L);
        site10Index = 16;
        site10Key = Long.reverse(-4709854660096536780L);
        registerBodyCount = 1;
        registerBodyWidth = 300;
        registerInputCount = 2;
        site19Index = 17;
        site19Key = Long.reverse(-4709854660096536780L);
        registerInputWidth = 300;
        registerInputVisibleFlag = 1;
        site20IndexA = 18;
        site20Key = Long.reverse(-4709854660096536780L);
        registerInputMaxLength = 64;
        registerInputIndexTwo = 1;
        site21Index = 19;
        site21Key = Long.reverse(-4709854660096536780L);
        registerInputWidthTwo = 300;
        registerInputTwoVisibleFlag = 1;
        site22Index = 20;
        site22KeyA = Long.reverse(5378208505213374260L);
        site22KeyB = Long.reverse(-864691128455135232L);
        registerInputTwoMaxLength = 64;
        registerButtonCount = 1;
        registerButtonWidth = 200;
        site23Index = 21;
        site23KeyA = Long.reverse(5378208505213374260L);
        site23KeyB = Long.reverse(-864691128455135232L);
        site24Index = 22;
        site24Key = Long.reverse(-4709854660096536780L);
        lastRegisterWidth = 150;
        site25Index = 23;
        site25KeyA = Long.reverse(5378208505213374260L);
        site25KeyB = Long.reverse(-864691128455135232L);
        site26Index = 24;
        site26Key = Long.reverse(-4709854660096536780L);
        escapeCloseFlag = 1;
        pauseFlag = 0;
        columnCount = 2;
        site18Index = 25;
        site18KeyA = Long.reverse(5378208505213374260L);
        site18KeyB = Long.reverse(-864691128455135232L);
        decryptedStrings = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        initStrings();
    }
}
