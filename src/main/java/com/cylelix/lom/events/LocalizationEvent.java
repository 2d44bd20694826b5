package com.cylelix.lom.events;

/**
 * Posted when the texts of a new language are in place (a training's language update, or a change
 * that needed none).
 */
public class LocalizationEvent
{
    private LocalizationEvent()
    {
    }

    public static LocalizationEvent localizationUpdateSuccessful()
    {
        return new LocalizationEvent();
    }
}
