// Stand-in for Mojang authlib's MinecraftProfileTexture, for the stand-in host: where a profile's texture downloads from.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    private final String url;

    public MinecraftProfileTexture(String url) { this.url = url; }

    public String getUrl() { return url; }
}
