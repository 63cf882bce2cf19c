package com.linecorp.linesnapmovie.model;

/**
 * A music choice in the editor's picker: an asset path, or none for the original sound alone.
 */
public class SoundFilterItem {

    private final int iconResId;
    private final String bgmPath;
    private final String name;

    /** The "no music" item. */
    public SoundFilterItem(String name) {
        // With icon 0 and no music, this is the speaker item and mixes with mode 1.
        this(0, null, name);
    }

    public SoundFilterItem(int iconResId, String bgmPath, String name) {
        this.iconResId = iconResId;
        this.bgmPath = bgmPath;
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public String getName() {
        return name;
    }

    /**
     * How the encoder mixes sound: 1 the clips' own sound alone, 2 the clips' sound with the music.
     * (0, the music alone, is chosen by the editor when the original sound is off.)
     */
    public int getMixMode() {
        return bgmPath == null ? 1 : 2;
    }

    /** An item without an icon or music shows the speaker icon. */
    public boolean isSpeakerItem() {
        return iconResId == 0 && bgmPath == null;
    }

    /** An item with music but no icon of its own shows the sound icon. */
    public boolean isSoundItem() {
        // An item is never both a speaker item and a sound item. With an icon of its own, it is
        // neither.
        return iconResId == 0 && bgmPath != null;
    }
}
