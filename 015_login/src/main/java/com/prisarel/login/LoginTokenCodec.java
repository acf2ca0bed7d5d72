package com.prisarel.login;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginTokenCodec {

    private static long longKey26;
    private static final Gson gson;
    private static long longKey02;
    private static long longKey03;
    private static int intKey01;
    private static int intKey02;
    private static long longKey04;
    private static int intKey03;
    private static int intKey04;
    private static int intKey05;
    private static long longKey05;
    private static final String cipherName;
    private static int intKey06;
    private static int intKey07;
    private static long longKey06;
    private static long longKey07;
    private static long longKey08;
    private static long longKey09;
    private static int intKey08;
    private static long longKey10;
    private static long longKey11;
    private static long longKey12;
    private static int intKey09;
    private static int intKey10;
    private static int intKey11;
    private static String[] fieldNames;
    private static int intKey12;
    private static int[] keyTable;
    private static int intKey13;
    private static int intKey14;
    private static long longKey13;
    private static int intKey15;
    private static int intKey16;
    private static int intKey17;
    private static int intKey18;
    private static int intKey19;
    private static long longKey14;
    private static final String algorithmName;
    private static int intKey20;
    private static int intKey21;
    private static int intKey22;
    private static int intKey23;
    private static int intKey24;
    private static int intKey25;
    private static long longKey15;
    private static long longKey16;
    private static int intKey26;
    private static String[] messageNames;
    private static final String keyPrefix;
    private static int intKey27;
    private static int intKey28;
    private static long longKey17;
    private static int intKey29;
    private static int intKey30;
    private static long longKey18;
    private static final String keyFactoryName;
    private static int intKey31;
    private static int intKey32;
    private static long longKey19;
    private static long longKey20;
    private static int intKey33;
    private static int intKey34;
    private static long longKey21;
    private static int intKey35;
    private static long longKey22;
    private static int intKey36;
    private static long longKey23;
    private static int intKey37;
    private static int intKey38;
    private static String extraText;
    private static String spareText;
    private static int intKey39;
    private static int intKey40;
    private static int intKey41;
    private static int intKey42;
    private static long longKey24;
    private static long longKey25;
    private static long longKey27;
    private static long longKey28;
    private static long longKey29;
    private static Type listType;

    static {
        initKeyTable();
        keyPrefix = StringDecoder7.B("", (byte) 113, 66);
        extraText = StringDecoder7.F("", (byte) 113, 70);
        cipherName = StringDecoder7.C("", (byte) 113, 67);
        spareText = StringDecoder7.B("", (byte) 113, 66);
        algorithmName = StringDecoder7.B("", (byte) 113, 66);
        keyFactoryName = StringDecoder7.E("", (byte) 113, 69);
        intKey01 = keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1];
        intKey19 = Integer.reverse(keyTable[2]);
        longKey10 = Long.reverse(-3854221443329236413L);
        intKey18 = (keyTable[3] >>> keyTable[4] | keyTable[3] << (keyTable[4] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
        intKey17 = Integer.reverse(keyTable[2]);
        longKey22 = Long.reverse(-3854221443329236413L);
        intKey32 = (keyTable[6] >>> keyTable[7] | keyTable[6] << -keyTable[7]) & keyTable[2];
        intKey02 = Integer.reverse(keyTable[8]);
        intKey23 = Integer.reverse(keyTable[0]);
        intKey06 = (keyTable[9] >>> keyTable[10] | keyTable[9] << -keyTable[10]) & keyTable[2];
        intKey07 = (Integer.MIN_VALUE >>> keyTable[11] | Integer.MIN_VALUE << -keyTable[11]) & keyTable[2];
        intKey39 = (keyTable[5] >>> keyTable[12] | keyTable[5] << -keyTable[12]) & keyTable[2];
        longKey13 = Long.reverse(-8898253025984191933L);
        longKey07 = Long.reverse(5620492334958379008L);
        intKey40 = Integer.reverse(keyTable[13]);
        longKey15 = Long.reverse(-3854221443329236413L);
        intKey31 = Integer.reverse(keyTable[8]);
        longKey17 = Long.reverse(-8898253025984191933L);
        longKey14 = Long.reverse(5620492334958379008L);
        intKey09 = Integer.reverse(keyTable[13]);
        intKey21 = Integer.reverse(keyTable[13]);
        intKey41 = Integer.reverse(keyTable[14]);
        longKey20 = Long.reverse(-8898253025984191933L);
        longKey24 = Long.reverse(5620492334958379008L);
        intKey12 = keyTable[2] >>> keyTable[15] | keyTable[2] << (keyTable[15] ^ keyTable[2]) + keyTable[5];
        intKey15 = (keyTable[16] >>> keyTable[17] | keyTable[16] << -keyTable[17]) & keyTable[2];
        longKey16 = Long.reverse(-8898253025984191933L);
        longKey25 = Long.reverse(5620492334958379008L);
        intKey37 = keyTable[0] >>> keyTable[18] | keyTable[0] << -keyTable[18];
        intKey05 = (keyTable[19] >>> keyTable[20] | keyTable[19] << -keyTable[20]) & keyTable[2];
        longKey19 = Long.reverse(-8898253025984191933L);
        longKey23 = Long.reverse(5620492334958379008L);
        intKey35 = keyTable[21] >>> keyTable[22] | keyTable[21] << -keyTable[22];
        intKey11 = (keyTable[23] >>> keyTable[24] | keyTable[23] << (keyTable[24] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
        longKey21 = Long.reverse(-3854221443329236413L);
        intKey08 = keyTable[25] >>> keyTable[26] | keyTable[25] << -keyTable[26];
        intKey04 = (keyTable[2] >>> keyTable[27] | keyTable[2] << (keyTable[27] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
        longKey08 = Long.reverse(-3854221443329236413L);
        intKey25 = (keyTable[28] >>> keyTable[29] | keyTable[28] << -keyTable[29]) & keyTable[2];
        intKey13 = keyTable[2] >>> keyTable[30] | keyTable[2] << -keyTable[30];
        longKey11 = Long.reverse(-3854221443329236413L);
        intKey28 = keyTable[31] >>> keyTable[32] | keyTable[31] << -keyTable[32];
        longKey27 = Long.reverse(-8898253025984191933L);
        longKey06 = Long.reverse(5620492334958379008L);
        intKey36 = (keyTable[33] >>> keyTable[34] | keyTable[33] << (keyTable[34] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
        longKey28 = Long.reverse(-3854221443329236413L);
        intKey29 = keyTable[35] >>> keyTable[36] | keyTable[35] << (keyTable[36] ^ keyTable[2]) + keyTable[5];
        longKey29 = Long.reverse(-8898253025984191933L);
        longKey02 = Long.reverse(5620492334958379008L);
        intKey30 = Integer.reverse(keyTable[0]);
        intKey03 = keyTable[37] >>> keyTable[38] | keyTable[37] << -keyTable[38];
        longKey18 = Long.reverse(-3854221443329236413L);
        intKey20 = keyTable[39] >>> keyTable[40] | keyTable[39] << (keyTable[40] ^ keyTable[2]) + keyTable[5];
        intKey38 = Integer.reverse(keyTable[41]);
        intKey42 = Integer.reverse(keyTable[2]);
        longKey04 = Long.reverse(-3854221443329236413L);
        intKey27 = keyTable[42] >>> keyTable[43] | keyTable[42] << -keyTable[43];
        longKey09 = Long.reverse(-8898253025984191933L);
        longKey26 = Long.reverse(5620492334958379008L);
        intKey24 = keyTable[44] >>> keyTable[45] | keyTable[44] << (keyTable[45] ^ keyTable[2]) + keyTable[5];
        intKey22 = (keyTable[46] >>> keyTable[47] | keyTable[46] << -keyTable[47]) & keyTable[2];
        longKey05 = Long.reverse(-8898253025984191933L);
        longKey03 = Long.reverse(5620492334958379008L);
        intKey33 = (keyTable[48] >>> keyTable[27] | keyTable[48] << (keyTable[27] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
        intKey34 = Integer.reverse(Integer.MIN_VALUE);
        intKey26 = keyTable[5] >>> keyTable[49] | keyTable[5] << -keyTable[49];
        intKey14 = keyTable[50] >>> keyTable[51] | keyTable[50] << (keyTable[51] ^ keyTable[2]) + keyTable[5];
        intKey16 = keyTable[52] >>> keyTable[53] | keyTable[52] << (keyTable[53] ^ keyTable[2]) + keyTable[5];
        intKey10 = (keyTable[54] >>> keyTable[55] | keyTable[54] << (keyTable[55] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
        fieldNames = new String[intKey16];
        messageNames = new String[intKey10];
        try {
            initStringTable();
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | NoSuchAlgorithmException
                | InvalidKeySpecException | NoSuchPaddingException e) {
            throw new ExceptionInInitializerError(e);
        }
        gson = new Gson();
        listType = new JsonListType().getType();
    }

    /**
     * The class's number table (keyTable) is hidden data that no piece holds: no part has this
     * method's body, so the table stays unset and the class initialiser stops at its first read.
     */
    private static void initKeyTable() {
    }

    // Splits the token, reads its JSON property list and updates the premium caches.
    private static LoginTokenCodec parseToken(nLogin login, String token) {
        String[] parts = token.split(linkedString0(intKey18 & intKey17, longKey22));
        if (parts.length != intKey32 && parts.length != intKey02) {
            return new AuthHandshake(HandshakeOutcome.MALFORMED, token);
        }
        String firstField = parts[intKey23];
        String secondField = parts[intKey06];
        UUID uuid = UUID.fromString(parts[intKey07].replaceFirst(linkedString1(intKey39, longKey13 ^ longKey07),
                linkedString2(intKey40, longKey15)));
        String description = String.valueOf(new StringBuilder().append(uuid)
                .append(linkedString3(intKey31, longKey17 ^ longKey14)).append(secondField));
        if (parts.length == intKey09) {
            return new AuthHandshake(HandshakeOutcome.MISSING_DATA, description);
        }
        List properties = new LinkedList<>((Collection) gson.fromJson(parts[intKey21], listType));
        if (properties.isEmpty()) {
            return new AuthHandshake(HandshakeOutcome.MISSING_DATA, description);
        }
        String primaryValue = null;
        String secondaryValue = null;
        Iterator iterator = properties.iterator();
        while (iterator.hasNext()) {
            JsonObject property = (JsonObject) iterator.next();
            String propertyName = property.get(linkedString4(intKey41, longKey20 ^ longKey24)).getAsString();
            int match = intKey12;
            switch (propertyName.hashCode()) {
                case -1827301787:
                    if (propertyName.equals(linkedString5(intKey15, longKey16 ^ longKey25))) {
                        match = intKey37;
                        "".length();
                        if ((152 + 157 - 233 + 105 ^ 83 + 24 - 51 + 120) <= 0) {
                            return null;
                        }
                    }
                    break;
                case -1293246112:
                    if (propertyName.equals(linkedString6(intKey05, longKey19 ^ longKey23))) {
                        match = intKey35;
                    }
                    break;
                default:
                    break;
            }
            switch (match) {
                case 0: {
                    if (primaryValue != null) {
                        return new AuthHandshake(HandshakeOutcome.INVALID_DATA,
                                String.valueOf(new StringBuilder().append(description)
                                        .append(linkedString7(intKey11, longKey21))));
                    }
                    primaryValue = property.get(linkedString8(intKey08 & intKey04, longKey08)).getAsString();
                    iterator.remove();
                    "".length();
                    if (((0xe4 ^ 0xc1) & ~(0xe3 ^ 0xc6)) != 0) {
                        return null;
                    }
                    break;
                }
                case 1:
                    secondaryValue = property.get(linkedString9(intKey25 & intKey13, longKey11)).getAsString();
                    iterator.remove();
                    break;
                default:
                    break;
            }
            if (primaryValue == null || secondaryValue == null) {
                "".length();
                if ((0x7a ^ 0x7e) != (0x2c ^ 0x28)) {
                    return null;
                }
                continue;
            }
            "".length();
            if (null != null) {
                return null;
            }
            break;
        }
        if (primaryValue == null) {
            return new AuthHandshake(HandshakeOutcome.MISSING_DATA, description);
        }
        if (!StringUtils.isReservedName(primaryValue)) {
            return new AuthHandshake(HandshakeOutcome.INVALID_DATA,
                    String.valueOf(new StringBuilder().append(description)
                            .append(linkedString10(intKey28, longKey27 ^ longKey06)).append(primaryValue)));
        }
        if (ConfigSetting.PREMIUM.isEnabled() && secondaryValue != null
                && secondaryValue.contains(linkedString11(intKey36, longKey28))) {
            String[] segments = secondaryValue.split(linkedString12(intKey29, longKey29 ^ longKey02));
            String head = segments[intKey30];
            if (head.startsWith(linkedString13(intKey03, longKey18))) {
                PremiumCache.setEnabled(intKey20 != 0);
                String target = head.substring(linkedString14(intKey38 & intKey42, longKey04).length());
                PremiumCache.usernames.invalidate(target);
                "".length();
                if (StringDecoder7.E("", (byte) 48, 69).length()
                        <= StringDecoder7.A("", (byte) 48, 65).length()) {
                    return null;
                }
            } else {
                boolean prefixed = head.startsWith(linkedString15(intKey27, longKey09 ^ longKey26));
                PremiumCache.setEnabled(intKey24 != 0);
                String target;
                if (prefixed) {
                    target = head.substring(linkedString16(intKey22, longKey05 ^ longKey03).length());
                    "".length();
                    if (StringDecoder7.E("", (byte) 48, 69).length() < 0) {
                        return null;
                    }
                } else {
                    target = head;
                }
                String playerName = target;
                AccountRecord session = AccountManager.getSession(playerName).getAccount();
                if (session == null) {
                    return new AuthHandshake(HandshakeOutcome.PLAYER_NOT_FOUND, description);
                }
                String lowerName = playerName.toLowerCase();
                Byte challenge = PremiumCache.challenges.getIfPresent(lowerName);
                if (!session.isLoggedIn() || session.isValid() || challenge != null) {
                    String cachedValue = segments[intKey33];
                    PremiumCache.usernames.put(lowerName, cachedValue);
                    if (challenge != null) {
                        if (login.getBukkitServer().isPrimaryThread()) {
                            login.getTaskScheduler().schedule(intKey34 != 0, () -> parseTokenSafely(login, playerName));
                            "".length();
                            "".length();
                            if (null != null) {
                                return null;
                            }
                        } else {
                            PremiumCache.putChallenge(login, playerName, (byte) intKey26);
                        }
                    }
                }
            }
        }
        String json = gson.toJson(properties, listType);
        return new ForwardedHandshake(firstField, secondField, json, uuid);
    }

    private static void initStringTable() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        longKey12 = -4447492609317748447L;
        long seed = longKey12 ^ 0x57b4b9c255bb207bL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 73, 70));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 73, 69));
        byte[] keyBytes = new byte[keyTable[56]];
        keyBytes[keyTable[0]] = (byte) (seed >>> keyTable[57]);
        int index = keyTable[5];
        while (index < keyTable[56]) {
            keyBytes[index] = (byte) (seed << index * keyTable[56] >>> keyTable[57]);
            index++;
            "".length();
            if (-(0xd3 ^ 0xb7 ^ (0x78 ^ 0x19)) >= 0) {
                return;
            }
        }
        cipher.init(keyTable[58], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[keyTable[56]]));
        int count = keyTable[5];
        int slot = keyTable[0];
        while (slot < count) {
            switch (slot) {
                case 0: {
                    messageNames[keyTable[0]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[5]] = StringDecoder7.D("", (byte) 73, 68);
                    messageNames[keyTable[58]] = StringDecoder7.C("", (byte) 73, 67);
                    messageNames[keyTable[59]] = StringDecoder7.C("", (byte) 73, 67);
                    messageNames[keyTable[60]] = StringDecoder7.C("", (byte) 73, 67);
                    messageNames[keyTable[61]] = StringDecoder7.D("", (byte) 73, 68);
                    messageNames[keyTable[62]] = StringDecoder7.D("", (byte) 73, 68);
                    messageNames[keyTable[63]] = StringDecoder7.C("", (byte) 73, 67);
                    messageNames[keyTable[56]] = StringDecoder7.E("", (byte) 73, 69);
                    messageNames[keyTable[64]] = StringDecoder7.A("", (byte) 73, 65);
                    messageNames[keyTable[65]] = StringDecoder7.E("", (byte) 73, 69);
                    messageNames[keyTable[20]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[66]] = StringDecoder7.C("", (byte) 73, 67);
                    messageNames[keyTable[67]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[68]] = StringDecoder7.F("", (byte) 73, 70);
                    messageNames[keyTable[69]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[23]] = StringDecoder7.D("", (byte) 73, 68);
                    messageNames[keyTable[70]] = StringDecoder7.D("", (byte) 73, 68);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 1: {
                    messageNames[keyTable[0]] = StringDecoder7.D("", (byte) 73, 68);
                    messageNames[keyTable[5]] = StringDecoder7.D("", (byte) 73, 68);
                    messageNames[keyTable[58]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[59]] = StringDecoder7.D("", (byte) 73, 68);
                    messageNames[keyTable[60]] = StringDecoder7.C("", (byte) 73, 67);
                    messageNames[keyTable[61]] = StringDecoder7.D("", (byte) 73, 68);
                    messageNames[keyTable[62]] = StringDecoder7.F("", (byte) 73, 70);
                    messageNames[keyTable[63]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[56]] = StringDecoder7.C("", (byte) 73, 67);
                    messageNames[keyTable[64]] = StringDecoder7.F("", (byte) 73, 70);
                    messageNames[keyTable[65]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[20]] = StringDecoder7.C("", (byte) 73, 67);
                    messageNames[keyTable[66]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[67]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[68]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[69]] = StringDecoder7.D("", (byte) 73, 68);
                    messageNames[keyTable[23]] = StringDecoder7.B("", (byte) 73, 66);
                    messageNames[keyTable[70]] = StringDecoder7.D("", (byte) 73, 68);
                    "".length();
                    if (StringDecoder7.A("", (byte) 73, 65).length()
                            != StringDecoder7.D("", (byte) 73, 68).length()) {
                        return;
                    }
                    break;
                }
                case 2: {
                    messageNames[keyTable[0]] = StringDecoder7.D("", (byte) 73, 68);
                    "".length();
                    if (-(0xb2 ^ 0xb7) >= 0) {
                        return;
                    }
                    break;
                }
                case 4:
                    messageNames[keyTable[0]] = StringDecoder7.D("", (byte) 73, 68);
                    break;
                default:
                    break;
            }
            slot++;
            "".length();
            if (StringDecoder7.E("", (byte) 73, 69).length() == 0) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.F("", (byte) 73, 70).length() == 0) {
            return;
        }
    }

    public static LoginTokenCodec parseTokenSafely(nLogin login, String token) {
        try {
            return parseToken(login, token);
        } catch (Exception e) {
            new Exception(linkedString17(intKey01 & intKey19, longKey10), e).printStackTrace();
            return new AuthHandshake(HandshakeOutcome.MALFORMED, token);
        }
    }

    // Each linkedStringN lazily links its own call site and returns the string it resolves.
    private static String linkedString0(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkedHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginTokenCodec.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString7(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString8(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString9(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString10(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString11(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString12(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString13(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString14(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString15(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString16(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString17(int id, long key) {
        CallLinkage linked = CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(18, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringCallType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object made = handle.invokeWithArguments(arguments);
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

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
