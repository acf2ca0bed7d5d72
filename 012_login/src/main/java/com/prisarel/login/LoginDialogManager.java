/*
 * Decides whether a connecting user must authenticate through an in-game dialog and, if so, shows
 * a register or login confirmation dialog and arms a disconnect timer. handleDialogLogin runs a
 * chain of eligibility checks and fetches the pre-login account from a channel attribute through
 * resolveSession. It then hands the form to showConfirmation, which picks the configuration-phase
 * or play-phase packet and stores a DialogCallback on the channel; the scheduled timeout later
 * reads that same attribute. User-facing and identifier text comes from the linkedText helpers,
 * each of which lazily links a MutableCallSite through bootstrap to the static method a. That
 * method decrypts entries of the encodedStrings table, which the static initializer fills, and
 * caches the results in decryptedStrings.
 */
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

import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

/**
 * Lombok generates a constructor that takes only loginPlatform, the one final field without an
 * initializer. The four collaborator fields below are built by their initializers before that
 * assignment runs, so their constructors receive this while loginPlatform is still null and must
 * not read it during construction.
 */
@RequiredArgsConstructor
public class LoginDialogManager {

    /**
     * This object and the next two are each given a reference to this manager, so they share its
     * sessions store, its platform field and its public and package-visible methods.
     */
    public final LoginPacketListener2 dialogFlow = new LoginPacketListener2(this);

    public final DialogResponseHandler responseHandler = new DialogResponseHandler(this);

    public final DialogPacketListener packetListener = new DialogPacketListener(this);

    /**
     * Unlike the three fields above, this store is created without a reference to the manager.
     */
    public final DialogSessionStore sessions = new DialogSessionStore();

    /**
     * This platform object supplies the compatibility switch, client version resolution, the
     * address check, the account checker and the platform type used by the methods below. It is
     * package-private, so code in the same package can reach it.
     */
    final Player2 loginPlatform;

    /**
     * Returns true only when a dialog was sent and its timeout armed. Every early return yields
     * false, because each field it reads holds 0 after static initialization; for example,
     * zeroMask is Integer.reverse(0) = 0. A false result means no dialog was shown and the
     * callback was not stored.
     */
    public boolean handleDialogLogin(User user, ResumeCallback callback) {

        // The dialog flow applies only in the DIALOG auth mode; any other mode returns false at
        // once.
        if (CallSiteStrings.getAuthMode() != AuthMode.DIALOG) {
            return zeroMask != 0;
        }

        // A compatibility switch on the platform can turn dialogs off entirely, giving false
        // before any version or session work.
        if (loginPlatform.getCompatibility().isDialogDisabled()) {
            return keyHigh != 0;
        }

        // Dialog packets are only sent to 1.21.6 or newer. Both the version the client reports and
        // the version the platform resolver derives must be at least V_1_21_6; if either is older,
        // the method returns false.
        if (user.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return seedC != 0;
        }

        // This check uses the platform's version resolver and is made independently of the
        // client-reported version checked just above.
        if (loginPlatform.getVersionResolver().getVersion(user).isOlderThan(ClientVersion.V_1_21_6)) {
            return enabled != 0;
        }
        // The channel is used as a Netty Channel from here on; both the session attributes and the
        // pending-dialog attribute live on it.
        Channel channel = (Channel) user.getChannel();
        // resolveSession has already cleared the dialog and disconnected the user when it returns
        // null, so the only work left here is to return false.
        LoginAccount preloginSession = resolveSession(user, channel);
        if (preloginSession == null) {
            return seedE != 0;
        }

        Account2 account = preloginSession.getSession();

        // This flag is read once into a local so the timeout lambda can capture it as effectively
        // final and pick the register or login timeout message.
        boolean unregistered = account.isUnregistered();
        // The three bypasses below apply only to registered accounts; an unregistered account
        // always goes on to the register dialog.
        if (!unregistered) {
            // A flagged account skips the dialog only while the ACCOUNT_FLAG_BYPASS affix is
            // enabled.
            if (Affix.ACCOUNT_FLAG_BYPASS.isEnabled() && account.isFlagged()) {
                return decryptKeyLong != 0;
            }

            // The address checker receives the account and the string form of the client's IP
            // address; a DENIED result skips the dialog.
            if (loginPlatform.getAddressChecker().check(account, user.getAddress().getAddress().getHostAddress()) == Mode2.DENIED) {
                return seedG != 0;
            }

            // The checker may be null, in which case premium depends only on the session's own
            // premium flag.
            SessionChecker accountChecker = loginPlatform.getAccounts().getChecker();
            // Example: a session not marked premium, whose UUID the checker reports as registered,
            // still counts as premium here. With PREMIUM_BYPASS enabled, that account then returns
            // false without a dialog.
            boolean premium = preloginSession.isPremium()
                    || (accountChecker != null && accountChecker.isRegistered(user.getUUID()));
            if (Affix.PREMIUM_BYPASS.isEnabled() && premium) {
                return startIndex != 0;
            }
        }

        // The same unregistered flag chooses both the form and, later, the timeout message. Both
        // senders pass the caller's callback on to showConfirmation, which stores it on the
        // channel.
        if (unregistered) {
            sendRegisterDialog(user, preloginSession.getUsername(), callback);
        } else {
            sendLoginDialog(user, preloginSession.getUsername(), callback);
        }

        // Disconnects the player if the dialog is still pending after the timeout
        channel.eventLoop().schedule(() -> {
            // The task runs on the channel's own event loop after Settings.DIALOG_TIMEOUT seconds.
            // A channel that is already closed needs no disconnect.
            if (!channel.isActive()) {
                return;
            }
            // hasAttr is checked first because Netty's attr() creates the attribute holder when it
            // is absent.
            if (!channel.hasAttr(DialogCallback.attributeKey)) {
                return;
            }
            // A null value means no dialog is pending, so the task ends without touching the
            // player.
            DialogCallback pending = channel.attr(DialogCallback.attributeKey).get();
            if (pending == null) {
                return;
            }
            // A callback whose owner is null is also treated as not pending, and the player stays
            // connected.
            if (pending.owner == null) {
                return;
            }
            // The open dialog is closed on the client before the disconnect, using the packet for
            // the current encoder state. If that state is neither CONFIGURATION nor PLAY,
            // clearDialog throws and the disconnect below does not happen.
            clearDialog(user);
            // The message key is registerTimeout for unregistered accounts and loginTimeout
            // otherwise. constFf is Integer.reverse(0) = 0, so no format arguments are passed.
            LoginDisconnector.disconnectText(
                    user,
                    MessageSender.getMessage(unregistered ? MessageKeys.registerTimeout : MessageKeys.loginTimeout, new Object[constFf])
            );
        }, Settings.DIALOG_TIMEOUT.value(), TimeUnit.SECONDS);
        // Reaching this line means the dialog was sent and its callback stored. hashMask is
        // Integer.reverse(Integer.MIN_VALUE) = 1, so the result is true.
        return hashMask != 0;
    }

    /**
     * Reads the pre-login account from a channel attribute chosen by platform type. It returns
     * null after disconnecting the user when that attribute is missing, and throws for a platform
     * type it does not handle. Both PlayerSession and ChannelSession are returned as LoginAccount.
     */
    @Nullable
    private LoginAccount resolveSession(User user, Channel channel) {
        switch (loginPlatform.getPlatform().getType()) {
            // PRELOGIN platforms keep the account as a PlayerSession under
            // PlayerSession.sessionKey.
            case PRELOGIN: {
                PlayerSession preloginSession = channel.attr(PlayerSession.sessionKey).get();
                if (preloginSession == null) {
                    // The log text is built from two decoded fragments around the player name. The
                    // same text is appended to the third line of the disconnect message, so the
                    // player sees what was logged.
                    String strUrl = linkedText10(seedL, seedM) + user.getName() + linkedText11(saltSize, mask ^ shiftCount);
                    // flagMask is 0, so the log call gets an empty argument array.
                    Logger2.log(strUrl, new Object[flagMask]);
                    // Any open dialog is cleared before the disconnect packet is sent.
                    clearDialog(user);
                    // Five decoded lines are joined, parsed as legacy-formatted text into a
                    // component and sent as the disconnect reason.
                    LoginDisconnector.sendDisconnect(
                            user,
                            LegacyComponents.deserialize2(
                                    TextFormatter.join(
                                            linkedText12(constT2, seedU ^ sizeCode),
                                            linkedText13(hashKey & levelMask, label),
                                            linkedText14(widthCode, seedAC ^ timeoutLow) + strUrl,
                                            linkedText15(timeoutHigh, registerFlag ^ checkFlag),
                                            linkedText16(lockFlag, zeroLength)
                                    )
                            )
                    );
                    // Null tells handleDialogLogin that the user is already being disconnected and
                    // no dialog should be sent.
                    return null;
                }
                return preloginSession;
            }
            // PROXIED and ENCODED_RESTORED share one branch. They read a ChannelSession under its
            // own key and fail the same way as PRELOGIN, using their own decoded log and message
            // text.
            case PROXIED:
            case ENCODED_RESTORED: {
                ChannelSession handshakeSession = channel.attr(ChannelSession.sessionKey).get();
                if (handshakeSession == null) {
                    String strUrl = linkedText17(cacheSize, stringCount ^ constAn) + user.getName() + linkedText18(xorKeyInt8 & constAp, xorKeyLong2);
                    // constAr is Integer.reverse(0) = 0, which again gives an empty log argument
                    // array.
                    Logger2.log(strUrl, new Object[constAr]);
                    clearDialog(user);
                    LoginDisconnector.sendDisconnect(
                            user,
                            LegacyComponents.deserialize2(
                                    TextFormatter.join(
                                            linkedText19(constAu & xorKeyLong1, constAw),
                                            linkedText20(constAy, constAz ^ constBa),
                                            linkedText21(xorKeyLong3 & constBd, xorKeyInt9) + strUrl,
                                            linkedText22(constBg & cacheSize2, constBi),
                                            linkedText23(decryptSize, constBl ^ constBm)
                                    )
                            )
                    );
                    return null;
                }
                return handshakeSession;
            }
            // Any other platform type throws IllegalStateException naming the type instead of
            // returning null, so handleDialogLogin never sees a null account for an unsupported
            // platform.
            default: {
                throw new IllegalStateException(linkedText24(constBn, constBo ^ constBp) +
                        loginPlatform.getPlatform().getType() + linkedText25(constBq & constBr, constBs));
            }
        }
    }

    /**
     * Builds the registration form from message keys formatted with the username, with two text
     * inputs and confirm and cancel buttons, then shows it. cb may be null and is passed on
     * unchanged to be stored on the channel.
     */
    public void sendRegisterDialog(User user, String username, @Nullable ResumeCallback cb) {
        // constDc is Integer.reverse(0) = 0, so the title message gets no arguments beyond the
        // username before legacy text is turned into a component.
        TextComponent prompt = LegacyComponents.deserialize2(MessageSender.sendTo(MessageKeys.registerTitle, username, null, new Object[constDc]));
        List<DialogBody> dialogInfo = ReadOnlyList.of(
                new PlainMessageDialogBody(new PlainMessage(LegacyComponents.deserialize2(MessageSender.sendTo(MessageKeys.registerBody, username, null, new Object[constDf])), constDg))
        );
        // The first input is labelled with registerPasswordLabel and the second with
        // registerConfirmLabel, and each key comes from its own linkedText lookup. constDn
        // evaluates to 1: 2097152 is 2^21, shifting it right by 53 mod 32 = 21 gives 1, and
        // shifting it left by 11 overflows to 0. constDy evaluates to 1 the same way, so both
        // boolean arguments are true.
        List<Input> inputs = ReadOnlyList.of(
                new Input(linkedText0(constDj, constDk), new TextInputControl(constDl, LegacyComponents.deserialize2(MessageSender.sendTo(MessageKeys.registerPasswordLabel, username, null, new Object[constDm])), constDn != 0, linkedText1(constDo, constDp ^ constDq), constDr, null)),
                new Input(linkedText2(constDt & constDu, constDv), new TextInputControl(constDw, LegacyComponents.deserialize2(MessageSender.sendTo(MessageKeys.registerConfirmLabel, username, null, new Object[constDx])), constDy != 0, linkedText3(constDz, constEa ^ constEb), constEc, null))
        );
        // The confirm button has a translatable label key and a DynamicCustomAction. That action's
        // ResourceLocation takes its namespace and path from two linkedText lookups, and its
        // second argument is null.
        ActionButton ok = new ActionButton(
                new CommonButtonData(
                        Component.translatable(linkedText4(constEd, constEe ^ constEf)),
                        null,
                        constEg
                ),
                new DynamicCustomAction(
                        new ResourceLocation(linkedText5(constEh, constEi ^ constEj), linkedText6(constEk, constEl ^ constEm)),
                        null
                )
        );
        // The cancel button is built the same way, with its own label key and its own action
        // location, so its press arrives under a different id from the confirm button's.
        ActionButton cancel = new ActionButton(
                new CommonButtonData(
                        Component.translatable(linkedText7(constEn, constEo ^ constEp)),
                        null,
                        constEq
                ),
                new DynamicCustomAction(
                        new ResourceLocation(linkedText8(constEr, constEs ^ constEt), linkedText9(constEu, constEv)),
                        null
                )
        );
        // showConfirmation sends this form and then records cb on the channel for the timeout and
        // response paths.
        showConfirmation(user, prompt, dialogInfo, inputs, ok, cancel, cb);
    }

    /**
     * Follows the same steps as sendRegisterDialog, but with the login message keys and a single
     * password input.
     */
    public void sendLoginDialog(User user, String username, @Nullable ResumeCallback cb) {
        TextComponent prompt = LegacyComponents.deserialize2(MessageSender.sendTo(MessageKeys.loginTitle, username, null, new Object[constBt]));
        List<DialogBody> dialogInfo = ReadOnlyList.of(
                new PlainMessageDialogBody(new PlainMessage(LegacyComponents.deserialize2(MessageSender.sendTo(MessageKeys.loginBody, username, null, new Object[constBw])), constBx))
        );
        // constCf evaluates to 1: 8 >>> (227 mod 32 = 3) is 1 and 8 << 29 overflows to 0, so this
        // input's boolean argument is true.
        List<Input> inputs = ReadOnlyList.of(
                new Input(linkedText26(constCa, constCb ^ constCc), new TextInputControl(constCd, LegacyComponents.deserialize2(MessageSender.sendTo(MessageKeys.loginPasswordLabel, username, null, new Object[constCe])), constCf != 0, linkedText27(constCg, constCh), constCi, null))
        );
        ActionButton ok = new ActionButton(
                new CommonButtonData(
                        Component.translatable(linkedText28(constCj, constCk ^ constCl)),
                        null,
                        constCm
                ),
                new DynamicCustomAction(
                        new ResourceLocation(linkedText29(constCn, constCo ^ constCp), linkedText30(constCq, constCr ^ constCs)),
                        null
                )
        );
        ActionButton cancel = new ActionButton(
                new CommonButtonData(
                        Component.translatable(linkedText31(constCt, constCu ^ constCv)),
                        null,
                        constCw
                ),
                new DynamicCustomAction(
                        new ResourceLocation(linkedText32(constCx & constCy, constCz), linkedText33(constDa, constDb)),
                        null
                )
        );
        showConfirmation(user, prompt, dialogInfo, inputs, ok, cancel, cb);
    }

    /**
     * Wraps the title, body and inputs in a CommonDialogData and pairs it with the two buttons as
     * a ConfirmationDialog. It sends the dialog in the packet form for the user's current encoder
     * state and only then records the callback on the channel.
     */
    private void showConfirmation(
            User user,
            TextComponent title,
            List<DialogBody> body,
            List<Input> inputs,
            ActionButton ok,
            ActionButton cancel,
            @Nullable ResumeCallback cb
    ) {
        // constEw and constEx both evaluate to 0, so both boolean arguments are false.
        // DialogAction.CLOSE is passed as the dialog's action.
        CommonDialogData commonDialogData = new CommonDialogData(title, null, constEw != 0, constEx != 0, DialogAction.CLOSE, body, inputs);
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(commonDialogData, ok, cancel);
        // Configuration and play phases use different wrapper classes for the same dialog, so the
        // wrapper must match the encoder state or the client would get a packet meant for the
        // other phase.
        switch (user.getEncoderState()) {
            case CONFIGURATION: {
                // sendPacketSilently sends the packet without passing it through registered packet
                // listeners.
                user.sendPacketSilently(new WrapperConfigServerShowDialog(confirmationDialog));
                break;
            }
            case PLAY: {
                user.sendPacketSilently(new WrapperPlayServerShowDialog(confirmationDialog));
                break;
            }
            // Any other state throws before the callback is stored. The exception propagates out
            // of handleDialogLogin before the timeout is scheduled.
            default: {
                throw new IllegalArgumentException(linkedText34(constEy, constEz ^ constFa) + user.getEncoderState());
            }
        }
        Channel channel = (Channel) user.getChannel();
        // The callback is set after sending, and this attribute is what the timeout task in
        // handleDialogLogin checks. constFb is Integer.reverse(Integer.MIN_VALUE) = 1, so the byte
        // passed is 1. A later dialog for the same channel replaces this callback.
        channel.attr(DialogCallback.attributeKey).set(new DialogCallback(cb, (byte) constFb));
    }

    /**
     * Sends the close-dialog packet that matches the encoder state. It is package-private so
     * same-package code can close an open dialog, as the timeout task and resolveSession do here.
     */
    final void clearDialog(User user) {
        switch (user.getEncoderState()) {
            case CONFIGURATION: {
                user.sendPacketSilently(new WrapperConfigServerClearDialog());
                break;
            }
            case PLAY: {
                user.sendPacketSilently(new WrapperPlayServerClearDialog());
                break;
            }
            // This throws for any other encoder state. Callers in this class invoke it just before
            // a disconnect, so the exception would stop that disconnect.
            default: {
                throw new IllegalArgumentException(linkedText35(constFc & constFd, constFe) + user.getEncoderState());
            }
        }
    }

    /**
     * The int and long fields below supply branch results, array sizes and linkedText arguments.
     * Apart from zeroMask, each is assigned exactly once in the static initializer.
     */
    private static int zeroMask = Integer.reverse(0);
    private static int keyHigh;
    private static int seedC;
    private static int enabled;
    private static int seedE;
    private static int decryptKeyLong;
    private static int seedG;
    private static int seedH;
    private static int seedI;
    private static int startIndex;
    private static int hashMask;
    private static int seedL;
    private static long seedM;
    private static int saltSize;
    private static long mask;
    private static long shiftCount;
    private static int flagMask;
    private static int keyLow;
    private static int shiftS;
    private static int constT2;
    private static long seedU;
    private static long sizeCode;
    private static int seedW;
    private static int hashKey;
    private static int levelMask;
    private static long label;
    private static int filterName;
    private static int widthCode;
    private static long seedAC;
    private static long timeoutLow;
    private static int pageLimit;
    private static int timeoutHigh;
    private static long registerFlag;
    private static long checkFlag;
    private static int verboseFlag;
    private static int lockFlag;
    private static long zeroLength;
    private static int cacheSize;
    private static long stringCount;
    private static long constAn;
    private static int xorKeyInt8;
    private static int constAp;
    private static long xorKeyLong2;
    private static int constAr;
    private static int xorKeyLong10;
    private static int constAt;
    private static int constAu;
    private static int xorKeyLong1;
    private static long constAw;
    private static int constAx;
    private static int constAy;
    private static long constAz;
    private static long constBa;
    private static int constBb;
    private static int xorKeyLong3;
    private static int constBd;
    private static long xorKeyInt9;
    private static int constBf;
    private static int constBg;
    private static int cacheSize2;
    private static long constBi;
    private static int constBj;
    private static int decryptSize;
    private static long constBl;
    private static long constBm;
    private static int constBn;
    private static long constBo;
    private static long constBp;
    private static int constBq;
    private static int constBr;
    private static long constBs;
    private static int constBt;
    private static int constBu;
    private static int constBv;
    private static int constBw;
    private static int constBx;
    private static int constBy;
    private static int constBz;
    private static int constCa;
    private static long constCb;
    private static long constCc;
    private static int constCd;
    private static int constCe;
    private static int constCf;
    private static int constCg;
    private static long constCh;
    private static int constCi;
    private static int constCj;
    private static long constCk;
    private static long constCl;
    private static int constCm;
    private static int constCn;
    private static long constCo;
    private static long constCp;
    private static int constCq;
    private static long constCr;
    private static long constCs;
    private static int constCt;
    private static long constCu;
    private static long constCv;
    private static int constCw;
    private static int constCx;
    private static int constCy;
    private static long constCz;
    private static int constDa;
    private static long constDb;
    private static int constDc;
    private static int constDd;
    private static int constDe;
    private static int constDf;
    private static int constDg;
    private static int constDh;
    private static int constDi;
    private static int constDj;
    private static long constDk;
    private static int constDl;
    private static int constDm;
    private static int constDn;
    private static int constDo;
    private static long constDp;
    private static long constDq;
    private static int constDr;
    private static int constDs;
    private static int constDt;
    private static int constDu;
    private static long constDv;
    private static int constDw;
    private static int constDx;
    private static int constDy;
    private static int constDz;
    private static long constEa;
    private static long constEb;
    private static int constEc;
    private static int constEd;
    private static long constEe;
    private static long constEf;
    private static int constEg;
    private static int constEh;
    private static long constEi;
    private static long constEj;
    private static int constEk;
    private static long constEl;
    private static long constEm;
    private static int constEn;
    private static long constEo;
    private static long constEp;
    private static int constEq;
    private static int constEr;
    private static long constEs;
    private static long constEt;
    private static int constEu;
    private static long constEv;
    private static int constEw;
    private static int constEx;
    private static int constEy;
    private static long constEz;
    private static long constFa;
    private static int constFb;
    private static int constFc;
    private static int constFd;
    private static long constFe;
    private static int constFf;
    private static int constFg;
    private static int constFh;
    private static long cacheMask;

    /**
     * Decoded strings by index, in the same order as encodedStrings; a null slot has not been
     * decoded yet.
     */
    private static String[] decryptedStrings;
    /**
     * Holds the Base64 ciphertext for each index, filled by initStringTable while the class
     * initializes, before any lookup can run.
     */
    private static String[] encodedStrings;

    static {
        // Each int is built with Integer.reverse or with a rotation written as (x >>> n | x <<
        // -n); Java uses only the low five bits of an int shift count. ~n + 1 equals -n, and & ~0
        // leaves a value unchanged.
        keyHigh = Integer.reverse(0);
        seedC = (0 >>> 123 | 0 << -123) & ~0;
        enabled = Integer.reverse(0);
        seedE = Integer.reverse(0);
        decryptKeyLong = (0 >>> 165 | 0 << -165) & ~0;
        seedG = (0 >>> 105 | 0 << ~105 + 1) & ~0;
        // Integer.reverse moves the only set bit of Integer.MIN_VALUE, bit 31, to bit 0, so seedH
        // is 1.
        seedH = Integer.reverse(Integer.MIN_VALUE);
        seedI = Integer.reverse(0);
        startIndex = Integer.reverse(0);
        hashMask = Integer.reverse(Integer.MIN_VALUE);
        seedL = Integer.reverse(0);
        // Long fields are built with Long.reverse and are passed as the long argument of
        // linkedText calls, often XORed or ANDed with another field at the call site.
        seedM = Long.reverse(6798399268680851564L);
        saltSize = Integer.reverse(Integer.MIN_VALUE);
        mask = Long.reverse(-6604313222373744532L);
        shiftCount = Long.reverse(-432345564227567616L);
        flagMask = Integer.reverse(0);
        keyLow = Integer.reverse(-1610612736);
        shiftS = Integer.reverse(0);
        constT2 = (65536 >>> 143 | 65536 << -143) & ~0;
        seedU = Long.reverse(-6604313222373744532L);
        sizeCode = Long.reverse(-432345564227567616L);
        seedW = 8 >>> 195 | 8 << -195;
        // hashKey: 12288 has bits 12 and 13 set, 204 mod 32 = 12, and the right shift gives 3
        // while the left shift by 20 overflows to 0, so hashKey is 3. levelMask is
        // Integer.reverse(-1) = -1, so hashKey & levelMask stays 3.
        hashKey = (12288 >>> 204 | 12288 << ~204 + 1) & ~0;
        levelMask = Integer.reverse(-1);
        label = Long.reverse(6798399268680851564L);
        filterName = (262144 >>> 145 | 262144 << ~145 + 1) & ~0;
        // ~9 + 1 is -9, whose low five bits are 23. 2048 >>> 9 is 4, and 2048 << 23 is 2^34, which
        // overflows to 0, so widthCode is 4.
        widthCode = (2048 >>> 9 | 2048 << ~9 + 1) & ~0;
        seedAC = Long.reverse(-6604313222373744532L);
        timeoutLow = Long.reverse(-432345564227567616L);
        pageLimit = Integer.reverse(-1073741824);
        timeoutHigh = Integer.reverse(-1610612736);
        registerFlag = Long.reverse(-6604313222373744532L);
        checkFlag = Long.reverse(-432345564227567616L);
        verboseFlag = (32768 >>> 109 | 32768 << ~109 + 1) & ~0;
        lockFlag = Integer.reverse(1610612736);
        zeroLength = Long.reverse(6798399268680851564L);
        cacheSize = (458752 >>> 208 | 458752 << -208) & ~0;
        stringCount = Long.reverse(-6604313222373744532L);
        constAn = Long.reverse(-432345564227567616L);
        xorKeyInt8 = Integer.reverse(268435456);
        constAp = Integer.reverse(-1);
        xorKeyLong2 = Long.reverse(6798399268680851564L);
        constAr = Integer.reverse(0);
        xorKeyLong10 = (80 >>> 228 | 80 << ~228 + 1) & ~0;
        constAt = Integer.reverse(0);
        constAu = Integer.reverse(-1879048192);
        xorKeyLong1 = Integer.reverse(-1);
        constAw = Long.reverse(6798399268680851564L);
        constAx = Integer.reverse(Integer.MIN_VALUE);
        constAy = Integer.reverse(1342177280);
        constAz = Long.reverse(-6604313222373744532L);
        constBa = Long.reverse(-432345564227567616L);
        constBb = 8192 >>> 44 | 8192 << -44;
        xorKeyLong3 = Integer.reverse(-805306368);
        constBd = Integer.reverse(-1);
        xorKeyInt9 = Long.reverse(6798399268680851564L);
        constBf = (1536 >>> 9 | 1536 << ~9 + 1) & ~0;
        constBg = Integer.reverse(805306368);
        cacheSize2 = Integer.reverse(-1);
        constBi = Long.reverse(6798399268680851564L);
        constBj = (4096 >>> 42 | 4096 << -42) & ~0;
        decryptSize = -805306368 >>> 220 | -805306368 << -220;
        constBl = Long.reverse(-6604313222373744532L);
        constBm = Long.reverse(-432345564227567616L);
        constBn = Integer.reverse(1879048192);
        constBo = Long.reverse(-6604313222373744532L);
        constBp = Long.reverse(-432345564227567616L);
        constBq = 122880 >>> 141 | 122880 << -141;
        constBr = -1 >>> 49 | -1 << -49;
        constBs = Long.reverse(6798399268680851564L);
        constBt = (0 >>> 234 | 0 << -234) & ~0;
        constBu = Integer.reverse(Integer.MIN_VALUE);
        constBv = 0 >>> 50 | 0 << -50;
        constBw = (0 >>> 203 | 0 << -203) & ~0;
        constBx = (-2147483611 >>> 61 | -2147483611 << -61) & ~0;
        constBy = Integer.reverse(Integer.MIN_VALUE);
        constBz = (0 >>> 164 | 0 << ~164 + 1) & ~0;
        constCa = 524288 >>> 111 | 524288 << -111;
        constCb = Long.reverse(-6604313222373744532L);
        constCc = Long.reverse(-432345564227567616L);
        constCd = 314572800 >>> 84 | 314572800 << ~84 + 1;
        constCe = Integer.reverse(0);
        constCf = 8 >>> 227 | 8 << -227;
        constCg = 35651584 >>> 85 | 35651584 << ~85 + 1;
        constCh = Long.reverse(6798399268680851564L);
        constCi = Integer.reverse(33554432);
        constCj = (1179648 >>> 16 | 1179648 << -16) & ~0;
        constCk = Long.reverse(-6604313222373744532L);
        constCl = Long.reverse(-432345564227567616L);
        constCm = (38400 >>> 136 | 38400 << -136) & ~0;
        constCn = Integer.reverse(-939524096);
        constCo = Long.reverse(-6604313222373744532L);
        constCp = Long.reverse(-432345564227567616L);
        constCq = Integer.reverse(671088640);
        constCr = Long.reverse(-6604313222373744532L);
        constCs = Long.reverse(-432345564227567616L);
        constCt = Integer.reverse(-1476395008);
        constCu = Long.reverse(-6604313222373744532L);
        constCv = Long.reverse(-432345564227567616L);
        constCw = Integer.reverse(1761607680);
        constCx = (90112 >>> 140 | 90112 << -140) & ~0;
        constCy = (-1 >>> 174 | -1 << ~174 + 1) & ~0;
        constCz = Long.reverse(6798399268680851564L);
        constDa = Integer.reverse(-402653184);
        constDb = Long.reverse(6798399268680851564L);
        constDc = 0 >>> 155 | 0 << ~155 + 1;
        constDd = (8388608 >>> 215 | 8388608 << ~215 + 1) & ~0;
        constDe = (0 >>> 116 | 0 << ~116 + 1) & ~0;
        constDf = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        constDg = 1258291200 >>> 86 | 1258291200 << -86;
        constDh = 2 >>> 64 | 2 << -64;
        constDi = Integer.reverse(0);
        constDj = (192 >>> 67 | 192 << ~67 + 1) & ~0;
        constDk = Long.reverse(6798399268680851564L);
        constDl = Integer.reverse(880803840);
        constDm = 0 >>> 102 | 0 << ~102 + 1;
        constDn = (2097152 >>> 53 | 2097152 << -53) & ~0;
        constDo = (-2147483636 >>> 63 | -2147483636 << -63) & ~0;
        constDp = Long.reverse(-6604313222373744532L);
        constDq = Long.reverse(-432345564227567616L);
        constDr = Integer.reverse(33554432);
        constDs = Integer.reverse(Integer.MIN_VALUE);
        constDt = (54525952 >>> 181 | 54525952 << -181) & ~0;
        constDu = (-1 >>> 219 | -1 << ~219 + 1) & ~0;
        constDv = Long.reverse(6798399268680851564L);
        constDw = Integer.reverse(880803840);
        constDx = Integer.reverse(0);
        constDy = 16 >>> 228 | 16 << -228;
        constDz = Integer.reverse(-671088640);
        constEa = Long.reverse(-6604313222373744532L);
        constEb = Long.reverse(-432345564227567616L);
        constEc = Integer.reverse(33554432);
        constEd = 224 >>> 227 | 224 << -227;
        constEe = Long.reverse(-6604313222373744532L);
        constEf = Long.reverse(-432345564227567616L);
        constEg = Integer.reverse(1761607680);
        constEh = Integer.reverse(-1207959552);
        constEi = Long.reverse(-6604313222373744532L);
        constEj = Long.reverse(-432345564227567616L);
        constEk = 2013265920 >>> 90 | 2013265920 << ~90 + 1;
        constEl = Long.reverse(-6604313222373744532L);
        constEm = Long.reverse(-432345564227567616L);
        constEn = Integer.reverse(-134217728);
        constEo = Long.reverse(-6604313222373744532L);
        constEp = Long.reverse(-432345564227567616L);
        constEq = (19660800 >>> 17 | 19660800 << ~17 + 1) & ~0;
        constEr = Integer.reverse(67108864);
        constEs = Long.reverse(-6604313222373744532L);
        constEt = Long.reverse(-432345564227567616L);
        constEu = (134217729 >>> 155 | 134217729 << ~155 + 1) & ~0;
        constEv = Long.reverse(6798399268680851564L);
        constEw = 0 >>> 168 | 0 << -168;
        constEx = Integer.reverse(0);
        constEy = Integer.reverse(1140850688);
        constEz = Long.reverse(-6604313222373744532L);
        constFa = Long.reverse(-432345564227567616L);
        constFb = Integer.reverse(Integer.MIN_VALUE);
        constFc = Integer.reverse(-1006632960);
        constFd = Integer.reverse(-1);
        constFe = Long.reverse(6798399268680851564L);
        constFf = Integer.reverse(0);
        constFg = Integer.reverse(603979776);
        constFh = 301989888 >>> 183 | 301989888 << ~183 + 1;
        // Both arrays get 36 slots. 603979776 has bits 29 and 26 set, and Integer.reverse moves
        // them to bits 2 and 5, giving 4 + 32. 301989888 has bits 28 and 25, and a right rotation
        // by 183 mod 32 = 23 moves them to bits 5 and 2. That matches indices 0 to 35 in
        // initStringTable.
        decryptedStrings = new String[constFg];
        encodedStrings = new String[constFh];
        // This call must come last because it writes into encodedStrings, which has to exist
        // first.
        initStringTable();
    }

    // Decrypts the encoded table entry at the given index once and caches the result
    private static String a(int index, long hint) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's hint with two constants to get a 64-bit key seed, so the hint passed
        // for an index decides which key decrypts it.
        long k = hint ^ 0x5fL ^ 0xaed23351540cfd0eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and key factory are created for each first-time decode; failing to
                // obtain them becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 48, 67));
            }
            // Splits k into eight bytes, most significant first: shifting left by i*8 and then
            // right by 56 isolates byte i. For example, k = 0x0102030405060708 gives the bytes 1
            // to 8 in order.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (k << (i * 8) >>> 56);
            }
            // The cipher uses an eight-byte IV of zeros. The stored text is Base64-decoded,
            // decrypted, and read back as UTF-8 into the cache slot.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Sets cacheMask and derives a DES key the same way a does, then fills all 36 encodedStrings
     * slots. Any failure, checked or not, is rethrown unchanged, which fails class initialization.
     */
    private static void initStringTable() {
        cacheMask = 3893079654355114533L;
        long k = cacheMask ^ 0xaed23351540cfd0eL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (k >>> 56);
            for (int i = 1; i < rawKey.length; i++) {
                rawKey[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));

            // indices is 1, so the loop runs once with i = 0 and only case 0 executes, filling
            // slots 0 through 35.
            for (int i = 0, indices = 1; i < indices; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 123, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 123, 67) ;
                        encodedStrings[3] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 123, 67);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 123, 67);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[30] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[32] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[34] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 123, 67);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 123, 67);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 123, 67);
                        encodedStrings[30] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[31] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[35] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    }
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 123, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original Throwable without wrapping, so a checked exception
            // escapes this method without a throws clause.
            throw rethrow(throwable);
        }
    }

    // Bootstrap that links each call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String slot, MethodType type) {
        // Parses the method descriptor with this class's loader, finds the named static method,
        // adapts its handle to the call site's requested type and wraps it in a MutableCallSite.
        // Any failure becomes a RuntimeException whose message includes the slot name and
        // requested type.
        try {
            MethodType resolved = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 117, 67), LoginDialogManager.class.getClassLoader());
            MethodHandle handle = lookup.findStatic(LoginDialogManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), resolved);
            // asType throws WrongMethodTypeException when the handle cannot be adapted, and that
            // exception reaches the catch below.
            MethodHandle casted = handle.asType(type);
            return new MutableCallSite(casted);
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 117, 66) + slot + StringDecoder7.B("", (byte) 117, 66) + type.toString(), exception);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown without a throws
     * clause. The declared RuntimeException return lets callers write throw rethrow(t) to satisfy
     * flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Supplies the key of the first register input, linked through CallSiteCache slot 0. On first
     * use it builds the call site with the shared bootstrap handle, and it then calls that site's
     * current target.
     */
    private static String linkedText0(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // site invokes the bootstrap handle with this class's lookup, a name and type1,
                // and rejects any result that is not a CallSite with exactly that type.
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                // keep publishes with compareAndSet, so when two threads race the first stored
                // entry wins and both go on using it.
                callSiteCache = CallSiteCache.keep(0, target, null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows that same
                // error instead of linking again.
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly, which is why
            // key is an int, hint a long, and the result is cast to String.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or unchecked, without wrapping it.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns the bootstrap handle that every linkedText method shares; it is looked up once and
     * cached in slot 1. A reflective failure is stored as the matching LinkageError built by
     * failure.
     */
    private static MethodHandle handle0() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup()
                    .findStatic(LoginDialogManager.class, "", type0()), null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * The type is (Lookup, String, MethodType) returning Object, the shape a bootstrap method must
     * have to produce a CallSite.
     */
    private static MethodType type0() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class,
            MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every call site requests the type (int, long) returning String, and site checks the linked
     * target against it.
     */
    private static MethodType type1() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Supplies the text argument of the first register input and is cached in slot 2. Slots
     * continue at one past the method number, up to slot 36 for linkedText35.
     */
    private static String linkedText1(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(2, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the key of the second register input and is cached in slot 3.
     */
    private static String linkedText2(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(3, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the text argument of the second register input and is cached in slot 4.
     */
    private static String linkedText3(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(4, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the translatable label key of the register confirm button and is cached in slot 5.
     */
    private static String linkedText4(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(5, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the ResourceLocation namespace of the register confirm action and is cached in slot
     * 6.
     */
    private static String linkedText5(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(6, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the ResourceLocation path of the register confirm action and is cached in slot 7.
     */
    private static String linkedText6(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(7, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the translatable label key of the register cancel button and is cached in slot 8.
     */
    private static String linkedText7(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(8, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the namespace of the register cancel action and is cached in slot 9.
     */
    private static String linkedText8(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(9, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the path of the register cancel action and is cached in slot 10.
     */
    private static String linkedText9(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(10, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the text placed before the player name in the PRELOGIN log line and is cached in
     * slot 11.
     */
    private static String linkedText10(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(11, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the text placed after the player name in the PRELOGIN log line and is cached in
     * slot 12.
     */
    private static String linkedText11(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(12, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the first line of the PRELOGIN disconnect message and is cached in slot 13.
     */
    private static String linkedText12(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(13, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the second PRELOGIN disconnect line and is cached in slot 14; it is called with
     * hashKey & levelMask, which is 3.
     */
    private static String linkedText13(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(14, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the third PRELOGIN disconnect line, to which the log text is appended; it is called
     * with widthCode, which is 4, and is cached in slot 15.
     */
    private static String linkedText14(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(15, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the fourth PRELOGIN disconnect line and is cached in slot 16.
     */
    private static String linkedText15(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(16, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the fifth PRELOGIN disconnect line and is cached in slot 17.
     */
    private static String linkedText16(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(17, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the text placed before the player name in the ChannelSession log line and is cached
     * in slot 18.
     */
    private static String linkedText17(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(18, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the text placed after the player name in the ChannelSession log line and is cached
     * in slot 19.
     */
    private static String linkedText18(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(19, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the first ChannelSession disconnect line and is cached in slot 20.
     */
    private static String linkedText19(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(20, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the second ChannelSession disconnect line and is cached in slot 21.
     */
    private static String linkedText20(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(21, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the third ChannelSession disconnect line, to which the log text is appended, and is
     * cached in slot 22.
     */
    private static String linkedText21(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(22, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the fourth ChannelSession disconnect line and is cached in slot 23.
     */
    private static String linkedText22(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(23, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the fifth ChannelSession disconnect line and is cached in slot 24.
     */
    private static String linkedText23(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(24, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the text placed before the platform type in the unsupported-platform exception and
     * is cached in slot 25.
     */
    private static String linkedText24(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(25, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the text placed after the platform type in that exception and is cached in slot 26.
     */
    private static String linkedText25(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(26, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the key of the single login password input and is cached in slot 27.
     */
    private static String linkedText26(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(27, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the text argument of the login password input and is cached in slot 28.
     */
    private static String linkedText27(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(28, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the translatable label key of the login confirm button and is cached in slot 29.
     */
    private static String linkedText28(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(29, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the namespace of the login confirm action and is cached in slot 30.
     */
    private static String linkedText29(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(30);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(30, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the path of the login confirm action and is cached in slot 31.
     */
    private static String linkedText30(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(31);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(31, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the translatable label key of the login cancel button and is cached in slot 32.
     */
    private static String linkedText31(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(32);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(32, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the namespace of the login cancel action and is cached in slot 33.
     */
    private static String linkedText32(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(33);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(33, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the path of the login cancel action and is cached in slot 34.
     */
    private static String linkedText33(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(34);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(34, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the prefix of the unsupported-encoder-state exception in showConfirmation and is
     * cached in slot 35.
     */
    private static String linkedText34(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(35);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(35, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies the prefix of the unsupported-encoder-state exception in clearDialog and is cached
     * in the last slot, 36.
     */
    private static String linkedText35(int key, long hint) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(36);
        if (callSiteCache == null) {
            try {
                Object target =
                    CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1());
                callSiteCache = CallSiteCache.keep(36, target, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(key, hint);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds, per slot, either the linked value or the LinkageError raised while linking; the
     * callers shown set one and pass null for the other.
     */
    private static final class CallSiteCache {
        /**
         * The array has 37 slots: 0 for linkedText0, 1 for the bootstrap handle, and 2 to 36 for
         * linkedText1 to linkedText35.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Never replaces an existing entry. It returns whatever the slot holds after the attempt,
         * so a thread that loses the race gets the winner's entry.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a failed link fails the same way each
         * time it is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Follows call site linking rules: a result that is not a CallSite raises
         * ClassCastException, and a target type unequal to arguments[2] raises
         * WrongMethodTypeException. Both are wrapped in BootstrapMethodError, while Errors pass
         * through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It invokes the
         * bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which casts or converts the value to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error. A LinkageError cause is
         * returned as it is; otherwise the result is IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by exception type, falling back to IncompatibleClassChangeError. The
         * new error's cause is e's cause when present, else e itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error =
                new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast throw as rethrow, letting checked exceptions from invokeExact
         * leave the linkedText methods, which declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            @SuppressWarnings("unchecked")
            T cast = (T) throwable;
            throw cast;
        }
    }

}
