/*
 * Runs at the head of Cobblemon's dialogue input handler, passing each player's input to
 * LootoadCobblemonHooks.handleDialogueInput before the normal handling. It never cancels the
 * handler, so the usual dialogue processing still follows.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.net.messages.server.dialogue.InputToDialoguePacket;
import com.cobblemon.mod.common.net.serverhandling.dialogue.InputToDialogueHandler;

import net.nortetia.mythicalmonstrosities.cobblemon.LootoadCobblemonHooks;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InputToDialogueHandler.class)
public class InputToDialogueHandlerMixin {
    @Inject(method = "handle", at = @At("HEAD"))
    private void fmm$handleLootoadDialogueAnimation(InputToDialoguePacket packet, MinecraftServer server, class_3222 player, CallbackInfo ci) {
        // A null player is skipped because the hook needs a player to act on.
        if (player == null) {
            return;
        }
        LootoadCobblemonHooks.handleDialogueInput(player, packet.getInput());
    }
}
