package com.cylelix.lom.utils.configurationManager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.markupParser.ColorUtils;
import com.cylelix.lom.markupParser.markups.BaseMarkup;
import com.cylelix.lom.markupParser.markups.CustomMarkup;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.typefaces.TypefacesManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The application's look, read from shared/style/style.json:
 * <ul>
 * <li>"colors": colour variables, name to colour ("#RRGGBB", a colour name or another variable);</li>
 * <li>"defaultFont": the font name (see fonts.json) of styles that name none;</li>
 * <li>"fontSizes": named text sizes in dp ("body", "title", "lineSpacing" …);</li>
 * <li>"styles": each style key to either a colour, or a text style {"color", "font", "size",
 * "alignment" (left, center, right)}, buttons adding "background" and "radius"; other values
 * (numbers, booleans, strings) are read with integerForKey, booleanForKey and stringForKey;</li>
 * <li>"customMarkups": markup tags of the markup parser, each a text style;</li>
 * <li>"customStyles": named text styles read as maps (e.g. "mention").</li>
 * </ul>
 * Sizes are raised by a fifth on tablets. A training may ship its own style file in its assets:
 * its entries win over the application's.
 */
public class StyleManager
{
    private static final String TAG = StyleManager.class.getSimpleName();
    private static final String STYLE_FILE = "shared/style/style.json";
    private static final float TABLET_SIZE_FACTOR = 1.2f;
    private static final int DEFAULT_BUTTON_RADIUS = 4;

    private static StyleManager sharedInstance;
    private static final Map<String, StyleManager> trainingStyleManagers = new HashMap<>();

    private final StyleManager parent;
    private final Map<String, Object> colors;
    private final Map<String, Object> fontSizes;
    private final Map<String, Object> styles;
    private final Map<String, Object> customMarkupStyles;
    private final Map<String, Object> customStyles;
    private final String defaultTypefaceName;
    private Map<String, BaseMarkup> customMarkups;

    @SuppressWarnings("unchecked")
    private StyleManager(InputStream styleFile, StyleManager parent) throws Exception
    {
        this.parent = parent;
        final Map<String, Object> style = JSONUtils.jsonObjectToMap(new JSONObject(FileUtils.stringContent(styleFile)));
        colors = section(style, "colors");
        fontSizes = section(style, "fontSizes");
        styles = section(style, "styles");
        customMarkupStyles = section(style, "customMarkups");
        customStyles = section(style, "customStyles");
        final Object font = style.get("defaultFont");
        defaultTypefaceName = font instanceof String ? (String) font : parent == null ? "" : parent.defaultTypefaceName;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> style, String name)
    {
        final Object section = style.get(name);
        return section instanceof Map ? (Map<String, Object>) section : Collections.<String, Object>emptyMap();
    }

    public static void initialize(Context context)
    {
        try (InputStream styleFile = context.getAssets().open(STYLE_FILE))
        {
            sharedInstance = new StyleManager(styleFile, null);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Can not read " + STYLE_FILE, e);
        }
    }

    public static StyleManager sharedInstance()
    {
        if (sharedInstance == null)
        {
            throw new IllegalStateException("StyleManager.initialize was not called");
        }
        return sharedInstance;
    }

    /**
     * The style of a training: its own style file over the application's, or the application's
     * when it has none.
     */
    public static StyleManager styleManagerForTraining(Training training)
    {
        if (training == null)
        {
            return sharedInstance();
        }
        StyleManager styleManager = trainingStyleManagers.get(training.getUid());
        if (styleManager == null)
        {
            styleManager = sharedInstance();
            final AssetsManager assetsManager = AssetsManager.Companion.forTraining(training);
            if (assetsManager.fileExists(STYLE_FILE))
            {
                try (InputStream styleFile = assetsManager.inputStreamForFile(STYLE_FILE))
                {
                    styleManager = new StyleManager(styleFile, sharedInstance());
                }
                catch (Exception e)
                {
                    LogUtils.e(TAG, "Can not read the style of training " + training.getUid() + ": " + e.getMessage());
                }
            }
            trainingStyleManagers.put(training.getUid(), styleManager);
        }
        return styleManager;
    }

    public static StyleManager styleManagerForSequence(Sequence sequence)
    {
        return styleManagerForTraining(sequence == null ? null : sequence.getTraining());
    }

    public static boolean isTablet()
    {
        return ConfigurationManager.isTablet();
    }

    /**
     * A training's assets change with its language: its style is read again on next use.
     */
    public void updateLanguage()
    {
        trainingStyleManagers.clear();
    }

    // region Values

    private Object valueForKey(String key)
    {
        final Object value = styles.get(key);
        return value == null && parent != null ? parent.valueForKey(key) : value;
    }

    private Object styleAttribute(String key, String attribute)
    {
        final Object value = valueForKey(key);
        return value instanceof Map ? ((Map<?, ?>) value).get(attribute) : null;
    }

    public boolean hasValueForKey(String key)
    {
        return valueForKey(key) != null;
    }

    public String stringForKey(String key)
    {
        final Object value = valueForKey(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean booleanForKey(String key)
    {
        final Object value = valueForKey(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public int integerForKey(String key)
    {
        final Object value = valueForKey(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    // endregion

    // region Colours

    /**
     * The variables as written in the style file, for the markup parser's colour names.
     */
    public Map<String, Object> getColorVariables()
    {
        if (parent == null)
        {
            return colors;
        }
        final Map<String, Object> variables = new HashMap<>(parent.getColorVariables());
        variables.putAll(colors);
        return variables;
    }

    /**
     * The colour of a key: its colour, or the text colour of a text style. An unknown key gives
     * black.
     */
    public int colorForKey(String key)
    {
        Object value = valueForKey(key);
        if (value instanceof Map)
        {
            value = ((Map<?, ?>) value).get("color");
        }
        final Integer color = value instanceof String ? resolveColor((String) value) : null;
        if (color == null)
        {
            LogUtils.w(TAG, "No colour for " + key);
            return Color.BLACK;
        }
        return color;
    }

    private Integer resolveColor(String value)
    {
        final Map<String, Object> variables = getColorVariables();
        // A variable may name another variable; the bound stops a loop.
        for (int depth = 0; depth < 8 && variables.get(value) instanceof String; depth++)
        {
            value = (String) variables.get(value);
        }
        return ColorUtils.INSTANCE.representedColor(value);
    }

    // endregion

    // region Fonts and sizes

    public String getDefaultTypefaceName()
    {
        return defaultTypefaceName;
    }

    /**
     * The font of a text style, else the default font; Typeface.DEFAULT when it can not be loaded.
     */
    public Typeface typefaceForKey(String key)
    {
        final Object font = styleAttribute(key, "font");
        final Typeface typeface = TypefacesManager.sharedInstance().typefaceForName(font instanceof String ? (String) font : defaultTypefaceName);
        return typeface == null ? Typeface.DEFAULT : typeface;
    }

    /**
     * The size in dp of a text style, 0 when it has none.
     */
    public Integer fontSizeForKey(String key)
    {
        final Object size = styleAttribute(key, "size");
        return size instanceof Number ? scaled(((Number) size).intValue()) : 0;
    }

    /**
     * A named size of "fontSizes" in dp; an unknown name gives the body size.
     */
    public int applicationUIFontSizeForKey(String key)
    {
        Object size = fontSizes.get(key);
        if (size == null && parent != null)
        {
            return parent.applicationUIFontSizeForKey(key);
        }
        if (!(size instanceof Number))
        {
            LogUtils.w(TAG, "No font size for " + key);
            size = fontSizes.get("body");
        }
        return size instanceof Number ? scaled(((Number) size).intValue()) : 0;
    }

    private static int scaled(int size)
    {
        return isTablet() ? (int) (size * TABLET_SIZE_FACTOR) : size;
    }

    // endregion

    // region Alignment

    public Layout.Alignment alignmentForKey(String key)
    {
        final Object alignment = styleAttribute(key, "alignment");
        if ("center".equals(alignment))
        {
            return Layout.Alignment.ALIGN_CENTER;
        }
        return "right".equals(alignment) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
    }

    /**
     * Sets the horizontal gravity of the text, keeping its vertical gravity.
     */
    public void configureAlignment(TextView textView, Layout.Alignment alignment)
    {
        final int horizontal;
        switch (alignment)
        {
            case ALIGN_CENTER:
                horizontal = Gravity.CENTER_HORIZONTAL;
                break;
            case ALIGN_OPPOSITE:
                horizontal = Gravity.END;
                break;
            default:
                horizontal = Gravity.START;
        }
        textView.setGravity((textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | horizontal);
    }

    // endregion

    // region Views

    /**
     * Applies the colour, font and size of a text style; its alignment is applied by
     * configureAlignment or styleAlignForTextView.
     */
    public void configureTextView(TextView textView, String key)
    {
        if (textView == null)
        {
            return;
        }
        textView.setTextColor(colorForKey(key));
        textView.setTypeface(typefaceForKey(key));
        final int size = fontSizeForKey(key);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size == 0 ? applicationUIFontSizeForKey("body") : size);
    }

    /**
     * A text style with one of the named sizes.
     */
    public void configureTextView(TextView textView, String key, String textSizeKey)
    {
        if (textView == null)
        {
            return;
        }
        configureTextView(textView, key);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, applicationUIFontSizeForKey(textSizeKey));
    }

    /**
     * A text style with one of the named sizes, showing the text of a localization key.
     */
    public void configureTextView(TextView textView, String key, String textSizeKey, String localizationKey)
    {
        if (textView == null)
        {
            return;
        }
        configureTextView(textView, key, textSizeKey);
        textView.setText(LocalizationManager.localizedString(localizationKey));
    }

    public void styleAlignForTextView(TextView textView, String key)
    {
        configureTextView(textView, key);
        configureAlignment(textView, alignmentForKey(key));
    }

    public void configureButton(Button button, String key)
    {
        configureButton(button, null, key, false);
    }

    public void configureButton(Button button, String text, String key)
    {
        configureButton(button, text, key, false);
    }

    /**
     * Shows the text (when not null) in the text style of the key. A bordered button gets an
     * outline of its text colour; otherwise the "background" colour of the style, when it has one,
     * fills the button. Corners are rounded by the style's "radius" (dp).
     */
    public void configureButton(Button button, String text, String key, boolean bordered)
    {
        if (button == null)
        {
            return;
        }
        configureTextView(button, key);
        if (text != null)
        {
            button.setText(text);
        }
        final Object background = styleAttribute(key, "background");
        if (!bordered && background == null)
        {
            return;
        }
        final Context context = button.getContext();
        final Object radius = styleAttribute(key, "radius");
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(UIUtils.dpToPx(context, radius instanceof Number ? ((Number) radius).floatValue() : DEFAULT_BUTTON_RADIUS));
        if (bordered)
        {
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke(UIUtils.dpToPx(context, 1), colorForKey(key));
        }
        else
        {
            final Integer color = resolveColor(String.valueOf(background));
            drawable.setColor(color == null ? Color.TRANSPARENT : color);
        }
        button.setBackground(drawable);
    }

    /**
     * Gives the tab titles the font of the text style and one of the named sizes, for the tabs
     * there and those added later.
     */
    public void configureTabLayout(TabLayout tabLayout, String key, String textSizeKey)
    {
        final Typeface typeface = typefaceForKey(key);
        final int size = applicationUIFontSizeForKey(textSizeKey);
        final ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        final ViewGroup.OnHierarchyChangeListener styler = new ViewGroup.OnHierarchyChangeListener()
        {
            @Override
            public void onChildViewAdded(View parent, View child)
            {
                styleTabTitles(child, typeface, size);
            }

            @Override
            public void onChildViewRemoved(View parent, View child)
            {
            }
        };
        for (int i = 0; i < tabStrip.getChildCount(); i++)
        {
            styleTabTitles(tabStrip.getChildAt(i), typeface, size);
        }
        tabStrip.setOnHierarchyChangeListener(styler);
    }

    private static void styleTabTitles(View view, Typeface typeface, int size)
    {
        if (view instanceof TextView)
        {
            ((TextView) view).setTypeface(typeface);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                styleTabTitles(((ViewGroup) view).getChildAt(i), typeface, size);
            }
        }
    }

    // endregion

    // region Markups

    /**
     * The custom markup tags (lower case), each drawing its text in its style.
     */
    @SuppressWarnings("unchecked")
    public Map<String, BaseMarkup> customMarkups()
    {
        if (customMarkups == null)
        {
            customMarkups = new HashMap<>(parent == null ? Collections.<String, BaseMarkup>emptyMap() : parent.customMarkups());
            for (Map.Entry<String, Object> entry : customMarkupStyles.entrySet())
            {
                if (entry.getValue() instanceof Map)
                {
                    customMarkups.put(entry.getKey().toLowerCase(Locale.ROOT), new CustomMarkup((Map<String, Object>) entry.getValue()));
                }
            }
        }
        return customMarkups;
    }

    /**
     * A named text style as a map ("color", "font", "size", "alignment"); empty when unknown.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> customStyle(String key)
    {
        final Object style = customStyles.get(key);
        if (style instanceof Map)
        {
            return (Map<String, Object>) style;
        }
        return parent == null ? Collections.<String, Object>emptyMap() : parent.customStyle(key);
    }

    // endregion
}
