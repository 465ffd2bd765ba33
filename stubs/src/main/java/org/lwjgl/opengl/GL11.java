// Stand-in for LWJGL's OpenGL binding: no renderer, so every call does nothing.
package org.lwjgl.opengl;

/**
 * Unlike LWJGL's GL11, which forwards each call to native OpenGL, these methods change no state.
 */
public class GL11 {
  public static final int GL_COLOR_BUFFER_BIT = 0x4000, GL_ENABLE_BIT = 0x2000, GL_CURRENT_BIT = 0x1, GL_LINE_BIT = 0x4, GL_BLEND = 0xBE2, GL_ALPHA_TEST = 0xBC0,
      GL_SCISSOR_TEST = 0xC11, GL_TEXTURE_2D = 0xDE1, GL_SRC_ALPHA = 0x302, GL_ONE_MINUS_SRC_ALPHA = 0x303, GL_LINES = 0x1;
  public static void glPushAttrib(int mask) { }
  public static void glPopAttrib() { }
  public static void glColor4f(float r, float g, float b, float a) { }
  public static void glEnable(int cap) { }
  public static void glDisable(int cap) { }
  public static void glBlendFunc(int src, int dst) { }
  public static void glScissor(int x, int y, int w, int h) { }
  public static void glLineWidth(float width) { }
  public static void glBegin(int mode) { }
  public static void glVertex2f(float x, float y) { }
  public static void glEnd() { }
}
