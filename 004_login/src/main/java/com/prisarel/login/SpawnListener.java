package com.prisarel.login;

import com.prisarel.login.bukkit.ClientSession;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.player.AsyncPlayerSpawnLocationEvent;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class SpawnListener implements BukkitListenerRegistrar {

    private final AuthGate locationResolver;

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawn(AsyncPlayerSpawnLocationEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(connection);
        if (channel == null) {
            String[] lines = new String[messageLineCount];
            lines[zeroIndex] = decryptSite0(indexC2, keySeedD ^ keySeedE);
            lines[indexF] = decryptSite1(indexG, keyHighH);
            lines[indexI] = decryptSite2(maskJ & maskK, keySeedL) + event.getClass().getSimpleName() + decryptSite3(flagM, keySeedN ^ keySeedO);
            lines[indexP] = decryptSite4(indexQ, keySeedR ^ keySeedS);
            lines[indexT] = decryptSite5(indexU, keySeedV ^ keySeedW);
            Component kickMessage = LegacyComponents.parseLegacy(CipherStrings.joinStrings(lines));
            connection.disconnect(kickMessage);
            return;
        }

        ClientSession session = channel.attr(ClientSession.SESSION_KEY).get();
        if (session == null) {
            String errorLine = decryptSite6(portOffsetX, keySeedY) + connection.getProfile().getName() + decryptSite7(flagZ, keySeedAa ^ keySeedAb) + event.getClass().getSimpleName() + decryptSite8(indexAc, keySeedAd);
            FormattingLogger.error(errorLine, new Object[countAe]);
            String[] messages = new String[countAf];
            messages[indexAg] = decryptSite9(indexAh & indexAi, keySeedAj);
            messages[indexAk] = decryptSite10(msgOffsetA, keySeedAm ^ keySeedAn);
            messages[countAo] = decryptSite11(offsetAp, keySeedAq) + errorLine;
            messages[indexAr] = decryptSite12(indexAs, keySeedAt ^ keySeedAu);
            messages[indexAv] = decryptSite13(offsetAw, keySeedAx ^ keySeedAy);
            Component kickMessage = LegacyComponents.parseLegacy(CipherStrings.joinStrings(messages));
            connection.disconnect(kickMessage);
            return;
        }

        Location spawn = event.getSpawnLocation();
        Location safeSpawn = this.locationResolver.getSpawnLocation(spawn);
        if (safeSpawn != null) {
            // remember the original spawn before replacing it
            session.lastLocation = spawn;
            event.setSpawnLocation(safeSpawn);
        }

    }

    @Generated
    public SpawnListener(AuthGate locationResolver) {
        this.locationResolver = locationResolver;
    }

    private static int msgOffsetA;
    private static long keyHighH;
    private static long keySeedC;
    private static long keySeedV;
    private static long keySeedAu;
    private static long keySeedO;
    private static long keySeedAb;
    private static int portOffsetX;
    private static int countAo;
    private static long keySeedL;
    private static int indexAr;
    private static int cacheSizeBa;
    private static long keySeedAt;
    private static int indexP;
    private static int maskJ;
    private static int flagM;
    private static long keySeedW;
    private static int messageLineCount;
    private static int maskK;
    private static long keySeedAd;
    private static String[] decryptedStrings;
    private static int indexI;
    private static int indexAk;
    private static long keySeedY;
    private static long keySeedAj;
    private static int indexG;
    private static long keySeedAa;
    private static int indexAs;
    private static int flagZ;
    private static int indexQ;
    private static long keySeedAn;
    private static int indexAi;
    private static int countAf;
    private static long keySeedAx;
    private static int indexAv;
    private static int indexAg;
    private static long keySeedAm;
    private static int indexT;
    private static long keySeedAy;
    private static long keySeedN;
    private static int cacheSizeBb;
    private static long keySeedS;
    private static long keySeedAq;
    private static int countAe;
    private static long keySeedR;
    private static int indexAh;
    private static int offsetAp;
    private static long keySeedE;
    private static long keySeedD;
    private static int indexAz;
    private static int indexF;
    private static int indexC2;
    private static String[] encryptedStrings;
    private static int indexAc;
    private static int indexU;
    private static int offsetAw;
    private static int zeroIndex;
    static {
        messageLineCount = 40 >>> 3 | 40 << ~3 + 1;
        indexC2 = Integer.reverse(0);
        keySeedD = Long.reverse(94632447758124539L);
        keySeedE = Long.reverse(4611686018427387904L);
        indexF = 4096 >>> 204 | 4096 << -204;
        indexG = 1 >>> 192 | 1 << -192;
        keyHighH = Long.reverse(4706318466185512443L);
        indexI = 16777216 >>> 55 | 16777216 << ~55 + 1;
        maskJ = (Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << ~190 + 1) & ~0;
        maskK = Integer.reverse(-1);
        keySeedL = Long.reverse(4706318466185512443L);
        flagM = Integer.reverse(-1073741824);
        keySeedN = Long.reverse(94632447758124539L);
        keySeedO = Long.reverse(4611686018427387904L);
        indexP = (192 >>> 6 | 192 << -6) & ~0;
        indexQ = 4 >>> 224 | 4 << -224;
        keySeedR = Long.reverse(94632447758124539L);
        keySeedS = Long.reverse(4611686018427387904L);
        indexT = Integer.reverse(536870912);
        indexU = (1342177280 >>> 28 | 1342177280 << -28) & ~0;
        keySeedV = Long.reverse(94632447758124539L);
        keySeedW = Long.reverse(4611686018427387904L);
        portOffsetX = (12582912 >>> 245 | 12582912 << -245) & ~0;
        keySeedY = Long.reverse(4706318466185512443L);
        flagZ = Integer.reverse(-536870912);
        keySeedAa = Long.reverse(94632447758124539L);
        keySeedAb = Long.reverse(4611686018427387904L);
        indexAc = 16384 >>> 203 | 16384 << -203;
        keySeedAd = Long.reverse(4706318466185512443L);
        countAe = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        countAf = Integer.reverse(-1610612736);
        indexAg = Integer.reverse(0);
        indexAh = Integer.reverse(-1879048192);
        indexAi = Integer.reverse(-1);
        keySeedAj = Long.reverse(4706318466185512443L);
        indexAk = Integer.reverse(Integer.MIN_VALUE);
        msgOffsetA = Integer.reverse(1342177280);
        keySeedAm = Long.reverse(94632447758124539L);
        keySeedAn = Long.reverse(4611686018427387904L);
        countAo = Integer.reverse(1073741824);
        offsetAp = -1342177280 >>> 60 | -1342177280 << ~60 + 1;
        keySeedAq = Long.reverse(4706318466185512443L);
        indexAr = Integer.reverse(-1073741824);
        indexAs = Integer.reverse(805306368);
        keySeedAt = Long.reverse(94632447758124539L);
        keySeedAu = Long.reverse(4611686018427387904L);
        indexAv = Integer.reverse(536870912);
        offsetAw = (27262976 >>> 53 | 27262976 << -53) & ~0;
        keySeedAx = Long.reverse(94632447758124539L);
        keySeedAy = Long.reverse(4611686018427387904L);
        indexAz = Integer.reverse(0);
        cacheSizeBa = (7340032 >>> 179 | 7340032 << -179) & ~0;
        cacheSizeBb = 57344 >>> 76 | 57344 << ~76 + 1;
        zeroIndex = Integer.reverse(0);
        decryptedStrings = new String[cacheSizeBa];
        encryptedStrings = new String[cacheSizeBb];
        initEncryptedStrings();
    }
    private static void initEncryptedStrings() {
        try {
            keySeedC = -2332131105252308352L;
            long key = keySeedC ^ 0x28a69847425b659aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(57 + 11), (byte)(55 + 14), (byte)(10 + 73), 47, (byte)(50 + 17), (byte)(35 + 31), (byte)(9 + 58), (byte)(23 + 24), (byte)(67 + 13), (byte)(61 + 14), (byte)(56 + 11), (byte)(44 + 39), (byte)(38 + 15), (byte)(29 + 51), (byte)(19 + 78), (byte)(60 + 40), (byte)(6 + 94), 105, (byte)(100 + 10), (byte)(70 + 33)}, java.nio.charset.StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(46 + 23), 83}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), iv);
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u00de\u00c7\u00c5\u00c1\u00e7\u00da\u00cd\u0110\u00d2\u00ea\u00e8\u0109\u00e3\u0112\u00e5\u0110\u00e4\u0115\u00fd\u00f4\u00ef\u00f9\u00e6\u00e7", (byte)10, 66);
                        encryptedStrings[1] = StringDecoder7.E("\u0538\u0510\u051f\u053d\u0510\u0501\u051c\u051e\u0540\u0505\u0508\u050e", (byte)10, 69);
                        encryptedStrings[2] = StringDecoder7.A("\u00dc\u00d9\u00e4\u0109\u00df\u00fd\u0105\u0104\u010a\u00e8\u0112\u00d7\u00f5\u00e9\u00f0\u010e\u00f2\u00ec\u00fd\u00fb\u0121\u00fa\u00f3\u00f9\u00db\u0122\u0126\u00e5\u011c\u011e\u00e5\u0104\u011c\u00f8\u00e7\u012c\u0109\u010f\u0109\u0130\u0102\u0101\u0128\u0104\u0135\u0115\u0114\u0119\u00fc\u0111\u0108\u0134\u0139\u013f\u0106\u0107", (byte)10, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u0507\u0510\u0537\u0536\u04ff\u0520\u050f\u0534\u0532\u051e\u0537\u050e", (byte)10, 69);
                        encryptedStrings[4] = StringDecoder7.A("\u0105\u00dd\u00ec\u010a\u00dd\u00ce\u00e9\u00eb\u010d\u00d2\u00d5\u00db", (byte)10, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u04f7\u0521\u04fe\u051a\u0540\u0514\u051d\u0505\u0518\u0534\u053a\u0508\u053b\u051f\u0535\u050c\u053d\u0538\u053b\u051a\u0541\u0548\u051e\u0534\u0543\u0553\u0518\u051a\u054b\u0519\u054b\u053f\u054b\u0535\u0530\u055d\u053f\u054c\u0532\u051f\u0524\u0541\u0525\u053c\u0537\u0559\u0543\u053a\u0537\u0561\u0567\u055e\u0533\u054c\u0539\u053a", (byte)10, 70);
                        encryptedStrings[6] = StringDecoder7.E("\u0509\u0533\u04fb\u0517\u0519\u051b\u0521\u0502\u0547\u0516\u0544\u053b\u0516\u0536\u0535\u0537\u053a\u0521\u052c\u051e\u0541\u0525\u0523\u054d\u053f\u0515\u0534\u0548\u0523\u0546\u052b\u0528\u0538\u0531\u053b\u0551\u0538\u0560\u0535\u0550\u0563\u053a\u0528\u0529\u0558\u0543\u0544\u055b\u053c\u0539\u054c\u0549\u0566\u055c\u0542\u0528\u054e\u0531\u0577\u0571\u053b\u0533\u0545\u053b", (byte)10, 69);
                        encryptedStrings[7] = StringDecoder7.C("\u043b\u041c\u043c\u043f\u044f\u0441\u0408\u0411\u0443\u0411\u0411\u041b", (byte)10, 67);
                        encryptedStrings[8] = StringDecoder7.A("\u00e0\u00eb\u00e9\u0106\u00ef\u00c8\u00f2\u00dc\u00f4\u00cc\u00f7\u00e3\u00eb\u00d1\u00d1\u010e\u00e7\u00dc\u011f\u0117\u011d\u011e\u00ed\u00e3\u0100\u00fe\u00ef\u0116\u0129\u00f5\u00fc\u0107\u012c\u00fe\u00f8\u0126\u00fd\u0120\u0125\u00f1\u012e\u011e\u0126\u00f6\u00f5\u0113\u00f9\u010a\u0124\u0117\u011e\u0111\u0113\u013f\u0106\u0107", (byte)10, 65);
                        encryptedStrings[9] = StringDecoder7.C("\u041e\u0407\u0405\u0401\u0427\u041a\u040d\u0450\u0412\u042a\u0428\u0449\u0423\u0452\u0425\u0450\u0424\u0455\u043d\u0434\u042f\u0439\u0426\u0427", (byte)10, 67);
                        encryptedStrings[10] = StringDecoder7.B("\u0105\u00dd\u00ec\u010a\u00dd\u00ce\u00e9\u00eb\u010d\u00d2\u00d5\u00db", (byte)10, 66);
                        encryptedStrings[11] = StringDecoder7.C("\u0438\u044d\u040c\u041f\u040a\u0429\u0433\u043f\u0433\u0407\u0411\u041b", (byte)10, 67);
                        encryptedStrings[12] = StringDecoder7.B("\u0105\u00dd\u00ec\u010a\u00dd\u00ce\u00e9\u00eb\u010d\u00d2\u00d5\u00db", (byte)10, 66);
                        encryptedStrings[13] = StringDecoder7.F("\u04f7\u0521\u04fe\u051a\u0540\u0514\u051d\u0505\u0518\u0534\u053a\u0508\u053b\u051f\u0535\u050c\u053d\u0538\u053b\u051a\u0541\u0548\u051e\u0534\u0543\u0553\u0518\u051a\u054b\u0519\u054b\u053f\u054b\u0535\u0530\u055d\u053f\u054c\u0532\u051f\u0524\u0541\u0525\u053c\u0537\u0559\u0543\u053a\u0537\u0561\u0567\u055e\u0533\u054c\u0539\u053a", (byte)10, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0511\u04fa\u04f8\u04f4\u051a\u050d\u0500\u0543\u0505\u051d\u051c\u051e\u050b\u0544\u0545\u051f\u0537\u0549\u053d\u0508\u0534\u052c\u0519\u051a", (byte)10, 70);
                        encryptedStrings[1] = StringDecoder7.F("\u050a\u0518\u053c\u050c\u051b\u0516\u051b\u051c\u0515\u0508\u0508\u050e", (byte)10, 70);
                        encryptedStrings[2] = StringDecoder7.A("\u00dc\u00d9\u00e4\u0109\u00df\u00fd\u0105\u0104\u010a\u00e8\u0112\u00d7\u00f5\u00e9\u00f0\u010e\u00f2\u00ec\u00fd\u00fb\u0121\u00fa\u00f3\u00f9\u00db\u0122\u0126\u00e5\u011c\u011e\u00e5\u0104\u011c\u00f8\u00e7\u012c\u0109\u010f\u0109\u0130\u0102\u0101\u0128\u012b\u0132\u0138\u00f6\u012f\u00f9\u00ef\u00f6\u013c\u0116\u012f\u0106\u0107", (byte)10, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u042a\u042a\u0425\u0438\u043c\u0430\u041c\u040c\u043d\u041d\u0426\u0451\u0417\u0427\u0431\u0456\u0435\u043a\u0428\u045b\u045e\u044f\u0426\u0427", (byte)10, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u0435\u041c\u043d\u0430\u042d\u041f\u0432\u040f\u041e\u0453\u0448\u041b", (byte)10, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u00c4\u00ee\u00cb\u00e7\u010d\u00e1\u00ea\u00d2\u00e5\u0101\u0107\u00d5\u0108\u00ec\u0102\u00d9\u010a\u0105\u0108\u00e7\u010e\u0115\u00eb\u0101\u0110\u0120\u00e5\u00e7\u0118\u00e6\u0118\u010c\u0118\u0102\u00fd\u012a\u010c\u0119\u00ff\u00ec\u00f1\u010e\u00f2\u00f0\u0115\u00f1\u0129\u010c\u0129\u010c\u0117\u0127\u00fd\u0119\u0106\u0107", (byte)10, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u0509\u0533\u04fb\u0517\u0519\u051b\u0521\u0502\u0547\u0516\u0544\u053b\u0516\u0536\u0535\u0537\u053a\u0521\u052c\u051e\u0541\u0525\u0523\u054d\u053f\u0515\u0534\u0548\u0523\u0546\u052b\u0528\u0538\u0531\u053b\u0551\u0538\u0560\u0535\u0550\u0563\u053a\u0528\u0529\u0558\u0543\u0544\u055b\u053c\u0539\u054c\u0549\u0566\u0555\u0532\u0553\u0562\u0532\u0543\u054c\u0539\u0577\u0567\u0573", (byte)10, 69);
                        encryptedStrings[7] = StringDecoder7.A("\u00fd\u00cc\u00f7\u00e7\u00ef\u00fa\u0105\u0106\u00e3\u00ee\u00e2\u00db", (byte)10, 65);
                        encryptedStrings[8] = StringDecoder7.F("\u0513\u051e\u051c\u0539\u0522\u04fb\u0525\u050f\u0527\u04ff\u052a\u0516\u051e\u0504\u0504\u0541\u051a\u050f\u0552\u054a\u0550\u0551\u0520\u0516\u0533\u0531\u0522\u0549\u055c\u0528\u052f\u053a\u055f\u0531\u052b\u0559\u0530\u0553\u0558\u0524\u0561\u0551\u055a\u0522\u055e\u0541\u056e\u054c\u053e\u053b\u0546\u0542\u056e\u0566\u0555\u0530\u0567\u0548\u054f\u0553\u0573\u054a\u054e\u0574", (byte)10, 70);
                        encryptedStrings[9] = StringDecoder7.F("\u0511\u04fa\u04f8\u04f4\u051a\u050d\u0500\u0543\u0505\u051d\u0519\u0532\u0508\u0509\u052d\u0542\u054f\u050f\u0532\u052d\u0549\u0542\u0519\u051a", (byte)10, 70);
                        encryptedStrings[10] = StringDecoder7.D("\u044c\u0407\u043b\u0426\u0407\u041d\u0452\u044e\u0443\u0420\u0426\u041b", (byte)10, 68);
                        encryptedStrings[11] = StringDecoder7.F("\u0536\u0535\u0513\u0521\u0500\u0501\u04fe\u0520\u053e\u0527\u0547\u050e", (byte)10, 70);
                        encryptedStrings[12] = StringDecoder7.B("\u00e5\u0102\u00da\u00fb\u0108\u00da\u0111\u0101\u00ff\u00f6\u0100\u00db", (byte)10, 66);
                        encryptedStrings[13] = StringDecoder7.B("\u00c4\u00ee\u00cb\u00e7\u010d\u00e1\u00ea\u00d2\u00e5\u0101\u0107\u00d5\u0108\u00ec\u0102\u00d9\u010a\u0105\u0108\u00e7\u010e\u0115\u00eb\u0101\u0110\u0120\u00e5\u00e7\u0118\u00e6\u0118\u010c\u0118\u0102\u00fd\u012a\u010c\u0119\u00ff\u00ec\u00f1\u010e\u00f4\u0125\u0106\u0134\u0135\u0123\u0136\u0131\u0109\u012d\u0140\u0119\u0106\u0107", (byte)10, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0537\u0510\u04f3\u0532\u0524\u0539\u0526\u0519\u053f\u0524\u0546\u053b\u054a\u0546\u0543\u054a\u054c\u0508\u0523\u050a\u052e\u0551\u052d\u0522\u0516\u0517\u0558\u0551\u0559\u0514\u052a\u0535", (byte)10, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u00d4\u00ff\u00eb\u0109\u00e3\u0108\u00dd\u00df\u0109\u00f4\u00e2\u00db", (byte)10, 65);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    // Decrypts and caches the string at the given index; bound by name "a" in c(...)
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 2L ^ 0x28a69847425b659aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(53 + 15), (byte)(51 + 18), (byte)(19 + 64), (byte)(37 + 10), (byte)(37 + 30), (byte)(58 + 8), (byte)(40 + 27), (byte)(42 + 5), (byte)(3 + 77), (byte)(56 + 19), (byte)(13 + 54), 83, (byte)(15 + 38), (byte)(4 + 76), (byte)(70 + 27), (byte)(85 + 15), (byte)(67 + 33), (byte)(70 + 35), (byte)(43 + 67), (byte)(9 + 94)}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(21 + 62)}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08e2\u08cc\u08e9\u08e2\u08e9\u08e2\u08cf\u08e2\u08e2\u08d5\u08df\u08d7\u08d7\u08e7\u08ec", (byte)86, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), iv);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    private static String decryptSite0(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite1(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(SpawnListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    private static String decryptSite2(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }
    private static String decryptSite3(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite4(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite5(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite6(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite7(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite8(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite9(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite10(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite11(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite12(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    private static String decryptSite13(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    // Bootstrap for the decrypt sites, looked up by name "c"; links them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String targetName = new String(new byte[] { 97 }, java.nio.charset.StandardCharsets.UTF_8);
            MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051f\u0541\u0543\u0523\u0547\u0566\u055e\u0574\u0560\u052f\u056d\u0563\u0571\u056b\u0534\u0559\u057b\u057a\u0572\u0578\u0572\u0547", (byte)59, 70), SpawnListener.class.getClassLoader());
            MethodHandle target = lookup.findStatic(SpawnListener.class, targetName, targetType);
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u04c5\u04af\u04cc\u04c5\u04cc\u04c5\u04b2\u04c5\u04c5\u04b8\u04c2\u04ba\u04ba\u04ca\u04cf\u014f", (byte)59, 66) + name + StringDecoder7.F("\u0531", (byte)59, 70) + type.toString(), e);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;
        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
                    return identity.invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
