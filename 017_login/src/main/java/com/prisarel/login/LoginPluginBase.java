/*
 * Bukkit-side plugin base that reads and writes the plugin's handler and hook fields on
 * nLoginBukkit, builds a shared table of text by decrypting packed parts, and runs the startup
 * sequence. The two decryption routines both hash a seed and a password into a cipher key,
 * Base64-decode a payload and run it through a Cipher; decryptStringByCaller also mixes a stack
 * frame's class name into an XOR pass first. splitFileName must fill nLoginBukkit.parts before
 * initStrings reads it, and initStrings must fill nLoginBukkit.strings before enablePlugin reads
 * from it. enablePlugin picks a fresh log file, starts the core, logs a banner, registers modules
 * and channels, and schedules a delayed check. Any Throwable caught in its main block shuts the
 * server down.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

/**
 * Every accessor here casts this to nLoginBukkit and uses that subclass's fields, so an instance
 * that is not an nLoginBukkit throws ClassCastException on the first accessor call.
 */
public class LoginPluginBase
        extends AbstractLoginPlugin {
    private static String[] cachedParts;
    private LabyModHook labyModHook;
    private static int[] cachedInts;
    private BypassChecker bypassChecker;
    private static String[] cachedStrings;
    private LoginPacketHandler2 packetHandler;
    private LoginComponent component;

    /**
     * Stores the packet handler in nLoginBukkit.protocolLib, which is the same field
     * getProtocolLib returns.
     */
    @Override
    public void setProtocolLib(LoginPacketHandler2 loginPacketHandler2) {
        ((nLoginBukkit) this).protocolLib = loginPacketHandler2;
    }

    // Decrypts a string whose key also depends on the calling class name.
    public static String decryptStringByCaller(String encoded, String password, long seed) {
        // On success the plaintext is decoded as UTF-8. Any exception, including a bad digest or
        // cipher name, invalid Base64 or a failed doFinal, is caught below and turns into a null
        // result.
        try {
            // The frame is picked by an index from the shared table, and its class name feeds the
            // seed. The same arguments can therefore give different output when the call comes
            // from a different class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[nLoginBukkit.ints[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            // The unmodified seed is kept because the key derivation below uses it; only the XOR
            // pass uses the seed after the caller mixing.
            long originalSeed = seed;
            long seedCopy = seed;
            // The payload length modulo a table value also feeds the seed, so two payloads of
            // different lengths are masked differently even with the same seed and caller.
            int remainder = encoded.length() % nLoginBukkit.ints[5];
            String className;
            // A null class name is treated as the empty string, so hashCode below is never called
            // on null.
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (AlphaStrings.unmask("", (byte) 38, 69).length()
                        <= ((0xd4 ^ 0x8f) & ~(0x32 ^ 0x69))) {
                    return null;
                }
            } else {
                className = "";
            }
            // Addition binds tighter than XOR, so this is seed ^ (remainder + hash). For example,
            // seed 10, remainder 3 and hash 100 give 10 ^ 103 = 109.
            seed = seedCopy ^ remainder + className.hashCode();
            char[] xored = new char[encoded.length()];
            // The index starts from a table value and is incremented before each use, so the same
            // number picks the output slot and masks the character.
            int index = nLoginBukkit.ints[72];
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = nLoginBukkit.ints[0];
            while (position < length) {
                char c = chars[position];
                index++;
                // Only the low 16 bits survive the char cast. With seed 109 and an index of 0, the
                // character 'A' (65) becomes 65 ^ 0 ^ 109 = 44.
                xored[index] = (char) (int) (c ^ index ^ seed);
                position++;
                "".length();
                if ((0x69 ^ 0x50 ^ (0xa1 ^ 0x9c)) > (0xa4 ^ 0x9b ^ (0xab ^ 0x90))) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // The digest algorithm name is assembled byte by byte from table entries and decoded
            // as UTF-8, so the name depends entirely on those entries.
            byte[] digestName = new byte[nLoginBukkit.ints[3]];
            digestName[nLoginBukkit.ints[1]] = (byte) nLoginBukkit.ints[65];
            digestName[nLoginBukkit.ints[2]] = (byte) nLoginBukkit.ints[53];
            new String(digestName, charset);
            String payload = new String(xored);
            digestName[nLoginBukkit.ints[0]] = (byte) nLoginBukkit.ints[68];
            String digestAlgorithm = new String(digestName, charset);
            // The cipher algorithm name is built the same way from three more table bytes. The
            // same name is used for both the key spec and Cipher.getInstance.
            byte[] cipherName = new byte[nLoginBukkit.ints[3]];
            cipherName[nLoginBukkit.ints[2]] = (byte) nLoginBukkit.ints[73];
            cipherName[nLoginBukkit.ints[0]] = (byte) nLoginBukkit.ints[65];
            cipherName[nLoginBukkit.ints[1]] = (byte) nLoginBukkit.ints[74];
            String cipherAlgorithm = new String(cipherName, charset);
            // The key is the digest of the original seed's decimal text followed by the password,
            // cut by Arrays.copyOf to a table-given length. The caller mixing above does not
            // affect the key, only the payload.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(password)).getBytes(charset)),
                    nLoginBukkit.ints[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The cipher mode is also a table value, passed straight to Cipher.init.
            cipher.init(nLoginBukkit.ints[2], key);
            // The XOR result must be valid Base64 text. A decoding error or a padding failure
            // raises an exception, which the catch below handles.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload.getBytes(charset))), charset);
        } catch (Exception exception) {
            // The failure is printed to standard error and null is returned, so a bad entry leaves
            // a null slot in the strings table instead of stopping the caller.
            exception.printStackTrace();
            return null;
        }
    }

    // Splits the source file name into the encrypted string parts.
    private static void splitFileName() {
        // The file name is taken from a stack frame chosen by a table index. If that frame carries
        // no file name, the indexOf call below throws NullPointerException, and this method does
        // not catch it.
        String fileName = new Exception().getStackTrace()[nLoginBukkit.ints[0]].getFileName();
        // Keeps the text after the first occurrence of one marker, skipping a table-given number
        // of characters, up to the last occurrence of another marker. It then splits that text on
        // a separator, and the pieces become nLoginBukkit.parts, which initStrings reads in pairs.
        nLoginBukkit.parts = fileName.substring(fileName.indexOf(BravoStrings.decrypt("",
                (byte) 90, 67)) + nLoginBukkit.ints[1],
                fileName.lastIndexOf(CharlieStrings.unmask("", (byte) 90, 69)))
                .split(DeltaStrings.reveal("", (byte) 90, 70));
    }

    @Override
    public LoginPacketHandler2 getProtocolLib() {
        // Returns whatever setProtocolLib last stored in the subclass field, or that field's
        // initial value if it was never set.
        return ((nLoginBukkit) this).protocolLib;
    }

    /**
     * The bypass checker is stored in the nLoginBukkit loginManagement field that
     * getLoginManagement reads.
     */
    @Override
    public void setLoginManagement(BypassChecker bypassChecker) {
        ((nLoginBukkit) this).loginManagement = bypassChecker;
    }

    @Override
    public BypassChecker getLoginManagement() {
        // Returns the value last passed to setLoginManagement.
        return ((nLoginBukkit) this).loginManagement;
    }

    private static void initStrings() {
        // The table size comes from a table entry. Each slot written below is addressed through
        // the table too, so the size and the slot indices must stay consistent or an assignment
        // throws ArrayIndexOutOfBoundsException.
        nLoginBukkit.strings = new String[nLoginBukkit.ints[61]];
        // The first twelve slots take their ciphertext and password from consecutive pairs of
        // entries in parts, for twenty-four part reads. Each slot also gets its own fixed seed, so
        // moving a seed to another slot breaks that slot's decryption.
        nLoginBukkit.strings[nLoginBukkit.ints[0]] = nLoginBukkit.decryptString(nLoginBukkit.parts[nLoginBukkit.ints[0]],
                nLoginBukkit.parts[nLoginBukkit.ints[1]], -2110913676993317418L);
        // Slots filled through decryptStringByCaller also depend on the class name of a stack
        // frame. Moving these calls into another class may change what they produce, while slots
        // filled through decryptString do not depend on where they are called from.
        nLoginBukkit.strings[nLoginBukkit.ints[1]] = nLoginBukkit.decryptStringByCaller(nLoginBukkit.parts[nLoginBukkit.ints[2]],
                nLoginBukkit.parts[nLoginBukkit.ints[3]], 3278104021689242858L);
        nLoginBukkit.strings[nLoginBukkit.ints[2]] = nLoginBukkit.decryptStringByCaller(nLoginBukkit.parts[nLoginBukkit.ints[4]],
                nLoginBukkit.parts[nLoginBukkit.ints[5]], -5978096034939804671L);
        nLoginBukkit.strings[nLoginBukkit.ints[3]] = nLoginBukkit.decryptString(nLoginBukkit.parts[nLoginBukkit.ints[6]],
                nLoginBukkit.parts[nLoginBukkit.ints[7]], 5606144374145171571L);
        nLoginBukkit.strings[nLoginBukkit.ints[4]] = nLoginBukkit.decryptString(nLoginBukkit.parts[nLoginBukkit.ints[8]],
                nLoginBukkit.parts[nLoginBukkit.ints[9]], 2561486894127357288L);
        nLoginBukkit.strings[nLoginBukkit.ints[5]] = nLoginBukkit.decryptString(nLoginBukkit.parts[nLoginBukkit.ints[10]],
                nLoginBukkit.parts[nLoginBukkit.ints[11]], 719814694043473607L);
        nLoginBukkit.strings[nLoginBukkit.ints[6]] = nLoginBukkit.decryptStringByCaller(nLoginBukkit.parts[nLoginBukkit.ints[12]],
                nLoginBukkit.parts[nLoginBukkit.ints[13]], -3773751749445144078L);
        nLoginBukkit.strings[nLoginBukkit.ints[7]] = nLoginBukkit.decryptStringByCaller(nLoginBukkit.parts[nLoginBukkit.ints[14]],
                nLoginBukkit.parts[nLoginBukkit.ints[15]], 4513707254352494148L);
        nLoginBukkit.strings[nLoginBukkit.ints[8]] = nLoginBukkit.decryptStringByCaller(nLoginBukkit.parts[nLoginBukkit.ints[16]],
                nLoginBukkit.parts[nLoginBukkit.ints[17]], 631166523204492136L);
        nLoginBukkit.strings[nLoginBukkit.ints[9]] = nLoginBukkit.decryptStringByCaller(nLoginBukkit.parts[nLoginBukkit.ints[18]],
                nLoginBukkit.parts[nLoginBukkit.ints[19]], 6666469581026022461L);
        nLoginBukkit.strings[nLoginBukkit.ints[10]] = nLoginBukkit.decryptStringByCaller(nLoginBukkit.parts[nLoginBukkit.ints[20]],
                nLoginBukkit.parts[nLoginBukkit.ints[21]], 3917568582099569726L);
        nLoginBukkit.strings[nLoginBukkit.ints[11]] = nLoginBukkit.decryptString(nLoginBukkit.parts[nLoginBukkit.ints[22]],
                nLoginBukkit.parts[nLoginBukkit.ints[23]], 4952566103036894258L);
        // From this slot on, ciphertext and password come from the lettered helper string classes
        // instead of parts, through the rest of the table up to the last slot written before parts
        // is cleared.
        nLoginBukkit.strings[nLoginBukkit.ints[12]] = nLoginBukkit.decryptStringByCaller(EchoStrings.decrypt("",
                (byte) 89, 67),
                EchoStrings.unmask("", (byte) 89, 69),
                -3834065705799927967L);
        nLoginBukkit.strings[nLoginBukkit.ints[13]] = nLoginBukkit.decryptString(FoxtrotStrings.decrypt("",
                (byte) 89, 67),
                GolfStrings.reveal("", (byte) 89,
                70), -1403424488033000281L);
        nLoginBukkit.strings[nLoginBukkit.ints[14]] = nLoginBukkit.decryptString(HotelStrings.reveal("",
                (byte) 89, 70),
                IndiaStrings.decode("", (byte) 89, 65),
                -1540227833573789104L);
        nLoginBukkit.strings[nLoginBukkit.ints[15]] = nLoginBukkit.decryptString(JuliettStrings.restore("",
                (byte) 89, 71),
                KiloStrings.reveal("", (byte) 89, 70),
                -8054822947483129808L);
        nLoginBukkit.strings[nLoginBukkit.ints[16]] = nLoginBukkit.decryptString(LimaStrings.reveal("",
                (byte) 89, 70),
                MikeStrings.unmask("", (byte) 89, 69),
                -2138860337323726678L);
        nLoginBukkit.strings[nLoginBukkit.ints[17]] = nLoginBukkit.decryptString(NovemberStrings.decrypt("",
                (byte) 89, 67),
                OscarStrings.decode("", (byte) 89, 65),
                4026250447125293078L);
        nLoginBukkit.strings[nLoginBukkit.ints[18]] = nLoginBukkit.decryptStringByCaller(MikeStrings.decrypt("",
                (byte) 89, 67),
                PapaStrings.unscramble("", (byte) 89, 68),
                -169832638120902599L);
        nLoginBukkit.strings[nLoginBukkit.ints[19]] = nLoginBukkit.decryptString(OscarStrings.reveal("",
                (byte) 89, 70),
                FoxtrotStrings.restore("", (byte) 89, 71),
                557330025383762099L);
        nLoginBukkit.strings[nLoginBukkit.ints[20]] = nLoginBukkit.decryptString(CharlieStrings.unmask("",
                (byte) 89, 69),
                QuebecStrings.unmask("", (byte) 89, 69),
                -6806885849285134163L);
        nLoginBukkit.strings[nLoginBukkit.ints[21]] = nLoginBukkit.decryptString(QuebecStrings.decrypt("",
                (byte) 89, 67),
                PapaStrings.decode("", (byte) 89, 65),
                4784766209880094478L);
        nLoginBukkit.strings[nLoginBukkit.ints[22]] = nLoginBukkit.decryptString(RomeoStrings.decrypt("",
                (byte) 89, 67),
                SierraStrings.decrypt("", (byte) 89, 67),
                1032077907526637229L);
        nLoginBukkit.strings[nLoginBukkit.ints[23]] = nLoginBukkit.decryptStringByCaller(FoxtrotStrings.restore("",
                (byte) 89, 71),
                PapaStrings.restore("", (byte) 89, 71),
                -6922836972583946123L);
        nLoginBukkit.strings[nLoginBukkit.ints[24]] = nLoginBukkit.decryptString(EchoStrings.unscramble("",
                (byte) 89, 68), RomeoStrings.decode("", (byte) 89, 65),
                8540230894149656234L);
        nLoginBukkit.strings[nLoginBukkit.ints[25]] = nLoginBukkit.decryptString(RomeoStrings.unscramble("",
                (byte) 89, 68),
                TangoStrings.restore("", (byte) 89, 71),
                3150334049236880106L);
        nLoginBukkit.strings[nLoginBukkit.ints[26]] = nLoginBukkit.decryptString(SierraStrings.unscramble("",
                (byte) 89, 68),
                AlphaStrings.unscramble("", (byte) 89, 68),
                -1617350963616831790L);
        nLoginBukkit.strings[nLoginBukkit.ints[27]] = nLoginBukkit.decryptStringByCaller(UniformStrings.unmask("",
                (byte) 89, 69), RomeoStrings.decode("", (byte) 89, 65),
                -8887485776944804469L);
        nLoginBukkit.strings[nLoginBukkit.ints[28]] = nLoginBukkit.decryptStringByCaller(EchoStrings.decrypt("",
                (byte) 89, 67),
                UniformStrings.decode("", (byte) 89, 65),
                202925379025158263L);
        nLoginBukkit.strings[nLoginBukkit.ints[29]] = nLoginBukkit.decryptString(VictorStrings.unmask("",
                (byte) 89, 69),
                UniformStrings.restore("", (byte) 89, 71),
                7646371188484318863L);
        nLoginBukkit.strings[nLoginBukkit.ints[30]] = nLoginBukkit.decryptStringByCaller(KiloStrings.decrypt("",
                (byte) 89, 67),
                KiloStrings.decrypt("", (byte) 89, 67),
                1599598280266726950L);
        nLoginBukkit.strings[nLoginBukkit.ints[31]] = nLoginBukkit.decryptStringByCaller(DeltaStrings.reveal("",
                (byte) 89, 70), WhiskeyStrings.decode("", (byte) 89, 65),
                -5890870329737930787L);
        nLoginBukkit.strings[nLoginBukkit.ints[32]] = nLoginBukkit.decryptString(DeltaStrings.unmask("",
                (byte) 89, 69),
                UniformStrings.unmask("", (byte) 89, 69),
                -5604035403404975563L);
        nLoginBukkit.strings[nLoginBukkit.ints[33]] = nLoginBukkit.decryptString(XrayStrings.restore("",
                (byte) 89, 71),
                XrayStrings.decrypt("", (byte) 89,
                67), -6029692987134897587L);
        nLoginBukkit.strings[nLoginBukkit.ints[34]] = nLoginBukkit.decryptStringByCaller(WhiskeyStrings.unscramble("",
                (byte) 89, 68),
                MikeStrings.unscramble("", (byte) 89, 68),
                -4401309666786992941L);
        nLoginBukkit.strings[nLoginBukkit.ints[35]] = nLoginBukkit.decryptString(GolfStrings.unscramble("",
                (byte) 89, 68),
                HotelStrings.restore("", (byte) 89, 71),
                2078692245881587362L);
        nLoginBukkit.strings[nLoginBukkit.ints[36]] = nLoginBukkit.decryptString(LimaStrings.restore("",
                (byte) 89, 71),
                FoxtrotStrings.decrypt("", (byte) 89, 67),
                5319482726850087235L);
        nLoginBukkit.strings[nLoginBukkit.ints[37]] = nLoginBukkit.decryptString(VictorStrings.decrypt("",
                (byte) 89, 67),
                CharlieStrings.reveal("", (byte) 89, 70),
                1274651821462230699L);
        nLoginBukkit.strings[nLoginBukkit.ints[38]] = nLoginBukkit.decryptStringByCaller(GolfStrings.unmask("",
                (byte) 89, 69),
                LimaStrings.decrypt("", (byte) 89, 67),
                1739510841631903284L);
        nLoginBukkit.strings[nLoginBukkit.ints[39]] = nLoginBukkit.decryptString(UniformStrings.unmask("",
                (byte) 89, 69),
                FoxtrotStrings.restore("", (byte) 89, 71),
                -620790894740134366L);
        nLoginBukkit.strings[nLoginBukkit.ints[40]] = nLoginBukkit.decryptStringByCaller(XrayStrings.restore("",
                (byte) 89, 71), RomeoStrings.reveal("", (byte) 89, 70),
                -2857610835160748775L);
        nLoginBukkit.strings[nLoginBukkit.ints[41]] = nLoginBukkit.decryptStringByCaller(FoxtrotStrings.unscramble("",
                (byte) 89, 68),
                AlphaStrings.unmask("", (byte) 89, 69),
                -8508595141653921938L);
        nLoginBukkit.strings[nLoginBukkit.ints[42]] = nLoginBukkit.decryptStringByCaller(RomeoStrings.decrypt("",
                (byte) 89, 67),
                XrayStrings.reveal("", (byte) 89,
                70), 1632174816565068760L);
        nLoginBukkit.strings[nLoginBukkit.ints[43]] = nLoginBukkit.decryptString(MikeStrings.decode("",
                (byte) 89, 65),
                PapaStrings.decode("", (byte) 89, 65),
                -9061855894302470417L);
        nLoginBukkit.strings[nLoginBukkit.ints[44]] = nLoginBukkit.decryptString(YankeeStrings.unscramble("",
                (byte) 89, 68),
                VictorStrings.unscramble("", (byte) 89, 68),
                8077213406874454321L);
        nLoginBukkit.strings[nLoginBukkit.ints[45]] = nLoginBukkit.decryptString(IndiaStrings.decode("",
                (byte) 89, 65),
                EchoStrings.decrypt("", (byte) 89, 67),
                1221095449658313168L);
        nLoginBukkit.strings[nLoginBukkit.ints[46]] = nLoginBukkit.decryptStringByCaller(VictorStrings.reveal("",
                (byte) 89, 70),
                HotelStrings.restore("", (byte) 89, 71),
                -2706206787723074258L);
        nLoginBukkit.strings[nLoginBukkit.ints[47]] = nLoginBukkit.decryptString(CharlieStrings.restore("",
                (byte) 89, 71),
                NovemberStrings.unmask("", (byte) 89, 69),
                442688977438730580L);
        nLoginBukkit.strings[nLoginBukkit.ints[48]] = nLoginBukkit.decryptString(SierraStrings.unmask("",
                (byte) 89, 69),
                TangoStrings.unscramble("", (byte) 89, 68),
                -3734840642423485223L);
        nLoginBukkit.strings[nLoginBukkit.ints[49]] = nLoginBukkit.decryptStringByCaller(FoxtrotStrings.unmask("",
                (byte) 89, 69),
                TangoStrings.unscramble("", (byte) 89, 68),
                -9090487332353294682L);
        nLoginBukkit.strings[nLoginBukkit.ints[50]] = nLoginBukkit.decryptStringByCaller(HotelStrings.reveal("",
                (byte) 89, 70),
                AlphaStrings.decode("", (byte) 89, 65),
                6567283248489713523L);
        nLoginBukkit.strings[nLoginBukkit.ints[51]] = nLoginBukkit.decryptStringByCaller(TangoStrings.decrypt("",
                (byte) 89, 67),
                UniformStrings.decrypt("", (byte) 89, 67),
                -691133403358264497L);
        nLoginBukkit.strings[nLoginBukkit.ints[52]] = nLoginBukkit.decryptString(HotelStrings.reveal("",
                (byte) 89, 70),
                CharlieStrings.reveal("", (byte) 89, 70),
                2617964169951449298L);
        nLoginBukkit.strings[nLoginBukkit.ints[53]] = nLoginBukkit.decryptString(WhiskeyStrings.unmask("",
                (byte) 89, 69),
                QuebecStrings.reveal("", (byte) 89, 70),
                140802096368953563L);
        nLoginBukkit.strings[nLoginBukkit.ints[54]] = nLoginBukkit.decryptStringByCaller(FoxtrotStrings.unscramble("",
                (byte) 89, 68),
                LimaStrings.decrypt("", (byte) 89, 67),
                -2249504949571039289L);
        nLoginBukkit.strings[nLoginBukkit.ints[55]] = nLoginBukkit.decryptString(EchoStrings.unmask("",
                (byte) 89, 69),
                SierraStrings.reveal("", (byte) 89, 70),
                -7173072775300098465L);
        nLoginBukkit.strings[nLoginBukkit.ints[56]] = nLoginBukkit.decryptString(TangoStrings.decode("",
                (byte) 89, 65),
                MikeStrings.restore("", (byte) 89, 71),
                -4860325145265053560L);
        nLoginBukkit.strings[nLoginBukkit.ints[57]] = nLoginBukkit.decryptStringByCaller(FoxtrotStrings.unmask("",
                (byte) 89, 69), WhiskeyStrings.unscramble("", (byte) 89, 68),
                -1114211479094620970L);
        nLoginBukkit.strings[nLoginBukkit.ints[58]] = nLoginBukkit.decryptString(ZuluStrings.reveal("",
                (byte) 89, 70),
                ZuluStrings.unmask("", (byte) 89, 69),
                -406196154592279917L);
        nLoginBukkit.strings[nLoginBukkit.ints[59]] = nLoginBukkit.decryptStringByCaller(ZuluStrings.restore("",
                (byte) 89, 71),
                HotelStrings.unscramble("", (byte) 89, 68),
                -8088829520534625392L);
        nLoginBukkit.strings[nLoginBukkit.ints[60]] = nLoginBukkit.decryptString(LimaStrings.decrypt("",
                (byte) 89, 67), OmegaStrings.unscramble("", (byte) 89, 68),
                -4347625120081396079L);
        // Clears the parts array once it has been read. A second call to initStrings would then
        // throw NullPointerException at its first parts read.
        nLoginBukkit.parts = null;
    }

    @Override
    public void enablePlugin() {
        // The clock supplies three fields for the log file name and, at the end, the summary text
        // appended to the final startup line.
        StartupClock startupClock = new StartupClock();
        // The log directory sits under the plugin data folder. The return value of mkdirs is
        // ignored, so an existing directory and a failed creation look the same here.
        File file = new File(((nLoginBukkit) this).getDataFolder(), nLoginBukkit.strings[nLoginBukkit.ints[1]]);
        file.mkdirs();
        "".length();
        // The base file name is the clock's three fields separated by two table strings. The
        // extension or suffix is added separately so the retry loop can insert a counter before
        // it.
        String string = String.valueOf(new StringBuilder()
                .append(startupClock.leadingField())
                .append(nLoginBukkit.strings[nLoginBukkit.ints[2]])
                .append(startupClock.middleField())
                .append(nLoginBukkit.strings[nLoginBukkit.ints[3]])
                .append(startupClock.trailingField()));
        // The first candidate is the base name plus one table suffix. Only when that file already
        // exists does the loop switch to the counter form.
        File file2 = new File(file,
                String.valueOf(new StringBuilder().append(string).append(nLoginBukkit.strings[nLoginBukkit.ints[4]])));
        // The counter starts from a table value and is incremented before each use. The first
        // retry uses one more than that value, the second two more, and so on until a name is
        // found that does not exist yet.
        int counter = nLoginBukkit.ints[1];
        while (file2.exists()) {
            counter++;
            file2 = new File(file,
                    String.valueOf(new StringBuilder().append(string).append(nLoginBukkit.strings[nLoginBukkit.ints[5]])
                    .append(counter).append(nLoginBukkit.strings[nLoginBukkit.ints[6]])));
            "".length();
            if (-UniformStrings.decode("", (byte) 17, 65).length() >= 0) {
                return;
            }
        }
        // The chosen file is installed on ErrorLogger before the core starts and before any
        // logTagged call below.
        ErrorLogger.setLogFile(file2);
        "".length();
        if ((0x42 ^ 0x46) == ((0xf8 ^ 0xbf) & ~(0xda ^ 0x9d))) {
            return;
        }
        // Core startup runs outside the try block, so an exception thrown here leaves enablePlugin
        // without the shutdown handling at the end.
        nLogin.startup(this);
        try {
            // The module's stage controls both the version line of the banner and which event
            // handler is run if the state is active.
            LoginStage loginStage = ((nLoginBukkit) this).getNplugin().getModule().getStage();
            // Every banner line starts with this shared prefix.
            String string2 = nLoginBukkit.strings[nLoginBukkit.ints[7]];
            ErrorLogger.logTagged(String.valueOf(new StringBuilder().append(string2)
                    .append(nLoginBukkit.strings[nLoginBukkit.ints[8]])));
            ErrorLogger.logTagged(String.valueOf(new StringBuilder().append(string2)
                    .append(nLoginBukkit.strings[nLoginBukkit.ints[9]])));
            ErrorLogger.logTagged(String.valueOf(new StringBuilder().append(string2)
                    .append(nLoginBukkit.strings[nLoginBukkit.ints[10]])));
            ErrorLogger.logTagged(String.valueOf(new StringBuilder().append(string2)
                    .append(nLoginBukkit.strings[nLoginBukkit.ints[11]])));
            ErrorLogger.logTagged(String.valueOf(new StringBuilder().append(string2)
                    .append(nLoginBukkit.strings[nLoginBukkit.ints[12]])));
            ErrorLogger.logTagged(String.valueOf(new StringBuilder().append(string2)
                    .append(nLoginBukkit.strings[nLoginBukkit.ints[13]])));
            StringBuilder versionBuilder = new StringBuilder().append(string2).append(nLoginBukkit.strings[nLoginBukkit.ints[14]])
                    .append(((nLoginBukkit) this).getVersion());
            String stageText;
            // For any stage other than DEFAULT, the stage's name is wrapped between two table
            // strings. DEFAULT uses one fixed table string instead.
            if (loginStage != LoginStage.DEFAULT) {
                stageText = String.valueOf(new StringBuilder().append(nLoginBukkit.strings[nLoginBukkit.ints[15]])
                        .append(loginStage)
                        .append(nLoginBukkit.strings[nLoginBukkit.ints[16]]));
                "".length();
                if (-(0x1d ^ 0x19) >= 0) {
                    return;
                }
            } else {
                stageText = nLoginBukkit.strings[nLoginBukkit.ints[17]];
            }
            ErrorLogger.logTagged(String.valueOf(versionBuilder.append(stageText)));
            ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[18]]);
            // Bootstrap runs after the banner and before the auth state is checked, so the state
            // read next reflects what bootstrap set.
            LoginPluginBootstrap.enablePlugin(this);
            // In the ACTIVE state, the stage-specific handler runs and then the owning nplugin is
            // disabled, whether the handler succeeded or failed. Execution then still continues
            // into the registration steps below.
            if (LoginHelper.getCurrentState() == AuthState.ACTIVE) {
                ErrorLogger.logTagged(String.valueOf(new StringBuilder().append(string2)
                        .append(nLoginBukkit.strings[nLoginBukkit.ints[19]])));
                try {
                    // DEFAULT goes to the primary listener and SECONDARY to the secondary one,
                    // both given the plugin version. Any other stage runs no handler.
                    switch (loginStage) {
                        case DEFAULT: {
                            BukkitEventListener.primary.handle(((nLoginBukkit) this).getVersion());
                            "".length();
                            if (-(0xbf ^ 0xba) >= 0) {
                                return;
                            }
                            break;
                        }
                        case SECONDARY:
                            BukkitEventListener.secondary.handle(((nLoginBukkit) this).getVersion());
                            break;
                        default:
                            break;
                    }
                    "".length();
                    if ((12 + 4 - -33 + 126 ^ 39 + 135 - 27 + 24) <= 0) {
                        return;
                    }
                } catch (Exception exception) {
                    // A handler failure is logged together with the stage that was being handled
                    // and does not reach the outer catch, so it does not shut the server down.
                    ErrorLogger.logTagged(String.valueOf(new StringBuilder()
                            .append(nLoginBukkit.strings[nLoginBukkit.ints[20]])
                            .append(loginStage)));
                }
                ((nLoginBukkit) this).getNplugin().disable();
                "".length();
                if (DeltaStrings.restore("", (byte) 17, 71).length()
                        > FoxtrotStrings.unscramble("", (byte) 17, 68).length()) {
                    return;
                }
            } else {
                // When the state is not ACTIVE, only a notice is logged and no handler runs and no
                // disable happens.
                ErrorLogger.logTagged(String.valueOf(new StringBuilder().append(string2)
                        .append(nLoginBukkit.strings[nLoginBukkit.ints[21]])));
            }
            // Modules, event flags and the second bootstrap are set up in this order, and the
            // messenger created next is used by the channel registrations that follow.
            ModuleRegistrar.register(this);
            EventFlagHolder.initialize(this);
            LoginBootstrap2.start(this);
            ((nLoginBukkit) this).messenger = new PluginMessageBridge(this);
            // One listener instance is shared by every channel registered below.
            PluginMessageListener2 pluginMessageListener2 = new PluginMessageListener2(this);
            ServerVersion serverVersion = ServerVersion.getServerVersion();
            // The hook is created and the first channel is registered only on the two listed
            // server versions. On other versions this method leaves the hook field unassigned.
            if (serverVersion == ServerVersion.v1_8 || serverVersion == ServerVersion.v1_12) {
                ((nLoginBukkit) this).messenger
                        .registerChannel(nLoginBukkit.strings[nLoginBukkit.ints[22]], pluginMessageListener2);
                ((nLoginBukkit) this).labyMod = new LabyModHook(this);
            }
            // When the loader check passes, a second channel is registered with the same listener.
            // The third bootstrap starts only if the feature flag is also enabled.
            if (NLoginLoader.isBungeecord()) {
                ((nLoginBukkit) this).messenger
                        .registerChannel(nLoginBukkit.strings[nLoginBukkit.ints[23]], pluginMessageListener2);
                if (FeatureFlags.instance.isEnabled()) {
                    StringBuilder modeBuilder = new StringBuilder().append(string2);
                    String modeText;
                    // The mode line chooses between two table strings based on whether the current
                    // state is the default one.
                    if (LoginHelper.isCurrentStateDefault()) {
                        modeText = nLoginBukkit.strings[nLoginBukkit.ints[24]];
                        "".length();
                        if (-UniformStrings.reveal("", (byte) 17, 70).length()
                                >= OscarStrings.unmask("", (byte) 17, 69).length()) {
                            return;
                        }
                    } else {
                        modeText = nLoginBukkit.strings[nLoginBukkit.ints[25]];
                    }
                    ErrorLogger.logTagged(String.valueOf(modeBuilder.append(modeText)));
                    new LoginBootstrap3(this).onEnable();
                }
            }
            // The loaded flag is set from whether the first table entry is non-zero, not from a
            // literal.
            nLogin.registry.setLoaded(nLoginBukkit.ints[0] != 0);
            "".length();
            ((nLoginBukkit) this).runTaskLater(nLoginBukkit.ints[0] != 0, () -> {
                // The state is checked again when the task runs, five seconds later, so a state
                // change after scheduling suppresses the messages.
                if (LoginHelper.getCurrentState() != AuthState.ACTIVE) {
                    return;
                }
                // The seventeen table lines are logged only if the registry reports ready when the
                // task runs.
                if (nLogin.registry.isReady()) {
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[44]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[45]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[46]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[47]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[48]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[49]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[50]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[51]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[52]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[53]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[54]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[55]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[56]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[57]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[58]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[59]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[60]]);
                }
            }, 5L, TimeUnit.SECONDS);
            "".length();
            // The final line joins a table prefix, a mode string chosen by the same default-state
            // test as above, the clock's summary and a table suffix.
            StringBuilder summaryBuilder = new StringBuilder().append(nLoginBukkit.strings[nLoginBukkit.ints[26]]);
            String summaryMode;
            if (LoginHelper.isCurrentStateDefault()) {
                summaryMode = nLoginBukkit.strings[nLoginBukkit.ints[27]];
                "".length();
                if (-HotelStrings.unscramble("", (byte) 17, 68).length() >= ((0x6e
                        ^ 0x7d ^ (0x97 ^ 0xba)) & (0x5a ^ 0x30 ^ (0x21 ^ 0x75)
                        ^ -EchoStrings.decode("", (byte) 17, 65).length()))) {
                    return;
                }
            } else {
                summaryMode = nLoginBukkit.strings[nLoginBukkit.ints[28]];
            }
            ErrorLogger.logTagged(String.valueOf(summaryBuilder.append(summaryMode)
                    .append(startupClock.summary())
                    .append(nLoginBukkit.strings[nLoginBukkit.ints[29]])));
        } catch (Throwable throwable) {
            // Any Throwable from the main block, including Errors, is logged with a table message
            // and then stops the whole server, not just this plugin.
            ErrorLogger.logError(nLoginBukkit.strings[nLoginBukkit.ints[30]], throwable);
            Bukkit.shutdown();
            return;
        }
        "".length();
        if (-(0x67 ^ 0x62) >= 0) {
            return;
        }
    }

    // Decrypts a string whose encoded form carries its own prefix length and optional suffix.
    public static String decryptString(String encoded, String password, long seed) {
        try {
            // Unlike decryptStringByCaller, the cipher name here has more bytes, and its slots are
            // filled in an interleaved order with the digest name. Only the final contents of each
            // array matter.
            byte[] cipherName = new byte[nLoginBukkit.ints[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[nLoginBukkit.ints[5]] = (byte) nLoginBukkit.ints[62];
            cipherName[nLoginBukkit.ints[3]] = (byte) nLoginBukkit.ints[63];
            byte[] digestName = new byte[nLoginBukkit.ints[3]];
            cipherName[nLoginBukkit.ints[4]] = (byte) nLoginBukkit.ints[64];
            digestName[nLoginBukkit.ints[1]] = (byte) nLoginBukkit.ints[65];
            digestName[nLoginBukkit.ints[2]] = (byte) nLoginBukkit.ints[53];
            cipherName[nLoginBukkit.ints[6]] = (byte) nLoginBukkit.ints[66];
            cipherName[nLoginBukkit.ints[7]] = (byte) nLoginBukkit.ints[67];
            new String(digestName, charset);
            digestName[nLoginBukkit.ints[0]] = (byte) nLoginBukkit.ints[68];
            String digestAlgorithm = new String(digestName, charset);
            cipherName[nLoginBukkit.ints[1]] = (byte) nLoginBukkit.ints[69];
            cipherName[nLoginBukkit.ints[0]] = (byte) nLoginBukkit.ints[70];
            cipherName[nLoginBukkit.ints[2]] = (byte) nLoginBukkit.ints[71];
            String cipherAlgorithm = new String(cipherName, charset);
            // The key is the full digest of the seed's decimal text followed by the password, with
            // no truncation, so its length is whatever the digest produces.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(password)).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The cipher is ready before the payload is cut out, so any key or algorithm error
            // surfaces before parsing.
            cipher.init(nLoginBukkit.ints[2], secretKeySpec);
            // The encoded text carries its own layout: an optional marker, a decimal prefix length
            // at the end and a Base64 window in between.
            String text = encoded;
            int encodedLength = encoded.length();
            char[] digits = new char[nLoginBukkit.ints[2]];
            digits[nLoginBukkit.ints[0]] = (char) nLoginBukkit.ints[50];
            digits[nLoginBukkit.ints[1]] = (char) nLoginBukkit.ints[57];
            String number = new String(digits);
            int offset = nLoginBukkit.ints[55];
            int marker;
            // The marker is detected by comparing the character at a position derived from the
            // length and a table value against a character computed from table entries plus an
            // offset.
            if (text.charAt(encodedLength + encodedLength * nLoginBukkit.ints[72]) == (char) (nLoginBukkit.ints[60]
                    / (Integer.parseInt(number) + nLoginBukkit.ints[1]) * nLoginBukkit.ints[10] + nLoginBukkit.ints[9]) + offset) {
                marker = nLoginBukkit.ints[1];
                "".length();
                if ((0x7a ^ 0x1f ^ (0x1f ^ 0x7e))
                        == YankeeStrings.decode("", (byte) 74, 65).length()) {
                    return null;
                }
            } else {
                marker = nLoginBukkit.ints[0];
            }
            // The marker decides how many trailing digits hold the prefix length and how many
            // characters to trim from the end of the payload window.
            int hasMarker = marker;
            // The narrow width is always one table step smaller than the wide width, so texts with
            // and without the marker differ only by that step.
            int wideWidth = nLoginBukkit.ints[2];
            int narrowWidth = wideWidth - nLoginBukkit.ints[1];
            String source = text;
            int sourceLength = text.length();
            int width;
            if (hasMarker != 0) {
                width = wideWidth;
                "".length();
                if (-ZuluStrings.restore("", (byte) 74, 71).length()
                        != -GolfStrings.decode("", (byte) 74, 65).length()) {
                    return null;
                }
            } else {
                width = narrowWidth;
            }
            // The trailing width characters are read as a decimal number. For example, if they
            // read 12, the first 12 characters of the text are dropped next.
            String prefixLengthText = source.substring(sourceLength - width);
            // A non-digit tail makes parseInt throw NumberFormatException, which the catch turns
            // into a null result.
            int prefixLength = Integer.parseInt(prefixLengthText);
            double filler = 25.6737373474;
            // The prefix is cut from the original text, and the trailing digits stay in place
            // until the window below excludes them.
            text = text.substring(prefixLength);
            encoded.length();
            String trimmed = text;
            // The window starts at a table offset and ends width characters before the end. A text
            // shorter than that makes substring throw, which also ends in null.
            int start = nLoginBukkit.ints[1];
            int trimmedLength = text.length();
            int end;
            if (hasMarker != 0) {
                end = wideWidth;
                "".length();
                if (-MikeStrings.reveal("", (byte) 74, 70).length()
                        > (0x8e ^ 0x8a)) {
                    return null;
                }
            } else {
                end = narrowWidth;
            }
            byte[] payload = trimmed.substring(start, trimmedLength - end).getBytes(charset);
            // The window is Base64-decoded, run through the cipher, and the bytes are read back as
            // UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception exception) {
            // As in the other routine, the error is printed and null is returned, so failing
            // entries show up as null slots in the strings table.
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    public LabyModHook getLabyMod() {
        // The value set during enablePlugin is returned, and it is only assigned there on the two
        // supported server versions.
        return ((nLoginBukkit) this).labyMod;
    }
}
