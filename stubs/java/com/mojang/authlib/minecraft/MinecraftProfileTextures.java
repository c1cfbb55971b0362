// Stand-in for Mojang authlib's MinecraftProfileTextures, for the stand-in host: a profile's skin and whether its property was signed.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.SignatureState;

/**
 * Skin only; authlib's record also has cape and elytra.
 */
public record MinecraftProfileTextures(MinecraftProfileTexture skin, SignatureState signatureState) {
    public static final MinecraftProfileTextures EMPTY = new MinecraftProfileTextures(null, SignatureState.UNSIGNED);
}
