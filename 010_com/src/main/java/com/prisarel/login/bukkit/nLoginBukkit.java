/*
 * Entry class that starts and stops a Bukkit login plugin and builds every log message and some
 * identifiers from strings it decrypts once. The static initializer fills an integer index table,
 * splits encrypted pieces out of the class's recorded source file name, and decrypts them and
 * inline literals into STRINGS; NUMBERS must exist first because every array access goes through
 * it. enablePlugin sets up logging, starts the core, registers components and proxy messaging, and
 * schedules a delayed status report. disablePlugin restores saved player snapshots and shuts the
 * manager's services down one after another, logging elapsed time.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.core.nLogin;
import com.prisarel.login.ServerVersion;
import com.prisarel.login.CommandListenerInjector;
import com.prisarel.login.CoreSetup;
import com.prisarel.login.SessionKey;
import com.prisarel.login.NLoginPlugin;
import com.prisarel.login.LoginMode;
import com.prisarel.login.LoginPluginMessageListener;
import com.prisarel.login.ListenerSetup;
import com.prisarel.login.TaskSetup;
import com.prisarel.login.AccountCache;
import com.prisarel.login.TaskService;
import com.prisarel.login.CommandSetup;
import com.prisarel.login.ModeProvider;
import com.prisarel.login.Stopwatch;
import com.prisarel.login.PluginSetup;
import com.prisarel.login.StorageService;
import com.prisarel.login.FallbackHandler;
import com.prisarel.login.ChannelRegistry;
import com.prisarel.login.HookService;
import com.prisarel.login.VersionChecker;
import com.prisarel.login.ChannelService;
import com.prisarel.login.SettingKey;
import com.prisarel.login.HookSetup;
import com.prisarel.login.PlayerSnapshot;
import com.prisarel.login.ConsoleLogger;
import com.prisarel.login.PlayerSessionState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Lifecycle subclass of NLoginPlugin; both lifecycle methods read decrypted texts only through
 * STRINGS[NUMBERS[i]], so both arrays must be filled before any instance exists.
 */
public class nLoginBukkit extends NLoginPlugin {
    /**
     * Sixty ints filled by initNumbers; used as indices into STRINGS, ENCRYPTED_PARTS and split
     * results, and as key length, cipher mode and suffix lengths.
     */
    private static int[] NUMBERS;
    /**
     * Decrypted texts, sized by NUMBERS[59]; a slot stays null when its decryptor fails or returns
     * null, and callers append it to log lines as is.
     */
    private static String[] STRINGS;
    /**
     * Colon-free pieces cut from the source file name; only read by the first six assignments in
     * decryptStrings and set to null at its end.
     */
    private static String[] ENCRYPTED_PARTS;

    static {
        // Order is required: the two later steps index NUMBERS, and decryptStrings reads
        // ENCRYPTED_PARTS, which loadEncryptedParts must fill first.
        initNumbers();
        loadEncryptedParts();
        decryptStrings();
    }

    /**
     * Compares by reference, not equals(); callers pass constants such as LoginMode.PRIMARY and
     * ServerVersion values.
     */
    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    /**
     * Callers turn a boolean into 1 or 0 with a ternary first, so isZero(flag ? 1 : 0) is true
     * exactly when flag is false.
     */
    private static boolean isZero(int value) {
        return value == 0;
    }

    /**
     * The name handed to NLoginPlugin is a decrypted string; class initialization has already run
     * before any constructor, so STRINGS is filled by then.
     */
    public nLoginBukkit() {
        super(STRINGS[NUMBERS[0]]);
    }

    /**
     * Fills each STRINGS slot with one of two decryptors, each given an encrypted text, a salt and
     * a key seed; neither throws, so a bad entry leaves null instead of aborting class loading.
     */
    private static void decryptStrings() {
        STRINGS = new String[NUMBERS[59]];
        // Slots NUMBERS[0] through NUMBERS[5] take consecutive triples of ENCRYPTED_PARTS, slot
        // NUMBERS[k] reading parts NUMBERS[3k], NUMBERS[3k+1] and NUMBERS[3k+2], so the file name
        // must yield at least that many pieces.
        STRINGS[NUMBERS[0]] = decryptConfigString(ENCRYPTED_PARTS[NUMBERS[0]], ENCRYPTED_PARTS[NUMBERS[1]], ENCRYPTED_PARTS[NUMBERS[2]]);
        STRINGS[NUMBERS[1]] = decryptStringWithKey(ENCRYPTED_PARTS[NUMBERS[3]], ENCRYPTED_PARTS[NUMBERS[4]], ENCRYPTED_PARTS[NUMBERS[5]]);
        STRINGS[NUMBERS[2]] = decryptStringWithKey(ENCRYPTED_PARTS[NUMBERS[6]], ENCRYPTED_PARTS[NUMBERS[7]], ENCRYPTED_PARTS[NUMBERS[8]]);
        STRINGS[NUMBERS[3]] = decryptConfigString(ENCRYPTED_PARTS[NUMBERS[9]], ENCRYPTED_PARTS[NUMBERS[10]], ENCRYPTED_PARTS[NUMBERS[11]]);
        STRINGS[NUMBERS[4]] = decryptConfigString(ENCRYPTED_PARTS[NUMBERS[12]], ENCRYPTED_PARTS[NUMBERS[13]], ENCRYPTED_PARTS[NUMBERS[14]]);
        STRINGS[NUMBERS[5]] = decryptConfigString(ENCRYPTED_PARTS[NUMBERS[15]], ENCRYPTED_PARTS[NUMBERS[16]], ENCRYPTED_PARTS[NUMBERS[17]]);
        // From here the inputs are literals; each decryptor keeps only the colon-split segment at
        // index NUMBERS[1], so the text before the colon is never decrypted.
        STRINGS[NUMBERS[6]] = decryptConfigString("PRISAREL_OBF:aWcqoLA6qZzhlysUnXHMlcfZMkGOd3NgPhVTDU1NLuRfrteUNF1NLA==", "SpGCi",
                "M2U4NGNudWxsM2U4NGM=");
        // Inputs to decryptStringWithKey end in digits that give an offset; payloads starting with
        // T end in two digits and the others in one, matching the two suffix lengths that method
        // picks.
        STRINGS[NUMBERS[7]] = decryptStringWithKey("PRISAREL_OBF:FEJXdwbukogB/muvD7tGgEtEX516DPYV9kGPy/3eLFFTBYME1iPB5sv/ioEg5fUQ==9", "tGwvk",
                "Nzc5N2JudWxsNzc5N2I=");
        STRINGS[NUMBERS[8]] = decryptStringWithKey("PRISAREL_OBF:FsTNdysJM9MRaoQfFQkz0xFqhB8VLz5HZuW9Gd0JM9MRaoQfFQkpJlwNoHilQ==6", "jrGcy",
                "NGNhODludWxsNGNhODk=");
        STRINGS[NUMBERS[9]] = decryptStringWithKey("PRISAREL_OBF:TwVCZHuCLgCNJsnljMFDmwaZoJOw4pRRcckaHsuZZP/9kyLvJ8Gn+pg=11", "kncBs",
                "ZWFjODRudWxsZWFjODQ=");
        STRINGS[NUMBERS[10]] = decryptStringWithKey("PRISAREL_OBF:FuguqPumC0dOlpI7uHSw=8", "vrbwz", "MWViMzJudWxsMWViMzI=");
        STRINGS[NUMBERS[11]] = decryptConfigString("PRISAREL_OBF:RK8oeIl7NOA=", "Dscti", "NjEyYWVudWxsNjEyYWU=");
        STRINGS[NUMBERS[12]] = decryptStringWithKey("PRISAREL_OBF:FLmJN4izMZKzbwM=3", "nFKZm", "NWZkMTFudWxsNWZkMTE=");
        STRINGS[NUMBERS[13]] = decryptStringWithKey("PRISAREL_OBF:FJFJOI9j8bMJ7WEI0ggFIbisbjA/0wtjLCmk8I7yq09plgWEMJK4t7PmMCwYBcxTkL1", "QEtSb",
                "M2E4MDJudWxsM2E4MDI=");
        STRINGS[NUMBERS[14]] = decryptStringWithKey("PRISAREL_OBF:TwJuXmTwydoEJVdwMAm3xbv+w4e4dp1smbgooffIC5WiPIg415", "ZjBeJ",
                "Y2FiNTVudWxsY2FiNTU=");
        STRINGS[NUMBERS[15]] = decryptConfigString("PRISAREL_OBF:fvAFQRlNT2dpvYQiYH/ui9T51+xHBQDJbTGq6Yud/O9qrMoSbS7yWA==", "kMECL",
                "YTIzNGRudWxsYTIzNGQ=");
        STRINGS[NUMBERS[16]] = decryptStringWithKey("PRISAREL_OBF:FiA1FcTaVBYjUr+hPOAgea7Sw==2", "yhuag", "ZTAzNDVudWxsZTAzNDU=");
        STRINGS[NUMBERS[17]] = decryptConfigString("PRISAREL_OBF:L+XY/hPYvEUv2q8+ALa+Sg==", "AXouq", "ZjRkYjJudWxsZjRkYjI=");
        STRINGS[NUMBERS[18]] = decryptConfigString("PRISAREL_OBF:2EMc+hhg4mq7cVzTwAzs0hd1+H5lC8y8gdjY0dAlG+u7d9Sbzxe9xFymCKPryj+gMG1gbCbZWp4cJEgZlzA/6s1UWkAwuvhAZvee2mcPIsuZm6h/iqBTMVDyktktDpHjSdDb2IkmE2MUqxUPzF1izS9BgrNlL0SfkqIKhejYGP9dSK98usmaD4OOWsLepid2",
                "GVQiN", "MGIwOTNudWxsMGIwOTM=");
        STRINGS[NUMBERS[19]] = decryptConfigString("PRISAREL_OBF:15bXojbmAoEJ0jiQduRNaA==", "QaQYH", "ZTdjM2RudWxsZTdjM2Q=");
        STRINGS[NUMBERS[20]] = decryptConfigString("PRISAREL_OBF:phqMxqlw4SwzU4SBAx86RlD92LFbsaWk", "RozVA", "MGRiZjZudWxsMGRiZjY=");
        STRINGS[NUMBERS[21]] = decryptStringWithKey("PRISAREL_OBF:FVmdpzClypBopMUlucjIvFJUPg==3", "kzYKf", "OWU5MmNudWxsOWU5MmM=");
        STRINGS[NUMBERS[22]] = decryptConfigString("PRISAREL_OBF:FkM9roFHiW0=", "OLmZh", "NTRhZTZudWxsNTRhZTY=");
        STRINGS[NUMBERS[23]] = decryptConfigString("PRISAREL_OBF:8kRvexqC6FzeSx8dFiz5qA0PmE32+lPL", "phYlE", "MmE3MDBudWxsMmE3MDA=");
        STRINGS[NUMBERS[24]] = decryptStringWithKey("PRISAREL_OBF:TgbRquEuikJRLAsLokFLkPcNlj4j5zk=19", "vZduj", "NTQ1MWFudWxsNTQ1MWE=");
        STRINGS[NUMBERS[25]] = decryptConfigString("PRISAREL_OBF:+emsfKnHqWctIA4Hoq7I7ozEkULXd5WjoundavRisP4=", "Qoitq",
                "Yjg1ZjJudWxsYjg1ZjI=");
        STRINGS[NUMBERS[26]] = decryptStringWithKey("PRISAREL_OBF:FksTkdF0NbYSxCRpjukt5tlhg11AcJaY96FJ8PRmSYsaMKPW9Y=6", "LIycO",
                "YjdiYzFudWxsYjdiYzE=");
        STRINGS[NUMBERS[27]] = decryptStringWithKey("PRISAREL_OBF:FyLNTRHybCTZ3ISGHTd3eUj7W3S8qf3w==9", "PzVkU", "ZjgxOGJudWxsZjgxOGI=");
        STRINGS[NUMBERS[28]] = decryptConfigString("PRISAREL_OBF:03iWZ4UGoNA=", "nRYXv", "YThkYjludWxsYThkYjk=");
        STRINGS[NUMBERS[29]] = decryptConfigString("PRISAREL_OBF:pif3l293VRU=", "CYhjp", "ZDFlMWJudWxsZDFlMWI=");
        STRINGS[NUMBERS[30]] = decryptStringWithKey("PRISAREL_OBF:FPZolsB/X7lIlNlehgsn5o2XkYxu7hZNxixYFaNx77s7Ytk=3", "BhDRK",
                "NmFjN2JudWxsNmFjN2I=");
        STRINGS[NUMBERS[31]] = decryptConfigString("PRISAREL_OBF:EFcjHWLup3VqLZAuNtoddh6YL0sFuQKeuWvU+RK5Ft2XzHqERySNfQ==", "kuKjD",
                "MGMyZDNudWxsMGMyZDM=");
        STRINGS[NUMBERS[32]] = decryptStringWithKey("PRISAREL_OBF:TZdkFCZmVmuZumVm719/r9t2hrIlCL1WBzV7nzBH9suFNp0RjXqN94SG6gZ4G6K9InhuKw==15",
                "JLLoL", "YjE1MzBudWxsYjE1MzA=");
        STRINGS[NUMBERS[33]] = decryptConfigString("PRISAREL_OBF:J6GtvDuriGBHppAskF8tfA==", "UTnBy", "MDExMTBudWxsMDExMTA=");
        STRINGS[NUMBERS[34]] = decryptStringWithKey("PRISAREL_OBF:FZdAEFlAJJ7TpXl9hVnpW5GoOr7R9Fko5Zyw3", "uvjUh", "NzlkYTNudWxsNzlkYTM=");
        STRINGS[NUMBERS[35]] = decryptStringWithKey("PRISAREL_OBF:FHPyLRuCEw3retxoyTpDVnjtuaJ06mCUeb28g/yA/8", "mtGBP", "OTk1MGRudWxsOTk1MGQ=");
        STRINGS[NUMBERS[36]] = decryptStringWithKey("PRISAREL_OBF:TmyHoTyNXgXAZsXX+k3+tc2LY=13", "RPjiw", "MmZjMGNudWxsMmZjMGM=");
        STRINGS[NUMBERS[37]] = decryptStringWithKey("PRISAREL_OBF:FsFdXwEmdy/wRIl9htjLjtXYgwNf0FUI8YIIZv2QTP9", "txmYB", "ODViMTVudWxsODViMTU=");
        STRINGS[NUMBERS[38]] = decryptConfigString("PRISAREL_OBF:27MIUrSyH0o=", "XJvWK", "N2Q3MjVudWxsN2Q3MjU=");
        STRINGS[NUMBERS[39]] = decryptConfigString("PRISAREL_OBF:3j7Sp7Y7xOT7Hdjz8+H9EPg9o+aTORjS3N6tWQkPcRM1HJ3Ir5HHDfwxXo7c/5ej", "sgvJz",
                "ZWI5OGZudWxsZWI5OGY=");
        STRINGS[NUMBERS[40]] = decryptConfigString("PRISAREL_OBF:dpaUqZF+nH4=", "nxvij", "NWM1NWNudWxsNWM1NWM=");
        STRINGS[NUMBERS[41]] = decryptConfigString("PRISAREL_OBF:G96eZUqjXBqtGOTztlqNmJZ+dlv+s/VKLgOi328WRQ1V6MLeXmJ2ViUZRlts+MbOlWEHI4Kus/8=",
                "QAqNc", "MGQzMDBudWxsMGQzMDA=");
        STRINGS[NUMBERS[42]] = decryptConfigString("PRISAREL_OBF:koZisrVV3Kr17NXHKC1RqA8hSb98yf1glrLsIMq/SIYZRS0M/B47MVRzo3eHrL5LL6ZnULByWnw=",
                "FPbKM", "MmFlMmZudWxsMmFlMmY=");
        STRINGS[NUMBERS[43]] = decryptConfigString("PRISAREL_OBF:QX6Ezrs05/qEoYsXHVeSt2zSbzXvFNeRNTglSRmwKY7cElOX0wW1vEwXSP0/oA72M2ynR4I752NXR6DVnq3Pwg==",
                "MeCRZ", "NGNiY2NudWxsNGNiY2M=");
        STRINGS[NUMBERS[44]] = decryptConfigString("PRISAREL_OBF:IUwKPZmtHgQ=", "uJZAi", "MTcxN2NudWxsMTcxN2M=");
        STRINGS[NUMBERS[45]] = decryptStringWithKey("PRISAREL_OBF:FHuubpH1HdQKRbPnjuwOp+JcuEaQm42WSoGED4", "ubcoE", "OGI1NzJudWxsOGI1NzI=");
        STRINGS[NUMBERS[46]] = decryptStringWithKey("PRISAREL_OBF:FFLLy/6yNFdz1fUSVay7lbSlnFIlKr2leggB24", "rRQHP", "ZmUwMDhudWxsZmUwMDg=");
        STRINGS[NUMBERS[47]] = decryptConfigString("PRISAREL_OBF:TgXoiJAbTwmiTAANRsHRyNbHwnro3c1xMh1lB0lsVqWNsZljcJSVHMWb+Mi53XLn9RoKkgCRZHBhK6tYqzQEOi3zI8N5RHA=19",
                "XiRmF", "ZTVkNWZudWxsZTVkNWY=");
        STRINGS[NUMBERS[48]] = decryptConfigString("PRISAREL_OBF:q0yIhVWbS7BxRcYAI4Zm81Nn0o+1scfGh+7Ge/mNXMprU+7UU3JjIg==", "LAPxg",
                "MzA5MDdudWxsMzA5MDc=");
        STRINGS[NUMBERS[49]] = decryptStringWithKey("PRISAREL_OBF:FoNRTVgTiTunSZLZGIkYA=9", "rGdNv", "NDU2YmNudWxsNDU2YmM=");
        STRINGS[NUMBERS[50]] = decryptStringWithKey("PRISAREL_OBF:TZANRLumLwRsEXHPLexF6oL4UZKtb8w8EiqSS1eUE3hd2zhFarhsA403mt/5KqErc7hkWQ==15",
                "lGChZ", "ZjVjZmVudWxsZjVjZmU=");
        STRINGS[NUMBERS[51]] = decryptConfigString("PRISAREL_OBF:h7m5WMLhyqb6U+WNNIkqUoWz8v3mjQvILq6LGyhMMF2Y5Kj5ET+w3+MttajdJQPx/mT+u+rMW4g=",
                "mYfba", "YmU5YmRudWxsYmU5YmQ=");
        STRINGS[NUMBERS[52]] = decryptStringWithKey("PRISAREL_OBF:FmidgdgjLflSRTyF3cyeLY4iqoRxHw8fTYHv7gL3WBVtJT2+YA=6", "fFOzH",
                "OGYwN2ZudWxsOGYwN2Y=");
        STRINGS[NUMBERS[53]] = decryptStringWithKey("PRISAREL_OBF:TdwVkHLkLkgoHPHtmuQvc691hTAp/YXzhJGLIshu1lFQwrCq8JfghpMoV1cG/7OmO8RVs3zfxSoVRF13",
                "pFItK", "N2JmYzJudWxsN2JmYzI=");
        STRINGS[NUMBERS[54]] = decryptConfigString("PRISAREL_OBF:DFWHWfj1CHApMV9FE489ra9IwH+AfVISrfl/mkMFlxM/4gtUS3SfvupgHgTLtvHA", "vCtDv",
                "ZTJlYjNudWxsZTJlYjM=");
        STRINGS[NUMBERS[55]] = decryptStringWithKey("PRISAREL_OBF:TwmVwPwPmCVJCFqiulj3sL4Gdj5xyxNRzYAmaGMQMfrOg3JU0p6RgN6Hzow7mV3AU4qQDUnJw61BmQxDfYfV64sKeriAJ+X7hxe24Q==15",
                "KwUlG", "MWU2YjBudWxsMWU2YjA=");
        STRINGS[NUMBERS[56]] = decryptConfigString("PRISAREL_OBF:TYXUJTK7nFU=", "QLQXh", "YjY4NDBudWxsYjY4NDA=");
        STRINGS[NUMBERS[57]] = decryptConfigString("PRISAREL_OBF:zVocht8joyj7gjSANKlgb31+TTdlmP3jeLLJskOpG+Q=", "hcsKc",
                "NWNmYzZudWxsNWNmYzY=");
        STRINGS[NUMBERS[58]] = decryptConfigString("PRISAREL_OBF:qQnU6Zv1YKitxseP68qKZA==", "XRTfy", "MDE4ZDRudWxsMDE4ZDQ=");
        // Dropping the pieces means a second call to decryptStrings would throw
        // NullPointerException at its first array read, since only the decryptor calls catch
        // exceptions.
        ENCRYPTED_PARTS = null;
    }

    // Decrypts a stored string with a key derived from the digest of the seed and salt.
    public static String decryptConfigString(String encrypted, String salt, Object keySeed) {
        // Key is the digest of keySeed's string form followed by salt, cut or zero-padded to
        // NUMBERS[8] bytes by Arrays.copyOf; swapping seed and salt gives a different key.
        try {
            File parentFolder = new File("").getParentFile();
            // Digest and cipher names are stored as Base64 and decoded as UTF-8 before lookup; an
            // unknown name makes getInstance throw, which the catch turns into null.
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(salt))
                    .getBytes(StandardCharsets.UTF_8)), NUMBERS[8]), cipherAlgorithm);
            // Folder name is also stored as Base64 and resolved against parentFolder; its
            // existence decides below whether anything is decrypted.
            File pluginsFolder = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Cipher is initialized with the int mode NUMBERS[2]; decryptStringWithKey uses the
            // same mode index.
            cipher.init(NUMBERS[2], keySpec);
            // Decryption runs only when that folder exists; otherwise control falls past the try
            // and the method returns null, leaving the STRINGS slot null.
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                // Colon-split segment at index NUMBERS[1] is Base64-decoded, run through the
                // cipher and read as UTF-8; input without enough segments throws out of bounds and
                // ends in the catch.
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encrypted.split("\\:")[NUMBERS[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, from a missing algorithm to a bad padding error, is printed to standard
            // error and null returned so the static initializer goes on.
            e.printStackTrace();
            return null;
        }
        "".length();
        if ("   ".length() == 0) {
            return null;
        }
        return null;
    }

    // Decrypts a stored string whose payload carries a numeric offset suffix.
    public static String decryptStringWithKey(String encrypted, String salt, Object keySeed) {
        // Unlike decryptConfigString, the payload carries a trailing decimal offset whose digit
        // count depends on whether it starts with T, and both folder cases decrypt, with different
        // trimming.
        try {
            File parentFolder = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // Whole digest becomes the key here, with no Arrays.copyOf cut, and the cipher name
            // differs from decryptConfigString's.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(salt))
                    .getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(NUMBERS[2], keySpec);
            String payload = encrypted.split("\\:")[NUMBERS[1]];
            File pluginsFolder = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // Leading T decides both how many trailing characters hold the offset and how many are
            // cut from the end before Base64 decoding.
            boolean prefixed = payload.startsWith("T");
            String payloadCopy = payload;
            int length = payload.length();
            int suffixLength;
            if (isNonZero(prefixed ? 1 : 0)) {
                suffixLength = NUMBERS[2];
                "".length();
                if ("   ".length() < 0) {
                    return null;
                }
            } else {
                suffixLength = NUMBERS[1];
            }
            // Last suffixLength characters are the offset text; a payload shorter than that throws
            // StringIndexOutOfBoundsException, caught below.
            String offsetText = payloadCopy.substring(length - suffixLength);
            // Offset must be plain decimal digits; anything else throws NumberFormatException and
            // the method returns null. For a payload ending in 8 with a one-digit suffix, offset
            // is 8.
            int offset = Integer.parseInt(offsetText);
            double padding = 25.6737373474;
            // With the folder present, the first offset characters are dropped, then the rest is
            // cut from index NUMBERS[1] up to length minus a count that, as with suffixLength,
            // depends on the T prefix, so the offset digits are removed before decoding.
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                payload = payload.substring(offset);
                String trimmed = payload;
                int start = NUMBERS[1];
                int trimmedLength = payload.length();
                int end;
                if (isNonZero(prefixed ? 1 : 0)) {
                    end = NUMBERS[2];
                    "".length();
                    if (-"  ".length() >= 0) {
                        return null;
                    }
                } else {
                    end = NUMBERS[1];
                }
                byte[] data = trimmed.substring(start, trimmedLength - end).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            // With the folder missing, a number computed from a length and NUMBERS[4] is appended
            // after the offset cut, and the text is trimmed from NUMBERS[0] by an end count chosen
            // with isZero, the inverse test of the other branch.
            String padded = String.valueOf(new StringBuilder().append(payload.substring(offset))
                    .append(Integer.valueOf("   ".length() ^ NUMBERS[4])));
            int start = NUMBERS[0];
            int paddedLength = padded.length();
            int end;
            if (isZero(prefixed ? 1 : 0)) {
                end = NUMBERS[4];
                "".length();
                if ("   ".length() != "   ".length()) {
                    return null;
                }
            } else {
                end = NUMBERS[8];
            }
            // Trimmed text must be valid Base64 and a whole cipher block multiple; otherwise
            // doFinal or the decoder throws and the catch returns null.
            byte[] data = padded.substring(start, paddedLength - end).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // All failures here, parse, index or crypto, are printed and turned into null, so one
            // bad literal never stops class loading.
            e.printStackTrace();
            return null;
        }
    }

    // The encrypted parts are carried in the class's source file name.
    private static void loadEncryptedParts() {
        // Frame NUMBERS[0] of a fresh stack trace supplies the source file name; the pieces are
        // the text after the first marker character and before the last one, split on a third
        // marker. A null file name makes this throw, which fails class initialization.
        String fileName = new Exception().getStackTrace()[NUMBERS[0]].getFileName();
        ENCRYPTED_PARTS = fileName.substring(fileName.indexOf("\u00e4") + NUMBERS[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    /**
     * Reference inequality; used in the delayed task to leave early outside PRIMARY mode.
     */
    private static boolean isDifferent(Object first, Object second) {
        return first != second;
    }

    /**
     * Logs header lines, restores player snapshots, shuts down task, channel, storage and hook
     * services in that order, and logs elapsed time; any Throwable is logged and swallowed, so
     * later steps are skipped but the caller sees no error.
     */
    @Override
    public void disablePlugin() {
        try {
            Stopwatch stopwatch = new Stopwatch();
            ConsoleLogger.logStatus(STRINGS[NUMBERS[24]]);
            StringBuilder builder = new StringBuilder();
            String s;
            // Mode picks which label goes into the shutdown banner; the version comes from the
            // plugin description.
            if (isSame(ModeProvider.getMode(), LoginMode.PRIMARY)) {
                s = STRINGS[NUMBERS[25]];
                "".length();
                if (" ".length() == ((0x2d ^ 0x7c) & ~(0xf4 ^ 0xa5))) {
                    return;
                }
            } else {
                s = STRINGS[NUMBERS[26]];
            }
            ConsoleLogger.logStatus(String.valueOf(builder.append(s)
                    .append(STRINGS[NUMBERS[27]]).append(getDescription().getVersion()).append(STRINGS[NUMBERS[28]])));
            ConsoleLogger.logStatus(STRINGS[NUMBERS[29]]);
            // Raw entries are cast to a String key and a PlayerSessionState value; a wrong type
            // throws ClassCastException into the outer catch, which also skips every service
            // shutdown below.
            Iterator iterator = AccountCache.getAccountEntries().iterator();
            while (isNonZero(iterator.hasNext() ? 1 : 0)) {
                Map.Entry entry = (Map.Entry) iterator.next();
                PlayerSessionState value = (PlayerSessionState) entry.getValue();
                Player player;
                // Short-circuit means getPlayer runs only for entries holding a snapshot; offline
                // players get null from getPlayer and are skipped, and get() is called only after
                // has() confirmed the key.
                if (isNonZero(value.has(SessionKey.SNAPSHOT) ? 1 : 0)
                        && isNotNull(player = Bukkit.getPlayer((String) entry.getKey()))) {
                    value.get(SessionKey.SNAPSHOT, PlayerSnapshot.class, null).restore(player);
                }
                "".length();
                if ((0x4a ^ 0x28 ^ (0x1d ^ 0x7b)) <= 0) {
                    return;
                }
            }
            // Each service is null-checked, so disabling after a partial enable shuts down only
            // what the manager holds.
            TaskService taskService = nLogin.getManager().getTaskService();
            if (isNotNull(taskService)) {
                taskService.shutdown();
            }
            ChannelService channelService = nLogin.getManager().getChannelService();
            if (isNotNull(channelService)) {
                ConsoleLogger.logDebug(STRINGS[NUMBERS[30]]);
                channelService.shutdown(this);
                "".length();
            }
            StorageService storageService = nLogin.getManager().getStorageService();
            if (isNotNull(storageService)) {
                ConsoleLogger.logDebug(STRINGS[NUMBERS[31]]);
                storageService.shutdown(this);
                "".length();
            }
            HookService hookService = nLogin.getManager().getHookService();
            if (isNotNull(hookService)) {
                ConsoleLogger.logDebug(STRINGS[NUMBERS[32]]);
                hookService.shutdown(this);
                "".length();
            }
            // Elapsed time comes from the Stopwatch started at the top, so it spans snapshot
            // restore and all service shutdowns.
            StringBuilder builder1 = new StringBuilder().append(STRINGS[NUMBERS[33]]);
            String s1;
            if (isSame(ModeProvider.getMode(), LoginMode.PRIMARY)) {
                s1 = STRINGS[NUMBERS[34]];
                "".length();
                if (-"  ".length() > 0) {
                    return;
                }
            } else {
                s1 = STRINGS[NUMBERS[35]];
            }
            ConsoleLogger.logStatus(String.valueOf(builder1.append(s1)
                    .append(stopwatch.elapsed()).append(STRINGS[NUMBERS[36]])));
        } catch (Throwable e) {
            ConsoleLogger.logException(STRINGS[NUMBERS[37]], e);
            return;
        }
        "".length();
        if ("  ".length() == -" ".length()) {
            return;
        }
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    /**
     * Order matters: the log file is set before nLogin.startup so startup output can be written to
     * it; both calls sit outside the try, so their exceptions reach the caller and do not trigger
     * the server shutdown below.
     */
    @Override
    public void enablePlugin() {
        ConsoleLogger.setLogFile(new File(getDataFolder(), STRINGS[NUMBERS[1]]));
        nLogin.startup(this);
        try {
            Stopwatch stopwatch = new Stopwatch();
            // Server version selects the VersionChecker below and is printed in the banner.
            ServerVersion serverVersion = getNplugin()
                    .getEnvironment().getServerVersion();
            // Prefix is prepended to each banner line and passed to sendStartupInfo.
            String prefix = STRINGS[NUMBERS[2]];
            ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                    .append(prefix).append(STRINGS[NUMBERS[3]])));
            ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                    .append(prefix).append(STRINGS[NUMBERS[4]])));
            ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                    .append(prefix).append(STRINGS[NUMBERS[5]])));
            ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                    .append(prefix).append(STRINGS[NUMBERS[6]])));
            ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                    .append(prefix).append(STRINGS[NUMBERS[7]])));
            ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                    .append(prefix).append(STRINGS[NUMBERS[8]])));
            ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                    .append(prefix).append(STRINGS[NUMBERS[9]]).append(getVersion()).append(STRINGS[NUMBERS[10]])
                    .append(serverVersion).append(STRINGS[NUMBERS[11]])));
            ConsoleLogger.logStatus(STRINGS[NUMBERS[12]]);
            // Core registration runs before the mode check, so it happens in every mode.
            CoreSetup.register(this);
            // PRIMARY mode runs a version check and prints startup info; other modes log one extra
            // line. A server version that is neither LEGACY nor MODERN skips the check.
            if (isSame(ModeProvider.getMode(), LoginMode.PRIMARY)) {
                ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                        .append(prefix).append(STRINGS[NUMBERS[13]])));
                l1: {
                    try {
                        if (isSame(serverVersion, ServerVersion.LEGACY)) {
                            VersionChecker.LEGACY.check(getVersion());
                            "".length();
                            if ((0x25 ^ 0x21) <= -" ".length()) {
                                return;
                            }
                        } else if (isSame(serverVersion, ServerVersion.MODERN)) {
                            VersionChecker.MODERN.check(getVersion());
                        }
                    } catch (Exception e) {
                        ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                                .append(STRINGS[NUMBERS[14]]).append(serverVersion)));
                        // Leaving the labelled block after logging only ends the check;
                        // sendStartupInfo still runs, so a failed check never stops enabling.
                        break l1;
                    }
                    "".length();
                    if (("  ".length() & ~"  ".length()) > 0) {
                        return;
                    }
                }
                getNplugin().sendStartupInfo(prefix);
                "".length();
                if (" ".length() >= "  ".length()) {
                    return;
                }
            } else {
                ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                        .append(prefix).append(STRINGS[NUMBERS[15]])));
            }
            // Commands, listeners, tasks and hooks register in this order after core setup, in
            // every mode.
            CommandSetup.register(this);
            ListenerSetup.register(this);
            TaskSetup.register(this);
            HookSetup.register(this);
            // On a proxy setup a ChannelRegistry with a LoginPluginMessageListener on channel
            // STRINGS[NUMBERS[16]] is stored in the manager; the fallback handler starts only when
            // its setting is on and the plugin named STRINGS[NUMBERS[17]] is not enabled.
            if (isNonZero(PluginSetup.isBungeecord() ? 1 : 0)) {
                ChannelRegistry channelRegistry = new ChannelRegistry(this);
                channelRegistry.registerChannel(STRINGS[NUMBERS[16]],
                        new LoginPluginMessageListener(this));
                nLogin.getManager().setChannelRegistry(channelRegistry);
                if (isNonZero(PluginSetup.isConfigEnabled(SettingKey.FALLBACK_ENABLED)
                        ? 1 : 0) && isZero(getServer().getPluginManager().isPluginEnabled(STRINGS[NUMBERS[17]]) ? 1 : 0)) {
                    ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                            .append(prefix).append(STRINGS[NUMBERS[18]])));
                    new FallbackHandler(this).onEnable();
                }
            }
            // With the status setting off, STATUS gets the same flag expression the delayed task
            // sets again later.
            if (isZero(PluginSetup.isConfigEnabled(SettingKey.STATUS_ENABLED)
                    ? 1 : 0)) {
                nLogin.STATUS.setEnabled(NUMBERS[0] != 0);
                "".length();
            }
            // Runs after five seconds: sets the status flag, injects the command listener, then in
            // PRIMARY mode only logs the 19-line alert block when STATUS has an alert, or else one
            // version line when STATUS is not confirmed.
            runTaskLater(NUMBERS[0] != 0, () -> {
                nLogin.STATUS.setEnabled(NUMBERS[0] != 0);
                "".length();
                CommandListenerInjector.inject(this);
                if (isDifferent(ModeProvider.getMode(), LoginMode.PRIMARY)) {
                    return;
                }
                if (isNonZero(nLogin.STATUS.hasAlert() ? 1 : 0)) {
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[38]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[39]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[40]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[41]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[42]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[43]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[44]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[45]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[46]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[47]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[48]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[49]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[50]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[51]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[52]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[53]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[54]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[55]]);
                    ConsoleLogger.logStatus(STRINGS[NUMBERS[56]]);
                    "".length();
                    if (-"  ".length() > 0) {
                        return;
                    }
                } else if (isZero(nLogin.STATUS.isConfirmed() ? 1 : 0)) {
                    ConsoleLogger.logStatus(String.valueOf(new StringBuilder()
                            .append(STRINGS[NUMBERS[57]]).append(getDescription().getVersion()).append(STRINGS[NUMBERS[58]])));
                }
            }, 5L, TimeUnit.SECONDS);
            "".length();
            // Logged right after scheduling, so the elapsed time leaves out the delayed task.
            StringBuilder builder = new StringBuilder().append(STRINGS[NUMBERS[19]]);
            String s1;
            if (isSame(ModeProvider.getMode(), LoginMode.PRIMARY)) {
                s1 = STRINGS[NUMBERS[20]];
                "".length();
                if ("   ".length() <= -" ".length()) {
                    return;
                }
            } else {
                s1 = STRINGS[NUMBERS[21]];
            }
            ConsoleLogger.logStatus(String.valueOf(builder.append(s1)
                    .append(stopwatch.elapsed()).append(STRINGS[NUMBERS[22]])));
        } catch (Throwable e) {
            ConsoleLogger.logException(STRINGS[NUMBERS[23]], e);
            Bukkit.shutdown();
            return;
        }
        "".length();
        if (" ".length() < 0) {
            return;
        }
    }

    /**
     * Used before each optional service shutdown and in the snapshot loop's player lookup.
     */
    private static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * Every entry is a constant int expression evaluated once during class initialization; + and -
     * bind tighter than ^, and & tighter than ^, so unparenthesized sums are computed before the
     * XOR.
     */
    private static void initNumbers() {
        NUMBERS = new int[60];
        // Expression mixes & and ^ with a negated length; -" ".length() is -1, all bits set, so
        // XOR with it inverts every bit.
        NUMBERS[0] = (9 + 75 - -2 + 83 ^ 122 + 166 - 252 + 149) & (29 + 37 - 43 + 134 ^ 58 + 85 - 45 + 43 ^ -" ".length());
        NUMBERS[1] = " ".length();
        NUMBERS[2] = "  ".length();
        NUMBERS[3] = "   ".length();
        NUMBERS[4] = 0x28 ^ 0x2c;
        NUMBERS[5] = 0xaf ^ 0xaa;
        NUMBERS[6] = 0x97 ^ 0xc5 ^ (8 ^ 0x5c);
        NUMBERS[7] = 35 + 121 - 78 + 61 ^ 132 + 4 - 73 + 77;
        NUMBERS[8] = 170 + 154 - 153 + 15 ^ 130 + 44 - 172 + 176;
        NUMBERS[9] = 0x3d ^ 0x34;
        NUMBERS[10] = 0xdc ^ 0xa8 ^ (0x54 ^ 0x2a);
        NUMBERS[11] = 0x15 ^ 0x72 ^ (0xe ^ 0x62);
        NUMBERS[12] = 0xb8 ^ 0xb4;
        NUMBERS[13] = 0x36 ^ 0x3b;
        NUMBERS[14] = 91 + 12 - -27 + 13 ^ 123 + 10 - 132 + 128;
        NUMBERS[15] = 0x86 ^ 0x89;
        NUMBERS[16] = 0x7c ^ 0x6c;
        NUMBERS[17] = 24 + 165 - 113 + 102 ^ 11 + 36 - -70 + 46;
        NUMBERS[18] = 0x16 ^ 0x61 ^ (0x4c ^ 0x29);
        NUMBERS[19] = 0xa2 ^ 0xb1;
        NUMBERS[20] = 0xd6 ^ 0xc2;
        NUMBERS[21] = 0x4c ^ 0x59;
        NUMBERS[22] = 86 + 68 - 87 + 62 ^ 96 + 53 - 93 + 95;
        NUMBERS[23] = 0x99 ^ 0x8e;
        NUMBERS[24] = 32 + 82 - 109 + 155 ^ 50 + 153 - 126 + 107;
        NUMBERS[25] = 0x96 ^ 0x8f;
        NUMBERS[26] = 36 + 95 - 128 + 128 ^ 139 + 66 - 193 + 141;
        NUMBERS[27] = 0x15 ^ 0xe;
        NUMBERS[28] = 0x50 ^ 0x4c;
        NUMBERS[29] = 0x20 ^ 0x3d;
        NUMBERS[30] = 0x5f ^ 0xc ^ (0x56 ^ 0x1b);
        NUMBERS[31] = 0x37 ^ 0x4d ^ (0xdb ^ 0xbe);
        NUMBERS[32] = 0x45 ^ 2 ^ (0x29 ^ 0x4e);
        NUMBERS[33] = (0x2e ^ 0x33) & ~(0xda ^ 0xc7) ^ (0x74 ^ 0x55);
        NUMBERS[34] = 0x87 ^ 0xa5;
        NUMBERS[35] = 0x73 ^ 0x65 ^ (0xbe ^ 0x8b);
        NUMBERS[36] = 115 + 9 - 45 + 148 ^ 142 + 55 - 7 + 9;
        NUMBERS[37] = 0xe0 ^ 0xc5;
        NUMBERS[38] = 0x6f ^ 0x49;
        NUMBERS[39] = 0x8b ^ 0xac;
        NUMBERS[40] = 30 + 18 - 14 + 99 ^ 34 + 155 - 135 + 119;
        NUMBERS[41] = 0 ^ 0xb ^ (0x4a ^ 0x68);
        NUMBERS[42] = 0x1f ^ 0x35;
        NUMBERS[43] = 0x73 ^ 0x4f ^ (0x51 ^ 0x46);
        NUMBERS[44] = 0xb5 ^ 0x99;
        NUMBERS[45] = 9 ^ 0x24;
        NUMBERS[46] = 0x4e ^ 0x13 ^ (0xd8 ^ 0xab);
        NUMBERS[47] = 0xab ^ 0x84;
        NUMBERS[48] = 44 + 46 - 49 + 107 ^ 114 + 4 - 65 + 111;
        NUMBERS[49] = 135 + 111 - 232 + 125 ^ 60 + 93 - -10 + 23;
        NUMBERS[50] = 0x9f ^ 0xad;
        NUMBERS[51] = 0x11 ^ 0x22;
        NUMBERS[52] = 0x42 ^ 0x76;
        NUMBERS[53] = 0xa9 ^ 0x80 ^ (0x8b ^ 0x97);
        NUMBERS[54] = 0x3e ^ 8;
        NUMBERS[55] = 6 ^ 0x6c ^ (0xf8 ^ 0xa5);
        NUMBERS[56] = 0xba ^ 0x82;
        NUMBERS[57] = 124 + 7 - 119 + 166 ^ 117 + 49 - 118 + 91;
        NUMBERS[58] = 0x15 ^ 0x2f;
        // Last entry sizes STRINGS, so it must exceed every index decryptStrings writes, from
        // NUMBERS[0] to NUMBERS[58].
        NUMBERS[59] = 5 + 38 - -66 + 56 ^ 131 + 38 - 89 + 78;
    }
}
