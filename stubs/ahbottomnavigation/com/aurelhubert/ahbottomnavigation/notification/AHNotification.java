// Stands in for AHBottomNavigation's com.aurelhubert.ahbottomnavigation.notification.AHNotification: a badge text with its colours (0: the bar's default).
package com.aurelhubert.ahbottomnavigation.notification;

import android.text.TextUtils;

public class AHNotification
{
    private String text;
    private int textColor;
    private int backgroundColor;

    public boolean isEmpty()
    {
        return TextUtils.isEmpty(text);
    }

    public String getText()
    {
        return text;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public static class Builder
    {
        private String text;
        private int textColor;
        private int backgroundColor;

        public Builder setText(String text)
        {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor)
        {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor)
        {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public AHNotification build()
        {
            AHNotification notification = new AHNotification();
            notification.text = text;
            notification.textColor = textColor;
            notification.backgroundColor = backgroundColor;
            return notification;
        }
    }
}
