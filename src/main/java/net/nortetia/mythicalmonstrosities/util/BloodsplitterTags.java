package net.nortetia.mythicalmonstrosities.util;

/** Tags for Blood Splitter interactions. */
public final class BloodsplitterTags {
    /** Marker tag for a stolen face. */
    public static final String FACE_STOLEN_TAG = "fmm_bloodsplitter_face_stolen";

    private BloodsplitterTags() {
    }
}
