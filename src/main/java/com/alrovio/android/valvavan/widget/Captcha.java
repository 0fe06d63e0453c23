/*
 * Generates picture captchas from one shared, configurable instance. The setters change its
 * settings and return it for chaining. create() then draws a random code from the chosen alphabet,
 * spreads the characters across a fresh bitmap, adds noise lines and stores the code for
 * getCode(). Every create() replaces that code, so a check against getCode() must follow the
 * create() whose picture the user sees.
 */
package com.alrovio.android.valvavan.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a picture captcha: {@link #create()} makes a new random code of the configured type and
 * length and draws it with noise lines; {@link #getCode()} is the text of the last picture.
 * The font padding spreads the characters: each one moves right by
 * paddingLeft plus up to rangeLeft, and sits on a baseline at paddingTop plus up to rangeTop.
 */
public class Captcha {

    public enum TYPE {
        NUMBER, LETTER, CHARS
    }

    private static final String NUMBERS = "0123456789";
    /**
     * Holds 48 letters, so CHARS draws from 58 symbols in all.
     */
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";

    private static Captcha instance;

    private final Random random = new Random();
    private TYPE type = TYPE.CHARS;
    private int width = 200;
    private int height = 80;
    private int backgroundColor = Color.WHITE;
    private int length = 4;
    private int lineNumber = 2;
    private int fontSize = 50;
    private int paddingLeft = 20;
    private int rangeLeft = 20;
    private int paddingTop = 45;
    private int rangeTop = 15;
    private String code = "";

    private Captcha() {
    }

    /**
     * Created on the first call; every caller shares this one instance, its settings and its last
     * code.
     */
    public static Captcha getInstance() {
        if (instance == null) {
            instance = new Captcha();
        }
        return instance;
    }

    public Captcha setType(TYPE type) {
        this.type = type;
        return this;
    }

    public Captcha setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Captcha setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public Captcha setLength(int length) {
        this.length = length;
        return this;
    }

    public Captcha setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
        return this;
    }

    public Captcha setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Captcha setFontPadding(int paddingLeft, int rangeLeft, int paddingTop, int rangeTop) {
        this.paddingLeft = paddingLeft;
        this.rangeLeft = rangeLeft;
        this.paddingTop = paddingTop;
        this.rangeTop = rangeTop;
        return this;
    }

    public String getCode() {
        return code;
    }

    public Bitmap create() {
        // NUMBER and LETTER pick their own alphabet; CHARS, the default, joins both.
        String source = type == TYPE.NUMBER ? NUMBERS : type == TYPE.LETTER ? LETTERS : NUMBERS + LETTERS;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly and independently, so repeats can occur; a length
            // of 0 or less gives an empty code and a picture with lines only.
            builder.append(source.charAt(random.nextInt(source.length())));
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        int x = 0;
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // The offsets add up, so with the defaults (20 plus up to 20) the fourth character
            // lands between x = 80 and x = 160, inside the 200-pixel width; the +1 makes rangeLeft
            // itself reachable.
            x += paddingLeft + random.nextInt(rangeLeft + 1);
            // The y is the text baseline, so glyphs rise above it; the defaults give baselines
            // from 45 to 60, and with a 50-pixel font the glyphs stay within the 80-pixel height.
            canvas.drawText(String.valueOf(code.charAt(i)), x, paddingTop + random.nextInt(rangeTop + 1), paint);
        }
        // Set after the text is drawn, so only the noise lines use the 2-pixel stroke.
        paint.setStrokeWidth(2);
        for (int i = 0; i < lineNumber; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        // Each channel stays below 200, so characters and lines always stay darker than pure
        // white.
        return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
    }
}
