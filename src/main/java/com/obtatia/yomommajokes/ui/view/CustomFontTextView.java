/*
 * TextView that reads two XML attributes: a text-case mode, which is applied to the XML text and
 * to every later setCustomText call, and a font index mapped to a Roboto file in the assets fonts
 * folder. Every constructor runs applyAttributes, which sets textCase, re-sets the text through
 * setCustomText and loads the font through setFont.
 */
package com.obtatia.yomommajokes.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obtatia.yomommajokes.R;

public class CustomFontTextView extends TextView {

    public enum TextCase {
        NORMAL, UPPER_CASE, LOWER_CASE
    }

    /**
     * Stays NORMAL for views built in code, since only applyAttributes changes it; setCustomText
     * then sets the text unchanged.
     */
    private TextCase textCase = TextCase.NORMAL;

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context) {
        this(context, null, 0);
    }

    /**
     * Does nothing when attrs is null. Any exception is printed and swallowed, so for example a
     * missing font file leaves the default typeface in place.
     */
    private void applyAttributes(AttributeSet attrs)
    {
        try {
            if (attrs != null) {

                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
                String font = null;

                // The XML text is set again through setCustomText so the case mode applies to it:
                // with textCase 1, "Hi" becomes "HI".
                CharSequence text = getText();
                if(text != null) {

                    int textCaseFlag = a.getInt(R.styleable.CustomFontTextView_textCase, 0);
                    switch(textCaseFlag) {
                        case 0:
                            textCase = TextCase.NORMAL;
                            break;
                        case 1:
                            textCase = TextCase.UPPER_CASE;
                            break;
                        case 2:
                            textCase = TextCase.LOWER_CASE;
                            break;
                        // An unknown value keeps the previous textCase.
                        default:
                            break;
                    }
                    setCustomText(text.toString());
                }

                // A missing attribute defaults to 2, Regular; an unknown value leaves font null
                // and the typeface unchanged.
                int customFont = a.getInt(R.styleable.CustomFontTextView_customFont, 2);
                switch(customFont) {

                    case 0:
                        font = "Roboto-Light.ttf";
                        break;
                    case 1:
                        font = "Roboto-Medium.ttf";
                        break;
                    case 2:
                        font = "Roboto-Regular.ttf";
                        break;
                    case 3:
                        font = "Roboto-Bold.ttf";
                        break;

                    default:
                        break;
                }

                if (font != null) {
                    setFont(font);
                }

                a.recycle();
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setFont(String asset)
    {
        // The asset path is "fonts/" plus the name, e.g. "fonts/Roboto-Bold.ttf".
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + asset);
        setTypeface(tf);
    }

    /**
     * Resolves the string resource and then applies the case mode like the String form.
     */
    public void setCustomText(int textId) {
        setCustomText(getResources().getString(textId));
    }

    /**
     * Null text is ignored and the current text kept. The conversion uses the default locale's
     * case rules.
     */
    public void setCustomText(String text) {

        if(text != null) {

            switch (textCase) {

                case UPPER_CASE:
                    text = text.toUpperCase();
                    break;

                case LOWER_CASE:
                    text = text.toLowerCase();
                    break;

                default:
                    break;
            }

            setText(text);
        }
    }
}
