/*
 * Static helpers for a Bukkit server. Each task-running method calls setEnabled on the shared
 * BukkitBootstrap dispatcher with a fixed true or false, then passes its task to dispatch.
 * kickPlayer reports through a CompletableFuture, offlineUuid derives a name-based UUID, and the
 * other methods answer from reflective handles found once at class load. Every text these methods
 * need is kept as ciphertext in a numbered slot and fetched through a siteString method, which
 * links a call site through the bootstrap c to the decrypting method a and caches both the link
 * and the decrypted text. The static initializer fixes the numeric constants, then sizes the slot
 * arrays, fills them in initStrings, and only then runs the reflective lookups that read those
 * slots. setDispatcher must be called before any dispatching method, because the dispatcher field
 * starts out null.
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

/**
 * All state is static and is set up by the static initializer at the bottom. If that initializer
 * throws, the class fails to initialize and none of these methods can be used afterwards.
 */
public class ThreadBridge {
    /**
     * Null until setDispatcher runs. runOnMainThread, runAsync, dispatchConsumer and runSync all
     * dereference it, so calling any of them earlier throws NullPointerException.
     */
    private static BukkitBootstrap dispatcher;

    public static void runOnMainThread(Consumer<TaskHandle> runnable) {
        // mainThreadFlag is 1, so this passes true to setEnabled and then hands the consumer to
        // dispatch on whatever setEnabled returns.
        dispatcher.setEnabled(mainThreadFlag != 0).dispatch(runnable);
    }

    public static void setDispatcher(BukkitBootstrap dispatcher) {
        ThreadBridge.dispatcher = dispatcher;
    }

    public static UUID offlineUuid(String username) {
        // The prefix is slot 1: iFlag & jFlag is 1 & -1 = 1, and siteString8 forwards that index
        // to a. nameUUIDFromBytes builds an MD5-based, type 3 UUID from the UTF-8 bytes of prefix
        // plus username. The same username always gives the same UUID, and names that differ only
        // in letter case give different UUIDs. A null username is concatenated as the text "null".
        return UUID.nameUUIDFromBytes((siteString8(iFlag & jFlag, kStamp) + username).getBytes(StandardCharsets.UTF_8));
    }

    // Bootstrap for the string call sites; looked up by the name "c"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Binds a MutableCallSite to the static method found here, which is a, taking an int
            // index and a long stamp and returning String. asType adapts it to the type the caller
            // asked for, and CallSiteCache.site later checks that type against stringSiteType. The
            // name argument is not used to pick the target; it only appears in the failure
            // message.
            CallSite site = new MutableCallSite(lookup.findStatic(ThreadBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0135\u0157\u0159\u0139\u015d\u017c\u0174\u018a\u0176\u0145\u0183\u0179\u0187\u0181\u014a\u016f\u0191\u0190\u0188\u018e\u0188\u015d", (byte)71, 66),
                            ThreadBridge.class.getClassLoader())).asType(type));
            return site;
        }
        catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message ends with the requested
            // name and type. CallSiteCache.site wraps it in BootstrapMethodError, a LinkageError,
            // which the siteString method then stores in its cell.
            throw new RuntimeException(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04db\u04d4\u04df\u04df\u04d5\u04da\u04da\u04cd\u04e7\u04ba\u04ce\u0163", (byte)71, 66) + name + StringDecoder7.D("\u04c4", (byte)71, 68) + type.toString(), e);
        }
    }

    public static void runAsync(Runnable runnable) {
        // asyncFlag evaluates to 0 (every shift of 0 is 0), so this passes false to setEnabled,
        // the same value dispatchConsumer passes.
        dispatcher.setEnabled(asyncFlag != 0).dispatch(runnable);
    }

    public static void dispatchConsumer(Consumer<TaskHandle> task) {
        // disabledFlag is Integer.reverse(0) = 0, so setEnabled receives false.
        dispatcher.setEnabled(disabledFlag != 0).dispatch(task);
    }

    public static boolean isPaperServer() {
        // Both reflective handles are needed. If either lookup failed at class load, the result is
        // adFlag != 0, which is false because adFlag is 0.
        if (serverGetter == null || playerCountMethod == null) return adFlag != 0;
        try {
            // pFlag is 0, so the getter is called with an empty argument list on the current
            // server object.
            Object minecraftServer = serverGetter.invoke(Bukkit.getServer(), new Object[pFlag]);
            // The cast is unchecked by the catch below: a non-YamlConfiguration result throws
            // ClassCastException, which propagates to the caller.
            YamlConfiguration config = (YamlConfiguration) playerCountMethod.invoke(minecraftServer, new Object[qFlag]);
            // The two keys are slots 3 and 4 (rFlag = reverse(0xC0000000) = 3, uFlag =
            // reverse(0x20000000) = 4). If both read false, the result is yFlag & 1 = 0, so false.
            // If either reads true, the result is xFlag & 1 = 1, so true.
            return !config.getBoolean(siteString9(rFlag, sStamp ^ tStamp)) &&
                    !config.getBoolean(siteString10(uFlag, vStamp ^ wStamp)) ? (yFlag & 1) != 0 : (xFlag & 1) != 0;
        }
        catch (ReflectiveOperationException e) {
            // An exception thrown inside the reflected method reaches here wrapped as
            // InvocationTargetException. When its cause is UnsupportedOperationException the
            // answer is zFlag != 0, which is false.
            if (e.getCause() instanceof UnsupportedOperationException) {
                return zFlag != 0;
            }
            // aaFlag & abFlag is reverse(0xA0000000) & -1 = 5, so the message comes from slot 5.
            throw new RuntimeException(siteString11(aaFlag & abFlag, acStamp), e);
        }
    }

    public static boolean isAsyncCapable() {
        // Fixed once by the static initializer and never recomputed.
        return asyncCapable;
    }

    public static void runSync(Runnable runnable) {
        // dFlag is Integer.reverse(Integer.MIN_VALUE) = 1, so setEnabled receives true, as in
        // runOnMainThread.
        dispatcher.setEnabled(dFlag != 0).dispatch(runnable);
    }

    public static Collection<? extends Player> getOnlinePlayers2() {
        // kickMethod stays null when the static initializer's own getOnlinePlayers call succeeded,
        // so the plain Bukkit collection is returned directly.
        if (kickMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        }
        try {
            // eFlag is 0, so the method is called with no arguments. The returned array must be a
            // Player[] or the cast throws ClassCastException, and SetWrapper.of turns it into a
            // collection.
            return SetWrapper.of((Player[]) kickMethod.invoke(Bukkit.getServer(), new Object[eFlag]));
        }
        catch (ReflectiveOperationException e) {
            // fFlag & gFlag is 0 & -1 = 0, so the message comes from slot 0.
            throw new RuntimeException(siteString12(fFlag & gFlag, hStamp), e);
        }
    }

    public static CompletableFuture<Void> kickPlayer(Player player, String message) {
        // The future completes with null on every path. Only the off-thread path leaves it
        // incomplete until the dispatched task has run.
        CompletableFuture<Void> future = new CompletableFuture<Void>();
        if (!player.isOnline()) {
            future.complete(null);
        } else if (Bukkit.getServer().isPrimaryThread()) {
            player.kickPlayer(message);
            future.complete(null);
        } else {
            // Off the primary thread the kick and the completion are handed to runAsync, which
            // passes false to setEnabled before dispatching.
            ThreadBridge.runAsync(() -> {
                player.kickPlayer(message);
                future.complete(null);
            });
        }
        return future;
    }

    public static boolean isPlayerKickFieldSet() {
        try {
            // lFlag is 1 and mFlag is 0, so this returns the static field's own boolean, or false
            // when the field was not found. A field of a type that cannot be read as boolean
            // throws IllegalArgumentException, which is not caught here.
            return playerKickField != null && playerKickField.getBoolean(null) ? (lFlag & 1) != 0 : (mFlag & 1) != 0;
        }
        catch (ReflectiveOperationException e) {
            // nFlag evaluates to 2: 16384 rotated right by 13 (141 mod 32) is 2, and the left
            // shift by 19 overflows to 0. The message therefore comes from slot 2.
            throw new RuntimeException(siteString13(nFlag, oStamp), e);
        }
    }

    /**
     * Method found on Server at class load; it returns the object that playerCountMethod is
     * invoked on. Null if any step of that lookup failed.
     */
    private static final Method serverGetter;
    /**
     * Method of the class named by slot 9, expected to return a YamlConfiguration. It can be null
     * while serverGetter is set, because the lookups run in sequence.
     */
    private static final Method playerCountMethod;
    /**
     * Non-null only when calling getOnlinePlayers threw during class load. getOnlinePlayers2 then
     * calls this Server method instead.
     */
    private static final Method kickMethod;
    /**
     * True when ReflectionHelper.findMethod returned a method for the slot 6 name on Bukkit.
     */
    private static final boolean asyncCapable;
    /**
     * Each Flag and Stamp field is assigned once in the static initializer. Flags act as 0/1
     * switches or as slot numbers for the siteString methods, and each Stamp pair is XORed into
     * the long argument that selects the decryption key.
     */
    private static int asyncFlag;
    private static int disabledFlag;
    private static int mainThreadFlag;
    private static int dFlag;
    private static int eFlag;
    private static int fFlag;
    private static int gFlag;
    private static long hStamp;
    private static int iFlag;
    private static int jFlag;
    private static long kStamp;
    private static int lFlag;
    private static int mFlag;
    private static int nFlag;
    private static long oStamp;
    private static int pFlag;
    private static int qFlag;
    private static int rFlag;
    private static long sStamp;
    private static long tStamp;
    private static int uFlag;
    private static long vStamp;
    private static long wStamp;
    private static int xFlag;
    private static int yFlag;
    private static int zFlag;
    private static int aaFlag;
    private static int abFlag;
    private static long acStamp;
    private static int adFlag;
    /**
     * Evaluates to 14: 56 >>> 2 is 14, and 56 << 30 overflows to 0. It sizes decryptedStrings.
     */
    private static int cacheSize;
    /**
     * Evaluates to 14 because shift distances of 64 reduce to 0, giving 14 | 14. It sizes
     * encryptedStrings, so slots 0 to 13 exist in both arrays.
     */
    private static int afFlag;
    private static int agFlag;
    private static int ahFlag;
    private static long aiStamp;
    private static int ajFlag;
    private static int akFlag;
    private static int alFlag;
    private static int amFlag;
    private static int anFlag;
    private static long aoStamp;
    private static int apFlag;
    private static int aqFlag;
    private static int arFlag;
    private static long asStamp;
    private static int atFlag;
    private static long auStamp;
    private static long avStamp;
    private static int awFlag;
    private static long axStamp;
    private static long ayStamp;
    private static int azFlag;
    private static int baFlag;
    private static long bbStamp;
    private static long bcStamp;
    private static int bdFlag;
    private static int beFlag;
    private static long bfStamp;
    private static long bgStamp;
    private static int bhFlag;
    private static long biStamp;
    private static long bjStamp;
    private static long c2Stamp;
    /**
     * Public static field read by isPlayerKickFieldSet; null when the class or field lookup
     * failed.
     */
    private static final Field playerKickField;
    /**
     * Per-slot cache filled lazily by a. An entry stays null until its slot is first read.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per slot, filled once by initStrings before any slot is read.
     */
    private static String[] encryptedStrings;

    /**
     * Called once from the static initializer. It must run before the first siteString call there,
     * because a reads encryptedStrings.
     */
    private static void initStrings() {
        try {
            c2Stamp = 8079760733436954004L;
            long key = c2Stamp ^ 0x7E72328F7722BA92L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), 69, (byte) (52 + 31),
                    (byte) (17 + 30), (byte) (33 + 34), (byte) (52 + 14), (byte) (51 + 16), (byte) (44 + 3),
                    (byte) (72 + 8), (byte) (50 + 25), (byte) (5 + 62), 83, (byte) (37 + 16), (byte) (58 + 22),
                    (byte) (8 + 89), (byte) (26 + 74), (byte) (17 + 83), (byte) (48 + 57), (byte) (31 + 79),
                    (byte) (5 + 98)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (32 + 36), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // sets is 1, so the loop runs only with set 0 and takes case 0, which fills slots 0 to
            // 13, exactly the 14 entries the arrays hold.
            int sets = 1;
            for (int set = 0; set < sets; set++) {
                switch (set) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("\u04ed\u0535\u04f2\u0534\u052c\u052a\u0527\u0534\u0508\u053a\u053c\u04f5\u053d\u051e\u051a\u050c\u0532\u0544\u0525\u053b\u0545\u0506\u051c\u053e\u0533\u0506\u053e\u050e\u0550\u0541\u0530\u0550\u053f\u054d\u0552\u054d\u0541\u0510\u0514\u0556\u0557\u0557\u054a\u0537\u0559\u0517\u052d\u054f\u0520\u0562\u0540\u055a\u0552\u0530\u052d\u052e", (byte)87, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u052a\u0528\u0524\u0521\u0524\u0509\u0536\u050e\u0537\u0533\u0512\u052d\u0530\u053a\u0539\u0521\u0518\u0512\u0504\u0501\u053b\u0510\u050d\u050e", (byte)87, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u04f0\u052b\u04f3\u052c\u0529\u050f\u0536\u0528\u0505\u0511\u0506\u0516\u053c\u0536\u0518\u051c\u0533\u0500\u050d\u050f\u0514\u0501\u0523\u0538\u0542\u051f\u0540\u054f\u052c\u0502\u0540\u0523\u052a\u0545\u0513\u053f\u0550\u0529\u0510\u0518\u0555\u052c\u0553\u0522", (byte)87, 67);
                        encryptedStrings[3] = StringDecoder7.D("\u0533\u04ff\u050e\u04f4\u0514\u0533\u050e\u0515\u0510\u04fc\u050d\u052f\u04ff\u050f\u0515\u0500\u0539\u0536\u0532\u0539\u0531\u053b\u0538\u052b\u0544\u0504\u053e\u050a\u0521\u0548\u0548\u0549\u0545\u0540\u051f\u0536\u0523\u0551\u0554\u0545\u0524\u054f\u0532\u0531\u052d\u051f\u054f\u051b\u054c\u055e\u0541\u055b\u0547\u0530\u052d\u052e", (byte)87, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u055d\u0566\u0561\u058a\u0549\u0570\u055a\u054d\u0584\u0563\u057e\u0598\u0593\u0575\u0587\u0573\u0568\u0555\u056b\u057e\u058b\u05a2\u056e\u058f\u0597\u0570\u0594\u0574\u0564\u057b\u055c\u0595\u058d\u0598\u059d\u0584\u056d\u0580\u059f\u05ad\u056f\u0588\u057e\u057b", (byte)87, 69);
                        encryptedStrings[5] = StringDecoder7.F("\u0549\u0584\u054c\u0585\u0582\u0568\u058f\u0581\u055e\u056a\u055f\u056f\u0595\u058f\u0571\u0575\u058c\u0559\u0566\u0568\u056d\u0561\u0576\u059d\u055a\u05a2\u0593\u059c\u055a\u05a6\u0586\u0589\u0569\u05a5\u057e\u0567\u059d\u0581\u05a8\u0573\u057f\u058d\u05a1\u05aa\u0588\u0585\u0575\u05b1\u0592\u05b3\u057e\u05b0\u0579\u05af\u0586\u0587", (byte)87, 70);
                        encryptedStrings[6] = StringDecoder7.C("\u0533\u0529\u04ef\u04f2\u0530\u0515\u04f8\u050d\u0508\u0509\u0514\u0508\u0528\u051d\u0538\u052f\u052f\u0520\u0503\u0544\u0519\u0529\u0516\u0501\u0509\u0549\u0526\u050a\u0539\u052b\u0531\u054a\u0534\u0525\u0543\u0533\u0535\u050a\u0517\u0533\u0532\u0531\u0525\u0522", (byte)87, 67);
                        encryptedStrings[7] = StringDecoder7.C("\u0525\u0506\u0500\u04ef\u04ef\u0538\u050b\u0524\u052b\u052e\u0536\u04f5\u0540\u052e\u04fc\u0541\u0531\u053b\u0544\u0515\u0524\u051c\u051d\u0515\u0528\u054c\u0528\u0518\u053d\u0510\u050e\u053b", (byte)87, 67);
                        encryptedStrings[8] = StringDecoder7.C("\u0525\u0506\u0500\u04ef\u04ef\u0538\u050b\u0524\u052b\u052e\u0536\u04f5\u0540\u052e\u04fc\u0541\u0531\u053b\u0544\u0515\u0524\u051e\u0540\u0533\u04fd\u0548\u0526\u054d\u0501\u0527\u0508\u050f\u0529\u0551\u0520\u052b\u0536\u054d\u052e\u0532\u0544\u053a\u054b\u0522", (byte)87, 67);
                        encryptedStrings[9] = StringDecoder7.A("\u0175\u0159\u01a9\u0191\u0164\u0165\u0181\u01ad\u0169\u0180\u01ae\u017b\u01a1\u01ac\u016a\u01b2\u01a2\u01ad\u0178\u01a5\u0184\u019b\u01a4\u01af\u01aa\u019d\u017f\u0198\u0181\u01a1\u01bf\u019f\u01c1\u0187\u01c2\u01bf\u01a1\u01b7\u01a7\u01bf\u01c3\u01c2\u018b\u0195", (byte)87, 65);
                        encryptedStrings[10] = StringDecoder7.D("\u052a\u0533\u052d\u052a\u04ee\u0531\u050a\u050b\u0527\u0534\u0527\u0502", (byte)87, 68);
                        encryptedStrings[11] = StringDecoder7.E("\u0565\u058c\u0584\u0563\u0560\u057f\u0549\u057b\u0583\u0561\u0566\u0550\u0589\u056e\u0583\u0585\u0567\u055c\u057d\u0574\u0570\u058f\u0566\u0567", (byte)87, 69);
                        encryptedStrings[12] = StringDecoder7.A("\u018e\u015f\u017a\u017c\u015c\u0162\u0197\u01a0\u01a1\u0181\u017f\u019f\u01af\u016c\u0166\u017e\u016d\u0197\u0191\u0195\u0174\u0193\u0199\u0199\u01ae\u017a\u019a\u01ad\u018e\u01af\u018d\u01a0\u019f\u017d\u01bf\u01a5\u01cb\u01bb\u01be\u019d\u01cc\u01cc\u01a0\u0195", (byte)87, 65);
                        encryptedStrings[13] = StringDecoder7.A("\u01a4\u0164\u0163\u017f\u0193\u0181\u0178\u01a2\u0165\u01a3\u0190\u0175", (byte)87, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("\u04ed\u0535\u04f2\u0534\u052c\u052a\u0527\u0534\u0508\u053a\u053c\u04f5\u053d\u051e\u051a\u050c\u0532\u0544\u0525\u053b\u0545\u0506\u051c\u053e\u0533\u0506\u053e\u050e\u0550\u0541\u0530\u0550\u053f\u054d\u0552\u054d\u0541\u0510\u0514\u0556\u0557\u0557\u054a\u0539\u0553\u0535\u052d\u0554\u055b\u0542\u054f\u0525\u054f\u0567\u051b\u0544\u0561\u0567\u0561\u055f\u053b\u0570\u0561\u052c", (byte)87, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u052a\u0528\u0524\u0521\u0524\u0509\u0536\u050e\u0537\u0533\u0513\u0519\u0532\u053c\u050e\u050a\u053f\u0541\u04ff\u053a\u0525\u0530\u053a\u053a\u0547\u0517\u0519\u0507\u0549\u0550\u052a\u0529", (byte)87, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u0163\u019e\u0166\u019f\u019c\u0182\u01a9\u019b\u0178\u0184\u0179\u0189\u01af\u01a9\u018b\u018f\u01a6\u0173\u0180\u0182\u0187\u0174\u0196\u01ab\u01b5\u0192\u01b3\u01c2\u019f\u0175\u01b3\u0196\u017d\u01c1\u0184\u019b\u01a2\u01c4\u0198\u01b6\u018c\u01a6\u01a5\u01c0\u01bc\u0193\u01a4\u01ae\u018c\u01a3\u01a4\u01ad\u01ad\u01d9\u01a0\u01a1", (byte)87, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u0533\u04ff\u050e\u04f4\u0514\u0533\u050e\u0515\u0510\u04fc\u050d\u052f\u04ff\u050f\u0515\u0500\u0539\u0536\u0532\u0539\u0531\u053b\u0538\u052b\u0544\u0504\u053e\u050a\u0521\u0548\u0548\u0549\u0545\u0540\u051f\u0536\u0523\u0551\u0554\u0545\u0524\u054f\u0534\u052c\u0533\u0518\u0561\u0540\u055a\u054c\u053b\u0554\u0548\u0530\u052d\u052e", (byte)87, 68);
                        encryptedStrings[4] = StringDecoder7.D("\u0504\u050d\u0508\u0531\u04f0\u0517\u0501\u04f4\u052b\u050a\u0525\u053f\u053a\u051c\u052e\u051a\u050f\u04fc\u0512\u0525\u0532\u0549\u0515\u0536\u053e\u0517\u053b\u051b\u050b\u0522\u0503\u053c\u0549\u0525\u054e\u0511\u0540\u0522\u0553\u0523\u0526\u0525\u0529\u0522", (byte)87, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u0163\u019e\u0166\u019f\u019c\u0182\u01a9\u019b\u0178\u0184\u0179\u0189\u01af\u01a9\u018b\u018f\u01a6\u0173\u0180\u0182\u0187\u017b\u0190\u01b7\u0174\u01bc\u01ad\u01b6\u0174\u01c0\u01a0\u01a3\u0183\u01bf\u0198\u0181\u01b7\u019b\u01c2\u018d\u0199\u01a7\u01bb\u0191\u018c\u01d2\u0190\u01c0\u01ce\u01ae\u0196\u01b9\u01b2\u01c9\u01a0\u01a1", (byte)87, 65);
                        encryptedStrings[6] = StringDecoder7.A("\u01a6\u019c\u0162\u0165\u01a3\u0188\u016b\u0180\u017b\u017c\u0187\u017b\u019b\u0190\u01ab\u01a2\u01a2\u0193\u0176\u01b7\u018c\u019c\u0189\u0174\u017c\u01bc\u0199\u017d\u01ac\u019e\u01a4\u01bd\u01a7\u0195\u01b8\u01b5\u01b9\u019e\u01c7\u01ac\u01c8\u019d\u01b0\u0195", (byte)87, 65);
                        encryptedStrings[7] = StringDecoder7.A("\u0198\u0179\u0173\u0162\u0162\u01ab\u017e\u0197\u019e\u01a1\u01a9\u0168\u01b3\u01a1\u016f\u01b4\u01a4\u01ae\u01b7\u0188\u0197\u0192\u0194\u0198\u01a9\u019d\u01af\u01ad\u01b6\u0181\u017b\u018d", (byte)87, 65);
                        encryptedStrings[8] = StringDecoder7.B("\u0198\u0179\u0173\u0162\u0162\u01ab\u017e\u0197\u019e\u01a1\u01a9\u0168\u01b3\u01a1\u016f\u01b4\u01a4\u01ae\u01b7\u0188\u0197\u0191\u01b3\u01a6\u0170\u01bb\u0199\u01c0\u0174\u019a\u017b\u0182\u019e\u019c\u0184\u01c1\u01a5\u01c6\u01a3\u01c7\u01ab\u01af\u01b0\u0187\u018d\u01c4\u01af\u01c9\u018f\u018f\u0194\u01ab\u01b8\u01d9\u01a0\u01a1", (byte)87, 66);
                        encryptedStrings[9] = StringDecoder7.D("\u0502\u04e6\u0536\u051e\u04f1\u04f2\u050e\u053a\u04f6\u050d\u053b\u0508\u052e\u0539\u04f7\u053f\u052f\u053a\u0505\u0532\u0511\u0528\u0531\u053c\u0537\u052a\u050c\u0525\u050e\u052e\u054c\u052c\u050c\u050b\u050c\u0528\u054e\u0535\u0525\u0547\u053c\u052f\u0525\u0522", (byte)87, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u019b\u0182\u0164\u01a6\u0184\u01a4\u019e\u01ae\u017f\u0167\u017d\u019c\u0171\u016b\u01ab\u018f\u01af\u01b0\u0193\u01a2\u01a8\u0183\u0180\u0181", (byte)87, 66);
                        encryptedStrings[11] = StringDecoder7.D("\u050c\u0533\u052b\u050a\u0507\u0526\u04f0\u0522\u052a\u0508\u0510\u0514\u0509\u04fa\u050c\u051c\u0513\u0524\u04fd\u0506\u0512\u0502\u0527\u04fc\u0542\u0541\u0520\u0523\u0508\u0539\u051a\u0546", (byte)87, 68);
                        encryptedStrings[12] = StringDecoder7.B("\u018e\u015f\u017a\u017c\u015c\u0162\u0197\u01a0\u01a1\u0181\u017f\u019f\u01af\u016c\u0166\u017e\u016d\u0197\u0191\u0195\u0174\u0193\u0199\u0199\u01ae\u017a\u019a\u01ad\u018e\u01af\u018d\u01a0\u01a0\u01b3\u0194\u017b\u01a1\u01b7\u01b7\u018c\u0184\u01a7\u01c2\u0195", (byte)87, 66);
                        encryptedStrings[13] = StringDecoder7.D("\u0501\u0521\u0521\u0529\u0516\u0529\u0529\u0513\u0516\u051a\u0519\u053a\u0535\u051c\u04ff\u0522\u0513\u04fd\u053b\u0512\u053b\u0536\u050d\u050e", (byte)87, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("\u052e\u0512\u04ed\u0530\u050f\u0531\u0534\u052b\u0509\u04f2\u0509\u0502", (byte)87, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("\u015e\u01a8\u0199\u01a7\u0174\u0169\u01ad\u0180\u0197\u0189\u017c\u019d\u019b\u019e\u01a9\u016d\u01a5\u01ae\u0185\u0179\u0184\u0193\u0180\u0181", (byte)87, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // sneakyThrow rethrows the original throwable unchanged, so any failure here aborts
            // the static initializer.
            throw ThreadBridge.sneakyThrow(throwable);
        }
    }

    // Target of the string call sites; looked up by the name "a"
    private static String a(int index, long stamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the stamp the caller passes, so each slot must be read with the stamp
        // its caller supplies. The same slot read with another stamp uses a different key.
        long key = stamp ^ 0x4EL ^ 0x7E72328F7722BA92L;
        // A slot is decrypted only on its first read. Later reads return the cached text and
        // ignore the stamp.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (45 + 23), 69, (byte) (52 + 31),
                        (byte) (42 + 5), (byte) (20 + 47), (byte) (45 + 21), (byte) (49 + 18), 47, (byte) (10 + 70),
                        (byte) (14 + 61), (byte) (30 + 37), (byte) (30 + 53), (byte) (21 + 32), (byte) (3 + 77),
                        (byte) (67 + 30), (byte) (59 + 41), (byte) (65 + 35), (byte) (6 + 99), (byte) (45 + 65),
                        (byte) (57 + 46)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (15 + 68)}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Failure to obtain the cipher or key factory throws with a fixed message and does
                // not attach the original exception.
                throw new RuntimeException(StringDecoder7.E("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08e0\u08d9\u08e4\u08e4\u08da\u08df\u08df\u08d2\u08ec\u08bf\u08d3", (byte)86, 69));
            }
            // Splits the 64-bit key into 8 bytes, most significant first. For key
            // 0x0102030405060708, byte 0 is key >>> 56 = 0x01, and byte 3 is (key << 24) >>> 56 =
            // 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                i++;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first 8 bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded first, then decrypted, and the resulting bytes are
            // read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * T is inferred as RuntimeException at each call site and the cast is erased at run time, so a
     * checked throwable is rethrown without being declared. The RuntimeException return type lets
     * callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0. The first call links a call site by running the bootstrap c with this lookup, a
     * name and the (int, long) to String type. A LinkageError from linking is cached, so later
     * calls rethrow it instead of relinking. The int argument becomes a's slot index and the long
     * its stamp.
     */
    private static String siteString0(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires exactly (int, long) returning String. The primitive parameters
            // and the String cast supply that shape, and a mismatch throws
            // WrongMethodTypeException.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            // pass rethrows whatever a threw, including its checked crypto exceptions, without
            // wrapping.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Handle to the bootstrap method c, cached in cell 1 and shared by all fourteen siteString
     * methods.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ThreadBridge.class, "c", ThreadBridge.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // A reflective lookup failure is converted to the matching LinkageError so it can
                // be cached and rethrown like a linkage failure.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameters and return type exactly, because findStatic looks methods up
        // by exact type.
        Class<?>[] classArray2 = new Class[3];
        classArray2[0] = MethodHandles.Lookup.class;
        classArray2[1] = String.class;
        classArray2[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray2);
    }

    private static MethodType stringSiteType() {
        // The type every string call site must have; CallSiteCache.site compares the linked
        // target's type against it.
        Class<?>[] classArray2 = new Class[2];
        classArray2[0] = Integer.TYPE;
        classArray2[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray2);
    }

    /**
     * Same pattern as siteString0 but cached in cell 2. The static initializer calls it with 7
     * (amFlag & anFlag) to name the fallback player-list method.
     */
    private static String siteString1(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 3. Called with 8 (aqFlag & arFlag, since 4 >>> 31 is 0 and 4 << 1 is 8) for the message
     * thrown when that fallback lookup fails.
     */
    private static String siteString2(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4. Called with atFlag = reverse(0x90000000) = 9 for the class name loaded at class
     * init.
     */
    private static String siteString3(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 5. Called with awFlag = reverse(0x50000000) = 10 for the name of the Server method
     * stored in serverGetter.
     */
    private static String siteString4(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 7. Called with bhFlag = 13 for the field name: 109051904 >>> 23 is 13, and the left
     * shift by 9 overflows to 0.
     */
    private static String siteString5(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8. Called with beFlag = reverse(0x30000000) = 12 for the class holding the field read
     * by isPlayerKickFieldSet.
     */
    private static String siteString6(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String siteString7(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9. It passes the same call-site name as siteString0, but the name is used only in c's
     * failure message, and each cell is linked separately.
     */
    private static String siteString8(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10; isPaperServer calls it with slot 3.
     */
    private static String siteString9(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11; isPaperServer calls it with slot 4.
     */
    private static String siteString10(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 12; isPaperServer calls it with slot 5 for its failure message.
     */
    private static String siteString11(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 13; getOnlinePlayers2 calls it with slot 0 for its failure message.
     */
    private static String siteString12(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 14; isPlayerKickFieldSet calls it with slot 2 for its failure message.
     */
    private static String siteString13(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(ThreadBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ThreadBridge.stringSiteType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Holds a linked call site or bootstrap handle, or the linkage error it failed with
    private static final class CallSiteCache {
        /**
         * Cell 1 holds the bootstrap handle; cells 0 and 2 to 14 hold the call sites of
         * siteString0 to siteString13.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so the first stored result wins. Racing threads
         * all get the winner back, and a later failure cannot replace a stored success.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every call, always as the same error instance.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type in that order, so arguments[2] is the requested
         * MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it with the
            // error that matches the exception type, and the last matching check wins.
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
            // The new error's cause is the exception's own cause when it has one; otherwise it is
            // the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the siteString methods so a's checked
         * exceptions reach callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Integer.reverse moves bit 31 to bit 0, so Integer.MIN_VALUE reverses to 1.
        mainThreadFlag = Integer.reverse(Integer.MIN_VALUE);
        asyncFlag = (0 >>> 85 | 0 << ~85 + 1) & ~0;
        disabledFlag = Integer.reverse(0);
        dFlag = Integer.reverse(Integer.MIN_VALUE);
        eFlag = Integer.reverse(0);
        fFlag = 0 >>> 225 | 0 << ~225 + 1;
        gFlag = -1 >>> 230 | -1 << ~230 + 1;
        hStamp = Long.reverse(6603144861158245390L);
        // Shift distances are taken mod 32. 2^24 >>> 24 is 1, 2^24 << 8 overflows to 0, so iFlag
        // is 1.
        iFlag = 16777216 >>> 216 | 16777216 << ~216 + 1;
        jFlag = Integer.reverse(-1);
        kStamp = Long.reverse(6603144861158245390L);
        lFlag = Integer.reverse(Integer.MIN_VALUE);
        mFlag = (0 >>> 199 | 0 << -199) & ~0;
        // 16384 is 2^14. Shifting right by 13 (141 mod 32) gives 2, and shifting left by 19 gives
        // 2^33, which overflows to 0.
        nFlag = (16384 >>> 141 | 16384 << -141) & ~0;
        oStamp = Long.reverse(6603144861158245390L);
        pFlag = 0 >>> 1 | 0 << -1;
        qFlag = Integer.reverse(0);
        // 0xC0000000 has bits 31 and 30 set; reversed they land on bits 0 and 1, giving 3.
        rFlag = Integer.reverse(-1073741824);
        sStamp = Long.reverse(3000265159261848590L);
        tStamp = Long.reverse(8214565720323784704L);
        uFlag = Integer.reverse(536870912);
        vStamp = Long.reverse(3000265159261848590L);
        wStamp = Long.reverse(8214565720323784704L);
        xFlag = Integer.reverse(Integer.MIN_VALUE);
        yFlag = 0 >>> 99 | 0 << ~99 + 1;
        zFlag = 0 >>> 40 | 0 << -40;
        aaFlag = Integer.reverse(-1610612736);
        abFlag = (-1 >>> 172 | -1 << ~172 + 1) & ~0;
        acStamp = Long.reverse(6603144861158245390L);
        adFlag = 0 >>> 58 | 0 << -58;
        // 56 >>> 2 is 14, and 56 << 30 pushes every set bit past bit 31, so the total is 14.
        cacheSize = 56 >>> 34 | 56 << -34;
        afFlag = 14 >>> 64 | 14 << -64;
        // 0x6000 >>> 12 is 6, and the left shift by 20 overflows, so agFlag & ahFlag selects slot
        // 6.
        agFlag = (24576 >>> 108 | 24576 << -108) & ~0;
        ahFlag = (-1 >>> 1 | -1 << ~1 + 1) & ~0;
        aiStamp = Long.reverse(6603144861158245390L);
        ajFlag = 0 >>> 241 | 0 << -241;
        // 2^25 >>> 25 is 1, and 2^25 << 7 overflows to 0, so akFlag is 1.
        akFlag = (33554432 >>> 185 | 33554432 << -185) & ~0;
        alFlag = Integer.reverse(0);
        amFlag = (14336 >>> 107 | 14336 << -107) & ~0;
        anFlag = (-1 >>> 230 | -1 << ~230 + 1) & ~0;
        aoStamp = Long.reverse(6603144861158245390L);
        apFlag = (0 >>> 217 | 0 << ~217 + 1) & ~0;
        aqFlag = 4 >>> 31 | 4 << -31;
        arFlag = Integer.reverse(-1);
        asStamp = Long.reverse(6603144861158245390L);
        atFlag = Integer.reverse(-1879048192);
        auStamp = Long.reverse(3000265159261848590L);
        avStamp = Long.reverse(8214565720323784704L);
        awFlag = Integer.reverse(1342177280);
        axStamp = Long.reverse(3000265159261848590L);
        ayStamp = Long.reverse(8214565720323784704L);
        azFlag = Integer.reverse(0);
        // 0x2C00000 >>> 22 is 0b1011 = 11, and the left shift by 10 overflows, so baFlag selects
        // slot 11.
        baFlag = (46137344 >>> 150 | 46137344 << -150) & ~0;
        bbStamp = Long.reverse(3000265159261848590L);
        bcStamp = Long.reverse(8214565720323784704L);
        bdFlag = (0 >>> 15 | 0 << -15) & ~0;
        beFlag = Integer.reverse(805306368);
        bfStamp = Long.reverse(3000265159261848590L);
        bgStamp = Long.reverse(8214565720323784704L);
        bhFlag = 109051904 >>> 119 | 109051904 << -119;
        biStamp = Long.reverse(3000265159261848590L);
        bjStamp = Long.reverse(8214565720323784704L);
        // Both arrays get 14 entries, slots 0 to 13.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[afFlag];
        ThreadBridge.initStrings();
        // Looks up a parameterless method (ajFlag 0) named by slot 6. akFlag & 1 is 1 and alFlag &
        // 1 is 0, so asyncCapable is true exactly when the lookup returned non-null.
        asyncCapable = ReflectionHelper.findMethod(Bukkit.class, ThreadBridge.siteString0(agFlag & ahFlag, aiStamp), new Class[ajFlag]) != null ? (akFlag & 1) != 0 : (alFlag & 1) != 0;
        Method temp = null;
        try {
            // Any throwable from this probe switches to a Server method named by slot 7. If that
            // method cannot be found, class initialization fails with the slot 8 message.
            Bukkit.getServer().getOnlinePlayers();
        }
        catch (Throwable ignored) {
            try {
                temp = Server.class.getMethod(ThreadBridge.siteString1(amFlag & anFlag, aoStamp), new Class[apFlag]);
            }
            catch (Throwable e) {
                throw new UnsupportedOperationException(ThreadBridge.siteString2(aqFlag & arFlag, asStamp), e);
            }
        }
        // Stays null when the probe succeeded, and getOnlinePlayers2 then uses the plain Bukkit
        // call.
        kickMethod = temp;
        Method accessor = null;
        temp = null;
        try {
            // Lookups run in order: the class from slot 9, the Server method from slot 10, then
            // the slot 11 method on that class. A reflective failure stops the sequence and keeps
            // whatever was already found.
            Class<?> loadedClass = Class.forName(ThreadBridge.siteString3(atFlag, auStamp ^ avStamp));
            accessor = Server.class.getMethod(ThreadBridge.siteString4(awFlag, axStamp ^ ayStamp), new Class[azFlag]);
            temp = loadedClass.getMethod(ThreadBridge.siteString5(baFlag, bbStamp ^ bcStamp), new Class[bdFlag]);
        }
        catch (ReflectiveOperationException ignored) {}
        // serverGetter can be set while playerCountMethod is null; isPaperServer checks both
        // before use.
        serverGetter = accessor;
        playerCountMethod = temp;
        Field field;
        try {
            // The class name (slot 12) is resolved before the field name (slot 13). getField only
            // finds public fields, including inherited ones.
            field = Class.forName(ThreadBridge.siteString7(beFlag, bfStamp ^ bgStamp)).getField(ThreadBridge.siteString6(bhFlag, biStamp ^ bjStamp));
        }
        catch (ReflectiveOperationException e) {
            // A missing class or field leaves the handle null, and isPlayerKickFieldSet then
            // returns false.
            field = null;
        }
        playerKickField = field;
    }
}
