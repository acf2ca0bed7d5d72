package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import org.bukkit.entity.Player;

public class SessionManager {

    static final HashMap<String, PlayerSession2> accounts;
    static Set<String> authenticated;
    static String[] messages;
    static String[] fileParts;
    static int[] constants;
    public static final String HEADER;
    public static final Cache<String, Long> lastSeen;

    static void initFileParts() {
        String cl = new Exception().getStackTrace()[constants[0]].getFileName();
        fileParts = cl.substring(cl.indexOf(StringDecoder19.shiftBack1212Alt("", (byte)20, 71)) + constants[1], cl.lastIndexOf(StringDecoderB.decodeHigh("", (byte)20, 70))).split(StringDecoderA.decodeHigh("", (byte)20, 70));
    }

    // Decrypts the null-check messages from the parts of the source file name.
    static void initMessages() {
        messages = new String[constants[16]];
        messages[constants[0]] = decryptWithCaller(fileParts[constants[0]], fileParts[constants[1]], -8627826865242182183L);
        messages[constants[1]] = decryptMessage(fileParts[constants[2]], fileParts[constants[3]], 7872209772672192611L);
        messages[constants[2]] = decryptWithCaller(fileParts[constants[4]], fileParts[constants[5]], -1097205770408093327L);
        messages[constants[3]] = decryptMessage(fileParts[constants[6]], fileParts[constants[7]], 6977346383390506224L);
        messages[constants[4]] = decryptWithCaller(fileParts[constants[16]], fileParts[constants[18]], -703481039203067726L);
        messages[constants[5]] = decryptMessage(fileParts[constants[20]], fileParts[constants[22]], -3002222663609200140L);
        messages[constants[6]] = decryptMessage(fileParts[constants[24]], fileParts[constants[26]], 6522321044924721761L);
        messages[constants[7]] = decryptMessage(StringDecoder18.shiftDecode1212("",
            (byte) 27, 70), StringDecoder8.shiftBack127Alt("", (byte) 27, 65), 4233687299719838725L);
        fileParts = null;
    }

    static {
        initConstants();
        initFileParts();
        initMessages();
        lastSeen = CacheBuilder.newBuilder().expireAfterWrite(2, TimeUnit.HOURS).build();
        accounts = new HashMap<>();
        final byte[] array = new byte[constants[8]];
        array[constants[0]] = (byte)constants[9];
        array[constants[1]] = (byte)constants[10];
        array[constants[2]] = (byte)constants[11];
        array[constants[3]] = (byte)constants[12];
        array[constants[4]] = (byte)constants[12];
        array[constants[5]] = (byte)constants[13];
        array[constants[6]] = (byte)constants[14];
        array[constants[7]] = (byte)constants[15];
        array[constants[16]] = (byte)constants[17];
        array[constants[18]] = (byte)constants[19];
        array[constants[20]] = (byte)constants[21];
        array[constants[22]] = (byte)constants[23];
        array[constants[24]] = (byte)constants[25];
        array[constants[26]] = (byte)constants[27];
        array[constants[28]] = (byte)constants[29];
        array[constants[30]] = (byte)constants[31];
        HEADER = new String(array);
        SessionManager.authenticated = new HashSet<>();
    }

    static void initConstants() {
        constants = new int[46];
        constants[0] = ((0x5E ^ 0x71) & ~(0x59 ^ 0x76));
        constants[1] = StringDecoder7.decodeShift1212("", (byte) 116, 71).length();
        constants[2] = StringDecoderA.decodeBaseAlt("", (byte) 116, 67).length();
        constants[3] = StringDecoder22.decodeShort("", (byte) 116, 67).length();
        constants[4] = (0xA7 ^ 0xB6 ^ (0xBD ^ 0xA8));
        constants[5] = (0x49 ^ 0x4C);
        constants[6] = (0xE ^ 0x8);
        constants[7] = (0x4 ^ 0x7C ^ 106 + 118 - 167 + 70);
        constants[8] = (0x16 ^ 0x6D ^ (0xFA ^ 0x91));
        constants[9] = (0x75 ^ 0x23);
        constants[10] = (33 + 47 - -113 + 1 ^ 36 + 96 - 8 + 21);
        constants[11] = (0x2 ^ 0x45);
        constants[12] = (63 + 128 - 157 + 102 ^ 78 + 116 - 8 + 11);
        constants[13] = (0x82 ^ 0x93 ^ (0x28 ^ 0x6D));
        constants[14] = (0xD5 ^ 0x9A);
        constants[15] = (0x1A ^ 0x4F);
        constants[16] = (0x58 ^ 0x50);
        constants[17] = (0x3A ^ 0x7E);
        constants[18] = (StringDecoder14.decodeOffset949Alt("", (byte) 116,
            68).length() ^ (0xC8 ^ 0xC3));
        constants[19] = (0x19 ^ 0x29);
        constants[20] = (0x41 ^ 0x4B);
        constants[21] = (0xB9 ^ 0xBE ^ (0x16 ^ 0x52));
        constants[22] = (0x75 ^ 0x7E);
        constants[23] = (0xBC ^ 0x94 ^ (0xA ^ 0x6C));
        constants[24] = (0x1E ^ 0x12);
        constants[25] = (145 + 189 - 209 + 126 ^ 131 + 160 - 240 + 126);
        constants[26] = (0x16 ^ 0x1B);
        constants[27] = (85 + 158 - 134 + 104 ^ 98 + 118 - 134 + 50);
        constants[28] = (0x74 ^ 0x7A);
        constants[29] = (0xBF ^ 0xA3 ^ (0x94 ^ 0xB0));
        constants[30] = (19 + 148 - 98 + 109 ^ 136 + 69 - 106 + 90);
        constants[31] = (40 + 165 - 191 + 203 ^ 93 + 96 - 46 + 12);
        constants[32] = -StringDecoder14.decodeBase("", (byte) 116, 67).length();
        constants[33] = (5 + 6 - -41 + 101 ^ 128 + 88 - 58 + 14);
        constants[34] = (0xCC ^ 0x85 ^ (0xA ^ 0x6));
        constants[35] = (0xD4 ^ 0xBD);
        constants[36] = (50 + 207 - 134 + 99 ^ 126 + 122 - 212 + 133);
        constants[37] = (175 + 4 - 108 + 172 ^ 122 + 121 - 192 + 98);
        constants[38] = (129 + 187 - 184 + 102 ^ 146 + 148 - 183 + 42);
        constants[39] = (0xEA ^ 0x82);
        constants[40] = (64 + 26 - 64 + 182 ^ 163 + 161 - 195 + 59);
        constants[41] = (0xF6 ^ 0x99);
        constants[42] = (0x64 ^ 0x56);
        constants[43] = (0xA8 ^ 0x93 ^ StringDecoder12.decodeShift949("", (byte) 116, 68).length());
        constants[44] = (72 + 98 - -52 + 24 ^ 25 + 113 - 77 + 132);
        constants[45] = (110 + 102 - 133 + 106 ^ 1 + 84 - -44 + 4);
    }

    public static String decryptWithCaller(final String s, final String s2,
                                           final long n) {
        try {
            final StackTraceElement stackTraceElement = Thread.currentThread()
                .getStackTrace()[constants[2]];
            stackTraceElement.getLineNumber();
            final String className = stackTraceElement.getClassName();
            long salt = n;
            final int remainder = s.length() % constants[5];
            String name;
            if (className != null) {
                name = className;
                if (StringDecoderG.decode("", (byte) 36, 67).length()
                    == StringDecoderH.decode("", (byte) 36, 67).length()) {
                    return null;
                }
            } else {
                name = "";
            }
            // The key salt depends on the calling class name.
            salt ^= (remainder + name.hashCode());
            final char[] array = new char[s.length()];
            int n2 = constants[32];
            for (final char c : s.toCharArray()) {
                array[++n2] = (char)(c ^ n2 ^ salt);
                if (((0x20 ^ 0x55 ^ (0x43 ^ 0x20)) & (0x6B ^ 0x5C ^ (0xA7 ^ 0x86)
                    ^ -StringDecoderA.decodeHigh("", (byte) 36, 70).length())) != 0) {
                    return null;
                }
            }
            final Charset utf8 = StandardCharsets.UTF_8;
            byte[] bytes = new byte[constants[3]];
            bytes[constants[1]] = (byte)constants[17];
            bytes[constants[2]] = (byte)constants[33];
            final String s3 = new String(bytes, utf8);
            final String s4 = new String(array);
            bytes[constants[0]] = (byte)constants[12];
            final String s5 = new String(bytes, utf8);
            bytes = new byte[constants[3]];
            bytes[constants[2]] = (byte)constants[10];
            bytes[constants[0]] = (byte)constants[17];
            bytes[constants[1]] = (byte)constants[34];
            final String s6 = new String(bytes, utf8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(
                MessageDigest.getInstance(s5)
                    .digest(String.valueOf(n + s2).getBytes(utf8)),
                constants[16]), s6);
            final Cipher instance = Cipher.getInstance(s6);
            instance.init(constants[2], secretKeySpec);
            return new String(
                instance.doFinal(Base64.getDecoder().decode(s4.getBytes(utf8))),
                utf8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static String decryptMessage(final String s, final String s2,
                                        final long n) {
        try {
            final byte[] algorithmBytes = new byte[constants[16]];
            final Charset utf8 = StandardCharsets.UTF_8;
            algorithmBytes[constants[5]] = (byte)constants[35];
            algorithmBytes[constants[3]] = (byte)constants[36];
            final byte[] digestBytes = new byte[constants[3]];
            algorithmBytes[constants[4]] = (byte)constants[37];
            digestBytes[constants[1]] = (byte)constants[17];
            digestBytes[constants[2]] = (byte)constants[33];
            algorithmBytes[constants[6]] = (byte)constants[38];
            algorithmBytes[constants[7]] = (byte)constants[39];
            digestBytes[constants[0]] = (byte)constants[12];
            final String digestName = new String(digestBytes, utf8);
            algorithmBytes[constants[1]] = (byte)constants[40];
            algorithmBytes[constants[0]] = (byte)constants[31];
            algorithmBytes[constants[2]] = (byte)constants[41];
            final String algorithm = new String(algorithmBytes, utf8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(
                MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(n + s2).getBytes(utf8)), algorithm);
            final Cipher instance = Cipher.getInstance(algorithm);
            instance.init(constants[2], secretKeySpec);

            String text = s;
            final int length = s.length();
            final char[] digits = new char[constants[2]];
            digits[constants[0]] = (char)constants[42];
            digits[constants[1]] = (char)constants[43];
            final String number = new String(digits);
            final int offset = constants[44];

            // The first character marks how many trailing digits hold the payload offset.
            int n4;
            if (text.charAt(length + length * constants[32])
                == (char)(constants[45] / (Integer.parseInt(number) + constants[1])
                    * constants[20] + constants[18]) + offset) {
                n4 = constants[1];
                if (((0x7C ^ 0x54) & ~(0x1 ^ 0x29))
                    > StringDecoderE.decode("", (byte) 27, 70).length()) {
                    return null;
                }
            } else {
                n4 = constants[0];
            }

            final int n2 = constants[2];
            final int n3 = n2 - constants[1];
            int n5;
            if (n4 != 0) {
                n5 = n2;
                if (StringDecoderB.decodeLow("", (byte) 27, 65).length()
                    <= -StringDecoderF.decode("", (byte) 27, 70).length()) {
                    return null;
                }
            } else {
                n5 = n3;
            }

            final int intValue = Integer.parseInt(text.substring(length - n5));
            text = text.substring(intValue);
            int length2;
            if (n4 != 0) {
                length2 = n2;
            } else {
                length2 = n3;
            }
            final byte[] bytes2 = text
                .substring(constants[1], text.length() - length2)
                .getBytes(utf8);
            return new String(
                instance.doFinal(Base64.getDecoder().decode(bytes2)),
                utf8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static PlayerSession2 getAccount(@NonNull final String s) {
        if (s == null) {
            throw new NullPointerException(SessionManager.messages[constants[1]]);
        }
        PlayerSession2 value;
        if ((value = SessionManager.accounts.get(s.toLowerCase())) == null) {
            value = new PlayerSession2(s);
            SessionManager.accounts.put(s.toLowerCase(), value);
        }
        return value;
    }

    public static boolean isRegistered(@NonNull final String s) {
        if (s == null) {
            throw new NullPointerException(SessionManager.messages[constants[4]]);
        }
        int n;
        if (SessionManager.accounts.get(s.toLowerCase()) != null) {
            n = constants[1];
            if (((0x59 ^ 0x1D ^ (0x4D ^ 0x4)) & (0x7B ^ 0x24 ^ (0xF1 ^ 0xA3)
                ^ -StringDecoderC.decode("", (byte) 73, 68).length())) > 0) {
                return ((37 + 123 - 41 + 31 ^ 10 + 71 - 62 + 134) & (31 + 42 - -69 + 24 ^ 145 + 142 - 146 + 28
                    ^ -StringDecoderD.decode("", (byte) 73, 69).length()) & 1) != 0;
            }
        } else {
            n = constants[0];
        }
        return (n & 0x1) != 0x0;
    }

    public static PlayerSession2 getAccount(
        @NonNull final PlayerSender playerSender) {
        if (playerSender == null) {
            throw new NullPointerException(SessionManager.messages[constants[2]]);
        }
        return getAccount(playerSender.getName());
    }

    public static PlayerSession2 getAccount(@NonNull final Player player) {
        if (player == null) {
            throw new NullPointerException(SessionManager.messages[constants[3]]);
        }
        return getAccount(player.getName());
    }

    public static void logout(@NonNull String s) {
        if (s == null) {
            throw new NullPointerException(SessionManager.messages[constants[0]]);
        }
        s = s.toLowerCase();
        getAccount(s).end();
        SessionManager.authenticated.remove(s);
        SessionCache.longLived.invalidate(s);
    }

    public static boolean authenticate(@NonNull final String s) {
        if (s == null) {
            throw new NullPointerException(SessionManager.messages[constants[7]]);
        }
        final String lowerCase = s.toLowerCase();
        if (SessionManager.authenticated.contains(lowerCase)) {
            return constants[1] != 0;
        }
        if (!getAccount(lowerCase)
            .hasAccess(AccessLevel.registered)) {
            return ((0x59 ^ 0x1D) & ~(0x4 ^ 0x48)) != 0x0;
        }
        SessionManager.authenticated.add(lowerCase);
        return constants[1] != 0;
    }

    public static boolean authenticatePlayer(@NonNull final Player player) {
        if (player == null) {
            throw new NullPointerException(SessionManager.messages[constants[6]]);
        }
        final String lowerCase = player.getName().toLowerCase();
        if (SessionManager.authenticated.contains(lowerCase)) {
            return constants[1] != 0;
        }
        final PlayerSession2 account = getAccount(lowerCase);
        if (!BypassChecker.isExempt(player)
            && !account.hasAccess(AccessLevel.registered)) {
            return constants[0] != 0;
        }
        SessionManager.authenticated.add(lowerCase);
        return constants[1] != 0;
    }

    public static Set<Map.Entry<String, PlayerSession2>> getAccountEntries() {
        return SessionManager.accounts.entrySet();
    }

    public static void removeAccount(@NonNull final String s) {
        if (s == null) {
            throw new NullPointerException(SessionManager.messages[constants[5]]);
        }
        SessionManager.accounts.remove(s.toLowerCase());
    }
}
