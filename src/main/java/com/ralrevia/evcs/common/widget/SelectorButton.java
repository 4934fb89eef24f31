/*
 * Builds a button whose background and text colour change with the pressed and disabled states,
 * all from XML attributes. applyAttributes reads per-state colours, corner radii and stroke widths
 * and colours. Each per-state radius or stroke width falls back to the shared value when unset.
 * Each state gets its own GradientDrawable in a StateListDrawable. A ColorStateList is set for the
 * text only when a normal text colour is given. Text colours use -2 to mean not set.
 */
package com.ralrevia.evcs.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.priveria.component.common.R;

import android.support.v7.widget.AppCompatButton;
import android.support.annotation.ColorRes;

public class SelectorButton extends AppCompatButton {

    public SelectorButton(Context context) {
        this(context, null);
    }

    public SelectorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styling runs after the super constructor, so these backgrounds replace whatever
        // background the theme applied.
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SelectorButton);

        // 默认的背景色
        int normalBackgroundColor = a.getColor(R.styleable.SelectorButton_normalBackgroundColor, Color.WHITE);
        // 被点击时的背景色
        int pressedBackgroundColor = a.getColor(R.styleable.SelectorButton_pressedBackgroundColor, Color.BLUE);
        // 不可用状态的背景色
        int notEnabledBackgroundColor = a.getColor(R.styleable.SelectorButton_notEnabledBackgroundColor,
                Color.GRAY);
        // 正常的文字颜色，当正常文字颜色不同而点击的文字颜色相同时，可以只设置正常的文字颜色
        int normalTextColor = a.getColor(R.styleable.SelectorButton_normalTextColor, -2);
        // 被点击的时的文字颜色
        int pressedTextColor = a.getColor(R.styleable.SelectorButton_pressedTextColor, -2);
        // 不可用状态的文字颜色
        int notEnabledTextColor = a.getColor(R.styleable.SelectorButton_notEnabledTextColor, -2);
        // 设置所有状态的背景的角度大小
        float radius = a.getDimension(R.styleable.SelectorButton_backgroundRadius, 0);
        // 单独设置正常状态的背景角度大小
        float normalRadius = a.getDimension(R.styleable.SelectorButton_normalBackgroundRadius, radius);
        // 被点击时的背景角度大小
        float pressedRadius = a.getDimension(R.styleable.SelectorButton_pressedBackgroundRadius, radius);
        // 不可用时的背景圆角大小
        float notEnabledRadius = a.getDimension(R.styleable.SelectorButton_notEnabledBackgroundRadius, radius);
        // 设置的是所有状态下的描边的宽度大小
        int strokeWidth = (int) a.getDimension(R.styleable.SelectorButton_backgroundStrokeWidth, 0);
        // 默认的描边颜色
        int defaultStrokeColor = a.getColor(R.styleable.SelectorButton_normalBackgroundStrokeColor,
                Color.BLACK);
        // 默认状态的描边宽度和颜色（优先单独设置的描边宽度）
        int normalStrokeWidth = (int) a.getDimension(R.styleable.SelectorButton_normalBackgroundStrokeWidth,
                strokeWidth);
        // A stroke colour is read only when its width is positive, and falls back to the normal
        // stroke colour, then to black. Example: backgroundStrokeWidth 2.7px with
        // pressedBackgroundStrokeWidth unset gives a pressed width of 2 after the int cast, and
        // pressedBackgroundStrokeColor if set, otherwise normalBackgroundStrokeColor, otherwise
        // black.
        int normalStrokeColor = normalStrokeWidth > 0 ?
                a.getColor(R.styleable.SelectorButton_normalBackgroundStrokeColor, defaultStrokeColor) : Color.BLACK;
        // 点击状态的描边颜色
        int pressedStrokeWidth = (int) a.getDimension(R.styleable.SelectorButton_pressedBackgroundStrokeWidth,
                strokeWidth);
        int pressedStrokeColor = pressedStrokeWidth > 0 ?
                a.getColor(R.styleable.SelectorButton_pressedBackgroundStrokeColor, defaultStrokeColor)
                : Color.BLACK;
        // 不可用状态的描边颜色
        int notEnabledStrokeWidth = (int) a.getDimension(R.styleable.SelectorButton_notEnabledBackgroundStrokeWidth,
                strokeWidth);
        int notEnabledStrokeColor = notEnabledStrokeWidth > 0 ?
                a.getColor(R.styleable.SelectorButton_notEnabledBackgroundStrokeColor, defaultStrokeColor)
                : Color.BLACK;
        // Every attribute is read before this line, because the TypedArray must not be used after
        // recycle.
        a.recycle();

        // StateListDrawable uses the first entry whose state set matches, so pressed is checked
        // before disabled. The empty set matches every state, so it must stay last.
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                createBackground(pressedBackgroundColor, pressedRadius, pressedStrokeWidth, pressedStrokeColor));
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                createBackground(notEnabledBackgroundColor, notEnabledRadius, notEnabledStrokeWidth, notEnabledStrokeColor));
        stateListDrawable.addState(new int[]{},
                createBackground(normalBackgroundColor, normalRadius, normalStrokeWidth, normalStrokeColor));
        // The state list replaces the whole background, including the drawable set by the
        // AppCompat theme.
        setBackgroundDrawable(stateListDrawable);

        // 如果 normalTextColor 等于 -2 的话说明是没有设置进行默认文字颜色的设置，否则说明是设置了默认的颜色
        if (normalTextColor != -2) {
            // 设置了点击状态的文字颜色，或不可用状态的背景色不等于 -22 时，生成颜色列表
            if (pressedTextColor != -2 || notEnabledBackgroundColor != -22) {
                // In the colour list, an unset pressed or disabled text colour falls back to the
                // normal text colour.
                setTextColor(createTextColorList(normalTextColor, pressedTextColor, notEnabledTextColor));
            } else {
                // 否则只使用正常的文字颜色
                setTextColor(normalTextColor);
            }
        }
    }


    /**
     * Fills the shape with a solid colour. Corners are rounded only when radius is positive, and a
     * stroke is drawn only when its width is positive, so a width of 0 ignores the stroke colour.
     */
    private static GradientDrawable createBackground(@ColorRes int backgroundColor, float radius, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        if (radius > 0) {
            gradientDrawable.setCornerRadius(radius);
        }
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        return gradientDrawable;
    }

    private ColorStateList createTextColorList(@ColorRes int normalColor, @ColorRes int pressedColor,
                                               @ColorRes int notEnabledColor) {
        // Android系统选择颜色的时候是按照 stateList 的顺序来依次判断选择合适的颜色的，
        // pressed 状态是用户操作主动触发的，所以应该优先显示，然后是不可用状态，然后是正常状态
        int[] colors = new int[]{
                pressedColor == -2 ? normalColor : pressedColor,
                notEnabledColor == -2 ? normalColor : notEnabledColor,
                normalColor
        };
        int[][] states = new int[3][];
        // This entry needs both pressed and enabled, so a disabled button never gets the pressed
        // text colour, unlike the background list, which checks pressed alone.
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{-android.R.attr.state_enabled};
        // An empty state array matches any state, so the normal colour is the fallback for
        // whatever the two entries above do not catch.
        states[2] = new int[0];
        // 叠加列表
        return new ColorStateList(states, colors);
    }

}
