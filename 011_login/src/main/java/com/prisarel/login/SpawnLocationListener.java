/*
 * Decides where a joining player first spawns by pairing the spawn event with a login session
 * found by player name and remote address. When no session exists, it logs a line and sends the
 * player a multi-part text, then leaves the spawn location alone. Otherwise the spawn handler's
 * location handler may supply a replacement; if it does, the original location is stored first and
 * then the event's location is replaced. The message fragments come from site0 through site7,
 * which lazily link MutableCallSites through the bootstrap method c and cache each link in
 * CallSiteLinker.cells. Method a decrypts Base64 entries of encryptedStrings, which the static
 * initializer fills through loadStrings, and caches the results in decryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

@RequiredArgsConstructor
public class SpawnLocationListener implements ListenerModule {

    /**
     * Set only inside loadStrings and XORed with a constant there to form a cipher key seed.
     */
    private static long cipherSeed;
    private static long seedD;
    private static long seedG;
    private static long seedJ;
    private static long seedO;
    private static long seedP;
    private static long seedS;
    private static long seedV;
    private static long seedW;
    private static long seedZ;
    private static long seedAa;
    private static long seedAe;
    private static int keyBase;
    /**
     * Initialized before the static block runs, because field initializers and static blocks
     * execute in textual order.
     */
    private static int flagBase = Integer.reverse(0);
    private static int maskE;
    private static int maskF;
    private static int maskH;
    private static int maskI;
    private static int zeroK;
    private static int splitCount;
    private static int zeroM;
    private static int offsetN;
    private static int offsetQ;
    private static int offsetR;
    private static int offsetT;
    private static int offsetU;
    private static int offsetX;
    private static int offsetY;
    private static int offsetAb;
    private static int cacheShiftA;
    private static int cacheShiftB;
    private static int spawnFlagMask;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Per-index cache for a; a null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 text that a decodes and decrypts; loadStrings fills it, and a reads it only by index.
     */
    private static String[] encryptedStrings;

    private final nLoginBukkit plugin;
    /**
     * Supplies the location handler that picks a replacement spawn point.
     */
    private final AbstractBukkitHandler spawnHandler;

    static {
        keyBase = Integer.reverse(-1);
        seedD = Long.reverse(8340175032417718510L);
        maskE = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
        maskF = (-1 >>> 54 | -1 << ~54 + 1) & ~0;
        seedG = Long.reverse(8340175032417718510L);
        maskH = (262144 >>> 49 | 262144 << -49) & ~0;
        maskI = (-1 >>> 219 | -1 << ~219 + 1) & ~0;
        seedJ = Long.reverse(8340175032417718510L);
        zeroK = Integer.reverse(0);
        splitCount = Integer.reverse(-1610612736);
        zeroM = (0 >>> 6 | 0 << -6) & ~0;
        offsetN = (393216 >>> 113 | 393216 << ~113 + 1) & ~0;
        seedO = Long.reverse(-5062537458636877586L);
        seedP = Long.reverse(-3891110078048108544L);
        offsetQ = Integer.reverse(Integer.MIN_VALUE);
        offsetR = Integer.reverse(536870912);
        seedS = Long.reverse(8340175032417718510L);
        offsetT = Integer.reverse(1073741824);
        offsetU = Integer.reverse(-1610612736);
        seedV = Long.reverse(-5062537458636877586L);
        seedW = Long.reverse(-3891110078048108544L);
        offsetX = (196608 >>> 48 | 196608 << -48) & ~0;
        offsetY = 25165824 >>> 118 | 25165824 << ~118 + 1;
        seedZ = Long.reverse(-5062537458636877586L);
        seedAa = Long.reverse(-3891110078048108544L);
        offsetAb = Integer.reverse(536870912);
        cacheShiftA = 117440512 >>> 152 | 117440512 << ~152 + 1;
        cacheShiftB = -1 >>> 12 | -1 << -12;
        seedAe = Long.reverse(8340175032417718510L);
        spawnFlagMask = 0 >>> 200 | 0 << -200;
        decryptedCount = (64 >>> 67 | 64 << -67) & ~0;
        encryptedCount = (67108864 >>> 215 | 67108864 << -215) & ~0;
        // Both arrays must exist before loadStrings, which writes encryptedStrings by index.
        // decryptedCount and encryptedCount must cover every index that loadStrings writes and a
        // reads, or the access throws ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument acts as the key: it is XORed with two constants, and the result's
        // eight bytes become the cipher key. A different long gives a different key for the same
        // index.
        long seed = key ^ 0x53L ^ 0x76d31bff76858eddL;
        // The cache check is not synchronized, so two threads may both decrypt the same index. The
        // second one simply overwrites the entry.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (48 + 21),
                        (byte) (53 + 30), 47, (byte) (32 + 35), (byte) (46 + 20), (byte) (17 + 50), (byte) (7 + 40),
                        (byte) (17 + 63), (byte) (43 + 32), (byte) (53 + 14), (byte) (23 + 60), (byte) (28 + 25),
                        (byte) (51 + 29), (byte) (71 + 26), (byte) (63 + 37), (byte) (29 + 71), (byte) (12 + 93),
                        (byte) (59 + 51), (byte) (6 + 97)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), 69, (byte) (66 + 17)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain either the cipher or the key factory becomes an unchecked
                // RuntimeException with a message built by StringDecoder7.B.
                throw new RuntimeException(StringDecoder7.B("\u0110\u011d\u011c\u00df\u011f\u011b\u0116\u011f\u012a\u0119\u00e6\u0124\u0128\u0121\u0124\u012a\u00ec\u0479\u0475\u0484\u0472\u045d\u0456\u048d\u0478\u0466\u046a\u047f\u0480\u0492\u0471", (byte) 23, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            // Splits seed big-endian: byte i is bits 63-8i down to 56-8i. For example, seed
            // 0x1122334455667788 gives 11, 22, 33, 44, 55, 66, 77, 88.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            // An all-zero eight-byte IV is used, so entries depend only on the key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Precondition: encryptedStrings[index] must be set, or Base64 decoding throws
            // NullPointerException. A wrong key usually shows up here as BadPaddingException,
            // which the throws clause passes to the caller.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Bootstrap for the site methods: resolves a static method of this class whose name and
     * descriptor are built at run time, adapts it with asType to the requested type t, and wraps
     * it in a MutableCallSite. The method argument is used only in the failure message.
     */
    private static Object c(MethodHandles.Lookup l, String method, MethodType t) {
        try {
            // The descriptor string is resolved with this class's own class loader, so the types
            // it names must be visible to that loader.
            return new MutableCallSite(l.findStatic(SpawnLocationListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0507\u0529\u052b\u050b\u052f\u054e\u0546\u055c\u0548\u0517\u0555\u054b\u0559\u0553\u051c\u0541\u0563\u0562\u055a\u0560\u055a\u052f", (byte) 35, 70), SpawnLocationListener.class.getClassLoader())).asType(t));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.B("\u0128\u0135\u0134\u00f7\u0137\u0133\u012e\u0137\u0142\u0131\u00fe\u013c\u0140\u0139\u013c\u0142\u0104\u0491\u048d\u049c\u048a\u0475\u046e\u04a5\u0490\u047e\u0482\u0497\u0498\u04aa\u0489\u011e", (byte) 35, 66) + method + StringDecoder7.A("\u00ff", (byte) 35, 65) + t.toString(), ex);
        }
    }

    // Fills the encrypted string table; the cipher set up here is not used for it.
    private static void loadStrings() {
        try {
            cipherSeed = 8577364833345895837L;
            // The key seed is derived here the same way a derives its seed, minus the extra XOR
            // with 0x53.
            long seed = cipherSeed ^ 0x76d31bff76858eddL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), 69, (byte) (56 + 27),
                    (byte) (35 + 12), (byte) (30 + 37), (byte) (36 + 30), (byte) (64 + 3), (byte) (10 + 37),
                    (byte) (11 + 69), (byte) (69 + 6), (byte) (38 + 29), 83, (byte) (4 + 49), (byte) (26 + 54),
                    (byte) (35 + 62), (byte) (59 + 41), (byte) (87 + 13), (byte) (13 + 92), (byte) (3 + 107),
                    (byte) (68 + 35)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The switch runs once for each pass value from 0 up to passes minus one.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0: {
                        // Entries 0 through 7 are each set from the value a StringDecoder7 call
                        // returns. The call selects the method by its letter, and the trailing
                        // byte and int are passed through.
                        encryptedStrings[0] = StringDecoder7.D("\u057a\u0594\u0556\u0573\u0559\u0580\u057e\u0598\u0579\u056f\u0565\u0559\u0595\u05a4\u0572\u058a\u05ad\u058c\u05af\u0566\u0588\u0580\u0591\u05ab\u0592\u05a3\u0594\u0591\u0598\u058c\u059b\u05a4\u05ad\u05a7\u05b4\u05b9\u058c\u0594\u0581\u05b9\u058d\u05bf\u05b0\u0579\u057e\u05aa\u05bc\u059a\u05c1\u05c6\u05ad\u0586\u05ca\u058b\u05cc\u0592\u058a\u05ca\u059e\u0595\u05c1\u05cb\u05b1\u05a7", (byte) 122, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u058c\u0588\u0573\u0593\u0593\u057d\u0592\u0592\u0592\u058d\u057a\u056b", (byte) 122, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u01d5\u01bb\u01c7\u01bc\u01dc\u01f0\u01cc\u01dd\u01ae\u01e4\u01df\u01f3\u01ae\u01c4\u01b3\u01d1\u01fc\u01b9\u01bb\u0200\u01fb\u01fa\u01cf\u01fa\u01c4\u01dc\u01d8\u01dc\u01e0\u01f5\u01bc\u01e1\u0207\u01d6\u020c\u01c8\u01c8\u0210\u01cd\u020f\u020c\u01e5\u01e5\u01f5\u01f5\u0216\u020b\u0207\u01f6\u0218\u0210\u0220\u01ea\u01e9\u01e6\u01e7", (byte) 122, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u0583\u058d\u059d\u057e\u05af\u05af\u0591\u058f\u0587\u05b4\u05a1\u059b\u0586\u0575\u059d\u0575\u05bd\u05a9\u05bb\u059b\u059e\u059c\u0589\u058a", (byte) 122, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u0559\u057d\u058f\u056f\u0578\u057a\u0570\u0578\u058d\u0575\u05a4\u056b", (byte) 122, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u059c\u0573\u0587\u056b\u056f\u056f\u059f\u0562\u057b\u0582\u059c\u056b", (byte) 122, 67);
                        encryptedStrings[6] = StringDecoder7.B("\u01a9\u01cd\u01df\u01bf\u01c8\u01ca\u01c0\u01c8\u01dd\u01c5\u01f4\u01bb", (byte) 122, 66);
                        encryptedStrings[7] = StringDecoder7.C("\u0553\u0595\u059b\u055a\u0599\u0572\u056b\u0571\u056f\u05a2\u0582\u0559\u0562\u059f\u0572\u05a3\u0596\u0596\u058f\u05ac\u058a\u059b\u05a5\u05a0\u0570\u0571\u0592\u0573\u05b0\u0584\u0573\u0585\u0589\u059d\u058b\u059e\u0592\u05ad\u05af\u0593\u05c4\u05bc\u057f\u0582\u05a0\u05a2\u059a\u05c4\u05c3\u05ca\u05a0\u05c5\u05b8\u05a9\u0596\u0597", (byte) 122, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("\u057a\u0594\u0556\u0573\u0559\u0580\u057e\u0598\u0579\u056f\u0565\u0559\u0595\u05a4\u0572\u058a\u05ad\u058c\u05af\u0566\u0588\u0580\u0591\u05ab\u0592\u05a3\u0594\u0591\u0598\u058c\u059b\u05a4\u05ad\u05a7\u05b4\u05b9\u058c\u0594\u0581\u05b9\u058d\u05bf\u05b0\u0579\u057e\u05aa\u05bc\u059a\u05c1\u05c6\u05ad\u0586\u05ca\u0589\u05a2\u05bc\u05a9\u05a5\u05d6\u05b4\u05c5\u05a7\u05c2\u0598", (byte) 122, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u01b6\u01b8\u01c1\u01a5\u01c0\u01aa\u01cd\u01d1\u01ef\u01e9\u01b6\u01ae\u01d8\u01f9\u01b8\u01b7\u01f5\u01cd\u01cc\u01ca\u01be\u01ff\u01c6\u01c7", (byte) 122, 65);
                        encryptedStrings[2] = StringDecoder7.D("\u0585\u056b\u0577\u056c\u058c\u05a0\u057c\u058d\u055e\u0594\u058f\u05a3\u055e\u0574\u0563\u0581\u05ac\u0569\u056b\u05b0\u05ab\u05aa\u057f\u05aa\u0574\u058c\u0588\u058c\u0590\u05a5\u056c\u0591\u05b7\u0586\u05bc\u0578\u0578\u05c0\u057d\u05bf\u05bc\u0595\u0593\u0594\u0596\u0593\u05c0\u05a6\u05a7\u05be\u059d\u0598\u058a\u0599\u05be\u05b0\u05b3\u05b3\u05a6\u0597\u05c6\u05d2\u05a9\u05ae", (byte) 122, 68);
                        encryptedStrings[3] = StringDecoder7.F("\u0583\u058d\u059d\u057e\u05af\u05af\u0591\u058f\u0587\u05b4\u05a2\u05ac\u05ae\u05b2\u05b8\u05bc\u05b2\u05b2\u0578\u058a\u0592\u05b2\u0589\u058a", (byte) 122, 70);
                        encryptedStrings[4] = StringDecoder7.C("\u056a\u058d\u0573\u055e\u0593\u0581\u057b\u059a\u055c\u0597\u0572\u056b", (byte) 122, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u0580\u05a7\u0582\u0592\u0594\u05a9\u05ac\u05ad\u0574\u0584\u05b7\u057e", (byte) 122, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u01bc\u01ce\u01c2\u01a7\u01a2\u01cc\u01df\u01c8\u01e9\u01e6\u01ce\u01bb", (byte) 122, 65);
                        encryptedStrings[7] = StringDecoder7.D("\u0553\u0595\u059b\u055a\u0599\u0572\u056b\u0571\u056f\u05a2\u0582\u0559\u0562\u059f\u0572\u05a3\u0596\u0596\u058f\u05ac\u058a\u059b\u05a5\u05a0\u0570\u0571\u0592\u0573\u05b0\u0584\u0573\u0585\u0589\u059d\u058b\u059e\u0592\u05ad\u05af\u0593\u05c4\u05bc\u057d\u05b8\u0583\u0588\u05be\u0581\u058b\u05bc\u059a\u05d0\u05af\u0599\u0596\u0597", (byte) 122, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("\u0579\u0586\u0569\u059c\u056a\u058e\u058d\u055b\u0579\u0560\u057f\u05a5\u0590\u059e\u05a0\u0562\u0584\u0589\u059e\u0582\u05aa\u0589\u0576\u0577", (byte) 122, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("\u01bb\u01df\u01ea\u01dd\u01a2\u01cd\u01af\u01ca\u01c4\u01e1\u01b1\u01d4\u01c0\u01c3\u01ed\u01fc\u01b7\u01ba\u01dd\u01b8\u01fb\u01d3\u01e3\u01e0\u01f1\u01d5\u01df\u01f3\u01e8\u020a\u020b\u01fc", (byte) 122, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown unchanged. Because it escapes the static
            // initializer, a non-Error arrives at the caller wrapped in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * HIGH priority runs after LOW and NORMAL listeners, so their changes to the spawn location
     * are what this handler sees. HIGHEST and MONITOR listeners still see its result.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(PlayerSpawnLocationEvent e) {
        PlayerHandle pl = plugin.getHandles().getHandle(e.getPlayer());
        String name = pl.getName();
        // The address is null when the handle has no remote address, so lookup then relies on the
        // name and the null values.
        PlayerSession session = PlayerSession.findSession(name, Optional.ofNullable(pl.getRemoteAddress()).map(InetSocketAddress::getAddress).orElse(null), null);
        if (session == null) {
            // Each fragment comes from a site method called with an int index and a long key taken
            // from the static fields. The player's name and the event's simple class name are
            // placed between the fragments.
            String msg = site0(flagBase & keyBase, seedD) + name + site1(maskE & maskF, seedG) + e.getClass().getSimpleName() + site2(maskH & maskI, seedJ);
            // Logger3.log receives the message with an Object array whose length is zeroK.
            Logger3.log(msg, new Object[zeroK]);
            // Every index used below (zeroM, offsetQ, offsetT, offsetX, offsetAb) must be below
            // splitCount. Any slot left unset stays null when the parts are joined.
            String[] errorMsg = new String[splitCount];
            errorMsg[zeroM] = site3(offsetN, seedO ^ seedP);
            errorMsg[offsetQ] = site4(offsetR, seedS);
            // The logged text is appended here, so the player receives the same text that went to
            // the log.
            errorMsg[offsetT] = site5(offsetU, seedV ^ seedW) + msg;
            errorMsg[offsetX] = site6(offsetY, seedZ ^ seedAa);
            errorMsg[offsetAb] = site7(cacheShiftA & cacheShiftB, seedAe);
            pl.sendAsync(TextFormatter.joinAll(errorMsg));
            // Returning here leaves the event's spawn location unchanged for a player without a
            // session.
            return;
        }
        Location toLoc = e.getSpawnLocation();
        // The boolean passed to resolve is true only when spawnFlagMask is non-zero. A null result
        // means no replacement, and the event is left as it was.
        Location spawnLocation = spawnHandler.getLocationHandler().resolve(toLoc, spawnFlagMask != 0);
        if (spawnLocation != null) {
            // The original location toLoc is stored before the event changes. It goes into the
            // session's own field when LoginListener.loginBypassed is set, and otherwise to the
            // context session's location setter.
            if (LoginListener.loginBypassed) {
                session.location = toLoc;
            } else {
                plugin.getContext().getSessions().getSession(pl).getLocationSetter().setLocation(toLoc);
            }
            e.setSpawnLocation(spawnLocation);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use. A LinkageError is stored in the cell, so every later call
     * rethrows that same error from get instead of retrying.
     */
    private static String site0(int param0, long param1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which
            // decryptType provides and CallSiteLinker.site checks. Anything the target throws is
            // passed on unchanged by pass.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by all site methods. Cells 0 and 2 through 8 hold their
     * call sites, which accounts for all nine slots in cells.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SpawnLocationListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // A reflective failure is turned into the matching LinkageError before it is
                // cached, so get can rethrow it without a checked exception.
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType) Object shape must match c's declared parameters
        // exactly, or findStatic fails.
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // This is the type requested for every site, and it matches a's (int, long) String
        // parameters.
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as site0, using cell 2 and its own name constant.
     */
    private static String site1(int param0, long param1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as site0, using cell 3.
     */
    private static String site2(int param0, long param1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as site0, using cell 4.
     */
    private static String site3(int param0, long param1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as site0, using cell 5.
     */
    private static String site4(int param0, long param1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as site0, using cell 6.
     */
    private static String site5(int param0, long param1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as site0, using cell 7.
     */
    private static String site6(int param0, long param1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as site0, using cell 8, the last slot in cells.
     */
    private static String site7(int param0, long param1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Immutable outcome of one link attempt: either a value or a LinkageError. Once published in
     * cells, an outcome is never replaced.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first outcome stored in a slot win. A thread that loses the
         * race gets the winner's outcome back and discards its own.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The parameters are the lookup, name and type, so parameters[2] is the requested
         * MethodType. A result that is not a CallSite throws ClassCastException, and a mismatched
         * target type throws WrongMethodTypeException. Both are raised inside the try, so they
         * reach the caller wrapped in BootstrapMethodError, while Errors pass through as they are.
         */
        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object site = bootstrap.invokeWithArguments(parameters);
                if (site instanceof CallSite) {
                    CallSite callSite = (CallSite) site;
                    if (callSite.getTarget().type().equals(parameters[2])) {
                        return site;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IncompatibleClassChangeError is the
         * default, and the later checks override it for the specific cases. For example,
         * NoSuchMethodException with no cause becomes NoSuchMethodError with the same message and
         * the exception itself as the cause.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                out = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(ex.getMessage());
            }
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
            throw (T) problem;
        }
    }
}
