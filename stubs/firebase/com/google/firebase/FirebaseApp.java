// Stands in for com.google.firebase.FirebaseApp (no Google services here): the default app object.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp
{
    private static FirebaseApp defaultApp;

    private FirebaseApp()
    {
    }

    public static synchronized FirebaseApp initializeApp(Context context)
    {
        if (defaultApp == null)
        {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
