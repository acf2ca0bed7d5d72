package com.prisarel.login;

import com.prisarel.login.bukkit.ClientSession;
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

public class LoginDialogHandler {

    public final VersionedChannelListener channelHandler = new VersionedChannelListener(this);
    private static int intConst66 = ((0 >>> 16) | (0 << ~16 + 1)) & ~0;
    private static int intConst06 = 0 >>> 105 | 0 << -105;
    private static int intConst64 = Integer.reverse(0);
    private static int intConst98 = 0 >>> 79 | 0 << ~79 + 1;
    private static int intConst53 = (0 >>> 75 | (0 << -75)) & ~0;
    private static int intConst55 = Integer.reverse(0);
    private static int intConst63 = ((128 >>> 167) | (128 << -167)) & ~0;
    private static int intConst77 = (0 >>> 108 | (0 << -108));
    private static int intConst79 = (0 >>> 54 | (0 << ~54 + 1)) & ~0;
    private static int intConst44 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst07 = ((0 >>> 165) | (0 << (~165) + 1)) & ~0;
    private static int intConst93 = Integer.reverse(-1);
    private static long longConst38 = Long.reverse(3054792668433419722L);
    private static int intConst104 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst41 = -1 >>> 22 | -1 << -22;
    private static long longConst11 = Long.reverse(3054792668433419722L);
    private static int intConst13 = 0 >>> (-211) | ((0 << (-211))) & ~0;
    private static int intConst28 = Integer.reverse(-1610612736);
    private static int intConst87 = 0 >>> (-136) | ((0 << (-136))) & ~0;
    private static int intConst56 = Integer.reverse(1073741824);
    private static int intConst74 = ((-1 >>> (-177)) | -1 << (-177)) & ~0;
    private static long longConst39 = Long.reverse(3054792668433419722L);
    private static int intConst62 = 32 >>> 229 | 32 << -229;
    private static int intConst95 = Integer.reverse(-1073741824);
    private static long longConst28 = Long.reverse(-1412778161918112310L);
    private static long longConst42 = Long.reverse(-4179340454199820288L);
    private static int intConst16 = Integer.reverse(1073741824);
    private static int intConst60 = Integer.reverse(536870912);
    private static long longConst41 = Long.reverse(-1412778161918112310L);
    private static long longConst08 = Long.reverse(-4179340454199820288L);
    private static int intConst01 = 6291456 >>> 117 | 6291456 << -117;
    private static int intConst19 = (1073741825 >>> 222 | (1073741825 << -222)) & ~0;
    private static long longConst49 = Long.reverse(-1412778161918112310L);
    private static long longConst46 = Long.reverse(-4179340454199820288L);
    private static int intConst03 = (2 >>> 159 | (2 << -159)) & ~0;
    private static int intConst52 = Integer.reverse(1610612736);
    private static long longConst19 = Long.reverse(3054792668433419722L);
    private static int intConst50 = Integer.reverse(-536870912);
    private static long longConst32 = Long.reverse(3054792668433419722L);
    private static int intConst58 = 134217728 >>> 24 | 134217728 << -24;
    private static long longConst16 = Long.reverse(-1412778161918112310L);
    private static long longConst35 = Long.reverse(-4179340454199820288L);
    private static int intConst40 = 0 >>> 105 | (0 << -105) & ~0;
    private static int intConst105 = Integer.reverse(-1610612736);
    private static int intConst39 = Integer.reverse(0);
    private static int intConst70 = 603979776 >>> 90 | (603979776 << ~90 + 1);
    private static long longConst18 = Long.reverse(3054792668433419722L);
    private static int intConst90 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst38 = (2621440 >>> 242 | (2621440 << -242));
    private static long longConst37 = Long.reverse(-1412778161918112310L);
    private static long longConst13 = Long.reverse(-4179340454199820288L);
    private static int intConst65 = 16384 >>> 13 | 16384 << -13;
    private static int intConst101 = Integer.reverse(-805306368);
    private static int intConst33 = -1 >>> 14 | -1 << -14;
    private static long longConst10 = Long.reverse(3054792668433419722L);
    private static int intConst82 = Integer.reverse(-1073741824);
    private static int intConst18 = 48 >>> 162 | 48 << -162;
    private static int intConst92 = -1 >>> (-0) | (-1 << (-0));
    private static long longConst15 = Long.reverse(3054792668433419722L);
    private static int intConst81 = (8192 >>> 139 | (8192 << (~139 + 1))) & ~0;
    private static int intConst75 = Integer.reverse(-1342177280);
    private static long longConst45 = Long.reverse(-1412778161918112310L);
    private static long longConst14 = Long.reverse(-4179340454199820288L);
    private static int intConst31 = Integer.reverse(1879048192);
    private static long longConst21 = Long.reverse(3054792668433419722L);
    private static int intConst36 = (30 >>> 129 | (30 << (~129 + 1)));
    private static long longConst12 = Long.reverse(-1412778161918112310L);
    private static long longConst22 = Long.reverse(-4179340454199820288L);
    private static int intConst34 = Integer.reverse(0);
    private static int intConst42 = (8388608 >>> 183 | (8388608 << (~183 + 1))) & ~0;
    private static int intConst69 = 0 >>> 177 | (0 << (-177)) & ~0;
    private static int intConst78 = 0 >>> 161 | (0 << (-161));
    private static int intConst68 = Integer.reverse(880803840);
    private static int intConst97 = (4096 >>> 140 | (4096 << (-140))) & ~0;
    private static int intConst102 = ((0 >>> 44) | (0 << (-44))) & ~0;
    private static int intConst14 = 67108864 >>> 150 | 67108864 << -150;
    private static int intConst22 = -1 >>> 151 | -1 << -151;
    private static long longConst01 = Long.reverse(3054792668433419722L);
    private static int intConst04 = 314572800 >>> 116 | 314572800 << -116;
    private static int intConst59 = Integer.reverse(0);
    private static int intConst85 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst84 = (544 >>> 165 | (544 << (-165))) & ~0;
    private static long longConst43 = Long.reverse(-1412778161918112310L);
    private static long longConst25 = Long.reverse(-4179340454199820288L);
    private static int intConst30 = Integer.reverse(33554432);
    private static int intConst73 = Integer.reverse(1207959552);
    private static long longConst07 = Long.reverse(-1412778161918112310L);
    private static long longConst09 = Long.reverse(-4179340454199820288L);
    private static int intConst72 = (-1778384896 >>> 56 | (-1778384896 << (-56))) & ~0;
    private static int intConst49 = ((4864 >>> 136) | (4864 << (-136))) & ~0;
    private static long longConst40 = Long.reverse(3054792668433419722L);
    private static int intConst80 = Integer.reverse(671088640);
    private static long longConst36 = Long.reverse(-1412778161918112310L);
    private static long longConst06 = Long.reverse(-4179340454199820288L);
    private static int intConst109 = (1376256 >>> 80 | (1376256 << (~80 + 1))) & ~0;
    private static long longConst33 = Long.reverse(-1412778161918112310L);
    private static long longConst26 = Long.reverse(-4179340454199820288L);
    private static int intConst37 = Integer.reverse(1761607680);
    private static int intConst48 = Integer.reverse(1744830464);
    private static long longConst02 = Long.reverse(-1412778161918112310L);
    private static long longConst27 = Long.reverse(-4179340454199820288L);
    private static int intConst89 = Integer.reverse(-402653184);
    private static long longConst44 = Long.reverse(3054792668433419722L);
    private static int intConst86 = (0 >>> 100 | ((0 << -100)));
    private static int intConst27 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst54 = (0 >>> 160 | (0 << (-160))) & ~0;
    private static int intConst83 = (0 >>> 10 | (0 << -10)) & ~0;
    private static int intConst76 = Integer.reverse(880803840);
    private static int intConst61 = (8 >>> 162 | (8 << (~162 + 1))) & ~0;
    private static int intConst71 = ((0 >>> 123 | (0 << -123))) & ~0;
    private static int intConst67 = Integer.reverse(402653184);
    private static long longConst34 = Long.reverse(3054792668433419722L);
    private static int intConst29 = 4800 >>> 36 | 4800 << ~36 + 1;
    private static int intConst05 = (0 >>> 10 | (0 << ~10 + 1)) & ~0;
    private static int intConst32 = (33554432 >>> 57 | (33554432 << (~57 + 1))) & ~0;
    private static int intConst02 = (1677721600 >>> 154 | (1677721600 << ~154 + 1)) & ~0;
    private static int intConst11 = Integer.reverse(-1);
    private static long longConst30 = Long.reverse(3054792668433419722L);
    private static int intConst45 = Integer.reverse(33554432);
    private static int intConst43 = 8192 >>> 141 | 8192 << -141;
    private static int intConst09 = (104 >>> 130 | (104 << (-130))) & ~0;
    private static long longConst17 = Long.reverse(-1412778161918112310L);
    private static long longConst48 = Long.reverse(-4179340454199820288L);
    private static int intConst15 = Integer.reverse(880803840);
    private static int intConst88 = Integer.reverse(0);
    private static int intConst12 = 4194304 >>> 118 | 4194304 << -118;
    private static int intConst99 = (1769472 >>> 16 | (1769472 << (-16))) & ~0;
    private static long longConst23 = Long.reverse(-1412778161918112310L);
    private static long longConst03 = Long.reverse(-4179340454199820288L);
    private static int intConst21 = 4096 >>> 6 | 4096 << ~6 + 1;
    private static int intConst35 = Integer.reverse(939524096);
    private static int intConst51 = Integer.reverse(-1);
    private static long longConst05 = Long.reverse(3054792668433419722L);
    private static int intConst25 = Integer.reverse(1761607680);
    private static int intConst20 = (232 >>> 131 | (232 << (-131)));
    private static int intConst17 = (-1 >>> 70 | (-1 << (~70 + 1)));
    private static long longConst47 = Long.reverse(3054792668433419722L);
    private static int intConst91 = Integer.reverse(2013265920);
    private static long longConst51 = Long.reverse(-1412778161918112310L);
    private static long longConst52 = Long.reverse(-4179340454199820288L);
    private static int intConst23 = Integer.reverse(-134217728);
    private static long longConst29 = Long.reverse(3054792668433419722L);
    private static int intConst57 = Integer.reverse(1761607680);
    private static int intConst47 = Integer.reverse(67108864);
    private static long longConst50 = Long.reverse(3054792668433419722L);
    private static int intConst08 = (1073741832 >>> 30 | (1073741832 << (-30))) & ~0;
    private static long longConst20 = Long.reverse(3054792668433419722L);
    private static int intConst26 = 0 >>> 136 | (0 << -136);
    private static int intConst10 = Integer.reverse(0);
    private static int intConst107 = (272 >>> 131 | (272 << (-131)));
    private static int intConst96 = Integer.reverse(-1);
    private static long longConst24 = Long.reverse(3054792668433419722L);
    private static int intConst100 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst108 = (18350080 >>> 147 | (18350080 << (-147))) & ~0;
    private static int intConst106 = Integer.reverse(-1);
    private static long longConst04 = Long.reverse(3054792668433419722L);
    private static int intConst24 = Integer.reverse(0);
    private static int intConst46 = 4608 >>> 135 | 4608 << ~135 + 1;
    private static int intConst103 = Integer.reverse(603979776);
    private static int intConst94 = 0 >>> 42 | 0 << ~42 + 1;
    private static long keySeed;
    private static String[] decryptedStrings = new String[intConst46];
    private static String[] encryptedStrings = new String[intConst103];

    static {
        initStrings();
    }

    private void showConfirmation(
            User user,
            TextComponent title,
            List<DialogBody> body,
            List<Input> inputs,
            ActionButton confirmButton,
            ActionButton cancelButton,
            @Nullable ClientSession2 session) {
        CommonDialogData commonData = new CommonDialogData(
                title,
                null,
                intConst26 != 0,
                intConst10 != 0,
                DialogAction.CLOSE,
                body,
                inputs);
        ConfirmationDialog dialog = new ConfirmationDialog(commonData, confirmButton, cancelButton);
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerShowDialog(dialog));
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerShowDialog(dialog));
                break;
            default:
                throw new IllegalArgumentException(
                        decryptSite0(intConst107 & intConst96, longConst24) + user.getEncoderState());
        }
        Channel channel = (Channel) user.getChannel();
        channel.attr(EncryptedStrings3.ATTRIBUTE_KEY).set(new EncryptedStrings3(session, (byte) intConst100));
    }

    public void showDialog(User user, String userName, @Nullable ClientSession2 session) {
        TextComponent title = LegacyTextFormatter.toComponent(
                Messages.get(MessageKey.DIALOG_TITLE, userName, null, new Object[intConst34]));
        DialogBody[] bodies = new DialogBody[intConst42];
        bodies[intConst69] = new PlainMessageDialogBody(new PlainMessage(
                LegacyTextFormatter.toComponent(
                        Messages.get(MessageKey.DIALOG_BODY, userName, null, new Object[intConst78])),
                intConst68));
        List<DialogBody> body = AccountListFactory.of(bodies);
        Input[] inputs = new Input[intConst97];
        inputs[intConst102] = new Input(decryptSite1(intConst14 & intConst22, longConst01), new TextInputControl(
                intConst04,
                LegacyTextFormatter.toComponent(
                        Messages.get(MessageKey.DIALOG_INPUT, userName, null, new Object[intConst59])),
                intConst85 != 0,
                decryptSite2(intConst84, longConst43 ^ longConst25),
                intConst30,
                null));
        showConfirmation(
                user,
                title,
                body,
                AccountListFactory.of(inputs),
                new ActionButton(
                        new CommonButtonData(
                                Component.translatable(decryptSite3(intConst73, longConst07 ^ longConst09)),
                                null,
                                intConst72),
                        new DynamicCustomAction(
                                new ResourceLocation(
                                        decryptSite4(intConst49, longConst40),
                                        decryptSite5(intConst80, longConst36 ^ longConst06)),
                                null)),
                new ActionButton(
                        new CommonButtonData(
                                Component.translatable(decryptSite6(intConst109, longConst33 ^ longConst26)),
                                null,
                                intConst37),
                        new DynamicCustomAction(
                                new ResourceLocation(
                                        decryptSite7(intConst48, longConst02 ^ longConst27),
                                        decryptSite8(intConst89, longConst44)),
                                null)),
                session);
    }

    private static void initStrings() {
        try {
            keySeed = 6030476156215698999L;
            long keyValue = keySeed ^ 0x79724c506473e3ceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (keyValue >>> 56);
            for (int index = 1; index < 8; index++) {
                bytes[index] = (byte) (keyValue << index * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            for (int passes = 1, pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F(
                                "", (byte) 22, 70);
                        encryptedStrings[1] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[2] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[3] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[4] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[5] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[6] = StringDecoder7.E(
                                "", (byte) 22, 69);
                        encryptedStrings[7] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[8] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[9] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[10] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[11] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[12] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[13] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[14] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[15] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[16] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[17] = StringDecoder7.F(
                                "", (byte) 22, 70);
                        encryptedStrings[18] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[19] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[20] = StringDecoder7.E(
                                "", (byte) 22, 69);
                        encryptedStrings[21] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[22] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[23] = StringDecoder7.F(
                                "", (byte) 22, 70);
                        encryptedStrings[24] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[25] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[26] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[27] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[28] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[29] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[30] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[31] = StringDecoder7.E(
                                "", (byte) 22, 69);
                        encryptedStrings[32] = StringDecoder7.E(
                                "", (byte) 22, 69);
                        encryptedStrings[33] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[34] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[35] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[1] = StringDecoder7.F(
                                "", (byte) 22, 70);
                        encryptedStrings[2] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[3] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[4] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[5] = StringDecoder7.F(
                                "", (byte) 22, 70);
                        encryptedStrings[6] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[7] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[8] = StringDecoder7.E(
                                "", (byte) 22, 69);
                        encryptedStrings[9] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[10] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[11] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[12] = StringDecoder7.F(
                                "", (byte) 22, 70);
                        encryptedStrings[13] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[14] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[15] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[16] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[17] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[18] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[19] = StringDecoder7.E(
                                "", (byte) 22, 69);
                        encryptedStrings[20] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[21] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[22] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[23] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[24] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[25] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[26] = StringDecoder7.B(
                                "", (byte) 22, 66);
                        encryptedStrings[27] = StringDecoder7.F(
                                "", (byte) 22, 70);
                        encryptedStrings[28] = StringDecoder7.F(
                                "", (byte) 22, 70);
                        encryptedStrings[29] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[30] = StringDecoder7.A(
                                "", (byte) 22, 65);
                        encryptedStrings[31] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[32] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        encryptedStrings[33] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        encryptedStrings[34] = StringDecoder7.E(
                                "", (byte) 22, 69);
                        encryptedStrings[35] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D(
                                "", (byte) 22, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C(
                                "", (byte) 22, 67);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x63L ^ 0x79724c506473e3ceL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 94, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (keyValue >>> 56);
            for (int index = 1; index < 8; index++) {
                bytes[index] = (byte) (keyValue << index * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    @Nullable
    private PlayerSession resolveSession(User user, Channel channel) {
        switch (plugin.getPlatform().getType()) {
            case BUKKIT: {
                ClientSession bukkitSession = channel.attr(ClientSession.SESSION_KEY).get();
                if (bukkitSession == null) {
                    String message =
                            decryptSite20(intConst07 & intConst93, longConst38) + user.getName()
                                    + decryptSite21(intConst104 & intConst41, longConst11);
                    ErrorLogger.warn(message, new Object[intConst13]);
                    clearDialog(user);
                    ConnectionDisconnector.sendDisconnect(user, LegacyTextFormatter.toComponent(TextFormatUtils.joinAll(
                            decryptSite22(intConst56 & intConst74, longConst39),
                            decryptSite23(intConst95, longConst28 ^ longConst42),
                            decryptSite24(intConst60, longConst41 ^ longConst08) + message,
                            decryptSite25(intConst19, longConst49 ^ longConst46),
                            decryptSite26(intConst52, longConst19))));
                    return null;
                }
                return bukkitSession;
            }
            case BUNGEE:
            case VELOCITY: {
                AuthSession2 authSession = channel.attr(AuthSession2.SESSION_KEY).get();
                if (authSession == null) {
                    String message =
                            decryptSite27(intConst50, longConst32) + user.getName()
                                    + decryptSite28(intConst58, longConst16 ^ longConst35);
                    ErrorLogger.warn(message, new Object[intConst40]);
                    clearDialog(user);
                    ConnectionDisconnector.sendDisconnect(user, LegacyTextFormatter.toComponent(TextFormatUtils.joinAll(
                            decryptSite29(intConst70, longConst18),
                            decryptSite30(intConst38, longConst37 ^ longConst13),
                            decryptSite31(intConst101 & intConst33, longConst10) + message,
                            decryptSite32(intConst18 & intConst92, longConst15),
                            decryptSite33(intConst75, longConst45 ^ longConst14))));
                    return null;
                }
                return authSession;
            }
        }
        throw new IllegalStateException(
                decryptSite34(intConst31, longConst21) + plugin.getPlatform().getType() + decryptSite35(
                        intConst36,
                        longConst12 ^ longConst22));
    }

    public boolean handleJoin(User user, ClientSession2 session) {
        if (AuthState.getPhase() != LoginPhase.READY) {
            return intConst94 != 0;
        }
        if (plugin.getOptions().isDialogDisabled()) {
            return intConst66 != 0;
        }
        if (user.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return intConst06 != 0;
        }
        if (plugin.getVersionProvider().getVersion(user).isOlderThan(ClientVersion.V_1_21_6)) {
            return intConst64 != 0;
        }
        Channel channel = (Channel) user.getChannel();
        PlayerSession playerSession = resolveSession(user, channel);
        if (playerSession == null) {
            return intConst98 != 0;
        }
        PlayerAccount account = playerSession.getSettings();
        boolean hasPassword = account.hasPassword();
        if (!hasPassword) {
            if (CommandFlags.SKIP_PREMIUM.isEnabled() && account.isPremium()) {
                return intConst53 != 0;
            }

            LoginMode mode =
                    plugin.getLoginResolver().resolve(account, user.getAddress().getAddress().getHostAddress());
            if (mode == LoginMode.AUTOMATIC) {
                return intConst55 != 0;
            }

            SessionChecker checker = plugin.getIntegrations().getLoginChecker();
            boolean newPlayer = !playerSession.isAuthenticated()
                    && (checker == null || !checker.isLoggedIn(user.getUUID()));
            boolean show = intConst63 != 0;
            show = newPlayer ? intConst77 != 0 : show;

            if (CommandFlags.SKIP_KNOWN_PLAYERS.isEnabled() && show) {
                return intConst79 != 0;
            }
        }
        if (hasPassword) {
            showPasswordDialog(user, playerSession.getName(), session);
        } else {
            showDialog(user, playerSession.getName(), session);
        }
        channel.eventLoop().schedule(
                () -> {
                    if (!channel.isActive()) {
                        return;
                    }
                    if (!channel.hasAttr(EncryptedStrings3.ATTRIBUTE_KEY)) {
                        return;
                    }
                    EncryptedStrings3 encryptedSession = channel.attr(EncryptedStrings3.ATTRIBUTE_KEY).get();
                    if (encryptedSession == null) {
                        return;
                    }
                    if (encryptedSession.session != null) {
                        clearDialog(user);
                        ConnectionDisconnector.sendTextDisconnect(
                                user,
                                Messages.get(hasPassword
                                        ? MessageKey.PASSWORD_DIALOG_TIMEOUT
                                        : MessageKey.DIALOG_TIMEOUT, new Object[intConst24]));
                    }
                },
                ConfigHolder2.DIALOG_TIMEOUT.asInt(),
                TimeUnit.SECONDS);
        return intConst44 != 0;
    }

    public void showPasswordDialog(User user, String userName, @Nullable ClientSession2 session) {
        TextComponent title = LegacyTextFormatter.toComponent(
                Messages.get(MessageKey.PASSWORD_DIALOG_TITLE, userName, null, new Object[intConst86]));
        DialogBody[] bodies = new DialogBody[intConst27];
        bodies[intConst54] = new PlainMessageDialogBody(new PlainMessage(
                LegacyTextFormatter.toComponent(
                        Messages.get(MessageKey.PASSWORD_DIALOG_BODY, userName, null, new Object[intConst83])),
                intConst76));
        List<DialogBody> body = AccountListFactory.of(bodies);
        Input[] inputs = new Input[intConst61];
        inputs[intConst71] = new Input(decryptSite10(intConst67, longConst34), new TextInputControl(
                intConst29,
                LegacyTextFormatter.toComponent(
                        Messages.get(MessageKey.PASSWORD_DIALOG_INPUT, userName, null, new Object[intConst05])),
                intConst32 != 0,
                decryptSite11(intConst02 & intConst11, longConst30),
                intConst45,
                null));
        inputs[intConst43] = new Input(decryptSite12(intConst09, longConst17 ^ longConst48), new TextInputControl(
                intConst15,
                LegacyTextFormatter.toComponent(
                        Messages.get(MessageKey.PASSWORD_DIALOG_CONFIRM_INPUT, userName, null, new Object[intConst88])),
                intConst12 != 0,
                decryptSite13(intConst99, longConst23 ^ longConst03),
                intConst21,
                null));
        showConfirmation(
                user,
                title,
                body,
                AccountListFactory.of(inputs),
                new ActionButton(
                        new CommonButtonData(
                                Component.translatable(decryptSite14(
                                        intConst35 & intConst51,
                                        longConst05)),
                                null,
                                intConst25),
                        new DynamicCustomAction(
                                new ResourceLocation(
                                        decryptSite15(
                                                intConst20 & intConst17,
                                                longConst47),
                                        decryptSite16(
                                                intConst91,
                                                longConst51 ^ longConst52)),
                                null)),
                new ActionButton(
                        new CommonButtonData(
                                Component.translatable(decryptSite17(intConst23, longConst29)),
                                null,
                                intConst57),
                        new DynamicCustomAction(
                                new ResourceLocation(
                                        decryptSite18(intConst47, longConst50),
                                        decryptSite19(intConst08, longConst20)),
                                null)),
                session);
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
                throw new IllegalArgumentException(
                        decryptSite9(intConst108 & intConst106, longConst04) + user.getEncoderState());
        }
    }

    public final LoginPacketListener dialogSender;
    public final KnownPacksListener dialogBuilder;
    public final LoginPacketListener2 dialogFactory;

    @Generated
    public LoginDialogHandler(AuthContext plugin) {
        this.dialogBuilder = new KnownPacksListener(this);
        this.dialogFactory = new LoginPacketListener2();
        this.dialogSender = new LoginPacketListener(this);
        this.plugin = plugin;
    }

    final AuthContext plugin;

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(0);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cl = CallSiteCache.cells.get(1);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        1,
                        MethodHandles
                                .lookup()
                                .findStatic(LoginDialogHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cl = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cl = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cl.get();
    }

    private static MethodType bootstrapType() {
        Class<?> pa = MethodHandles.Lookup.class;
        Class<?> pb = String.class;
        Class<?> pc = MethodType.class;
        return MethodType.methodType(Object.class, pa, pb, pc);
    }

    private static MethodType decryptType() {
        Class<?> pa = int.class;
        Class<?> pb = long.class;
        return MethodType.methodType(String.class, pa, pb);
    }

    // Links every call site to the string decryption method "a".
    private static Object bootstrap(
            MethodHandles.Lookup caller, String type, MethodType methodType) {
        try {
            MethodHandle handle = caller.findStatic(
                    LoginDialogHandler.class,
                    new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("", (byte) 57, 67),
                            LoginDialogHandler.class.getClassLoader()));
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 57, 68)
                            + type
                            + StringDecoder7.E("", (byte) 57, 69)
                            + methodType.toString(),
                    e);
        }
    }

    private static String decryptSite1(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(2);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite2(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(3);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite3(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(4);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite4(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(5);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite5(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(6);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite6(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(7);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite7(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(8);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite8(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(9);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite9(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(10);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite10(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(11);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite11(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(12);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite12(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(13);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite13(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(14);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite14(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(15);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite15(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(16);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite16(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(17);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite17(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(18);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite18(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(19);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite19(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(20);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite20(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(21);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite21(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(22);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite22(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(23);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite23(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(24);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite24(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(25);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite25(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(26);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite26(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(27);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite27(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(28);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite28(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(29);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite29(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(30);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite30(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(31);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        31,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite31(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(32);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        32,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite32(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(33);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        33,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite33(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(34);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        34,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite34(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(35);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        35,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite35(int id, long key) {
        CallSiteCache cl = CallSiteCache.cells.get(36);
        if (cl == null) {
            try {
                cl = CallSiteCache.keep(
                        36,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cl = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) cl.get()).getTarget().invokeExact(id, key);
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

        static CallSiteCache keep(int id, Object target, LinkageError failure) {
            cells.compareAndSet(id, null, new CallSiteCache(target, failure));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... parameters) {
            try {
                Object obj = handle.invokeWithArguments(parameters);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... parameters) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles
                        .identity((Class<?>) parameters[2])
                        .invoke(handle.invokeWithArguments(parameters));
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
