/*
 * Entry point of the mod: its constructor registers one CommandEventHandler on the Forge event
 * bus, then logs a load message through LOGGER, which is public so other classes can log under the
 * mod id.
 */
package com.dalmevia;

import com.dalmevia.events.CommandEventHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(CommandLoggerMod.MOD_ID)
public class CommandLoggerMod {

    public static final String MOD_ID = "commandlogger";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public CommandLoggerMod() {
        MinecraftForge.EVENT_BUS.register(new CommandEventHandler());
        LOGGER.info("[CommandLogger] v2 Loaded.");
    }
}
