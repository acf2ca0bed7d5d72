/*
 * Decides whether a connecting user is shown a registration or login dialog, builds and sends that
 * dialog, and disconnects the user if the dialog is still pending when a timer runs out. isAllowed
 * runs the gating checks and resolves the platform's auth session through getSession. It then
 * picks showRegisterDialog or showLoginDialog, and both hand their parts to sendDialog. sendDialog
 * sends the packet for the current encoder state and stores a StringCipherHelper holding the
 * callback on the channel, which the timer scheduled in isAllowed reads back. Fixed text such as
 * input ids, action identifiers and error messages comes from indexed lookups: each decryptSite
 * method links a call site once through a CallSiteLinkage cell and invokes it with an index and
 * STRING_KEY, while a decrypts entries of encryptedStrings, which initStrings fills during class
 * initialization, and caches them in decryptedCache.
 */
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

import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.TextComponent;

/**
 * Lombok generates a constructor taking only context, the one final field without an initializer.
 */
@RequiredArgsConstructor
public class LoginDialogHandler {

    // Key passed to every encrypted string lookup below.
    private static final long STRING_KEY = Long.reverse(-5753389314778726513L);

    /**
     * Decrypted text per index, filled lazily by a; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 text per index, written once by initStrings; a decodes the slot for the requested
     * index, so both arrays share the same 36 indexes, 0 to 35.
     */
    private static String[] encryptedStrings;
    /**
     * Set by initStrings and XORed with the same constant that a uses, to derive that method's key
     * bytes.
     */
    private static long stringSeed;

    static {
        // Both arrays must exist before initStrings writes into encryptedStrings, and class
        // initialization completes before any lookup method can run, so lookups see the filled
        // table.
        decryptedCache = new String[36];
        encryptedStrings = new String[36];
        initStrings();
    }

    /**
     * Field initializers run before the generated constructor assigns context, so these four
     * objects receive this while context is still null and must not read it while they are being
     * built.
     */
    public final LoginChannelListener dialogListener = new LoginChannelListener(this);
    public final ClickEventHandler eventHandler = new ClickEventHandler(this);
    public final DialogStateListener dialogState = new DialogStateListener();
    public final LoginPacketHandler packetListener = new LoginPacketHandler(this);
    /**
     * Plugin context supplying the compatibility, protocol, session, auth and platform services
     * used below; assigned by the generated constructor.
     */
    final LoginPlugin context;

    /**
     * Returns true only after a dialog was sent and its timeout was scheduled. Every false return
     * means no dialog was sent; when getSession finds no session, the user has also already been
     * disconnected.
     */
    public boolean isAllowed(User user, ResumeCallback callback) {
        // The dialog flow applies only when the configured auth mode is DIALOG.
        if (AuthFlowController.getMode() != AuthMode.DIALOG) {
            return false;
        }

        if (context.getCompatibility().isDialogUnsupported()) {
            return false;
        }

        // Dialog packets need 1.21.6 on both sides: this client check and the server check below
        // must both pass.
        if (user.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return false;
        }

        if (context.getProtocolResolver().getServerVersion(user).isOlderThan(ClientVersion.V_1_21_6)) {
            return false;
        }

        // The session lookups and the later timer both work on the raw Netty channel behind the
        // user.
        Channel channel = (Channel) user.getChannel();
        AuthService authService = getSession(user, channel);
        if (authService == null) {
            return false;
        }

        // Registration takes precedence: when the account still needs registering, none of the
        // skip checks below apply and the register dialog is shown.
        Account account = authService.getAccount();
        boolean needsRegister = account.needsRegistration();
        if (!needsRegister) {
            // Premium accounts skip the dialog only when automatic premium login is enabled.
            if (Settings.PREMIUM_AUTO_LOGIN.isEnabled() && account.isPremium()) {
                return false;
            }

            // An ACTIVE remembered session for this account and the client's IP address string
            // lets the user through without a dialog.
            if (context.getSessionManager().checkSession(account, user.getAddress().getAddress().getHostAddress()) == TaskState.ACTIVE) {
                return false;
            }

            // The external checker may be null, in which case only the service's own flag counts.
            SessionChecker playerAuthChecker = context.getAuthSystem().getAuthChecker();
            boolean alreadyAuthenticated = authService.isAuthenticated()
                    || playerAuthChecker != null && playerAuthChecker.isAuthenticated(user.getUUID());
            // Already being authenticated skips the dialog only when the bypass setting is
            // enabled; otherwise the login dialog is shown anyway.
            if (Settings.EXTERNAL_AUTH_BYPASS.isEnabled() && alreadyAuthenticated) {
                return false;
            }
        }

        if (needsRegister) {
            showRegisterDialog(user, authService.getName(), callback);
        } else {
            // Whether the login dialog gets the extra captcha button is decided by
            // LoginCommand.shouldOfferCaptcha for this account.
            showLoginDialog(user, authService.getName(), LoginCommand.shouldOfferCaptcha(context, account), callback);
        }

        // The timer runs on the channel's own event loop after Timeouts.DIALOG seconds and reads
        // the attribute that sendDialog set on this channel. needsRegister is captured when the
        // timer is scheduled and picks the timeout message.
        channel.eventLoop().schedule(() -> {
            // A closed channel, an absent attribute or a null stored state each mean there is
            // nothing left to time out.
            if (!channel.isActive()) {
                return;
            }
            if (!channel.hasAttr(StringCipherHelper.sessionKey)) {
                return;
            }
            StringCipherHelper session = channel.attr(StringCipherHelper.sessionKey).get();
            if (session == null) {
                return;
            }
            // A non-null callback here means the dialog is still pending, so the dialog is cleared
            // before the disconnect is sent. If isAllowed was given a null callback, sendDialog
            // stores null and this timer never disconnects.
            if (session.callback != null) {
                clearDialog(user);
                DisconnectHelper.sendPlainDisconnect(user, Messages.translate(needsRegister ? MessageKey.REGISTER_TIMEOUT : MessageKey.LOGIN_TIMEOUT, new Object[0]));
            }
        }, Timeouts.DIALOG.getSeconds(), TimeUnit.SECONDS);
        // Reached only once the dialog packet has been sent and the timer is armed.
        return true;
    }

    /**
     * Resolves the platform-specific session object stored on the channel; both platform types are
     * returned as AuthService. When the session is absent it logs a warning, clears any dialog,
     * disconnects the user and returns null.
     */
    @Nullable
    private AuthService getSession(User user, Channel channel) {
        // Each platform keeps its session under its own attribute key, so the key to read depends
        // on the running platform type.
        switch (context.getPlatform().getType()) {
            case BUKKIT: {
                // Bukkit stores a ConnectionSession under that class's own sessionKey.
                com.prisarel.login.bukkit.ConnectionSession connSession = channel.attr(com.prisarel.login.bukkit.ConnectionSession.sessionKey).get();
                if (connSession == null) {
                    // The warning wraps the username between two looked-up fragments; the same
                    // text is reused at the end of the third disconnect line.
                    String message = decryptSite19(0, STRING_KEY) + user.getName() + decryptSite20(1, STRING_KEY);
                    Logger.warn(message, new Object[0]);
                    // clearDialog throws for encoder states other than CONFIGURATION or PLAY,
                    // which would stop this branch before the disconnect is sent.
                    clearDialog(user);
                    // The five lines are joined by StringFormatUtil.joinWith and parsed as
                    // legacy-formatted text for the disconnect screen.
                    String[] lines = new String[5];
                    lines[0] = decryptSite21(2, STRING_KEY);
                    lines[1] = decryptSite22(3, STRING_KEY);
                    lines[2] = decryptSite23(4, STRING_KEY) + message;
                    lines[3] = decryptSite24(5, STRING_KEY);
                    lines[4] = decryptSite25(6, STRING_KEY);
                    DisconnectHelper.sendDisconnect(user, LegacyTextUtil.deserialize(StringFormatUtil.joinWith(lines)));
                    // Null makes isAllowed return false; the disconnect has already been sent.
                    return null;
                }
                return connSession;
            }

            // Sponge and Velocity share the LoginSession attribute and the same failure handling
            // as Bukkit, with their own message indexes 7 to 13.
            case SPONGE:
            case VELOCITY: {
                LoginSession sessionInfo = channel.attr(LoginSession.SESSION_KEY).get();
                if (sessionInfo == null) {
                    String message = decryptSite26(7, STRING_KEY) + user.getName() + decryptSite27(8, STRING_KEY);
                    Logger.warn(message, new Object[0]);
                    clearDialog(user);
                    String[] lines = new String[5];
                    lines[0] = decryptSite28(9, STRING_KEY);
                    lines[1] = decryptSite29(10, STRING_KEY);
                    lines[2] = decryptSite30(11, STRING_KEY) + message;
                    lines[3] = decryptSite31(12, STRING_KEY);
                    lines[4] = decryptSite32(13, STRING_KEY);
                    DisconnectHelper.sendDisconnect(user, LegacyTextUtil.deserialize(StringFormatUtil.joinWith(lines)));
                    return null;
                }
                return sessionInfo;
            }

            // Any other platform type fails fast, with the type placed in the exception message.
            default:
                throw new IllegalStateException(decryptSite33(14, STRING_KEY) + context.getPlatform().getType() + decryptSite34(15, STRING_KEY));
        }
    }

    /**
     * Configuration and play each have their own clear-dialog packet, so the wrapper is chosen
     * from the user's current encoder state; both are sent with sendPacketSilently.
     */
    final void clearDialog(User user) {
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerClearDialog());
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerClearDialog());
                break;
            // Only these two states are handled; any other throws IllegalArgumentException with
            // the state appended.
            default:
                throw new IllegalArgumentException(decryptSite0(35, STRING_KEY) + user.getEncoderState());
        }
    }

    /**
     * Builds the two-input registration dialog. Each visible text is a translated message with the
     * username substituted and parsed from legacy formatting; the callback goes to sendDialog
     * unchanged and may be null.
     */
    public void showRegisterDialog(User user, String username, @Nullable ResumeCallback callback) {
        TextComponent title = LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.REGISTER_TITLE, username, null, new Object[0]));
        DialogBody[] bodyArray = new DialogBody[1];
        // A single plain-message body, 300 wide.
        bodyArray[0] = new PlainMessageDialogBody(
                new PlainMessage(LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.REGISTER_BODY, username, null, new Object[0])), 300));
        List<DialogBody> bodies = FixedList.of(bodyArray);
        // Two text controls, each 300 wide with a 64-character limit and a visible label: the
        // first for the password, the second for its confirmation. Their ids come from indexes 26
        // and 28.
        Input[] inputArray = new Input[2];
        inputArray[0] = new Input(decryptSite11(26, STRING_KEY), new TextInputControl(
                300, LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.REGISTER_PASSWORD_LABEL, username, null, new Object[0])),
                true, decryptSite12(27, STRING_KEY), 64, null));
        inputArray[1] = new Input(decryptSite13(28, STRING_KEY), new TextInputControl(
                300, LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.REGISTER_CONFIRM_LABEL, username, null, new Object[0])),
                true, decryptSite14(29, STRING_KEY), 64, null));
        List<Input> inputs = FixedList.of(inputArray);
        // One register button, 200 wide; its dynamic custom action identifier is built from the
        // namespace and path at indexes 30 and 31, with no extra payload.
        ActionButton[] buttons = new ActionButton[1];
        buttons[0] = new ActionButton(new CommonButtonData(LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.REGISTER_BUTTON, username, null, new Object[0])), null, 200),
                new DynamicCustomAction(new ResourceLocation(decryptSite15(30, STRING_KEY), decryptSite16(31, STRING_KEY)), null));
        List<ActionButton> primaryButtons = FixedList.of(buttons);
        // The exit button is 150 wide and carries its own action identifier from indexes 32 and
        // 33, so pressing it can be told apart from pressing the register button.
        ActionButton exitButton = new ActionButton(new CommonButtonData(LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.REGISTER_EXIT_BUTTON, username, null, new Object[0])), null, 150),
                new DynamicCustomAction(new ResourceLocation(decryptSite17(32, STRING_KEY), decryptSite18(33, STRING_KEY)), null));
        sendDialog(user, title, bodies, inputs, primaryButtons, exitButton, callback);
    }

    /**
     * Builds the login dialog with one text input. When useCaptcha is true, two 150-wide buttons
     * are shown; otherwise there is one 200-wide login button. The callback passes through to
     * sendDialog.
     */
    public void showLoginDialog(User user, String username, boolean useCaptcha, @Nullable ResumeCallback callback) {
        TextComponent title = LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.LOGIN_TITLE, username, null, new Object[0]));
        DialogBody[] bodyArray = new DialogBody[1];
        bodyArray[0] = new PlainMessageDialogBody(
                new PlainMessage(LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.LOGIN_BODY, username, null, new Object[0])), 300));
        List<DialogBody> bodies = FixedList.of(bodyArray);
        Input[] inputArray = new Input[1];
        // Same 300-wide, 64-character control as in the register dialog, with its id from index
        // 16.
        inputArray[0] = new Input(decryptSite1(16, STRING_KEY), new TextInputControl(
                300, LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.LOGIN_PASSWORD_LABEL, username, null, new Object[0])),
                true, decryptSite2(17, STRING_KEY), 64, null));
        List<Input> inputs = FixedList.of(inputArray);
        List<ActionButton> primaryButtons;
        // With the two columns set in sendDialog, the two 150-wide buttons sit side by side; each
        // has its own action identifier, from indexes 18/19 and 20/21, and the login button comes
        // second.
        if (useCaptcha) {
            ActionButton[] buttons = new ActionButton[2];
            buttons[0] = new ActionButton(new CommonButtonData(LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.LOGIN_SECONDARY_BUTTON, username, null, new Object[0])), null, 150),
                    new DynamicCustomAction(new ResourceLocation(decryptSite3(18, STRING_KEY), decryptSite4(19, STRING_KEY)), null));
            buttons[1] = new ActionButton(new CommonButtonData(LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.LOGIN_BUTTON, username, null, new Object[0])), null, 150),
                    new DynamicCustomAction(new ResourceLocation(decryptSite5(20, STRING_KEY), decryptSite6(21, STRING_KEY)), null));
            primaryButtons = FixedList.of(buttons);
        } else {
            // The single-button layout uses indexes 22 and 23 for the login action identifier,
            // separate from the captcha layout's 20 and 21.
            ActionButton[] buttons = new ActionButton[1];
            buttons[0] = new ActionButton(new CommonButtonData(LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.LOGIN_BUTTON, username, null, new Object[0])), null, 200),
                    new DynamicCustomAction(new ResourceLocation(decryptSite7(22, STRING_KEY), decryptSite8(23, STRING_KEY)), null));
            primaryButtons = FixedList.of(buttons);
        }
        // Exit button shared by both layouts, with its action identifier from indexes 24 and 25.
        ActionButton exitButton = new ActionButton(new CommonButtonData(LegacyTextUtil.deserialize(Messages.translateReplacing(MessageKey.LOGIN_EXIT_BUTTON, username, null, new Object[0])), null, 150),
                new DynamicCustomAction(new ResourceLocation(decryptSite9(24, STRING_KEY), decryptSite10(25, STRING_KEY)), null));
        sendDialog(user, title, bodies, inputs, primaryButtons, exitButton, callback);
    }

    /**
     * Wraps the parts in a multi-action dialog, sends it for the current phase, then records the
     * pending state on the channel. The attribute is written only after the send call returns, so
     * an unsupported encoder state throws and leaves the attribute untouched.
     */
    private void sendDialog(User user, TextComponent title, List<DialogBody> bodies, List<Input> inputs,
                            List<ActionButton> primaryButtons, ActionButton exitButton, @Nullable ResumeCallback callback) {
        // No external title, closable with escape, no pause, and the dialog closes after an
        // action; the body and input lists are passed as given.
        CommonDialogData commonData = new CommonDialogData(title, null,
                true, false, DialogAction.CLOSE, bodies, inputs);

        // Primary buttons are laid out in two columns, with the exit button kept separate.
        MultiActionDialog dialogData = new MultiActionDialog(commonData, primaryButtons, exitButton, 2);
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerShowDialog(dialogData));
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerShowDialog(dialogData));
                break;
            default:
                // Same state rule as clearDialog: only configuration and play can carry the
                // dialog.
                throw new IllegalArgumentException(decryptSite35(34, STRING_KEY) + user.getEncoderState());
        }

        Channel channel = (Channel) user.getChannel();
        // Replaces any earlier value for this channel, so a second dialog overwrites the first
        // one's callback; the timer scheduled in isAllowed reads this object back.
        channel.attr(StringCipherHelper.sessionKey).set(new StringCipherHelper(callback, (byte) 1));
    }

    // Decrypts and caches the string at the given index; bound by name through makeCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x20 and the same fixed constant that initStrings applies
        // to stringSeed; the result supplies all eight DES key bytes.
        long keyValue = key ^ 0x20L ^ 0x192f5b2abe44450fL;
        // Only the first request for an index decrypts; later requests return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Failing to obtain either the cipher or the key factory becomes a RuntimeException
            // whose message comes from StringDecoder7.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70));
            }
            // Splits keyValue into bytes, most significant first: byte k is (keyValue << 8k) >>>
            // 56. For keyValue 0x0102030405060708, k = 1 shifts out the 0x01 and leaves 0x02 on
            // top, so the array becomes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (keyValue << (k * 8) >>> 56);
            }
            // Decrypt mode with a DES key built from those eight bytes and a fixed 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and caches
            // the text. Malformed Base64 throws IllegalArgumentException, and wrong padding throws
            // the declared BadPaddingException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string lookups: links each call site to the decryption method.
    private static Object makeCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a name built from a byte array, with a type
        // parsed from a descriptor string in this class's loader. It adapts that handle to the
        // requested type and wraps it in a MutableCallSite; the name parameter is used only in the
        // error message.
        try {
            return new MutableCallSite(lookup.findStatic(LoginDialogHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 41, 65), LoginDialogHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 41, 66) + name + StringDecoder7.A("", (byte) 41, 65) + type.toString(), e);
        }
    }

    /**
     * Runs once, from the static initializer, and fills encryptedStrings from StringDecoder7
     * results. Any failure, checked or not, leaves through rethrow and so fails class
     * initialization.
     */
    private static void initStrings() {
        try {
            stringSeed = -1008902638028463059L;
            // Same key derivation as in a, but starting from stringSeed rather than a caller's
            // key.
            long keyValue = stringSeed ^ 0x192f5b2abe44450fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (keyValue << (k * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs only for idx 0, whose case assigns every slot from 0
            // to 35.
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 62, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 62, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 62, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 62, 69);
                        break;
                }
            }
        } catch (Throwable e) {
            // Lets checked exceptions from the cipher setup escape the static initializer without
            // wrapping; the JVM then reports anything that is not an Error as
            // ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable is thrown without the compiler
     * requiring a declaration. The RuntimeException return type only lets callers write throw
     * rethrow(e), because the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Lookup used by clearDialog, with index 35; it keeps its linkage in cell 0. Like every
     * decryptSite method, it links lazily on the first call and then invokes the linked target
     * with its two arguments.
     */
    private static String decryptSite0(int k1, long k2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        // An empty cell means this site was never linked. Two threads may both link, but keep
        // stores only the first result and hands that stored one back to both.
        if (linkage == null) {
            try {
                // The bootstrap receives a fresh lookup, an empty name and the (int, long) to
                // String type; site checks that the returned call site's target has exactly that
                // type.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored as well, so each later call rethrows the same error
                // instead of trying to link again.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types at this call to match decryptType exactly: int
            // and long in, and String out through the cast. get throws the stored error if linking
            // failed.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable throwable) {
            // Whatever the target throws, including checked decryption exceptions, is rethrown
            // unchanged through pass.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method handle shared by the decryptSite methods and caches it in cell
     * 1. The handle is a static method of this class with bootstrapType's signature, the same
     * shape as makeCallSite.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1, MethodHandles.lookup().findStatic(LoginDialogHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed; otherwise returns the cached handle.
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, in the same order that site passes its
     * lookup, name and type arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrayOfClass = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    /**
     * (int, long) returning String: the index and key that each decryptSite method forwards,
     * matching the parameters of a.
     */
    private static MethodType decryptType() {
        Class<?>[] arrayOfClass = new Class<?>[] {
                int.class, long.class };
        return MethodType.methodType(String.class, arrayOfClass);
    }

    /**
     * Cell 2; supplies the login input's id (index 16). Each lookup's cell is fixed by the method
     * itself, while the index comes from its caller, so changing one does not change the other.
     */
    private static String decryptSite1(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the text argument of the login control (index 17).
     */
    private static String decryptSite2(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; namespace of the secondary button's action in the captcha layout (index 18).
     */
    private static String decryptSite3(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; path paired with cell 4's namespace for that secondary action (index 19).
     */
    private static String decryptSite4(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; namespace of the login button's action in the captcha layout (index 20).
     */
    private static String decryptSite5(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; path of that same captcha-layout login action (index 21).
     */
    private static String decryptSite6(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; namespace of the login action in the single-button layout (index 22).
     */
    private static String decryptSite7(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; path of the single-button login action (index 23).
     */
    private static String decryptSite8(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; namespace of the login dialog's exit action (index 24).
     */
    private static String decryptSite9(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; path of the login exit action (index 25).
     */
    private static String decryptSite10(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; id of the register dialog's first input (index 26).
     */
    private static String decryptSite11(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; text argument of that first register control (index 27).
     */
    private static String decryptSite12(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; id of the confirmation input (index 28).
     */
    private static String decryptSite13(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15; text argument of the confirmation control (index 29).
     */
    private static String decryptSite14(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16; namespace of the register button's action (index 30).
     */
    private static String decryptSite15(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17; path of the register action (index 31).
     */
    private static String decryptSite16(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18; namespace of the register exit action (index 32).
     */
    private static String decryptSite17(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19; path of the register exit action (index 33).
     */
    private static String decryptSite18(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(19, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20; text placed before the username in the Bukkit no-session warning (index 0).
     */
    private static String decryptSite19(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(20, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 21; text placed after the username in that warning (index 1).
     */
    private static String decryptSite20(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(21, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 22; first line of the Bukkit disconnect message (index 2).
     */
    private static String decryptSite21(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(22, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 23; second Bukkit disconnect line (index 3).
     */
    private static String decryptSite22(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(23, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 24; prefix of the third Bukkit line, to which the warning text is appended (index 4).
     */
    private static String decryptSite23(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(24, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 25; fourth Bukkit disconnect line (index 5).
     */
    private static String decryptSite24(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(25, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 26; fifth and last Bukkit disconnect line (index 6).
     */
    private static String decryptSite25(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(26, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 27; text before the username in the Sponge and Velocity warning (index 7).
     */
    private static String decryptSite26(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(27, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 28; text after the username in that warning (index 8).
     */
    private static String decryptSite27(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(28, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 29; first Sponge and Velocity disconnect line (index 9).
     */
    private static String decryptSite28(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(29, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 30; second line of that message (index 10).
     */
    private static String decryptSite29(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(30, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 31; prefix of the third line, followed by the warning text (index 11).
     */
    private static String decryptSite30(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(31, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 32; fourth line of that message (index 12).
     */
    private static String decryptSite31(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(32, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 33; fifth line of that message (index 13).
     */
    private static String decryptSite32(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(33, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 34; text before the platform type in getSession's IllegalStateException (index 14).
     */
    private static String decryptSite33(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(34, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 35; text after the platform type in that exception (index 15).
     */
    private static String decryptSite34(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(35, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 36, the last cell; prefix of sendDialog's unsupported-state exception (index 34). Its
     * cell number and the index it receives differ, as they do for every lookup here.
     */
    private static String decryptSite35(int paramInt, long paramLong) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(36, null, linkageError);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Lazily linked call sites, one cell per lookup; a failed link is remembered and rethrown.
    private static final class CallSiteLinkage {
        /**
         * Cell 0 belongs to decryptSite0, cell 1 to the bootstrap handle, and cells 2 to 36 to
         * decryptSite1 through decryptSite35, so all 37 slots are used.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(37);

        /**
         * The linked object, a CallSite or a MethodHandle depending on the cell; null when linking
         * failed.
         */
        final Object value;

        /**
         * The linking failure, or null on success; the callers shown always set exactly one of
         * value and error.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only while the cell is still empty, so the first linkage wins.
         * The read afterwards returns that winner even when this call lost the race.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link stays failed.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * The arguments are lookup, name and type, and index 2 is the expected MethodType. A
         * non-CallSite result throws ClassCastException and a target of another type throws
         * WrongMethodTypeException; both are then wrapped as BootstrapMethodError, while Errors
         * pass through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Treats the bootstrap result as a constant. The bootstrap must take at least two
         * parameters with a Lookup first, and its result is passed through an identity handle for
         * the class at arguments[2], which converts the value to that type or rejects it.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
         * their matching errors, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError)exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself, so the underlying reflective failure stays visible.
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; each decryptSite method uses it to pass
         * target exceptions through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
