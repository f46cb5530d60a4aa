/*
 * Message that holds a RegisterList and hands it out unchanged through getRegisters.
 */
package com.dorviza.dfs.grapholas.ViaNord.washer;

import com.dorviza.dfs.grapholas.ViaNord.modbus.RegisterList;

public class WasherMessageRegister extends WasherMessage {
   private final RegisterList Registers;

   public WasherMessageRegister(RegisterList Registers) {
       this.Registers = Registers;
   }

   public RegisterList getRegisters() {
      return Registers;
   }

   @Override
   public String toString() {
      // Prints "WasherMessageRegister Regs:" followed by the list's own toString text.
      return String.format("%s Regs:%s",getClass().getSimpleName(),Registers);
   }
}
