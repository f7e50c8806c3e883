/*
 * Loads PlayerData when the server starts, passes the dispatcher to CmdLogCommand.register, and
 * echoes each executed command to online players as a chat line. For every command it classifies
 * the sender, builds a plain line and one tagged (H), then walks the player list and chooses per
 * recipient which line, if any, to send. The checks run in a fixed order: op stealth, then mod
 * stealth, then console rules, then global and finally personal hiding, so an earlier rule
 * overrides every later one.
 */
package com.dalmevia.events;

import com.dalmevia.commands.CmdLogCommand;
import com.dalmevia.data.PermissionHelper;
import com.dalmevia.data.PlayerData;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CommandEventHandler {

    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("HH:mm:ss");

    /**
     * These are plain prefix matches. The trailing spaces keep "/weather" from matching "/w ",
     * while "/w name hi" does match.
     */
    private static final List<String> ALWAYS_SILENT = List.of(
        "/cmdlog", "/list", "/w ", "/msg ", "/tell ", "/me "
    );

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        PlayerData.load(event.getServer());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CmdLogCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onCommand(CommandEvent event) {
        CommandSourceStack source = event.getParseResults().getContext().getSource();
        String command = "/" + event.getParseResults().getReader().getString();

        for (String s : ALWAYS_SILENT) {
            if (command.startsWith(s)) return;
        }

        boolean isPlayer   = false;
        boolean isMod      = false;
        boolean isOp       = false;
        boolean inModStealth = false;
        boolean inOpStealth  = false;
        String senderName;
        MinecraftServer server;

        // Only player senders can be mods, ops or stealthed. Every other source is shown as
        // Console and never counts as stealth.
        if (source.m_81373_() instanceof ServerPlayer player) {
            isPlayer     = true;
            senderName   = player.m_7755_().getString();
            server       = player.m_20194_();
            isMod        = PermissionHelper.isMod(player);
            isOp         = PermissionHelper.isOp(player);
            inModStealth = PlayerData.isModStealth(senderName);
            inOpStealth  = PlayerData.isOpStealth(senderName);
        } else {
            senderName = "Console";
            server     = source.m_81377_();
        }

        // Without a server there is no player list to send to.
        if (server == null) return;

        String time = LocalTime.now().format(TIME_FMT);
        // Op is tested before mod because isMod is also true for ops. An op player gets light
        // purple and [OP], a listed mod gets aqua and [Mod], and others get yellow with no label.
        ChatFormatting nameColor = !isPlayer ? ChatFormatting.RED
            : isOp       ? ChatFormatting.LIGHT_PURPLE
            : isMod      ? ChatFormatting.AQUA : ChatFormatting.YELLOW;
        String label = !isPlayer ? "[Console]" : isOp ? "[OP]" : isMod ? "[Mod]" : "";

        // The (H) line goes to staff in the cases where a command would otherwise be hidden, so
        // they can tell it apart from normal traffic.
        MutableComponent fullMsg   = buildMsg(time, label, senderName, nameColor, command, true);
        MutableComponent normalMsg = buildMsg(time, label, senderName, nameColor, command, false);

        for (ServerPlayer recipient : server.m_6846_().m_11314_()) {
            boolean recipientIsOp   = PermissionHelper.isOp(recipient);
            boolean recipientIsMod  = PermissionHelper.isMod(recipient);
            String  recipientUuid   = recipient.m_20148_().toString();

            // OP stealth: sadece op gönderilir
            if (inOpStealth) {
                if (recipientIsOp) recipient.m_213846_(fullMsg);
                continue;
            }

            // Mod stealth: sadece mod+op gönderilir
            if (inModStealth) {
                if (recipientIsMod || recipientIsOp) recipient.m_213846_(fullMsg);
                continue;
            }

            if (!isPlayer) {
                // Console komutuna özel mod
                String mode = PlayerData.getConsoleMode();
                // In "off" mode ops get the plain line, and console-hidden prefixes are not
                // checked.
                if (mode.equals("off")) {
                    if (recipientIsOp) recipient.m_213846_(normalMsg);
                } else if (mode.equals("mod")) {
                    if ((recipientIsMod || recipientIsOp) && !isConsoleHidden(recipientUuid, command)) {
                        recipient.m_213846_(normalMsg);
                    }
                } else {
                    // "player" modu: normal, gizlenebilir
                    if (!isConsoleHidden(recipientUuid, command)) {
                        recipient.m_213846_(normalMsg);
                    }
                }
                continue;
            }

            // Oyuncu komutu
            if (isGlobalHidden(command)) {
                if (recipientIsOp || recipientIsMod) recipient.m_213846_(fullMsg);
                continue;
            }
            // Personal hiding only affects player commands. Console commands use the separate
            // console-hidden list.
            if (isPersonalHidden(recipientUuid, command)) continue;
            recipient.m_213846_(normalMsg);
        }
    }

    /**
     * Appends time, optional label, name and colon, command, then the (H) marker when showH is
     * set. An empty label is left out to avoid a stray space.
     */
    private MutableComponent buildMsg(String time, String label, String name, ChatFormatting color, String command, boolean showH) {
        MutableComponent msg = Component.m_237119_()
            .m_7220_(Component.m_237113_("[" + time + "] ").m_130940_(ChatFormatting.DARK_GRAY));
        if (!label.isEmpty()) msg.m_7220_(Component.m_237113_(label + " ").m_130940_(color));
        msg.m_7220_(Component.m_237113_(name).m_130940_(color))
           .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.GRAY))
           .m_7220_(Component.m_237113_(command).m_130940_(ChatFormatting.WHITE));
        if (showH)
            msg.m_7220_(Component.m_237113_(" (H)").m_130940_(ChatFormatting.DARK_RED));
        return msg;
    }

    private boolean isConsoleHidden(String recipientUuid, String command) {
        for (String h : PlayerData.getConsoleHidden(recipientUuid))
            if (command.startsWith(h)) return true;
        return false;
    }

    private boolean isGlobalHidden(String command) {
        for (String g : PlayerData.getGlobalHidden())
            if (command.startsWith(g)) return true;
        return false;
    }

    private boolean isPersonalHidden(String uuid, String command) {
        for (String h : PlayerData.getHidden(uuid))
            if (command.startsWith(h)) return true;
        return false;
    }
}
