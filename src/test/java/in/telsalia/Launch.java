/*
 * Drives the app through its real startup path under Robolectric. splash resolves the launcher
 * intent, main replays the intent the splash started, awaitCategories polls until the category
 * list has an adapter, and categoryRows renders every row and its logos into text. Each helper
 * takes the previous one's result, so they must run in that order. Each assertion names the step
 * that failed.
 */
package in.telsalia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.krrsoftwaresolutions.fiverupeestore.R;

import in.telsalia.adapter.CategoryAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app under Robolectric as Android would, and reads what its screens show. */
final class Launch {
    private Launch() {
    }

    /** The splash activity that the launcher intent of this package starts. */
    static ActivityController<SplashActivity> splash() {
        Application app = RuntimeEnvironment.getApplication();
        // This only asserts that the package declares some launcher activity. The splash is then
        // built with that exact intent, so it sees the same action and categories as a real
        // launch.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launcher);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** Lets the splash delay pass, then starts the activity the splash asked for. */
    static ActivityController<MainActivity> main(SplashActivity splash) {
        // Advancing the looper clock by 500 ms runs the splash's delayed start if it is due by
        // then. A longer delay leaves nothing queued, and the next assertion fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash started nothing", next);
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Runs the main looper until the category list has its adapter, for at most ten seconds. */
    static RecyclerView awaitCategories(MainActivity main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.rv_category_container);
        // The loop runs at most 200 rounds with a 50 ms sleep each, about ten seconds. Idling runs
        // tasks already posted to the main looper, and the sleep gives work on other threads time
        // to post its result.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the categories did not load", list.getAdapter());
        return list;
    }

    /** Each row of the category list as "name: brand, brand", bound as the list binds it. */
    static List<String> categoryRows(RecyclerView list) {
        CategoryAdapter adapter = (CategoryAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound here instead of being read from laid-out children, so
            // rows outside the visible area are included too. View type 0 is passed for every row.
            CategoryAdapter.CategoryViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            List<String> brands = new ArrayList<>();
            RecyclerView.Adapter logos = row.logosView.getAdapter();
            for (int j = 0; j < logos.getItemCount(); j++) {
                // A fresh FrameLayout serves as the parent because the inner list may not be laid
                // out. Binding cell j fills its tv_brand text.
                RecyclerView.ViewHolder cell = logos.createViewHolder(new FrameLayout(list.getContext()), 0);
                logos.bindViewHolder(cell, j);
                brands.add(((TextView) cell.itemView.findViewById(R.id.tv_brand)).getText().toString());
            }
            // For example, a row named Food whose logos read A and B gives "Food: A, B".
            rows.add(row.nameView.getText() + ": " + String.join(", ", brands));
        }
        return rows;
    }
}
