package com.prisarel.login;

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

import lombok.Generated;

public class MessageTemplate {

    private static long messagePlaceholderKey;
    private String targetFormat;
    private static long messageCheckPathKey;
    private static int messagePlaceholderIndex;
    private static long flagsLabelKey;
    private static int targetDefaultIndex;
    private static int targetLabelIndex;
    private static long targetCheckPathKeyMask;
    private static long toStringSuffixKey;
    private static int messageDefaultIndexMask;
    private static long targetDefaultKeyMask;
    private static int messagePathIndex;
    private static long flagsPathKey;
    private static long flagsLabelKeyMask;
    private static long priorityCheckPathKey;
    private static long targetPlaceholderKeyMask;
    private static int disabledBits;
    private static int defaultStyleCode = Integer.reverse(0);
    private static int messageCheckPathIndex;
    private static int priorityLabelIndexMask;
    private static int decodedStringCount;
    private static int targetPathIndex;
    private static long toStringPrefixKey;
    private static int toStringSuffixIndexMask;
    private static long priorityPathKeyMask;
    private static long toStringPrefixKeyMask;
    private static int targetLabelIndexMask;
    private static long messagePathKey;
    private static int encodedStringCount;
    private static int styleLabelIndexMask;
    private static int stylePathIndex;
    private static int styleCheckPathIndex;
    private static int priorityCheckPathIndex;
    private static int targetPathIndexMask;
    private static long targetCheckPathKey;
    private static long priorityCheckPathKeyMask;
    private static int targetPlaceholderIndex;
    private static int toStringSuffixIndex;
    private static long messageDefaultKey;
    private static int priorityPathIndex;
    private static int priorityLabelIndex;
    private static long messagePathKeyMask;
    private static int defaultPriority = -536870911 >>> 220 | -536870911 << -220;
    private static long priorityPathKey;
    private static int toStringPrefixIndex;
    private static long styleLabelKey;
    private static int flagsPathIndex;
    private static long stringKeySeed;
    private static int defaultFlags = Integer.reverse(1610612736);
    private static long targetLabelKey;
    private static long styleCheckPathKey;
    private int flags;
    private static long stylePathKey;
    private static int targetCheckPathIndex;
    private static int flagsLabelIndex;
    private static int flagsCheckPathIndex;
    private static int enabledBits;
    private String messageFormat;
    private static String[] encodedStrings;
    private static long priorityLabelKey;
    private static long targetDefaultKey;
    private int styleCode = MessageTemplate.defaultStyleCode;
    private static long targetPathKey;
    private static long flagsCheckPathKeyMask;
    private static long flagsPathKeyMask;
    private int priority = MessageTemplate.defaultPriority;
    private static long flagsCheckPathKey;
    private static int messageDefaultIndex;
    private static long targetPlaceholderKey;
    private static int styleLabelIndex;
    private static String[] decodedStrings;

    public boolean isEnabled() {
        return (this.messageFormat == null || this.targetFormat == null) ? ((disabledBits & 1) != 0) : ((enabledBits & 1) != 0);
    }

    public void sendTo(final AuthPlayer player, final Object... args) {
        if (this.messageFormat != null && this.targetFormat != null && this.priority > 0 && player != null && Argon2Settings.commandSlots.argCountL()) {
            final String name = player.getName();
            player.showTitle(TextFormatter.formatTemplate(this.messageFormat.replace(messagePlaceholder(MessageTemplate.messagePlaceholderIndex, MessageTemplate.messagePlaceholderKey), name), args), TextFormatter.formatTemplate(this.targetFormat.replace(targetPlaceholder(MessageTemplate.targetPlaceholderIndex, MessageTemplate.targetPlaceholderKey ^ MessageTemplate.targetPlaceholderKeyMask), name), args), this.styleCode, this.priority, this.flags);
        }
    }

    public MessageTemplate() {
        super();
        this.flags = MessageTemplate.defaultFlags;
    }

    public static MessageTemplate create(final String prefix, final ConfigSource source) {
        if (!source.contains(prefix + messageCheckPath(MessageTemplate.messageCheckPathIndex, MessageTemplate.messageCheckPathKey)) || !source.contains(prefix + targetCheckPath(MessageTemplate.targetCheckPathIndex, MessageTemplate.targetCheckPathKey ^ MessageTemplate.targetCheckPathKeyMask))) {
            return MessageKeys.defaultValue;
        }
        final MessageTemplate template = new MessageTemplate();
        template.messageFormat = TextFormatter2.replaceLegacyB(source.get(prefix + messagePath(MessageTemplate.messagePathIndex, MessageTemplate.messagePathKey ^ MessageTemplate.messagePathKeyMask), messageDefault(MessageTemplate.messageDefaultIndex & MessageTemplate.messageDefaultIndexMask, MessageTemplate.messageDefaultKey)));
        template.targetFormat = TextFormatter2.replaceLegacyB(source.get(prefix + targetPath(MessageTemplate.targetPathIndex & MessageTemplate.targetPathIndexMask, MessageTemplate.targetPathKey), targetDefault(MessageTemplate.targetDefaultIndex, MessageTemplate.targetDefaultKey ^ MessageTemplate.targetDefaultKeyMask)));
        if (source.contains(prefix + styleCheckPath(MessageTemplate.styleCheckPathIndex, MessageTemplate.styleCheckPathKey))) {
            template.styleCode = source.getInt(prefix + stylePath(MessageTemplate.stylePathIndex, MessageTemplate.stylePathKey));
        }
        if (source.contains(prefix + priorityCheckPath(MessageTemplate.priorityCheckPathIndex, MessageTemplate.priorityCheckPathKey ^ MessageTemplate.priorityCheckPathKeyMask))) {
            template.priority = source.getInt(prefix + priorityPath(MessageTemplate.priorityPathIndex, MessageTemplate.priorityPathKey ^ MessageTemplate.priorityPathKeyMask));
        }
        if (source.contains(prefix + flagsCheckPath(MessageTemplate.flagsCheckPathIndex, MessageTemplate.flagsCheckPathKey ^ MessageTemplate.flagsCheckPathKeyMask))) {
            template.flags = source.getInt(prefix + flagsPath(MessageTemplate.flagsPathIndex, MessageTemplate.flagsPathKey ^ MessageTemplate.flagsPathKeyMask));
        }
        return template;
    }

    private static Object bootstrapMethod(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageTemplate.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)120, 67), MessageTemplate.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte)120, 65) + name + StringDecoder7.D("", (byte)120, 68) + type.toString(), ex);
        }
    }

    private static void initEncodedStrings() {
        try {
            MessageTemplate.stringKeySeed = 8759636773450095230L;
            final long key = MessageTemplate.stringKeySeed ^ 0x139d79913e7165eeL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, length = 1; i < length; ++i) {
                switch (i) {
                    case 0: {
                        MessageTemplate.encodedStrings[0] = StringDecoder7.A("", (byte)41, 65);
                        MessageTemplate.encodedStrings[1] = StringDecoder7.F("", (byte)41, 70);
                        MessageTemplate.encodedStrings[2] = StringDecoder7.C("", (byte)41, 67);
                        MessageTemplate.encodedStrings[3] = StringDecoder7.B("", (byte)41, 66);
                        MessageTemplate.encodedStrings[4] = StringDecoder7.D("", (byte)41, 68);
                        MessageTemplate.encodedStrings[5] = StringDecoder7.D("", (byte)41, 68);
                        MessageTemplate.encodedStrings[6] = StringDecoder7.C("", (byte)41, 67);
                        MessageTemplate.encodedStrings[7] = StringDecoder7.B("", (byte)41, 66);
                        MessageTemplate.encodedStrings[8] = StringDecoder7.E("", (byte)41, 69);
                        MessageTemplate.encodedStrings[9] = StringDecoder7.E("", (byte)41, 69);
                        MessageTemplate.encodedStrings[10] = StringDecoder7.B("", (byte)41, 66);
                        MessageTemplate.encodedStrings[11] = StringDecoder7.D("", (byte)41, 68);
                        MessageTemplate.encodedStrings[12] = StringDecoder7.B("", (byte)41, 66);
                        MessageTemplate.encodedStrings[13] = StringDecoder7.F("", (byte)41, 70);
                        MessageTemplate.encodedStrings[14] = StringDecoder7.F("", (byte)41, 70);
                        MessageTemplate.encodedStrings[15] = StringDecoder7.F("", (byte)41, 70);
                        MessageTemplate.encodedStrings[16] = StringDecoder7.D("", (byte)41, 68);
                        MessageTemplate.encodedStrings[17] = StringDecoder7.A("", (byte)41, 65);
                        MessageTemplate.encodedStrings[18] = StringDecoder7.F("", (byte)41, 70);
                        MessageTemplate.encodedStrings[19] = StringDecoder7.D("", (byte)41, 68);
                        break;
                    }
                    case 1: {
                        MessageTemplate.encodedStrings[0] = StringDecoder7.E("", (byte)41, 69);
                        MessageTemplate.encodedStrings[1] = StringDecoder7.B("", (byte)41, 66);
                        MessageTemplate.encodedStrings[2] = StringDecoder7.D("", (byte)41, 68);
                        MessageTemplate.encodedStrings[3] = StringDecoder7.C("", (byte)41, 67);
                        MessageTemplate.encodedStrings[4] = StringDecoder7.F("", (byte)41, 70);
                        MessageTemplate.encodedStrings[5] = StringDecoder7.C("", (byte)41, 67);
                        MessageTemplate.encodedStrings[6] = StringDecoder7.F("", (byte)41, 70);
                        MessageTemplate.encodedStrings[7] = StringDecoder7.D("", (byte)41, 68);
                        MessageTemplate.encodedStrings[8] = StringDecoder7.A("", (byte)41, 65);
                        MessageTemplate.encodedStrings[9] = StringDecoder7.E("", (byte)41, 69);
                        MessageTemplate.encodedStrings[10] = StringDecoder7.E("", (byte)41, 69);
                        MessageTemplate.encodedStrings[11] = StringDecoder7.A("", (byte)41, 65);
                        MessageTemplate.encodedStrings[12] = StringDecoder7.F("", (byte)41, 70);
                        MessageTemplate.encodedStrings[13] = StringDecoder7.F("", (byte)41, 70);
                        MessageTemplate.encodedStrings[14] = StringDecoder7.C("", (byte)41, 67);
                        MessageTemplate.encodedStrings[15] = StringDecoder7.B("", (byte)41, 66);
                        MessageTemplate.encodedStrings[16] = StringDecoder7.A("", (byte)41, 65);
                        MessageTemplate.encodedStrings[17] = StringDecoder7.B("", (byte)41, 66);
                        MessageTemplate.encodedStrings[18] = StringDecoder7.C("", (byte)41, 67);
                        MessageTemplate.encodedStrings[19] = StringDecoder7.A("", (byte)41, 65);
                        break;
                    }
                    case 2: {
                        MessageTemplate.encodedStrings[0] = StringDecoder7.A("", (byte)41, 65);
                        break;
                    }
                    case 4: {
                        MessageTemplate.encodedStrings[0] = StringDecoder7.B("", (byte)41, 66);
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Looked up by name from bootstrapMethod, so the name must stay "a".
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 0x3fL ^ 0x139d79913e7165eeL;
        if (MessageTemplate.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte)73, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            MessageTemplate.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(MessageTemplate.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return MessageTemplate.decodedStrings[index];
    }

    @Override
    @Generated
    public String toString() {
        return toStringPrefix(MessageTemplate.toStringPrefixIndex, MessageTemplate.toStringPrefixKey ^ MessageTemplate.toStringPrefixKeyMask) + this.messageFormat + targetLabel(MessageTemplate.targetLabelIndex & MessageTemplate.targetLabelIndexMask, MessageTemplate.targetLabelKey) + this.targetFormat + styleLabel(MessageTemplate.styleLabelIndex & MessageTemplate.styleLabelIndexMask, MessageTemplate.styleLabelKey) + this.styleCode + priorityLabel(MessageTemplate.priorityLabelIndex & MessageTemplate.priorityLabelIndexMask, MessageTemplate.priorityLabelKey) + this.priority + flagsLabel(MessageTemplate.flagsLabelIndex, MessageTemplate.flagsLabelKey ^ MessageTemplate.flagsLabelKeyMask) + this.flags + toStringSuffix(MessageTemplate.toStringSuffixIndex & MessageTemplate.toStringSuffixIndexMask, MessageTemplate.toStringSuffixKey);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T)t;
    }

    static {
        MessageTemplate.messagePlaceholderIndex = (0 >>> 239 | 0 << ~239 + 1) & ~0;
        MessageTemplate.messagePlaceholderKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.targetPlaceholderIndex = (262144 >>> 146 | 262144 << ~146 + 1);
        MessageTemplate.targetPlaceholderKey = Long.reverse(9104184169971190174L);
        MessageTemplate.targetPlaceholderKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.enabledBits = Integer.reverse(Integer.MIN_VALUE);
        MessageTemplate.disabledBits = Integer.reverse(0);
        MessageTemplate.messageCheckPathIndex = (1 >>> 63 | 1 << -63);
        MessageTemplate.messageCheckPathKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.targetCheckPathIndex = (6 >>> 161 | 6 << ~161 + 1) & ~0;
        MessageTemplate.targetCheckPathKey = Long.reverse(9104184169971190174L);
        MessageTemplate.targetCheckPathKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.messagePathIndex = (32 >>> 35 | 32 << ~35 + 1);
        MessageTemplate.messagePathKey = Long.reverse(9104184169971190174L);
        MessageTemplate.messagePathKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.messageDefaultIndex = (40960 >>> 237 | 40960 << ~237 + 1) & ~0;
        MessageTemplate.messageDefaultIndexMask = (-1 >>> 52 | -1 << -52) & ~0;
        MessageTemplate.messageDefaultKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.targetPathIndex = (6144 >>> 170 | 6144 << ~170 + 1);
        MessageTemplate.targetPathIndexMask = (-1 >>> 12 | -1 << -12) & ~0;
        MessageTemplate.targetPathKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.targetDefaultIndex = 29360128 >>> 150 | 29360128 << -150;
        MessageTemplate.targetDefaultKey = Long.reverse(9104184169971190174L);
        MessageTemplate.targetDefaultKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.styleCheckPathIndex = 2 >>> 190 | 2 << -190;
        MessageTemplate.styleCheckPathKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.stylePathIndex = (9216 >>> 106 | 9216 << -106) & ~0;
        MessageTemplate.stylePathKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.priorityCheckPathIndex = 83886080 >>> 183 | 83886080 << ~183 + 1;
        MessageTemplate.priorityCheckPathKey = Long.reverse(9104184169971190174L);
        MessageTemplate.priorityCheckPathKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.priorityPathIndex = 11534336 >>> 116 | 11534336 << -116;
        MessageTemplate.priorityPathKey = Long.reverse(9104184169971190174L);
        MessageTemplate.priorityPathKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.flagsCheckPathIndex = Integer.reverse(805306368);
        MessageTemplate.flagsCheckPathKey = Long.reverse(9104184169971190174L);
        MessageTemplate.flagsCheckPathKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.flagsPathIndex = 6815744 >>> 19 | 6815744 << -19;
        MessageTemplate.flagsPathKey = Long.reverse(9104184169971190174L);
        MessageTemplate.flagsPathKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.toStringPrefixIndex = (14336 >>> 106 | 14336 << -106) & ~0;
        MessageTemplate.toStringPrefixKey = Long.reverse(9104184169971190174L);
        MessageTemplate.toStringPrefixKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.targetLabelIndex = (15728640 >>> 52 | 15728640 << -52) & ~0;
        MessageTemplate.targetLabelIndexMask = Integer.reverse(-1);
        MessageTemplate.targetLabelKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.styleLabelIndex = Integer.reverse(134217728);
        MessageTemplate.styleLabelIndexMask = Integer.reverse(-1);
        MessageTemplate.styleLabelKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.priorityLabelIndex = (34 >>> 129 | 34 << -129) & ~0;
        MessageTemplate.priorityLabelIndexMask = (-1 >>> 233 | -1 << -233) & ~0;
        MessageTemplate.priorityLabelKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.flagsLabelIndex = (150994944 >>> 23 | 150994944 << -23);
        MessageTemplate.flagsLabelKey = Long.reverse(9104184169971190174L);
        MessageTemplate.flagsLabelKeyMask = Long.reverse(-288230376151711744L);
        MessageTemplate.toStringSuffixIndex = Integer.reverse(-939524096);
        MessageTemplate.toStringSuffixIndexMask = -1 >>> 45 | -1 << ~45 + 1;
        MessageTemplate.toStringSuffixKey = Long.reverse(-9054329527586649698L);
        MessageTemplate.decodedStringCount = Integer.reverse(671088640);
        MessageTemplate.encodedStringCount = Integer.reverse(671088640);
        MessageTemplate.decodedStrings = new String[MessageTemplate.decodedStringCount];
        MessageTemplate.encodedStrings = new String[MessageTemplate.encodedStringCount];
        initEncodedStrings();
    }

    private static String messagePlaceholder(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MessageTemplate.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = (Class<?>[])new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = (Class<?>[])new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String targetPlaceholder(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String messageCheckPath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String targetCheckPath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String messagePath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String messageDefault(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String targetPath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String targetDefault(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String styleCheckPath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stylePath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String priorityCheckPath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String priorityPath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String flagsCheckPath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String flagsPath(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toStringPrefix(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String targetLabel(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String styleLabel(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String priorityLabel(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String flagsLabel(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toStringSuffix(final int index, final long key) {
        CallSiteCache cell = CallSiteCache.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and bootstrap handle, one slot per use.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause((error.getCause() == null) ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(21);
        }
    }
}
