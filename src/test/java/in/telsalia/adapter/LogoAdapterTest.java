/*
 * Binds LogoAdapter cells off-screen to check which drawable each app name picks and which app a
 * click reports. Clicked apps are collected in a list through the adapter's callback.
 */
package in.telsalia.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.krrsoftwaresolutions.fiverupeestore.R;

import in.telsalia.data.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogoAdapterTest {
    private final List<AppInfo> clicked = new ArrayList<>();
    private final LogoAdapter adapter = new LogoAdapter(Arrays.asList(
            new AppInfo("Big Basket 2.0", "https://www.bigbasket.com"),
            new AppInfo("Unknown Shop", "https://shop.example.com")), clicked::add);

    /**
     * Passing null creates a fresh cell, while passing an existing one rebinds it, as RecyclerView
     * does when it recycles a cell.
     */
    private LogoAdapter.LogoViewHolder bind(LogoAdapter.LogoViewHolder holder, int position) {
        if (holder == null) {
            holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        }
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private int logoResource(LogoAdapter.LogoViewHolder holder) {
        // Reads back the resource id that the cell's drawable was created from.
        return shadowOf(holder.logoView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void logoIsTheDrawableNamedAfterTheBrandsLettersElseTheLauncherForeground() {
        // "Big Basket 2.0" maps to the bigbasket drawable, so its digits, spaces and dot are
        // dropped. "Unknown Shop" has no matching drawable and gets the launcher foreground
        // instead.
        assertEquals(R.drawable.bigbasket, logoResource(bind(null, 0)));
        assertEquals(R.drawable.ic_launcher_foreground, logoResource(bind(null, 1)));
    }

    @Test
    public void clickReportsTheAppNowBoundToARecycledCell() {
        LogoAdapter.LogoViewHolder holder = bind(null, 0);
        // The cell first bound to position 0 is rebound to position 1, so a click must report
        // Unknown Shop, not the app it was created for.
        bind(holder, 1);
        holder.itemView.performClick();
        assertEquals("Unknown Shop", clicked.get(0).getName());
    }
}
