// Stand-in for LWJGL: no device; holds the current mouse event (display pixels, origin
// bottom-left), which the launcher sets.
package org.lwjgl.input;

public class Mouse {
  private static int x, y, button = -1, wheel; private static boolean pressed;
  public static void event(int eventX, int eventY, int eventButton, boolean state, int dWheel) { x = eventX; y = eventY; button = eventButton; pressed = state; wheel = dWheel; }
  public static int getEventX() { return x; }
  public static int getEventY() { return y; }
  public static int getEventButton() { return button; }
  public static boolean getEventButtonState() { return pressed; }
  public static int getEventDWheel() { return wheel; }
}
