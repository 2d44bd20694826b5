// Stands in for com.google.android.gms.analytics.HitBuilders: the hits' parameters under the measurement protocol's names.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
    protected static class HitBuilder<T extends HitBuilder<T>>
    {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        public final T set(String name, String value)
        {
            if (value != null)
            {
                params.put(name, value);
            }
            return (T) this;
        }

        public Map<String, String> build()
        {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder>
    {
        public ScreenViewBuilder()
        {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder>
    {
        public EventBuilder(String category, String action)
        {
            set("&t", "event");
            set("&ec", category);
            set("&ea", action);
        }

        public EventBuilder setLabel(String label)
        {
            return set("&el", label);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder>
    {
        public ExceptionBuilder()
        {
            set("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description)
        {
            return set("&exd", description);
        }

        public ExceptionBuilder setFatal(boolean fatal)
        {
            return set("&exf", fatal ? "1" : "0");
        }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder>
    {
        public TransactionBuilder()
        {
            set("&t", "transaction");
        }

        public TransactionBuilder setTransactionId(String transactionId)
        {
            return set("&ti", transactionId);
        }

        public TransactionBuilder setRevenue(double revenue)
        {
            return set("&tr", Double.toString(revenue));
        }

        public TransactionBuilder setCurrencyCode(String currencyCode)
        {
            return set("&cu", currencyCode);
        }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder>
    {
        public ItemBuilder()
        {
            set("&t", "item");
        }

        public ItemBuilder setTransactionId(String transactionId)
        {
            return set("&ti", transactionId);
        }

        public ItemBuilder setName(String name)
        {
            return set("&in", name);
        }

        public ItemBuilder setSku(String sku)
        {
            return set("&ic", sku);
        }

        public ItemBuilder setPrice(double price)
        {
            return set("&ip", Double.toString(price));
        }

        public ItemBuilder setQuantity(long quantity)
        {
            return set("&iq", Long.toString(quantity));
        }
    }
}
