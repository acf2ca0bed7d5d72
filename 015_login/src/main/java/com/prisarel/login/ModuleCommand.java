/*
 * BaseCommand fixed to ImportSource.MODULE and built from the given nLogin.
 */
package com.prisarel.login;

public class ModuleCommand extends BaseCommand {
   public ModuleCommand(nLogin login) {
      super(login, ImportSource.MODULE);
   }
}
