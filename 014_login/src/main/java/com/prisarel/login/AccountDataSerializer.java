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

public class AccountDataSerializer implements JsonConverter<AccountData> {
    private static long seed1;
    private static int code1;
    private static long seed2;
    private static int code2;
    private static int stringTypeCode;
    private static int startIndex = (0 >>> 120 | 0 << -120) & ~0;
    private static int code3;
    private static long seed3;
    private static long seed4;
    private static int code4;
    private static int code5;
    private static long seed5;
    private static long seed6;
    private static String[] encodedStrings;
    private static long seed7;
    private static long cipherSeed;
    private static long seed8;
    private static long seed9;
    private static long seed10;
    private static long seed11;
    private static int code6;
    private static String[] decodedStrings;
    private static long seed12;
    private static int code7;
    private static int code8;
    private static long seed13;
    private static int mapTypeCode;
    private static long seed14;
    private static int code9;
    private static long seed15;
    private static int stringTypeCodeAlt;
    private static int arrayStartIndex;
    private static int code10;
    private static int code11;
    private final Constructor<?> dataConstructor;
    private static long seed16;
    private static int code12;
    private static int code13;
    private static int code14;
    private static long seed17;
    private static int code15;
    private static long seed18;
    private static int code16;
    public static AccountDataSerializer INSTANCE;
    private static long seed19;
    private static int code17;
    private static int code18;
    private static long seed20;
    private static long seed21;
    private static long seed22;
    private static long seed23;
    private static int booleanTypeCode;
    private static int stringTableSize;
    private static int code19;
    private static int code20;
    private static int uuidTypeCode;
    private static int code21;
    private static int fieldStartIndex;
    private static long seed24;
    private static long seed25;
    private static int code22;
    private final Field[] dataFields = AccountDataImpl.class.getDeclaredFields();
    private static long seed26;
    private static int code23;
    private static long seed27;
    private static int code24;
    private static int code25;
    private static long seed28;
    private static long seed29;
    private static int longTypeCode;
    private static int code26;
    private static int accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int stringCount;
    private static int enumTypeCode;
    private static int code27;
    private static int code28;

    static {
        code1 = Integer.reverse(0);
        seed28 = java.lang.Long.reverse(-3157519251039264180L);
        code18 = (536870912 >>> 221 | 536870912 << ~221 + 1) & ~0;
        code25 = Integer.reverse(-1);
        seed6 = Long.reverse(-3157519251039264180L);
        code4 = (2097152 >>> 20 | 2097152 << ~20 + 1) & ~0;
        seed25 = Long.reverse(5777622409663799884L);
        seed24 = Long.reverse(-8935141660703064064L);
        code11 = 48 >>> 68 | 48 << ~68 + 1;
        code22 = (-1 >>> 148 | -1 << -148) & ~0;
        seed22 = java.lang.Long.reverse(-3157519251039264180L);
        fieldStartIndex = 0 >>> 144 | 0 << ~144 + 1;
        stringTypeCodeAlt = (0 >>> 157 | 0 << -157) & ~0;
        uuidTypeCode = Integer.reverse(Integer.MIN_VALUE);
        booleanTypeCode = 16384 >>> 173 | 16384 << ~173 + 1;
        longTypeCode = 384 >>> 231 | 384 << ~231 + 1;
        mapTypeCode = Integer.reverse(536870912);
        enumTypeCode = Integer.reverse(-1610612736);
        code14 = Integer.reverse(536870912);
        code10 = Integer.reverse(-1);
        seed17 = java.lang.Long.reverse(-3157519251039264180L);
        code21 = Integer.reverse(-1610612736);
        seed3 = java.lang.Long.reverse(-3157519251039264180L);
        stringTypeCode = Integer.reverse(Integer.MIN_VALUE);
        code2 = (48 >>> 3 | 48 << -3) & ~0;
        seed20 = java.lang.Long.reverse(5777622409663799884L);
        seed26 = Long.reverse(-8935141660703064064L);
        code20 = (3670016 >>> 179 | 3670016 << ~179 + 1) & ~0;
        seed21 = Long.reverse(-3157519251039264180L);
        code13 = Integer.reverse(268435456);
        seed14 = java.lang.Long.reverse(5777622409663799884L);
        seed11 = Long.reverse(-8935141660703064064L);
        code7 = (301989888 >>> 89 | 301989888 << ~89 + 1) & ~0;
        seed8 = Long.reverse(-3157519251039264180L);
        code12 = (2621440 >>> 114 | 2621440 << -114) & ~0;
        code19 = -1 >>> 20 | -1 << ~20 + 1;
        seed15 = java.lang.Long.reverse(-3157519251039264180L);
        code23 = Integer.reverse(-805306368);
        code16 = -1 >>> 178 | -1 << ~178 + 1;
        seed5 = java.lang.Long.reverse(-3157519251039264180L);
        code28 = Integer.reverse(805306368);
        code9 = Integer.reverse(-1);
        seed12 = java.lang.Long.reverse(-3157519251039264180L);
        arrayStartIndex = 0 >>> 76 | 0 << -76;
        code5 = (13312 >>> 42 | 13312 << ~42 + 1) & ~0;
        seed23 = java.lang.Long.reverse(5777622409663799884L);
        seed19 = java.lang.Long.reverse(-8935141660703064064L);
        code6 = Integer.reverse(1879048192);
        seed18 = java.lang.Long.reverse(-3157519251039264180L);
        code3 = Integer.reverse(-268435456);
        seed4 = java.lang.Long.reverse(-3157519251039264180L);
        code24 = Integer.reverse(134217728);
        seed16 = java.lang.Long.reverse(5777622409663799884L);
        seed9 = Long.reverse(-8935141660703064064L);
        code26 = Integer.reverse(-2013265920);
        seed2 = java.lang.Long.reverse(-3157519251039264180L);
        code27 = 72 >>> 162 | 72 << -162;
        seed7 = java.lang.Long.reverse(5777622409663799884L);
        seed27 = Long.reverse(-8935141660703064064L);
        code8 = 1610612738 >>> 61 | 1610612738 << ~61 + 1;
        seed1 = java.lang.Long.reverse(-3157519251039264180L);
        code17 = -2147483646 >>> 29 | -2147483646 << ~29 + 1;
        seed29 = java.lang.Long.reverse(5777622409663799884L);
        seed10 = Long.reverse(-8935141660703064064L);
        code15 = 11010048 >>> 243 | 11010048 << ~243 + 1;
        seed13 = Long.reverse(-3157519251039264180L);
        stringCount = (1610612737 >>> 156 | 1610612737 << -156) & ~0;
        stringTableSize = (5767168 >>> 242 | 5767168 << ~242 + 1) & ~0;
        decodedStrings = new String[stringCount];

        encodedStrings = new String[stringTableSize];

        decodeStringTable();
        INSTANCE = new AccountDataSerializer();
    }

    public AccountDataSerializer() {
        for (Field dataField : dataFields) {
            dataField.setAccessible(accessibleFlag != 0);
        }

        try {
            Class<?>[] dataClasses = Arrays.stream(dataFields).map(Field::getType).toArray(Class<?>[]::new);
            dataConstructor = AccountDataImpl.class.getConstructor(dataClasses);
        } catch (NoSuchMethodException ex) {
            throw new RuntimeException(stringSite20(code1, seed28) + AccountDataImpl.class.getCanonicalName() + stringSite21(code18 & code25, seed6), ex);
        }
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup varLookup, String namingVar, MethodType returnTypeVar) {
        try {
            CallSite callSiteVar = new MutableCallSite(varLookup.findStatic(AccountDataSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 97, 65), AccountDataSerializer.class.getClassLoader())).asType(returnTypeVar));
            return callSiteVar;
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + namingVar + StringDecoder7.B("", (byte) 97, 66) + returnTypeVar.toString(), ex);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull AccountData paramVar) {
        if (!(paramVar instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(stringSite0(code4, seed25 ^ seed24) + AccountDataImpl.class.getCanonicalName() + stringSite1(code11 & code22, seed22) + paramVar.getClass().getCanonicalName());
        }

        JSONObject accountJson = new JSONObject();
        JSONArray fieldsJson = new JSONArray();

        try {
            for (int fieldIndex = fieldStartIndex; fieldIndex < dataFields.length; fieldIndex++) {
                JSONObject fieldObject = new JSONObject();
                fieldsJson.put(fieldIndex, fieldObject);

                Field dataField = dataFields[fieldIndex];
                Object fieldValue = dataField.get(paramVar);
                if (fieldValue == null) {
                    continue;
                }

                int fieldType;
                if (fieldValue instanceof String) {
                    fieldType = stringTypeCodeAlt;
                } else if (fieldValue instanceof UUID) {
                    fieldType = uuidTypeCode;
                } else if (fieldValue instanceof Boolean) {
                    fieldType = booleanTypeCode;
                } else if (fieldValue instanceof Long) {
                    fieldType = longTypeCode;
                } else if (fieldValue instanceof Map) {
                    fieldType = mapTypeCode;
                } else if (!(fieldValue instanceof AccountType)) {
                    throw new IllegalArgumentException(stringSite2(code14 & code10, seed17) + fieldValue.getClass().getCanonicalName() + stringSite3(code21, seed3) + fieldValue);
                } else {
                    fieldType = enumTypeCode;
                }

                if (fieldType == stringTypeCode) {
                    fieldObject.put(stringSite4(code2, seed20 ^ seed26), fieldValue.toString());
                } else {
                    fieldObject.put(stringSite5(code20, seed21), fieldValue);
                }

                fieldObject.put(stringSite6(code13, seed14 ^ seed11), fieldType);
            }
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(stringSite7(code7, seed8) + AccountData.class.getCanonicalName() + stringSite8(code12 & code19, seed15), ex);
        }

        accountJson.put(stringSite9(code23 & code16, seed5), fieldsJson);
        return accountJson;
    }

    @Override
    public AccountData fromJson(@Nonnull JSONObject paramVar) {
        JSONArray fieldsJson = paramVar.getJSONArray(stringSite10(code28 & code9, seed12));
        Object[] dataValues = new Object[fieldsJson.length()];

        for (int valueIndex = arrayStartIndex; valueIndex < dataValues.length; valueIndex++) {
            JSONObject fieldObject = fieldsJson.getJSONObject(valueIndex);
            if (!fieldObject.has(stringSite11(code5, seed23 ^ seed19))) {
                continue;
            }

            int fieldType = fieldObject.getInt(stringSite12(code6, seed18));

            switch (fieldType) {
                case 0:
                case 2:
                    dataValues[valueIndex] = fieldObject.get(stringSite13(code3, seed4));
                    break;
                case 1:
                    dataValues[valueIndex] = UUID.fromString((String) fieldObject.get(stringSite14(code8, seed1)));
                    break;
                case 3:
                    dataValues[valueIndex] = fieldObject.getLong(stringSite15(code24, seed16 ^ seed9));
                    break;
                case 4:
                    dataValues[valueIndex] = fieldObject.getJSONObject(stringSite16(code26, seed2)).toMap();
                    break;
                case 5:
                    dataValues[valueIndex] = fieldObject.getEnum(AccountType.class, stringSite17(code27, seed7 ^ seed27));
                    break;
            }
        }

        try {
            return (AccountData) dataConstructor.newInstance(dataValues);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(stringSite18(code17, seed29 ^ seed10) + AccountData.class.getCanonicalName() + stringSite19(code15, seed13), ex);
        }
    }

    @Override
    public Class<?> getDataClass() {
        return AccountData.class;
    }

    private static String stringSite0(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(AccountDataSerializer.class, "", AccountDataSerializer.bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, args);
    }

    private static java.lang.invoke.MethodType stringSiteType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, args);
    }

    private static String stringSite1(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(12, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(13, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(14, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(15, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite15(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(16, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite16(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(17, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite17(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(18, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite18(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(19, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite19(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(20, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite20(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(21, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite21(int x0, long x1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(22, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", AccountDataSerializer.stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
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

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                failure = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(thrown.getMessage());
            }
            failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static void decodeStringTable() {
        try {
            cipherSeed = 3622893519875372042L;
            long keySeed = cipherSeed ^ 0x2cbdd8bed192ffabL;
            Cipher cipherVar = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactoryVar = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipherVar.init(Cipher.DECRYPT_MODE, secretKeyFactoryVar.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by name from the string-site bootstrap; decrypts and caches table entries.
    private static String a(int stringIndex, long paramVar)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        paramVar ^= 0x21L;
        paramVar ^= 0x2cbdd8bed192ffabL;
        if (decodedStrings[stringIndex] == null) {
            javax.crypto.Cipher cipherVar;
            javax.crypto.SecretKeyFactory secretKeyFactoryVar;
            try {
                cipherVar = javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactoryVar = javax.crypto.SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 2, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (paramVar >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (paramVar << i * 8 >>> 56);
            }
            cipherVar.init(Cipher.DECRYPT_MODE, secretKeyFactoryVar.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[stringIndex] = new String(
                    cipherVar.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[stringIndex];
    }
}
