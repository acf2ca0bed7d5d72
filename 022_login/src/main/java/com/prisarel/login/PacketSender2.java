package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.packet.PacketRegistry;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.ConstructorAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.prisarel.login.lib.json.JSONObject;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PacketSender2 {
    private static long decode1KeyB;
    private static int playerClassIndex;
    private static long decode8KeyA;
    private static int stringWriteIndex;
    private static long decode22KeyB;
    private static int containerClassIndex;
    private static long decode30KeyA;
    private static long decode12KeyA;
    private static int receiveArgCount = 24576 >>> 77 | 24576 << ~77 + 1;
    private static int decode0Index;
    private static long decode35Key;
    private static int decode35MaskA;
    private static int decode9MaskA;
    private static int cs1Count;
    private static long decode40KeyA;
    private static long decode29Key;
    private static int fieldNameIndex;
    private static int invokeArgCount;
    private static int fromTextIndex;
    private static long decode12KeyB;
    private static int decode35MaskB;
    private static int nestedFieldIndex;
    private static int decode3Index;
    private static int handleValueIndex;
    private static int decode26MaskB;
    private static int containerUuidIndex;
    private static int decode42Index;
    private static int channelFieldIndex;
    private static int decode11Index;
    private static int profileFieldCount;
    private static long decode1KeyA;
    private static long decode13KeyB;
    private static int ssIndex;
    private static long decode7Key;
    private static long decode33Key;
    private static long decode16Key;
    private static long decode43KeyB;
    private static long decode42Key;
    private static long decode41KeyB;
    private static int fromLegacyIndex;
    private static int decode31MaskB;
    private static int emptyArgCount;
    private static long decode0KeyA;
    private static long decode41KeyA;
    private static int defaultFromLegacyFlags;
    private static int invokeArgIndex;
    private static long decode17KeyA;
    private static long decode20Key;
    private static long decode32Key;
    private static int decode7MaskB;
    private static int gameProfileIndex;
    private static int decode8Index;
    private static int decode29MaskB;
    private static int decode25Index;
    private static int receivePlayerIndex = (0 >>> 148 | 0 << -148) & ~0;
    private static long decode28KeyB;
    private static long decode40KeyB;
    private static int decode18Index;
    private static long decode11Key;
    private static int nestedFieldCount;
    private static long decode3KeyA;
    private static final Method receiveMethod;
    private static long decode2KeyA;
    private static int sendFlag;
    private static long decode26Key;
    private static int defaultFromTextFlags;
    private static long decode44Key;
    private static int decode16Index;
    private static int legacyStringIndex;
    private static int playerClass1Index;
    private static long decode17KeyB;
    private static long decode31Key;
    private static int decode27MaskB;
    private static int decode37Index;
    private static long decode27Key;
    private static int decode15Index;
    private static long decode18KeyA;
    private static long decode25Key;
    private static long decode6KeyA;
    private static final Method getHandleMethod;
    private static int decode24Index;
    private static long decode22KeyA;
    private static int decode5MaskB;
    private static int decode20Index;
    private static int receiveFlagIndex;
    private static long decode36KeyA;
    private static long decode15KeyA;
    private static int decode9MaskB;
    private static int decode10Index;
    private static final Class<?> holderClass;
    private static int fromTextFlag;
    private static int decode31MaskA;
    private static int fieldNameCount;
    private static int decode1Index;
    private static int decode34Index;
    private static long decode9Key;
    private static String[] decryptedStrings;
    private static int decode22Index;
    private static long decode18KeyB;
    private static long decode10KeyB;
    private static int decode12Index;
    private static String[] encodedStrings;
    private static long decode2KeyB;
    private static int booleanClassIndex;
    private static long decode10KeyA;
    private static long decode38KeyB;
    private static int encodedStringCount;
    private static int decode23Index;
    private static int decode17Index;
    private static long decode14KeyA;
    private static long decode4KeyA;
    private static int fromLegacyFlag;
    private static long decode38KeyA;
    private static int decode2Index;
    private static int decode32Index;
    private static int csCount;
    private static int decode19Index;
    private static int decode38Index;
    private static int decode4Index;
    private static int decode14Index;
    private static int decode13Index;
    private static long decode24KeyB;
    private static long decode8KeyB;
    private static long decode5Key;
    private static long decode13KeyA;
    private static int profileFieldIndex;
    private static long decode30KeyB;
    private static long decode24KeyA;
    private static int containerOptionalIndex;
    private static long decode43KeyA;
    private static long decode39Key;
    private static int decode39Index;
    private static long decode36KeyB;
    private static long decode15KeyB;
    private static long decode23Key;
    private static int handleTypeIndex;
    private static final boolean hasFromText;
    private static int decode30Index;
    private static int constructorArgCount;
    private static int decode29MaskA;
    private static int decode5MaskA;
    private static int decode7MaskA;
    private static final Field channelField;
    private static int decode28Index;
    private static int decode21Index;
    private static int decode41Index;
    private static int decode27MaskA;
    private static long decode19KeyB;
    private static int decode26MaskA;
    private static int receiveContainerIndex = 134217728 >>> 91 | 134217728 << ~91 + 1;
    private static long decode28KeyA;
    private static int decryptedStringCount;
    private static int startNameIndex;
    private static int decode43Index;
    private static long decode3KeyB;
    private static long decode34Key;
    private static long decode6KeyB;
    private static int decode6Index;
    private static long decode14KeyB;
    private static int constructorValueCount;
    private static int decode44Index;
    private static int decode36Index;
    private static long cipherSeed;
    private static final boolean hasFromLegacy;
    private static long decode21Key;
    private static int decode33Index;
    private static int startUuidIndex;
    private static long decode4KeyB;
    private static int ssCount;
    private static long decode0KeyB;
    private static int chatComponentIndex;
    private static int decode40Index;
    private static long decode19KeyA;
    private static long decode37Key;
    private static int optionalStructureIndex;
    private static int fuzzyFlag;

    static {
        receiveFlagIndex = Integer.reverse(1073741824);
        decode29MaskA = (0 >>> 64 | 0 << ~64 + 1) & ~0;
        decode29MaskB = (-1 >>> 197 | -1 << -197) & ~0;
        decode29Key = Long.reverse(-4059543224694459834L);
        decode30Index = (134217728 >>> 27 | 134217728 << ~27 + 1) & ~0;
        decode30KeyA = Long.reverse(7613787009449865798L);
        decode30KeyB = Long.reverse(-5908722711110090752L);
        decode31MaskA = Integer.reverse(1073741824);
        decode31MaskB = -1 >>> 167 | -1 << -167;
        decode31Key = Long.reverse(-4059543224694459834L);
        decode18Index = Integer.reverse(-1073741824);
        decode18KeyA = Long.reverse(7613787009449865798L);
        decode18KeyB = Long.reverse(-5908722711110090752L);
        decode19Index = Integer.reverse(536870912);
        decode19KeyA = Long.reverse(7613787009449865798L);
        decode19KeyB = Long.reverse(-5908722711110090752L);
        decode20Index = Integer.reverse(-1610612736);
        decode20Key = Long.reverse(-4059543224694459834L);
        decode26MaskA = (12288 >>> 203 | 12288 << -203) & ~0;
        decode26MaskB = (-1 >>> 4 | -1 << ~4 + 1) & ~0;
        decode26Key = Long.reverse(-4059543224694459834L);
        decode27MaskA = 29360128 >>> 86 | 29360128 << ~86 + 1;
        decode27MaskB = Integer.reverse(-1);
        decode27Key = Long.reverse(-4059543224694459834L);
        decode28Index = (128 >>> 36 | 128 << -36) & ~0;
        decode28KeyA = Long.reverse(7613787009449865798L);
        decode28KeyB = Long.reverse(-5908722711110090752L);
        startNameIndex = Integer.reverse(0);
        startUuidIndex = 0 >>> 92 | 0 << ~92 + 1;
        containerUuidIndex = 0 >>> 75 | 0 << ~75 + 1;
        optionalStructureIndex = (0 >>> 48 | 0 << -48) & ~0;
        containerOptionalIndex = Integer.reverse(0);
        gameProfileIndex = Integer.reverse(0);
        constructorArgCount = Integer.reverse(Integer.MIN_VALUE);
        handleTypeIndex = Integer.reverse(0);
        constructorValueCount = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        handleValueIndex = 0 >>> 240 | 0 << ~240 + 1;
        sendFlag = Integer.reverse(0);
        decode32Index = 9216 >>> 74 | 9216 << -74;
        decode32Key = Long.reverse(-4059543224694459834L);
        decode33Index = Integer.reverse(1342177280);
        decode33Key = Long.reverse(-4059543224694459834L);
        decode13Index = Integer.reverse(-805306368);
        decode13KeyA = Long.reverse(7613787009449865798L);
        decode13KeyB = Long.reverse(-5908722711110090752L);
        decode14Index = Integer.reverse(805306368);
        decode14KeyA = Long.reverse(7613787009449865798L);
        decode14KeyB = Long.reverse(-5908722711110090752L);
        decode10Index = Integer.reverse(-1342177280);
        decode10KeyA = Long.reverse(7613787009449865798L);
        decode10KeyB = Long.reverse(-5908722711110090752L);
        decode11Index = (1835008 >>> 241 | 1835008 << -241) & ~0;
        decode11Key = Long.reverse(-4059543224694459834L);
        decode12Index = Integer.reverse(-268435456);
        decode12KeyA = Long.reverse(7613787009449865798L);
        decode12KeyB = Long.reverse(-5908722711110090752L);
        decode43Index = 16 >>> 192 | 16 << ~192 + 1;
        decode43KeyA = Long.reverse(7613787009449865798L);
        decode43KeyB = Long.reverse(-5908722711110090752L);
        decode40Index = 139264 >>> 173 | 139264 << -173;
        decode40KeyA = Long.reverse(7613787009449865798L);
        decode40KeyB = Long.reverse(-5908722711110090752L);
        decode41Index = Integer.reverse(1207959552);
        decode41KeyA = Long.reverse(7613787009449865798L);
        decode41KeyB = Long.reverse(-5908722711110090752L);
        decode44Index = (79691776 >>> 214 | 79691776 << -214) & ~0;
        decode44Key = Long.reverse(-4059543224694459834L);
        decode42Index = Integer.reverse(671088640);
        decode42Key = Long.reverse(-4059543224694459834L);
        profileFieldCount = Integer.reverse(Integer.MIN_VALUE);
        profileFieldIndex = Integer.reverse(0);
        decode21Index = Integer.reverse(-1476395008);
        decode21Key = Long.reverse(-4059543224694459834L);
        decode22Index = Integer.reverse(1744830464);
        decode22KeyA = Long.reverse(7613787009449865798L);
        decode22KeyB = Long.reverse(-5908722711110090752L);
        decode23Index = (12058624 >>> 83 | 12058624 << -83) & ~0;
        decode23Key = Long.reverse(-4059543224694459834L);
        decode24Index = Integer.reverse(402653184);
        decode24KeyA = Long.reverse(7613787009449865798L);
        decode24KeyB = Long.reverse(-5908722711110090752L);
        decode25Index = Integer.reverse(-1744830464);
        decode25Key = Long.reverse(-4059543224694459834L);
        invokeArgCount = 64 >>> 166 | 64 << -166;
        invokeArgIndex = 0 >>> 227 | 0 << ~227 + 1;
        decode34Index = Integer.reverse(1476395008);
        decode34Key = Long.reverse(-4059543224694459834L);
        decode35MaskA = 13824 >>> 73 | 13824 << ~73 + 1;
        decode35MaskB = (-1 >>> 126 | -1 << -126) & ~0;
        decode35Key = Long.reverse(-4059543224694459834L);
        fieldNameCount = (64 >>> 134 | 64 << -134) & ~0;
        fieldNameIndex = Integer.reverse(0);
        decode36Index = 469762048 >>> 24 | 469762048 << ~24 + 1;
        decode36KeyA = Long.reverse(7613787009449865798L);
        decode36KeyB = Long.reverse(-5908722711110090752L);
        fuzzyFlag = 67108864 >>> 154 | 67108864 << -154;
        nestedFieldCount = (16777216 >>> 248 | 16777216 << ~248 + 1) & ~0;
        nestedFieldIndex = 0 >>> 0 | 0 << ~0 + 1;
        decode37Index = (-1610612733 >>> 157 | -1610612733 << -157) & ~0;
        decode37Key = Long.reverse(-4059543224694459834L);
        decode38Index = (62914560 >>> 117 | 62914560 << -117) & ~0;
        decode38KeyA = Long.reverse(7613787009449865798L);
        decode38KeyB = Long.reverse(-5908722711110090752L);
        decode39Index = -536870909 >>> 93 | -536870909 << -93;
        decode39Key = Long.reverse(-4059543224694459834L);
        decode15Index = Integer.reverse(67108864);
        decode15KeyA = Long.reverse(7613787009449865798L);
        decode15KeyB = Long.reverse(-5908722711110090752L);
        decode16Index = 1107296256 >>> 89 | 1107296256 << ~89 + 1;
        decode16Key = Long.reverse(-4059543224694459834L);
        decode17Index = (136 >>> 98 | 136 << -98) & ~0;
        decode17KeyA = Long.reverse(7613787009449865798L);
        decode17KeyB = Long.reverse(-5908722711110090752L);
        stringWriteIndex = (0 >>> 191 | 0 << ~191 + 1) & ~0;
        chatComponentIndex = Integer.reverse(0);
        legacyStringIndex = Integer.reverse(0);
        fromTextIndex = 0 >>> 243 | 0 << -243;
        fromLegacyIndex = 0 >>> 105 | 0 << -105;
        decryptedStringCount = Integer.reverse(-1275068416);
        encodedStringCount = 720 >>> 4 | 720 << -4;
        decode0Index = (293601280 >>> 215 | 293601280 << -215) & ~0;
        decode0KeyA = Long.reverse(7613787009449865798L);
        decode0KeyB = Long.reverse(-5908722711110090752L);
        emptyArgCount = (0 >>> 11 | 0 << ~11 + 1) & ~0;
        decode1Index = Integer.reverse(603979776);
        decode1KeyA = Long.reverse(7613787009449865798L);
        decode1KeyB = Long.reverse(-5908722711110090752L);
        ssCount = 512 >>> 201 | 512 << ~201 + 1;
        ssIndex = (0 >>> 104 | 0 << -104) & ~0;
        decode2Index = 148 >>> 98 | 148 << ~98 + 1;
        decode2KeyA = Long.reverse(7613787009449865798L);
        decode2KeyB = Long.reverse(-5908722711110090752L);
        decode3Index = Integer.reverse(1677721600);
        decode3KeyA = Long.reverse(7613787009449865798L);
        decode3KeyB = Long.reverse(-5908722711110090752L);
        decode4Index = Integer.reverse(-469762048);
        decode4KeyA = Long.reverse(7613787009449865798L);
        decode4KeyB = Long.reverse(-5908722711110090752L);
        csCount = Integer.reverse(Integer.MIN_VALUE);
        playerClassIndex = Integer.reverse(0);
        decode5MaskA = (655360 >>> 238 | 655360 << ~238 + 1) & ~0;
        decode5MaskB = (-1 >>> 89 | -1 << ~89 + 1) & ~0;
        decode5Key = Long.reverse(-4059543224694459834L);
        decode6Index = (1375731712 >>> 185 | 1375731712 << -185) & ~0;
        decode6KeyA = Long.reverse(7613787009449865798L);
        decode6KeyB = Long.reverse(-5908722711110090752L);
        decode7MaskA = Integer.reverse(1409286144);
        decode7MaskB = (-1 >>> 33 | -1 << ~33 + 1) & ~0;
        decode7Key = Long.reverse(-4059543224694459834L);
        cs1Count = Integer.reverse(-1073741824);
        playerClass1Index = (0 >>> 153 | 0 << ~153 + 1) & ~0;
        containerClassIndex = (16384 >>> 142 | 16384 << ~142 + 1) & ~0;
        booleanClassIndex = Integer.reverse(1073741824);
        channelFieldIndex = 0 >>> 144 | 0 << -144;
        defaultFromTextFlags = Integer.reverse(0);
        defaultFromLegacyFlags = (0 >>> 240 | 0 << -240) & ~0;
        decode8Index = (88064 >>> 171 | 88064 << ~171 + 1) & ~0;
        decode8KeyA = Long.reverse(7613787009449865798L);
        decode8KeyB = Long.reverse(-5908722711110090752L);
        fromTextFlag = 512 >>> 169 | 512 << ~169 + 1;
        decode9MaskA = Integer.reverse(872415232);
        decode9MaskB = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
        decode9Key = Long.reverse(-4059543224694459834L);
        fromLegacyFlag = (33554432 >>> 217 | 33554432 << -217) & ~0;
        decryptedStrings = new String[decryptedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
        holderClass = ReflectionChecks.findFirstClass(decode0(decode0Index, decode0KeyA ^ decode0KeyB),
                new String[emptyArgCount]);

        String className = decode1(decode1Index, decode1KeyA ^ decode1KeyB);
        String[] fallbackNames = new String[ssCount];
        fallbackNames[ssIndex] = decode2(decode2Index, decode2KeyA ^ decode2KeyB);
        Class<?> craftServerClass = ReflectionChecks.findFirstClass(className, fallbackNames);
        if (craftServerClass == null) {
            throw new IllegalArgumentException(decode3(decode3Index, decode3KeyA ^ decode3KeyB));
        }

        String handleMethodName = decode4(decode4Index, decode4KeyA ^ decode4KeyB);
        Class<?>[] handleParameters = new Class[csCount];
        handleParameters[playerClassIndex] = Player.class;
        getHandleMethod = MethodLookup.findMethod(craftServerClass, handleMethodName, handleParameters);
        if (getHandleMethod == null) {
            throw new IllegalArgumentException(decode5(decode5MaskA & decode5MaskB, decode5Key) + craftServerClass
                    + decode6(decode6Index, decode6KeyA ^ decode6KeyB));
        }

        Class<?> protocolManagerClass = ProtocolManager.class;
        String receiveMethodName = decode7(decode7MaskA & decode7MaskB, decode7Key);
        Class<?>[] receiveParameters = new Class[cs1Count];
        receiveParameters[playerClass1Index] = Player.class;
        receiveParameters[containerClassIndex] = PacketContainer.class;
        receiveParameters[booleanClassIndex] = boolean.class;
        receiveMethod = MethodLookup.findMethod(protocolManagerClass, receiveMethodName, receiveParameters);
        channelField = MethodLookup.findFieldOfTypeAt(MinecraftReflection.getNetworkManagerClass(), Channel.class,
                channelFieldIndex);

        // Detects which WrappedChatComponent factories this ProtocolLib version offers
        int fromTextFlags = defaultFromTextFlags;
        int fromLegacyFlags = defaultFromLegacyFlags;
        try {
            WrappedChatComponent.fromText(decode8(decode8Index, decode8KeyA ^ decode8KeyB));
            fromTextFlags = fromTextFlag;
            WrappedChatComponent.fromLegacyText(decode9(decode9MaskA & decode9MaskB, decode9Key));
            fromLegacyFlags = fromLegacyFlag;
        } catch (Throwable t) {
            // ignore
        }
        hasFromText = (fromTextFlags & 1) != 0;
        hasFromLegacy = (fromLegacyFlags & 1) != 0;
    }

    private static void loadEncodedStrings() {
        try {
            cipherSeed = 7083174510145934742L;
            long key = cipherSeed ^ 0xa9adaaf31b055da7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[31] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[32] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[33] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[34] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[37] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[38] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[39] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[40] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[41] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[42] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[43] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[44] = StringDecoder7.D("", (byte) 69, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[29] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[31] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[32] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[33] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[36] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[37] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[38] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[39] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[40] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[41] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[42] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[43] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[44] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public static void sendJson(Player player, String json) {
        String componentJson = new JSONObject()
                .put(decode10(
                        PacketSender2.decode10Index, PacketSender2.decode10KeyA ^ PacketSender2.decode10KeyB
                ), json).toString();
        if (hasFromText) {
            sendWithFallback(player, container -> container.getChatComponents().write(PacketSender2.chatComponentIndex, WrappedChatComponent.fromJson(componentJson)));
        } else {
            sendWithFallback(player, container -> container.getStrings().writeSafely(PacketSender2.stringWriteIndex, componentJson));
        }
        ErrorLogger.debug(decode11(
                PacketSender2.decode11Index, PacketSender2.decode11Key
        ) + player + decode12(
                PacketSender2.decode12Index, PacketSender2.decode12KeyA ^ PacketSender2.decode12KeyB
        ) + json);
    }

    // Decrypts the string at the given index on first use; the call-site bootstrap finds it by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x75L ^ 0xa9adaaf31b055da7L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 6, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static void sendLegacy(Player player, String message) {
        if (hasFromLegacy) {
            sendWithFallback(player, container -> container.getChatComponents().write(PacketSender2.fromLegacyIndex, WrappedChatComponent.fromLegacyText(message)));
        } else if (hasFromText) {
            sendWithFallback(player, container -> container.getChatComponents().write(PacketSender2.fromTextIndex, WrappedChatComponent.fromText(message)));
        } else {
            sendWithFallback(player, container -> container.getStrings().writeSafely(PacketSender2.legacyStringIndex, message));
        }
        ErrorLogger.debug(decode13(
                PacketSender2.decode13Index, PacketSender2.decode13KeyA ^ PacketSender2.decode13KeyB
        ) + player + decode14(
                PacketSender2.decode14Index, PacketSender2.decode14KeyA ^ PacketSender2.decode14KeyB
        ) + ChatFormatter.format(message));
    }

    public static Channel getChannel(Object networkManager) {
        try {
            if (channelField == null) {
                throw new RuntimeException(
                        decode15(
                                PacketSender2.decode15Index, PacketSender2.decode15KeyA ^ PacketSender2.decode15KeyB
                        ) + networkManager.getClass().getCanonicalName() + decode16(
                                PacketSender2.decode16Index, PacketSender2.decode16Key
                        )
                );
            }

            Object channel = channelField.get(networkManager);
            if (channel == null) {
                throw new IllegalAccessException(decode17(
                        PacketSender2.decode17Index, PacketSender2.decode17KeyA ^ PacketSender2.decode17KeyB
                ));
            }

            return (Channel) channel;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public static void sendPacket(Player player, PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (UnsupportedOperationException e) {
            if (!decode18(
                    PacketSender2.decode18Index, PacketSender2.decode18KeyA ^ PacketSender2.decode18KeyB
            ).equals(e.getMessage())) {
                throw e;
            }
            ErrorLogger.debug(decode19(
                    PacketSender2.decode19Index, PacketSender2.decode19KeyA ^ PacketSender2.decode19KeyB
            ) + e.getMessage() + decode20(
                    PacketSender2.decode20Index, PacketSender2.decode20Key
            ));
        }
    }

    @Nullable
    public static Runnable setProfileUuid(Player player, String name, UUID uuid) {
        try {
            Object serverPlayer = getHandle(player);
            if (ProfileFieldPatcher.isResolved()) {
                return () -> ProfileFieldPatcher.setProfile(serverPlayer, new WrappedGameProfile(uuid, name));
            }

            Class<?> playerClass = serverPlayer.getClass();
            String[] fieldNames = new String[PacketSender2.profileFieldCount];
            fieldNames[PacketSender2.profileFieldIndex] = decode21(
                    PacketSender2.decode21Index, PacketSender2.decode21Key
            );
            Field gameProfileField = MethodLookup.findFirstField(playerClass, fieldNames);
            if (gameProfileField == null) {
                if (ProfileFieldPatcher.locateProfileField(serverPlayer)) {
                    return setProfileUuid(player, name, uuid);
                }
                throw new RuntimeException(decode22(
                        PacketSender2.decode22Index, PacketSender2.decode22KeyA ^ PacketSender2.decode22KeyB
                ) + uuid + decode23(
                        PacketSender2.decode23Index, PacketSender2.decode23Key
                ) + name + decode24(
                        PacketSender2.decode24Index, PacketSender2.decode24KeyA ^ PacketSender2.decode24KeyB
                ));
            }
            gameProfileField.set(serverPlayer, uuid);
        } catch (Exception e) {
            ErrorLogger.error(decode25(
                    PacketSender2.decode25Index, PacketSender2.decode25Key
            ) + player, e);
        }
        return null;
    }

    public static void sendPacket(Player player, PacketContainer packet, boolean filters) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, filters);
        } catch (UnsupportedOperationException e) {
            if (!decode26(
                    PacketSender2.decode26MaskA & PacketSender2.decode26MaskB, PacketSender2.decode26Key
            ).equals(e.getMessage())) {
                throw e;
            }
            ErrorLogger.debug(decode27(
                    PacketSender2.decode27MaskA & PacketSender2.decode27MaskB, PacketSender2.decode27Key
            ) + e.getMessage() + decode28(
                    PacketSender2.decode28Index, PacketSender2.decode28KeyA ^ PacketSender2.decode28KeyB
            ));
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketSender2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 34, 68), PacketSender2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69) + name + StringDecoder7.F("", (byte) 34, 70) + type.toString(), e);
        }
    }

    public static void receivePacket(ProtocolManager protocolManager, Player player, PacketContainer packet, boolean flag) {
        try {
            try {
                if (PacketSender2.receiveMethod == null) {
                    protocolManager.receiveClientPacket(player, packet, flag);
                } else {
                    Method method = PacketSender2.receiveMethod;
                    ProtocolManager currentManager = ProtocolLibrary.getProtocolManager();
                    Object[] arguments = new Object[PacketSender2.receiveArgCount];
                    arguments[PacketSender2.receivePlayerIndex] = player;
                    arguments[PacketSender2.receiveContainerIndex] = packet;
                    arguments[PacketSender2.receiveFlagIndex] = flag;
                    method.invoke(currentManager, arguments);
                }
            } catch (UnsupportedOperationException e) {
                if (!decode29(
                        PacketSender2.decode29MaskA & PacketSender2.decode29MaskB, PacketSender2.decode29Key
                ).equals(e.getMessage())) {
                    throw e;
                }
                ErrorLogger.debug(decode30(
                        PacketSender2.decode30Index, PacketSender2.decode30KeyA ^ PacketSender2.decode30KeyB
                ) + e.getMessage() + decode31(PacketSender2.decode31MaskA & PacketSender2.decode31MaskB, PacketSender2.decode31Key));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public static void sendLoginStart(final Player player, String username, PacketContainer startPacket) {
        PacketContainer loginStart;
        if (ServerVersion.getCurrent().isAtLeast(ServerVersion.V1_12)) {
            loginStart = new PacketContainer(PacketType.Login.Client.START);
            loginStart.getStrings().write(PacketSender2.startNameIndex, username);
            if (ServerVersion.getCurrent().isAtLeast(ServerVersion.V1_8)) {
                loginStart.getUUIDs().write(PacketSender2.startUuidIndex, startPacket.getUUIDs().read(PacketSender2.containerUuidIndex));
            } else {
                loginStart.getOptionalStructures().write(PacketSender2.optionalStructureIndex, startPacket.getOptionalStructures().read(PacketSender2.containerOptionalIndex));
            }
        } else {
            WrappedGameProfile startProfile = (WrappedGameProfile) startPacket.getGameProfiles().read(PacketSender2.gameProfileIndex);
            if (!username.equals(startProfile.getName())) {
                startProfile = startProfile.withName(username);
            }

            Class<?> profileClass = startProfile.getHandleType();
            Class<?> targetClass = PacketRegistry.getPacketClassFromType(PacketType.Login.Client.START);
            Class<?>[] constructorTypes = new Class[PacketSender2.constructorArgCount];
            constructorTypes[PacketSender2.handleTypeIndex] = profileClass;
            ConstructorAccessor packetConstructor = Accessors.getConstructorAccessorOrNull(targetClass, constructorTypes);

            PacketType type = PacketType.Login.Client.START;
            Object[] constructorValues = new Object[PacketSender2.constructorValueCount];
            constructorValues[PacketSender2.handleValueIndex] = startProfile.getHandle();
            loginStart = new PacketContainer(type, packetConstructor.invoke(constructorValues));
        }
        try {
            ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
            receivePacket(protocolManager, player, loginStart, PacketSender2.sendFlag != 0);
        } catch (Exception e) {
            ErrorLogger.error(decode32(
                    PacketSender2.decode32Index, PacketSender2.decode32Key
            ) + username, e);
            sendLegacy(player, decode33(
                    PacketSender2.decode33Index, PacketSender2.decode33Key
            ) + e.getMessage());
        }
    }

    public static Object getHandle(Player player) {
        try {
            Object target;
            try {
                Method method = PacketSender2.getHandleMethod;
                Object[] arguments = new Object[PacketSender2.invokeArgCount];
                arguments[PacketSender2.invokeArgIndex] = player;
                target = method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(decode34(
                        PacketSender2.decode34Index, PacketSender2.decode34Key
                ) + PacketSender2.getHandleMethod.getName() + decode35(
                        PacketSender2.decode35MaskA & PacketSender2.decode35MaskB, PacketSender2.decode35Key
                ), e);
            }

            Class<?> targetClass = target.getClass();
            String[] fieldNames = new String[PacketSender2.fieldNameCount];
            fieldNames[PacketSender2.fieldNameIndex] = decode36(
                    PacketSender2.decode36Index, PacketSender2.decode36KeyA ^ PacketSender2.decode36KeyB
            );
            Field handleField = MethodLookup.findFirstField(targetClass, fieldNames);
            if (handleField == null) {
                target = FuzzyReflection.getFieldValue(target, PacketSender2.holderClass, PacketSender2.fuzzyFlag != 0);
                Class<?> nestedClass = target.getClass();
                String[] nestedNames = new String[PacketSender2.nestedFieldCount];
                nestedNames[PacketSender2.nestedFieldIndex] = decode37(
                        PacketSender2.decode37Index, PacketSender2.decode37Key
                );
                handleField = MethodLookup.findFirstField(nestedClass, nestedNames);
            }
            if (handleField == null) {
                throw new RuntimeException(decode38(
                        PacketSender2.decode38Index, PacketSender2.decode38KeyA ^ PacketSender2.decode38KeyB
                ) + target.getClass().getCanonicalName() + decode39(
                        PacketSender2.decode39Index, PacketSender2.decode39Key
                ));
            }
            return handleField.get(target);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Sends a login disconnect packet built by the operation; every exit path then kicks the player
    private static void sendWithFallback(Player player, Consumer<PacketContainer> operation) {
        failed: {
            try {
                try {
                    PacketContainer disconnectPacket = new PacketContainer(PacketType.Login.Server.DISCONNECT);
                    operation.accept(disconnectPacket);
                    PacketSender2.sendPacket(player, disconnectPacket);
                } catch (Exception e) {
                    ErrorLogger.error(decode40(
                            PacketSender2.decode40Index, PacketSender2.decode40KeyA ^ PacketSender2.decode40KeyB
                    ) + player + decode41(
                            PacketSender2.decode41Index, PacketSender2.decode41KeyA ^ PacketSender2.decode41KeyB
                    ), e);
                    break failed;
                }
            } catch (Throwable t) {
                player.kickPlayer(decode42(
                        PacketSender2.decode42Index, PacketSender2.decode42Key
                ));
                throw t;
            }
            player.kickPlayer(decode43(
                    PacketSender2.decode43Index, PacketSender2.decode43KeyA ^ PacketSender2.decode43KeyB
            ));
            return;
        }
        player.kickPlayer(decode44(
                PacketSender2.decode44Index, PacketSender2.decode44Key
        ));
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String decode0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PacketSender2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String decode1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode9(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode10(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode11(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode12(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode13(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode14(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode15(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode16(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode17(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode18(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode19(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode20(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode21(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode22(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode23(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode24(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode25(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode26(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode27(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode28(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode29(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode30(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode31(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode32(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode33(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode34(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode35(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode36(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode37(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode38(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode39(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(40);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode40(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(41);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode41(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(42);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode42(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(43);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode43(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(44);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decode44(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(45);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(46);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache created = new CallSiteCache(value, error);
            cells.compareAndSet(cell, null, created);
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle target, Object lookup, Object name, Object type) {
            try {
                Object result = target.invokeWithArguments(lookup, name, type);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object lookup, Object name, Object type) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) type).invoke(target.invokeWithArguments(lookup, name, type));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) {
                error = new IllegalAccessError(t.getMessage());
            }
            if (t instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(t.getMessage());
            }
            if (t instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(t.getMessage());
            }
            error.initCause(t.getCause() == null ? t : t.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
