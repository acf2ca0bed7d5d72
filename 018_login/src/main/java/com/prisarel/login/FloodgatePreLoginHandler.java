/*
 * Looks up the Floodgate player attached to a Velocity pre-login connection by following
 * reflective fields down to the connection's Netty channel and reading a channel attribute. The
 * static initializer resolves the classes, the Field objects and the attribute key once. The class
 * names, the field name, the key name and the message texts come from the decryptSite methods by
 * slot index. Each decryptSite method links its own CallSiteLinkage cell to a call site from
 * bootstrap. The target of that call site, a, decrypts a Base64 entry of encryptedStrings and
 * caches the text in decryptedStrings under the same index. findFloodgatePlayer returns null both
 * when the channel carries no player and when the reflective walk fails, and only in the second
 * case does it also deny the login.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.connection.PreLoginEvent;
import com.velocitypowered.api.event.connection.PreLoginEvent.PreLoginComponentResult;
import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

/**
 * Holds only static state, so every Field and the attribute key are resolved once, when the class
 * is initialized.
 */
public class FloodgatePreLoginHandler {

    /**
     * Field on the session-connection class whose type is the minecraft-connection class;
     * findFloodgatePlayer applies it to the inbound connection, after any unwrapping.
     */
    private static final Field handleField;
    /**
     * Channel-typed field of the minecraft-connection class, read from the object that handleField
     * yields.
     */
    private static final Field channelField;
    /**
     * Non-null only when the connected-player class was found; the event's connection is then
     * unwrapped into the inner connection before handleField is applied.
     */
    @Nullable private static Field connectionField;
    /**
     * Channel attribute read for the player; its name comes from slot 13 of the string tables.
     */
    private static final AttributeKey<FloodgatePlayer> floodgateAttributeKey;

    /**
     * Lazy cache filled by a: slot i holds the plaintext of encryptedStrings[i] and stays null
     * until first asked for. Its size, sizeH, is 14, because Integer.reverse of 0x70000000 moves
     * bits 28 to 30 down to bits 1 to 3.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts, 14 slots: sizeI rotates 14680064, which is 14 << 20, right by 52 mod 32
     * = 20 bits, giving 14.
     */
    private static String[] encryptedStrings;

    /**
     * Set by initEncryptedStrings; that method and a both XOR their long with the same constant to
     * form the key bits.
     */
    private static long cipherKeyLong;

    /**
     * Once evaluated, the int fields serve as slot indexes and the long fields as the l argument
     * of a. Int shift counts are taken mod 32, so x >>> n | x << -n rotates x right by n. For
     * example, maskA & maskB is 0 & -1 = 0, and maskE & maskF is 1, since 16384 = 1 << 14 rotated
     * right by 78 mod 32 = 14 gives 1.
     */
    private static int maskA = Integer.reverse(0);
    private static int maskB = -1 >>> 95 | -1 << -95;
    private static long keyD = Long.reverse(-6753495354161550810L);
    private static int maskE = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
    private static int maskF = Integer.reverse(-1);
    private static long keyG = Long.reverse(-6753495354161550810L);
    private static int sizeH = Integer.reverse(1879048192);
    private static int sizeI = (14680064 >>> 52 | 14680064 << ~52 + 1) & ~0;
    private static int maskJ = Integer.reverse(1073741824);
    private static int maskK = Integer.reverse(-1);
    private static long keyL = Long.reverse(-6753495354161550810L);
    private static int maskM = Integer.reverse(-1073741824);
    private static int maskN = Integer.reverse(-1);
    private static long keyO = Long.reverse(-6753495354161550810L);
    private static int sizeP = (0 >>> 166 | 0 << ~166 + 1) & ~0;
    private static int maskQ = 67108864 >>> 24 | 67108864 << -24;
    private static long keyR = Long.reverse(-6753495354161550810L);
    private static int sizeS = Integer.reverse(0);
    /**
     * Integer.reverse of 0xA0000000 moves bits 31 and 29 to bits 0 and 2, so maskT is 5.
     */
    private static int maskT = Integer.reverse(-1610612736);
    private static long keyU = Long.reverse(-6753495354161550810L);
    private static int maskV = (98304 >>> 78 | 98304 << ~78 + 1) & ~0;
    private static long keyW = Long.reverse(-6753495354161550810L);
    private static int maskX = Integer.reverse(-536870912);
    /**
     * keyY ^ keyZ is what reaches a for slot 7; the other Y/Z-style pairs are combined with XOR
     * the same way at their call sites.
     */
    private static long keyY = Long.reverse(6793332324968901158L);
    private static long keyZ = Long.reverse(-288230376151711744L);
    private static int maskAa = 0 >>> 64 | 0 << ~64 + 1;
    private static int maskAb = Integer.reverse(268435456);
    private static long keyAc = Long.reverse(6793332324968901158L);
    private static long keyAd = Long.reverse(-288230376151711744L);
    private static int maskAe = Integer.reverse(-1879048192);
    private static long keyAf = Long.reverse(6793332324968901158L);
    private static long keyAg = Long.reverse(-288230376151711744L);
    private static int maskAh = (163840 >>> 174 | 163840 << -174) & ~0;
    private static int maskAi = Integer.reverse(-1);
    private static long keyAj = Long.reverse(-6753495354161550810L);
    private static int sizeAk = Integer.reverse(0);
    private static int sizeAl = Integer.reverse(Integer.MIN_VALUE);
    private static int maskAm = Integer.reverse(0);
    /**
     * 184549376 is 11 << 24 and 120 mod 32 is 24, so the right rotation yields 11; the
     * left-shifted half overflows to 0.
     */
    private static int maskAn = 184549376 >>> 120 | 184549376 << -120;
    private static long keyAo = Long.reverse(6793332324968901158L);
    private static long keyAp = Long.reverse(-288230376151711744L);
    /**
     * 768 is 12 << 6 and 230 mod 32 is 6, so maskAq is 12; maskAr rotates -1 and stays -1, so the
     * index passed is 12.
     */
    private static int maskAq = (768 >>> 230 | 768 << -230) & ~0;
    private static int maskAr = -1 >>> 62 | -1 << -62;
    private static long keyAs = Long.reverse(-6753495354161550810L);
    private static int maskAt = Integer.reverse(0);
    private static int maskAu = Integer.reverse(-1342177280);
    private static long keyAv = Long.reverse(6793332324968901158L);
    private static long keyAw = Long.reverse(-288230376151711744L);

    // Resolves the reflective path from a pre-login connection to its Netty channel.
    static {
        // Both tables must exist before initEncryptedStrings fills encryptedStrings, and that must
        // finish before any decryptSite call reads a slot.
        decryptedStrings = new String[sizeH];
        encryptedStrings = new String[sizeI];
        initEncryptedStrings();
        // Index is maskJ & maskK = 2 & -1 = 2, since reversing 0x40000000 moves bit 30 to bit 1.
        decryptSite0(maskJ & maskK, keyL);
        // Slot 3, from reversing bits 31 and 30 onto bits 0 and 1, supplies the name passed to
        // ClassFinder; the extra-name array has length sizeP = 0.
        Class<?> sessionConnectionClass = ClassFinder.findClass(decryptSite1(maskM & maskN, keyO), new String[sizeP]);
        // maskQ is 4: 67108864 is 1 << 26, shifting right by 24 leaves 4, and the left half shifts
        // out, so slot 4 is used.
        Class<?> minecraftConnectionClass = ClassFinder.findClass(decryptSite2(maskQ, keyR), new String[sizeS]);
        decryptSite3(maskT, keyU);
        // A missing class escapes the static initializer, so initialization of this class fails
        // and findFloodgatePlayer cannot be reached.
        if (sessionConnectionClass == null) {
            throw new IllegalArgumentException(decryptSite4(maskV, keyW));
        }
        if (minecraftConnectionClass == null) {
            throw new IllegalArgumentException(decryptSite5(maskX, keyY ^ keyZ));
        }
        // The third argument, maskAa, evaluates to 0.
        handleField = ReflectionHelper.findFieldByType(sessionConnectionClass,
                minecraftConnectionClass,
                maskAa);
        if (handleField == null) {
            // The message joins slots 8 and 9 around the two class objects.
            throw new IllegalArgumentException(decryptSite6(maskAb, keyAc ^ keyAd) + minecraftConnectionClass
                    + decryptSite7(maskAe, keyAf ^ keyAg) + sessionConnectionClass);
        }

        // Slot 10 (163840 is 10 << 14, rotated right by 174 mod 32 = 14). This class is optional:
        // when it is absent, connectionField is null and findFloodgatePlayer works on the event's
        // connection directly.
        Class<?> connectedPlayerClass = ClassFinder.findClass(decryptSite8(maskAh & maskAi, keyAj), new String[sizeAk]);
        if (connectedPlayerClass != null) {
            // sizeAl is Integer.reverse(Integer.MIN_VALUE) = 1, so there is exactly one candidate
            // name, at index maskAm = 0, taken from slot 11.
            String[] fieldNames = new String[sizeAl];
            fieldNames[maskAm] = decryptSite9(maskAn, keyAo ^ keyAp);
            connectionField = ReflectionHelper.findFirstDeclaredField(connectedPlayerClass, fieldNames);
            // When the class is present but has no such field, a NullPointerException aborts class
            // initialization.
            if (connectionField == null) {
                throw new NullPointerException(decryptSite10(maskAq & maskAr, keyAs));
            }
        } else {
            connectionField = null;
        }
        channelField = ReflectionHelper.findFieldByType(minecraftConnectionClass, Channel.class, maskAt);
        // Slot 13 (reversing 0xB0000000 sets bits 0, 2 and 3) gives the attribute key name.
        floodgateAttributeKey = ChannelAttributes.attributeKeyOf(decryptSite11(maskAu, keyAv ^ keyAw));
    }

    private static void initEncryptedStrings() {
        // Any failure is passed through rethrow unchanged, so a checked exception from the cipher
        // or key factory leaves the static initializer without being wrapped.
        try {
            cipherKeyLong = 7229631328155820666L;
            long key = cipherKeyLong ^ 0x652fbc198de0c811L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight key bytes, most significant first. Shifting left by 8i
            // and then unsigned right by 56 isolates byte i, so 0x0102030405060708 becomes 1, 2,
            // ..., 8.
            final byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byteKey));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // With passes at 1, the loop runs once with j = 0, so the case 0 assignments fill all
            // 14 slots.
            int passes = 1;
            for (int j = 0; j < passes; j++) {
                switch (j) {
                    case 0:
                        // Slot order here must match the indexes the mask fields evaluate to,
                        // because a reads encryptedStrings[i] for the same i.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 7, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 7, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static @Nullable FloodgatePlayer findFloodgatePlayer(PreLoginEvent event) {
        // Path: event connection, then (optionally) its inner connection, then the handler via
        // handleField, then the Channel via channelField. Callers cannot tell "no player" from
        // "lookup failed" by the null result alone and must check the event result.
        try {
            InboundConnection inboundConn = event.getConnection();
            if (connectionField != null) {
                // The cast throws ClassCastException, caught below, if the field holds something
                // other than an InboundConnection.
                inboundConn = (InboundConnection) connectionField.get(inboundConn);
            }
            Object handler = handleField.get(inboundConn);
            Channel channel = (Channel) channelField.get(handler);
            // Checking hasAttr first means a channel without the attribute returns null without
            // creating an empty attribute entry through attr.
            if (!channel.hasAttr(floodgateAttributeKey)) {
                return null;
            }
            return channel.attr(floodgateAttributeKey).get();
        } catch (Exception e) {
            // Log text comes from slot 0 (maskA & maskB = 0) and the denial text from slot 1
            // (maskE & maskF = 1).
            PluginLogger.error(decryptSite12(maskA & maskB, keyD), e);
            event.setResult(PreLoginComponentResult.denied(Component.text(decryptSite13(maskE & maskF, keyG))));
            return null;
        }
    }

    // Bootstrap for the string call sites; links them to the decrypting method "a".
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup,
                                    String name,
                                    MethodType type) {
        try {
            // Resolves the static method that the existing comment names, typed from a descriptor
            // string. It returns a MutableCallSite whose target is adapted with asType to the
            // requested type, which is (int, long) -> String when called through
            // CallSiteLinkage.site. A lookup failure is wrapped in a RuntimeException whose
            // message includes the requested name and type.
            MethodHandle mh = lookup.findStatic(FloodgatePreLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 42, 65),
                            FloodgatePreLoginHandler.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 42, 69) +
                    name +
                    StringDecoder7.F("", (byte) 42, 70) +
                    type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int i,
                            long l)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key for a slot is l ^ 0x3f ^ the shared constant; each distinct l gives different
        // key bits. Slot i is decrypted only while its cache entry is null, so later calls return
        // the cached string, and i outside 0 to 13 throws ArrayIndexOutOfBoundsException.
        long q = l ^ 0x3fL ^ 0x652fbc198de0c811L;
        if (decryptedStrings[i] == null) {
            Cipher c;
            SecretKeyFactory secretKeyFactory;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 21, 67));
            }

            // Same most-significant-first byte split as in initEncryptedStrings, applied to q.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (q >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (q << b * 8 >>> 56);
            }
            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // An all-zero 8-byte IV, the same as in initEncryptedStrings.
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts and reads the bytes as UTF-8. Malformed Base64 throws
            // IllegalArgumentException, and cipher failures surface as the declared checked
            // exceptions.
            decryptedStrings[i] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the type variable lets any Throwable, checked or not, escape
        // without a throws clause. The method never returns; the RuntimeException return type only
        // lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    private static String decryptSite0(int i, long l) {
        // Cell 0's only caller passes slot 2. The first call links the cell through
        // bootstrapHandle and site, and later calls reuse the stored call site. A LinkageError
        // raised while linking is stored too, so every later call rethrows it instead of retrying.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape (int, long) -> String exactly; site has already
            // checked the target against decryptSiteType.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            // Exceptions from the target, including checked ones from a, leave unchanged through
            // pass.
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle shared by all decryptSite methods. A reflective lookup failure
        // is turned into a LinkageError by failure and cached, so every later linking attempt
        // fails the same way.
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FloodgatePreLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(x));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType) -> Object, the parameter shape bootstrap declares.
        Class<?>[] p = { MethodHandles.Lookup.class,
                String.class,
                MethodType.class };
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptSiteType() {
        // (int, long) -> String, the shape of a and of each invokeExact call.
        Class<?>[] p = { int.class,
                long.class };
        return MethodType.methodType(String.class, p);
    }

    private static String decryptSite1(int i, long l) {
        // Same pattern as decryptSite0, using cell 2; its only caller passes slot 3.
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite2(int i, long l) {
        // Cell 3; its only caller passes slot 4.
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite3(int i, long l) {
        // Cell 4; its only caller passes slot 5.
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite4(int i, long l) {
        // Cell 5; its only caller passes slot 6, used for the missing-class message.
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite5(int i, long l) {
        // Cell 6; its only caller passes slot 7.
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite6(int i, long l) {
        // Cell 7; its only caller passes slot 8.
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite7(int i, long l) {
        // Cell 8; its only caller passes slot 9.
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite8(int i, long l) {
        // Cell 9; its only caller passes slot 10.
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite9(int i, long l) {
        // Cell 10; its only caller passes slot 11, the candidate field name.
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite10(int i, long l) {
        // Cell 11; its only caller passes slot 12.
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite11(int i, long l) {
        // Cell 12; its only caller passes slot 13, the attribute key name.
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite12(int i, long l) {
        // Cell 13, reached from findFloodgatePlayer with slot 0.
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite13(int i, long l) {
        // Cell 14, reached from findFloodgatePlayer with slot 1.
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Memo for one linking outcome: either the produced value or the LinkageError raised while
     * producing it.
     */
    private static final class CallSiteLinkage {

        /**
         * 15 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 14 hold the
         * decryptSite call sites. A null cell means that cell has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first stored outcome win when threads race; a losing thread
            // drops its own object and returns the winner's, so every caller sees one outcome per
            // cell.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access rather than turned into a null value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are (lookup, name, type). The result must be a CallSite whose target
                // type equals arguments[2], else ClassCastException or WrongMethodTypeException is
                // raised, and, not being Errors, they come out wrapped in BootstrapMethodError.
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first, invokes the bootstrap, then
                // passes the result through an identity handle for the class at arguments[2]. That
                // identity call casts the value, and a mismatch ends up as BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static LinkageError failure(ReflectiveOperationException x) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                link = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(x.getMessage());
            }
            // The cause becomes the exception's own cause, or the exception itself when it has
            // none.
            link.initCause(x.getCause() == null ? x : x.getCause());
            return link;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // Same unchecked rethrow as the outer rethrow, used on the invokeExact path.
            throw (T) e;
        }
    }
}
