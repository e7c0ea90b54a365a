/*
 * Shows genre categories as RecyclerView rows whose layout depends on each category's selected
 * flag. A click marks only the tapped category selected and reports it to the Menuable through
 * onGanreCategoryChanged. It then calls notifyDataSetChanged, so getItemViewType runs again and
 * each row switches to the active or plain layout.
 */
package io.calvelin.tvquality.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.calvelin.tvquality.R;
import io.calvelin.tvquality.entities.GanreCategory;
import io.calvelin.tvquality.services.player.Menuable;
import io.calvelin.tvquality.services.player.Playerable;

import java.util.ArrayList;

public class GanreCategoriesAdapter extends RecyclerView.Adapter<GanreCategoriesAdapter.GanreCategoriesViewHolder> {

    /**
     * Only VIEW_TYPE_UNSELECTED is matched in onCreateViewHolder; any other value inflates the
     * active layout.
     */
    private int VIEW_TYPE_SELECTED = 1;
    private int VIEW_TYPE_UNSELECTED = 2;

    private Context context;
    private ArrayList<GanreCategory> data;
    private Playerable playerable;
    private Menuable menuable;
    private LayoutInflater inflater;

    public GanreCategoriesAdapter(Context context, ArrayList<GanreCategory> data, Playerable playerable, Menuable menuable)
    {
        this.context = context;
        this.data = data;
        this.playerable = playerable;
        this.inflater = LayoutInflater.from(context);
        this.menuable = menuable;
    }


    @Override
    public GanreCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate appropriate item layout depending on view type
        View view;

        if (viewType == VIEW_TYPE_UNSELECTED)
        {
            view = inflater.inflate(R.layout.card_ganre_category, parent, false);
        }
        else
        {
            view = inflater.inflate(R.layout.card_active_ganre_category, parent, false);
        }

        return new GanreCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GanreCategoriesViewHolder holder, final int position)
    {
        // The category is captured for the click listener, which reports it once the selection
        // flags are updated.
        final GanreCategory categoryData = data.get(position);
        holder.txtName.setText(categoryData.getName());

        holder.vodCategoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loop leaves exactly one selected category, the one at the clicked position.
                for (int i = 0; i < data.size(); i++)
                {
                    if (i == position)
                    {
                        data.get(position).setSelected(true);
                    }
                    else
                    {
                        data.get(i).setSelected(false);
                    }
                }

                // The Menuable is told before the redraw, with the flags already changed in the
                // shared list.
                menuable.onGanreCategoryChanged(categoryData);

                // update adapter
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemViewType(int position) {

        // A selected category gives VIEW_TYPE_SELECTED (1), so it gets the active layout; any
        // other gives VIEW_TYPE_UNSELECTED (2).
        return data.get(position).isSelected() ? VIEW_TYPE_SELECTED : VIEW_TYPE_UNSELECTED;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class GanreCategoriesViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout vodCategoryItem;
        public TextView txtName;

        public GanreCategoriesViewHolder(View itemView) {
            super(itemView);

            vodCategoryItem = (LinearLayout)itemView.findViewById(R.id.vodCategoryItem);
            txtName = (TextView)itemView.findViewById(R.id.txtCategoryName);
        }
    }

}
