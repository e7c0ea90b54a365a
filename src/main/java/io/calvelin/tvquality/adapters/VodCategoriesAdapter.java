/*
 * Shows VodCategory items as RecyclerView rows, with an active layout for the selected category
 * and a plain layout for the rest. Clicking a row selects only that category and sends it to the
 * Menuable. It then calls onGanresSelected when the name is exactly "Ganres" and
 * onGanresUnselected for any other name. notifyDataSetChanged then rebinds every row so the
 * layouts follow the new flags.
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
import io.calvelin.tvquality.entities.VodCategory;
import io.calvelin.tvquality.services.player.Menuable;
import io.calvelin.tvquality.services.player.Playerable;

import java.util.ArrayList;

public class VodCategoriesAdapter extends RecyclerView.Adapter<VodCategoriesAdapter.VodCategoriesViewHolder>
{

    /**
     * Only VIEW_TYPE_UNSELECTED is matched in onCreateViewHolder; any other value inflates the
     * active layout.
     */
    private int VIEW_TYPE_SELECTED = 1;
    private int VIEW_TYPE_UNSELECTED = 2;

    private Context context;
    private ArrayList<VodCategory> data;
    private Playerable playerable;
    private Menuable menuable;
    private LayoutInflater inflater;

    public VodCategoriesAdapter(Context context, ArrayList<VodCategory> data, Playerable playerable, Menuable menuable)
    {
        this.context = context;
        this.data = data;
        this.playerable = playerable;
        this.inflater = LayoutInflater.from(context);
        this.menuable = menuable;
    }

    @Override
    public VodCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate appropriate item layout depending on view type
        View view;

        if (viewType == VIEW_TYPE_UNSELECTED)
        {
            view = inflater.inflate(R.layout.card_vod_category, parent, false);
        }
        else
        {
            view = inflater.inflate(R.layout.card_active_vod_category, parent, false);
        }

        return new VodCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VodCategoriesViewHolder holder, final int position)
    {
        // Captured for the listener; its name decides which genre callback runs.
        final VodCategory categoryData = data.get(position);
        holder.txtName.setText(categoryData.getName());

        holder.vodCategoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves exactly one selected category, the clicked one.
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

                // Callbacks run in this order: the selected category first, then the genre
                // callback, then the redraw.
                menuable.onVodCategorySelected(categoryData);

                // The match is exact and case-sensitive, so "ganres" or "Ganres " would take the
                // unselected branch.
                if (categoryData.getName().equals("Ganres"))
                {
                    menuable.onGanresSelected();
                }
                else
                {
                    menuable.onGanresUnselected();
                }


                // update adapter
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // A selected category maps to VIEW_TYPE_SELECTED and the active layout; all others map to
        // the plain one.
        return data.get(position).isSelected() ? VIEW_TYPE_SELECTED : VIEW_TYPE_UNSELECTED;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class VodCategoriesViewHolder extends RecyclerView.ViewHolder
    {

        public LinearLayout vodCategoryItem;
        public TextView txtName;

        public VodCategoriesViewHolder(View itemView)
        {
            super(itemView);

            vodCategoryItem = (LinearLayout)itemView.findViewById(R.id.vodCategoryItem);
            txtName = (TextView)itemView.findViewById(R.id.txtCategoryName);
        }
    }

}
