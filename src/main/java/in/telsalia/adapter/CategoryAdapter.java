/*
 * Renders a vertical list of categories. Each row shows the category name, a nested three-column
 * grid of app logos and, on even positions, a banner ad. Logo clicks go to the single listener
 * passed in, which is handed to the LogoAdapter built for every row.
 */
package in.telsalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.krrsoftwaresolutions.fiverupeestore.R;

import in.telsalia.data.CategoryModel;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public static class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        public RecyclerView logosView;
        public View adPlaceholder;
        public TextView nameView;
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            logosView = itemView.findViewById(R.id.rv_logo_container);
            adPlaceholder = itemView.findViewById(R.id.cv_ad_placeholder);
            nameView = itemView.findViewById(R.id.tv_category_name);
        }
    }

    private List<CategoryModel> categories;
    private LogoAdapter.LogoClickListener listener;

    /**
     * Keeps the given list itself, not a copy, so its size and order decide the rows.
     */
    public CategoryAdapter(List<CategoryModel> categories, LogoAdapter.LogoClickListener listener)
    {
        this.categories=categories;
        this.listener=listener;
    }
    /**
     * Runs on every bind, not once per holder, because a recycled holder may now show a different
     * category, so a new grid manager and LogoAdapter replace the old ones each time. With three
     * columns, a category of seven apps fills rows of 3, 3 and 1.
     */
    private void bindLogos(RecyclerView logosView, CategoryModel model){
        logosView.setHasFixedSize(true);
        logosView.setLayoutManager(new GridLayoutManager(logosView.getContext(),3, RecyclerView.VERTICAL,false));
        logosView.setAdapter(new LogoAdapter(model.getApps(),listener));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        CategoryModel model=categories.get(position);
        holder.nameView.setText(model.getName());

        bindLogos(holder.logosView,model);

        // an ad is shown on every other category row
        holder.adPlaceholder.setVisibility(position%2==0? View.VISIBLE:View.GONE);
        // The visibility above is set in both cases because holders are reused: a holder shown at
        // position 2 and later bound to position 3 must have its ad hidden again. Only even rows
        // build a fresh AdRequest, so rebinding an even row loads a new ad.
        if(position%2==0)
        {
            AdView adview=holder.adPlaceholder.findViewById(R.id.adView);
            AdRequest request=new AdRequest.Builder().build();
            adview.loadAd(request);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);

        return new CategoryViewHolder(view);
    }
}
