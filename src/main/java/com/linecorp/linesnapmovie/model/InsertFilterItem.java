/*
 * Immutable pairing of a motion title type with the icon resource and label the picker shows for
 * it. All three are fixed by the constructor and only read afterwards.
 */
package com.linecorp.linesnapmovie.model;

import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory.MotionTextType;

/**
 * A motion title in the editor's picker.
 */
public class InsertFilterItem {

    private final MotionTextType motionTextType;
    private final int iconResId;
    private final String name;

    public InsertFilterItem(MotionTextType motionTextType, int iconResId, String name) {
        this.motionTextType = motionTextType;
        this.iconResId = iconResId;
        this.name = name;
    }

    public MotionTextType getMotionTextType() {
        return motionTextType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }
}
