package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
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

import lombok.Generated;

import net.kyori.adventure.text.TextComponent;

public class LoginDialogManager {

    private static long confirmInputInitialKeyMask;
    private static int timeoutMessageArgCount;
    private static int dialogStateFlag;
    private static int untrustedFlag;
    private static int inputSecondInitialIndex;
    private static int playerFourthLineSlot;
    private static long authMissingSuffixKey;
    public final DialogHandler dialogHandler;
    private static int confirmExitArgCount;
    private static int confirmTwoButtonCount;
    public final PacketHandler packetHandler;
    private static int inputSecondWidth;
    private static int trustedFlag;
    private static int oldServerResult;
    private static int confirmPrimaryWidth;
    private static int playerThirdLineIndexMask;
    private static int confirmTitleArgCount;
    private static int authFourthLineIndex;
    private static int inputFieldCount;
    private static long authMissingPrefixKeyMask;
    private static int unknownKindPrefixIndex;
    private static long playerFirstLineKey;
    private static int inputSecondIdIndex;
    private static int clearDialogStateIndex;
    private static int authMissingSuffixIndex;
    public final CustomClickHandler clickHandler;
    private static int confirmSingleButtonCount;
    private static int playerFourthLineIndex;
    private static long inputSecondIdKeyMask;
    private static long unknownKindPrefixKey;
    private static long inputFirstIdKey;
    private static long confirmInputIdKey;
    private static int inputSecondSlot;
    private static int inputSecondLabelVisible;
    private static int playerThirdLineIndex;
    private static int confirmSecondarySlot;
    private static long clearDialogStateKey;
    private static int confirmPrimarySlot;
    private static int dialogColumns;
    private static long confirmSecondaryNamespaceKeyMask;
    private static int dialogsDisabledResult;
    private static int inputFirstWidth;
    private static int confirmBodyWidth;
    private static long authThirdLineKey;
    private static int confirmInputInitialIndex;
    private static int authSecondLineIndex;
    private static int inputBodyCount;
    private static long unknownKindSuffixKey;
    private static long inputExitNamespaceKey;
    private static int confirmBodyCount;
    private static long confirmPrimaryNamespaceKey;
    private static int inputExitNamespaceIndex;
    private static int confirmSecondaryWidth;
    private static long playerSecondLineKey;
    private static int confirmInputWidth;
    private static long playerFifthLineKey;
    private static long playerMissingPrefixKeyMask;
    private static int confirmSingleArgCount;
    private static int authFifthLineIndex;
    private static int trustedSkipResult;
    private static int authFirstLineSlot;
    private static int unsupportedEnvironmentResult = Integer.reverse(0);
    private static long playerMissingSuffixKeyMask;
    private static int authSecondLineSlot;
    private static long playerFifthLineKeyMask;
    private static int confirmInputMaxLength;
    private static int playerFirstLineIndex;
    private static int inputExitWidth;
    private static long playerFourthLineKey;
    private static int missingStateResume;
    private static int playerSecondLineSlot;
    private static int confirmSinglePathIndex;
    private static long authFirstLineKey;
    private static int resumedSessionResult;
    private static int encryptedCount;
    private static int confirmExitWidth;
    private static long playerMissingSuffixKey;
    private static int authFourthLineSlot;
    private static long clearDialogStateKeyMask;
    private static int inactiveResume;
    private static int confirmInputCount;
    private static String[] decryptedStrings;
    private static long confirmExitNamespaceKeyMask;
    private static int playerMissingPrefixIndex;
    private static int inputSecondLabelArgCount;
    private static int confirmInputLabelVisible;
    private static int inputButtonCount;
    private static int confirmSecondaryPathIndex;
    private static int inputSubmitNamespaceIndex;
    final PluginContext context;
    private static long authThirdLineKeyMask;
    private static int unknownKindSuffixIndex;
    private static int playerFirstLineSlot;
    private static int authFirstLineIndex;
    private static long authSecondLineKey;
    private static int inputBodyWidth;
    private static int inputFirstInitialIndex;
    private static long playerMissingPrefixKey;
    private static int playerSecondLineIndex;
    private static int inputExitPathIndexMask;
    private static int confirmSingleNamespaceIndex;
    private static int confirmExitNamespaceIndex;
    private static long playerSecondLineKeyMask;
    private static long authSecondLineKeyMask;
    private static long confirmSinglePathKey;
    private static long confirmSingleNamespaceKey;
    private static int inputExitArgCount;
    private static long confirmExitPathKey;
    private static int confirmPrimaryArgCount;
    private static int confirmInputLabelArgCount;
    private static long inputExitPathKey;
    private static int playerFifthLineSlot;
    private static int inputFirstLabelVisible;
    private static int missingSessionResult;
    private static int dialogShownResult;
    private static long inputSecondIdKey;
    private static long inputSecondInitialKey;
    private static int playerFirstLineIndexMask;
    private static int decryptedCount;
    private static long stringKeySeed;
    private static int confirmInputIdIndex;
    private static int confirmExitPathIndex;
    private static long confirmExitPathKeyMask;
    private static int inputExitPathIndex;
    private static long inputSubmitNamespaceKey;
    private static int confirmSecondaryNamespaceIndex;
    private static long authFourthLineKey;
    private static int authFifthLineSlot;
    private static int confirmPrimaryNamespaceIndex;
    private static int inputFirstMaxLength;
    private static long confirmExitNamespaceKey;
    private static int bypassedAccountResult;
    private static int confirmPrimaryPathIndexMask;
    private static int inputSubmitArgCount;
    private static int inputSubmitSlot;
    private static int confirmPrimaryPathIndex;
    private static int confirmSingleSlot;
    private static int dialogCanCloseWithEscape;
    private static int authLogArgCount;
    private static int failedResume;
    private static long authFifthLineKey;
    private static long confirmSinglePathKeyMask;
    private static int inputBodySlot;
    private static int confirmSecondaryArgCount;
    private static int showDialogStateIndex;
    private static int inputSecondMaxLength;
    private static int confirmSingleWidth;
    private static long playerFourthLineKeyMask;
    private static String[] encryptedStrings;
    private static long inputSubmitPathKey;
    private static long authFirstLineKeyMask;
    private static int playerThirdLineSlot;
    private static int missingAttributeResume;
    private static long playerThirdLineKey;
    private static long confirmInputInitialKey;
    private static int authKickLineCount;
    private static int playerFifthLineIndex;
    private static long inputSecondInitialKeyMask;
    private static int oldClientResult;
    private static int authFifthLineIndexMask;
    private static int playerLogArgCount;
    private static long showDialogStateKey;
    private static int completedResume;
    private static int dialogPause;
    private static int inputTitleArgCount;
    private static int inputFirstLabelArgCount;
    private static int confirmBodySlot;
    private static int inputFirstSlot;
    private static int unknownKindSuffixIndexMask;
    private static long confirmSecondaryNamespaceKey;
    private static long inputExitNamespaceKeyMask;
    private static long authMissingPrefixKey;
    public final ChannelAttributeListener channelListener = new ChannelAttributeListener(this);
    private static int playerKickLineCount;
    private static int authMissingPrefixIndex;
    private static int authThirdLineIndex;
    private static int inputSubmitPathIndex;
    private static int confirmInputSlot;
    private static int inputSubmitWidth;
    private static long unknownKindPrefixKeyMask;
    private static long inputSubmitNamespaceKeyMask;
    private static long inputFirstInitialKey;
    private static int authThirdLineSlot;
    private static long confirmPrimaryPathKey;
    private static int inputFirstIdIndex;
    private static long confirmSecondaryPathKeyMask;
    private static int playerMissingSuffixIndex;
    private static int inputBodyArgCount;
    private static int confirmBodyArgCount;
    private static long confirmSecondaryPathKey;

    // Encoded constants used in place of literals throughout this class.
    static {
        dialogsDisabledResult = Integer.reverse(0);
        oldClientResult = 0 >>> 237 | 0 << ~237 + 1;
        oldServerResult = (0 >>> 240 | 0 << -240) & ~0;
        missingSessionResult = Integer.reverse(0);
        bypassedAccountResult = (0 >>> 56 | 0 << -56) & ~0;
        resumedSessionResult = 0 >>> 143 | 0 << ~143 + 1;
        trustedFlag = Integer.reverse(Integer.MIN_VALUE);
        untrustedFlag = 0 >>> 46 | 0 << ~46 + 1;
        trustedSkipResult = (0 >>> 75 | 0 << -75) & ~0;
        dialogShownResult = 1024 >>> 42 | 1024 << -42;
        playerMissingPrefixIndex = Integer.reverse(0);
        playerMissingPrefixKey = Long.reverse(-4357700654393360047L);
        playerMissingPrefixKeyMask = Long.reverse(-6341068275337658368L);
        playerMissingSuffixIndex = (131072 >>> 177 | 131072 << -177) & ~0;
        playerMissingSuffixKey = Long.reverse(-4357700654393360047L);
        playerMissingSuffixKeyMask = Long.reverse(-6341068275337658368L);
        playerLogArgCount = 0 >>> 250 | 0 << ~250 + 1;
        playerKickLineCount = Integer.reverse(-1610612736);
        playerFirstLineSlot = Integer.reverse(0);
        playerFirstLineIndex = Integer.reverse(1073741824);
        playerFirstLineIndexMask = Integer.reverse(-1);
        playerFirstLineKey = Long.reverse(7747975143978533201L);
        playerSecondLineSlot = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
        playerSecondLineIndex = (49152 >>> 110 | 49152 << -110) & ~0;
        playerSecondLineKey = Long.reverse(-4357700654393360047L);
        playerSecondLineKeyMask = Long.reverse(-6341068275337658368L);
        playerThirdLineSlot = 16384 >>> 77 | 16384 << ~77 + 1;
        playerThirdLineIndex = (65536 >>> 238 | 65536 << ~238 + 1) & ~0;
        playerThirdLineIndexMask = -1 >>> 214 | -1 << -214;
        playerThirdLineKey = Long.reverse(7747975143978533201L);
        playerFourthLineSlot = Integer.reverse(-1073741824);
        playerFourthLineIndex = (10485760 >>> 149 | 10485760 << ~149 + 1) & ~0;
        playerFourthLineKey = Long.reverse(-4357700654393360047L);
        playerFourthLineKeyMask = Long.reverse(-6341068275337658368L);
        playerFifthLineSlot = Integer.reverse(536870912);
        playerFifthLineIndex = Integer.reverse(1610612736);
        playerFifthLineKey = Long.reverse(-4357700654393360047L);
        playerFifthLineKeyMask = Long.reverse(-6341068275337658368L);
        authMissingPrefixIndex = Integer.reverse(-536870912);
        authMissingPrefixKey = Long.reverse(-4357700654393360047L);
        authMissingPrefixKeyMask = Long.reverse(-6341068275337658368L);
        authMissingSuffixIndex = Integer.reverse(268435456);
        authMissingSuffixKey = Long.reverse(7747975143978533201L);
        authLogArgCount = 0 >>> 91 | 0 << ~91 + 1;
        authKickLineCount = 5 >>> 160 | 5 << ~160 + 1;
        authFirstLineSlot = Integer.reverse(0);
        authFirstLineIndex = (-1879048192 >>> 220 | -1879048192 << -220) & ~0;
        authFirstLineKey = Long.reverse(-4357700654393360047L);
        authFirstLineKeyMask = Long.reverse(-6341068275337658368L);
        authSecondLineSlot = 8388608 >>> 119 | 8388608 << -119;
        authSecondLineIndex = Integer.reverse(1342177280);
        authSecondLineKey = Long.reverse(-4357700654393360047L);
        authSecondLineKeyMask = Long.reverse(-6341068275337658368L);
        authThirdLineSlot = Integer.reverse(1073741824);
        authThirdLineIndex = Integer.reverse(-805306368);
        authThirdLineKey = Long.reverse(-4357700654393360047L);
        authThirdLineKeyMask = Long.reverse(-6341068275337658368L);
        authFourthLineSlot = Integer.reverse(-1073741824);
        authFourthLineIndex = 3 >>> 158 | 3 << -158;
        authFourthLineKey = Long.reverse(7747975143978533201L);
        authFifthLineSlot = Integer.reverse(536870912);
        authFifthLineIndex = (3328 >>> 40 | 3328 << ~40 + 1) & ~0;
        authFifthLineIndexMask = Integer.reverse(-1);
        authFifthLineKey = Long.reverse(7747975143978533201L);
        unknownKindPrefixIndex = Integer.reverse(1879048192);
        unknownKindPrefixKey = Long.reverse(-4357700654393360047L);
        unknownKindPrefixKeyMask = Long.reverse(-6341068275337658368L);
        unknownKindSuffixIndex = Integer.reverse(-268435456);
        unknownKindSuffixIndexMask = Integer.reverse(-1);
        unknownKindSuffixKey = Long.reverse(7747975143978533201L);
        confirmTitleArgCount = (0 >>> 53 | 0 << ~53 + 1) & ~0;
        confirmBodyCount = Integer.reverse(Integer.MIN_VALUE);
        confirmBodySlot = Integer.reverse(0);
        confirmBodyArgCount = Integer.reverse(0);
        confirmBodyWidth = Integer.reverse(880803840);
        confirmInputCount = Integer.reverse(Integer.MIN_VALUE);
        confirmInputSlot = (0 >>> 200 | 0 << -200) & ~0;
        confirmInputIdIndex = (1073741824 >>> 154 | 1073741824 << -154) & ~0;
        confirmInputIdKey = Long.reverse(7747975143978533201L);
        confirmInputWidth = (76800 >>> 168 | 76800 << -168) & ~0;
        confirmInputLabelArgCount = Integer.reverse(0);
        confirmInputLabelVisible = Integer.reverse(Integer.MIN_VALUE);
        confirmInputInitialIndex = 2176 >>> 199 | 2176 << ~199 + 1;
        confirmInputInitialKey = Long.reverse(-4357700654393360047L);
        confirmInputInitialKeyMask = Long.reverse(-6341068275337658368L);
        confirmInputMaxLength = Integer.reverse(33554432);
        confirmTwoButtonCount = Integer.reverse(1073741824);
        confirmPrimarySlot = (0 >>> 210 | 0 << ~210 + 1) & ~0;
        confirmPrimaryArgCount = Integer.reverse(0);
        confirmPrimaryWidth = (39321600 >>> 18 | 39321600 << ~18 + 1) & ~0;
        confirmPrimaryNamespaceIndex = Integer.reverse(1207959552);
        confirmPrimaryNamespaceKey = Long.reverse(7747975143978533201L);
        confirmPrimaryPathIndex = 38 >>> 65 | 38 << ~65 + 1;
        confirmPrimaryPathIndexMask = Integer.reverse(-1);
        confirmPrimaryPathKey = Long.reverse(7747975143978533201L);
        confirmSecondarySlot = 16777216 >>> 216 | 16777216 << -216;
        confirmSecondaryArgCount = 0 >>> 98 | 0 << ~98 + 1;
        confirmSecondaryWidth = Integer.reverse(1761607680);
        confirmSecondaryNamespaceIndex = -1610612736 >>> 155 | -1610612736 << ~155 + 1;
        confirmSecondaryNamespaceKey = Long.reverse(-4357700654393360047L);
        confirmSecondaryNamespaceKeyMask = Long.reverse(-6341068275337658368L);
        confirmSecondaryPathIndex = Integer.reverse(-1476395008);
        confirmSecondaryPathKey = Long.reverse(-4357700654393360047L);
        confirmSecondaryPathKeyMask = Long.reverse(-6341068275337658368L);
        confirmSingleButtonCount = Integer.reverse(Integer.MIN_VALUE);
        confirmSingleSlot = (0 >>> 244 | 0 << -244) & ~0;
        confirmSingleArgCount = Integer.reverse(0);
        confirmSingleWidth = Integer.reverse(318767104);
        confirmSingleNamespaceIndex = 369098752 >>> 56 | 369098752 << -56;
        confirmSingleNamespaceKey = Long.reverse(7747975143978533201L);
        confirmSinglePathIndex = 184 >>> 3 | 184 << -3;
        confirmSinglePathKey = Long.reverse(-4357700654393360047L);
        confirmSinglePathKeyMask = Long.reverse(-6341068275337658368L);
        confirmExitArgCount = 0 >>> 177 | 0 << -177;
        confirmExitWidth = 9600 >>> 166 | 9600 << -166;
        confirmExitNamespaceIndex = Integer.reverse(402653184);
        confirmExitNamespaceKey = Long.reverse(-4357700654393360047L);
        confirmExitNamespaceKeyMask = Long.reverse(-6341068275337658368L);
        confirmExitPathIndex = Integer.reverse(-1744830464);
        confirmExitPathKey = Long.reverse(-4357700654393360047L);
        confirmExitPathKeyMask = Long.reverse(-6341068275337658368L);
        inputTitleArgCount = 0 >>> 49 | 0 << ~49 + 1;
        inputBodyCount = 32 >>> 101 | 32 << -101;
        inputBodySlot = Integer.reverse(0);
        inputBodyArgCount = 0 >>> 113 | 0 << -113;
        inputBodyWidth = Integer.reverse(880803840);
        inputFieldCount = Integer.reverse(1073741824);
        inputFirstSlot = Integer.reverse(0);
        inputFirstIdIndex = Integer.reverse(1476395008);
        inputFirstIdKey = Long.reverse(7747975143978533201L);
        inputFirstWidth = Integer.reverse(880803840);
        inputFirstLabelArgCount = Integer.reverse(0);
        inputFirstLabelVisible = Integer.reverse(Integer.MIN_VALUE);
        inputFirstInitialIndex = Integer.reverse(-671088640);
        inputFirstInitialKey = Long.reverse(7747975143978533201L);
        inputFirstMaxLength = Integer.reverse(33554432);
        inputSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        inputSecondIdIndex = Integer.reverse(939524096);
        inputSecondIdKey = Long.reverse(-4357700654393360047L);
        inputSecondIdKeyMask = Long.reverse(-6341068275337658368L);
        inputSecondWidth = Integer.reverse(880803840);
        inputSecondLabelArgCount = (0 >>> 202 | 0 << -202) & ~0;
        inputSecondLabelVisible = 65536 >>> 112 | 65536 << -112;
        inputSecondInitialIndex = Integer.reverse(-1207959552);
        inputSecondInitialKey = Long.reverse(-4357700654393360047L);
        inputSecondInitialKeyMask = Long.reverse(-6341068275337658368L);
        inputSecondMaxLength = 4096 >>> 38 | 4096 << -38;
        inputButtonCount = Integer.reverse(Integer.MIN_VALUE);
        inputSubmitSlot = Integer.reverse(0);
        inputSubmitArgCount = Integer.reverse(0);
        inputSubmitWidth = (-2147483636 >>> 92 | -2147483636 << -92) & ~0;
        inputSubmitNamespaceIndex = Integer.reverse(2013265920);
        inputSubmitNamespaceKey = Long.reverse(-4357700654393360047L);
        inputSubmitNamespaceKeyMask = Long.reverse(-6341068275337658368L);
        inputSubmitPathIndex = Integer.reverse(-134217728);
        inputSubmitPathKey = Long.reverse(7747975143978533201L);
        inputExitArgCount = Integer.reverse(0);
        inputExitWidth = 307200 >>> 107 | 307200 << ~107 + 1;
        inputExitNamespaceIndex = Integer.reverse(67108864);
        inputExitNamespaceKey = Long.reverse(-4357700654393360047L);
        inputExitNamespaceKeyMask = Long.reverse(-6341068275337658368L);
        inputExitPathIndex = (1107296256 >>> 153 | 1107296256 << -153) & ~0;
        inputExitPathIndexMask = -1 >>> 107 | -1 << -107;
        inputExitPathKey = Long.reverse(7747975143978533201L);
        dialogCanCloseWithEscape = Integer.reverse(Integer.MIN_VALUE);
        dialogPause = Integer.reverse(0);
        dialogColumns = Integer.reverse(1073741824);
        showDialogStateIndex = (8704 >>> 168 | 8704 << -168) & ~0;
        showDialogStateKey = Long.reverse(7747975143978533201L);
        dialogStateFlag = Integer.reverse(Integer.MIN_VALUE);
        clearDialogStateIndex = Integer.reverse(-1006632960);
        clearDialogStateKey = Long.reverse(-4357700654393360047L);
        clearDialogStateKeyMask = Long.reverse(-6341068275337658368L);
        inactiveResume = Integer.reverse(0);
        missingAttributeResume = Integer.reverse(0);
        missingStateResume = Integer.reverse(0);
        timeoutMessageArgCount = Integer.reverse(0);
        completedResume = (0 >>> 101 | 0 << ~101 + 1) & ~0;
        failedResume = 0 >>> 13 | 0 << -13;
        decryptedCount = 150994944 >>> 182 | 150994944 << ~182 + 1;
        encryptedCount = Integer.reverse(603979776);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Bootstrap for the string call sites: binds them to the static decryption method a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                LoginDialogManager.class,
                new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(
                    StringDecoder7.A(
                        "",
                        (byte) 46,
                        65
                    ),
                    LoginDialogManager.class.getClassLoader()
                )
            ).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(
                StringDecoder7.C(
                    "",
                    (byte) 46,
                    67
                ) + name
                    + StringDecoder7.B(
                    "",
                    (byte) 46,
                    66
                ) + type.toString(),
                ex
            );
        }
    }

    private void showDialog(User player, TextComponent title, List<DialogBody> body, List<Input> inputs, List<ActionButton> actions, ActionButton exitAction, @Nullable DialogCallback callback) {
        CommonDialogData common = new CommonDialogData(title, null, dialogCanCloseWithEscape != 0, dialogPause != 0, DialogAction.CLOSE, body, inputs);
        MultiActionDialog dialog = new MultiActionDialog(common, actions, exitAction, dialogColumns);
        switch (player.getEncoderState()) {
            case CONFIGURATION:
                player.sendPacketSilently(new WrapperConfigServerShowDialog(dialog));
                break;
            case PLAY:
                player.sendPacketSilently(new WrapperPlayServerShowDialog(dialog));
                break;
            default:
                throw new IllegalArgumentException(
                    showDialogStateText(showDialogStateIndex, showDialogStateKey) + player.getEncoderState()
                );
        }

        ((Channel) player.getChannel())
            .attr(CipherStrings2.attributeKey)
            .set(new CipherStrings2(callback, (byte) dialogStateFlag));
    }

    @Generated
    public LoginDialogManager(PluginContext context) {
        this.dialogHandler = new DialogHandler(this);
        this.packetHandler = new PacketHandler();
        this.clickHandler = new CustomClickHandler(this);
        this.context = context;
    }

    final void clearDialog(User player) {
        switch (player.getEncoderState()) {
            case CONFIGURATION:
                player.sendPacketSilently(new WrapperConfigServerClearDialog());
                break;
            case PLAY:
                player.sendPacketSilently(new WrapperPlayServerClearDialog());
                break;
            default:
                throw new IllegalArgumentException(
                    clearDialogStateText(clearDialogStateIndex, clearDialogStateKey ^ clearDialogStateKeyMask)
                        + player.getEncoderState()
                );
        }
    }

    // Returns the session bound to the channel; if none is found the player is kicked and null is returned.
    @Nullable
    private Session getOrCreateDialogState(User player, Channel channel) {
        switch (this.context.getAuthState().getKind()) {
            case PLAYER: {
                PlayerSession playerSession = channel.attr(PlayerSession.SESSION_KEY).get();
                if (playerSession == null) {
                    String message = playerMissingPrefixText(playerMissingPrefixIndex, playerMissingPrefixKey ^ playerMissingPrefixKeyMask)
                        + player.getName()
                        + playerMissingSuffixText(playerMissingSuffixIndex, playerMissingSuffixKey ^ playerMissingSuffixKeyMask);
                    AuditLogger.log(message, new Object[playerLogArgCount]);
                    clearDialog(player);
                    String[] lines = new String[playerKickLineCount];
                    lines[playerFirstLineSlot] = playerFirstLineText(playerFirstLineIndex & playerFirstLineIndexMask, playerFirstLineKey);
                    lines[playerSecondLineSlot] = playerSecondLineText(playerSecondLineIndex, playerSecondLineKey ^ playerSecondLineKeyMask);
                    lines[playerThirdLineSlot] = playerThirdLineText(playerThirdLineIndex & playerThirdLineIndexMask, playerThirdLineKey) + message;
                    lines[playerFourthLineSlot] = playerFourthLineText(playerFourthLineIndex, playerFourthLineKey ^ playerFourthLineKeyMask);
                    lines[playerFifthLineSlot] = playerFifthLineText(playerFifthLineIndex, playerFifthLineKey ^ playerFifthLineKeyMask);
                    UserConnections.disconnect(player, LegacyTextUtils.fromLegacy(LineJoiner.join(lines)));
                    return null;
                }
                return playerSession;
            }
            case AUTH:
            case AUTH_REMOTE: {
                AuthSession4 authSession = channel.attr(AuthSession4.clientStateKey).get();
                if (authSession == null) {
                    String message = authMissingPrefixText(authMissingPrefixIndex, authMissingPrefixKey ^ authMissingPrefixKeyMask)
                        + player.getName()
                        + authMissingSuffixText(authMissingSuffixIndex, authMissingSuffixKey);
                    AuditLogger.log(message, new Object[authLogArgCount]);
                    clearDialog(player);
                    String[] lines = new String[authKickLineCount];
                    lines[authFirstLineSlot] = authFirstLineText(authFirstLineIndex, authFirstLineKey ^ authFirstLineKeyMask);
                    lines[authSecondLineSlot] = authSecondLineText(authSecondLineIndex, authSecondLineKey ^ authSecondLineKeyMask);
                    lines[authThirdLineSlot] = authThirdLineText(authThirdLineIndex, authThirdLineKey ^ authThirdLineKeyMask) + message;
                    lines[authFourthLineSlot] = authFourthLineText(authFourthLineIndex, authFourthLineKey);
                    lines[authFifthLineSlot] = authFifthLineText(authFifthLineIndex & authFifthLineIndexMask, authFifthLineKey);
                    UserConnections.disconnect(player, LegacyTextUtils.fromLegacy(LineJoiner.join(lines)));
                    return null;
                }
                return authSession;
            }
            default:
                throw new IllegalStateException(
                    unknownKindPrefixText(unknownKindPrefixIndex, unknownKindPrefixKey ^ unknownKindPrefixKeyMask)
                        + this.context.getAuthState().getKind()
                        + unknownKindSuffixText(unknownKindSuffixIndex & unknownKindSuffixIndexMask, unknownKindSuffixKey)
                );
        }
    }

    private static void initStrings() {
        try {
            stringKeySeed = -8466302670256578109L;
            long key = stringKeySeed ^ 0x638af9a67d6f8efdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 51, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 51, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 51, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public void showConfirmDialog(User player, String message, boolean yesNo, @Nullable DialogCallback callback) {
        TextComponent title = LegacyTextUtils.fromLegacy(
                MessageSender.format(
                        MessageKey.CONFIRM_TITLE,
                        message,
                        null,
                        new Object[confirmTitleArgCount]
                )
        );

        DialogBody[] bodyArray = new DialogBody[confirmBodyCount];
        bodyArray[confirmBodySlot] = new PlainMessageDialogBody(
                new PlainMessage(
                        LegacyTextUtils.fromLegacy(
                                MessageSender.format(
                                        MessageKey.CONFIRM_BODY,
                                        message,
                                        null,
                                        new Object[confirmBodyArgCount]
                                )
                        )
                        , confirmBodyWidth)
        );
        WrappedList<DialogBody> body = WrappedList.of(bodyArray);

        Input[] inputArray = new Input[confirmInputCount];
        inputArray[confirmInputSlot] = new Input(
                confirmInputIdText(confirmInputIdIndex, confirmInputIdKey),
                new TextInputControl(
                        confirmInputWidth,
                        LegacyTextUtils.fromLegacy(
                                MessageSender.format(
                                        MessageKey.CONFIRM_INPUT_LABEL,
                                        message,
                                        null,
                                        new Object[confirmInputLabelArgCount]
                                )
                        ),
                        confirmInputLabelVisible != 0,
                        confirmInputInitialText(confirmInputInitialIndex, confirmInputInitialKey ^ confirmInputInitialKeyMask),
                        confirmInputMaxLength, null
                )
        );
        WrappedList<Input> inputs = WrappedList.of(inputArray);

        WrappedList<ActionButton> actions;
        if (yesNo) {
            ActionButton[] actionArray = new ActionButton[confirmTwoButtonCount];
            actionArray[confirmPrimarySlot] = new ActionButton(
                    new CommonButtonData(
                            LegacyTextUtils.fromLegacy(
                                    MessageSender.format(
                                            MessageKey.CONFIRM_YES_BUTTON,
                                            message,
                                            null,
                                            new Object[confirmPrimaryArgCount]
                                    )
                            ),
                            null, confirmPrimaryWidth),
                    new DynamicCustomAction(
                            new ResourceLocation(
                                    confirmPrimaryNamespaceText(confirmPrimaryNamespaceIndex, confirmPrimaryNamespaceKey),
                                    confirmPrimaryPathText(confirmPrimaryPathIndex & confirmPrimaryPathIndexMask, confirmPrimaryPathKey)
                            ),
                            null
                    )
            );
            actionArray[confirmSecondarySlot] = new ActionButton(
                    new CommonButtonData(
                            LegacyTextUtils.fromLegacy(
                                    MessageSender.format(
                                            MessageKey.CONFIRM_NO_BUTTON,
                                            message,
                                            null,
                                            new Object[confirmSecondaryArgCount]
                                    )
                            ),
                            null, confirmSecondaryWidth),
                    new DynamicCustomAction(
                            new ResourceLocation(
                                    confirmSecondaryNamespaceText(confirmSecondaryNamespaceIndex, confirmSecondaryNamespaceKey ^ confirmSecondaryNamespaceKeyMask),
                                    confirmSecondaryPathText(confirmSecondaryPathIndex, confirmSecondaryPathKey ^ confirmSecondaryPathKeyMask)
                            ),
                            null
                    )
            );
            actions = WrappedList.of(actionArray);
        } else {
            ActionButton[] actionArray = new ActionButton[confirmSingleButtonCount];
            actionArray[confirmSingleSlot] = new ActionButton(
                    new CommonButtonData(
                            LegacyTextUtils.fromLegacy(
                                    MessageSender.format(
                                            MessageKey.CONFIRM_NO_BUTTON,
                                            message,
                                            null,
                                            new Object[confirmSingleArgCount]
                                    )
                            ),
                            null, confirmSingleWidth),
                    new DynamicCustomAction(
                            new ResourceLocation(
                                    confirmSingleNamespaceText(confirmSingleNamespaceIndex, confirmSingleNamespaceKey),
                                    confirmSinglePathText(confirmSinglePathIndex, confirmSinglePathKey ^ confirmSinglePathKeyMask)
                            ),
                            null
                    )
            );
            actions = WrappedList.of(actionArray);
        }

        ActionButton negAction = new ActionButton(
                new CommonButtonData(
                        LegacyTextUtils.fromLegacy(
                                MessageSender.format(
                                        MessageKey.CONFIRM_CANCEL_BUTTON,
                                        message,
                                        null,
                                        new Object[confirmExitArgCount]
                                )
                        ),
                        null, confirmExitWidth),
                new DynamicCustomAction(
                        new ResourceLocation(
                                confirmExitNamespaceText(confirmExitNamespaceIndex, confirmExitNamespaceKey ^ confirmExitNamespaceKeyMask),
                                confirmExitPathText(confirmExitPathIndex, confirmExitPathKey ^ confirmExitPathKeyMask)
                        ),
                        null
                )
        );

        showDialog(player, title, body, inputs, actions, negAction, callback);
    }

    static Session accessDialogState(LoginDialogManager manager, User user, Channel channel) {
        return manager.getOrCreateDialogState(user, channel);
    }

    // Shows the matching dialog and schedules its timeout; returns whether a dialog was shown.
    public boolean openDialog(User player, DialogCallback callback) {
        if (ServerEnvironment.getMode() != EnvironmentMode.SUPPORTED) {
            return unsupportedEnvironmentResult != 0;
        }
        if (this.context.getDialogSettings().isDisabled()) {
            return dialogsDisabledResult != 0;
        }
        if (player.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return oldClientResult != 0;
        }
        if (this.context.getVersionService().getServerVersion(player).isOlderThan(ClientVersion.V_1_21_6)) {
            return oldServerResult != 0;
        }
        Channel channel = (Channel) player.getChannel();
        Session session = getOrCreateDialogState(player, channel);
        if (session == null) {
            return missingSessionResult != 0;
        }
        Account account = session.getAccount();
        boolean registering = account.needsRegistration();
        if (!registering) {
            if (ToggleSetting.SKIP_BYPASSED.isEnabled() && account.hasBypass()) {
                return bypassedAccountResult != 0;
            }
            if (this.context.getSessionService().check(account, player.getAddress().getAddress().getHostAddress())
                    == SessionResult.RESUMED) {
                return resumedSessionResult != 0;
            }
            TrustedList trustedList = this.context.getTrustService().getTrustedList();
            int trusted = !session.isTrusted()
                    && (trustedList == null || !trustedList.contains(player.getUUID()))
                    ? untrustedFlag : trustedFlag;
            if (ToggleSetting.SKIP_TRUSTED.isEnabled() && trusted != 0) {
                return trustedSkipResult != 0;
            }
        }
        if (registering) {
            showInputDialog(player, session.getLanguage(), callback);
        } else {
            showConfirmDialog(player, session.getLanguage(), AccountOptions.hasSecondaryAction(this.context, account), callback);
        }
        // Once the timeout elapses, a still-open dialog is cleared and the player is kicked.
        channel.eventLoop().schedule(() -> {
            inactive: {
                noAttribute: {
                    noState: {
                        try {
                            if (!channel.isActive()) {
                                break inactive;
                            }
                            if (!channel.hasAttr(CipherStrings2.attributeKey)) {
                                break noAttribute;
                            }
                            CipherStrings2 state = channel.attr(CipherStrings2.attributeKey).get();
                            if (state == null) {
                                break noState;
                            }
                            if (state.callback != null) {
                                clearDialog(player);
                                UserConnections.kick(player,
                                        MessageSender.getMessage(registering
                                        ? MessageKey.REGISTER_TIMEOUT
                                        : MessageKey.LOGIN_TIMEOUT, new Object[timeoutMessageArgCount]));
                            }
                        } catch (Throwable ex) {
                            callback.resume(failedResume != 0);
                            throw ex;
                        }
                        callback.resume(completedResume != 0);
                        return;
                    }
                    callback.resume(missingStateResume != 0);
                    return;
                }
                callback.resume(missingAttributeResume != 0);
                return;
            }
            callback.resume(inactiveResume != 0);
        }, TimeSetting.DIALOG_TIMEOUT.getValue(), TimeUnit.SECONDS);
        return dialogShownResult != 0;
    }

    public void showInputDialog(User player, String message, @Nullable DialogCallback callback) {
        TextComponent title = LegacyTextUtils.fromLegacy(
                MessageSender.format(
                        MessageKey.INPUT_TITLE,
                        message,
                        null,
                        new Object[inputTitleArgCount]
                )
        );

        DialogBody[] bodyArray = new DialogBody[inputBodyCount];
        bodyArray[inputBodySlot] = new PlainMessageDialogBody(
                new PlainMessage(
                        LegacyTextUtils.fromLegacy(
                                MessageSender.format(
                                        MessageKey.INPUT_BODY,
                                        message,
                                        null,
                                        new Object[inputBodyArgCount]
                                )
                        )
                        , inputBodyWidth)
        );
        WrappedList<DialogBody> body = WrappedList.of(bodyArray);

        Input[] inputArray = new Input[inputFieldCount];
        inputArray[inputFirstSlot] = new Input(
                inputFirstIdText(inputFirstIdIndex, inputFirstIdKey),
                new TextInputControl(
                        inputFirstWidth,
                        LegacyTextUtils.fromLegacy(
                                MessageSender.format(
                                        MessageKey.INPUT_FIRST_LABEL,
                                        message,
                                        null,
                                        new Object[inputFirstLabelArgCount]
                                )
                        ),
                        inputFirstLabelVisible != 0,
                        inputFirstInitialText(inputFirstInitialIndex, inputFirstInitialKey),
                        inputFirstMaxLength, null
                )
        );
        inputArray[inputSecondSlot] = new Input(
                inputSecondIdText(inputSecondIdIndex, inputSecondIdKey ^ inputSecondIdKeyMask),
                new TextInputControl(
                        inputSecondWidth,
                        LegacyTextUtils.fromLegacy(
                                MessageSender.format(
                                        MessageKey.INPUT_SECOND_LABEL,
                                        message,
                                        null,
                                        new Object[inputSecondLabelArgCount]
                                )
                        ),
                        inputSecondLabelVisible != 0,
                        inputSecondInitialText(inputSecondInitialIndex, inputSecondInitialKey ^ inputSecondInitialKeyMask),
                        inputSecondMaxLength, null
                )
        );
        WrappedList<Input> inputs = WrappedList.of(inputArray);

        ActionButton[] actionArray = new ActionButton[inputButtonCount];
        actionArray[inputSubmitSlot] = new ActionButton(
                new CommonButtonData(
                        LegacyTextUtils.fromLegacy(
                                MessageSender.format(
                                        MessageKey.INPUT_SUBMIT_BUTTON,
                                        message,
                                        null,
                                        new Object[inputSubmitArgCount]
                                )
                        ),
                        null, inputSubmitWidth),
                new DynamicCustomAction(
                        new ResourceLocation(
                                inputSubmitNamespaceText(inputSubmitNamespaceIndex, inputSubmitNamespaceKey ^ inputSubmitNamespaceKeyMask),
                                inputSubmitPathText(inputSubmitPathIndex, inputSubmitPathKey)
                        ),
                        null
                )
        );

        ActionButton negAction = new ActionButton(
                new CommonButtonData(
                        LegacyTextUtils.fromLegacy(
                                MessageSender.format(
                                        MessageKey.INPUT_CANCEL_BUTTON,
                                        message,
                                        null,
                                        new Object[inputExitArgCount]
                                )
                        ),
                        null, inputExitWidth),
                new DynamicCustomAction(
                        new ResourceLocation(
                                inputExitNamespaceText(inputExitNamespaceIndex, inputExitNamespaceKey ^ inputExitNamespaceKeyMask),
                                inputExitPathText(inputExitPathIndex & inputExitPathIndexMask, inputExitPathKey)
                        ),
                        null
                )
        );

        showDialog(player, title, body, inputs, WrappedList.of(actionArray), negAction, callback);
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 21 ^ 0x638af9a67d6f8efdL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 5, 66));
            }

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            javax.crypto.SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String showDialogStateText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodHandle handleBootstrap() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(LoginDialogManager.class, "", typeBootstrap()),
                        null
                );
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType typeBootstrap() {
        Class<?>[] klass = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, klass);
    }

    private static MethodType typeDecrypt() {
        Class<?>[] klass = {int.class, long.class};
        return MethodType.methodType(String.class, klass);
    }

    private static String clearDialogStateText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String playerMissingPrefixText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String playerMissingSuffixText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String playerFirstLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String playerSecondLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String playerThirdLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String playerFourthLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String playerFifthLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String authMissingPrefixText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String authMissingSuffixText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String authFirstLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(12, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String authSecondLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(13, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String authThirdLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(14, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String authFourthLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(15, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String authFifthLineText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(16, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String unknownKindPrefixText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(17, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String unknownKindSuffixText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(18, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmInputIdText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(19, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmInputInitialText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(20, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(20, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmPrimaryNamespaceText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(21, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(21, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmPrimaryPathText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(22, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(22, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmSecondaryNamespaceText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(23, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(23, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmSecondaryPathText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(24, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(24, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmSingleNamespaceText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(25, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(25, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmSinglePathText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(26, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(26, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmExitNamespaceText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(27, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(27, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String confirmExitPathText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(28, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(28, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String inputFirstIdText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(29, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(29, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String inputFirstInitialText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(30, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(30, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String inputSecondIdText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(31, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(31, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String inputSecondInitialText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(32, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(32, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String inputSubmitNamespaceText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(33, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(33, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String inputSubmitPathText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(34, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(34, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String inputExitNamespaceText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(35, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(35, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String inputExitPathText(int index, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(36, CallSiteLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(36, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result)
                        .getTarget()
                        .type()
                        .equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
