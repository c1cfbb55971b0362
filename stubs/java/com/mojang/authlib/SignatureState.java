// Stand-in for Mojang authlib's SignatureState, for the stand-in host: whether a profile property's signature checks out.
package com.mojang.authlib;

public enum SignatureState {
    UNSIGNED,
    INVALID,
    SIGNED
}
