package com.prisarel.login;

import com.prisarel.login.api.events.AsyncRegisterEvent;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class RegisterHandler {

    static String[] decryptedStrings;
    static String[] fileParts;

    static {
        initConstants();
        splitFileName();
        initStrings();
    }

    static int[] constants;

    // The encrypted string table is carried in the compiled source file name.
    static void splitFileName() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        fileParts = fileName.substring(fileName.indexOf(AltIndexedDecoder.decodeIndexedAlt("", (byte) 35, 70)) + constants[1],
                fileName.lastIndexOf(ShiftDecoder.decodeShift949Alt("", (byte) 35, 69)))
                .split(IndexedDecoder.decodeIndexed1212("", (byte) 35, 70));
    }

    static void initStrings() {
        decryptedStrings = new String[constants[9]];
        decryptedStrings[constants[0]] = decryptClassKeyed(fileParts[(constants[0])], fileParts[(constants[1])], -2404872536537958315L);
        decryptedStrings[constants[1]] = decryptClassKeyed(fileParts[(constants[2])], fileParts[(constants[3])], -6561211029316480675L);
        decryptedStrings[constants[2]] = decryptKeyed(fileParts[(constants[4])], fileParts[(constants[5])], -3176789239558567811L);

        decryptedStrings[constants[3]] = decryptClassKeyed(fileParts[(constants[6])], fileParts[(constants[7])], -425465365526527133L);
        decryptedStrings[constants[4]] = decryptKeyed(fileParts[(constants[8])], fileParts[(constants[9])], 6114377229734685917L);
        decryptedStrings[constants[5]] = decryptClassKeyed(fileParts[(constants[10])], fileParts[(constants[11])], 64171010378385416L);
        decryptedStrings[constants[6]] = decryptClassKeyed(ShiftDecoder.shiftDecode127Alt("", (byte) 44, 65), MidDecoder.decodeMid("", (byte) 44, 69), -4409617659927214342L);
        decryptedStrings[constants[7]] = decryptKeyed(OffsetDecoder.decodeOffset127("", (byte) 44, 65), IndexedDecoder.decodeIndexed949("", (byte) 44, 69), 201547679877615951L);
        decryptedStrings[constants[8]] = decryptClassKeyed(WideDecoder.decodeWideA("", (byte) 44, 69), ShiftDecoder.decodeShift1212("", (byte) 44, 70), 1621752887797905935L);
        fileParts = null;
    }

    final nLoginBukkit plugin;

    public RegisterHandler(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    public static String decryptClassKeyed(String encodedString, String keyHex, long initialKeyPart) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            String cls = caller.getClassName();

            long originalKey = initialKeyPart;
            int lengthMod = encodedString.length() % constants[5];
            String className;
            if (cls != null) {
                className = cls;
            } else {
                className = "";
            }
            // the calling class name and the input length are mixed into the character key
            long xorKey = initialKeyPart ^ lengthMod + className.hashCode();
            char[] decodedChars = new char[encodedString.length()];
            int pos = constants[26];
            for (char char_ : encodedString.toCharArray()) {
                pos++;
                decodedChars[pos] = (char) (int) (char_ ^ pos ^ xorKey);
            }
            String b64Enc = new String(decodedChars);
            byte[] bytes = new byte[constants[3]];
            bytes[constants[1]] = (byte) constants[15];
            bytes[constants[2]] = (byte) constants[16];
            bytes[constants[0]] = (byte) constants[19];
            String digestName = new String(bytes, StandardCharsets.UTF_8);
            bytes = new byte[constants[3]];
            bytes[constants[2]] = (byte) constants[28];
            bytes[constants[0]] = (byte) constants[15];
            bytes[constants[1]] = (byte) constants[29];
            String cipherName = new String(bytes, StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance(digestName);
            byte[] key = digest.digest(new StringBuilder().append(originalKey).append(keyHex).toString().getBytes(StandardCharsets.UTF_8));
            key = Arrays.copyOf(key, constants[8]);
            SecretKeySpec keySpec = new SecretKeySpec(key, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], keySpec);
            byte[] bytesOfB64 = b64Enc.getBytes(StandardCharsets.UTF_8);
            byte[] b64Dec = Base64.getDecoder().decode(bytesOfB64);
            byte[] plaintext = cipher.doFinal(b64Dec);
            return new String(plaintext, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String decryptKeyed(String encodedString, String keyHex, long initialKeyPart) {
        try {
            byte[] bytes = new byte[constants[8]];
            bytes[constants[5]] = (byte) constants[12];
            bytes[constants[3]] = (byte) constants[13];
            bytes[constants[4]] = (byte) constants[14];
            bytes[constants[6]] = (byte) constants[17];
            bytes[constants[7]] = (byte) constants[18];

            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[1]] = (byte) constants[15];
            digestBytes[constants[2]] = (byte) constants[16];
            digestBytes[constants[0]] = (byte) constants[19];
            String digestName = new String(digestBytes, StandardCharsets.UTF_8);

            bytes[constants[1]] = (byte) constants[20];
            bytes[constants[0]] = (byte) constants[21];
            bytes[constants[2]] = (byte) constants[22];
            String cipherName = new String(bytes, StandardCharsets.UTF_8);

            MessageDigest digest = MessageDigest.getInstance(digestName);
            byte[] key = digest.digest(String.valueOf(new StringBuilder().append(initialKeyPart).append(keyHex)).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(key, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], keySpec);
            int n = encodedString.length();
            String b64Enc = encodedString;
            String number = new String(new char[]{
                    (char) constants[23],
                    (char) constants[24]});
            int charOffset = constants[25];
            // the first character tells whether the trailing offset has two digits or one
            boolean twoDigitOffset = b64Enc.charAt(n + n * constants[26])
                    == (char) (constants[27] / (Integer.parseInt(number) + constants[1]) * constants[10] + constants[9]) + charOffset;
            int suffixLength;
            if (twoDigitOffset) {
                suffixLength = constants[2];
            } else {
                suffixLength = constants[2] - constants[1];
            }
            int offset = b64Enc.length() - suffixLength;
            String offsetStr = b64Enc.substring(offset);
            int offsetToRm = Integer.parseInt(offsetStr);
            b64Enc = b64Enc.substring(offsetToRm);
            b64Enc = b64Enc.substring(constants[1], b64Enc.length() - suffixLength);

            byte[] bytesOfB64 = b64Enc.getBytes(StandardCharsets.UTF_8);
            byte[] b64Dec = Base64.getDecoder().decode(bytesOfB64);
            byte[] plaintext = cipher.doFinal(b64Dec);
            return new String(plaintext, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void processRegistration(SecurityMessageCallback cbk, String password, boolean sendMessage, boolean isCracked) {
        Player player = cbk.getPlayer();
        if (!player.isOnline()) {
            return;
        }

        SessionStore account = AccountManager.getAccount(player);
        try {
            AsyncRegisterEvent asyncRegisterEvent = new AsyncRegisterEvent(player);
            asyncRegisterEvent.callEvent(plugin);
            if (asyncRegisterEvent.isCancelled()) {
                return;
            }
            AuthState currentState = AccountManager.getAccount(player).getState();
            if (!cbk.register(player.getName(), password, player.getAddress().getAddress().getHostAddress())) {
                MessageSender.sendFormatted(player, Message.REGISTER_FAILED, new Object[constants[0]]);
                return;
            }
            account.setFlag(AccountMode.REGISTERED, true).clearFlag(AccountMode.UNREGISTERED);
            if (sendMessage) {
                if (FeatureFlags.REGISTER_TITLE.isEnabled() && currentState == AuthState.DEFAULT) {
                    TitleSender.of(player).send(
                            MessageSender.format(Message.REGISTER_SUCCESS, player.getName(), new Object[constants[0]]),
                            decryptedStrings[constants[0]] + password + decryptedStrings[constants[1]],
                            decryptedStrings[constants[2]]);
                } else {
                    MessageSender.sendFormatted(player, Message.REGISTER_SUCCESS, new Object[constants[0]]);
                }
                MessageSender.sendEffect(player, MessageEffect.REGISTER);
                if (FeatureFlags.REGISTER_ACTION_BAR.isEnabled()) {
                    String actionBar;
                    if (currentState == AuthState.DEFAULT) {
                        actionBar = decryptedStrings[constants[3]];
                    } else {
                        actionBar = decryptedStrings[constants[4]];
                    }
                    ActionBarAPI.sendActionBar(player, actionBar);
                }
            }
            if (FeatureFlags.REGISTER_SOUND.isEnabled()) {
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0F, 1.0F);
            }
            if (Constants2.isBungeecord()) {
                ErrorLogger.log(decryptedStrings[constants[5]]);
                Player p = player;
                String channel = decryptedStrings[constants[6]];
                String subChannel = decryptedStrings[constants[7]];
                String[] data = new String[]{
                        decryptedStrings[constants[8]],
                        cbk.getRealname(),
                        password
                };
                plugin.getMessenger().sendOnChannel(
                        SenderResolver.resolve(p),
                        channel,
                        subChannel,
                        data
                );
            }
            plugin.getLoginManagement().complete(cbk, account, LoginStage.REGISTER);
        } finally {
            account.clearFlag(AccountMode.PROCESSING);
        }
    }

    static void initConstants() {
        constants = new int[30];
        constants[0] = (0xc0 ^ 0x9d) & ~(0x53 ^ 0xe);
        constants[1] = ShiftDecoder.decodeShift949("", (byte) 82, 68).length();
        constants[2] = LowDecoder.decodeLowAlt("", (byte) 82, 69).length();
        constants[3] = CompactDecoder.decodeCompact("", (byte) 82, 69).length();
        constants[4] = 0x97 ^ 0x93;
        constants[5] = 0x7f ^ 0x7a;
        constants[6] = 0x4f ^ 0xa ^ (0xfd ^ 0xbe);
        constants[7] = 0x46 ^ 0x41;
        constants[8] = 53 + 94 - -17 + 3 ^ 36 + 37 - -63 + 39;
        constants[9] = 0x54 ^ 0x5d;
        constants[10] = 0xbf ^ 0xb5;
        constants[11] = 0x1e ^ 0x15;
        constants[12] = 20 + 222 - 145 + 127 ^ 63 + 84 - 116 + 106;
        constants[13] = 0xd5 ^ 0xa2;
        constants[14] = 0x26 ^ 0x40;
        constants[15] = 0x1f ^ 0x5b;
        constants[16] = 68 + 25 - -50 + 0 ^ 60 + 124 - 16 + 18;
        constants[17] = 9 ^ 0x7a;
        constants[18] = 21 + 112 - -93 + 26 ^ 115 + 75 - 121 + 79;
        constants[19] = 0x3d ^ 0x39 ^ (0xd9 ^ 0x90);
        constants[20] = 0x67 ^ 0x2e ^ (0x11 ^ 0x34);
        constants[21] = 131 + 163 - 151 + 55 ^ 97 + 125 - 97 + 7;
        constants[22] = 154 + 98 - 238 + 156 ^ 179 + 125 - 211 + 104;
        constants[23] = 0xb6 ^ 0x84;
        constants[24] = 0x8b ^ 0xb2;
        constants[25] = 0x59 ^ 0x6e;
        constants[26] = -SignDecoder.decodeSign("", (byte) 82, 70).length();
        constants[27] = MaskDecoder.decodeMask("", (byte) 82, 70).length() ^ (0x96 ^ 0xab);
        constants[28] = 0x54 ^ 7;
        constants[29] = 0x16 ^ 0x53;
    }
}
