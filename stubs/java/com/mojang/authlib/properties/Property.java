// Stand-in for Mojang authlib's Property, for the stand-in host: a profile property, with the session server's signature when it has one.
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
    public Property(String name, String value) { this(name, value, null); }
}
