// Stand-in for the support library's RecyclerView (not served by any reachable registry): a
// vertical list in a ScrollView that creates and binds one holder per item, without recycling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final LinearLayout rows;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        adapter.notifyDataSetChanged();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setLayoutFrozen(boolean frozen) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Shows row position; positions outside the list are ignored. */
    public void scrollToPosition(int position) {
        if (position >= 0 && position < rows.getChildCount()) {
            scrollTo(0, rows.getChildAt(position).getTop());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : scrollListeners) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @SuppressWarnings("unchecked")
    private void bindRow(int position) {
        ViewHolder holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        if (position < rows.getChildCount()) {
            rows.removeViewAt(position);
        }
        rows.addView(holder.itemView, position);
    }

    private void rebind(int start, int end) {
        int count = adapter.getItemCount();
        while (rows.getChildCount() > count) {
            rows.removeViewAt(rows.getChildCount() - 1);
        }
        for (int i = Math.max(start, 0); i < Math.min(end, count); i++) {
            bindRow(i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            notifyItemRangeChanged(0, getItemCount());
        }

        /** Rebuilds the rows in [positionStart, positionStart + itemCount) that exist. */
        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (recyclerView != null) {
                recyclerView.rebind(positionStart, positionStart + itemCount);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
