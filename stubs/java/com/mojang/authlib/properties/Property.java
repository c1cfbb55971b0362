// Stand-in for Mojang authlib's Property, for the stand-in host.
package com.mojang.authlib.properties;

public record Property(String name, String value) {
}
