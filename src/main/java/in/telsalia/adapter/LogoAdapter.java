/*
 * Turns a category's apps into logo tiles, each showing the app name and a drawable looked up at
 * run time from a name derived from that app name. When no drawable matches, the launcher
 * foreground image is used instead. Each tile carries its AppInfo as the view tag, and the click
 * handler reads that tag to report the tapped app to the LogoClickListener.
 */
package in.telsalia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.krrsoftwaresolutions.fiverupeestore.R;

import in.telsalia.data.AppInfo;

import java.util.List;

public class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.LogoViewHolder> {
    private List<AppInfo> logos;
    private LogoClickListener listener;

    /**
     * Receives the AppInfo of a tapped tile; CategoryAdapter passes one listener to every
     * LogoAdapter it builds.
     */
    public interface LogoClickListener{
        public void onLogoClick(AppInfo appInfo);
    }
    public LogoAdapter(List<AppInfo> logos, LogoClickListener listener)
    {
        this.logos=logos;
        this.listener=listener;
    }

    /**
     * Keeps only the letters a to z after lowercasing, matching lowercase drawable names, e.g.
     * "Big Basket 2.0" becomes "bigbasket". Digits, spaces and other characters are dropped; an app
     * with no name gives an empty name.
     */
    private String toResourceName(String brand) {
        if (brand == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (char c : brand.toLowerCase().toCharArray()) {
            if (c >= 'a' && c <= 'z')
                sb.append(c);
        }
        return sb.toString();
    }
    /**
     * Looks up the drawable by name in this app's package. getIdentifier returns 0 when no
     * drawable has that name, and that case is logged and replaced by the launcher foreground
     * image, so the returned id is never 0.
     */
    private int getLogoResource(Context context, String brand) {
        Resources resources = context.getResources();
        int logoId = resources.getIdentifier(
                toResourceName(brand),
                "drawable",
                context.getPackageName());
        if(logoId==0) {
            android.util.Log.i("LogoAdapter", "getLogoResource: missing logo for:" + brand);
            logoId = R.drawable.ic_launcher_foreground;
        }
        return logoId;
    }
    public static class LogoViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView logoView;
        public TextView brandName;
        public LogoViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_logo);
            brandName = itemView.findViewById(R.id.tv_brand);

        }
    }

    @Override
    public int getItemCount() {
        return logos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LogoViewHolder holder, int position) {
        AppInfo model=logos.get(position);
        holder.brandName.setText(model.getName());
        // A NotFoundException while loading the image is swallowed, so the tag below is still set
        // and the image view keeps whatever it held before.
        try {
            holder.logoView.setImageResource(
                    getLogoResource(holder.itemView.getContext(), model.getName())
            );
        }catch(Resources.NotFoundException ex){

        }
        // The click handler is set only once, in onCreateViewHolder, and reads this tag, so a
        // recycled tile reports the app it currently shows, not the one it was created for.
        holder.itemView.setTag(model);
    }

    @NonNull
    @Override
    public LogoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_logo, parent, false);

        LogoViewHolder ret=new LogoViewHolder(view);
        ret.itemView.setOnClickListener((View v)->{
            listener.onLogoClick((AppInfo)v.getTag());
        });
        return ret;
    }
}
