// Stands in for the Tune SDK's com.tune.TuneEvent: an in-app event's name and the values it is given.
package com.tune;

/**
 * Stores an event name and values from chained setters, each returning this same object; nothing
 * here reads them.
 */
public class TuneEvent
{
    private final String eventName;
    private String attribute1;
    private String attribute2;
    private double revenue;
    private String currencyCode;
    private String advertiserRefId;
    private String contentId;

    public TuneEvent(String eventName)
    {
        this.eventName = eventName;
    }

    public TuneEvent withAttribute1(String attribute1)
    {
        this.attribute1 = attribute1;
        return this;
    }

    public TuneEvent withAttribute2(String attribute2)
    {
        this.attribute2 = attribute2;
        return this;
    }

    public TuneEvent withRevenue(double revenue)
    {
        this.revenue = revenue;
        return this;
    }

    public TuneEvent withCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
        return this;
    }

    public TuneEvent withAdvertiserRefId(String advertiserRefId)
    {
        this.advertiserRefId = advertiserRefId;
        return this;
    }

    public TuneEvent withContentId(String contentId)
    {
        this.contentId = contentId;
        return this;
    }
}
