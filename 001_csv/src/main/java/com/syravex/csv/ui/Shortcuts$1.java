package com.syravex.csv.ui;

/**
 * Holds the Shortcuts column it was created with.
 */
final class Shortcuts$1 {

   Shortcuts$1 (Shortcuts shortcuts) {
      this.shortcuts = shortcuts;
   }

   final Shortcuts shortcuts;
}
