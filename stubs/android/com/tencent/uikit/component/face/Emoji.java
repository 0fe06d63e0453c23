// Stand-in for TUIKit's emoji face (com.tencent.uikit.component.face.Emoji, a local Tencent UI module no registry
// serves): the code that stands for the face in text, e.g. "「微笑」", and the Unicode emoji it is drawn as (TUIKit's
// face pictures are not here).
package com.tencent.uikit.component.face;

public class Emoji {
    private final String filter;
    private final String glyph;

    Emoji(String filter, String glyph) {
        this.filter = filter;
        this.glyph = glyph;
    }

    public String getFilter() {
        return filter;
    }

    public String getGlyph() {
        return glyph;
    }
}
