package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.api.types.AccountDataImpl;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataJsonMapper
        implements JsonConverter<AccountData> {

    public static AccountDataJsonMapper INSTANCE;
    private static long cipherKey;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static int zero = (0 >>> 0 | 0 << ~0 + 1) & ~0;
    private static int one = Integer.reverse(Integer.MIN_VALUE);

    // Type codes written next to each serialized field value
    private static int stringType;
    private static int uuidType;
    private static int booleanType;
    private static int longType;
    private static int mapType;
    private static int accountTypeType;
    private static int stringifiedType;

    private static int toJsonStart;
    private static int fromJsonStart;

    // Index and key arguments handed to the string call sites
    private static int site0Index;
    private static int site0IndexMask;
    private static long site0Key;
    private static int site1Index;
    private static int site1IndexMask;
    private static long site1Key;
    private static int site2Index;
    private static long site2Key;
    private static long site2KeyMask;
    private static int site3Index;
    private static long site3Key;
    private static long site3KeyMask;
    private static int site4Index;
    private static int site4IndexMask;
    private static long site4Key;
    private static int site5Index;
    private static long site5Key;
    private static long site5KeyMask;
    private static int site6Index;
    private static long site6Key;
    private static long site6KeyMask;
    private static int site7Index;
    private static long site7Key;
    private static long site7KeyMask;
    private static int site8Index;
    private static long site8Key;
    private static long site8KeyMask;
    private static int site9Index;
    private static long site9Key;
    private static long site9KeyMask;
    private static int site10Index;
    private static long site10Key;
    private static long site10KeyMask;
    private static int site11Index;
    private static int site11IndexMask;
    private static long site11Key;
    private static int site12Index;
    private static int site12IndexMask;
    private static long site12Key;
    private static int site13Index;
    private static long site13Key;
    private static long site13KeyMask;
    private static int site14Index;
    private static long site14Key;
    private static long site14KeyMask;
    private static int site15Index;
    private static int site15IndexMask;
    private static long site15Key;
    private static int site16Index;
    private static long site16Key;
    private static long site16KeyMask;
    private static int site17Index;
    private static int site17IndexMask;
    private static long site17Key;
    private static int site18Index;
    private static long site18Key;
    private static long site18KeyMask;
    private static int site19Index;
    private static long site19Key;
    private static int site20Index;
    private static long site20Key;
    private static int site21Index;
    private static long site21Key;

    static {
        site10Index = Integer.reverse(0);
        site10Key = Long.reverse(87619925069698086L);
        site10KeyMask = Long.reverse(-432345564227567616L);
        site11Index = 524288 >>> 211 | 524288 << -211;
        site11IndexMask = Integer.reverse(-1);
        site11Key = Long.reverse(-344725639157869530L);
        site12Index = Integer.reverse(1073741824);
        site12IndexMask = Integer.reverse(-1);
        site12Key = Long.reverse(-344725639157869530L);
        site13Index = Integer.reverse(-1073741824);
        site13Key = Long.reverse(87619925069698086L);
        site13KeyMask = Long.reverse(-432345564227567616L);
        toJsonStart = (0 >>> 57 | 0 << ~57 + 1) & ~0;
        stringType = 0 >>> 200 | 0 << -200;
        uuidType = 16 >>> 132 | 16 << ~132 + 1;
        booleanType = Integer.reverse(1073741824);
        longType = (6291456 >>> 181 | 6291456 << ~181 + 1) & ~0;
        mapType = 4096 >>> 138 | 4096 << -138;
        accountTypeType = Integer.reverse(-1610612736);
        site14Index = Integer.reverse(536870912);
        site14Key = Long.reverse(87619925069698086L);
        site14KeyMask = Long.reverse(-432345564227567616L);
        site15Index = Integer.reverse(-1610612736);
        site15IndexMask = -1 >>> 144 | -1 << ~144 + 1;
        site15Key = Long.reverse(-344725639157869530L);
        stringifiedType = Integer.reverse(Integer.MIN_VALUE);
        site16Index = (50331648 >>> 247 | 50331648 << -247) & ~0;
        site16Key = Long.reverse(87619925069698086L);
        site16KeyMask = Long.reverse(-432345564227567616L);
        site17Index = 14 >>> 129 | 14 << ~129 + 1;
        site17IndexMask = (-1 >>> 108 | -1 << ~108 + 1) & ~0;
        site17Key = Long.reverse(-344725639157869530L);
        site18Index = Integer.reverse(268435456);
        site18Key = Long.reverse(87619925069698086L);
        site18KeyMask = Long.reverse(-432345564227567616L);
        site19Index = 18874368 >>> 85 | 18874368 << ~85 + 1;
        site19Key = Long.reverse(-344725639157869530L);
        site20Index = (320 >>> 5 | 320 << ~5 + 1) & ~0;
        site20Key = Long.reverse(-344725639157869530L);
        site21Index = 720896 >>> 240 | 720896 << ~240 + 1;
        site21Key = Long.reverse(-344725639157869530L);
        site0Index = 24576 >>> 75 | 24576 << -75;
        site0IndexMask = -1 >>> 189 | -1 << -189;
        site0Key = Long.reverse(-344725639157869530L);
        fromJsonStart = Integer.reverse(0);
        site1Index = 1073741827 >>> 62 | 1073741827 << ~62 + 1;
        site1IndexMask = Integer.reverse(-1);
        site1Key = Long.reverse(-344725639157869530L);
        site2Index = Integer.reverse(1879048192);
        site2Key = Long.reverse(87619925069698086L);
        site2KeyMask = Long.reverse(-432345564227567616L);
        site3Index = 491520 >>> 143 | 491520 << -143;
        site3Key = Long.reverse(87619925069698086L);
        site3KeyMask = Long.reverse(-432345564227567616L);
        site5Index = (8 >>> 31 | 8 << -31) & ~0;
        site5Key = Long.reverse(87619925069698086L);
        site5KeyMask = Long.reverse(-432345564227567616L);
        site6Index = 285212672 >>> 216 | 285212672 << -216;
        site6Key = Long.reverse(87619925069698086L);
        site6KeyMask = Long.reverse(-432345564227567616L);
        site7Index = Integer.reverse(1207959552);
        site7Key = Long.reverse(87619925069698086L);
        site7KeyMask = Long.reverse(-432345564227567616L);
        site4Index = Integer.reverse(-939524096);
        site4IndexMask = Integer.reverse(-1);
        site4Key = Long.reverse(-344725639157869530L);
        site8Index = 5 >>> 62 | 5 << -62;
        site8Key = Long.reverse(87619925069698086L);
        site8KeyMask = Long.reverse(-432345564227567616L);
        site9Index = (1073741829 >>> 254 | 1073741829 << ~254 + 1) & ~0;
        site9Key = Long.reverse(87619925069698086L);
        site9KeyMask = Long.reverse(-432345564227567616L);
        decryptedStringCount = Integer.reverse(1744830464);
        encryptedStringCount = Integer.reverse(1744830464);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        INSTANCE = new AccountDataJsonMapper();
    }

    private final Constructor<?> accountConstructor;
    private final Field[] accountFields;

    public AccountDataJsonMapper() {
        this.accountFields = AccountDataImpl.class.getDeclaredFields();
        Field[] fields = this.accountFields;
        int length = fields.length;
        
        for (int i = zero; i < length; i++) {
            Field field = fields[i];
            field.setAccessible(one != 0);
        }
        try {
            Class<?>[] types = Arrays.stream(this.accountFields).map(Field::getType).toArray(Class<?>[]::new);
            this.accountConstructor = AccountDataImpl.class.getConstructor(types);
        } catch (NoSuchMethodException ex) {
            throw new RuntimeException(decryptSite10(site10Index, site10Key ^ site10KeyMask) + AccountDataImpl.class.getCanonicalName() + decryptSite11(site11Index & site11IndexMask, site11Key), ex);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = 7217406194847247488L;
            long key = cipherKey ^ 0xe525c7254ce8372L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int offset = 1; offset < 8; ++offset) {
                keyBytes[offset] = (byte) (key << offset * 8 >>> 56);
            }

            cipher.init(
                Cipher.DECRYPT_MODE,
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));

            int num = 1;
            for (int part = 0; part < num; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 96, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    @Override
    public Class<?> getType() {
        return AccountData.class;
    }

    @Override
    public JSONObject toJson(@Nonnull AccountData accountData) {
        if (!(accountData instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(decryptSite12(site12Index & site12IndexMask, site12Key) + AccountDataImpl.class.getCanonicalName() + decryptSite13(site13Index, site13Key ^ site13KeyMask) + accountData.getClass().getCanonicalName());
        }
        JSONObject json = new JSONObject();
        JSONArray fields = new JSONArray();
        try {
            for (int i = toJsonStart; i < this.accountFields.length; ++i) {
                JSONObject field = new JSONObject();
                fields.put(i, field);
                Object obj = this.accountFields[i].get(accountData);

                if (obj == null) {
                    continue;
                }

                int type;
                if (obj instanceof String) {
                    type = stringType;
                } else if (obj instanceof UUID) {
                    type = uuidType;
                } else if (obj instanceof Boolean) {
                    type = booleanType;
                } else if (obj instanceof Long) {
                    type = longType;
                } else if (obj instanceof Map) {
                    type = mapType;
                } else if (obj instanceof AccountType) {
                    type = accountTypeType;
                } else {
                    throw new IllegalArgumentException(decryptSite14(site14Index, site14Key ^ site14KeyMask) + obj.getClass().getCanonicalName() + decryptSite15(site15Index & site15IndexMask, site15Key) + obj);
                }
                if (type == stringifiedType) {
                    field.put(decryptSite16(site16Index, site16Key ^ site16KeyMask), obj.toString());
                } else {
                    field.put(decryptSite17(site17Index & site17IndexMask, site17Key), obj);
                }
                field.put(decryptSite18(site18Index, site18Key ^ site18KeyMask), type);
            }
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(decryptSite19(site19Index, site19Key) + AccountData.class.getCanonicalName() + decryptSite20(site20Index, site20Key), ex);
        }
        json.put(decryptSite21(site21Index, site21Key), fields);
        return json;
    }

    @Override
    public AccountData fromJson(@Nonnull JSONObject json) {
        JSONArray fields = json.getJSONArray(decryptSite0(site0Index & site0IndexMask, site0Key));
        Object[] array = new Object[fields.length()];
        for (int i = fromJsonStart; i < array.length; ++i) {
            JSONObject field = fields.getJSONObject(i);
            if (!field.has(decryptSite1(site1Index & site1IndexMask, site1Key))) {
                continue;
            }
            switch (field.getInt(decryptSite2(site2Index, site2Key ^ site2KeyMask))) {
                case 0x1: {
                    array[i] = UUID.fromString((String) field.get(decryptSite4(site4Index & site4IndexMask, site4Key)));
                    break;
                }
                case 0x0:
                case 0x2: {
                    array[i] = field.get(decryptSite3(site3Index, site3Key ^ site3KeyMask));
                    break;
                }
                case 0x3: {
                    array[i] = field.getLong(decryptSite5(site5Index, site5Key ^ site5KeyMask));
                    break;
                }
                case 0x4: {
                    array[i] = field.getJSONObject(decryptSite6(site6Index, site6Key ^ site6KeyMask)).toMap();
                    break;
                }
                case 0x5: {
                    array[i] = field.getEnum(AccountType.class, decryptSite7(site7Index, site7Key ^ site7KeyMask));
                }
            }
        }
        try {
            return (AccountData) this.accountConstructor.newInstance(array);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(decryptSite8(site8Index, site8Key ^ site8KeyMask) + AccountData.class.getCanonicalName() + decryptSite9(site9Index, site9Key ^ site9KeyMask), ex);
        }
    }

    // Decrypts and caches a string table entry; the bootstrap looks this method up by its name
    private static String a(int id, long keySeed)
        throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long key = keySeed ^ 0x5fL ^ 0xe525c7254ce8372L;
      if (decryptedStrings[id] == null) {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
          throw new RuntimeException(
              StringDecoder7.C("", (byte) 84, 67)
          );
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int offset = 1; offset < 8; ++offset) {
          keyBytes[offset] = (byte) (key << offset * 8 >>> 56);
        }

        cipher.init(
            Cipher.DECRYPT_MODE,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8]));
        decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[id];
    }

    private static String decryptSite0(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                var site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(0, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);

        if (linked == null) {
            try {
            var handle =
                MethodHandles.lookup()
                    .findStatic(
                        AccountDataJsonMapper.class, "", bootstrapType());
            CallSiteLinkage inserted = CallSiteLinkage.keep(1, handle, null);

            linked = inserted;
            } catch (ReflectiveOperationException error) {
            LinkageError issue = CallSiteLinkage.failure(error);
            linked = CallSiteLinkage.keep(1, null, issue);
            } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[] {
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(2, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(3, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(4, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(5, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(6, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(7, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(8, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(9, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(10, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(11, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(12, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(13, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(14, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite14(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(15, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite15(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(16, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite16(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(17, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite17(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(18, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite18(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(19, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite19(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(20, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite20(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(21, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite21(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                var site =
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType());
                CallSiteLinkage inserted = CallSiteLinkage.keep(22, site, null);
                linked = inserted;
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(
                lookup
                    .findStatic(
                        AccountDataJsonMapper.class,
                        new String(new byte[] {97}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 57, 66),
                            AccountDataJsonMapper.class.getClassLoader())
                    )
                    .asType(type)
            );
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(
                StringDecoder7.F("", (byte) 57, 70)
                    + name
                    + StringDecoder7.D("", (byte) 57, 68)
                    + type.toString(),
                e);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
