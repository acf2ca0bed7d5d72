package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class PluginInstallCommand extends BukkitCommandBase {

    private static int[] constants;
    private static String[] encodedParts;
    private static String[] strings;

    static {
        initConstants();
        initEncodedParts();
        initStrings();
    }

    private static boolean notEqual(int i, int j) {
        return i != j;
    }

    public static String decryptPadded(String data, String salt, Object key) {
        try {
            File root = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest((key + salt).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKey);
            data = data.split("\\:")[constants[1]];
            File checkDir = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean flag = data.startsWith("T");
            // the trailing one or two digits give the offset where the payload starts
            int sub = Integer.parseInt(data.substring(data.length() - (isNonZero(flag ? 1 : 0) ? constants[2] : constants[1])));
            if (isNonZero(checkDir.exists() ? 1 : 0)) {
                data = data.substring(sub);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data.substring(constants[1], data.length() - (isNonZero(flag ? 1 : 0) ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                data = data.substring(sub) + (constants[2] ^ 5);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data.substring(constants[0], data.length() - (isZero(flag ? 1 : 0) ? constants[4] : constants[9])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private void installPlugin(Nameable sender, String pluginName, String url, Runnable callback) {
        try {
            if (isNull(this.plugin.getBukkitServer().getPluginManager().getPlugin(pluginName))) {
                File out = new File(this.plugin.getDataFolder().getParentFile(), pluginName + strings[constants[2]]);
                new ApiRequest(url).download(out);
                callback.run();
            } else {
                sender.add(strings[constants[3]]);
            }
        } catch (Exception e) {
            sender.add(strings[constants[4]] + url);
        }
    }

    private static void initConstants() {
        constants = new int[36];
        constants[0] = ((34 + 222 - 89 + 60) ^ (78 + 149 - 131 + 91)) & ((247 ^ 191) ^ (6 ^ 22) ^ -1);
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 76 ^ 72;
        constants[5] = 70 ^ 67;
        constants[6] = (((217 ^ 164)) ^ ((63 ^ 68)));
        constants[7] = -1;
        constants[8] = 55 ^ 48;
        constants[9] = 27 ^ 19;
        constants[10] = 202 ^ 195;
        constants[11] = ((134 + 54 - 185 + 138) ^ (129 + 19 - 46 + 33));
        constants[12] = 25 ^ 18;
        constants[13] = ((94 ^ 114) ^ (178 ^ 146));
        constants[14] = ((((80 + 124 - 178 + 104)) ^ ((122 + 96 - 121 + 46))));
        constants[15] = ((((72 ^ 46)) ^ ((93 ^ 53))));
        constants[16] = 184 ^ 183;
        constants[17] = ((86 ^ 106) ^ (68 ^ 104));
        constants[18] = 19 ^ 2;
        constants[19] = 132 ^ 150;
        constants[20] = 160 ^ 179;
        constants[21] = 101 ^ 113;
        constants[22] = 6 ^ 19;
        constants[23] = 94 ^ 72;
        constants[24] = ((68 + 65 - 48 + 104) ^ (27 + 85 - 32 + 90));
        constants[25] = 33 ^ 57;
        constants[26] = 12 ^ 21;
        constants[27] = ((((70 + 136 - 127 + 82) ^ ((111 + 15 - -39 + 22)))));
        constants[28] = (((((195 + 163 - 238 + 100)) ^ ((53 + 122 - 64 + 88)))));
        constants[29] = ((72 ^ 27) ^ (243 ^ 188));
        constants[30] = 188 ^ 161;
        constants[31] = ((128 ^ 159)) ^ ((1));
        constants[32] = 32 ^ 63;
        constants[33] = ((((147 + 29 - 5 + 9)) ^ ((38 + 34 - -47 + 29))));
        constants[34] = 128 ^ 161;
        constants[35] = (((((25 + 31 - -5 + 110)) ^ ((85 + 48 - 90 + 94)))));
    }

    // the encoded parts are carried in this class's source file name
    private static void initEncodedParts() {
        String cStr = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = cStr.substring(cStr.indexOf("ä") + constants[1], cStr.lastIndexOf("ü")).split("ö");
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    public static String decryptSimple(String data, String salt, Object key) {
        try {
            File root = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest((key + salt).getBytes(StandardCharsets.UTF_8)), constants[9]), cipherName);
            File checkDir = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKey);
            return (isNonZero(checkDir.exists() ? 1 : 0))
                    ? new String(cipher.doFinal(Base64.getDecoder().decode(data.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8)
                    : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public PluginInstallCommand(nLogin plugin) {
        super(plugin, strings[constants[0]], strings[constants[1]], new ArrayList<>(), (constants[0]) != 0, (constants[1]) != 0);
    }

    private static void initStrings() {
        strings = new String[constants[35]];
        strings[constants[0]] = decryptPadded(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[2]]);
        strings[constants[1]] = decryptPadded(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[2]] = decryptPadded(encodedParts[constants[6]], encodedParts[constants[8]], encodedParts[constants[9]]);
        strings[constants[3]] = decryptSimple(encodedParts[constants[10]], encodedParts[constants[11]], encodedParts[constants[12]]);
        strings[constants[4]] = decryptPadded(encodedParts[constants[13]], encodedParts[constants[14]], encodedParts[constants[15]]);
        strings[constants[5]] = decryptPadded("PRISAREL_OBF:TCkAgVHVwCRdbNVTNgkNeY+nBYzo/yqM9NAjrAsfEQ==19", "IBJAb", "MmE2MmFudWxsMmE2MmE=");
        strings[constants[6]] = decryptSimple("PRISAREL_OBF:cC+eokkoplkB/SycfHSfxg==", "svRsh", "NDFjYzFudWxsNDFjYzE=");
        strings[constants[8]] = decryptPadded("PRISAREL_OBF:FkZm4f4Yg3k8xgGAGief2R7gwg==3", "pXHBr", "Y2VkZThudWxsY2VkZTg=");
        strings[constants[9]] = decryptPadded("PRISAREL_OBF:FysN29/4VtDHyfMnd9d6n1xzGQ==3", "SZguW", "YTc4ZjVudWxsYTc4ZjU=");
        strings[constants[10]] = decryptSimple("PRISAREL_OBF:UATMCgcaYHGY5yP1KoNWP86JcSfDxPHECG4pvu1xPIzqAhohtihoebcF6Nw8ArrQ013nAkIMl2o=", "JjFmO", "ZTIwYTZudWxsZTIwYTY=");
        strings[constants[11]] = decryptSimple("PRISAREL_OBF:YWbhcFWjNjFOYyEzNI8U+g==", "sfXII", "NjIyNTVudWxsNjIyNTU=");
        strings[constants[12]] = decryptPadded("PRISAREL_OBF:FHXiEqZoEkkzCjKdr1e+frFVhI5bDM7fCIg+pq3FHjrLQBaPgmdXi92I1z0RuLsATtbCX17RWem3CbJTgeLcj5NJ2XYyKFwg==9", "HJnVF", "ZGExM2RudWxsZGExM2Q=");
        strings[constants[13]] = decryptSimple("PRISAREL_OBF:EobUR/D4H3NrrSkPge69gZdiA/8xL1lL5I6Y8TPrVJs37uhkMq8d3ZYS9n++3MHYo8eF7AXqLl0=", "dCKwm", "ZjQ3OWZudWxsZjQ3OWY=");
        strings[constants[14]] = decryptPadded("PRISAREL_OBF:FAwRXdt1LEsF3DeoU6aDk1SJPA==3", "Cpggj", "OTYzZGJudWxsOTYzZGI=");
        strings[constants[15]] = decryptPadded("PRISAREL_OBF:TCooFJVsbsAPdbOu8wh2aHHhbzHK+YZ2jUfz+O/lLNsprqPvsvGSJdEQivrRL7XxipKaS9Zuq/I111", "LBfpm", "MTE3NzRudWxsMTE3NzQ=");
        strings[constants[16]] = decryptPadded("PRISAREL_OBF:TPHyVwPTFqobiHk5E7hfqx7uoTrs/T+7fH39zg9NGo0wFqe4jjZqu9aso4=14", "WQOmR", "ODZkZjNudWxsODZkZjM=");
        strings[constants[17]] = decryptSimple("PRISAREL_OBF:klB2AxlAcDQ=", "MxKqr", "ZmRiYjludWxsZmRiYjk=");
        strings[constants[18]] = decryptPadded("PRISAREL_OBF:FbyHMvT/ry1mVET7RUwVkdRNKVDqhtZCEp4EX7liJAbcVq1qKD+25i5F28AXXd/qRDO83", "BvukL", "OWZlMDJudWxsOWZlMDI=");
        strings[constants[19]] = decryptPadded("PRISAREL_OBF:TuHiRERodLisLJg06H7jcQ5OfIHtXPuDZJQwAR3wmLSOWZTktpsAnFQOFFSqXqzKt4oqrQVemZBX4eXF21J0oUdyEv+MGvxQLgmFQ==14", "pxaPm", "NWZjMTNudWxsNWZjMTM=");
        strings[constants[20]] = decryptSimple("PRISAREL_OBF:+EswWud69EY=", "dssKe", "YjYxNzFudWxsYjYxNzE=");
        strings[constants[21]] = decryptSimple("PRISAREL_OBF:9WDgO0dhQIMi4vts5ekHZalyLD8cuIxmLH9fNu8dAZUrhwXQ7C7Bvf0Kd0G+MsM9TEo4lepRY/M=", "iBmAo", "MzRkYzRudWxsMzRkYzQ=");
        strings[constants[22]] = decryptPadded("PRISAREL_OBF:TLdXmdswEyPJCPAw/hIZLeerP2kMilPGxq3bBM5naxaRL81Od4jFtNEGv7kJf1iklMQNTg==15", "peoiz", "NzFkOWVudWxsNzFkOWU=");
        strings[constants[23]] = decryptSimple("PRISAREL_OBF:GBwBIZzrS2I=", "Nhwow", "ZTEyM2VudWxsZTEyM2U=");
        strings[constants[24]] = decryptPadded("PRISAREL_OBF:FZ3DPDawyiqlA=1", "jjVHW", "YzBkMjdudWxsYzBkMjc=");
        strings[constants[25]] = decryptPadded("PRISAREL_OBF:TumTXqyoHiuFZXBd1kJGK1W4+skvj5RTDgJzZQpfP5GWAbZthDHcW4qkF1Rel/kTzGE4unnGKLkb0A13", "SznWc", "NzcxN2VudWxsNzcxN2U=");
        strings[constants[26]] = decryptSimple("PRISAREL_OBF:wUkj2sMVKZBuOylCH8EFXoOvuQaMFV6weleUJQTev+L6/4vJS1rzEaVO+j70LQhxDfRdBWCN+h7Euw8xnTUwTrZqCZZ360LNGID5rpVl0CU=", "qwOSy", "NTJhNmZudWxsNTJhNmY=");
        strings[constants[27]] = decryptPadded("PRISAREL_OBF:FkETVIR1P205i+f+2RhHJuQ1lwVzPkQVPQp9HOuA3p+9Jh/VgdJzxTh5KYglOPlOzKKTxHcaHKE8xNbLwAyr+n1mwDQ==4", "AjWVO", "ZGE0MGJudWxsZGE0MGI=");
        strings[constants[28]] = decryptPadded("PRISAREL_OBF:TmiuLPmbCHNTqyiI8F0a478c8IA7Zb6OcrUUWPKY9KOvTdq4VPPBuAxohcUJpLfhfho0/uglAVvx+c5/N21/PdH+JU=14", "KBotZ", "ZTJjMjdudWxsZTJjMjc=");
        strings[constants[29]] = decryptSimple("PRISAREL_OBF:9Dk8By8tlFjSdqUs1zI4ZO3tGoX6xdZVc40ABaXsSb6q8cR8M471Yw==", "mITDX", "ZWQxNDRudWxsZWQxNDQ=");
        strings[constants[30]] = decryptSimple("PRISAREL_OBF:SJALs758dfiZGyjQYyYxVw==", "dcaMZ", "ZTcxZmVudWxsZTcxZmU=");
        strings[constants[31]] = decryptSimple("PRISAREL_OBF:Rw6wHQkxPZQ=", "cByAA", "Zjg0NmRudWxsZjg0NmQ=");
        strings[constants[32]] = decryptPadded("PRISAREL_OBF:FJb/pq99EA+TFUvlUssWZRIUf2blopyR5BBBHQA+mLKQG0PXSv0pWYBH4AjwjpZtHqTO4nsw+RpqhJ7xpBqarWAIcORDKC8OQy32", "LdDVq", "MTI0Y2ZudWxsMTI0Y2Y=");
        strings[constants[33]] = decryptPadded("PRISAREL_OBF:FidJywNkVsb6ujhBiaNMbs4DFoI7wiOJy3q/mg3zWL37c73Ncq0SEUCD2H2pVN0Lx69vkPJqY2OZIOGrZwy+15H9BFKBvvgQ==9", "FqdJc", "Y2RhZTludWxsY2RhZTk=");
        strings[constants[34]] = decryptPadded("PRISAREL_OBF:FsyX6N0w962tfJg=3", "lLCdN", "M2RiMzludWxsM2RiMzk=");
        encodedParts = null;
    }

    @Override
    public void execute(Nameable sender, String[] args) {
        if (notEqual(args.length, constants[2])) {
            sender.add(MessageService.format(MessageKey.USAGE,
                    new Object[]{strings[constants[5]] + getName().toUpperCase() + strings[constants[6]]}));
            return;
        }
        int step = constants[7];
        String s = args[constants[1]].toLowerCase();
        switch (s.hashCode()) {
            case -410424083:
                if (isNonZero(s.equals(strings[constants[8]]) ? 1 : 0)) {
                    step = constants[0];
                }
                break;
            case 1883680503:
                if (isNonZero(s.equals(strings[constants[9]]) ? 1 : 0)) {
                    step = constants[1];
                }
                break;
        }
        switch (step) {
            case 0: {
                sender.add(strings[constants[10]]);
                Runnable callback = () -> {
                    sender.add(strings[constants[24]]);
                    sender.add(strings[constants[25]]);
                    sender.add(strings[constants[26]]);
                    if (isNonZero(sender instanceof AuthPlayer ? 1 : 0)) {
                        sender.add(strings[constants[27]]);
                        SessionFactory.of((Player) sender.getValue())
                                .sendPrefixedMessage(strings[constants[28]], strings[constants[30]], strings[constants[29]]);
                    }
                    sender.add(strings[constants[31]]);
                    sender.add(strings[constants[32]]);
                    sender.add(strings[constants[33]]);
                    sender.add(strings[constants[34]]);
                };
                this.installPlugin(sender, strings[constants[11]], strings[constants[12]], callback);
                break;
            }
            case 1: {
                sender.add(strings[constants[13]]);
                Runnable callback = () -> {
                    sender.add(strings[constants[17]]);
                    sender.add(strings[constants[18]]);
                    sender.add(strings[constants[19]]);
                    sender.add(strings[constants[20]]);
                    sender.add(strings[constants[21]]);
                    sender.add(strings[constants[22]]);
                    sender.add(strings[constants[23]]);
                };
                this.installPlugin(sender, strings[constants[14]], strings[constants[15]], callback);
                break;
            }
            default:
                sender.add(strings[constants[16]]);
                break;
        }
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }
}
