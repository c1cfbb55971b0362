// Stand-in for Minecraft's DamageType (class_8110), for the stand-in host: only named by the keys in class_8111.
package net.minecraft;

public class class_8110 {
}
