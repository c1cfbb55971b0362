// Stand-in for DataFixerUpper's MapCodec, for the stand-in host: the blocks' codecs, which the host never encodes with.
package com.mojang.serialization;

public class MapCodec<A> {
}
