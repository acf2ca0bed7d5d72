package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountLoader extends SqlTableBase {

    public SqlAccountLoader(PluginContext ctx) {
        super(ctx, TableType.ACCOUNTS, decryptSite7(columnIndex10 & columnIndex1,columnKey17), decryptSite8(columnIndex20 & columnIndex13,columnKey11));
    }

    @Override
    protected void processQuery(YamlFileConfig database) {
        if (database.getBoolean(decryptSite9(columnIndex3, columnKey22 ^ columnKey20))) {
            String tableName = database.getString(decryptSite10(columnIndex11 & columnIndex14, columnKey5));
            String url = database.getString(decryptSite11(columnIndex19,columnKey16 ^ columnKey18));
            String user = database.getString( decryptSite12(columnIndex15,columnKey4));
            String password = database.getString(decryptSite13(columnIndex18 & columnIndex9,columnKey2));

            DataSourceSettings settings = DataSourceSettings.parse(tableName, password, url, user, new Properties(), DatabaseType.current.value());
            storage = SqlConnectionFactory.createWithoutConsumer(sink, settings);
        } else {
            File file = new File(getDataDir(), decryptSite14(columnIndex2, columnKey7 ^ columnKey1));
            storage = FileStorageFactory.create(sink, file, new Properties());
        }
    }

    @Override
    protected void processRow(ResultSet row) throws SQLException {
        currentTable = row.getString(decryptSite0(columnIndex7 & columnIndex22,columnKey10));
        int status = row.getInt(decryptSite1(columnIndex23,columnKey8 ^ columnKey13));

        if (status == columnIndex4) {
            String passwordHash = row.getString(decryptSite5(columnIndex6 & columnIndex17,columnKey19));
            String emailValue = row.getString(decryptSite6(columnIndex21,columnKey12));
            saveAccount(currentTable, passwordHash, emailValue, null);
        } else {
            throw new UnsupportedOperationException(decryptSite2(columnIndex8,columnKey3 ^ columnKey9) + currentTable + decryptSite3(columnIndex24,columnKey6 ^ columnKey15) + status + decryptSite4(columnIndex16,columnKey21));
        }
    }

    // String Decryption //

    private static int columnIndex1 = -1 >>> 60 | -1 << ~60 + 1;

    private static long columnKey1 = Long.reverse(-2017612633061982208L);

    private static int columnIndex2 = (14 >>> 129 | 14 << ~129 + 1) & ~0;

    private static long columnKey2 = Long.reverse(5452278419491151419L);

    private static int columnIndex3 = Integer.reverse(1073741824);

    private static long columnKey3 = Long.reverse(-5788706250425606597L);

    private static int columnIndex4 = (1835008 >>> 242 | 1835008 << ~242 + 1) & ~0;

    private static long columnKey4 = Long.reverse(5452278419491151419L);

    private static int columnIndex5 = Integer.reverse(-268435456);

    private static long columnKey5 = Long.reverse(5452278419491151419L);

    private static int columnIndex6 = Integer.reverse(-1342177280);

    private static long columnKey6 = Long.reverse(-5788706250425606597L);

    private static int columnIndex7 = Integer.reverse(268435456);

    private static long columnKey7 = Long.reverse(-5788706250425606597L);

    private static int columnIndex8 = 5242880 >>> 211 | 5242880 << ~211 + 1;

    private static long columnKey8 = Long.reverse(-5788706250425606597L);

    private static int columnIndex9 = (-1 >>> 63 | -1 << -63) & ~0;

    private static long columnKey9 = Long.reverse(-2017612633061982208L);

    private static int columnIndex10 = 0 >>> 223 | 0 << ~223 + 1;

    private static long columnKey10 = Long.reverse(5452278419491151419L);

    private static int columnIndex11 = Integer.reverse(-1073741824);

    private static long columnKey11 = Long.reverse(5452278419491151419L);

    private static int columnIndex12 = Integer.reverse(-268435456);

    private static long columnKey12 = Long.reverse(5452278419491151419L);

    private static int columnIndex13 = (-1 >>> 94 | -1 << -94) & ~0;

    private static long columnKey13 = Long.reverse(-2017612633061982208L);

    private static int columnIndex14 = Integer.reverse(-1);

    private static long stringKeySeed;

    private static int columnIndex15 = (160 >>> 5 | 160 << -5) & ~0;

    private static long columnKey15 = Long.reverse(-2017612633061982208L);

    private static int columnIndex16 = Integer.reverse(805306368);

    private static long columnKey16 = Long.reverse(-5788706250425606597L);

    private static int columnIndex17 = -1 >>> 255 | -1 << ~255 + 1;

    private static long columnKey17 = Long.reverse(5452278419491151419L);

    private static int columnIndex18 = Integer.reverse(1610612736);

    private static long columnKey18 = Long.reverse(-2017612633061982208L);

    private static int columnIndex19 = 4 >>> 224 | 4 << ~224 + 1;

    private static long columnKey19 = Long.reverse(5452278419491151419L);

    private static int columnIndex20 = Integer.reverse(Integer.MIN_VALUE);

    private static long columnKey20 = Long.reverse(-2017612633061982208L);

    private static int columnIndex21 = (-2147483645 >>> 158 | -2147483645 << ~158 + 1) & ~0;

    private static long columnKey21 = Long.reverse(5452278419491151419L);

    private static int columnIndex22 = Integer.reverse(-1);

    private static long columnKey22 = Long.reverse(-5788706250425606597L);

    private static int columnIndex23 = Integer.reverse(-1879048192);

    private static int columnIndex24 = 369098752 >>> 153 | 369098752 << -153;

    private static String[] decodedStrings = new String[columnIndex5];

    private static String[] encodedStrings = new String[columnIndex12];

    static {
        populateEncryptedStrings();
    }

    // Links each string call site to the decryption method below
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            SqlAccountLoader.class,
                            new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("", (byte) 113, 68), SqlAccountLoader.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 113, 66) + name + StringDecoder7.E("", (byte) 113, 69) + methodType.toString(), e);
        }
    }

    // Decrypts the string table entry at the given index once and caches it
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        j = j ^ 0x27L ^ 0x4fa5b5e0230a3a32L;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68));
            }
            byte[] longArray = new byte[8];
            longArray[0] = (byte) (j >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                longArray[i2] = (byte) (j << i2 * 8 >>> 56);
            }
            KeySpec spec = new DESKeySpec(longArray);
            Key key = secretKeyFactory.generateSecret(spec);
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, algorithmParameterSpec);
            byte[] bytes = Base64.getDecoder().decode(encodedStrings[i]);
            decodedStrings[i] = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static <Q extends Throwable> RuntimeException rethrow(Throwable throwable) throws Q {
        throw (Q) throwable;
    }

    // Fills the table of encrypted strings
    private static void populateEncryptedStrings() {
        try {
            stringKeySeed = -2559678103286295051L;
            long l = stringKeySeed;
            l = l ^ 0x4fa5b5e0230a3a32L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] longArray = new byte[8];
            longArray[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                longArray[i] = (byte) (l << i * 8 >>> 56);
            }
            KeySpec spec = new DESKeySpec(longArray);
            Key key = secretKeyFactory.generateSecret(spec);
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, algorithmParameterSpec);
            int i2 = 0;
            while (i2 < 1) {
                switch (i2) {
                    default:
                        break;
                    case 0:
                        encodedStrings[0x0] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[0x1] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[0x2] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[0x3] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[0x4] = StringDecoder7.B("", (byte) 57, 66);
                        encodedStrings[0x5] = StringDecoder7.A("", (byte) 57, 65);
                        encodedStrings[0x6] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[0x7] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[0x8] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[0x9] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[0xa] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[0xb] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[0xc] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[0xd] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[0xe] = StringDecoder7.B("", (byte) 57, 66);
                        break;
                    case 1:
                        encodedStrings[0x0] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[0x1] = StringDecoder7.B("", (byte) 57, 66);
                        encodedStrings[0x2] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[0x3] = StringDecoder7.B("", (byte) 57, 66);
                        encodedStrings[0x4] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[0x5] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[0x6] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[0x7] = StringDecoder7.B("", (byte) 57, 66);
                        encodedStrings[0x8] = StringDecoder7.B("", (byte) 57, 66);
                        encodedStrings[0x9] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[0xa] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[0xb] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[0xc] = StringDecoder7.A("", (byte) 57, 65);
                        encodedStrings[0xd] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[0xe] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    case 2:
                        encodedStrings[0x0] = StringDecoder7.F("", (byte) 57, 70);
                        break;
                    case 4:
                        encodedStrings[0x0] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                }
                ++i2;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

        private static java.lang.invoke.MethodHandle bootstrapHandle(){
            Linkage cached = Linkage.cells.get(1);
            if(cached == null)
                              try {
                                cached = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", bootstrapType()), null);
                              } catch(ReflectiveOperationException e){
                                      cached = Linkage.keep(1, null, Linkage.failure(e));
                              } catch(LinkageError e){
                              cached = Linkage.keep(1, null, e);
}                                         return (java.lang.invoke.MethodHandle)cached.get();
                                 }
         private static java.lang.invoke.MethodType bootstrapType() {        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
                   return MethodType.methodType(Object.class, params);
             }
            private static java.lang.invoke.MethodType decryptType() {
                        Class<?>[] params = new Class<?>[]{int.class, long.class};
                           return MethodType.methodType(String.class, params);
                     }
  private static String decryptSite0(int a, long b) {          Linkage cached = Linkage.cells.get(0);
        if(cached == null)   try {      cached = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                                             } catch(LinkageError e){
                                    cached = Linkage.keep(0, null, e);
         }
                 try {
                 return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
            }
    catch (Throwable t) {
         throw Linkage.pass(t);
              }
}private static String decryptSite1(int a, long b) {
             Linkage cached = Linkage.cells.get(2);
                     if(cached == null)
                         try {
                               cached = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                  }  catch(LinkageError e){
          cached = Linkage.keep(2, null, e);
                        }
                            try { return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
                              }        catch (Throwable t) {
                                throw Linkage.pass(t);
               }
     }  private static String decryptSite2(int a, long b) {
           Linkage cached = Linkage.cells.get(3);
             if(cached == null)
                      try {  cached = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                                          }  catch(LinkageError e){           cached = Linkage.keep(3, null, e);
                                  }          try {
                return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);

                         }     catch (Throwable t) {
                       throw Linkage.pass(t);
             }
      }
 private static String decryptSite3(int a, long b) {
                Linkage cached = Linkage.cells.get(4);
       if(cached == null)    try {     cached = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        }
                  catch(LinkageError e){         cached = Linkage.keep(4, null, e);
                              }  try {    return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
                           } catch (Throwable t) {
                              throw Linkage.pass(t);
} }         private static String decryptSite4(int a, long b) {
                                          Linkage cached = Linkage.cells.get(5);
      if(cached == null)
         try {
         cached = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
       } catch(LinkageError e){
                        cached = Linkage.keep(5, null, e);
                                             }
                       try {
                               return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
                      }
                         catch (Throwable t) {  throw Linkage.pass(t);
}       }
private static String decryptSite5(int a, long b) {
                       Linkage cached = Linkage.cells.get(6);
              if(cached == null)
                   try {
                                       cached = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                                                  }      catch(LinkageError e){
                            cached = Linkage.keep(6, null, e);
             }
                     try {     return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
              }   catch (Throwable t) {
                       throw Linkage.pass(t);
             }            }
         private static String decryptSite6(int a, long b) {
         Linkage cached = Linkage.cells.get(7);
                          if(cached == null)                                  try {
                       cached = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        }            catch(LinkageError e){            cached = Linkage.keep(7, null, e);
                  }          try {             return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
                       }
                       catch (Throwable t) {       throw Linkage.pass(t);
                      }
             }  private static String decryptSite7(int a, long b) {
         Linkage cached = Linkage.cells.get(8);
         if(cached == null)
        try {
                               cached = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                              }
                  catch(LinkageError e){
                           cached = Linkage.keep(8, null, e);
                   }     try {     return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b); }
                         catch (Throwable t) {
                              throw Linkage.pass(t);
}             }
    private static String decryptSite8(int a, long b) {
               Linkage cached = Linkage.cells.get(9);
         if(cached == null)              try {
               cached = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                                       } catch(LinkageError e){   cached = Linkage.keep(9, null, e);
                                  }          try {
                        return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
                                    }      catch (Throwable t) {
                  throw Linkage.pass(t);
                    }
     }         private static String decryptSite9(int a, long b) {
                       Linkage cached = Linkage.cells.get(10);
                                if(cached == null)                                 try {
                                 cached = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                             }          catch(LinkageError e){
                                             cached = Linkage.keep(10, null, e);
                     }     try {
                        return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
                                        } catch (Throwable t) {
                     throw Linkage.pass(t);
  }
                }          private static String decryptSite10(int a, long b) {
                     Linkage cached = Linkage.cells.get(11);
                  if(cached == null)               try {
                      cached = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                     } catch(LinkageError e){
                                            cached = Linkage.keep(11, null, e);
                             }
                           try {             return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
      }         catch (Throwable t) {
                                 throw Linkage.pass(t);
                            }
                }       private static String decryptSite11(int a, long b) {  Linkage cached = Linkage.cells.get(12);
                   if(cached == null)               try {   cached = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);       }
                 catch(LinkageError e){     cached = Linkage.keep(12, null, e);
                       }
                   try {          return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
                  }          catch (Throwable t) {
                       throw Linkage.pass(t);
        }
        }   private static String decryptSite12(int a, long b) {
                                       Linkage cached = Linkage.cells.get(13);        if(cached == null)
                    try {                                     cached = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                                          }   catch(LinkageError e){
                               cached = Linkage.keep(13, null, e);     }          try {
                              return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
}                          catch (Throwable t) {
                                              throw Linkage.pass(t);
    }                        }
            private static String decryptSite13(int a, long b) {
        Linkage cached = Linkage.cells.get(14);                 if(cached == null)                                  try {
                                                 cached = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch(LinkageError e){
                             cached = Linkage.keep(14, null, e);          }
                                     try {          return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
                               } catch (Throwable t) {
                          throw Linkage.pass(t);
                 }
                         }
                private static String decryptSite14(int a, long b) {            Linkage cached = Linkage.cells.get(15);
                   if(cached == null)
                     try {
                           cached = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);            }      catch(LinkageError e){
                                                  cached = Linkage.keep(15, null, e);
                   }              try {             return (String)((CallSite)cached.get()).getTarget().invokeExact(a, b);
                                }
                   catch (Throwable t) {
                   throw Linkage.pass(t);
            }
    }
 private static final class Linkage {
              static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);

                  final Object value;

                   final LinkageError error;
                          Linkage(Object value,
                                      LinkageError error) {
                                 this.value = value;
                               this.error = error;
             }
            static Linkage keep(int index,
                             Object value,
                         LinkageError error) {
        cells.compareAndSet(index, null, new Linkage(value,
                        error));
           return cells.get(index);
     }
            Object get() {
                           if (this.error != null)
                                    throw this.error;
                                       return this.value;
    }
                     static Object site(MethodHandle bootstrap,
                               Object... arguments) {
                                             try {
                  Object value = bootstrap.invokeWithArguments(arguments);
                                  if (!(value instanceof CallSite))
                                       throw new ClassCastException();
                           if (!((CallSite)value).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                   return value;
               } catch (Error failure) {
                        throw failure;
             } catch (Throwable failure) {
                    throw new BootstrapMethodError(failure);
          }
  }
                    static Object constant(MethodHandle bootstrap,
       Object... arguments) {
            try {
             if (bootstrap.type().parameterCount() < 2 ||
                     bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                                          throw new BootstrapMethodError();
                                              return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
               } catch (Error failure) {
                 throw failure;
            } catch (Throwable failure) {
                   throw new BootstrapMethodError(failure);
         }
       }
              static LinkageError failure(ReflectiveOperationException cause) {
              if (cause.getCause() instanceof LinkageError)
                        return (LinkageError)cause.getCause();
                              LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                            if (cause instanceof IllegalAccessException)
                    error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                      error = new NoSuchMethodError(cause.getMessage());
          if (cause instanceof NoSuchFieldException)
               error = new NoSuchFieldError(cause.getMessage());
          error.initCause((cause.getCause() == null) ? cause : cause.getCause());
           return error;
  }
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
              throw (T)error;
    }
}
}
