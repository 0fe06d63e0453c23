// Stand-in for TUIKit's face manager (com.tencent.uikit.component.face.FaceManager, a local Tencent UI module no
// registry serves): knows the face codes ("「name」") and draws each code found in a text as its emoji, keeping the
// text itself (and its other spans) unchanged.
package com.tencent.uikit.component.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceManager {
    private static final Pattern CODE = Pattern.compile("「[^「」]+」");
    private static final String[] FACES = {
            "微笑", "🙂", "大笑", "😄", "偷笑", "🤭", "害羞", "😊", "色", "😍", "亲亲", "😘", "得意", "😎", "发呆", "😳",
            "流泪", "😢", "大哭", "😭", "生气", "😠", "发怒", "😡", "惊讶", "😮", "疑问", "🤔", "睡觉", "😴", "尴尬", "😅",
            "调皮", "😜", "难过", "😞", "可怜", "🥺", "晕", "😵", "再见", "👋", "强", "👍", "弱", "👎", "握手", "🤝",
            "胜利", "✌", "抱拳", "🙏", "爱心", "❤", "心碎", "💔", "玫瑰", "🌹", "啤酒", "🍺", "干杯", "🥂", "蛋糕", "🎂",
            "礼物", "🎁", "庆祝", "🎉", "音乐", "🎵", "跳舞", "💃",
    };
    private static final Map<String, Emoji> EMOJIS = new LinkedHashMap<>();

    static {
        for (int i = 0; i < FACES.length; i += 2) {
            String filter = "「" + FACES[i] + "」";
            EMOJIS.put(filter, new Emoji(filter, FACES[i + 1]));
        }
    }

    public static List<Emoji> getEmojiList() {
        return Collections.unmodifiableList(new ArrayList<>(EMOJIS.values()));
    }

    /** Whether the text is exactly one face code. */
    public static boolean isFaceChar(String text) {
        return EMOJIS.containsKey(text);
    }

    public static boolean hasEmoji(String text) {
        if (text == null) return false;
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            if (EMOJIS.containsKey(m.group())) return true;
        }
        return false;
    }

    /** Faces at the size of the surrounding text. */
    public static void handlerEmojiTextSmall(TextView view, CharSequence text, boolean typing) {
        show(view, text, typing, 1f);
    }

    /** Faces a little larger than the text, as in the input box. */
    public static void handlerEmojiText(TextView view, CharSequence text, boolean typing) {
        show(view, text, typing, 1.2f);
    }

    /** typing: the view is being edited, so its own text is marked in place and the cursor stays where it is. */
    private static void show(TextView view, CharSequence text, boolean typing, float scale) {
        if (text == null) text = "";
        CharSequence current = view.getText();
        if (typing && current instanceof Spannable && TextUtils.equals(current, text)) {
            mark((Spannable) current, scale);
            return;
        }
        int cursor = view instanceof EditText ? ((EditText) view).getSelectionStart() : -1;
        SpannableStringBuilder marked = new SpannableStringBuilder(text);
        mark(marked, scale);
        view.setText(marked);
        if (typing && view instanceof EditText && cursor >= 0) {
            ((EditText) view).setSelection(Math.min(cursor, view.getText().length()));
        }
    }

    private static void mark(Spannable text, float scale) {
        for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) text.removeSpan(old);
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            Emoji emoji = EMOJIS.get(m.group());
            if (emoji != null) {
                text.setSpan(new EmojiSpan(emoji.getGlyph(), scale), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Draws a face code as its emoji. */
    static class EmojiSpan extends ReplacementSpan {
        private final String glyph;
        private final float scale;

        EmojiSpan(String glyph, float scale) {
            this.glyph = glyph;
            this.scale = scale;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            Paint p = scaled(paint);
            if (fm != null) p.getFontMetricsInt(fm);
            return Math.round(p.measureText(glyph));
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         @NonNull Paint paint) {
            canvas.drawText(glyph, x, y, scaled(paint));
        }

        private Paint scaled(Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(paint.getTextSize() * scale);
            return p;
        }
    }
}
