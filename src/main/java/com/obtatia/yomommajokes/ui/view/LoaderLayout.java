/*
 * Full-size, clickable loading screen: a progress wheel above a text label, inflated from
 * view_loader_layout and bound through ButterKnife. Every constructor calls applyAttributes, which
 * reads colors, sizes and up to four messages from XML: one shown at once and three that replace
 * it after their own delays. showText either sets the label at once or posts the change on a
 * Handler; setText is the immediate form.
 */
package com.obtatia.yomommajokes.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtatia.yomommajokes.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoaderLayout extends LinearLayout {

    /**
     * Filled by ButterKnife.bind from the inflated layout; it must stay public so the generated
     * binder can assign it.
     */
    @Bind(R.id.progressWheel)
    public ProgressWheel progressWheel;

    @Bind(R.id.text)
    public CustomFontTextView text;

    public LoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public LoaderLayout(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public LoaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        try {

            // Inflation must come first, since bind looks up the child ids inside this view.
            LayoutInflater.from(context).inflate(R.layout.view_loader_layout, this, true);
            ButterKnife.bind(this);

            // Fills the parent and centers its children, whatever params the parent supplied;
            // being clickable makes it take the taps that fall on it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
            setGravity(Gravity.CENTER);
            setOrientation(VERTICAL);
            setClickable(true);

            Drawable backgroundImage = null;
            // Zero means "not set" for colors and sizes, so a color attribute of fully transparent
            // black, which is also 0, counts as absent and gets the default.
            int backgroundColor = 0;
            int textColor = 0;
            int barColor = 0;
            int wheelSize = 0;
            int barWidth = 0;

            String text0 = null;
            String text1 = null;
            String text2 = null;
            String text3 = null;
            int delay1 = 0;
            int delay2 = 0;
            int delay3 = 0;

            boolean hideText = false;

            if(attrs != null) {

                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoaderLayout);

                backgroundImage = a.getDrawable(R.styleable.LoaderLayout_loaderBackground);
                backgroundColor = a.getColor(R.styleable.LoaderLayout_loaderBackgroundColor, 0);
                textColor = a.getColor(R.styleable.LoaderLayout_loaderTextColor, 0);
                barColor = a.getColor(R.styleable.LoaderLayout_loaderBarColor, 0);
                wheelSize = a.getDimensionPixelSize(R.styleable.LoaderLayout_loaderWheelSize, 0);
                barWidth = a.getDimensionPixelSize(R.styleable.LoaderLayout_loaderBarWidth, 0);

                text0 = a.getString(R.styleable.LoaderLayout_loaderText);

                text1 = a.getString(R.styleable.LoaderLayout_loaderText1);
                text2 = a.getString(R.styleable.LoaderLayout_loaderText2);
                text3 = a.getString(R.styleable.LoaderLayout_loaderText3);
                // A default of -1 fails the later > 0 check, so a message without a delay is never
                // scheduled.
                delay1 = a.getInt(R.styleable.LoaderLayout_loaderDelay1, -1);
                delay2 = a.getInt(R.styleable.LoaderLayout_loaderDelay2, -1);
                delay3 = a.getInt(R.styleable.LoaderLayout_loaderDelay3, -1);
                hideText = a.getBoolean(R.styleable.LoaderLayout_loaderHideText, false);

                a.recycle();
            }

            // Background precedence: color attribute, then drawable attribute, then
            // window_background.
            if(backgroundColor != 0) {
                setBackgroundColor(backgroundColor);
            }

            else if(backgroundImage != null)  {
                // setBackground only exists from API 16, so older versions use
                // setBackgroundDrawable.
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    setBackgroundDrawable(backgroundImage);
                }
                else {
                    setBackground(backgroundImage);
                }
            }

            else {
                setBackgroundColor(getResources().getColor(R.color.window_background));
            }

            // Hiding only sets the label GONE; the messages below are still set on it.
            if(hideText) {
                text.setVisibility(GONE);
            }

            // Text defaults to text_primary and the bar to color_divider when no color is given.
            if(textColor != 0) {
                text.setTextColor(textColor);
            }

            else {
                text.setTextColor(getResources().getColor(R.color.text_primary));
            }

            if(barColor != 0) {
                progressWheel.setBarColor(barColor);
            }

            else {
                progressWheel.setBarColor(getResources().getColor(R.color.color_divider));
            }

            if(barWidth > 0) {
                progressWheel.setBarWidth(barWidth);
            }

            // The wheel is resized as a square: wheelSize 48px sets both width and height to 48.
            if(wheelSize > 0) {
                ViewGroup.LayoutParams wheelLayoutParam = progressWheel.getLayoutParams();
                wheelLayoutParam.width = wheelSize;
                wheelLayoutParam.height = wheelSize;
                progressWheel.setLayoutParams(wheelLayoutParam);
            }

            if(text0 != null) {
                text.setCustomText(text0);
            }

            // Each delay runs from construction on its own, not after the previous one: delays
            // 2000, 5000 and 8000 show text1 at 2 s, text2 at 5 s and text3 at 8 s, and a delay3
            // shorter than delay2 shows text3 first.
            if(text1 != null && delay1 > 0) {
                showText(text1, delay1);
            }

            if(text2 != null && delay2 > 0) {
                showText(text2, delay2);
            }

            if(text3 != null && delay3 > 0) {
                showText(text3, delay3);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delay 0 sets the label now, turning null into an empty string; a positive delay posts the
     * change on a Handler tied to the calling thread's looper, where null text is skipped; a
     * negative delay does nothing.
     */
    public void showText(final String text, int delay) {

        if(delay == 0) {
            this.text.setCustomText(text == null ? "" : text);
        }

        else if(delay > 0) {
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(LoaderLayout.this.text != null && text != null) {
                            LoaderLayout.this.text.setCustomText(text);
                        }
                    }
                }, delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Immediate form of showText; null clears the label to an empty string.
     */
    public void setText(String text) {
        showText(text, 0);
    }
}
