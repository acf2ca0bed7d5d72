/*
 * Handles plugin messages that backend servers send to the proxy, and decodes the constant strings
 * that the handler compares against. The static initializer fills the ConstantPool tables, and
 * fieldStrings then holds the channel tag, the expected identifier, the subchannel names and the
 * log fragments. onPluginMessage checks the tag, the sender type and the identifier, reads a
 * subchannel name and the remaining UTF strings, and maps them to an action. Each action fires an
 * event, writes a debug log or updates AuthCache. The two public helpers turn an encoded string
 * and key material into text through a digest-derived key and a cipher.
 */
package com.prisarel.login;

import static com.prisarel.login.ConstantPool.fieldStrings;
import static com.prisarel.login.ConstantPool.ints;
import static com.prisarel.login.ConstantPool.splitNames;

import com.prisarel.login.api.events.bungee.BungeeAuthenticateEvent;
import com.prisarel.login.api.events.bungee.BungeeLoginEvent;
import com.prisarel.login.api.events.bungee.BungeeRegisterEvent;
import com.prisarel.login.api.events.internal.BungeeAPIResponseEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import com.prisarel.login.bungee.AuthCache;

public class BungeeMessageListener implements Listener {

    private static String[] cachedNames;
    private static int[] cachedInts;
    private static String[] cachedParts;

    static {
        // ints is loaded first because every index into splitNames and fieldStrings in this class
        // goes through ints.
        ConstantPool.initInts();
        ConstantPool.loadSplitNames();
        ConstantPool.loadStrings();
    }

    /**
     * Each slot is filled from a consecutive pair of splitNames entries, alternating between the
     * two helpers, each call with its own long seed. splitNames is cleared at the end, so this
     * must run after the split names are loaded and only once; a second call would index a null
     * array.
     */
    private static void initStrings() {
        fieldStrings = new String[ints[13]];
        fieldStrings[ints[0]] = decryptWithClassKey(splitNames[ints[0]], splitNames[ints[1]], -4415319970062563834L);
        fieldStrings[ints[1]] = decryptWithKey(splitNames[ints[3]], splitNames[ints[4]], -8691109477265684162L);
        fieldStrings[ints[3]] = decryptWithClassKey(splitNames[ints[5]], splitNames[ints[6]], 8048244730380880289L);
        fieldStrings[ints[4]] = decryptWithKey(splitNames[ints[7]], splitNames[ints[8]], -757357155137296563L);
        fieldStrings[ints[5]] = decryptWithClassKey(splitNames[ints[9]], splitNames[ints[10]], 9121159196391432438L);
        fieldStrings[ints[6]] = decryptWithKey(splitNames[ints[11]], splitNames[ints[12]], -1229420407330104774L);
        fieldStrings[ints[7]] = decryptWithClassKey(splitNames[ints[13]], splitNames[ints[14]], -2841345192503251080L);
        fieldStrings[ints[8]] = decryptWithClassKey(splitNames[ints[15]], splitNames[ints[16]], 495051741250109919L);
        fieldStrings[ints[9]] = decryptWithClassKey(splitNames[ints[17]], splitNames[ints[18]], 99923985453577330L);
        fieldStrings[ints[10]] = decryptWithClassKey(splitNames[ints[19]], splitNames[ints[20]], -4844904794627257275L);
        fieldStrings[ints[11]] = decryptWithKey(splitNames[ints[21]], splitNames[ints[22]], -5473539497887790647L);
        fieldStrings[ints[12]] = decryptWithKey(splitNames[ints[23]], splitNames[ints[24]], -3546916676916607421L);
        splitNames = null;
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        // A listener that has already cancelled the message wins, so nothing here runs for it.
        if (event.isCancelled()) return;
        if (!event.getTag().equals(fieldStrings[ints[0]])) return;
        // Only messages arriving from a backend server connection are handled; messages a player's
        // client sends on the same tag are ignored.
        if (!(event.getSender() instanceof ServerConnection)) return;

        PluginDataReader input = new PluginDataReader(event.getData());

        try {
            // An empty payload or one that stops after the identifier is ignored. The finally
            // block still closes the reader.
            if (!input.isReadable()) return;

            String aid = input.readUTF();
            if (!aid.equals(fieldStrings[ints[1]])) return;

            if (!input.isReadable()) return;

            String subchannel = input.readUTF();

            // Every string after the subchannel is kept in order, so the cases below address their
            // arguments by position.
            List<String> data = new ArrayList<>();
            while (input.isReadable()) {
                data.add(input.readUTF());
            }

            // map the subchannel name onto one of the handled actions
            int action = ints[2];
            if (subchannel.equals(fieldStrings[ints[3]])) {
                action = ints[0];
            } else if (subchannel.equals(fieldStrings[ints[4]])) {
                action = ints[1];
            } else if (subchannel.equals(fieldStrings[ints[5]])) {
                action = ints[3];
            } else if (subchannel.equals(fieldStrings[ints[6]])) {
                action = ints[4];
            }

            // An action value that matches none of the four cases does nothing and leaves the
            // event uncancelled.
            switch (action) {
                case 0:
                    {
                        // The event is cancelled when ints[1] is non-zero, which stops the message
                        // from being passed on. This happens before the size check, so a short
                        // message is still consumed.
                        event.setCancelled(ints[1] != 0);
                        if (data.size() < ints[1]) return;
                        String username = data.get(ints[0]);
                        new BungeeAuthenticateEvent(username).callEvt();
                        DebugLogger.logIfEnabled(fieldStrings[ints[7]] + username + fieldStrings[ints[8]]);
                        // The name is added to the cache only after the authenticate event has
                        // been called and logged.
                        AuthCache.addAuthenticated(username);
                    }
                    break;

                case 1:
                    {
                        event.setCancelled(ints[1] != 0);
                        // The register and login cases require at least ints[3] arguments but read
                        // only the first one.
                        if (data.size() < ints[3]) return;

                        String username = data.get(ints[0]);
                        new BungeeRegisterEvent(username);
                        DebugLogger.logIfEnabled(fieldStrings[ints[9]] + username + fieldStrings[ints[10]]);
                    }
                    break;

                case 2:
                    {
                        event.setCancelled(ints[1] != 0);
                        if (data.size() < ints[3]) return;

                        String username = data.get(ints[0]);
                        new BungeeLoginEvent(username);
                        DebugLogger.logIfEnabled(fieldStrings[ints[11]] + username + fieldStrings[ints[12]]);
                    }
                    break;

                case 3:
                    {
                        event.setCancelled(ints[1] != 0);
                        // The first five arguments are copied into the args array at positions
                        // ints[0], ints[1], ints[3], ints[4] and ints[5], and the sending server
                        // travels with them in the response event.
                        if (data.size() > ints[5]) {
                            String[] args = new String[ints[6]];
                            args[ints[0]] = data.get(ints[0]);
                            args[ints[1]] = data.get(ints[1]);
                            args[ints[3]] = data.get(ints[3]);
                            args[ints[4]] = data.get(ints[4]);
                            args[ints[5]] = data.get(ints[5]);
                            new BungeeAPIResponseEvent(event.getSender(), BungeeAPIResponseEvent.Type.CHANGEPASSWORD,
                                    args).callEvt();
                        }
                    }
                    break;

                default:
                    break;
            }
        } finally {
            // Runs on every exit, including the early returns inside the try, so the reader is
            // always closed.
            if (Collections.singletonList(input).get(ints[0]) != null) {
                input.close();
            }
        }
    }

    /**
     * The result depends on the class found at stack depth ints[3], so calling this from a
     * different class gives a different key and different output. Any exception is printed and
     * turns into a null return.
     */
    public static String decryptWithClassKey(String t, String u, long o) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StackTraceElement ste = stackTrace[ints[3]];
            ste.getLineNumber();
            String mn = ste.getClassName();
            long k = o;
            // the calling class name is mixed into the XOR key
            o ^= (mn != null ? mn : "").hashCode() + t.length() % ints[6];
            char[] r = new char[t.length()];
            int i = ints[2];
            for (final char y : t.toCharArray()) {
                // Each character is XORed with its running index and the mixed key. The result is
                // Base64 text that is decoded further down.
                r[++i] = (char) (y ^ i ^ o);
            }
            Charset c = StandardCharsets.UTF_8;
            byte[] hb = new byte[ints[4]];
            hb[ints[1]] = (byte) ints[28];
            hb[ints[3]] = (byte) ints[29];
            new String(hb, c);
            String i2 = new String(r);
            hb[ints[0]] = (byte) ints[32];
            String h = new String(hb, c);
            byte[] ab = new byte[ints[4]];
            ab[ints[3]] = (byte) ints[40];
            ab[ints[0]] = (byte) ints[28];
            ab[ints[1]] = (byte) ints[41];
            String a = new String(ab, c);
            // The key material is the original long in decimal followed by u, e.g. 12 and "ab"
            // give "12ab". The digest of it is cut to ints[9] bytes and used with the algorithm
            // named by ab.
            SecretKeySpec s = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(h).digest((k + u).getBytes(c)), ints[9]), a);
            Cipher q = Cipher.getInstance(a);
            q.init(ints[3], s);
            return new String(q.doFinal(Base64.getDecoder().decode(i2.getBytes(c))), c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bounds for the substring and the separator come from the three decoder helpers. This
     * method has no catch, so a null file name or a missing marker ends in an exception.
     */
    private static void initSplitNames() {
        StackTraceElement[] st = new Exception().getStackTrace();
        StackTraceElement ste = st[ints[0]];
        String fn = ste.getFileName();
        String cn = fn.substring(fn.indexOf(CharShifter.shiftChars("", (byte) 77, 67)) + ints[1],
                fn.lastIndexOf(BaseDecoder.decodeBaseAlt("", (byte) 77, 67)));
        splitNames = cn.split(ShiftDecoder.shiftBack1212Alt("", (byte) 77, 71));
    }

    /**
     * Unlike decryptWithClassKey, the key is the full digest of the long's decimal text followed
     * by u, and it does not depend on the caller. Any failure, including a non-numeric offset,
     * prints the exception and returns null.
     */
    public static String decryptWithKey(String t, String u, long o) {
        try {
            byte[] bA = new byte[ints[9]];
            Charset c = StandardCharsets.UTF_8;
            bA[ints[6]] = (byte) ints[25];
            bA[ints[4]] = (byte) ints[26];
            byte[] bH = new byte[ints[4]];
            bA[ints[5]] = (byte) ints[27];
            bH[ints[1]] = (byte) ints[28];
            bH[ints[3]] = (byte) ints[29];
            bA[ints[7]] = (byte) ints[30];
            bA[ints[8]] = (byte) ints[31];
            new String(bH, c);
            bH[ints[0]] = (byte) ints[32];
            String h = new String(bH, c);
            bA[ints[1]] = (byte) ints[33];
            bA[ints[0]] = (byte) ints[34];
            bA[ints[3]] = (byte) ints[35];
            String a = new String(bA, c);
            SecretKeySpec s = new SecretKeySpec(MessageDigest.getInstance(h).digest((o + u).getBytes(c)), a);
            Cipher q = Cipher.getInstance(a);
            q.init(ints[3], s);
            char[] dc = new char[ints[3]];
            dc[ints[0]] = (char) ints[36];
            dc[ints[1]] = (char) ints[37];
            // decNumber is parsed as an integer below, so dc must hold digit characters or the
            // call fails and returns null.
            String d = t, decNumber = new String(dc);

            int l = d.length(),
                sub = ints[38],
                pos = l + l * ints[2], n;
            // a marker character selects how many trailing digits hold the payload offset
            n = d.charAt(pos) == (char) (ints[39] / (Integer.parseInt(decNumber) + ints[1]) * ints[11] + ints[10]) + sub
                    ? ints[1] : ints[0];
            // foff and foff2 use the same expression, so the offset read from the tail and the
            // amount trimmed from it are always the same length.
            int foff = n != 0 ? ints[3] : ints[3] - ints[1],
                foff2 = n != 0 ? ints[3] : ints[3] - ints[1];
            // foo is the trailing offset field, parsed as a start index into d. The payload is the
            // text from that index onward, minus its first character and minus the trailing field,
            // and it is then Base64-decoded and passed through the cipher.
            String foo = d.substring(d.length() - foff),
                sno = d.substring(Integer.parseInt(foo));
            byte[] bB = sno.substring(ints[1], sno.length() - foff2).getBytes(c);
            return new String(q.doFinal(Base64.getDecoder().decode(bB)), c);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
