/*
 * Drives the register and login password dialogs. tryShowDialog decides whether a dialog is needed
 * and picks the register or login form. It then arms a timeout on the connection's event loop that
 * disconnects a player whose dialog is still pending. Both forms are built from localized messages
 * and passed to showDialog. showDialog sends the packet that fits the connection's protocol phase
 * and records a DialogState on the Netty channel, which the timeout reads. Fixed identifiers such
 * as input keys, button ids and log text come from an encrypted string table that the static
 * initializer loads and that is decrypted on first use through per-string call sites cached in
 * Linkage cells.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.dialog.CommonDialogData;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.DialogAction;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.MultiActionDialog;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.action.DynamicCustomAction;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.DialogBody;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.PlainMessage;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.PlainMessageDialogBody;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.button.ActionButton;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.button.CommonButtonData;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.input.Input;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.input.TextInputControl;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerClearDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerShowDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerClearDialog;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerShowDialog;

import io.netty.channel.Channel;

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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.TextComponent;

public class LoginDialogManager {

    /**
     * The constructor builds these listener objects with a back reference to this manager. The
     * plugin field is assigned after them, so any of them that read plugin while being constructed
     * would still see null.
     */
    public final CustomClickListener sessionFactory;
    public final KnownPacksListener dialogHandler;
    public final ProtocolVersionListener listener;
    public final SessionStore sessionStore;
    final LoginPlugin plugin;

    /**
     * Key material for the string table, computed once at class initialization by bit-reversing
     * fixed longs. STRING_KEY is passed as it is. The two SPLIT halves are only ever used XORed
     * together at the call, and that result travels with the table index into the decrypting
     * method.
     */
    private static final long STRING_KEY = Long.reverse(-803604340780683535L);
    private static final long SPLIT_KEY_LOW = Long.reverse(3952196865722560241L);
    private static final long SPLIT_KEY_HIGH = Long.reverse(-4467570830351532032L);

    /**
     * Assigned in loadStrings and mixed into the key that method derives; a() derives its key from
     * the caller's argument instead.
     */
    private static long seed;
    /**
     * Parallel tables indexed 0 to 26. encryptedStrings holds Base64 text that loadStrings fills
     * once. decryptedStrings caches the plaintext that a() produces the first time each index is
     * requested, and a null slot means that entry is not yet decrypted.
     */
    private static final String[] decryptedStrings = new String[27];
    private static final String[] encryptedStrings = new String[27];

    static {
        // Must complete before any string accessor runs, because a() Base64-decodes
        // encryptedStrings and a null slot would make that decode throw. If loadStrings throws,
        // class initialization fails and the class cannot be used.
        loadStrings();
    }

    public LoginDialogManager(LoginPlugin plugin) {
        sessionFactory = new CustomClickListener(this);
        dialogHandler = new KnownPacksListener(this);
        listener = new ProtocolVersionListener(this);
        sessionStore = new SessionStore();
        this.plugin = plugin;
    }

    /**
     * Sends a multi-action dialog built from the given parts, then stores a fresh DialogState
     * holding task on the user's channel, replacing any state an earlier dialog left there. If the
     * encoder state is neither CONFIGURATION nor PLAY, the method throws before touching the
     * channel, so no state is recorded for a dialog that was never sent.
     */
    private void showDialog(User user, TextComponent title, List<DialogBody> bodies, List<Input> inputs,
            List<ActionButton> buttons, ActionButton exitButton, @Nullable LoginTask task) {
        // Following packetevents' constructor order, the null is the optional external title, true
        // lets the escape key close the dialog, false keeps the game from pausing, and CLOSE
        // closes the dialog after an action.
        CommonDialogData data = new CommonDialogData(title, null, true, false, DialogAction.CLOSE, bodies, inputs);
        // The final 2 is the column count, so the two 150-wide buttons of the recoverable login
        // form sit side by side.
        MultiActionDialog dialog = new MultiActionDialog(data, buttons, exitButton, 2);
        // Dialog packets have separate wrappers for the configuration and play phases, so the
        // current encoder state picks the one the client can accept. sendPacketSilently sends
        // without firing packetevents' own send listeners.
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerShowDialog(dialog));
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerShowDialog(dialog));
                break;
            default:
                // No other phase can carry a dialog; the message is table entry 25 followed by the
                // state name.
                throw new IllegalArgumentException(showDialogError(25, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH) + user.getEncoderState());
        }
        ((Channel) user.getChannel()).attr(DialogState.KEY).set(new DialogState(task, (byte) 1));
    }

    // Decrypts and caches an entry of the string table; looked up by name from c().
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller supplies its own key, and XORing it with the two constants gives the 64-bit
        // material for the DES key. The same index paired with a different key would decrypt to
        // unreadable text or fail with BadPaddingException.
        long seedKey = key ^ 0x43L ^ 0x6243c5ca26fdd43fL;
        // Decryption happens only on the first request, and later calls return the cached
        // plaintext. Two threads that both see null will both decrypt, and the later write
        // replaces the earlier one.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key factory names are assembled from byte arithmetic at
                // run time and handed straight to the JCE lookups.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (65 + 3), (byte) (23 + 46), (byte) (30 + 53),
                        (byte) (17 + 30), (byte) (55 + 12), (byte) (38 + 28), (byte) (42 + 25), (byte) (22 + 25),
                        (byte) (36 + 44), (byte) (27 + 48), (byte) (26 + 41), (byte) (25 + 58), (byte) (36 + 17),
                        (byte) (52 + 28), (byte) (60 + 37), 100, 100, (byte) (25 + 80), (byte) (29 + 81),
                        (byte) (21 + 82)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (27 + 56)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked exception, so the checked
                // lookup exceptions from getInstance never reach callers.
                throw new RuntimeException(StringDecoder7.A("\u0154\u0161\u0160\u0123\u0163\u015f\u015a\u0163\u016e\u015d\u012a\u0168\u016c\u0165\u0168\u016e\u0130\u04b3\u04b7\u04c3\u04b7\u04ca\u04aa\u04cb\u04a9\u04c6\u04c7\u04d3\u04cc\u04b6",
                        (byte) 57, 65));
            }
            // Splits the long into 8 bytes, most significant first: byte i is (key << 8i) >>> 56,
            // because multiplication binds tighter than the shifts. For 0x0102030405060708L this
            // gives 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a new zero-filled 8-byte array, so every
            // entry is decrypted with the same IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. If doFinal throws, the
            // slot stays null and the next call for that index tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings from encoded literals: each StringDecoder7 call turns one literal
     * into the Base64 text that a() decrypts later. It runs once, from the static initializer, and
     * any failure there aborts class initialization.
     */
    private static void loadStrings() {
        try {
            seed = -8109729587771958420L;
            // The seed is XORed with the same constant that a() also mixes into its keys.
            long key = seed ^ 0x6243c5ca26fdd43fL;
            // Builds and initializes a decrypting cipher the same way a() does, keyed from the
            // seed-derived long through the same big-endian byte split.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (24 + 45), 83,
                    (byte) (16 + 31), (byte) (36 + 31), (byte) (28 + 38), (byte) (41 + 26), (byte) (19 + 28),
                    (byte) (70 + 10), (byte) (65 + 10), (byte) (6 + 61), (byte) (15 + 68), (byte) (51 + 2),
                    (byte) (19 + 61), (byte) (79 + 18), (byte) (74 + 26), 100, (byte) (38 + 67), (byte) (91 + 19),
                    (byte) (64 + 39)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56),
                    (byte) (55 + 14), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs for pass 0, and case 0 assigns all 27 slots.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // The slot index is the index callers pass to a(). For example,
                        // showLoginDialog reads slot 7 for its input key and slot 8 for that
                        // input's initial text.
                        encryptedStrings[0] = StringDecoder7.D("\u042d\u043e\u0431\u0460\u0451\u0438\u0444\u0435\u042b\u0445\u045c\u0426\u0451\u0439\u0445\u044f\u044f\u0427\u0465\u0429\u044c\u0449\u044f\u046a\u0456\u0459\u0467\u045c\u043b\u0457\u0477\u0481\u0462\u043b\u043e\u0452\u0462\u046a\u0476\u0482\u0478\u0476\u0480\u046d\u0449\u0450\u0472\u0487\u046e\u045e\u0455\u0497\u0499\u046c\u046c\u048c\u0456\u0485\u047a\u04a0\u0456\u047c\u045b\u048d",
                                (byte) 18, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u00d3\u011d\u00de\u00f8\u00ec\u00df\u00e1\u0101\u00f5\u00df\u00f5\u00fc\u0113\u00fd\u0121\u011d\u00f4\u012c\u011a\u00fb\u0101\u012e\u00f0\u00ef\u0113\u00ff\u00ef\u0133\u012b\u0125\u011b\u0126\u010b\u0119\u00f8\u0108\u012c\u0131\u013a\u0115\u0120\u0101\u0120\u0136\u0144\u0121\u0149\u0147\u0106\u011a\u0127\u0101\u010e\u014f\u0116\u0117",
                                (byte) 18, 66);
                        encryptedStrings[2] = StringDecoder7.D("\u044f\u0451\u041f\u045b\u043b\u0456\u045d\u046c\u044c\u046c\u0426\u043d\u043d\u043f\u0424\u045c\u0434\u0449\u0447\u044e\u0456\u0441\u043e\u043f",
                                (byte) 18, 68);
                        encryptedStrings[3] = StringDecoder7.B("\u00f4\u00fd\u00ea\u00df\u00df\u00fe\u011c\u0121\u0113\u00ed\u0124\u00eb",
                                (byte) 18, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0525\u0533\u0540\u051a\u0522\u050c\u0540\u052a\u051a\u0540\u0531\u0516",
                                (byte) 18, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u043c\u0445\u0432\u0427\u0427\u0446\u0464\u0469\u045b\u0435\u046c\u0433",
                                (byte) 18, 68);
                        // Slot 6 holds the last line of the missing-session kick message
                        // (kickLastLine passes 6).
                        encryptedStrings[6] = StringDecoder7.C("\u045d\u0464\u0447\u0423\u0459\u0452\u045d\u0459\u0438\u046c\u0439\u043a\u043c\u042a\u0424\u0451\u046c\u0431\u0468\u045f\u044e\u0464\u044c\u042d\u045c\u0447\u0455\u0439\u045e\u0455\u0479\u0458\u0474\u046d\u047a\u0464\u0482\u0448\u0486\u0475\u0477\u0488\u045d\u047d\u047f\u044d\u048f\u0469\u045d\u0484\u0484\u0451\u0473\u0497\u045e\u045f",
                                (byte) 18, 67);
                        encryptedStrings[7] = StringDecoder7.E("\u0506\u0505\u0531\u0547\u0535\u0537\u0523\u0536\u0505\u0506\u0529\u0523\u0552\u052b\u0511\u0512\u050e\u054f\u0527\u053b\u0559\u054a\u0521\u0522",
                                (byte) 18, 69);
                        encryptedStrings[8] = StringDecoder7.A("\u00f4\u00fd\u00ea\u00df\u00df\u00fe\u011c\u0121\u0113\u00ed\u0124\u00eb",
                                (byte) 18, 65);
                        encryptedStrings[9] = StringDecoder7.F("\u0543\u053a\u0548\u0526\u0504\u050a\u0508\u050c\u0542\u0543\u050c\u0516",
                                (byte) 18, 70);
                        encryptedStrings[10] = StringDecoder7.E("\u051f\u0518\u0547\u0515\u0541\u0524\u0538\u054c\u0523\u050b\u053f\u0528\u054f\u0555\u0512\u0536\u0514\u0524\u0539\u053b\u0529\u0524\u0521\u0522",
                                (byte) 18, 69);
                        encryptedStrings[11] = StringDecoder7.F("\u0543\u053a\u0548\u0526\u0504\u050a\u0508\u050c\u0542\u0543\u050c\u0516",
                                (byte) 18, 70);
                        encryptedStrings[12] = StringDecoder7.F("\u0500\u0519\u0514\u0509\u0549\u0518\u054b\u050d\u0542\u052e\u0547\u0542\u052f\u0526\u0521\u0523\u052a\u0543\u0532\u054d\u0512\u0524\u0521\u0522",
                                (byte) 18, 70);
                        encryptedStrings[13] = StringDecoder7.A("\u0118\u010f\u011d\u00fb\u00d9\u00df\u00dd\u00e1\u0117\u0118\u00e1\u00eb",
                                (byte) 18, 65);
                        encryptedStrings[14] = StringDecoder7.E("\u0500\u0519\u0514\u0509\u0549\u0518\u054b\u050d\u0542\u052e\u0547\u0542\u052f\u0526\u0521\u0523\u052a\u0543\u0532\u054d\u0512\u0524\u0521\u0522",
                                (byte) 18, 69);
                        encryptedStrings[15] = StringDecoder7.B("\u0118\u010f\u011d\u00fb\u00d9\u00df\u00dd\u00e1\u0117\u0118\u00e1\u00eb",
                                (byte) 18, 66);
                        encryptedStrings[16] = StringDecoder7.C("\u044d\u0423\u0423\u041d\u0447\u045b\u043d\u0464\u0439\u0456\u0437\u044a\u043e\u0467\u0465\u0441\u043c\u042e\u0463\u046e\u0430\u0467\u043e\u043f",
                                (byte) 18, 67);
                        encryptedStrings[17] = StringDecoder7.E("\u0506\u0505\u0531\u0547\u0535\u0537\u0523\u0536\u0505\u0506\u052b\u054a\u051b\u0529\u050f\u051e\u0510\u050f\u0517\u0534\u054f\u0534\u0521\u0522",
                                (byte) 18, 69);
                        encryptedStrings[18] = StringDecoder7.C("\u043c\u0445\u0432\u0427\u0427\u0446\u0464\u0469\u045b\u0435\u046c\u0433",
                                (byte) 18, 67);
                        encryptedStrings[19] = StringDecoder7.A("\u00db\u00da\u0106\u011c\u010a\u010c\u00f8\u010b\u00da\u00db\u00fe\u00de\u00e0\u0123\u0114\u0117\u0124\u00ea\u00e8\u00fa\u0106\u00f9\u00f6\u00f7",
                                (byte) 18, 65);
                        encryptedStrings[20] = StringDecoder7.E("\u051f\u0528\u0515\u050a\u050a\u0529\u0547\u054c\u053e\u0518\u054f\u0516",
                                (byte) 18, 69);
                        encryptedStrings[21] = StringDecoder7.B("\u0118\u010f\u011d\u00fb\u00d9\u00df\u00dd\u00e1\u0117\u0118\u00e1\u00eb",
                                (byte) 18, 66);
                        // Slot 22 is the path part of the register button's id; registerButtonPath
                        // passes 22 with the split-pair key.
                        encryptedStrings[22] = StringDecoder7.D("\u0420\u045d\u045c\u0468\u045e\u0462\u045d\u0426\u0459\u045a\u046f\u0462\u0461\u042d\u043a\u0462\u046d\u0449\u0456\u0466\u0430\u0454\u0435\u0470\u0434\u0473\u046e\u047d\u044f\u0433\u0482\u0474",
                                (byte) 18, 68);
                        encryptedStrings[23] = StringDecoder7.C("\u0460\u0457\u0465\u0443\u0421\u0427\u0425\u0429\u045f\u0460\u0429\u0433",
                                (byte) 18, 67);
                        encryptedStrings[24] = StringDecoder7.F("\u0503\u0540\u053f\u054b\u0541\u0545\u0540\u0509\u053c\u053d\u054f\u053e\u0524\u0547\u054a\u0515\u0511\u050f\u0514\u052a\u0549\u0534\u0521\u0522",
                                (byte) 18, 70);
                        // Slot 25 is the text that precedes the encoder state in showDialog's
                        // IllegalArgumentException.
                        encryptedStrings[25] = StringDecoder7.B("\u010f\u0108\u00f6\u00d9\u00e0\u00fb\u0118\u0114\u011b\u00fa\u0125\u0108\u00f3\u00ff\u00fa\u012a\u00e6\u0124\u00e0\u012c\u010e\u0130\u0133\u010f\u0107\u0120\u0136\u0135\u010f\u0139\u0109\u0110\u0111\u013e\u0135\u00f6\u0133\u0114\u010a\u00ff\u00f6\u011a\u013c\u010b",
                                (byte) 18, 66);
                        encryptedStrings[26] = StringDecoder7.C("\u0457\u0450\u043e\u0421\u0428\u0443\u0460\u045c\u0463\u0442\u046d\u0450\u043b\u0447\u0442\u0472\u042e\u046c\u0428\u0474\u0456\u0478\u047b\u0457\u044f\u0468\u047e\u047d\u0457\u0481\u0451\u0458\u0459\u0486\u047d\u043e\u047b\u045c\u0452\u0447\u043e\u0462\u0484\u0453",
                                (byte) 18, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0510\u0521\u0514\u0543\u0534\u051b\u0527\u0518\u050e\u0528\u053f\u0509\u0534\u051c\u0528\u0532\u0532\u050a\u0548\u050c\u052f\u052c\u0532\u054d\u0539\u053c\u054a\u053f\u051e\u053a\u055a\u0564\u0545\u051e\u0521\u0535\u0545\u054d\u0559\u0565\u055b\u0559\u0563\u0550\u052c\u0533\u0555\u056a\u0551\u0541\u0538\u057a\u057c\u054d\u0574\u053c\u0560\u056d\u053c\u056d\u0584\u056e\u0579\u0545",
                                (byte) 18, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u041b\u0465\u0426\u0440\u0434\u0427\u0429\u0449\u043d\u0427\u043d\u0444\u045b\u0445\u0469\u0465\u043c\u0474\u0462\u0443\u0449\u0476\u0438\u0437\u045b\u0447\u0437\u047b\u0473\u046d\u0463\u046e\u0453\u0461\u0440\u0450\u0474\u0479\u0482\u045d\u0468\u0449\u0468\u0469\u045f\u044d\u044e\u045f\u048e\u0469\u0482\u0471\u0492\u0461\u045e\u045f",
                                (byte) 18, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u0107\u0109\u00d7\u0113\u00f3\u010e\u0115\u0124\u0104\u0124\u00e0\u0114\u00f3\u0108\u0126\u00f3\u00e7\u00fd\u00fc\u0130\u0127\u00f9\u00f6\u00f7",
                                (byte) 18, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u0516\u0524\u0542\u0520\u0520\u0539\u0535\u051a\u053b\u054d\u0531\u0516",
                                (byte) 18, 69);
                        encryptedStrings[4] = StringDecoder7.B("\u00f3\u00fc\u00f3\u00e9\u010f\u00f0\u011f\u00eb\u00ff\u0101\u0114\u00eb",
                                (byte) 18, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u0547\u0543\u053a\u0516\u0529\u053e\u04ff\u054e\u052d\u053e\u050c\u0516",
                                (byte) 18, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u0115\u011c\u00ff\u00db\u0111\u010a\u0115\u0111\u00f0\u0124\u00f1\u00f2\u00f4\u00e2\u00dc\u0109\u0124\u00e9\u0120\u0117\u0106\u011c\u0104\u00e5\u0114\u00ff\u010d\u00f1\u0116\u010d\u0131\u0110\u012c\u0125\u0132\u011c\u013a\u0100\u013e\u012d\u012f\u0140\u0113\u0130\u0132\u0129\u0145\u013a\u0146\u0147\u0123\u0129\u0148\u0119\u0116\u0117",
                                (byte) 18, 65);
                        encryptedStrings[7] = StringDecoder7.D("\u0423\u0422\u044e\u0464\u0452\u0454\u0440\u0453\u0422\u0423\u0446\u0468\u043c\u046a\u042e\u0454\u046b\u0450\u0465\u0462\u0458\u0477\u043e\u043f",
                                (byte) 18, 68);
                        encryptedStrings[8] = StringDecoder7.D("\u041f\u043b\u041c\u043a\u0465\u0449\u0444\u0462\u0468\u0468\u0460\u0433",
                                (byte) 18, 68);
                        encryptedStrings[9] = StringDecoder7.F("\u0513\u0536\u0531\u054b\u050b\u053b\u053f\u050b\u0549\u054b\u0511\u0550\u050a\u054b\u0553\u054a\u0553\u054a\u050f\u0516\u0531\u054a\u0521\u0522",
                                (byte) 18, 70);
                        encryptedStrings[10] = StringDecoder7.D("\u043c\u0435\u0464\u0432\u045e\u0441\u0455\u0469\u0440\u0428\u045f\u0469\u0430\u0448\u044a\u0469\u0449\u0461\u0450\u0446\u044b\u0451\u043e\u043f",
                                (byte) 18, 68);
                        encryptedStrings[11] = StringDecoder7.D("\u0442\u043b\u0462\u0466\u043c\u0429\u0422\u0458\u0441\u044a\u0458\u0466\u0461\u0423\u0453\u0471\u0468\u046c\u0468\u0456\u0456\u0477\u043e\u043f",
                                (byte) 18, 68);
                        encryptedStrings[12] = StringDecoder7.D("\u041d\u0436\u0431\u0426\u0466\u0435\u0468\u042a\u045f\u044b\u0467\u0470\u042e\u046e\u044a\u0431\u0460\u044b\u0476\u0445\u0444\u0477\u043e\u043f",
                                (byte) 18, 68);
                        encryptedStrings[13] = StringDecoder7.B("\u0110\u0117\u0106\u010a\u011b\u00f1\u011f\u00fd\u0116\u00f5\u0110\u011c\u00fa\u0126\u00f3\u00dd\u00e7\u0101\u012b\u012f\u00e6\u0109\u00f6\u00f7",
                                (byte) 18, 66);
                        encryptedStrings[14] = StringDecoder7.C("\u041d\u0436\u0431\u0426\u0466\u0435\u0468\u042a\u045f\u044b\u0464\u042f\u0430\u0445\u046e\u0442\u0460\u0427\u0443\u0452\u0450\u0472\u046f\u046a\u0437\u0479\u0452\u0477\u046a\u0433\u046b\u0476",
                                (byte) 18, 67);
                        encryptedStrings[15] = StringDecoder7.A("\u010e\u0107\u00fb\u00f1\u00dc\u00f4\u011a\u00e0\u00d6\u011e\u0122\u0104\u00f2\u0126\u0119\u0103\u011b\u0106\u00f6\u0106\u00f9\u0109\u00f6\u00f7",
                                (byte) 18, 65);
                        encryptedStrings[16] = StringDecoder7.F("\u0530\u0506\u0506\u0500\u052a\u053e\u0520\u0547\u051c\u0539\u051b\u051f\u0545\u052f\u0514\u0541\u0520\u0557\u0549\u0523\u0524\u0524\u0521\u0522",
                                (byte) 18, 70);
                        encryptedStrings[17] = StringDecoder7.C("\u0423\u0422\u044e\u0464\u0452\u0454\u0440\u0453\u0422\u0423\u0447\u043b\u0443\u042b\u046e\u0429\u0441\u0454\u0455\u0477\u046c\u0451\u043e\u043f",
                                (byte) 18, 67);
                        encryptedStrings[18] = StringDecoder7.F("\u0519\u0537\u0514\u0514\u051f\u0528\u053a\u0527\u053b\u0544\u0543\u0516",
                                (byte) 18, 70);
                        encryptedStrings[19] = StringDecoder7.D("\u0423\u0422\u044e\u0464\u0452\u0454\u0440\u0453\u0422\u0423\u0447\u043e\u0467\u046d\u0450\u0443\u0440\u0440\u045e\u044d\u0446\u0467\u043e\u043f",
                                (byte) 18, 68);
                        encryptedStrings[20] = StringDecoder7.E("\u04ff\u0503\u0527\u054a\u051e\u0534\u0526\u0543\u0547\u0521\u0547\u0516",
                                (byte) 18, 69);
                        encryptedStrings[21] = StringDecoder7.B("\u00f4\u0113\u00f2\u00d1\u0118\u00f7\u00d4\u0116\u011a\u0113\u0104\u0116\u0109\u0107\u011a\u00f6\u00fe\u0118\u012d\u0128\u012c\u00f9\u00f6\u00f7",
                                (byte) 18, 66);
                        encryptedStrings[22] = StringDecoder7.C("\u0420\u045d\u045c\u0468\u045e\u0462\u045d\u0426\u0459\u045a\u046f\u0462\u0461\u042d\u043a\u0462\u046d\u0449\u0456\u0466\u0430\u045a\u0450\u044d\u0432\u0459\u044a\u0437\u044e\u044c\u0450\u047d",
                                (byte) 18, 67);
                        encryptedStrings[23] = StringDecoder7.E("\u0520\u0505\u0540\u0518\u0533\u053c\u0546\u052e\u054f\u053a\u0519\u0522\u0540\u0550\u0513\u0529\u0542\u0531\u0531\u0510\u0526\u054a\u0521\u0522",
                                (byte) 18, 69);
                        encryptedStrings[24] = StringDecoder7.C("\u0420\u045d\u045c\u0468\u045e\u0462\u045d\u0426\u0459\u045a\u046f\u046b\u046f\u044b\u0471\u0450\u0472\u0430\u0470\u0447\u0451\u0437\u0469\u0447\u0447\u0452\u045c\u045c\u045f\u045e\u0481\u045c",
                                (byte) 18, 67);
                        encryptedStrings[25] = StringDecoder7.A("\u010f\u0108\u00f6\u00d9\u00e0\u00fb\u0118\u0114\u011b\u00fa\u0125\u0108\u00f3\u00ff\u00fa\u012a\u00e6\u0124\u00e0\u012c\u010e\u0130\u0133\u010f\u0107\u0120\u0136\u0135\u010f\u0139\u0109\u0110\u00fa\u011b\u00fa\u012b\u00fc\u00f8\u0118\u00ff\u0104\u013e\u00fd\u010b",
                                (byte) 18, 65);
                        encryptedStrings[26] = StringDecoder7.B("\u010f\u0108\u00f6\u00d9\u00e0\u00fb\u0118\u0114\u011b\u00fa\u0125\u0108\u00f3\u00ff\u00fa\u012a\u00e6\u0124\u00e0\u012c\u010e\u0130\u0133\u010f\u0107\u0120\u0136\u0135\u010f\u0139\u0109\u0110\u012f\u0117\u0108\u00f9\u012b\u0135\u00fe\u0100\u0144\u0122\u0105\u010b",
                                (byte) 18, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0545\u053e\u053a\u0532\u0540\u0515\u0540\u0540\u054c\u0521\u053b\u0516",
                                (byte) 18, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0525\u0525\u0543\u052b\u0540\u0529\u052b\u050e\u0524\u0502\u050d\u051b\u050d\u0540\u0521\u050f\u0534\u052e\u0553\u0549\u0523\u055a\u0521\u0522",
                                (byte) 18, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever went wrong unchanged, checked or not. Because this runs during
            // class initialization, the caller sees it as a class initialization failure.
            throw rethrow(thrown);
        }
    }

    /**
     * Shows the login form: one localized body text, one password field, and either a lone confirm
     * button or a recovery button next to a confirm button, plus an exit button in every case. All
     * visible text comes from Messages in the given language, and all ids come from the string
     * table.
     */
    public void showLoginDialog(User user, String language, boolean recoverable, @Nullable LoginTask task) {
        TextComponent title = ComponentUtil.toComponent(Messages.get(MessageKey.LOGIN_DIALOG_TITLE,
                language, null, new Object[0]));
        DialogBody[] bodys = new DialogBody[1];
        bodys[0] = new PlainMessageDialogBody(new PlainMessage(ComponentUtil.toComponent(Messages.get(MessageKey.LOGIN_DIALOG_BODY,
                language, null, new Object[0])), 300));
        SimpleList bodies = SimpleList.of(bodys);
        Input[] inputs = new Input[1];
        // The input key is the name under which the client reports this field's text when a button
        // is pressed. The arguments give width 300, a visible label, the initial text, a maximum
        // length of 64 and no multiline options.
        inputs[0] = new Input(loginInputKey(7, STRING_KEY),
                new TextInputControl(300,
                ComponentUtil.toComponent(Messages.get(MessageKey.LOGIN_DIALOG_PASSWORD_LABEL,
                language, null, new Object[0])), true, loginInputInitial(8, STRING_KEY), 64, null));
        SimpleList inputList = SimpleList.of(inputs);
        SimpleList actions;
        // tryShowDialog sets recoverable from PasswordRecovery.isAvailable. Two 150-wide buttons
        // fill the two columns set in showDialog, while the single confirm button below is widened
        // to 200.
        if (recoverable) {
            ActionButton[] buttons = new ActionButton[2];
            buttons[0] = new ActionButton(new CommonButtonData(ComponentUtil.toComponent(Messages.get(MessageKey.LOGIN_DIALOG_RECOVERY_BUTTON,
                    language, null, new Object[0])), null, 150),
                    new DynamicCustomAction(new ResourceLocation(recoveryButtonNamespace(9, STRING_KEY), recoveryButtonPath(10, STRING_KEY)), null));
            buttons[1] = new ActionButton(new CommonButtonData(ComponentUtil.toComponent(Messages.get(MessageKey.LOGIN_DIALOG_CONFIRM_BUTTON,
                    language, null, new Object[0])), null, 150),
                    new DynamicCustomAction(new ResourceLocation(confirmButtonNamespace(11, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH), confirmButtonPath(12, STRING_KEY)), null));
            actions = SimpleList.of(buttons);
        } else {
            ActionButton[] buttons = new ActionButton[1];
            buttons[0] = new ActionButton(new CommonButtonData(ComponentUtil.toComponent(Messages.get(MessageKey.LOGIN_DIALOG_CONFIRM_BUTTON,
                    language, null, new Object[0])), null, 200),
                    new DynamicCustomAction(new ResourceLocation(singleConfirmButtonNamespace(13, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH), singleConfirmButtonPath(14, STRING_KEY)), null));
            actions = SimpleList.of(buttons);
        }
        // The exit button's id comes from entries 15 and 16, both decrypted with the split-pair
        // key. The task is stored in the DialogState by showDialog.
        showDialog(user, title, bodies,
                inputList,
                actions,
                new ActionButton(new CommonButtonData(ComponentUtil.toComponent(Messages.get(MessageKey.LOGIN_DIALOG_EXIT_BUTTON,
                language, null, new Object[0])), null, 150),
                new DynamicCustomAction(new ResourceLocation(loginExitButtonNamespace(15, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH), loginExitButtonPath(16, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH)), null)),
                task);
    }

    /**
     * Returns false when dialogs cannot be used (unsupported platform, disabled plugin, or a
     * client older than 1.21.6 by either version source) or when an existing account is let
     * through without one. If findSession finds no session, the user has already been disconnected
     * by the time false returns. On true, a dialog has been sent and the timeout is armed; that
     * timeout is what calls task.resume(false), and none of the false paths resume the task.
     */
    public boolean tryShowDialog(User user, LoginTask task, boolean force) {
        if (Platform.getType() != PlatformType.SUPPORTED) {
            return false;
        }
        if (plugin.getStatus().isDisabled()) {
            return false;
        }
        // 1.21.6 is the first game version with dialog packets. Both the client's reported version
        // and the plugin's version provider must be at least that version.
        if (user.getClientVersion().isOlderThan(ClientVersion.V_1_21_6)) {
            return false;
        }
        if (plugin.getVersionProvider().getVersion(user).isOlderThan(ClientVersion.V_1_21_6)) {
            return false;
        }
        Channel channel = (Channel) user.getChannel();
        LoginSession session = findSession(user, channel);
        if (session == null) {
            return false;
        }
        Account account = session.getAccount();
        // Registration always shows a dialog; the skip checks for flagged, still-valid and trusted
        // accounts apply only to login.
        boolean register = account.needsRegistration();
        if (!register) {
            // force overrides only the flagged skip, so a valid session or trust still suppresses
            // the dialog.
            if (Settings.SKIP_FLAGGED.isEnabled()
                    && account.isFlagged() && !force) {
                return false;
            }
            // The session check uses the account and the remote IP address as text, so a VALID
            // result for this address skips the login dialog.
            if (plugin.getSessionManager()
                    .check(account, user.getAddress().getAddress().getHostAddress())
                    == SessionResult.VALID) {
                return false;
            }
            TrustedList trustedList = plugin.getTrustManager().getTrustedList();
            // Precedence is isTrusted() || (trustedList != null && contains(uuid)), so a null
            // trusted list falls back to the session's own flag. Trust skips the dialog only when
            // SKIP_TRUSTED is enabled.
            boolean trusted = session.isTrusted() || trustedList != null
                    && trustedList.contains(user.getUUID());
            if (Settings.SKIP_TRUSTED.isEnabled() && trusted) {
                return false;
            }
        }
        // Both show methods end in showDialog, so the DialogState is on the channel before the
        // timeout below is scheduled.
        if (register) {
            showRegisterDialog(user, session.getLanguage(), task);
        } else {
            showLoginDialog(user, session.getLanguage(),
                    PasswordRecovery.isAvailable(plugin, account),
                    task);
        }
        // Once the timeout elapses, a dialog that is still pending ends in a disconnect.
        channel.eventLoop().schedule(() -> {
            // Runs on the channel's event loop after DIALOG_TIMEOUT seconds. The finally block
            // resumes the task with false on every path, including the early returns and an
            // exception thrown by clearDialog or the disconnect.
            try {
                if (!channel.isActive()) {
                    return;
                }
                // hasAttr is checked before attr(), which would otherwise create an empty
                // attribute on the channel just to read it.
                if (!channel.hasAttr(DialogState.KEY)) {
                    return;
                }
                DialogState state = channel.attr(DialogState.KEY).get();
                if (state == null) {
                    return;
                }
                // Only a state whose pending field is still non-null leads to a disconnect. The
                // dialog is cleared first, then the player is disconnected with the register or
                // login timeout message, chosen by the register flag captured when the dialog was
                // shown.
                if (state.pending != null) {
                    clearDialog(user);
                    Disconnector.disconnect(user,
                            Messages.get(register
                            ? MessageKey.REGISTER_TIMEOUT
                            : MessageKey.LOGIN_TIMEOUT, new Object[0]));
                }
            } finally {
                task.resume(false);
            }
        }, Timings.DIALOG_TIMEOUT.asLong(), TimeUnit.SECONDS);
        return true;
    }

    /**
     * Reads the LoginSession stored on the channel. If none is there, it logs a warning naming the
     * player, clears any open dialog and disconnects with a five-line message whose third line
     * repeats the warning text. It then returns null, which makes tryShowDialog return false.
     */
    @Nullable
    private LoginSession findSession(User user, Channel channel) {
        LoginSession session = channel.attr(LoginSession.KEY).get();
        if (session == null) {
            String s = missingSessionLogPrefix(0, STRING_KEY) + user.getName() + missingSessionLogSuffix(1, STRING_KEY);
            ConsoleLogger.warn(s, new Object[0]);
            // clearDialog throws IllegalArgumentException outside CONFIGURATION and PLAY, and in
            // that case the disconnect below is not reached.
            clearDialog(user);
            // The lines come from table entries 2 to 6 and are joined by TextUtil.joinLines before
            // being turned into a component.
            String[] lines = new String[5];
            lines[0] = kickFirstLine(2, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH);
            lines[1] = kickSecondLine(3, STRING_KEY);
            lines[2] = kickDetailPrefix(4, STRING_KEY) + s;
            lines[3] = kickFourthLine(5, STRING_KEY);
            lines[4] = kickLastLine(6, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH);
            Disconnector.disconnect(user,
                    ComponentUtil.toComponent(TextUtil.joinLines(lines)));
            return null;
        }
        return session;
    }

    // Bootstrap for the string call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps a static method of this class in a MutableCallSite. Its name and descriptor are
        // decoded at run time, and the descriptor is resolved with this class's loader. asType
        // adapts the handle to the requested type, which Linkage.site then checks against
        // siteType(). The name argument appears only in the error message, so cells that share a
        // name still each get their own call site with the same target.
        try {
            return new MutableCallSite(lookup.findStatic(LoginDialogManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0520\u0542\u0544\u0524\u0548\u0567\u055f\u0575\u0561\u0530\u056e\u0564\u0572\u056c\u0535\u055a\u057c\u057b\u0573\u0579\u0573\u0548",
                    (byte) 60, 70), LoginDialogManager.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException naming the requested site and
            // type. Linkage.site wraps it in BootstrapMethodError, which the calling accessor then
            // caches.
            throw new RuntimeException(StringDecoder7.A("\u015a\u0167\u0166\u0129\u0169\u0165\u0160\u0169\u0174\u0163\u0130\u016e\u0172\u016b\u016e\u0174\u0136\u04b9\u04bd\u04c9\u04bd\u04d0\u04b0\u04d1\u04af\u04cc\u04cd\u04d9\u04d2\u04bc\u014f",
                    (byte) 60, 65) + name + StringDecoder7.C("\u04a3", (byte) 60, 67) + type.toString(),
                    e);
        }
    }

    /**
     * Shows the register form: a password field and a confirmation field, a single confirm button
     * at width 200, and an exit button. Framing and state recording come from showDialog, as for
     * the login form.
     */
    public void showRegisterDialog(User user, String language, @Nullable LoginTask task) {
        TextComponent title = ComponentUtil.toComponent(Messages.get(MessageKey.REGISTER_DIALOG_TITLE,
                language, null, new Object[0]));
        DialogBody[] bodys = new DialogBody[1];
        bodys[0] = new PlainMessageDialogBody(new PlainMessage(ComponentUtil.toComponent(Messages.get(MessageKey.REGISTER_DIALOG_BODY,
                language, null, new Object[0])), 300));
        SimpleList bodies = SimpleList.of(bodys);
        Input[] inputs = new Input[2];
        // The two fields use separate keys (entries 17 and 19), so the client reports them under
        // distinct names; their initial texts come from entries 18 and 20.
        inputs[0] = new Input(registerInputKey(17, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH),
                new TextInputControl(300,
                ComponentUtil.toComponent(Messages.get(MessageKey.REGISTER_DIALOG_PASSWORD_LABEL,
                language, null, new Object[0])), true, registerInputInitial(18, STRING_KEY), 64, null));
        inputs[1] = new Input(confirmInputKey(19, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH),
                new TextInputControl(300,
                ComponentUtil.toComponent(Messages.get(MessageKey.REGISTER_DIALOG_CONFIRM_LABEL,
                language, null, new Object[0])), true, confirmInputInitial(20, STRING_KEY), 64, null));
        SimpleList inputList = SimpleList.of(inputs);
        ActionButton[] buttons = new ActionButton[1];
        // The confirm button's id is built from entry 21 (STRING_KEY) and entry 22 (split-pair
        // key).
        buttons[0] = new ActionButton(new CommonButtonData(ComponentUtil.toComponent(Messages.get(MessageKey.REGISTER_DIALOG_CONFIRM_BUTTON,
                language, null, new Object[0])), null, 200),
                new DynamicCustomAction(new ResourceLocation(registerButtonNamespace(21, STRING_KEY), registerButtonPath(22, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH)), null));
        showDialog(user, title, bodies,
                inputList,
                SimpleList.of(buttons),
                new ActionButton(new CommonButtonData(ComponentUtil.toComponent(Messages.get(MessageKey.REGISTER_DIALOG_EXIT_BUTTON,
                language, null, new Object[0])), null, 150),
                new DynamicCustomAction(new ResourceLocation(registerExitButtonNamespace(23, STRING_KEY), registerExitButtonPath(24, SPLIT_KEY_LOW ^ SPLIT_KEY_HIGH)), null)),
                task);
    }

    /**
     * Closes whatever dialog the client is showing, using the clear wrapper for the current phase.
     * Any other phase throws with table entry 26 followed by the state name.
     */
    final void clearDialog(User user) {
        switch (user.getEncoderState()) {
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerClearDialog());
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerClearDialog());
                break;
            default:
                throw new IllegalArgumentException(clearDialogError(26, STRING_KEY) + user.getEncoderState());
        }
    }

    /**
     * Throws thrown unchanged even when it is a checked exception: the cast to T is erased, so the
     * compiler needs no throws clause. The RuntimeException return type lets callers write throw
     * rethrow(x) to satisfy flow analysis, and the method never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns table entry p0 decrypted with key p1, through the call site linked in cell 0. The
     * first call links the site, and a LinkageError during linking is stored in the cell, so later
     * calls rethrow that same error instead of retrying.
     */
    private static String showDialogError(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site calls the bootstrap with this lookup, the site name and the (int,
                // long) -> String type. If two threads link at once, keep retains the first result
                // and both threads use it.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's symbolic type to match the target exactly: int and
            // long arguments with a String result, hence the cast. Casting to Object instead would
            // throw WrongMethodTypeException. Exceptions from the target, including checked cipher
            // exceptions, pass through Linkage.pass unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The handle to the bootstrap method c is resolved once and cached in cell 1, and every other
     * cell links through it. If c cannot be found, Linkage.failure maps the error to
     * NoSuchMethodError, which stays cached, so every accessor that links later caches and
     * rethrows that error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginDialogManager.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly, (Lookup, String, MethodType) returning Object, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of every string call site: (int, long) returning String, the same shape as a() and
     * as each accessor's parameters.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; showLoginDialog passes entry 7 with STRING_KEY to get the password input key. Each
     * accessor below follows showDialogError's pattern with its own cell.
     */
    private static String loginInputKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; entry 8, the login password field's initial text.
     */
    private static String loginInputInitial(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; entry 9, the namespace of the recovery button's id.
     */
    private static String recoveryButtonNamespace(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; entry 10, the path of the recovery button's id.
     */
    private static String recoveryButtonPath(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; entry 11 with the split-pair key, the namespace of the confirm button's id in the
     * two-button form.
     */
    private static String confirmButtonNamespace(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; entry 12, the path of that confirm button's id.
     */
    private static String confirmButtonPath(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; entry 13 with the split-pair key, the namespace of the single confirm button's id.
     */
    private static String singleConfirmButtonNamespace(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; entry 14, the path of the single confirm button's id.
     */
    private static String singleConfirmButtonPath(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; entry 15, the namespace of the login exit button's id.
     */
    private static String loginExitButtonNamespace(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; entry 16, the path of the login exit button's id.
     */
    private static String loginExitButtonPath(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; entry 0, the text placed before the player name in the missing-session warning.
     */
    private static String missingSessionLogPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; entry 1, the text placed after the player name in that warning.
     */
    private static String missingSessionLogSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; entry 2 with the split-pair key, the first line of the kick message.
     */
    private static String kickFirstLine(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; entry 3, the second kick line.
     */
    private static String kickSecondLine(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; entry 4, the prefix placed before the warning text on the third kick line.
     */
    private static String kickDetailPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; entry 5, the fourth kick line.
     */
    private static String kickFourthLine(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; entry 6 with the split-pair key, the last kick line.
     */
    private static String kickLastLine(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; entry 17 with the split-pair key, the key of the register password field.
     */
    private static String registerInputKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; entry 18, the register password field's initial text.
     */
    private static String registerInputInitial(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; entry 19 with the split-pair key, the key of the confirmation field.
     */
    private static String confirmInputKey(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; entry 20, the confirmation field's initial text.
     */
    private static String confirmInputInitial(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; entry 21, the namespace of the register button's id.
     */
    private static String registerButtonNamespace(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; entry 22 with the split-pair key, the path of the register button's id.
     */
    private static String registerButtonPath(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; entry 23, the namespace of the register exit button's id.
     */
    private static String registerExitButtonNamespace(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; entry 24 with the split-pair key, the path of the register exit button's id.
     */
    private static String registerExitButtonPath(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; entry 26, the message prefix that clearDialog uses for an unsupported phase.
     */
    private static String clearDialogError(int p0, long p1) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is cached and rethrown.
    private static final class Linkage {
        /**
         * One slot per cell, indices 0 to 27. Cell 1 holds the bootstrap handle and every other
         * cell holds a call site. The atomic array makes a stored Linkage visible to all threads.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
        /**
         * The callers in this class set exactly one of the two fields: value on success, error on
         * failure.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only while the cell is still empty, then returns whatever the cell
         * holds. For example, if threads A and B both link cell 4, A's compareAndSet wins and B's
         * fails, and both get A's entry, so they share one CallSite.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown on every call, so a site that failed to link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested type. Errors propagate as they are, and any
         * other throwable is wrapped in BootstrapMethodError, a LinkageError that the accessors
         * cache.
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

        /**
         * Converts a reflective lookup failure into the matching LinkageError:
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError. A cause that is already a LinkageError is returned
         * as it is.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself, so the failed lookup's stack stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow method. The accessors use it so that
         * checked exceptions from a call-site target escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
