/*
 * Mod entry point that ties the progression features to the loader's lifecycle. Pre-init records
 * the config directory and loads the shared static config, which AdminCommand's reload later
 * replaces, and calls Net.init. Init registers a single Server instance on both event buses and
 * runs the sided proxy's init. Server start registers three ProgressionCommand instances and the
 * admin command, and server stop calls Server.clear.
 */
package com.PelreRia.progression;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;

import java.io.File;

import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(modid = "crowprogression", name = "Crow • Progressão de Jutsus", version = "1.0.1",
    dependencies = "required-after:crow",
    acceptableRemoteVersions = "1.0.1")
public final class CrowProgression {
  public static final Logger LOG = LogManager.getLogger("CrowProgression");
  @SidedProxy(clientSide = "com.PelreRia.progression.client.ClientProxy", serverSide = "com.PelreRia.progression.Proxy") public static Proxy proxy;
  public static Config config; public static File configDir;

  @Mod.EventHandler public void pre(FMLPreInitializationEvent e) { configDir = e.getModConfigurationDirectory(); config = Config.load(configDir); Net.init(); }
  /**
   * The same Server object receives events from both the FML bus and the Forge bus.
   */
  @Mod.EventHandler public void init(FMLInitializationEvent e) { Server service = new Server(); FMLCommonHandler.instance().bus().register(service); MinecraftForge.EVENT_BUS.register(service); proxy.init(); }
  @Mod.EventHandler public void commands(FMLServerStartingEvent e) { e.registerServerCommand(new ProgressionCommand("skilltree", 0)); e.registerServerCommand(new ProgressionCommand("elements", 1)); e.registerServerCommand(new ProgressionCommand("kekkei", 2)); e.registerServerCommand(new AdminCommand()); }
  @Mod.EventHandler public void stop(FMLServerStoppingEvent e) { Server.clear(); }
}
