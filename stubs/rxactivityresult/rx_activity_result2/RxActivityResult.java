// Stands in for RxActivityResult's rx_activity_result2.RxActivityResult: registration only (nothing in the app asks it for results).
package rx_activity_result2;

import android.app.Application;

public final class RxActivityResult
{
    public static void register(Application application)
    {
    }
}
