/*
 * Custom event exposing a new password; loading the class fills the shared constant, file-part and
 * string tables, in that order.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.ChangePasswordEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class PasswordChangeEvent extends AbstractCustomEvent {

   private String newPassword;
   private static String[] strings;
   private static int[] intConstants;
   private static String[] fileSegments;

   static {
      // Constants go first because the file-part step reads intConstants[0] and intConstants[1].
      ChangePasswordEvent.initConstants();
      ChangePasswordEvent.initFileParts();
      ChangePasswordEvent.initStrings();
   }

   @Deprecated
   public String getNewPassword() {
      // Reads the password from the shared newPasswords array at the index held in the first
      // constant.
      return ChangePasswordEvent.newPasswords[ChangePasswordEvent.intConstants[0]];
   }

   private static void initFileParts() {
      // Takes the source file name of the stack frame chosen by a constant, keeps the text between
      // two decoded markers, and splits it on a third.
      String fileName = (new Exception()).getStackTrace()[ChangePasswordEvent.intConstants[0]].getFileName();
      ChangePasswordEvent.fileSegments = fileName.substring(fileName.indexOf(StringDecoder5.decodeOffset1212("", (byte)120, 70)) + ChangePasswordEvent.intConstants[1], fileName.lastIndexOf(StringDecoder22.unshiftCharsByOffset127("", (byte)120, 67))).split(StringDecoder21.decodeShiftedLow("", (byte)120, 67));
   }
}
