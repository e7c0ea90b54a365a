/*
 * Binds a list of Channel objects to RecyclerView rows and picks one of four row layouts from each
 * channel's hovered and selected flags. getItemViewType maps the flags to a view type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills the name, number,
 * current programme, times, progress and logo. A row click makes its channel the only selected
 * one, then tells the Playerable to switch channel and passes the shared list to the Menuable.
 */
package io.calvelin.tvquality.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.calvelin.tvquality.R;
import io.calvelin.tvquality.entities.Channel;
import io.calvelin.tvquality.services.player.Menuable;
import io.calvelin.tvquality.services.player.Playerable;

import java.util.ArrayList;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ChannelsViewHolder> {


    // for channels
    private int VIEW_TYPE_SELECTED = 1;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder compares against them to
     * pick the layout.
     */
    private int VIEW_TYPE_UNSELECTED = 2;

    private int VIEW_TYPE_HOVERED = 3;
    private int VIEW_TYPE_HOVERED_SELECTED = 4;

    private Context context;
    /**
     * Shared list: the click handler changes its selected flags in place, and the same list is
     * handed to the Menuable.
     */
    private ArrayList<Channel> data;
    private Playerable playerable;
    private Menuable menuable;
    private LayoutInflater inflater;

    public ChannelsAdapter(Context context, ArrayList<Channel> data, Playerable playerable, Menuable menuable)
    {
        this.context = context;
        this.data = data;
        this.playerable = playerable;

        inflater = LayoutInflater.from(context);

        this.menuable = menuable;
    }

    public ArrayList<Channel> getData()
    {
        return this.data;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so a caller must call a notify method
     * before the rows redraw.
     */
    public void setData(ArrayList<Channel> data)
    {
        this.data = data;
    }

    @Override
    public ChannelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate appropriate item layout depending on view type
        View view;

        // Any type other than 2, 3 or 4, including VIEW_TYPE_SELECTED, falls through to the
        // active-channel layout.
        if (viewType == VIEW_TYPE_UNSELECTED)
        {
            view = inflater.inflate(R.layout.card_channel, parent, false);
        }
        else if (viewType == VIEW_TYPE_HOVERED_SELECTED)
        {
            view = inflater.inflate(R.layout.card_active_and_hovered_channel, parent, false);
        }
        else if (viewType == VIEW_TYPE_HOVERED)
        {
            view = inflater.inflate(R.layout.card_hovered_channel, parent, false);
        }
        else
        {
            view = inflater.inflate(R.layout.card_active_channel, parent, false);
        }

        return new ChannelsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelsViewHolder holder, final int position)
    {
        holder.txtName.setText(data.get(position).getName());
        // The number gets a trailing dot, so channel 7 reads '7.'.
        holder.txtNumber.setText(data.get(position).getNumber() + ".");
        holder.txtEpCurrent.setText(data.get(position).getEpgTitle());
        // Errors in this timing block are swallowed, so the logo and click listener below are
        // still set for the row.
        try
        {
            holder.txtChannelStartTime.setText(data.get(position).getStartTime());
            holder.txtChannelEndTime.setText(data.get(position).getEndTime());

            // The progress bar shows only when both times are non-empty; an empty start or end
            // hides it, though its progress is still set below.
            if (holder.txtChannelStartTime.getText().equals("") || holder.txtChannelEndTime.getText().equals(""))
            {
                holder.pbChannelInterval.setVisibility(View.GONE);
            }
            else
            {
                holder.pbChannelInterval.setVisibility(View.VISIBLE);
            }

            holder.pbChannelInterval.setProgress(data.get(position).getTvShowDuration());
        }
        catch (Exception e) { }


        // load channel logo
        Picasso.with(context).load(data.get(position).getImgUrl())
                .resize(100, 100)
                .centerCrop()
                .into(holder.channelLogo);

        // Captured for the listener so a click acts on this row's channel.
        final Channel channelData = data.get(position);

        holder.channelItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Clears every other channel's selected flag and sets this one, which leaves
                // exactly one channel selected.
                for (int i = 0; i < data.size(); i++)
                {
                    if (i != position)
                    {
                        data.get(i).setSelected(false);
                    }
                    else
                    {
                        data.get(position).setSelected(true);
                    }
                }

                // The player switches before the menu is told; nothing in this listener calls
                // notify, so row layouts change only once the adapter is notified.
                playerable.changeChannel(channelData);
                menuable.onChannelChanged(data, channelData);
            }
        });

    }


    @Override
    public int getItemViewType(int position) {

        // Hover takes priority in picking the layout: hovered and selected gives 4, hovered alone
        // 3, selected alone 1, and neither 2.
        if (data.get(position).isHovered() && data.get(position).isSelected())
        {
            return VIEW_TYPE_HOVERED_SELECTED;
        }
        else if (data.get(position).isHovered())
        {
            return VIEW_TYPE_HOVERED;
        }
        else if (data.get(position).isSelected())
        {
            return VIEW_TYPE_SELECTED;
        }

        return VIEW_TYPE_UNSELECTED;
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Holds the row views found by id once per inflated layout; every one of the four layouts is
     * expected to contain these ids, since onBindViewHolder uses them without null checks.
     */
    class ChannelsViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout channelItem;
        public TextView txtName;
        public TextView txtNumber;
        public ImageView channelLogo;
        public TextView txtEpCurrent;
        public TextView txtChannelStartTime;
        public TextView txtChannelEndTime;
        public ProgressBar pbChannelInterval;

        public ChannelsViewHolder(View itemView) {
            super(itemView);

            channelItem = (LinearLayout)itemView.findViewById(R.id.channelItem);
            txtName = (TextView)itemView.findViewById(R.id.txtChannelName);
            txtNumber = (TextView)itemView.findViewById(R.id.txtChannelNumber);
            channelLogo = (ImageView)itemView.findViewById(R.id.imgChannelLogo);
            txtEpCurrent = (TextView)itemView.findViewById(R.id.txtEpCurrent);
            txtChannelStartTime = (TextView)itemView.findViewById(R.id.txtChannelStartTime);
            txtChannelEndTime = (TextView)itemView.findViewById(R.id.txtChannelEndTime);
            pbChannelInterval = (ProgressBar)itemView.findViewById(R.id.pbChannelInterval);
        }
    }

}
