/*
 * Holds sixteen integer keys and a bootstrap for invokedynamic call sites, sharing state only
 * through static fields. The enum declares no constants and serves as a static holder.
 * initKeyTable builds each key from constant arithmetic or from the length of a StringDecoder7
 * result. bootstrap resolves a static method on this class, whose name and descriptor come from
 * StringDecoder7, and binds it to the requesting call site.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;

public enum ChallengeKeys
{
  /**
   * The empty constant list makes the enum a static-only holder that can never be instantiated.
   */
  ;

  private static ChallengeKeys[] constants;
  private static String[] stringTable;
  private static long seedA;
  private static int intA;
  private static int intB;
  private static int intC;
  private static int intD;
  private static long seedB;
  private static int intE;
  private static int intF;
  private static long seedC;
  private static long seedD;
  private static int intG;
  private static int intH;
  private static int intI;
  private static int intJ;
  private static int[] keyTable;
  
  // Fills the key table with computed constants
  private static void initKeyTable()
  {
    // Sixteen slots, so the valid indices are 0 through 15; each is assigned exactly once below.
    keyTable = new int[0x10];
    keyTable[0] = (-(~0x611C & 0x7BDC) & (~0x2540 & 0x40003FFF));
    
    keyTable[1] = (103 + 41 - 130 + 126 ^ 144 + 43 - 145 + 114);
    
    keyTable[2] = ((0xFC ^ 0xBA) + (0x6C ^ 0x5C) - (0x52 ^ 0x47) + (0x79 ^ 0x5B));
    
    keyTable[3] = (-StringDecoder7.C("", (byte)51, 67).length());
    
    keyTable[4] = (StringDecoder7.E("", (byte)51, 69).length());
    
    keyTable[5] = ((0x54 ^ 0x71 ^ (0x65 ^ 0x7E))
      & (0xEC ^ 0x94 ^ (0x75 ^ 0x33) ^
      -StringDecoder7.D("", (byte)51, 68).length()));
    
    keyTable[6] = (71 + 26 - -48 + 47 + (0x2A ^ 0x43) - (173 + 158 - 146 + 28)
      + (103 + 79 - 59 + 20));

    keyTable[7] = (-(~0x245C & 0x7FFD) & (~0x204C & 0x407BEC));
    
    keyTable[8] = (92 + 166 - 31 + 2 ^ 92 + 54 - 63 + 96);
    
    keyTable[9] = 0xA3 ^ 0xAB;
    
    keyTable[10] = (141 + 60 - 194 + 155);
    
    keyTable[11] = (229 + 129 - 147 + 42);
    
    keyTable[12] = (~0x3994 & 0xB994);
    
    keyTable[13] = (0xA8 ^ 0xB1 ^ (0x69 ^ 0x3F));
    
    keyTable[14] = (0xF8 ^ 0xC0);
    
    keyTable[15] = StringDecoder7.B("", (byte)51, 66).length();
  }
  
  // Bootstrap method for invokedynamic call sites
  private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType)
  {
    try
    {
      // The method descriptor is parsed with this class's loader, then asType adapts the handle to
      // the call site's exact type; a MutableCallSite is used so its target can be replaced later.
      return new MutableCallSite(lookup.findStatic(ChallengeKeys.class, StringDecoder7.C("", (byte)53, 67), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)53, 66), ChallengeKeys.class.getClassLoader())).asType(invokedType));
    }
    catch (Exception ex)
    {
      // Any lookup or parse failure is rethrown unchecked, with the requested name and type in the
      // message and the original exception as the cause.
      throw new RuntimeException(StringDecoder7.E("", (byte)53, 69) + invokedName + StringDecoder7.F("", (byte)53, 70) + invokedType.toString(), ex);
    }
  }
}
