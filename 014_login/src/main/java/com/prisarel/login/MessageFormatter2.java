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

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageFormatter2 {
    
    private static int groupSize = 134217728 >>> 186 | 134217728 << ~186 + 1;
    private static long keyMaskA;
    private static int blockSizeA;
    private static long keyMaskB;
    private static int sepShiftA;
    private static long keyMaskC;
    private static long cipherSeed;
    private static long keyMaskD;
    private static int startIndexA;
    private static int startIndexB;
    private static long keyMaskE;
    private static String[] decryptedCache;
    private static long keyMaskF;
    private static long keyMaskG;
    private static int shiftB;
    private static int maskB;
    private static long keyMaskH;
    private static long keyMaskI;
    private static long keyMaskJ;
    private static int maskC;
    private static int sepLenA;
    private static long keyMaskK;
    private static int maskD;
    private static long keyMaskL;
    private static int startIndexC;
    private static int lenC;
    private static int lenD;
    private static int startIndexD;
    private static long keyMaskM;
    private static int shiftC;
    private static int maskE;
    private static int offsetA;
    private static int shiftD;
    private static int maskF;
    private static long keyMaskN;
    private static int maskG;
    private static String[] encryptedTable;
    private static int zeroBits = Integer.reverse(0);
    private static int shiftE;
    private static int maskH;
    private static int bitE;
    private static long keyMaskO;
    private static long keyMaskP;
    private static int tableSizeA;
    private static long keyMaskQ;
    private static long keyMaskR;
    private static long seedD = Long.reverse(-4048132414084709388L);
    private static long keyMaskS;
    private static int shiftF;
    private static long keyMaskT;
    private static int sepLenB;
    private static int bitH;
    private static int maskI;
    private static int tableSizeB;
    private static int maskJ;
    private static int maskK;
    private static int shiftG;
    private static int maskL;
    private static long keyMaskU;
    private static int maskM;
    private static long keyMaskV;
    private static int shiftH;
    private static long keyMaskW;
    private static long keyMaskX;
    private static int startIndexE;
    private static long seedG;
    private static long keyMaskY;
    private static int maskN;
    private static int lenE;
    private static long keyMaskZ;
    private static int shiftI;
    private static long keyMaskAA;
    private static int bitF;
    private static int maskO;
    private static long keyMaskAB;
    private static int shiftJ;
    private static long keyMaskAC;
    private static int offsetB;
    static {          
        bitE = Integer.reverse(1073741824);
        bitF = Integer.reverse(Integer.MIN_VALUE);
        seedG = Long.reverse(-4048132414084709388L);
        bitH = Integer.reverse(1073741824);
        keyMaskN = Long.reverse(-2174634969098583052L);
        keyMaskU = Long.reverse(2738188573441261568L);
        startIndexA = Integer.reverse(0);
        sepLenA = (12 >>> 130 | 12 << ~130 + 1) & ~0;
        keyMaskAA = Long.reverse(-4048132414084709388L);
        blockSizeA = (32768 >>> 141 | 32768 << -141) & ~0;
        keyMaskC = Long.reverse(-2174634969098583052L);
        keyMaskZ = Long.reverse(2738188573441261568L);
        maskN = Integer.reverse(-1610612736);
        maskO = (-1 >>> 216 | -1 << ~216 + 1) & ~0;
        keyMaskP = Long.reverse(-4048132414084709388L);
        maskC = Integer.reverse(1610612736);
        maskI = Integer.reverse(-1);
        keyMaskAC = Long.reverse(-4048132414084709388L);
        maskJ = Integer.reverse(-536870912);
        keyMaskO = Long.reverse(-2174634969098583052L);
        keyMaskK = Long.reverse(2738188573441261568L);
        sepLenB = 1073741824 >>> 155 | 1073741824 << ~155 + 1;
        keyMaskE = Long.reverse(-2174634969098583052L);
        keyMaskX = Long.reverse(2738188573441261568L);
        sepShiftA = Integer.reverse(-1879048192);
        keyMaskT = Long.reverse(-2174634969098583052L);
        keyMaskD = Long.reverse(2738188573441261568L);
        shiftF = 20 >>> 161 | 20 << -161;
        keyMaskW = Long.reverse(-2174634969098583052L);
        keyMaskQ = Long.reverse(2738188573441261568L);
        shiftE = 1476395008 >>> 27 | 1476395008 << ~27 + 1;
        keyMaskA = Long.reverse(-4048132414084709388L);
        shiftC = 48 >>> 162 | 48 << ~162 + 1;
        keyMaskAB = Long.reverse(-4048132414084709388L);
        shiftH = Integer.reverse(1073741824);
        offsetA = 0 >>> 211 | 0 << ~211 + 1;
        startIndexD = Integer.reverse(Integer.MIN_VALUE);
        shiftJ = 536870912 >>> 252 | 536870912 << -252;
        lenE = (1664 >>> 39 | 1664 << ~39 + 1) & ~0;
        keyMaskM = Long.reverse(-4048132414084709388L);
        maskE = Integer.reverse(1879048192);
        maskL = (-1 >>> 0 | -1 << ~0 + 1) & ~0;
        keyMaskG = Long.reverse(-4048132414084709388L);
        maskG = Integer.reverse(-268435456);
        maskF = (-1 >>> 223 | -1 << ~223 + 1) & ~0;
        keyMaskB = Long.reverse(-4048132414084709388L);
        startIndexB = Integer.reverse(0);
        maskH = (524288 >>> 175 | 524288 << -175) & ~0;
        keyMaskH = Long.reverse(-4048132414084709388L);
        maskD = 278528 >>> 206 | 278528 << -206;
        maskM = -1 >>> 191 | -1 << ~191 + 1;
        keyMaskL = Long.reverse(-4048132414084709388L);
        shiftI = Integer.reverse(1207959552);
        maskB = Integer.reverse(-1);
        keyMaskV = Long.reverse(-4048132414084709388L);
        lenC = (1245184 >>> 16 | 1245184 << -16) & ~0;
        keyMaskJ = Long.reverse(-2174634969098583052L);
        keyMaskF = Long.reverse(2738188573441261568L);
        startIndexE = (0 >>> 155 | 0 << -155) & ~0;
        shiftG = Integer.reverse(1073741824);
        lenD = (160 >>> 163 | 160 << ~163 + 1) & ~0;
        keyMaskR = Long.reverse(-2174634969098583052L);
        keyMaskS = Long.reverse(2738188573441261568L);
        maskK = Integer.reverse(-1476395008);
        keyMaskY = Long.reverse(-4048132414084709388L);
        shiftD = 46137344 >>> 149 | 46137344 << -149;
        keyMaskI = Long.reverse(-4048132414084709388L);
        shiftB = Integer.reverse(1073741824);
        offsetB = (0 >>> 86 | 0 << -86) & ~0;
        startIndexC = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;
        tableSizeB = 23552 >>> 42 | 23552 << -42;
        tableSizeA = Integer.reverse(-402653184);
        decryptedCache = new String[tableSizeB];
        encryptedTable = new String[tableSizeA];
        initTables();
    }
    
    public static @CheckReturnValue SqlStatement formatPairs(String query, int groups, String valuesPrefix, Object... parameters) { 
        if (parameters.length%groupSize!=0)
        	throw new IllegalArgumentException(stringSite0(zeroBits, seedD));
        int offset = parameters.length - groups * bitE;
        StringBuilder sb = new StringBuilder();
        sb.append(stringSite2(bitF, seedG)).append(query).append(stringSite1(bitH, MessageFormatter2.keyMaskN ^ keyMaskU));
        for(int i = MessageFormatter2.startIndexA; i < offset ; i+=2) {
            if (i != 0) sb.append(stringSite3(sepLenA, keyMaskAA));
            sb.append(stringSite6(blockSizeA, keyMaskC ^ keyMaskZ)).append(parameters[i]).append(stringSite5(maskN & maskO, MessageFormatter2.keyMaskP)).append(stringSite4(maskC & maskI, keyMaskAC));
        }
        sb.append(stringSite7(maskJ, keyMaskO ^ keyMaskK));
        for(int i = offset; i < parameters.length ; i+=2) {    
            if (i > offset) sb.append(stringSite8(sepLenB, keyMaskE ^ keyMaskX));            
            sb.append(stringSite11(sepShiftA, keyMaskT ^ keyMaskD)).append(parameters[i]).append(stringSite10(shiftF, keyMaskW ^ keyMaskQ)).append(stringSite9(shiftE, keyMaskA));
        }
        sb.append(stringSite12(shiftC, keyMaskAB)).append(valuesPrefix);
        Object[] onlyValues = new Object[parameters.length/shiftH];
        for(int i = offsetA, z = startIndexD; z < parameters.length ; i++, z+=2)
            onlyValues[i] = parameters[z];
        return new SqlStatement(sb.toString(), onlyValues);
    }
    
    // Found by name through the bootstrap method; decrypts a table entry on first use.
    private static String a(int index, final long n) 
    		throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    	long _0x64 = n ^ 0x64L ^ 0x3b65aa71b315897dL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 86, 69));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(_0x64 >>> 56);
            for (int i = 1; i < 8; ++i)
                array[i] = (byte)(_0x64 << i * 8 >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)),
            		new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(MessageFormatter2.encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return MessageFormatter2.decryptedCache[index];
    }
    
    public static @CheckReturnValue SqlStatement format(String query, Object... parameters) {
        if (parameters.length%shiftJ!=0)
        	throw new IllegalArgumentException(stringSite13(lenE, keyMaskM));
        StringBuilder sb = new StringBuilder();
        sb.append(stringSite15(maskE & maskL, keyMaskG)).append(query).append(stringSite14(maskG & maskF, keyMaskB));
        for(int i = startIndexB; i < parameters.length ; i+=2) {
            if (i != 0) sb.append(stringSite16(maskH, keyMaskH));            
            sb.append(stringSite18(maskD & maskM, keyMaskL)).append(parameters[i]).append(stringSite17(shiftI & maskB, keyMaskV));
        }
        sb.append(stringSite19(lenC, keyMaskJ ^ keyMaskF));
        for(int i = startIndexE; i < parameters.length/shiftG; i++) {
            if (i != 0)
            	sb.append(stringSite20(lenD, keyMaskR ^ keyMaskS)); 
            sb.append(stringSite21(maskK, keyMaskY));            
        }
        sb.append(stringSite22(shiftD, keyMaskI));
        Object[] onlyValues = new Object[parameters.length/shiftB];
        for(int i = offsetB, z = startIndexC; z < parameters.length; i++, z+=2)
        	onlyValues[i] = parameters[z];
        return new SqlStatement(sb.toString(), onlyValues);
    }
    private static void initTables() {
    	try {
			cipherSeed = 3441099167850843015L;
			long x = cipherSeed ^ 0x3b65aa71b315897dL;
			Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			byte[] k = new byte[8];
			k[0] = (byte)(x >>> 56);
			for (int i=1;i<8;i++) k[i] = (byte)(x<<(i*8)>>>56);
			cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
			for (int k2 = 1, i2 = 0; i2 < k2; i2++)
			switch (i2) {
				case 0x0:
					encryptedTable[0] = StringDecoder7.D("", (byte) 42, 68);
					encryptedTable[1] = StringDecoder7.C("", (byte) 42, 67);
					encryptedTable[2] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[3] = StringDecoder7.E("", (byte) 42, 69);
					encryptedTable[4] = StringDecoder7.C("", (byte) 42, 67);
					encryptedTable[5] = StringDecoder7.E("", (byte) 42, 69);
					encryptedTable[6] = StringDecoder7.E("", (byte) 42, 69);
					encryptedTable[7] = StringDecoder7.B("", (byte) 42, 66);
					encryptedTable[8] = StringDecoder7.D("", (byte) 42, 68);
					encryptedTable[9] = StringDecoder7.E("", (byte) 42, 69);
					encryptedTable[10] = StringDecoder7.C("", (byte) 42, 67);
					encryptedTable[11] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[12] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[13] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[14] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[15] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[16] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[17] = StringDecoder7.B("", (byte) 42, 66);
					encryptedTable[18] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[19] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[20] = StringDecoder7.E("", (byte) 42, 69);
					encryptedTable[21] = StringDecoder7.D("", (byte) 42, 68);
					encryptedTable[22] = StringDecoder7.A("", (byte) 42, 65);
					break;
				case 0x1:
					encryptedTable[0] = StringDecoder7.B("", (byte) 42, 66);
					encryptedTable[1] = StringDecoder7.C("", (byte) 42, 67);
					encryptedTable[2] = StringDecoder7.E("", (byte) 42, 69);
					encryptedTable[3] = StringDecoder7.C("", (byte) 42, 67);
					encryptedTable[4] = StringDecoder7.B("", (byte) 42, 66);
					encryptedTable[5] = StringDecoder7.C("", (byte) 42, 67);
					encryptedTable[6] = StringDecoder7.A("", (byte) 42, 65);
					encryptedTable[7] = StringDecoder7.E("", (byte) 42, 69);
					encryptedTable[8] = StringDecoder7.C("", (byte) 42, 67);
					encryptedTable[9] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[10] = StringDecoder7.D("", (byte) 42, 68);
					encryptedTable[11] = StringDecoder7.B("", (byte) 42, 66);
					encryptedTable[12] = StringDecoder7.E("", (byte) 42, 69);
					encryptedTable[13] = StringDecoder7.A("", (byte) 42, 65);
					encryptedTable[14] = StringDecoder7.D("", (byte) 42, 68);
					encryptedTable[15] = StringDecoder7.A("", (byte) 42, 65);
					encryptedTable[16] = StringDecoder7.F("", (byte) 42, 70);
					encryptedTable[17] = StringDecoder7.E("", (byte) 42, 69);
					encryptedTable[18] = StringDecoder7.D("", (byte) 42, 68);
					encryptedTable[19] = StringDecoder7.B("", (byte) 42, 66);
					encryptedTable[20] = StringDecoder7.C("", (byte) 42, 67);
					encryptedTable[21] = StringDecoder7.D("", (byte) 42, 68);
					encryptedTable[22] = StringDecoder7.F("", (byte) 42, 70);
					break;
				case 0x2:
					encryptedTable[0] = StringDecoder7.D("", (byte) 42, 68);
					break;
				case 0x4:
					encryptedTable[0] = StringDecoder7.D("", (byte) 42, 68);
					break;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    MessageFormatter2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                    		StringDecoder7.C("", (byte)122, 67),
							MessageFormatter2.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte)122, 69) + name + StringDecoder7.B("", (byte)122, 66) + type.toString(), ex);
        }
    }
    
    private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(24);
		final Object value;
		final LinkageError error;
		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof java.lang.invoke.CallSite))
					throw new ClassCastException();
				java.lang.invoke.CallSite call =
						(java.lang.invoke.CallSite) result;
				if (!call.getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (Error error2) {
				throw error2;
			} catch (Throwable error2) {
				throw new BootstrapMethodError(error2);
			}
		}
		static LinkageError failure(ReflectiveOperationException checked) {
			if (checked.getCause() instanceof LinkageError)
				return (LinkageError) checked.getCause();
			LinkageError error2 = new IncompatibleClassChangeError(checked.getMessage());
			if (checked instanceof IllegalAccessException) error2 = new IllegalAccessError(checked.getMessage());
			if (checked instanceof NoSuchMethodException) error2 = new NoSuchMethodError(checked.getMessage());
			if (checked instanceof NoSuchFieldException) error2 = new NoSuchFieldError(checked.getMessage());
			error2.initCause(checked.getCause() == null ? checked : checked.getCause());
			return error2;
		}
		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error2) {
				throw error2;
			} catch (Throwable error2) {
				throw new BootstrapMethodError(error2);
			}
		}
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell,
					null,
					new CallSiteLinkage(value, error));
			return cells.get(cell);
		}
		Object get() {
			if (error != null)
				throw error;
			return value;
		}
		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			throw (T) error;
		}
	}
    
    private static MethodType stringSiteType() {
		return MethodType.methodType(String.class, int.class, long.class);
	}
    
    private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class,
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class);
	}
    
    private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(1,
						MethodHandles.lookup()
								.findStatic(MessageFormatter2.class,
										"", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(1,
						null,
						CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		return (MethodHandle) linked.get();
	}
    
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
		throw (T) error;
	}
    
    private static String stringSite12(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(13,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(13,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite22(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(23,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(23,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite9(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(10,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(10,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite7(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(8,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(8,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite2(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(3,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite21(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(22,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(22,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite6(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(7,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(7,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite5(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(6,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite16(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(17,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(17,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite3(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(4,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite1(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(2,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite13(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(14,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(14,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite11(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(12,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(12,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite14(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(15,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(15,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite18(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(19,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(19,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite15(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(16,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(16,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite17(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(18,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(18,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite19(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(20,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(20,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite20(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(21,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(21,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite0(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(0,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite4(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(5,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite8(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(9,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(9,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
    
    private static String stringSite10(int order, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(11,
						CallSiteLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "", stringSiteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(11,
						null,
						error);
			}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget()
					.invokeExact(order, key);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}
}
