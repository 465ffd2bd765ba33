// Stand-in for LWJGL: no device; holds the current key event, which the launcher sets.
package org.lwjgl.input;

public class Keyboard {
  public static final int KEY_ESCAPE = 1;
  private static int key; private static char character;
  public static void event(int keyCode, char c) { key = keyCode; character = c; }
  public static int getEventKey() { return key; }
  public static char getEventCharacter() { return character; }
}
