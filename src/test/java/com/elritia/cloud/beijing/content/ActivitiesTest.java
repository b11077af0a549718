/*
 * Opens ExerciseActivity against the stub server and checks its activity list and its type menu.
 * It then hosts ActivityFragment in a bare FragmentActivity and expects at least three rows there.
 */
package com.elritia.cloud.beijing.content;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.ui.activity.home.ExerciseActivity;
import com.elritia.cloud.beijing.ui.fragment.ActivityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The activity list by type and state, on its screen and in the older home's fragment. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    @Test
    public void activitiesAreListedOnTheScreenAndInTheFragment() throws Exception {
        Screens.start();
        ExerciseActivity screen = Screens.open(ExerciseActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class));
        List<String> shown = Screens.rows(screen.findViewById(Screens.id("rv_activity")));
        assertTrue(shown.toString(), shown.contains("社区合唱节") && shown.contains("书法公开课"));
        // the type and state menus hold the categories under 43 and the activity_state dictionary
        assertTrue(Screens.texts(screen.findViewById(Screens.id("activity_type"))).toString(), Screens.texts(screen.findViewById(Screens.id("activity_type"))).size() > 0);

        // A plain FragmentActivity hosts the fragment in android.R.id.content, so no app screen is
        // involved.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityFragment fragment = new ActivityFragment();
        // commitNow adds the fragment synchronously, so getView is not null afterwards; the 2.5 s
        // settle lets the list's data arrive.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Screens.settle(2500);
        RecyclerView rv = fragment.getView().findViewById(Screens.id("rv_activity"));
        assertTrue(Screens.count(rv) >= 3);
    }
}
