/*
 * Listens for Paper's asynchronous spawn-location event and, for players who are not skipped,
 * replaces the spawn point with one from the limbo manager while saving the original point on the
 * player's PlayerSession. Returning players whose connection context carries KEEP_SPAWN are left
 * alone. Players whose Netty channel or session cannot be found are disconnected with a multi-line
 * message built from encrypted text. Each siteN helper links once, through a cached
 * MutableCallSite, to the static method a(int, long), which decrypts a Base64 entry of
 * encryptedStrings with a key derived from its long argument. The static initializer must finish
 * first: it sets the index and key fields, allocates both string tables and fills
 * encryptedStrings.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.prisarel.login.bukkit.PlayerSession;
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

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

/**
 * Lombok generates a constructor that takes the two final fields in declaration order, so the
 * registrar that builds this listener must supply both.
 */
@RequiredArgsConstructor
public class SpawnLocationGuard implements EventRegistrar6 {

    /**
     * Gives access to the context manager that finds an existing connection context by name, UUID
     * and address.
     */
    private final PluginContext2 loginService;
    /**
     * Gives access to the limbo manager, which decides the replacement spawn location.
     */
    private final LimboPlayerHandler locationService;

    /**
     * Runs at HIGH priority, so listeners at HIGHEST and MONITOR see the spawn location this
     * handler sets. The event is asynchronous, so nothing here may assume the main server thread.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(AsyncPlayerSpawnLocationEvent event) {
        // The configuration-phase connection carries the profile and address, and is also the
        // handle used for disconnecting.
        PlayerConfigurationConnection connection = event.getConnection();
        PlayerProfile profile = connection.getProfile();

        // New players skip the KEEP_SPAWN lookup and always go on to the channel, session and
        // limbo steps.
        if (!event.isNewPlayer()) {
            // The context is matched on the profile name, the profile UUID and the client's IP
            // address (the port is dropped by getAddress()), so a change to any of the three finds
            // no context.
            ConnectionContext connectionContext = loginService.getContextManager()
                    .find(profile.getName(), profile.getId(), connection.getClientAddress().getAddress());
            // A null context, or a context without KEEP_SPAWN, falls through to the limbo
            // handling. Only a flagged context returns early and leaves the event's spawn location
            // untouched.
            if (connectionContext != null && connectionContext.getState().hasFlag(ConnectionFlag.KEEP_SPAWN)) {
                return;
            }
        }

        // The channel is read from the Paper connection by reflection. A null result means no
        // channel could be reached, so there is nowhere to read the session from.
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(connection);
        if (channel == null) {
            // The array is sized by channelLineCount, and each line is written at the slot named
            // by its index field, so those index fields must stay below the count.
            String[] lines = new String[channelLineCount];
            // Each siteN call passes a table index and a long. Here the long is a key XORed with a
            // mask before a(int, long) adds its own XOR steps to form the decryption key.
            lines[channelFirstLine] = site0(channelFirstTextIndex, channelFirstTextKey ^ channelFirstTextMask);
            lines[channelSecondLine] = site1(channelSecondTextIndex, channelSecondTextKey);
            // The third line has the event's simple class name between two decrypted pieces, which
            // names the event in which the failure happened.
            lines[channelThirdLine] = site2(channelThirdTextIndex, channelThirdTextKey ^ channelThirdTextMask)
                    + event.getClass().getSimpleName() + site3(channelThirdSuffixIndex, channelThirdSuffixKey);
            // The index is ANDed with its mask field before it is used as the table index. That
            // index has to match the slot that initDecryptTables filled.
            lines[channelFourthLine] = site4(channelFourthTextIndex & channelFourthTextIndexMask, channelFourthTextKey);
            lines[channelFifthLine] = site5(channelFifthTextIndex, channelFifthTextKey);
            // The lines are joined into one string, parsed as legacy-formatted text and sent as
            // the disconnect reason. The return stops the handler before it touches the session.
            connection.disconnect(LegacyComponents.parseLegacy(TextFormatter.join(lines)));
            return;
        }

        // PlayerSession is stored as a Netty channel attribute under SESSION_KEY. A null value
        // means nothing attached a session to this channel before the event fired.
        PlayerSession session = channel.attr(PlayerSession.SESSION_KEY).get();
        if (session == null) {
            // The log text holds the player name and the event class name between three decrypted
            // pieces. The same string is reused as part of the disconnect screen below.
            String message = site6(sessionLogPrefixIndex, sessionLogPrefixKey ^ sessionLogPrefixMask)
                    + connection.getProfile().getName()
                    + site7(sessionLogMiddleIndex, sessionLogMiddleKey ^ sessionLogMiddleMask)
                    + event.getClass().getSimpleName()
                    + site8(sessionLogSuffixIndex & sessionLogSuffixIndexMask, sessionLogSuffixKey);
            // logArgumentCount comes from rotating zero in the static block, so the argument array
            // passed with the message is empty.
            Logger2.log(message, new Object[logArgumentCount]);
            // sessionLineCount sizes this array, and the sessionFirstLine to sessionFifthLine
            // fields pick the slots, in the same layout as the channel case.
            String[] lines = new String[sessionLineCount];
            lines[sessionFirstLine] = site9(sessionFirstTextIndex & sessionFirstTextIndexMask, sessionFirstTextKey);
            lines[sessionSecondLine] = site10(sessionSecondTextIndex, sessionSecondTextKey ^ sessionSecondTextMask);
            // The third line ends with the full log message, so the player sees the same text the
            // server logged.
            lines[sessionThirdLine] = site11(sessionThirdTextIndex, sessionThirdTextKey ^ sessionThirdTextMask) + message;
            lines[sessionFourthLine] = site12(sessionFourthTextIndex, sessionFourthTextKey);
            lines[sessionFifthLine] = site13(sessionFifthTextIndex & sessionFifthTextIndexMask, sessionFifthTextKey);
            connection.disconnect(LegacyComponents.parseLegacy(TextFormatter.join(lines)));
            return;
        }

        // The location read here is saved on the session before the event is changed.
        Location currentSpawnLocation = event.getSpawnLocation();
        // spawnFlag is set once in the static block from a rotated zero, which stays zero, so the
        // boolean passed here is false.
        Location limboSpawnLocation = locationService.getLimboManager().resolveSpawn(currentSpawnLocation, spawnFlag != 0);
        // A null from resolveSpawn means no limbo location applies. The event then keeps its spawn
        // point, and lastLocation on the session is not written.
        if (limboSpawnLocation != null) {
            // The original point is stored before the event is changed, so the session keeps the
            // position the player would have spawned at.
            session.lastLocation = currentSpawnLocation;
            event.setSpawnLocation(limboSpawnLocation);
        }
    }

    // Bootstrap looked up by name; binds each call site to the static decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle for a(int, long) is adapted with asType to the requested type, so the
            // target of the returned call site matches what siteN passes to invokeExact. The name
            // argument is used only in the failure message.
            return new MutableCallSite(lookup.findStatic(SpawnLocationGuard.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00f1\u0113\u0115\u00f5\u0119\u0138\u0130\u0146\u0132\u0101\u013f\u0135\u0143\u013d\u0106\u012b\u014d\u014c\u0144\u014a\u0144\u0119", (byte) 37, 66), SpawnLocationGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Failures come out as a RuntimeException carrying the name and type. Because it is
            // not an Error, CallSiteCache.site wraps it in a BootstrapMethodError, which the siteN
            // callers then cache.
            throw new RuntimeException(StringDecoder7.B("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u0482\u04a4\u047c\u048f\u049d\u0498\u049f\u0496\u04a0\u04a0\u04a8\u0488\u0120", (byte) 37, 66) + name + StringDecoder7.A("\u0103", (byte) 37, 65) + type.toString(), e);
        }
    }

    /**
     * Static field initializers and static blocks run in textual order, so this slot index is set
     * before the static block below runs.
     */
    private static int channelFirstLine = Integer.reverse(0);
    /**
     * Holds plaintext cached per index by a(int, long). Entries stay null until their first
     * lookup.
     */
    private static String[] decryptedStrings;
    /**
     * Holds the Base64 ciphertext that initDecryptTables writes and a(int, long) reads by the same
     * index.
     */
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long cipherSeed;

    /**
     * Must run after both tables are allocated, because it writes straight into encryptedStrings.
     */
    private static void initDecryptTables() {
        try {
            // The seed is kept in a static field. The cipher key below is the seed XORed with a
            // fixed mask.
            cipherSeed = -5375498723092483577L;
            long cipherKey = cipherSeed ^ 0x54513b52e70427d2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(12+56),(byte)(66+3),(byte)(20+63),(byte)(10+37),(byte)67,(byte)(25+41),(byte)(32+35),(byte)(11+36),(byte)(56+24),(byte)(11+64),(byte)(15+52),(byte)(24+59),(byte)(44+9),(byte)(40+40),(byte)(14+83),(byte)(60+40),(byte)(94+6),(byte)105,(byte)(71+39),(byte)(21+82)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68,(byte)69,(byte)(46+37)}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first. For example,
            // 0x0102030405060708L gives bytes 01 through 08, because shifting left by 8·i and then
            // right by 56 keeps the i-th byte from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(cipherKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key bytes go through DESKeySpec and the key
            // factory, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int i = 0; i < passes; ++i) {
                switch (i) {
                    case 0: {
                        // Slots 0 to 13 get the Base64 ciphertext that a(int, long) later decodes.
                        // Each entry first passes through a StringDecoder7 method chosen by
                        // letter, with the same byte argument throughout.
                        encryptedStrings[0] = StringDecoder7.A("\u01b2\u0189\u0173\u016b\u01a5\u0170\u0185\u016b\u018e\u01b1\u0193\u01b3\u019b\u0171\u018c\u01af\u01be\u01bd\u01ba\u0185\u0178\u018f\u018c\u018d", (byte) 93, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u0525\u04fc\u0503\u0527\u0535\u054b\u0546\u0539\u0536\u0545\u050a\u0514", (byte) 93, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u0505\u0546\u0511\u0504\u0544\u0546\u0526\u0507\u0535\u054a\u0538\u053c\u054a\u053b\u0552\u0527\u052b\u0523\u0514\u0539\u055a\u054f\u0543\u053c\u051c\u052a\u053a\u0538\u052b\u0531\u054e\u0556\u0535\u053f\u0553\u0532\u0545\u0569\u0569\u0526\u0527\u0548\u0558\u0545\u0562\u055d\u054b\u054c\u0568\u0572\u0565\u0558\u0579\u0552\u053f\u0540", (byte) 93, 67);
                        encryptedStrings[3] = StringDecoder7.D("\u04fc\u0543\u0513\u0511\u0537\u0529\u053d\u0524\u051f\u0541\u052b\u0514", (byte) 93, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u0192\u0169\u0170\u0194\u01a2\u01b8\u01b3\u01a6\u01a3\u01b2\u0177\u0181", (byte) 93, 65);
                        encryptedStrings[5] = StringDecoder7.A("\u01b2\u0185\u0173\u018f\u019e\u01a6\u0183\u01a3\u01b2\u01ae\u01b0\u0195\u019b\u019b\u0176\u0178\u01b5\u019a\u0184\u0177\u0192\u01c3\u01a8\u01b7\u018a\u01a6\u01a4\u01c8\u01c2\u01c9\u019a\u018d\u0192\u01ab\u01c1\u01a7\u01b7\u01cb\u01cc\u01b8\u01a3\u01cc\u01dc\u01b0\u01da\u01df\u019f\u0193\u01d0\u01cb\u01b0\u01d4\u01a3\u01bf\u01ac\u01ad", (byte) 93, 65);
                        encryptedStrings[6] = StringDecoder7.F("\u0588\u0592\u054a\u0554\u0569\u054f\u058c\u058a\u059b\u0567\u0558\u0553\u0599\u057c\u0589\u059b\u0599\u055b\u059d\u0579\u05a3\u0587\u05a3\u055f\u0583\u0563\u058a\u0567\u05a5\u0561\u0567\u058d\u0571\u05a0\u058e\u0587\u05b0\u05a5\u0583\u05ac\u05b6\u05b9\u0585\u0578\u0594\u0579\u0580\u0595\u0595\u058d\u05b8\u0577\u05c0\u05b6\u0587\u05b6\u0597\u05c5\u05c2\u059e\u0584\u05be\u059a\u05d1", (byte) 93, 70);
                        encryptedStrings[7] = StringDecoder7.E("\u0548\u0549\u0595\u056a\u0560\u054f\u0598\u0598\u0568\u0573\u056c\u0561", (byte) 93, 69);
                        encryptedStrings[8] = StringDecoder7.C("\u053d\u053d\u053f\u0506\u052a\u0504\u0520\u0536\u0537\u0536\u053f\u0538\u050d\u054e\u0546\u0523\u0546\u0512\u054e\u0528\u0544\u0533\u053a\u054b\u055e\u054a\u054b\u0548\u053b\u055a\u0521\u0534\u053f\u055d\u0524\u0546\u0532\u0565\u053e\u053a\u0545\u0536\u0541\u0530\u0562\u053d\u056e\u0551\u0556\u0551\u0564\u0536\u0547\u0552\u053f\u0540", (byte) 93, 67);
                        encryptedStrings[9] = StringDecoder7.E("\u0592\u0569\u0553\u054b\u0585\u0550\u0565\u054b\u056e\u0591\u0573\u0593\u057b\u0551\u056c\u058f\u059e\u059d\u059a\u0565\u0558\u056f\u056c\u056d", (byte) 93, 69);
                        encryptedStrings[10] = StringDecoder7.F("\u0572\u0549\u0550\u0574\u0582\u0598\u0593\u0586\u0583\u0592\u0557\u0561", (byte) 93, 70);
                        encryptedStrings[11] = StringDecoder7.A("\u01ab\u0192\u016f\u01af\u0170\u0189\u0172\u0171\u01a5\u01a5\u0198\u0181", (byte) 93, 65);
                        encryptedStrings[12] = StringDecoder7.C("\u0525\u04fc\u0503\u0527\u0535\u054b\u0546\u0539\u0536\u0545\u050a\u0514", (byte) 93, 67);
                        encryptedStrings[13] = StringDecoder7.A("\u01b2\u0185\u0173\u018f\u019e\u01a6\u0183\u01a3\u01b2\u01ae\u01b0\u0195\u019b\u019b\u0176\u0178\u01b5\u019a\u0184\u0177\u0192\u01c3\u01a8\u01b7\u018a\u01a6\u01a4\u01c8\u01c2\u01c9\u019a\u018d\u0192\u01ab\u01c1\u01a7\u01b7\u01cb\u01cc\u01b8\u01a3\u01cc\u01dc\u01b0\u01da\u01df\u019f\u0193\u01d0\u01cb\u01b0\u01d4\u01a3\u01bf\u01ac\u01ad", (byte) 93, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u01b2\u0189\u0173\u016b\u01a5\u0170\u0185\u016b\u018e\u01b1\u0193\u0187\u01b5\u01b9\u01ab\u01b6\u0190\u01c4\u01c5\u01ad\u0192\u01c5\u018c\u018d", (byte) 93, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u017c\u01a8\u0180\u017d\u01af\u0170\u0182\u0175\u0183\u0183\u018c\u0181", (byte) 93, 66);
                        encryptedStrings[2] = StringDecoder7.F("\u0552\u0593\u055e\u0551\u0591\u0593\u0573\u0554\u0582\u0597\u0585\u0589\u0597\u0588\u059f\u0574\u0578\u0570\u0561\u0586\u05a7\u059c\u0590\u0589\u0569\u0577\u0587\u0585\u0578\u057e\u059b\u05a3\u0582\u058c\u05a0\u057f\u0592\u05b6\u05b6\u0573\u0574\u0595\u059d\u0590\u05bc\u057a\u05a9\u05ab\u058c\u059f\u05bc\u0597\u059d\u058f\u058c\u058d", (byte) 93, 70);
                        encryptedStrings[3] = StringDecoder7.A("\u019e\u0187\u0191\u01aa\u0180\u0172\u01b1\u01ba\u0187\u01ab\u017b\u01ac\u01b1\u0190\u01ab\u017e\u01c2\u017e\u0181\u0180\u019d\u019f\u018c\u018d", (byte) 93, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0588\u054d\u0546\u058b\u058b\u0587\u054a\u0558\u0586\u0559\u057c\u0561", (byte) 93, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u0545\u0518\u0506\u0522\u0531\u0539\u0516\u0536\u0545\u0541\u0543\u0528\u052e\u052e\u0509\u050b\u0548\u052d\u0517\u050a\u0525\u0556\u053b\u054a\u051d\u0539\u0537\u055b\u0555\u055c\u052d\u0520\u0525\u053e\u0554\u053a\u054a\u055e\u055f\u054b\u0536\u055f\u056d\u0548\u0530\u0524\u0572\u0566\u0554\u0562\u056c\u0578\u054c\u0552\u053f\u0540", (byte) 93, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u01a8\u01b2\u016a\u0174\u0189\u016f\u01ac\u01aa\u01bb\u0187\u0178\u0173\u01b9\u019c\u01a9\u01bb\u01b9\u017b\u01bd\u0199\u01c3\u01a7\u01c3\u017f\u01a3\u0183\u01aa\u0187\u01c5\u0181\u0187\u01ad\u0191\u01c0\u01ae\u01a7\u01d0\u01c5\u01a3\u01cc\u01d6\u01d9\u01a5\u0198\u01b4\u0199\u01a0\u01b5\u01b5\u01ad\u01d8\u0197\u01e0\u01e3\u01d8\u01db\u01b7\u01a5\u01e2\u01da\u01cf\u01d8\u01c3\u01e3", (byte) 93, 66);
                        encryptedStrings[7] = StringDecoder7.C("\u0519\u0540\u04fd\u04fe\u0526\u052a\u0522\u052b\u04ff\u0525\u052f\u0514", (byte) 93, 67);
                        encryptedStrings[8] = StringDecoder7.D("\u053d\u053d\u053f\u0506\u052a\u0504\u0520\u0536\u0537\u0536\u053f\u0538\u050d\u054e\u0546\u0523\u0546\u0512\u054e\u0528\u0544\u0533\u053a\u054b\u055e\u054a\u054b\u0548\u053b\u055a\u0521\u0534\u053f\u055d\u0524\u0546\u0532\u0565\u053e\u053a\u0545\u0536\u053f\u0571\u054f\u0568\u055b\u0553\u0549\u0545\u0531\u0533\u0537\u0555\u0559\u0546\u055c\u056f\u056b\u0569\u0559\u0561\u053a\u053b", (byte) 93, 68);
                        encryptedStrings[9] = StringDecoder7.A("\u01b2\u0189\u0173\u016b\u01a5\u0170\u0185\u016b\u018e\u01b1\u0190\u01b2\u01b9\u018f\u01bf\u0177\u017d\u0191\u0181\u01b2\u01a1\u018f\u018c\u018d", (byte) 93, 65);
                        encryptedStrings[10] = StringDecoder7.B("\u018b\u019f\u016f\u016d\u0183\u0186\u018c\u0197\u017a\u0187\u01aa\u0181", (byte) 93, 66);
                        encryptedStrings[11] = StringDecoder7.A("\u0180\u018c\u01a4\u01b4\u018c\u0176\u018d\u0185\u019b\u01b1\u0194\u0181", (byte) 93, 65);
                        encryptedStrings[12] = StringDecoder7.A("\u0188\u019e\u0173\u01af\u01a2\u0192\u0183\u0172\u0192\u01a3\u0198\u0181", (byte) 93, 65);
                        encryptedStrings[13] = StringDecoder7.C("\u0545\u0518\u0506\u0522\u0531\u0539\u0516\u0536\u0545\u0541\u0543\u0528\u052e\u052e\u0509\u050b\u0548\u052d\u0517\u050a\u0525\u0556\u053b\u054a\u051d\u0539\u0537\u055b\u0555\u055c\u052d\u0520\u0525\u053e\u0554\u053a\u054a\u055e\u055f\u054b\u0536\u055f\u056f\u0566\u054f\u0541\u054e\u0562\u0532\u054c\u053f\u0537\u0566\u0542\u053f\u0540", (byte) 93, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("\u01a4\u01af\u0195\u01a2\u0176\u0190\u01aa\u01b7\u01a6\u0186\u01bd\u0187\u0194\u018c\u01b7\u0191\u0190\u019d\u0176\u01a1\u01a4\u019a\u01a2\u01b3\u0198\u01a2\u019b\u01bf\u01bf\u01a1\u01c0\u019e", (byte) 93, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("\u01ac\u0181\u016f\u01a8\u01a4\u01a9\u0183\u0175\u01b3\u01ba\u0177\u0181", (byte) 93, 65);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer. The JVM reports a
            // non-Error exception from class initialization as ExceptionInInitializerError, and
            // later use of the class then fails.
            throw SpawnLocationGuard.rethrow(throwable);
        }
    }

    // Looked up by name from c; decrypts and caches the string at the given index.
    private static String a(int stringIndex, long init) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is XORed with 0x27 and a fixed mask to form the key. The key is used
        // only when the slot is still empty, so once a string is cached, later calls return it
        // whatever long they pass.
        long cipherKey = init ^ 0x27L ^ 0x54513b52e70427d2L;
        if (decryptedStrings[stringIndex] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                // A new Cipher and SecretKeyFactory are created on each uncached lookup rather
                // than shared, so the method keeps no cipher state between calls.
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(59+9),(byte)(37+32),(byte)(76+7),(byte)(42+5),(byte)(50+17),(byte)(27+39),(byte)(38+29),(byte)(20+27),(byte)80,(byte)(55+20),(byte)(49+18),(byte)(76+7),(byte)(14+39),(byte)(54+26),(byte)97,(byte)(71+29),(byte)(14+86),(byte)(27+78),(byte)(75+35),(byte)(69+34)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(56+12),(byte)69,(byte)83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing algorithm becomes an unchecked RuntimeException with no cause
                // attached, so the original exception is not carried along.
                throw new RuntimeException(StringDecoder7.B("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04a2\u04c4\u049c\u04af\u04bd\u04b8\u04bf\u04b6\u04c0\u04c0\u04c8\u04a8", (byte) 53, 66));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initDecryptTables, so equal longs always give equal DES
            // key bytes.
            keyBytes[0] = (byte)(cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(cipherKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // A wrong key surfaces as BadPaddingException, which the throws clause passes on to
            // the siteN wrapper.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    private static int channelFourthLine;
    private static long channelFourthTextKey;
    private static int channelFourthTextIndexMask;
    private static int channelFourthTextIndex;
    private static long channelThirdTextKey;
    private static int channelThirdTextIndex;
    private static long channelFirstTextKey;
    private static long sessionLogPrefixKey;
    private static long channelFirstTextMask;
    private static int channelFifthLine;
    private static int channelThirdLine;
    private static long sessionLogPrefixMask;
    private static int sessionLogPrefixIndex;
    private static long channelThirdTextMask;
    private static int channelSecondTextIndex;
    private static int sessionLineCount;
    private static long channelThirdSuffixKey;
    private static int sessionLogMiddleIndex;
    private static long sessionLogMiddleKey;
    private static int logArgumentCount;
    private static int channelSecondLine;
    private static int channelFifthTextIndex;
    private static long channelFifthTextKey;
    private static long sessionLogMiddleMask;
    private static int sessionLogSuffixIndex;
    private static int channelFirstTextIndex;
    private static int sessionLogSuffixIndexMask;
    private static int channelLineCount;
    private static long sessionLogSuffixKey;
    private static int sessionFirstLine;
    private static long channelSecondTextKey;
    private static int sessionThirdTextIndex;
    private static long sessionFifthTextKey;
    private static long sessionThirdTextKey;
    private static int sessionFirstTextIndex;
    private static long sessionFourthTextKey;
    private static int sessionSecondLine;
    private static long sessionSecondTextMask;
    private static int sessionFourthTextIndex;
    private static int sessionFourthLine;
    private static long sessionFirstTextKey;
    private static int sessionSecondTextIndex;
    private static int channelThirdSuffixIndex;
    private static int sessionFirstTextIndexMask;
    private static long sessionThirdTextMask;
    private static int sessionThirdLine;
    private static int sessionFifthLine;
    private static long sessionSecondTextKey;
    private static int sessionFifthTextIndex;
    private static int sessionFifthTextIndexMask;
    private static int spawnFlag;

    static {
        // The static block forms each value either by Integer.reverse/Long.reverse or by x >>> n |
        // x << -n. The two spellings -n and ~n + 1 are equal, and int shifts use only the low five
        // bits, so the latter equals Integer.rotateRight(x, n). ANDing with ~0 leaves a value
        // unchanged.
        channelLineCount = 1342177280 >>> 28 | 1342177280 << ~28 + 1;
        channelFirstTextIndex = Integer.reverse(0);
        // Several key and mask pairs repeat the same reversed constants, so many strings share one
        // XORed key.
        channelFirstTextKey = Long.reverse(-2284026593344592211L);
        channelFirstTextMask = Long.reverse(-2017612633061982208L);
        channelSecondLine = (4 >>> 34 | 4 << -34) & ~0;
        channelSecondTextIndex = (16 >>> 4 | 16 << ~4 + 1) & ~0;
        channelSecondTextKey = Long.reverse(310046792020813485L);
        channelThirdLine = 4194304 >>> 213 | 4194304 << -213;
        channelThirdTextIndex = Integer.reverse(1073741824);
        channelThirdTextKey = Long.reverse(-2284026593344592211L);
        channelThirdTextMask = Long.reverse(-2017612633061982208L);
        channelThirdSuffixIndex = (6 >>> 161 | 6 << -161) & ~0;
        channelThirdSuffixKey = Long.reverse(310046792020813485L);
        channelFourthLine = Integer.reverse(-1073741824);
        channelFourthTextIndex = 2 >>> 223 | 2 << ~223 + 1;
        channelFourthTextIndexMask = Integer.reverse(-1);
        channelFourthTextKey = Long.reverse(310046792020813485L);
        channelFifthLine = Integer.reverse(536870912);
        channelFifthTextIndex = Integer.reverse(-1610612736);
        channelFifthTextKey = Long.reverse(310046792020813485L);
        sessionLogPrefixIndex = Integer.reverse(1610612736);
        sessionLogPrefixKey = Long.reverse(-2284026593344592211L);
        sessionLogPrefixMask = Long.reverse(-2017612633061982208L);
        sessionLogMiddleIndex = Integer.reverse(-536870912);
        sessionLogMiddleKey = Long.reverse(-2284026593344592211L);
        sessionLogMiddleMask = Long.reverse(-2017612633061982208L);
        sessionLogSuffixIndex = 128 >>> 228 | 128 << -228;
        sessionLogSuffixIndexMask = -1 >>> 87 | -1 << ~87 + 1;
        sessionLogSuffixKey = Long.reverse(310046792020813485L);
        logArgumentCount = 0 >>> 72 | 0 << -72;
        sessionLineCount = (10240 >>> 235 | 10240 << -235) & ~0;
        sessionFirstLine = Integer.reverse(0);
        sessionFirstTextIndex = (-2147483644 >>> 223 | -2147483644 << -223) & ~0;
        sessionFirstTextIndexMask = (-1 >>> 102 | -1 << ~102 + 1) & ~0;
        sessionFirstTextKey = Long.reverse(310046792020813485L);
        sessionSecondLine = 4 >>> 226 | 4 << ~226 + 1;
        sessionSecondTextIndex = 10 >>> 192 | 10 << ~192 + 1;
        sessionSecondTextKey = Long.reverse(-2284026593344592211L);
        sessionSecondTextMask = Long.reverse(-2017612633061982208L);
        sessionThirdLine = 512 >>> 136 | 512 << ~136 + 1;
        sessionThirdTextIndex = Integer.reverse(-805306368);
        sessionThirdTextKey = Long.reverse(-2284026593344592211L);
        sessionThirdTextMask = Long.reverse(-2017612633061982208L);
        sessionFourthLine = Integer.reverse(-1073741824);
        sessionFourthTextIndex = Integer.reverse(805306368);
        sessionFourthTextKey = Long.reverse(310046792020813485L);
        sessionFifthLine = Integer.reverse(536870912);
        sessionFifthTextIndex = (3328 >>> 200 | 3328 << -200) & ~0;
        sessionFifthTextIndexMask = Integer.reverse(-1);
        sessionFifthTextKey = Long.reverse(310046792020813485L);
        // Rotating zero by any distance gives zero, so spawnFlag starts at zero and resolveSpawn
        // receives false.
        spawnFlag = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        // decryptedCount and encryptedCount size the two tables. Every index passed to a(int,
        // long) and every slot written by initDecryptTables must be below these counts.
        decryptedCount = Integer.reverse(1879048192);
        encryptedCount = (234881024 >>> 152 | 234881024 << ~152 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Placed last in the block, so the tables exist and every index field is set before any
        // ciphertext is stored.
        initDecryptTables();
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked ones included, is thrown
     * unchanged without being declared. The RuntimeException return type only lets callers write
     * throw rethrow(...). The method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each siteN resolves an encrypted message through a cached call site bound to a(int, long).
    private static String site0(int i, long j) {
        // Cell 0 is null until the first call. Linking then builds a call site from the bootstrap
        // handle, a lookup, a name and stringType(), and a LinkageError is cached in place of a
        // site.
        CallSiteCache callSite0 = CallSiteCache.cells.get(0);
        if (callSite0 == null) {
            try {
                callSite0 = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite0 = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The String cast and the
            // primitive arguments give that type, and CallSiteCache.site has already checked that
            // the target's type equals it.
            return (String)((CallSite)callSite0.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            // Whatever the target throws, including the crypto exceptions from a(int, long), is
            // passed on unchanged through the unchecked rethrow.
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the MethodHandle for c, shared by all siteN methods, so c is looked up by
        // reflection at most once unless two threads race.
        CallSiteCache cacheSite = CallSiteCache.cells.get(1);
        if (cacheSite == null) {
            try {
                cacheSite = CallSiteCache.keep(1, (Object)MethodHandles.lookup().findStatic(SpawnLocationGuard.class, "c", bootstrapType()), (LinkageError)null);
            }
            catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError and cached, so
                // every later request for the handle rethrows it instead of retrying.
                cacheSite = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(e));
            }
            catch (LinkageError e) {
                cacheSite = CallSiteCache.keep(1, (Object)null, e);
            }
        }
        // get() either returns the cached handle or throws the cached error.
        return (MethodHandle)cacheSite.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType)Object matches c exactly. findStatic needs that match to
        // resolve c.
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringType() {
        // (int, long)String is both the parameter shape of a(int, long) and the type that each
        // siteN invokes.
        Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    private static String site1(int i, long j) {
        // Same linking pattern as site0, using cell 2. The unicode name is passed to c, which uses
        // it only when building its error message.
        CallSiteCache callSite1 = CallSiteCache.cells.get(2);
        if (callSite1 == null) {
            try {
                callSite1 = CallSiteCache.keep(2, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite1 = CallSiteCache.keep(2, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite1.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site2(int i, long j) {
        CallSiteCache callSite2 = CallSiteCache.cells.get(3);
        if (callSite2 == null) {
            try {
                // Uses cell 3. Once linked, the call site is never relinked, because keep stores
                // only into an empty cell.
                callSite2 = CallSiteCache.keep(3, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite2 = CallSiteCache.keep(3, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site3(int i, long j) {
        CallSiteCache callSite3 = CallSiteCache.cells.get(4);
        if (callSite3 == null) {
            try {
                // Uses cell 4. A cached LinkageError makes every later call to this helper throw
                // that same error.
                callSite3 = CallSiteCache.keep(4, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite3 = CallSiteCache.keep(4, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite3.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site4(int i, long j) {
        CallSiteCache callSite4 = CallSiteCache.cells.get(5);
        if (callSite4 == null) {
            try {
                // Uses cell 5. All siteN helpers share the bootstrap handle in cell 1, so a
                // failure there is cached in each site's own cell as well.
                callSite4 = CallSiteCache.keep(5, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite4 = CallSiteCache.keep(5, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite4.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site5(int i, long j) {
        CallSiteCache callSite5 = CallSiteCache.cells.get(6);
        if (callSite5 == null) {
            try {
                // Uses cell 6. Its result is the last line of the channel-failure screen.
                callSite5 = CallSiteCache.keep(6, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite5 = CallSiteCache.keep(6, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite5.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site6(int i, long j) {
        CallSiteCache callSite6 = CallSiteCache.cells.get(7);
        if (callSite6 == null) {
            try {
                // Uses cell 7. This helper and the next two build the pieces of the
                // session-failure log message.
                callSite6 = CallSiteCache.keep(7, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite6 = CallSiteCache.keep(7, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite6.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site7(int i, long j) {
        CallSiteCache callSite7 = CallSiteCache.cells.get(8);
        if (callSite7 == null) {
            try {
                callSite7 = CallSiteCache.keep(8, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite7 = CallSiteCache.keep(8, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite7.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site8(int i, long j) {
        CallSiteCache callSite8 = CallSiteCache.cells.get(9);
        if (callSite8 == null) {
            try {
                // Uses cell 9. Its caller masks the index first, so the masked value is what
                // reaches a(int, long).
                callSite8 = CallSiteCache.keep(9, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite8 = CallSiteCache.keep(9, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite8.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site9(int i, long j) {
        CallSiteCache callSite9 = CallSiteCache.cells.get(10);
        if (callSite9 == null) {
            try {
                // Uses cell 10. This helper starts the lines of the session-failure screen.
                callSite9 = CallSiteCache.keep(10, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite9 = CallSiteCache.keep(10, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite9.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site10(int i, long j) {
        CallSiteCache callSite10 = CallSiteCache.cells.get(11);
        if (callSite10 == null) {
            try {
                callSite10 = CallSiteCache.keep(11, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite10 = CallSiteCache.keep(11, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite10.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site11(int i, long j) {
        CallSiteCache callSite11 = CallSiteCache.cells.get(12);
        if (callSite11 == null) {
            try {
                // Uses cell 12. The caller appends the full log message to what this helper
                // returns.
                callSite11 = CallSiteCache.keep(12, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite11 = CallSiteCache.keep(12, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite11.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site12(int i, long j) {
        CallSiteCache callSite12 = CallSiteCache.cells.get(13);
        if (callSite12 == null) {
            try {
                callSite12 = CallSiteCache.keep(13, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite12 = CallSiteCache.keep(13, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite12.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    private static String site13(int i, long j) {
        CallSiteCache callSite13 = CallSiteCache.cells.get(14);
        if (callSite13 == null) {
            try {
                // Uses cell 14, the last of the 15 cells in CallSiteCache.
                callSite13 = CallSiteCache.keep(14, (Object)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringType()), (LinkageError)null);
            }
            catch (LinkageError e) {
                callSite13 = CallSiteCache.keep(14, (Object)null, e);
            }
        }
        try {
            return (String)((CallSite)callSite13.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per cell, so a failure
     * is remembered just like a success.
     */
    private static final class CallSiteCache {
        /**
         * Fifteen cells: 0 for site0, 1 for the bootstrap handle, and 2 to 14 for site1 to site13.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int i, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, and the stored entry is read back
            // afterwards. When two threads link at once, both return the first entry stored, and
            // the other one is dropped.
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is thrown on every call, so a helper whose linking failed keeps
                // failing in the same way.
                throw this.error;
            }
            return this.value;
        }

        /**
         * The varargs are passed on in order as (lookup, name, type), so args[2] is the MethodType
         * the site must have.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // A result that is not a CallSite, or whose target type differs from args[2],
                // raises a runtime exception. The Throwable branch below wraps it in a
                // BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // The bootstrap must take at least two parameters and take a Lookup first.
                // Otherwise a BootstrapMethodError is thrown before anything is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Running the bootstrap result through an identity handle for the class in args[2]
                // casts it to that class, so a value of the wrong class fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is, without building a new
            // error.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            // The type is then narrowed by exception kind. For example, a NoSuchMethodException
            // without a cause becomes a NoSuchMethodError whose cause is that exception, and any
            // other kind stays IncompatibleClassChangeError.
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Works the same way as rethrow: the erased cast lets any Throwable from an invoked handle
         * leave a siteN method without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T)e;
        }
    }
}
