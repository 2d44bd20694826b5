package com.cylelix.lom.utils.unlockConditionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.cylelix.lom.AbstractActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.ModelQueriesTest;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.pinLock.PinLockFragment;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlocking locked activities: by date, by pin code, and the store answering an unpaid account.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockJobsTest {
    private static final String TRAINING = "{uid: 't1', type: 0, title: 'Sales', position: 1,"
            + " products: [{id: 'p1', sku: 'sales.full', name: 'Sales', description: 'The whole training'}],"
            + " coachings: [{uid: 'c1', type: 'standard', position: 0, sequences: ["
            + "  {uid: 'past', type: 'standard', position: 0, unlockConditions: [{id: 'u1', type: 'date', data: {date: '2001-01-01T00:00:00Z'}}]},"
            + "  {uid: 'future', type: 'standard', position: 1, unlockConditions: [{id: 'u2', type: 'date', data: {date: '2999-01-01T00:00:00Z'}}]},"
            + "  {uid: 'pin', type: 'standard', position: 2, unlockConditions: [{id: 'u3', type: 'pinCode', data: {code: '1234'}}]},"
            + "  {uid: 'paid', type: 'standard', position: 3, unlockConditions: [{id: 'u4', type: 'purchase', serverConfigured: true, data: {}}]}]}]}";

    public static class Host extends AbstractActivity {
    }

    private Realm realm;
    private Host host;
    private final List<String> outcomes = new ArrayList<>();
    private NavigationEvent navigation;

    @Before
    public void storeTraining() throws Exception {
        realm = RealmManager.sharedInstance().getDefaultRealm();
        ModelQueriesTest.store(TRAINING);
        host = Robolectric.buildActivity(Host.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void deleteRealm() {
        EventBus.getDefault().unregister(this);
        RealmManager.sharedInstance().deleteRealms();
        RealmManager.sharedInstance().openRealms();
    }

    @Subscribe
    public void onEvent(NavigationEvent event) {
        navigation = event;
    }

    private UnlockCondition condition(String sequenceUid) {
        return Sequence.sequenceForTraining(sequenceUid, "t1", realm).getSortedUnlockConditions().get(0);
    }

    private void unlockOnUserAction(UnlockCondition condition) {
        UnlockConditionManager.sharedInstance().executeStrategyOnUserAction(condition, host, new UnlockConditionManager.UnlockConditionSuccessAction() {
            @Override
            public void executeSuccessAction() {
                outcomes.add("success");
            }
        }, new UnlockConditionManager.UnlockConditionFailureAction() {
            @Override
            public void executeFailureAction(Exception e) {
                outcomes.add("failure");
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(PinLockFragment pin, String code) {
        for (char digit : code.toCharArray()) {
            pin.onKeyboardClick(KeyboardButtonEnum.valueOf("BUTTON_" + digit));
        }
        pin.onRippleAnimationEnd();
    }

    @Test
    public void dateConditionsOpenOnceTheirDateHasCome() {
        UnlockCondition.checkDateUnlockConditions();

        assertTrue(Sequence.sequenceForTraining("past", "t1", realm).isAccessible());
        assertFalse(Sequence.sequenceForTraining("future", "t1", realm).isAccessible());
        assertFalse(condition("future").canBeUnlockedOnUserAction());
    }

    @Test
    public void pinCodeUnlocksWithTheRightCodeOnly() {
        unlockOnUserAction(condition("pin"));
        PinLockFragment pin = (PinLockFragment) navigation.getFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pin).commitNow();

        type(pin, "9999");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(condition("pin").isTriggered());
        assertTrue(outcomes.isEmpty());

        type(pin, "1234");
        assertTrue(Sequence.sequenceForTraining("pin", "t1", realm).isAccessible());
        assertEquals(List.of("success"), outcomes);
    }

    @Test
    public void storeAnswersUnpaidAndTheActivityStaysLocked() {
        unlockOnUserAction(condition("paid"));
        DialogFragment store = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");

        store.requireDialog().findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("failure"), outcomes);
        assertFalse(Sequence.sequenceForTraining("paid", "t1", realm).isAccessible());
        assertTrue(InAppBillingManager.sharedInstance().getOwnedSKUs().isEmpty());
    }
}
