// Stand-in for the base mod crow's activation check: it always answers not activated.
package com.PelreRia.internal;

public final class CrowAuth {
  public static boolean isActivated() { return false; }
}
