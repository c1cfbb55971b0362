// Stand-in for Mojang authlib's MinecraftSessionService, for the stand-in host: reads a profile's "textures" property, checks its
// signature against the session server's public key and refuses texture addresses off the trusted texture server.
package com.mojang.authlib.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.SignatureState;
import com.mojang.authlib.properties.Property;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

public class MinecraftSessionService {
    private final PublicKey signingKey;
    private final String textureServer;

    public MinecraftSessionService(PublicKey signingKey, String textureServer) {
        this.signingKey = signingKey;
        this.textureServer = textureServer;
    }

    public MinecraftProfileTextures getTextures(GameProfile profile) {
        Property packed = profile.getProperties().get("textures").stream().findFirst().orElse(null);
        if (packed == null) return MinecraftProfileTextures.EMPTY;
        // Bad Base64 or JSON in the property throws out of getTextures here, whereas authlib's
        // session service logs it and returns no textures.
        JsonObject textures = JsonParser.parseString(new String(Base64.getDecoder().decode(packed.value()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("textures");
        JsonObject skin = textures == null ? null : textures.getAsJsonObject("SKIN");
        if (skin == null || !skin.has("url")) return new MinecraftProfileTextures(null, signatureState(packed));
        String url = skin.get("url").getAsString();
        if (!url.startsWith(textureServer)) return MinecraftProfileTextures.EMPTY;
        return new MinecraftProfileTextures(new MinecraftProfileTexture(url), signatureState(packed));
    }

    private SignatureState signatureState(Property property) {
        if (property.signature() == null) return SignatureState.UNSIGNED;
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(signingKey);
            verifier.update(property.value().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(property.signature())) ? SignatureState.SIGNED : SignatureState.INVALID;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return SignatureState.INVALID;
        }
    }
}
