/*
 * Gives callers one place to run work through a shared scheduler, kick players from any thread,
 * list online players, read server configuration flags and derive name-based UUIDs. The static
 * initialiser runs first. It sets the numeric keys, fills the table of encrypted strings, and then
 * uses strings decrypted from that table to probe the server by reflection. The methods and field
 * it finds are kept in final fields that the public methods read. Each string lookup goes through
 * a linkedString method, which builds and caches a call site bound by c and passes an index and
 * key on for decryption and caching. The scheduler methods depend on setScheduler having been
 * called first.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AsyncMessenger {

    /**
     * The int and long key fields below are set once in the static initialiser. Most serve as the
     * id and key arguments of the linkedString methods, often with two longs XOR-ed together, and
     * a few serve as lengths of empty argument arrays.
     */
    private static int intKeyJ;
    private static long longKeyT;
    /**
     * Set only through setScheduler. The four run methods dereference it, so calling any of them
     * before setScheduler throws NullPointerException.
     */
    private static ServiceRegistry scheduler;
    private static long longKeyAs;
    private static long longKeyO;
    private static int intKeyBb;
    private static long longKeyBd;
    private static int intKeyM;
    private static int flagAc;
    private static int intKeyAo;
    /**
     * A no-argument method looked up on the class named by a decrypted string. It is invoked on
     * the result of serverConfigMethod, and it is null when any lookup in that block failed.
     */
    private static final Method yamlGetter;
    private static long longKeyAp;
    /**
     * Zero rotated by any distance stays zero, so runLaterWith passes false to loadConfig.
     */
    private static int flagA2 = 0 >>> 216 | 0 << ~216 + 1;
    private static int flagQ;
    private static int intKeyAf;
    private static long longKeyAg;
    /**
     * Also zero, so runSync passes false to loadConfig.
     */
    private static int syncFlagB = 0 >>> 253 | 0 << ~253 + 1;
    private static long longKeyX;
    private static int intKeyAn;
    private static int intKeyAr;
    private static long longKeyAl;
    private static long longKeyAy;
    private static long longKeyP;
    private static long longKeyAa;
    private static int intKeyAk;
    private static int intKeyF;
    private static int intKeyY;
    private static long longKeyAv;
    private static int laterFlag;
    private static int flagR;
    private static int intKeyAt;
    private static long longKeyAu;
    private static int intKeyI;
    private static long longKeyG;
    /**
     * A reflective no-argument method on Server whose result yamlGetter is invoked on. It is null
     * when its lookup failed.
     */
    private static final Method serverConfigMethod;
    private static int intKeyN;
    private static int intKeyAh;
    private static int intKeyAj;
    private static long longKeyAq;
    private static long longKeyH;
    private static int intKeyS;
    private static int intKeyAx;
    private static int stringCount;
    /**
     * Base64 ciphertexts filled by initStrings. Slot i is decrypted into decryptedStrings[i], so
     * both arrays must keep the same length.
     */
    private static String[] encodedStrings;
    private static int flagV;
    private static int configParamCount;
    private static int intKeyBe;
    private static long longKeyBg;
    private static int flagAi;
    private static int intKeyBa;
    private static long cipherSeed;
    /**
     * 67108864 is 2^26. Shifting it right by 26 gives 1, and the left shift by 6 overflows to 0,
     * so the value is 1 and runSyncWith passes true.
     */
    private static int defaultMessages = 67108864 >>> 26 | 67108864 << -26;
    private static long longKeyAz;
    private static int intKeyBf;
    private static int intKeyL;
    /**
     * Cache of decrypted text, one slot per encoded string. A null slot means that string has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Set only when the direct getOnlinePlayers call failed during class initialisation. Otherwise
     * it stays null.
     */
    private static final Method onlinePlayersMethod;
    private static final boolean nativeApiAvailable;
    private static int encryptedCount;
    private static long longKeyBc;
    private static long longKeyZ;
    private static long longKeyU;
    /**
     * A public static field found by name on a class named by a decrypted string. It is read by
     * isLegacyMode and is null when either lookup failed.
     */
    private static final Field flagField;
    private static int zeroValue;
    private static long longKeyAm;
    private static int flagAb;
    private static int flagW;
    /**
     * The long key used with string slot 1 to build the UUID prefix in uuidFor.
     */
    private static long uuidSalt;

    static {
        // Reversing the bits of Integer.MIN_VALUE moves its single top bit to the bottom, giving
        // 1, so runLater passes true.
        laterFlag = Integer.reverse(Integer.MIN_VALUE);
        zeroValue = Integer.reverse(0);
        intKeyF = (0 >>> 193 | 0 << -193) & ~0;
        longKeyG = Long.reverse(2132852943945276978L);
        longKeyH = Long.reverse(-5908722711110090752L);
        intKeyI = Integer.reverse(Integer.MIN_VALUE);
        intKeyJ = Integer.reverse(-1);
        uuidSalt = Long.reverse(-5505252024075084238L);
        intKeyL = Integer.reverse(0);
        intKeyM = 0 >>> 227 | 0 << ~227 + 1;
        intKeyN = Integer.reverse(1073741824);
        longKeyO = Long.reverse(2132852943945276978L);
        longKeyP = Long.reverse(-5908722711110090752L);
        flagQ = (4096 >>> 140 | 4096 << -140) & ~0;
        flagR = 0 >>> 43 | 0 << ~43 + 1;
        intKeyS = Integer.reverse(-1073741824);
        longKeyT = Long.reverse(2132852943945276978L);
        longKeyU = Long.reverse(-5908722711110090752L);
        flagV = (0 >>> 137 | 0 << -137) & ~0;
        flagW = Integer.reverse(536870912);
        longKeyX = Long.reverse(-5505252024075084238L);
        intKeyY = Integer.reverse(-1610612736);
        longKeyZ = Long.reverse(2132852943945276978L);
        longKeyAa = Long.reverse(-5908722711110090752L);
        flagAb = Integer.reverse(Integer.MIN_VALUE);
        flagAc = 0 >>> 232 | 0 << ~232 + 1;
        // Rotating 7 right by 31 is the same as rotating it left by 1, which gives 14, the size of
        // decryptedStrings.
        stringCount = 7 >>> 31 | 7 << -31;
        // 29360128 is 14 times 2^21, and 245 mod 32 is 21, so this rotation also yields 14 and the
        // two string arrays match in length.
        encryptedCount = (29360128 >>> 245 | 29360128 << -245) & ~0;
        intKeyAf = (6291456 >>> 180 | 6291456 << -180) & ~0;
        longKeyAg = Long.reverse(-5505252024075084238L);
        intKeyAh = Integer.reverse(0);
        flagAi = 2097152 >>> 181 | 2097152 << -181;
        intKeyAj = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        intKeyAk = (7168 >>> 170 | 7168 << -170) & ~0;
        longKeyAl = Long.reverse(2132852943945276978L);
        longKeyAm = Long.reverse(-5908722711110090752L);
        intKeyAn = (0 >>> 92 | 0 << -92) & ~0;
        intKeyAo = Integer.reverse(268435456);
        longKeyAp = Long.reverse(2132852943945276978L);
        longKeyAq = Long.reverse(-5908722711110090752L);
        intKeyAr = 2359296 >>> 18 | 2359296 << -18;
        longKeyAs = Long.reverse(-5505252024075084238L);
        intKeyAt = Integer.reverse(1342177280);
        longKeyAu = Long.reverse(2132852943945276978L);
        longKeyAv = Long.reverse(-5908722711110090752L);
        configParamCount = 0 >>> 14 | 0 << -14;
        intKeyAx = (2816 >>> 168 | 2816 << ~168 + 1) & ~0;
        longKeyAy = Long.reverse(2132852943945276978L);
        longKeyAz = Long.reverse(-5908722711110090752L);
        intKeyBa = (0 >>> 153 | 0 << ~153 + 1) & ~0;
        intKeyBb = Integer.reverse(805306368);
        longKeyBc = Long.reverse(2132852943945276978L);
        longKeyBd = Long.reverse(-5908722711110090752L);
        intKeyBe = 13312 >>> 170 | 13312 << -170;
        intKeyBf = Integer.reverse(-1);
        longKeyBg = Long.reverse(-5505252024075084238L);
        // The arrays must exist before initStrings fills encodedStrings. initStrings must also
        // finish before the first linkedString call below, because each such call ends in a(int,
        // long) reading both arrays.
        decryptedStrings = new String[stringCount];
        encodedStrings = new String[encryptedCount];
        initStrings();
        // The result is true when Bukkit declares a method with the decrypted name and no
        // parameters. flagAi rotates 2^21 right by 21 (181 mod 32) to 1, while intKeyAj is 0.
        nativeApiAvailable = ReflectionUtil
                .findMethod(Bukkit.class, linkedString0(intKeyAf, longKeyAg), new Class[intKeyAh]) != null
                                ? (flagAi & 1) != 0
                                : (intKeyAj & 1) != 0;

        Method onlinePlayersMethodTmp = null;
        try {
            // Any throwable from this direct call, including one caused by a server not yet set,
            // sends the initialiser down the reflective path. When the call succeeds the field
            // stays null and getOnlinePlayers2 calls the method directly.
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable t) {
            try {
                onlinePlayersMethodTmp = Server.class.getMethod(linkedString1(intKeyAk, longKeyAl ^ longKeyAm),
                        new Class[intKeyAn]);
            } catch (Throwable t2) {
                // If neither the direct call nor the reflective lookup works, class initialisation
                // fails and no method of this class can be used.
                throw new UnsupportedOperationException(linkedString2(intKeyAo, longKeyAp ^ longKeyAq), t2);
            }
        }
        onlinePlayersMethod = onlinePlayersMethodTmp;

        Method serverConfigTmp = null;
        Method yamlGetterTmp = null;
        try {
            // Lookup failures are swallowed, so a partial result is possible. For example, if the
            // class and the Server method are found but the second lookup fails,
            // serverConfigMethod is set while yamlGetter stays null, which is why getConfig checks
            // both.
            Class<?> serverImplClass = Class.forName(linkedString3(intKeyAr, longKeyAs));
            serverConfigTmp = Server.class.getMethod(linkedString4(intKeyAt, longKeyAu ^ longKeyAv),
                    new Class[configParamCount]);
            yamlGetterTmp = serverImplClass.getMethod(linkedString5(intKeyAx, longKeyAy ^ longKeyAz),
                    new Class[intKeyBa]);
        } catch (ReflectiveOperationException ignored) {
        }
        serverConfigMethod = serverConfigTmp;
        yamlGetter = yamlGetterTmp;

        Field legacyFlagField;
        try {
            // The field name comes from string slot 13. intKeyBe rotates 13312 (13 times 2^10)
            // right by 10 to 13, and intKeyBf is -1, so the AND leaves 13.
            Class<?> configClass = Class.forName(linkedString7(intKeyBb, longKeyBc ^ longKeyBd));
            legacyFlagField = configClass
                    .getField(linkedString6(intKeyBe & intKeyBf, longKeyBg));
        } catch (ReflectiveOperationException e) {
            // A missing class or field leaves flagField null, which isLegacyMode reads as false.
            legacyFlagField = null;
        }
        flagField = legacyFlagField;
    }

    /**
     * Hands the task to the scheduler configured with false. runLaterWith uses the same flag,
     * while runSyncWith and runLater pass true.
     */
    public static void runSync(Runnable runnable) {
        scheduler.loadConfig(syncFlagB != 0).execute(runnable);
    }

    /**
     * Same as runSync, but passes true to loadConfig and gives the consumer a ScheduledTask.
     */
    public static void runSyncWith(Consumer<ScheduledTask> consumer) {
        scheduler.loadConfig(defaultMessages != 0).execute(consumer);
    }

    public static void runLater(Runnable runnable) {
        scheduler.loadConfig(laterFlag != 0).execute(runnable);
    }

    /**
     * Decrypts the string with the given index and caches it. Linked to the call sites by name through
     * {@link #c}.
     */
    private static String a(int value1, long value2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is mixed with two fixed constants to form the 64-bit key. A wrong key
        // argument yields a different key, and the decryption then either throws or yields
        // unreadable text.
        long value3 = value2 ^ 0x75L ^ 0xC56E6926CF7215AFL;
        // Decrypts only when the string is not cached yet
        if (decryptedStrings[value1] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            // try-catch block to capture the NoSuchAlgorithmException that may be thrown below
            try {
                // The cipher and key factory are created fresh on each cache miss. Only failures
                // in looking them up are wrapped in RuntimeException; key and decryption failures
                // escape as the checked exceptions declared above.
                cipher = Cipher.getInstance(
                        new String(new byte[] { (byte) (60 + 8), (byte) (42 + 27), (byte) (60 + 23), (byte) (29 + 18),
                                (byte) (54 + 13), (byte) (27 + 39), (byte) (63 + 4), 47, (byte) (11 + 69),
                                (byte) (41 + 34), (byte) (19 + 48), 83, (byte) (13 + 40), (byte) (49 + 31),
                                (byte) (90 + 7), (byte) (93 + 7), (byte) (21 + 79), (byte) (57 + 48), (byte) (22 + 88), (byte) (28 + 75) }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (23 + 60) }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u07bc\u07ae\u07c2\u07c1\u07cd\u07d0\u07d0\u07ca\u07d2\u07c0\u07af\u07a3\u07d5\u07c5\u07cd",
                        (byte) 21, 68));
            }
            // The key bytes are the eight bytes of value3 from most to least significant. For
            // example, at i = 3 the left shift by 24 drops the top three bytes, and >>> 56 keeps
            // bits 39 to 32.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (value3 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (value3 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the same key and
            // ciphertext always give the same text.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, then decrypted, then read as UTF-8, and the
            // result is kept so later calls return it directly.
            decryptedStrings[value1] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[value1])), StandardCharsets.UTF_8);
        }
        // Returns the decoded string
        return decryptedStrings[value1];
    }

    /**
     * Returns a future that completes once the player has been kicked or is found already offline.
     * This method never completes it exceptionally.
     */
    public static CompletableFuture<Void> kickPlayerAsync(Player player, String kickPlayer) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // An offline player needs no kick, so the future is completed at once.
        if (!player.isOnline()) {
            future.complete(null);
            return future;
        }
        // On the main thread the kick runs inline, so the future is already done when it is
        // returned.
        if (Bukkit.getServer().isPrimaryThread()) {
            player.kickPlayer(kickPlayer);
            future.complete(null);
            return future;
        }
        // From any other thread the kick is queued through runSync, which needs setScheduler to
        // have run. The future completes only after kickPlayer returns, so if kickPlayer throws,
        // the future stays pending.
        AsyncMessenger.runSync(() -> {
            player.kickPlayer(kickPlayer);
            future.complete(null);
        });
        return future;
    }

    /**
     * Must be called before any run method. Because the field is static, a later call replaces the
     * scheduler for all following calls.
     */
    public static void setScheduler(ServiceRegistry paramScheduler) {
        scheduler = paramScheduler;
    }

    @Nullable
    public static YamlConfiguration getConfig() {
        // Both reflective methods must have been found in the static initialiser. If either is
        // missing the config cannot be reached, and null is returned.
        if (serverConfigMethod == null || yamlGetter == null) {
            return null;
        }
        try {
            // intKeyL and intKeyM are both 0, so each call passes an empty argument array to a
            // no-argument method. The first call's result becomes the receiver of the second.
            Object server = serverConfigMethod.invoke(Bukkit.getServer(), new Object[intKeyL]);
            return (YamlConfiguration) yamlGetter.invoke(server, new Object[intKeyM]);
        } catch (ReflectiveOperationException e) {
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // whose getCause is that exception. An UnsupportedOperationException there is treated
            // as no config being available.
            if (e.getCause() instanceof UnsupportedOperationException) {
                return null;
            }
            // Any other reflective failure is wrapped, with the original kept as the cause.
            throw new RuntimeException(linkedString8(intKeyN, longKeyO ^ longKeyP), e);
        }
    }

    /**
     * Returns a name-based {@link UUID} built from a fixed prefix and the given name.
     */
    public static UUID uuidFor(String username) {
        // intKeyI reverses Integer.MIN_VALUE to 1 and intKeyJ reverses -1 to -1, so the prefix is
        // string slot 1. The same name always gives the same version 3 UUID, names differing only
        // in case give different UUIDs, and a null name is appended as the text null.
        byte[] bytes = (linkedString9(intKeyI & intKeyJ, uuidSalt) + username).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(bytes);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initStrings() {
        try {
            cipherSeed = 5510295172800747960L;
            long key = cipherSeed ^ 0xC56E6926CF7215AFL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (12 + 56), 69, (byte) (68 + 15),
                    (byte) (41 + 6), (byte) (9 + 58), (byte) (56 + 10), (byte) (41 + 26), (byte) (25 + 22),
                    (byte) (34 + 46), (byte) (21 + 54), (byte) (14 + 53), (byte) (21 + 62), (byte) (49 + 4), 80,
                    (byte) (68 + 29), (byte) (41 + 59), (byte) (48 + 52), (byte) (90 + 15), (byte) (7 + 103),
                    (byte) (41 + 62) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (2 + 66), 69, 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 0;
            // The loop runs once with i equal to 0, so case 0 fills all fourteen slots, indices 0
            // to 13, matching encryptedCount.
            for (i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Each slot is produced by one of the StringDecoder7 methods from a
                        // literal and two arguments. The result must be Base64 text, since a(int,
                        // long) decodes it before decrypting.
                        encodedStrings[0] = StringDecoder7.A("\u01a8\u01a9\u01de\u01e8\u01e8\u01ca\u01c0\u01ae\u01ef\u01c1\u01ba\u01c7\u01e4\u01bb\u01c8\u01db\u01f1\u01b7\u01f3\u01e0\u01d8\u01d3\u01fe\u01f7\u01e5\u01d2\u01bc\u01c4\u01fe\u01cd\u01f8\u01ca\u0202\u0208\u01f1\u01db\u020c\u020e\u01f6\u0210\u01eb\u020d\u0205\u01ef\u01f4\u01fd\u01ed\u01d8\u01f3\u020d\u01f2\u020d\u021c\u01ed\u01ea\u01eb",
                                (byte) 124, 65);
                        encodedStrings[1] = StringDecoder7.A("\u01bd\u01ae\u01ec\u01ec\u01d2\u01f6\u01d0\u01a9\u01c8\u01eb\u01b4\u01f3\u01b6\u01af\u01c9\u01fd\u01fd\u01e2\u01f2\u01cf\u01fc\u01dd\u01ca\u01cb",
                                (byte) 124, 65);
                        encodedStrings[2] = StringDecoder7.D("\u0562\u055b\u058f\u0565\u0586\u0593\u057a\u05a7\u0579\u0575\u0582\u058e\u0579\u056c\u05a1\u0567\u057c\u05ac\u056d\u05aa\u058d\u0590\u05a5\u05b3\u058e\u0573\u0579\u059e\u0588\u05b2\u058f\u059c\u0591\u05bf\u058d\u05a4\u057d\u05be\u0593\u05a1\u0594\u05c6\u05c5\u05b5\u05c3\u05c0\u059d\u0588\u059d\u058a\u05c6\u05d5\u05d3\u05c5\u059c\u059d",
                                (byte) 124, 68);
                        encodedStrings[3] = StringDecoder7.C("\u0562\u055b\u058f\u0565\u0586\u0593\u057a\u05a7\u0579\u0575\u0581\u057f\u05a2\u05a2\u057c\u0582\u05ad\u0589\u0583\u0580\u0568\u05a2\u05a3\u0572\u0588\u058b\u0579\u0598\u0579\u05ac\u0594\u05bb\u05b0\u059f\u05b9\u05b7\u05a6\u05a7\u05a0\u05c6\u059a\u05bd\u05c2\u0591",
                                (byte) 124, 67);
                        encodedStrings[4] = StringDecoder7.A("\u01e4\u01ee\u01c2\u01c8\u01f5\u01b4\u01b3\u01d0\u01e3\u01cf\u01e2\u01d9\u01f7\u01cf\u01b6\u01e8\u01ee\u01bf\u01ed\u01d8\u01d8\u01cd\u01df\u01f1\u01fa\u01f6\u01f4\u0205\u01c6\u020e\u0209\u01cf\u01c6\u01d0\u01ff\u0209\u01e5\u01cb\u01cf\u0203\u01d8\u0216\u01d6\u0207\u01db\u0207\u021d\u0216\u01f5\u01fa\u021e\u01fe\u01de\u01fd\u01ea\u01eb",
                                (byte) 124, 65);
                        encodedStrings[5] = StringDecoder7.C("\u0573\u0578\u0574\u0595\u0597\u0563\u055e\u0560\u05a4\u0577\u0598\u05a9\u058d\u058d\u05b0\u059d\u05a6\u05a0\u05a6\u0583\u0594\u056e\u05a4\u05b0\u058c\u05ad\u05b4\u0586\u05aa\u0596\u05ad\u05a9\u05ae\u058f\u057c\u05b2\u0584\u05bc\u05b7\u05c1\u05aa\u05bc\u05a4\u0591",
                                (byte) 124, 67);
                        encodedStrings[6] = StringDecoder7.D("\u0592\u056c\u055b\u0579\u05a3\u0597\u0595\u0587\u0586\u059a\u0584\u058e\u059d\u056f\u05b0\u05ab\u058b\u0571\u05a7\u05af\u0588\u05ab\u0595\u058e\u0589\u05b2\u059d\u0595\u0592\u0591\u0597\u05b8\u05bc\u05c3\u0582\u058f\u05a7\u0592\u05bf\u05a2\u05ba\u05ac\u05ba\u0591",
                                (byte) 124, 68);
                        encodedStrings[7] = StringDecoder7.A("\u01c7\u01ba\u01ea\u01b3\u01b2\u01af\u01c8\u01d4\u01cc\u01d7\u01e6\u01d8\u01b7\u01e8\u01c9\u01f9\u01f8\u01bc\u01d6\u01bb\u01f0\u01fd\u01e0\u0207\u01d2\u01c6\u01fc\u020b\u01e0\u01ec\u020e\u020c",
                                (byte) 124, 65);
                        encodedStrings[8] = StringDecoder7.F("\u0588\u057b\u05ab\u0574\u0573\u0570\u0589\u0595\u058d\u0598\u05a7\u0599\u0578\u05a9\u058a\u05ba\u05b9\u057d\u0597\u057c\u05b1\u05be\u0586\u05bd\u05a1\u05bf\u05c5\u05c4\u059a\u05c6\u05ce\u05ba\u058a\u05d0\u05ce\u0593\u05aa\u05c0\u058d\u05d0\u05a6\u05ae\u05b3\u05a0",
                                (byte) 124, 70);
                        encodedStrings[9] = StringDecoder7.D("\u059d\u0583\u0596\u05a5\u05a4\u0583\u057a\u0560\u058b\u0583\u0588\u056a\u05aa\u0561\u059c\u05b0\u0589\u05a7\u0593\u05ab\u0595\u056d\u05b3\u0578\u05ae\u05a3\u0572\u0597\u05a8\u05ba\u058f\u057f\u0596\u0594\u057d\u05b2\u05b6\u05bd\u057f\u0592\u05a8\u05a3\u0598\u0591",
                                (byte) 124, 68);
                        encodedStrings[10] = StringDecoder7.D("\u0579\u058d\u055e\u0570\u055d\u0571\u0566\u05a4\u0598\u057a\u059a\u0571",
                                (byte) 124, 68);
                        encodedStrings[11] = StringDecoder7.B("\u01ef\u01db\u01af\u01e9\u01e1\u01c0\u01af\u01e0\u01b0\u01f8\u01d7\u01c6\u01db\u01c9\u01c7\u0200\u01e1\u01ef\u01f5\u01d6\u01fb\u0203\u01ca\u01cb",
                                (byte) 124, 66);
                        encodedStrings[12] = StringDecoder7.E("\u059b\u0572\u05aa\u0595\u0580\u0582\u05ad\u0584\u0593\u0578\u057a\u0591\u059c\u059e\u0578\u05a9\u05aa\u059f\u059e\u05a3\u05a5\u0578\u05a6\u05a0\u05b8\u0589\u0587\u057e\u05c5\u0587\u05c5\u05ae\u05d2\u05ac\u05c6\u058e\u05a4\u05c9\u058d\u058e\u05b7\u05ba\u05a7\u05a0",
                                (byte) 124, 69);
                        encodedStrings[13] = StringDecoder7.E("\u05a7\u05ae\u05b3\u05ac\u0589\u05b3\u058e\u0598\u05aa\u058c\u05b1\u0580",
                                (byte) 124, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u055a\u055b\u0590\u059a\u059a\u057c\u0572\u0560\u05a1\u0573\u056c\u0579\u0596\u056d\u057a\u058d\u05a3\u0569\u05a5\u0592\u058a\u0585\u05b0\u05a9\u0597\u0584\u056e\u0576\u05b0\u057f\u05aa\u057c\u05b4\u05ba\u05a3\u058d\u05be\u05c0\u05a8\u05c2\u059d\u05bf\u05b7\u05ac\u058c\u05c9\u05ab\u058c\u05d3\u05a4\u05ce\u05a9\u05a7\u05c5\u059c\u059d",
                                (byte) 124, 68);
                        encodedStrings[1] = StringDecoder7.E("\u057e\u056f\u05ad\u05ad\u0593\u05b7\u0591\u056a\u0589\u05ac\u0575\u0572\u05b6\u05b5\u05aa\u0579\u05ba\u0596\u059e\u05ba\u05c2\u0599\u059a\u057a\u05a4\u0586\u05a6\u05c6\u05b7\u0586\u05a2\u05ba",
                                (byte) 124, 69);
                        encodedStrings[2] = StringDecoder7.A("\u01b0\u01a9\u01dd\u01b3\u01d4\u01e1\u01c8\u01f5\u01c7\u01c3\u01d0\u01dc\u01c7\u01ba\u01ef\u01b5\u01ca\u01fa\u01bb\u01f8\u01db\u01de\u01f3\u0201\u01dc\u01c1\u01c7\u01ec\u01d6\u0200\u01dd\u01ea\u01df\u020d\u01db\u01f2\u01cb\u020c\u01e1\u01ef\u01e2\u0214\u0210\u01cd\u020b\u021d\u01d5\u0215\u01fa\u021c\u01ea\u01f6\u0219\u0223\u01ea\u01eb",
                                (byte) 124, 65);
                        encodedStrings[3] = StringDecoder7.C("\u0562\u055b\u058f\u0565\u0586\u0593\u057a\u05a7\u0579\u0575\u0581\u057f\u05a2\u05a2\u057c\u0582\u05ad\u0589\u0583\u0580\u0568\u05a2\u05a3\u0572\u0588\u058b\u0579\u0598\u0579\u05ac\u0594\u05bb\u057f\u058e\u05a1\u05b1\u05a1\u05c7\u05c0\u05b2\u05a7\u05b9\u05bc\u05b8\u05b8\u05a3\u05a9\u058b\u05a2\u05b3\u05bd\u05d0\u05cb\u059f\u059c\u059d",
                                (byte) 124, 67);
                        encodedStrings[4] = StringDecoder7.D("\u0596\u05a0\u0574\u057a\u05a7\u0566\u0565\u0582\u0595\u0581\u0594\u058b\u05a9\u0581\u0568\u059a\u05a0\u0571\u059f\u058a\u058a\u057f\u0591\u05a3\u05ac\u05a8\u05a6\u05b7\u0578\u05c0\u05bb\u0581\u0578\u0582\u05b1\u05bb\u0597\u057d\u0581\u05b5\u058a\u05c8\u0587\u05c6\u05a4\u05b7\u05c3\u05c6\u05c7\u05d0\u05d1\u058f\u0590\u05c5\u059c\u059d",
                                (byte) 124, 68);
                        encodedStrings[5] = StringDecoder7.B("\u01c1\u01c6\u01c2\u01e3\u01e5\u01b1\u01ac\u01ae\u01f2\u01c5\u01e6\u01f7\u01db\u01db\u01fe\u01eb\u01f4\u01ee\u01f4\u01d1\u01e2\u01bc\u01f2\u01fe\u01da\u01fb\u0202\u01d4\u01f8\u01e4\u01fb\u01f7\u01d0\u01ce\u01ea\u01fb\u01f5\u01ce\u01ce\u0214\u020e\u01ec\u01ee\u01df",
                                (byte) 124, 66);
                        encodedStrings[6] = StringDecoder7.E("\u05a1\u057b\u056a\u0588\u05b2\u05a6\u05a4\u0596\u0595\u05a9\u0593\u059d\u05ac\u057e\u05bf\u05ba\u059a\u0580\u05b6\u05be\u0597\u05ba\u05a4\u059d\u0598\u05c1\u05ac\u05a4\u05a1\u05a0\u05a6\u05c7\u05ca\u05c0\u05d0\u05b2\u05a0\u05cd\u05ae\u05b8\u05c5\u0596\u05d9\u05a0",
                                (byte) 124, 69);
                        encodedStrings[7] = StringDecoder7.E("\u0588\u057b\u05ab\u0574\u0573\u0570\u0589\u0595\u058d\u0598\u05a7\u0599\u0578\u05a9\u058a\u05ba\u05b9\u057d\u0597\u057c\u05b1\u05bd\u0582\u05b6\u0599\u058a\u058a\u05a7\u058b\u0597\u0587\u05cf",
                                (byte) 124, 69);
                        encodedStrings[8] = StringDecoder7.B("\u01c7\u01ba\u01ea\u01b3\u01b2\u01af\u01c8\u01d4\u01cc\u01d7\u01e6\u01d8\u01b7\u01e8\u01c9\u01f9\u01f8\u01bc\u01d6\u01bb\u01f0\u01fd\u01c5\u01fc\u01e0\u01fe\u0204\u0203\u01d9\u0205\u020d\u01f9\u0201\u01d9\u01f3\u01de\u01cf\u0202\u020b\u01ce\u01d2\u020b\u0212\u01eb\u01f5\u020a\u01fa\u0216\u0214\u01e1\u01d4\u0211\u0213\u0213\u01ea\u01eb",
                                (byte) 124, 66);
                        encodedStrings[9] = StringDecoder7.A("\u01eb\u01d1\u01e4\u01f3\u01f2\u01d1\u01c8\u01ae\u01d9\u01d1\u01d6\u01b8\u01f8\u01af\u01ea\u01fe\u01d7\u01f5\u01e1\u01f9\u01e3\u01bb\u0201\u01c6\u01fc\u01f1\u01c0\u01e5\u01f6\u0208\u01dd\u01cd\u01f8\u01dc\u0202\u01d1\u01d2\u01d5\u01e8\u01f5\u020c\u01ec\u01ee\u01df",
                                (byte) 124, 65);
                        encodedStrings[10] = StringDecoder7.F("\u0592\u0584\u0588\u0586\u0583\u0589\u0598\u05b9\u058a\u0584\u0584\u05af\u05b5\u05b7\u05a8\u05b0\u05b1\u0581\u05bf\u05a0\u057c\u059e\u058b\u058c",
                                (byte) 124, 70);
                        encodedStrings[11] = StringDecoder7.F("\u05b0\u059c\u0570\u05aa\u05a2\u0581\u0570\u05a1\u0571\u05b9\u0598\u0597\u0599\u059b\u0598\u05b4\u0599\u05c3\u05ac\u05ba\u05c2\u05a1\u058f\u05b5\u0586\u05c6\u05cb\u0582\u05c6\u059a\u058a\u05c6",
                                (byte) 124, 70);
                        encodedStrings[12] = StringDecoder7.C("\u058c\u0563\u059b\u0586\u0571\u0573\u059e\u0575\u0584\u0569\u056b\u0582\u058d\u058f\u0569\u059a\u059b\u0590\u058f\u0594\u0596\u0569\u0597\u0591\u05a9\u057a\u0578\u056f\u05b6\u0578\u05b6\u059f\u059c\u05b6\u05a1\u058f\u05c4\u0595\u05c5\u059b\u05a4\u059f\u05c2\u0591",
                                (byte) 124, 67);
                        encodedStrings[13] = StringDecoder7.E("\u056d\u0593\u05af\u05b0\u05b3\u0582\u05a7\u05a5\u05ba\u0589\u05ac\u058c\u059d\u0597\u05b8\u0590\u05a2\u0582\u05c4\u0581\u0580\u059e\u058b\u058c",
                                (byte) 124, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u055e\u057a\u0584\u0582\u0576\u0570\u0592\u0582\u0578\u05a0\u0584\u057c\u059e\u05ae\u0584\u05af\u059c\u0586\u0584\u0588\u058c\u05a5\u057c\u057d",
                                (byte) 124, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u059d\u059e\u056c\u059d\u059c\u059e\u055e\u058a\u0580\u05a7\u059f\u057e\u0587\u0581\u056f\u0580\u0590\u0593\u05aa\u0586\u0587\u058f\u057c\u057d",
                                (byte) 124, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes any failure on unchanged. During class initialisation an exception
            // surfaces as ExceptionInInitializerError, an error surfaces as itself, and the class
            // then cannot be used.
            throw rethrow(throwable);
        }
    }

    /**
     * Uses the zero flag, so loadConfig receives false, as in runSync.
     */
    public static void runLaterWith(Consumer<ScheduledTask> consumer) {
        scheduler.loadConfig(flagA2 != 0).execute(consumer);
    }

    /**
     * flagQ rotates 4096 (2^12) right by 12 (140 mod 32) to 1, and flagR is 0. So the result is
     * true only when the field exists and holds true.
     */
    public static boolean isLegacyMode() {
        try {
            // getBoolean(null) reads a static field. A non-boolean field makes it throw
            // IllegalArgumentException, which the catch below does not handle; only
            // IllegalAccessException reaches that wrap.
            if (flagField != null && flagField.getBoolean(null)) {
                return (flagQ & 1) != 0;
            }
            return (flagR & 1) != 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(linkedString10(intKeyS, longKeyT ^ longKeyU), e);
        }
    }

    /**
     * Fixed at class initialisation and never changed afterwards.
     */
    public static boolean isNativeApi() {
        return nativeApiAvailable;
    }

    /**
     * Without a reachable config, flagV is 0 and the result is false.
     */
    public static boolean isFeatureEnabled() {
        YamlConfiguration config = getConfig();
        if (config == null) {
            return flagV != 0;
        }
        // With a config, the result is false only when both keys read false, because flagAc is 0.
        // If either key is true, flagAb (the reverse of Integer.MIN_VALUE) gives 1 and the result
        // is true.
        return !config.getBoolean(linkedString11(flagW, longKeyX))
                && !config.getBoolean(linkedString12(intKeyY, longKeyZ ^ longKeyAa))
                                ? (flagAc & 1) != 0
                                : (flagAb & 1) != 0;
    }

    /**
     * A null method means the direct call worked during class initialisation, so the normal API is
     * used.
     */
    public static Collection<? extends Player> getOnlinePlayers2() {
        if (onlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        }
        try {
            // zeroValue is 0, so no arguments are passed. The result must be a Player array,
            // because a ClassCastException here is not caught.
            Player[] array = (Player[]) onlinePlayersMethod.invoke(Bukkit.getServer(), new Object[zeroValue]);
            // Wrapping the array with WrappedSet.of lets both paths return a Collection.
            return WrappedSet.of(array);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(linkedString13(intKeyF, longKeyG ^ longKeyH), e);
        }
    }

    // Bootstrap of the string call sites; binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String lambdasite, MethodType mt) {
        // lambdasite appears only in the failure message. Every site bound here therefore gets the
        // same target method, whatever name its caller passes.
        try {
            // The descriptor is parsed with this class's loader, and the caller's lookup is used,
            // which lets findStatic reach a private static method. asType(mt) then adapts the
            // handle to the site's type; if it cannot, the WrongMethodTypeException it throws is
            // turned into the RuntimeException below.
            return new MutableCallSite(lookup.findStatic(AsyncMessenger.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb",
                            (byte) 82, 67), AsyncMessenger.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            // The message adds the site name and type, so a failed binding can be traced to its
            // site.
            throw new RuntimeException(
                    StringDecoder7.E("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08d6\u08c8\u08dc\u08db\u08e7\u08ea\u08ea\u08e4\u08ec\u08da\u08c9\u08bd\u08ef\u08df\u08e7\u0568",
                            (byte) 82, 69)
                            + lambdasite
                            + StringDecoder7.E("\u0548", (byte) 82, 69)
                            + mt.toString(),
                    e);
        }
    }

    /**
     * Declares RuntimeException as its return type so callers can write throw rethrow(t) to
     * satisfy the compiler, yet it always throws the original throwable. The cast to T is erased,
     * so checked exceptions pass through without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each linkedString method owns one cell of CallSiteCache.cells (this one owns cell 0) and
     * binds its call site on first use. All fourteen share this shape and differ only in cell
     * index and site name.
     */
    private static String linkedString0(int id, long key) {
        // A null cell means no binding attempt yet. A stored cell holds either the call site or
        // the LinkageError from the first attempt, which get then rethrows on each later call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // MethodHandles.lookup() gives this class's own lookup, which c uses to find its
                // target. Two threads racing here may both build a site, but keep stores only the
                // first and both threads use it.
                linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (int, long) to String, which is why
            // the result is cast to String here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // pass rethrows the decryption's checked exceptions unchanged instead of wrapping
            // them.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches the handle to c in cell 1. Every linkedString method shares it as the factory passed
     * to CallSiteCache.site.
     */
    private static MethodHandle linkHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(AsyncMessenger.class, "c", linkbootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is converted to a matching LinkageError so it
                // fits the cell and is rethrown on each later call.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // If finding c failed, this throws the cached error on this call and on each later one.
        return (MethodHandle) linked.get();
    }

    /**
     * The shape (Lookup, String, MethodType) to Object must match c's declaration exactly, or
     * findStatic in linkHandle fails with NoSuchMethodException.
     */
    private static MethodType linkbootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must have. CallSiteCache.site compares the built target's
     * type against it.
     */
    private static MethodType linkhandleIiS() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 3. Its site is bound separately from every other site.
     */
    private static String linkedString2(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString3(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e89", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString4(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString5(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString6(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e95", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString7(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e92", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses the same site name as linkedString0, but its own cell 9, so it still builds and caches
     * a site of its own.
     */
    private static String linkedString8(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString9(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString10(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString11(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString12(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 14, the last of the fifteen cells.
     */
    private static String linkedString13(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkhandleIiS()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

	/**
	 * Holds one lazily built value per index: either the result or the LinkageError from building
	 * it. A failed build is therefore not retried.
	 */
	private static final class CallSiteCache {
		/**
		 * Fifteen cells: 0 and 2 to 14 serve linkedString0 to linkedString13, and 1 holds the
		 * handle to c.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet writes only while the cell is still null, so the first caller wins. Every
		 * caller gets the stored cell back, which may be one made by another thread.
		 */
		static CallSiteCache keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		/**
		 * Throws the same error object each time, so its stack trace reflects the first failure.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
            }
            return this.value;
        }

        /**
         * args are the lookup, site name and site type, in that order, and the factory is the
         * handle to c.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object made = factory.invokeWithArguments(args);
                if (made instanceof CallSite) {
                    // The returned site's target must have exactly the requested type, args[2]. A
                    // mismatch or a non-CallSite result is thrown and then wrapped as
                    // BootstrapMethodError below.
                    if (!((CallSite) made).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs the factory only if it takes at least two parameters and the first is a Lookup. The
         * result is passed through an identity handle on the class in args[2], which converts it
         * to that class and fails if it does not fit.
         */
        static Object constant(MethodHandle factory, Object... args) {
        	try {
				if (factory.type().parameterCount() >= 2
				    && factory.type().parameterType(0) == MethodHandles.Lookup.class) {
					return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
				}

				// Any other factory shape is rejected.
				throw new BootstrapMethodError();
			} catch (Error throwable) {
				throw throwable;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

        /**
         * Maps reflective exceptions to the matching LinkageError: NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, IllegalAccessException to
         * IllegalAccessError, and anything else to IncompatibleClassChangeError. A cause that is
         * already a LinkageError is returned as it is.
         */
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

            // The new error's cause is the wrapped cause when there is one, otherwise the
            // reflective exception itself, so the original trace stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow in the outer class, used by every linkedString
         * method.
         */
        static <X extends Throwable> RuntimeException pass(Throwable thrown) throws X {
            throw (X) thrown;
        }
    }
}
