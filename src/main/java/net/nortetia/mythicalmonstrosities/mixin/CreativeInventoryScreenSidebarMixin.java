/*
 * Adds a category sidebar to the creative inventory screen, active only while the mod's item group
 * is the selected tab. Drawing and tooltips run after vanilla rendering, and clicks reach the
 * sidebar before vanilla handles them. After a tab is opened or refreshed, the sidebar's current
 * filter is reapplied, so the chosen category survives vanilla repopulating the item list.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import java.util.Collection;

import net.nortetia.mythicalmonstrosities.client.FmmCreativeInventorySidebar;
import net.nortetia.mythicalmonstrosities.item.ModItemGroups;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_481.class)
public abstract class CreativeInventoryScreenSidebarMixin {
    /**
     * Static shadow of the screen's selected group, compared by fmm$isFmmTab against the mod's
     * group.
     */
    @Shadow
    private static class_1761 field_2896;

    /**
     * Instance value passed through unchanged to applyCurrentFilter alongside the stacks.
     */
    @Shadow
    private float field_2890;

    @Inject(method = "drawBackground", at = @At("TAIL"))
    private void fmm$drawCategoryRail(class_332 context, float delta, int mouseX, int mouseY, CallbackInfo ci) {
        if (fmm$isFmmTab()) {
            FmmCreativeInventorySidebar.render(context, fmm$guiLeft(), fmm$guiTop(), mouseX, mouseY);
        }
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void fmm$drawCategoryTooltip(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (fmm$isFmmTab()) {
            FmmCreativeInventorySidebar.renderTooltip(context, fmm$guiLeft(), fmm$guiTop(), mouseX, mouseY);
        }
    }

    /**
     * Runs at HEAD so the sidebar sees the click first; setting true on the callback cancels
     * vanilla click handling, while a false answer lets vanilla proceed.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void fmm$chooseCategory(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (!fmm$isFmmTab()) {
            return;
        }

        class_481 screen = (class_481) (Object) this;
        if (FmmCreativeInventorySidebar.mouseClicked(screen, fmm$guiLeft(), fmm$guiTop(), mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Reapplies only when a filter is active, and injecting at TAIL means it runs after vanilla
     * has finished switching tabs, using the group's method_47313 stacks.
     */
    @Inject(method = "setSelectedTab", at = @At("TAIL"))
    private void fmm$keepCategoryWhenOpeningTab(class_1761 group, CallbackInfo ci) {
        if (group == ModItemGroups.FAIS_MYTHICAL_MONSTROSITIES_GROUP && FmmCreativeInventorySidebar.hasActiveFilter()) {
            FmmCreativeInventorySidebar.applyCurrentFilter((class_481) (Object) this, group.method_47313(), field_2890);
        }
    }

    /**
     * Does the same reapplication for refreshes, filtering the stacks vanilla was just given.
     */
    @Inject(method = "refreshSelectedTab", at = @At("TAIL"))
    private void fmm$keepCategoryAfterRefresh(Collection<class_1799> stacks, CallbackInfo ci) {
        if (fmm$isFmmTab() && FmmCreativeInventorySidebar.hasActiveFilter()) {
            FmmCreativeInventorySidebar.applyCurrentFilter((class_481) (Object) this, stacks, field_2890);
        }
    }

    @Unique
    private static boolean fmm$isFmmTab() {
        return field_2896 == ModItemGroups.FAIS_MYTHICAL_MONSTROSITIES_GROUP;
    }

    @Unique
    private static int fmm$guiLeft() {
        // Centers a 195-wide span in the width from method_22683().method_4486(): a width of 427
        // gives (427 - 195) / 2 = 116, and integer division drops any odd remainder.
        return (class_310.method_1551().method_22683().method_4486() - 195) / 2;
    }

    @Unique
    private static int fmm$guiTop() {
        // Applies the same centering vertically with 136: a height of 240 gives 52.
        return (class_310.method_1551().method_22683().method_4502() - 136) / 2;
    }
}
