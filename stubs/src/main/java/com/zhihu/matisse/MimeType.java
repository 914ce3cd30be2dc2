// Stand-in for Matisse's MimeType: the image types the picker may offer.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png");

    final String type;

    MimeType(String type) { this.type = type; }

    @Override public String toString() { return type; }

    public static Set<MimeType> of(MimeType first, MimeType... rest) { return EnumSet.of(first, rest); }
}
