/*
 * Resolves reflective field handles once, when the class loads, so that each Velocity pre-login
 * event can be followed to its Netty Channel and the FloodgatePlayer attribute read from it. The
 * static initializer finds the classes and fields through ReflectionHelper2 and ReflectionHelper,
 * and stops class loading with an exception if a required one is absent. Class names, field names
 * and messages come from the stringSite helpers. Each helper links a CallSite once through
 * bootstrap and caches it in a CallSiteLinkage cell; the linked target reads from the
 * decryptedStrings/encryptedStrings tables that a() fills. getFloodgatePlayer is the only public
 * entry and relies on all of that setup having finished.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.connection.PreLoginEvent;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateLoginHandler {
    /**
     * Optional first hop: when set, the event's connection is replaced by this field's value
     * before the channel chain is read; it stays null when the optional class is not found during
     * static setup.
     */
    private static Field proxyConnectionField;
    /**
     * Read on the (possibly unwrapped) connection to get the object that channelField is then read
     * from; the initializer guarantees it is non-null.
     */
    private static final Field connectionChannelField;
    private static final Field channelField;
    private static final AttributeKey<FloodgatePlayer> floodgatePlayerKey;
    /**
     * Per-index cache that a() fills on first use; its size comes from stringTableSize, so every
     * index passed to a() must be below that size and below stringCount.
     */
    private static String[] decryptedStrings;
    /**
     * Source table that a() Base64-decodes and deciphers; initEncryptedStrings must fill it before
     * any string lookup runs.
     */
    private static String[] encryptedStrings;
    private static int stringTableSize;
    private static int stringCount;
    private static long desKey;
    /**
     * Index/key pairs fed to the stringSite calls below; where a Mask field exists it is combined
     * at the call site as index & mask or key ^ mask, so a value is only meaningful together with
     * its partner.
     */
    private static int lookupErrorIndex = (0 >>> 106 | 0 << -106) & ~0;
    private static long lookupErrorKey;
    private static long lookupErrorKeyMask;
    private static int kickMessageIndex;
    private static int kickMessageIndexMask;
    private static long kickMessageKey;
    private static int preloadIndex;
    private static long preloadKey;
    private static long preloadKeyMask;
    private static int connectionClassIndex;
    private static long connectionClassKey;
    private static int connectionClassAliasCount;
    private static int handlerClassIndex;
    private static int handlerClassIndexMask;
    private static long handlerClassKey;
    private static int handlerClassAliasCount;
    private static int discardedSiteIndex;
    private static int discardedSiteIndexMask;
    private static long discardedSiteKey;
    private static int missingConnectionIndex;
    private static int missingConnectionIndexMask;
    private static long missingConnectionKey;
    private static int missingHandlerIndex;
    private static long missingHandlerKey;
    private static long missingHandlerKeyMask;
    private static int connectionFieldOrdinal;
    private static int fieldErrorPrefixIndex;
    private static long fieldErrorPrefixKey;
    private static int fieldErrorInfixIndex;
    private static long fieldErrorInfixKey;
    private static long fieldErrorInfixKeyMask;
    private static int proxyClassIndex;
    private static long proxyClassKey;
    private static long proxyClassKeyMask;
    private static int proxyClassAliasCount;
    private static int proxyFieldNameCount;
    private static int proxyFieldNameSlot;
    private static int proxyFieldNameIndex;
    private static long proxyFieldNameKey;
    private static long proxyFieldNameKeyMask;
    private static int missingProxyFieldIndex;
    private static long missingProxyFieldKey;
    private static long missingProxyFieldKeyMask;
    private static int channelFieldOrdinal;
    private static int attributeKeyNameIndex;
    private static long attributeKeyNameKey;

    static {
        lookupErrorKey = Long.reverse(6666732121018853775L);
        lookupErrorKeyMask = Long.reverse(-2594073385365405696L);
        kickMessageIndex = Integer.reverse(-2147483648);
        kickMessageIndexMask = -1 >>> 157 | -1 << ~157 + 1;
        kickMessageKey = Long.reverse(-9185938567325292145L);
        stringTableSize = Integer.reverse(1879048192);
        stringCount = 56 >>> 226 | 56 << -226;
        preloadIndex = (65536 >>> 111 | 65536 << -111) & ~0;
        preloadKey = Long.reverse(6666732121018853775L);
        preloadKeyMask = Long.reverse(-2594073385365405696L);
        connectionClassIndex = (98304 >>> 175 | 98304 << ~175 + 1) & ~0;
        connectionClassKey = Long.reverse(-9185938567325292145L);
        connectionClassAliasCount = Integer.reverse(0);
        handlerClassIndex = 2097152 >>> 211 | 2097152 << -211;
        handlerClassIndexMask = -1 >>> 53 | -1 << -53;
        handlerClassKey = Long.reverse(-9185938567325292145L);
        handlerClassAliasCount = Integer.reverse(0);
        discardedSiteIndex = Integer.reverse(-1610612736);
        discardedSiteIndexMask = -1 >>> 142 | -1 << ~142 + 1;
        discardedSiteKey = Long.reverse(-9185938567325292145L);
        missingConnectionIndex = (50331648 >>> 215 | 50331648 << -215) & ~0;
        missingConnectionIndexMask = Integer.reverse(-1);
        missingConnectionKey = Long.reverse(-9185938567325292145L);
        missingHandlerIndex = 58720256 >>> 119 | 58720256 << -119;
        missingHandlerKey = Long.reverse(6666732121018853775L);
        missingHandlerKeyMask = Long.reverse(-2594073385365405696L);
        connectionFieldOrdinal = Integer.reverse(0);
        fieldErrorPrefixIndex = Integer.reverse(268435456);
        fieldErrorPrefixKey = Long.reverse(-9185938567325292145L);
        fieldErrorInfixIndex = Integer.reverse(-1879048192);
        fieldErrorInfixKey = Long.reverse(6666732121018853775L);
        fieldErrorInfixKeyMask = Long.reverse(-2594073385365405696L);
        proxyClassIndex = Integer.reverse(1342177280);
        proxyClassKey = Long.reverse(6666732121018853775L);
        proxyClassKeyMask = Long.reverse(-2594073385365405696L);
        proxyClassAliasCount = 0 >>> 56 | 0 << ~56 + 1;
        proxyFieldNameCount = (64 >>> 38 | 64 << -38) & ~0;
        proxyFieldNameSlot = 0 >>> 245 | 0 << ~245 + 1;
        proxyFieldNameIndex = (-1342177280 >>> 220 | -1342177280 << ~220 + 1) & ~0;
        proxyFieldNameKey = Long.reverse(6666732121018853775L);
        proxyFieldNameKeyMask = Long.reverse(-2594073385365405696L);
        missingProxyFieldIndex = 786432 >>> 112 | 786432 << ~112 + 1;
        missingProxyFieldKey = Long.reverse(6666732121018853775L);
        missingProxyFieldKeyMask = Long.reverse(-2594073385365405696L);
        channelFieldOrdinal = Integer.reverse(0);
        attributeKeyNameIndex = Integer.reverse(-1342177280);
        attributeKeyNameKey = Long.reverse(-9185938567325292145L);
        // Both tables have to exist and be filled before the first stringSite call, because the
        // linked target indexes them directly.
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
        // The returned string is discarded; the call links cell 0 and fills its cache entry ahead
        // of the lookups that follow.
        stringSite0(preloadIndex, preloadKey ^ preloadKeyMask);
        // The alias array has connectionClassAliasCount null slots, and findClass returns null
        // rather than throwing when nothing matches, which the checks below rely on.
        Class firstClass = ReflectionHelper2.findClass(stringSite1(connectionClassIndex, connectionClassKey),
                new String[connectionClassAliasCount]);
        Class secondClass = ReflectionHelper2.findClass(stringSite2(handlerClassIndex & handlerClassIndexMask, handlerClassKey),
                new String[handlerClassAliasCount]);
        // Result discarded: the call only links cell 4 before the null checks run.
        stringSite3(discardedSiteIndex & discardedSiteIndexMask, discardedSiteKey);
        // Both classes are mandatory; failing here throws out of the static initializer, so the
        // class cannot be used at all afterwards.
        if (firstClass == null) {
            throw new IllegalArgumentException(stringSite4(missingConnectionIndex & missingConnectionIndexMask, missingConnectionKey));
        }
        if (secondClass == null) {
            throw new IllegalArgumentException(stringSite5(missingHandlerIndex, missingHandlerKey ^ missingHandlerKeyMask));
        }
        // Looked up by ordinal among matching fields of firstClass relative to secondClass; a null
        // result aborts setup with a message that names both classes.
        connectionChannelField = ReflectionHelper.findFieldByIndex(firstClass, secondClass, connectionFieldOrdinal);
        if (connectionChannelField == null) {
            throw new IllegalArgumentException(stringSite6(fieldErrorPrefixIndex, fieldErrorPrefixKey) + secondClass
                    + stringSite7(fieldErrorInfixIndex, fieldErrorInfixKey ^ fieldErrorInfixKeyMask) + firstClass);
        }
        // The third class is optional, unlike the first two: its absence is not an error and only
        // disables the unwrapping step in getFloodgatePlayer.
        Class thirdClass = ReflectionHelper2.findClass(stringSite8(proxyClassIndex, proxyClassKey ^ proxyClassKeyMask),
                new String[proxyClassAliasCount]);
        if (thirdClass != null) {
            // Only the proxyFieldNameSlot entry is set, and the rest stay null; findFirstField
            // receives the whole array and must return a field or null.
            String[] fieldNames = new String[proxyFieldNameCount];
            fieldNames[proxyFieldNameSlot] = stringSite9(proxyFieldNameIndex, proxyFieldNameKey ^ proxyFieldNameKeyMask);
            // If the optional class was found but the field was not, setup fails with a
            // NullPointerException instead of silently skipping the unwrap.
            proxyConnectionField = ReflectionHelper.findFirstField(thirdClass, fieldNames);
            if (proxyConnectionField == null) {
                throw new NullPointerException(stringSite10(missingProxyFieldIndex, missingProxyFieldKey ^ missingProxyFieldKeyMask));
            }
        } else {
            // Assigned explicitly on this branch so every path through the initializer sets the
            // field before getFloodgatePlayer can read it.
            proxyConnectionField = null;
        }
        // Read on the object that connectionChannelField yields, and its value is cast to Channel
        // in getFloodgatePlayer.
        channelField = ReflectionHelper.findFieldByIndex(secondClass, Channel.class, channelFieldOrdinal);
        // The AttributeKey is built from a looked-up name, and it is the same key used by both
        // hasAttr and attr in getFloodgatePlayer.
        floodgatePlayerKey = StringDecrypter.attributeKey(stringSite11(attributeKeyNameIndex, attributeKeyNameKey));
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, so a stored key only works with this
        // exact derivation; the result supplies the 8 key bytes below.
        long mixedKey = key ^ 0x3bL ^ 0xd56bf8a4c5a54157L;
        // Each index is decrypted at most once per entry in the cache; later calls return the
        // stored String without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 43, 66));
            }
            // Splits the 64-bit mixedKey into 8 bytes, most significant first. For example,
            // mixedKey 0x0102030405060708 gives bytes 01, 02 … 08: position 3 shifts left by 24
            // bits and then takes the top 8 bits, giving 04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (mixedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same input and
            // key always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, deciphers it and reads the bytes as UTF-8; a bad
            // padding or block size propagates as the declared checked exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Resolves a static method of this class by a name built from bytes and a descriptor from
     * StringDecoder7, then wraps it in a MutableCallSite whose target is adapted with asType to
     * the requested methodType. Any failure becomes a RuntimeException whose message includes the
     * requested name and type, with the original exception as cause.
     */
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String methodName, MethodType methodType) {
        try {
            MethodHandle resolvedHandle = callerLookup.findStatic(FloodgateLoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 40, 66), FloodgateLoginHandler.class.getClassLoader()));
            // asType makes the target's type equal methodType exactly; CallSiteLinkage.site checks
            // that equality, and invokeExact in the stringSite helpers depends on it.
            MutableCallSite mutableSite = new MutableCallSite(resolvedHandle.asType(methodType));
            return mutableSite;
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 40, 67) + methodName + StringDecoder7.F("", (byte) 40, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Fills encryptedStrings from StringDecoder7 calls inside a switch driven by cursor. It also
     * sets desKey and prepares a cipher from it the same way a() does. Any Throwable, checked ones
     * included, leaves through rethrow, so a failure aborts the static initializer.
     */
    private static void initEncryptedStrings() {
        try {
            desKey = -1038149587560357574L;
            long seed = desKey ^ 0xd56bf8a4c5a54157L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (seed << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs while cursor < cipherLevel, taking one switch branch per value of
            // cursor and advancing cursor after each branch.
            int cipherLevel = 1;
            int cursor = 0;
            while (cursor < cipherLevel) {
                switch (cursor) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 65, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    default:
                        break;
                }
                cursor++;
            }
        } catch (Throwable throwable) {
            // throw plus rethrow lets checked exceptions escape a method that declares none, while
            // the compiler still sees that this path ends.
            throw rethrow(throwable);
        }
    }

    // Reads the Floodgate player attached to the connection's Netty channel; denies the login if that fails.
    @Nullable
    public static FloodgatePlayer getFloodgatePlayer(PreLoginEvent event) {
        // Follows the chain connection → optional unwrap → connectionChannelField → channelField →
        // Channel attribute. A null return means either that the channel has no attribute or that
        // the lookup failed; only in the failure case is the event's result set to denied.
        try {
            InboundConnection connection = event.getConnection();
            // Skipped when the optional class was missing at setup, in which case the event's own
            // connection object is read directly.
            if (proxyConnectionField != null) {
                connection = (InboundConnection) proxyConnectionField.get(connection);
            }
            Object connectionHandler = connectionChannelField.get(connection);
            Channel channel = (Channel) channelField.get(connectionHandler);
            // hasAttr is checked first so that a channel without the key returns null without
            // creating an attribute entry through attr().
            if (!channel.hasAttr(floodgatePlayerKey)) {
                return null;
            }
            return channel.attr(floodgatePlayerKey).get();
        } catch (Exception exception) {
            // Catches reflection, cast and null-dereference failures alike; the error is logged
            // together with the exception.
            PluginLogger.error(stringSite12(lookupErrorIndex, lookupErrorKey ^ lookupErrorKeyMask), exception);
            // The login is denied with a text kick message instead of letting the exception reach
            // Velocity; callers should inspect the event result before treating null as a
            // non-Floodgate player.
            event.setResult(PreLoginEvent.PreLoginComponentResult.denied(Component.text(stringSite13(kickMessageIndex
                    & kickMessageIndexMask, kickMessageKey))));
            return null;
        }
    }

    /**
     * Generic "sneaky" throw: T is inferred as RuntimeException at the call site, so any Throwable
     * is thrown unchanged without a throws clause. The declared return type is never produced; it
     * exists so callers can write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each stringSite method owns one CallSiteLinkage cell: stringSite0 uses cell 0, and
     * stringSiteN uses cell N+1 because cell 1 holds the bootstrap handle. For example,
     * stringSite13 uses cell 14, the last of 15.
     */
    private static String stringSite0(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(0);

        // Links on first use only; if two threads race, keep lets the first stored entry win and
        // both continue with that entry.
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached, so every later call through this cell rethrows the
                // same error instead of retrying the link.
                entry = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static type (int, long)String to match the target exactly;
            // site() has already checked that it equals stringSiteType.
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by every stringSite method and cached in cell 1. A ReflectiveOperationException from
     * the lookup is turned into a LinkageError by failure(), so it can be cached and rethrown the
     * same way as any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(1);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FloodgateLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveex) {
                entry = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveex));
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) entry.get();
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType)Object, the same shape as bootstrap's
     * parameter list.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * The (int, long)String type that every string call site must expose; it is passed as the
     * third bootstrap argument, and site() checks it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Same pattern as stringSite0, bound to cell 2; the only difference between these helpers is
     * the cell they use.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(2);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(3);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(4);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(5);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(6);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(7);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(8);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(9);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(10);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(11);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(12);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(13);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(14);

        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds, per cell, either a linked value or the LinkageError from linking it, so success and
     * failure are both cached once and replayed on every call.
     */
    private static final class CallSiteLinkage {
        /**
         * 15 cells: 0 and 2–14 for the fourteen string sites, and 1 for the bootstrap handle; a
         * new site needs both a new cell and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, and the method returns whatever the cell
         * then holds, so a losing racer gets the winner's entry rather than its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again each time, which makes a failed link fail permanently for
         * that cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (Lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. A ClassCastException or
         * WrongMethodTypeException raised here is wrapped in a BootstrapMethodError below.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error e) {
                // Errors, including LinkageErrors, pass through unchanged so the callers can cache
                // them; every other Throwable is wrapped in a BootstrapMethodError.
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Bootstrap variant for constant values: it requires at least two parameters with a Lookup
         * first, then passes the bootstrap result through an identity handle of the class given as
         * arguments[2].
         */
        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective lookup failures to the matching LinkageError so they can be cached like
         * linkage errors. A LinkageError cause is returned as is; otherwise the default is
         * IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError according to the exception's type.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveex) {
            if (reflectiveex.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveex.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(reflectiveex.getMessage());
                if (reflectiveex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(reflectiveex.getMessage());
                }

                if (reflectiveex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(reflectiveex.getMessage());
                }

                if (reflectiveex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(reflectiveex.getMessage());
                }

                // The new error's cause is the original cause when there is one, and otherwise the
                // reflective exception itself, so the stack trace always reaches the source.
                error.initCause(reflectiveex.getCause() == null ? reflectiveex : reflectiveex.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as rethrow above, used so invokeExact's Throwable leaves the
         * stringSite helpers without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
